/*
 * Opens the app's SQLite database through one shared helper and defines its schema at version 3:
 * history, favourite, play-record and download tables, each keyed by an autoincrement _id. A fresh
 * install runs onCreate, which builds all seven tables in one pass. An existing file below version
 * 3 runs onUpgrade instead, which adds only the tables that its older schema lacks.
 */
package com.vallero.king.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed helper.
     */
    private volatile static DBHelper dbHelper;

    /**
     * Double-checked locking: the lock is taken only while the field is null, and the second check
     * stops two racing threads from each building a helper. The first caller's Context is the one
     * kept; contexts passed on later calls are ignored.
     */
    public static DBHelper getInstance(Context ctx) {
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DBHelper(ctx);
                }
            }
        }
        return dbHelper;
    }

    public DBHelper(Context context) {
        // Raising the version number above 3 is what makes SQLiteOpenHelper call onUpgrade on
        // existing installs.
        super(context, "wanciwang", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history_time(_id integer PRIMARY KEY AUTOINCREMENT,uri varchar,playtime integer)");
        db.execSQL("create table history_record(_id integer PRIMARY KEY AUTOINCREMENT,hashcode varchar,title varchar,size varchar," +
                "indexpos integer,recordcontent text)");
        db.execSQL("create table favorite(_id integer PRIMARY KEY AUTOINCREMENT,hashcode varchar,title varchar,size varchar," +
                "time varchar,favoritecontent text)");

        db.execSQL("create table mvfavorite(_id integer PRIMARY KEY AUTOINCREMENT,movieid integer,favoritecontent text)");
        db.execSQL("create table mjfavorite(_id integer PRIMARY KEY AUTOINCREMENT,movieid varchar,favoritecontent text)");
        db.execSQL("create table play_record(_id integer PRIMARY KEY AUTOINCREMENT,movieid varchar,recordcontent text,updatetime integer)");
        db.execSQL("create table shendudownload(_id integer PRIMARY KEY AUTOINCREMENT,taskid integer," +
                "downloadinfo text," +
                "mstatus integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // apply each missing schema step, so that skipping a version still creates every table
        if(oldVersion < 2){
            // Example: a file at version 1 runs both blocks and gains four tables; a file at
            // version 2 skips this block and gains only shendudownload.
            db.execSQL("create table mvfavorite(_id integer PRIMARY KEY AUTOINCREMENT,movieid integer,favoritecontent text)");
            db.execSQL("create table mjfavorite(_id integer PRIMARY KEY AUTOINCREMENT,movieid varchar,favoritecontent text)");
            db.execSQL("create table play_record(_id integer PRIMARY KEY AUTOINCREMENT,movieid varchar,recordcontent text,updatetime integer)");
        }
        if(oldVersion < 3 && newVersion >= 3){
            db.execSQL("create table shendudownload(_id integer PRIMARY KEY AUTOINCREMENT,taskid integer," +
                    "downloadinfo text," +
                    "mstatus integer)");
        }
    }
}
