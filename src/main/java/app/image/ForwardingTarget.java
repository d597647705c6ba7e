/*
 * Wraps a caller's Bitmap CustomTarget and passes each ready bitmap and each clear on to it
 * unchanged; ImageLoader.loadBitmap gives this wrapper to Glide when no transform is requested.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class ForwardingTarget extends CustomTarget<Bitmap> {
    /**
     * Receives every forwarded callback; it is declared raw, so the bitmap reaches it without a
     * generic type check.
     */
    public final CustomTarget target;

    public ForwardingTarget(CustomTarget target) {
        super();
        this.target = target;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        target.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable errorDrawable) {
        target.onLoadCleared(errorDrawable);
    }
}
