/*
 * Stores typed key-value settings in a single private SharedPreferences file. Each call fetches
 * that file through the given Context, so the class holds no state and any two instances read and
 * write the same values.
 */
package com.fenvinix.hadslogo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one private preferences file. Absent values load as 0, "" and
 * false.
 */
public class SPManager {
    private static final String PREF_NAME = "hadslogo_pref";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a load
     * right after sees the new value. The same holds for the string and boolean saves.
     */
    public void savePreferencesInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public void savePreferencesStr(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void savePreferencesBool(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public int loadPreferencesInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public String loadPreferencesStr(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public boolean loadPreferencesBool(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * Once the key is removed, the next load returns its default again, e.g. 0 from
     * loadPreferencesInt.
     */
    public void clearValueFromShared(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
