/*
 * Runs string commands from the game: exit, show or hide the more-games image, or show a toast.
 */
package com.ads;

import android.text.TextUtils;

/**
 * sdk调用java代码接口类
 */

class XiaomiCallSdk implements ICallSdk {
    @Override
    public void call(String method) {
        if (TextUtils.isEmpty(method)){
            return;
        }
        if(method.equals("exit")){
            SDKManager.exit();
        }

        if(method.equals("showMoreGame")){
            AddMoreGame.AddImage(SDKManager.mActivity);
        }
        if(method.equals("hideMoreGame")){
            AddMoreGame.RemoveImage(SDKManager.mActivity);
        }
        // Every "toast," is removed, so "toast,Hi" shows Hi. The checks are separate ifs, so one
        // string can match more than one.
        if(method.startsWith("toast")){
            SDKManager.showToast(method.replace("toast,",""));
        }
    }
}
