/*
 * Builds an image-over-text control as a linear layout with three children: a frame holding the
 * image with a small red news dot pinned to its top-end corner, the main text, and an extra text
 * that stays hidden until given. The constructor reads android:src and android:text from the
 * layout and hides the image when it has no drawable. The public methods change these children
 * directly, and the image setters switch its visibility as they go.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An image over a text, used for tabs, buttons and the "loading / tap to refresh" view; a small
 * dot marks news (setRenewalVisible) and an extra text can show a count. In a layout it takes
 * android:src and android:text.
 */
public class ImageTextView extends LinearLayout {

	private final ImageView image;
	private final TextView text;
	private final TextView extra;
	private final View renewal;

	/**
	 * The two-argument constructor runs first and sets VERTICAL, and this line then overrides it,
	 * so passing false puts the image left of the text.
	 */
	public ImageTextView(Context context, boolean vertical) {
		this(context, null);
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The frame lets the dot overlap the image's corner instead of taking its own place in the
		// row.
		FrameLayout imageBox = new FrameLayout(context);
		image = new WccImageView(context);
		imageBox.addView(image, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		renewal = new View(context);
		renewal.setBackgroundColor(Color.RED);
		renewal.setVisibility(GONE);
		int dot = HardWare.dip2px(context, 6);
		imageBox.addView(renewal, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
		addView(imageBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		// The text takes the pressed and selected state of this whole layout, so colors given
		// through setTextColorByStateList follow a touch anywhere on the view.
		text.setDuplicateParentStateEnabled(true);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		extra = new TextView(context);
		extra.setVisibility(GONE);
		addView(extra, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			// The indices read below follow this array's order: 0 is src and 1 is text, so
			// reordering it breaks those reads.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src, android.R.attr.text });
			int src = a.getResourceId(0, 0);
			if (src != 0) image.setImageResource(src);
			CharSequence t = a.getText(1);
			if (t != null) text.setText(t);
			// Recycling must come after every read from the typed array.
			a.recycle();
		}
		// With no android:src, the image takes no space until setImageResource or showImage brings
		// it back.
		if (image.getDrawable() == null) image.setVisibility(GONE);
	}

	public ImageView getImageView() {
		return image;
	}

	public CharSequence getText() {
		return text.getText();
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setTextColorByStateList(ColorStateList colors) {
		text.setTextColor(colors);
	}

	/** Size in sp. */
	public void setTextSize(int sp) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setTextMargin(int left, int top, int right, int bottom) {
		((LayoutParams) text.getLayoutParams()).setMargins(left, top, right, bottom);
		text.requestLayout();
	}

	public void setSingleLine() {
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
	}

	/** Grey text of 14 sp, the look of the lists' "loading" and "no data" rows. */
	public void applyDefaultStyle() {
		setTextColor(Color.GRAY);
		setTextSize(14);
		// The padding is 12 dp above and below, and none at the sides.
		setPadding(0, HardWare.dip2px(getContext(), 12), 0, HardWare.dip2px(getContext(), 12));
	}

	public void setImageResource(int resId) {
		image.setImageResource(resId);
		// This undoes the GONE set in the constructor when no android:src was given.
		showImage();
	}

	public void showImage() {
		image.setVisibility(VISIBLE);
	}

	public void hideImage() {
		image.setVisibility(GONE);
	}

	public void setRenewalVisible(boolean visible) {
		renewal.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setExtraText(String s) {
		extra.setText(s);
		// TextUtils.isEmpty is true for both null and "", so either one hides the extra text and
		// frees its space.
		extra.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
	}
}
