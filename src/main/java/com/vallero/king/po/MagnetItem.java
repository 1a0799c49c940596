/*
 * Read-only, Serializable file entry; since it has no setters, SearchResultDetail builds each one
 * by turning a JsonObject with filename, filesize, type and index into it through Gson.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class MagnetItem implements Serializable {

    private String filename;
    private String filesize;
    private int type;
    private int index;

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
