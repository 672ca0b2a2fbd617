/*
 * Wraps the "jdanfc" preferences file with string get and put.
 */
package com.mirotro.jdanfc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    private final SharedPreferences preferences;

    private MyPreference(Context context) {
        preferences = context.getSharedPreferences("jdanfc", Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper is made on each call, but every wrapper opens the same file, so all of them
     * see the same values.
     */
    public static MyPreference getInstace(Context context) {
        return new MyPreference(context);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
