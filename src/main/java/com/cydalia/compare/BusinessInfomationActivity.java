/*
 * Shows a store's detail page. getInfo reads the store id, mall name and city from the launching
 * intent, shows a progress dialog and starts a DataThread that fetches a StoreInfo through the
 * application's data provider. The thread reports back through handler messages in order: show the
 * dialog, loaded or failed, then dismiss. On the loaded message the handler strips spaces from the
 * names and calls setInfo, which builds the title, decides whether the map button shows and adds
 * one row per detail, with link, phone or email behaviour chosen by the detail's type. info is
 * written on the worker thread and read on the UI thread only after that message.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.WccStoresMapActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

public class BusinessInfomationActivity extends WccActivity {

	
	private String TAG = "BusinessInfomationActivity";
	private Context context = this;
	
	private Button 			btn_back,
							btn_map;
	private TextView tv_businfo_name;
	private LinearLayout layout_info;
	private LayoutInflater inflater;
	private List<MediaInfo> list_info;
	private String CityName = "";
	private String str_store_name = "";
	private String str_mall_name = "";
	private ProgressDialog pd;
	private Intent intent;
	private Thread dataThread;
	private StoreInfo info;
	private Handler handler;
	String[] items = {"",""};
	private String store_id;
	String str_tel = "";
	/**
	 * Volatile because the dialog's cancel listener sets it on the UI thread and DataThread reads
	 * it.
	 */
	private  volatile boolean userCanceled = false;
	/**
	 * When true, the title shows only the mall name, with no city or store name.
	 */
	private boolean fromPromoMain = false;
	/**
	 * Online stores never show the map button.
	 */
	private boolean isOnlineStore = false;
	String str_title = "";
	String str_content = "";
	String str_type = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.businessinfomation);
		
		inflater = LayoutInflater.from(context);
		
		findViews();
		setListeners();
		getInfo();
	}
	/**
	 * Reused for each row in setInfo; each click listener keeps its own copy in itemIsUrl.
	 */
	private boolean isUrl = false;
	

	private void findViews(){
		btn_back = (Button)findViewById(R.id.btn_businessinfomation_back);
		btn_map = (Button)findViewById(R.id.btn_businessinfomation_map);
		tv_businfo_name = (TextView)findViewById(R.id.tv_businfo_name);
		layout_info = (LinearLayout)findViewById(R.id.lL_info_detail);
	}
	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(BusinessInfomationActivity.this,WccStoresMapActivity.class);
					// The title falls back from brand name to store name to mall name, and then to
					// a fixed text; any exception is only printed.
					String str_brandName = info.getBrandName();
					String str_name = info.getName();
					if(Validator.isEffective(str_brandName)){
						intent.putExtra("map_title", str_brandName);
					}else if(Validator.isEffective(str_name)){
						intent.putExtra("map_title", str_name);
					}else if(Validator.isEffective(str_mall_name)){//品牌名和门店名都为空，就直接显示商场名
						// Also written into info as the store name, so the map entry carries a
						// name.
						info.setName(str_mall_name);
						intent.putExtra("map_title", str_mall_name);
					}else{
						intent.putExtra("map_title", "地图");
					}
					// The map screen takes a list, so the single store is wrapped in one.
					ArrayList<StoreInfo> businessInfos = new ArrayList<StoreInfo>();
					businessInfos.add(info);
					intent.putParcelableArrayListExtra("map_data", businessInfos);
					startActivity(intent);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void getInfo(){
		intent = getIntent();
		CityName = intent.getStringExtra("cityName");
		store_id = intent.getStringExtra("store_id");
		str_mall_name = intent.getStringExtra("mall_name");
		fromPromoMain = intent.getBooleanExtra("FromPromoMain", false);
		isOnlineStore = intent.getBooleanExtra("OnlineStore", false);
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		// Back cancels the dialog, which sets userCanceled and closes the screen; touches outside
		// it do not cancel.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				userCanceled = true;
				BusinessInfomationActivity.this.finish();
			}
		});
		handler = new Handler(){
			public void handleMessage(Message msg) {
				try{
					// TabChanged and PageChanged show and hide the dialog here, and
					// UserDataChanged means the fetch failed.
					switch (msg.what) {
					case MessageConstant.TabChanged:
						if(pd!=null)
							pd.show();
						break;
					case MessageConstant.PageChanged:
						if(pd!=null)
							pd.dismiss();
						break;
					case MessageConstant.UserDataChanged:
						Toast.makeText(BusinessInfomationActivity.this, "网络服务异常，获取信息失败！", Toast.LENGTH_SHORT).show();
						finish();
						break;
					// DataThread sends this code only after getStoreDetailInfo returned a non-null
					// info.
					case 16711785:
		            	try {
		            		// If the mall name extra was absent, this throws and the catch shows
		            		// the failure toast and closes the screen.
		            		str_mall_name = str_mall_name.replace(" ", "");//去空格
		            		str_store_name = info.getName();
		            		str_store_name = str_store_name.replace(" ", "");//去空格
		            		list_info = info.getDetails();
		            		setInfo();
		            	} catch (Exception e) {
		            		e.printStackTrace();
		            		Toast.makeText(BusinessInfomationActivity.this, "网络服务异常，获取信息失败！", Toast.LENGTH_SHORT).show();
		            		finish();
						}
						break;
					default:
						break;
					}
					// Any exception while handling a message is dropped, so the handler keeps
					// processing later messages.
					super.handleMessage(msg);
				}catch(Exception ex){
					
				}
			}

		};
		dataThread = new Thread(new DataThread());
		dataThread.start();
	}
	
	private void setInfo(){
		if(fromPromoMain){
			tv_businfo_name.setText(str_mall_name);
		}else{
			String str_title_name = str_mall_name;
			// A city suffix is added only when a city was passed and differs from the selected
			// city, so mall "A" with city "B" while "C" is selected gives "A(B)".
			if(Validator.isEffective(CityName) && !CityName.equals(WccConfigure.getSelectedCityName(context))){
				str_title_name = str_mall_name + "("+CityName+")";
			}
			// The store name is appended unless it equals the mall name once spaces are removed.
			if(!str_mall_name.equals(str_store_name)){
				tv_businfo_name.setText(str_title_name+str_store_name);
			}else{
				tv_businfo_name.setText(str_title_name);
			}
		}

		// The map button shows only when both coordinates are present, neither equals the zero
		// string, and the store is not online.
		if(!"0.000000000000000".equals(info.getLat()) && !"0.000000000000000".equals(info.getLng())){
			if(Validator.isEffective(info.getLat()) && Validator.isEffective(info.getLng()) && !isOnlineStore){
				btn_map.setVisibility(View.VISIBLE);
			}
		}
		if(null != list_info && list_info.size() > 0){
			int length_info = list_info.size();
			// Full-width, one-pixel-high params shared by every divider line.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			// Clears earlier rows so a repeated call does not add duplicates.
			layout_info.removeAllViews();
			for (int i = 0; i < length_info; i++) {
				MediaInfo mediainfo = list_info.get(i);
				RelativeLayout l;
				str_title = mediainfo.getTitle();
				str_content = mediainfo.getDescription();
				str_type = mediainfo.getType();
				// Details with an empty description are skipped entirely, even when they have a
				// title.
				if(Validator.isEffective(str_content)){
					l = (RelativeLayout)inflater.inflate(R.layout.wcc_commoditydetail_vender_trends, null);
					TextView txt_content = (TextView)l.findViewById(R.id.tv_verdertrends);
					WccImageView img_arrow = (WccImageView)l.findViewById(R.id.img_arrow);
					layout_info.addView(l);
					WccImageView line = new WccImageView(context);
					line.setBackgroundColor(0xffd8d8d8);
					line.setLayoutParams(lp);
					layout_info.addView(line);
					if("1".equals(str_type)){
						if(Validator.IsUrl("http://"+str_content)){
							str_content = "http://"+str_content;
						}
						if(Validator.IsUrl(str_content)){
							isUrl = true;
							img_arrow.setVisibility(View.VISIBLE);
						}else{
							isUrl = false;
							l.setClickable(false);
						}
						final String str_url = str_content; 
						final boolean itemIsUrl = isUrl;
						l.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if(itemIsUrl){
									HardWare.startWebView(str_url,
											BusinessInfomationActivity.this);
								}
							}
						});
					}else if("4".equals(str_type)){
						// Type "4" makes phone numbers tappable, and each tap also records a
						// report event with the store id.
						txt_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
						txt_content.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								WccReportManager.getInstance(BusinessInfomationActivity.this).addReport(
										BusinessInfomationActivity.this, "Click.Tel", "Barcode",store_id);
							}
						});
					}else if("5".equals(str_type)){
						// Type "5" makes email addresses tappable.
						txt_content.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
					}
					
					if(Validator.isEffective(str_title)){
						// The title is joined directly before the content with no separator.
						txt_content.setText(str_title+str_content);
					}else{
						txt_content.setText(str_content);
					}
				}

			}
			
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public class DataThread implements Runnable{
		
		public void run (){
			try
		    {
				// The dialog is requested before the fetch, and the cancel check after it lets a
				// cancel skip the network call.
				HardWare.sendMessage(handler, MessageConstant.TabChanged);
				if (!userCanceled)
				{
			    	WccApplication mAppli = (WccApplication) getApplication();
					// A blocking call on this worker thread; the handler reads info on the UI
					// thread once the message arrives.
					info = mAppli.getDataProvider().getStoreDetailInfo(store_id, null);
			    	if(info!=null){
			    		Message.obtain(handler, 16711785).sendToTarget();
			    	}else
			    		Message.obtain(handler, MessageConstant.UserDataChanged).sendToTarget();
				}
				// Dismiss is queued after the result message, so the handler processes the result
				// before hiding the dialog.
				HardWare.sendMessage(handler, MessageConstant.PageChanged);
				}
				catch (Exception e) 
				{
					// After an exception the dialog is hidden first, and then the failure message
					// shows the toast and closes the screen.
					HardWare.sendMessage(handler, MessageConstant.PageChanged);
					Message.obtain(handler, MessageConstant.UserDataChanged).sendToTarget();
					e.printStackTrace();
				}	
		}
		
	};

}
