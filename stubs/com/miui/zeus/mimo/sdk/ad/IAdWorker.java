/*
 * Stand-in for the Xiaomi MiMo ad SDK: a banner, interstitial or splash ad worker.
 */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String adId);

    void show();

    void loadAndShow(String adId);

    void recycle();
}
