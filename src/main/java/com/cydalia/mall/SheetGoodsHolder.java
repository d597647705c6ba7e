/*
 * Binds one goods row of an order. The base holder loads the picture with a default drawable, then
 * name, spec, price with count and a state label are filled. The type given at construction
 * decides whether the label shows the goods' status or the added-comment mark.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/**
 * A goods of an order (241 on the order's page, 123 to comment on again): picture, name, spec,
 * price and count, and its state (for 123, whether it has its added comment).
 */
public class SheetGoodsHolder extends WccViewHolder {
	private final int type;
	private final TextView name;
	private final TextView spec;
	private final TextView price;
	private final TextView state;

	public SheetGoodsHolder(View convertView, boolean showImage, Context context, int type) {
		this.type = type;
		imageview = (WccImageView) convertView.findViewById(R.id.sheet_goods_image);
		name = (TextView) convertView.findViewById(R.id.sheet_goods_name);
		spec = (TextView) convertView.findViewById(R.id.sheet_goods_spec);
		price = (TextView) convertView.findViewById(R.id.sheet_goods_price);
		state = (TextView) convertView.findViewById(R.id.sheet_goods_state);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		// The picture is bound before the type check, so an info of another type still gets its
		// image while the text views keep old values.
		super.setInfo(info, position, invoker, notifyer, showImage, R.drawable.mall_goods_default);
		if (!(info instanceof MallGoodsInSheet)) return;
		MallGoodsInSheet goods = (MallGoodsInSheet) info;
		name.setText(goods.getName());
		spec.setText(StringUtils.isNotEmpty(goods.getSpec()) ? "规格: " + goods.getSpec() : "");
		// An empty currency symbol falls back to ￥; for example, symbol "", price "12.00" and
		// count 2 give "￥12.00  x2".
		String symbol = StringUtils.isNotEmpty(goods.getCurrencySymbol()) ? goods.getCurrencySymbol() : "￥";
		price.setText(symbol + goods.getPrice() + "  x" + goods.getCount());
		// For type 123 only comment status "1" gives a label; every other type shows the status
		// name, which may be null.
		String text = type == 123 ? ("1".equals(goods.getCommentStatus()) ? "已追加评论" : "") : goods.getStatusName();
		state.setText(text == null ? "" : text);
		// An empty or null label hides the state view with GONE.
		state.setVisibility(StringUtils.isNotEmpty(text) ? View.VISIBLE : View.GONE);
	}
}
