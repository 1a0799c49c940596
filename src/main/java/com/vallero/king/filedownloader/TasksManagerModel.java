/*
 * Carries one download task's id, status, name, url, cookie and path. toContentValues turns them
 * into a ContentValues keyed by the column-name constants declared here.
 */
package com.vallero.king.filedownloader;

import android.content.ContentValues;

/**
 * TasksManagerDBController 表中的一行
 */
public class TasksManagerModel {
    /**
     * Each key in toContentValues comes from one of these constants, so renaming a constant
     * changes the column that value is written to.
     */
    public final static String ID = "id";
    public final static String STATUS = "status";
    public final static String NAME = "name";
    public final static String URL = "url";
    public final static String COOKIE = "cookie";
    public final static String PATH = "path";

    private int id;
    private int status;
    private String name;
    private String url;
    private String cookie;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * All six values are put, with null for string fields never set. The id is included too, so an
     * insert writes this object's id explicitly, and an unset id writes 0.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(STATUS, status);
        cv.put(NAME, name);
        cv.put(URL, url);
        cv.put(COOKIE, cookie);
        cv.put(PATH, path);
        return cv;
    }
}
