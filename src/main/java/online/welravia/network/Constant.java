/*
 * Shared key names and codes. The strings are the names under which static lookup lists and
 * session values are stored and read. For example, the value saved under token is the bearer token
 * that ApiHelper and NetworkUtils read back for their Authorization headers. The integers are
 * request-state codes.
 */
package online.welravia.network;

public class Constant {

    //Static light widght data keys
    public static final String stages = "stages";
    public static final String architectures = "architectures";

    public static final String structures = "structures";

    public static final String interfaces = "interfaces";

    public static final String propertyTypes = "propertyTypes";

    public static final String airconditions = "airconditions";

    public static final String floortypes = "floortypes";

    public static final String rooftypes = "rooftypes";
    public static final String doortypes = "doortypes";
    public static final String cities = "cities";
    public static final String streets = "streets";
    public static final String provinces = "provinces";
    public static final String areatypes = "areatypes";

    public static final String token = "token";
    public static final String my_lang = "my_lang";
    public static final String user = "user";
    public static final String user_id = "user_id";
    public static final String userRole = "userRole";


    /**
     * The seven state codes are all distinct, so a comparison or switch on one of them picks a
     * single state. ALL is 0 and differs from every named state.
     */
    public static final int ACCEPTED = 2;
    public static final int INPROCESS = 3;
    public static final int REOPENED = 8;
    public static final int COMPLETED = 5;
    public static final int DRAFT = 9;
    public static final int INITIATED = 1;
    public static final int ALL = 0;

    /**
     * Callers append the search query directly to this prefix, so the query must already be
     * URL-encoded.
     */
    public static final String map_url = "https://www.google.com/maps/search/?api=1&query=";
}
