/*
 * Menu screen with five rows. Each row opens GoodsBarcodeCenterDetailInfoActivity with the
 * "BarcodeCenterInfoNum" extra set to "info1" through "info5", and that screen decides which
 * section to show. Two further text views each show a colored label from string resources above a
 * web address, built as HTML and converted into styled text by WccSpanUtil.fromHtml. findViews
 * must run before setListeners, because the listeners are attached to the rows it looks up.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.util.WccSpanUtil;
import com.cydalia.util.WccTitleBar;

public class GoodsBarcodeCenterActivity extends Activity {

	private WccTitleBar titlebar;
	
	private LinearLayout lLInfo1;
	private LinearLayout lLInfo2;
	private LinearLayout lLInfo3;
	private LinearLayout lLInfo4;
	private LinearLayout lLInfo5;
	
	private TextView tv_uri1;
	private TextView tv_uri2;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.goodsbarcodecenter);
		
		findViews();
		setListeners();
	}
	
	private void findViews() {
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("中国物品编码中心");
		titlebar.setCurActivity(this);
		lLInfo1 = (LinearLayout)findViewById(R.id.lL_barcodecenter_detailinfo1);
		lLInfo2 = (LinearLayout)findViewById(R.id.lL_barcodecenter_detailinfo2);
		lLInfo3 = (LinearLayout)findViewById(R.id.lL_barcodecenter_detailinfo3);
		lLInfo4 = (LinearLayout)findViewById(R.id.lL_barcodecenter_detailinfo4);
		lLInfo5 = (LinearLayout)findViewById(R.id.lL_barcodecenter_detailinfo5);
		tv_uri1 = (TextView)findViewById(R.id.tv_barcodecenter_uri1);
		tv_uri2 = (TextView)findViewById(R.id.tv_barcodecenter_uri2);
		
		// Markup is label in font color #4b5981, then a line break, then the address, so the two
		// appear on separate lines.
		tv_uri1.setText(WccSpanUtil.fromHtml("<font color=\"#4b5981\">"+getResources().getString(R.string.barcodecenter_info3)+"</font>"+"<br>"+"http://www.ancc.org.cn"));
		tv_uri2.setText(WccSpanUtil.fromHtml("<font color=\"#4b5981\">"+getResources().getString(R.string.barcodecenter_info4)+"</font>"+"<br>"+"http://www.gds.org.cn"));
	}
	
	private void setListeners() {
		// One Intent is shared by all five rows. Each click overwrites the same extra before
		// starting, so tapping row 3 after row 1 sends "info3".
		intent = new Intent(this, GoodsBarcodeCenterDetailInfoActivity.class);
		lLInfo1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("BarcodeCenterInfoNum", "info1");
				startActivity(intent);
			}
		});
		
		lLInfo2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("BarcodeCenterInfoNum", "info2");
				startActivity(intent);
			}
		});
		
		lLInfo3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("BarcodeCenterInfoNum", "info3");
				startActivity(intent);
			}
		});
		
		lLInfo4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("BarcodeCenterInfoNum", "info4");
				startActivity(intent);
			}
		});
		
		lLInfo5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("BarcodeCenterInfoNum", "info5");
				startActivity(intent);
			}
		});
	}

}
