/*
 * Carries a text string and an untyped object in two public fields.
 */
package com.vallero.king.po;

public class MessageDeatail {
    public String text;
    public Object obj;// 存放消息内容
}
