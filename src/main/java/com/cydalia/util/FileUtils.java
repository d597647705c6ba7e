package com.cydalia.util;

/**
 * Files of the newer old screens, in FileManager's folders.
 */
public class FileUtils {

	/** Where the camera is asked to put the picture it takes. */
	public static String getCameraPhotoPath() {
		return FileManager.getExTmpDirPath() + "camera.jpg";
	}
}
