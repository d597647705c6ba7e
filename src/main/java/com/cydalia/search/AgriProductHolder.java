package com.cydalia.search;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.util.WccViewHolder;

/**
 * A row of the farm products' prices (AgriProductsActivity): the product, its lowest and highest
 * price, the average and the market that quotes them.
 */
public class AgriProductHolder extends WccViewHolder {

	private final TextView name;
	private final TextView price;
	private final TextView market;

	public AgriProductHolder(View convertView) {
		super();
		name = (TextView) convertView.findViewById(R.id.tv_agri_name);
		price = (TextView) convertView.findViewById(R.id.tv_agri_price);
		market = (TextView) convertView.findViewById(R.id.tv_agri_market);
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		ProductInfo product = (ProductInfo) Info;
		name.setText(product.getName());
		price.setText(product.getLowerPrice() + "-" + product.getHigherPrice() + "  均" + product.getAvePrice());
		market.setText(product.getMyStoreName());
	}
}
