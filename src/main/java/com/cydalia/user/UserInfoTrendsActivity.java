/*
 * Shows the user's activity feed in a pull-to-refresh list. onCreate sets up the dialog and
 * Handler, then startSearch posts a request for data type 104 to the application's Handler,
 * passing this activity's Handler as the callback and a key made from hashCode. Progress and
 * results come back as messages: the Handler toggles the dialog and list, and a result whose arg1
 * is 104 is stored and shown through showTrends, which builds the list on first use and rebinds
 * the adapter. Refresh and load-more call startSearch again with the newest or oldest timestamp,
 * and onDestroy cancels pending requests by the same key.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserActiveInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class UserInfoTrendsActivity extends WccActivity {

	private String TAG = "UserInfoTrendsActivity";
	private Button btn_back;
	/**
	 * Identifies this screen's requests: sent as MapKey with each request and again with
	 * RequireCancel in onDestroy.
	 */
	String key;
	
	private ProgressDialog pDialog;
	private FrameLayout layout;
	private Handler handler;
	private UserActiveInfo userActiveInfo;//从接口获取的数据对象
	
	private PullRefreshListView listView;
	private WccListAdapter adapter;
	
	/**
	 * Row to scroll to after the next result: 0 after a refresh, otherwise the size of the
	 * previous list. Example: a first result of 20 items sets it to 20; after load-more the list
	 * grows, scrolls to row 20, and it becomes the new size.
	 */
	private int last_index = 0;
	private String str_error = "";
	
	ImagesNotifyer imagesnotifyer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userinfotrends);
		
		key = hashCode() + "";
		
		imagesnotifyer = new ImagesNotifyer();
		
		findViews();
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取用户动态信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Backing out of the loading dialog closes the screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				UserInfoTrendsActivity.this.finish();
			}});
		
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try{
					switch(msg.what){
					// requests to close the activity
					case MessageConstant.TargetServerChanged:
					case 16721584:
						UserInfoTrendsActivity.this.finish();
						break;
					// loading started
					case MessageConstant.TabChanged:
						if(pDialog!=null){
							pDialog.show();
						}
						if(listView != null){
							listView.setVisibility(View.GONE);
						}
						break;
					// loading finished
					case MessageConstant.PageChanged:
						if((pDialog!=null) && pDialog.isShowing()){
							pDialog.dismiss();
						}
						if(listView != null){
							listView.setVisibility(View.VISIBLE);
						}
						break;
					// data result; arg1 holds the data type
					case MessageConstant.SearchFinished:
						int arg1 = msg.arg1;
						if(arg1 == 104){
							UserActiveInfo info = (UserActiveInfo)msg.obj;
							if(info != null){
								userActiveInfo = info;
								str_error = userActiveInfo.getErrorType();
								// Only "100" and "254" leave before showTrends; any other error
								// type still shows whatever data came back.
								if("100".equals(str_error)){
									MainActivity.loginException(UserInfoTrendsActivity.this,true,false,false,false); 
									return;
								}else if("254".equals(str_error)){
									Toast.makeText(UserInfoTrendsActivity.this, "网络服务异常,获取信息失败!", Toast.LENGTH_SHORT).show();
									UserInfoTrendsActivity.this.finish();
									return;
								}
								
								showTrends();
								
							}else{
								Toast.makeText(UserInfoTrendsActivity.this, "暂时无法获取动态信息！", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					// an image finished loading
					case MessageConstant.CLOSE_DIALOG:	
						String path = (String)msg.obj;
						imagesnotifyer.UpdateView(path);
						break;
					}
					super.handleMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}};
			
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,hashCode());
		
		setListeners();
		
		// "0" is the timestamp for the first load.
		startSearch("0");
	}
	
	/**
	 * Packs the request into a WccMapCache, with this activity's Handler as the callback and data
	 * type 104, and posts it to the application's Handler.
	 */
	private void startSearch(String stamp){
		WccMapCache map = new WccMapCache();
		map.put("MapKey",key);
		map.put("Callback",handler);
		map.put("DataType",104);
		map.put("TimeStamp", stamp);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	@Override
	protected void onDestroy() {
		try{
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
			
			if(imagesnotifyer!=null){
				imagesnotifyer.Clear();
			}
			
			DataProvider.getInstance(getApplicationContext()).freeUserActiveInfo();
				
		}catch (Exception e) {
				
		}
		
		super.onDestroy();
	}
		
	private void findViews(){
		btn_back = (Button)findViewById(R.id.btn_userdetailinfotrends_back);
		layout = (FrameLayout)findViewById(R.id.lL_userdetailinfotrends_list);
	}
	
	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserInfoTrendsActivity.this.finish();
			}});
	}

	private void showTrends(){
		
		// Built once; later results reuse the same list view and adapter and change only the data
		// and flags.
		if(listView == null) {
			listView = new PullRefreshListView(this, 30, true, true);
			if(adapter == null) {
				adapter = new WccListAdapter(LayoutInflater.from(getApplicationContext()), handler, imagesnotifyer, WccViewHolder.HolderType.Behavior, true);
				
				listView.setAdapter(adapter);
				
				listView.setDividerHeight(1);
			}
			
			listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener(){

				@Override
				public void onGetPageData() {
				}

				@Override
				public void onRefresh() {
					last_index = 0;
					// A refresh resets the scroll target and asks for entries newer than the
					// newest held; load-more asks by the oldest timestamp.
					startSearch(userActiveInfo.getNewestTimeStamp());
				}

				@Override
				public void onScroll(int position, int count, int total) {
				}

				@Override
				public void onMore() {
					startSearch(userActiveInfo.getOldestTimeStamp());
				}});
		}
		
		// The no-more and size flags come from the latest result.
		listView.setNoMoreData(userActiveInfo.isNoMoreDatas());
		listView.setDataSize(userActiveInfo.getSize());
		
		List<BehaviorInfo> list = userActiveInfo.getDatas();
		
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		
		listView.onComplete();
		listView.scrollToPosition(last_index);
		last_index = list.size();
		
		// Position 3, for example, opens the adapter's item 2.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position 0 is the pull-to-refresh header
				if (position != 0) {
					BehaviorInfo info = (BehaviorInfo) adapter.getItem(position - 1);
					
					Intent intent = new Intent(UserInfoTrendsActivity.this,CommodityCompareResultActivity.class);
					intent.putExtra("pkid_result", info.getPkid());
					intent.putExtra("RequireAction", 11469302);
					startActivity(intent);
				}
				
			}});
		
		// The same list view is added again on each result, and Android refuses to add a view that
		// already has a parent, so the frame is emptied first.
		this.layout.removeAllViews();
		this.layout.addView(listView);
	}
	
}
