/*
 * An item view that inflates its layout into itself and sizes its image from the scale type. hide
 * and show make the inner layout invisible or visible while it keeps its place. setBrandImage
 * chooses between a bitmap, a drawable resource, and no image.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalia.R;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.WccImageView;

/**
 * The WccOrderGalleryItemView for OrderGallery
 * extends from the LinearLayout
 * 
 * integrate with WccOrderGallery 
 *
 */

public class WccOrderGalleryItemView extends LinearLayout {

	
	private static final String TAG = "WccOrderGalleryItemView";
	
	private WccImageView image;
	private View convertView;
	private LinearLayout layout;
	/**
	 * The one-argument and AttributeSet constructors keep this default; only the two-argument
	 * constructor replaces it before inflating.
	 */
	private int scaleType = 17;

	
	public WccOrderGalleryItemView(Context context) {
		super(context);
		getView(context);
	}
	
	public WccOrderGalleryItemView(Context context, int scaleTyp) {
		super(context);
		scaleType = scaleTyp;
		getView(context);
	}

	public WccOrderGalleryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getView(context);
	}
	
	private void getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.wccordergallery_item, this, true);
		layout = (LinearLayout)convertView.findViewById(R.id.lL_ordergallery_item);
		image = (WccImageView)convertView.findViewById(R.id.wccImage);
		// The size from getScale replaces the layout's image size only when its width is positive;
		// otherwise the layout's own size stays.
		int[] wh = ImagesManager.getScale(scaleType);
		if(wh[0]>0) {
			image.getLayoutParams().width = wh[0];
			image.getLayoutParams().height = wh[1];
		}
	}
	
	public void hide() {
		// INVISIBLE rather than GONE keeps the item's width, so gallery positions do not shift.
		layout.setVisibility(INVISIBLE);
	}
	
	public void show() {
		layout.setVisibility(VISIBLE);
	}
	
	/**
	 * A non-null bitmap wins and resId is ignored. A null bitmap with -1 removes the image, and
	 * with any other id shows that resource.
	 */
	public void setBrandImage(Bitmap image, int resId)
	{
		if (image == null )
		{
			if(resId == -1)
			{
				this.image.setVisibility(View.GONE);
			}
			else{
				this.image.setVisibility(View.VISIBLE);
				this.image.setImageResource(resId);		
			}
		}
		else{		
			this.image.setVisibility(View.VISIBLE);
			this.image.setImageBitmap(image);
		}
	}
	/**
	 * The gallery passes this view to the notifyer as the target for the loaded image.
	 */
	public WccImageView getBrandImage() {
		return image;
	}
}
