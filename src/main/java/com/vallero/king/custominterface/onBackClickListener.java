/*
 * Single-method callback with no arguments and no return value.
 */
package com.vallero.king.custominterface;

/**
 * 返回键的监听器
 */
public interface onBackClickListener {
    void onback();
}
