/*
 * Drives three kinds of ads through the ad SDK (an interstitial, a banner inside its own container
 * view and a rewarded video), all held in static fields and timed by one main-looper Handler.
 * initSDK reads slot IDs, rate tables and intervals from ADApplication properties and must run
 * before init, which stores the activity and creates the interstitial and video workers.
 * Dismissals and failures post interstitialRunnable or bannerRunnable to try again after the
 * configured interval, and close timestamps turn attempts that come too soon into later retries.
 * Requests that carry a source id may pass a random percentage gate in canShow, and reward
 * forwards clicks and completed videos, with the last source and index, to the game.
 */
package com.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.theKezi.decode;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.HashMap;
import java.util.Random;

public class AdManger {

	public static Activity mActivity;
    private static IAdWorker mInterstitialAd;     // 插屏广告（全屏）
    private static IAdWorker mBannerAd;           // 横幅广告
    private static IRewardVideoAdWorker mRewardVideoAd;
    private static FrameLayout mBannerContainer;  // 横幅广告位
    
    private static String MI_AD_APP_ID;
    private static String MI_AD_I_ID;
    private static String MI_AD_B_ID;
    private static String MI_AD_V_ID;

    private static String DECODE_ID;
    private static String DECODE_CHANNEL;
    
    private static boolean enableBannerRefresh;
    private static int bannerRefreshInterval;
    private static int interstitialRefreshInterval;
    
    /** 错误率 */
    private static int[] mistakerate;
    /**
     * Maps a source id to a percentage table indexed by decode.getNumber(). Only ids listed in the
     * "showrateidx" property get an entry, and having one is what makes showVideoAd and showIAd
     * gate a request.
     */
    private static HashMap<Integer, int[]> showrate = new HashMap<Integer, int[]>();
    /**
     * Last requested source and index, which reward reports; -1 marks a request made through
     * showVideo or showI.
     */
    private static int adfrom = -1;
    private static int adindex = -1;

    private static int bannerHorizontal = 0;    // 横幅广告位-水平对齐
    private static int bannerVertical = 0;      // 横幅广告位-垂直对齐
    
    /** 上次关闭: 横幅广告 */
    private static long banner_last_close_time = 0;
    /** 上次关闭: 插屏广告 */
    private static long interstitial_last_close_time = 0;

    /**
     * Receives the outcome of one video request; each path that answers it also clears it, so it
     * is answered at most once.
     */
    private static RewardCallback mRewardCallback;

    /**
     * Bound to the main looper, so the retry runnables run on the UI thread; it handles no
     * messages and is used only for postDelayed and removeCallbacks.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /** 插屏广告重连 */
    private static Runnable interstitialRunnable = new Runnable() {
        @Override
        public void run() {
            // When decode.getNumber() is 0 nothing is shown and nothing is reposted, so the
            // periodic interstitial chain ends here.
            if (decode.getNumber() == 0) {
                return;
            }
            showI();
        }
    };

