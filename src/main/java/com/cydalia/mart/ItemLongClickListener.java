package com.cydalia.mart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.SaleGoodsInfo;

/**
 * A long press on a product asks whether to drop it from the kept products (their page) or to keep
 * it (the promotion's page), and sends that favourite (501).
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MartProductListFragment fragment;

	ItemLongClickListener(MartProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final SaleGoodsInfo info = (SaleGoodsInfo) fragment.adapter.getItem(position);
		if (info == null) {
			return false;
		}
		final String operation = fragment.pageType == 65794 ? "1" : "0";
		new AlertDialog.Builder(fragment.context).setTitle(info.getName())
				.setMessage("1".equals(operation) ? "取消收藏该商品？" : "收藏该商品？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MartProductListFragment.sendFavoriteRequest(fragment, new FavoriteOperation(position, operation, info.getId()));
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}
}
