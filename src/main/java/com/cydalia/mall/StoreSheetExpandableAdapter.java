/*
 * Feeds an expandable list of the order's stores: each group row shows a store's name and amount,
 * and under it come one row per goods item and a last row of options. The three option views each
 * start MallOrderExtraOptionActivity for a result, with request codes 1, 2 and 3, after noting the
 * group and row on the fragment. The groups array is read on every call, and nothing here assigns
 * it.
 */
package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;

/**
 * The order's stores: each store a group, its goods the children, then one row of its options
 * (delivery, coupon, invoice) that each open their choice.
 */
class StoreSheetExpandableAdapter extends BaseExpandableListAdapter {
	private final MallShoppingOrderExpandableFragment fragment;
	private final Context context;
	/**
	 * Each element must be a MallStoreInSheet, since getGroup casts it; while the array is null
	 * the list shows no groups.
	 */
	Object[] groups;

	StoreSheetExpandableAdapter(MallShoppingOrderExpandableFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		MallStoreInSheet store = getGroup(groupPosition);
		// One child per goods item plus one for the options row, so a store with null goods still
		// has one child: 3 goods give 4 children, positions 0 to 2 for goods and 3 for options.
		return (store.getGoods() == null ? 0 : store.getGoods().size()) + 1;
	}

	@Override
	public MallStoreInSheet getGroup(int groupPosition) {
		return (MallStoreInSheet) groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		MallStoreInSheet store = getGroup(groupPosition);
		// The last position gives back the store itself, which the options row is built from; the
		// other positions index the goods list directly.
		return childPosition < getChildrenCount(groupPosition) - 1 ? store.getGoods().get(childPosition) : store;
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
		// Ids are plain positions, so they change when groups or goods move.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is not used.
		View row = LayoutInflater.from(context).inflate(R.layout.mall_order_store_item, parent, false);
		MallStoreInSheet store = getGroup(groupPosition);
		((TextView) row.findViewById(R.id.order_store_name)).setText(store.getStoreName());
		((TextView) row.findViewById(R.id.order_store_amount)).setText(DataConverter.getCurrencySymbolById(null) + store.getAmountText());
		return row;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final MallStoreInSheet store = getGroup(groupPosition);
		// isLastChild marks the options row, matching the extra child counted in getChildrenCount;
		// the other rows index goods by childPosition.
		if (!isLastChild) {
			View row = LayoutInflater.from(context).inflate(R.layout.mall_order_goods_item, parent, false);
			MallGoodsInSheet goods = store.getGoods().get(childPosition);
			((TextView) row.findViewById(R.id.order_goods_name)).setText(goods.getName());
			((TextView) row.findViewById(R.id.order_goods_count)).setText("×" + goods.getCount());
			((TextView) row.findViewById(R.id.order_goods_price)).setText(DataConverter.getCurrencySymbolById(null) + goods.getCostPrice());
			return row;
		}
		final View row = LayoutInflater.from(context).inflate(R.layout.mall_order_options_item, parent, false);
		// Delivery and coupon text is set only when a choice exists, so otherwise the layout's own
		// text stays; the invoice always gets text, "否" when there is no receipt info.
		if (store.getSelectedDeliver() != null) ((TextView) row.findViewById(R.id.id_order_confirm_store_deliever)).setText(store.getSelectedDeliver().getTitle());
		if (store.getSelectedCoupon() != null) ((TextView) row.findViewById(R.id.id_order_confirm_store_coupon)).setText(store.getSelectedCoupon().getTitle());
		((TextView) row.findViewById(R.id.id_order_confirm_store_receipt)).setText(store.getReceiptInfo() != null ? store.getReceiptInfo().getTitle() : "否");
		row.findViewById(R.id.id_order_confirm_store_deliever).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offered delivers are copied into a new ArrayList, because the extra takes
				// one, and a null list is sent as empty; the preselected position comes from the
				// fragment's deliverType, not from the store.
				open(groupPosition, row, 1, new Intent(context, MallOrderExtraOptionActivity.class)
						.putParcelableArrayListExtra("supportDelieverType", store.getDelivers() == null ? new ArrayList<MallDeliver>() : new ArrayList<>(store.getDelivers()))
						.putExtra("selectDelieverPos", fragment.deliverType));
			}
		});
		row.findViewById(R.id.id_order_confirm_store_coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as delivery, with the store's coupons and the fragment's couponType.
				open(groupPosition, row, 2, new Intent(context, MallOrderExtraOptionActivity.class)
						.putParcelableArrayListExtra("supportCoupons", store.getCoupons() == null ? new ArrayList<MallCoupon>() : new ArrayList<>(store.getCoupons()))
						.putExtra("selectCouponPos", fragment.couponType));
			}
		});
		row.findViewById(R.id.id_order_confirm_store_receipt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing receipt is sent as a new empty ReceiptInfo, so the screen always gets
				// one to fill in.
				ReceiptInfo receipt = store.getReceiptInfo() != null ? store.getReceiptInfo() : new ReceiptInfo();
				open(groupPosition, row, 3, new Intent(context, MallOrderExtraOptionActivity.class).putExtra("receipt", receipt));
			}
		});
		return row;
	}

	/** The option's choice for the store of group (requests 1 delivery, 2 coupon, 3 invoice). */
	private void open(int group, View row, int request, Intent intent) {
		// The group and row go onto the fragment before the screen starts, because the intent
		// carries no group index; a later open from another row overwrites them.
		fragment.currentSheetIndex = group;
		fragment.itemView = row;
		fragment.startActivityForResult(intent, request);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// No row takes list selection, so taps act only through the option views' own listeners.
		return false;
	}
}
