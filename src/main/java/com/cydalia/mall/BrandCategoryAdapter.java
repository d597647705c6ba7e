/*
 * Feeds an ExpandableListView from the items array, which the owner fills. Every item must be a
 * CategoryInfo.CategoryTop, whose children are the rows under it. Group rows and child rows are
 * plain TextViews that differ only in their left indent.
 */
package com.cydalia.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.util.HardWare;

/**
 * A store's categories: each top category a group, its sub categories the children.
 */
class BrandCategoryAdapter extends BaseExpandableListAdapter {
	private final Context context;
	/**
	 * Null until it is set from outside, and the list is empty until then; getGroup casts each
	 * entry to CategoryTop.
	 */
	Object[] items;

	/**
	 * The activity argument is not kept.
	 */
	BrandCategoryAdapter(BrandCategoryActivity activity, Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getChildren().size();
	}

	@Override
	public CategoryInfo.CategoryTop getGroup(int groupPosition) {
		return (CategoryInfo.CategoryTop) items[groupPosition];
	}

	@Override
	public CategoryNode getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(convertView, getGroup(groupPosition).getName(), 12);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(convertView, getChild(groupPosition, childPosition).getName(), 28);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView row(View convertView, String text, int indentDp) {
		// Reuses the recycled row when it is a TextView and otherwise makes a new one; text and
		// padding are set on every call, so nothing stale remains.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = HardWare.dip2px(context, 12);
		// The left indent is 12 dp for groups and 28 dp for children, which sets children off; the
		// other sides get 12 dp.
		row.setPadding(HardWare.dip2px(context, indentDp), pad, pad, pad);
		row.setText(text);
		return row;
	}
}
