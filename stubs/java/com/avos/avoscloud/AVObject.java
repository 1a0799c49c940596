package com.avos.avoscloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the cloud store, in a small stand-in for the LeanCloud client and its server
 * (see CloudStore). Changes made with put are written to the store by a save.
 */
public class AVObject {
    final String className;
    JsonObject data = new JsonObject();
    /** Keys put since the last save or fetch. */
    final Set<String> changed = new HashSet<String>();

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        data.add(key, value == null ? JsonNull.INSTANCE : CloudStore.GSON.toJsonTree(value));
        changed.add(key);
    }

    private JsonElement primitive(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonPrimitive() ? e : null;
    }

    public String getString(String key) {
        JsonElement e = primitive(key);
        return e == null ? null : e.getAsString();
    }

    public int getInt(String key) {
        JsonElement e = primitive(key);
        return e != null && e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : 0;
    }

    public double getDouble(String key) {
        JsonElement e = primitive(key);
        return e != null && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : 0;
    }

    public boolean getBoolean(String key) {
        JsonElement e = primitive(key);
        return e != null && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    /** Dates are kept as ISO-8601 UTC strings, as createdAt and updatedAt are. */
    public Date getDate(String key) {
        return CloudStore.parse(getString(key));
    }

    public String getObjectId() {
        return getString("objectId");
    }

    public void setObjectId(String objectId) {
        data.addProperty("objectId", objectId);
    }

    /** Writes this object's changes into its row (a new row when it has no objectId yet); holds the store lock. */
    AVException saveLocal(boolean fetchWhenSave) {
        synchronized (CloudStore.class) {
            JsonArray rows = CloudStore.rows(className, true);
            String now = CloudStore.now();
            JsonObject row;
            if (getObjectId() == null) {
                row = new JsonObject();
                row.addProperty("objectId", CloudStore.newId());
                row.addProperty("createdAt", now);
                rows.add(row);
            } else {
                row = CloudStore.find(rows, getObjectId());
                if (row == null) {
                    return new AVException(101, "Object is not found.");
                }
            }
            for (String key : changed) {
                if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
                    row.add(key, data.get(key).deepCopy());
                }
            }
            row.addProperty("updatedAt", now);
            changed.clear();
            if (fetchWhenSave) {
                data = row.deepCopy();
            } else {
                data.add("objectId", row.get("objectId"));
                data.add("createdAt", row.get("createdAt"));
                data.add("updatedAt", row.get("updatedAt"));
            }
            return null;
        }
    }

    public void saveInBackground() {
        saveInBackground(new AVSaveOption());
    }

    public void saveInBackground(AVSaveOption option) {
        synchronized (CloudStore.class) {
            if (saveLocal(option.fetchWhenSave) == null) {
                CloudStore.write();
            }
        }
    }

    public static void saveAllInBackground(final List<AVObject> objects, final SaveCallback callback) {
        AVException error = null;
        synchronized (CloudStore.class) {
            for (AVObject o : objects) {
                AVException e = o.saveLocal(false);
                error = error == null ? e : error;
            }
            CloudStore.write();
        }
        final AVException result = error;
        if (callback != null) {
            CloudStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(result);
                }
            });
        }
    }

    public void deleteInBackground() {
        synchronized (CloudStore.class) {
            JsonArray rows = CloudStore.rows(className, false);
            JsonObject row = CloudStore.find(rows, getObjectId());
            if (row != null) {
                rows.remove(row);
                CloudStore.write();
            }
        }
    }

    /** Reloads this object from its row, dropping changes not saved. */
    public void fetchInBackground(final GetCallback<AVObject> callback) {
        final AVException error;
        synchronized (CloudStore.class) {
            JsonObject row = CloudStore.find(CloudStore.rows(className, false), getObjectId());
            error = row == null ? new AVException(101, "Object is not found.") : null;
            if (row != null) {
                data = row.deepCopy();
                changed.clear();
            }
        }
        if (callback != null) {
            CloudStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(error == null ? AVObject.this : null, error);
                }
            });
        }
    }
}
