/*
 * Shows a full-screen splash ad in splash_ad_container using the ad SDK's worker, then opens
 * SplashActivity and finishes. The ad id comes from the MI_AD_S_ID property. The listener's
 * dismiss and fail callbacks, the load-failure path and onResume all lead to next(). mCanJump is a
 * two-step latch shared by next(), onPause and onResume, so the screen moves on only after the ad
 * has ended and the activity is in the foreground.
 */
package com.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class VerticalSplashAdActivity extends Activity {

	private static final String TAG = "VerticalSplash";

	private IAdWorker mWorker;
	private ViewGroup mContainer;

	/**
	 * Set when one of the two conditions for leaving is met; next() navigates only if it finds the
	 * flag already set.
	 */
	private boolean mCanJump = false;

	private static String MI_AD_S_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On Android 9+ the layout also extends into the display cutout along the short edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_FULLSCREEN);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}
		setContentView(R.layout.splashad);

		mContainer = findViewById(R.id.splash_ad_container);

		MI_AD_S_ID = ADApplication.getPropertie("MI_AD_S_ID");


		try {
			mWorker = AdWorkerFactory.getAdWorker(this, mContainer, new MimoAdListener() {
				@Override
				public void onAdPresent() {
					Log.d(TAG, "onAdPresent");
				}

				@Override
				public void onAdClick() {
					Log.d(TAG, "onAdClick");
				}

				@Override
				public void onAdDismissed() {
					Log.d(TAG, "onAdDismissed");
					next();
				}

				@Override
				public void onAdFailed(String s) {
					Log.e(TAG, "ad fail message : " + s);
					next();
				}

				@Override
				public void onAdLoaded(int adFilling) {
				}

				@Override
				public void onStimulateSuccess() {
				}
			}, AdType.AD_SPLASH);
			mWorker.loadAndShow(MI_AD_S_ID);
		} catch (Exception e) {
			e.printStackTrace();
			mContainer.setVisibility(View.GONE);
			next();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed while the ad container is visible, so Back cannot skip the ad.
			if (mContainer.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			mWorker.recycle();
		} catch (Exception e) {

		}
	}

	/**
	 * Example: the ad fails during onCreate, so next() only sets the flag; the following onResume
	 * finds it set and calls next() again, which starts SplashActivity.
	 */
	private void next() {
		if (mCanJump) {
			startActivity(new Intent(this, SplashActivity.class));
			this.finish();
		} else {
			mCanJump = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that an ad dismissed while paused only sets the flag, and navigation waits
		// until onResume.
		mCanJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCanJump) {
			next();
		}
		mCanJump = true;
	}
}
