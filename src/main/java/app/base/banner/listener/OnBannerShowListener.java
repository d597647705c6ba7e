package app.base.banner.listener;

/**
 * Told each time a banner page comes into view. shouldHide is true when the page shows a loaded
 * ad, and color is the colour taken from the page's image, or null when none is known yet.
 */
public interface OnBannerShowListener {
    void onBannerShow(boolean shouldHide, int index, Integer color);
}
