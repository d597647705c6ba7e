// Stand-in for the missing marketing-automation SDK: banner click and empty/filled state (the spelling the app adapter uses).
package com.automation.banner.listener;

import android.view.View;

public interface BannerEventListener {
    boolean onBannerClick(View view, int index, String url);

    void onBannerEmpty(View view, boolean empty);
}
