/*
 * Shows the recommendation list for one buying request, whose id and title arrive as the intent
 * extras "Zwid" and "Content". It sends one request with DataType 414 through the application
 * handler when created and again from the retry view. Its handler receives the reply as
 * SearchFinished with arg1 414, and obj holds the ZdmRecommendInfo itself. On success the title is
 * set and the plain list is filled, and tapping a row opens that item's detail screen.
 */
package com.cydalia.zdm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ZdmItemInfo;
import com.cydalia.datacenter.ZdmRecommendInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
 * @ClassName: WantBuyRecommendListActivity 
 * @Description: 求购推荐列表
 */
public class WantBuyRecommendListActivity extends WccActivity {
	private final static String TAG = "WantBuyRecommendListActivity";
	private Context mContext = this;
	private Handler handler;
	private WccTitleBar titleBar;
	private ListView mListview;
	private WccListAdapter listAdapter;
	private ProgressDialog pDialog;
	private  ImagesNotifyer imagesNotifyer;
	private String mKey;
	
	private ZdmRecommendInfo recommendInfo;
	private FrameLayout layout;
	private ImageTextView failView;
	private boolean showImage = true;
	private String id = "";
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zdm_mycollection);
		mKey=""+this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		
		Intent intent = getIntent();
		// If the extra is missing, id is null and the request sends the string "null", since it is
		// built as ""+id.
		id = intent.getStringExtra("Zwid");
		title = intent.getStringExtra("Content");
		initDialog();
		handler = new Handler(){
			public void handleMessage(Message msg) {
				// Any exception while handling a message is swallowed without logging, so a bad
				// reply just leaves the screen as it was.
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.ImageChanged://图片更新
						imagesNotifyer.UpdateView((String)msg.obj);
						listAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.SearchFinished://数据返回
						// A null reply object is ignored; error type "0" shows the list, "1" shows
						// the empty message, and any other value shows the retry view.
						if(msg.arg1 == 414){//推荐列表
							recommendInfo = (ZdmRecommendInfo)msg.obj;
							if(recommendInfo != null){
								String errno=recommendInfo.getErrorType();
								if("0".equals(errno)){
									showResult();
								}else if("1".equals(errno)){
									showFailView(false, false, "暂无信息,请继续关注!");
								}else{
									showFailViewNoToast(true);
								}
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG://显示进度框
						if(pDialog!=null){
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG://关闭进度框
						if(pDialog!=null){
							pDialog.dismiss();
						}
						break;
					default:
						break;
					}
				}catch (Exception e) {
					
					
				}
			};
		};	
		
		findViews();
		initPullRefreshListView();
		setListeners();
		// Registered through the application context under hashCode; onDestroy unregisters with
		// the same key.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		
		// Data is fetched only here and from the retry view, not on resume, so returning to this
		// screen keeps the last list.
		startGetData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void setListeners() {
		setFailView(failView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGetData();
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext,ZDMDetailActivity.class);
					// The plain ListView has no header row, so the clicked position indexes the
					// item list directly.
					ZdmItemInfo info = (ZdmItemInfo)recommendInfo.getItemList().get(position);
					intent.putExtra("ZdmItemInfo", info);	
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}

	private void findViews() {
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		layout = (FrameLayout)findViewById(R.id.fL_contents);
		// The content area stays hidden until showContent has a non-empty list.
		layout.setVisibility(View.GONE);
		failView = (ImageTextView)findViewById(R.id.failview);
	}
	
	/**
	 * @Title: initDialog 
	 * @Description: 初始化dialog        
	 * @return void
	 */
	private void initDialog(){
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
				finish();
			}
		});
	}
	
	private void initPullRefreshListView(){
		// A plain ListView without paging or pull-to-refresh, since the whole recommendation list
		// arrives in one reply.
		mListview = new ListView(mContext);
		mListview.setCacheColorHint(getResources().getColor(R.color.transparent));//拖动背景透明
		mListview.setFadingEdgeLength(0);
		if(listAdapter == null){
			showImage = DataProvider.getInstance(mContext).checkShowImage();
			// The adapter is created once, with the common-list holder type, and receives the
			// handler for image updates.
			listAdapter = new WccListAdapter(LayoutInflater.from(mContext),handler,imagesNotifyer,WccViewHolder.HolderType.ZDMCommonList,showImage,mContext);	
		}	
		mListview.setAdapter(listAdapter);
		layout.addView(mListview);
	}
	
	/**
	 * @Title: startGetData 
	 * @Description: 获取推荐列表信息     
	 * @return void    
	 */
	private void startGetData(){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", ""+this.hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 414);
		mapArgs.put("Zwid", ""+id);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	protected void showResult() {
		if(recommendInfo != null){
			// The title from the intent is shown only after a successful reply.
			titleBar.setTitle(title);
			List<ZdmItemInfo> list = recommendInfo.getItemList();	
			showContent(list);
		}
	}
	
	private void showContent(List<ZdmItemInfo> list){
		if(list != null && list.size() != 0){
			hideFailView();
			// The adapter gets the list directly and is then told to redraw.
			listAdapter.setData(list);
			listAdapter.notifyDataSetChanged();
			layout.setVisibility(View.VISIBLE);
		}else{
			showFailView(false, false, "暂无信息,请继续关注!");
			layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler with the same application-context instance and key used in
		// onCreate.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
	}
	
	

	

}
