/*
 * Hosts four supermarket screens (seckill, buy, poster, map) as child activities inside one
 * FrameLayout through ActivityGroup's LocalActivityManager, with a tab row choosing which one is
 * shown. The pair mainWhich/lastWhich drives showContent, which rebuilds the frame and header only
 * when the requested tab differs from the one on screen. onCreate resolves the city id, decides
 * whether a "choose city" warning is needed, and installs a static Handler exposed by getHandler
 * for title updates, tab switching and help images. onResume either shows that warning dialog or
 * shows content, and onActivityResult restarts the buy or seckill child with the store or landmark
 * picked elsewhere. One-time help overlays are remembered in default SharedPreferences.
 */
package com.cydalia.supermarket;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.brand.WccCitySelectActivity;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.LandMarkItemInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.ShoppingExpandableListActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccShoppingCartView;

@SuppressWarnings("deprecation")
public class SupermarketMainActivity  extends ActivityGroup{
	
	@SuppressWarnings("unused")
	private static final String TAG = "SupermarketMainActivity";
	/** Local Variables **/
	private Context context = this;
	/**
	 * Static, so every instance and any code reading it share one cache; onCreate clears it on
	 * entry and onDestroy clears it again, so nothing survives between visits.
	 */
	public static  WccMapCache SuperMarketMainResultCache = new WccMapCache();//不同的页面间使用同一个缓存数据
	
	/**
	 * Set to this instance's hashCode in onCreate and used as the prefix of the "MapKey" value in
	 * startGetLandMark, e.g. 12345 gives "12345@landmark".
	 */
	private int mKey;
	
	/**
	 * Static and replaced by every onCreate, so getHandler returns the handler of the most
	 * recently created instance; onDestroy does not clear it.
	 */
	private static Handler handler;
	
	private Intent intent;
	/**
	 * Taken from the "city_id" extra, or from the stored selection when the extra fails
	 * Validator.isEffective.
	 */
	private String city_id = "";
	
	private boolean isSelectedCityHasInfo = false;
	/**
	 * Equals the negation of isSelectedCityHasInfo after onCreate; cleared when the user accepts
	 * the dialog and set again when the city picker returns anything but RESULT_OK.
	 */
	private boolean needWarning = true;
	
	/**
	 * A non-null value means a warning dialog is up: onResume builds no second dialog and shows no
	 * content while it is set, and only the OK listener resets it.
	 */
	private AlertDialog.Builder alertDialog;
	
	/**
	 * Starts on SupermarketSeckill, so the first showContent opens the seckill screen.
	 */
	private int mainWhich = SupermarketSeckill;//代表主页面功能区显示的功能的类型 1 代表底价秒杀 2代表超市采购 3代表超市海报 4代表超市找寻
	/**
	 * -1 matches no tab, so the first showContent always builds content.
	 */
	private int lastWhich = -1;
	
	/**--------控件定义----------**/
	private Button btn_back;
	private Button btnAll;
	
	private TextView tv_title;
	private TextView tv_subtitle;
	private WccImageView imgArrowWhite;
	
	private ImageTextView itv_seckill;	
	private ImageTextView itv_poster;
	private ImageTextView itv_map;
	private ImageTextView itv_buy;
	
	private FrameLayout fLayout;//整个主页面区域
	private LinearLayout lLTitle;//主页上 点击后 展示菜单的控件
	
	private WccShoppingCartView wccShoppingCart;//超市采购的购物车控件
	
	private LinearLayout lLHelps;
	
	private WccImageView imgHelpMain1;//帮助贴图1
	private WccImageView imgHelpMain2;
	private WccImageView imgHelpSeckill;
	/**
	 * True means the overlay has not been dismissed yet; getHelpImages reloads these from
	 * preferences.
	 */
	private boolean needShowHelpMain1 = true;
	private boolean needShowHelpMain2 = true;
	private boolean needShowHelpSeckill = true;
	
