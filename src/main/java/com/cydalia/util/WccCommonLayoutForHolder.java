/*
 * Inflates the commonlayoutforholder row and keeps references to its content layouts, two images,
 * two texts and a sub-container. Each public setter forwards to one of those inner views: lLayout
 * takes background, padding and click listener, tvContent takes the text settings, imgLeft and
 * imgRight take drawables, tvUpdate takes visibility, and subContainer takes one extra view. The
 * constructors run findViews before any setter can be called, so the references are never unset
 * when a setter runs.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;

/**
 * 通用布局
 */
public class WccCommonLayoutForHolder extends LinearLayout{
	private final String TAG = "WccCommonLayoutForHolder";
	
	private Context context;
	
	/**
	 * lLayout is the clickable, padded outer area; mainContent is a separate inner area with its
	 * own padding.
	 */
	private LinearLayout lLayout, mainContent;				//layout
	private WccImageView imgLeft, imgRight;					//imageview
	private TextView tvUpdate, tvContent;					//textview
	/**
	 * Container of the left image; setLeftImage makes it visible, and nothing in this class hides
	 * it again.
	 */
	private View       layoutImgLeft;
	private ViewGroup subContainer;
	
	public WccCommonLayoutForHolder(Context context) {
		super(context);
		initData(context);
		findViews();
		setListeners(context);
	}

	public WccCommonLayoutForHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		findViews();
		setListeners(context);
	}
	
	private void initData(Context context)
	{
		this.context = context;
	}
	
	private void findViews() {
		//填充区域
		View view = LayoutInflater.from(context).inflate(R.layout.commonlayoutforholder, this, true);
		
		//layout
		lLayout = (LinearLayout) view.findViewById(R.id.lL_content);
		
		mainContent = (LinearLayout)view.findViewById(R.id.lL_maincontent);
		
		//imageView
		imgLeft = (WccImageView) view.findViewById(R.id.img_left);
		imgRight = (WccImageView) view.findViewById(R.id.img_right);
		
		//textView
		tvUpdate = (TextView) view.findViewById(R.id.tv_update);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		subContainer = (ViewGroup) view.findViewById(R.id.lL_subcontent);
		
		layoutImgLeft = view.findViewById(R.id.fL_img);
	}
	
	private void setListeners(Context context)
	{

	}
	
	public void setBackgroundLayout(int id)
	{
		// Takes a drawable resource id, unlike setBackgroundLayoutColor, which takes a color
		// value.
		lLayout.setBackgroundDrawable(getResources().getDrawable(id));
	}
	
	public void setBackgroundLayoutColor(int id)
	{
		lLayout.setBackgroundColor(id);
	}
	
	/**
	 * Both image setters take drawable resource ids.
	 */
	public void setLeftImage(int id)
	{
		imgLeft.setImageDrawable(getResources().getDrawable(id));
		layoutImgLeft.setVisibility(VISIBLE);
	}
	
	public void setRightImage(int id)
	{
		imgRight.setImageDrawable(getResources().getDrawable(id));
	}
	
	public void setUpdateVisible(boolean show)
	{
		if(show)
			tvUpdate.setVisibility(VISIBLE);
		else 
			tvUpdate.setVisibility(GONE);
	}
	
	public boolean isUpdateVisible()
	{
		// isShown also needs every ancestor visible and the view attached to a window, so it can
		// be false right after setUpdateVisible(true).
		return tvUpdate.isShown();
	}
	
	public void setContentTv(String content)
	{
		// Text that Validator.isEffective rejects leaves the earlier text in place.
		if(Validator.isEffective(content))
			tvContent.setText(content);
	}
	
	/**
	 * Takes a color value, not a color resource id.
	 */
	public void setTextColor(int id)
	{
		tvContent.setTextColor(id);
	}
	
	public void setTextColorStateList(ColorStateList colors)
	{
		tvContent.setTextColor(colors);
	}
	
	public void setTextSize(float size)
	{
		// The single-argument TextView size is in scaled pixels and follows the user's font size
		// setting; setTextSizeDIP ignores that setting.
		tvContent.setTextSize(size);
	}
	
	public void setTextSizeDIP(float size)
	{		
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	public void setTextGravity(int gravity)
	{
		tvContent.setGravity(gravity);
	}
	
	public void setTextMargin(int left, int top, int right, int bottom)
	{
		// The cast assumes tvContent sits in a LinearLayout in the layout file; the params are
		// changed in place and apply at the next layout pass.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
		params.setMargins(left, top, right, bottom);
	}
	public void setTextSingleLine(boolean singleLine)
	{
		tvContent.setSingleLine(singleLine);
	}
	
	public void setImageLeftMargin(int left, int top, int right, int bottom)
	{
		// Same in-place change, applied to the left image's params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgLeft.getLayoutParams();
		params.setMargins(left, top, right, bottom);
	}
	
	public void setClickListener(View.OnClickListener listener)
	{
		// The listener goes to lLayout, so taps outside it, such as on the sub-container, do not
		// reach it.
		lLayout.setOnClickListener(listener);
	}
	
	public void setContentPadding(int left, int top, int right, int bottom)
	{
		lLayout.setPadding(left, top, right, bottom);		
	}
	
	public void setMainContentPadding(int left, int top, int right, int bottom)
	{
		mainContent.setPadding(left, top, right, bottom);		
	}
	
	public void setSoftWareCooperateApps(View view) {
		// Clears any earlier view first; with null the container stays empty and keeps its current
		// visibility.
		subContainer.removeAllViews();
		if(view != null) {
			subContainer.addView(view);
			subContainer.setVisibility(View.VISIBLE);
		}
	}

}
