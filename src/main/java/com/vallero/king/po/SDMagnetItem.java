/*
 * Mutable record for one file entry: a position index, filename, long filesize, int type, path
 * fields, a long taskid and createtime, an int pid, and three boolean flags for complete, failed
 * and exist.
 */
package com.vallero.king.po;

public class SDMagnetItem {

    private int index;
    private String filename;
    /**
     * Held as a long, unlike the String sizes in MagnetItem and Magnet115Item, so it can be passed
     * straight to FileUtil.convertFileSize.
     */
    private long filesize;
    private int type;
    private String subpath;
    private String subfile;
    private String path;
    private long taskid;
    private long createtime;
    private int pid;
    private boolean iscomplete;
    private boolean isfail;
    private boolean exist;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * subpath and subfile have setters but no getters, so their values are read only reflectively.
     */
    public void setSubpath(String subpath) {
        this.subpath = subpath;
    }

    public void setSubfile(String subfile) {
        this.subfile = subfile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTaskid() {
        return taskid;
    }

    public void setTaskid(long taskid) {
        this.taskid = taskid;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * The three flag getters are named iscomplete(), isfail() and isExist(); each flag stays false
     * until its setter is called.
     */
    public boolean iscomplete() {
        return iscomplete;
    }

    public void setIscomplete(boolean iscomplete) {
        this.iscomplete = iscomplete;
    }

    public boolean isfail() {
        return isfail;
    }

    public void setIsfail(boolean isfail) {
        this.isfail = isfail;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
