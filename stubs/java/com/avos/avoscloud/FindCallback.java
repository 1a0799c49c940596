package com.avos.avoscloud;

import java.util.List;

/** A callback of the cloud stand-in (a small stand-in for the LeanCloud client); it runs on the main thread. */
public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
