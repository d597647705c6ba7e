/*
 * Shows the detail screen for one item passed in as a parcelable PearlBaseInfo, either as a
 * supermarket item or as an ordinary promotion. onCreate wires views, listeners, a message handler
 * and the image banner, then getData reads the item from saved state or the intent. For ordinary
 * items, getData also sends a detail request through the application handler, tagged with this
 * activity's key and handler. setData then fills the title, prices, notes, follow icon and images.
 * When a SearchFinished message for PearlDetail arrives, processDetailInfo fills the coupon, notes
 * and store button from the detailInfo object that was placed in the request. Follow, share,
 * store, coupon, phone and trade-record clicks update follow storage or open other screens and log
 * reports, and onDestroy cancels requests under the same key and releases the handler and images.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.IdNameItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.TradeRecordActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WaterMarkView;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccScreenShots;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * 品牌的商品状态数据显示包括：普通商品，秒杀商品和购买秒杀商品按钮后的详情展示。
 * 
 */
public class PearlBaseActivity extends WccActivity {
	
	
	private String TAG = "PearlBaseActivity";	
	/**
	 * Activity context captured at construction, used inside the anonymous listeners where "this"
	 * would be the listener.
	 */
	Context context=this;

	private Button back,brand;
	private TextView tv_title;
	
	private WccImageView btn_focus;
	private WccImageView btn_share;
	/**
	 * Hidden for supermarket items in getData, and shown by processDetailInfo only when the detail
	 * carries at least one store.
	 */
	private WccImageView storesDetail;
	
	private LinearLayout lLContentMoreInfo,lL_contactphone,lL_traderecord;
	private LinearLayout contents_layout;
	private LinearLayout lLGoodsCoupon;
    private RelativeLayout goods_coupon_layout_below;
	private TextView goods_coupon_description;
	
	
	private WccBannerBar homeHolder;
	private TextView goodsName, tvOldPrice, tvNewPrice, tvMarketPrice, tvSpecialPrice;
	private TextView tvDescription;
	private WaterMarkView  wmViewDiscount;
    private LinearLayout layout;
	
 	private LinearLayout lLPriceCanBuy, lLPriceCannotBuy, lLNotes;

	private Handler handler;
	private ProgressDialog pd;	
	
	/**
	 * String form of hashCode, set in onCreate; it tags the detail request so that RequireCancel
	 * from the progress dialog or onDestroy targets only this activity's requests.
	 */
	private String key;
	private BrandDataHelper helper;
	private WccApplication app;
	
	/**
	 * Item being shown; written to the bundle in onSaveInstanceState, restored in getData, and set
	 * to null in onDestroy.
	 */
	private PearlBaseInfo goodsInfo;
	
	/**
	 * Created only by getDetailInfo, so it stays null for supermarket items; processDetailInfo
	 * checks for null before reading it.
	 */
	private PearlDetailInfo detailInfo;
	/**
	 * Blocks a second share dialog: cleared when a dialog opens, and set back to true by the
	 * back-key listener, by a 16721582 message whose obj is "DismissWccAlertDialog", and by
	 * onResume.
	 */
	private boolean flag_share=true;
	
	/**
	 * Read from the "from_supermarket" intent extra; it selects the layout in getData and setData,
	 * the toast wording, the share text and the report category.
	 */
	private boolean from_supermarket=false;
	
	
	
	/**
	 * purchaseID is PearlId3 and detailID is PearlId2, both copied from goodsInfo in getData; they
	 * stay empty strings if no item is loaded.
	 */
	private String purchaseID="";//购买id
	private String detailID="";//详情id

	/**
	 * Dialled by the contact row only when Validator.isEffective accepts it; otherwise a toast is
	 * shown.
	 */
	String phone="";
	
	private boolean needRefresh=false;
	
	/**
	 * Copied from goodsInfo; the value 4 makes follow lookups use PearlId3 instead of PearlId1,
	 * and the type is passed with that id to every helper follow call.
	 */
	private int brand_type;
	
