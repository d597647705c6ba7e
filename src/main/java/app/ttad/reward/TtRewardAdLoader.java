/*
 * Requests a rewarded video through TTAdSdk and shows it as soon as it loads, reporting each stage
 * to the ad statistics service. A caller runs init, which stores the activity, position id, ad
 * kind, extra ids and result callback and then calls loadAd. The load callback keeps the ad,
 * attaches an interaction listener and calls showAd. The request, load success, show, click and
 * playback failure are each reported through reportAdEvent using the fields stored by init. Load
 * or playback errors and the reward verdict are passed on to the RewardCallback.
 */
package app.ttad.reward;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cydalia.WccApp;
import com.cydalia.ads.AdsWrapper;
import com.cydalia.common.base.BaseApplication;
import com.cydalia.statistics.core.WccReportManager;

import app.common.util.Logger;
import app.prefs.AppPrefs;
import app.main.stats.ad.AdSource;

import kotlin.jvm.internal.Intrinsics;

public final class TtRewardAdLoader {
    public String posId = "";
    /**
     * Null until init runs, and every callback path checks it before use.
     */
    public RewardCallback rewardListener;
    public Activity activity;
    /**
     * Holds a loaded ad only between onRewardVideoAdLoad and showAd, which clears it.
     */
    public TTRewardVideoAd rewardVideoAd;
    public int adKind;
    public Integer extraId;
    public Integer extraCode;

    /**
     * onAdError is called both for a failed load and for a failed playback, so the caller cannot
     * tell the two apart through this interface.
     */
    public interface RewardCallback {

        void onAdError();

        void onRewardVerified(boolean rewardVerify, int rewardAmount, String rewardName);
    }


    /**
     * Reads posId, adKind, extraId and extraCode when called, so they must already be set before
     * loadAd runs, as init does.
     */
    public final void reportAdEvent(ActionEnum action) {
        AdsWrapper.Companion.reportAd(AdSource.INSTANCE.getSource(), posId, action, adKind, extraId, extraCode);
    }

    public final void loadAd(String adPosId) {
        // The slot asks for a reward amount of 3 under a fixed reward name, a 500 by 500 express
        // size, and the stored user id as a string.
        AdSlot build = new AdSlot.Builder().setCodeId(adPosId).setSupportDeepLink(true).setRewardName("积分").setRewardAmount(3).setExpressViewAcceptedSize(500.0f, 500.0f).setUserID(String.valueOf(AppPrefs.INSTANCE.getUserId())).setOrientation(1).build();
        // Uses the activity field, which init sets before it calls loadAd.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        reportAdEvent(ActionEnum.ACTION_AD_REQUEST);
        adNative.loadRewardVideoAd(build, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error is logged and passed on to the callback but not reported, unlike a
                // playback error.
                Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onError " + code + "  " + message, false, 5, null);
                RewardCallback callback = rewardListener;
                if (callback != null) {
                    callback.onAdError();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onRewardVideoAdLoad", false, 5, null);
                reportAdEvent(ActionEnum.ACTION_AD_REQUEST_SUCCESS);
                rewardVideoAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onAdVideoBarClick", false, 5, null);
                        reportAdEvent(ActionEnum.ACTION_AD_CLICK);
                    }

                    @Override
                    public void onAdShow() {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onAdShow", false, 5, null);
                        reportAdEvent(ActionEnum.ACTION_AD_SHOW);
                    }

                    @Override
                    public void onAdClose() {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onAdClose", false, 5, null);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onVideoComplete", false, 5, null);
                    }

                    @Override
                    public void onVideoError() {
                        reportAdEvent(ActionEnum.ACTION_AD_SHOW_FALSE);
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onVideoError", false, 5, null);
                        RewardCallback callback = rewardListener;
                        if (callback != null) {
                            callback.onAdError();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onRewardVerify " + rewardVerify + " " + rewardAmount + " " + rewardName, false, 5, null);
                        RewardCallback callback = rewardListener;
                        if (callback != null) {
                            callback.onRewardVerified(rewardVerify, rewardAmount, rewardName);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onSkippedVideo", false, 5, null);
                    }
                });
                // Called only after the interaction listener is attached, so the listener is in
                // place before playback starts.
                showAd();
            }

            @Override
            public void onRewardVideoCached() {
                Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onRewardVideoCached", false, 5, null);
            }
        });
    }

    public final void init(Activity activity, String posId, int adKind, Integer extraId, Integer extraCode, RewardCallback ttRewardVideoListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(posId, "posId");
        Intrinsics.checkNotNullParameter(ttRewardVideoListener, "ttRewardVideoListener");

        BaseApplication application = BaseApplication.Companion.getInstance();
        // The SDK is initialized here only when the application is a WccApp.
        if (application instanceof WccApp) {
            ((WccApp) application).initTTAdSdk();
        }
        rewardListener = ttRewardVideoListener;
        this.activity = activity;
        this.posId = posId;
        this.adKind = adKind;
        this.extraId = extraId;
        this.extraCode = extraCode;
        loadAd(posId);
    }

    public final void showAd() {
        TTRewardVideoAd ttrewardVideoAd = rewardVideoAd;
        if (ttrewardVideoAd != null) {
            ttrewardVideoAd.showRewardVideoAd(activity);
        }
        // Cleared even when nothing was shown, so each loaded ad is shown at most once and a
        // repeat call does nothing until the next load.
        rewardVideoAd = null;
    }
}
