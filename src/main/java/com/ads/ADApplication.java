/*
 * Loads ads.properties from the assets into a static Properties when the application is created.
 * Unless initsdk.in.application is "0", it then initialises AdManger, SDKManager and UMManager in
 * that order. The static getters serve those settings to the rest of the app, and initSDK can be
 * called later by whoever defers it.
 */
package com.ads;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用入口：读取 assets 中的广告配置，并初始化各 SDK。
 * initsdk.in.application 为 0 时，SDK 改由 SplashActivity 初始化。
 */
public class ADApplication extends Application {

    private static final String CONFIG_FILE = "ads.properties";

    private static Properties properties = new Properties();

    @Override
    public void onCreate() {
        super.onCreate();
        // A failed read is logged and leaves an empty table, so every lookup falls back to its
        // default and the SDKs still start.
        Properties loaded = new Properties();
        try (InputStream is = getAssets().open(CONFIG_FILE)) {
            loaded.load(is);
        } catch (IOException e) {
            Log.e("ADApplication", "cannot read " + CONFIG_FILE, e);
        }
        properties = loaded;
        if (!"0".equals(getPropertie("initsdk.in.application", "1"))) {
            initSDK(this);
        }
    }

    public static void initSDK(Application application) {
        AdManger.initSDK(application);
        SDKManager.initSDK(application);
        UMManager.initSDK(application);
    }

    public static String getPropertie(String key) {
        return properties.getProperty(key);
    }

    public static String getPropertie(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /** 逗号分隔的整数，如 "0,30,60"；没有或为空时返回空数组 */
    public static int[] getIntArrayPropertie(String key) {
        // A missing key reads as "" and gives an empty array, while "0, 30,60" gives {0, 30, 60}.
        // A non-numeric item or an inner empty one, as in "1,,2", throws NumberFormatException.
        String value = getPropertie(key, "").trim();
        if (value.isEmpty()) {
            return new int[0];
        }
        String[] items = value.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Integer.parseInt(items[i].trim());
        }
        return result;
    }
}
