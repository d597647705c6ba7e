/*
 * Shows a list of stores grouped by district in an expandable list, loaded asynchronously.
 * onCreate maps the storeSheetType extra to a data type and a title, adds a fail view with a retry
 * button, and calls startGetData, which posts a request carrying mKey and mHandler to the
 * application handler. When mHandler receives SearchFinished, it looks up the agent named in
 * msg.obj and passes that agent's current sheet to showContent. showContent builds the list view
 * once, then feeds the districts to the adapter; tapping a store opens a map and files a report.
 * mKey ties each request to this instance, so both the dialog cancel and onDestroy use it to drop
 * pending work.
 */
package com.cydalia.franchiser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.StoreSheet;
import com.cydalia.datacenter.StoreSheetAgent;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ExpandableStoresActivity extends WccActivity {
	String TAG = "ExpandableStoresActivity";
	/**
	 * The activity itself, so anonymous inner classes can pass it where a Context is needed.
	 */
	private Context mContext = this;
	
	private FrameLayout mFLayoutContent;
	
	private ProgressDialog mProDialog;
	
	private String mKey;
	
	private Handler mHandler;
	
	private ExpandableListView mListView;
	
	/**
	 * Collects district groups across every showContent call; the adapter and the child-click
	 * listener both index into it by group position.
	 */
	private List<ExpandableInfo> mExpandableInfos = null;
	
	private WccExpandableListAdapter mAdapter;
	
	/**
	 * Data type sent with the request: 178 for sheet types 1 and 2, 196 for type 4; it stays 0 for
	 * any other sheet type.
	 */
	private int mDataType;
	
	private int mStoreSheetType;
	
	private boolean isFromUserCoupons;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_only_framelayout);
		
		// The identity hash as a string (for example 12345 becomes "12345"), used as the request
		// MapKey, the cancel key and the agent key.
		mKey = hashCode() + "";

		mProDialog = new ProgressDialog(this);
		// The dialog can be cancelled with Back but not by touching outside it; cancelling also
		// finishes the activity.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);

		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// release pending requests bound to this key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				finish();
			}
		});

		mHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Any exception raised while handling a message is printed and swallowed, so a bad
				// result cannot crash the handler.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only results for the two data types this screen can request are shown;
						// msg.obj names the agent that holds the fetched sheet.
						if(178 == msg.arg1 || 196 == msg.arg1){
							StoreSheetAgent agent = DataProvider.getInstance(mContext).getStoreSheetAgent((String) msg.obj);
							showContent(agent.getCurData(),agent.hasError());
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if(mProDialog != null){
							// The loading text is set only for data type 178; for other types the
							// dialog keeps its default message.
							if(178 ==  msg.arg1){
								mProDialog.setMessage("正在获取信息...");
							}
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(mProDialog != null){
							mProDialog.dismiss();
						}
						break;
						
					default:
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		WccTitleBar titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		
		// Defaults to 1 when the extra is absent; any value other than 1, 2 or 4 leaves the title
		// unset and mDataType at 0.
		mStoreSheetType = getIntent().getIntExtra("storeSheetType", 1);
		switch (mStoreSheetType) {
		case 1:
			mDataType = 178;
			titlebar.setTitle("品牌门店");
			break;
		case 2:
			mDataType = 178;
			titlebar.setTitle("适用门店");
			break;
		case 4:
			mDataType = 196;
			titlebar.setTitle("适用门店");
			break;
		}
		titlebar.setVisibility(View.VISIBLE);
		
		final String id = getIntent().getStringExtra("Id");

		mFLayoutContent = (FrameLayout) findViewById(R.id.fL_content);
		// The fail view is in place before any data arrives; its retry button hides it and repeats
		// the same request with the same id.
		mFLayoutContent.addView(makeFailView(true, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(mDataType, mStoreSheetType, id);					
			}
		}));
		
		isFromUserCoupons = getIntent().getBooleanExtra("isFromUserCoupons", false);
		
		startGetData(mDataType, mStoreSheetType, id);
		
	}
	private void showContent(StoreSheet storeSheet,boolean hasError){

		// Falls back to the fail view unless the sheet has entries and a non-empty district list.
		if (storeSheet != null && storeSheet.getSize() > 0) {
			List<DistrictInfo> ListDistrictInfo = storeSheet.getListDistrictInfo();
			if(ListDistrictInfo !=null && ListDistrictInfo.size()>0){
				Location loc = HardWare.getInstance(this).getCurLocation();
				if(loc != null){
					double curlat = loc.getLatitude();
					double curlng = loc.getLongitude();
					// A latitude of -1 is treated as no fix, so the stored user location is not
					// overwritten.
					if(curlat != -1){
						StoreInfo.setUserLocation(curlat, curlng);
					}		
				}
				
				String note = storeSheet.getMessage();
				if(Validator.isEffective(note)){
					TextView tvNote = (TextView) findViewById(R.id.tv_note);
					tvNote.setText(note);
					tvNote.setVisibility(View.VISIBLE);
				}
				
				// The toast appears only when the load reported an error and the network is down;
				// any data the sheet holds is still shown.
				if(hasError && !(HardWare.isNetworkAvailable(getApplicationContext()))){
					Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
				}
				
				// The list view and adapter are created and attached on the first successful
				// result; later calls reuse them.
				if(mListView == null){
					mListView = new ExpandableListView(this);
					mListView.setCacheColorHint(mListView.getResources().getColor(R.color.transparent));
					mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
					mListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
					mListView.setDividerHeight(1);
					mListView.setFadingEdgeLength(0);
					
					if (mAdapter == null) {
						mAdapter = new WccExpandableListAdapter(mListView,
								LayoutInflater.from(getApplicationContext()), mHandler,
								null, WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserStores, false, R.drawable.icon_arrow_gray_down,
								R.drawable.icon_arrow_gray_right, mContext);
						mListView.setAdapter(mAdapter);
					}
					
					mFLayoutContent.addView(mListView);
				}
				mListView.setVisibility(View.VISIBLE);
				
				if(mExpandableInfos == null){
					mExpandableInfos = new ArrayList<ExpandableInfo>();
				}
				// New districts are appended to the groups already held, and the whole list is
				// then handed to the adapter.
				for (DistrictInfo districtinfo : ListDistrictInfo) {
					mExpandableInfos.add(districtinfo);
				}
				
				mAdapter.setData(mExpandableInfos);
				
				mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						if (mExpandableInfos != null) {
							// groupPosition selects the district and childPosition selects an
							// entry in its child list, which is cast to StoreInfo.
							ExpandableInfo districtlist = mExpandableInfos.get(groupPosition);
							if (districtlist != null) {
								List<Object> list = districtlist.getChildInfos();
								if (districtlist != null) {
									StoreInfo info = (StoreInfo) list.get(childPosition);
									if (info != null) {
										try{
											// The map opens only when both coordinates are
											// effective; an OutOfMemoryError while starting it is
											// caught and reported with a toast.
											if (Validator.isEffective(info.getLat())
													&& Validator.isEffective(info.getLng())) {
												Intent intent = new Intent(mContext,StoreMapActivity.class);
												intent.putExtra("brand_store", info);
												intent.putExtra("hideCopon", isFromUserCoupons);
												startActivity(intent);
											}
										}catch(OutOfMemoryError oom){
											oom.printStackTrace();
											Toast.makeText(mContext, "警告！当前系统可用内存不足...无法打开地图！", Toast.LENGTH_SHORT).show();
										}
										// The report is filed whether or not the map opened, with
										// labels chosen by sheet type.
										switch (mStoreSheetType) {
										case 1:
											WccReportManager.getInstance(mContext).addReport(mContext, "Click.Address", "ZXMerchant", info.getId());
											break;
										case 2:
											WccReportManager.getInstance(mContext).addReport(mContext, "Click.Address", "Activities", info.getId());
											break;
										case 4:
											WccReportManager.getInstance(mContext).addReport(mContext, "Store.Address", "NewPromotion", info.getId());
											break;
										}
									}
								}
							}
						}
						// Returning true marks the click as handled.
						return true;
					}
				});
				
				// Expands the first district so its stores are visible without a tap.
				mListView.expandGroup(0);
			}else {
				showFailView(hasError);
			}
		}else {
			showFailView(hasError);
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancels pending requests and frees the agent under mKey before the references are
		// released.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		DataProvider.getInstance(mContext).freeAgent(mKey);
		mFLayoutContent = null;
		if(mProDialog != null && mProDialog.isShowing()){
			mProDialog.dismiss();
		}
		mProDialog = null;
		mListView = null;
		mAdapter = null;
		mHandler = null;
		if(mExpandableInfos != null){
			mExpandableInfos.clear();
			mExpandableInfos = null;
		}
	}
	
	/**
	 * Packs the key, callback handler, data type, sheet type and id into MapArgs; the key lets the
	 * result be matched to this screen's agent.
	 */
	private void startGetData(int dataType, int storeSheetType, String id){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", dataType);
		mapArgs.put("StoreSheetType", storeSheetType);
		mapArgs.put("Id", id);
		// request the store sheet; the result comes back through mHandler
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
}
