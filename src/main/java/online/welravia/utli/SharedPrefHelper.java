package online.welravia.utli;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's stored values. Everything lives in one preferences file, so clearAll
 * wipes all of it.
 */
public class SharedPrefHelper {

    private static final String PREF_NAME = "welravia_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never written (or was cleared).
     */
    public static String readString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void writeString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void writeInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Removes every stored value: token, user, language and the feedback flags.
     */
    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }
}
