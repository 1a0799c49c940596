/*
 * Mutable calendar entry with int itemtype and dataarea and String day and week, each behind a
 * plain getter and setter; MJCalenderHeadPO inherits all four unchanged, so edits here affect both
 * types.
 */
package com.vallero.king.po;

public class MJCalenderObjectPO {

    private int itemtype;
    private int dataarea;
    private String day;
    private String week;

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public int getDataarea() {
        return dataarea;
    }

    public void setDataarea(int dataarea) {
        this.dataarea = dataarea;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
