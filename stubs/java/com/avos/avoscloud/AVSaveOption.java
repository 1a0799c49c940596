package com.avos.avoscloud;

/** Save options of the cloud stand-in (a small stand-in for the LeanCloud client). */
public class AVSaveOption {
    boolean fetchWhenSave;

    /** When true, the saved object is refreshed from the store after the save. */
    public AVSaveOption setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
        return this;
    }
}
