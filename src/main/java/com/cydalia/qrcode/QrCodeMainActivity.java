/*
 * Shows the QR code creation menu as a grid of content types, built from two index-aligned arrays
 * of icons and labels, with click listeners for back and for the grid items. onCreate also stores
 * the status bar height and a 50dp icon size in pixels.
 */
package com.cydalia.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.WccTitleBar;

import java.lang.reflect.Field;

public class QrCodeMainActivity extends BaseActivity {
	private final String tag = "QrCodeMainActivity";
	private GridView gridView;
	private WccTitleBar titleBar;
	Context context = this;
	int statusBarHeight, iconSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_main);
		titleBar = (WccTitleBar) findViewById(R.id.topBar);
		titleBar.setTitle("二维码制作");
		
		QRTypeAdapter adapter = new QRTypeAdapter(this);
		// Icons and labels are matched by index. The ninth entry has icon 0 and an empty label.
		adapter.iconIds = new int[] {R.drawable.qr_qr,
				R.drawable.qr_url,
				R.drawable.qr_business,
				R.drawable.qr_wifi,
				R.drawable.qr_dial,
				R.drawable.qr_sms,
				R.drawable.qr_email,
				R.drawable.qr_loc,
				0};
		adapter.setLabels(new String[]{"文本", "网址", "名片", "Wifi", "电话", "短信", "邮箱","位置", ""});
		
		gridView = (GridView) findViewById(R.id.type_gridview);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.drawable.ac_wcc_option_item_selector_inset);
		
		titleBar.setLeftOperationClickListener(new BackClickListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		
		// Read the status bar height from the internal dimension resources
		try {
			// The internal dimension id is read by reflection and turned into pixels. If any step
			// fails, statusBarHeight stays 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
		    Object obj = clazz.newInstance();
		    Field field = clazz.getField("status_bar_height");
		    int x = Integer.parseInt(field.get(obj).toString());
		    statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// For example, at a density of 3.0, 50dp becomes 150 pixels.
		iconSize = AppUtils.dipToPx(context, 50);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is tracked only when statistics are enabled for the user.
		if(UserSession.isStatisticsEnabled(this) && UserSession.isStatisticsEnabled(this)) {
			WccApplication.trackPage("二维码制作", "qrcodeMake");		
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
