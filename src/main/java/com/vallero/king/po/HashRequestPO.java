/*
 * Write-only request holder: each field has a setter and none has a getter, so its values are read
 * only reflectively, such as by a serializer. Unset ints index and type stay 0, and unset Strings
 * stay null.
 */
package com.vallero.king.po;

public class HashRequestPO {

    private String hash;
    private int index;
    private String pname;
    private int type;
    private String userid;
    private String userlevel;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }
}
