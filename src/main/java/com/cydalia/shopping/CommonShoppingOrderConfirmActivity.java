/*
 * Runs an order confirmation screen. It reads the purchase data and the order type from the
 * launching intent and builds a ShoppingOrder, then asks a background worker, through the
 * application handler, to check inventory. It fills the receiver, delivery, fare, payment and
 * invoice sections from that worker's reply. Each request is a MapArgs message that carries this
 * activity's handler as its callback, and replies arrive at that handler as SearchFinished
 * messages whose arg1 tells an inventory check from an order save. The order type, read once in
 * init, decides which views show, which sub-screens open and how each reply is handled;
 * mOrderinfo, mExpressinfo, mContactinfo, mCurrentFare and shoppingsheet are shared by all these
 * paths.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.fruit.PayTypeOptionFragment;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.listener.OnPayInfoSelectedListener;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.user.UserContactAddrActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnPayInfoSelectedListener so that the PayTypeOptionFragment placed in
 * fL_payinfo_detail by createFragment can report a chosen pay type back to this activity.
 */
public class CommonShoppingOrderConfirmActivity extends BaseFragmentActivity implements OnPayInfoSelectedListener {

	private final String TAG = "CommonShoppingOrderConfirmActivity";
	
	/**
	 * Both fields point at this activity so that the anonymous listeners below can reach it,
	 * because inside them this refers to the listener.
	 */
	private Context context = this;
	private Activity activity = this;
	/**
	 * Created in onCreate before init runs. It is the Callback in every inventory-check and
	 * order-save request, so every reply is handled on this activity's handler.
	 */
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	
	/**
	 * Single purchase passed as the "Purchase" extra. The multi-commodity type 100 builds its
	 * order from pearls instead.
	 */
	private PurchasAble mPurchaseinfo;
	/**
	 * Inventory taken from the purchase in initDatas. It is sent with the order@check request, and
	 * the chosen fare is stored on it before submit for types 5 and 6.
	 */
	private Inventory curInventory;
	private ShoppingOrder mOrderinfo;  
	private ExpressInfo mExpressinfo;
	private ReceiptInfo mReceiptinfo;
	private SimpleContactInfo mContactinfo;
	/**
	 * Fare currently chosen. For types 5, 6 and 100 the inventory reply fills it only while it is
	 * still null, so a fare picked in the fare dialog is kept across later checks.
	 */
	private FareInfo mCurrentFare;
	/**
	 * Taken from mOrderinfo once purchases are added. It stays null for the non-100 types when no
	 * purchase came in, and updateTotalPriceView then falls back to the purchase amount.
	 */
	private ShoppingSheet shoppingsheet=null;
	/**
	 * Options from the inventory reply. The field is null until the first usable reply, so the
	 * pay, fare and invoice paths check it before use.
	 */
	private SupportOptionsInfo mSupportOptions;
	boolean supportInvoice;
	
	
	private ShoppingOrderSingleCommodityFragment singleCommodityFragment;
	private ShoppingOrderExpandableFragment expandCommodityFragment;
	private List<PurchasAble> pearls;
	private AlertDialog.Builder builder;
	
	/**
	 * Stays -1 until init reads the "ordertype" extra. Any value other than 3, 4, 5, 6 or 100
	 * takes the default branches in every switch.
	 */
	private int ordertype = -1;
	/**
	 * Stays empty unless the inventory reply names a supplier with a phone. The title bar's call
	 * button checks this value before dialing.
	 */
	private String phone = "";
	/**
	 * Only shown for order type 3, and only when it holds text.
	 */
	private String mTakeTime;
	/**
	 * Defaults to 1 and is replaced by the parsed purchase count. It is shown as the item count
	 * only when no shopping sheet exists.
	 */
	private int count =1;
	/**
	 * Index into both fareArray and the supported fare list. formFareArray builds the labels in
	 * the same order as the fares, so one index selects both.
	 */
	private int listFareCurPos=0;
	
	/**
	 * The four request codes tell onActivityResult which sub-screen a result came from.
	 */
	private final int REQUEST_CODE_ADDR = 1;
	private final int REQUEST_CODE_EXPRESS = 2;
	private final int REQUEST_CODE_PAYMENT = 3;
	private final int REQUEST_CODE_RECEIPT = 4;
	
	/**
	 * Message codes that the handler turns into soft-input mode changes: pan moves the layout up,
	 * and resize shrinks it when the keyboard opens.
	 */
	public static final int SetSoftInputModeAdjustPan = 5;
	public static final int SetSoftInputModeAdjustResize = 6;
	
