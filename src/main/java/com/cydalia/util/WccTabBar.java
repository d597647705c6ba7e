package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;


/**
 * A row of text tabs, each an ImageTextView tagged with its key; tapping one selects it and runs
 * its TabClickListener. A tab may carry a count at its top right.
 */
public class WccTabBar extends LinearLayout {

	private String curTag;

	public WccTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void addTab(String title, int textColors, String tag, TabClickListener listener) {
		addTab(title, textColors, tag, listener, null);
	}

	/** A tab; textColors is a colour state list, -1 for the default; extra is shown at its top right. */
	public void addTab(String title, int textColors, String tag, TabClickListener listener, String extra) {
		ImageTextView tab = new ImageTextView(getContext(), true);
		tab.setText(title);
		if (textColors != -1) tab.setTextColorByStateList(getResources().getColorStateList(textColors));
		tab.setSingleLine();
		tab.setTag(tag);
		tab.setOnClickListener(listener);
		tab.setExtraText(extra);
		int pad = HardWare.dip2px(getContext(), 10);
		tab.setPadding(0, pad, 0, pad);
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** A tab that runs a plain listener when tapped; the tap makes it the chosen one. */
	public void addTab(String title, final String tag, final View.OnClickListener listener) {
		addTab(title, -1, tag, null, null);
		getTabView(tag).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				curTag = tag;
				for (int i = 0; i < getChildCount(); i++)
					getChildAt(i).setSelected(tag.equals(getChildAt(i).getTag()));
				listener.onClick(v);
			}
		});
	}

	/**
	 * A tab that sorts either way: with sortable, an up and a down arrow (price_up_icon,
	 * price_down_icon, each tagged "nor" until chosen) beside its title.
	 */
	public void addSortTab(String title, String tag, TabClickListener listener, boolean sortable) {
		addTab(title, -1, tag, listener);
		if (sortable) addSortArrows(getTabView(tag));
	}

	/** The last tab, running a plain listener as addTab's; with sortable, addSortTab's arrows. */
	public void addLastTab(String title, String tag, View.OnClickListener listener, boolean sortable) {
		addTab(title, tag, listener);
		if (sortable) addSortArrows(getTabView(tag));
	}

	private void addSortArrows(ImageTextView tab) {
		tab.setOrientation(HORIZONTAL);
		tab.setGravity(Gravity.CENTER);
		for (int id : new int[] { com.cydalia.R.id.price_up_icon, com.cydalia.R.id.price_down_icon }) {
			WccImageView arrow = new WccImageView(getContext());
			arrow.setId(id);
			arrow.setTag("nor");
			tab.addView(arrow);
		}
	}

	/** Selects the first tab, as if tapped. */
	public void setFillTabDone() {
		if (getChildCount() > 0) getChildAt(0).performClick();
	}

	/** Selects the tab of that key, as if tapped; the first when there is none. */
	public void setFillTabDone(String tag) {
		ImageTextView tab = getTabView(tag);
		if (tab != null) tab.performClick(); else setFillTabDone();
	}

	/** Runs the tab of that key as a tap does, even when it is the chosen one. */
	public void performClick(String tag) {
		ImageTextView tab = getTabView(tag);
		if (tab != null) {
			curTag = null;
			tab.performClick();
		}
	}

	public String getCurTabTag() {
		return curTag;
	}

	public ImageTextView getCurTabView() {
		return getTabView(curTag);
	}

	public ImageTextView getTabView(String tag) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null && getChildAt(i).getTag().equals(tag)) return (ImageTextView) getChildAt(i);
		}
		return null;
	}

	/** Shows content (e.g. a count of new messages) at the top right of the tab of that key. */
	public void updateTopRightContent(String content, String tag) {
		ImageTextView tab = getTabView(tag);
		if (tab != null) tab.setExtraText(content);
	}

	public abstract class TabClickListener implements View.OnClickListener {

		private final String tag;

		protected TabClickListener(String tag) {
			this.tag = tag == null ? "" : tag;
		}

		/** Whether this tab may be chosen now. */
		public boolean couldSelect(String tag) {
			return true;
		}

		/** Told for every other tab when this one is chosen. */
		public boolean unSelected(String tag) {
			return true;
		}

		public abstract void showContent(String tag);

		/** Nothing happens when the tab is refused or already chosen. */
		public final void onClick(View v) {
			if (!couldSelect(tag) || tag.equals(curTag)) return;
			curTag = tag;
			for (int i = 0; i < getChildCount(); i++) {
				View item = getChildAt(i);
				boolean chosen = tag.equals(item.getTag());
				item.setSelected(chosen);
				if (!chosen) unSelected((String) item.getTag());
			}
			showContent(tag);
		}
	}
}
