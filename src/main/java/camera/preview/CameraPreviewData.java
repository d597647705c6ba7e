/*
 * Carries one YUV frame's bytes with its width and height from cropping to scanning. The array is
 * stored and returned as given, not copied, so a change made through it reaches every holder of
 * the frame.
 */
package camera.preview;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * @ClassName CameraPreviewData
 * @Description Camera预览帧数据
 */
public final class CameraPreviewData {

    // YUV图像数据
    private final byte[] _yuvData;

    // YUV图像宽度
    private final int _width;

    // YUV图像高度
    private final int _height;

    public CameraPreviewData(byte[] yuvData, int width, int height) {
        _yuvData = yuvData;
        _width = width;
        _height = height;
    }

    public int getHeight() {
        return _height;
    }

    public int getWidth() {
        return _width;
    }

    public byte[] getYuvData() {
        return _yuvData;
    }


    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CameraPreviewData)) return false;
        CameraPreviewData that = (CameraPreviewData) object;
        // Intrinsics.areEqual falls back to the array's own equals, which is identity, so two
        // frames match only when they share one array and have the same size.
        return Intrinsics.areEqual(_yuvData, that._yuvData) && _width == that._width && _height == that._height;
    }

    @Override
    public int hashCode() {
        // Hashes the array content and uses 0 for null data; frames that share an array hash
        // alike, so this agrees with equals.
        int result = _yuvData != null ? Arrays.hashCode(_yuvData) : 0;
        result = 31 * result + _width;
        result = 31 * result + _height;
        return result;
    }

    @Override
    public String toString() {
        return "CameraPreviewData(yuvData=" + Arrays.toString(_yuvData) + ", width=" + _width + ", height=" + _height + ")";
    }
}
