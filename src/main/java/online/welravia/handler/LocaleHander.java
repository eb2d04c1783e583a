package online.welravia.handler;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import online.welravia.network.Constant;
import online.welravia.utli.SharedPrefHelper;

/**
 * Applies the language stored under "my_lang" ("en" or "ar") to a context's resources.
 */
public class LocaleHander {

    private String lang = "en";

    /**
     * Applies the saved language. With none saved, "en" is stored and used, so later reads of
     * "my_lang" never get null.
     */
    public void loadLocale(Context context) {
        String saved = SharedPrefHelper.readString(context, Constant.my_lang);
        if (saved == null) {
            saved = "en";
            SharedPrefHelper.writeString(context, Constant.my_lang, saved);
        }
        applyLocale(saved, context);
    }

    /**
     * Stores the choice, so the next loadLocale (e.g. after recreate) picks it up, and applies it.
     */
    public void setLocale(String langCode, Context context) {
        SharedPrefHelper.writeString(context, Constant.my_lang, langCode);
        applyLocale(langCode, context);
    }

    /**
     * The language last loaded or set; "en" before either.
     */
    public String getLang() {
        return lang;
    }

    private void applyLocale(String langCode, Context context) {
        lang = langCode;
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
