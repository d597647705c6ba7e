// Stand-in for the missing marketing-automation SDK: loads an image URL into a Bitmap with Glide and hands it
// (or null on failure) to the callback on the main thread.
package sdk.automation.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    protected ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    public static ImageLoader with(Context context) {
        return getInstance(context);
    }

    /** A size of 0 or less loads the image at its own size. */
    public void load(String url, final ImageView view, int width, int height, final LoadCallback callback) {
        Glide.with(context).asBitmap().load(url)
                .override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (callback != null) callback.onLoaded(bitmap, view);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) callback.onLoaded(null, view);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    public void loadImage(String url, ImageView view, int width, int height, LoadCallback callback) {
        load(url, view, width, height, callback);
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap, ImageView view);
    }
}
