// Stand-in for the missing marketing-automation SDK: the listener a banner hands to its H5 page.
package sdk.automation.core.listener;

import sdk.automation.core.share.ShareListener;

public interface SdkListener extends ShareListener {
}