	/**
	 * Order matters: findViews must run before setListeners and getData, which touch the views,
	 * and prepareFlipper must run before setData, which fills the banner.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		this.setContentView(R.layout.goods_detail);
		
		
		// Same value as the hashCode passed to RegisterHandler below, as a string.
		key = "" + this.hashCode();
		helper = BrandDataHelper.getInstance(this);
		findViews();
		setListeners();
		app = (WccApplication) getApplication();
		
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载数据...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog cancels pending requests under this key and closes the
		// screen, rather than leaving a half-filled page.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
				dialog.dismiss();
				finish();
			}
		});
		
		// 消息处理器
		handler = new Handler() {
			// Runs on the thread that created it (the UI thread here), so view updates in
			// processDetailInfo are made from that thread.
			@Override
			public void handleMessage(Message msg) {
				try {
					
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 请求成功
						if(WccBrandAgent.DataType.PearlDetail==msg.arg1){
							// Only replies of the PearlDetail data type are handled;
							// SearchFinished messages with any other arg1 are ignored.
							processDetailInfo();
						}
						break;
					case MessageConstant.TabChanged:
						// 显示正在加载
						if (pd != null && 121 != msg.arg1) {
							// Shows the loading dialog unless arg1 is 121.
							pd.show();
						}
						break;
					case MessageConstant.PageChanged:
						// 取消显示正在加载
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						break;
					case MessageConstant.TargetServerChanged:
						// 退出
							finish();
						
						break;
					// A failed cast of obj is swallowed, so a malformed message of this kind just
					// leaves flag_share unchanged.
					case 16721582:
						try {
							if ("DismissWccAlertDialog".equals((String) msg.obj)) {
								flag_share=true;
							}
						} catch (Exception e) {
						}
						break;
					}
				} catch (Exception e) {
					// Any exception while handling a message is printed and not rethrown, so one
					// bad message does not stop later ones.
					e.printStackTrace();
				}
			}
		};
		
		
		
		
		// Calling getData ends in getDetailInfo for ordinary items, which needs handler already
		// built above.
		prepareFlipper();
		// 从bundle中获取参数
		getData(savedInstanceState);	
		// 设置界面
		setData();	
		
		// Registered under hashCode(); onDestroy unregisters with the same code.
		HardWare.getInstance(app).RegisterHandler(handler, hashCode());
		
		// Paired with setGoodsActivity(this, false) in onDestroy.
		BrandConfigure.setGoodsActivity(this, true);
		
		
		
		// Logs a report for opening the detail, with category "Supermarket" or "NewPromotion" and
		// the detail id.
		if(!from_supermarket){
			//点击详情
			WccReportManager.getInstance(this).addReport(this,
				"Click.Promotion", "NewPromotion",//普通项目
				detailID, BrandConfigure.getSelectedCityId(this));
			
		}else{
			//点击详情
			WccReportManager.getInstance(this).addReport(this,
				"Click.Promotion", "Supermarket",//超市
				detailID, BrandConfigure.getSelectedCityId(this));
		}				
	}
	
	/**
	 * Coupon and note rows are filled only for items that are not buyable; the store button is
	 * updated for every item. The note properties are joined with newlines into one TextView, e.g.
	 * ["a","b","c"] gives "a\nb\nc". Each call appends a new view to contents_layout rather than
	 * replacing the old one.
	 */
	private void processDetailInfo() {
		
		if (null != detailInfo) {
			if (!goodsInfo.isBuyable()) {
				if (detailInfo.hasCoupon()) {
					lLGoodsCoupon.setVisibility(View.VISIBLE);
					goods_coupon_description.setText(detailInfo.getCouponTitle());
				} else {
					lLGoodsCoupon.setVisibility(View.GONE);
				}
				
				BaseItemInfo noteItem = detailInfo.getNoteItem();
				if (null != noteItem) {
					List<String> items = noteItem.getProperties();
					
					int size = items.size();
					if (size > 0) {
						
						String str = items.get(0);
						
						for (int i = 1; i < size; i++) {
							str += "\n" + items.get(i);
						}
						
						TextView textView = makeTextView(str);
						contents_layout.addView(textView);
						contents_layout.setVisibility(View.VISIBLE);
						
					} else {
						contents_layout.setVisibility(View.GONE);
					}
				} else {
					contents_layout.setVisibility(View.GONE);
				}
								
			}
			
			// A null or empty store list hides the store button; otherwise it is shown.
			List<StoreInfo> stores=detailInfo.getStores();
			if(null == stores || 0 == stores.size()) {
				storesDetail.setVisibility(View.GONE);
			} else {
				storesDetail.setVisibility(View.VISIBLE);		
			}
		}
	}

