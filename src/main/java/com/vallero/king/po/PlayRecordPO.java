/*
 * A serializable, mutable record combining a title, ids, several link strings and area/code string
 * pairs, an int position and a Date. Each is exposed through a getter and setter that keep the
 * value as given.
 */
package com.vallero.king.po;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field stops older serialized records from loading.
 */
public class PlayRecordPO implements Serializable {
    private String title;
    private int pid;
    /**
     * movieid is a String here and an int in MovieDetailInfoBean, so copying between them needs
     * explicit conversion.
     */
    private String movieid;
    private String sourceuri;
    private String playuri;
    private String baiduarea;
    private String baiducode;
    private String tianarea;
    private String tiancode;
    private String zhilianuri;
    /**
     * position starts at 0 when never set, the same value a caller would store explicitly for 0.
     */
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMovieid() {
        return movieid;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getBaiduarea() {
        return baiduarea;
    }

    public void setBaiduarea(String baiduarea) {
        this.baiduarea = baiduarea;
    }

    public String getBaiducode() {
        return baiducode;
    }

    public void setBaiducode(String baiducode) {
        this.baiducode = baiducode;
    }

    /**
     * Declared mid-class. The setter stores and the getter returns this same Date object, so
     * changing it through either side changes the record.
     */
    private Date ctime;

    public String getSourceuri() {
        return sourceuri;
    }

    public void setSourceuri(String sourceuri) {
        this.sourceuri = sourceuri;
    }

    public String getPlayuri() {
        return playuri;
    }

    public void setPlayuri(String playuri) {
        this.playuri = playuri;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public String getTianarea() {
        return tianarea;
    }

    public void setTianarea(String tianarea) {
        this.tianarea = tianarea;
    }

    public String getTiancode() {
        return tiancode;
    }

    public void setTiancode(String tiancode) {
        this.tiancode = tiancode;
    }

    public String getZhilianuri() {
        return zhilianuri;
    }

    public void setZhilianuri(String zhilianuri) {
        this.zhilianuri = zhilianuri;
    }
}
