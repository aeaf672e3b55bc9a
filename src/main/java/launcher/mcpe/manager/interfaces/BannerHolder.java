package launcher.mcpe.manager.interfaces;

/**
 * Owner of the banner strip and the play buttons, called by the list fragments and the tabs.
 */
public interface BannerHolder {
    void showBanner();

    void hideBanner();

    void lockBanner();

    void unlockBanner();

    void showActionButtons();

    void hideActionButtons();

    void updateItemsVisibility(int position);
}
