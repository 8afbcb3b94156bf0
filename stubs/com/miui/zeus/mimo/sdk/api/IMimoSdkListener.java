/*
 * Stand-in for the Xiaomi MiMo ad SDK: init result listener.
 */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
