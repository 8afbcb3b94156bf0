package com.ads;

/**
 * 游戏调用 SDK 的接口，如 "exit"、"toast,文字"
 */
public interface ICallSdk {
    void call(String method);
}
