package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A user (a `_User` row), in a small stand-in for the LeanCloud client and its server (see
 * CloudStore). The logged-in user's objectId is kept in SharedPreferences "avoscloud", key
 * "currentUser", so a login survives a restart. Login is by a 6-digit SMS code, which this
 * stand-in writes to the log (tag AVOSCloud) as an SMS would reach the phone. Nothing here
 * sets any VIP field.
 */
public class AVUser extends AVObject {
    private static final String TAG = "AVOSCloud";
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static AVUser current;
    private static int currentGeneration;

    public AVUser() {
        super("_User");
    }

    public String getUsername() {
        return getString("username");
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The logged-in user as its row is in the store now (with changes put but not saved yet), or
     * null when nobody is logged in or the row is gone.
     */
    public static AVUser getCurrentUser() {
        String id = prefs().getString("currentUser", null);
        synchronized (CloudStore.class) {
            JsonObject row = CloudStore.find(CloudStore.rows("_User", false), id);
            if (row == null) {
                current = null;
                return null;
            }
            JsonObject fresh = row.deepCopy();
            if (current != null && id.equals(current.getObjectId()) && currentGeneration == CloudStore.generation) {
                for (String key : current.changed) {
                    fresh.add(key, current.data.get(key));
                }
            } else {
                current = new AVUser();
                currentGeneration = CloudStore.generation;
            }
            current.data = fresh;
            return current;
        }
    }

    public static void logOut() {
        synchronized (CloudStore.class) {
            prefs().edit().remove("currentUser").commit();
            current = null;
        }
    }

    public static void requestLoginSmsCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        synchronized (smsCodes) {
            smsCodes.put(phone, code);
        }
        Log.i(TAG, "SMS to " + phone + ": login code " + code);
        CloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    /** Logs in the user whose username is the phone (a new one when none is), if the code is the one sent to it. */
    public static void signUpOrLoginByMobilePhoneInBackground(String phone, String code, final LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        synchronized (smsCodes) {
            if (code == null || !code.equals(smsCodes.get(phone))) {
                error = new AVException(603, "Invalid SMS code.");
            } else {
                smsCodes.remove(phone);
            }
        }
        if (error == null) {
            synchronized (CloudStore.class) {
                String id = null;
                Iterable<JsonElement> rows = CloudStore.rows("_User", true);
                for (JsonElement e : rows) {
                    JsonElement name = e.getAsJsonObject().get("username");
                    if (name != null && phone.equals(name.getAsString())) {
                        id = e.getAsJsonObject().get("objectId").getAsString();
                    }
                }
                if (id == null) {
                    AVUser created = new AVUser();
                    created.put("username", phone);
                    created.put("mobilePhoneNumber", phone);
                    created.saveLocal(false);
                    CloudStore.write();
                    id = created.getObjectId();
                }
                prefs().edit().putString("currentUser", id).commit();
                user = getCurrentUser();
            }
        }
        final AVUser result = user;
        final AVException resultError = error;
        CloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, resultError);
            }
        });
    }
}
