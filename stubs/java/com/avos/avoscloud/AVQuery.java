package com.avos.avoscloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A query on one class of the cloud store, in a small stand-in for the LeanCloud client and its
 * server (see CloudStore). Conditions combine with AND; numbers compare as numbers, strings as
 * strings. The work is done at once and the callback runs on the main thread.
 */
public class AVQuery<T extends AVObject> {
    private final String className;
    private final List<Object[]> conditions = new ArrayList<Object[]>();
    private String orderKey;
    private boolean descending;
    private int limit = 100;
    private Collection<String> keys;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<T>(className);
    }

    private AVQuery<T> where(String key, String op, Object value) {
        conditions.add(new Object[]{key, op, value});
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where(key, "eq", value);
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return where(key, "contains", substring);
    }

    public AVQuery<T> whereLessThan(String key, Object value) {
        return where(key, "lt", value);
    }

    public AVQuery<T> whereLessThanOrEqualTo(String key, Object value) {
        return where(key, "lte", value);
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        return where(key, "gt", value);
    }

    public AVQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
        return where(key, "gte", value);
    }

    public AVQuery<T> whereNotContainedIn(String key, Collection<? extends Object> values) {
        return where(key, "nin", values);
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public AVQuery<T> selectKeys(Collection<String> keys) {
        this.keys = keys;
        return this;
    }

    /** Kind of a value for ordering: 0 missing or null, 1 number, 2 string, 3 other. */
    private static int kind(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return e == null || e.isJsonNull() ? 0 : 3;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? 1 : p.isString() ? 2 : 3;
    }

    private static int compare(JsonElement a, JsonElement b) {
        int ka = kind(a), kb = kind(b);
        if (ka != kb) {
            return ka - kb;
        }
        if (ka == 1) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return ka == 0 ? 0 : a.getAsString().compareTo(b.getAsString());
    }

    private static boolean equal(JsonElement a, JsonElement b) {
        return a != null && (kind(a) == 1 && kind(b) == 1 ? compare(a, b) == 0 : a.equals(b));
    }

    private boolean matches(JsonObject row) {
        for (Object[] c : conditions) {
            JsonElement v = row.get((String) c[0]);
            String op = (String) c[1];
            if (op.equals("nin")) {
                for (Object o : (Collection<?>) c[2]) {
                    if (equal(v, CloudStore.GSON.toJsonTree(o))) {
                        return false;
                    }
                }
                continue;
            }
            if (op.equals("contains")) {
                if (kind(v) != 2 || !v.getAsString().contains((String) c[2])) {
                    return false;
                }
                continue;
            }
            JsonElement w = CloudStore.GSON.toJsonTree(c[2]);
            if (op.equals("eq")) {
                if (!equal(v, w)) {
                    return false;
                }
                continue;
            }
            if (kind(v) != kind(w) || kind(v) == 0 || kind(v) == 3) {
                return false;
            }
            int r = compare(v, w);
            if (op.equals("lt") ? r >= 0 : op.equals("lte") ? r > 0 : op.equals("gt") ? r <= 0 : r < 0) {
                return false;
            }
        }
        return true;
    }

    /** Runs the query on the store now. */
    @SuppressWarnings("unchecked")
    private List<T> find() {
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (CloudStore.class) {
            JsonArray rows = CloudStore.rows(className, false);
            if (rows != null) {
                for (JsonElement e : rows) {
                    if (matches(e.getAsJsonObject())) {
                        found.add(e.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
        if (orderKey != null) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int r = AVQuery.compare(a.get(orderKey), b.get(orderKey));
                    return descending ? -r : r;
                }
            });
        }
        List<T> result = new ArrayList<T>();
        for (JsonObject row : found) {
            if (result.size() >= limit) {
                break;
            }
            AVObject o = className.equals("_User") ? new AVUser() : new AVObject(className);
            if (keys == null) {
                o.data = row;
            } else {
                for (String k : new String[]{"objectId", "createdAt", "updatedAt"}) {
                    o.data.add(k, row.get(k));
                }
                for (String k : keys) {
                    if (row.has(k)) {
                        o.data.add(k, row.get(k));
                    }
                }
            }
            result.add((T) o);
        }
        return result;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> result = find();
        CloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, null);
            }
        });
    }

    /** The first match, or a null object (and no error) when nothing matches. */
    public void getFirstInBackground(final GetCallback<T> callback) {
        final List<T> result = find();
        CloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result.isEmpty() ? null : result.get(0), null);
            }
        });
    }
}
