/*
 * Abstract camera-scan screen whose subclasses supply the preview view, the result handler and the
 * scanner setup. Once the preview surface is available, camera permission is requested, and a
 * grant reaches openCamera, which hands the surface and its size to the scanner. onCameraOpened
 * then sizes the preview, creates the handler once, lets the subclass configure the scanner and
 * attaches the handler. onPause stops scanning, later resumes request permission to reopen, and
 * onDestroy detaches and releases everything.
 */
package com.cydalia.scan.basescan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.view.TextureView;

import com.cydalia.common.base.BaseApplication;
import com.cydalia.common.base.BasePermissionActivity;
import com.cydalia.scan.R;
import com.cydalia.scan.view.AdjustTextureView;

import app.common.util.ToastUtil;

import app.base.scan.camera.CameraScanner;
import app.base.scan.camera.CameraScannerImpl;
import app.base.scan.camera.ResultHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseScanActivity extends BasePermissionActivity<BaseScanViewModel> implements TextureView.SurfaceTextureListener, CameraScanner.Callback, ResultHandler.Listener {

    public CameraScanner mCameraScanner;
    public ResultHandler mResultHandler;
    public AdjustTextureView mTextureView;

    /**
     * Gates the permission request when the surface appears; it starts true and is set true again
     * after each open.
     */
    public boolean cameraReady = true;

    @Override
    public void onViewReady() {

    }

    /**
     * Starts at 1 so the first onResume, which follows onCreate, skips the request and leaves the
     * first open to the surface callback. From the second resume on, 2 > 1 triggers the request.
     */
    public int resumeCount = 1;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    /**
     * Called once in onCreate after super, and must not return null because the listener is set on
     * it immediately.
     */
    public abstract AdjustTextureView createTextureView();

    /**
     * Runs on every camera open, after the result handler exists and before it is attached.
     */
    public abstract void configureScanner(CameraScanner cameraScanner);

    /**
     * Called only when no handler exists yet, so the first handler is kept across reopens.
     */
    public abstract ResultHandler createResultHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTextureView = createTextureView();
        mTextureView.setSurfaceTextureListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraScanner = new CameraScannerImpl(this);
        } else {
            mCameraScanner = new CameraScannerImpl(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The handler is detached from the scanner before it is released, and the scanner itself
        // is released last.
        mCameraScanner.setResultHandler(null);

        if (mResultHandler != null) {
            mResultHandler.setListener(null);
            mResultHandler.release();
        }

        mCameraScanner.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopScanning();
    }

    public final void stopScanning() {
        mCameraScanner.stopScan();
    }

    public final void startScanning() {
        mCameraScanner.startScan();
    }

    public final ResultHandler getResultHandler() {
        return mResultHandler;
    }

    public final boolean isScanning() {
        return mCameraScanner.isScanning();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumeCount++ > 1) {
            requestCameraPermission();
        }
    }

    public final void openCamera() {
        // If the surface is not ready, nothing happens here and onSurfaceTextureAvailable requests
        // permission again later. The application context is passed, not the activity.
        if (mTextureView.isAvailable()) {
            mCameraScanner.setSurfaceTexture(mTextureView.getSurfaceTexture());
            mCameraScanner.setViewSize(mTextureView.getWidth(), mTextureView.getHeight());
            mCameraScanner.openCamera(BaseApplication.Companion.getInstance());

            cameraReady = true;
        }
    }

    public final void releaseCamera() {
        mCameraScanner.closeCamera();
    }


    /**
     * EasyPermissions calls this after request code 1003 is fully granted, and the camera check is
     * repeated before opening.
     */
    @AfterPermissionGranted(1003)
    private void afterCameraPermissionGranted() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            tryOpenCamera();
        }
    }


    @Override
    public void onPermissionDenied(String permission) {
        finish();
    }

    @Override
    public void onPermissionAllowed(String permission) {
        if (Intrinsics.areEqual(permission, Manifest.permission.CAMERA)) {
            tryOpenCamera();
        }
    }


    public final void requestCameraPermission() {
        // Only the permission and the callback are passed; the other two arguments keep their defaults (mask 12)
        BasePermissionActivity.checkPermissionWithDefaults(this, Manifest.permission.CAMERA, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                tryOpenCamera();
                return Unit.INSTANCE;
            }
        }, null, false, 12, null);
    }

    public final void tryOpenCamera() {
        openCamera();
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onOpenCameraFailed() {
        ToastUtil.instance.showLongRes(R.string.open_camera_fail);
    }

    @Override
    public void onOpenCameraNoPermission() {
        ToastUtil.instance.showLongRes(R.string.open_camera_no_permission);
    }

    @Override
    public void onCameraDisconnected() {
        ToastUtil.instance.showLongRes(R.string.open_camera_disconnected);
    }

    @Override
    public void onCameraOpened(int width, int height, int displayOrientation) {
        mTextureView.setPreviewSize(width, height, displayOrientation);

        if (mResultHandler == null) {
            mResultHandler = createResultHandler();
        }

        configureScanner(mCameraScanner);

        mCameraScanner.setResultHandler(mResultHandler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1001 is handled here. An empty result array, which Android sends when
        // the request is interrupted, is ignored.
        if ((grantResults.length == 0) == false && requestCode == 1001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tryOpenCamera();
            } else {
                ToastUtil.instance.showLong("请开启相机权限");
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (cameraReady) {
            requestCameraPermission();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
