/*
 * A LinearLayout that inflates a two-TextView layout into itself and forwards text, size, color,
 * padding and layout settings to either the first or the second TextView. The second text is
 * hidden when it is null, empty or "0". Every other setter passes its value straight through.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;

public class TableUnitTitleView extends LinearLayout {

	private TextView firstTextView;
	private TextView secondTextView;

	public TableUnitTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true returns this view, so the lookups below search the
		// inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.tableunit_titleview, this, true);
		firstTextView = (TextView) view.findViewById(R.id.textview_first);
		secondTextView = (TextView) view.findViewById(R.id.textview_second);
	}

	public void setFirstTextWidth(int width) {
		firstTextView.setWidth(width);
	}

	public void setSecondTextWidth(int width) {
		secondTextView.setWidth(width);
	}

	public void setFirstTextMaxLines(int lines) {
		firstTextView.setMaxLines(lines);
	}

	public void setFirstTextSingleLine() {
		firstTextView.setSingleLine();
	}

	public void setFirstTextEllipsize(TextUtils.TruncateAt where) {
		firstTextView.setEllipsize(where);
	}

	public void setFirstTextGravity(int gravity) {
		firstTextView.setGravity(gravity);
	}

	public void setSecondTextGravity(int gravity) {
		secondTextView.setGravity(gravity);
	}
	
	public void setFirstText(String text) {
		firstTextView.setText(text);
	}

	public void setSecondText(String text) {
		// Null, empty and "0" all remove the second view from the layout with GONE; any other text
		// restores it to VISIBLE.
		if(text == null || "".equals(text) || "0".equals(text)){
			secondTextView.setVisibility(View.GONE);
		}else{
			secondTextView.setVisibility(View.VISIBLE);
			secondTextView.setText(text);
		}
	}

	public void setFirstTextPadding(int left, int top, int right, int bottom) {
		firstTextView.setPadding(left, top, right, bottom);
	}

	public void setSecondTextPadding(int left, int top, int right, int bottom) {
		secondTextView.setPadding(left, top, right, bottom);
	}

	/**
	 * This returns the live paint of the view, so it can measure text with the view's current size
	 * and typeface.
	 */
	public TextPaint getFirstTextPaint() {
		return firstTextView.getPaint();
	}

	public TextPaint getSecondTextPaint() {
		return secondTextView.getPaint();
	}

	/**
	 * TextView.setTextSize(float) treats the value as scaled sp units.
	 */
	public void setFirstTextSize(int size) {
		firstTextView.setTextSize(size);
	}

	public void setSecondTextSize(int size) {
		secondTextView.setTextSize(size);
	}

	public void setFirstTextColor(int color) {
		firstTextView.setTextColor(color);
	}

	public void setSecondTextColor(int color) {
		secondTextView.setTextColor(color);
	}

	/**
	 * Only the first TextView takes the state list; the second keeps its color.
	 */
	public void setTextColorByStateList(ColorStateList colors) {
		firstTextView.setTextColor(colors);
	}

	public CharSequence getText() {
		return firstTextView.getText();
	}
}
