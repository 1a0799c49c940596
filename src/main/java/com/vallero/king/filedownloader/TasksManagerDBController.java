/*
 * Reads and writes download task rows in the "tasksmanger" table of tasksmanager.db, each mapping
 * to a TasksManagerModel with id, status, name, url, cookie and path. One writable database is
 * opened in the constructor through the application context and is kept for the object's lifetime;
 * no method closes it. Status 0 marks an unfinished task and 1 a finished one. addTask inserts
 * with 0, updateStatus switches to 1, and the three query methods return all rows, only 0, or only
 * 1. Queries walk the cursor from last row to first, so lists come back in reverse of the order
 * SQLite returned the rows.
 */
package com.vallero.king.filedownloader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.vallero.king.MagnetKingApplication;

import java.util.ArrayList;
import java.util.List;

public class TasksManagerDBController {
    public static final String TABLE_NAME = "tasksmanger";

    private final SQLiteDatabase db;

    public TasksManagerDBController() {
        db = new TasksManagerDBOpenHelper(MagnetKingApplication.CONTEXT).getWritableDatabase();
    }

    /**
     * Returns every row whatever its status. DownloadManager uses it at startup to seed its
     * duplicate check.
     */
    public List<TasksManagerModel> getFullTasks() {
        final Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        List<TasksManagerModel> list = new ArrayList<>();
        try {
            // An empty result makes moveToLast fail, so an empty list is returned, and the finally
            // block still closes the cursor.
            if (!cursor.moveToLast()) {
                return list;
            }
            do {
                TasksManagerModel model = new TasksManagerModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(TasksManagerModel.ID)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(TasksManagerModel.STATUS)));
                model.setName(cursor.getString(cursor.getColumnIndex(TasksManagerModel.NAME)));
                model.setUrl(cursor.getString(cursor.getColumnIndex(TasksManagerModel.URL)));
                model.setCookie(cursor.getString(cursor.getColumnIndex(TasksManagerModel.COOKIE)));
                model.setPath(cursor.getString(cursor.getColumnIndex(TasksManagerModel.PATH)));

                list.add(model);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<TasksManagerModel> getAllTasks() {
        // Same mapping as getFullTasks, limited to unfinished tasks.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where status = 0", null);
        List<TasksManagerModel> list = new ArrayList<>();
        try {
            if (!cursor.moveToLast()) {
                return list;
            }
            do {
                TasksManagerModel model = new TasksManagerModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(TasksManagerModel.ID)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(TasksManagerModel.STATUS)));
                model.setName(cursor.getString(cursor.getColumnIndex(TasksManagerModel.NAME)));
                model.setUrl(cursor.getString(cursor.getColumnIndex(TasksManagerModel.URL)));
                model.setCookie(cursor.getString(cursor.getColumnIndex(TasksManagerModel.COOKIE)));
                model.setPath(cursor.getString(cursor.getColumnIndex(TasksManagerModel.PATH)));

                list.add(model);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<TasksManagerModel> getAllCompleteTasks() {
        // Same mapping, limited to finished tasks.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where status = 1", null);
        List<TasksManagerModel> list = new ArrayList<>();
        try {
            if (!cursor.moveToLast()) {
                return list;
            }
            do {
                TasksManagerModel model = new TasksManagerModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(TasksManagerModel.ID)));
                model.setStatus(cursor.getInt(cursor.getColumnIndex(TasksManagerModel.STATUS)));
                model.setName(cursor.getString(cursor.getColumnIndex(TasksManagerModel.NAME)));
                model.setUrl(cursor.getString(cursor.getColumnIndex(TasksManagerModel.URL)));
                model.setCookie(cursor.getString(cursor.getColumnIndex(TasksManagerModel.COOKIE)));
                model.setPath(cursor.getString(cursor.getColumnIndex(TasksManagerModel.PATH)));
                list.add(model);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns null when url or path is empty, or when insert reports -1. That happens, for
     * example, when a row with the same id already exists, because id is the primary key.
     */
    public TasksManagerModel addTask(final String url, final String cookie, final String name, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }
        // Same id formula as DownloadManager uses before starting a download, so rows and library
        // tasks share ids.
        int id = FileDownloadUtils.generateId(url, path);
        TasksManagerModel model = new TasksManagerModel();
        model.setId(id);
        model.setStatus(0);
        model.setName(name);
        model.setUrl(url);
        model.setCookie(cookie);
        model.setPath(path);
        return db.insert(TABLE_NAME, null, model.toContentValues()) == -1 ? null : model;
    }

    /**
     * Sets status 1 on the passed object first, so the model held in DownloadManager's list also
     * reads as finished. All columns are rewritten from the model, not only status. An id with no
     * row changes nothing and raises no error.
     */
    public void updateStatus(TasksManagerModel model) {
        model.setStatus(1);
        db.update(TABLE_NAME, model.toContentValues(), "id=?", new String[]{model.getId() + ""});
    }

    public void deleteRecord(int id) {
        // Deletes the row with this id. An unknown id deletes nothing.
        db.delete(TABLE_NAME, "id=?", new String[]{id + ""});
    }
}
