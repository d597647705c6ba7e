/*
 * Compound bar that inflates the location_update layout into itself and passes image and text
 * calls to the icon and label inside it. The constructor looks up those views once.
 */
package com.cydalia.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.util.WccImageView;

public class LocationUpdateBar extends LinearLayout {

	boolean loading = false;

	Context context;

	WccImageView icon;

	TextView text;
	
	ProgressBar progress;
	
	public LocationUpdateBar(Context context,AttributeSet inflater) {
		super(context,inflater);
		this.context = context;
		
		LayoutInflater lInflater = LayoutInflater.from(context);
		// Attaching to this makes the inflated views children of the bar, so the lookups below
		// search the bar's own tree.
		View view = lInflater.inflate(R.layout.location_update, this,true);
		
		icon = (WccImageView) view.findViewById(R.id.update_icon);
		text = (TextView) view.findViewById(R.id.update_text);
		progress = (ProgressBar) view.findViewById(R.id.update_progress);
	}
	
	public void setImageDrawable(Drawable drawable){
		icon.setImageDrawable(drawable);
	}

	public void setImageResource(int id){
		icon.setImageResource(id);
	}
	
	/**
	 * Overrides View.setBackgroundResource, so the resource goes to the icon, not to the bar
	 * itself.
	 */
	public void setBackgroundResource(int id){
		icon.setBackgroundResource(id);
	}
	
	public void setImageBitmap(Bitmap bitmap){
		icon.setImageBitmap(bitmap);
	}
	
	public void setTextColor(int color){
		text.setTextColor(color);
	}
	
	public CharSequence getText(){
		return text.getText();
	}
	
}
