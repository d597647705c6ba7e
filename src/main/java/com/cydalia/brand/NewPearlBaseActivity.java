/*
 * Shows one goods item's detail and purchase page, and keeps it in step with asynchronous data
 * requests. The item arrives as a PearlBaseInfo, from saved state or from the launching intent,
 * and is wrapped in a PurchasAble. Requests go to the application handler through
 * HardWare.sendMessage, with this activity's handler as the callback. Replies come back as
 * SearchFinished messages told apart by arg1; the inventory reply re-renders the page and triggers
 * either the nearby-supplier request (type 4) or the recommendation request. brand_type (4, 5 or
 * PEARL_IN_MALL) picks the sections, buttons, share text and report names, and two Timers count
 * the rush start and end down through handler messages.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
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

/**
 * 场景商品基础页面
 *
 */
public class NewPearlBaseActivity extends WccActivity {

	private static final String TAG = "NewPearlBaseActivity";

	/**
	 * The activity itself, used as the Context inside the many anonymous listeners.
	 */
	Context context = this;

	/**
	 * Follow store, read by setData and the focus icon to check, add and remove follows.
	 */
	private BrandDataHelper helper;

	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Set in onCreate to this instance's hashCode as a string. It prefixes every request's MapKey
	 * and is sent with RequireCancel, so pending requests of this page can be cancelled.
	 */
	private String key = "";

	private ProgressDialog pDialog;

	/**
	 * Static, so one value is shared by every instance; getBuyableInventory stamps it with the
	 * current time on each inventory request.
	 */
	private static long lastRefreshTime = 0;// 记录上次刷新时间

	/**
	 * Gate that stops a second share dialog from opening. Cleared right after the dialog shows;
	 * set true again by the back key, by onResume, or by a 16721582 message carrying
	 * "DismissWccAlertDialog".
	 */
	private boolean flag_share = true;

	/**
	 * Taken first from pearlBaseInfo in getData, then overwritten with the server's value in
	 * updatePurchaseView. It stays 0 if getData finishes early because no item was passed.
	 */
	int brand_type;
	/**
	 * From the "isMainCity" intent extra. It decides whether WccConfigure or BrandConfigure
	 * supplies the city id and name, and it suppresses some click reports.
	 */
	private boolean isMainCity = false;
	String cityId4Count = "";

	// 基础信息数据
	private PearlBaseInfo pearlBaseInfo;
	// 详细信息数据
	private PearlDetailInfo pearlDetailInfo;
	// 可购商品信息数据
	PurchasAble purchaseInfo;
	/**
	 * pearlId3 of the item, used as the report id for most types and for the cart check in
	 * onResume.
	 */
	String purchaseID = "";
	/**
	 * pearlId2 of the item, used as the report id for PEARL_IN_MALL and passed to the comments and
	 * trade-record pages.
	 */
	String pkid = ""; // We need pkid for SuperMarket

	/**
	 * Index of the chosen entry in catesArray, used as the preselected item of the type dialog;
	 * reset to 0 before each forced refresh.
	 */
	private int listCatesCurPos = 0;
	/**
	 * Index into storesArray and storesKey, which updatePurchaseView fills as a pair so that the
	 * same index names the same store.
	 */
	private int listStoresCurPos = 0;

	/**
	 * Filled by updatePurchaseView: category keys for type 4, style names of the current inventory
	 * for type 5 and PEARL_IN_MALL.
	 */
	private String[] catesArray;
	private String[] storesArray;
	private String[] storesKey;

	/**
	 * Set after the order confirmation page is launched, or after a long screen-off on a rush
	 * item. onResume then clears it and re-requests the inventory.
	 */
	private boolean needRefresh = false;// 返回时是否刷新/重新购物

	private Timer rushStartTimer;
	/**
	 * Counts down by one in each one-second timer tick, and is shown through
	 * VeDate.getTimeHHmmss3. Each new inventory render reloads it from the purchase.
	 */
	private long CurRushStartTime = 0;
	private Timer rushEndTimer;
	private long CurRushEndTime = 0;
	private boolean isRushable = false;

	/**
	 * Store name from the intent. getChoicedStorePosition looks it up in storesKey to choose the
	 * starting store index.
	 */
	private String storeNameChoiced = "";

	/**
	 * Stock count parsed by checkRemain. The rush and timer views enable the buy or seckill button
	 * only while it is above 0.
	 */
	private int remainInt = 0; // 记录库存数量

	// 数据成员
	private LinearLayout lLTimer;
	private LinearLayout lLGoodsCate;
	private LinearLayout lLStores;
	private LinearLayout lLDetailInfo;
	private LinearLayout lLComments;
	private LinearLayout lLTradeRecord;
	private LinearLayout lLPhone;
	private LinearLayout lLStatement;
	private LinearLayout lLContent;
	private LinearLayout lLOther1;
	private LinearLayout lLOther2;
	private LinearLayout lLOther3;
	private LinearLayout lLOther4;
	private LinearLayout lLRelatedCommodity;
	private LinearLayout lLBottom;
	private LinearLayout lLChoiceCatses;
	private LinearLayout lLChoiceStores;
	private LinearLayout lLLikeGoods;

	private LinearLayout lLCarriage;// 配送费

	private Button btnBack;
	private Button btnBuy;
	private Button btnSeckill;
	private Button btnAddToShoppingCart;
	private Button btnGetPoints;

	private ScrollView scrollView;

	private WccImageView imgShare;
	private WccImageView imgFocus;
	private WccImageView imgStores;
	private WccImageView imgLeft;
	private WccImageView imgRight;
	private WccImageView imgOtherPrice1;
	private WccImageView imgOtherPrice2;
	private WccImageView imgOtherPrice3;
	private WccImageView imgOtherPrice4;

	private TextView tvTitle;
	private TextView tvName;
	private TextView tvRemark;
	private TextView tvSoldNum;
	private TextView tvRemainNum;
	private TextView tvLowPriceTitle;
	private TextView tvLowPrice;
	private TextView tvHighPriceTitle;
	private TextView tvHighPrice;
	private TextView tvTimer;
	private TextView tvCate;
	private TextView tvStore;
	private TextView tvCityName;
	private TextView tvCarriagePoint;
	private TextView tvOtherPrice1;
	private TextView tvOtherPrice2;
	private TextView tvOtherPrice3;
	private TextView tvOtherPrice4;
	private TextView tvOtherNum;
	private TextView tvOtherMall1;
	private TextView tvOtherMall2;
	private TextView tvOtherMall3;
	private TextView tvOtherMall4;

	private LinearLayout lLHighPrice;
	private LinearLayout lLSoldNum;
	private LinearLayout lLRemainNum;
	private LinearLayout lLLowPrice;

	private RelativeLayout rLOtherPrices;

	private WaterMarkView waterMarkView;
	private WccShoppingCartView shoppingCart;
	WccImageView img_anim;
	View layout_title;

	private WccBrandGallery brandGallery;

	private WccBannerBar bannerBar;

	// 图片轮播监听
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {

		// Every banner image gets the same flip time of 5.
		@Override
		public int getFlipTime(int index) {
			return 5;
		}

		@Override
		public void onFlipEnd() {
		}

		/**
		 * 点击图片监听
		 */
		@Override
		public void onClick(View v) {
			// Finds the clicked image's position by comparing toString values against the full
			// list. If a comparison throws, the search stops and the index found so far, 0 by
			// default, is used. Example: tapping the third image gives index 2, so the big-image
			// page opens on that image.
			int index = 0;
			ImageAble info = (ImageAble) v.getTag();// 点击的图片
			List<ImageAble> list = bannerBar.getImageList();// 全部图片
			if (list == null || info == null) {
				return;
			}
			int count = list.size();
			for (int i = 0; i < count; i++) {
				try {
					if (info.toString().equals(list.get(i).toString())) {
						index = i;
						break;
					}
				} catch (Exception e) {
					break;
				}
			}
			Intent i = new Intent(context, ShowBigImageActivity.class);
			i.putParcelableArrayListExtra("images", (ArrayList) list);
			i.putExtra("cur_pos", index);
			startActivity(i);
		}

	};

