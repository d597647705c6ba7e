package com.cydalia.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.cydalia.util.HardWare;

import java.io.IOException;

/**
 * The scanner's camera: opened on the preview surface, it hands preview frames (NV21, what with
 * width, height and data) and focus results (what, true when focused) to a handler when asked.
 */
public class CameraManager {

	private static CameraManager instance;
	private Camera camera;
	private boolean previewing;

	public static synchronized CameraManager getInstance(Context context) {
		if (instance == null)
			instance = new CameraManager();
		return instance;
	}

	/** The same camera, for callers that hold no context (the oldest layer's viewfinder). */
	public static CameraManager get() {
		return getInstance(null);
	}

	public static synchronized void free() {
		if (instance != null)
			instance.closeDriver();
		instance = null;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null)
				throw new IOException("no camera");
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** False when there is no open camera to preview with. */
	public boolean startPreview() {
		if (camera == null)
			return false;
		if (!previewing) {
			camera.startPreview();
			previewing = true;
		}
		return true;
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Where a code is looked for, in screen pixels: the middle three quarters of the screen each
	 * way; null while no camera is open.
	 */
	public Rect getFramingRect() {
		if (camera == null)
			return null;
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;
		return new Rect(width / 8, height / 8, width * 7 / 8, height * 7 / 8);
	}

	public boolean isPreview() {
		return previewing;
	}

	/** The next preview frame goes to the handler; every frame while continuous. */
	public void requestPreviewFrame(final Handler handler, final int what, final boolean continuous) {
		if (camera == null || !previewing)
			return;
		Camera.PreviewCallback callback = new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera cam) {
				Camera.Size size = cam.getParameters().getPreviewSize();
				HardWare.sendMessage(handler, what, size.width, size.height, data);
			}
		};
		if (continuous)
			camera.setPreviewCallback(callback);
		else
			camera.setOneShotPreviewCallback(callback);
	}

	public void requestAutoFocus(final Handler handler, final int what) throws IOException {
		if (camera == null || !previewing)
			throw new IOException("no preview");
		camera.autoFocus(new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera cam) {
				HardWare.sendMessageDelayed(handler, what, Boolean.valueOf(success), 1500);
			}
		});
	}

	public void turnOnOffFlash(boolean on) {
		if (camera == null)
			return;
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
