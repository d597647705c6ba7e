/*
 * Picks a power-of-two bitmap decode sample size from a source size and a requested size.
 */
package app.common.util;

public final class SampleSizeCalculator {

    public static final SampleSizeCalculator instance = new SampleSizeCalculator();

    /*
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
     */
    public int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (width > reqWidth && height > reqHeight) {
            // Doubles while both scaled sides still exceed the request. For 4000x3000 against
            // 1000x1000 it goes 1, 2, 4 and stops at 4, because 4000/4 = 1000 is no longer
            // greater.
            while (width / inSampleSize > reqWidth && height / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
