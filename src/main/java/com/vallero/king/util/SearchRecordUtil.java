/*
 * Keeps one JSON string under a single key in a private SharedPreferences file: saveRecord writes
 * the whole list, getRecord reads it back through Gson, and clearRecord removes the key.
 */
package com.vallero.king.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.po.SearchRecordPO;

import java.util.List;

/**
 * 最近搜索记录，以JSON保存在SharedPreferences
 */
public class SearchRecordUtil {
    private static final String PREFS_NAME = "searchrecord";
    private static final String KEY = "record";

    /**
     * 没有记录时返回null
     */
    public static List<SearchRecordPO> getRecord(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the List<SearchRecordPO> element type that
            // Gson needs; malformed JSON gives null, the same result as having no record.
            return new Gson().fromJson(json, new TypeToken<List<SearchRecordPO>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRecord(Context context, List<SearchRecordPO> list) {
        // apply updates the in-memory copy at once and writes to disk in the background; saving a
        // null list stores "null", which reads back as null.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(list)).apply();
    }

    public static void clearRecord(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }
}
