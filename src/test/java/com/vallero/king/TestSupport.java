package com.vallero.king;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared set-up for the job tests: the cloud store file, the logged-in user, and waiting for work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Writes a fresh cloud store with the given JSON and points the cloud stand-in at it; the app's database starts fresh too. */
    public static File store(String json) throws Exception {
        freshDatabase();
        File f = File.createTempFile("avoscloud", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("avoscloud.data", f.getAbsolutePath());
        return f;
    }

    /** Drops the app's database singleton, which would otherwise keep the previous test's database open. */
    public static void freshDatabase() throws Exception {
        java.lang.reflect.Field f = com.vallero.king.db.DBHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The cloud store as it is on disk now. */
    public static JsonObject readStore() throws Exception {
        String path = System.getProperty("avoscloud.data");
        return JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Logs in the _User with this objectId, as the cloud stand-in keeps it between runs. */
    public static void login(String objectId) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("avoscloud", Context.MODE_PRIVATE).edit().putString("currentUser", objectId).commit();
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static boolean settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper and background work for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        settle(() -> System.currentTimeMillis() > end);
    }
}
