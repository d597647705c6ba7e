/*
 * Selects one property value. The view earlier selected for the same property is unselected, the
 * new view and item are recorded under propertyId, and the spec built from all current choices
 * goes to selectSpecMap.
 */
package com.cydalia.mall;

import android.view.View;

import com.cydalia.datacenter.GoodsSpec;

/** One value of a property: it becomes that property's choice, and the spec it makes is shown. */
class SpecItemClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;
	private final int propertyId;
	private final GoodsSpec.PropertyItem item;

	SpecItemClickListener(MallChooseSpecActivity activity, int propertyId, GoodsSpec.PropertyItem item) {
		this.activity = activity;
		this.propertyId = propertyId;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Taps on disabled values, or before selectedItems exists, are ignored.
		if (!v.isEnabled() || activity.selectedItems == null) return;
		View old = activity.selectedViews.get(propertyId);
		if (old != null) old.setSelected(false);
		v.setSelected(true);
		activity.selectedViews.put(propertyId, v);
		activity.selectedItems.put(propertyId, item);
		MallChooseSpecActivity.selectSpecMap(activity, activity.buildSelectedSpec());
	}
}