	/**
	 * Only goodsInfo is saved; after recreation getData requests the detail again instead of
	 * restoring detailInfo.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		outState.putParcelable("goodsInfo", goodsInfo);
	}

	/**
	 * 找到相应的控件
	 */
	private void findViews() {
		
		//大标题 品牌 返回键
		back = (Button) findViewById(R.id.goods_detail_back);
		brand = (Button)findViewById(R.id.goods_brand);//
		tv_title = (TextView) findViewById(R.id.goods_detail_title);
		
		goodsName = (TextView) findViewById(R.id.goods_name);
		tvOldPrice = (TextView) findViewById(R.id.tv_price_old);
		tvNewPrice = (TextView) findViewById(R.id.tv_price_new);		
		tvMarketPrice = (TextView) findViewById(R.id.tv_price_marketprice);
		tvSpecialPrice = (TextView) findViewById(R.id.tv_price_specialprice);		
		tvDescription = (TextView) findViewById(R.id.tv_description);
		
	
		
		
		// Sets up the discount watermark with the seckill icon, the label "秒杀" and white text.
		wmViewDiscount = (WaterMarkView)findViewById(R.id.goods_images_mark);
		
		wmViewDiscount.setWaterMarkView(
				R.drawable.icon_seckill, 
				"秒杀", 
				Color.WHITE);
		
        layout = (LinearLayout)findViewById(R.id.goods_detail_layout);
		btn_focus = (WccImageView) findViewById(R.id.goods_images_focus);
		btn_share = (WccImageView) findViewById(R.id.goods_images_share);
		storesDetail = (WccImageView) findViewById(R.id.goods_images_detail);
	
		contents_layout = (LinearLayout) findViewById(R.id.goods_contents_layout);		
		
		lLGoodsCoupon = (LinearLayout) findViewById(R.id.goods_coupon_layout);
		goods_coupon_layout_below = (RelativeLayout) findViewById(R.id.goods_coupon_layout_below);
		
		goods_coupon_description = (TextView)findViewById(R.id.goods_coupon_description);
		lL_traderecord=(LinearLayout)findViewById(R.id.lL_traderecord);
		lL_contactphone=(LinearLayout) findViewById(R.id.lL_contactphone);
		lLPriceCanBuy = (LinearLayout) findViewById(R.id.lL_price_buy);
		lLPriceCannotBuy = (LinearLayout) findViewById(R.id.lL_price_nobuy);
		lLContentMoreInfo = (LinearLayout) findViewById(R.id.lL_content_moreinfo);
		
		lLNotes = (LinearLayout) findViewById(R.id.lL_notes);
		
		
		
	}


