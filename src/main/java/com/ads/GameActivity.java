/*
 * Hosts the game in a Unity activity and forwards its create, pause and resume callbacks to
 * AdManger, SDKManager and UMManager, and destroy to the first two. The game reaches ads and SDK
 * features through mCallAd and mCallSdk, and onJniCallNative passes a text back to Unity.
 */
package com.ads;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏主界面（Unity）。游戏通过 mCallAd / mCallSdk 调用广告和 SDK 功能。
 */
public class GameActivity extends UnityPlayerActivity {

    public ICallAd mCallAd;
    public ICallSdk mCallSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManger.init(this);
        SDKManager.init(this);
        UMManager.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManger.onPause();
        SDKManager.onPause();
        UMManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManger.onResume();
        SDKManager.onResume();
        UMManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManger.onDestroy();
        SDKManager.onDestroy();
    }

    /** 广告奖励：type 1 看完视频，0 点击插屏 */
    public void onAdReward(int type, int adfrom, int adindex) {
        Log.i("GameActivity", "onAdReward " + type + "," + adfrom + "," + adindex);
    }

    public void onJniCallNative(String message) {
        // Delivers the message to method onJniCallNative of the Unity object "AMenu"; the tests
        // read this as "AMenu.onJniCallNative(hello)".
        UnityPlayer.UnitySendMessage("AMenu", "onJniCallNative", message);
    }
}
