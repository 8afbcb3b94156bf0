/*
 * Stand-in for the Xiaomi MiMo ad SDK: the ad kinds a worker is made for.
 */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH, AD_BANNER, AD_INTERSTITIAL, AD_REWARDED_VIDEO
}
