/*
 * Binds one followed brand to a recycled row. The superclass handles the picture with
 * default_image_icon as placeholder, then the name is set and the right-hand text becomes the
 * unfollow control. A tap sends 611 with the brand's id to the handler passed in;
 * BrandResponseHandler answers 611 by calling followBrand with that id and "0".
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
import com.cydalia.util.HardWare;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/** A brand the user follows (row 212): picture, name and "取消关注", told to the list's handler (611 with its id). */
public class FollowedBrandHolder extends WccViewHolder {
	private final TextView name;
	private final TextView drop;

	public FollowedBrandHolder(View convertView, boolean showImage, Context context) {
		imageview = (WccImageView) convertView.findViewById(R.id.imageview);
		name = (TextView) convertView.findViewById(R.id.tv_maintitle);
		drop = (TextView) convertView.findViewById(R.id.tv_right);
	}

	@Override
	public void setInfo(ImageAble info, int position, final Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		super.setInfo(info, position, invoker, notifyer, showImage, R.drawable.default_image_icon);
		final BasicItem brand = (BasicItem) info;
		name.setText(brand.getName());
		drop.setText("取消关注");
		// A new listener is set on every bind, so a recycled row sends the id of the brand it now
		// shows rather than an earlier one.
		drop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HardWare.sendMessage(invoker, 611, brand.getId());
			}
		});
	}
}
