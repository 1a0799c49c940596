/*
 * A serializable, mutable entry holding two long sizes, a name, three identifier strings and two
 * int codes, each passed through an unchecked getter and setter.
 */
package com.vallero.king.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the exact field set, and
 * changing fields breaks loading of older copies.
 */
public class PlayListItemPO implements Serializable{

    /**
     * The underscore names carry into the accessors, so JavaBeans introspection exposes the
     * properties file_size and url_hash.
     */
    private long file_size;
    private long duration;
    private String name;
    private String cid;
    private String url_hash;
    private String gcid;
    private int type;
    private int index;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public String getUrl_hash() {
        return url_hash;
    }

    public void setUrl_hash(String url_hash) {
        this.url_hash = url_hash;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
