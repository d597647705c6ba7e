/*
 * Lets the user keep up to five frequently used supermarkets for the current city and browse
 * brands. onCreate loads the city's cached stores from StoreListCache and draws them as removable
 * views in a flow layout. It then sends request type 312 with StoreListHandler as callback.
 * showBrands lays a brand list out three per row. addStore grows the in-memory list and its views
 * together. saveStores writes the list as JSON to default SharedPreferences under "CommonStore_"
 * plus the city code.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandInfo;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StoreListCache;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccFlowLayout;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccScrollView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MartListActivity extends WccActivity {

	String tag = "MartListActivity";
	
	Context context;
	ImageLoader dataCenter;
	Handler handler;
	ProgressDialog loadingDialog;
	List<BrandInfo> brands;
	List<StoreInfo> stores;
	StoreBrandAdapter brandAdapter;
	
	String cityCode;
	WccScrollView scrollView;
	LinearLayout contentLayout;
	WccListView brandListView;	
	/**
	 * Appended to requestKeyPrefix, which is the hashCode plus "@", to form the store request's
	 * map key.
	 */
	private final int requestCode = 102;
	private String requestKeyPrefix = "";
	private WccFlowLayout flowLayout;
	private WccTitleBar titleBar;
	
	int lastBrandIndex = -1;
	int lastStoreIndex = -1;
	boolean loaded = false;
	
	static void showTipMessage(MartListActivity activity, String message){
		activity.showFailViewNoToast(false, message);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mart_list);
		context = this;
		requestKeyPrefix = hashCode()+"@";
		dataCenter = new ImageLoader();
		// Stores are cached per city, so the city code is read before loading them.
		cityCode = UserSession.getCityCode(context);
		stores = StoreListCache.loadStores(context, cityCode);
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("正在获取超市信息...");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		handler = new StoreListHandler(MartListActivity.this);
		
		titleBar = (WccTitleBar) findViewById(R.id.wcc_titlebar);
		titleBar.setTitle("选择超市");
		titleBar.setLeftOperation("返回", new StoreBackClickListener(MartListActivity.this));
		titleBar.setRightOperation("完成", new DoneClickListener(MartListActivity.this));
		
		scrollView = (WccScrollView) findViewById(R.id.sv_mall_store_bottom);
		contentLayout = (LinearLayout) findViewById(R.id.ll_mall_store_bottom_container);
		brandListView = (WccListView) findViewById(R.id.list_merchant_or_brand_bottom_item);
		brandListView.setSelector(R.drawable.transparent);
		brandListView.setDividerHeight(0);
				
		flowLayout = (WccFlowLayout) findViewById(R.id.fl_store_container);
		// Cached stores are drawn at once, before the network request is sent.
		if(stores != null && stores.size() > 0){
			showStores(stores);
		}
		
		RequestParams rp = new RequestParams();
		rp.put("MapKey", requestKeyPrefix+requestCode);
		rp.put("Callback", handler);	//传入handler
		rp.put("DataType", Integer.valueOf(312));	//调用接口
		rp.put("Usuastids", "[]");
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back always opens MartMainActivity and closes this screen, rather than returning to
		// whatever started it.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			Intent i = new Intent(context, MartMainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//添加常用超市
	public final boolean addStore(StoreInfo store){
		if(store == null)
			return false;
		if(stores == null)
			stores = new ArrayList<StoreInfo>();
		if(stores.size() == 5){
			AppUtils.showToast(context, "购物达人，现在最多只能添加5家常用超市呢");
			return false;
		}
		boolean exist = false;
		store.setCityId(cityCode);
		carefully_iter_stores :
		for(int i = 0, length = stores.size(); i < length; i++){
			StoreInfo cache = stores.get(i);
			if(cache.getId().equals(store.getId()) 
					&& cache.getCityId().equals(cityCode)){
				exist = true;
				AppUtils.showToast(context, "该超市已经添加");
				break carefully_iter_stores;
			}
		}
		if(exist)
			return false;
		View storeMartView = createStoreView(store);
		// The store joins the list only after its view was made, keeping the list and the shown
		// views in step.
		if(storeMartView != null){
			flowLayout.addView(storeMartView);
			stores.add(store);
		}else{
			return false;
		}		
		// Saved under the current city code on each successful add.
		saveStores(stores, context, cityCode);
		return true;
	}

	/**
	 * Rebuilds every store view from storeList. Entries that createStoreView rejects are skipped
	 * but stay in the list. A null or empty list just clears the layout.
	 */
	public final void showStores(List<StoreInfo> storeList){
		if(storeList != null && storeList.size() > 0){
			int length = storeList.size();
			if(flowLayout != null)
				flowLayout.removeAllViews();
			for(int i = 0; i < length; i++){
				View storeMartView = createStoreView(storeList.get(i));
				if(storeMartView != null){
					flowLayout.addView(storeMartView);
				}
			}
		}else{
			if(flowLayout != null)
				flowLayout.removeAllViews();
		}
	}
	
	/**
	 * Returns null for a null store or one lacking an id or city id. The label reads name(brand),
	 * and the delete icon gets a listener holding this store.
	 */
	private View createStoreView(StoreInfo store){
		
		if(store == null 
				|| !StringUtils.isNotEmpty(store.getId())
				|| !StringUtils.isNotEmpty(store.getCityId())){
			return null;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.mart_list_store, null);
		TextView text = (TextView) view.findViewById(R.id.tv_common_store_label);
		ImageView deleteImg = (ImageView) view.findViewById(R.id.iv_common_store_delete);
		text.setText(store.getName() + "(" + store.getBrandName() + ")");
		deleteImg.setOnClickListener(new StoreRemoveClickListener(MartListActivity.this, store));
		return view;
	}
	
	public static void saveStores(List<StoreInfo> stores, Context context, String storeCityCode){

		String json = StoreListCache.toJson(stores);
		SharedPreferences.Editor editor;
		// The empty string passes this check too, so an emptied list is still written. commit
		// writes synchronously.
		if(StringUtils.isNotEmpty(json) || "".equals(json)){//commit is synced write			
			editor = PreferenceManager.getDefaultSharedPreferences(context).edit();			
			editor.putString("CommonStore_" + storeCityCode, json);
			editor.commit();
		}
	}
	
	//每三个品牌组成一行
	static void showBrands(MartListActivity activity, List list){
		if(list != null && list.size() > 0){
			activity.hideFailView();
			activity.brandListView.setVisibility(View.VISIBLE);
			List rows = new ArrayList<>();
			int size = list.size();
			for(int i = 0; i < size; i += 3){
				BrandRow row = new BrandRow(activity);
				row.left = (BrandInfo) list.get(i);
				if(i + 1 < size)
					row.middle = (BrandInfo) list.get(i + 1);
				else
					row.middle = null;
				if(i + 2 < size)
					row.right = (BrandInfo) list.get(i + 2);
				else
					row.right = null;
				rows.add(row);
			}
			if(activity.brandAdapter == null){
				activity.brandAdapter = new StoreBrandAdapter(activity);
				activity.brandListView.setAdapter(activity.brandAdapter);
			}
			activity.brandAdapter.rows = rows.toArray();
			activity.brandAdapter.notifyDataSetChanged();
			activity.contentLayout.setVisibility(View.VISIBLE);
		}else{
			activity.showFailViewNoToast(false, "我们正在努力收集该城市的促销信息,敬请期待!");
			activity.brandListView.setVisibility(View.GONE);
		}
	}
	
}
