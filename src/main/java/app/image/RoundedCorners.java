/*
 * Crops a bitmap to the aspect ratio of the requested output, centred, and redraws it with rounded
 * corners and an optional grayscale filter for Glide. transform finds the largest centred region
 * of the source with the output's width-to-height ratio, scales the radius from output units to
 * that region's pixels, and paints the region through a shader onto a pooled bitmap. The four
 * corner flags square off individual corners after the rounded rectangle is drawn.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.security.MessageDigest;

/**
 * 有圆角的位图转换
 *
 */
public final class RoundedCorners implements Transformation<Bitmap> {

    /**
     * Given in target units; each transform call scales a local copy into pixels of the cropped bitmap.
     */
    public float radius;

    /**
     * Each true flag leaves that corner square: transform paints a radius-sized square over the
     * rounded corner.
     */
    public final boolean cornerTopLeft;
    public final boolean cornerTopRight;
    public final boolean cornerBottomLeft;
    public final boolean cornerBottomRight;
    /**
     * When true, saturation 0 turns every drawn pixel gray, the corner squares included.
     */
    public final boolean grayscale;

    public RoundedCorners(float radius, boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight,
                          boolean grayscale) {
        this.radius = radius;
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
        this.grayscale = grayscale;
        this.radius = radius;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resource, "resource");

        BitmapPool mBitmapPool = Glide.get(context).getBitmapPool();

        Bitmap originalBitmap = resource.get();

        int finalWidth, finalHeight;
        // Example: a 200x100 output from a 400x150 source gives ratio 0.5, so the region would be
        // 400x200; 200 exceeds the height 150, so the height is kept and the width becomes 150 * 2
        // = 300.
        if (outWidth > outHeight) {
            float times = outHeight / (float) outWidth;
            finalWidth = originalBitmap.getWidth();
            finalHeight = (int) (originalBitmap.getWidth() * times);
            if (finalHeight > originalBitmap.getHeight()) {
                finalHeight = originalBitmap.getHeight();
                finalWidth = (int) (originalBitmap.getHeight() * (outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float times = outWidth / (float) outHeight;
            finalHeight = originalBitmap.getHeight();
            finalWidth = (int) (originalBitmap.getHeight() * times);
            if (finalWidth > originalBitmap.getWidth()) {
                finalWidth = originalBitmap.getWidth();
                finalHeight = (int) (originalBitmap.getWidth() * (outHeight / (float) outWidth));
            }
        } else {
            // Square output takes the source's shorter side, so a 400x150 source gives 150x150.
            finalWidth = finalHeight = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight());
        }

        // With output height 100 and region height 150, a radius of 10 becomes 15 source pixels.
        float radius = this.radius * (finalHeight / (float) outHeight);

        // The result has the crop region's size, not outWidth by outHeight.
        Bitmap result = mBitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        if (grayscale) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorMatrixColorFilter);
        }


        BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centres the crop: for a 400-wide source and a 300-wide region, offsetX is 50, so the
        // shader shifts 50 pixels left and the middle of the source lands on the canvas.
        int offsetX = (originalBitmap.getWidth() - finalWidth) / 2;
        int offsetY = (originalBitmap.getHeight() - finalHeight) / 2;

        if (offsetX != 0 || offsetY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-offsetX, -offsetY);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        // Rounds all four corners first; the squares below overdraw selected corners with the same
        // shader, so their pixels match the image underneath.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (cornerTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (cornerTopRight) {
            // Each square spans radius by radius from its corner, exactly covering the rounded
            // cut-out.
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        if (cornerBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        if (cornerBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wraps the pooled bitmap so Glide returns it to the same pool when the resource is
        // released.
        BitmapResource bitmapResource = BitmapResource.obtain(result, mBitmapPool);
        Intrinsics.checkNotNull(bitmapResource);
        return bitmapResource;
    }

    // 只给半径时四个角都画圆角，不做灰度处理
    public RoundedCorners(float radius) {
        this(radius, false, false, false, false, false);
    }

    // 供 Kotlin 默认参数调用：mask 中置位的参数取默认值 false
    public RoundedCorners(float radius, boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight,
                          boolean grayscale, int mask, DefaultConstructorMarker marker) {
        // Bits 2 to 0x20 map to the five flags in order, and radius is always taken as given; mask
        // 0x3E passes false for all five, the same as RoundedCorners(radius).
        this(radius, (mask & 2) != 0 ? false : cornerTopLeft, (mask & 4) != 0 ? false : cornerTopRight,
                (mask & 8) != 0 ? false : cornerBottomLeft, (mask & 0x10) != 0 ? false : cornerBottomRight,
                (mask & 0x20) != 0 ? false : grayscale);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
    }
}
