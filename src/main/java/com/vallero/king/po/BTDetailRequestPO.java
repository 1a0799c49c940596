/*
 * Holds a single detail URL string in one bean property, read and written through its getter and
 * setter.
 */
package com.vallero.king.po;

public class BTDetailRequestPO{
    private String detailurl;

    public String getDetailurl(){
        return detailurl;
    }

    public void setDetailurl(String detailurl){
        this.detailurl = detailurl;
    }
}
