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

        }
        if(method.equals("hideMoreGame")){

        }
        // Matches any "toast" prefix. "toast,Saved" shows "Saved", and a bare "toast" shows
        // itself.
        if(method.startsWith("toast")){
            SDKManager.showToast(method.replace("toast,",""));
        }
    }
}