	/**
	 * 创建
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViews, and findViews before setListeners, because the
		// listeners are attached to the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpearlbase);

		// A value unique to this instance, which ties this page's requests to it.
		key = hashCode() + "";
		helper = BrandDataHelper.getInstance(context);
		imagesNotifyer = new ImagesNotifyer();
		findViews();
		setListeners();

		// Cancelling the loading dialog cancels this page's pending requests by key and closes the
		// whole page, not just the dialog.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在加载数据...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				dialog.dismiss();
				finish();
			}
		});

		// Created in onCreate on the main thread, so the timer threads and the image listener can
		// post here to have views updated on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// 加载数据
					case MessageConstant.SearchFinished:
						// arg1 117 is the reply to getBuyableInventory. A null purchase still goes
						// on to updatePurchaseView, which toasts a removed-item or network message
						// and finishes.
						if (117 == msg.arg1) {
							purchaseInfo = (PurchasAble) msg.obj;
							if (purchaseInfo != null) {
								// Type 4 items load nearby suppliers by pearlId3; all other types
								// load the recommended goods.
								if (4 == purchaseInfo.getBrandType()) {
									getPearlSuppliers(4, purchaseInfo.getPearlId3());
								} else {
									getRecommendInfo();
								}
							}
							updatePurchaseView(purchaseInfo);
						} else if (WccBrandAgent.DataType.PearlSuppliers == msg.arg1) {// 附近场景列表
							// The supplier list replaces pearlDetailInfo. The stores icon is shown
							// only when the list has at least one entry.
							List pearls = (List) msg.obj;
							if (pearls != null) {
								pearlDetailInfo = new PearlDetailInfo();
								pearlDetailInfo.setStores(pearls);
							}
							if (pearls == null || pearls.size() == 0) {
								imgStores.setVisibility(View.GONE);
							} else {
								imgStores.setVisibility(View.VISIBLE);
							}
						} else if (WccBrandAgent.DataType.Brand == msg.arg1) {// 推荐商品
							// The recommendation reply is read from the agent registered under
							// this page's key, not from msg.obj.
							BrandInfo item = BrandDataProvider.getInstance(context).getBrandInfoAgent(key).getCurData();
							updateRecommendInfo(item);
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						// Posted by ImageListener with the image's toString. imagesNotifyer
						// redraws the view registered under that tag.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					// 网络等待
					case MessageConstant.TabChanged:
						// Shows the loading dialog for requests starting, except those with arg1
						// 121 or recommendation loads, which run without it.
						if (pDialog != null && 121 != msg.arg1
								&& WccBrandAgent.DataType.Brand != msg.arg1) {
							pDialog.show();
						}
						break;
					// 取消等待
					case MessageConstant.PageChanged:
						if (pDialog != null) {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
						}
						break;
					// Re-arms sharing when the share dialog reports that it was dismissed; any
					// cast failure is ignored.
					case 16721582:
						try {
							String alerdialog = (String) msg.obj;
							if ("DismissWccAlertDialog".equals(alerdialog))
								flag_share = true;
						} catch (Exception e) {
						}
						break;
					case MessageConstant.TargetServerChanged:
						finish();
						break;
					// Start-timer tick. The view reads the fields isRushable and CurRushStartTime,
					// not the value carried in the message.
					case 16711791:
						updateRushStartTimeView(isRushable, CurRushStartTime);
						break;
					case 16711793:
						updateRushEndTimeView(isRushable, CurRushEndTime);
						break;
					default:
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		// prepareFlipper must run before getData, which puts temporary pictures into the banner.
		// setData needs the pearlBaseInfo and brand_type that getData sets.
		prepareFlipper();
		getData(savedInstanceState);
		setData();
		// 注册Handler
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());

		// 设置当前Activity到BrandConfigure中
		BrandConfigure.setGoodsActivity(this, true);

		// 添加统计
		if (isMainCity) {
			// Main-city entries count against the main city setting, other entries against the
			// brand section's city.
			cityId4Count = WccConfigure.getSelectedCityId(context);
		} else {
			cityId4Count = BrandConfigure.getSelectedCityId(context);
		}
		// When getData finished early, brand_type is still 0, so none of these branches touches
		// the null pearlBaseInfo.
		if (brand_type == 4) {
			// 从促销列表中查看促销信息
			WccReportManager.getInstance(this).addReport(this, "Click.Promotion", "NewPromotion", pearlBaseInfo.getPearlId2(), cityId4Count);
		} else if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL && !isMainCity) {
			// 从超市列表中点击心仪的商品（主界面超市点击进入的，不能记录）
			WccReportManager.getInstance(context).addReport(context, "Click.Commodity", "Supermarket", pearlBaseInfo.getPearlId2(), cityId4Count);
		} else if (brand_type == 5 && !isMainCity) {
			// 从[逛一逛]中查看商品（主界面逛一逛点击进入的，不能记录）
			WccReportManager.getInstance(context).addReport(context, "Click.Promotion", "BYShopping", pearlBaseInfo.getPearlId3(), cityId4Count);
		}
	}

	/**
	 * 展现方法
	 */
	protected void onResume() {
		// Re-arms sharing each time the page comes back, in case the share dialog was left without
		// the back key.
		flag_share = true;
		// 秒杀商品在待机超过55s后返回时刷新数据
		if (pearlBaseInfo != null && pearlBaseInfo.isRushable() && HardWare.getScreenOffElapseTime() > 55 * 1000) {
			needRefresh = true;
		}

		// Selections go back to the first type and store before the new inventory is requested.
		if (needRefresh) {
			needRefresh = false;
			listCatesCurPos = 0;
			listStoresCurPos = 0;
			getBuyableInventory(purchaseInfo);
		}

		// Only type 5 shows the cart. The button is disabled with "already in cart" text while
		// this purchase id is stored in the cart table.
		if (brand_type == 5) {
			if (DataBaseHelper.getInstance(this).inShoppingCartByPurchaseId(purchaseID)) {
				btnAddToShoppingCart.setText("已加入购物车");
				btnAddToShoppingCart.setEnabled(false);

			} else {
				btnAddToShoppingCart.setText("加入购物车");
				btnAddToShoppingCart.setEnabled(true);
			}
			updateShoppingCartNum();
		}

		super.onResume();
	}

