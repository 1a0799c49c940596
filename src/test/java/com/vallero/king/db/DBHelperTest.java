package com.vallero.king.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A fresh install gets every table the DAOs use, with its columns. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void freshDatabaseHasEveryTable() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(3, db.getVersion());
        assertEquals(Arrays.asList("_id", "hashcode", "title", "size", "time", "favoritecontent"), columns(db, "favorite"));
        assertEquals(Arrays.asList("_id", "movieid", "favoritecontent"), columns(db, "mvfavorite"));
        assertEquals(Arrays.asList("_id", "movieid", "favoritecontent"), columns(db, "mjfavorite"));
        assertEquals(Arrays.asList("_id", "movieid", "recordcontent", "updatetime"), columns(db, "play_record"));
        assertEquals(Arrays.asList("_id", "taskid", "downloadinfo", "mstatus"), columns(db, "shendudownload"));
        assertEquals(Arrays.asList("_id", "uri", "playtime"), columns(db, "history_time"));
        assertEquals(Arrays.asList("_id", "hashcode", "title", "size", "indexpos", "recordcontent"), columns(db, "history_record"));
        db.close();
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }
}
