/*
 * Stand-in for the Xiaomi MiMo ad SDK: a worker that shows a plain placeholder view in the
 * container it was given. An empty ad id reports failed; showing reports present; a tap on the
 * placeholder reports a click; its 关闭 button removes it and reports dismissed; a splash ad closes
 * itself after 5 s.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Unlike the real SDK, no ad is fetched from a server: load answers from whether the id is empty,
 * calling the listener before it returns and always reporting a size of 1. Show then draws a local
 * placeholder instead of ad content, and each successful load allows only one show.
 */
class AdWorker implements IAdWorker {

    static final long SPLASH_TIME = 5000;

    private final Context context;
    private final ViewGroup container;
    private final MimoAdListener listener;
    private final AdType type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    private boolean loaded;
    private View adView;

    AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void load(String adId) {
        // Set before the callbacks: a listener may call show() from onAdLoaded.
        loaded = !TextUtils.isEmpty(adId);
        reportLoad(loaded, listener);
    }

    static void reportLoad(boolean loaded, MimoAdListener listener) {
        if (loaded) {
            listener.onAdLoaded(1);
        } else {
            listener.onAdFailed("empty ad id");
        }
    }

    @Override
    public void show() {
        if (!loaded) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        loaded = false;
        removeView();
        FrameLayout view = new FrameLayout(context);
        view.setContentDescription("MiMo " + type);
        view.setBackgroundColor(type == AdType.AD_BANNER ? Color.rgb(63, 81, 181)
                : type == AdType.AD_SPLASH ? Color.rgb(230, 81, 0) : Color.rgb(0, 121, 107));
        TextView label = new TextView(context);
        label.setText("广告 " + type);
        label.setTextColor(Color.WHITE);
        view.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        Button closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.BLACK);
        closeButton.setBackgroundColor(Color.LTGRAY);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        adView = view;
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdPresent();
        if (type == AdType.AD_SPLASH) {
            handler.postDelayed(autoClose, SPLASH_TIME);
        }
    }

    @Override
    public void loadAndShow(String adId) {
        load(adId);
        if (loaded) {
            show();
        }
    }

    @Override
    public void recycle() {
        handler.removeCallbacks(autoClose);
        removeView();
    }

    private void close() {
        if (adView != null) {
            recycle();
            listener.onAdDismissed();
        }
    }

    private void removeView() {
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }
}
