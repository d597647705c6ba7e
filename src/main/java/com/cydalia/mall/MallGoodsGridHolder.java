/*
 * View holder that finds a grid cell's picture and three texts once. On each bind it hands the
 * picture to WccViewHolder and fills the name and prices from a BasicItem, using one currency
 * symbol for both prices.
 */
package com.cydalia.mall;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/** A goods in the mall's grids (types 112, 113, 115): its picture, name, price and struck price. */
public class MallGoodsGridHolder extends WccViewHolder {
	private final TextView name;
	private final TextView price;
	private final TextView originalPrice;

	public MallGoodsGridHolder(View convertView, boolean showImage, Context context) {
		imageview = (WccImageView) convertView.findViewById(R.id.mall_goods_image);
		name = (TextView) convertView.findViewById(R.id.mall_goods_name);
		price = (TextView) convertView.findViewById(R.id.mall_goods_price);
		originalPrice = (TextView) convertView.findViewById(R.id.mall_goods_oprice);
		// setFlags replaces the paint's flags with exactly strike-through and anti-alias, so the
		// original price is drawn crossed out.
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		// The picture is bound with the default goods drawable before the type check. A
		// non-BasicItem therefore still gets its image, while the name and prices are left
		// unchanged.
		super.setInfo(info, position, invoker, notifyer, showImage, R.drawable.mall_goods_default);
		if (!(info instanceof BasicItem)) return;
		BasicItem item = (BasicItem) info;
		// An empty currency symbol falls back to "￥" for both prices.
		String symbol = StringUtils.isNotEmpty(item.getCurrencySymbol()) ? item.getCurrencySymbol() : "￥";
		name.setText(item.getName());
		// With symbol "￥" and DPrice "12.50" the price reads "￥12.50"; an empty DPrice clears the
		// text.
		price.setText(StringUtils.isNotEmpty(item.getDPrice()) ? symbol + item.getDPrice() : "");
		if (StringUtils.isValidNumber(item.getOriginalPrice())) {
			originalPrice.setText(symbol + item.getOriginalPrice());
			originalPrice.setVisibility(View.VISIBLE);
		} else {
			// An original price that fails isValidNumber is hidden with GONE, so it takes no space
			// in the cell.
			originalPrice.setVisibility(View.GONE);
		}
	}
}
