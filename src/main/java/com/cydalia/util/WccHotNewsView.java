/*
 * Rotating news ticker that shows one HotNewsItem at a time in a ViewFlipper. A
 * HotNewsMessageHandler is built in the constructor, and message 101 is the one posted and
 * cleared. setHotNewsList posts it at once and startFlipping posts it after refreshInterval; both
 * clear any pending one first, so at most one is queued. showNextNews inflates a row for the item
 * at currentIndex, wires its click to navigation and advances the index with wrap-around.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydalia.HotNewsHandler;
import com.cydalia.R;
import com.cydalia.datacenter.HotNewsItem;
import com.cydalia.navigation.NavigationClickListener;

import java.util.List;

public class WccHotNewsView extends FrameLayout {
	
	ViewFlipper flipper;
	List<HotNewsItem> newsList;
	int currentIndex = 0;
	/**
	 * Delay in milliseconds before startFlipping's message is delivered: 3 seconds.
	 */
	static int refreshInterval = 3*1000;
	HotNewsHandler handler;
	boolean canScroll = false;
	Context context;
	
	// Adds the current news item to the flipper, advances the index and flips to it
	static void showNextNews(WccHotNewsView view) {
		int current = view.currentIndex;
		int next = view.currentIndex + 1;
		View itemView = inflate(view.context, 2130903240, null);
		TextView tagText = (TextView) itemView.findViewById(2131493337);
		TextView titleText = (TextView) itemView.findViewById(2131494037);
		TextView descriptionText = (TextView) itemView.findViewById(2131494038);
		// Wraps past the end: with 3 items and current 2, next is 3 and becomes 0.
		int nextIndex = current < next && next > view.newsList.size() - 1 ? 0
				: current > next && next < 0 ? view.newsList.size() - 1 : next;
		HotNewsItem item = view.newsList.get(current);
		if (StringHelper.isNotEmpty(item.getTag())) {
			tagText.setText(item.getTag());
		} else {
			// An empty tag or description hides that text view rather than showing it blank.
			tagText.setVisibility(View.GONE);
		}
		titleText.setText(item.getNewsTitle());
		if (StringHelper.isNotEmpty(item.getDescription())) {
			descriptionText.setText(item.getDescription());
		} else {
			descriptionText.setVisibility(View.GONE);
		}
		// Keeps at most two children, the one going out and the one coming in.
		if (view.flipper.getChildCount() > 1) {
			view.flipper.removeViewAt(0);
		}
		view.flipper.addView(itemView, view.flipper.getChildCount());
		view.currentIndex = nextIndex;
		itemView.setOnClickListener(new NavigationClickListener(view.context, 101, item.getId(), item.getCategory(),
				item.getUrl(), item.getTargetType(), item.getTitle(), 0));
		view.flipper.setInAnimation(view.context, 2130968582);
		view.flipper.setOutAnimation(view.context, 2130968586);
		view.flipper.showNext();
	}
	
	public WccHotNewsView(Context context) {
		this(context, null);
	}
	
	public WccHotNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.handler = new HotNewsMessageHandler(this, this.context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.hotnews_view, this);
		this.context = context;
		
		this.flipper = (ViewFlipper) findViewById(R.id.flipper);
	}

	public void setHotNewsList(List<HotNewsItem> itemList){
		this.newsList = itemList;
		this.handler.removeMessages(101);
		if(itemList != null && itemList.size() != 0){
			// A shorter new list could leave the index out of range, so it restarts at 0.
			if(currentIndex >= itemList.size())
				currentIndex = 0;
			this.handler.sendEmptyMessage(101);
			// canScroll is true only for two or more items and is left unchanged for a null or
			// empty list.
			if(itemList.size() >= 2)
				canScroll = true;
			else 
				canScroll = false;
		}
	}
	
	public final void stopFlipping(){
		handler.removeMessages(101);
	}
	
	public final void startFlipping(){
		stopFlipping();
		handler.sendEmptyMessageDelayed(101, refreshInterval);
	}
}
