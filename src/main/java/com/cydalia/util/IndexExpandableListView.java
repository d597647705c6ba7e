/*
 * Expandable list that replaces the platform fast scroller with a FastScrollIndexBar, which it
 * creates on demand and draws over its own content. The bar also receives the list's touch events,
 * adapter and size changes. Enabling fast scroll builds the bar and disabling it destroys it, so
 * every forwarding method checks for null. With showIndexBarWhenFling set, the bar is not shown on
 * each draw, and touches also go to a GestureDetector that is built on first use.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class IndexExpandableListView extends ExpandableListView {

	private boolean fastScrollEnabled = false;
	private boolean showIndexBarWhenFling = false;
    FastScrollIndexBar indexBar = null;
    
    private GestureDetector gestureDetector = null; 
    
	public IndexExpandableListView(Context context) {
		super(context);
	}

	public IndexExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean isFastScrollEnabled(){
		return fastScrollEnabled;		
	}
	
	@Override
	public void setFastScrollEnabled(boolean enable) {
		fastScrollEnabled = enable;
		if (fastScrollEnabled) {
			if (indexBar == null) {
				indexBar = new FastScrollIndexBar(getContext(), this);
			}
		} else {
			if (indexBar != null) {
				indexBar.destroy();
				indexBar = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (indexBar != null) {
			// Drawn after super.draw so the bar paints over the list rows.
			indexBar.draw(canvas);
			//if showIndexBarWhenFling enable, indexbar shown just in draging or fling mode 
			if(!showIndexBarWhenFling){ 
				indexBar.show();
			}
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		// The bar gets each event first; when it consumes one, the list neither scrolls nor sees
		// it.
		if (indexBar != null && indexBar.onTouchEvent(ev)) {
			return true;
			
		}else{ 
			if(showIndexBarWhenFling){
				if(gestureDetector == null)
					gestureDetector = new GestureDetector(getContext(), new IndexGestureListener(this));//Only for handle Fling Gesture
				gestureDetector.onTouchEvent(ev);			
			}
		}
		return super.onTouchEvent(ev);
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true for every event keeps touches in this view's onTouchEvent instead of
		// passing them down to the row views.
		return true;
	};

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Only a bar that already exists gets the adapter here; a bar created later by enabling
		// fast scroll does not receive it through this method.
		if (indexBar != null) {
			indexBar.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (indexBar != null) {
			indexBar.updateSize(w, h);
		}
	}
	
    public void setShowIndexBarWhenFling(boolean showWHenFling){
    	this.showIndexBarWhenFling = showWHenFling;		
	}

}
