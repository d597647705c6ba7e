/*
 * Panel with four fixed image slots whose container is sized by AppUtils.setViewRatio with 1.0 and
 * 8/15. setMallItemList loads one item's image into each slot and attaches a navigation click
 * listener to it.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalia.R;
import com.cydalia.datacenter.MallItem;
import com.cydalia.glide.ImageLoader;
import com.cydalia.navigation.NavigationClickListener;

import java.util.ArrayList;
import java.util.List;

public class WccMallPlateView extends LinearLayout{
	private Context context;
	private LinearLayout container;
	private List<ImageView> imageViews;
	private List<MallItem> mallItems;
	
	public WccMallPlateView(Context context) {
		this(context, null);
	}
	
	public WccMallPlateView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.malls_view, this);
		
		container = (LinearLayout) findViewById(R.id.mallCover);
		AppUtils.setViewRatio(container, 1.0, 8.0/15.0);
		
		// Slot order here matches the list index used in setMallItemList.
		imageViews = new ArrayList<ImageView>();
		imageViews.add((ImageView)findViewById(R.id.mallImage1));
		imageViews.add((ImageView)findViewById(R.id.mallImage2));
		imageViews.add((ImageView)findViewById(R.id.mallImage3));
		imageViews.add((ImageView)findViewById(R.id.mallImage4));
	}

	public void setMallItemList(List<MallItem> itemList){
		mallItems = itemList;
		
		// Uses exactly the first four items; a list with fewer than four throws
		// IndexOutOfBoundsException, and any extra items are ignored.
		for(int i =0; i<4; i++){
			MallItem item = itemList.get(i);
			ImageLoader.load(context, item.getImageUrl(), imageViews.get(i));
			// The last argument is the 1-based slot position, 1 to 4.
			imageViews.get(i).setOnClickListener(new NavigationClickListener(context, 102, item.getId(), item.getCategory(), item.getTitle(), item.getTargetType(), item.getUrl(), i+1));
		}
	}
	
	
}
