package online.welravia.datepicker;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

/**
 * Provides {@code Typeface}s, with lazy loading and caching.
 */
public class TypefaceHelper {

    /**
     * Shared by all callers and keyed by font name, so each font asset is loaded at most once per
     * process.
     */
    private static final SimpleArrayMap<String, Typeface> cache =
            new SimpleArrayMap<String, Typeface>();

    /**
     * Returns a {@code Typeface} for the specified name.
     */
    public static Typeface get(final Context c, final String name) {
        // The lock covers both the check and the insert, so two threads cannot load the same font
        // at the same time.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                final Typeface t = Typeface.createFromAsset(
                        c.getAssets(), String.format("fonts/%s.ttf", name));
                cache.put(name, t);
                return t;
            }
            return cache.get(name);
        }
    }
}
