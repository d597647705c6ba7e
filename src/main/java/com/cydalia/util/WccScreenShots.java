/*
 * Captures the current activity window as a bitmap with the status bar strip cut off, and can save
 * that capture to a fixed file path under FileManager's cache root. Each save writes to the same
 * path, so it replaces the previous capture.
 */
package com.cydalia.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.cydalia.datacenter.ImagesManager;

public class WccScreenShots {

	public static final int SEND_EMAIL = 1;

	public final static String fileName = "screenshot.jpg";
	public final static String filePath = FileManager.getCacheRootEx();
	/**
	 * Path and file name are joined directly, with no separator added between them.
	 */
	public final static String detailPath = filePath + fileName;

	public static Bitmap takeScreenShot(Activity activity){
		Bitmap bmp = null;
		try{
			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap b1 = view.getDrawingCache();

			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is taken as the status bar height. Example: a 1080x1920
			// capture with a top of 75 gives a 1080x1845 bitmap starting at row 75.
			int statusBarHeight = frame.top;

			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();

			bmp = Bitmap.createBitmap(b1, 0, statusBarHeight, b1.getWidth(), b1.getHeight() - statusBarHeight);
			view.destroyDrawingCache();
			if (b1 != null) {
				b1.recycle();
			}
		}catch(Exception e){
			// Any failure is printed and the method returns null.
			e.printStackTrace();
		}
		return bmp;
	}

	/*****
	 * 保存当前屏幕截图到缓存中
	 * @param activity
	 * @return
	 */
	public static boolean takeScreenShotAndSave(Activity activity){
		boolean result = false;
		try {
			Bitmap bmp = takeScreenShot(activity);
			// When HardWare asks for a 180-degree layout, a rotated copy is saved and then
			// recycled. The original capture is recycled afterwards in both branches.
			if (HardWare.needRotate180Layout()) {
				Bitmap temp = ImagesManager.Rotate(bmp, 180);
				result = ImagesManager.SaveBitmap(temp, detailPath);
				if (temp != null) {
					temp.recycle();
				}
			} else {
				result = ImagesManager.SaveBitmap(bmp, detailPath);
			}
			if(null != bmp)
				bmp.recycle();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				result = false;
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
		return result;
	}

}
