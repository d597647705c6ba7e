/*
 * Lays out tabs as equally weighted ImageTextView children of this LinearLayout and tracks which
 * one is selected. mapTabs maps each tab tag to its child index and must stay in step with the
 * children, which addTab handles when inserting in the middle. Selection happens only through
 * TabClickListener.onClick, which sets curTag and the children's selected states. The tag getters
 * read curTag and mapTabs, and setFillTabDone picks the initial tab by simulating a click.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class WccBottomBar extends LinearLayout {

	Context mcontext;
	int tabs;
	Map<String,Integer> mapTabs;
	String curTag;
	ViewGroup contentLayout;
	String freeWhenClickThis ;

	public WccBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context ; 
		tabs = 0;
		mapTabs = new HashMap<String, Integer>();
		contentLayout  = this;
		setGravity(Gravity.CENTER);
		freeWhenClickThis = null ;
	}
	
	public void setFreeWhenClickThis(String TAG)
	{
		freeWhenClickThis = TAG ;
	}

	/**
	 * True only when the configured tag is the current tab and the device runs an SDK level below
	 * HONEYCOMB.
	 */
	public boolean shouldFreeAll()
	{
		String cur  = getCurTabTag();
		if(Validator.isEffective(freeWhenClickThis)&&freeWhenClickThis.equals(cur)&&android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
		{
			return true ;
		}
		else
		{
			return false ;
		}
	}
	
	public void addTab(String tabTitle,int textColor,int icon,String tabTag,TabClickListener listener,int position) {
		int pos  = tabs ;
		LayoutParams layout = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layout.weight = 1 ;
		layout.gravity = Gravity.CENTER ;
		ImageTextView textview;
		textview = new ImageTextView(mcontext,true);

		textview.setOnClickListener(listener);
		textview.setTag(tabTag);
		textview.setText(tabTitle);
		textview.setTextColorByStateList(this.getResources().getColorStateList(textColor));
		textview.setImageResource(icon);
		textview.setSingleLine();
		textview.setLayoutParams(layout);
		if(position!=-1)
		{
			// shift the positions of the tabs behind the inserted one
			for(int i = position; i<tabs; i++)
			{
				mapTabs.put(getTagByPosition(i), i+1);
			}
			contentLayout.addView(textview,position);
			// A duplicate tag overwrites the earlier map entry, so the older child can no longer
			// be found by tag.
			mapTabs.put(tabTag, position);
		}
		else
		{
			// A position of -1 appends at the end, at index tabs.
			contentLayout.addView(textview,pos);
			mapTabs.put(tabTag, pos);
		}
		tabs = tabs+1 ;
	}
	
	public void addTab(String tabTitle,int textColor,int icon,String tabTag,TabClickListener listener) {
		addTab(tabTitle,textColor,icon,tabTag,listener,-1);
	}
	
	public void setFillTabDone()
	{
		if(tabs>0)
		{
			// Clicking the first child runs its listener, so the first tab becomes current through
			// the usual selection path.
			this.getChildAt(0).performClick();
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
			// Every child with a matching tag is clicked, so duplicate tags trigger more than one
			// click.
			for (int i = 0; i<tabs; i++)
			{
				View item = contentLayout.getChildAt(i);
				String tmpTag  = (String) item.getTag();
				if(TAG.equals(tmpTag)){
					contentLayout.getChildAt(i).performClick();
				}
			}
		}
	}
	public String getCurTabTag( )
	{
		return curTag ;
	}

	private String getTagByPosition(int pos){
		String s = null;
		// Returns null when the child is missing or not an ImageTextView, since the exception is
		// swallowed.
		try{
			ImageTextView textview = (ImageTextView)contentLayout.getChildAt(pos);
			s = (String) (textview.getTag());
		}catch (Exception e) {
		}
		return s;
	}
	public boolean hasTag(String TAG)
	{
		return mapTabs.containsKey(TAG);
	}
	
	public  ImageTextView getCurTabView()
	{
		ImageTextView view = null;
		if(curTag!=null)
		{
			try {
				// An unknown tag makes mapTabs.get return null, whose unboxing throws; the catch
				// turns that into a null result.
				view = (ImageTextView)contentLayout.getChildAt(mapTabs.get(curTag));
			}catch (Exception e) {
			}
		}
		return view ;
	}
	
	public  ImageTextView getTabView(String TAG)
	{
		ImageTextView view = null;
		if(TAG!=null)
		{
			try {
				view = (ImageTextView)contentLayout.getChildAt(mapTabs.get(TAG));
			}catch (Exception e) {
			}
		}
		return view ;
	}
	
	public String getCurTabTitle()
	{
		String title = "";
		if(curTag!=null)
		{
			try {
				ImageTextView textview = (ImageTextView)contentLayout.getChildAt(mapTabs.get(curTag));
				// The child's tag is compared again, so a stale index returns an empty title
				// rather than another tab's text.
				if(curTag.equals(textview.getTag()))
				{
					title = textview.getText().toString();
				}
			} catch (Exception e) {
			}
		}
		return title ;
	}
	
	public String getTabTitle(String TAG)
	{
		String title = "";
		if(TAG!=null)
		{
			try {
				ImageTextView textview = (ImageTextView)contentLayout.getChildAt(mapTabs.get(TAG));
				if(TAG.equals(textview.getTag()))
				{
					title = textview.getText().toString();
				}
			} catch (Exception e) {
			}
		}
		return title ;
	}

	/**
	 * An inner class, so it reads and writes the enclosing bar's curTag, tabs and children, and it
	 * must be created from a bar instance.
	 */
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
        
        public abstract boolean couldSelect(String TAG);
        public abstract boolean unSelected(String TAG);
		public abstract boolean showContent(String TAG);
		

		/**
		 * The clicked view is ignored and selection uses this listener's own tag. Clicking the
		 * current tab again, or a tab refused by couldSelect, does nothing. Every other child,
		 * including one with a null tag, gets unSelected before showContent runs, and all return
		 * values are ignored.
		 */
		public final void onClick(View v) {
			
			if(couldSelect(tag))
			{	
		        if(!tag.equals(getCurTabTag()))
		        {
		        	curTag = tag;
		        	for (int i = 0; i<tabs; i++)
		     		{
		     			View item = contentLayout.getChildAt(i);
		     			String tmpTag = (String) item.getTag();
		     			if(tag.equals(tmpTag))
		     			{
		     				item.setSelected(true);
		     			}else{
		     				unSelected(tmpTag);
		     				item.setSelected(false);
		     			}
		     		}
			     	showContent(tag);
				}
			}
		}
	}
}
