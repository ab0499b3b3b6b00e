/*
 * Wraps the app's private preferences file in typed read, write and remove calls keyed by string;
 * App builds its stored values on these. Writes use apply, so the in-memory value changes at once
 * while the disk write happens in the background.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get, set and delete on the app's one preferences file. Absent keys read as null, false or 0.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences getPrefs() {
        // Looked up on every call through App.getAppCtx, so App.onCreate must have run first.
        return App.getAppCtx().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPrefsString(String key) {
        return getPrefs().getString(key, null);
    }

    public static void setSharedPrefsString(String key, String value) {
        // A null value has the same effect as removing the key.
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getSharedPrefsBool(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void setSharedPrefsBool(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getSharedPrefsInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void setSharedPrefsInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getSharedPrefsLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static void setSharedPrefsLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    /**
     * After removal, each getter returns its default again.
     */
    public static void deleteSharedPrefs(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
