package com.ads;

/**
 * 游戏调用广告的接口：method 为广告指令，state 原样传给广告
 */
public interface ICallAd {
    void call(int method, int state);
}
