/*
 * Write-only request holder with five String fields (sp, userid, size, sha, userlevel); with
 * setters but no getters, its values are read only reflectively, such as by a serializer.
 */
package com.vallero.king.po;

public class ShaRequestPO {

    private String sp;
    private String userid;
    private String size;
    private String sha;
    private String userlevel;

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }
}
