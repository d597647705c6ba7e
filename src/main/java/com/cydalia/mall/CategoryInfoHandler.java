/*
 * Routes category results and image notices to whichever of two screens built it; the constructor
 * used sets one field to that screen and the other to null.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.MessageConstant;

/** The categories (436) for the screen that asked, and their images (16711684). */
class CategoryInfoHandler extends Handler {
	private final BrandCategoryActivity brandCategory;
	private final CategoryFragment category;

	CategoryInfoHandler(BrandCategoryActivity activity) {
		brandCategory = activity;
		category = null;
	}

	CategoryInfoHandler(CategoryFragment fragment) {
		brandCategory = null;
		category = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Category results go to the brand activity when it is set, else to the fragment; image
		// notices are acted on only when the handler belongs to the fragment.
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 436) {
			if (brandCategory != null) BrandCategoryActivity.onCategoryInfoLoaded(brandCategory, (CategoryInfo) msg.obj);
			else CategoryFragment.showCategoryInfo(category, (CategoryInfo) msg.obj);
		} else if (msg.what == MessageConstant.ImageChanged && category != null) {
			category.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
