/*
 * Handles taps and long presses on the favourites list. Positions count header views, so both
 * handlers subtract the header count before looking up the item. A null item means the press was
 * not on a favourite, and it is ignored.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.MallFavItem;
import com.cydalia.util.HardWare;

/**
 * A favourite: a tap opens the goods' detail or the store; a long press offers to drop it.
 */
class FavItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final MyCollectFragment fragment;

	FavItemListener(MyCollectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MallFavItem item = fragment.getFavItem(position - fragment.listView.getHeaderViewsCount());
		if (item == null) return;
		// Type 1 is the goods tab; the goods id fills both id arguments.
		if (fragment.currentType == 1) {
			fragment.startActivity(GoodsDetailIntent.of(fragment.context, item.getGoodsId(), item.getGoodsId(), item.getName()));
		} else {
			// For stores, the same getGoodsId value is sent as the store's id.
			fragment.startActivity(new Intent(fragment.context, MallBrandActivity.class).putExtra("MallId", item.getGoodsId()));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final int row = position - fragment.listView.getHeaderViewsCount();
		final MallFavItem item = fragment.getFavItem(row);
		// Returning false leaves the long press unconsumed.
		if (item == null) return false;
		final AlertDialog dialog = new AlertDialog.Builder(fragment.context).create();
		HardWare.showDialog(dialog, "取消收藏", "确定不再收藏" + item.getName() + "吗？", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Operation 2 drops the favourite. The row is recorded so the fragment can apply
				// the change once the server answers with status "0".
				fragment.operateFav(new CollectOperation(row, item.getGoodsId(), fragment.currentType, 2));
			}
		}, null);
		return true;
	}
}
