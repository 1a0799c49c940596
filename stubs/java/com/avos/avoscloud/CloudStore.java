package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * A small stand-in for the LeanCloud server: one JSON file named by the system property
 * avoscloud.data, {"ClassName":[{"objectId":..,"createdAt":..,"updatedAt":..,field:value}],...}.
 * It is read again whenever the property or the file changed, and written back after each save or
 * delete. Callers hold the class lock while they read or change rows.
 */
final class CloudStore {
    static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static String path;
    private static long modified = -1, length = -1;
    private static JsonObject data = new JsonObject();
    /** Grows whenever the store is read from disk. */
    static int generation;

    private CloudStore() {
    }

    private static void load() {
        String p = System.getProperty("avoscloud.data");
        File f = p == null ? null : new File(p);
        long m = f != null && f.exists() ? f.lastModified() : -1;
        long l = f != null && f.exists() ? f.length() : -1;
        if (p != null && p.equals(path) && m == modified && l == length) {
            return;
        }
        path = p;
        modified = m;
        length = l;
        generation++;
        data = new JsonObject();
        if (m >= 0) {
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The rows of one class; created (empty) when asked to. Null for an unknown class otherwise. */
    static synchronized JsonArray rows(String className, boolean create) {
        load();
        JsonElement e = data.get(className);
        if ((e == null || !e.isJsonArray()) && create) {
            e = new JsonArray();
            data.add(className, e);
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static synchronized JsonObject find(JsonArray rows, String objectId) {
        if (rows != null && objectId != null) {
            for (JsonElement e : rows) {
                JsonElement id = e.getAsJsonObject().get("objectId");
                if (id != null && objectId.equals(id.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static synchronized void write() {
        if (path == null) {
            return;
        }
        File f = new File(path);
        try {
            Files.write(f.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(data).getBytes(StandardCharsets.UTF_8));
            modified = f.lastModified();
            length = f.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The folder the store file lies in; _File urls are relative to it. */
    static synchronized File folder() {
        load();
        File f = path == null ? null : new File(path).getAbsoluteFile().getParentFile();
        return f == null ? new File(".") : f;
    }

    static synchronized String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    private static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String now() {
        return iso().format(new Date());
    }

    static Date parse(String s) {
        try {
            return s == null ? null : iso().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Callbacks run on the main thread, as the real client's do. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