	/**
	 * Tab ids compared against mainWhich and lastWhich; the switch statements in showContent and
	 * showTitle use the same four values.
	 */
	private static final int SupermarketSeckill = 1;//代表超市底价秒杀
	private static final int SupermarketBuy = 2;//代表超市采购
	private static final int SupermarketPoster = 3;//代表超市海报
	private static final int SupermarketMap = 4;//代表超市地图
	
	/**
	 * Request codes for startActivityForResult, each matched by a case in onActivityResult.
	 */
	private static final int CityRequestCode = 2;//选择城市
	public static final int StoreRequestCode = 101;//选择商店
	
	public static final int LandMarkRequestCode = 102;//选择进行商圈搜索的商圈
	
	/**
	 * Message codes understood by the handler built in onCreate.
	 */
	public static final int updateTitleMsg = 110;//更新title
	public static final int updateTitleState = 111;//更新titile 的状态
	public static final int turnToPoster = 120;//转到 超市海报 页
	
	public static final int showSeckillHelpImg = 130;//显示底价秒杀的帮助图
	public static final int showBuyHelpImg = 131;//显示超市采购帮助图
	
	/** CALLBACK **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViews, otherwise every findViewById returns null and
		// setListeners fails.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_main);
		getWindow().setBackgroundDrawable(null);
		
		if(SuperMarketMainResultCache == null){
			SuperMarketMainResultCache = new WccMapCache();
		}
		// Cleared on every creation so results from an earlier visit are not reused.
		SuperMarketMainResultCache.clear();//进入主页面前清空全局MapCache
		
		mKey = this.hashCode();
		
		intent = this.getIntent();
		city_id = intent.getStringExtra("city_id");
		if(!Validator.isEffective(city_id)){
			city_id = WccConfigure.getSelectedCityId(context);
		}
		// Stored so that later BrandConfigure.getSelectedCityId calls in this class see the
		// resolved city.
		BrandConfigure.setSelectedCityId(context, city_id);
		isSelectedCityHasInfo = isSelectedCityHasInfo();//判断选择的城市是否有超市信息 如果没有 需要进行警告
		if(isSelectedCityHasInfo){
			needWarning = false;
		}else{
			needWarning = true;
		}
		
		// findViews must run before setListeners, which attaches listeners to the views it finds.
		findViews();
		setListeners();
		
		//线程处理类
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any exception thrown while handling a message is caught here, so a failed update
				// is dropped and does not crash the activity.
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case updateTitleMsg:
						// Reads the cached default store for the selected city and refreshes the
						// header without restarting the buy screen; with no cached store nothing
						// changes.
						StoreInfo store = WccConfigure
								.getShoppingStoreInfo(context,BrandConfigure.getSelectedCityId(context));//获取缓存的默认的商店信息
						if (store != null) {// 如果默认存储的商店信息不为空 则使用该商店的信息更新
							updateTitleAndRestart(store, false);
						} 
						break;
					case updateTitleState:
						// msg.obj must be a Boolean; a null obj fails on unboxing and is swallowed
						// by the surrounding catch.
						boolean state = (Boolean) msg.obj;//返回是否为有效的状态
						lLTitle.setClickable(state);
						break;
					case turnToPoster:
						// Runs the poster tab's click listener, which switches only if the poster
						// tab is not already selected.
						itv_poster.performClick();//模拟点击
						break;
					case MessageConstant.SearchFinished:
						if(140 == msg.arg1){
							
						}
						break;
					case showSeckillHelpImg:
						addSeckillHelpImage();
						break;
					case showBuyHelpImg:
						addBuyHelpImage();
						break;
					}
				}catch(Exception e){
					
				}
			}
		};
		// Registered under this.hashCode(), the same key onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(
				handler, this.hashCode());
		
		//调用 贴图
		try {
			// Builds the help overlay views now; they are attached later by addHelpMainImages and
			// the two handler messages.
			getHelpImages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set to true here and back to false in onDestroy.
		WccConfigure.setSupermarketMainActivity(context, true);//标记在超市功能模块的主页面，而不是海报页
	}

	/** CUSTOM FUNCTIONS **/

