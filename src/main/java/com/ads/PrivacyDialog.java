/*
 * A dialog without a title showing the privacy_dialog layout; Android needs requestWindowFeature
 * before setContentView.
 */
package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 显示隐私政策或服务协议的弹窗，布局见 privacy_dialog
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_dialog);
    }
}
