/*
 * Acts as a consent gate at launch: check() reads a stored consent flag through SPUtil and either
 * shows the consent dialog or moves on at once. The dialog text has three clickable titles, and
 * each one opens a WebView dialog. Accepting stores the flag and a version code; declining ends
 * the process. toNextActivity() then starts the activity class named in this activity's
 * next.activity meta-data and finishes this one.
 */
package com.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 隐私政策界面
 */
public class XiaomiPrivacyPolicyActivity extends Activity {

    /**
     * Keys passed to SPUtil for the consent flag and for the version code stored on acceptance.
     */
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    //判断是否进行过授权
    private boolean isCheckPrivacy = false;

    private long versionCode;
    private long currentVersionCode;

    /**
     * showPrivacy finds the three bracketed titles in this text by indexOf, so any edit must keep
     * them word for word.
     */
    private String content ="为了更好地保护您的个人权益，请您仔细阅读《服务协议》和《隐私政策》。本游戏接入了小米游戏服务SDK，提供登录和支付以及实名制服务，所收集信息请阅读《小米游戏服务隐私政策》。\n" +
            "点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android 9+ the content also extends into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        check();
    }


    public void showPrivacy(){
        final AlertDialog alertPrivate = new AlertDialog.Builder(this).create();
        SpannableStringBuilder style=new SpannableStringBuilder(content);
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The user_terms string resource is looked up by name at click time and loaded as
                // a URL.
                String userTerms = getResources().getString(getResources().getIdentifier("user_terms", "string", getPackageName()));
                showPrivWebContent(userTerms);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        };
        int start = content.indexOf("《服务协议》");

        // The span end is exclusive: a title at index 20 with length 6 covers indexes 20 to 25.
        style.setSpan(clickableSpan, start,start+ "《服务协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyTips = getResources().getString(getResources().getIdentifier("privacy_tips", "string", getPackageName()));
                showPrivWebContent(privacyTips);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        };
        int privacyStart = content.indexOf("《隐私政策》");
        style.setSpan(clickableSpan2, privacyStart,privacyStart+ "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPrivWebContent("https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        };
        int miPrivacyStart = content.indexOf("《小米游戏服务隐私政策》");
        style.setSpan(clickableSpan3, miPrivacyStart,miPrivacyStart+ "《小米游戏服务隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.priv_alert, null);
        TextView alertTitle = view.findViewById(R.id.pri_alert_dialog_message);
        alertTitle.setText(style);
        // Without LinkMovementMethod, taps on the TextView would not reach the spans' onClick.
        alertTitle.setMovementMethod(LinkMovementMethod.getInstance());
        TextView alertYes = view.findViewById(R.id.pri_alert_dialog_yes);
        alertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved before the dialog closes, so on the next launch check() skips
                // the dialog.
                SPUtil.put(XiaomiPrivacyPolicyActivity.this, SP_VERSION_CODE,currentVersionCode);
                SPUtil.put(XiaomiPrivacyPolicyActivity.this, SP_PRIVACY,true);
                alertPrivate.dismiss();
                toNextActivity();
            }
        });
        TextView alertPriItem = view.findViewById(R.id.pri_alert_dialog_pri);
        alertPriItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole process, not just this activity.
                System.exit(0);
            }
        });
        // Not cancelable, so Back or a tap outside cannot get around the two buttons.
        alertPrivate.setCancelable(false);
        alertPrivate.show();
        // Called after show() so that the custom layout replaces the content the AlertDialog
        // installs when it is first shown.
        alertPrivate.setContentView(view);
    }


    /**
     * Builds a new dialog on each call, with JavaScript enabled in the WebView; the OK button has
     * no listener and only closes the dialog.
     */
    public  void showPrivWebContent(String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.priv_alert_web,null);
        WebView wv = view.findViewById(R.id.priv_web);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);
        builder.setPositiveButton("确定", null);
        builder.setView(view);
        builder.show();
    }

    /**
     * 跳到下个activity
     */
    private void toNextActivity() {
        // finish() is in finally, so this activity closes even if the named class cannot be
        // loaded; in that case the exception is only printed and no other screen starts.
        try {
            Class<?> nextClazz = Class.forName(getMetaDataStringFromActivity("next.activity", ""));
            Intent intent = new Intent(this, nextClazz);
            startActivity(intent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * 获取当前activity元数据 bundle
     */
    private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName) {
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            return activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取当前activity元数据 value
     */
    private String getMetaDataStringFromActivity(String key, String defaultVal) {
        // Falls back to defaultVal when there is no bundle or when the key is absent.
        Bundle bundle = getActivityMetaDataBundle(getPackageManager(), this.getComponentName());
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return defaultVal;
    }

    private void check(){
        // A missing preference reads as false, so the first launch shows the dialog.
        isCheckPrivacy = (boolean)SPUtil.get(this,SP_PRIVACY,false);
        if(!isCheckPrivacy){
            showPrivacy();
        }else{
            toNextActivity();
        }
    }


    private int getViewId(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    private String getString(String id) {
        return getResources().getString(
                getResources().getIdentifier(id, "string", getPackageName()));
    }


    /**
     * Type 1 shows the game privacy policy and type 2 the service agreement; any other value
     * leaves the title unchanged. The chosen string resource is shown as text and is also loaded
     * into the WebView.
     */
    private void showPrivacyOrUserTerms(int type) {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tv_privacy_tips = dialog
                .findViewById(getViewId("tv_privacy_tips"));
        TextView tv_note = dialog
                .findViewById(getViewId("tv_note"));
        TextView btn_enter = dialog
                .findViewById(getViewId("btn_enter"));
        WebView wv_privacy_content =  dialog
                .findViewById(getViewId("wv_privacy_content"));
        dialog.show();
        String content = "";
        switch (type) {
            case 1:
                tv_note.setText("游戏隐私政策");
                content = getResources().getString(getResources().getIdentifier("privacy_tips", "string", getPackageName()));
                break;
            case 2:
                tv_note.setText("使用许可及服务协议");
                content = getResources().getString(getResources().getIdentifier("user_terms", "string", getPackageName()));
                break;
        }
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod
                .getInstance());
        tv_privacy_tips.setText(content);

        // Loading the URL and returning true keeps followed links inside this WebView instead of
        // handing them to another app.
        wv_privacy_content.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv_privacy_content.loadUrl(content);

        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 px wide gives a dialog 864 px wide; this is applied after
        // show(), once the dialog window exists.
        params.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(params); // 设置生效

        // The button only closes the dialog; nothing is stored.
        btn_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


}
