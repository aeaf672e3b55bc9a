/*
 * Shared base for map list fragments. It holds an optional BannerHolder, and the banner and
 * action-button helpers do nothing when none is set. It also rations interstitial ads, showing one
 * on every third request. It keeps the details-mode state and the deferred selected map that
 * subclasses set when opening a map and read back in onResume.
 */
package launcher.mcpe.manager.fragments;

import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.interfaces.BannerHolder;

public abstract class BaseMapsListFragment extends BaseDataListenerFragment implements PlaceholderFragment.MapsListHolder {

    protected BannerHolder bannerHolder;
    /**
     * Counts interstitial requests while ads are enabled; only multiples of three may show an ad.
     */
    public int appodealCounter = 0;
    protected boolean appodealDisabled;
    protected boolean inDetailsMode = false;
    protected Map selectedMap;
    protected boolean showMapOnResume;

    public void setBannerHolder(BannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
    }

    @Override
    public boolean inDetailsMode() {
        return this.inDetailsMode;
    }

    public boolean showInterstitial(final AppodealCloseListener closeListener) {
        boolean appodealShown = false;

        if (!appodealDisabled) {
            appodealCounter++;
            // Calls 1 and 2 show nothing, and call 3 shows an ad if one is loaded. When no ad is
            // loaded the count still advances, so the next chance comes at call 6.
            if (appodealCounter % 3 == 0) {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    // The callbacks are replaced on every show, so only the latest closeListener
                    // is notified when the ad closes.
                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean isPrecache) {
                            Log.d("APPODEAL", "onInterstitialLoaded");
                        }

                        @Override
                        public void onInterstitialFailedToLoad() {
                            Log.d("APPODEAL", "onInterstitialFailedToLoad");
                        }

                        @Override
                        public void onInterstitialShown() {
                            Log.d("APPODEAL", "onInterstitialShown");
                        }

                        @Override
                        public void onInterstitialClicked() {
                            Log.d("APPODEAL", "onInterstitialClicked");
                        }

                        @Override
                        public void onInterstitialClosed() {
                            Log.d("APPODEAL", "onInterstitialClosed");
                            closeListener.onAppodealClose();
                        }
                    });
                    Appodeal.show(getActivity(), Appodeal.INTERSTITIAL);
                    // A true result tells the caller the ad's close callback will finish the work,
                    // so it must not open the details itself.
                    appodealShown = true;
                }
            }

        }
        return appodealShown;
    }

    public void hideBanner() {
        if (bannerHolder != null) {
            bannerHolder.hideBanner();
        }
    }

    public void showBanner() {
        if (bannerHolder != null) {
            bannerHolder.showBanner();
        }
    }

    public void hideActionsButtons() {
        if (bannerHolder != null) {
            bannerHolder.hideActionButtons();
        }
    }

    public void showActionsButtons() {
        if (bannerHolder != null) {
            bannerHolder.showActionButtons();
        }
    }


    public void unlockBanner() {
        if (bannerHolder != null) {
            bannerHolder.unlockBanner();
        }
    }

    public void lockBanner() {
        if (bannerHolder != null) {
            bannerHolder.lockBanner();
        }
    }

    protected interface AppodealCloseListener {
        public void onAppodealClose();
    }
}
