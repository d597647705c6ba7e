/*
 * Base FrameLayout for ad containers, whose static Companion turns an ad name and position id into
 * a JSON payload and files it with the shared WccReportManager instance under the "ad" category.
 * reportAd serializes an AdStatBean, while reportAdError serializes an AdErrorBean that also
 * carries the error code, message and mark. Page, component and element ids and the action pass
 * through unchanged, with an empty string as the fifth argument.
 */
package com.cydalia.ads;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydalia.statistics.bean.AdStatBean;
import com.cydalia.statistics.core.WccReportManager;

import app.common.util.GsonHolder;
import app.lib.stats.bean.AdErrorBean;

public class AdsWrapper extends FrameLayout {
    public static final Companion Companion = new Companion();

    public AdsWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static final class Companion {
        public Companion() {}

        public static void reportAd(String adName, String posId, ActionEnum actionEnum, int pageId, Integer componentId, Integer elementId) {
            WccReportManager.Companion.getInstance().addReport(pageId, componentId, elementId, actionEnum, "", GsonHolder.instance.getGson().toJson(new AdStatBean(adName, posId)), "ad");
        }

        public static void reportAdError(String adName, String posId, ActionEnum actionEnum, int pageId, Integer componentId, Integer elementId,
                                        String errorCode, String errorMsg, String errorMark) {
            WccReportManager.Companion.getInstance().addReport(pageId, componentId, elementId, actionEnum, "", GsonHolder.instance.getGson().toJson(new AdErrorBean(errorCode, errorMsg, errorMark, adName, posId)), "ad");
        }
    }

}
