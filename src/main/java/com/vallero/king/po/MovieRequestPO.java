/*
 * A mutable holder of four strings with plain getters and setters; nothing is validated, so any of
 * them may be null or empty when read.
 */
package com.vallero.king.po;

public class MovieRequestPO {
    private String pname;
    private String uri;
    /**
     * Named baiduarea, matching PlayRecordPO but not MovieDetailInfoBean or MeiJuItemPO.
     */
    private String baiduarea;
    private String userid;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBaiduarea() {
        return baiduarea;
    }

    public void setBaiduarea(String baiduarea) {
        this.baiduarea = baiduarea;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
