package com.cydalia.view.banner.indicator;

import android.content.Context;

import com.cydalia.view.banner.IndicatorView;

/**
 * Indicator whose selected page is a short dash instead of a dot; padded so a background
 * drawable frames the row.
 */
public class DashPointView extends IndicatorView {

    public DashPointView(Context context) {
        super(context);
        int pad = (int) radius;
        setPadding(pad * 2, pad, pad * 2, pad);
    }

    @Override
    protected float selectedWidth() {
        return radius * 5;
    }
}
