/*
 * Button made of an icon and a label, sized as a fraction of screen width. The float constructor
 * sets the container width to screen width divided by rowSize. The AttributeSet constructor reads
 * rowSize and ratio from attributes, with defaults 3.0 and 0.45. Both pass these values to
 * setupViews, and setContent then loads the image and the text.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.glide.ImageLoader;

public class WccImageTextButton extends LinearLayout {
	private Context context;
	private ImageView icon;
	private TextView label;
	private LinearLayout container;
	
	public WccImageTextButton(Context context){
		// Inflates nothing, so icon and label stay null.
		super(context);
	}
	
	public WccImageTextButton(Context context, float rowSize, float ratio) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.imagetext_button, this);
		this.context = context;
		
		container = (LinearLayout) findViewById(R.id.container);
		// Example: on a 1080 px screen with rowSize 3.5 the width is 308 px, the cast dropping the
		// fraction.
		container.getLayoutParams().width = (int) (AppUtils.getScreenWidth(context) / rowSize);
		
		setupViews(rowSize, ratio);
		
	}
	
	public WccImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		float rowSize = 3.0f;
		float ratio = 0.45f;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.imagetext_button, this);
		this.context = context;
		
		if(attrs != null) {
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WccImageTextButton);
	        rowSize = a.getFloat(0, 3.0f);
	        ratio = a.getFloat(1, 0.45f);
	        a.recycle();
		}
		
		setupViews(rowSize, ratio);
		
	}
	
	private void setupViews(float rowSize, float ratio){
		icon = (ImageView) findViewById(R.id.icon);
		label = (TextView) findViewById(R.id.label);
		
		// Example: ratio 0.33 with rowSize 3.5 gives about 0.094.
		float imageRatio = ratio / rowSize; 	
		AppUtils.setViewRatio(icon, imageRatio, 1.0);
	}
	
	
	public final void setContent(String imageUrl, String label, int corners){
		// A non-zero corners value goes to both corner arguments of the longer ImageLoader.load
		// overload; zero uses the plain one.
		if (corners != 0) {
			ImageLoader.load(context, imageUrl, icon, true, corners, corners);
		} else {
			ImageLoader.load(context, imageUrl, icon);
		}
		this.label.setText(label);
	}
	

}
