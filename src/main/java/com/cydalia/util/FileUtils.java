package com.cydalia.util;

/**
 * Files of the newer old screens, in FileManager's folders.
 */
public class FileUtils {

	/** Where the cut avatar is written (CutPictureActivity's picture). */
	public static String getAvatarTempPath() {
		return FileManager.getExTempImgPath();
	}

	/** Where the camera is asked to put the picture it takes. */
	public static String getCameraPhotoPath() {
		return FileManager.getExTmpDirPath() + "camera.jpg";
	}
}