	/**
	 * 保存商品信息
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the item is saved. After a restore, getData reads it back, and isMainCity and
		// storeNameChoiced keep their defaults (false and "").
		outState.putParcelable("goodsInfo", pearlBaseInfo);
	}

	// 页面查找控件
	private void findViews() {
		// Looks up every view used later. The other methods assume all of these ids exist in the
		// newpearlbase layout.
		layout_title = findViewById(R.id.rL_top);
		img_anim = (WccImageView) findViewById(R.id.btn_imganim);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		btnSeckill = (Button) findViewById(R.id.btn_buy_rushtime);
		btnAddToShoppingCart = (Button) findViewById(R.id.btn_addtoshoppingcart);
		btnGetPoints = (Button) findViewById(R.id.btn_getpoint);
		shoppingCart = (WccShoppingCartView) findViewById(R.id.wccshoppingcart);
		scrollView = (ScrollView) findViewById(R.id.scrollview);

		imgShare = (WccImageView) findViewById(R.id.img_share);
		imgFocus = (WccImageView) findViewById(R.id.img_focus);
		imgStores = (WccImageView) findViewById(R.id.img_stores);
		imgOtherPrice1 = (WccImageView) findViewById(R.id.img_icon1);
		imgOtherPrice2 = (WccImageView) findViewById(R.id.img_icon2);
		imgOtherPrice3 = (WccImageView) findViewById(R.id.img_icon3);
		imgOtherPrice4 = (WccImageView) findViewById(R.id.img_icon4);

		tvTitle = (TextView) findViewById(R.id.tv_title);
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
		tvCityName = (TextView) findViewById(R.id.tv_cityname);// city
		tvCarriagePoint = (TextView) findViewById(R.id.tv_carriage_points);

		waterMarkView = (WaterMarkView) findViewById(R.id.goods_images_mark);
		// The banner watermark starts with the seckill icon and label. The timer views later
		// switch its text to the discount or back to seckill.
		waterMarkView.setWaterMarkView(R.drawable.icon_seckill, "秒杀", -1);

		lLTimer = (LinearLayout) findViewById(R.id.lL_timer);
		lLGoodsCate = (LinearLayout) findViewById(R.id.lL_commoditycate);
		lLStores = (LinearLayout) findViewById(R.id.lL_choicestore);
		lLDetailInfo = (LinearLayout) findViewById(R.id.lL_commoditydetail);
		lLComments = (LinearLayout) findViewById(R.id.lL_commoditycomment);
		lLTradeRecord = (LinearLayout) findViewById(R.id.lL_traderecord);
		lLPhone = (LinearLayout) findViewById(R.id.lL_contactphone);
		lLStatement = (LinearLayout) findViewById(R.id.lL_declare);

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

		lLLikeGoods = (LinearLayout) findViewById(R.id.lL_othergoods);
		lLCarriage = (LinearLayout) findViewById(R.id.lL_carriage);
		tvOtherNum = (TextView) findViewById(R.id.tv_num_other);

		imgLeft = (WccImageView) findViewById(R.id.img_gallery_left);
		imgRight = (WccImageView) findViewById(R.id.img_gallery_right);
		brandGallery = (WccBrandGallery) findViewById(R.id.brand_gallery);
	}

	// 设置组件侦听
	private void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 购物车
		btnAddToShoppingCart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fly-to-cart animation starts before the insert, so it plays even when adding
				// fails.
				startAnimation();
				DataBaseHelper helper = DataBaseHelper.getInstance(context);
				// On success the button is locked, matching the state that onResume derives from
				// the cart table.
				boolean ifAdded = helper.putShoppingCart(purchaseInfo);
				if (ifAdded) {
					Toast.makeText(context, "成功加入到购物车!", Toast.LENGTH_SHORT).show();
					btnAddToShoppingCart.setText("已加入购物车");
					btnAddToShoppingCart.setEnabled(false);
					WccReportManager.getInstance(context).addReport(context, "Add.Cart", "BYShopping", purchaseInfo.getPearlId3(),
							cityId4Count);
				} else {
					Toast.makeText(context, "加入失败!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The network and login checks come first. The order page gets ordertype 3 for
				// PEARL_IN_MALL and 1 for every other type.
				if (HardWare.isNetworkAvailable(getApplicationContext())) {
					// user login check
					if (WccConfigure.getIsUserLogin(context)) {
						Intent it = new Intent(context, CommonShoppingOrderConfirmActivity.class);
						if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
							it.putExtra("ordertype", 3);
						} else {
							it.putExtra("ordertype", 1);
						}
						it.putExtra("Purchase", purchaseInfo);
						startActivity(it);
						// Returning from the order page reloads the stock, because buying may have
						// changed it.
						needRefresh = true;
					} else {
						MainActivity.loginFirst(NewPearlBaseActivity.this, true, true);
					}
				} else
					Toast.makeText(context, "网络服务异常!", Toast.LENGTH_SHORT).show();

				// The click report is sent in every case, even when there is no network or the
				// user is not logged in.
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
					// 点击购买按钮,广告名称 SuperSedkill
					WccReportManager.getInstance(context).addReport(context, "Click.Purchase", "SuperSedkill", pkid, cityId4Count);
				} else {
					WccReportManager.getInstance(context).addReport(context, "Click.Purchase", "Purchase", purchaseID, cityId4Count);
				}
			}
		});

		// Follows the same path as the buy button, with a seckill report name.
		btnSeckill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (HardWare.isNetworkAvailable(getApplicationContext())) {
					// user login check
					if (WccConfigure.getIsUserLogin(context)) {
						Intent it = new Intent(context, CommonShoppingOrderConfirmActivity.class);
						it.putExtra("Purchase", purchaseInfo);
						if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
							it.putExtra("ordertype", 3);
						} else {
							it.putExtra("ordertype", 1);
						}
						startActivity(it);
						needRefresh = true;
					} else {
						MainActivity.loginFirst(NewPearlBaseActivity.this, true, true);
					}
				} else
					Toast.makeText(context, "网络服务异常!", Toast.LENGTH_SHORT).show();

				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
					// 点击秒杀按钮,广告名称 SuperSedkill
					WccReportManager.getInstance(context).addReport(context, "Click.SecKill", "SuperSedkill", pkid, cityId4Count);
				} else {
					// 点击秒杀按钮,广告名称 Purchase
					WccReportManager.getInstance(context).addReport(context, "Click.SecKill ", "Purchase", purchaseID, cityId4Count);
				}
			}
		});

		// 关注
		imgFocus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type 4 items are followed by pearlId3, other types by pearlId1. setData checks
				// with the same rule when it picks the icon.
				String id = pearlBaseInfo.getPearlId1();
				if (4 == brand_type) {
					id = pearlBaseInfo.getPearlId3();
				}
				if (helper.isFollowed(brand_type, id)) {
					helper.deleteFollow(brand_type, id);
					Toast.makeText(context, "取消关注成功!", Toast.LENGTH_SHORT).show();
					pearlBaseInfo.setIsFollowed(false);
					imgFocus.setImageResource(R.drawable.goods_unfocus);
				} else {
					helper.putFollow(brand_type, pearlBaseInfo, BrandConfigure.getSelectedCityId(getApplicationContext()));
					Toast.makeText(context, "添加关注成功!", Toast.LENGTH_SHORT).show();
					pearlBaseInfo.setIsFollowed(true);
					imgFocus.setImageResource(R.drawable.goods_focus);
					// 点击关注
					if (pearlBaseInfo.isBuyable() | pearlBaseInfo.isRushable()) {
						WccReportManager.getInstance(context).addReport(context, "Click.AddFav", "Purchase", purchaseID, cityId4Count);
					}
				}
			}
		});

		// share
		imgShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The share dialog opens only when no other share dialog is open.
				if (flag_share) {
					try {
						// A failed screenshot is only printed, and sharing goes on without it.
						WccScreenShots.takeScreenShotAndSave(NewPearlBaseActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String curDescStr = purchaseInfo.getDiscrip();
					String curHighestPriceStr = purchaseInfo.getHigherPrice();
					String curLowestPriceStr = purchaseInfo.getLowerPrice();
					String mallName = purchaseInfo.getBrandName();
					String proName = purchaseInfo.getPearlName();
					String title = mallName + proName;
					String tempStr = "";

					// Picks the share text template: type 5 and type 4 use the product name,
					// PEARL_IN_MALL adds the shown store name, and other types use the title with
					// high and low prices when both are valid, otherwise the title with the
					// description.
					if (5 == brand_type) {
						tempStr = getResources().getString(R.string.str_share_16);
						tempStr = String.format(tempStr, purchaseInfo.getPearlName());
					} else if (WccBrandItem.BrandType.PEARL_IN_MALL == brand_type) {
						tempStr = getResources().getString(R.string.str_share_15);
						tempStr = String.format(tempStr, tvStore.getText(), purchaseInfo.getPearlName());
					} else if (4 == brand_type) {
						tempStr = getResources().getString(R.string.str_share_17);
						tempStr = String.format(tempStr, purchaseInfo.getPearlName());
					} else {
						if (Validator.isEffective(curHighestPriceStr) && Validator.isEffective(curLowestPriceStr)) {
							tempStr = getResources().getString(R.string.str_share_8);
							tempStr = String.format(tempStr, title, curHighestPriceStr, curLowestPriceStr);
						} else {
							tempStr = getResources().getString(R.string.str_share_9);
							tempStr = String.format(tempStr, title, curDescStr);
						}
					}

					WccAlertDialogBuilder mDialog = new WccAlertDialogBuilder(NewPearlBaseActivity.this, null, "请选择分享方式", tempStr, "我查查分享", true);
					mDialog.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder dialog, int index) {
							// Indexes 0 to 3 are the four share channels in dialog order. Reports
							// are sent only for PEARL_IN_MALL, type 5 and type 4.
							switch (index) {
							case 0:
								dialog.sinaWeiboShare();
								if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
									WccReportManager.getInstance(context).addReport(context, "Share.Sina", "SuperSedkill",
											pkid, cityId4Count);
								} else if (brand_type == 5) {
									WccReportManager.getInstance(context).addReport(context, "Share.Sina", "BYShopping",
											purchaseID, cityId4Count);
								} else if (brand_type == 4) {
									WccReportManager.getInstance(context).addReport(context, "Share.Sina", "NewPromotion",
											purchaseID, cityId4Count);
								}
								break;
							case 1:
								dialog.qqWeiboShare();
								if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
									WccReportManager.getInstance(context).addReport(context, "Share.QQ", "SuperSedkill", pkid, cityId4Count);
								} else if (brand_type == 5) {
									WccReportManager.getInstance(context).addReport(context, "Share.QQ", "BYShopping", purchaseID, cityId4Count);
								} else if (brand_type == 4) {
									WccReportManager.getInstance(context).addReport(context, "Share.QQ", "NewPromotion", purchaseID, cityId4Count);
								}
								break;
							case 2:
								dialog.smsShare();
								if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
									WccReportManager.getInstance(context).addReport(context, "Share.Sms", "SuperSedkill", pkid, cityId4Count);
								} else if (brand_type == 5) {
									WccReportManager.getInstance(context).addReport(context, "Share.Sms", "BYShopping", purchaseID, cityId4Count);
								} else if (brand_type == 4) {
									WccReportManager.getInstance(context).addReport(context, "Share.Sms", "NewPromotion", purchaseID, cityId4Count);
								}
								break;
							case 3:
								dialog.mailShare();
								if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
									WccReportManager.getInstance(context).addReport(context, "Share.Mail", "SuperSedkill", pkid, cityId4Count);
								} else if (brand_type == 5) {
									WccReportManager.getInstance(context).addReport(context, "Share.Mail", "BYShopping", purchaseID, cityId4Count);
								} else if (brand_type == 4) {
									WccReportManager.getInstance(context).addReport(context, "Share.Mail", "NewPromotion", purchaseID, cityId4Count);
								}
								break;
							}
						}
					});
					// The first press of the back key closes the dialog and re-arms sharing. Other
					// keys are not consumed.
					mDialog.show().setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean isBack = false;
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								dialog.dismiss();
								flag_share = true;
								isBack = true;
							}
							return isBack;
						}
					});
					flag_share = false;
				}
			}
		});

		// 商品类别
		lLGoodsCate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For PEARL_IN_MALL and type 5, a choice only changes the style on the current
				// inventory and the label, without re-rendering. Other types switch the whole
				// inventory by category key and re-render.
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL || brand_type == 5) {
					if (catesArray != null && catesArray.length >= 1) {
						AlertDialog mDialog = new AlertDialog.Builder(NewPearlBaseActivity.this.context).setTitle("请选择商品类型")
								.setSingleChoiceItems(catesArray, listCatesCurPos, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i) {
										if (listCatesCurPos != i) {
											listCatesCurPos = i;
											tvCate.setText(catesArray[listCatesCurPos]);
											purchaseInfo.getCurInventory().setCurStyle(catesArray[listCatesCurPos]);
										}
										dialogInterface.dismiss();
										// 设置商品类型,类型名称 Purchase
										WccReportManager.getInstance(context).addReport(context, "Choose.Type ", "Purchase",
												purchaseInfo.getCurInventory().getID(), cityId4Count);
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {

							}
						}).create();
						mDialog.show();
					}
				} else {
					if (catesArray != null && catesArray.length >= 1) {
						AlertDialog mDialog = new AlertDialog.Builder(NewPearlBaseActivity.this.context).setTitle("请选择商品类型")
								.setSingleChoiceItems(catesArray, listCatesCurPos, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i) {
										if (listCatesCurPos != i) {
											listCatesCurPos = i;
											tvCate.setText(catesArray[listCatesCurPos]);
											purchaseInfo.setCurInventory(catesArray[listCatesCurPos]);
										}
										// Both buttons are disabled before the re-render. They are
										// enabled again only by the rush and timer views, and only
										// while remainInt is above 0.
										btnSeckill.setEnabled(false);
										btnBuy.setEnabled(false);
										updatePurchaseView(purchaseInfo);
										dialogInterface.dismiss();

										WccReportManager.getInstance(context).addReport(context, "Choose.Type ", "Purchase",
												purchaseInfo.getCurInventory().getID(), cityId4Count);
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {

							}
						}).create();
						mDialog.show();
					}
				}
			}
		});

		// 切换门店
		lLStores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog lists storesArray, but the label and inventory switch use storesKey
				// at the same index. Cancelling the dialog also re-renders the page.
				if (storesArray != null && storesArray.length >= 1) {
					AlertDialog mDialog = new AlertDialog.Builder(NewPearlBaseActivity.this.context).setTitle("请选择超市门店")
							.setSingleChoiceItems(storesArray, listStoresCurPos, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int i) {
									if (listStoresCurPos != i) {
										listStoresCurPos = i;
										tvStore.setText(storesKey[listStoresCurPos]);
										purchaseInfo.setCurInventory(storesKey[listStoresCurPos]);
									}
									updatePurchaseView(purchaseInfo);
									dialogInterface.dismiss();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							updatePurchaseView(purchaseInfo);
						}
					}).create();
					mDialog.show();
				}
			}
		});

		// 品质评论
		lLComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The comments entry and the trade-record entry launch the same target with the
				// same extras. Only the report name differs.
				Integer select = -1;
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
					intent = new Intent(context, StarGroupActivity.class);
					intent.putExtra("select", 1);
				} else {
					intent = new Intent(context, GoodsStarGroupActivity.class);
					intent.putExtra("brand_type", brand_type);
				}
				intent.putExtra("type", BrandConfigure.StaticStar);
				intent.putExtra("pkid", pkid);
				intent.putExtra("isotherbrand", false);
				intent.putExtra("name", purchaseInfo.getBrandName() + purchaseInfo.getPearlName());
				intent.putExtra("address", "");
				intent.putExtra("message", select);
				intent.putExtra("purchase_id", purchaseID);
				intent.putExtra("come_from", BrandConfigure.GoodsFromPromo);
				startActivity(intent);
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) { // 点击品质评价按钮
					WccReportManager.getInstance(context).addReport(context, "Click.QJudgment", "SuperSedkill", pkid, cityId4Count);
				} else if (brand_type == 5) {// 点击品质评价按钮
					WccReportManager.getInstance(context).addReport(context, "Click.QJudgment", "BYShopping", purchaseID, cityId4Count);
				} else if (brand_type == 4) {// 点击品质评价按钮
					WccReportManager.getInstance(context).addReport(context, "Click.QJudgment", "NewPromotion", purchaseID, cityId4Count);
				}
			}
		});

		// 交易记录
		lLTradeRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				Integer select = -1;
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
					intent = new Intent(context, StarGroupActivity.class);
					intent.putExtra("select", 1);
				} else {
					intent = new Intent(context, GoodsStarGroupActivity.class);
					intent.putExtra("brand_type", brand_type);
				}
				intent.putExtra("type", BrandConfigure.StaticStar);
				intent.putExtra("pkid", pkid);
				intent.putExtra("isotherbrand", false);
				intent.putExtra("name", purchaseInfo.getBrandName() + purchaseInfo.getPearlName());
				intent.putExtra("address", "");
				intent.putExtra("message", select);
				intent.putExtra("purchase_id", purchaseID);
				intent.putExtra("come_from", BrandConfigure.GoodsFromPromo);
				startActivity(intent);
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) { // 点击交易纪录按钮
					WccReportManager.getInstance(context).addReport(context, "Click.TradeRcode", "SuperSedkill", pkid, cityId4Count);
				} else if (brand_type == 5) { // 点击交易纪录按钮
					WccReportManager.getInstance(context).addReport(context, "Click.TradeRcode", "BYShopping", purchaseID, cityId4Count);
				} else if (brand_type == 4) { // 点击交易纪录按钮
					WccReportManager.getInstance(context).addReport(context, "Click.TradeRcode", "NewPromotion", purchaseID, cityId4Count);
				}
			}
		});

		// 商品详情(超市门店详情)
		lLDetailInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String brandId = "";
				String pearId = "";
				try {
					// Stops silently if the purchase is missing or its ids cannot be read.
					if (purchaseInfo == null) {
						return;
					}
					brandId = purchaseInfo.getBrandId2();
					pearId = purchaseInfo.getPearlId3();
				} catch (Exception e) {
					return;
				}

				Intent i = null;
				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
					// For PEARL_IN_MALL, the current supplier's name goes with the brand-home
					// intent. canLaunchBrandDetail chooses brand home or goods detail for every
					// type.
					String storeName = purchaseInfo.getCurInventory().getSupplier().getBrandName();
					if (MallIdCard.canLaunchBrandDetail(brandId)) { // 支持品牌详情
						i = ShoppingWebView.newIntentBrandHome("", pearId, brand_type, brandId, context);
						if (storeName != null) {
							i.putExtra("storename", storeName);
						}

					} else {
						i = ShoppingWebView.newIntentGoodsDetail("", pearId, brand_type, brandId, context);
					}
					startActivity(i);
				} else {
					if (MallIdCard.canLaunchBrandDetail(brandId)) { // 支持品牌详情
						i = ShoppingWebView.newIntentBrandHome("", pearId, brand_type, brandId, context);
					} else {
						i = ShoppingWebView.newIntentGoodsDetail("", pearId, brand_type, brandId, context);
					}
					startActivity(i);

					if (brand_type == 5) {
						WccReportManager.getInstance(context).addReport(context, "Click.Goodcy", "BYShopping", purchaseID, cityId4Count);
					} else if (brand_type == 4) {
						WccReportManager.getInstance(context).addReport(context, "Click.PDetails", "NewPromotion", purchaseID, cityId4Count);
					}
				}
			}
		});

		// 联系商家
		lLPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// ACTION_DIAL with a tel: URI opens the dialer filled with the number without
					// placing the call. Any exception is ignored.
					String phone = purchaseInfo.getSellerPhone();
					if (Validator.isEffective(phone)) {
						Uri uri = Uri.parse("tel:" + phone); // create uri from string
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					} else {
						Toast.makeText(context, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {

				}
			}
		});

		// 购物说明
		lLStatement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, WccWebView.class);
				// The tips page URL is built from the type, pearlId3 and brand id, and shown in
				// the in-app web view.
				String url = RemoteServer.getShoppingTipsUrl(context, brand_type, purchaseInfo.getPearlId3(), purchaseInfo.getBrandId());
				it.putExtra("webview_url", url);
				it.putExtra("webview_title", "购物说明");
				startActivity(it);

				if (brand_type == 4) { // 在购物说明界面
					WccReportManager.getInstance(context).addReport(context, "Click.ShoppingShow", "Purchase", purchaseID, cityId4Count);
				}
			}
		});

		btnGetPoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GetPointsActivity.class);
				i.putExtra("type", "buy");
				startActivity(i);
			}
		});

		lLRelatedCommodity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a brand page is already open, finishing returns to it; otherwise a new
				// brand page is opened with come_from 5.
				if (BrandConfigure.hasBrandActivity(context)) {
					finish();
				} else {
					Intent it = new Intent(context, BrandDetailActivity.class);
					it.putExtra("goods_brandid", purchaseInfo.getBrandId());
					it.putExtra("come_from", 5);
					startActivity(it);
				}
			}
		});

		// 点击附近某个商家
		imgStores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent(context, PearlDetailActivity.class);
					if (purchaseInfo != null) {
						String brandName = purchaseInfo.getBrandName();
						if (Validator.isEffective(brandName)) {
							i.putExtra("brand_name", brandName);
						}
					}
					// pearlDetailInfo is set only when the supplier reply arrives. An exception
					// from a missing list is caught and printed, and nothing opens.
					i.putParcelableArrayListExtra("brand_store", (ArrayList) pearlDetailInfo.getStores());
					i.putExtra("checkStoreDetail", false);// 点击查看详情的第一级界面查看配送设为false
					startActivity(i);
					// 从“商家之list”中点击“下个商家”
					WccReportManager.getInstance(context).addReport(context, "Click.Blist", "NewPromotion", purchaseID, cityId4Count);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		shoppingCart.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShoppingExpandableListActivity.class);
				context.startActivity(intent);

				// The cart icon opens the cart list and reports with a fixed id "4".
				WccReportManager.getInstance(context).addReport(context, "Switch.Cart", "BYShopping", "4");
			}
		});
	}

	private void updateShoppingCartNum() {
		// Shows the number of rows in the cart table on the cart badge.
		int num = DataBaseHelper.getInstance(context).getShoppingCartNum();
		shoppingCart.setNumber(num + "");
	}

	// 设置轮播图片Bar
	private void prepareFlipper() {
		// Builds the banner from the indicator ribbon and the flipper, and routes image clicks to
		// callback.
		IndicatorBar ribbon = (IndicatorBar) findViewById(R.id.goods_images_selectors);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.goods_images_flipper);
		bannerBar = new WccBannerBar(this, ribbon, flipper);
		bannerBar.init(true, false, false, false, false);
		bannerBar.setCallback(callback);
	}

	// 获取数据
	private void getData(Bundle parent) {
		// Saved state has priority. storeNameChoiced and isMainCity are read only on a fresh
		// start.
		Intent intent = this.getIntent();
		// Get goods info
		if (parent != null) {
			pearlBaseInfo = parent.getParcelable("goodsInfo");
		} else {
			pearlBaseInfo = intent.getParcelableExtra("pearlbase_info");
			storeNameChoiced = intent.getStringExtra("storeName");
			isMainCity = intent.getBooleanExtra("isMainCity", false);
		}

		// check data if exists
		if (pearlBaseInfo == null) {
			// Without an item the page closes at once. brand_type stays 0, and the remaining setup
			// runs against empty data.
			finish();
			return;
		}

		pkid = pearlBaseInfo.getPearlId2();
		purchaseID = pearlBaseInfo.getPearlId3();
		brand_type = pearlBaseInfo.getBrandType();
		// Type 4 shows categories, related goods and trade records without cart or stores.
		// PEARL_IN_MALL shows stores without the cart. Type 5 shows the cart and carriage cost
		// without buy, seckill or timer.
		if (brand_type == 4) {
			btnAddToShoppingCart.setVisibility(View.GONE);
			shoppingCart.setVisibility(View.GONE);
			lLChoiceStores.setVisibility(View.GONE);
			lLLikeGoods.setVisibility(View.GONE);
			lLCarriage.setVisibility(View.GONE);

			lLRelatedCommodity.setVisibility(View.VISIBLE);
			lLChoiceCatses.setVisibility(View.VISIBLE);
			lLTradeRecord.setVisibility(View.VISIBLE);
		} else if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
			btnAddToShoppingCart.setVisibility(View.GONE);
			shoppingCart.setVisibility(View.GONE);
			lLCarriage.setVisibility(View.GONE);
			lLRelatedCommodity.setVisibility(View.GONE);
			lLChoiceStores.setVisibility(View.VISIBLE);
		}

		else if (brand_type == 5) {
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

		// Get Buyable infos
		purchaseInfo = new PurchasAble(pearlBaseInfo);
		getBuyableInventory(purchaseInfo);
		// fill temp pics
		setFlipperImage(false, purchaseInfo.getPearlPics());
	}

	// 设置控件数据
	private void setData() {
		// The focus icon exists only for type 4, and its image follows the stored follow state.
		if (pearlBaseInfo != null) {
			if (4 == brand_type) {
				String id = pearlBaseInfo.getPearlId3();
				if (helper.isFollowed(brand_type, id)) {
					imgFocus.setImageResource(R.drawable.goods_focus);
				} else {
					imgFocus.setImageResource(R.drawable.goods_unfocus);
				}
				imgFocus.setVisibility(View.VISIBLE);
			} else {
				imgFocus.setVisibility(View.GONE);
			}
		}
	}

	// 获取可购商品信息
	private void getBuyableInventory(PurchasAble purchasInfo) {
		// The MapKey joins the page key and the data type, so key "12345" gives "12345@117". The
		// reply comes back to handler as SearchFinished with arg1 117.
		lastRefreshTime = System.currentTimeMillis();
		WccMapCache messageData = new WccMapCache();
		messageData.put("MapKey", key + "@" + 117);
		messageData.put("Callback", handler);
		messageData.put("DataType", 117);
		messageData.put("Purchase", purchasInfo);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, messageData);
	}

	// 更新可购页面
	private void updatePurchaseView(final PurchasAble purchasInfo) {
		// A null purchase, error type "1" or no current inventory means the item cannot be shown.
		// The toast depends on whether the network is up, and the page finishes.
		if (purchasInfo == null || "1".equals(purchasInfo.getErrorType()) || purchasInfo.getCurInventory() == null) {

			if (HardWare.isNetworkAvailable(this)) {
				HardWare.ToastShort(context, "该商品已下架!");
			} else {
				HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
			}
			finish();
		}

		// The server's type replaces the one from the list entry, so later branches follow the
		// loaded data.
		brand_type = purchasInfo.getBrandType();

		String tempStr = "";
		if (Validator.isEffective(purchasInfo.getBrandName())) {
			// The title shows the brand name trimmed by TrimLongerString to 12.
			tempStr = DataConverter.TrimLongerString(purchasInfo.getBrandName(), 12);
			tvTitle.setText(tempStr);
		}

		String curCateStr = purchasInfo.getCurSpec();
		if (Validator.isEffective(curCateStr)) {
			// A valid spec is appended to the name, so "Tea" with spec "500g" shows "Tea 500g".
			curCateStr = purchasInfo.getPearlName() + " " + curCateStr;
			tvName.setText(com.cydalia.util.DataConverter.StringFilter(curCateStr));
		} else {
			tvName.setText(com.cydalia.util.DataConverter.StringFilter(purchasInfo.getPearlName()));
		}

		setFlipperImage(false, purchasInfo.getPearlPics());

		String curDescStr = purchasInfo.getDiscrip();
		if (Validator.isEffective(curDescStr)) {
			tvRemark.setText(curDescStr);
		}
		List<MallGroupInfo> otherMalls = purchasInfo.getOtherMalls();
		updateOtherMalls(otherMalls);

		Inventory inventory1 = purchasInfo.getCurInventory();

		if (inventory1 != null) {
			if (brand_type == 4) {
				String[] cateKeys = purchasInfo.getCateKeys();
				catesArray = cateKeys;
				if (cateKeys != null && cateKeys.length >= 1) {
					tvCate.setText(inventory1.getCateKey());
				}
			} else if (brand_type == 5 || brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
				// The type row is shown only when the inventory has at least one style, and its
				// label shows the current style.
				if (inventory1 != null) {
					List<String> styles = inventory1.getStyles();
					if (styles != null && styles.size() > 0) {
						int size = styles.size();
						String[] stylesStr = styles.toArray(new String[size]);
						if (stylesStr != null && stylesStr.length >= 1) {
							catesArray = stylesStr;
							tvCate.setText(inventory1.getCurStyle());
						}
						lLChoiceCatses.setVisibility(View.VISIBLE);
					}
				}

				// Display names and keys come from two getters and are used as parallel arrays.
				String[] stores = purchasInfo.getStores();
				String[] storesStr = purchasInfo.getCateKeys();
				storesArray = stores;
				storesKey = storesStr;
				if (stores != null && stores.length >= 1) {
					// The label uses the index from before the lookup below. The looked-up index
					// applies to later renders and to the store dialog.
					tvStore.setText(storesKey[listStoresCurPos]);

				}
				// 根据传入反查值
				getChoicedStorePosition(storesKey, storeNameChoiced);
			}

			// checkRemain sets remainInt and must run before the timer views, which read it to
			// decide whether a button may be enabled.
			String total = String.valueOf(inventory1.getReserve());
			String sales = inventory1.getSoldCount();

			String higherPriceStr = inventory1.getHigherPrice();
			String lowPriceStr = inventory1.getLowerPrice();
			String higherPriceLabelStr = inventory1.getHigherPriceLabel();// 设置获取原价
			String lowerPriceLabelStr = inventory1.getLowerPriceLabel();// 设置获取现价

			String cityName = "";
			if(isMainCity){
				cityName = WccConfigure.getSelectedCityName(context);
			}else{
				cityName = BrandConfigure.getSelectedCityName(context);
			}
			String fareValue = inventory1.getCurFareValue();

			checkRemain(total);

			if (Validator.isEffective(cityName)) {
				// Shows the delivery city as "(to city)".
				tvCityName.setText("(至" + cityName + ")");
			}

			if (Validator.isEffective(fareValue)) {
				tvCarriagePoint.setText(fareValue + "积分");
			}

			if (Validator.isEffective(sales)) {
				//销量
				tvSoldNum.setText(sales);
				lLSoldNum.setVisibility(View.VISIBLE);
			} else {
				lLSoldNum.setVisibility(View.GONE);
			}

			String tempPriceStr;
			String unitStr = purchasInfo.getCurrencySymbol();// 货币符号

			// 设置最高价格
			if (Validator.isEffective(higherPriceStr) && Validator.isPriceEffective(higherPriceStr)) {
				tempPriceStr = unitStr + DataConverter.PriceDecimalFormat(higherPriceStr);
				tvHighPrice.setText(tempPriceStr);
				tvHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				String temp = "原价: ";
				if (Validator.isEffective(higherPriceLabelStr)) {
					temp = higherPriceLabelStr + ": ";
				}
				tvHighPriceTitle.setText(temp);// 设置原价
				lLHighPrice.setVisibility(View.VISIBLE);
			} else {
				lLHighPrice.setVisibility(View.GONE);
			}

			// The bottom buy bar is visible only for buyable items.
			if (purchasInfo.isBuyable()) {
				lLBottom.setVisibility(View.VISIBLE);
			} else {
				lLBottom.setVisibility(View.GONE);
			}

			// 开始和结束秒杀时间设置
			if (rushStartTimer != null) {
				rushStartTimer.cancel();
			}

			if (rushEndTimer != null) {
				rushEndTimer.cancel();
			}

			isRushable = purchasInfo.isRushable();
			CurRushStartTime = purchasInfo.getRushStartTime();
			CurRushEndTime = purchasInfo.getRushEndTime();
			// Ticks every second after a one-second delay, and the end count falls even before the
			// rush starts. Example: start 10 and end 100; after ten ticks the start count reaches
			// 0 with the end count at 90, and end messages begin from the next tick at 89.
			if (CurRushEndTime > 0) {
				rushEndTimer = new Timer();
				rushEndTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						CurRushEndTime--;
						// 秒杀未开始时不刷新结束时间
						if (CurRushStartTime <= 0) {
							HardWare.sendMessage(handler, 16711793, CurRushEndTime);
						}
						if (CurRushEndTime <= 0 && rushEndTimer != null) {
							rushEndTimer.cancel();
						}
					}
				}, 1000, 1000);
			} else {
				// With no end countdown, the end view is drawn once now, showing ended or non-rush
				// state.
				updateRushEndTimeView(isRushable, CurRushEndTime);
			}

			// Posts on every tick and stops after sending 0, so the last tick switches the view to
			// "activity started" and enables seckill when stock remains.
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

			// 设置低价或秒杀价
			if (Validator.isEffective(lowPriceStr)) {
				if (Validator.isEffective(lowerPriceLabelStr)) {
					String price = unitStr + DataConverter.PriceDecimalFormat(lowPriceStr);
					tvLowPrice.setText(price);
					String temp = lowerPriceLabelStr + ": ";
					tvLowPriceTitle.setText(temp);// 设置现价
					lLLowPrice.setVisibility(View.VISIBLE);
				} else {
					checkLowPrice(isRushable, lowPriceStr, unitStr);
				}
			} else {
				lLLowPrice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets listStoresCurPos to the first entry equal to storesStr. The index is unchanged when the
	 * name is empty or not found.
	 */
	private void getChoicedStorePosition(String stores[], String storesStr) {
		if (Validator.isEffective(storesStr) && stores != null && stores.length > 0) {
			int length = stores.length;
			for (int i = 0; i < length; i++) {
				if (storesStr.equals(stores[i])) {
					listStoresCurPos = i;
					break;
				}
			}
		}
	}

