/*
 * Shows category lists in three tabs (goods, drugs, anti-counterfeit), each backed by a lazily
 * built ListView inside one FrameLayout. Showing a tab calls startGetData, which either asks the
 * application handler for category data (type 8) or, once a CategorySheet has arrived, posts a
 * fill code to this activity's handler. The handler copies the current tab's categories into that
 * tab's adapter and sets a per-tab loaded flag, so each list is filled at most once. Item clicks
 * open search, agricultural-market or anti-counterfeit screens for the tapped category.
 */
package com.cydalia.compare;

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
import android.widget.ListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryInfo;
import com.cydalia.datacenter.CategorySheet;
import com.cydalia.datacenter.HotKeyInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.search.AgriMarketActivity;
import com.cydalia.search.AntifakeActivity;
import com.cydalia.search.SearchMainActivity;
import com.cydalia.search.SearchResultActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;

import java.util.Arrays;
import java.util.List;

public class CategoryActivity extends WccActivity {

	private String TAG = "CategoryActivity";

	/**
	 * The CategorySheet from the data reply; it stays null until the first SearchFinished message
	 * with arg1 8, and while null startGetData keeps requesting data.
	 */
	private CategorySheet categoryInfo;
	private FrameLayout content;
	/**
	 * Tab indexes 0, 1 and 2; String.valueOf of each is also the WccTabBar tag, which
	 * MyTabClickListener parses back to the index.
	 */
	public static final int Sort_Goods = 0;
	public static final int Sort_Drugs = Sort_Goods + 1;
	public static final int Sort_Actifake = Sort_Drugs + 1;

	/**
	 * Index of the tab currently shown; sendCategoryMessage uses it to choose which list to fill.
	 */
	private int which_btn_pressed = 0;

	private ListView goodsView;
	private ListView drugView;
	private ListView antifakeView;

	private WccListAdapter goodsAdapter;
	private WccListAdapter drugAdapter;
	private WccListAdapter antifakeAdapter;

	/**
	 * Set by the handler after the matching adapter gets its data; sendCategoryMessage checks them
	 * so a later tab switch does not post a refill.
	 */
	private boolean goodsLoaded = false;
	private boolean drugLoaded = false;
	private boolean antifakeLoaded = false;

	private Handler handler;
	private ProgressDialog pd;

	private WccTabBar wccTabBar;

