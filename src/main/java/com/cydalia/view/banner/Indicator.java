package com.cydalia.view.banner;

import android.view.View;

/**
 * Page indicator shown by a Banner. The banner adds getView() at its bottom centre, gives it the
 * page count on every data change and the real position on every selection.
 */
public interface Indicator {
    View getView();

    void initIndicatorCount(int count);

    void onPageSelected(int position);
}
