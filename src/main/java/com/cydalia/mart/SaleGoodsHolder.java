/*
 * Binds one sale goods row. The constructor looks up the image, title and price views once, and
 * setInfo fills the texts for each item after WccViewHolder's own setInfo has run.
 */
package com.cydalia.mart;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.SaleGoodsInfo;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/** A kept promotion product (row 238): picture, name and its price with the currency. */
public class SaleGoodsHolder extends WccViewHolder {
	private final TextView title;
	private final TextView price;

	/**
	 * showImage and context go unused; imageview is not declared in this class, so the field
	 * assigned here is inherited from WccViewHolder.
	 */
	public SaleGoodsHolder(View convertView, boolean showImage, Context context) {
		imageview = (WccImageView) convertView.findViewById(R.id.imageview);
		title = (TextView) convertView.findViewById(R.id.tv_title);
		price = (TextView) convertView.findViewById(R.id.tv_price);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		super.setInfo(info, position, invoker, notifyer, showImage);
		// The cast means every item bound to this holder must be a SaleGoodsInfo; any other
		// ImageAble throws ClassCastException.
		SaleGoodsInfo goods = (SaleGoodsInfo) info;
		title.setText(goods.getName());
		// Symbol and price are joined with no space, e.g. symbol ¥ and price 12.5 give ¥12.5.
		price.setText(goods.getCurrencySymbol() + goods.getPrice());
	}
}
