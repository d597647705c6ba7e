/*
 * Binds one refund or after-sale row from a RefundAndAfterSaleInfo. The goods picture loads
 * through the base holder with a default drawable, and store, goods name, reason and status fill
 * their text views. Tapping the row opens RefundDetailActivity with the refund id.
 */
package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.RefundAndAfterSaleInfo;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewHolder;

/**
 * One refund or after-sale (237): its store, goods, reason and state; tapped, its detail opens.
 */
public class RefundListHolder extends WccViewHolder {
	private final Context context;
	private final View row;
	private final TextView store;
	private final TextView name;
	private final TextView reason;
	private final TextView status;

	public RefundListHolder(View convertView, boolean showImage, Context context) {
		this.context = context;
		row = convertView;
		// imageview is the base holder's field; setting it here lets super.setInfo load the goods
		// picture into this view.
		imageview = (WccImageView) convertView.findViewById(R.id.refund_goods_image);
		store = (TextView) convertView.findViewById(R.id.refund_store);
		name = (TextView) convertView.findViewById(R.id.refund_goods_name);
		reason = (TextView) convertView.findViewById(R.id.refund_reason);
		status = (TextView) convertView.findViewById(R.id.refund_status);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler invoker, ImagesNotifyer notifyer, boolean showImage) {
		if (!(info instanceof RefundAndAfterSaleInfo)) return;
		final RefundAndAfterSaleInfo refund = (RefundAndAfterSaleInfo) info;
		BasicItem goods = refund.getItem();
		// With no goods the default drawable is set directly, so a recycled row does not keep the
		// previous row's picture.
		if (goods != null) super.setInfo(goods, position, invoker, notifyer, showImage, R.drawable.mall_goods_default);
		else imageview.setImageResource(R.drawable.mall_goods_default);
		// A missing shop or goods shows an empty string instead of stale text.
		store.setText(refund.getShop() != null ? refund.getShop().getShopName() : "");
		name.setText(goods != null ? goods.getName() : "");
		reason.setText(refund.getReason());
		status.setText(refund.getStatus());
		// A new listener replaces the old one on every bind, so a reused row opens the refund it
		// shows now.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, RefundDetailActivity.class).putExtra("RefundId", refund.getRefundId()));
			}
		});
	}
}
