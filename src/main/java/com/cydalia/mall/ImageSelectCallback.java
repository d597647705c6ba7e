package com.cydalia.mall;

import android.os.AsyncTask;

import java.util.List;

/**
 * Adds the photos picked from the album off the main thread (each decoded and saved under the
 * image folder), then shows them in the grid.
 */
class ImageSelectCallback extends AsyncTask<Object, Object, Object> {
	private final CommonAddPhotoFragment fragment;
	private final List<String> paths;

	ImageSelectCallback(CommonAddPhotoFragment fragment, List<String> paths) {
		this.fragment = fragment;
		this.paths = paths;
	}

	@Override
	protected Object doInBackground(Object... params) {
		for (String path : paths) {
			if (fragment.images.size() >= fragment.maxSize) break;
			CommonAddPhotoFragment.addPhotoFromPath(fragment, path);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		fragment.refreshGrid();
	}
}
