/*
 * Gates entry to the app behind a one-time privacy consent. On create it goes full screen, then
 * check reads a stored flag. If consent was given earlier, it goes straight on to the activity
 * named in this activity's manifest meta-data. Otherwise it shows a non-cancelable dialog whose
 * text links open the terms and the privacy policy in WebViews; accepting stores the flag and a
 * version value through SPUtil and moves on, while rejecting ends the process. A second,
 * layout-based flow with a checkbox, a start button and styled links opening PrivacyDialog uses
 * the same preference keys and leaves through the same toNextActivity.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {

    /**
     * Preference key for the boolean consent flag; check reads it and both accept paths write true
     * to it, so once set the consent UI is skipped on later launches.
     */
    private String SP_PRIVACY = "sp_privacy";
    /**
     * Preference key under which both accept paths store currentVersionCode next to the consent
     * flag.
     */
    private String SP_VERSION_CODE = "sp_version_code";
    /**
     * Consent state: loaded from preferences in check and updated by the checkbox listener in
     * initView, whose start button proceeds only while it is true.
     */
    private boolean isCheckPrivacy = false;

    private long versionCode;
    private long currentVersionCode;

    /**
     * Dialog body used by showPrivacy; it must contain the exact markers 《服务协议》 and 《隐私政策》,
     * because their positions become the clickable ranges and a missing marker makes indexOf
     * return -1, giving an invalid span range.
     */
    private String content = "游戏基本功能将使用如下权限:\n 存储: 游戏存档功能;\n 电话: 获取设备唯一标识; \n 定位: 获取设备位置; \n 日历: 获取时间日期 \n 拒绝权限将导致游戏无法正常进行.\n 请您仔细阅读我们的《服务协议》和《隐私政策》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。\n" +
            "点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is set, since the platform rejects window features requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android 9 and later the content is also laid out behind the status bar and into the
        // display cutout on the short edges, so the full-screen window is not letterboxed around a
        // notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // Runs last so the window flags are in place before the dialog appears or the activity
        // hands off and finishes.
        check();
    }

    /**
     * Builds and shows the consent dialog. Two ClickableSpans cover the marker texts; each
     * resolves a string resource by name (user_terms or privacy_tips) and passes that string as a
     * URL to showPrivWebContent.
     */
    public void showPrivacy() {
        final AlertDialog alertPrivate = new AlertDialog.Builder(this).create();
        SpannableStringBuilder textSpanned = new SpannableStringBuilder(content);

        int indexStart1 = content.indexOf("《服务协议》");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = getResources().getString(getResources().getIdentifier("user_terms", "string", getPackageName()));
                showPrivWebContent(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }

        };
        // Each marker is six characters including its brackets; for example, if 《服务协议》 starts at
        // index 80, the span covers 80 up to 86.
        textSpanned.setSpan(span1, indexStart1, indexStart1+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int indexStart2 = content.indexOf("《隐私政策》");
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = getResources().getString(getResources().getIdentifier("privacy_tips", "string", getPackageName()));
                showPrivWebContent(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }

        };
        textSpanned.setSpan(span2, indexStart2, indexStart2+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ViewGroup priv_alert_dialog = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.priv_alert, null);

        TextView priv_alert_dialog_message = priv_alert_dialog.findViewById(R.id.pri_alert_dialog_message);
        priv_alert_dialog_message.setText(textSpanned);
        // Without LinkMovementMethod the spans would still be coloured but would never receive
        // taps.
        priv_alert_dialog_message.setMovementMethod(LinkMovementMethod.getInstance());


        TextView pri_alert_dialog_yes = priv_alert_dialog.findViewById(R.id.pri_alert_dialog_yes);
        pri_alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The version value and the consent flag are written before dismissing, so the
                // next launch's check takes the skip path even if toNextActivity cannot find its
                // target.
                SPUtil.put(PrivacyPolicyActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(PrivacyPolicyActivity.this, SP_PRIVACY, true);
                alertPrivate.dismiss();
                toNextActivity();
            }
        });

        TextView pri_alert_dialog_pri = priv_alert_dialog.findViewById(R.id.pri_alert_dialog_pri);
        pri_alert_dialog_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejection ends the whole process at once and writes no preference, so the dialog
                // appears again on the next launch.
                System.exit(0);
            }
        });

        // Back presses and outside taps do nothing; only the two buttons close the dialog.
        alertPrivate.setCancelable(false);
        alertPrivate.show();
        // The custom view is set after show because an AlertDialog from create() installs its own
        // layout on first show, which would replace a view set earlier.
        alertPrivate.setContentView(priv_alert_dialog);

    }

    /**
     * Shows the URL in a plain dialog holding a WebView with JavaScript enabled; the positive
     * button has no listener, so tapping it only dismisses the dialog.
     */
    public void showPrivWebContent(String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.priv_alert_web, null);
        WebView webView = inflate.findViewById(R.id.priv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        builder.setPositiveButton("确定", null);
        builder.setView(inflate);
        builder.show();
    }

    /**
     * Wires the layout-based consent screen, looking up every view id by resource name through
     * getViewId.
     */
    private void initView() {

        TextView tv_content = findViewById(getViewId("tv_content"));
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvTips = findViewById(getViewId("tv_tips"));
        CheckBox checkBox = findViewById(getViewId("checkBox"));
        Button btnStart = findViewById(getViewId("btn_start"));


        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckPrivacy = isChecked;
            }

        });

        // The button tests the flag kept by the checkbox listener rather than reading the checkbox
        // itself.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckPrivacy) {
                    SPUtil.put(PrivacyPolicyActivity.this, SP_VERSION_CODE, currentVersionCode);
                    SPUtil.put(PrivacyPolicyActivity.this, SP_PRIVACY, true);
                    toNextActivity();
                } else {
                    Toast.makeText(PrivacyPolicyActivity.this, "请先勾选\"我已详细阅读并理解以下内容\"", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 《使用许可及服务协议》 occupies indices 0 to 10, the newline is index 11, and 《游戏隐私政策》 occupies 12
        // to 19; that is why the spans below use 0–11 and 12–20, and changing either title means
        // changing these bounds.
        SpannableString spanString = new SpannableString("《使用许可及服务协议》\n" + "《游戏隐私政策》");
        // 设置前景（字体）颜色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF036EB8"));
        spanString.setSpan(span, 0, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF036EB8"));
        spanString.setSpan(span2, 12, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 字体绝对大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        spanString.setSpan(ass, 0, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(18, true);
        spanString.setSpan(ass2, 12, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPrivacyOrUserTerms(2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //是否显示下划线
            }

        };
        // The first line opens type 2 (terms) and the second line opens type 1 (privacy policy) in
        // showPrivacyOrUserTerms.
        spanString.setSpan(clickableSpan, 0, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPrivacyOrUserTerms(1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //是否显示下划线
            }

        };
        spanString.setSpan(clickableSpan2, 12, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTips.setHighlightColor(Color.TRANSPARENT);                   //设置点击后的颜色为透明，否则会一直出现高亮
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

        tvTips.setText(spanString);
    }

    /**
     * Reads the flag with false as default, so a fresh install shows the dialog; a stored true
     * goes straight to toNextActivity, which also finishes this activity.
     */
    private void check() {
        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);
        if (isCheckPrivacy) {
            toNextActivity();
        } else {
            showPrivacy();
        }
    }

    /**
     * Resolves a view id by name at runtime; getIdentifier returns 0 when no such id exists.
     */
    private int getViewId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /**
     * Overloads Context.getString(int) with a lookup by name; an unknown name yields id 0, which
     * Resources.getString rejects with NotFoundException.
     */
    private String getString(String name) {
        return getResources().getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * Opens PrivacyDialog for type 1 (privacy policy) or type 2 (terms), putting the chosen
     * resource string both into a TextView and into a WebView as a URL; any other type leaves the
     * title unchanged.
     */
    private void showPrivacyOrUserTerms(int type) {
        PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tvPrivacyTips = dialog.findViewById(getViewId("tv_privacy_tips"));
        TextView tvNote = dialog.findViewById(getViewId("tv_note"));
        TextView tvEnter = dialog.findViewById(getViewId("btn_enter"));
        WebView wvPrivacyContent = dialog.findViewById(getViewId("wv_privacy_content"));

        dialog.show();
        String privacyText = "";
        if (type == 1) {
            tvNote.setText("游戏隐私政策");
            privacyText = getResources().getString(getResources().getIdentifier("privacy_tips", "string", getPackageName()));
        } else if (type == 2) {
            tvNote.setText("使用许可及服务协议");
            privacyText = getResources().getString(getResources().getIdentifier("user_terms", "string", getPackageName()));
        }

        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());

        tvPrivacyTips.setText(privacyText);

        // 跳转
        wvPrivacyContent.setWebViewClient(new WebViewClient() {
            // Returning true after loading the link in the same view keeps followed links inside
            // this WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // 加载
        wvPrivacyContent.loadUrl(privacyText);

        // 窗口设置
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width; for example, a 1080 px display gives 864.
        params.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);

        // 退出
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Starts the activity whose class name is this activity's next.activity meta-data. A missing
     * or wrong name only prints the ClassNotFoundException, but finish still runs in finally, so
     * this screen closes either way.
     */
    private void toNextActivity() {
        try {
            Intent intent = new Intent(this, Class.forName(getMetaDataStringFromActivity("next.activity", "")));
            startActivity(intent);
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * Returns the string meta-data for name from this activity's manifest entry, or defaultValue
     * when either the bundle or the key is absent.
     */
    private String getMetaDataStringFromActivity(String name, String defaultValue) {
        Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());
        if (bundle != null) {
            if (bundle.containsKey(name)) {
                return bundle.getString(name);
            }
        }
        return defaultValue;
    }

    /**
     * Fetches this component's manifest meta-data; the result is null when the component is not
     * found or the entry declares no meta-data.
     */
    private Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName cn) {
        Bundle metaDataBundle = null;
        try {
            ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            metaDataBundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return metaDataBundle;
    }
}