	/**
	 * 找到控件
	 */
	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_supermarket_back);
		btnAll = (Button) findViewById(R.id.btn_all);
		
		tv_title = (TextView) findViewById(R.id.tv_supermarket_title);
		tv_subtitle = (TextView) findViewById(R.id.tv_supermarket_subtitle);
		imgArrowWhite = (WccImageView) findViewById(R.id.img_pulldown);
		
		itv_seckill = (ImageTextView) findViewById(R.id.itv_supermarket_seckill);		
		itv_poster = (ImageTextView) findViewById(R.id.itv_supermarket_poster);
		itv_map = (ImageTextView) findViewById(R.id.itv_supermarket_find);
		itv_buy = (ImageTextView) findViewById(R.id.itv_supermarket_buy);
		
		fLayout = (FrameLayout) findViewById(R.id.fL_supermarket_content);
		lLTitle = (LinearLayout) findViewById(R.id.lL_title);
		wccShoppingCart = (WccShoppingCartView) findViewById(R.id.wccshoppingcart);
		
		lLHelps = (LinearLayout) findViewById(R.id.lL_helps);
	}

	/**
	 * 给控件加上监听器
	 */
	private void setListeners() {
		
		itv_poster.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab listener changes mainWhich only when a different tab is clicked, so
				// repeated clicks on the current tab do nothing.
				if (SupermarketPoster != mainWhich) {
					mainWhich = SupermarketPoster;
					showContent();
				}
			}
		});
		
		itv_seckill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SupermarketSeckill != mainWhich){
					mainWhich= SupermarketSeckill;
					showContent();
				}
			}
		});
		
		itv_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SupermarketMap != mainWhich) {
					mainWhich = SupermarketMap;
					showContent();
				}
			}
		});
		
		itv_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SupermarketBuy != mainWhich){
					mainWhich = SupermarketBuy;
					showContent();
				}	
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupermarketMainActivity.this.finish();
			}
		});
		//lLTitle
		lLTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Outside the buy tab the header click is ignored; the picker's result comes back
				// through the StoreRequestCode case of onActivityResult.
				if(SupermarketBuy == mainWhich){//只有在超市采购的状态下 才需要点击弹出菜单
					Intent intent = new Intent(context,SpecificStoreSelectActivity.class);
					intent.putExtra("fromType", 2);
					startActivityForResult(intent, StoreRequestCode);//使用指定商场选择页面 并且指定为来自于超市更换商店的按钮
				}
			}
		});
		
		//点击查看所有商圈的按钮
		btnAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the same picker with fromType 5; its result is handled by the
				// LandMarkRequestCode case.
				Intent intent = new Intent(context,SpecificStoreSelectActivity.class);
				intent.putExtra("fromType", 5);
				startActivityForResult(intent, LandMarkRequestCode);
			}
		});
		
		//购物车监听
		wccShoppingCart.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the cart list and records a "Switch.Cart" report for each click.
				Intent intent = new Intent(context,
						ShoppingExpandableListActivity.class);
				context.startActivity(intent);
				
				WccReportManager.getInstance(context).addReport(context, "Switch.Cart", "BYShopping", "1");
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		//判断 选择的城市是否有超市信息 如果没有 需要 弹出提示
		if(alertDialog == null){//必须没有 对话框显示在界面上
			if(needWarning){
					DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//跳转 选择城市
							Intent intent = new Intent();
							// OK opens the city picker and clears both needWarning and
							// alertDialog; because onActivityResult runs before the next onResume,
							// a non-OK result sets needWarning again and the dialog returns, while
							// RESULT_OK lets content show.
							intent.setClass(context,WccCitySelectActivity.class);
							intent.putExtra("CityType", 2);
							startActivityForResult(intent, CityRequestCode);
							needWarning = false;
							
							WccReportManager.getInstance(context).addReport(context, "Click.Switch", "Supermarket", null);
							
							alertDialog = null;
						}
					};

					DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling the dialog ends this activity and records a
							// "Click.Cancel" report.
							SupermarketMainActivity.this.finish();
							
							WccReportManager.getInstance(context).addReport(context, "Click.Cancel", "Supermarket", null);
						}
					};
					
					String msg = "我们正在努力收集"+WccConfigure.getSelectedCityName(context)+"的促销信息!您可以浏览其他城市的促销信息~";
					String okStr = context.getResources().getString(
							R.string.select);
					String cancelStr = context.getResources().getString(
							R.string.cancel);
					
					alertDialog = HardWare.showDialog(context, "选择城市", msg, okStr, cancelStr,
							okListener, cancelListener);
					
					// Dismissing with the back key is treated like the cancel button: the activity
					// finishes and the same report is recorded.
					alertDialog.setCancelable(true);
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							SupermarketMainActivity.this.finish();
							WccReportManager.getInstance(context).addReport(context, "Click.Cancel", "Supermarket", null);
						}
					});
				}
		}
		
		// On a first visit to a city without data no content is built until the user picks a city
		// and the next onResume finds no dialog.
		if(alertDialog == null){//必须没有对话框在界面上 才跳转页面 显示内容
			showContent();
			
			addHelpMainImages();
			updateShoppingCartNum();
		}
	}


	//功能区的显示
	private void showContent(){
		// Example: on seckill (lastWhich 1) clicking buy sets mainWhich to 2, so the frame is
		// rebuilt and lastWhich becomes 2; a later onResume with both equal to 2 rebuilds nothing.
		if(lastWhich != mainWhich){//只有之前的显示情况和现在的需求不一样的时候才重新显示
			fLayout.removeAllViews();
			showTitle(mainWhich);
			lastWhich = mainWhich;
			switch(mainWhich){
			case SupermarketSeckill:
				// Children are keyed by these id strings; onDestroy destroys each of the four ids.
				fLayout.addView(getLocalActivityManager().startActivity("supermarket_seckill",
								new Intent(context,SupermarketSeckillActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView());
				//设置右上角按钮的显示文字
				LandMarkItemInfo landMarkInfo = WccConfigure.getShoppingLandMark4Seckill(context, BrandConfigure.getSelectedCityId(context));
				if(landMarkInfo != null){
					btnAll.setText(DataConverter.TrimLongerString(landMarkInfo.getName(), 8));
				}
				break;
			case SupermarketBuy:
				fLayout.addView(getLocalActivityManager().startActivity("supermarket_buy",
						new Intent(context,SupermarketBuyActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView());
				// The buy child was just started, so the header is updated from the cached store
				// without restarting it.
				StoreInfo store = WccConfigure.getShoppingStoreInfo(context, BrandConfigure.getSelectedCityId(context));
				if (store != null) {
					updateTitleAndRestart(store, false);
				}
				WccReportManager.getInstance(context).addReport(context, "Click.index", "BYShopping", null, BrandConfigure.getSelectedCityId(context));
				break;
			case SupermarketPoster:
				fLayout.addView(getLocalActivityManager().startActivity("supermarket_poster",//后面的"supermarket_poster"为总的构成Activity的标识ID
						new Intent(context,SupermarketPosterActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))		
					.getDecorView());
				break;
			case SupermarketMap:
				fLayout.addView(getLocalActivityManager().startActivity("supermarket_map",//后面的"supermarket_map"为总的构成Activity的标识ID
						new Intent(context,SupermarketMapActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))		
					.getDecorView());
				break;
			}
		}
	}
	
	//改变功能标题的 显示方式
	private void showTitle(int type){
		// All four tabs recompute their selected state from mainWhich before the header text
		// changes.
		updateCommodityItv();
		updatePosterItv();
		updateMapItv();
		updateCollectItv();
		switch (type) {
		case SupermarketSeckill:
			tv_title.setText("底价秒杀");
			tv_title.setVisibility(View.VISIBLE);
			tv_subtitle.setText(BrandConfigure.getSelectedCityName(getApplicationContext()) );
			tv_subtitle.setVisibility(View.VISIBLE);
			
			wccShoppingCart.setVisibility(View.GONE);
			btnAll.setVisibility(View.VISIBLE);
			imgArrowWhite.setVisibility(View.GONE);
			break;
		case SupermarketPoster:
			tv_title.setText("超市海报");
			tv_title.setVisibility(View.VISIBLE);
			tv_subtitle.setText(BrandConfigure.getSelectedCityName(getApplicationContext()) );
			tv_subtitle.setVisibility(View.VISIBLE);
			
			wccShoppingCart.setVisibility(View.GONE);
			btnAll.setVisibility(View.GONE);
			imgArrowWhite.setVisibility(View.GONE);
			break;
		case SupermarketMap:
			tv_title.setText("找超市");
			tv_title.setVisibility(View.VISIBLE);
			tv_subtitle.setText(BrandConfigure.getSelectedCityName(getApplicationContext()) );
			tv_subtitle.setVisibility(View.VISIBLE);
			
			wccShoppingCart.setVisibility(View.GONE);
			btnAll.setVisibility(View.GONE);
			imgArrowWhite.setVisibility(View.GONE);
			break;
		// The buy case leaves tv_title visibility and the arrow untouched because showContent
		// calls updateTitleAndRestart right after, when a store is cached.
		case SupermarketBuy:
			tv_title.setText("超市代购");
			tv_subtitle.setVisibility(View.GONE);
			
			wccShoppingCart.setVisibility(View.VISIBLE);
			btnAll.setVisibility(View.GONE);
			break;
		}
	}
	
	//选项卡上标签的显示和处理 底价秒杀
	private void updateCommodityItv() {
		if (mainWhich == SupermarketSeckill) {
			itv_seckill.setSelected(true);
		} else {
			itv_seckill.setSelected(false);
		}
	}
	
	//选项卡上标签的显示和处理 超市海报
	private void updatePosterItv() {
		if (mainWhich== SupermarketPoster) {
			itv_poster.setSelected(true);
		} else {
			itv_poster.setSelected(false);
		}
	}
	
	//选项卡上标签的显示和处理 找超市
	private void updateMapItv() {
		if (mainWhich== SupermarketMap) {
			itv_map.setSelected(true);
		} else {
			itv_map.setSelected(false);
		}
	}

	//选项卡上标签的显示和处理 超市采购
	private void updateCollectItv() {
		if (mainWhich== SupermarketBuy) {
			itv_buy.setSelected(true);
		} else {
			itv_buy.setSelected(false);
		}
	}
	
	
	//使用商店信息 更新主页面上头部的主标题和副标题 需要时重启超市采购页
	private void updateTitleAndRestart(StoreInfo info,boolean needRestart){
		// info must be non-null; when its id fails Validator.isEffective the method changes
		// nothing.
		String storeId = info.getId();
		if(Validator.isEffective(storeId)){//如果商店id是有效值 说明信息有效
			String brandName = info.getBrandName();//品牌名
			String storeName = info.getName();//商店名
			// Example: if only the store name passes the check, the arrow shows, tv_title is
			// hidden and tv_subtitle shows the store name.
			if(Validator.isEffective(brandName) || Validator.isEffective(storeName)){//如果品牌名 或 商店名称 其中一个有效 则显示主标题栏
				imgArrowWhite.setVisibility(View.VISIBLE);
					if(Validator.isEffective(brandName)){
						tv_title.setText(brandName);
						tv_title.setVisibility(View.VISIBLE);
					}else{
						tv_title.setVisibility(View.GONE);
					}
					if(Validator.isEffective(storeName)){
						tv_subtitle.setText(storeName);
						tv_subtitle.setVisibility(View.VISIBLE);
					}else{
						tv_subtitle.setVisibility(View.GONE);
					}
			}else{//否则 不显示下拉箭头
				imgArrowWhite.setVisibility(View.GONE);
			}
			// CLEAR_TOP with a "storeId" extra replaces the running buy child so it loads the
			// chosen store.
			if(needRestart){//如果需要重启更新内容
				fLayout.removeAllViews();
				fLayout.addView(getLocalActivityManager().startActivity("supermarket_buy",//更新为超市采购 传递指定的StoreId
						new Intent(context,SupermarketBuyActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.putExtra("storeId", storeId))
						.getDecorView());
			}
		}
		
	}
	
	//更新顶部购物车的 购物数量的控件显示
	private void updateShoppingCartNum(){
		//获取购物车中的数量
		int num = DataBaseHelper.getInstance(context).getShoppingCartNum();
		// The count read from DataBaseHelper is shown as a string, e.g. 3 becomes "3".
		wccShoppingCart.setNumber(""+num);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared again so the shared static cache does not hold this visit's data after the
		// activity is gone.
		if(SuperMarketMainResultCache != null){
			SuperMarketMainResultCache.clear();
		}

		try {
			// Each step after this shares one try block, so a failure in one skips the rest,
			// including resetting the flag set in onCreate.
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(
					this.hashCode());
			
			BrandDataHelper.getInstance(this).close();
			fLayout.removeAllViews();
			// Destroys every child id that showContent and onActivityResult can start.
			getLocalActivityManager().destroyActivity("supermarket_seckill",
					true);
			getLocalActivityManager().destroyActivity("supermarket_poster",
					true);
			getLocalActivityManager().destroyActivity("supermarket_map",
					true);
			getLocalActivityManager().destroyActivity("supermarket_buy",
					true);
			WccConfigure.setSupermarketMainActivity(context, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * 判断 选择的城市中是否有信息
	 * @return
	 */
	private boolean isSelectedCityHasInfo(){
		// Looks up the city with type 2 and returns true only when a record exists and both its
		// name and id pass Validator.isEffective.
		boolean isHas = false;
		BrandDataHelper helper = BrandDataHelper.getInstance(this);
		CityInfo cityInfo = helper.getCityInfoById(city_id,2);
		if(cityInfo != null){
			String name = cityInfo.getName();
			String id = cityInfo.getId();
			if(Validator.isEffective(name) && Validator.isEffective(id)){
				isHas = true;
			}
		}
		return isHas;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case CityRequestCode://城市选择页面返回
				// Any result other than RESULT_OK, including backing out of the picker, re-arms
				// the warning shown by the next onResume.
				if(resultCode != RESULT_OK){//不是选择城市成功 则标记需要提示警告对话框
					needWarning = true;
				}
				break;
			case StoreRequestCode://商店选择页面返回
				// The picker reports success with resultCode 1; other results leave the header and
				// content unchanged.
				if (1 == resultCode) {
					// When the extra is absent the cached default store is used; when present it
					// becomes the new cached default for the city.
					StoreInfo storeInfo = data.getParcelableExtra("storeInfo");//并不需要每次都有 storeInfo这一个对象
					if(storeInfo == null){//如果页面返回时 没有返回值 则从商店信息的缓存去查找默认的商店信息
						storeInfo = WccConfigure.getShoppingStoreInfo(context, BrandConfigure.getSelectedCityId(context));
					}else{
						WccConfigure.setShoppingStoreInfoExtra(context, BrandConfigure.getSelectedCityId(context), storeInfo);//重新使用返回的商店信息缓存默认的商店信息
					}
					// Refreshes the header and restarts the buy child with the chosen store id.
					updateTitleAndRestart(storeInfo, true);//使用商店序号更新商店信息 并重启显示
				}
				break;
			case LandMarkRequestCode://商圈选择成功，进入底价秒杀页
				if(1 == resultCode){
					// The landmark is read back from WccConfigure for the selected city, not from
					// the returned intent, and the seckill child restarts only when its id passes
					// Validator.isEffective.
					LandMarkItemInfo landMarkInfo = WccConfigure.getShoppingLandMark4Seckill(context, BrandConfigure.getSelectedCityId(context));
					if(landMarkInfo != null && Validator.isEffective(landMarkInfo.getId())){
						fLayout.removeAllViews();
						fLayout.addView(getLocalActivityManager().startActivity("supermarket_seckill",
										new Intent(context,SupermarketSeckillActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
										.putExtra("LandMarkId", landMarkInfo.getId()))
										.getDecorView());
						//设置右上角按钮的显示文字
						if(landMarkInfo != null){
							btnAll.setText(DataConverter.TrimLongerString(landMarkInfo.getName(), 8));
						}
					}
				}
				
				break;
		}
	}
	
	//读取商圈信息
	void startGetLandMark(int dataType){
		// The request map carries the instance key, this class's handler as callback, the data
		// type and city id, and is sent as RequireData to the application's handler.
		WccMapCache landMarkCache = new WccMapCache();
		landMarkCache.put("MapKey", mKey + "@landmark");
		landMarkCache.put("Callback", handler);
		landMarkCache.put("DataType", dataType);
		landMarkCache.put("CityId", BrandConfigure.getSelectedCityId(context));
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,
				landMarkCache);
	}
	
	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static Handler getHandler(){
		return handler;
	}
	
	private void getHelpImages(){
		//读取配置 判断本页面是否需要显示帮助图 需要时创建相应图片的控件
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A stored true means the overlay was dismissed; the default false means each overlay
		// shows on first use.
		needShowHelpMain1 = !sharedPreferences.getBoolean("supermarketmain1", false);
		needShowHelpMain2 = !sharedPreferences.getBoolean("supermarketmain2", false);
		needShowHelpSeckill =! sharedPreferences.getBoolean("supermarketseckill", false);
		// One editor is shared by the three click listeners; each click writes its own key and
		// commits.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(needShowHelpMain1){
			imgHelpMain1 = HardWare.makeWccImageView(context, R.drawable.img_help_supermarket_main1);
			if(imgHelpMain1 != null){
				imgHelpMain1.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// A click hides the overlay, drops the reference and saves the dismissal
						// so later launches do not build it.
						needShowHelpMain1 = false;
						if(imgHelpMain1 != null){
							imgHelpMain1.setVisibility(View.GONE);
							imgHelpMain1 = null;
							
							editor.putBoolean("supermarketmain1", true);
							editor.commit();
						}
					}
					
				});
			}
		}
		
		if(needShowHelpMain2){
			imgHelpMain2 = HardWare.makeWccImageView(context, R.drawable.img_help_supermarket_main2);
			if(imgHelpMain2 != null){
				imgHelpMain2.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						needShowHelpMain2 = false;
						if(imgHelpMain2 != null){
							imgHelpMain2.setVisibility(View.GONE);
							imgHelpMain2 = null;
							
							editor.putBoolean("supermarketmain2", true);
							editor.commit();
						}
					}
					
				});
			}
		}
		
		if(needShowHelpSeckill){
			imgHelpSeckill = HardWare.makeWccImageView(context, R.drawable.img_help_supermarket_conscan);
			if(imgHelpSeckill != null){
				imgHelpSeckill.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						needShowHelpSeckill = false;
						if(imgHelpSeckill != null){
							imgHelpSeckill.setVisibility(View.GONE);
							imgHelpSeckill = null;
							
							editor.putBoolean("supermarketseckill", true);
							editor.commit();
						}
					}
					
				});
			}
		}
	}
	
	/**
	 * Called from each onResume; the try covers addView throwing, which Android does when the view
	 * already has a parent from an earlier resume.
	 */
	private void addHelpMainImages(){
		//从布局中 找到 lL_helps 这个 LinearLayout 然后添加贴图
		if(needShowHelpMain1){
			if(imgHelpMain1 != null){
				try {
					lLHelps.addView(imgHelpMain1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Triggered by the showSeckillHelpImg message; it attaches imgHelpMain2, gated by
	 * needShowHelpMain2.
	 */
	public void addSeckillHelpImage(){
		//从布局中 找到 lL_helps 这个 LinearLayout 然后添加贴图
		if(needShowHelpMain2){
			if(imgHelpMain2 != null){
				try {
					lLHelps.addView(imgHelpMain2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Triggered by the showBuyHelpImg message; it attaches imgHelpSeckill, gated by
	 * needShowHelpSeckill.
	 */
	public void addBuyHelpImage(){
		//从布局中 找到 lL_helps 这个 LinearLayout 然后添加贴图
		if(needShowHelpSeckill){
			if(imgHelpSeckill != null){
				try {
					lLHelps.addView(imgHelpSeckill);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
