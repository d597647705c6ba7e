package app.core.view.banner;

import android.content.Context;
import android.view.View;

/**
 * Builds the page view of one banner item; index is the item's position in the banner's data.
 */
public interface BannerImageCreator {
    View createView(Context context, int index, Object data);
}
