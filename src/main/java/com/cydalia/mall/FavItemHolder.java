/*
 * Binds one favourites row to a reusable holder, as a goods or a store, chosen by the type given
 * at creation. The base holder draws the picture, with a default drawable that matches the type.
 * This class fills the texts and the edit-mode check box from a MallFavItem.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MallFavItem;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/**
 * A collected goods (234: picture, name, price, sales) or store (235: picture, name, its shop's
 * promotion); in edit mode its check box shows whether it is chosen.
 */
public class FavItemHolder extends WccViewHolder {
	private final int type;
	private final TextView name;
	private final TextView price;
	private final TextView extra;
	private final CheckBox check;

	public FavItemHolder(View convertView, boolean showImage, Context context, int type) {
		this.type = type;
		// imageview is a field inherited from WccViewHolder.
		imageview = (WccImageView) convertView.findViewById(R.id.fav_image);
		name = (TextView) convertView.findViewById(R.id.fav_name);
		price = (TextView) convertView.findViewById(R.id.fav_price);
		extra = (TextView) convertView.findViewById(R.id.fav_extra);
		check = (CheckBox) convertView.findViewById(R.id.fav_check);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		// Type 235 uses the store logo default, and any other type uses the goods default.
		super.setInfo(info, position, invoker, notifyer, showImage, type == 235 ? R.drawable.mall_logo_default : R.drawable.mall_goods_default);
		// An item of another class gets only the picture; its text views keep what they showed
		// before.
		if (!(info instanceof MallFavItem)) return;
		MallFavItem item = (MallFavItem) info;
		// The check box shows only in edit mode, but its checked state is always set from the
		// item.
		check.setVisibility(getEditState() ? View.VISIBLE : View.GONE);
		check.setChecked(item.isSelected());
		if (type == 235) {
			name.setText(item.getShopName());
			// Visibility is set on both paths, so the type bound last decides whether the price
			// shows.
			price.setVisibility(View.GONE);
			extra.setText(item.getPromotion() == null ? "" : item.getPromotion());
		} else {
			name.setText(item.getName());
			// Falls back to ￥ when no currency symbol is given; for example, an empty symbol and a
			// price of 25 show "￥25".
			String symbol = StringUtils.isNotEmpty(item.getCurrencySymbol()) ? item.getCurrencySymbol() : "￥";
			price.setText(symbol + item.getSalePrice());
			price.setVisibility(View.VISIBLE);
			// Sales of 12 show as "销量 12"; empty sales clear the line.
			extra.setText(StringUtils.isNotEmpty(item.getSales()) ? "销量 " + item.getSales() : "");
		}
	}
}
