/*
 * Stand-in for the Xiaomi MiMo ad SDK: callbacks of a banner, interstitial or splash ad worker.
 */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onStimulateSuccess();
}