	/**
	 * 设置控件的监听器
	 */
	private void setListeners() {
		// Back simply closes this screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		
		//详情
		brand.setOnClickListener(new View.OnClickListener() {			
			// If BrandConfigure reports an existing brand activity, finishing returns to it
			// instead of stacking a new one; otherwise BrandDetailActivity opens with the brand id
			// and come_from 4.
			public void onClick(View v) {					
				if(BrandConfigure.hasBrandActivity(context)){
					finish();
				}else{
					Intent intent = new Intent(context, BrandDetailActivity.class);
					intent.putExtra("goods_brandid",goodsInfo.getBrandId());
					intent.putExtra("come_from",4);						
					startActivity(intent);							
				}				
			}
		});
		
		
		//商铺说明
		storesDetail.setOnClickListener(new View.OnClickListener() {		
			// The brand name is added only when it is effective. The store list is cast to
			// ArrayList for the parcelable extra; a ClassCastException or any other exception is
			// caught and printed, and then no screen opens and no report is sent.
			public void onClick(View v) {
				
				try {											
					Intent intent = new Intent(context, PearlDetailActivity.class);
					
					if (null != goodsInfo) {
						String brandName = goodsInfo.getBrandName();
						if (Validator.isEffective(brandName)) {
							intent.putExtra("brand_name", brandName);
						}
					}
					
					intent.putParcelableArrayListExtra("brand_store",
							(ArrayList<? extends Parcelable>) detailInfo.getStores());
					intent.putExtra("checkStoreDetail", false);
					startActivity(intent);					
					//点击商铺说明
					WccReportManager.getInstance(context).addReport(context,
						"Click.Blist", "NewPromotion",//普通项目
						detailID, BrandConfigure.getSelectedCityId(context));
					
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
		});
		
		//查看优惠券详情
		goods_coupon_layout_below.setOnClickListener(new View.OnClickListener() {
					
			// The report is sent after the try block, so it is logged even when starting
			// BrandCouponActivity throws.
			public void onClick(View v) {
						
				try {											
					Intent intent = new Intent(context, BrandCouponActivity.class);						
					intent.putExtra("goods_couponid", detailInfo.getCouponId());
					startActivity(intent);										
				} catch (Exception e) {						
					e.printStackTrace();
				}
				//优惠券详情
				WccReportManager.getInstance(context).addReport(context,
					"Click.ICoupon", "NewPromotion",//普通项目
					detailInfo.getCouponId(), BrandConfigure.getSelectedCityId(context));
			}
		});
		
			
		
		
		
		
		
		btn_focus.setOnClickListener(new View.OnClickListener() {

			// Toggles the follow state. The id rule (PearlId3 when brand_type is 4, else PearlId1)
			// must match the one in setData, or the icon and the stored state drift apart. A
			// report is logged only when adding a follow, not when removing one.
			public void onClick(View v) {	
				
					
				String id=goodsInfo.getPearlId1();
				
				if(4 == brand_type) {
					id=goodsInfo.getPearlId3();
				}
					
				if (helper.isFollowed(brand_type, id)) {
					
					helper.deleteFollow(brand_type, id);
					
					if(from_supermarket){
						Toast.makeText(context, "取消收藏成功!",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "取消关注成功!",Toast.LENGTH_SHORT).show();
					}					
					
					goodsInfo.setIsFollowed(false);
					btn_focus.setImageResource(R.drawable.goods_unfocus);

				} else {
					
					// The whole goodsInfo is handed to putFollow together with the city id, while
					// the delete and lookup calls take only the type and id.
					helper.putFollow(brand_type, goodsInfo,BrandConfigure.getSelectedCityId(getApplicationContext()));					
					if(from_supermarket){
						Toast.makeText(context, "添加收藏成功!",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "添加关注成功!",Toast.LENGTH_SHORT).show();
					}					
					
					goodsInfo.setIsFollowed(true);
					btn_focus.setImageResource(R.drawable.goods_focus);
	
				    if(from_supermarket){
						//收藏
						WccReportManager.getInstance(context).addReport(context,
								"Add.Com", "Supermarket",//超市
								detailID, BrandConfigure.getSelectedCityId(context));
					}else if(goodsInfo.isBuyable()|goodsInfo.isRushable()){
						//添加关注
						WccReportManager.getInstance(context).addReport(context,
								"Click.AddFav", "Purchase",
								purchaseID, BrandConfigure.getSelectedCityId(context));
					}else{
						//添加关注
						WccReportManager.getInstance(context).addReport(context,
							"Click.AddFav", "NewPromotion",//普通项目
							detailID, BrandConfigure.getSelectedCityId(context));					
					}
					
				}
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			
			// Does nothing while flag_share is false. A screenshot is taken first, and its failure
			// is printed but does not stop sharing. Supermarket text formats str_share_12 with
			// brand plus item name and the description; other items format str_share_18 with the
			// item name only.
			public void onClick(View v) {
				
				if(flag_share){
				    //分享 
					try {					
						//截屏保存
						WccScreenShots.takeScreenShotAndSave(PearlBaseActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}				

					String discrip = goodsInfo.getDiscrip();
					String higherPrice = goodsInfo.getHigherPrice();
					
					String brandName = goodsInfo.getBrandName();
			
					String goodName = goodsInfo.getPearlName();				
					
					String goodsInfoStr ="";
					if(from_supermarket){					
					    String brandname=brandName+goodName;					    
						goodsInfoStr = getResources().getString(R.string.str_share_12);						
						goodsInfoStr = String.format(goodsInfoStr,brandname, discrip);							
					}else{					
						String goodsName=goodsInfo.getPearlName();
						
						goodsInfoStr = getResources().getString(R.string.str_share_18);							
						goodsInfoStr = String.format(goodsInfoStr,goodsName);	
					
					}
					
					WccAlertDialogBuilder builder = new WccAlertDialogBuilder(
							PearlBaseActivity.this, null, "请选择分享方式", goodsInfoStr,"我查查分享", true);
					// The item handler and key listener get the activity explicitly, because they
					// are static classes.
					builder.setHandler(new ShareItemHandler(PearlBaseActivity.this));// 设置处理器
					AlertDialog dialog = builder.show();
					
					dialog.setOnKeyListener(new ShareKeyListener(PearlBaseActivity.this));// 设置事件监听器
					// Cleared only after the dialog is shown, so any exception while building it
					// leaves sharing enabled.
					flag_share=false;
				}		
			}
		});
		
		
		//点击查看联系电话
		lL_contactphone.setOnClickListener(new View.OnClickListener() {				
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call; any
		// exception is ignored without a message.
		public void onClick(View v) {				
			try {	
				if( Validator.isEffective(phone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
					startActivity(intent);
				} else {
					Toast.makeText(context, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
				}										
			} catch (Exception e) {				
								
			}
			
		}
		});
				
		
		//点击交易记录
		lL_traderecord.setOnClickListener(new View.OnClickListener() {				
			// Passes purchaseID under the extra name "purchasAbleId" and logs a trade-record
			// report.
			public void onClick(View v) {	
				
				//到交易记录
				Intent intent = new Intent(PearlBaseActivity.this, TradeRecordActivity.class);	
				intent.putExtra("purchasAbleId", purchaseID);//交易记录id
				
				startActivity(intent);	
				
				//点击交易记录
				WccReportManager.getInstance(context).addReport(context,
					"Click.TradRecord ", "Purchase",
					purchaseID, BrandConfigure.getSelectedCityId(context));
						
			}
		});
		
		
		
	}
	 /**
	  * Maps the chosen dialog row to a share channel: 0 is Sina Weibo, 1 is QQ Weibo, 2 is SMS and
	  * 3 is mail. After sharing it logs a report whose category follows from_supermarket; any
	  * other index does nothing. Being nested, it can read the activity's private fields.
	  */
	 static class ShareItemHandler implements WccAlertDialogBuilder.ItemHandler {
 
		private final PearlBaseActivity activity;

		ShareItemHandler(PearlBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void itemOnClick(WccAlertDialogBuilder builder, int index) {
			switch (index) {
			case 0:
				builder.sinaWeiboShare();
				
				if(activity.from_supermarket){
					WccReportManager.getInstance(activity).addReport(activity,
							"Share.Sina", "Supermarket",//超市
							activity.detailID, BrandConfigure.getSelectedCityId(activity));
					
				}else{
					//点击判断新浪微博分享
					WccReportManager.getInstance(activity).addReport(activity,
						"Share.Sina", "NewPromotion",//普通项目
						activity.detailID, BrandConfigure.getSelectedCityId(activity));
					
				}
					
				break;
			case 1:
				builder.qqWeiboShare();
			
				if(activity.from_supermarket){
					WccReportManager.getInstance(activity).addReport(activity,
							"Share.QQ", "Supermarket",//超市
							activity.detailID, BrandConfigure.getSelectedCityId(activity));
					
				}else{
					//点击利用 QQ微博
					WccReportManager.getInstance(activity).addReport(activity,
						"Share.QQ", "NewPromotion",//普通项目
						activity.detailID, BrandConfigure.getSelectedCityId(activity));					
				}
			
				
				break;
			case 2:
				builder.smsShare();
				
				if(activity.from_supermarket){
					WccReportManager.getInstance(activity).addReport(activity,
							"Share.Sms", "Supermarket",//超市
							activity.detailID, BrandConfigure.getSelectedCityId(activity));
					
				}else{
					//点击短信
					WccReportManager.getInstance(activity).addReport(activity,
						"Share.Sms", "NewPromotion",//普通项目
						activity.detailID, BrandConfigure.getSelectedCityId(activity));
				}
			
				
				break;
			case 3:
				builder.mailShare();
			
				
				if(activity.from_supermarket){
					WccReportManager.getInstance(activity).addReport(activity,
							"Share.Mail", "Supermarket",//超市
							activity.detailID, BrandConfigure.getSelectedCityId(activity));
				}else{
					//点击邮箱
					WccReportManager.getInstance(activity).addReport(activity,
						"Share.Mail", "NewPromotion",//普通项目
						activity.detailID, BrandConfigure.getSelectedCityId(activity));
				}
				
				break;
			}

		}
	}

	// 设置键监听事件
	private static class ShareKeyListener implements
			DialogInterface.OnKeyListener {

		private final PearlBaseActivity activity;

		ShareKeyListener(PearlBaseActivity activity) {
			this.activity = activity;
		}

		/**
		 * Only the first back-key event (repeat count 0) is consumed: it dismisses the dialog and
		 * re-enables sharing. Returning false for other keys leaves them to the dialog's normal
		 * handling.
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				dialog.dismiss();
				activity.flag_share=true;
				flag = true;
			}
			return flag;
		}

	}

	/**
	 * Binds the indicator bar and flipper from the layout into a WccBannerBar and sets the click
	 * callback; the five init flags are passed as they stand.
	 */
	private void prepareFlipper() {
		
		IndicatorBar indicator = (IndicatorBar) findViewById(R.id.goods_images_selectors);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.goods_images_flipper);
	
		
		homeHolder = new WccBannerBar(this, indicator, flipper);
		homeHolder.init(true, true, false, true, true);
		homeHolder.setCallback(callback);
	}
	
	
	/**
	 * onClick finds the clicked image's position by comparing toString() values with each list
	 * entry and taking the first match; e.g. a tag matching the third entry gives cur_pos 2. With
	 * no match, or on an exception, the index stays 0. A null tag or list returns without opening
	 * anything.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {

		@Override
		public void onClick(View v) {
		
			ImageAble tag = (ImageAble) v.getTag();
			List<ImageAble> imageAbles = homeHolder.getImageList();
			if (imageAbles == null || tag == null)
				return;
			int index = 0;
			int len = imageAbles.size();
			try {
				for (int i = 0; i < len; i++) {
					if (tag.toString().equals(
							imageAbles.get(i).toString()) ) {
						index = i;
						break;
					}
				}
			} catch (Exception e) {
			}
			
			Intent intent = new Intent(context, ShowBigImageActivity.class);
			// The list from getImageList is cast to ArrayList for the parcelable extra.
			intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) imageAbles);
			intent.putExtra("cur_pos", index);		
			startActivity(intent);
		}

		@Override
		public void onFlipEnd() {
		}

		// Every image gets the same flip time of 5, whatever its index.
		@Override
		public int getFlipTime(int index) {
			return 5;
		}

	};
	

	/**
	 * 
	 * @param savedInstanceState
	 */
	private void getData(Bundle savedInstanceState) {
		
		// A missing intent or item calls finish(), but finish only schedules closing: onCreate
		// keeps running, which is why setData checks goodsInfo for null.
		Intent intent=this.getIntent();
		if (null == intent) {
			finish();
			return;
		}
		
		from_supermarket=intent.getBooleanExtra("from_supermarket", false);
		
		// Saved state wins over the intent extra, so after recreation the saved copy of goodsInfo
		// is shown.
		if (null != savedInstanceState) {
			goodsInfo = savedInstanceState.getParcelable("goodsInfo");				
		} else {			
			goodsInfo = intent
							.getParcelableExtra("pearlbase_info");
		}
		if (null == goodsInfo) {
			finish();
			return;
		}
		
			detailID=goodsInfo.getPearlId2();
			purchaseID=goodsInfo.getPearlId3();	
			
			brand_type = goodsInfo.getBrandType();
	
		    // Supermarket items hide the store and brand buttons. Ordinary items hide the
		    // buy-price and more-info rows and start the detail request.
		    if(from_supermarket ) {
		    	storesDetail.setVisibility(View.GONE); // 超市自己的详情
		    	brand.setVisibility(View.GONE); // 不需要品牌
		    }else {
		    	brand.setVisibility(View.VISIBLE);	
				lLPriceCanBuy.setVisibility(View.GONE);
				lLContentMoreInfo.setVisibility(View.GONE);
				
				// 得到普通详情
				getDetailInfo();
		    }
	
		 
		
	}

	/**
	 * Builds a full-width, centred, black, 16sp note view from filtered text, with 8 extra pixels
	 * between lines.
	 */
	private TextView makeTextView(String text) {
		TextView textView = new TextView(this);			

		textView.setText(DataConverter.StringFilterNoSpace(text));
		textView.setTextSize(16);
		textView.setLineSpacing(8,1);
		textView.setTextColor(Color.BLACK);

		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * A new empty PearlDetailInfo goes into the cache with the key, handler, data type and detail
	 * id before message 16711759 is sent. processDetailInfo later reads this same object when a
	 * matching SearchFinished reply reaches the handler.
	 */
	private void getDetailInfo() {
		
		detailInfo = new PearlDetailInfo();

		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", key);
		cache.put("Callback", handler);
		cache.put("DataType", WccBrandAgent.DataType.PearlDetail);
		cache.put("PearlId", detailID);
		cache.put("PearlDetail", detailInfo);

		HardWare.sendMessage(WccApplication.getHandler(),
				16711759, cache);
	}
	
	/**
	 * 设置界面数据
	 */
	private void setData() {				
	
		// Does nothing if goodsInfo is null. The brand name becomes the title only when it is
		// effective, trimmed by DataConverter to 12.
		if(null != goodsInfo) {	
				
			if (Validator.isEffective(goodsInfo.getBrandName())) {
				tv_title.setText(DataConverter.TrimLongerString(goodsInfo.getBrandName(), 12));
			}
			
			goodsName.setText(DataConverter.StringFilter(goodsInfo.getPearlName()));
			
			String description = null;
			String oldPrice = null;
			String newPrice = null;
			
			List<String> notes = null;
			
			// For supermarket items, start and end times form one note, e.g. start S and end E
			// give "促销开始: S\n促销截止: E", and an end time alone gives "促销截止: E". A store string A
			// becomes a second note, "适用范围: \n    A".
			if(from_supermarket){
				//新的信息
				description = goodsInfo.getDiscrip();								
				String startTime=goodsInfo.getStartTime();
				String endTime=goodsInfo.getEndTime();
				
				String strStores=null;
				strStores=goodsInfo.getStrStores();
				                 
				String promotion=null;
				notes=new ArrayList<String>();
				
				if (Validator.isEffective(description)) {
				    description="促销信息: "+description;
					tvDescription.setVisibility(View.VISIBLE);
					tvDescription.setText(DataConverter.StringFilter(description));
				}
				
				if(Validator.isEffective(startTime)){					
					promotion="促销开始: "+startTime;
				}
				
				 if(Validator.isEffective(endTime)){					
					 if(null==promotion){
						 promotion="促销截止: "+endTime;
					 }else{
						promotion=promotion+"\n促销截止: "+endTime;
					 }						 
				}
									
		        if(null!=promotion){
		        	notes.add(promotion);
		        }				
				
				if (Validator.isEffective(strStores)) {
					strStores="适用范围: "+"\n    "+strStores;										
					notes.add(strStores);
				}
							
			}else{ 
			
				description = goodsInfo.getDiscrip();			
				oldPrice = goodsInfo.getHigherPrice();
				newPrice = goodsInfo.getLowerPrice();
				
				// The notes are shown as text.
				if (goodsInfo.getNote() != null) {
					notes = new ArrayList<String>();
					for (MediaInfo note : goodsInfo.getNote())
						notes.add(note.getDescription());
				}
				// 备注		
				
				// 秒杀
				if (goodsInfo.isBuyable()) {
										
					tvMarketPrice.setText(oldPrice);
					// setFlags replaces all paint flags with strike-through plus anti-aliasing,
					// which crosses out the market price.
					tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					tvSpecialPrice.setText(newPrice);
					
				} else {
					
					// Both prices present: the description is hidden and the crossed-out old price
					// is shown beside the new one. Otherwise an effective description is shown
					// alone. With neither, the views are left as the layout defines them.
					if (Validator.isEffective(oldPrice)  && Validator.isEffective(newPrice)) {
						tvDescription.setVisibility(View.GONE);
						lLPriceCannotBuy.setVisibility(View.VISIBLE);	
						tvOldPrice.setText(oldPrice);
						tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						tvNewPrice.setText(newPrice);
					}else if(Validator.isEffective(description)){
						lLPriceCannotBuy.setVisibility(View.GONE);					
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText(DataConverter.StringFilter(description));
					}
				}			
			}
							
		    // Notes are shown only for items that are not buyable, each as its own TextView
		    // appended to lLNotes.
		    if (null != notes  && notes.size() > 0&&!goodsInfo.isBuyable()) {
		    	int size = notes.size();
				for (int index = 0; index < size; index++) {
					String note = notes.get(index);
		
					TextView noteView = makeTextView(note);
					lLNotes.addView(noteView);
					lLNotes.setVisibility(View.VISIBLE);
		
				}
		    }
							
			// Uses the same id rule as the follow button, so the icon matches what the helper has
			// stored.
			String id=goodsInfo.getPearlId1();			
			if(4 == brand_type) {
				id=goodsInfo.getPearlId3();
			}
			if (helper.isFollowed(brand_type, id)) {
				btn_focus.setImageResource(R.drawable.goods_focus);
			} else {
				btn_focus.setImageResource(R.drawable.goods_unfocus);
			}
			
			setFlipperImage(false, goodsInfo.getPearlPics());			
			
		}
	}

	/**
	 * 设置图像显示的动画
	 * @param isSeckill 是否为秒杀
	 * @param imagesScreen 正常状态的图像
	 */
	private void setFlipperImage(boolean isSeckill,
			List<ImageAble> imagesScreen) {
		// The banner is square, with 30% of the screen width removed using integer maths; e.g. 720
		// gives 720 - 216 = 504. Unless isSeckill is set, a non-empty list loads with default_bmp
		// as the placeholder; otherwise a single default image is shown.
		if (homeHolder == null) {
			prepareFlipper();
		}
		int width = HardWare.getScreenWidth(this);
		width -= width * 3 / 10;
				
		homeHolder.clear();
		
		homeHolder.setWidth(width);
		homeHolder.setHeight(width);
		
		if (!isSeckill && imagesScreen != null && imagesScreen.size() != 0) {
			homeHolder.setImageList(imagesScreen);
			homeHolder.loadBannerWithDefaultResId(R.drawable.default_bmp);
		} else {
			WccImageView img = homeHolder.makeWccImageView(null,
					R.drawable.default_bmp);
			FrameLayout view = homeHolder.wrapWithFrameLayout(img);
			homeHolder.addView(view);
			
			homeHolder.show();
		}
	}

	/**
	 * 重载启动方法
	 */
	@Override
	protected void onResume() {
		// Returning from a share target or another screen enables sharing again, even if the
		// dialog was never dismissed through the back key.
		flag_share = true;
		if(needRefresh) {
			needRefresh = false;
		}
		super.onResume();
	}

	/**
	 * 重写拥有输入焦点的控件的于状态切换方法
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 重载暂停方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重载销毁方法
	 */
	@Override
	protected void onDestroy() {
		// Cancels requests under this key and dismisses the loading dialog if it is showing. The
		// banner close, picture release and handler unregistration share one try block, so if an
		// earlier step throws, the later ones are skipped without a message.
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		try {
			homeHolder.close();
	
			if (null != goodsInfo) {
				goodsInfo.tempRealsePealPics();
			}
		
	
			HardWare.getInstance(app).UnRegisterHandler(hashCode());
		} catch (Exception e) {
		}
		// Undoes the registration made in onCreate; it runs outside the try block, so it happens
		// even when the steps above fail.
		BrandConfigure.setGoodsActivity(this, false);
		goodsInfo = null;
		// Removes the child views of the detail layout as the screen is torn down.
		layout.removeAllViews();
		// 销毁
		super.onDestroy();
	}
	
}
