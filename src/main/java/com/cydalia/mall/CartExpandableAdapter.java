/*
 * Shows fragment.cartData as stores (groups) and their goods (children), and reads the lists anew
 * on each call. Every control in a row edits the goods or store objects in place and then calls
 * changed(). changed() sets the fragment's pendingSave, refreshes its summary and redraws the
 * list; pendingSave lets the fragment send the edits later. Images load through the shared
 * ImageLoader and are drawn when it reports them.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.R;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.DataConverter;
import com.cydalia.util.WccImageView;

import java.util.List;

/**
 * The cart's stores and their goods: a store's box selects all its goods, a goods' box that goods;
 * "+" and "-" change its count (at least 1, at most its stock). Each change is kept when the cart
 * leaves the screen.
 */
class CartExpandableAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final Handler handler;
	/**
	 * Set by the fragment after construction and before the list is shown, because stores() and
	 * changed() dereference it.
	 */
	MallShoppingCartFragment fragment;

	CartExpandableAdapter(PullRefreshExpandableListView listView, LayoutInflater inflater, Handler handler, ImageLoader imageLoader,
			Context context) {
		this.inflater = inflater;
		this.handler = handler;
		this.imageLoader = imageLoader;
	}

	/**
	 * With no cart loaded the list is empty instead of failing.
	 */
	private List<MallStoreInSheet> stores() {
		return fragment.cartData == null ? java.util.Collections.<MallStoreInSheet>emptyList() : fragment.cartData.getStores();
	}

	@Override
	public int getGroupCount() {
		return stores().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MallGoodsInSheet> goods = getGroup(groupPosition).getGoods();
		// A store with no goods list counts as having no children, so getChild is not asked for
		// it.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public MallStoreInSheet getGroup(int groupPosition) {
		return stores().get(groupPosition);
	}

	@Override
	public MallGoodsInSheet getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so the listeners below are bound to this position's
		// goods.
		View row = inflater.inflate(R.layout.mall_cart_store_item, parent, false);
		final MallStoreInSheet store = getGroup(groupPosition);
		((TextView) row.findViewById(R.id.cart_store_name)).setText(store.getStoreName());
		CheckBox box = (CheckBox) row.findViewById(R.id.cart_store_check);
		box.setChecked(store.hasNoSelectableGoods());
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				store.setAllGoodsSelected(((CheckBox) v).isChecked());
				changed();
			}
		});
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.mall_cart_goods_item, parent, false);
		final MallGoodsInSheet goods = getChild(groupPosition, childPosition);
		((TextView) row.findViewById(R.id.cart_goods_name)).setText(goods.getName());
		((TextView) row.findViewById(R.id.cart_goods_price)).setText(DataConverter.getCurrencySymbolById(null) + goods.getPrice());
		((TextView) row.findViewById(R.id.cart_goods_count)).setText(String.valueOf(goods.getCount()));
		WccImageView image = (WccImageView) row.findViewById(R.id.cart_goods_image);
		// Registers the view under the goods' string key so that an image arriving later is drawn
		// into it. getImage gives null while the image is being fetched, and the default picture
		// stands in.
		imageLoader.bind(goods.toString(), goods, image);
		if (goods.getImage(new ImageLoadCallback(imageLoader, goods)) == null) image.setImageResource(R.drawable.mall_goods_default);
		CheckBox box = (CheckBox) row.findViewById(R.id.cart_goods_check);
		box.setChecked(goods.isShowTotal());
		// Goods that are over stock or have no inventory cannot be selected.
		box.setEnabled(!goods.isOverStock() && goods.getInventory() > 0);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods.setShowTotal(((CheckBox) v).isChecked());
				changed();
			}
		});
		row.findViewById(R.id.cart_goods_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count goes up only while it is below the stock: with 3 in stock, a count of
				// 3 stays 3.
				if (goods.getCount() < goods.getInventory()) {
					goods.setCount(goods.getCount() + 1);
					changed();
				}
			}
		});
		row.findViewById(R.id.cart_goods_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count stays at least 1, so a count of 1 stays 1.
				if (goods.getCount() > 1) {
					goods.setCount(goods.getCount() - 1);
					changed();
				}
			}
		});
		return row;
	}

	private void changed() {
		// Flags unsaved changes so the fragment can send them; checkout sends them before it
		// leaves.
		fragment.pendingSave = true;
		fragment.refreshSummary();
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
