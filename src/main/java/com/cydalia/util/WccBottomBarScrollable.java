/*
 * Keeps a row of tabs inside a horizontal scroll view: they are ImageTextView children of one
 * inner LinearLayout, appended in order with fixed side margins. Unlike WccBottomBar it keeps no
 * current tag, so a click always refreshes the selected states and calls showContent, even for the
 * tab already selected.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class WccBottomBarScrollable extends HorizontalScrollView {

	Context mcontext;
	int tabs;
	LinearLayout contentLayout;
	Map<String,Integer> mapTabs;

	public WccBottomBarScrollable(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context ; 
		tabs = 0;
		mapTabs = new HashMap<String, Integer>();
		contentLayout  = new LinearLayout(context);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setLayoutParams(layout);
		addView(contentLayout);

		// Overscroll effects are turned off for the scroll view.
		setOverScrollMode (
				HorizontalScrollView.OVER_SCROLL_NEVER);
	
	}

	public void addTab(String tabTitle,int textColor,int icon,String tabTag,TabClickListener listener) {
		int pos  = tabs ;
		ImageTextView tab = new ImageTextView(mcontext,true);
		tab.setText(tabTitle);
		tab.setTextColorByStateList(this.getResources().getColorStateList(textColor));
		tab.setImageResource(icon);
		tab.setOnClickListener(listener);
		tab.setTag(tabTag);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels, so this spacing does not scale with screen density.
		layout.leftMargin = 20 ;
		layout.rightMargin = 20 ;
		tab.setLayoutParams(layout);
		contentLayout.addView(tab,pos);
		mapTabs.put(tabTag, pos);
		tabs = tabs+1 ;
	}

	public void setFillTabDone()
	{
		if(tabs>0)
		{
			// Clicking the first tab runs its listener, which makes it the initial selection.
			contentLayout.getChildAt(0).performClick();
		}
	}

	public void setFillTabDone(String TAG)
	{
		performClick(TAG);
	}
	public void performClick(String TAG)
	{
		if(TAG!=null)
		{
			for (int i = 0; i<tabs; i++)
			{
				View item = contentLayout.getChildAt(i);
				String tmpTag  = (String) item.getTag();
				// Every child with a matching tag is clicked, so duplicate tags trigger more than
				// one click.
				if(TAG.equals(tmpTag)){
					contentLayout.getChildAt(i).performClick();
				}
			}
		}
	}
	
	public abstract class TabClickListener implements OnClickListener {
		 
		String tag;

        protected TabClickListener(String TAG)
        {
        	tag = TAG ;
            if(tag == null)
            {
            	tag = "";
            }
        }
		

		/**
		 * Selects the child whose tag equals this listener's tag, clears every other child, then
		 * calls showContent; there is no couldSelect check.
		 */
		public final void onClick(View v) {
			

			 for (int i = 0; i<tabs; i++)
			 {
				 View item = contentLayout.getChildAt(i);
				 String tmpTag = (String) item.getTag();
				 if(tag.equals(tmpTag))
				 {
					 item.setSelected(true);
				 }else{
					 item.setSelected(false);
				 }
			 }
			 showContent(tag);
		}

		public abstract void showContent(String TAG);
	}
}
