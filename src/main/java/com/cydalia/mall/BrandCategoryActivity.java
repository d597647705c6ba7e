/*
 * Shows a brand's product categories as an expandable list. onCreate reads BrandId and BrandName
 * from the intent, sets the title, and attaches a BrandCategoryAdapter and a child-click listener.
 * It then sends a data request (DataType 436, Type "2", the brand id), keyed by this instance's
 * hash code, with a CategoryInfoHandler as its callback. The static onCategoryInfoLoaded takes the
 * reply. On success it puts the categories into the adapter and refreshes the list. Otherwise it
 * shows a toast and closes the activity.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class BrandCategoryActivity extends WccActivity{

	private String tag = "BrandCategoryActivity";
	
	Context context = this;
	private Activity activity = this;
	private WccTitleBar titleBar;
	private ExpandableListView categoryList;
	ProgressDialog progressDialog;

	private Handler callback;
	BrandCategoryAdapter adapter;
	private String mapKey = "";
	
	String brandId = "";
	private String brandName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_brandcategory);
		
		// The key is this instance's hash code as text, e.g. 12345 gives "12345", so the reply can
		// be matched to this activity.
		mapKey = "" + hashCode();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在获取信息...");
		// Back can cancel the dialog but a touch outside cannot; cancelling goes to
		// ProgressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		
		callback = new CategoryInfoHandler(this);
		
		Intent intent = getIntent();
		
		brandId = intent.getStringExtra("BrandId");
		brandName = intent.getStringExtra("BrandName");
		
		titleBar = ((WccTitleBar)findViewById(R.id.titleBar));
		titleBar.setCurActivity(activity);

		// The title is replaced only when a non-empty brand name was passed; otherwise the title
		// bar keeps what it had.
		if(StringUtils.isNotEmpty(brandName)){
			titleBar.setTitle(brandName);
		}
		
		categoryList = (ExpandableListView)findViewById(R.id.Category_List);
 		
		// A null indicator removes the default expand arrow; groups and children are both
		// separated by 1-pixel dividers in the mall divider colour.
		categoryList.setGroupIndicator(null);
		categoryList.setChildDivider(context.getResources().getDrawable(R.color.mall_divider));
		categoryList.setDivider(context.getResources().getDrawable(R.color.mall_divider));
		categoryList.setDividerHeight(1);
		
		adapter = new BrandCategoryAdapter(this,context);
		categoryList.setAdapter(adapter);
		categoryList.setOnChildClickListener(new BrandCategoryClickListener(this));
		
		RequestParams params = new RequestParams();

		params.put("MapKey", mapKey);
		params.put("Callback", callback);
		params.put("DataType", 436);
		params.put("Type", "2" );
		params.put("Id", brandId);

		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isChild()){
			// Page tracking is skipped when this activity runs embedded as a child of another
			// activity.
			WccApplication.trackPage("电商-店铺分类", "store_category?sid="+brandId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 显示返回的分类信息，失败或无数据时提示并关闭页面
	static void onCategoryInfoLoaded(BrandCategoryActivity activity, CategoryInfo info) {
		// All three failure branches end with finish(), so the list is never left visible and
		// empty.
		if (info != null) {
			if ("0".equals(info.getResultCode())) {
				List<CategoryInfo.CategoryTop> list = info.getCategoryTops();
				if (list != null && list.size() > 0) {
					// The adapter's items are replaced wholesale by the category array, and
					// notifyDataSetChanged makes the list redraw them.
					activity.adapter.items = list.toArray();
					activity.adapter.notifyDataSetChanged();
				} else {
					AppUtils.showToast(activity.context, "暂无数据!");
					activity.finish();
				}
			} else {
				AppUtils.showToast(activity.context, "网络服务异常, 获取信息失败!");
				activity.finish();
			}
		} else {
			AppUtils.showToast(activity.context, "网络服务异常, 获取信息失败!");
			activity.finish();
		}
	}
	
}
