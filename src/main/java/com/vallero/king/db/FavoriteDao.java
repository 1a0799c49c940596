/*
 * Reads and writes three favourite lists: torrent favourites in favorite keyed by hashcode, movie
 * favourites in mvfavorite keyed by a numeric movieid, and series favourites in mjfavorite keyed
 * by a text id. Each method takes the shared DBHelper and runs one statement against it. Movie and
 * series rows keep the whole object as Gson JSON and are rebuilt from that alone, while torrent
 * rows also keep title, size and time in their own columns. The add methods also queue remote
 * AVObject saves; the torrent add queues one even when no user is logged in.
 */
package com.vallero.king.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.google.gson.Gson;
import com.vallero.king.po.FavoriteMJPO;
import com.vallero.king.po.FavoriteMoviePO;
import com.vallero.king.po.FavoritePO;
import com.vallero.king.po.MagneticDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the favorite, mvfavorite and mjfavorite tables. Errors are printed and
 * swallowed, so callers get an empty list, false, 0 or no change instead of an exception.
 * The methods take turns: each closes the helper's one shared database when it is done, which
 * would break a query running at the same time on another thread (the two favourite tabs load
 * together).
 */
public class FavoriteDao {

    /**
     * Returns torrent favourites newest first by _id, one per hashcode. The group-by collapses a
     * hash saved more than once, and SQLite chooses which of those duplicate rows supplies the
     * other columns. If an error stops the loop, the items read so far are still returned.
     */
    public static synchronized List<FavoritePO> getAttentionList(Context ctx) {
        List<FavoritePO> slist = new ArrayList<>();
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Arguments in order: distinct, table, all columns, no selection or selection args,
            // group by hashcode, no having, order by _id descending, no limit.
            cursor = db.query(true, "favorite", null, null,  null, "hashcode", null, "_id desc", null);
            while (cursor.moveToNext()) {
                FavoritePO favorite = new FavoritePO();
                favorite.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                favorite.setHashcode(cursor.getString(cursor.getColumnIndex("hashcode")));
                favorite.setFavoritecontent(cursor.getString(cursor.getColumnIndex("favoritecontent")));
                favorite.setSize(cursor.getString(cursor.getColumnIndex("size")));
                favorite.setTime(cursor.getString(cursor.getColumnIndex("time")));
                slist.add(favorite);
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
     * Rebuilds each movie favourite from its favoritecontent JSON only; the movieid column is not
     * read. Results are newest first by _id.
     */
    public static synchronized List<FavoriteMoviePO> getMovieAttentionList(Context ctx) {
        List<FavoriteMoviePO> slist = new ArrayList<>();
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
        	Gson gson = new Gson();
            cursor = db.query(true, "mvfavorite", null, null,  null, null, null, "_id desc", null);
            while (cursor.moveToNext()) {
            	FavoriteMoviePO favorite = gson.fromJson(cursor.getString(cursor.getColumnIndex("favoritecontent")), FavoriteMoviePO.class);
                slist.add(favorite);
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
     * Same steps as getMovieAttentionList, but over mjfavorite, decoding each row as FavoriteMJPO.
     */
    public static synchronized List<FavoriteMJPO> getMJAttentionList(Context ctx) {
        List<FavoriteMJPO> slist = new ArrayList<>();
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
        	Gson gson = new Gson();
            cursor = db.query(true, "mjfavorite", null, null,  null, null, null, "_id desc", null);
            while (cursor.moveToNext()) {
            	FavoriteMJPO favorite = gson.fromJson(cursor.getString(cursor.getColumnIndex("favoritecontent")), FavoriteMJPO.class);
                slist.add(favorite);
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
     * Counts every row in favorite, so a hash saved twice counts twice here even though
     * getAttentionList shows it once. Returns 0 if the query fails.
     */
    public static synchronized long getCount(Context ctx) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from favorite", null);
            cursor.moveToFirst();
            // count(*) always yields exactly one row, so moveToFirst needs no check; the finally
            // block still closes the cursor and database after this return.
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
     * True when any favorite row carries this torrent's hash. Returns false for a null argument or
     * on any error.
     */
    public static synchronized boolean isAttention(Context ctx, MagneticDetail hcm) {
    	if(hcm == null){
    		return false;
    	}
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The string concatenation turns a null hash into the four-letter text null, so the
            // lookup runs instead of throwing.
            cursor = db.rawQuery("select * from favorite where hashcode=?", new String[]{""+hcm.getTorrenthash()});
            if (cursor.moveToNext()) {
                return true;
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
        return false;
    }
    

    /**
     * Stores a torrent favourite without checking for an existing row. Calling it twice leaves two
     * rows with the same hashcode, which getAttentionList then collapses into one.
     */
    public static synchronized void addAttentionRecord(Context ctx, String title, String time, String size, MagneticDetail hcm) {
    	if(hcm == null){
    		return;
    	}
        
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
        	Gson gson = new Gson();
        	FavoritePO favorite = new FavoritePO();
        	favorite.setTime(time);
        	favorite.setTitle(title);
        	favorite.setHashcode(hcm.getTorrenthash());
        	// The local favoritecontent is the JSON of the MagneticDetail itself. The remote
        	// jsonstr below instead wraps that JSON inside a FavoritePO and Base64-encodes it from
        	// UTF-8 bytes.
        	favorite.setFavoritecontent(gson.toJson(hcm));
        	favorite.setSize(size);
        	
        	AVObject storage = new AVObject("FavoriteRecord");
        	storage.put("jsonstr", Base64.encodeToString(gson.toJson(favorite).getBytes("UTF-8"), Base64.DEFAULT));
        	// saveInBackground returns at once. The remote saves are queued before the local
        	// insert, so an exception thrown later in this block does not undo them.
        	storage.saveInBackground();
        	
        	if(AVUser.getCurrentUser() != null){
        		AVObject storage2 = new AVObject("FavoriteRecordCloud");
        		storage2.put("jsonstr", Base64.encodeToString(gson.toJson(favorite).getBytes("UTF-8"), Base64.DEFAULT));
        		// Only the remote hash field is lowercased; the local hashcode column keeps the
        		// original case. A null hash makes toLowerCase throw, the exception is caught, and
        		// the local insert is skipped.
        		storage2.put("hash", hcm.getTorrenthash().toLowerCase());
        		storage2.put("username", AVUser.getCurrentUser().getUsername());
        		storage2.saveInBackground();
        	}
        	
            db.execSQL("insert into favorite (hashcode,title,size,time,favoritecontent) values(?,?,?,?,?)",
            		new Object[]{hcm.getTorrenthash(), title, size, time, gson.toJson(hcm)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Stores a movie favourite keyed by hcm.getMovieid(). A remote copy, tagged with the username,
     * is queued only when a user is logged in.
     */
    public static synchronized void addMovieRecord(Context ctx, int movieid, FavoriteMoviePO hcm) {
    	if(hcm == null){
    		return;
    	}
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
        	Gson gson = new Gson();
        	if(AVUser.getCurrentUser() != null){
        		AVObject storage = new AVObject("FavoriteMovieRecordCloud");
        		storage.put("jsonstr", Base64.encodeToString(gson.toJson(hcm).getBytes("UTF-8"), Base64.DEFAULT));
        		storage.put("movieid", hcm.getMovieid());
        		storage.put("username", AVUser.getCurrentUser().getUsername());
        		storage.saveInBackground();
        	}
        	
            db.execSQL("insert into mvfavorite (movieid,favoritecontent) values(?,?)",
            		new Object[]{hcm.getMovieid(), gson.toJson(hcm)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    

    /**
     * Series counterpart of addMovieRecord. Its key is hcm.getMeijufid(), stored in the text
     * movieid column of mjfavorite.
     */
    public static synchronized void addMJRecord(Context ctx, String movieid, FavoriteMJPO hcm) {
    	if(hcm == null){
    		return;
    	}
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
        	Gson gson = new Gson();
        	if(AVUser.getCurrentUser() != null){
        		AVObject storage = new AVObject("FavoriteMJRecordCloud");
        		storage.put("jsonstr", Base64.encodeToString(gson.toJson(hcm).getBytes("UTF-8"), Base64.DEFAULT));
        		storage.put("movieid", hcm.getMeijufid());
        		storage.put("username", AVUser.getCurrentUser().getUsername());
        		storage.saveInBackground();
        	}
        	
            db.execSQL("insert into mjfavorite (movieid,favoritecontent) values(?,?)",
            		new Object[]{hcm.getMeijufid(), gson.toJson(hcm)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    /**
     * movieid is bound as text. The integer affinity of mvfavorite.movieid converts text such as
     * 42 back to a number for the comparison, so it still matches the stored integer.
     */
    public static synchronized boolean isMovieAttention(Context ctx, int movieid) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from mvfavorite where movieid = ?", new String[]{movieid+""});
            if (cursor.moveToNext()) {
                return true;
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
        return false;
    }
    

    /**
     * True when at least one mjfavorite row has this id, compared as text.
     */
    public static synchronized boolean isMJAttention(Context ctx, String movieid) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from mjfavorite where movieid = ?", new String[]{movieid});
            if (cursor.moveToNext()) {
                return true;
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
        return false;
    }
    

    /**
     * Removes every favorite row with this hash, duplicates included, so one call undoes repeated
     * adds. Nothing is removed remotely.
     */
    public static synchronized void deleteAttentionRecord(Context ctx, MagneticDetail hcm) {
    	if(hcm == null){
    		return;
    	}
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL("delete from favorite where hashcode = ?", new Object[]{hcm.getTorrenthash()});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Deletes all mvfavorite rows with this movieid; no remote object is touched.
     */
    public static synchronized void deleteMovieAttentionRecord(Context ctx, int movieid) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL("delete from mvfavorite where movieid = ?", new Object[]{movieid});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Deletes all mjfavorite rows with this id, compared as text; no remote object is touched.
     */
    public static synchronized void deleteMJAttentionRecord(Context ctx, String movieid) {
        DBHelper helper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL("delete from mjfavorite where movieid = ?", new Object[]{movieid});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
