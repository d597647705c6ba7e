/*
 * Renders category rows for list views in one of three modes chosen by the tag string: a single
 * list of plain names, or the left or right column of a two-column category picker backed by
 * CategoryNode items. The caller fills the public data array. getView then reads the item and
 * inflates or recycles a row whose child views are cached in a CategoryViewHolder. It shows the
 * left or right text block and colours the text and divider to mark the row whose index matches
 * that mode's selected position. Selected positions and depth are fixed at construction, so a new
 * selection needs a new adapter.
 */
package com.cydalia.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;

public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Mode selector; only ONE_LIST, TWO_LIST_LEFT and TWO_LIST_RIGHT are matched, and any other
	 * value leaves each row with its inflated defaults and no text.
	 */
	private String tag;
	/**
	 * Index of the highlighted row for the matching mode; each of these three is compared with
	 * position in getView.
	 */
	private int sortCatePosition;
	private int leftCatePosition;
	private int rightCatePosition;
	/**
	 * Depth of the category tree as a whole; above 2 the left column hides its divider line.
	 */
	private int cateDepth;
	/**
	 * Holder of the row last bound; it is reassigned on every getView call, so it only means
	 * something inside that call.
	 */
	private CategoryViewHolder viewHolder;
	/**
	 * Items to show: String for ONE_LIST, CategoryNode for the two-column modes; null means zero
	 * rows and getView returns null.
	 */
	public Object[] data;

	public CategoryAdapter(Context context, String temp,
			int sortCatePosition, int leftCatePosition, int rightCatePosition, int cateDepth) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		this.tag = temp;
		this.sortCatePosition = sortCatePosition;
		this.leftCatePosition = leftCatePosition;
		this.rightCatePosition = rightCatePosition;
		this.cateDepth= cateDepth;
	}

	public int getCount() {
		return (data != null) ? data.length : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (data == null) {
			return null;
		}
		if (position < 0 || position >= data.length) {
			return null;
		}

		String name = "";
		int depth = 0;//分类节点的层数，用于控制TWO_LIST_LEFT区域箭头的显示

		// The element type must match the mode, otherwise the cast throws ClassCastException.
		if ("ONE_LIST".equals(tag)) {
			name = (String) data[position];
		} else if ("TWO_LIST_LEFT".equals(tag) || "TWO_LIST_RIGHT".equals(tag)) {
			CategoryNode node = (CategoryNode) data[position];
			name = node.getName();
			depth = node.getDepth();
		}

		// Only a fresh row is inflated and looked up; a recycled row brings its holder back
		// through the view tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.categorylevel_item,null);
			viewHolder = new CategoryViewHolder();
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.lL_content);
			// 布局对象1
			viewHolder.lLContent1 = (LinearLayout) convertView
					.findViewById(R.id.lL_content1);
			viewHolder.lLContent2 = (LinearLayout) convertView
					.findViewById(R.id.lL_content2);
			// 左列表item文字
			viewHolder.tvName1 = (TextView) convertView
					.findViewById(R.id.tv_content1);
			// 右列表item文字
			viewHolder.tvName2 = (TextView) convertView
					.findViewById(R.id.tv_content2);
			viewHolder.imgArrow1 = (WccImageView) convertView
					.findViewById(R.id.img_arrow1);
			viewHolder.imgArrow2 = (WccImageView) convertView
					.findViewById(R.id.img_arrow2);
			viewHolder.divideLine = convertView
					.findViewById(R.id.divide_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CategoryViewHolder) convertView.getTag();
		}

		// Each branch resets both content blocks and the divider, because a recycled row may still
		// show state from another position.
		if ("ONE_LIST".equals(tag)) {
			viewHolder.lLContent1.setVisibility(View.VISIBLE);
			viewHolder.lLContent2.setVisibility(View.GONE);
			viewHolder.divideLine.setVisibility(View.VISIBLE);
			if (Validator.isEffective(name))
				viewHolder.tvName1.setText(name);
			if (position == sortCatePosition) {
				viewHolder.tvName1.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
				viewHolder.divideLine.setBackgroundResource(R.color.wcc_color_4);
			} else {
				viewHolder.tvName1.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
				viewHolder.divideLine.setBackgroundResource(R.color.wcc_color_2);
			}
		} else if ("TWO_LIST_LEFT".equals(tag)) {
			viewHolder.lLContent1.setVisibility(View.VISIBLE);
			viewHolder.lLContent2.setVisibility(View.GONE);
			if(cateDepth>2){
				viewHolder.divideLine.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.divideLine.setVisibility(View.VISIBLE);
			}
			if (Validator.isEffective(name))
				viewHolder.tvName1.setText(name);
			if (position == leftCatePosition) {
				viewHolder.tvName1.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
				viewHolder.divideLine.setBackgroundResource(R.color.wcc_color_4);
				// The arrow shows only on the selected left item when its depth is above 1, e.g.
				// depth 2 shows it and depth 1 hides it.
				if(depth>1){
					viewHolder.imgArrow1.setVisibility(View.VISIBLE);
				}else{
					viewHolder.imgArrow1.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tvName1.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
				viewHolder.divideLine.setBackgroundResource(R.color.wcc_color_2);
				viewHolder.imgArrow1.setVisibility(View.GONE);
			}
		} else if ("TWO_LIST_RIGHT".equals(tag)) {
			viewHolder.lLContent1.setVisibility(View.GONE);
			viewHolder.lLContent2.setVisibility(View.VISIBLE);
			viewHolder.divideLine.setVisibility(View.VISIBLE);
			if (Validator.isEffective(name))
				viewHolder.tvName2.setText(name);
			if (position == rightCatePosition) {
				viewHolder.tvName2.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
				viewHolder.divideLine.setBackgroundResource(R.color.wcc_color_4);
			} else {
				viewHolder.tvName2.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
				viewHolder.divideLine.setBackgroundResource(R.color.wcc_color_2);

			}
		}

		return convertView;
	}
}
