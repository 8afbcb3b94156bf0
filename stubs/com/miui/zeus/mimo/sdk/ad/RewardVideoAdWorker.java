/*
 * Stand-in for the Xiaomi MiMo ad SDK: a reward video worker with no video. It is ready after a
 * load with a non-empty ad id; shown, it reports present, start, complete and dismissed.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

class RewardVideoAdWorker implements IRewardVideoAdWorker {

    private final String adId;
    private MimoRewardVideoListener listener;
    private boolean ready;

    RewardVideoAdWorker(String adId) {
        this.adId = adId;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        ready = !TextUtils.isEmpty(adId);
        AdWorker.reportLoad(ready, listener);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        if (!ready) {
            listener.onAdFailed("no video loaded");
            return;
        }
        ready = false;
        listener.onAdPresent();
        listener.onVideoStart();
        listener.onVideoComplete();
        listener.onAdDismissed();
    }

    @Override
    public void recycle() {
        ready = false;
    }
}
