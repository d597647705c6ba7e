/*
 * Shows the HTML detail text of a supermarket poster promotion passed in through the launching
 * intent, closing at once when no detail is given. onCreate reads the extras, fills the title and
 * detail views, then files an access report with the detail id and selected city.
 */
package com.cydalia.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

public class PosterPromotionDetailActivity extends WccActivity {

	private Button btn_back;
	private TextView tv_title;
	private TextView tv_detail;
	private Intent intent;
	
	private String str_detail = "";
	private String str_name = "";
	private String post_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_promotion_detail);
		findViews();
		setListeners();
		getInfo();
		setInfo();
		// The report is filed even when setInfo has already called finish, because finish does not
		// end onCreate.
		WccReportManager.getInstance(this).addReport(this, "Access.Detail", "Supermarket", post_id, BrandConfigure.getSelectedCityId(this));
	}
	
	private void findViews(){
		btn_back = (Button) findViewById(R.id.btn_back); 
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
	}
	
	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Any extra the caller did not set comes back null; setInfo checks detail and name, and
	 * post_id goes to the report as read.
	 */
	private void getInfo(){
		intent = getIntent();
		str_detail = intent.getStringExtra("promotion_detail");
		str_name = intent.getStringExtra("promotion_title");
		post_id = intent.getStringExtra("DetailId");
	}
	
	private void setInfo(){
		// Without valid detail text the screen shows a toast and finishes; when the name is
		// missing, the title falls back to the plain suffix.
		if(Validator.isEffective(str_detail)){
			tv_detail.setText(HardWare.fromHtml(str_detail));
			if(Validator.isEffective(str_name)){
				tv_title.setText(str_name+"海报详情");
			}else{
				tv_title.setText("海报详情");
			}
		}else{
			Toast.makeText(this, "暂无海报详情信息!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
