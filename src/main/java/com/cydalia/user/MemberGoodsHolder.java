/*
 * Binds one goods to a recycled row. The superclass loads the picture with default_image_icon as
 * placeholder, then the name and the member price are set.
 */
package com.cydalia.user;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/** A goods of the member level's list (row 231): picture, name and its member price. */
public class MemberGoodsHolder extends WccViewHolder {
	private final TextView name;
	private final TextView price;

	public MemberGoodsHolder(View convertView, boolean showImage, Context context) {
		imageview = (WccImageView) convertView.findViewById(R.id.imageview);
		name = (TextView) convertView.findViewById(R.id.tv_maintitle);
		price = (TextView) convertView.findViewById(R.id.tv_right);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		super.setInfo(info, position, invoker, notifyer, showImage, R.drawable.default_image_icon);
		BasicItem item = (BasicItem) info;
		name.setText(item.getName());
		// The price is the currency symbol followed directly by getDPrice's text, so a symbol ¥
		// and a price of 12.50 show ¥12.50. String concatenation writes a null part as "null".
		price.setText(item.getCurrencySymbol() + item.getDPrice());
	}
}