	// 获取商家的推荐商品/超市的类型商品
	private void getRecommendInfo() {
		// Sends a recommendation request (message 16711759) for page "1" with show type 7. Type 5
		// uses BrandId2 as the store id, PEARL_IN_MALL uses BrandId plus the supplier's name when
		// it can be read, and other types send neither. The reply arrives as SearchFinished with
		// arg1 Brand.
		if (purchaseInfo != null) {
			WccMapCache messageData = new WccMapCache();
			messageData.put("MapKey", key);
			messageData.put("Callback", handler);
			messageData.put("DataType", WccBrandAgent.DataType.Brand);
			messageData.put("ShowType", 7);
			messageData.put("BrandType", brand_type + "");
			messageData.put("PageNum", "1");

			if (brand_type == 5) {
				messageData.put("BrandStoreId", purchaseInfo.getBrandId2());
				messageData.put("MainCateId", purchaseInfo.getPearlId3());

			} else if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {// 超市
				messageData.put("BrandStoreId", purchaseInfo.getBrandId());
				try {
					messageData.put("BrandStoreName", purchaseInfo.getCurInventory().getSupplier().getBrandName());
				} catch (Exception e) {
				}
				messageData.put("MainCateId", purchaseInfo.getPearlId3());
			}
			HardWare.sendMessage(WccApplication.getHandler(), 16711759, messageData);
		}
	}

