/*
 * Two-row panel of image-and-text buttons built from LifePlateItem lists. setPlates fills a row
 * and makes it visible only when that row's list has items. Each item becomes one
 * WccImageTextButton with a navigation click listener.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalia.R;
import com.cydalia.datacenter.LifePlateItem;
import com.cydalia.navigation.NavigationClickListener;

import java.util.List;

public class WccLifePlateView extends LinearLayout {
	private Context context;
	private LinearLayout firstRow;
	private LinearLayout secondRow;
	
	public WccLifePlateView(Context context){
		this(context, null);
	}
	
	public WccLifePlateView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public WccLifePlateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.lifeplate_view, this);
		this.context = context;
		
		firstRow = (LinearLayout) findViewById(R.id.layout_first_row);
		secondRow = (LinearLayout) findViewById(R.id.layout_second_row);
	}

	public final void setPlates(List<LifePlateItem> firstRowList, List<LifePlateItem> secondRowList){
		// A null or empty list leaves that row's visibility as the layout set it.
		if(firstRowList != null && firstRowList.size() > 0){
			firstRow.setVisibility(View.VISIBLE);
			addPlateButtons(firstRow, firstRowList);
		}
		if(secondRowList != null && secondRowList.size() > 0){
			secondRow.setVisibility(View.VISIBLE);
			addPlateButtons(secondRow, secondRowList);
		}
	}
	
	/**
	 * Buttons are appended, so a repeated call adds to those already in the row.
	 */
	private void addPlateButtons(LinearLayout row, List<LifePlateItem> itemList){
		for(int i=0; i<itemList.size(); i++){
			LifePlateItem item = itemList.get(i);
			// 3.5 buttons per screen width, with an icon ratio of 0.33.
			WccImageTextButton pb = new WccImageTextButton(context, 3.5f, 0.33f);
			pb.setContent(item.getImageUrl(), item.getTitle(), 0);
			pb.setOnClickListener(new NavigationClickListener(context, 103, 
					item.getId(), item.getCategory(), item.getUrl(), item.getTargetType(), item.getTitle(), item.getExtra()));
			row.addView(pb);
		}
	}
	
}
