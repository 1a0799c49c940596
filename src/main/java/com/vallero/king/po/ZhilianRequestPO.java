/*
 * Write-only request holder for pname, sp, userid and userlevel; with setters and no getters, its
 * values are read only reflectively, such as by a serializer.
 */
package com.vallero.king.po;

public class ZhilianRequestPO {

    private String pname;
    private String sp;
    private String userid;
    private String userlevel;

    public void setPname(String pname) {
        this.pname = pname;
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
