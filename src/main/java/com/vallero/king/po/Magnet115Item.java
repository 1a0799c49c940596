/*
 * Read-only, Serializable file entry with String filename, sp, sha and filesize and an int type;
 * with no setters or constructor, it is filled only reflectively.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class Magnet115Item implements Serializable {

    private String filename;
    private String sp;
    private String sha;
    private String filesize;
    private int type;

    public String getFilename() {
        return filename;
    }

    public String getSp() {
        return sp;
    }

    public String getSha() {
        return sha;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getType() {
        return type;
    }
}
