/*
 * Mutable record of a finished task with an int id, a name, a path and an int type; each field has
 * a getter and setter, and unset ints read as 0.
 */
package com.vallero.king.po;

public class TaskCompletePO {

    private int id;
    private String name;
    private String path;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
