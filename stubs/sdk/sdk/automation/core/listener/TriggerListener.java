// Stand-in for the missing marketing-automation SDK: callbacks of a pop-up trigger view.
package sdk.automation.core.listener;

import android.content.Context;

import sdk.automation.core.share.ShareListener;

public interface TriggerListener extends ShareListener {
    boolean onWebViewOpen(Context context, String url);

    boolean onAction();

    boolean shouldDismissOnClick();
}
