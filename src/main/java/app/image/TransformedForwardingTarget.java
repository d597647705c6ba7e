/*
 * Passes Glide's Bitmap callbacks straight through to a wrapped CustomTarget, the same way
 * ForwardingTarget does; ImageLoader.loadBitmap uses this wrapper for requests that carry a
 * transform, so the wrapped target receives the already transformed bitmap.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class TransformedForwardingTarget extends CustomTarget<Bitmap> {

    public final CustomTarget target;

    public TransformedForwardingTarget(CustomTarget target) {
        super();
        this.target = target;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // A null resource fails the check above before anything is forwarded.
        target.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable errorDrawable) {
        target.onLoadCleared(errorDrawable);
    }
}
