/*
 * Process-wide singleton that starts file downloads through the FileDownloader library, records
 * them in the task table, and relays the library's callbacks to registered listeners. The
 * constructor loads every stored task into an in-memory list. startdownload checks that list so a
 * url and path pair already known is not started again. All downloads share one listener. On
 * completion it marks the task finished in the database. blockComplete goes to each updater's
 * blockComplete, and every other event is forwarded through update to all registered
 * DownloadStatusUpdater objects.
 */
package com.vallero.king.filedownloader;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.vallero.king.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Holder idiom: the instance is built on the first getImpl call, and the JVM's class
     * initialization makes that construction happen once even across threads.
     */
    private static final class HolderClass {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
        dbController = new TasksManagerDBController();
        // getFullTasks returns finished tasks as well as unfinished ones, so a completed download
        // with the same url and path is also never restarted.
        modelList.addAll(dbController.getFullTasks());
    }

    public static DownloadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private List<TasksManagerModel> modelList = new ArrayList<>();
    private TasksManagerDBController dbController;

    /**
     * An empty fileName makes createPath return null, and then the inner method does nothing.
     */
    public void startdownload(String url, String cookie, String fileName) {
        String targetFilePath = createPath(fileName);
        startdownlaod(url, cookie, fileName, targetFilePath);
    }

    private void startdownlaod(String url, String cookie, String fileName, String targetFilePath) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(targetFilePath)) {
            // This is the same id formula TasksManagerDBController.addTask uses, which is why
            // getById can find models loaded from the database.
            int id = FileDownloadUtils.generateId(url, targetFilePath);
            TasksManagerModel model = getById(id);
            if (model != null) {
                // already queued
                return;
            }
            // If the insert fails the model is null and is not tracked, yet the download still
            // starts, and a repeat call would start it again.
            model = dbController.addTask(url, cookie, fileName, targetFilePath);
            if (model != null) {
                modelList.add(model);
            }
            // Builds one raw header line carrying the cookie value as FTN5K, including a trailing
            // CRLF, and passes it to the one-argument addHeader form.
            String tmpcookie = "Cookie: FTN5K=" + cookie + "\r\n";
            FileDownloader.getImpl().create(url).addHeader(tmpcookie).setPath(targetFilePath).setListener(lis).start();
        }
    }

    /**
     * Linear scan of the in-memory list. Returns null for any id not started or loaded in this
     * process.
     */
    public TasksManagerModel getById(int id) {
        for (TasksManagerModel model : modelList) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    /**
     * Places the file under CommUtil.BASEPATH. Returns null for an empty name, which blocks the
     * download.
     */
    public String createPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return FileDownloadUtils.generateFilePath(CommUtil.BASEPATH, fileName);
    }

    /**
     * Shared by every download task, so handlers tell tasks apart only by the task argument.
     */
    private FileDownloadListener lis = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            update(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // Iterating a clone lets an updater add or remove itself during the callback without a
            // ConcurrentModificationException.
            ArrayList<DownloadStatusUpdater> copy = (ArrayList<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : copy) {
                updater.blockComplete(task);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // the finished task moves to the completed list
            TasksManagerModel model = getById(task.getId());
            // model is null when the earlier insert failed. Then the database is not touched, but
            // updaters are still notified.
            if (model != null) {
                dbController.updateStatus(model);
            }
            update(task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            update(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            update(task);
        }
    };


    private ArrayList<DownloadStatusUpdater> updaterList = new ArrayList<>();

    /**
     * Registering the same updater twice, judged by equals, has no effect.
     */
    public void addUpdater(DownloadStatusUpdater updater) {
        if (!updaterList.contains(updater)) {
            updaterList.add(updater);
        }
    }

    /**
     * Returns false when the updater was not registered.
     */
    public boolean removeUpdater(DownloadStatusUpdater updater) {
        return updaterList.remove(updater);
    }

    public interface DownloadStatusUpdater {
        void update(BaseDownloadTask task);

        void blockComplete(BaseDownloadTask task);
    }

    private void update(BaseDownloadTask task) {
        // Same snapshot as in blockComplete, so updaters may unregister while being notified.
        ArrayList<DownloadStatusUpdater> copy = (ArrayList<DownloadStatusUpdater>) this.updaterList.clone();
        for (DownloadStatusUpdater updater : copy) {
            updater.update(task);
        }
    }
}
