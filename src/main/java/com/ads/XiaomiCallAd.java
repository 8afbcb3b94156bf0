/*
 * Maps integer ad commands to AdManger calls. Code 0 hides the banner, 1 sets the banner up and 6
 * plays a rewarded video. Codes 3, 4, 5, 9, 11, 12, 14, 15 and 16 go to showIAd with the code and
 * state passed on unchanged. Any other code does nothing.
 */
package com.ads;

import com.unity3d.player.UnityPlayer;

public class XiaomiCallAd implements ICallAd {
    @Override
    public void call(int method, int state) {
        switch (method){
            case 0:
                AdManger.hideBanner();
                break;
            case 1:
                // state is not used here; the banner is always set up with the fixed arguments 1,
                // 1.
                AdManger.initBanner(1,1);
                break;
            case 3:
                AdManger.showIAd(method,state);
                break;
            case 4:
                AdManger.showIAd(method,state);
                break;
            case 5:
                AdManger.showIAd(method,state);
                break;
            case 6:
                // On success the Unity object IronSourceEvents is notified. On failure, reset is
                // sent to the activity held in AdManger.mActivity, cast to GameActivity.
                AdManger.showVideoAd(method, state, new AdManger.RewardCallback() {
                    @Override
                    public void onRewardFailed(String error) {
                        ((GameActivity)AdManger.mActivity).onJniCallNative("reset");
                    }
                    @Override
                    public void onRewardSuccess() {
                        UnityPlayer.UnitySendMessage("IronSourceEvents", "onRewardedVideoAdRewarded", "");

                    }
                });
                break;
            case 9:
                AdManger.showIAd(method,state);
                break;
            case 11:
                AdManger.showIAd(method,state);
                break;
            case 12:
                AdManger.showIAd(method,state);
                break;
            case 14:
                AdManger.showIAd(method,state);
                break;
            case 15:
                AdManger.showIAd(method,state);
                break;
            case 16:
                AdManger.showIAd(method,state);
                break;

        }
    }

}
