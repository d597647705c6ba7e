/*
 * A horizontally scrolling row of text tabs with one selected tab, left and right scroll arrows
 * and a one-pixel divider beneath. The first tab added builds the scroll row and ties the arrows
 * to scroll events. Each tab is an inflated item holding a normal and a bigger label, and its
 * click goes to an HScrollTabClickListener. That listener's onClick keeps mCurIndex and curTag,
 * swaps the labels through updateView and scrolls the tab into place through scrollTabTo. After
 * filling the tabs, setFillTabViewsDone sets widths and arrows and makes the first selection.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;

import java.util.List;

public class HScrollTabBar extends LinearLayout {
	private String TAG="HScrollTabBar";
	
	private WccHorizontalScrollView mHScrollView;
	private LinearLayout mLinearLayout;
	private View imgArrowLeft;
	private View imgArrowRight;
	
	/**
	 * Index of the selected tab in the container, or -1 when none is; onClick compares it to
	 * decide whether a click changes the selection.
	 */
	private int mCurIndex=-1;
	
	//默认高宽
	private int mTabWidth=-1;
	private int mCriticalTabNum=3;//tab数未到达该数目，宽度定义为平分屏幕宽度
	/**
	 * Cached at construction; the width and scroll arithmetic for the fixed-width layout divides
	 * it.
	 */
	private int mScreenWidth;
	
	//TabTextView默认显示风格
	private int mTextColorSelResId=-1;
	private int mTextColorNorResId=-1;
	private int mTextSize=-1;//单位：DP
	private int mTextPadding=-1;//单位:PX
	
	//tab的布局方式,默认：等距离
	private int mType=TabType.EqualDistance;
	
	private HScrollTabClickListener mListener;
	
	/**
	 * Vertical orientation makes the scroll row and the divider added later stack one above the
	 * other.
	 */
	public HScrollTabBar(Context context) {
		super(context);
		mScreenWidth=HardWare.getScreenWidth(context);
		this.setOrientation(VERTICAL);
	}
	
	public HScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth=HardWare.getScreenWidth(context);
		this.setOrientation(VERTICAL);
	}
	
	/**
	 * A tabWidth of -1 falls back to a third of the screen, e.g. 240 px on a 720 px screen. The
	 * stored values are the defaults used by addTabViews and the three-argument addTabView.
	 */
	public void initTabViewStyle(int textColorSelResId, int textColorNorResId,int textSize,int tabWidth,HScrollTabClickListener listener){
		if(tabWidth!=-1){
			mTabWidth=tabWidth;
		}else{
			mTabWidth=mScreenWidth/3;
		}
		mTextColorSelResId=textColorSelResId;
		mTextColorNorResId=textColorNorResId;
		mTextSize=textSize;
		mListener=listener;
	}
	
	public void setType(int type){
		mType=type;
	}

	public void setTextPading(int textPadding) {
		this.mTextPadding = textPadding;
	}
	
	/**
	 * Every non-null child goes into the inner tab container, not into the bar itself; null is
	 * ignored. The first call builds the bar: it inflates the scroll row, hooks updateArrow to the
	 * scroll view's compute callback, and adds the row and the divider to this layout.
	 */
	@Override
	public void addView(View child) {
		if(child!=null ){
			if(mLinearLayout==null){
				final View view=LayoutInflater.from(getContext()).inflate(R.layout.hscroll_tab_bar, null);
				mHScrollView=(WccHorizontalScrollView)view.findViewById(R.id.hscrollview);
				mLinearLayout=(LinearLayout)view.findViewById(R.id.layout_tab_container);
				imgArrowLeft=view.findViewById(R.id.img_arrow_left);
				imgArrowRight=view.findViewById(R.id.img_arrow_right);
				
				mHScrollView.setOnComputeScrollListener(new WccHorizontalScrollView.OnComputeScrollListener() {
					
					@Override
					public void onComputeScroll(int l, int t) {
						updateArrow();
					}
				});
				
				// super is needed here, since the one-argument override would put the row into its
				// own tab container.
				super.addView(view);
				
				View divideLine=new View(getContext());
				divideLine.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));
				LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				// The two-argument overload is not overridden, so the divider lands in the bar
				// below the scroll row.
				addView(divideLine,lp);
			}
			mLinearLayout.addView(child);
		}
	}
	
	/**
	 * Each tab takes the style, width and listener saved by initTabViewStyle, so that call has to
	 * come first for them to apply.
	 */
	public void addTabViews(List<String> tabNames){
		for(String tabName:tabNames){
			addTabView(tabName,mTextColorSelResId,mTextColorNorResId,mTextSize,mTabWidth,mListener);
		}
	}
	public void addTabView(String text,int tabWidth,HScrollTabClickListener listener){
		addTabView(text,mTextColorSelResId,mTextColorNorResId,mTextSize,tabWidth,listener);
	}
	
	/**
	 * The listener's tag is copied onto the item so performClick(String) can find the tab later. A
	 * size or colour of -1 keeps the item layout's own styling.
	 */
	public void addTabView(String text,int textColorSelResId,int textColorNorResId,int textSize,int tabWidth,HScrollTabClickListener listener){
		View child=LayoutInflater.from(getContext()).inflate(R.layout.hscroll_tabbar_item, null);
		child.setOnClickListener(listener);
		if(listener!=null){
			child.setTag(listener.getTag());
		}
		TextView tvName = (TextView)child.findViewById(R.id.tv_nor);
		final TextView tvNameBig = (TextView)child.findViewById(R.id.tv_sel);
		tvName.setText(text);
		tvNameBig.setText(text);
		if(textSize!=-1){
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			tvNameBig.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize+1);//定义大字时，比小字大1p
		}
		
		if(textColorNorResId!=-1){
			tvName.setTextColor(getResources().getColor(textColorNorResId));
		}
		if(textColorSelResId!=-1){
			tvNameBig.setTextColor(getResources().getColor(textColorSelResId));
		}
		
		// INVISIBLE rather than GONE keeps room for the bigger label; updateView later swaps which
		// label shows.
		tvNameBig.setVisibility(INVISIBLE);
		tvName.setVisibility(VISIBLE);
		
		if(mTextPadding!=-1){
			child.setPadding(mTextPadding, 0, mTextPadding, 0);
		}
		addView(child);
	}
	
	/**
	 * Unlike setTabViews, this also reruns setFillTabViewsDone, which selects the first tab
	 * through a click.
	 */
	public void updateTabView(List<String> tabNames){
		clearViews();
		addTabViews(tabNames);
		mCurIndex=-1;
		setFillTabViewsDone();
	}
	public void setTabViews(List<String> tabNames){
		clearViews();
		addTabViews(tabNames);
		mCurIndex=-1;
	}
	public void clearViews(){
		if(mLinearLayout!=null){
			mLinearLayout.removeAllViews();
		}
	}
	
	/**
	 * Restores the previous tab's normal label, shows the bigger label on the new one, and scrolls
	 * to it. If the bar is not shown yet, the scroll waits for the first global layout in which it
	 * is shown, and that listener removes itself so it runs once.
	 */
	final private void updateView(final int lastPos,final int currentPos){
		if(lastPos!=currentPos && mLinearLayout!=null){
			if(lastPos!=-1){
				View lastView=mLinearLayout.getChildAt(lastPos);
				TextView tvName = (TextView)lastView.findViewById(R.id.tv_nor);
				TextView tvNameBig = (TextView)lastView.findViewById(R.id.tv_sel);
				tvName.setVisibility(VISIBLE);
				tvNameBig.setVisibility(INVISIBLE);
				lastView.setSelected(false);
			}
			View currentView=mLinearLayout.getChildAt(currentPos);
			TextView tvName = (TextView)currentView.findViewById(R.id.tv_nor);
			TextView tvNameBig = (TextView)currentView.findViewById(R.id.tv_sel);
			tvName.setVisibility(GONE);
			tvNameBig.setVisibility(VISIBLE);
			currentView.setSelected(true);
			
			if(isShown()){
				scrollTabTo(lastPos,currentPos);
			}else{
				ViewTreeObserver vto=getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(isShown()){
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
							scrollTabTo(lastPos,currentPos);
						}
					}
				});
			}
		}
	}
	
	/**
	 * EqualDistance centres the tab: scrollX 100, a 120 px tab at window x 400 and a 720 px scroll
	 * view whose visible rect starts at 0 give 100+400+60-360-0 = 200, putting the tab's centre at
	 * 360. The 100 ms delay lets layout settle before smoothScrollTo runs.
	 */
	private void scrollTabTo(int lastPos,final int currentPos){
		int scrollDistance=0;
		if(mType==TabType.EqualDistance){
			View child=mLinearLayout.getChildAt(currentPos);
			if(child!=null){
				Rect r=new Rect();
				mHScrollView.getGlobalVisibleRect(r);
				int []location=new int[2];
				child.getLocationInWindow(location);
				scrollDistance=mHScrollView.getScrollX()+location[0]+child.getWidth()/2-mHScrollView.getWidth()/2-r.left;
			}
		}else{
			// Other types step in whole tab widths. With a 720 px screen and 240 px tabs, 720/240
			// = 3, so moving left to tab 4 gives (4-1-0)*240 = 720 and moving right gives
			// (4-3/2)*240 = 720; the remainder term only counts when tabs don't divide the screen.
			if(lastPos>currentPos){
				scrollDistance=(int)((currentPos-(mScreenWidth/mTabWidth-1)/2-(float)(mScreenWidth%mTabWidth)/mTabWidth)*mTabWidth);
			}else{
				scrollDistance=(int)(currentPos-mScreenWidth/mTabWidth/2)*mTabWidth;
				
			}
		}
		final int finalDistance=scrollDistance;
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHScrollView.smoothScrollTo(finalDistance, 0);
			}
		}, 100);
	}
	
	/**只在更新时更新，滚动时不更新*/
	private void updateUI(){
		// Only the non-EqualDistance layout gets fixed widths: up to mCriticalTabNum tabs share
		// the screen evenly, e.g. 2 tabs on 720 px get 360 each; more tabs each get mTabWidth.
		final int tabsize=getTabSize();
		if(mType!=TabType.EqualDistance){
			if(tabsize<=mCriticalTabNum){
				for(int i=0;i<tabsize;i++){
					mLinearLayout.getChildAt(i).getLayoutParams().width=mScreenWidth/tabsize;
				}
			}else{
				for(int i=0;i<tabsize;i++){
					mLinearLayout.getChildAt(i).getLayoutParams().width=mTabWidth;
				}
			}
		}
	}
	
	/**根据滚动位置显示或隐藏左右箭头*/
	private void updateArrow(){
		// Arrows are handled only when the type is not EqualWidth. The left one shows once the
		// scroll passes the first tab's left padding; the right one while the visible end stops
		// short of the last tab's inner right edge.
		if(mType!=TabType.EqualWidth){
			final int childCount=mLinearLayout.getChildCount();
			if(childCount==0){
				imgArrowLeft.setVisibility(INVISIBLE);
				imgArrowRight.setVisibility(INVISIBLE);
			}else{
				final View first=mLinearLayout.getChildAt(0);
				if(mHScrollView.getScrollX()>first.getPaddingLeft()){
					imgArrowLeft.setVisibility(VISIBLE);
				}else{
					imgArrowLeft.setVisibility(INVISIBLE);
				}
				final View last=mLinearLayout.getChildAt(childCount-1);
				if(mHScrollView.getScrollX()+mHScrollView.getWidth()<last.getRight()-last.getPaddingRight()){
					imgArrowRight.setVisibility(VISIBLE);
				}else{
					imgArrowRight.setVisibility(INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Selects the first tab as a fresh selection; -1 as the last index makes the click always
	 * count as a change.
	 */
	public void setFillTabViewsDone(){
		setFillTabViewsDone(0,-1);
	}
	
	public void setFillTabViewsDone(int Index){
		setFillTabViewsDone(Index,-1);
	}
	
	/**只在更新时更新，滚动时不更新*/
	public void setFillTabViewsDone(int CurIndex,int LastIndex){
		// Returns with no effect when there are no tabs or CurIndex is past the end. Two tabs or
		// fewer switch the type to EqualWidth for good and hide the arrows. mCurIndex is set to
		// LastIndex before the click so onClick unselects that tab and selects CurIndex; equal
		// values make the click change nothing.
		if(mLinearLayout!=null){
			final int tabsize=getTabSize();
			if(tabsize==0 || tabsize<=CurIndex){
				return;
			}
			if(tabsize<=2){
				mType=TabType.EqualWidth;
				imgArrowLeft.setVisibility(GONE);
				imgArrowRight.setVisibility(GONE);
			}
			updateUI();
			updateArrow();
			
			mCurIndex=LastIndex;
			mLinearLayout.getChildAt(CurIndex).performClick();
		}
	}
	
	public int getTabSize(){
		return mLinearLayout!=null?mLinearLayout.getChildCount():0;
	}
	
	public void setCriticalTabNum(int criticalTabNum){
		this.mCriticalTabNum=criticalTabNum;
	}
	
	/**
	 * Going through performClick makes the listener's callbacks fire; an index past the end yields
	 * no child and is ignored.
	 */
	public void clickTab(final int index) {
		if(mCurIndex!=index){
			if(mLinearLayout!=null){
				final View view=mLinearLayout.getChildAt(index);
				if(view!=null){
					view.performClick();
				}
			}
		}
	}
	
	/**
	 * When the matching tab is current, clearing mCurIndex makes it re-select, without an
	 * unSelected call; another current tab is unselected as a tap does. The first tab with an
	 * equal tag wins.
	 */
	public void performClick(String tag){
		if(tag==null || mLinearLayout==null){
			return;
		}
		final int tabsize=getTabSize();
		for(int i=0;i<tabsize;i++){
			View item=mLinearLayout.getChildAt(i);
			String tmpTag=(String)item.getTag();
			if(tag.equals(tmpTag)){
				if(mCurIndex==i){
					mCurIndex=-1;
				}
				item.performClick();
				break;
			}
		}
	}
	
	/**
	 * Values for mType; anything other than EqualDistance gets the fixed-width path in updateUI
	 * and scrollTabTo.
	 */
	public interface TabType{
		/** tab之间部分留白 */
		int EqualDistance=1;
		/** tab之间无缝隙*/
		int EqualWidth=2;
	}
	/**
	 * An inner class, so it is created from a bar instance and reads that bar's mCurIndex, curTag
	 * and tab container. A null tag becomes an empty string.
	 */
	public abstract class HScrollTabClickListener implements View.OnClickListener{
		String tag="";
		public HScrollTabClickListener(){
		}
		public HScrollTabClickListener(String Tag){
			
			tag=Tag;
			
			if(tag==null){
				tag="";
			}
		}
		public String getTag(){
			return tag;
		}
		
		/**
		 * An override returning false vetoes clicks, leaving the selection and curTag unchanged.
		 */
		public boolean couldSelect(String Tag){
			return true;
		}
		
		/**
		 * 选中开始出调用
		 * @param Tag
		 */
		public void selectedTag(String Tag){

		}
		
		/**
		 * 取消选中开始出调用
		 * @param Tag
		 */
		public void unSelectedTag(String Tag){

		}
		
		/**
		 * 选中某个Index后调用
		 * @param index
		 */
		public abstract void selected(int index);
		
		/**
		 * 取消选中某个Index后调用
		 * @param index
		 */
		public abstract void unSelected(int index);
		/**
		 * Order matters: the old tag and index are unselected before the views change, and
		 * selected runs after mCurIndex points at the new tab. unSelectedTag is called even when
		 * nothing was selected, with curTag null on the first click. curTag is updated whenever
		 * couldSelect passes, even if the view is not a tab.
		 */
		@Override
		public final void onClick(View v) {
			if(mLinearLayout!=null && v!=null){
				final int tabs=getTabSize();
				if(couldSelect(tag)){
					for(int i=0;i<tabs;i++){
						final View item=mLinearLayout.getChildAt(i);
						if(v.equals(item)){
							if(mCurIndex!=i){
								unSelectedTag(curTag);
								if(mCurIndex!=-1){
									unSelected(mCurIndex);
								}
								updateView(mCurIndex,i);
								mCurIndex=i;
								selected(i);
								selectedTag(tag);
							}
							break;
						}
					}
					curTag=tag;
				}
			}
		}
		
	}
	/**
	 * Tag of the listener behind the last accepted click, shared by all listeners of this bar.
	 */
	String curTag;
}
