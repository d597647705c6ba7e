// Stand-in for the missing marketing-automation SDK: banner click and empty/filled state.
package sdk.automation.core.listener;

import android.view.View;

public interface BannerEventListener {
    boolean onBannerClick(View view, int index, String url);

    void onBannerState(View view, boolean empty);
}
