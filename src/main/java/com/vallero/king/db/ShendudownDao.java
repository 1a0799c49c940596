/*
 * Stores download records in the "shendudownload" table, each row holding a task id, the whole
 * SDMagnetItem serialized as JSON, and an mstatus flag where 0 means still downloading and 1 means
 * finished. addTask inserts rows with status 0 and updateTask moves a row to 1. The two list
 * methods rebuild items from their JSON, split by that flag. Each listed item is stamped with its
 * row's _id, which is the key deleteTask and updateTask take. Every method gets its database from
 * the shared DBHelper instance.
 */
package com.vallero.king.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.vallero.king.po.SDMagnetItem;

import java.util.ArrayList;
import java.util.List;

public class ShendudownDao {
    public static final String TABLE_NAME = "shendudownload";

    /**
     * Returns items with mstatus 0, newest row first by descending _id. If reading fails partway,
     * for example on malformed JSON or a null JSON column, the exception is printed and the items
     * read so far are returned.
     */
    public static List<SDMagnetItem> getAlldownloadinglist(Context context) {
        List<SDMagnetItem> list = new ArrayList<>();
        DBHelper dbh = DBHelper.getInstance(context);
        SQLiteDatabase db = dbh.getWritableDatabase();
        int pid;
        Cursor cursor = null;
        Gson gson = new Gson();
        try {
            cursor = db.query(true, TABLE_NAME, null, "mstatus=?", new String[]{"0"}, "", null, "_id desc", null);
            while (cursor.moveToNext()) {
                String logInfo = cursor.getString(cursor.getColumnIndex("downloadinfo"));
                SDMagnetItem downloadInfo = gson.fromJson(logInfo, SDMagnetItem.class);
                pid = cursor.getInt(cursor.getColumnIndex("_id"));
                // The row _id replaces whatever pid the JSON held, so the item can later be passed
                // back to deleteTask or updateTask.
                downloadInfo.setPid(pid);
                list.add(downloadInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {    // 关闭游标，释放资源
                cursor.close();
            }
            if (db != null) {       // 关闭数据库连接
                db.close();
            }
        }
        return list;
    }

    /**
     * Same as the downloading list but selects mstatus 1 and opens the database for reading only.
     */
    public static List<SDMagnetItem> getAlldownloadedlist(Context context) {
        List<SDMagnetItem> list = new ArrayList<>();
        DBHelper dbh = DBHelper.getInstance(context);
        SQLiteDatabase db = dbh.getReadableDatabase();
        int pid;
        Cursor cursor = null;
        Gson gson = new Gson();
        try {
            cursor = db.query(true, TABLE_NAME, null, "mstatus=?", new String[]{"1"}, "", null, "_id desc", null);
            while (cursor.moveToNext()) {
                String logInfo = cursor.getString(cursor.getColumnIndex("downloadinfo"));
                SDMagnetItem downloadInfo = gson.fromJson(logInfo, SDMagnetItem.class);
                pid = cursor.getInt(cursor.getColumnIndex("_id"));
                downloadInfo.setPid(pid);
                list.add(downloadInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {    // 关闭游标，释放资源
                cursor.close();
            }
            if (db != null) {       // 关闭数据库连接
                db.close();
            }
        }
        return list;
    }

    public static void addTask(Context context, SDMagnetItem item) {
        DBHelper dbh = DBHelper.getInstance(context);
        SQLiteDatabase db = dbh.getWritableDatabase();
        try {
            Gson gson = new Gson();
            // The task id gets its own column while the full item, including that id, is kept as
            // JSON. Status 0 makes the new row show up in the downloading list.
            db.execSQL("insert into shendudownload (taskid,downloadinfo,mstatus) values(?,?,?)",
                    new Object[]{item.getTaskid(), gson.toJson(item), 0});
            db.close();
        } catch (Exception ex) {
            // A failed insert is only printed, so the caller gets no signal that nothing was
            // stored.
            ex.printStackTrace();
        }
    }

    /**
     * Removes the row whose _id equals pid, the value set on items by the list methods. An unknown
     * pid deletes nothing.
     */
    public static void deleteTask(Context context, int pid) {
        DBHelper dbh = DBHelper.getInstance(context);
        SQLiteDatabase db = dbh.getWritableDatabase();
        db.delete(TABLE_NAME, "_id=?", new String[]{pid + ""});
    }

    /**
     * Only mstatus changes, to 1, so the row moves from the downloading list to the downloaded
     * list with its JSON untouched. Returns false when no row has that _id.
     */
    public static boolean updateTask(Context context, int pid) {
        DBHelper dbh = DBHelper.getInstance(context);
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mstatus", 1);
        int rawCount = db.update(TABLE_NAME, cv, "_id=?", new String[]{pid + ""});
        return rawCount > 0;
    }
}
