package online.welravia.network;

public class ApiConstant {


    /**
     * Every endpoint below is this base plus a suffix, so it must keep its trailing slash. The
     * system property "api.base" points a run at another server.
     */
    private static final String base = System.getProperty("api.base", "https://property-api.example/api/v1/");

    /**
     * The server's root, without a trailing slash; server paths such as document links and the
     * avatar are appended to it.
     */
    public static final String host = base.replace("/api/v1/", "");

    /**
     * Package-private, unlike the rest; only code in this package, such as
     * NetworkUtils.requestLogin, can reach it.
     */
    static final String login = base + "authenticate";
    public static final String fcmToken = base + "fcmtoken";

    /**
     * Ends in a slash so an id can be appended directly.
     */
    public static final String erextras = base + "erextras/";


    public static final String staticData = base + "static-data";

    public static final String valueAdded = base + "valueadded";

    public static final String imgLogo = base + "logo";

    public static final String imgAvatar = base + "avatar";

    public static final String draftReq = base + "ers/draft";
    public static final String newReq = base + "ers/initiated";
    public static final String inProgressReq = base + "ers/accepted";
    public static final String allRequests = base + "ers";
    //Get Detail of a request
    public static final String RequestDetailsById = base + "er/";
    /**
     * Only a suffix with a leading slash, not built on base; it has to be appended to an existing
     * URL.
     */
    public static final String AcceptReqById = "/accept";

    public static final String profile = base + "profile";
    public static final String profileUpdate = base + "profile/update";
    public static final String uploadAvatar = base + "profile/uploadAvatar";

    public static final String land = base + "land";
    public static final String building = base + "building";
    public static final String flat = base + "flat";
    public static final String villa = base + "villa";

    public static final String prStreet = base + "prstreets";
    public static final String areaImage = base + "areaimage";
    public static final String areaFloor = base + "area";

    public static final String prLocation = base + "prlocation";


    public static final String Feedback = base + "estimate/feedback";
}
