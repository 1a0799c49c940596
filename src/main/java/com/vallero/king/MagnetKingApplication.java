/*
 * Keeps the application context in a static field, runs FileDownloader setup once when the process
 * starts, and holds an in-memory set of paths that other code adds, checks and removes.
 */
package com.vallero.king;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashSet;
import java.util.Set;

public class MagnetKingApplication extends Application {

    public static Context CONTEXT;

    // paths of the BT tasks started in this run of the app
    private final Set<String> tasks = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();
        // Application.onCreate runs before any activity starts, so downloads are set up before any
        // screen uses them.
        FileDownloader.setup(this);
    }

    public void addtask(String path) {
        tasks.add(path);
    }

    public boolean gettask(String path) {
        return tasks.contains(path);
    }

    public void deletetask(String path) {
        tasks.remove(path);
    }
}
