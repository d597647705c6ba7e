/*
 * Hosts one GDT banner ad and reports its life cycle through AdsWrapper.Companion under the name
 * "gdt". requestAd stores the page and component ids, builds or reuses the banner, reports a
 * request and starts the load. The SDK then calls the listener methods here, which report show,
 * click and fill events and toggle visibility. This view is the banner's listener, so every report
 * uses the posId, pageId and componentId that were set last. destroyAd releases the banner so that
 * the next request builds a new one.
 */
package com.cydalia.ads.gdt;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.cydalia.ads.AdsWrapper;
import com.cydalia.statistics.core.WccReportManager;

import app.common.util.Logger;

public final class GdtBannerView extends AdsWrapper implements UnifiedBannerADListener {
    /**
     * Null until getOrCreateBannerView runs and again after destroyAd; loadAd does nothing while
     * it is null.
     */
    public UnifiedBannerView bannerView;
    public Integer componentId;
    public int pageId;
    public String posId = "";

    public final void destroyAd() {
        UnifiedBannerView unifiedBannerView = this.bannerView;
        if (unifiedBannerView != null) unifiedBannerView.destroy();
        // Clearing the field lets the next getOrCreateBannerView build a fresh banner instead of
        // returning the destroyed one.
        this.bannerView = null;
        removeAllViews();
    }

    public final void loadAd() {
        if (this.bannerView != null) {
            this.bannerView.loadAD();
        }
    }

    public final void reportEvent(ActionEnum actionEnum) {
        // Banner reports carry no element id, so null is passed in its place.
        AdsWrapper.Companion.reportAd("gdt", this.posId, actionEnum, this.pageId, this.componentId, null);
    }

    /**
     * Only the first call, or the first after destroyAd, creates the banner. Later calls update posId for reports but return the
     * existing view, which keeps the position id it was built with.
     */
    public final UnifiedBannerView getOrCreateBannerView(final Activity activity, String posId) {
        this.posId = posId;
        if (this.bannerView != null) return bannerView;
        if (this.bannerView != null) {
            this.removeView(this.bannerView);
            this.bannerView.destroy();
        }
        this.bannerView = new UnifiedBannerView(activity, posId, this);
        this.addView(this.bannerView);
        return this.bannerView;
    }
    public final void requestAd(Activity activity, String posId, int pageId, Integer componentId) {
        this.pageId = pageId;
        this.componentId = componentId;
        getOrCreateBannerView(activity, posId);
        // The request event is reported before loadAd starts, so it is recorded ahead of any fill
        // or no-fill callback that the load causes.
        reportEvent(ActionEnum.ACTION_AD_REQUEST);
        loadAd();
    }


    /**
     * 广告曝光回调
     */
    @Override
    public void onADExposure() {
        reportEvent(ActionEnum.ACTION_AD_SHOW);
    }

    /***
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        reportEvent(ActionEnum.ACTION_AD_CLICK);
        // A click reloads the same banner at once and again 2000 ms later; after destroyAd both
        // reloads do nothing because loadAd checks for null.
        refreshAd(this);
        this.postDelayed(() -> refreshAd(this), 2000);
    }

    /**
     * 广告被关闭时的回调
     */
    @Override
    public void onADClosed() {
        this.setVisibility(GONE);
    }

    /**
     * 广告填充回调
     */
    @Override
    public void onADReceive() {
        this.setVisibility(VISIBLE);
        reportEvent(ActionEnum.ACTION_AD_REQUEST_SUCCESS);
    }

    /**
     * 广告填充失败的回调，详见 {@link com.qq.e.comm.util.AdError}
     *
     * @param error 错误码
     */
    @Override
    public void onNoAD(AdError error) {
        this.setVisibility(GONE);
        // No-fill only hides the view and logs the SDK message; no report event is sent.
        Logger.DEFAULT.error("", "onNoAD " + (error != null ? error.getErrorMsg() : null), false);
    }

    @Override
    public void onADCloseOverlay() {}
    @Override
    public void onADLeftApplication() {}
    @Override
    public void onADOpenOverlay() {}


    public GdtBannerView(Context context) {
        this(context, null);
    }

    public GdtBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdtBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private static void refreshAd(GdtBannerView view) {
        view.loadAd();
    }


}
