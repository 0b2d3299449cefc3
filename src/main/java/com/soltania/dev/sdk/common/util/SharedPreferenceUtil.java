/*
 * Static getters and setters for boolean and int values. Each call looks up the same private
 * preferences file by its fixed name through the application context, so any context of the app
 * reaches the same values.
 */
package com.soltania.dev.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes simple values in the app's one preferences file.
 */
public class SharedPreferenceUtil {

    private static final String PREFERENCES_NAME = "metanote_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory preferences before returning and writes the file in the
        // background, so a read straight after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
