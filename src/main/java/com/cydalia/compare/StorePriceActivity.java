/*
 * Shows the per-store prices of one commodity within one mall group, fetched asynchronously.
 * onCreate reads the intent extras, builds the list with a banner header and a statement footer,
 * wires the click listeners, creates the handler and adapter, and then posts a request through the
 * application handler. The reply comes back to this activity's handler, and updateInfo fills the
 * list, putting custom stores first. Tapping a store opens either the store detail page or a map,
 * depending on clickType and isLowest. The handler is registered with HardWare under hashCode(),
 * and onDestroy unregisters it and releases the request key.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.mart.MartPosterFragmentActivity;
import com.cydalia.mart.MartStoreDetailActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorePriceActivity extends BaseActivity{

	private final static String TAG = "StorePriceActivity";
	
	private Context mContext = this;

	private String key;
	private Handler handler;
	private ProgressDialog pd;

	private String cityId;
	private String commodity_pkid;
	private String mallId;
	private String img_url;

	private WccListAdapter listAdapter;
	
	private WccTitleBar  titleBar;
	/**
	 * Set on every successful load and readable from other classes, so it holds the mall name of
	 * whichever instance loaded last.
	 */
	public static String str_mallname;

	private LinearLayout lLPoster;
	private TextView tvMallName;
	private ListView listView;
	private TextView tvStatement;
	private MallGroupInfo mallGroupInfo;
	private View viewLine1;
	private View viewLine2;
	private View bannerDividerLine;
	/**
	 * Static like str_mallname, so it is overwritten by whichever instance last loaded
	 * successfully.
	 */
	public static boolean isAllHistory = false;
	private WccBannerBar bannerBar;

	//当点击类型不为空的时候，TA要想办法跳到地图
	private String clickType = "";
	
	//点击"最低"进入指定地图模式
	private boolean isLowest = false;

	/**
	 * Order matters: findViews must run before init, because init uses listView and bannerBar.
	 * init must run before loadData, because the request carries key and handler, which stay null
	 * until init sets them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.storeprice);
		getIntentData();
		findViews();
		setListeners();
		init();
		loadData();	
	}

	private void init() {	
		// A hashCode() of 12345 gives "12345". The same string is the request's MapKey and is
		// passed to freeBarcode in onDestroy, tying both to this instance.
		key = "" +  hashCode();
		pd = new ProgressDialog(mContext);
		pd.setMessage("正在获取信息..");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Touching outside the dialog is disabled, so only an explicit cancel, such as the back
		// key, reaches this listener and closes the activity.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any exception while handling a message is swallowed, for example a
				// ClassCastException when obj has an unexpected type.
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// An arg1 of 21 matches the DataType sent in loadData, so replies for
						// other data types are ignored here.
						if (21 == msg.arg1)
							updateInfo((MallGroupInfo) msg.obj);					
						break;
						
					case MessageConstant.SHOW_DIALOG:
						if (pd != null) pd.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd != null) pd.dismiss();
						break;						
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
						
					// This message carries a banner id as an Integer in obj. Only the MallPrice
					// banner is handled, and it also reveals the divider that findViews hid.
					case 41266: 
						int bannerId = (Integer) msg.obj;
						if (bannerId == AdvertisementManager.AdvType.MallPrice) { 
							setAdverts(bannerId);
							bannerBar.setItemTopHasArrow(true); 
							bannerBar.updateItemTop();
							bannerDividerLine.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		
		// The adapter starts with null data and gets its list only in updateInfo.
		listAdapter = new WccListAdapter(LayoutInflater.from(mContext), handler, null, WccViewHolder.HolderType.StorePrice, true, mContext);
		listView.setAdapter(listAdapter);		
		bannerBar.init(true, false, false, false, false);
		putBanner(AdvertisementManager.AdvType.MallPrice, bannerBar);
		
		// The registration key must match the one passed to UnRegisterHandler in onDestroy.
		HardWare.getInstance(this).RegisterHandler(handler, hashCode());
	}

	private void getIntentData() {
		Intent intent = getIntent();
		commodity_pkid = intent.getStringExtra("pk_id");
		mallId 		= intent.getStringExtra("mall_id");
		cityId 		= intent.getStringExtra("cityId");
		img_url 		= intent.getStringExtra("img_url");
		
		// getStringExtra returns null when the extra is absent, replacing the initial empty
		// string.
		clickType = intent.getStringExtra("clickType");
		isLowest = intent.getBooleanExtra("isLowest", false);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Each cleanup step runs inside one try, so an exception in an earlier step silently skips
		// the steps after it.
		try {
			bannerBar.close();
			HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
			HardWare.getInstance(mContext).sendMessage(16720681, "wccwebview_finish");
			
			DataProvider.getInstance(mContext).freeBarcode(key);
			
		} catch (Exception e) {
		}		
	}

	private void findViews() {

		//title
		titleBar = (WccTitleBar)  findViewById(R.id.titlebar);
		
		tvMallName = (TextView) findViewById(R.id.tv_mallname);
		lLPoster = (LinearLayout) findViewById(R.id.lL_promotion_poster);
		viewLine1 = findViewById(R.id.view_line1);
		viewLine2 = findViewById(R.id.view_line2);
		listView = (ListView) findViewById(R.id.listview);

		// Built in code and hidden until updateInfo receives a non-empty statement.
		tvStatement = new TextView(mContext);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.RIGHT;
		tvStatement.setLayoutParams(lParams);
		tvStatement.setTextSize(13);
		tvStatement.setTextColor(getResources().getColor(R.color.wcc_color_10));
		tvStatement.setPadding(15, 10, 15, 40);
		tvStatement.setVisibility(View.GONE);

		//foot view
		LinearLayout footView = new LinearLayout(mContext);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		footView.setLayoutParams(layoutParams);
		footView.setOrientation(LinearLayout.VERTICAL);
		footView.addView(HardWare.getDivideLine(mContext));
		footView.addView(tvStatement);

		bannerBar = new WccBannerBar(mContext,  false);
		bannerDividerLine = HardWare.getDivideLine(mContext);
		bannerDividerLine.setVisibility(View.GONE);

		LinearLayout headView = new LinearLayout(mContext);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.addView(bannerBar);
		headView.addView(bannerDividerLine);

		// Passing false makes the header and footer unselectable. The header also shifts every
		// store row down by one position.
		listView.addHeaderView(headView, null, false);
		listView.addFooterView(footView, null, false);
	}

	private void setListeners() {
	    titleBar.setCurActivity(this);
	    // mallGroupInfo is still null until a load succeeds, so a tap before then passes null.
	    titleBar.setRightOperation("上传价格", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UploadPriceActivity.class);
				intent.putExtra("Mall", mallGroupInfo);
				startActivity(intent);
			}
		});
		
		lLPoster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mallGroupInfo != null) {
					Intent intent = new Intent(mContext, MartPosterFragmentActivity.class);
					intent.putExtra("brandName", mallGroupInfo.getName());
					intent.putExtra("city_id", cityId);
					startActivity(intent);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
				// position 0 is the header view
				StoreInfo storeInfo = mallGroupInfo.getStore(position-1);  
				if (storeInfo != null) {
					String stid = storeInfo.getId(); 
					String brandName = storeInfo.getBrandName(); 
		
					// The detail page opens only when clickType is empty and isLowest is false.
					// Either one being set sends the tap to the map instead.
					if(!Validator.isEffective(clickType) && !isLowest){//当点击类型为空的时候，逻辑保持最初
						Intent intent = new Intent(mContext, MartStoreDetailActivity.class);
						intent.putExtra("stid", stid);
						intent.putExtra("from", "0");
						startActivity(intent);	
					}else{//其他时候TA要想办法跳到地图
						Intent intent = new Intent(mContext, StoreMapActivity.class);
						intent.putExtra("brand_store", storeInfo);  
						intent.putExtra("stid", stid);
						intent.putExtra("brand_name", brandName);
						// The OnLineStore flag is added only when the store has a buy link.
						if (Validator.isEffective(storeInfo.getBuyLink())) {
						    intent.putExtra("OnLineStore",true);
						}
						startActivity(intent);	
					}
			
					WccReportManager.getInstance(mContext).addReport(mContext, "click.store", "Barcodestore", stid);
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	private void loadData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback",handler );
		mapArgs.put("DataType", 21);
		// Falls back to the configured city when the intent carried no cityId.
		if(Validator.isEffective(cityId))
		mapArgs.put("CityId", cityId);
		else
		mapArgs.put("CityId", WccConfigure.getSelectedCityId(mContext));	
		
		mapArgs.put("MallId", mallId);
		mapArgs.put("Pkid", commodity_pkid);
		
		//点击类型不为空时，随请求一起传入
		if(Validator.isEffective(clickType)){
			mapArgs.put("ClickType", clickType);
		}  
		
		// The reply arrives later on the Callback handler as SearchFinished, with arg1 set to 21.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	

	private void updateInfo(MallGroupInfo info) {
			if(info!=null){
				String errType = info.getErrorType();
				// Only an errorType of exactly "0" counts as success. Any other value shows a
				// toast and closes the activity, as a null info does below.
				if(Validator.isEffective(errType) && "0".equals(errType))
				{						
					mallGroupInfo = info;
					isAllHistory = mallGroupInfo.isAllHistory();
					str_mallname = mallGroupInfo.getName();
					
					if (mallGroupInfo.isHasPromos()) {
						tvMallName.setText(str_mallname + "促销海报");
						lLPoster.setVisibility(View.VISIBLE);
						viewLine1.setVisibility(View.VISIBLE);
						viewLine2.setVisibility(View.VISIBLE);
					} else {
						lLPoster.setVisibility(View.GONE);
						viewLine1.setVisibility(View.GONE);
						viewLine2.setVisibility(View.GONE);
					}
					
					// There is no else branch, so an empty statement simply leaves the footer text
					// hidden.
					if(Validator.isEffective(mallGroupInfo.getStatement())) {
						tvStatement.setText(mallGroupInfo.getStatement());
						tvStatement.setVisibility(View.VISIBLE);
					}
					
					// Filling cityId here gives the poster click a city even when the intent had
					// none.
					if(!Validator.isEffective(cityId))
						cityId = WccConfigure.getSelectedCityId(mContext);
					
					if (Validator.isEffective(str_mallname)) {
						titleBar.setTitleTrim(str_mallname, 16);
					}				
			
		
					if (mallGroupInfo != null) {		
						List<StoreInfo> listStoreInfo = mallGroupInfo.getStores();
						if (listStoreInfo != null) {
							if (listStoreInfo.size() > 0) {
								// 将custom区域的排到前面
								Collections.sort(listStoreInfo, new Comparator<StoreInfo>() {
									@Override
									public int compare(StoreInfo lhs, StoreInfo rhs) {
										DataBaseHelper dbHelper = DataBaseHelper.getInstance(mContext);
										boolean lhsCustom = dbHelper.isCustomStores(lhs);
										boolean rhsCustom = dbHelper.isCustomStores(rhs);
										if (lhsCustom == rhsCustom) return 0;
										return lhsCustom ? -1 : 1;
									}
								});
							}
		                                        
							if (listStoreInfo != null) {
								// The adapter receives the sorted list, so row order matches
								// getStore(position-1) in the click handler only if getStore reads
								// from this same list.
								listAdapter.setData(listStoreInfo);
								listAdapter.notifyDataSetChanged();
							}
						}
					}
				}					
				else
				{
					HardWare.ToastShort(mContext, "网络服务异常, 获取信息失败!");
					StorePriceActivity.this.finish();
					return;
				}
			}
			else
			{
				HardWare.ToastShort(mContext, "网络服务异常, 获取信息失败!");
				StorePriceActivity.this.finish();
				return;
			}			
	}

	/**
	 * 检查Intent是否存在：queryIntentActivities
	 */
	public boolean isIntentAvailable(Intent intent) {
		// Returns true when at least one activity resolves the intent under MATCH_DEFAULT_ONLY,
		// and false when the result list is empty.
		final android.content.pm.PackageManager packageManager = this.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}	
}
