package app.base.banner.listener;

import android.view.View;

/**
 * Told which banner page was tapped; index is the position in the banner's data list.
 */
public interface OnBannerClickListener {
    void onBannerClick(View view, int index);
}
