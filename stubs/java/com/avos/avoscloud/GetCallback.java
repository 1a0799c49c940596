package com.avos.avoscloud;

/** A callback of the cloud stand-in (a small stand-in for the LeanCloud client); it runs on the main thread. */
public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
