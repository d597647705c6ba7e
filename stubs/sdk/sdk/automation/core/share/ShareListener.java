// Stand-in for the missing marketing-automation SDK: share and close requests from its H5 page.
package sdk.automation.core.share;

import android.app.Activity;

public interface ShareListener {
    void onShare(Activity activity, String linkUrl, String title, String content, String imageUrl, String pageId);

    void onClose();
}
