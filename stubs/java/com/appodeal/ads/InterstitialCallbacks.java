package com.appodeal.ads;

/**
 * Stand-in for the Appodeal ad SDK, which no registry here serves: the listener the app hands
 * to Appodeal.setInterstitialCallbacks. The stand-in never fires it.
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