	private Button search;
	private Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.category);
		which_btn_pressed = Sort_Goods;
		// findViews must run first, because setListeners and initializeTabBar use the buttons and
		// tab bar it looks up.
		findViews();
		setListeners();
		initializeTabBar();
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		goodsLoaded = false;
		drugLoaded = false;
		antifakeLoaded = false;

		// Built before showContentView below, because the adapters and the data request both take
		// this handler as their callback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// category data arrived (data type 8)
						if (8 == msg.arg1) {
							categoryInfo = (CategorySheet) msg.obj;
							sendCategoryMessage();
						}
						break;
					case MessageConstant.TargetServerChanged:
						finish();
						break;
					case MessageConstant.TabChanged:
						// The dialog is shown on TabChanged and hidden on PageChanged; it can also
						// be cancelled by hand, but not by touching outside it.
						if (pd != null)
							pd.show();
						break;
					case MessageConstant.PageChanged:
						if (pd != null)
							pd.dismiss();
						break;
					// Fill code posted by sendCategoryMessage for the goods tab; cases 16711981
					// and 16711982 do the same for drugs and anti-counterfeit.
					case 16711980:
						goodsAdapter.setData(Arrays.asList(getGoodsCategorys()));
						goodsAdapter.notifyDataSetChanged();
						goodsLoaded = true;
						break;
					case 16711981:
						drugAdapter.setData(Arrays.asList(getDrugCategorys()));
						drugAdapter.notifyDataSetChanged();
						drugLoaded = true;
						break;
					case 16711982:
						antifakeAdapter.setData(Arrays.asList(getAntifakeCategorys()));
						antifakeAdapter.notifyDataSetChanged();
						antifakeLoaded = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

		// Registered under this.hashCode(); onDestroy unregisters with the same key, and
		// startGetData sends the same value as MapKey.
		HardWare.getInstance(this).RegisterHandler(handler, this.hashCode());
		// which_btn_pressed is Sort_Goods here, so the goods tab is built and data is requested on
		// first launch.
		showContentView(which_btn_pressed);
	}

	private void findViews() {
		content = (FrameLayout) findViewById(R.id.categoryContent);
		search = (Button) findViewById(R.id.btn_category_search);
		back = (Button) findViewById(R.id.category_back);
		wccTabBar = (WccTabBar) findViewById(R.id.tabbar_category);
	}

	private void setListeners() {
		search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, SearchMainActivity.class);
				intent.putExtra("from_category", true);
				startActivity(intent);
		        WccReportManager.getInstance(CategoryActivity.this).addReport(CategoryActivity.this, "Search", "Classify", null);								
			}
		});		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				CategoryActivity.this.finish();
			}
		});
	}

	/**
	 * The tab order and tags match the Sort_ constants, so the tab tagged "1" maps to Sort_Drugs
	 * in showContent.
	 */
	private void initializeTabBar() {
		wccTabBar.addTab("商品分类", -1, String.valueOf(Sort_Goods),
				new MyTabClickListener(wccTabBar, String.valueOf(Sort_Goods)));
		wccTabBar.addTab("药品分类", -1, String.valueOf(Sort_Drugs),
				new MyTabClickListener(wccTabBar, String.valueOf(Sort_Drugs)));
		wccTabBar.addTab("防伪分类", -1, String.valueOf(Sort_Actifake),
				new MyTabClickListener(wccTabBar,
						String.valueOf(Sort_Actifake)));
		wccTabBar.setFillTabDone();
	}

	/**
	 * Turns a tab click into a content switch by parsing the tab's tag back to a Sort_ index.
	 */
	private class MyTabClickListener extends WccTabBar.TabClickListener {

		protected MyTabClickListener(WccTabBar wccTabBar, String tag) {
			// TabClickListener is an inner class of WccTabBar, so its constructor must be called
			// through a WccTabBar instance.
			wccTabBar.super(tag);
		}

		@Override
		public void showContent(String tag) {
			int index = DataConverter.parseInt(tag);
			// Clicking the tab already shown does nothing, so no view rebuild, data request or
			// report happens.
			if (which_btn_pressed != index) {
				which_btn_pressed = index;
				showContentView(which_btn_pressed);
			}
		}
	}

	/**
	 * Returns null when no sheet has arrived or it has no commodity categories; otherwise it sets
	 * each entry's icon and returns the list as an array.
	 */
	private Object[] getGoodsCategorys() {
		Object[] result = null;
		if (null != categoryInfo
				&& categoryInfo.getSizeOfCommodityCates() > 0) {
			List<CategoryInfo> list = categoryInfo.getCommodityCates();
			setCategoryDrawableResIds(list);
			result = list.toArray();
		}
		return result;
	}

	private Object[] getDrugCategorys() {
		Object[] result = null;
		if (null != categoryInfo
				&& categoryInfo.getSizeOfMedicineCates() > 0) {
			List<CategoryInfo> list = categoryInfo.getMedicineCates();
			setCategoryDrawableResIds(list);
			result = list.toArray();
		}
		return result;
	}

	private Object[] getAntifakeCategorys() {
		Object[] result = null;
		if (null != categoryInfo && categoryInfo.getSizeOfSpecialCates() > 0) {
			List<CategoryInfo> list = categoryInfo.getSpecialCates();
			setCategoryDrawableResIds(list);
			result = list.toArray();
		}
		return result;
	}

	/**
	 * Fills at most one list per call. Goods and drugs are filled only while their tab is shown.
	 * The antifake list is likewise filled only while its tab is shown and not yet loaded.
	 */
	private void sendCategoryMessage() {
		if (which_btn_pressed == Sort_Goods && !goodsLoaded) {
			HardWare.sendMessage(handler, 16711980);
		} else if (which_btn_pressed == Sort_Drugs && !drugLoaded) {
			HardWare.sendMessage(handler, 16711981);
		} else if (which_btn_pressed == Sort_Actifake && !antifakeLoaded) {
			HardWare.sendMessage(handler, 16711982);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering or clearing fields is ignored, so teardown never
			// throws from here.
			HardWare.getInstance(this).UnRegisterHandler(this.hashCode());
			goodsView = null;
			drugView = null;
			antifakeView = null;
			goodsAdapter = null;
			drugAdapter = null;
			antifakeAdapter = null;
		} catch (Exception e) {

		}
	}

	// 显示tab对应的content
	private void showContentView(int which) {
		if (which == Sort_Goods) {// 显示商品分类内容
			showGoodsContent();
	        WccReportManager.getInstance(this).addReport(this, "Show", "Classify", "1");								
		} else if (which == Sort_Drugs) {// 显示药品分类内容
			showDrugContent();
	        WccReportManager.getInstance(this).addReport(this, "Show", "Classify", "2");								
		} else if (which == Sort_Actifake) {// 显示防伪内容
			showAntifakeContent();
	        WccReportManager.getInstance(this).addReport(this, "Show", "Classify", "3");				
		}
	}

	private void startGetData() {
		// Without a sheet, the request goes to the application handler; the reply returns to this
		// handler as SearchFinished with arg1 8.
		if (null == categoryInfo) {
			WccMapCache args = new WccMapCache();
			args.put("MapKey", "" + this.hashCode());
			args.put("Callback", handler);
			args.put("DataType", 8);
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireData, args);
		} else {
			// With the sheet already present, the current tab is filled right away, or nothing
			// happens if it is already loaded.
			sendCategoryMessage();
		}
	}

	private void showGoodsContent() {

		// The view and adapter are built once and reused on later visits, so the adapter keeps its
		// data and the loaded flag stays valid.
		if (goodsView == null) {
			goodsView = new ListView(this);
			if (goodsAdapter == null) {
				// All three adapters are built with the same arguments and differ only in the data
				// the handler sets.
				goodsAdapter = new WccListAdapter(LayoutInflater
						.from(getApplicationContext()), handler, null,
						5,
						true);
			}
			goodsView.setAdapter(goodsAdapter);
			goodsView.setFadingEdgeLength(0);
			goodsView.setDivider(getResources().getDrawable(
					R.color.bg_list_divider_color));
			goodsView.setDividerHeight(1);
			goodsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position is taken as an index into the adapter's data, and the first main
					// category decides where the tap leads.
					CategoryInfo cate = (CategoryInfo) goodsAdapter.getItem(position);
					// An agricultural main category opens the market screen; every other goods
					// category runs a commodity search on its first main category name.
					if(cate.isAgriMainCate(0)){
						Intent intent = new Intent(CategoryActivity.this, AgriMarketActivity.class);
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(CategoryActivity.this,
							SearchResultActivity.class);
						intent.putExtra("keyWords", cate.getMainCategorys()[0]);
						intent.putExtra("keyword_type", HotKeyInfo
								.getCommodityType());
						intent.putExtra("keyword_catepos", position);
						startActivity(intent);
					}
				}
			});
		}
		// The FrameLayout holds only the current tab's list, and a reused view must lose its old
		// parent before it can be added again.
		content.removeAllViews();
		content.addView(goodsView);
		// Runs on every visit, but only fills when the tab is not yet loaded.
		startGetData();
	}

	private void showDrugContent() {

		if (drugView == null) {
			drugView = new ListView(this);
			if (drugAdapter == null) {
				drugAdapter = new WccListAdapter(LayoutInflater
						.from(getApplicationContext()), handler, null,
						5,
						true);
			}
			drugView.setAdapter(drugAdapter);
			drugView.setFadingEdgeLength(0);
			drugView.setDivider(getResources().getDrawable(
					R.color.bg_list_divider_color));
			drugView.setDividerHeight(1);
			drugView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Drug taps always search with the medicine keyword type and pass the list
					// position as keyword_catepos.
					Intent intent = new Intent(CategoryActivity.this,
							SearchResultActivity.class);
					CategoryInfo cate = (CategoryInfo) drugAdapter
							.getItem(position);
					intent.putExtra("keyWords", cate.getMainCategorys()[0]);
					intent.putExtra("keyword_type", HotKeyInfo
							.getMedicineType());
					intent.putExtra("keyword_catepos", position);
					startActivity(intent);
				}
			});
		}
		content.removeAllViews();
		content.addView(drugView);
		startGetData();
	}

	private void showAntifakeContent() {

		if (antifakeView == null) {
			antifakeView = new ListView(this);

			if (antifakeAdapter == null) {
				antifakeAdapter = new WccListAdapter(LayoutInflater
						.from(getApplicationContext()), handler, null,
						5,
						true);
			}

			antifakeView.setAdapter(antifakeAdapter);
			antifakeView.setFadingEdgeLength(0);
			antifakeView.setDivider(getResources().getDrawable(
					R.color.bg_list_divider_color));
			antifakeView.setDividerHeight(1);
			antifakeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CategoryInfo cate = (CategoryInfo) antifakeAdapter
							.getItem(position);
					Intent intent = new Intent(CategoryActivity.this,
							AntifakeActivity.class);
					// The anti-counterfeit screen gets both the id and the name of the first main
					// category.
					intent.putExtra("antifake_type", cate.getMainCategoryId(0));
					intent.putExtra("antifake_name", cate.getMainCategorys()[0]);
					startActivity(intent);
				}
			});
		}
		content.removeAllViews();
		content.addView(antifakeView);
		startGetData();
	}

	// 按主分类名称设置各分类的图标
	public static void setCategoryDrawableResIds(List<CategoryInfo> list) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				CategoryInfo cate = list.get(i);
				cate.setDrawableResid(getCategoryDrawableId(cate.getMainCategorys()[0]));
			}
		}
	}

	/**
	 * Matches the name exactly against fixed category names and returns its drawable; an unmatched
	 * name gets default_bmp. The name must be non-null because equals is called on it.
	 */
	public static int getCategoryDrawableId(String name) {
		if (name.equals("\u56fe\u4e66\u97f3\u50cf")) {
			return R.drawable.category_6;
		} else if (name.equals("\u519c\u526f\u4ea7\u54c1")) {
			return R.drawable.category_2;
		} else if (name.equals("\u98df\u54c1\u996e\u6599")) {
			return R.drawable.category_1;
		} else if (name.equals("\u5bb6\u5c45\u767e\u8d27")) {
			return R.drawable.category_9;
		} else if (name.equals("\u6bcd\u5a74\u73a9\u5177")) {
			return R.drawable.category_3;
		} else if (name.equals("\u53a8\u536b\u6e05\u6d01")) {
			return R.drawable.category_4;
		} else if (name.equals("\u670d\u88c5\u978b\u5e3d")) {
			return R.drawable.category_7;
		} else if (name.equals("\u7f8e\u5bb9\u62a4\u7406")) {
			return R.drawable.category_5;
		} else if (name.equals("\u5bb6\u7528\u7535\u5668")) {
			return R.drawable.category_8;
		} else if (name.equals("\u7cbe\u54c1\u540d\u70df")) {
			return R.drawable.antifake_2;
		} else if (name.equals("\u7279\u8272\u540d\u9152")) {
			return R.drawable.antifake_1;
		} else if (name.equals("\u5176\u4ed6\u9632\u4f2a")) {
			return R.drawable.antifake_3;
		} else if (name.equals("\u4e2d\u67a2\u795e\u7ecf")) {
			return R.drawable.med_1;
		} else if (name.equals("\u5176\u4ed6\u7528\u836f")) {
			return R.drawable.med_2;
		} else if (name.equals("\u547c\u5438\u7cfb\u7edf")) {
			return R.drawable.med_3;
		} else if (name.equals("\u5987\u79d1\u7528\u836f")) {
			return R.drawable.med_4;
		} else if (name.equals("\u5fc3\u8111\u8840\u7ba1")) {
			return R.drawable.med_5;
		} else if (name.equals("\u6ccc\u5c3f\u7cfb\u7edf")) {
			return R.drawable.med_6;
		} else if (name.equals("\u6e05\u70ed\u89e3\u6bd2")) {
			return R.drawable.med_7;
		} else if (name.equals("\u76ae\u80a4\u7528\u836f")) {
			return R.drawable.med_8;
		} else if (name.equals("\u7ef4\u77ff\u7269\u8d28")) {
			return R.drawable.med_9;
		} else if (name.equals("\u809d\u80c6\u80f0\u7c7b")) {
			return R.drawable.med_10;
		} else if (name.equals("\u80c3\u80a0\u75be\u75c5")) {
			return R.drawable.med_11;
		} else if (name.equals("\u89e3\u70ed\u9547\u75db")) {
			return R.drawable.med_12;
		}
		return R.drawable.default_bmp;
	}
}
