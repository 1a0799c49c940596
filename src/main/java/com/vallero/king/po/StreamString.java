/*
 * Wraps a single string in one private field with a plain getter and setter.
 */
package com.vallero.king.po;

public class StreamString {
    private String stream_pull;

    public String getStream_pull() {
        return stream_pull;
    }

    public void setStream_pull(String stream_pull) {
        this.stream_pull = stream_pull;
    }
}
