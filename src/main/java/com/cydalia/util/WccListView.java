/*
 * A ListView that tracks one footer view and swaps out the previous footer whenever a new one is
 * added. By default it also measures itself tall enough to show every row when placed inside a
 * scrolling parent.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WccListView extends ListView{

    public WccListView(Context context)
    {
        super(context);
    }

    public WccListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WccListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    View footView;
	public void addFooterView(View v) 
	{
		// footView starts as null, so the first add passes null to removeFooterView, and footView
		// is set only after the new footer is added.
		removeFooterView(footView);
        super.addFooterView(v);
        footView=v;
    }
	
	public boolean removeFooterView(){
		return removeFooterView(footView);
	}
	
	public boolean removeFooterView(View v) 
	{
        if (super.removeFooterView(v)) 
        {
        	footView=null;
        	return true;
        }
        return false;
    }
	
	public View getFooterView()
	{
		return footView;
	}

	//是否在ScrollView，改变高度模式
    boolean isInScrollView = true;
    
    public boolean isInScrollView() {
		return isInScrollView;
	}

	public void setInScrollView(boolean isInScrollView) {
		this.isInScrollView = isInScrollView;
	}


	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// Shifting right by 2 keeps the size within the bits MeasureSpec leaves free after its two
		// mode bits. AT_MOST with this near-maximum bound makes the list report its full content
		// height.
		if(isInScrollView){
			// 使ListView完全显示
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
