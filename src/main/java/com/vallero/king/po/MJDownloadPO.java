/*
 * Mutable download entry: name, filesize, ways and ctime have getters and setters, while jisonid,
 * type and jiitemid can be set but are read only reflectively. filesize is kept as text, not a
 * number.
 */
package com.vallero.king.po;

import java.util.Date;
import java.util.List;

public class MJDownloadPO {

    private int jisonid;
    private String name;
    private String type;
    private String filesize;
    private String jiitemid;
    private List<MJDownloadWayPO> ways;
    private Date ctime;

    public void setJisonid(int jisonid) {
        this.jisonid = jisonid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setJiitemid(String jiitemid) {
        this.jiitemid = jiitemid;
    }

    public List<MJDownloadWayPO> getWays() {
        return ways;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getWays.
     */
    public void setWays(List<MJDownloadWayPO> ways) {
        this.ways = ways;
    }

    public Date getCtime() {
        return ctime;
    }

    /**
     * The Date is kept by reference, so changing the passed Date later also changes the stored
     * ctime.
     */
    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }
}
