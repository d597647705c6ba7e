/*
 * Backs a list of top categories: each row shows the category's image, loaded through the owning
 * fragment, its name, and one tappable text for each child node. The constructor copies the given
 * list, so later changes to the caller's list do not reach the rows. A tap on a child starts the
 * exhibition screen for that child.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's categories: each top category with its image, name and sub categories; a sub
 * category opens its goods.
 */
class CategoryAdapter extends BaseAdapter {
	private final CategoryFragment fragment;
	final List<CategoryInfo.CategoryTop> items;

	CategoryAdapter(CategoryFragment fragment, List<CategoryInfo.CategoryTop> categories) {
		this.fragment = fragment;
		this.items = new ArrayList<CategoryInfo.CategoryTop>(categories);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CategoryInfo.CategoryTop getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list offers one; otherwise the row layout is inflated
		// without being attached, since the list attaches the returned view itself.
		View row = convertView != null ? convertView : LayoutInflater.from(fragment.context).inflate(R.layout.mall_category_item, parent, false);
		CategoryInfo.CategoryTop top = getItem(position);
		CategoryFragment.loadImage(fragment, top, (WccImageView) row.findViewById(R.id.category_image));
		((TextView) row.findViewById(R.id.category_name)).setText(top.getName());
		LinearLayout subs = (LinearLayout) row.findViewById(R.id.category_subs);
		// A recycled row still holds the previous category's child texts, so they are cleared
		// before this category's children are added.
		subs.removeAllViews();
		for (final CategoryNode sub : top.getChildren()) {
			TextView text = new TextView(fragment.context);
			text.setText(sub.getName());
			text.setPadding(0, 8, 0, 8);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CateId carries the child's id and SearchText its name; both come from the
					// node captured for this text.
					fragment.startActivity(new Intent(fragment.context, CategoryExhibitionActivity.class).putExtra("CateId", sub.getId())
							.putExtra("SearchText", sub.getName()));
				}
			});
			subs.addView(text);
		}
		return row;
	}
}
