package com.cydalia.brand;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.Validator;
import com.cydalia.util.WccViewHolder;

/**
 * A cell of the brand screens' goods lists (a brand's goods, the followed goods and brands): the
 * goods' name, or the brand's, and its price. The screens' own item clicks open them.
 */
public class PearlCellHolder extends WccViewHolder {

	private final TextView name;
	private final TextView price;

	public PearlCellHolder(View convertView) {
		super();
		name = (TextView) convertView.findViewById(R.id.tv_pearl_name);
		price = (TextView) convertView.findViewById(R.id.tv_pearl_price);
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		if (Info == null)
			return;
		PearlBaseInfo pearl = (PearlBaseInfo) Info;
		name.setText(WccBrandItem.BrandType.BRAND == pearl.getBrandType() ? pearl.getBrandName() : pearl.getPearlName());
		price.setText(Validator.isPriceEffective(pearl.getLowerPrice()) ? pearl.getCurrencySymbol() + pearl.getLowerPrice() : "");
	}
}
