// Stand-in for the missing marketing-automation SDK: an app-supplied banner image loader.
package sdk.automation.core.loader;

import android.content.Context;
import android.widget.ImageView;

public interface BannerImageLoader {
    void loadImage(Context context, String url, int width, int height, ImageView view);
}
