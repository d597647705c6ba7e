/*
 * Converts dp and sp lengths to whole pixels through a shared singleton, scaling by the given
 * Context's display metrics and rounding to the nearest pixel.
 */
package app.common.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class DensityUtil {

    public static final DensityUtil instance = new DensityUtil();

    /**
     * dp单位转换为px单位
     *
     * @param dpValue dp单位
     * @return int pix
     **/
    public int dpToPx(Context context, float dpValue) {
        Intrinsics.checkNotNullParameter(context, "context");
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp单位转换为px单位
     *
     * @param spValue sp单位
     * @return int pix
     **/
    public int spToPx(Context context, float spValue) {
        Intrinsics.checkNotNullParameter(context, "context");
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
