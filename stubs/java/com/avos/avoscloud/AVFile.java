package com.avos.avoscloud;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A stored file (a `_File` row whose url is a path relative to the store's folder), in a small
 * stand-in for the LeanCloud client and its server (see CloudStore).
 */
public class AVFile {
    private final String url;

    private AVFile(String url) {
        this.url = url;
    }

    public static void withObjectIdInBackground(String objectId, final GetFileCallback<AVFile> callback) {
        JsonObject row = CloudStore.find(CloudStore.rows("_File", false), objectId);
        final AVFile file = row == null || !row.has("url") ? null : new AVFile(row.get("url").getAsString());
        CloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(file, file == null ? new AVException(101, "File is not found.") : null);
            }
        });
    }

    /** Reads the file's bytes, reporting progress (0..100) as it goes, then the data. */
    public void getDataInBackground(final GetDataCallback callback, final ProgressCallback progress) {
        File f = new File(CloudStore.folder(), url);
        byte[] bytes = null;
        try {
            InputStream in = new FileInputStream(f);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[65536];
                long total = Math.max(1, f.length());
                int last = -1;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    final int percent = (int) (out.size() * 100 / total);
                    if (percent != last && progress != null) {
                        last = percent;
                        CloudStore.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.done(percent);
                            }
                        });
                    }
                }
                bytes = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final byte[] data = bytes;
        CloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(data, data == null ? new AVException(100, "Could not read the file.") : null);
            }
        });
    }
}
