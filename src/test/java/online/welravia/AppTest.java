package online.welravia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import online.welravia.utli.SharedPrefHelper;

/**
 * Runs each test against a fresh stand-in server. ApiConstant reads api.base once, so every
 * server of the run listens on the first one's port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    private static int port;

    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ApiServer.start(port);
        port = new URL(server.base()).getPort();
        System.setProperty("api.base", server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores a session for the user with this id, as a sign-in does, with a token the server knows.
     */
    protected void signIn(int userId) {
        for (var e : server.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("id").getAsInt() == userId) {
                String token = "test-token-" + userId;
                server.tokens.put(token, user);
                SharedPrefHelper.writeInteger(context, "user_id", userId);
                SharedPrefHelper.writeString(context, "user", user.get("email").getAsString());
                SharedPrefHelper.writeString(context, "token", token);
                SharedPrefHelper.writeString(context, "userRole", user.get("roleName").getAsString());
            }
        }
    }

    /**
     * Runs the action while the server is down, as without a network, then starts it again with
     * this user's session.
     */
    protected void whileOffline(int userId, java.util.concurrent.Callable<?> action) throws Exception {
        server.stop();
        action.call();
        server = ApiServer.start(port);
        signIn(userId);
    }

    /**
     * Runs the main looper, where Ion delivers its callbacks, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
