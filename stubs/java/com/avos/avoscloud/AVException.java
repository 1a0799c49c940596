package com.avos.avoscloud;

/** An error of the cloud stand-in (a small stand-in for the LeanCloud client), with LeanCloud's codes. */
public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
