/*
 * Opens tasksmanager.db at version 2 and creates the task table, taking its table name from
 * TasksManagerDBController and its column names from TasksManagerModel. The schema has an integer
 * primary key id, an integer status, and VARCHAR name, url, cookie and path.
 */
package com.vallero.king.filedownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TasksManagerDBOpenHelper extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "tasksmanager.db";
    public final static int DATABASE_VERSION = 2;
    public TasksManagerDBOpenHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement harmless if the table is already present.
        final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TasksManagerDBController.TABLE_NAME
                + String.format("(%s INTEGER PRIMARY KEY, %s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                TasksManagerModel.ID, TasksManagerModel.STATUS, TasksManagerModel.NAME, TasksManagerModel.URL, TasksManagerModel.COOKIE, TasksManagerModel.PATH);
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgrading from version 1 drops all stored tasks
        if (oldVersion == 1 && newVersion == 2) {
            // Only rows are deleted, so the table and its columns remain. Any other version pair
            // leaves the database unchanged.
            db.delete(TasksManagerDBController.TABLE_NAME, null, null);
        }
    }
}