	private StoreInfo store;
	private TextView tv_total_price;
	private TextView tv_total_num;
	private LinearLayout lL_promote_price;
	private TextView tv_promote_price;
	private WccImageView img_arrow_receiverinfo;
	private WccImageView wccimg_arrow_payinfo;
	private WccImageView wccimg_arrow_invoiceinfo;
	private TextView tv_hint_receiver;
	private RelativeLayout rLReceiverContent;
	private TextView tv_receiver_name;
	private TextView tv_receiver_phone;
	private TextView tv_receiver_address;
	private TextView tv_address;
	private TextView tv_deliever_to;
	private WccImageView img_arrow_deliveryinfo;
	private TextView tv_hint_delivery;
	private TextView tv_delivery_info;
	private RelativeLayout rL_post_cost;
	private LinearLayout rL_post_cost_line;
	private TextView tv_current_fare;
	private TextView tv_invoiceinfo;
	private WccTitleBar titlebar;
	private RelativeLayout rLDeliveryInfo;
	private RelativeLayout rLReceiverInfo;
	private RelativeLayout rLPayInfo;
	private RelativeLayout rLInvoiceInfo;
	private Button btn_submit_order;
	private RelativeLayout rL_store_address;
	private TextView tv_hint_pay;
	private TextView tv_payway;
	private LinearLayout lL_take_byself_info;
	private TextView tv_store_name;
	private TextView tv_store_address;
	private TextView tv_take_time;
	private LinearLayout tv_take_time_line;
	private LinearLayout lL_deliever_to;
	private LinearLayout lL_deliever_to_line;
	private LinearLayout lL_deliever_to_title;
	private AlertDialog Dialog;
	private ProgressDialog pd;
	private LinearLayout rL_detaildeliveryinfo_line;
	private FrameLayout fL_drawer;
	private View viewLine;
	private FrameLayout fL_payinfo_detail;
	private String hasOnlyPayOnReceiveMessage;
	/**
	 * Fare labels built by formFareArray from the supported fares. While the field is null or
	 * empty, tapping the fare row does nothing.
	 */
	private String[] fareArray;
	/**
	 * Tracks whether the inline pay-type list is open. The pay row click toggles it, and so does
	 * onPayInfoSelected through performClick.
	 */
	private boolean isPayInfoExpandable = false;
	/**
	 * Set when a type 5, 6 or 100 inventory reply has error type "2". On submit it triggers a
	 * confirmation dialog unless pay type 1 is chosen, and it is passed to the result screen as
	 * needChangeTip.
	 */
	private boolean hasOnlyPayOnReceive = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_order_confirm);
		
		// findViews must run before setListeners, because the listeners are attached to the views
		// it looks up.
		findViews();
		setListeners();
		// The progress dialog is shown and dismissed only through SHOW_DIALOG and CLOSE_DIALOG
		// messages. Cancelling it only closes it.
		pd = new ProgressDialog(this);
		pd.setMessage("请稍等...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every exception thrown while handling a message is caught and printed, so a
				// malformed reply cannot crash the screen.
				try{
					switch (msg.what) {
					case SetSoftInputModeAdjustPan:
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 当键盘弹出时将布局上移以显示输入框
						break;
					case SetSoftInputModeAdjustResize:
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 当键盘弹出时压缩布局
						break;
					case MessageConstant.SearchFinished:
						// 133 is the DataType that both checkInventory overloads send, and 113 is
						// the one the order@save request sends. arg1 routes each reply to its
						// handler method.
						if(133 == msg.arg1){
							Inventory inventory = (Inventory) msg.obj;
							checkInventoryResult(inventory);
						}else if(113 == msg.arg1){
							// The save reply carries an order type in arg2, and it overwrites the
							// field before commitNewOrderResult reads it.
							ordertype = msg.arg2;
							OrdersSheet ordersheet = (OrdersSheet) msg.obj;
							commitNewOrderResult(ordertype, ordersheet);
						}
						break;
					case MessageConstant.ImageChanged:
						// ImageListener posts this message with the image's toString() as the key,
						// so the view update runs on the handler's thread.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if(pd!=null){
							pd.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
						}
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		// The handler is registered with HardWare under this activity's hashCode.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		// init runs only after the handler exists. needCheckInventory is set afterwards, so the
		// first onResume sends the inventory check.
		init();
		needCheckInventory = true;
	}
	
	/**
	 * One-shot flag. Only onCreate sets it and onResume clears it, so returning from a sub-screen
	 * does not check inventory again.
	 */
	boolean needCheckInventory;

	@Override
	protected void onResume() {
		if(needCheckInventory){
			// Type 100 checks the whole pearls list through neworder@check. Every other type sends
			// curInventory through order@check.
			if(100 == ordertype){
				checkInventory(pearls);
			}else{
				checkInventory(curInventory);
			}
		}
		needCheckInventory=false;
		super.onResume();
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("订单确认");
		titlebar.setCurActivity(this);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		lL_promote_price = (LinearLayout) findViewById(R.id.lL_promote_price);
		tv_promote_price =(TextView)findViewById(R.id.tv_promote_price);
		img_arrow_receiverinfo = (WccImageView) findViewById(R.id.wccimg_arrow_receiverinfo);
		tv_hint_receiver = (TextView) findViewById(R.id.tv_hint_receiver);
		rLReceiverContent = (RelativeLayout) findViewById(R.id.rL_receivercontent);
		tv_receiver_name = (TextView) findViewById(R.id.tv_receivername);
		tv_receiver_phone = (TextView) findViewById(R.id.tv_receiverphone);
		tv_receiver_address = (TextView) findViewById(R.id.tv_receiveraddress);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_deliever_to = (TextView) findViewById(R.id.tv_deliever_to);
		rLDeliveryInfo = (RelativeLayout) findViewById(R.id.rL_detaildeliveryinfo);
		rL_detaildeliveryinfo_line = (LinearLayout) findViewById(R.id.rL_detaildeliveryinfo_line);
		img_arrow_deliveryinfo = (WccImageView) findViewById(R.id.wccimg_arrow_deliveryinfo);
		tv_hint_delivery = (TextView) findViewById(R.id.tv_hint_delivery);
		tv_delivery_info = (TextView) findViewById(R.id.tv_deliveryinfo);
		rL_post_cost = (RelativeLayout) findViewById(R.id.rL_post_cost);
		rL_post_cost_line = (LinearLayout) findViewById(R.id.rL_post_cost_line);
		tv_current_fare = (TextView) findViewById(R.id.tv_current_fare);
		tv_invoiceinfo = (TextView) findViewById(R.id.tv_invoiceinfo);
		wccimg_arrow_payinfo = (WccImageView) findViewById(R.id.wccimg_arrow_payinfo);
		wccimg_arrow_invoiceinfo = (WccImageView) findViewById(R.id.wccimg_arrow_invoiceinfo);
		rLReceiverInfo = (RelativeLayout) findViewById(R.id.rL_detailreceiverinfo);
		rLPayInfo = (RelativeLayout) findViewById(R.id.rL_payinfo);
		fL_payinfo_detail = (FrameLayout) findViewById(R.id.fL_payinfo_detail);
		rLInvoiceInfo = (RelativeLayout) findViewById(R.id.rL_detailinvoiceinfo);
		btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
		
		tv_hint_pay = (TextView) findViewById(R.id.tv_hint_pay);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		
		lL_take_byself_info = (LinearLayout) findViewById(R.id.lL_take_byself_info);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		tv_take_time = (TextView) findViewById(R.id.tv_take_time);
		tv_take_time_line =(LinearLayout)findViewById(R.id.tv_take_time_line);
		rL_store_address = (RelativeLayout) findViewById(R.id.rL_store_address);
		lL_deliever_to = (LinearLayout) findViewById(R.id.lL_deliever_to);
		lL_deliever_to_line = (LinearLayout) findViewById(R.id.lL_deliever_to_line);
		lL_deliever_to_title = (LinearLayout) findViewById(R.id.lL_deliever_to_title);
		fL_drawer = (FrameLayout) findViewById(R.id.fL_drawer);
		viewLine = findViewById(R.id.view_line);
	}

	private void setListeners() {
		titlebar.setRightOperation("电话咨询", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call button does nothing beyond a toast until an inventory reply supplies a
				// supplier phone. ACTION_DIAL opens the dialer with the number filled in and does
				// not place the call.
				if(Validator.isEffective(phone)){
					//Phone:商家电话
					try{
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					Toast.makeText(context, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_submit_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateOrder returns an empty string when nothing is missing, and otherwise the
				// first message to show.
				String error = validateOrder();
				if(error.length()>0){
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}else{
					//提交
					mOrderinfo.setOrderType(ordertype);
					switch(ordertype){
					case 3:
						mOrderinfo.setExpress(mExpressinfo);
						mOrderinfo.setAddr(mContactinfo);
						// Points needed are computed from the purchase amount with the options'
						// exchange rate. Only pay type 5 compares them with the stored user
						// points, and a shortfall opens the buy-points dialog without sending
						// anything.
						int needscore = mSupportOptions.getPointsByExchangeRate(DataConverter.parseDouble(mPurchaseinfo.getPurchaseAmount()));
						if(5==mOrderinfo.getPayType()){
							if(DataConverter.parseInt(WccConfigure.getUserPoints(context)) < needscore){
								showBuyScoreDialog(needscore+"",true);
								return;
							}
						}
						break;
						
					case 4:
						mOrderinfo.setExpress(mExpressinfo);
						mOrderinfo.setAddr(mContactinfo);
						break;
						
					// Case 5 has no break, so after the login check it goes on with the case 6
					// steps. The fare is copied to both the inventory and the sheet before the
					// points check.
					case 5:
						if(!WccConfigure.getIsUserLogin(context)){
							MainActivity.loginFirst(activity, true, true);
							return;
						}
					case 6:
						curInventory.setCurFare(mCurrentFare);
						shoppingsheet.setFare(mCurrentFare);
						mOrderinfo.setExpress(mExpressinfo);
						mOrderinfo.setAddr(mContactinfo);
						// A points fare larger than the user's points stops submission. For
						// example, a fare of 30 points with 20 points available opens the dialog,
						// which asks for the fare multiplied by the sheet size.
						if(needBorrowScores(mCurrentFare)){
							String needScore = getFareValueMulCount(mCurrentFare,shoppingsheet.getSize());
							showBuyScoreDialog(needScore,false);
							return;
						}
						break;
					case 100:
						if(!WccConfigure.getIsUserLogin(context)){
							MainActivity.loginFirst(activity, true, true);
							return;
						}
						shoppingsheet.setFare(mCurrentFare);
						mOrderinfo.setExpress(mExpressinfo);
						mOrderinfo.setAddr(mContactinfo);
						if(needBorrowScores(mCurrentFare)){
							String needScore = getFareValueMulCount(mCurrentFare,shoppingsheet.getSize());
							showBuyScoreDialog(needScore,false);
							return;
						}
						break;
					default:
						break;
					
					}
					
					// mReceiptinfo exists only after the invoice row was tapped, so an order sent
					// without that step carries no receipt.
					if(mReceiptinfo!= null){
						mOrderinfo.setReceipt(mReceiptinfo);
					}
					//含仅支持货到付款的商品时先弹出提示
					if(100== ordertype&&hasOnlyPayOnReceive&&1 != mOrderinfo.getPayType()){
						showHasOnlyPayOnReceiveDialog();
					}else{
						// The save request uses DataType 113, so its reply reaches
						// commitNewOrderResult through the handler.
						MapArgs mapArgs = new MapArgs();
						mapArgs.put("MapKey", "order@save");
						mapArgs.put("Callback",handler);
						mapArgs.put("DataType", 113);
						mapArgs.put("Order", mOrderinfo);
						mapArgs.put("Save", true);
						HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,mapArgs);
					}
					
				}
			}

		});
		rL_store_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The supplier store from the inventory reply is preferred. Otherwise the store
				// chosen in the delivery options is used.
				StoreInfo storeinfo = null;
				if(store!=null){
					storeinfo = store ;
				}else{
					storeinfo = mExpressinfo.getSendStore();
				}
				if(storeinfo != null){
					try{
						String stid= storeinfo.getId();
						// Coordinates are preferred: the whole store object goes to the map. When
						// the store has no coordinates but has an id, only the id is passed.
						// checkDetail is false only for types 5 and 6.
						if (Validator.isEffective(storeinfo.getLat())&& Validator.isEffective(storeinfo.getLng())) {
							Intent intent = new Intent(context,StoreMapActivity.class);
							intent.putExtra("brand_store", storeinfo);
							if(5!=ordertype&&6!=ordertype){
								intent.putExtra("checkDetail", true);
							}else{
								intent.putExtra("checkDetail", false);
							}
							startActivity(intent);
						}else if(Validator.isEffective(stid)){
							Intent intent = new Intent(context,StoreMapActivity.class);
							intent.putExtra("stid", stid);
							if(5!=ordertype&&6!=ordertype){
								intent.putExtra("checkDetail", true);
							}else{
								intent.putExtra("checkDetail", false);
							}
							startActivity(intent);
						}
					}catch(OutOfMemoryError oom){
						oom.printStackTrace();
						Toast.makeText(context, "当前系统可用内存不足，无法打开地图！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		rLReceiverInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserContactAddrActivity.class);
				// The result comes back under REQUEST_CODE_ADDR, and onActivityResult looks up the
				// chosen address by its key.
				intent.putExtra("autofinish", true);
				startActivityForResult(intent, REQUEST_CODE_ADDR);
			}
		});
		rL_post_cost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is offered until an inventory reply has built fareArray.
				if(fareArray == null||fareArray.length<1){
					return;
				}
				Dialog = new AlertDialog.Builder(context).
						setTitle("请选择支付运费方式").
						setSingleChoiceItems(fareArray, listFareCurPos, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// State changes only when a different row is picked. The same
								// index selects the label and the FareInfo, and any exception
								// here, for example an index past the fare list, is swallowed.
								if(listFareCurPos !=which){
									listFareCurPos = which;
									tv_current_fare.setText(fareArray[listFareCurPos]);
									if(mSupportOptions!=null && mSupportOptions.getSupportFares()!=null){
										try{
											List<FareInfo> fares = mSupportOptions.getSupportFares();
											if(fares !=null && fares.size()>0){
												mCurrentFare = fares.get(listFareCurPos);
												if(curInventory != null){
													curInventory.setCurFare(mCurrentFare);
												}
												if(shoppingsheet!=null){
													shoppingsheet.setFare(mCurrentFare);
													updateFareView(mCurrentFare, shoppingsheet.getSize(),ordertype);
												}
												// The total is recomputed because updateFareView
												// adds a money fare to the sheet amount.
												updateTotalPriceView();
											}
										}catch(Exception e){	
										}
									}
								}
								dialog.dismiss();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create();
					Dialog.show();
			}
		});
		rLDeliveryInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 4, 5 and 6 also pass a city id from CityDataHelper. The city type is 13
				// for type 6 and 12 otherwise. Type 100 passes only the order type and deliver
				// types, and the default branch passes brand data and, for type 3, the store.
				switch(ordertype){
				case 4:
				case 5:
				case 6:
					// The current send type is saved in WccConfigure before the option screen
					// opens, in each of the three branches.
					WccConfigure.setSentType(context, mExpressinfo.getSendType());
					Intent intent = new Intent(context, OrderExtraOptionActivity.class);
					intent.putExtra("orderType", ordertype);
					if(mSupportOptions!=null){
						intent.putExtra("supportSendType", (ArrayList<DeliverTypeOptionInfo>)mSupportOptions.getSupportDeliverTypes());
					}
					int cityType = 12;
					switch(ordertype){
					case 5:
						cityType = 12;
						break;
						
					case 6:
						cityType = 13;
						break;
					default:
						break;
					}
					intent.putExtra("CityID", CityDataHelper.getInstance(context).checkInventoryCity(mExpressinfo.getCityId(),cityType));
					intent.putExtra("brandID", mPurchaseinfo.getBrandId2());
					intent.putExtra("purchasableId",mPurchaseinfo.getPearlId3());
					intent.putExtra("brandName",mPurchaseinfo.getBrandName());
					if(3==ordertype){
						intent.putExtra("sendstoreinfo", store);
					}
					startActivityForResult(intent, REQUEST_CODE_EXPRESS);
					break;
				case 100:
					WccConfigure.setSentType(context, mExpressinfo.getSendType());
					Intent i =new Intent(context, OrderExtraOptionActivity.class);
					i.putExtra("orderType", ordertype);
					if(mSupportOptions!=null){
						i.putExtra("supportSendType", (ArrayList<DeliverTypeOptionInfo>)mSupportOptions.getSupportDeliverTypes());
					}
					startActivityForResult(i, REQUEST_CODE_EXPRESS);
					break;
				default:
					WccConfigure.setSentType(context, mExpressinfo.getSendType());
					Intent in =new Intent(context, OrderExtraOptionActivity.class);
					in.putExtra("orderType", ordertype);
					if(mSupportOptions!=null){
						in.putExtra("supportSendType", (ArrayList<DeliverTypeOptionInfo>)mSupportOptions.getSupportDeliverTypes());
					}
					in.putExtra("brandID", mPurchaseinfo.getBrandId2());
					in.putExtra("purchasableId",mPurchaseinfo.getPearlId3());
					in.putExtra("brandName",mPurchaseinfo.getBrandName());
					if(3==ordertype){
						in.putExtra("sendstoreinfo", store);
					}
					startActivityForResult(in, REQUEST_CODE_EXPRESS);
					break;
				}
			}
		});
		
		rLPayInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current pay type is saved before either path runs. Types 4, 5, 6 and 100
				// toggle the inline list filled by createFragment. The other types open the option
				// screen with the points value of the sheet amount.
				WccConfigure.setPaytype(context, mOrderinfo.getPayType());
				switch(ordertype){
				case 4:
				case 5:
				case 6:
				case 100:
					if(mSupportOptions!=null&&mSupportOptions.getSupportPayTypes()!=null){
						if(isPayInfoExpandable){
							isPayInfoExpandable=false;
							fL_payinfo_detail.setVisibility(View.GONE);
							wccimg_arrow_payinfo.setImageResource(R.drawable.icon_arrow_gray_down);
						}else{
							isPayInfoExpandable = true;
							fL_payinfo_detail.setVisibility(View.VISIBLE);
							wccimg_arrow_payinfo.setImageResource(R.drawable.icon_arrow_gray_up);
						}
					}else{
						Toast.makeText(context, "获取支付信息失败!", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					Intent i =new Intent(context, OrderExtraOptionActivity.class);
					i.putExtra("orderType", ordertype);
					if(mSupportOptions!=null&&mSupportOptions.getSupportPayTypes()!=null){
						i.putExtra("supportPayType", (ArrayList<OptionInfo>)mSupportOptions.getSupportPayTypes());
						if(shoppingsheet!=null){
							int score = mSupportOptions.getPointsByExchangeRate(DataConverter.parseDouble(shoppingsheet.getAmount()));
							i.putExtra("score", score);
						}
						startActivityForResult(i, REQUEST_CODE_PAYMENT);	
					}else{
						Toast.makeText(context, "获取支付信息失败!", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		rLInvoiceInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty ReceiptInfo is created on the first tap, so the invoice screen always
				// receives an object, and submit attaches whatever comes back.
				if(mReceiptinfo==null){
					mReceiptinfo = new ReceiptInfo();
				}
				Intent i = new Intent(context, OrderExtraOptionActivity.class);
				i.putExtra("orderType", ordertype);
				i.putExtra("receipt", mReceiptinfo);
				startActivityForResult(i, REQUEST_CODE_RECEIPT);
			}
		});
	}
	
	/**
	 * Asks before saving an order that mixes pay-on-receive-only items. Continue sends the save
	 * request and refuse closes the screen. Report events "1", "2" and "3" are sent only when the
	 * server supplied its own message.
	 */
	private void showHasOnlyPayOnReceiveDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View.OnClickListener positiveListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("MapKey", "order@save");
				mapArgs.put("Callback",handler);
				mapArgs.put("DataType", 113);
				mapArgs.put("Order", mOrderinfo);
				mapArgs.put("Save", true);
				HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,mapArgs);
				if(Validator.isEffective(hasOnlyPayOnReceiveMessage)){
					WccReportManager.getInstance(context).addReport(context,"click.out", "card", "1");
				}
				dialog.dismiss();
			}
		};
		View.OnClickListener negativeListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(Validator.isEffective(hasOnlyPayOnReceiveMessage)){
					WccReportManager.getInstance(context).addReport(context,"click.out", "card", "2");
				}
				dialog.dismiss();
				finish();
			}
		};
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(Validator.isEffective(hasOnlyPayOnReceiveMessage)){
					WccReportManager.getInstance(context).addReport(context,"click.out", "card", "3");
				}
			}
		};
		
		if(Validator.isEffective(hasOnlyPayOnReceiveMessage)){
			HardWare.showDialog(dialog, null,hasOnlyPayOnReceiveMessage, "继续", "不、谢谢",positiveListener,negativeListener);
			// The cancel listener, which sends report "3", is attached only when a server message
			// is shown. The built-in text has no report on cancel.
			dialog.setOnCancelListener(cancelListener);
		}else{
			HardWare.showDialog(dialog, null,"您购物车中有只支持货到付款的商品，其余商品需在线支付，是否继续支付？", "继续", "不、谢谢",positiveListener,negativeListener);
		}
	}
	
	/**
	 * The isscorepay flag only picks the wording: points owed for a points payment, or points owed
	 * for the fare. The positive button opens GetPointsActivity, and the order is not sent from
	 * here.
	 */
	private void showBuyScoreDialog(final String needscore,boolean isscorepay) {
		String leftButton = "获取积分";
		builder = new AlertDialog.Builder(context);
		builder.setTitle("查查积分");
		if(isscorepay){
			builder.setMessage("您当前的积分不足"+needscore+"积分。");
		}else{
			builder.setMessage("您当前的积分不足"+needscore+"积分的运费。");
		}
		builder.setPositiveButton(leftButton,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(context, GetPointsActivity.class);
				intent.putExtra("type", "buy");
				intent.putExtra("needWarning", true);
				startActivity(intent);
				dialog.dismiss();
				}
			});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				}
			});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				}
			});
		builder.show();
	}
	
	/**
	 * Handles an inventory-check reply. It stores the options, preselects a pay type, reads the
	 * supplier, then applies per-type error handling that may close the screen. It returns true
	 * once the invoice row is updated. A null reply, a reply for a default-branch type, or an
	 * early exit returns false.
	 */
	private boolean checkInventoryResult(Inventory inventory){
		boolean ret = false;
		if(inventory==null){
			ret = false;
		}else{
			mSupportOptions = inventory.getSupportOptions();
			if(mSupportOptions!=null && mSupportOptions.getSupportPayTypes()!=null){
				switch(ordertype){
				case 4:
				case 5:
				case 6:
				case 100:
					int size = mSupportOptions.getSupportPayTypes().size();
					int payType = -1;
					// If any offered pay type parses to 3, it is chosen. Otherwise the first
					// offered type is used: for example, options [1, 3] give 3, and [2, 1] give 2.
					// With no options payType stays -1 and is passed as the fragment's default.
					if(size>0){
						for(int i=0;i<size;i++){
							OptionInfo info = mSupportOptions.getSupportPayTypes().get(i);
							if(DataConverter.parseInt(info.getType())==3){
								mOrderinfo.setPayType(3);
								payType = 3;
								updatePaymentview(mOrderinfo);
							}
						}
						if(mOrderinfo.getPayType()!=3){
							payType = DataConverter.parseInt(mSupportOptions.getSupportPayTypes().get(0).getType());
							mOrderinfo.setPayType(payType);
							updatePaymentview(mOrderinfo);
						}
					}
					createFragment(mSupportOptions.getSupportPayTypes(),payType,false);
					break;
				}
			}
			// The supplier becomes the store used by the pickup views and the map. Its phone
			// replaces the empty default only when present.
			store = inventory.getSupplier();
			if(null != store &&Validator.isEffective(store.getPhone())){
				phone = store.getPhone();
			}
			String errorType=null;
			switch(ordertype){
			case 3:
				errorType = inventory.getErrorType();
				String str_msg = inventory.getMessage();
				// For type 3, error "100" starts the login flow but keeps processing. The message
				// check comes before "255" and "254", so a message sent with those codes is shown
				// instead of the fixed text.
				if("100".equals(errorType)){
					MainActivity.loginException(activity, true, true, false, false);
				}else if("1".equals(errorType)){
					if(!Validator.isEffective(str_msg)){
						HardWare.ToastShort(context, "库存不足!");
					}else{
						HardWare.ToastShort(context, str_msg);
					}
					finish();
					return false;
				}else if("0".equals(errorType)){
					// Success stores the inventory on the purchase and shows the fare for a single
					// item before the total is recomputed.
					mPurchaseinfo.setCurInventory(inventory);
					mCurrentFare = inventory.getCurFare();
					if(mCurrentFare != null){
						updateFareView(mCurrentFare, 1, ordertype);
						updateTotalPriceView();
					}
				}else if(Validator.isEffective(str_msg)){
					HardWare.ToastShort(context, str_msg);
					finish();
					return false;
				}else if("255".equals(errorType)){
					HardWare.ToastShort(context, "获取库存失败!");
					finish();
					return false;
				}else if("254".equals(errorType)){
					HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
					finish();
					return false;
				}
				// Type 3 refreshes the pickup views whenever a supplier came back, including after
				// error "100".
				if(store!=null)updateTakeByselfView(store);
				break;
			case 4:
				errorType = inventory.getErrorType();
				String str_msg2 = inventory.getMessage();
				if("100".equals(errorType)){
					HardWare.ToastShort(context, str_msg2);
					finish();
					return false;
				}else if("0".equals(errorType)){
					mPurchaseinfo.setCurInventory(inventory);
					updateTotalPriceView();
				}else if("254".equals(errorType)){
					HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
					finish();
					return false;
				}else{
					if(Validator.isEffective(str_msg2)){
						HardWare.ToastShort(context, str_msg2);
					}else{
						HardWare.ToastShort(context, "购买积分失败!");
					}
					finish();
				}
				break;
			case 5:
			case 6:
			case 100:
				errorType = inventory.getErrorType();
				String str_msg3 = inventory.getMessage();
				// Types 5, 6 and 100 accept codes 0, 2 and 10. Code 2 also records the
				// pay-on-receive notice. Codes outside these and the four handled below fall
				// through without closing the screen.
				if("0".equals(errorType)||"2".equals(errorType)||"10".equals(errorType)){
					if("2".equals(errorType)){
						hasOnlyPayOnReceive = true;
						hasOnlyPayOnReceiveMessage = str_msg3;
					}
					if(null==mCurrentFare){
						mCurrentFare = inventory.getCurFare();
					}
					// The sheet gets the fare, the coupon-aware total is shown, fare labels are
					// built for the sheet size, and the first supported deliver type is
					// preselected.
					if(shoppingsheet!=null){
						int cateSize = shoppingsheet.getSize();
						shoppingsheet.setFare(mCurrentFare);
						if(mCurrentFare != null){
							updateFareView(mCurrentFare, cateSize, ordertype);
							updateTotalPriceView(inventory);
						}
						
						if(mSupportOptions != null){
							fareArray = formFareArray(mSupportOptions.getSupportFares(), cateSize);
							if(mSupportOptions!=null&&mSupportOptions.getSupportDeliverTypes()!=null&&mSupportOptions.getSupportDeliverTypes().size()>0){
								mExpressinfo.setSendType(DataConverter.parseInt(mSupportOptions.getSupportDeliverTypes().get(0).getType()));
								updateExpressview(mExpressinfo);
							}
						}
					}
				}else{
					if("1".equals(errorType)){
						if(!Validator.isEffective(str_msg3)){
							HardWare.ToastShort(context, "库存不足!");
						}else{
							HardWare.ToastShort(context, str_msg3);
						}
						finish();
						return false;
					}else if("254".equals(errorType)){
						HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
						finish();
						return false;
					}else if("255".equals(errorType)){
						HardWare.ToastShort(context, "获取库存失败!");
						finish();
						return false;
					}else if("100".equals(errorType)){
						HardWare.ToastShort(context, str_msg3);
						finish();
						return false;
					}
				}
				break;
				
			default:
				errorType = inventory.getErrorType();
				if("100".equals(errorType)){
					HardWare.ToastShort(context, "登录异常!");
					finish();
				}else if("254".equals(errorType)){
					Toast.makeText(context, "网络服务异常,获取信息失败!", Toast.LENGTH_SHORT).show();
					finish();
				}else if("1".equals(errorType)){
					Toast.makeText(context, "库存不足!", Toast.LENGTH_SHORT).show();
					finish();
				}else if("255".equals(errorType)){
					Toast.makeText(context, "获取库存失败!", Toast.LENGTH_SHORT).show();
					finish();
				}
				// Default-branch types always return false here, after closing the screen for the
				// four listed codes, so their invoice row is never updated by this method.
				return false;
			}
			// Without options the invoice row is shown as not offered and is not clickable.
			if(mSupportOptions!= null){
				updateReceiptview(mReceiptinfo,mSupportOptions.getSupportInvoice());
			}else{
				updateReceiptview(mReceiptinfo,false);
			}
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Builds one label per fare, each fare truncated to an integer and multiplied by the size. For
	 * example, a type "2" fare of 5 with size 2 becomes a currency label for 10, and any other
	 * type with value 10 becomes "20积分(现有…积分)". Returns null for a null or empty list.
	 */
	private String[] formFareArray(List<FareInfo> fares,int cateSize) {
		if(fares!=null && fares.size()>0){
			String ss[] = new String[fares.size()];
			int i=0;
			for(FareInfo f:fares){
				String fare = getFareValueMulCount(f,cateSize);
				if("2".equals(f.getFareType())){
					ss[i] = DataConverter.getCurrencySymbolById(null)+DataConverter.PriceDecimalFormat(fare)+"元";
				}else{
					ss[i] = fare+"积分(现有"+getUserInfoPoints()+"积分)";
				}
				i++;
			}
			return ss;
		}
		return null;
	}

	/**
	 * Attaches the single-commodity fragment for every type except 100 and passes it the order
	 * type. commitAllowingStateLoss lets the commit go through after the state is saved, and any
	 * failure is ignored.
	 */
	private void addCommodityView(){
		Bundle args = new Bundle();
		args.putInt("ordertype", ordertype);
		singleCommodityFragment = new ShoppingOrderSingleCommodityFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		singleCommodityFragment.setArguments(args);
		transaction.replace(R.id.fL_drawer, singleCommodityFragment);
		viewLine.setVisibility(View.VISIBLE);
		// Resize mode shrinks the layout when the keyboard opens, while the expandable view for
		// type 100 uses pan mode.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try{
			transaction.commitAllowingStateLoss();
		}catch(Exception e){
		}
	}

	private void addExpandCommodityView() {
		expandCommodityFragment = new ShoppingOrderExpandableFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_drawer, expandCommodityFragment);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try{
			transaction.commitAllowingStateLoss();
		}catch(Exception e){	
		}
	}
	
	/**
	 * Handles the order-save reply. Error "8" starts the login flow only for types outside 4, 5, 6
	 * and 100. Success opens the result screen and closes this one, and any other outcome shows
	 * the server message or a generic failure toast.
	 */
	private void commitNewOrderResult(int type, OrdersSheet ordersheet) {
		if(ordersheet != null){
			List<ShoppingOrder> orders = ordersheet.getOrders();
			String errortype = ordersheet.getErrorType();
			String str_msg = ordersheet.getMessage();
			if("8".equals(errortype) && !(type==5) && !(type==6)
					&&!(type==100)&&!(type==4)){
				MainActivity.loginException(activity, false, true, false, false);
			}else{
				switch(type){
				case 3:
				case 4:
				case 5:
				case 6:
				case 100:
					// Only the first order in the reply is used. Status 9 shows its payment
					// description and then breaks out, so the message toast below also shows.
					if("0".equals(ordersheet.getErrorType())){
						ShoppingOrder order = null;
						if(orders!=null&&orders.size()>0){
							order =orders.get(0);
						}
						if(order!=null){
							if(9==order.getStatus()){
								HardWare.ToastShort(context, order.getPaymentRespDesp());
							}else{
								order.setMessage(str_msg);
								order.setTip(ordersheet.getTip());
								Intent intent=new Intent(context,ShoppingOrderResultActivity.class);
								intent.putExtra("Order",order);
								if(5==order.getPayType()){
									intent.putExtra("needManagerButton",true);
								}
								intent.putExtra("needWarningForBack", true);
								intent.putExtra("needChangeTip", hasOnlyPayOnReceive);
								startActivity(intent);
								// After a successful type 100 order, each purchased item is
								// removed from the local cart by its key before the screen
								// finishes.
								if(100==type&&mOrderinfo!=null){
									List<PurchasAble> list = mOrderinfo.getPurchases();
									for(PurchasAble pearl : list){
										if(pearl != null){
											DataBaseHelper.getInstance(context).deleteShoppingCartByKey(pearl.getKey());
										}
									}
								}
								finish();
								return ;
							}
						}
					}
					break;
				default:
					break;
				}
				if(Validator.isEffective(str_msg)){
					Toast.makeText(context, str_msg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "订单提交失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Order matters: the stored send type is reset, the extras are read, views are shown or hidden
	 * by type, the order data is built, the commodity fragment is attached, and only then are the
	 * views filled from the data.
	 */
	private void init() {
		//重置送货方式
		WccConfigure.setSentType(context, 0);
		imagesnotifyer = new ImagesNotifyer();
		Intent intent = getIntent();
		pearls = intent.getParcelableArrayListExtra("selected_pearls");
		mPurchaseinfo = intent.getParcelableExtra("Purchase");
		ordertype = intent.getIntExtra("ordertype", -1);
		initViewShowOrHide(ordertype);
		initDatas(ordertype);
		if(100==ordertype){
			addExpandCommodityView();
		}else{
			addCommodityView();
		}
		initViewByDatas(ordertype);

	}

	/**
	 * Types 5 and 6 share one layout, type 100 has its own, type 4 hides the editable parts, and
	 * every other value uses the default layout.
	 */
	private void initViewShowOrHide(int ordertype) {
		switch (ordertype) {
		case 4:
			//积分兑换
			showOrHideForScoreOrder();
			break;
		case 5:
		case 6:
			//加盟商订单
			showOrHideForFranchiser();
			break;
		case 100:
			//多商品订单
			showOrHideForAgencyOrder();
			break;
		default:
			showOrHideForDefault();
			break;
		}
	}
	
	private void showOrHideForAgencyOrder(){
		rLReceiverInfo.setClickable(true);  //收货信息可点击
		rLDeliveryInfo.setClickable(true);  //发货信息可点击
		rLPayInfo.setClickable(true);
		rL_post_cost.setClickable(false);   //运费不可点击
		rLDeliveryInfo.setVisibility(View.VISIBLE);
		rL_detaildeliveryinfo_line.setVisibility(View.VISIBLE);
		img_arrow_receiverinfo.setVisibility(View.VISIBLE);
		img_arrow_deliveryinfo.setVisibility(View.VISIBLE);
		btn_submit_order.setVisibility(View.VISIBLE);
		tv_payway.setVisibility(View.VISIBLE);
		wccimg_arrow_payinfo.setVisibility(View.VISIBLE);
	}
	
	//积分兑换
	private void showOrHideForScoreOrder() {
		// Receiver and delivery rows are not clickable for type 4. The pay text ends up hidden and
		// the pay hint visible, so validateOrder asks for a pay type until one is chosen.
		rL_post_cost.setClickable(false);	
		rLReceiverInfo.setClickable(false);  //收货信息不可点击
		rLDeliveryInfo.setClickable(false);  //发货信息不可点击
		rLPayInfo.setClickable(true);
		rLDeliveryInfo.setVisibility(View.VISIBLE);
		rL_detaildeliveryinfo_line.setVisibility(View.VISIBLE);
		tv_delivery_info.setVisibility(View.VISIBLE); 
		tv_hint_delivery.setVisibility(View.GONE);
		img_arrow_deliveryinfo.setVisibility(View.GONE);
		img_arrow_receiverinfo.setVisibility(View.GONE);
		btn_submit_order.setVisibility(View.VISIBLE);
		tv_payway.setVisibility(View.VISIBLE);
		tv_receiver_address.setVisibility(View.GONE);
		tv_address.setVisibility(View.GONE);
		tv_hint_receiver.setVisibility(View.GONE);
		rLReceiverContent.setVisibility(View.VISIBLE);
		tv_payway.setVisibility(View.GONE);
		tv_hint_pay.setVisibility(View.VISIBLE);
		wccimg_arrow_payinfo.setVisibility(View.VISIBLE);
	}
	
	//加盟商订单
	private void showOrHideForFranchiser(){
		rLReceiverInfo.setClickable(true);  //收货信息可点击
		rLDeliveryInfo.setClickable(true);  //发货信息可点击
		rLPayInfo.setClickable(true);
		rL_post_cost.setClickable(false);   //运费不可点击
		// Deliver-to, fare and pickup rows start hidden for types 5 and 6, and updateExpressview
		// shows one set once a send type is chosen.
		lL_deliever_to.setVisibility(View.GONE);
		lL_deliever_to_line.setVisibility(View.GONE);
		lL_deliever_to_title.setVisibility(View.GONE);
		rL_post_cost.setVisibility(View.GONE);
		rL_post_cost_line.setVisibility(View.GONE);
		lL_take_byself_info.setVisibility(View.GONE);
		rL_store_address.setVisibility(View.GONE);
		tv_store_name.setVisibility(View.GONE);
		rLDeliveryInfo.setVisibility(View.VISIBLE);
		rL_detaildeliveryinfo_line.setVisibility(View.VISIBLE);
		img_arrow_receiverinfo.setVisibility(View.VISIBLE);
		img_arrow_deliveryinfo.setVisibility(View.VISIBLE);
		wccimg_arrow_payinfo.setVisibility(View.VISIBLE);
		btn_submit_order.setVisibility(View.VISIBLE);
	}
	
	private void showOrHideForDefault(){
		rLReceiverInfo.setClickable(true);  //收货信息可点击
		rLDeliveryInfo.setClickable(true);  //发货信息可点击
		rLPayInfo.setClickable(true);
		rL_post_cost.setClickable(false);   //运费不可点击
		rLDeliveryInfo.setVisibility(View.VISIBLE);
		rL_detaildeliveryinfo_line.setVisibility(View.VISIBLE);
		img_arrow_receiverinfo.setVisibility(View.VISIBLE);
		img_arrow_deliveryinfo.setVisibility(View.VISIBLE);
		wccimg_arrow_payinfo.setVisibility(View.VISIBLE);
		btn_submit_order.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the order, the express info and the receiver before any view is filled. The receiver
	 * comes from the user's nickname and phone for a logged-in type 4, and from the saved
	 * addresses otherwise.
	 */
	private void initDatas(int ordertype) {
		mOrderinfo = new ShoppingOrder();
		mOrderinfo.setOrderType(ordertype);
		mExpressinfo = new ExpressInfo();
		//积分兑换使用用户昵称和手机号，其余取已保存的地址
		if(ordertype == 4 && WccConfigure.getIsUserLogin(getApplicationContext())){
			String nickName = WccConfigure.getUserNickName(context);
			String phone = WccConfigure.getUserPhoneNumber(context);
			// Only when both nickname and phone hold text is a contact built and the receiver row
			// locked. Otherwise the contact is null and the row stays clickable.
			if(Validator.isEffective(nickName)&&Validator.isEffective(phone)){
				mContactinfo = new SimpleContactInfo(WccConfigure.getUserId(context), null, nickName, null, phone);
				rLReceiverInfo.setClickable(false);  //收货信息不可点击
			}else{
				mContactinfo = null;
				rLReceiverInfo.setClickable(true);  //收货信息可点击
			}
		}else{
			rLReceiverInfo.setClickable(true);  //收货信息可点击
			List<SimpleContactInfo> listContact = DataBaseHelper.getInstance(context).getAddress(WccConfigure.getUserId(context));
			if (listContact!=null&&listContact.size()>0) {
				// Sort is stable, so after the second sort the contacts are ordered by mold,
				// highest first, with ties kept in their natural order. For example, molds 0, 2, 1
				// put the mold-2 contact first, and it becomes the default receiver.
				Collections.sort(listContact);
				Collections.sort(listContact, new Comparator<SimpleContactInfo>(){
					@Override
					public int compare(SimpleContactInfo lhs,SimpleContactInfo rhs) {
						return lhs.getMold()>rhs.getMold()?-1:(lhs.getMold()<rhs.getMold()?1:0);
					}
				});
				mContactinfo = listContact.get(0);
				if(mContactinfo !=null){
					WccConfigure.setAddrkey(context, mContactinfo.getSecondaddrkey());
				}
			}
		}
		if(mPurchaseinfo!=null){
			// The count is parsed from the purchase and is kept at 1 when no purchase was passed.
			count = DataConverter.parseInt(mPurchaseinfo.getPurchaseCount());
		}
		switch(ordertype){
		case 3:
			if(mPurchaseinfo!=null){
				mOrderinfo.addPurchase(mPurchaseinfo);
				curInventory = mPurchaseinfo.getCurInventory();
				shoppingsheet = mOrderinfo.getShoppingSheet();
				shoppingsheet.setIsneedefault(false);
			}
			break;
		case 4:
			if(mPurchaseinfo!=null){
				mOrderinfo.addPurchase(mPurchaseinfo);
				curInventory = mPurchaseinfo.getCurInventory();
				shoppingsheet = mOrderinfo.getShoppingSheet();
				shoppingsheet.setIsneedefault(false);
			}
			break;
		case 5:
		case 6:
			if(mPurchaseinfo!=null){
				mOrderinfo.addPurchase(mPurchaseinfo);
				shoppingsheet = mOrderinfo.getShoppingSheet();
				shoppingsheet.setIsneedefault(false);
				curInventory = mPurchaseinfo.getCurInventory();
				// Types 5 and 6 also request the inventory cities. The request has no Callback, so
				// its reply is not handled by this activity.
				getInventoryCity(ordertype, mPurchaseinfo.getBrandId2(),mPurchaseinfo.getPearlId3());
			}
			break;
		case 100:
			// Type 100 builds the order from pearls and leaves curInventory null, which is why its
			// inventory check sends the list instead.
			mOrderinfo.setPurchases(pearls);
			shoppingsheet = mOrderinfo.getShoppingSheet();
			shoppingsheet.setIsneedefault(false);
			break;
		default:
			if(mPurchaseinfo!=null){
				mOrderinfo.addPurchase(mPurchaseinfo);
				shoppingsheet = mOrderinfo.getShoppingSheet();
				shoppingsheet.setIsneedefault(false);
				curInventory = mPurchaseinfo.getCurInventory();
			}
			break;
		}
	}

	private void initViewByDatas(int ordertype) {
		// Starts with no fare, which shows only the currency symbol, and a total from the sheet
		// amount alone.
		updateFareView(null, 0, ordertype);
		updateTotalPriceView();
		
		switch(ordertype){
		case 3:
			updateAddrview(mContactinfo);
			mExpressinfo.setCityId(BrandConfigure.getSelectedCityId(context));
			// Type 3 starts with send type 2, which updateExpressview turns into the pickup-store
			// views.
			mExpressinfo.setSendType(2);
			WccConfigure.setSentType(getApplicationContext(), 2);
			updateExpressview(mExpressinfo);
			mOrderinfo.setPayType(0);
			updatePaymentview(mOrderinfo);
			break;
		case 4:
			// Type 4 uses send type 3 with a fixed label and a nationwide deliver-to text. Every
			// type starts with pay type 0, so the pay hint shows until a type is chosen.
			mExpressinfo.setSendType(3);
			mExpressinfo.setSendTypeCN("自动发货");
			tv_delivery_info.setText("送货方式: "+mExpressinfo.getSendTypeCN());
			tv_deliever_to.setText("全国");
			WccConfigure.setSentType(getApplicationContext(), 3);
			updateExpressview(mExpressinfo);
			mOrderinfo.setPayType(0);
			updatePaymentview(mOrderinfo);
			//积分兑换需要收货人信息
			updateAddrview(mContactinfo);
			break;
		case 5:
		case 6:
		case 100:
			updateAddrview(mContactinfo);
			updateDelieverToView(mContactinfo);
			mExpressinfo.setCityId(BrandConfigure.getSelectedCityId(context));
			// Send type 0 keeps the delivery hint visible, so validateOrder reports a missing
			// delivery choice until one is picked.
			mExpressinfo.setSendType(0);
			updateExpressview(mExpressinfo);
			mOrderinfo.setPayType(0);
			updatePaymentview(mOrderinfo);
			break;
		default:
			updateAddrview(mContactinfo);
			updateDelieverToView(mContactinfo);
			mExpressinfo.setCityId(BrandConfigure.getSelectedCityId(context));
			mExpressinfo.setSendType(0);
			updateExpressview(mExpressinfo);
			mOrderinfo.setPayType(0);
			updatePaymentview(mOrderinfo);
			break;
		}
	}
	
	/**
	 * Only points fares, fare type 1, can need more points. For example, a value of 30 with 20
	 * stored points gives true, and 20 against 20 gives false.
	 */
	private boolean needBorrowScores(FareInfo fareInfo){
		boolean ret = false;
		if(fareInfo!=null && 1 == DataConverter.parseInt(fareInfo.getFareType()) ){
			if(DataConverter.parseDouble(fareInfo.getValue())-DataConverter.parseDouble(getUserInfoPoints())>0){
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Points are read as the string stored in WccConfigure and are parsed by the callers.
	 */
	private String getUserInfoPoints(){
		return WccConfigure.getUserPoints(this);
	}
	
	void checkInventory(List<PurchasAble> selectedlist) {
		// The selected items are turned into JSON. When that yields null the request goes out
		// without a checkJson entry.
		JSONArray pearllist = ShoppingSheet.makeJsonforCheckInventory(selectedlist);
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "neworder@check");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 133);
		if(pearllist!=null){
			mapArgs.put("checkJson", pearllist.toString());
		}
		mapArgs.put("OrderType", ordertype);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	void checkInventory(Inventory inventory) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "order@check");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 133);
		mapArgs.put("OrderType", ordertype);
		mapArgs.put("inventory", inventory);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sends the brand and purchasable ids with DataType 122.
	 */
	void getInventoryCity(int orderType,String brandId,String purchasableId) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "order@citys");
		mapArgs.put("DataType", 122);
		mapArgs.put("OrderType", orderType);
		mapArgs.put("BrandId", brandId);
		mapArgs.put("PurchasableId", purchasableId);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * The visible hint views stand for the missing data, so checks run in order: receiver, pay
	 * type, delivery, then contact. Only the first failure is reported. A null contact also clears
	 * the hint state and the stored address key.
	 */
	private String validateOrder() {
		String s;
		if(tv_hint_receiver.getVisibility()==View.VISIBLE){
			s = "请填写收货信息!";
		}else if(tv_hint_pay.getVisibility()==View.VISIBLE){
			s = "请选择支付方式!";
		}else if(tv_hint_delivery.getVisibility()==View.VISIBLE){
			s="请选择送货方式!";
		}else if(mContactinfo == null){
			updateAddrview(null);
			WccConfigure.setAddrkey(this, "");
			s="请添加收货人信息!";
		}else{
			s="";
		}
		return s;
	}
	
	/**
	 * Truncates the fare to an integer before multiplying. A value parsed as 2.5 with count 3
	 * gives "6". A null fare gives an empty string.
	 */
	private String getFareValueMulCount(FareInfo fareInfo,int count) {
		String farevalue="";
		if(fareInfo != null){
			int fare = (int)DataConverter.parseDouble(fareInfo.getValue());
			farevalue = (fare*count)+"";
		}
		return farevalue;
	}
	
	/**
	 * Returns the money amount that callers add to the total. Points fares return 0, so they show
	 * as points and do not raise the price. For example, a money fare of 8 returns 8.
	 */
	private double updateFareView(FareInfo fareInfo,int cateSize,int ordertype){
		// FareType 1：积分，其余按金额显示
		double ret = 0;
		String fareValue="";
		if(fareInfo != null){
			fareValue = fareInfo.getValue();
		}
		if(fareInfo != null && 1 == DataConverter.parseInt(fareInfo.getFareType())){
			tv_current_fare.setText(DataConverter.parseInt(fareValue)+"积分(现有"+getUserInfoPoints()+"积分)");
		}else{
			tv_current_fare.setText(DataConverter.getCurrencySymbolById(null)+DataConverter.PriceDecimalFormat(fareValue));//运费
			ret = DataConverter.parseDouble(fareValue);
		}
		return ret;
	}
	
	/**
	 * Total is the sheet amount plus the money fare: for example, 50 plus 8 shows 58. The count is
	 * the sheet's buyable count. Without a sheet the purchase amount is shown alone with the
	 * stored count.
	 */
	void updateTotalPriceView() {
		lL_promote_price.setVisibility(View.GONE);
		double totalprice = 0;
		if(shoppingsheet!=null){
			totalprice = DataConverter.parseDouble(shoppingsheet.getAmount())+updateFareView(shoppingsheet.getFare(), shoppingsheet.getSize(), ordertype);
			tv_total_num.setText(shoppingsheet.getCanBuyCount()+"");//商品件数
		}else if(mPurchaseinfo!=null){
			totalprice = DataConverter.parseDouble(mPurchaseinfo.getPurchaseAmount());
			tv_total_num.setText(count+"");//商品件数
		}
		tv_total_price.setText(DataConverter.getCurrencySymbolById(null)+DataConverter.PriceDecimalFormat(totalprice+""));//商品总价
	}
	
	/**
	 * Only types 5 and 100 with a coupon show the lower price as the total and the difference as
	 * the discount. For example, 100 and 80 show 80 with 20 off. A negative difference hides the
	 * discount, and every other case uses the plain total.
	 */
	void updateTotalPriceView(Inventory inventory){
		switch(ordertype){
		case 5:
		case 100:
			if(inventory!=null&&inventory.getCoupon()!=null){
				lL_promote_price.setVisibility(View.VISIBLE);
				String higePrice = inventory.getCoupon().getHigherPrice();
				String lowPrice = inventory.getCoupon().getLowerPrice();
				double promotePrice = DataConverter.parseDouble(higePrice)-DataConverter.parseDouble(lowPrice);
				tv_total_price.setText(DataConverter.getCurrencySymbolById(null)+DataConverter.PriceDecimalFormat(lowPrice));//促销价格
				if(promotePrice>=0){
					tv_promote_price.setVisibility(View.VISIBLE);
					tv_promote_price.setText(DataConverter.getCurrencySymbolById(null)+DataConverter.PriceDecimalFormat(promotePrice+""));//优惠金额
				}else{
					tv_promote_price.setVisibility(View.GONE);
				}
			}else{
				updateTotalPriceView();
			}
			break;
		default:
			updateTotalPriceView();
			break;
		}
	}

	/**
	 * A null contact shows the receiver hint, which validateOrder then reports. Type 4 never fills
	 * the address text or the deliver-to label.
	 */
	private void updateAddrview(SimpleContactInfo contactinfo) {
		if(contactinfo == null){
			rLReceiverContent.setVisibility(View.GONE);
			tv_hint_receiver.setVisibility(View.VISIBLE);
		}else{
			tv_hint_receiver.setVisibility(View.GONE);
			rLReceiverContent.setVisibility(View.VISIBLE);
			tv_receiver_name.setText(contactinfo.getName());
			if(contactinfo.getAddress()!= null){
				tv_receiver_phone.setText(contactinfo.getAddress().getPhone());
			}
			if(ordertype!=4){
				tv_receiver_address.setText(contactinfo.getFullAddress());
				updateDelieverToView(contactinfo);
			}
		}
	}

	/**
	 * The locality is preferred over the thoroughfare. When both are empty, the earlier text is
	 * kept. A contact without an address leaves the earlier text as it is.
	 */
	private void updateDelieverToView(SimpleContactInfo info){
		if(info!=null && info.getAddress()!=null){
			if(Validator.isEffective(info.getAddress().getLocality())){
				tv_deliever_to.setText(info.getAddress().getLocality());
			}else if(Validator.isEffective(info.getAddress().getThoroughfare())){
				tv_deliever_to.setText(info.getAddress().getThoroughfare());
			}
		}
	}
	
	/**
	 * Send type 0 or a null express info shows the delivery hint. Once options are loaded, a
	 * delivery change resets the pay type to 0 for types other than 4, 5, 6 and 100, so the pay
	 * type must be chosen again.
	 */
	private void updateExpressview(ExpressInfo expressinfo) {
		if(expressinfo!=null&&expressinfo.getSendType() != 0){
			tv_hint_delivery.setVisibility(View.GONE);
			tv_delivery_info.setVisibility(View.VISIBLE);
			tv_delivery_info.setText("送货方式: "+expressinfo.getSendTypeCN());
			//随着送货方式的改变，支付方式也要跟着改变
			if(mOrderinfo!=null && mSupportOptions != null){
				if(5!=ordertype&&6!=ordertype&&100!=ordertype&&4!=ordertype){
					mOrderinfo.setPayType(0);
					updatePaymentview(mOrderinfo);
				}
			}
			// Send type 2 switches to the pickup-store views and fills them from the current
			// store. Any other type shows the home-delivery and fare rows.
			if(2 == expressinfo.getSendType()){
				showDelieverViewsByBoolean(false);
				updateTakeByselfView(store);
			}else{
				showDelieverViewsByBoolean(true);
			}
		}else{
			tv_delivery_info.setVisibility(View.GONE);
			tv_hint_delivery.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The deliver-to title stays visible in both modes. The home rows and the pickup rows are
	 * shown as opposite sets.
	 */
	private void showDelieverViewsByBoolean(boolean showtohome) {
		if (showtohome) {
			lL_deliever_to.setVisibility(View.VISIBLE);
			lL_deliever_to_line.setVisibility(View.VISIBLE);
			lL_deliever_to_title.setVisibility(View.VISIBLE);
			rL_post_cost.setVisibility(View.VISIBLE);
			rL_post_cost_line.setVisibility(View.VISIBLE);
			lL_take_byself_info.setVisibility(View.GONE);
			rL_store_address.setVisibility(View.GONE);
			tv_store_name.setVisibility(View.GONE);
		} else {
			lL_deliever_to.setVisibility(View.GONE);
			lL_deliever_to_line.setVisibility(View.GONE);
			lL_deliever_to_title.setVisibility(View.VISIBLE);
			rL_post_cost.setVisibility(View.GONE);
			rL_post_cost_line.setVisibility(View.GONE);
			rL_store_address.setVisibility(View.VISIBLE);
			tv_store_name.setVisibility(View.VISIBLE);
			lL_take_byself_info.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pay type 0 or a null order shows the hint, which validateOrder reads as a missing pay type.
	 */
	private void updatePaymentview(ShoppingOrder paymentinfo) {
		if(paymentinfo!=null&&paymentinfo.getPayType() != 0){
			tv_hint_pay.setVisibility(View.GONE);
			tv_payway.setVisibility(View.VISIBLE);
			tv_payway.setText(paymentinfo.getPayTypeCN());
		}else{
			tv_payway.setVisibility(View.GONE);
			tv_hint_pay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The row is clickable only when the options offer invoices. It shows the receipt title when
	 * one is set and "否" otherwise. When invoices are not offered it shows "不提供" and hides the
	 * arrow.
	 */
	private void updateReceiptview(ReceiptInfo receiptinfo,boolean supportinvoice) {
		// 发票信息
		rLInvoiceInfo.setClickable(supportinvoice);
		if(supportinvoice){
			wccimg_arrow_invoiceinfo.setVisibility(View.VISIBLE);
			if(receiptinfo != null &&Validator.isEffective(receiptinfo.getTitle())){
				if(Validator.isEffective(receiptinfo.getTitle())){
					tv_invoiceinfo.setText(receiptinfo.getTitle());
				}
			}else{
				tv_invoiceinfo.setText("否");
			}
		}else if(!supportinvoice){
			wccimg_arrow_invoiceinfo.setVisibility(View.GONE);
			tv_invoiceinfo.setText("不提供");
		}
	}
	
	/**
	 * A null store changes nothing. When the store has neither name nor address, the delivery hint
	 * and home rows come back, so validateOrder asks for a delivery choice. The pickup time is
	 * shown only for type 3.
	 */
	private void updateTakeByselfView(StoreInfo store) {
		if (store != null) {
			boolean showHint = true;
			if (Validator.isEffective(store.getName())) {
				showHint = false;
				tv_store_name.setText("取货地点：" + store.getName());
			}
			if (Validator.isEffective(store.getAddress())) {
				showHint = false;
				tv_store_address.setText(store.getAddress());
			}
			if (showHint) {
				tv_delivery_info.setVisibility(View.GONE);
				tv_hint_delivery.setVisibility(View.VISIBLE);
				showDelieverViewsByBoolean(true);
			}else{
				lL_take_byself_info.setVisibility(View.VISIBLE);
				lL_deliever_to_title.setVisibility(View.VISIBLE);
			}
			if (Validator.isEffective(mTakeTime)&&3==ordertype) {
				tv_take_time.setVisibility(View.VISIBLE);
				tv_take_time_line.setVisibility(View.VISIBLE);
				tv_take_time.setText("取货时间：" + mTakeTime);
			}else{
				tv_take_time.setVisibility(View.GONE);
				tv_take_time_line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Public accessors for this order's purchase, inventory, count and shopping sheet.
	 * getShoppingSheet returns null when no sheet was built.
	 */
	public PurchasAble getPurchaseinfo(){
		return mPurchaseinfo;
	}

	public Inventory getCurInventory() {
		return curInventory;
	}

	public int getCount() {
		return count;
	}
	
	public void setCount(int newCount) {
		count = newCount;
	}
	
	public ShoppingSheet getShoppingSheet() {
		return shoppingsheet;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The image notifier is cleared and the fragment container's views are removed when the screen
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(imagesnotifyer != null){
			imagesnotifyer.Clear();
		}
		if(fL_drawer != null){
			fL_drawer.removeAllViews();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen address is looked up by its key. When the lookup fails the previous contact
		// is kept, and the view is refreshed in both cases.
		if (requestCode == REQUEST_CODE_ADDR && data != null) {
			if (Activity.RESULT_OK == resultCode) {
				String addrkey = data.getStringExtra("ContactAddrKey");
				if (addrkey != null) {
					SimpleContactInfo contactInfo = DataBaseHelper.getInstance(context).getAddressBySecondKey(WccConfigure.getUserId(this),addrkey);
					if(contactInfo!=null){
						mContactinfo = contactInfo;
					}
				}
				updateAddrview(mContactinfo);
			}
		} else if (requestCode == REQUEST_CODE_EXPRESS && data != null) {
			// Only types 5, 6 and 100 use the delivery result. Pay options are filtered for the
			// new deliver type, and the store and city are replaced only when the result carries
			// them.
			if (Activity.RESULT_OK == resultCode&&(5==ordertype||6==ordertype||100==ordertype)) {
				int sendtype = data.getIntExtra("sendtype", 0);
				if(mSupportOptions!=null){
					mSupportOptions.updateSupportPayTypesByDeliverType(sendtype);
				}
				if (data.getParcelableExtra("storeinfo") != null) {
					store = (StoreInfo) data.getParcelableExtra("storeinfo");
				}
				if(Validator.isEffective(data.getStringExtra("cityId"))){
					mExpressinfo.setCityId(data.getStringExtra("cityId"));
				}
				mExpressinfo.setSendType(sendtype);
				mExpressinfo.setSendStore(store);
				WccConfigure.setSentType(getApplicationContext(), mExpressinfo.getSendType());
				updateExpressview(mExpressinfo);
			}
		} else if (requestCode == REQUEST_CODE_PAYMENT && data != null) {
			if (Activity.RESULT_OK == resultCode) {
				// A missing pay type extra gives 0, which shows the pay hint again.
				int paytype = data.getIntExtra("paytype", 0);
				String payname = data.getStringExtra("payname");
				mOrderinfo.setPayType(paytype);
				mOrderinfo.setPayTypeCN(payname);
				WccConfigure.setPaytype(getApplicationContext(), mOrderinfo.getPayType());
				updatePaymentview(mOrderinfo);
			}
		}else if(requestCode == REQUEST_CODE_RECEIPT && data !=null){
			if(Activity.RESULT_OK == resultCode){
				mReceiptinfo = (ReceiptInfo)data.getParcelableExtra("receipt");
				updateReceiptview(mReceiptinfo,mSupportOptions.getSupportInvoice());
			}
		}
	}
	
	/**
	 * Replaces the inline pay list with a new PayTypeOptionFragment tagged by its class name. The
	 * fragment gets the default pay type, the offered types and the pay-on-receive flags, and a
	 * failed commit is only printed.
	 */
	private void createFragment(List<OptionInfo> infos,int payType,boolean needRemoveOnReceive) {
		try {
			FragmentTransaction v4ft = getSupportFragmentManager().beginTransaction();
			Fragment fragment = Fragment.instantiate(context, PayTypeOptionFragment.class.getName());
			Bundle bundle = new Bundle();
			bundle.putInt("defaultPayType", payType);
			bundle.putBoolean("needShowPayOnReceive", false);
			bundle.putBoolean("needRemoveOnReceive", needRemoveOnReceive);
			bundle.putParcelableArrayList("supportPayType", (ArrayList<OptionInfo>) infos);
			fragment.setArguments(bundle);
			v4ft.replace(R.id.fL_payinfo_detail, fragment,PayTypeOptionFragment.class.getName());
			v4ft.setTransition(4096);
			v4ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPayInfoSelected(int payType,String payTypeCN) {
		mOrderinfo.setPayType(payType);
		mOrderinfo.setPayTypeCN(payTypeCN);
		WccConfigure.setPaytype(getApplicationContext(), mOrderinfo.getPayType());
		updatePaymentview(mOrderinfo);
		rLPayInfo.performClick();
	}

	/**
	 * Posts an ImageChanged message keyed by the image's toString(), so imagesnotifyer updates the
	 * matching view on the handler thread.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info;
		
		ImageListener(ImageAble Image){
			info = Image;
		}
		@Override
		public void OnImageUpdate() {
			if(info!=null){
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

}
