/*
 * Stand-in for the Xiaomi game service SDK: exit dialog result.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
