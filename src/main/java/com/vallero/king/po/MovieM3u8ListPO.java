/*
 * A mutable holder made up only of string link fields, each with a getter and setter that store
 * and return the value unchanged and perform no validation. Thirteen of its properties use the
 * same names as link fields in MeiJuItemPO and MovieDetailInfoBean, so values can be copied from
 * either by matching names. vipplayurl2, zytiankong and woku have no counterpart there and stay
 * null unless set directly.
 */
package com.vallero.king.po;

/**
 * With no constructor declared, Java supplies the no-argument one, so every field starts null
 * until a setter is called.
 */
public class MovieM3u8ListPO {

    private String agurl;

    private String gaoqingzyurl;

    private String kubourl;

    private String kuyunurl;

    private String vipplayurl;
    /**
     * A separate property from vipplayurl: setting one leaves the other untouched, so code that
     * fills both must call both setters.
     */
    private String vipplayurl2;

    private String wlurl;

    private String wxm3u8url;

    private String zkurl;

    private String zy131url;

    private String zy135url;

    private String zy156url;

    private String zy172url;

    private String zyokurl;

    /**
     * zytiankong and woku sit outside the shared name set, so any caller copying from the other
     * link classes has to set them explicitly.
     */
    private String zytiankong;

    private String woku;

    /**
     * Accessors follow get/set naming, so anything matching JavaBeans properties by name sees
     * agurl, zy131url and the rest under their field names.
     */
    public String getAgurl() {
        return agurl;
    }

    public void setAgurl(String agurl) {
        this.agurl = agurl;
    }

    public String getGaoqingzyurl() {
        return gaoqingzyurl;
    }

    public void setGaoqingzyurl(String gaoqingzyurl) {
        this.gaoqingzyurl = gaoqingzyurl;
    }

    public String getKubourl() {
        return kubourl;
    }

    public void setKubourl(String kubourl) {
        this.kubourl = kubourl;
    }

    public String getKuyunurl() {
        return kuyunurl;
    }

    public void setKuyunurl(String kuyunurl) {
        this.kuyunurl = kuyunurl;
    }

    public String getVipplayurl() {
        return vipplayurl;
    }

    public void setVipplayurl(String vipplayurl) {
        this.vipplayurl = vipplayurl;
    }

    public String getWlurl() {
        return wlurl;
    }

    public void setWlurl(String wlurl) {
        this.wlurl = wlurl;
    }

    public String getWxm3u8url() {
        return wxm3u8url;
    }

    public void setWxm3u8url(String wxm3u8url) {
        this.wxm3u8url = wxm3u8url;
    }

    public String getZkurl() {
        return zkurl;
    }

    public void setZkurl(String zkurl) {
        this.zkurl = zkurl;
    }

    public String getZy131url() {
        return zy131url;
    }

    public void setZy131url(String zy131url) {
        this.zy131url = zy131url;
    }

    public String getZy135url() {
        return zy135url;
    }

    public void setZy135url(String zy135url) {
        this.zy135url = zy135url;
    }

    public String getZy156url() {
        return zy156url;
    }

    public void setZy156url(String zy156url) {
        this.zy156url = zy156url;
    }

    public String getZy172url() {
        return zy172url;
    }

    public void setZy172url(String zy172url) {
        this.zy172url = zy172url;
    }

    public String getZyokurl() {
        return zyokurl;
    }

    public void setZyokurl(String zyokurl) {
        this.zyokurl = zyokurl;
    }

    public String getVipplayurl2() {
        return vipplayurl2;
    }

    public void setVipplayurl2(String vipplayurl2) {
        this.vipplayurl2 = vipplayurl2;
    }

    public String getZytiankong() {
        return zytiankong;
    }

    public void setZytiankong(String zytiankong) {
        this.zytiankong = zytiankong;
    }

    public String getWoku() {
        return woku;
    }

    public void setWoku(String woku) {
        this.woku = woku;
    }
}
