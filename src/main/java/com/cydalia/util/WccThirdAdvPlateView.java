/*
 * Inflates a plate layout holding an image and a caption, sizes the image by ratio when it is
 * built, and fills both parts through bind.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.glide.ImageLoader;

public class WccThirdAdvPlateView extends RelativeLayout{
	private Context context;
	
	private ImageView image;
	private TextView caption;
	
	
	public WccThirdAdvPlateView(Context context) {
		// Delegates with null attributes, so both constructors inflate the layout and look up the
		// views.
		this(context, null);		
	}
	
	
	public WccThirdAdvPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.wcc_third_tadvplate, this);
		this.context = context;
		
		image = (ImageView)findViewById(R.id.tAdv_Image);
		caption = (TextView)findViewById(R.id.tAdv_Caption);
		
		// The image is sized once here, before any image is bound.
		AppUtils.resizeByRatio(image, 1.0, 0.359375);
	}
	
	
	
	public final void bind(String imageUrl, String captionTx){
		// The default drawable is passed for both drawable arguments of the loader.
		ImageLoader.loadImage(context, imageUrl, image,  
								true, R.drawable.wcc_download_default, R.drawable.wcc_download_default);
		
		// A caption that StringUtils does not report as non-empty is set GONE, so it takes no
		// space; the VISIBLE branch brings back a caption hidden by an earlier bind.
		if (!StringUtils.isNotEmpty(captionTx))
				caption.setVisibility(View.GONE);
		else {
			caption.setVisibility(View.VISIBLE);
			caption.setText(captionTx);
		}
	}

}
