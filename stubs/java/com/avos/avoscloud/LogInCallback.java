package com.avos.avoscloud;

/** A callback of the cloud stand-in (a small stand-in for the LeanCloud client); it runs on the main thread. */
public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
