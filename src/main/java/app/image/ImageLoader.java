/*
 * Starts Glide image loads into ImageViews or bitmap targets, first turning stored image paths
 * into full URLs through processImgUrl, which reads the static imageHost that setImageHost
 * replaces for all later loads. The int-based display methods treat a negative resource id as none
 * and fall back in steps: displayImageWithPlaceholderAndError hands off to
 * displayImageWithPlaceholder or displayImageWithError, which end in displayImageAnimated and then
 * displayImageCrossFade or displayImage. The Integer-based Activity, Fragment and bitmap variants
 * build one RequestBuilder, add each non-null error, placeholder and transform option, and return
 * early when the host is destroyed or detached.
 */
package app.image;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import app.prefs.AppPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.cydalia.common.base.BaseApplication;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 图像加载器
 *
 */

public final class ImageLoader {
    /**
     * Shared by every caller; processImgUrl reads it on each call, so a change made through
     * setImageHost applies only to loads started afterwards.
     */
    public static String imageHost;

    /**
     * Single shared instance; the class has no instance fields, so calls share only imageHost and
     * the app preferences.
     */
    public static final ImageLoader INSTANCE = new ImageLoader();

    // Kotlin 默认参数的调用入口：mask 中置位的参数取 null
    public static void displayImage$default(ImageLoader imageLoader, Context context, String imgUrl, ImageView target,
                                            Integer placeholdId, Integer defaultId, BitmapTransformation transform,
                                            int mask, Object marker) {
        imageLoader.displayImage(context, imgUrl, target, (mask & 8) != 0 ? null : placeholdId,
                (mask & 0x10) != 0 ? null : defaultId, (mask & 0x20) != 0 ? null : transform);
    }

    /**
     * Bits follow parameter position after the receiver: 8 is placeholdId, 0x10 errorResId, 0x20
     * transform; for example mask 0x30 keeps placeholdId and passes null for the other two. marker
     * is never read.
     */
    public static void displayActivityImage$default(ImageLoader imageLoader, Activity act, String imgUrl, ImageView target,
                                                    Integer placeholdId, Integer errorResId, Transformation transform,
                                                    int mask, Object marker) {
        imageLoader.displayActivityImage(act, imgUrl, target, (mask & 8) != 0 ? null : placeholdId,
                (mask & 0x10) != 0 ? null : errorResId, (mask & 0x20) != 0 ? null : transform);
    }

    /**
     * Same mask layout as displayActivityImage$default, so mask 0 passes all three optional
     * arguments through unchanged.
     */
    public static void loadBitmap$default(ImageLoader imageLoader, Activity act, String imgUrl, CustomTarget target,
                                          Integer placeholdId, Integer errorResId, Transformation transform,
                                          int mask, Object marker) {
        imageLoader.loadBitmap(act, imgUrl, target, (mask & 8) != 0 ? null : placeholdId,
                (mask & 0x10) != 0 ? null : errorResId, (mask & 0x20) != 0 ? null : transform);
    }

    /**
     * Same mask layout; mask 0x38 calls displayFragmentImage with all three optional arguments
     * null.
     */
    public static void displayFragmentImage$default(ImageLoader imageLoader, Fragment fragment, String imgUrl, ImageView target,
                                                    Integer placeholdId, Integer errorResId, Transformation transform,
                                                    int mask, Object marker) {
        imageLoader.displayFragmentImage(fragment, imgUrl, target, (mask & 8) != 0 ? null : placeholdId,
                (mask & 0x10) != 0 ? null : errorResId, (mask & 0x20) != 0 ? null : transform);
    }

    /**
     * Uses the application instance so no screen context is needed; Glide requires this call to
     * run off the main thread.
     */
    public final void clearDiskCache() {
        Glide.get(BaseApplication.Companion.getInstance()).clearDiskCache();
    }