	/**
	 * Fills the recommendation gallery from the brand's promo page. Type 5 passes false to
	 * setContents, and the section is shown only for PEARL_IN_MALL and type 5.
	 */
	private void updateRecommendInfo(final BrandInfo brandInfo) {
		if (brandInfo != null) {

			ListPageAble<PearlBaseInfo> pearlPage = brandInfo.getPromos();
			if (pearlPage != null && pearlPage.getDatas() != null) {
				List<PearlBaseInfo> pearls = pearlPage.getDatas();
				// The count is shown before padding, then lists of 1 or 2 are padded with empty
				// items to 3. Example: 2 items show "(2)", and the gallery gets 3 entries.
				tvOtherNum.setText("(" + pearls.size() + ")");
				// 不足三项时补空项
				if (pearls.size() == 1) {
					pearls.add(new PearlBaseInfo());
					pearls.add(new PearlBaseInfo());
				} else if (pearls.size() == 2) {
					pearls.add(new PearlBaseInfo());
				}

				ShowcaseInfo info = new ShowcaseInfo();
				info.setPearls(pearls);
				brandGallery.setBottomText1ColorId(R.color.wcc_color_7);
				brandGallery.setNotifyHandler(handler);
				brandGallery.setImagesNotifyer(imagesNotifyer);
				brandGallery.init(onLeftRightListener, onItemClickListener, 4);
				if (5 == brand_type) {
					brandGallery.setContents(info, 15, false);
				} else {
					brandGallery.setContents(info, 15, true);
				}

				if (brand_type == WccBrandItem.BrandType.PEARL_IN_MALL || brand_type == 5) {
					lLLikeGoods.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// 获取附近商家
	private void getPearlSuppliers(int brandType, String pearlId) {
		// Uses its own MapKey suffix "@store", so this request is kept apart from the other
		// requests of the same page. The reply arrives as SearchFinished with arg1 PearlSuppliers.
		WccMapCache messageData = new WccMapCache();
		messageData.put("MapKey", key + "@store");
		messageData.put("Callback", handler);
		messageData.put("DataType", WccBrandAgent.DataType.PearlSuppliers);
		messageData.put("BrandType", brandType);
		messageData.put("PearlId", pearlId);
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, messageData);
	}

	// 更新其他渠道价格信息
	private void updateOtherMalls(List<MallGroupInfo> otherMalls) {
		// Fills at most four fixed slots by list index; entries past the fourth are ignored. A
		// null entry skips its own slot, which keeps its previous visibility.
		if (otherMalls == null || otherMalls.size() == 0) {
			rLOtherPrices.setVisibility(View.GONE);
		} else {
			int priceNum = otherMalls.size();
			int i = 0;
			for (i = 0; i < priceNum; i++) {
				MallGroupInfo temp = otherMalls.get(i);
				if (temp == null) {
					continue;
				}
				String mallName = temp.getName();
				String mallPrice = temp.getDecimalPrice();

				// 超过4个渠道的,不显示
				switch (i) {
				case 0:
					tvOtherMall1.setText("(" + mallName + ")");
					tvOtherPrice1.setText(mallPrice);

					// The image view is registered under the mall's toString. LoadBitmap returns a
					// bitmap or null, and the default image is shown until ImageListener posts
					// CLOSE_DIALOG with the same tag.
					imagesNotifyer.putTag(temp.toString(), temp, imgOtherPrice1);
					Bitmap bitmap = temp.LoadBitmap(new ImageListener(temp));
					if (bitmap != null) {
						imgOtherPrice1.setImageBitmap(bitmap);
					} else {
						imgOtherPrice1.setImageResource(R.drawable.default_bmp);
					}
					lLOther1.setVisibility(View.VISIBLE);
					break;
				case 1:
					tvOtherMall2.setText("(" + mallName + ")");
					tvOtherPrice2.setText(mallPrice);

					imagesNotifyer.putTag(temp.toString(), temp, imgOtherPrice2);
					bitmap = temp.LoadBitmap(new ImageListener(temp));
					if (bitmap != null) {
						imgOtherPrice2.setImageBitmap(bitmap);
					} else {
						imgOtherPrice2.setImageResource(R.drawable.default_bmp);
					}
					lLOther2.setVisibility(View.VISIBLE);
					break;
				case 2:
					tvOtherMall3.setText("(" + mallName + ")");
					tvOtherPrice3.setText(mallPrice);

					imagesNotifyer.putTag(temp.toString(), temp, imgOtherPrice3);
					bitmap = temp.LoadBitmap(new ImageListener(temp));
					if (bitmap != null) {
						imgOtherPrice3.setImageBitmap(bitmap);
					} else {
						imgOtherPrice3.setImageResource(R.drawable.default_bmp);
					}
					lLOther3.setVisibility(View.VISIBLE);
					break;
				case 3:
					tvOtherMall4.setText("(" + mallName + ")");
					tvOtherPrice4.setText(mallPrice);

					imagesNotifyer.putTag(temp.toString(), temp, imgOtherPrice4);
					bitmap = temp.LoadBitmap(new ImageListener(temp));
					if (bitmap != null) {
						imgOtherPrice4.setImageBitmap(bitmap);
					} else {
						imgOtherPrice4.setImageResource(R.drawable.default_bmp);
					}
					lLOther4.setVisibility(View.VISIBLE);
					break;
				}
			}
			rLOtherPrices.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the state before a rush starts. For a non-rush item, types 4 and PEARL_IN_MALL show
	 * the buy button (enabled only with stock) and type 5 hides all buttons; the watermark shows
	 * the discount when one exists.
	 */
	private void updateRushStartTimeView(boolean isrushTag, long currentTime) { // Show rush
		if (!isrushTag) { // Not rush
			if (brand_type == 4 || brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
				if (remainInt > 0) {
					btnBuy.setEnabled(true);
					btnBuy.setTextColor(getResources().getColor(R.color.white));
				}
				btnBuy.setVisibility(View.VISIBLE);
			} else if (brand_type == 5) {
				btnBuy.setVisibility(View.GONE);
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
			}

			if (purchaseInfo != null && Validator.isEffective(purchaseInfo.getDiscount())) {
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.setText(purchaseInfo.getDiscount());
			} else {
				waterMarkView.setVisibility(View.GONE);
			}
		} else { // rush
			btnBuy.setVisibility(View.GONE);

			// While the start count is above 0, seckill waits disabled under the countdown. At 0
			// it is enabled, but only when stock remains, because otherwise the sold-out state
			// from updateButtonsByRemain is kept.
			if (currentTime > 0) {
				if (remainInt > 0) {
					btnSeckill.setEnabled(false);
					btnSeckill.setText("等待秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				String str = VeDate.getTimeHHmmss3(currentTime);
				tvTimer.setText(str + "");
			} else {
				if (remainInt > 0) {
					btnSeckill.setEnabled(true);
					btnSeckill.setText("立即秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				tvTimer.setText("活动已开始");
			}

			// 设置更新水印
			waterMarkView.setVisibility(View.VISIBLE);
			waterMarkView.setText("秒杀");
			lLTimer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same non-rush handling as the start view. For a rush, seckill is enabled during the end
	 * countdown and disabled with an "activity ended" timer text once it reaches 0, again only
	 * while stock remains.
	 */
	private void updateRushEndTimeView(boolean isrushTag, long currentTime) { // Show rush
		if (!isrushTag) { // Not rush
			if (brand_type == 4 || brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
				if (remainInt > 0) {
					btnBuy.setEnabled(true);
					btnBuy.setTextColor(getResources().getColor(R.color.white));
				}
				btnBuy.setVisibility(View.VISIBLE);
			} else if (brand_type == 5) {
				btnBuy.setVisibility(View.GONE);
				lLTimer.setVisibility(View.GONE);
				btnSeckill.setVisibility(View.GONE);
			}

			if (purchaseInfo != null && Validator.isEffective(purchaseInfo.getDiscount())) {
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.setText(purchaseInfo.getDiscount());
			} else {
				waterMarkView.setVisibility(View.GONE);
			}
		} else { // rush
			btnBuy.setVisibility(View.GONE);
			if (currentTime > 0) {
				if (remainInt > 0) {
					btnSeckill.setEnabled(true);
					btnSeckill.setText("立即秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				String str = VeDate.getTimeHHmmss3(currentTime);
				tvTimer.setText(str + "");
			} else {
				if (remainInt > 0) {
					btnSeckill.setEnabled(false);
					btnSeckill.setText("立即秒杀");
				}
				btnSeckill.setVisibility(View.VISIBLE);
				tvTimer.setText("活动已结束");
			}

			// 设置更新水印
			waterMarkView.setVisibility(View.VISIBLE);
			waterMarkView.setText("秒杀");
			lLTimer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the stock. At 1000 or more it shows "in stock", at 0 or less "out of stock",
	 * otherwise the number itself. Examples: "37" shows 37, and "1500" shows "in stock". A missing
	 * value sets the stock to 0, hides the row and disables both buttons.
	 */
	private void checkRemain(String remain) {
		if (Validator.isEffective(remain)) {
			remainInt = Integer.parseInt(remain);
			if (remainInt <= 0) {
				updateButtonsByRemain(true, false);
			} else {
				updateButtonsByRemain(true, true);
			}
			if (remainInt >= 1000) {
				tvRemainNum.setText("有货");
			} else {
				if (remainInt <= 0) {
					tvRemainNum.setText("缺货");
				} else {
					tvRemainNum.setText(remain);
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
	 * Only (true, true) keeps the current enabled state and just sets white text. Every other pair
	 * disables both buttons, greys them, and labels seckill "sold out".
	 */
	private void updateButtonsByRemain(boolean byRemain, boolean declare) {
		if (byRemain && declare) {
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

	// 设置低价或秒杀价
	private void checkLowPrice(boolean rushable, String lowPriceStr, String unitStr) {
		// Label choice: a rush item gets the seckill price label, type 5 the supermarket price
		// label, and others the current price label. The price gets the currency symbol and
		// decimal format.
		if (Validator.isEffective(lowPriceStr)) {
			String temp = "现价: ";
			if (rushable) {
				temp = "查查秒杀价: ";
			} else {
				if (brand_type == 5) {
					temp = "超市价: ";
				} else {
					temp = "现价: ";
				}
			}

			tvLowPriceTitle.setText(temp);

			String tempPriceStr = unitStr + DataConverter.PriceDecimalFormat(lowPriceStr);
			tvLowPrice.setText(tempPriceStr);
			lLLowPrice.setVisibility(View.VISIBLE);
		} else {
			lLLowPrice.setVisibility(View.GONE);
		}
	}

	// 设置主图信息
	private void setFlipperImage(boolean clear, List<ImageAble> loasClass) {
		// Builds the banner if it is missing, so this method works whether or not prepareFlipper
		// ran first.
		if (bannerBar == null) {
			prepareFlipper();// 初始化轮播图
		}

		// 设置主图长度
		int curWidth = HardWare.getScreenWidth(this) - 3 * HardWare.getScreenWidth(this) / 10;
		int bannerWidth = curWidth;
		int bannerHeight = curWidth;// 轮播图高度
		bannerBar.clear();
		bannerBar.setWidth(bannerWidth);
		bannerBar.setHeight(bannerHeight);
		// An empty or null list, or clear = true, shows a single default image. Otherwise the
		// images load with the default as placeholder.
		if (clear || loasClass == null || loasClass.size() == 0) {
			WccImageView iv = bannerBar.makeWccImageView(null, R.drawable.default_bmp);
			bannerBar.addView(bannerBar.wrapWithFrameLayout(iv));
			bannerBar.show();
		} else {
			bannerBar.setImageList(loasClass);
			bannerBar.loadBannerWithDefaultResId(R.drawable.default_bmp);
		}

	}

	/**
	 * Cancels this page's pending requests by key and stops both timers before releasing data, so
	 * late replies and ticks stop arriving.
	 */
	@Override
	protected void onDestroy() {
		// 取消网络异步加载数据
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);

		if (rushStartTimer != null) {
			rushStartTimer.cancel();
		}

		if (rushEndTimer != null) {
			rushEndTimer.cancel();
		}

		if (purchaseInfo != null) {
			purchaseInfo.Release();
		}

		// bannerBar.close and the other releases share one try block with the handler unregister,
		// so an exception in any step skips the steps after it.
		try {
			bannerBar.close();
			if (pearlBaseInfo != null)
				pearlBaseInfo.tempRealsePealPics();
			if (pearlDetailInfo != null)
				pearlDetailInfo.tempRealsePealPics();
			if (purchaseInfo != null)
				purchaseInfo.tempRealsePealPics();

			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) {
		}

		// 取消当前Activity的存储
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
	 * Swaps arrow images as the gallery moves: the left arrow goes dim at the left end, the right
	 * arrow at the right end, and both are normal in between.
	 */
	private WccBrandGallery.OnLeftRightListener onLeftRightListener = new WccBrandGallery.OnLeftRightListener() {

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

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Empty padding items open nothing. Type 5 and PEARL_IN_MALL items open
			// NewPearlBaseActivity2 with the same isMainCity, and the report is sent for every
			// click.
			PearlBaseInfo item = brandGallery.getItem(position);
			if (!item.isEmpty()) {
				Intent intent = null;
				int brand_type = item.getBrandType();

				if (brand_type == 5 || brand_type == WccBrandItem.BrandType.PEARL_IN_MALL) {
					intent = new Intent(context, NewPearlBaseActivity2.class);
					intent.putExtra("pearlbase_info", item);
					intent.putExtra("isMainCity", isMainCity);
				}
				if (intent != null) {
					context.startActivity(intent);
				}

			}

			// 添加场景商品统计
			WccReportManager.getInstance(context).addReport(context, "Click.GYLCommodity", "SuperSedkill", item.getPearlId2());
		}
	};

	// 图片更新监听
	class ImageListener implements OnImageUpdateListener {

		/**
		 * Keeps the image whose toString is the tag that imagesNotifyer was given for its view.
		 */
		ImageAble info;

		ImageListener(ImageAble info) {
			this.info = info;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				// Runs when the image finishes loading and posts to handler, so the view is
				// redrawn on the handler's thread.
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());
			}
		}
	}
	
	/**
	 * Flies the first banner image along an arc toward the top right for 500 ms. Example: width
	 * 1080, status bar 60, flipper 756 and title height 120 give a start of (540, 438) and an end
	 * of (1080 - 60, (60 + 120) / 2) = (1020, 90).
	 */
	void startAnimation() {
		ArcMoveable moveable = new ArcMoveable();
		int px, py, dx, dy, delta;
		px = HardWare.getStatusBarHeight(this) + (bannerBar.getFlipperHeight() / 2);
		py = (HardWare.getScreenWidth(this) / 2);
		moveable.setOriPoint(HardWare.getScreenWidth(this) / 2, HardWare.getScreenHeight(this) / 2);
		delta = layout_title.getBottom() - layout_title.getTop();
		dx = (HardWare.getStatusBarHeight(this) + delta) / 2;
		dy = HardWare.getScreenWidth(this) - (delta / 2);

		moveable.setStartPoint(py, px);
		moveable.setEndPoint(dy, dx);
		moveable.setTotalDuration(500);
		moveable.setAnimationListener(new MoveAnimationListener());
		ImageAble pMockBitmapInfo = bannerBar.getImgByIndex(0);
		// The animated view keeps its previous image unless the first banner image already has a
		// loaded bitmap.
		if ( pMockBitmapInfo != null && pMockBitmapInfo.getBitmap() != null){
			img_anim.setImageBitmap(pMockBitmapInfo.getBitmap());
		}
		img_anim.setAnimation(moveable.getAnimation());
		try {
			img_anim.getAnimation().startNow();
			img_anim.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MoveAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Hides the flying image once it lands, then refreshes the cart badge through handler.
			img_anim.setVisibility(View.GONE);
			handler.post(new Runnable(){

				@Override
				public void run() {
					updateShoppingCartNum();
				}
				
			});
		}
		
	}
}
