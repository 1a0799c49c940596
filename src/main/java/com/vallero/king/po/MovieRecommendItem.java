/*
 * Mutable, Serializable recommendation record: an int recommendid plus six Strings (num, name,
 * time, perrate, money, info), each with a getter and setter. Because num, perrate and money are
 * text, sorting or arithmetic on them needs parsing first, and unset ones read as null rather than
 * 0.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class MovieRecommendItem implements Serializable {

    private int recommendid;
    private String num;
    private String name;
    private String time;
    private String perrate;
    private String money;
    private String info;

    public int getRecommendid() {
        return recommendid;
    }

    public void setRecommendid(int recommendid) {
        this.recommendid = recommendid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPerrate() {
        return perrate;
    }

    public void setPerrate(String perrate) {
        this.perrate = perrate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
