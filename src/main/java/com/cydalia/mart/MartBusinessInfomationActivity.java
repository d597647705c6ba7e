/*
 * Shows one store's business details, all taken from the starting Intent. A brand name and a store
 * name become the title bar text, and a parcelable list of BusinessInfo entries becomes one
 * title/content row per entry. onCreate reads the extras and binds the title bar and the content
 * container, then calls showTitle and showContent, which rely on those bindings. Rows of type "3",
 * "1" and "2" become tappable and open a web view, the dialer or a mail composer. Rows of any
 * other type are shown as plain text.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.datacenter.BusinessInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MartBusinessInfomationActivity extends BaseActivity {
	private static final String TAG = "MartBusinessInfomationAct";
	private Context context = this;
	private WccTitleBar titlebar;
	private LinearLayout lL_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mart_business_infomation);
		
		Intent intent = getIntent();
		String brandname = intent.getStringExtra("brandname");
		String stname = intent.getStringExtra("name");
		// The list is null when the extra is absent; showContent treats null and empty alike and
		// adds nothing.
		List<BusinessInfo> businessInfo = intent.getParcelableArrayListExtra("businessinfo");
		
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		lL_content = (LinearLayout) findViewById(R.id.lL_content);
		
		showTitle(brandname,stname);
		
		titlebar.setLeftOperation("返回",new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	
				finish();
			}
		});
		
		showContent(businessInfo);
		
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	/**
	 * Chooses the title from the parts that pass Validator.isEffective. With both parts, brand
	 * "Acme" and store "North" give "Acme(North)". With one part only that part is used, and with
	 * neither the title bar is left as the layout set it.
	 */
	private void showTitle(String brandName,String name) {
		if(Validator.isEffective(brandName)&&Validator.isEffective(name))
			titlebar.setTitleTrim(brandName+"("+name+")", 16);
		else if(Validator.isEffective(brandName))
			titlebar.setTitleTrim(brandName, 16);
		else if(Validator.isEffective(name))
			titlebar.setTitleTrim(name,16);
	}
	
	private void showContent(List<BusinessInfo> businessInfos) {
		if(businessInfos!=null&&businessInfos.size()>0) {
			// Old rows are cleared only when there are new ones, so a null or empty list leaves
			// the container as it was.
			lL_content.removeAllViews();
			int size = businessInfos.size();
			View view;
			LinearLayout lLayout;
			for(int i=0;i<size;i++) {
				// Each row is inflated without a parent; the R.id.lL_content looked up inside it
				// is the row's own tap area, not the activity's container field of the same id.
				view = LayoutInflater.from(context).inflate(R.layout.titleandcontent_1line_item, null);
				lLayout = (LinearLayout) view.findViewById(R.id.lL_content);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
				final BusinessInfo info = businessInfos.get(i);
				final String strTitle = info.getTitle();
				String strContent = info.getContent();
				// An entry missing either its title or its content gets no row and no divider.
				if(Validator.isEffective(strTitle)&&Validator.isEffective(strContent)) {
					final String strType = info.getType();
					if("3".equals(strType)) {
						//网页
						if(Validator.IsUrl("http://"+strContent)) 
							strContent = "http://"+strContent;
						if(Validator.IsUrl(strContent)) {
							tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
							lLayout.setClickable(true);							
							// A final copy is needed so the anonymous listener can capture the
							// possibly rewritten URL.
							final String str_url = strContent;
							lLayout.setOnClickListener(new View.OnClickListener() {							
								@Override
								public void onClick(View v) {				
									HardWare.startWccWebView(context, str_url);
								}
							});							
						}else
							lLayout.setClickable(false);
					}else if("1".equals(strType)){
						//电话
						tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {						
							@Override
							public void onClick(View v) {
								// Any failure, such as no app handling ACTION_DIAL, shows a
								// notice dialog, like the mail branch.
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_DIAL);
									// The number is read from info when the row is tapped; for
									// this type it equals the displayed text because only type "3"
									// rewrites the content.
									intent.setData(Uri.parse("tel:" + info.getContent()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									AlertDialog.Builder b = new AlertDialog.Builder(context);
									b.setTitle("提示");
									b.setMessage("无法打开拨号程序！");
									b.setPositiveButton("确定", null);
									b.show();
								}
							}
						});
					}else if("2".equals(strType)) {
						//邮箱
						tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {						
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_SENDTO);
									// ACTION_SENDTO with a mailto URI targets mail apps. On
									// failure a notice asks the user to set up an email account,
									// and its button listener is empty, so the button only closes
									// the dialog.
									intent.setData(Uri.parse("mailto:" + info.getContent()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									AlertDialog.Builder b = new AlertDialog.Builder(context);
									b.setTitle("提示");
									b.setMessage("请先创建电子邮件帐户后再使用！");
									b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									b.show();
								}
							}
						});
					}										
					tvTitle.setText(strTitle);
					tvTitle.setVisibility(View.VISIBLE);
					tvContent.setText(strContent);
					lL_content.addView(view);
					// A divider follows every accepted row, the last one included.
					lL_content.addView(HardWare.getDivideLine(context));					
				}				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
