package com.cydalia.listener;

/**
 * Told when an image asked for through ImageAble.LoadBitmap has been downloaded.
 */
public interface OnImageUpdateListener {
	void OnImageUpdate();
}
