/*
 * A mutable data holder that pairs a string parent id and an int child id with a set of string
 * link fields. Each field is private and reached through a getter and setter that store and return
 * the value unchanged. Nothing is validated or computed, so unset strings stay null and sonid
 * stays 0 until a setter runs. Thirteen of its link properties have the same names as fields in
 * MovieDetailInfoBean and MovieM3u8ListPO, so values can be moved between them name for name.
 */
package com.vallero.king.po;

/**
 * Equality is object identity: with no equals or hashCode override, two items holding the same ids
 * and links are still different keys in a HashSet or HashMap.
 */
public class MeiJuItemPO {
    private String fatherid;
    /**
     * An int, so an item whose setter was never called reads as 0, the same as a real child id of
     * 0.
     */
    private int sonid;
    private String baiducode;
    /**
     * Named baiudarea here, while MovieDetailInfoBean uses baiducodearea and the request and
     * record classes use baiduarea, so a copy that matches properties by name drops this value.
     */
    private String baiudarea;

    private String sohuuri;

    /**
     * leurl has no same-named field in MovieDetailInfoBean or MovieM3u8ListPO, so it only moves
     * between classes through code that sets it explicitly.
     */
    private String leurl;
    private String wxm3u8url;

    private String agurl;

    private String vipplayurl;

    private String gaoqingzyurl;
    private String kubourl;

    private String kuyunurl;

    private String wlurl;

    private String zkurl;

    private String zy131url;

    private String zy135url;

    private String zy156url;

    private String zy172url;

    private String zyokurl;

    public String getFatherid() {
        return fatherid;
    }

    public void setFatherid(String fatherid) {
        this.fatherid = fatherid;
    }

    public int getSonid() {
        return sonid;
    }

    public void setSonid(int sonid) {
        this.sonid = sonid;
    }

    public String getBaiducode() {
        return baiducode;
    }

    public void setBaiducode(String baiducode) {
        this.baiducode = baiducode;
    }

    public String getBaiudarea() {
        return baiudarea;
    }

    public void setBaiudarea(String baiudarea) {
        this.baiudarea = baiudarea;
    }

    public String getSohuuri() {
        return sohuuri;
    }

    public void setSohuuri(String sohuuri) {
        this.sohuuri = sohuuri;
    }

    public String getLeurl() {
        return leurl;
    }

    public void setLeurl(String leurl) {
        this.leurl = leurl;
    }

    public String getWxm3u8url() {
        return wxm3u8url;
    }

    public void setWxm3u8url(String wxm3u8url) {
        this.wxm3u8url = wxm3u8url;
    }

    public String getAgurl() {
        return agurl;
    }

    public void setAgurl(String agurl) {
        this.agurl = agurl;
    }

    public String getVipplayurl() {
        return vipplayurl;
    }

    public void setVipplayurl(String vipplayurl) {
        this.vipplayurl = vipplayurl;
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

    public String getWlurl() {
        return wlurl;
    }

    public void setWlurl(String wlurl) {
        this.wlurl = wlurl;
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
}
