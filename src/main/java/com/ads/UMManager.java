/*
 * Sets up the analytics agent in two steps. initSDK, given the Application, reads three values
 * from ADApplication properties and pre-initializes with the app key and channel taken from
 * application meta-data. init, given the activity, completes initialization, passes the stored id
 * and channel to decode.init and starts the game agent. onPause and onResume forward to the game
 * agent using the activity stored by init, so init must run first.
 */
package com.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.theKezi.decode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMManager {

    private static Activity mActivity;

    private static String DECODE_ID;
    private static String DECODE_CHANNEL;
    private static String DECODE_AD;

    public static void initSDK(Application application) {
        DECODE_ID = ADApplication.getPropertie("DECODE_ID");
        DECODE_CHANNEL = ADApplication.getPropertie("DECODE_CHANNEL");
        DECODE_AD = ADApplication.getPropertie("DECODE_AD", "");
        UMConfigure.preInit(application, getAppMeta(application, "UMENG_APPKEY"), getAppMeta(application, "UMENG_CHANNEL"));
        UMGameAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_GAME);
    }

    /**
     * DECODE_ID and DECODE_CHANNEL are set only by initSDK, so initSDK must come before this.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        UMConfigure.init(mActivity.getApplicationContext(),UMConfigure.DEVICE_TYPE_PHONE,null);

        decode.init(mActivity, activity, DECODE_ID, DECODE_CHANNEL);

        UMGameAgent.init(mActivity);
    }

    public static void onPause() {
        UMGameAgent.onPause(mActivity);
    }

    public static void onResume() {
        UMGameAgent.onResume(mActivity);
    }

    /**
     * Reads application-level meta-data. An Integer value becomes its decimal string (12345 gives
     * "12345"), a String is returned as is, and an absent key, another value type or an unknown
     * package yields "".
     */
    public static String getAppMeta(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get(key);
            if (value instanceof Integer) {
                return String.valueOf((int) value);
            } else if (value instanceof String) {
                return String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
