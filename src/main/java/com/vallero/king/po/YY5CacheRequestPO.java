/*
 * Write-only request holder for uid, sp, userid and userlevel; with setters and no getters, its
 * values are read only reflectively.
 */
package com.vallero.king.po;

public class YY5CacheRequestPO {

    private String uid;
    private String sp;
    private String userid;
    private String userlevel;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }
}
