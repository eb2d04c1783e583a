package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which can't be had here: it answers the app's REST calls under
 * /api/v1/ (login, lookup lists, evaluation requests, estimates, photos, profile, push token) from
 * data.json and what the app sends, kept in memory, and serves documents and uploaded pictures
 * under other root paths. It listens on 127.0.0.1 only.
 */
public class ApiServer {

    private static final String API = "/api/v1/";
    private static final List<String> ESTIMATES = List.of("land", "flat", "villa", "building");
    private static final List<String> EXTRAS = List.of("areas", "valueadded", "prstreets", "images");
    /** The answer, with status 401, to a call without a known token. */
    private static final String UNAUTHORIZED = "{\"error\":\"Unauthorized\",\"message\":\"Expired or invalid JWT token\"}";

    /**
     * The whole state: data.json as loaded (users, requests, static, files, estimates, areas,
     * valueadded, prstreets, images, fcmtokens), changed in place by what the app posts. Per-request
     * entries are keyed by the request id as text.
     */
    public final JsonObject data;
    /**
     * Files served under the root by path: the documents of data.json, then uploaded avatars
     * ("/avatars/{userId}") and area photos ("/images/{imageId}").
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Tokens issued at login, each mapped to its user; removing one makes it expired.
     */
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    private final HttpServer server;
    private int nextId = 5000;

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server with fresh data; port 0 picks a free port.
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /**
     * The value for -Dapi.base, e.g. "http://127.0.0.1:8080/api/v1/".
     */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Port from the first argument, else the "api.port" system property, else 8080.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("api.port", "8080"));
        System.out.println(start(port).base());
    }

    /**
     * The request with this id, or null.
     */
    public JsonObject request(int id) {
        for (JsonElement e : data.getAsJsonArray("requests")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        // The raw target, since a path starting "//" (root + "/link") would parse as a host.
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "/");
        int code = 200;
        byte[] out;
        try {
            if (path.startsWith(API)) {
                String text = api(ex, path.substring(API.length()), body);
                out = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
                if (UNAUTHORIZED.equals(text)) code = 401;
            } else {
                out = ex.getRequestMethod().equals("GET") ? files.get(path) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = null;
        }
        if (out == null) {
            code = 404;
            out = "server error 404".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith(API) ? "application/json; charset=utf-8" : "application/octet-stream");
        // No kept-alive connections, so a client never reuses one to a server that was stopped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Answers one call under /api/v1/; null means not found.
     */
    private String api(HttpExchange ex, String route, byte[] body) {
        String method = ex.getRequestMethod();
        String[] s = route.split("/");
        String text = new String(body, StandardCharsets.UTF_8);
        if (method.equals("POST") && route.equals("authenticate")) {
            return login(JsonParser.parseString(text).getAsJsonObject());
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
        if (user == null) {
            return UNAUTHORIZED;
        }
        int userId = user.get("id").getAsInt();

        if (method.equals("GET")) {
            if (route.equals("static-data")) return data.get("static").toString();
            if (s[0].equals("ers") && s.length <= 2) return requests(userId, s.length == 1 ? "" : s[1]);
            if (s[0].equals("er") && s.length == 3 && s[2].equals("accept")) {
                JsonObject er = request(Integer.parseInt(s[1]));
                if (er == null) return null;
                er.addProperty("stageId", 2);
                return er.toString();
            }
            if (ESTIMATES.contains(s[0]) && s.length == 2) {
                JsonElement estimate = data.getAsJsonObject("estimates").get(s[1]);
                return estimate != null ? estimate.toString() : "{\"id\":" + Integer.parseInt(s[1]) + "}";
            }
            if (s[0].equals("erextras") && s.length == 2) {
                JsonObject extras = new JsonObject();
                for (String key : EXTRAS) {
                    JsonElement list = data.getAsJsonObject(key).get(s[1]);
                    extras.add(key, list != null ? list : new JsonArray());
                }
                return extras.toString();
            }
            if (route.equals("profile")) return userJson(user).toString();
            if (route.equals("avatar")) return user.has("avatar") ? user.get("avatar").getAsString() : "";
            return null;
        }
        if (!method.equals("POST")) return null;

        if (s[0].equals("areaimage") && s.length == 2) {
            JsonObject er = request(Integer.parseInt(s[1]));
            if (er == null) return null;
            Map<String, byte[]> parts = multipart(ex, body);
            JsonObject image = new JsonObject();
            image.addProperty("id", ++nextId);
            image.addProperty("fileName", "/images/" + nextId);
            image.addProperty("floorNumber", Integer.parseInt(new String(parts.get("floorNumber"), StandardCharsets.UTF_8)));
            image.addProperty("estimateAreaId", Integer.parseInt(new String(parts.get("estimateAreaId"), StandardCharsets.UTF_8)));
            image.addProperty("propertyId", er.get("propertyId").getAsInt());
            image.addProperty("evaluationId", er.get("id").getAsInt());
            files.put("/images/" + nextId, parts.get("file"));
            listOf("images", s[1]).add(image);
            // Plain text: the app counts any reply holding "404" as a failed upload.
            return "Image uploaded";
        }
        if (route.equals("profile/uploadAvatar")) {
            files.put("/avatars/" + userId, multipart(ex, body).get("picture"));
            user.addProperty("avatar", "/avatars/" + userId);
            return user.get("avatar").getAsString();
        }
        JsonElement posted = JsonParser.parseString(text);
        if (ESTIMATES.contains(route)) {
            JsonObject estimate = posted.getAsJsonObject();
            JsonObject er = request(estimate.get("id").getAsInt());
            if (er == null) return null;
            data.getAsJsonObject("estimates").add(er.get("id").getAsString(), estimate);
            boolean toBank = estimate.has("submitToBank") && estimate.get("submitToBank").getAsBoolean();
            er.addProperty("stageId", toBank ? 5 : 9);
            return estimate.toString();
        }
        if (route.equals("prstreets") || route.equals("area") || route.equals("valueadded")) {
            JsonArray list = posted.getAsJsonArray();
            if (list.size() == 0) return "[]";
            for (JsonElement e : list) {
                JsonObject item = e.getAsJsonObject();
                if (!item.has("id") || item.get("id").getAsInt() == 0) item.addProperty("id", ++nextId);
            }
            String erId = list.get(0).getAsJsonObject().get("evaluationId").getAsString();
            data.getAsJsonObject(route.equals("area") ? "areas" : route).add(erId, list);
            return list.toString();
        }
        JsonObject json = posted.getAsJsonObject();
        if (route.equals("prlocation")) {
            JsonObject er = request(json.get("id").getAsInt());
            if (er == null) return null;
            er.add("latitude", json.get("latitude"));
            er.add("longitude", json.get("longitude"));
            return "Location saved";
        }
        if (route.equals("estimate/feedback")) {
            JsonObject er = request(json.get("evaluationId").getAsInt());
            if (er == null) return null;
            er.addProperty("feedback", json.get("subject").getAsString() + ": " + json.get("message").getAsString());
            return "Feedback saved";
        }
        if (route.equals("profile/update")) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) user.add(e.getKey(), e.getValue());
            return userJson(user).toString();
        }
        if (route.equals("fcmtoken")) {
            data.getAsJsonObject("fcmtokens").add(String.valueOf(userId), json);
            return "Token saved";
        }
        return null;
    }

    private String login(JsonObject json) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("email").getAsString().equals(json.get("username").getAsString())
                    && user.get("password").getAsString().equals(json.get("password").getAsString())) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                JsonObject out = userJson(user);
                out.addProperty("token", token);
                return out.toString();
            }
        }
        return "{\"error\":\"InternalError\",\"message\":\"Bad credentials\"}";
    }

    /**
     * This user's requests, all of them or those of one stage: "initiated" 1, "accepted" 2,
     * "draft" 9.
     */
    private String requests(int userId, String stage) {
        Map<String, Integer> stages = Map.of("initiated", 1, "accepted", 2, "draft", 9);
        if (!stage.isEmpty() && !stages.containsKey(stage)) return null;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("requests")) {
            JsonObject er = e.getAsJsonObject();
            if (er.get("valuerId").getAsInt() == userId
                    && (stage.isEmpty() || er.get("stageId").getAsInt() == stages.get(stage))) list.add(er);
        }
        return list.toString();
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }

    /**
     * The stored list under data[key][erId], created when missing.
     */
    private JsonArray listOf(String key, String erId) {
        JsonObject byRequest = data.getAsJsonObject(key);
        if (!byRequest.has(erId)) byRequest.add(erId, new JsonArray());
        return byRequest.getAsJsonArray(erId);
    }

    /**
     * The parts of a multipart/form-data body by name: file contents or field values as bytes.
     */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
        m.find();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : raw.split("\r\n--" + Pattern.quote(m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            parts.put(name.group(1), part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
