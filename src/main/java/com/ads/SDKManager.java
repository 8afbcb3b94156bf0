/*
 * Connects the game to MiCommplatform account and payment services and reports payment outcomes to
 * Unity. initSDK runs with the Application, reading the app id, key and pay-point switch from
 * ADApplication properties and initializing the platform. init must then run with the game's
 * activity, which every later call reaches through the static mActivity. pay builds an order,
 * hands it to the platform and maps the result code to a UnitySendMessage on the AMenu object,
 * while a list of request ids is persisted in SharedPreferences as a counted series of entries.
 */
package com.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SDKManager {

    /**
     * Chooses how pay builds an order: when true it uses a product code looked up from properties
     * with count 1, otherwise the raw amount passed to pay.
     */
    public static boolean enablePayPoint;
    /**
     * Set by init and read by exit, pay, showToast and the request id storage; until init runs it
     * is null.
     */
    public static Activity mActivity;
    private static List<String> requestIdList = new ArrayList<String>();
    public static String MI_SDK_APP_ID;
    public static String MI_APP_KEY;
    public static String MI_APP_SECRET;

    public static void initSDK(Application application) {
        MI_SDK_APP_ID = ADApplication.getPropertie("MI_SDK_APP_ID");
        MI_APP_KEY = ADApplication.getPropertie("MI_APP_KEY");
        MI_APP_SECRET = ADApplication.getPropertie("MI_APP_SECRET");
        enablePayPoint = Boolean.parseBoolean(ADApplication.getPropertie("pay.point.enable"));
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(MI_SDK_APP_ID);
        appInfo.setAppKey(MI_APP_KEY);
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> arg0, int arg1) {
                }

                @Override
                public void onMiSplashEnd() {
                }
        });
    }

    /**
     * The activity must be a GameActivity, or the cast throws ClassCastException before the rest
     * runs. mActivity is assigned first because getRequestIdList reads preferences through it;
     * user agreement, the permission request and login then follow in that order.
     */
    public static void init(final Activity activity) {
        mActivity = activity;
        ((GameActivity) activity).mCallSdk = new XiaomiCallSdk();
        getRequestIdList();

        MiCommplatform.getInstance().onUserAgreed(mActivity);
        MiCommplatform.getInstance().requestPermission(mActivity);

        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                if(code == 0)
                {
                    miAccountInfo.getUid();
                }
            }
        });
    }

    public static void exit() {
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Log.e("errorCode===",""+code);
                // Only code 10001 closes the game, finishing the activity and ending the process;
                // every other code is only logged and the game carries on.
                if (code==10001){
                    mActivity.finish();
                    System.exit(0);
                }
            }
        });
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }

    public static void checkUpdate() {}

    public static void patchOrder() {}

    /**
     * Each call gets a fresh random UUID as its order id, so a retry after a failure is sent as a
     * new order.
     */
    public static void pay(final String productId, int value, String customerMessage) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());//订单号唯一
        if (enablePayPoint) {
            // Here productId is a property key, and the property's value is what gets sent as the
            // product code.
            miBuyInfo.setProductCode(ADApplication.getPropertie(productId));
            miBuyInfo.setCount(1);
        } else {
            // Without pay points, productId travels as user info and value becomes the amount.
            miBuyInfo.setCpUserInfo(productId);
            miBuyInfo.setAmount(value);
        }

        MiCommplatform.getInstance().miUniPay(mActivity,  miBuyInfo, new OnPayProcessListener(){
            @Override
            public void finishPayProcess(int code){
                switch (code){
                    case 0:
                    // Codes 0 and -18005 both count as success and notify Unity with productId.
                    case -18005:
                        // 购买成功
                        UnityPlayer.UnitySendMessage("AMenu", "onPaySuccess", productId);
                        break;

                    case -18004:
                        // 用户取消购买
                        UnityPlayer.UnitySendMessage("AMenu", "onPayCancelled", productId);
                        break;

                    case -18006:
                        // 此状态不通知 Unity
                        break;

                    // -18003 and any code not listed above report failure.
                    case -18003:
                    default: {
                        UnityPlayer.UnitySendMessage("AMenu", "onPayFailed", productId);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Stores the list as RequestIdNums plus item_0 to item_(n-1); for example, three ids give
     * RequestIdNums=3 and item_0, item_1, item_2. commit writes synchronously, and entries left
     * over from a longer list stay in the file but are never read, since loading stops at the
     * stored count.
     */
    public static void saveRequestIdList() {
        SharedPreferences preferences = mActivity.getSharedPreferences("RequestIdList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("RequestIdNums", requestIdList.size());
        for (int i = 0; i < requestIdList.size(); i++) {
            editor.putString("item_" + i, requestIdList.get(i));
        }
        editor.commit();
    }

    public static void getRequestIdList() {
        // Clearing first keeps repeated calls from duplicating ids; a missing count loads nothing,
        // and a missing item loads as an empty string.
        requestIdList.clear();
        SharedPreferences preferences = mActivity.getSharedPreferences("RequestIdList", Context.MODE_PRIVATE);
        int size = preferences.getInt("RequestIdNums", 0);
        for (int i = 0; i < size; i++) {
            String requestId = preferences.getString("item_" + i, "");
            requestIdList.add(requestId);
        }
    }

    /**
     * Does nothing before init sets mActivity; otherwise it posts to the UI thread, so it may be
     * called from any thread.
     */
    public static void showToast(final String text) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
