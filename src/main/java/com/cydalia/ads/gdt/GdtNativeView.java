/*
 * Loads GDT native express ads and shares the loaded views among containers through two static
 * maps, keyed by the activity class name joined with the position id. loadAd records the report
 * context and reports a request. It then either renders from cached views or asks the key's
 * NativeExpressAD, created on first use, for one or num ads. The SDK calls onADLoaded, which
 * appends the views to the cache and calls renderAd, and renderAd hands the first cached view to
 * attachAd, which moves it under this container. Each key's NativeExpressAD keeps the first caller
 * as its listener, so load results reach that instance. Click, exposure and render-failure reports
 * use whichever GdtNativeView currently holds the ad view.
 */
package com.cydalia.ads.gdt;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.cydalia.ads.AdsWrapper;
import com.cydalia.statistics.core.WccReportManager;

import app.common.util.Logger;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeView extends AdsWrapper implements NativeExpressAD.NativeExpressADListener {
    /**
     * Optional; while null, closing is not forwarded to anyone.
     */
    public AdClosedListener adClosedListener;
    public AdLoadedListener adLoadedListener;
    public String posId = "";
    public int pageId;
    public Integer componentId;
    public Integer elementId;
    public Activity activity;
    /**
     * Key into both static maps, set by loadAd: activity class a.B with posId "42" gives "a.B42".
     */
    public String adKey;
    /**
     * Set by renderAd and attachAd; once true, renderAd returns at once until resetRendered clears
     * it.
     */
    public boolean rendered;
    public boolean single;
    // Shared caches, keyed by activity class name plus position id
    public static final Map<String, NativeExpressAD> expressAds = new LinkedHashMap<>();
    /**
     * The list passed to the first onADLoaded for a key is stored as is, and later batches are
     * appended. Only destroyAds removes entries.
     */
    public static final Map<String, List<NativeExpressADView>> expressViews = new LinkedHashMap<>();

    /**
     * Shows the first cached view, moved out of any other container that shows it, at most once
     * until resetRendered is called. The request-success event is reported even when the cache is
     * empty and nothing is shown.
     */
    public final synchronized void renderAd() {
        if (rendered) return;
        reportEvent(ActionEnum.ACTION_AD_REQUEST_SUCCESS, this);
        List<NativeExpressADView> list = expressViews.get(adKey);
        if (list == null || list.isEmpty()) return;
        rendered = true;
        this.removeAllViews();
        // The view stays in the cache after being shown, so another container with the same key
        // takes the same view later, and attachAd pulls it out of this one.
        NativeExpressADView ad = CollectionsKt.first(list);
        if (this.adLoadedListener != null) this.adLoadedListener.onLoaded(ad);
        ad.render();
        attachAd(ad);
    }

    /**
     * Reads ids from the given view rather than from this one, so that callbacks arriving at a
     * shared listener are credited to the container that actually holds the ad.
     */
    public final void reportEvent(ActionEnum actionEnum, GdtNativeView parent) {
        AdsWrapper.Companion.reportAd("gdt", parent.posId, actionEnum, parent.pageId, parent.componentId, parent.elementId);
    }

    /**
     * Builds the same key as loadAd from the arguments, not from this view's fields, and does
     * nothing when activity is null.
     */
    public final void destroyAds(Activity activity, String posId) {
        if (activity == null) return;
        String key = activity.getClass().getName() + posId;
        expressAds.remove(key);
        List<NativeExpressADView> expressADViews = expressViews.get(key);
        if (expressADViews != null) {
            for (NativeExpressADView view : expressADViews) {
                view.destroy();
            }
        }
        expressViews.remove(key);
    }


    /**
     * Default-argument bridge of loadAd: mask bits 16, 32, 64 and 128 give elementId null, single
     * true, num 1 and autoPlay false.
     */
    public static void loadAdWithDefaults(GdtNativeView view, Activity activity, String posId, int pageId, Integer componentId, Integer elementId, boolean single, int num, boolean autoPlay, int mask, Object marker) {
        view.loadAd(activity, posId, pageId, componentId, (mask & 16) != 0 ? null : elementId, (mask & 32) != 0 || single,
                (mask & 64) != 0 ? 1 : num, (mask & 128) == 0 && autoPlay);
    }

    public final void loadAd(Activity activity, String posId, int pageId, Integer componentId, Integer elementId, boolean single, int num, boolean autoPlay) {
        this.pageId = pageId;
        this.componentId = componentId;
        this.elementId = elementId;
        this.posId = posId;
        this.activity = activity;
        this.adKey = activity.getClass().getName() + posId;
        // Reported even when the cache answers, so a cached render still logs a request followed
        // by renderAd's success event.
        reportEvent(ActionEnum.ACTION_AD_REQUEST, this);
        Collection<NativeExpressADView> cachedViews = expressViews.get(adKey);
        if (cachedViews != null && !cachedViews.isEmpty()) {
            renderAd();
            return;
        }
        // Created once per key with this instance as listener, then reused by later callers with
        // the same key.
        if (expressAds.get(adKey) == null) {
            expressAds.put(adKey, new com.qq.e.ads.nativ.ADSize(-1, -2) == null ? null : new NativeExpressAD(activity, new ADSize(-1, -2), posId, this));
        }
        NativeExpressAD ad = expressAds.get(adKey);
        assert ad != null;
        ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).setDetailPageMuted(true).build());
        ad.setVideoPlayPolicy(2);
        ad.setBrowserType(BrowserType.Inner);
        // Options are applied again on every load of the shared ad object; one ad is requested
        // when single is true, otherwise num.
        ad.loadAD(single ? 1 : num);
    }

    public final void attachAd(NativeExpressADView ad) {
        rendered = true;
        ViewParent parent = ad.getParent();
        if (parent != null)     {
            // Already shown here, so the view is not detached and re-added.
            if (parent.equals(this)) return;
            // Any other parent must be a FrameLayout, or the cast throws ClassCastException.
            FrameLayout frameLayout = (FrameLayout)parent;
            frameLayout.removeView(ad);
        }

        // Clears whatever else this container holds, such as the placeholder image added by
        // GdtNativeViewWithDefault, before adding the ad.
        this.removeAllViews();
        this.addView(ad);
    }


    public final Activity getActivity() {
        return activity;
    }

    public final Integer getComponentId() {
        return componentId;
    }

    public final Integer getElementId() {
        return elementId;
    }

    public final int getPageId() {
        return pageId;
    }

    public final String getPosId() {
        return posId;
    }

    public final boolean getSingle() {
        return single;
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        ViewParent parent = view.getParent();
        // A view that is not currently inside a GdtNativeView produces no click report.
        if (parent == null || !(parent instanceof GdtNativeView)) return;
        reportEvent(ActionEnum.ACTION_AD_CLICK, (GdtNativeView) parent);
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // Goes only to this instance's listener, which for a shared NativeExpressAD is the
        // instance that created it.
        if (adClosedListener != null) adClosedListener.onClosed(view);
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        ViewParent parent = view.getParent();
        if (parent == null || !(parent instanceof GdtNativeView)) return;
        reportEvent(ActionEnum.ACTION_AD_SHOW, (GdtNativeView) parent);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {}

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        // A null or empty result leaves the cache and the display untouched.
        if (views == null || views.isEmpty()) return;
        List<NativeExpressADView> expressADViews = expressViews.get(adKey);
        if (expressADViews == null) {
            expressViews.put(adKey, views);
        } else {
            expressADViews.addAll(views);
        }
        renderAd();
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {}

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {}

    /**
     * Hook for subclasses, called on no-fill and on render failure; it does nothing here.
     */
    public void onAdFailed() {}

    @Override
    public void onNoAD(AdError error) {
        Logger.DEFAULT.error("", "onNoAD " + (error != null ? error.getErrorMsg() : null) + " " + this.elementId, false);
        onAdFailed();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeView) {
        ViewParent parent = nativeView.getParent();
        if (parent == null || !(parent instanceof GdtNativeView)) return;
        // Reports a failed show and then calls onAdFailed on the container that holds the view,
        // not on this listener.
        reportEvent(ActionEnum.ACTION_AD_SHOW_FALSE, (GdtNativeView) parent);
        ((GdtNativeView) parent).onAdFailed();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {}

    public GdtNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GdtNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdtNativeView(Context context) {
        this(context, null);
    }

    /**
     * Lets renderAd run again on this view; until then, renderAd and cached loadAd calls show
     * nothing.
     */
    public final void resetRendered() {
        this.rendered = false;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setAdClosedListener(AdClosedListener adClosedListener) {
        this.adClosedListener = adClosedListener;
    }

    public final void setAdLoadedListener(AdLoadedListener adLoadedListener) {
        this.adLoadedListener = adLoadedListener;
    }

    public final void setComponentId(Integer componentId) {
        this.componentId = componentId;
    }

    public final void setElementId(Integer elementId) {
        this.elementId = elementId;
    }

    public final void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public final void setPosId(String posId) {
        this.posId = posId;
    }

    public final void setSingle(boolean single) {
        this.single = single;
    }

    public interface AdLoadedListener {
        void onLoaded(NativeExpressADView adView);
    }

    public interface AdClosedListener {
        void onClosed(NativeExpressADView adView);
    }
}
