package com.cylevex.mycleancity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the user chose ("en" or "kn"), kept in shared preferences.
 */
public class LanguageManager {

    private static final String PREFS = "language";
    private static final String KEY = "language";

    private SharedPreferences prefs;

    public LanguageManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasLanguage() {
        return prefs.contains(KEY);
    }

    /**
     * The saved code, "en" until a language is chosen.
     */
    public String getLanguage() {
        return prefs.getString(KEY, "en");
    }

    public void setLanguage(String language) {
        prefs.edit().putString(KEY, language).apply();
    }

    /**
     * Puts the given context's resources in the saved language and also returns a context with
     * that language, for attachBaseContext.
     */
    public Context applySavedLanguage(Context context) {
        Locale locale = new Locale(getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