    public final void displayCircleImage(Context context, String imgUrl, ImageView target, boolean crossFade, int placeholdId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");

        // A negative placeholdId starts no load at all, leaving the view as it was.
        if (placeholdId >= 0) {
            // A nonzero sign time becomes the request signature, so bumping the stored time makes
            // Glide treat cached circle images as different entries and fetch them again; 0 means
            // no signature.
            if (AppPrefs.INSTANCE.getImgSignTime() != 0L) {
                ObjectKey mObjectKey = new ObjectKey(AppPrefs.INSTANCE.getImgSignTime());
                // crossFade fades the image in over 200 ms; otherwise dontAnimate shows the result
                // at once.
                if (crossFade) {
                    Glide.with(context)
                            .load(processImgUrl(imgUrl))
                            .placeholder(placeholdId)
                            .transition(new DrawableTransitionOptions().crossFade(200))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .signature(mObjectKey)
                            .into(target);
                } else {
                    Glide.with(context)
                            .load(processImgUrl(imgUrl))
                            .dontAnimate()
                            .placeholder(placeholdId)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .signature(mObjectKey)
                            .into(target);
                }
            } else {
                if (crossFade) {
                    Glide.with(context)
                            .load(processImgUrl(imgUrl))
                            .placeholder(placeholdId)
                            .transition(new DrawableTransitionOptions().crossFade(200))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(target);
                } else {
                    Glide.with(context)
                            .load(processImgUrl(imgUrl))
                            .dontAnimate()
                            .placeholder(placeholdId)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(target);
                }
            }
        }
    }

