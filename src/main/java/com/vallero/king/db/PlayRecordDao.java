/*
 * Keeps per-title playback progress in play_record. Each row holds a PlayRecordPO as Gson JSON
 * plus an updatetime in whole seconds. Callers read one title's record with getPlayRecord, create
 * one with addAttentionRecord, and change it later with updatePlayRecord, which edits existing
 * rows and never inserts. Each method runs one statement on the shared DBHelper database. Failures
 * are printed and swallowed, so callers get null, 0, a partial or empty list, or no change.
 */
package com.vallero.king.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.avos.avoscloud.AVObject;
import com.google.gson.Gson;
import com.vallero.king.po.PlayRecordPO;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordDao {

    /**
     * Lists playback records with the most recently updated first, one per movieid. The group-by
     * collapses repeated rows, and SQLite chooses which duplicate's JSON is returned.
     */
    public static List<PlayRecordPO> getAttentionList(Context ctx) {
        List<PlayRecordPO> slist = new ArrayList<>();
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
        	Gson gson = new Gson();
            cursor = db.query(true, "play_record", null, null,  null, "movieid", null, "updatetime desc", null);
            while (cursor.moveToNext()) {
                slist.add(gson.fromJson(cursor.getString(cursor.getColumnIndex("recordcontent")), PlayRecordPO.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return slist;
    }
    

    /**
     * Returns the record for one movieid, or null when no row exists or its JSON cannot be parsed.
     */
    public static PlayRecordPO getPlayRecord(Context ctx, String movieid) {
    	DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        PlayRecordPO bean = null;
        try {
        	Gson gson = new Gson();
            cursor = db.query(true, "play_record", null, "movieid = ?",  new String[]{movieid}, "movieid", null, "_id desc", null);
            if (cursor.moveToNext()) {
            	bean = gson.fromJson(cursor.getString(cursor.getColumnIndex("recordcontent")), PlayRecordPO.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return bean;
    }
    

    /**
     * Counts raw rows, so a movieid inserted twice counts twice. Returns 0 on error.
     */
    public static long getCount(Context ctx) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from play_record", null);
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Inserts without checking for an existing row, so a second call for the same movieid adds a
     * second row instead of replacing the first. Every call also queues a remote PlayHistoryRecord
     * holding the plain JSON, not Base64.
     */
    public static void addAttentionRecord(Context ctx, String movieid, PlayRecordPO pp) {
    	if(pp == null){
    		return;
    	}
    	
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
        	Gson gson = new Gson();
        	
        	AVObject storage = new AVObject("PlayHistoryRecord");
        	storage.put("jsonstr", gson.toJson(pp));
        	storage.saveInBackground();
        	
            db.execSQL("insert into play_record (movieid,recordcontent,updatetime) values(?,?,?)",
            		new Object[]{movieid, gson.toJson(pp), System.currentTimeMillis()/1000});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    

    /**
     * Rewrites the content and timestamp of every row with this movieid. If no such row exists,
     * nothing is written, so a new title needs addAttentionRecord first.
     */
    public static void updatePlayRecord(Context ctx, String movieid, PlayRecordPO pp) {
    	if(pp == null){
    		return;
    	}
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
        	Gson gson = new Gson();
        	ContentValues cv = new ContentValues();
    		cv.put("recordcontent", gson.toJson(pp));
    		cv.put("updatetime", System.currentTimeMillis()/1000);
    		
            db.update("play_record", cv, "movieid = ?", new String[]{movieid});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    

    /**
     * Removes all rows for this movieid, duplicates included.
     */
    public static void deleteAttentionRecord(Context ctx, String movieid) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL("delete from play_record where movieid = ?", new Object[]{movieid});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
