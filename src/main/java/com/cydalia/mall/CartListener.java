/*
 * One class serves several controls, and each instance learns from its what string which control
 * it is; onClick branches on that string, and the list callbacks are used by the instance set on
 * the list. Every branch works on the fragment's cartData and adapter. "clear" ends in a fresh
 * request for the cart, answered through the fragment's callbackHandler, and checkout marks the
 * cart for reload.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;

/**
 * The cart's controls, by what: "select all" (its box or its row), "edit", "clear", "checkout",
 * pulling the list down, a long press on a goods (its menu: delete), a tap on a goods (its detail).
 */
class CartListener implements View.OnClickListener, ExpandableListView.OnChildClickListener, View.OnCreateContextMenuListener,
		PullRefreshExpandableListView.OnRefreshListener {
	private final MallShoppingCartFragment fragment;
	private final String what;

	CartListener(MallShoppingCartFragment fragment, String what) {
		this.fragment = fragment;
		this.what = what;
	}

	@Override
	public void onClick(View v) {
		ShoppingCartData cart = fragment.cartData;
		// "edit" is checked before the null test, so it asks the server for the cart even when
		// none is loaded.
		if ("edit".equals(what)) {
			fragment.requestList();
		} else if (cart == null) {
			return;
		} else if ("selectAll".equals(what)) {
			// A tap on the box itself takes the box's new checked state; a tap elsewhere, such as
			// the row, takes the opposite of the box's current state.
			boolean all = "selectAll".equals(what) && v == fragment.selectAllBox ? fragment.selectAllBox.isChecked() : !fragment.selectAllBox.isChecked();
			for (MallStoreInSheet store : cart.getStores()) store.setAllGoodsSelected(all);
			// Marks the selection for saving, as the adapter's changed() does.
			fragment.pendingSave = true;
			fragment.refreshSummary();
			fragment.expandableAdapter.notifyDataSetChanged();
		} else if ("clear".equals(what)) {
			final AlertDialog dialog = new AlertDialog.Builder(fragment.context).create();
			HardWare.showDialog(dialog, "清空购物车", "确定清空购物车吗？", "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					StringBuilder ids = new StringBuilder();
					for (MallStoreInSheet store : fragment.cartData.getStores()) {
						// Ids are joined with commas, so goods 7 and 9 give "7,9".
						for (MallGoodsInSheet goods : store.getGoods()) ids.append(ids.length() == 0 ? "" : ",").append(goods.getId());
					}
					RequestParams params = new RequestParams();
					// The "@delete" key and DataType 442 bring the answer to CartRequestCallback's
					// 442 case, which asks for the cart again.
					params.put("MapKey", fragment.requestKey + "@delete");
					params.put("Callback", fragment.callbackHandler);
					params.put("DataType", 442);
					params.put("Id", ids.toString());
					AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
				}
			}, null);
		} else if ("checkout".equals(what)) {
			if (cart.getSelectedCount() <= 0) {
				AppUtils.showToast(fragment.context, "请选择要结算的商品");
				return;
			}
			// Unsaved counts and selections are sent first, and the flag is cleared so they are
			// not sent a second time.
			if (fragment.pendingSave) {
				fragment.pendingSave = false;
				fragment.requestUpdate();
			}
			// the cart is asked again when it shows after the order, without the goods ordered
			fragment.needsReload = true;
			Intent intent = new Intent(fragment.context, MallShoppingOrderConfirmActivity.class);
			intent.putExtra("data", cart.getOrderData());
			intent.putExtra("from", 2);
			fragment.startActivity(intent);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		MallGoodsInSheet goods = fragment.expandableAdapter.getChild(groupPosition, childPosition);
		fragment.startActivity(GoodsDetailIntent.of(fragment.context, goods.getProductId(), goods.getProductId(), goods.getName()));
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// Only goods rows get the delete item; a store row shows no menu.
		if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add("删除");
		}
	}

	@Override
	public void onRefresh() {
		fragment.requestList();
	}

	/**
	 * The cart list uses neither paging, scrolling nor page data.
	 */
	@Override
	public void onMore(int nextPageNum) {
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onGetPageData() {
	}
}
