/*
 * Zooms the gallery image held in the clicked view's tag out to 80% of its scale about the
 * holder's cx, cy point, so 1.0 becomes 0.8. The tag must be a WccGalleryImageView.
 */
package com.cydalia.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.cydalia.util.ViewHolderFactory.BigImageShowHolder;

class BigImageZoomOutListener implements OnClickListener {

	final ViewHolderFactory.BigImageShowHolder holder;
	
	BigImageZoomOutListener(BigImageShowHolder h){
		holder = h;
	}
	
	@Override
	public void onClick(View v) {
		
		WccGalleryImageView mImageView = (WccGalleryImageView)v.getTag();
		
		float s = mImageView.getScale();
		float rs = s*0.8f;
		mImageView.zoomTo(rs, holder.cx, holder.cy);
		
	}

}
