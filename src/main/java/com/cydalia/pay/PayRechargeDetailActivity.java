/*
 * Shows a recharge result image loaded from the file path in the "bmp_file" extra, and frees that
 * bitmap when the activity is destroyed.
 */
package com.cydalia.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

public class PayRechargeDetailActivity extends WccActivity
{
	private WccTitleBar titlebar;
	private Button btnBack;
	private WccImageView image;
	private Bitmap bmp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrechargedetail);
		
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("充值结果图片");
		titlebar.setCurActivity(this);

		image = (WccImageView)findViewById(R.id.payrecharge_detail);
		bmp = ImagesManager.DirectLoadBitmap(getIntent().getStringExtra("bmp_file"), 0);
		if (bmp != null) {
			image.setImageBitmap(bmp);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (bmp != null && !bmp.isRecycled()) {
			// The view is cleared before recycle so it never tries to draw a recycled bitmap,
			// which throws.
			image.setImageBitmap(null);
			bmp.recycle();
			bmp = null;
		}
		super.onDestroy();
	}

}
