/*
 * Reads and writes typed values in the app's private SharedPreferences file PREFS_NAME, plus one
 * boolean read from the separate settings file. The lazily created singleton holds no data of its
 * own. Every call looks the file up again through the Context passed in, so any Context of the app
 * reaches the same values.
 */
package com.vallero.king.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharePersistent {
    private static final String PREFS_NAME = "magnetking";
    /**
     * 设置页（SettingFragment）使用的文件
     */
    private static final String SETTING_NAME = "Mysetting";

    /**
     * Created on the first getInstance call; synchronized there makes the null check and the
     * creation one step, so concurrent first callers still share one instance.
     */
    private static SharePersistent instance;

    public static synchronized SharePersistent getInstance() {
        if (instance == null) {
            instance = new SharePersistent();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk without waiting, so a
        // read right after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys read as null here and as 0, 0 and false in the typed getters, so a stored zero
     * or false cannot be told apart from an absent key.
     */
    public String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Reads SETTING_NAME, not PREFS_NAME; neither clear method touches this file.
     */
    public boolean getBooleanSetting(Context context, String key) {
        return context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void clear(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
