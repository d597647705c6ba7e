/*
 * Detail page for the barcode-center menu. onCreate binds the views, then reads
 * "BarcodeCenterInfoNum". setInfos matches the extra against "info1" to "info5", sets the heading
 * text in tv_info0 and makes the matching section visible. "info1" is the only key that reveals
 * two text views.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.util.WccTitleBar;

public class GoodsBarcodeCenterDetailInfoActivity extends Activity {
	
	private WccTitleBar titlebar;
	private TextView tv_info1_1;
	private TextView tv_info1_2;
	private TextView tv_info2;
	private TextView tv_info3;
	private TextView tv_info4;
	private TextView tv_info5;
	private TextView tv_info0;
	
	private Intent intent;
	private String str_infoNum = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.goodsbarcodedetailinfo);
		findViews();
		intent = getIntent();
		// Must be read after findViews and before setInfos, since setInfos uses both the views and
		// this value.
		str_infoNum = intent.getStringExtra("BarcodeCenterInfoNum");
		setInfos();
		setListeners();
	}

	private void findViews() {
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		tv_info1_1 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo1_1);
		tv_info1_2 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo1_2);
		tv_info2 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo2);
		tv_info3 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo3);
		tv_info4 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo4);
		tv_info5 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo5);
		tv_info0 = (TextView)findViewById(R.id.tv_barcodecenter_detailinfo0);
	}
	private void setListeners() {
		
	}
	
	private void setInfos(){
		// equals is called on the literal, so a missing extra (null) or an unknown key matches no
		// branch; the page then shows no section and leaves the heading unchanged.
		if("info1".equals(str_infoNum)){
			tv_info1_1.setVisibility(View.VISIBLE);
			tv_info1_2.setVisibility(View.VISIBLE);
			tv_info0.setText("中国物品编码中心");
		}else if("info2".equals(str_infoNum)){
			tv_info2.setVisibility(View.VISIBLE);
			tv_info0.setText("厂商识别代码");
		}else if("info3".equals(str_infoNum)){
			tv_info3.setVisibility(View.VISIBLE);
			tv_info0.setText("厂商识别代码注册和注销");
		}else if("info4".equals(str_infoNum)){
			tv_info4.setVisibility(View.VISIBLE);
			tv_info0.setText("商品条码编码信息通报");
		}else if("info5".equals(str_infoNum)){
			tv_info5.setVisibility(View.VISIBLE);
			tv_info0.setText("中国商品信息服务平台");
		}
	}

}
