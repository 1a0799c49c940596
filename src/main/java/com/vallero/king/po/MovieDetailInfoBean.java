/*
 * A mutable bean describing one title through descriptive text, two double scores, counters and
 * flags, a large set of string link fields and a few ids. Every field is private, with one getter
 * and one setter that store and return the value as given. There are no checks, conversions or
 * defaults beyond Java's own: null, 0, 0.0 and false. Thirteen link properties share their names
 * with MeiJuItemPO and MovieM3u8ListPO, so data can be carried across them by matching names. The
 * id and area properties do not line up the same way.
 */
package com.vallero.king.po;

/**
 * No equals, hashCode or toString override: two beans with identical fields compare unequal with
 * equals, and each prints as its class name plus an identity hash.
 */
public class MovieDetailInfoBean {
    private String moviename;
    private String aiqiyiuri;

    private String vipplayurl;
    private String gaoqingzyurl;
    private String wxm3u8url;
    private String wlurl;
    private String kuyunurl;
    private String zkurl;
    private String zy131url;
    private String zy135url;
    private String zy156url;
    private String zy172url;
    private String zyokurl;
    private String agurl;
    private String kubourl;
    private String tencenturi;
    private String baofenguri;
    /**
     * A long, so counts beyond Integer.MAX_VALUE (2147483647) fit here; narrowing the value into
     * an int elsewhere would wrap around.
     */
    private long reviewcount;
    /**
     * Both flags start false on a new bean, and false from an unset flag cannot be told apart from
     * an explicit false.
     */
    private boolean iswork;
    private boolean isshow;
    /**
     * Kept as an int, the same type MvSearchResultPO uses for publishtime, so the value passes
     * between them without conversion.
     */
    private int publishtime;
    private String movietype;
    private String actors;
    private String moviearea;
    private String language;
    private String director;
    /**
     * A string, not a number, so any arithmetic on it needs parsing first; whatever format it
     * holds is kept exactly as given.
     */
    private String movielength;
    private String movieinfo;
    /**
     * Unset scores read 0.0, which equals a real score of 0.0, so a zero does not by itself mean a
     * score was supplied.
     */
    private double doubanscore;
    private double imdbscore;
    private String classicword;
    private String hunantvuri;
    private String pptvuri;
    private String bilibiliuri;

    /**
     * An int here but a String movieid in MvSearchResultPO and PlayRecordPO, so moving it needs a
     * conversion. For example, String.valueOf(7) gives "7", while Integer.parseInt throws
     * NumberFormatException on non-numeric text.
     */
    private int movieid;

    private String youkuuri;
    private String baiducode;
    private String picurl;
    private int jishu;
    /**
     * The area string is named baiducodearea here but baiduarea in MovieRequestPO and PlayRecordPO
     * and baiudarea in MeiJuItemPO, so copying by name leaves it null.
     */
    private String baiducodearea;

    public String getAiqiyiuri() {
        return aiqiyiuri;
    }

    public void setAiqiyiuri(String aiqiyiuri) {
        this.aiqiyiuri = aiqiyiuri;
    }

    public String getTencenturi() {
        return tencenturi;
    }

    public void setTencenturi(String tencenturi) {
        this.tencenturi = tencenturi;
    }

    public String getBaofenguri() {
        return baofenguri;
    }

    public void setBaofenguri(String baofenguri) {
        this.baofenguri = baofenguri;
    }

    public String getPptvuri() {
        return pptvuri;
    }

    public void setPptvuri(String pptvuri) {
        this.pptvuri = pptvuri;
    }

    public String getBilibiliuri() {
        return bilibiliuri;
    }

    public void setBilibiliuri(String bilibiliuri) {
        this.bilibiliuri = bilibiliuri;
    }

    public long getReviewcount() {
        return reviewcount;
    }

    public void setReviewcount(long reviewcount) {
        this.reviewcount = reviewcount;
    }

    /**
     * The boolean getter uses the is prefix, so JavaBeans introspection names the property iswork;
     * isIsshow likewise names isshow.
     */
    public boolean isIswork() {
        return iswork;
    }

    public void setIswork(boolean iswork) {
        this.iswork = iswork;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public String getMoviename() {
        return moviename;
    }

    public void setMoviename(String moviename) {
        this.moviename = moviename;
    }

    public int getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(int publishtime) {
        this.publishtime = publishtime;
    }

    public String getMovietype() {
        return movietype;
    }

    public void setMovietype(String movietype) {
        this.movietype = movietype;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getMoviearea() {
        return moviearea;
    }

    public void setMoviearea(String moviearea) {
        this.moviearea = moviearea;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getMovielength() {
        return movielength;
    }

    public void setMovielength(String movielength) {
        this.movielength = movielength;
    }

    public String getMovieinfo() {
        return movieinfo;
    }

    public void setMovieinfo(String movieinfo) {
        this.movieinfo = movieinfo;
    }

    public double getDoubanscore() {
        return doubanscore;
    }

    public void setDoubanscore(double doubanscore) {
        this.doubanscore = doubanscore;
    }

    public double getImdbscore() {
        return imdbscore;
    }

    public void setImdbscore(double imdbscore) {
        this.imdbscore = imdbscore;
    }

    public String getClassicword() {
        return classicword;
    }

    public void setClassicword(String classicword) {
        this.classicword = classicword;
    }

    public String getHunantvuri() {
        return hunantvuri;
    }

    public void setHunantvuri(String hunantvuri) {
        this.hunantvuri = hunantvuri;
    }

    public int getMovieid() {
        return movieid;
    }

    public void setMovieid(int movieid) {
        this.movieid = movieid;
    }

    public String getYoukuuri() {
        return youkuuri;
    }

    public void setYoukuuri(String youkuuri) {
        this.youkuuri = youkuuri;
    }

    public String getBaiducode() {
        return baiducode;
    }

    public void setBaiducode(String baiducode) {
        this.baiducode = baiducode;
    }

    public int getJishu() {
        return jishu;
    }

    public void setJishu(int jishu) {
        this.jishu = jishu;
    }

    public String getBaiducodearea() {
        return baiducodearea;
    }

    public void setBaiducodearea(String baiducodearea) {
        this.baiducodearea = baiducodearea;
    }

    /**
     * Declared among the accessors rather than with the other fields; where it sits in the class
     * body does not change its behavior or its default of null.
     */
    private String doubanuri;

    public String getDoubanuri() {
        return doubanuri;
    }

    public void setDoubanuri(String doubanuri) {
        this.doubanuri = doubanuri;
    }

    /**
     * These accessors appear above the downid field they use, which Java allows because members
     * are resolved across the whole class.
     */
    public String getDownid() {
        return downid;
    }

    public void setDownid(String downid) {
        this.downid = downid;
    }

    private String downid;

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

    public String getVipplayurl() {
        return vipplayurl;
    }

    public void setVipplayurl(String vipplayurl) {
        this.vipplayurl = vipplayurl;
    }

    /**
     * picurl shares its name and String type with MvSearchResultPO.picurl.
     */
    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

}