    /**
     * Loads the Uri as is, without processImgUrl, and shows placeholdId both while loading and on
     * failure; placeholdId is used as given, with no negative check.
     */
    public final void displayCircleUri(Context context, Uri imgUri, int placeholdId, ImageView target) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUri, "imgUri");
        Intrinsics.checkNotNullParameter(target, "target");

        Glide.with(context)
                .load(imgUri)
                .placeholder(placeholdId)
                .error(placeholdId)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(target);
    }

    /**
     * 显示图像，此方法实际上未放置占位图像或条件淡入
     *
     * @param context     环境
     * @param imgUrl      imgUrl
     * @param target      target
     * @param placeholdId 在加载时服用构图的占位符资源ID
     * @param defaultId   默认ID(错误ID)
     * @param transform   transform
     */
    public final void displayImage(Context context, String imgUrl, ImageView target, @DrawableRes Integer placeholdId,
                                   @DrawableRes Integer defaultId, BitmapTransformation transform) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");

        // Only the processed URL reaches Glide, so the view gets Glide's default request options.
        Glide.with(context)
                .load(processImgUrl(imgUrl))
                .into(target);
    }

    /**
     * Delegates only; the plain path passes null for placeholder, default and transform.
     */
    public final void displayImageAnimated(Context context, String imgUrl, ImageView target, boolean crossFade) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");
        if (crossFade) {
            displayImageCrossFade(context, imgUrl, target);
        } else {
            displayImage(context, imgUrl, target, null, null, null);
        }
    }

    /**
     * Negative ids mean none and choose the path: with placeholdId 3 and errorResId -1 the call
     * goes to displayImageWithPlaceholder, with both negative it goes to displayImageAnimated.
     */
    public final void displayImageWithPlaceholderAndError(Context context, String imgUrl, ImageView target, boolean crossFade, int placeholdId, int errorResId) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");

        // Both ids non-negative: the only branch here that sets placeholder and error on one
        // request.
        if (placeholdId >= 0) {
            if (errorResId >= 0) {
                if (crossFade) {
                    Glide.with(context)
                            .load(processImgUrl(imgUrl))
                            .placeholder(placeholdId)
                            .error(errorResId)
                            .transition(new DrawableTransitionOptions().crossFade(200))
                            .into(target);
                } else {
                    Glide.with(context)
                            .load(processImgUrl(imgUrl))
                            .dontAnimate()
                            .placeholder(placeholdId)
                            .error(errorResId)
                            .into(target);
                }
            } else {
                displayImageWithPlaceholder(context, imgUrl, target, crossFade, placeholdId);
            }
        } else {
            if (errorResId >= 0) {
                displayImageWithError(context, imgUrl, target, crossFade, errorResId);
            } else {
                displayImageAnimated(context, imgUrl, target, crossFade);
            }
        }
    }


    /**
     * isDestroyed needs API 17, which the annotation records; imgUrl is not null-checked because
     * processImgUrl turns null into an empty string.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void displayActivityImage(Activity act, String imgUrl, ImageView target, @DrawableRes Integer placeholdId,
                                        @DrawableRes Integer errorResId, Transformation<Bitmap> transform) {

        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(target, "target");

        // Glide.with rejects a destroyed Activity, so the call returns without loading.
        if (act.isDestroyed()) {
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(act)
                .load(processImgUrl(imgUrl));

        if (errorResId != null) {
            // RequestBuilder options return the builder itself, so the cast back to
            // RequestBuilder<Drawable> holds; the check only guards against a null return.
            BaseRequestOptions<?> baseRequestOptions = requestBuilder.error(errorResId.intValue());
            Intrinsics.checkNotNullExpressionValue(baseRequestOptions, "requestBuilder.error(defaultImgResId)");
            requestBuilder = (RequestBuilder<Drawable>) baseRequestOptions;
        }

        if (placeholdId != null) {
            BaseRequestOptions<?> baseRequestOptions = requestBuilder.placeholder(placeholdId);
            Intrinsics.checkNotNullExpressionValue(baseRequestOptions, "requestBuilder.placeholder(placeholdId)");
            requestBuilder = (RequestBuilder<Drawable>) baseRequestOptions;
        }

        // A transform is merged through a fresh RequestOptions, so the error and placeholder set
        // above stay in place.
        if (transform == null) {
            requestBuilder.into(target);
        } else {
            requestBuilder.apply(new RequestOptions()
                    .transform(transform))
                    .into(target);
        }
    }

    /**
     * Same steps as displayActivityImage but decodes to a Bitmap, and the caller's target is
     * wrapped rather than handed to Glide directly.
     */
    public final void loadBitmap(Activity act, String imgUrl, CustomTarget<Bitmap> target, @DrawableRes Integer placeholdId,
                                 @DrawableRes Integer errorResId, Transformation<Bitmap> transform) {

        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(target, "target");

        if (act.isDestroyed()) {
            return;
        }

        // asBitmap makes Glide deliver a Bitmap, not a Drawable, to the wrapper targets.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(act).asBitmap()
                .load(processImgUrl(imgUrl));


        if (errorResId != null) {
            BaseRequestOptions<?> baseRequestOptions = requestBuilder.error(errorResId.intValue());
            Intrinsics.checkNotNullExpressionValue(baseRequestOptions, "requestBuilder.error(defaultImgResId)");
            requestBuilder = (RequestBuilder<Bitmap>) baseRequestOptions;
        }

        if (placeholdId != null) {
            BaseRequestOptions<?> baseRequestOptions = requestBuilder.placeholder(placeholdId);
            Intrinsics.checkNotNullExpressionValue(baseRequestOptions, "requestBuilder.placeholder(placeholdId)");
            requestBuilder = (RequestBuilder<Bitmap>) baseRequestOptions;
        }

        if (transform == null) {
            // Without a transform the bitmap goes through ForwardingTarget; the checked value is
            // the returned target, and the message text is only used if it is null.
            Intrinsics.checkNotNullExpressionValue(requestBuilder.into(new ForwardingTarget(target)), "requestBuilder\n         \u2026    }\n\n                })");
        } else {
            // With a transform the bitmap is reshaped before TransformedForwardingTarget passes it
            // on.
            Intrinsics.checkNotNullExpressionValue(requestBuilder.apply(new RequestOptions().transform(transform))
                    .into(new TransformedForwardingTarget(target)), "requestBuilder\n         \u2026    }\n\n                })");
        }

    }

    /**
     * Always fades over 200 ms and sets no placeholder or error.
     */
    public final void displayImageCrossFade(Context context, String imgUrl, ImageView target) {


        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");

        Glide.with(context)
                .load(processImgUrl(imgUrl))
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(target);
    }


    @SuppressLint("ResourceType")
    public final void displayImageWithError(Context context, String imgUrl, ImageView target, boolean crossFade, @DrawableRes int errorResId) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");

        String modifiedImgUrl = processImgUrl(imgUrl);

        // A negative errorResId sets no error drawable and falls back to displayImageAnimated with
        // the already processed URL.
        if (errorResId >= 0) {
            if (crossFade) {

                // crossFade adds a 200 ms fade; the other branch keeps Glide's default transition.
                Glide.with(context)
                        .load(processImgUrl(modifiedImgUrl))
                        .error(errorResId)
                        .transition(new DrawableTransitionOptions().crossFade(200))
                        .into(target);
            } else {
                Glide.with(context)
                        .load(processImgUrl(modifiedImgUrl))
                        .error(errorResId)
                        .into(target);
            }
        } else {
            displayImageAnimated(context, modifiedImgUrl, target, crossFade);
        }
    }

    /**
     * Fragment counterpart of displayActivityImage, tied to the fragment's lifecycle through
     * Glide.with(fragment).
     */
    public final void displayFragmentImage(Fragment fragment, String imgUrl, ImageView target, @DrawableRes Integer placeholdId,
                                     @DrawableRes Integer errorResId, Transformation<Bitmap> transform) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(target, "target");

        // No activity means the fragment is not attached, which Glide.with(fragment) does not
        // accept, so nothing loads.
        if (fragment.getActivity() == null) return;

        RequestBuilder<Drawable> requestBuilder = Glide.with(fragment)
                .load(processImgUrl(imgUrl));

        if (errorResId != null) {
            BaseRequestOptions<?> baseRequestOptions = requestBuilder.error(errorResId.intValue());
            Intrinsics.checkNotNullExpressionValue(baseRequestOptions, "requestBuilder.error(defaultImgResId)");
            requestBuilder = (RequestBuilder<Drawable>) baseRequestOptions;
        }

        if (placeholdId != null) {
            BaseRequestOptions<?> baseRequestOptions = requestBuilder.placeholder(placeholdId);
            Intrinsics.checkNotNullExpressionValue(baseRequestOptions, "requestBuilder.placeholder(placeholdId)");
            requestBuilder = (RequestBuilder<Drawable>) baseRequestOptions;
        }

        // Same option handling as the Activity variant: the transform is merged last, so error and
        // placeholder survive.
        if (transform == null) {
            requestBuilder.into(target);
        } else {
            requestBuilder.apply(new RequestOptions()
                    .transform(transform))
                    .into(target);
        }
    }

    public final void displayImageWithPlaceholder(Context context, String imgUrl, ImageView target, boolean crossFade, int placeholdId) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(target, "target");

        // A negative placeholdId falls back to displayImageAnimated with the raw imgUrl, which is
        // processed further down that path.
        if (placeholdId >= 0) {
            if (crossFade) {
                Glide.with(context)
                        .load(processImgUrl(imgUrl))
                        .placeholder(placeholdId)
                        .transition(new DrawableTransitionOptions().crossFade(200))
                        .into(target);
            } else {
                // dontAnimate makes the swap from placeholder to image instant when no fade is
                // wanted.
                Glide.with(context)
                        .load(processImgUrl(imgUrl))
                        .dontAnimate()
                        .placeholder(placeholdId)
                        .into(target);
            }
        } else {
            displayImageAnimated(context, imgUrl, target, crossFade);
        }
    }

    /**
     * Turns a relative image path into a full URL on imageHost. When imageHost is null or fails
     * the StringsKt.isBlank check, the built-in CDN host is used.
     */
    public final String processImgUrl(String imgUrl) {

        String hostPrefix = "";

        // An empty result is also what the Activity, Fragment and bitmap loaders pass on when
        // imgUrl is null, since they skip the null check.
        if (imgUrl == null || imgUrl.length() == 0) {
            return "";
        }

        // Matched case-sensitively; a file URI, storage path or http(s) URL is returned unchanged,
        // so "/storage/x.png" stays as is even though it starts with a slash.
        if (StringsKt.startsWith(imgUrl, "file://", false)
                || StringsKt.startsWith(imgUrl, "/storage", false)
                || StringsKt.startsWith(imgUrl, "http://", false)
                || StringsKt.startsWith(imgUrl, "https://", false)) {

            hostPrefix = "";

        } else {

            // A leading slash already separates host and path: with host H, "/a/b.jpg" becomes H +
            // "/a/b.jpg", and "a/b.jpg" gets a slash added to give the same result.
            if (StringsKt.startsWith(imgUrl, "/", false)) {

                hostPrefix = (imageHost == null || StringsKt.isBlank(imageHost)
                        ? "https://img-cdn.example"
                        : imageHost);
            } else {

                hostPrefix = (imageHost == null || StringsKt.isBlank(imageHost)
                        ? "https://img-cdn.example"
                        : imageHost) + '/';
            }
        }

        return hostPrefix + imgUrl;
    }

    /**
     * Writes the static field, so the new host is seen by every later processImgUrl call, not only
     * by calls through this instance.
     */
    public final void setImageHost(String imageHost) {
        ImageLoader.imageHost = imageHost;
    }
}
