/*
 * Zooms the gallery image held in the clicked view's tag in by 20% about the holder's cx, cy
 * point, so a scale of 1.0 becomes 1.2. The tag must be a WccGalleryImageView.
 */
package com.cydalia.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.cydalia.util.ViewHolderFactory.BigImageShowHolder;

class BigImageZoomInListener implements OnClickListener {

	final ViewHolderFactory.BigImageShowHolder holder;
	
	BigImageZoomInListener(BigImageShowHolder h){
		holder = h;
	}
	
	@Override
	public void onClick(View v) {
		
		WccGalleryImageView mImageView = (WccGalleryImageView)v.getTag();
		
		float s = mImageView.getScale();
		float rs = s*1.2f;
		mImageView.zoomTo(rs, holder.cx, holder.cy);
		
	}

}
