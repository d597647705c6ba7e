/*
 * Serves the banner loader's image requests by handing the URL and view to the app's ImageLoader
 * for an animated display, and does nothing when any argument is null; width and height are not
 * used.
 */
package app.image.loader;

import android.content.Context;
import android.widget.ImageView;

import app.image.ImageLoader;

public final class ImageViewLoader implements sdk.automation.core.loader.BannerImageLoader {

    @Override
    public void loadImage(Context context, String imgUrl, int width, int height, ImageView imageView) {
		if (context != null && imageView != null && imgUrl != null) {
		    ImageLoader.INSTANCE.displayImageAnimated(context, imgUrl, imageView, true);
		}
    }

}
