/*
 * Keeps one lazily created instance that wraps the private SharedPreferences file melmeto_prefs.
 * init must run before any getter or setter, because until then preferences is null and every
 * accessor throws NullPointerException. putString writes with commit and returns whether the write
 * succeeded. The other writes use apply and return at once.
 */
package com.dranerel.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file; init(Context) must run first.
 */
public class PrefsStore {
    private static final String NAME = "melmeto_prefs";
    private static PrefsStore instance;
    private SharedPreferences preferences;

    /**
     * synchronized, so two threads asking at the same moment still get the same instance.
     */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public void init(Context context) {
        // Using the application context keeps the store from holding an activity. Calling init
        // again reopens the same file.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
