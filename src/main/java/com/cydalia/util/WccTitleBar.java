/*
 * Inflates R.layout.wcctitlebar into this LinearLayout and offers setters for the text, listeners
 * and visibility of the left button, the title lines, the right-hand action area, the progress bar
 * and the update badge. The right action is held in rightDefaultOperation. setRightOperation(View)
 * can replace that view, and later text, click, enable and performClick calls then act on the
 * replacement. Until another listener is set, the left button finishes the activity given to
 * setCurActivity.
 */
package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;

public class WccTitleBar extends LinearLayout {
	
	Button leftOperation;
	TextView title;
	TextView subtitle;
	View thirdtitle;
	View rightDefaultOperation;
	ViewGroup titleLayout;
	ProgressBar proBar;
	
	private WccImageView img_rightOperation;
	
	View hasUpdate;
	TextView tv_update_num;
	
	Context mContext;

	ViewGroup rightOperationLayout;
	
	/**
	 * This is the activity that the default left-button listener finishes. It stays null until
	 * setCurActivity is called, and until then that listener does nothing.
	 */
	Activity curActivity;
	
	public WccTitleBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.findViews(context);
		mContext = context;
	}
	
	private void findViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's views become children of this bar, and every
		// lookup below searches that tree.
		View v = inflater.inflate(R.layout.wcctitlebar, this, true);
		leftOperation = (Button) v.findViewById(R.id.title_leftOperation);
		titleLayout = (ViewGroup) v.findViewById(R.id.title_layout);
		title = (TextView) v.findViewById(R.id.title_title);
		subtitle = (TextView) v.findViewById(R.id.title_subtitle);
		thirdtitle = v.findViewById(R.id.title_thirdtitle);
		proBar = (ProgressBar) v.findViewById(R.id.title_probar);
		rightOperationLayout = (ViewGroup) v.findViewById(R.id.title_rightOperation_layout);
		rightDefaultOperation = (Button) v.findViewById(R.id.title_rightOperation);
		img_rightOperation=(WccImageView) v.findViewById(R.id.img_rightOperation);
		
		hasUpdate = v.findViewById(R.id.img_update);
		tv_update_num = (TextView) v.findViewById(R.id.tv_update_num);
		// This is the default back behaviour. setLeftOperationClickListener, or any
		// setLeftOperation or setLeftButton overload that takes a listener, replaces it, because a
		// view keeps only one click listener.
		leftOperation.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (curActivity != null)
					curActivity.finish();
			}
		});
		mContext = context;
	}

	public void setTitle(String str) {
		this.title.setText(str);
	}
	
	public void setTitleTrim(String str,int maxbytelen) {
		this.title.setText(DataConverter.TrimLongerString(str,maxbytelen));
	}

	public void setTitleListener(OnClickListener click) {
		(WccTitleBar.this).titleLayout.setOnClickListener(click);
	}
	
	public void setTitleClickable(boolean b) {
		(WccTitleBar.this).titleLayout.setClickable(b);
	}

	public String getTitle() {
		return this.title.getText().toString();
	}
	
	public void setSubTitle(String str) {
		this.subtitle.setText(str);
		// Setting a subtitle always makes it visible, and no method in this class hides it again.
		this.subtitle.setVisibility(View.VISIBLE);
	}
	
	public String getSubTitle() {
		return this.subtitle.getText().toString();
	}
	
	public void showThirdTitle(boolean display){
		if(display) (WccTitleBar.this).thirdtitle.setVisibility(View.VISIBLE);
		else (WccTitleBar.this).thirdtitle.setVisibility(View.GONE);
	}
	
	public void setCurActivity(Activity cur) {
		this.curActivity = cur;
	}

	public void setLeftOperation(String str) {
		this.leftOperation.setText(str);
	}

	public void setLeftOperationClickListener(OnClickListener click) {
		this.leftOperation.setOnClickListener(click);
	}

	public void setLeftOperation(String str, OnClickListener click) {
		this.leftOperation.setText(str);
		this.leftOperation.setOnClickListener(click);
	}
	
	public void setLeftButton(String str, OnClickListener click) {
		setLeftOperation(str, click);
	}

	public Button getLeftButton() {
		return leftOperation;
	}

	public WccImageView getRightImageView() {
		return img_rightOperation;
	}

	/**
	 * Hiding uses INVISIBLE, so the button still takes up its space in the bar.
	 */
	public void setLeftOperationVisible(boolean visibility){
		if(visibility)
			leftOperation.setVisibility(View.VISIBLE);
		else
			leftOperation.setVisibility(View.INVISIBLE);
	}

	public void setLeftOperationBackgroundResource(int resid) {
		leftOperation.setBackgroundResource(resid);
	}
	
	public void setLeftOperation(String str, OnClickListener click, int resid) {
		setLeftOperation(str, click);
		setLeftOperationBackgroundResource(resid);
	}

	public void setRightOperationVisibility(int visibility) {
		rightDefaultOperation.setVisibility(visibility);
	}
	
	public void setRightOperationImageVisible(boolean visibility)
	{
		if(visibility)
			img_rightOperation.setVisibility(View.VISIBLE);
		  else
			  img_rightOperation.setVisibility(View.INVISIBLE);
	}
	public void setRightImageClickListener(OnClickListener lis)
	{
		img_rightOperation.setOnClickListener(lis);
	}

	public void setRightOperation(String str) {
		// The right area is revealed only when Validator.isEffective accepts str. Otherwise the
		// text is still set, but visibility stays as it was.
		if (Validator.isEffective(str)) {
			this.rightDefaultOperation.setVisibility(View.VISIBLE);
			setRightOperationVisible(true);
		}
		// After setRightOperation(View) the current right view may be any View. Text is set only
		// when it is a TextView (Button included), and any other view is left untouched.
		if (rightDefaultOperation instanceof Button) {
			((Button) rightDefaultOperation).setText(str);
		} else if (rightDefaultOperation instanceof TextView) {
			((TextView) rightDefaultOperation).setText(str);
		}
		
		
	}

	public void setRightOperationClickListener(OnClickListener click) {
		this.rightDefaultOperation.setOnClickListener(click);
	}

	public void setRightOperation(String str, OnClickListener click) {
		setRightOperation(str);
		setRightOperationClickListener(click);
	}
	
	public void rightOperationPerformClick() {
		// isShown is true only when the view and all its ancestors are visible and the view is
		// attached, so a hidden action is never clicked from code.
		if (rightDefaultOperation != null && rightDefaultOperation.isShown()) {
			rightDefaultOperation.performClick();
		}
	}

	/**
	 * Replaces everything in the right area with v and makes v the target of the other
	 * right-operation methods. A null v changes nothing.
	 */
	public void setRightOperation(View v) {
		if (v != null) {
			rightOperationLayout.removeAllViews();
			rightDefaultOperation = v;
			rightOperationLayout.addView(v);
			rightOperationLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setRightOperationVisible(boolean visibility) {
		if(visibility)
			this.rightOperationLayout.setVisibility(View.VISIBLE);
		else
			this.rightOperationLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both the container and the current right view are toggled, because setEnabled on a ViewGroup
	 * does not reach its children.
	 */
	public void setRightOperationDisabled(boolean disable) {
		if(disable) {
			this.rightOperationLayout.setEnabled(false);
		} else {
			this.rightOperationLayout.setEnabled(true);
		}
		this.rightDefaultOperation.setEnabled(!disable);
	}
	
	public void showProgressBar() {
		proBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar() {
		proBar.setVisibility(View.GONE);
	}
	
	public void showNewMessageTip() {
		showHasUpdate();
	}

	public void hideNewMessageTip() {
		hideHasUpdate();
	}

	public void showHasUpdate() {
		hasUpdate.setVisibility(View.VISIBLE);
	}
	
	public void hideHasUpdate() {
		// INVISIBLE keeps the badge's space, unlike the progress bar, which uses GONE.
		hasUpdate.setVisibility(View.INVISIBLE);
	}
	
	public void showHasUpdateRight() {
		// Replaces the badge's layout parameters outright: wrap-content size, pinned top-right,
		// with a 12dp top margin converted to pixels through HardWare.dip2px. Any earlier margins
		// or gravity are lost.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		lp.topMargin = HardWare.dip2px(mContext, 12);
		
		hasUpdate.setLayoutParams(lp);
		
		hasUpdate.setVisibility(View.VISIBLE);
	}
	
	public void showUpdateRightNum(String num) {
		int tmp_num = DataConverter.parseInt(num);
		// Only a positive parsed count is shown. For example, 5 displays "5", while 0 or a
		// negative result hides the count view with GONE.
		if(tmp_num > 0) {
			tv_update_num.setVisibility(View.VISIBLE);
			tv_update_num.setText(tmp_num + "");
		} else {
			tv_update_num.setVisibility(View.GONE);
		}
	}
	
	public void setBgColor(int Color) {
		// Colours only the first child, which is the first view added by inflation. A bar with no
		// children is left as it is.
		if (getChildCount() > 0)
			getChildAt(0).setBackgroundColor(Color);
	}
}