    /** 横幅广告重连 */
    private static Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the last stored alignment; initBanner then either reschedules itself or
            // rebuilds the banner.
            initBanner(bannerHorizontal, bannerVertical);
        }
    };

    /** SDK初始化 */
    public static void initSDK(Application application) {
        MI_AD_APP_ID = ADApplication.getPropertie("MI_AD_APP_ID");
        MI_AD_I_ID = ADApplication.getPropertie("MI_AD_I_ID");
        MI_AD_B_ID= ADApplication.getPropertie("MI_AD_B_ID");
        MI_AD_V_ID = ADApplication.getPropertie("MI_AD_V_ID");

        DECODE_ID = ADApplication.getPropertie("DECODE_ID");
        DECODE_CHANNEL = ADApplication.getPropertie("DECODE_CHANNEL");

        // 错误率
        mistakerate = ADApplication.getIntArrayPropertie("mistakerate");
        // 展示率
        for (int i : ADApplication.getIntArrayPropertie("showrateidx")) {
            // For example, a "showrateidx" of 2,5 loads the tables from properties "showrate2" and
            // "showrate5".
            showrate.put(i, ADApplication.getIntArrayPropertie("showrate" + i));
        }

        // 横幅广告: 刷新使能
        enableBannerRefresh = Boolean.parseBoolean(ADApplication.getPropertie("banner.refresh.enable"));
        // parseInt throws if the value is not a decimal integer. Both intervals are in seconds,
        // and every use multiplies them by 1000.
        bannerRefreshInterval = Integer.parseInt(ADApplication.getPropertie("banner.refresh.interval"));
        interstitialRefreshInterval = Integer.parseInt(ADApplication.getPropertie("interstitial.interval"));

        MimoSdk.init(application, MI_AD_APP_ID, "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
            }

            @Override
            public void onSdkInitFailed() {
            }
        });
    }
    
	public static void init(Activity activity) {
		mActivity = activity;
		((GameActivity) mActivity).mCallAd = new XiaomiCallAd();
		// Both workers need MI_AD_V_ID and the intervals that initSDK has already read.
		initIAd();
		initVideo();
	}
    
    /** 插屏广告: 初始化 */
    public static void initIAd() {
        try {
            // The interstitial is attached to the window's decor view; its slot id is passed
            // later, when showI2 calls load.
            mInterstitialAd = AdWorkerFactory.getAdWorker(mActivity,
                    (ViewGroup) mActivity.getWindow().getDecorView(),
                    new MimoAdListener() {
                        @Override
                        public void onAdLoaded(int size) {
                            try {
                                // Shows as soon as a load finishes, so the load in showI2 acts as
                                // the show request.
                                mInterstitialAd.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdPresent() {
                        	// While an interstitial is on screen, no pending retry should start
                        	// another load.
                        	handler.removeCallbacks(interstitialRunnable);
                        }

                        @Override
                        public void onAdClick() {
                        	// A click is reward type 0; a completed video is type 1.
                        	reward(0);
                        }

                        @Override
                        public void onAdDismissed() {
                            interstitial_last_close_time = System.currentTimeMillis();
                        	// The close time feeds the check in showI2, and this post makes the
                        	// interstitial recur every interval after each close.
                        	handler.postDelayed(interstitialRunnable, interstitialRefreshInterval * 1000);
                        }

                        @Override
                        public void onAdFailed(String s) {
                        	Log.e("onAdFailed", s + "");
                        	handler.postDelayed(interstitialRunnable, interstitialRefreshInterval * 1000);
                        }

						@Override
						public void onStimulateSuccess() {
						}
                    },
                    AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First interstitial attempt, one interval after init.
        handler.postDelayed(interstitialRunnable, interstitialRefreshInterval * 1000);
    }

    /** 看视频广告: 初始化 */
    public static void initVideo() {
        try {
            mRewardVideoAd = AdWorkerFactory.getRewardVideoAdWorker(mActivity, MI_AD_V_ID, AdType.AD_REWARDED_VIDEO);
            mRewardVideoAd.setListener(new MimoRewardVideoListener()
            {
                @Override
                public void onAdLoaded(int i)
                {
                }

                @Override
                public void onAdFailed(String err)
                {
                    Log.e("onAdFailed", err + "");

                    // Passes the SDK's error text to a waiting caller, then drops it.
                    if (mRewardCallback != null) {
                    	mRewardCallback.onRewardFailed(err);
                    	mRewardCallback = null;
                    }
                }

                @Override
                public void onAdDismissed()  {
                	// Drops the callback without calling it, then preloads the next video so
                	// isReady can be true for the next request.
                	mRewardCallback = null;
                	loadVideo();
                }

                @Override
                public void onAdPresent()
                {
                }

                @Override
                public void onAdClick()
                {
                }

                @Override
                public void onVideoStart()
                {
                }

                @Override
                public void onVideoPause()
                {
                }

                @Override
                public void onVideoComplete() {
                	// The game is told of the reward before the caller's callback runs.
                	reward(1);

                    if (mRewardCallback != null) {
                        mRewardCallback.onRewardSuccess();
                    	mRewardCallback = null; 
                    }
                }

				@Override
				public void onStimulateSuccess() {
				}
            });
            loadVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 看视频广告: 缓存 */
	public static void loadVideo() {
		// The load is posted to the UI thread; any exception is only logged.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	            try {
	        		mRewardVideoAd.load();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
			}
		});
    }

    /** 看视频广告 */
    public static void showVideo2() {
        // isReady is checked on the calling thread. When no video is ready, the caller (or a
        // toast) gets the message and a load starts so a later call may succeed.
        if (mRewardVideoAd.isReady()) {
    		mActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    	            try {
    	            	mRewardVideoAd.show();
    	            } catch (Exception e) {
    	            	e.printStackTrace();
    	            }
    			}
    		});
        } else {
            if (mRewardCallback != null) {
                mRewardCallback.onRewardFailed("暂无广告，请稍候再试！");
                mRewardCallback = null;
            } else {
                SDKManager.showToast("暂无广告，请稍候再试！");
            }
            loadVideo();
        }
    }
    
    public static void showVideo() {
    	// Resetting to -1 makes reward report this request as having no source.
    	adfrom = -1;
    	adindex = -1;
    	showVideo2();
    }
    
    public static void showVideoAd(int _adfrom,int _adindex) {
    	Log.e("showVideoAd", _adfrom + " : " + _adindex);
    	adfrom = _adfrom;
    	adindex = _adindex;
    	// Sources with a showrate entry go through the random gate in canShow; all others always
    	// show. A request the gate refuses answers its callback with a failure.
    	if (showrate.containsKey(adfrom)) {
	    	if (canShow(adfrom)) {
	        	showVideo2();
	    	} else if (mRewardCallback != null) {
	    		mRewardCallback.onRewardFailed("暂无广告，请稍候再试！");
	    		mRewardCallback = null;
	    	}
    	} else {
    		showVideo2();
    	}
    }

    /**
     * The callback is stored before delegating so every outcome path can find it; an earlier
     * unanswered callback is replaced.
     */
    public static void showVideoAd(int _adfrom,int _adindex,RewardCallback cb) {
        mRewardCallback = cb;
        showVideoAd(_adfrom,_adindex);
    }
    
    /** 横幅广告: 初始化 */
    public static void initBanner(final int horizontal, final int vertical) {
        bannerHorizontal = horizontal;
        bannerVertical = vertical;
        // With an interval of 30, a banner closed 20 s ago gives 20000 <= 29000, so the rebuild is
        // reposted 30 s out. The 1000 ms slack lets a runnable posted at close time and delivered
        // one interval later pass the check. Before any close the time is 0, so the first call
        // always builds.
        long time = System.currentTimeMillis() - banner_last_close_time;
        if (time <= (1000 * bannerRefreshInterval) - 1000) {
        	handler.postDelayed(bannerRunnable, bannerRefreshInterval * 1000);
        	return;
        }
        // Cancels pending rebuilds so a direct call and a scheduled one don't both run.
        handler.removeCallbacks(bannerRunnable);

        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	// horizontal 0, 1 and 2 mean left, center and right, and any other value centers;
		    	// vertical 1 means bottom and any other value means top.
		    	int gravityH = Gravity.CENTER;
		    	if (horizontal == 0) {
		    		gravityH = Gravity.LEFT;
		    	} else if (horizontal == 1) {
		    		gravityH = Gravity.CENTER;
		    	} else if (horizontal == 2) {
		    		gravityH = Gravity.RIGHT;
		    	}
		    	
		    	int gravityV = Gravity.TOP;
		    	if (vertical == 0) {
		    		gravityV = Gravity.TOP;
		    	} else if (vertical == 1) {
		    		gravityV = Gravity.BOTTOM;
		    	}

		        // The old container and worker are torn down first so repeated calls don't stack
		        // banners.
		        if (mBannerContainer != null) {
		        	mBannerContainer.removeAllViews();
		        	if (mBannerAd != null) {
		        		try {
		        			mBannerAd.recycle();
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		        	}
		        	ViewGroup parentNode = (ViewGroup) mBannerContainer.getParent();
		        	if (null != parentNode)
		        		parentNode.removeView(mBannerContainer);
		        	mBannerContainer = null;
		        }
		        mBannerContainer = new FrameLayout(mActivity);
		        // A fixed 360×54 dp slot; for example, horizontal 2 with vertical 1 gives RIGHT |
		        // BOTTOM.
		        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dip2px(mActivity, 360), dip2px(mActivity, 54));
		        layoutParams.gravity = gravityH | gravityV;
		        mActivity.addContentView(mBannerContainer, layoutParams);
		        try{
		            mBannerAd = AdWorkerFactory.getAdWorker(mActivity, mBannerContainer, new MimoAdListener() {
		                @Override
		                public void onAdPresent() {
		                }

		                @Override
		                public void onAdClick() {
		                }

		                @Override
		                public void onAdDismissed() {
		                	// With refresh off, a dismissed banner stays gone until initBanner is
		                	// called again.
		                	if (!enableBannerRefresh) {
		                		return;
		                	}
		                	if (mBannerAd != null) {
		                		try {
		                			mBannerAd.recycle();
		                		} catch (Exception e) {
		                			e.printStackTrace();
		                		}
		                	}
		                    // Recording the close makes the interval check in initBanner pass when
		                    // this runnable fires.
		                    banner_last_close_time = System.currentTimeMillis();
		                	handler.postDelayed(bannerRunnable, bannerRefreshInterval * 1000);
		                }

		                @Override
		                public void onAdFailed(String s) {
		                	Log.e("banner onAdFailed", s);

		                	if (mBannerAd != null) {
		                		try {
		                			mBannerAd.recycle();
		                		} catch (Exception e) {
		                			e.printStackTrace();
		                		}
		                	}

		                	// A failure does not update the close time, so the retry rebuilds as
		                	// soon as the runnable runs.
		                	handler.postDelayed(bannerRunnable, bannerRefreshInterval * 1000);
		                }

						@Override
						public void onAdLoaded(int size) {
						}

						@Override
						public void onStimulateSuccess() {
						}

		            }, AdType.AD_BANNER);
		            // Loads and shows in one call using the banner slot id.
		            mBannerAd.loadAndShow(MI_AD_B_ID);
		        }catch (final Exception e){
		            e.printStackTrace();
		        }
			}
		});
    }
    
    /** 横幅广告: 隐藏 */
    public static void hideBanner() {
        // Hiding counts as a close and schedules a rebuild, so a hidden banner returns after one
        // interval.
        banner_last_close_time = System.currentTimeMillis();
        handler.postDelayed(bannerRunnable, bannerRefreshInterval * 1000);
        // 关闭广告
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannerContainer != null) {
					mBannerContainer.removeAllViews();
				    if (mBannerAd != null) {
						try {
							mBannerAd.recycle();
						} catch (final Exception e) {
							e.printStackTrace();
						}
				    }
				    ViewGroup parentNode = (ViewGroup) mBannerContainer.getParent();
				    if (null != parentNode)
				        parentNode.removeView(mBannerContainer);
				    mBannerContainer = null;
				}
			}
		});
    }
    
    public static void showI() {
    	adfrom = -1;
    	adindex = -1;
    	showI2();
    }
    
    /** 插屏广告: 显示 */
    public static void showI2() {
        // 上次关闭后29s内不触发
        if (System.currentTimeMillis() - interstitial_last_close_time <= 29000L) {
        	// A request that comes too soon is deferred by one interval, not dropped.
        	handler.postDelayed(interstitialRunnable, interstitialRefreshInterval * 1000);
        	return;
        }
    	// Pending attempts are cancelled; the next one is posted by the dismiss or failure
    	// listener.
    	handler.removeCallbacks(interstitialRunnable);
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
                try {
                	mInterstitialAd.load(MI_AD_I_ID);
                } catch (final Exception e) {
                	e.printStackTrace();
                }
    		}
    	});
    }

    /**
     * A request the gate refuses is dropped with no retry, unlike showVideoAd, which answers its
     * callback.
     */
    public static void showIAd(int _adfrom,int _adindex) {
    	Log.e("showIAd", _adfrom + " : " + _adindex);
    	adfrom = _adfrom;
    	adindex = _adindex;
    	if (showrate.containsKey(adfrom)) {
	    	if (canShow(adfrom)) {
	    		showI2();
	    	}
    	} else {
    		showI2();
    	}
    }
    
    /**
     * Source -1 uses mistakerate; any other source uses its showrate table. The entry at
     * decode.getNumber() is a percent threshold against nextInt(100), which gives 0–99: a value of
     * 30 passes 30 of the 100 outcomes, 0 never passes and 100 or more always passes. A missing
     * table or a number past its end returns false.
     */
    public static boolean canShow(int fromid) {
        int number = decode.getNumber();
        int[] rate = null;

        if (fromid == -1) {
        	rate = mistakerate;
        } else {
        	rate = showrate.get(fromid);
        }

        if (rate != null && rate.length > number) {
            int value = rate[number];
            int randomvalue = new Random(System.currentTimeMillis()).nextInt(100);
            Log.e("randomvalue", randomvalue + "/" + value);

            if (randomvalue < value) {
            	return true;
            }
        }
        return false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * The retry chains are cancelled before recycling so no runnable reaches a released worker.
     */
    public static void onDestroy() {
        handler.removeCallbacks(interstitialRunnable);
        handler.removeCallbacks(bannerRunnable);
        try {
            mInterstitialAd.recycle();
            mRewardVideoAd.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBannerAd != null) {
            try {
                mBannerAd.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reward(int type) {
        // Sends "type,adfrom,adindex", for example "1,3,0", to onAdReward on the "AMenu" object,
        // then tells the activity directly.
        UnityPlayer.UnitySendMessage("AMenu", "onAdReward", String.format("%d,%d,%d", type,adfrom,adindex));
        ((GameActivity) mActivity).onAdReward(type, adfrom, adindex);
    }

    public static void print(String p) {
        Log.e("AdManager", p + "");
    }

    public static void printStackTrace() {
        Throwable ex = new Throwable();
        Log.e("printStackTrace", Log.getStackTraceString(ex));
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 54 dp at density 2.75 gives 148.5 + 0.5 = 149.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static String getTrainName() {
        return "";
    }

    /**
     * The failure text passed to onRewardFailed is the same message shown to users.
     */
    public interface RewardCallback {
        void onRewardSuccess();
        void onRewardFailed(String error);
    }
}
