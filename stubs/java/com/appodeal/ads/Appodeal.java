package com.appodeal.ads;

import android.app.Activity;

/**
 * Stand-in for the Appodeal ad SDK, which no registry here serves: an ad service with no ad
 * inventory. Nothing is ever loaded, so isLoaded is always false and show never shows anything.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 8;

    // Kept so that tests can fire the callbacks by reflection; nothing here calls them.
    private static InterstitialCallbacks interstitialCallbacks;

    public static void setBannerViewId(int bannerViewId) {
    }

    public static void disableNetwork(Activity activity, String network) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }
}
