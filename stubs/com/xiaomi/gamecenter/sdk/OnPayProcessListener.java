/*
 * Stand-in for the Xiaomi game service SDK: payment result code.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
