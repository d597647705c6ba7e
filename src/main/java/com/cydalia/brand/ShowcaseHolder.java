/*
 * Binds one showcase to a recycled row view. It sets the title, rebuilds a text cell for each
 * entry that has a brand id, and wires each cell's tap to start the matching screen. On the
 * supermarket buy screen, when the showcase has a main category, the title shows that category
 * instead. Tapping it opens category selection for a result.
 */
package com.cydalia.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.supermarket.SelectCategoryActivity;
import com.cydalia.supermarket.SupermarketBuyActivity;
import com.cydalia.util.Validator;
import com.cydalia.util.WccViewHolder;

/**
 * A row of a brand hall (BrandBaseActivity's list): the showcase's name over one cell for its brand
 * and each of its goods; the brand's cell opens the brand's detail, a goods' cell its pearl screen,
 * as the brand detail screen opens them.
 */
public class ShowcaseHolder extends WccViewHolder {

	private final Context context;
	private final TextView title;
	private final LinearLayout cells;

	public ShowcaseHolder(View convertView, Context context) {
		super();
		this.context = context;
		title = (TextView) convertView.findViewById(R.id.tv_showcase_name);
		cells = (LinearLayout) convertView.findViewById(R.id.lL_showcase_pearls);
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		if (Info == null)
			return;
		ShowcaseInfo showcase = (ShowcaseInfo) Info;
		title.setText(showcase.getName());
		// a supermarket buy row is titled by its category, which a tap lets the user change
		title.setOnClickListener(null);
		if (showcase.getMainCate() != null && context instanceof SupermarketBuyActivity) {
			title.setText(showcase.getMainCate().getName());
			final int row = position;
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					chooseCategory(showcase, row);
				}
			});
		}
		// Cells from the view's previous binding are dropped before the new ones are added.
		cells.removeAllViews();
		// placeholders that pad the row have no brand
		for (final PearlBaseInfo pearl : showcase.getPearls()) {
			if (!Validator.isEffective(pearl.getBrandId()))
				continue;
			TextView cell = new TextView(context);
			// A brand cell shows the showcase's brand name; a goods cell shows its name, a space,
			// then the symbol and the lowest price.
			cell.setText(WccBrandItem.BrandType.BRAND == pearl.getBrandType() ? showcase.getBrandName()
					: pearl.getPearlName() + " " + pearl.getCurrencySymbol() + pearl.getLowerPrice());
			cell.setPadding(8, 8, 8, 8);
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(pearl);
				}
			});
			cells.addView(cell);
		}
	}

	private void chooseCategory(ShowcaseInfo showcase, int position) {
		// The shared flag keeps a second tap from starting another selection screen; this class
		// only sets it.
		if (SupermarketBuyActivity.isSelectCategoryActivityExist)
			return;
		SupermarketBuyActivity.isSelectCategoryActivityExist = true;
		// The result goes back to the hosting activity, so the context must be an Activity;
		// setInfo wires this only when it is a SupermarketBuyActivity.
		Intent intent = new Intent(context, SelectCategoryActivity.class);
		intent.putExtra("mainId", showcase.getMainCate().getId());
		// "-1" is sent when there is no sub or third category.
		intent.putExtra("subId", showcase.getSubCate() == null ? "-1" : showcase.getSubCate().getId());
		intent.putExtra("thirdId", showcase.getThirdCate() == null ? "-1" : showcase.getThirdCate().getId());
		intent.putExtra("position", position);
		intent.putExtra("fromtype", "SupermarketBuyActivity");
		((Activity) context).startActivityForResult(intent, SupermarketBuyActivity.RequestCode);
	}

	private void open(PearlBaseInfo pearl) {
		Intent intent;
		if (WccBrandItem.BrandType.BRAND == pearl.getBrandType()) {
			intent = new Intent(context, BrandDetailActivity.class);
			intent.putExtra("goods_brandid", pearl.getBrandId());
			intent.putExtra("come_from", 0);
		} else {
			// Goods that can be bought open NewPearlBaseActivity, the others PearlBaseActivity;
			// both screens get the whole goods object.
			intent = new Intent(context, pearl.isBuyable() ? NewPearlBaseActivity.class : PearlBaseActivity.class);
			intent.putExtra("pearlbase_info", pearl);
		}
		context.startActivity(intent);
	}
}
