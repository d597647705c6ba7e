/*
 * Shows the detail page for one item and lets the user buy it, rush-buy it, add it to the cart,
 * follow it or share it. The item arrives as a parcelable from the intent or from saved state, and
 * is wrapped in a PurchasAble. Requests go out as WccMapCache maps posted to the application
 * handler, with this activity's handler as the callback. Results come back as SearchFinished
 * messages, and arg1 selects inventory, store list or recommendations; each result redraws part of
 * the page. The brand type (4, 5 or PEARL_IN_MALL) decides which panels and buttons exist. Two
 * Timers count the rush start and end down once per second and post to the handler, which redraws
 * the countdown and the rush-buy button.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.animation.ArcMoveable;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.shopping.CommonShoppingOrderConfirmActivity;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingExpandableListActivity;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WaterMarkView;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewPearlBaseActivity2 extends WccActivity {

	private final static String TAG = NewPearlBaseActivity2.class.getSimpleName();
	
	Context context = this;
	
	/**
	 * Item this page was opened with; it is written to saved state and is the source of the follow
	 * ids.
	 */
	private PearlBaseInfo pearlBaseInfo;
	/**
	 * Stays null until a store-list result (arg1 121) with a non-null list arrives; only its
	 * stores are used, by the stores button.
	 */
	private PearlDetailInfo pearlDetailInfo;
	
	/**
	 * Holds follow state, keyed by brand type and an item id.
	 */
	private BrandDataHelper helper;
	/**
	 * Maps tag strings to image views, so that a CLOSE_DIALOG message carrying a tag can refresh
	 * the matching view once its image has loaded.
	 */
	private ImagesNotifyer imagesNotifyer;
	
	/**
	 * Both timers are cancelled and replaced on every updatePurchaseView call, so at most one pair
	 * created here keeps ticking.
	 */
	private Timer rushStartTimer;
	private Timer rushEndTimer;	

	private String key = "";								
	
	private ProgressDialog pDialog;
	private Handler handler;
	
	private ScrollView scrollView;
	private LinearLayout lLContent;
	
	private TextView tvName;
	private TextView tvRemark;
	private TextView tvLowPriceTitle;
	private TextView tvHighPriceTitle;
	private TextView tvLowPrice;
	private TextView tvHighPrice;
	private TextView tvSoldNum;
	private TextView tvRemainNum;
	
	private TextView tvOtherMall1;
	private TextView tvOtherMall2;
	private TextView tvOtherMall3;
	private TextView tvOtherMall4;
	private TextView tvOtherPrice1;
	private TextView tvOtherPrice2;
	private TextView tvOtherPrice3;
	private TextView tvOtherPrice4;
	
	private TextView tvTimer;
	
	private LinearLayout lLTimer; 
	
	private LinearLayout lLLowPrice;
	private LinearLayout lLHighPrice;
	private LinearLayout lLSoldNum;
	private LinearLayout lLRemainNum;
	
	private RelativeLayout rLOtherPrices;
	private LinearLayout lLOther1;
	private LinearLayout lLOther2;
	private LinearLayout lLOther3;
	private LinearLayout lLOther4;

	private WccBrandGallery brandGallery;
	private WccImageView imgLeft, imgRight;
	
	private WccImageView imgShare;
	private WccImageView imgFocus;
	private WccImageView imgStores;

	private TextView tvOtherNum;
	
	private TextView tvTitle;
	private TextView tvCityName;
	TextView tvCate;
	TextView tvStore;
	private TextView tvCarriagePoint;
	
	private Button btnBack;
	
	Button btnBuy;
	Button btnSeckill;
	private LinearLayout lLBottom;
		
	private WccShoppingCartView shoppingCart;
	private Button btnAddToShoppingCart;
	private Button btnGetPoints;
	
	
	private LinearLayout lLChoiceCatses;
	private LinearLayout lLChoiceStores;

	private LinearLayout lLCarriage;
	
	
	private LinearLayout lLGoodsCate;
	private LinearLayout lLStores;
	private LinearLayout lLDetailInfo;
	private LinearLayout lLComments;
	private LinearLayout lLTradeRecord;
	private LinearLayout lLPhone;
	private LinearLayout lLStatement;
	private LinearLayout lLRelatedCommodity;
	
	WccImageView img_anim;
	View layout_title;
	
	private WccBannerBar bannerBar;

	/**
	 * Blocks a second share dialog. It is cleared when the dialog opens and set again by the back
	 * key in that dialog, by onResume, or by a 16721582 message whose obj is
	 * "DismissWccAlertDialog".
	 */
	boolean flag_share = true; // 分享
	
	/**
	 * Copied from pearlId3 in getData and used as the id in most reports and in the cart lookup.
	 */
	String purchaseID = "";
	/**
	 * Copied from pearlId2; used only in the rush-buy report for PEARL_IN_MALL items.
	 */
	private String pkid = "";
	/**
	 * Starts from the intent item and is overwritten by each inventory result in
	 * updatePurchaseView, so later clicks branch on the latest item shown.
	 */
	int brand_type;
	
	/**
	 * Labels for the type chooser: cate keys for type 4, or the current inventory's styles for
	 * type 5 and mall items.
	 */
	String[] catesArray;
	/**
	 * Store display names for the store chooser, indexed in step with storesKey.
	 */
	private String[] storesArray;
	/**
	 * Filled from getCateKeys. The entry at the chosen index is both shown in tvStore and passed
	 * to setCurInventory.
	 */
	String[] storesKey;
	/**
	 * Chooser positions into catesArray and storesArray; onResume resets both to 0 before a
	 * refresh.
	 */
	int listCatesCurPos = 0;
	int listStoresCurPos = 0;
	
	private static long lastRefreshTime = 0;
	/**
	 * Set after the order screen is opened; the next onResume then requests the inventory again.
	 */
	private boolean needRefresh = false;
	/**
	 * Rush countdowns from the latest result, each decremented by one per timer tick of 1000 ms.
	 */
	private long CurRushStartTime = 0;
	private long CurRushEndTime = 0;
	private boolean isRushable = false;
	/**
	 * Store name from the intent's "storeName" extra; getChoicedStorePosition matches it against
	 * storesKey to preselect a store.
	 */
	private  String storeNameChoiced = "";
	/**
	 * Parsed stock from checkRemain. The rush views enable or relabel the buy buttons only while
	 * it is above 0.
	 */
	private int remainInt = 0;
	/**
	 * True until a recommended item is tapped. While true, a missing or failed inventory result
	 * closes the page; afterwards it only shows a toast.
	 */
	private boolean first = true;
	/**
	 * Chooses WccConfigure or BrandConfigure as the source of the city id and name; read only from
	 * the intent.
	 */
	private boolean isMainCity = false;
	
	/**
	 * City id attached to most reports; which config it comes from depends on isMainCity.
	 */
	String cityId4Count = "";

	private WaterMarkView waterMarkView;
	
	/**
	 * Replaced by each inventory result (arg1 117), and passed on to the order, detail and comment
	 * screens.
	 */
	PurchasAble purchaseInfo;
	
	/**
	 * Keeps the gallery arrows in step with its scroll position: each edge greys out its own
	 * arrow, and onOther restores both.
	 */
	private WccBrandGallery.OnLeftRightListener onLeftRightListener = new WccBrandGallery.OnLeftRightListener(){

		@Override
		public void onLeft() {
			imgLeft.setImageResource(R.drawable.arrow_no);
		}

		@Override
		public void onOther() {
			imgLeft.setImageResource(R.drawable.arrow_left);
			imgRight.setImageResource(R.drawable.arrow_right_nor);
		}

		@Override
		public void onRight() {
			imgRight.setImageResource(R.drawable.arrow_no);
		}
		
	};
	
	/**
	 * Tapping a recommended item of type 5 or PEARL_IN_MALL reloads this same page with that item
	 * instead of opening a new screen. Empty padding items added by updateRecommendInfo skip the
	 * reload, but the click report is still sent.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			PearlBaseInfo pearlBaseInfo = brandGallery.getItem(position);
			
			if (!pearlBaseInfo.isEmpty()) {
				int brandType = pearlBaseInfo.getBrandType();
				if (brandType == 5 ||
						brandType == WccBrandItem.BrandType.PEARL_IN_MALL){
					// Cleared so that a failed reload of the tapped item shows a toast instead of
					// closing the page.
					first = false;
					purchaseInfo = new PurchasAble(pearlBaseInfo);
					getBuyableInventory(purchaseInfo);
				}
			}
			WccReportManager.getInstance(context).addReport(context, "Click.GYLCommodity", "SuperSedkill", pearlBaseInfo.getPearlId2());
		}
	};
	
	private LinearLayout lLOtherGoods;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpearlbase);
		// The key must exist before getBuyableInventory, which getData calls further down, builds
		// its request key from it.
		key = "" + hashCode();
		helper = BrandDataHelper.getInstance(context);
		imagesNotifyer = new ImagesNotifyer();
		// findViews runs before setListeners and getData, because both touch the views it looks
		// up.
		findViews();
		setListeners();
	
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在加载数据...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog drops this page's pending requests by key, then closes the
		// page.
		pDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
				dialog.dismiss();
				finish();
			}
		});
		
		// Runs on the main thread. Every case sits inside one try, so an exception in one message
		// is printed and the next message is still handled.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Inventory result for the PurchasAble sent by getBuyableInventory. Type 4
						// items then ask for the store list; other types ask for recommendations.
						// The view is redrawn even when the result is null, and updatePurchaseView
						// shows the error toast for that case.
						if (117 == msg.arg1) {
							purchaseInfo = (PurchasAble) msg.obj;
							if (purchaseInfo != null) {
								if (4 == purchaseInfo.getBrandType()){
									getInventoryStores(purchaseInfo.getBrandId2(), BrandConfigure.getSelectedCityId(context));
								}else{
									getRecommendInfo();
								}
							}
							updatePurchaseView(purchaseInfo);
						}else if (121 == msg.arg1) {
							// Store list. A non-empty list shows the stores button; a null or
							// empty one hides it.
							List stores = (List) msg.obj;
							if (stores != null) {
								pearlDetailInfo = new PearlDetailInfo();
								pearlDetailInfo.setStores(stores);
							}
							if (stores == null || stores.size() == 0) {
								imgStores.setVisibility(View.GONE);
							} else {
								imgStores.setVisibility(View.VISIBLE);
							}
						}else if (WccBrandAgent.DataType.Brand == msg.arg1) {
							// The recommendation data is not in the message; it is read from the
							// provider's agent, keyed by this page's key.
							BrandInfo brandInfo = BrandDataProvider.getInstance(
									context).getBrandInfoAgent(key).getCurData();
							updateRecommendInfo(brandInfo);
						}
						break;
						
					case MessageConstant.TabChanged:
						if (pDialog != null) {
							// Shows the loading dialog for every request except the store and
							// recommendation loads, which run without blocking the page.
							if (121 != msg.arg1 && WccBrandAgent.DataType.Brand != msg.arg1)
								pDialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						// obj is the tag string that ImageListener sends once an image has loaded.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.TargetServerChanged:
						finish();
						break;
					// Posted on each start-timer tick. Both countdown cases redraw from the
					// current fields, not from the value in the message.
					case 16711791:
						
						updateRushStartTimeView(isRushable, CurRushStartTime);
						
						break;
					case 16711793:
						
						updateRushEndTimeView(isRushable, CurRushEndTime);
						
						break;
						
					case 16721582:// 分享可用
						try {
							// Re-enables sharing only for that exact obj; a failed cast is
							// ignored.
							if ("DismissWccAlertDialog".equals((String) msg.obj)) {
								flag_share = true;
							}
						} catch (Exception e) {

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
		
		// The banner is prepared before getData, because getData puts the item's pictures into it
		// straight away.
		prepareFlipper();
		// getData may call finish() when no item was supplied, but onCreate still runs to the end;
		// setData checks for a null item.
		getData(savedInstanceState);
		setData();
		// Registered under hashCode; onDestroy unregisters the same id.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		BrandConfigure.setGoodsActivity(this, true);

		// Must follow getData, which is the only place isMainCity is set.
		if (isMainCity){
			cityId4Count = WccConfigure.getSelectedCityId(context);
		}else{
			cityId4Count = BrandConfigure.getSelectedCityId(context);
		}
		
	}
	
	@Override 
	protected void onResume() {
		flag_share = true;
		
		// A rush item left behind a screen that was off for more than 55000 ms is refetched, so
		// its countdowns restart from a new result.
		if (pearlBaseInfo != null && pearlBaseInfo.isRushable() 
				&& HardWare.getScreenOffElapseTime() > 1000*55) {
			needRefresh = true;
		}
		
		if (needRefresh) {
			needRefresh = false;
			listCatesCurPos = 0;
			listStoresCurPos = 0;
			// Re-requests with the current purchaseInfo. The chooser positions were reset to 0
			// above so they restart at the first entry of the new lists.
			getBuyableInventory(purchaseInfo);
		}
		
		
		// Only type 5 items use the cart. The add button is disabled while the item is already in
		// the cart, and the badge count is refreshed.
		if (5 == brand_type){
			if (!DataBaseHelper.getInstance(this).inShoppingCartByPurchaseId(purchaseID)) {
				btnAddToShoppingCart.setText("加入购物车");
				btnAddToShoppingCart.setEnabled(true);
			} else {
				btnAddToShoppingCart.setText("已加入购物车");
				btnAddToShoppingCart.setEnabled(false);
			}	
			updateShoppingCartNum();
		}
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the item itself is saved; storeName and isMainCity are not, so a restored page uses
		// their defaults (null and false).
		outState.putParcelable("goodsInfo", pearlBaseInfo);
	}
	
	
	/**
	 * Must run before getData and setListeners, which both change these views.
	 */
	private void findViews() {
		layout_title = findViewById(R.id.rL_top);
		img_anim = (WccImageView) findViewById(R.id.btn_imganim);

		btnBack = (Button) findViewById(R.id.btn_back);
		
		btnBuy = (Button) findViewById(R.id.btn_buy);
		btnSeckill = (Button) findViewById(R.id.btn_buy_rushtime);
		
		btnAddToShoppingCart = (Button)findViewById(R.id.btn_addtoshoppingcart);
		btnGetPoints = (Button)findViewById(R.id.btn_getpoint);
		
		shoppingCart = (WccShoppingCartView) findViewById(R.id.wccshoppingcart);
		
		imgShare = (WccImageView) findViewById(R.id.img_share);
		imgFocus = (WccImageView) findViewById(R.id.img_focus);
		imgStores = (WccImageView) findViewById(R.id.img_stores);

		imgOtherPrice1 = (WccImageView) findViewById(R.id.img_icon1);
		imgOtherPrice2 = (WccImageView) findViewById(R.id.img_icon2);
		imgOtherPrice3 = (WccImageView) findViewById(R.id.img_icon3);
		imgOtherPrice4 = (WccImageView) findViewById(R.id.img_icon4);
		
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_goods_name);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		tvLowPriceTitle = (TextView) findViewById(R.id.tv_title_lowprice);
		tvHighPriceTitle = (TextView) findViewById(R.id.tv_title_highprice);
		tvLowPrice = (TextView) findViewById(R.id.tv_lowprice);
		tvHighPrice = (TextView) findViewById(R.id.tv_highprice);
		tvSoldNum = (TextView) findViewById(R.id.tv_soldnum);
		tvRemainNum = (TextView) findViewById(R.id.tv_remainnum);
		
		tvOtherPrice1 = (TextView) findViewById(R.id.tv_price1);
		tvOtherPrice2 = (TextView) findViewById(R.id.tv_price2);
		tvOtherPrice3 = (TextView) findViewById(R.id.tv_price3);
		tvOtherPrice4 = (TextView) findViewById(R.id.tv_price4);
		
		tvOtherMall1 = (TextView) findViewById(R.id.tv_mallname1);
		tvOtherMall2 = (TextView) findViewById(R.id.tv_mallname2);
		tvOtherMall3 = (TextView) findViewById(R.id.tv_mallname3);
		tvOtherMall4 = (TextView) findViewById(R.id.tv_mallname4);
		
		tvTimer = (TextView) findViewById(R.id.tv_timer);
		tvCate = (TextView) findViewById(R.id.tv_commoditycate);
		tvStore = (TextView) findViewById(R.id.tv_storename);
		tvCityName = (TextView) findViewById(R.id.tv_cityname);
		tvCarriagePoint = (TextView) findViewById(R.id.tv_carriage_points);
		
		waterMarkView = (WaterMarkView)findViewById(R.id.goods_images_mark);
		// The watermark starts with the rush icon and label; the rush views later swap in the
		// discount text or hide it.
		waterMarkView.setWaterMarkView(R.drawable.icon_seckill, "秒杀", Color.WHITE);
		
		lLTimer = (LinearLayout)findViewById(R.id.lL_timer);
		lLGoodsCate = (LinearLayout)findViewById(R.id.lL_commoditycate);
		lLStores = (LinearLayout)findViewById(R.id.lL_choicestore);
		lLDetailInfo = (LinearLayout)findViewById(R.id.lL_commoditydetail);
		lLComments = (LinearLayout)findViewById(R.id.lL_commoditycomment);
		lLTradeRecord = (LinearLayout)findViewById(R.id.lL_traderecord);
		lLPhone = (LinearLayout)findViewById(R.id.lL_contactphone);
		lLStatement = (LinearLayout)findViewById(R.id.lL_declare);
		lLLowPrice = (LinearLayout) findViewById(R.id.lL_lowprice);
		lLHighPrice = (LinearLayout) findViewById(R.id.lL_highprice);
		lLRemainNum = (LinearLayout) findViewById(R.id.lL_remainnum);
		lLSoldNum = (LinearLayout) findViewById(R.id.lL_soldnum);
		
		lLContent = (LinearLayout) findViewById(R.id.lL_content);
		
		lLOther1 = (LinearLayout) findViewById(R.id.lL_otherprice1);
		lLOther2 = (LinearLayout) findViewById(R.id.lL_otherprice2);
		lLOther3 = (LinearLayout) findViewById(R.id.lL_otherprice3);
		lLOther4 = (LinearLayout) findViewById(R.id.lL_otherprice4);
		
		lLRelatedCommodity = (LinearLayout) findViewById(R.id.lL_relatedcommodity);
		
		rLOtherPrices = (RelativeLayout) findViewById(R.id.rL_otherprices);

		lLBottom = (LinearLayout) findViewById(R.id.lL_bottom);
		
		lLChoiceCatses = (LinearLayout) findViewById(R.id.lL_choicecates);
		lLChoiceStores = (LinearLayout) findViewById(R.id.lL_choicestores);		
		lLOtherGoods = (LinearLayout) findViewById(R.id.lL_othergoods);
		
		lLCarriage = (LinearLayout) findViewById(R.id.lL_carriage);
		
		
		tvOtherNum = (TextView) findViewById(R.id.tv_num_other);
		imgLeft = (WccImageView) findViewById(R.id.img_gallery_left);
		imgRight = (WccImageView) findViewById(R.id.img_gallery_right);
		brandGallery = (WccBrandGallery) findViewById(R.id.brand_gallery);
		
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		
	}

	private void setListeners() {
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewPearlBaseActivity2.this.finish();
			}
		});

		btnAddToShoppingCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fly-to-cart animation starts before the insert, whether or not the insert
				// succeeds.
				startAnimation(); // add animation
				
				// putShoppingCart's result decides the toast. On success the button stays disabled
				// until onResume finds the item gone from the cart.
				if (DataBaseHelper.getInstance(context).putShoppingCart(purchaseInfo)) {
					Toast.makeText(context, "成功加入到购物车!", Toast.LENGTH_SHORT).show();
					btnAddToShoppingCart.setText("已加入购物车");
					btnAddToShoppingCart.setEnabled(false);
					WccReportManager.getInstance(context).addReport(context, "Add.Cart", "BYShopping", purchaseInfo.getPearlId3(), cityId4Count);
				} else {
					Toast.makeText(context, "加入失败!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		btnBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Without a network only a toast is shown. Without a login the login screen opens.
				// The report below is sent in every case.
				if (HardWare.isNetworkAvailable(getApplicationContext())){
					if (WccConfigure.getIsUserLogin(context)) {
						Intent intent = new Intent(context,
								CommonShoppingOrderConfirmActivity.class);
						
						// Order type 3 for PEARL_IN_MALL items and 1 for the rest; the same value
						// tells the order screen which flow to run.
						if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type){
							intent.putExtra("ordertype", 3);
						}else{
							intent.putExtra("ordertype", 1);
						}
						
						intent.putExtra("Purchase", purchaseInfo);
						NewPearlBaseActivity2.this.startActivity(intent);
						// Makes onResume reload the stock after the order screen closes.
						needRefresh = true;

					} else {
						MainActivity.loginFirst(NewPearlBaseActivity2.this, true, true);
						
					}
				}else
					Toast.makeText(context, "网络服务异常!", Toast.LENGTH_SHORT).show();
				
				
				WccReportManager.getInstance(context).addReport(context, "Click.Purchase ", "Purchase", purchaseID, cityId4Count
						);
			}
		});

		btnSeckill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (HardWare.isNetworkAvailable(getApplicationContext())){

					if (WccConfigure.getIsUserLogin(context)) {
						Intent intent = new Intent(context,
								CommonShoppingOrderConfirmActivity.class);
						// Rush orders always use order type 3, whatever the brand type.
						intent.putExtra("Purchase", purchaseInfo);
						intent.putExtra("ordertype", 3);//秒杀	
						NewPearlBaseActivity2.this.startActivity(intent);
						needRefresh = true;
					} else {
						MainActivity.loginFirst(NewPearlBaseActivity2.this, true, true);
						
					}
				}else
					Toast.makeText(context, "网络服务异常!", Toast.LENGTH_SHORT).show();
				
				// Mall items are reported by pkid, all others by purchaseID.
				if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type){
					WccReportManager.getInstance(context).addReport(context, "Click.SecKill", "SuperSedkill", pkid, cityId4Count);
				}else{
					WccReportManager.getInstance(context).addReport(context, "Click.SecKill ", "Purchase", purchaseID, cityId4Count);
				}
				
				
			}
		});
		imgFocus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Type 4 items are followed by pearlId3 and the rest by pearlId1. setData makes
				// the follow button visible only for type 4, using pearlId3.
				String pearlId = pearlBaseInfo.getPearlId1(); 
				if (4 == brand_type){
					pearlId = pearlBaseInfo.getPearlId3();
				}
				
				// Toggles follow state in the helper and on the item, then swaps the icon to
				// match.
				if (helper.isFollowed(brand_type, pearlId)) {

					helper.deleteFollow(brand_type, pearlId);
					Toast.makeText(context, "取消关注成功!", Toast.LENGTH_SHORT).show();
					pearlBaseInfo.setIsFollowed(false);
					imgFocus.setImageResource(R.drawable.goods_unfocus);
				} else {

					helper.putFollow(brand_type, pearlBaseInfo, BrandConfigure.getSelectedCityId(getApplicationContext()));
					Toast.makeText(context, "添加关注成功!", Toast.LENGTH_SHORT).show();
					pearlBaseInfo.setIsFollowed(true);
					imgFocus.setImageResource(R.drawable.goods_focus);
					// Single | evaluates both checks; the add-follow report is sent only for
					// buyable or rush items.
					if (pearlBaseInfo.isBuyable()|pearlBaseInfo.isRushable()){
						WccReportManager.getInstance(context).addReport(context, "Click.AddFav", "Purchase", purchaseID, cityId4Count);
					}
				}
			}
		});

		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (flag_share) {

					try {
						// A failed screenshot is printed and sharing goes on.
						WccScreenShots.takeScreenShotAndSave(NewPearlBaseActivity2.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

					WccAlertDialogBuilder dialog = null;
					String title = null, shareMessage = null;

					String desString = purchaseInfo.getDiscrip();
					String higherPrice = purchaseInfo.getHigherPrice();
					String lowerPrice = purchaseInfo.getLowerPrice();
					
					String name = purchaseInfo.getBrandName() + purchaseInfo.getPearlName();

					// The share text template depends on the brand type; the mall template also
					// uses the store name currently shown in tvStore.
					if (5 == brand_type){
						title = "请选择分享方式";
						
						shareMessage = String.format(getResources().getString(R.string.str_share_16), purchaseInfo.getPearlName());
					}else if(WccBrandItem.BrandType.PEARL_IN_MALL == brand_type){
						title = "请选择分享方式";
						
						shareMessage = String.format(getResources().getString(R.string.str_share_15), tvStore.getText(),purchaseInfo.getPearlName());
						
					}else if (4 == brand_type){
						title = "请选择分享方式";
						
						shareMessage = String.format(getResources().getString(R.string.str_share_17), purchaseInfo.getPearlName());
						
					}else {
						title = "请选择分享方式";
						// Other types use the price template only when both prices are usable, and
						// the description template otherwise.
						if (Validator.isEffective(higherPrice)
								&& Validator.isEffective(lowerPrice)) {
							shareMessage = String.format(getResources().getString(R.string.str_share_8), name, higherPrice, lowerPrice);
						} else {
							shareMessage = String.format(getResources().getString(R.string.str_share_9), name, desString);
						}
					}
										
					dialog = new WccAlertDialogBuilder(NewPearlBaseActivity2.this,
							null, title, shareMessage, "我查查分享", true);
					dialog.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder dialog, int which) {
							// Positions 0 to 3 each call one of the dialog's share methods and
							// send a matching report with purchaseID.
							switch (which) {
							case 0:
								dialog.sinaWeiboShare();
								WccReportManager.getInstance(context).addReport(context, "Share.Sina", "NewPromotion", purchaseID, cityId4Count);
								break;
							case 1:
								dialog.qqWeiboShare();
								WccReportManager.getInstance(context).addReport(context, "Share.QQ", "NewPromotion", purchaseID, cityId4Count);
								break;
							case 2:
								dialog.smsShare();
								WccReportManager.getInstance(context).addReport(context, "Share.Sms", "NewPromotion", purchaseID, cityId4Count);
								break;
							case 3:
								dialog.mailShare();
								WccReportManager.getInstance(context).addReport(context, "Share.Mail", "NewPromotion", purchaseID, cityId4Count);
								break;
							default:
								break;
							}
						}
					});
					Dialog mAlertDialog = dialog.show();
					mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

							boolean flag = false;

							// Only the first back-key event (repeat count 0) closes the dialog and
							// re-enables sharing; returning true consumes it, and all other keys
							// pass through.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								dialog.dismiss();
								flag_share = true;
								flag = true;
							}
							return flag;
						}
					});

					// Set after the dialog is shown, so further taps do nothing until one of the
					// resets in flag_share's note runs.
					flag_share = false;
				}
			}
		});

		lLGoodsCate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Types other than 5 and PEARL_IN_MALL pick a whole inventory by cate key. Types 5
				// and mall only change the style on the current inventory.
				if (WccBrandItem.BrandType.PEARL_IN_MALL != brand_type && 5 != brand_type){
					// With no options, no dialog is shown.
					if (catesArray == null || catesArray.length < 1)
						return;
					
					new AlertDialog.Builder(context)
					.setTitle("请选择商品类型")
					.setSingleChoiceItems(catesArray, listCatesCurPos,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (listCatesCurPos != which) {
										listCatesCurPos = which;
										
										tvCate.setText(catesArray[listCatesCurPos]);
										// Switching to another inventory changes price and stock,
										// so the page is redrawn below.
										purchaseInfo.setCurInventory(catesArray[listCatesCurPos]);
									}
									
									// Both buy buttons are disabled here. They come back only when
									// updatePurchaseView's rush views, run directly or from the
									// timers, find remainInt above 0.
									btnSeckill.setEnabled(false);
									btnBuy.setEnabled(false);
									updatePurchaseView(purchaseInfo);
									
									dialog.dismiss();
									
									WccReportManager.getInstance(context).addReport(context, "Choose.Type ", "Purchase", purchaseInfo.getCurInventory().getID(), cityId4Count);
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									
									
								}
							})
							.create().show();
				}else{
					if (catesArray == null || catesArray.length < 1)
						return;
					
					new AlertDialog.Builder(context)
					.setTitle("请选择商品类型")
					.setSingleChoiceItems(catesArray, listCatesCurPos,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (listCatesCurPos != which) {
										listCatesCurPos = which;
										
										tvCate.setText(catesArray[listCatesCurPos]);
										// A style change keeps the current inventory, so this
										// branch neither redraws the page nor touches the buttons.
										purchaseInfo.getCurInventory().setCurStyle(catesArray[listCatesCurPos]);
									}
									
									dialog.dismiss();
									
									WccReportManager.getInstance(context).addReport(context, "Choose.Type ", "Purchase", purchaseInfo.getCurInventory().getID(), cityId4Count);
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									
									
								}
							}).create().show();
				}
				
				
			}
			
		});
		
		lLStores.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no store names, no dialog is shown.
				if ((storesArray == null || storesArray.length < 1))
				{
					return;
				}
					
				
				new AlertDialog.Builder(context)			
				.setTitle("请选择超市门店")
				.setSingleChoiceItems(storesArray, listStoresCurPos,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (listStoresCurPos != which) {
									listStoresCurPos = which;
									
									// The list shows storesArray, but the key at the same index
									// drives both the label and the inventory switch, so the two
									// arrays must stay parallel.
									tvStore.setText(storesKey[listStoresCurPos]);
									purchaseInfo.setCurInventory(storesKey[listStoresCurPos]);

								}
								
								updatePurchaseView(purchaseInfo);
								dialog.dismiss();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling still redraws, with the current inventory unchanged.
								updatePurchaseView(purchaseInfo);
								
							}
						})
						.create().show();
			}
		});
		lLComments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comments and trade record open the same screen; the trade-record entry also adds
				// "gotoTradeRecord" = true. The extra key "purhaseInfo" is spelled as the
				// receiving screen expects.
				Intent intent = new Intent(NewPearlBaseActivity2.this, PromotionRating.class);
				intent.putExtra("pearlId2", pearlBaseInfo.getPearlId2());
				intent.putExtra("pearlBaseInfo", pearlBaseInfo);
				intent.putExtra("purhaseInfo",purchaseInfo);
				startActivity(intent);	
				if (5 == brand_type){
					WccReportManager.getInstance(context).addReport(context, "Click.NewGoodsMessg", "Purchase", purchaseInfo.getCombinID(), cityId4Count);
				}
					
			}
		});
		
		
		lLTradeRecord.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewPearlBaseActivity2.this, PromotionRating.class);
				intent.putExtra("pearlId2", pearlBaseInfo.getPearlId2());
				intent.putExtra("pearlBaseInfo", pearlBaseInfo);
				intent.putExtra("purhaseInfo",purchaseInfo);
				intent.putExtra("gotoTradeRecord", true);
				startActivity(intent);	
				
				if (5 == brand_type){
					WccReportManager.getInstance(context).addReport(context, "Click.NewTransitionsBtn", "Purchase", purchaseID, cityId4Count);
				}
			}
		});
		
		lLDetailInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (purchaseInfo != null){
					
					Intent intent = new Intent(context, PromotionDetail.class);
					// The detail screen receives a clone, so changes it makes do not reach this
					// page's purchaseInfo.
					intent.putExtra("purchase", purchaseInfo.clone());
					intent.putExtra("BrandName", purchaseInfo.getBrandName());
					startActivity(intent);
				}
				
				WccReportManager.getInstance(context).addReport(context, "Click.New", "Purchase", purchaseID, cityId4Count);
			}
		});
		
		lLPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String phoneNum = purchaseInfo.getSellerPhone();
					if (Validator.isEffective(phoneNum)){
						// The DIAL action opens the dialer with the number filled in and does not
						// place the call. Any exception is ignored.
						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + phoneNum));
						startActivity(phoneIntent);
					}else{
						Toast.makeText(context, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
					}
					
				}catch(Exception e){
					
				}
			}
		});
		
		lLStatement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WccWebView.class);
				intent.putExtra("webview_url", 
						RemoteServer.getShoppingTipsUrl(context, brand_type, purchaseInfo.getPearlId3(), purchaseInfo.getBrandId()));
				intent.putExtra("webview_title", "购物说明");
				startActivity(intent);
				
				if (4 == brand_type){
					WccReportManager.getInstance(context).addReport(context, "Click.ShoppingShow", "Purchase", purchaseID, cityId4Count);
				}
					
			}
		});
		
		btnGetPoints.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GetPointsActivity.class);
				intent.putExtra("type", "buy");
				startActivity(intent);
			}
		});
		
		lLRelatedCommodity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// If a brand activity is already open, this page closes to go back to it;
				// otherwise a new brand page opens with "come_from" 5.
				if (BrandConfigure.hasBrandActivity(context)){
					NewPearlBaseActivity2.this.finish();
				}else{
					Intent intent = new Intent(context, BrandDetailActivity.class);
					intent.putExtra("goods_brandid", purchaseInfo.getBrandId());
					intent.putExtra("come_from", 5);
					startActivity(intent);
				}
			}
		});		
		
		imgStores.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The handler makes this button visible only after a non-empty store list has
					// arrived; any exception is printed.
					Intent intent = new Intent(context, PearlDetailActivity.class);
					
					if (purchaseInfo != null){
						String brandName = purchaseInfo.getBrandName();
						if (Validator.isEffective(brandName)) {
							intent.putExtra("brand_name", brandName);
						}
					}
					
					intent.putParcelableArrayListExtra("brand_store", (ArrayList)pearlDetailInfo.getStores());
					intent.putExtra("checkStoreDetail", false);// 查看商家列表
					startActivity(intent);
	
					WccReportManager.getInstance(context).addReport(context, "Click.Blist", "NewPromotion", purchaseID, cityId4Count);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});	
		
		shoppingCart.setListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, ShoppingExpandableListActivity.class);
				context.startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "Switch.Cart", "BYShopping", "4");
				
			}
		});
	}
	
	/**
	 * Reads the cart count from the database and shows it on the cart badge as a string.
	 */
	private void updateShoppingCartNum() {
		
		int num = DataBaseHelper.getInstance(context).getShoppingCartNum();
		shoppingCart.setNumber(""+num);
	}

	/**
	 * Ties the banner to the indicator bar and the flipper; callback handles taps and flip timing.
	 */
	private void prepareFlipper() {

		IndicatorBar indicatorBar = (IndicatorBar) findViewById(R.id.goods_images_selectors);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.goods_images_flipper);
		
		bannerBar = new WccBannerBar(this, indicatorBar, flipper);
		bannerBar.init(true, false, false, false, false);
		bannerBar.setCallback(callback);
	}

	private void getData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		// Saved state takes priority over the intent; storeName and isMainCity come only from the
		// intent.
		if (savedInstanceState != null) {
			pearlBaseInfo = (PearlBaseInfo) savedInstanceState.getParcelable("goodsInfo");
		} else {
			pearlBaseInfo = (PearlBaseInfo)intent.getParcelableExtra("pearlbase_info");
			storeNameChoiced = intent.getStringExtra("storeName");
			isMainCity = intent.getBooleanExtra("isMainCity", false);
		}
		
		
		// finish() does not stop onCreate, so later steps must cope with a null pearlBaseInfo.
		if (pearlBaseInfo == null) {
			this.finish();
		} else {
			
			pkid = pearlBaseInfo.getPearlId2();
			purchaseID = pearlBaseInfo.getPearlId3();
			brand_type = pearlBaseInfo.getBrandType();
			
			// Panel visibility by type. Type 4: no cart or store chooser, but related goods, type
			// chooser and trade record are shown. Mall: store chooser without cart. Type 5: cart
			// and carriage panel, no buy, rush or timer.
			if (brand_type == 4){
				btnAddToShoppingCart.setVisibility(View.GONE);
				shoppingCart.setVisibility(View.GONE);
				lLChoiceStores.setVisibility(View.GONE);
				lLOtherGoods.setVisibility(View.GONE);
				lLCarriage.setVisibility(View.GONE);	
				
				lLRelatedCommodity.setVisibility(View.VISIBLE);
				lLChoiceCatses.setVisibility(View.VISIBLE);
				lLTradeRecord.setVisibility(View.VISIBLE);
			
			}else if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL){
				btnAddToShoppingCart.setVisibility(View.GONE);
				shoppingCart.setVisibility(View.GONE);
				
				lLCarriage.setVisibility(View.GONE);
				lLRelatedCommodity.setVisibility(View.GONE);
				lLChoiceStores.setVisibility(View.VISIBLE);
				
			}else if (brand_type == 5){
				btnBuy.setVisibility(View.GONE);
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
				
				lLRelatedCommodity.setVisibility(View.GONE);			
				lLCarriage.setVisibility(View.VISIBLE);	
				
				lLChoiceStores.setVisibility(View.GONE);				
				shoppingCart.setVisibility(View.VISIBLE);
				btnAddToShoppingCart.setVisibility(View.VISIBLE);
				lLBottom.setVisibility(View.VISIBLE);
			}
			
			
			// The first inventory request goes out here; its reply arrives as SearchFinished with
			// arg1 117.
			purchaseInfo = new PurchasAble(pearlBaseInfo);			
			getBuyableInventory(purchaseInfo);
			
			// The item's own pictures are shown before the inventory result arrives.
			setFlipperImage(false, purchaseInfo.getPearlPics());	
		}

	}

	private void setData() {
		// 关注状态更新
		if (pearlBaseInfo != null) {
			// Only type 4 shows the follow button, lit from the helper's state for pearlId3.
			if (4 == brand_type){
				
				String pearlId = pearlBaseInfo.getPearlId3(); 
				
				if (helper.isFollowed(brand_type, pearlId)) {
					imgFocus.setImageResource(R.drawable.goods_focus);
					
				} else {
					imgFocus.setImageResource(R.drawable.goods_unfocus);
				}
				imgFocus.setVisibility(View.VISIBLE);
			}else{
				imgFocus.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * The reply comes back to handler as SearchFinished with arg1 equal to the DataType 117 set
	 * here, and obj holding the resulting PurchasAble. The key suffix keeps this request apart
	 * from the store request.
	 */
	private void getBuyableInventory(PurchasAble purchaseInfo) {
		lastRefreshTime = System.currentTimeMillis();
		
		WccMapCache mapCache = new WccMapCache();
		mapCache.put("MapKey", key + "@117");
		mapCache.put("Callback", handler);
		mapCache.put("DataType", 117);
		mapCache.put("Purchase", purchaseInfo);
		HardWare.sendMessage(WccApplication.getHandler(), 
				MessageConstant.RequireData,
				mapCache);
	}
	
	
	void updatePurchaseView(PurchasAble purchaseInfo) {
		// Covers a null result, errorType "1", or no current inventory. The toast depends on
		// whether the network is up, and the page closes only while first is true; otherwise
		// drawing goes on.
		if (purchaseInfo == null || "1".equals(purchaseInfo.getErrorType()) || purchaseInfo.getCurInventory() == null) {
			if (HardWare.isNetworkAvailable(NewPearlBaseActivity2.this)) {
				HardWare.ToastShort(context, "该商品已下架!");
			} else {
				HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
			}
			
			if (first){
				finish();
			}
			
		}
		scrollView.scrollTo(0, 0);
		
		// Taken from the result, so tapping a related item of another type changes every later
		// branch.
		brand_type = purchaseInfo.getBrandType();

		if (Validator.isEffective(purchaseInfo.getBrandName())) {
			// Brand names are trimmed to 12 characters for the title bar.
			tvTitle.setText(DataConverter.TrimLongerString(purchaseInfo.getBrandName(), 12));
		}
		
		String spec = purchaseInfo.getCurSpec();
		if (Validator.isEffective(spec)) {
			tvName.setText(DataConverter.StringFilter(purchaseInfo.getPearlName() + 
					" " + spec));
		} else {
			tvName.setText(DataConverter.StringFilter(purchaseInfo.getPearlName()));
		}
		
		setFlipperImage(false, purchaseInfo.getPearlPics());
		
		String description = purchaseInfo.getDiscrip();
		
		// An empty description leaves the previous text in place.
		if (Validator.isEffective(description)){			
			tvRemark.setText(description);
		}
		
		updateOtherMalls(purchaseInfo.getOtherMalls());
		
		// Everything below needs a current inventory; without one, the rest of the page keeps its
		// previous state.
		Inventory inventory = purchaseInfo.getCurInventory();
		if (inventory != null){
			
			if (brand_type == 4){				
				// Type 4 offers cate keys in the chooser, showing the inventory's own key as the
				// current choice.
				catesArray = purchaseInfo.getCateKeys();			
				if (catesArray != null && catesArray.length >= 1)
				{
					tvCate.setText(inventory.getCateKey());				
				}
			}else if (brand_type == 5 || brand_type == WccBrandItem.BrandType.PEARL_IN_MALL){
				
				if (inventory != null){
					List<String> styles = inventory.getStyles();
					 
					if (styles != null && styles.size() > 0)
					{
						// The array is sized to the list before toArray, so toArray fills it in
						// place.
						catesArray = new String[styles.size()];
						catesArray = styles.toArray(catesArray);
						if (catesArray != null && catesArray.length >= 1)
						{
							tvCate.setText(inventory.getCurStyle());				
						}
						
						lLChoiceCatses.setVisibility(View.VISIBLE);
					}
				}			
				
				storesArray = purchaseInfo.getStores();
				storesKey = purchaseInfo.getCateKeys();
				if (storesArray != null && storesArray.length >= 1)
				{
					// Uses the current listStoresCurPos; getChoicedStorePosition below may change
					// that index, and the change shows on the next redraw.
					tvStore.setText(storesKey[listStoresCurPos]);				
				}
				
				getChoicedStorePosition(storesKey, storeNameChoiced);
			}
			
			String remind = String.valueOf(inventory.getReserve());//余量
			String soldNum = inventory.getSoldCount();	

			//价格
			String highPrice = inventory.getHigherPrice();
			String lowPrice = inventory.getLowerPrice();	
			String title4HP = inventory.getHigherPriceLabel();
			String title4LP = inventory.getLowerPriceLabel();		
			
			String cityName = "";
			if (isMainCity) {
				cityName = WccConfigure.getSelectedCityName(context);
			}else{
				cityName = BrandConfigure.getSelectedCityName(context);
			}			
			
			String fare = inventory.getCurFareValue();				

			// Must run before the rush views are drawn below, because they read the remainInt it
			// sets.
			checkRemain(remind);
			
			//杂项数据
			if (Validator.isEffective(cityName))
				tvCityName.setText("(至" + cityName + ")");
			if (Validator.isEffective(fare))
				tvCarriagePoint.setText(fare + "积分");
			
			if (Validator.isEffective(soldNum)) {
				tvSoldNum.setText(soldNum);
				lLSoldNum.setVisibility(View.VISIBLE);
			} else {
				lLSoldNum.setVisibility(View.GONE);
			}
			
			String currencySymbol = purchaseInfo.getCurrencySymbol();
			
			// The original price is shown struck through, with a default label when the inventory
			// has none.
			if (Validator.isEffective(highPrice) && Validator.isPriceEffective(highPrice)) { // 原价
					tvHighPrice.setText(currencySymbol + DataConverter.PriceDecimalFormat(highPrice));
					tvHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
				if (Validator.isEffective(title4HP)) {
					tvHighPriceTitle.setText(title4HP + ": ");
				} else {
					tvHighPriceTitle.setText("原价: ");
				}
				lLHighPrice.setVisibility(View.VISIBLE);				
			} else {
				lLHighPrice.setVisibility(View.GONE);				
			}	
			
			
			
			// Overrides the bottom-bar visibility set in getData, by whether the item can be
			// bought.
			if  (purchaseInfo.isBuyable()){
				lLBottom.setVisibility(View.VISIBLE);
				
			}else{
				lLBottom.setVisibility(View.GONE);
			}			
		
			// Old timers are cancelled first, so countdowns from an earlier result stop updating
			// the fields.
			if (rushStartTimer != null){
				rushStartTimer.cancel();			
			}
			
			if (rushEndTimer != null){
				rushEndTimer.cancel();				
			}
			
			isRushable = purchaseInfo.isRushable();
			CurRushStartTime = purchaseInfo.getRushStartTime();
			CurRushEndTime = purchaseInfo.getRushEndTime();
			
			// Ticks every 1000 ms after a 1000 ms delay. The end count keeps falling while the
			// start countdown runs, but it is posted only once start is 0. For example, with start
			// 3 and end 10, the end view first shows about 7, then 6, 5 and so on.
			if (CurRushEndTime > 0) {
				rushEndTimer = new Timer();
				rushEndTimer.schedule(new TimerTask() {
					@Override
					public void run() {

						CurRushEndTime--;

						if (CurRushStartTime <= 0) {
							HardWare.sendMessage(handler, 16711793, CurRushEndTime);
						}

						if (CurRushEndTime <= 0 && rushEndTimer != null) {
							rushEndTimer.cancel();
						}
					}
				}, 1000, 1000);
			}else{
				// With no end time left, the end view is drawn once, showing either the ended
				// state or the non-rush state.
				updateRushEndTimeView(isRushable, CurRushEndTime);
			}
			
			
			// Posts every tick so the waiting countdown redraws, and stops itself at 0; from then
			// on the end timer drives the display.
			if (CurRushStartTime > 0) {
				rushStartTimer = new Timer();
				rushStartTimer.schedule(new TimerTask() {
					@Override
					public void run() {

						CurRushStartTime--;

						HardWare.sendMessage(handler, 16711791, CurRushStartTime);

						if (CurRushStartTime <= 0 && rushStartTimer != null) {
							rushStartTimer.cancel();
						}
					}
				}, 1000, 1000);
			}
	
			// An inventory label wins; without one, checkLowPrice picks the label by rush state
			// and brand type.
			if (Validator.isEffective(lowPrice)) { // 新到价
				if (Validator.isEffective(title4LP)) { // title
					tvLowPrice.setText(currencySymbol + DataConverter.PriceDecimalFormat(lowPrice));
					tvLowPriceTitle.setText(title4LP + ": ");
					lLLowPrice.setVisibility(View.VISIBLE);

				} else {
					checkLowPrice(isRushable, lowPrice, currencySymbol);
				}				
			} else {
				lLLowPrice.setVisibility(View.GONE);
			}			
		}			
	}
	
	/**
	 * Linear scan with exact equality; the first match sets listStoresCurPos. No match, an empty
	 * name or an empty array leaves the index unchanged.
	 */
	private void getChoicedStorePosition(String[] stores, String storeNameChoiced){
		if (!Validator.isEffective(storeNameChoiced) || stores == null || stores.length <= 0)
			return;
		
		int length = stores.length;
		for (int i = 0; i< length; i++){
			if (storeNameChoiced.equals(stores[i])){
				listStoresCurPos = i;
				return;
			}
		}
	}
	
	
	/**
	 * Asks for page 1 of related items under message 16711759. The reply arrives as SearchFinished
	 * with arg1 equal to DataType.Brand, and the data is read back through this page's key.
	 */
	private void getRecommendInfo() {
		if (purchaseInfo != null) {
			WccMapCache mapCache = new WccMapCache();
			mapCache.put("MapKey", key);
			mapCache.put("Callback", handler);
			mapCache.put("DataType", WccBrandAgent.DataType.Brand);
			mapCache.put("ShowType", 7);
			mapCache.put("BrandType", brand_type + "");
			mapCache.put("PageNum", "1");
			// Type 5 sends BrandId2 as the store id; mall items send BrandId and, when it can be
			// read, the supplier's brand name. Both send pearlId3 as the category.
			if (brand_type == 5) {
				mapCache.put("BrandStoreId", purchaseInfo.getBrandId2());
				mapCache.put("MainCateId", purchaseInfo.getPearlId3());
			} else if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
				mapCache.put("BrandStoreId", purchaseInfo.getBrandId());
				try{
					mapCache.put("BrandStoreName", purchaseInfo.getCurInventory().getSupplier().getBrandName());
				}catch(Exception e){}
				mapCache.put("MainCateId", purchaseInfo.getPearlId3());
			}
		
			
			HardWare.sendMessage(WccApplication.getHandler(),
					16711759, mapCache);
		}
	}

	private void updateRecommendInfo(BrandInfo brandInfo) {
		if (brandInfo != null) {
			ListPageAble<PearlBaseInfo> promos = brandInfo
					.getPromos();
			if (promos != null && promos.size() > 0) {
				List<PearlBaseInfo> viewDatas = promos.getDatas();
				// Shows the real count before padding; a list of 1 is then padded to 3 with empty
				// items, and a list of 2 gets one empty item.
				tvOtherNum.setText("(" + viewDatas.size() + ")");
				
				if (viewDatas.size() == 1){
					viewDatas.add(new PearlBaseInfo());
					viewDatas.add(new PearlBaseInfo());
				}else if (viewDatas.size() == 2){
					viewDatas.add(new PearlBaseInfo());
				}
				
				ShowcaseInfo showcaseInfo = new ShowcaseInfo();
				showcaseInfo.setPearls(viewDatas);
				brandGallery.setBottomText1ColorId(R.color.wcc_color_7);
				brandGallery.setNotifyHandler(handler);
				brandGallery.setImagesNotifyer(imagesNotifyer);
				brandGallery.init(onLeftRightListener, onItemClickListener, 4);
								
				if (5 == brand_type){
					// The last setContents flag is false only for type 5.
					brandGallery.setContents(showcaseInfo, 15, false);
				}else{
					brandGallery.setContents(showcaseInfo, 15, true);
				}
				
				// Only mall and type 5 show the related-goods strip; type 4 hid it in getData.
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL ||
						brand_type == 5){
					lLOtherGoods.setVisibility(View.VISIBLE);
				}
				
			} else {
				lLOtherGoods.setVisibility(View.GONE);
			}
		}
	}

	
	private void getInventoryStores(String brandid,String cityId) {
		WccMapCache mapCache = new WccMapCache();
		mapCache.put("MapKey", key
				+ "@store");
		mapCache.put("Callback", handler);
		mapCache.put("DataType",
				121);
		mapCache.put("StoreSheetType", 10);
		mapCache.put("BrandId", brandid);
		mapCache.put("CityId", cityId);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Only the first four malls fill the four fixed slots; more are ignored. A null entry leaves
	 * its slot as it was.
	 */
	private void updateOtherMalls(List<MallGroupInfo> mallInfos) {
		
		if (mallInfos == null || mallInfos.size() == 0) {
			rLOtherPrices.setVisibility(View.GONE);
			return;
		}else {
			int size = mallInfos.size();
			for (int i = 0; i < size; i++) {
				
				MallGroupInfo mallgroupinfo = mallInfos.get(i);
				if (mallgroupinfo != null) {
					String name = mallgroupinfo.getName();
					String price = mallgroupinfo.getDecimalPrice();
					
					switch (i) {
					case 0:
						tvOtherMall1.setText("(" + name + ")");
						tvOtherPrice1.setText(price);
						// The tag registered here is the same toString value that ImageListener
						// later sends, so the notifier can find this view.
						imagesNotifyer.putTag(mallgroupinfo.toString(), mallgroupinfo, imgOtherPrice1);
						// A logo that is already available is shown now; otherwise a placeholder
						// stays until the image listener fires.
						Bitmap mallLogoBmp = mallgroupinfo.LoadBitmap(new ImageListener(mallgroupinfo));
							if (mallLogoBmp != null) {
								imgOtherPrice1.setImageBitmap(mallLogoBmp);
							} else {
								imgOtherPrice1.setImageResource(R.drawable.default_bmp);
							}
						lLOther1.setVisibility(View.VISIBLE);
						break;
					case 1:
						tvOtherMall2.setText("(" + name + ")");
						tvOtherPrice2.setText(price);
						imagesNotifyer.putTag(mallgroupinfo.toString(), mallgroupinfo, imgOtherPrice2);
						Bitmap mallLogoBmp1 = mallgroupinfo.LoadBitmap(new ImageListener(mallgroupinfo));
							if (mallLogoBmp1 != null) {
								imgOtherPrice2.setImageBitmap(mallLogoBmp1);
							} else {
								imgOtherPrice2.setImageResource(R.drawable.default_bmp);
						}
						lLOther2.setVisibility(View.VISIBLE);
						break;
					case 2:
						tvOtherMall3.setText("(" + name + ")");
						tvOtherPrice3.setText(price);
						imagesNotifyer.putTag(mallgroupinfo.toString(), mallgroupinfo, imgOtherPrice3);
						Bitmap mallLogoBmp2 = mallgroupinfo.LoadBitmap(new ImageListener(mallgroupinfo));
							if (mallLogoBmp2 != null) {
								imgOtherPrice3.setImageBitmap(mallLogoBmp2);
							} else {
								imgOtherPrice3.setImageResource(R.drawable.default_bmp);
							}
						lLOther3.setVisibility(View.VISIBLE);
						break;
						
					case 3:
						tvOtherMall4.setText("(" + name + ")");
						tvOtherPrice4.setText(price);
						imagesNotifyer.putTag(mallgroupinfo.toString(), mallgroupinfo, imgOtherPrice4);
						Bitmap mallLogoBmp3 = mallgroupinfo.LoadBitmap(new ImageListener(mallgroupinfo));
							if (mallLogoBmp3 != null) {
								imgOtherPrice4.setImageBitmap(mallLogoBmp3);
							} else {
								imgOtherPrice4.setImageResource(R.drawable.default_bmp);
							}
						lLOther4.setVisibility(View.VISIBLE);
						break;		
					default:
						break;
					}

				}
			}
			rLOtherPrices.setVisibility(View.VISIBLE);
		}
						
	  }

	/**
	 * Non-rush: mall and type 4 show the buy button (enabled only when stock is above 0), type 5
	 * hides both buttons, and the watermark shows the discount or hides. Rush: the buy button
	 * hides and the rush button waits (disabled) until the start count reaches 0, then becomes
	 * active.
	 */
	private void updateRushStartTimeView(boolean isRushable, long CurRushStartTime) {
		
		if (!isRushable) {
			if(brand_type == WccBrandItem.BrandType.PEARL_IN_MALL||
					brand_type == 4){
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
				
				if (remainInt > 0){
					btnBuy.setEnabled(true);
					btnBuy.setTextColor(getResources().getColor(R.color.white));
				}
				btnBuy.setVisibility(View.VISIBLE);
			
			}else if (brand_type == 5){
				btnBuy.setVisibility(View.GONE);
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
			}
			
			if (purchaseInfo != null && Validator.isEffective(purchaseInfo.getDiscount())){
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.setText(purchaseInfo.getDiscount());
			}else{
				waterMarkView.setVisibility(View.GONE);
			}
			
		} else {
			btnBuy.setVisibility(View.GONE);

			if (CurRushStartTime > 0) {//活动第一阶段
				
				
				// With no stock, the sold-out state set by updateButtonsByRemain is left in place.
				if (remainInt > 0){
					btnSeckill.setEnabled(false);
					btnSeckill.setText("等待秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				tvTimer.setText("" + VeDate.getTimeHHmmss3(CurRushStartTime));
			} else {//活动第二阶段
				
				if ( remainInt > 0){
					btnSeckill.setEnabled(true);
					btnSeckill.setText("立即秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				tvTimer.setText("活动已开始");
			}
			waterMarkView.setVisibility(View.VISIBLE);
			waterMarkView.setText("秒杀");
			lLTimer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same as the start view for non-rush items. For rush items, a positive end count keeps the
	 * rush button enabled and shows the time left; at 0 it shows that the rush has ended and
	 * disables the button.
	 */
	private void updateRushEndTimeView(boolean isRushable, long CurRushEndTime) {
		if (!isRushable) {
			if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL||
					brand_type == 4){
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
				
				if (remainInt > 0){
					btnBuy.setEnabled(true);
					btnBuy.setTextColor(getResources().getColor(R.color.white));
				}
				btnBuy.setVisibility(View.VISIBLE);
				
			}else if (brand_type == 5){
				btnBuy.setVisibility(View.GONE);
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
			}
			
			if (purchaseInfo != null && Validator.isEffective(purchaseInfo.getDiscount())){
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.setText(purchaseInfo.getDiscount());
			}else{
				waterMarkView.setVisibility(View.GONE);
			}
			
		} else {
			btnBuy.setVisibility(View.GONE);

			if (CurRushEndTime > 0) {
				
				if ( remainInt > 0){
					btnSeckill.setEnabled(true);
					btnSeckill.setText("立即秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				tvTimer.setText("" + VeDate.getTimeHHmmss3(CurRushEndTime));
			} else {
				if ( remainInt > 0){
					btnSeckill.setEnabled(false);
					btnSeckill.setText("立即秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				tvTimer.setText("活动已结束");
			}
			waterMarkView.setVisibility(View.VISIBLE);
			waterMarkView.setText("秒杀");
			lLTimer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Parses the stock as an int. 1000 or more shows an in-stock label instead of the number, 0 or
	 * less shows out of stock, and anything else is shown as is; for example "25" shows 25 and
	 * "1500" shows the label. An empty value hides the row and disables both buttons.
	 */
	private void checkRemain(String remindStr){
		if (Validator.isEffective(remindStr)) {
			remainInt = Integer.parseInt(remindStr);
			
			
			if (remainInt <= 0) {
				updateButtonsByRemain(true, false);

				
			}else{
				updateButtonsByRemain(true, true);

				
			}
										
			if (remainInt >= 1000) {
				tvRemainNum.setText("有货");
			} else {
				if (remainInt <= 0) {
					tvRemainNum.setText("缺货");
				} else {
					tvRemainNum.setText(remindStr);
				}
			}
			lLRemainNum.setVisibility(View.VISIBLE);
		} else {
			remainInt = 0;
			lLRemainNum.setVisibility(View.GONE);
			updateButtonsByRemain(false, false);

			
		}
	}
	
	
	/**
	 * When buying is possible only the text colours are set; enabling is left to the rush views.
	 * Otherwise both buttons are disabled and the rush button is labelled sold out.
	 */
	private void updateButtonsByRemain(boolean hasRemind, boolean canBuy) {
		
		if (hasRemind && canBuy){
			btnBuy.setTextColor(getResources().getColor(R.color.white));
			btnSeckill.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnBuy.setEnabled(false);
			btnSeckill.setEnabled(false);
			
			btnBuy.setTextColor(getResources().getColor(R.color.wcc_color_unable));
			
			btnSeckill.setText("已售罄");
			btnSeckill.setTextColor(getResources().getColor(R.color.wcc_color_unable));
		}
		
	}
	
	
	/**
	 * The label is chosen by rush first, then type 5, then the default current-price label.
	 */
	private void checkLowPrice(boolean rush, String lPrice, String symbol){
		if (Validator.isEffective(lPrice)) { // 新到价	
			
			if(rush){
				tvLowPriceTitle.setText("查查秒杀价: ");
			}else if (brand_type == 5){
				tvLowPriceTitle.setText("超市价: ");
			}else{
				tvLowPriceTitle.setText("现价: ");
			}
			
			tvLowPrice.setText(symbol + DataConverter.PriceDecimalFormat(lPrice));	
			lLLowPrice.setVisibility(View.VISIBLE);
		} else {
			lLLowPrice.setVisibility(View.GONE);
		}
	}
	
	private void setFlipperImage(boolean wasLoad, List<ImageAble> mDetailImmList) {
		if (bannerBar == null)
			prepareFlipper();

		// 修改imageview
		int width = HardWare.getScreenWidth(this);
		// The banner is 70% of the screen width, using integer maths; for example 1080 - 1080*3/10
		// = 1080 - 324 = 756.
		int size = width - width * 3 / 10;

		bannerBar.clear();
		bannerBar.setWidth(size);
		bannerBar.setHeight(size);

		// A null or empty list, or wasLoad, shows a single placeholder image instead.
		if (wasLoad || mDetailImmList == null || mDetailImmList.size() == 0) {
			WccImageView imageView = bannerBar.makeWccImageView(null, R.drawable.default_bmp);
			bannerBar.addView(bannerBar.wrapWithFrameLayout(imageView));	
			bannerBar.show();
		} else {
			bannerBar.setImageList(mDetailImmList);
			bannerBar.loadBannerWithDefaultResId(R.drawable.default_bmp);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending requests and stops both timers before images are released, so no reply or
		// tick lands on released data.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (rushStartTimer != null){
			rushStartTimer.cancel();
		}
		if (rushEndTimer != null){
			rushEndTimer.cancel();
		}
		
		if (purchaseInfo != null){
			purchaseInfo.Release();
		}
		
		// Banner close, image release and unregistering share one try; the first failure skips the
		// remaining steps silently.
		try {
			bannerBar.close();
			
			if (pearlBaseInfo != null){
				pearlBaseInfo.tempRealsePealPics();
			}
			
			if (pearlDetailInfo != null){
				pearlDetailInfo.tempRealsePealPics();
			}
			
			if (purchaseInfo != null){
				purchaseInfo.tempRealsePealPics();
			}

			
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
				
		} catch (Exception e) {
		}

		BrandConfigure.setGoodsActivity(this, false);
		lLContent.removeAllViews();
		scrollView.removeAllViews();
		
		pearlBaseInfo = null;
		pearlDetailInfo = null;
		purchaseInfo = null;
		brandGallery = null;
		pDialog = null;
		lLContent = null;
		scrollView = null;
		
		super.onDestroy();
	}

	/**
	 * Flies the first banner image in an arc from the banner centre to the top-right corner over
	 * 500 ms, with the screen centre as the control point. The title bar height stands in as the
	 * button width: with a 1080 screen, a 96 title and a 48 status bar, the end point is (1032,
	 * 72).
	 */
	void startAnimation() {
		ArcMoveable am = new ArcMoveable();

		int objX, objY = 0;
		int endX, endY = 0;
		
		// 创建动效,设置运动轨迹
		// 起始点
		objX = HardWare.getScreenWidth(this) / 2;
		objY = HardWare.getStatusBarHeight(this) + bannerBar.getFlipperHeight() / 2;

		// 控制点
		am.setOriPoint(HardWare.getScreenWidth(this) / 2, HardWare.getScreenHeight(this) / 2);

		// 结束点
		int scrnW = HardWare.getScreenWidth(this);
		int wBtn = layout_title.getBottom() - layout_title.getTop();
		
		
		endX = scrnW - wBtn/2;
		endY = (HardWare.getStatusBarHeight(this) +  wBtn)/2;

		am.setStartPoint(objX, objY);
		am.setEndPoint(endX, endY);

		am.setTotalDuration(500);
		am.setAnimationListener(new MoveAnimationListener());
		// 设置动画对象
		ImageAble imageAble = bannerBar.getImgByIndex(0);
		// If the first image has not loaded yet, the view keeps whatever image it already had.
		if (imageAble != null && imageAble.getBitmap() != null){
			img_anim.setImageBitmap(imageAble.getBitmap());
		}		
		img_anim.setAnimation(am.getAnimation());
		
		try {
			// 启动动画
			img_anim.getAnimation().startNow();
			img_anim.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * When the animation ends, the flying image hides and the cart badge is refreshed on the
	 * handler's thread.
	 */
	class MoveAnimationListener implements android.view.animation.Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			img_anim.setVisibility(View.GONE);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					updateShoppingCartNum();
				}
			});
			
		}
	}
	
	/**
	 * Logo slots for the four other-mall prices, filled by updateOtherMalls.
	 */
	private WccImageView imgOtherPrice1, imgOtherPrice2, imgOtherPrice3, imgOtherPrice4;
	
	/**
	 * Finds the tapped image's index by comparing toString values, falling back to 0, then opens
	 * the full image viewer at that index with the whole list. Each image is shown for the value 5
	 * that getFlipTime returns for every position.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {
		
		@Override
		public void onClick(View v) {
			
			ImageAble imageAble = (ImageAble)v.getTag();			
			int cur_pos = 0;
			List<ImageAble>  imageAbles = bannerBar.getImageList();
			if (imageAbles == null || imageAble == null) return;
			int size = imageAbles.size();
			
			for (int i = 0; i < size; i++){
				try {
					if (imageAble.toString().equals(imageAbles.get(i).toString())){
						cur_pos = i;
						break;
					}else{
						cur_pos = 0;
					}
				} catch (Exception e) {
					cur_pos = 0;
					break;
				}
				
			}
			
			Intent intent = new Intent(context, ShowBigImageActivity.class);
			intent.putParcelableArrayListExtra("images",
					(ArrayList) imageAbles);
			intent.putExtra("cur_pos", cur_pos);
			startActivity(intent);
		}
		
		@Override
		public int getFlipTime(int position) {
			return 5;
		}
		
		@Override
		public void onFlipEnd() {
			
		}
	};
	
	

	/**
	 * Relays an image load to the handler as CLOSE_DIALOG with the same toString tag registered in
	 * updateOtherMalls.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble info){
			this.info = info;
		}
		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());
		}
	}
}
