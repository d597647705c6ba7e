package com.cydalia.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.cydalia.util.HardWare;

/**
 * The store's controls, by what: "categories" (its goods by category), "intro" (its
 * introduction), "keep" (keep or drop the store), "share" (the store told to others).
 */
class MallBrandListener implements View.OnClickListener {
	private final MallBrandActivity activity;
	private final String what;

	MallBrandListener(MallBrandActivity activity, String what) {
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void onClick(View v) {
		if ("categories".equals(what)) {
			activity.startActivity(new Intent(activity, BrandCategoryActivity.class).putExtra("BrandId", activity.mallId).putExtra("BrandName", activity.brandName));
		} else if ("intro".equals(what)) {
			HardWare.showDialog(new AlertDialog.Builder(activity).create(), activity.brandName, activity.introduction, "确定", null, null, null);
		} else if ("keep".equals(what)) {
			activity.collectButton.setClickable(false);
			MallBrandActivity.requestCollect(activity, !activity.collected);
		} else if ("share".equals(what)) {
			Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, activity.brandName);
			activity.startActivity(Intent.createChooser(share, "分享"));
		}
	}
}
