/*
 * Shows the detail page of one exchangeable item or coupon and lets a logged-in user redeem it
 * with points. onCreate reads the supply id from the intent, and startGetData posts a data request
 * of type 96, keyed by mKey, to the application handler with mHandler as its callback. A
 * SearchFinished reply runs showContent, which fills the views, sets needScore and decides whether
 * the exchange button is enabled. A click checks login and compares the stored user points with
 * needScore, then opens a shortage dialog, an alert dialog or a ConfirmPrizeDialog that is given
 * mHandler. Image loads report back through ImageListener, which posts ImageChanged to the same
 * handler.
 */
package com.cydalia.award;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.horoscope.ConfirmPrizeDialog;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSpanUtil;
import com.cydalia.util.WccTitleBar;

public class ExchangePearlDetailActivity extends WccActivity {
	private Context mContext = this;
	private WccTitleBar titlebar;
	private Button btn_exchange;
	private LinearLayout lL_img_pearl;
	private LinearLayout lL_exchange;
	private LinearLayout lL_points;
	private WccImageView img_pearl;
	private HtmlTextView htmlTextView;
	private TextView tv_pearl_name;
	private TextView tv_count_limit;
	private TextView tv_reserve;
	private TextView tv_points;
	private TextView tv_visitors;
	private ProgressDialog mProDialog;
	private Handler mHandler;
	private Intent intent;
	/**
	 * Identifier for this screen's requests; it is sent with the data request and again with
	 * RequireCancel so both refer to the same request.
	 */
	private String mKey; 
	private String supply_id;
	private boolean isCoupon;	//是否是优惠券
	private int actTag;	//来源标记，为10时禁用兑换按钮
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Cost string from the last successful reply; it stays null until showContent sets it, and the
	 * click handler parses it for the points comparison.
	 */
	private String needScore;
	/**
	 * Last reply of data type 96. It is null before the first reply, so the click handler checks
	 * it before reading the alert message.
	 */
	private SupplyInfo supplyinfo;
	
	final String TAG = "ExchangePearlDetailActivity" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_pearl_detail);
		// Built from this instance's hashCode so that the request and its later cancellation share
		// one value.
		mKey = ""+ hashCode() ;
		imagesnotifyer = new ImagesNotifyer() ;
		
		intent = getIntent();
		supply_id = intent.getStringExtra("supply_id");
		isCoupon = intent.getBooleanExtra("isCoupon", false);
		actTag = intent.getIntExtra("ActTag", -1);
		
		initProgressDialog();
		
		// Created on the thread running onCreate, so every reply and image notification sent here
		// is handled on that thread and can touch the views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					
					switch (msg.what) {
					case MessageConstant.SearchFinished	:
						// Only replies tagged with data type 96, the type requested in
						// startGetData, are treated as this item's details.
						if( 96 == msg.arg1 ){
							supplyinfo = (SupplyInfo) msg.obj;
							showContent(supplyinfo);
						}
						break;
					case MessageConstant.SHOW_DIALOG	:	
						if( null != mProDialog ){
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG	:
						if( null != mProDialog ){
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.ACTIVITY_CLOSE	:
						finish();
						break;
					case MessageConstant.ScoreExchange.updatePearlDetail	:
						startGetData();
						break;
					// The url is the info's toString value, which is the tag registered in
					// showPearlImage, so the notifier can find the matching image view.
					case MessageConstant.ImageChanged: 
						String url = (String)msg.obj; 
						imagesnotifyer.UpdateView(url) ;
						lL_img_pearl.setVisibility(View.VISIBLE); 
						break; 
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Views are looked up before the request goes out, because handling the reply writes to
		// them.
		findViews();
		startGetData();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initProgressDialog() {
		mProDialog = new ProgressDialog(mContext );
		mProDialog.setMessage("正在获取详情信息");
		// Cancelling, for example with the back key, sends RequireCancel for mKey and closes the
		// screen; touching outside the dialog does not cancel it.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				finish();
			}
		});
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		lL_img_pearl = (LinearLayout)findViewById(R.id.lL_img_pearl);
		img_pearl = (WccImageView) findViewById(R.id.img_pearl);
		HardWare.setViewLayoutParams( img_pearl , 0.38125 , 1.0) ;
		tv_pearl_name = (TextView)findViewById(R.id.tv_pearl_name);
		lL_points = (LinearLayout)findViewById(R.id.lL_points);
		tv_points = (TextView)findViewById(R.id.tv_points);//兑换所需积分
		tv_count_limit = (TextView)findViewById(R.id.tv_count_limit);
		tv_reserve = (TextView)findViewById(R.id.tv_reserve);
		tv_visitors = (TextView)findViewById(R.id.tv_visitors);
		htmlTextView = (HtmlTextView) findViewById(R.id.webView_introduction);
		lL_exchange = (LinearLayout) findViewById(R.id.lL_exchange);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		
		showTitleBar();
	}

	private void setListeners() {
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!WccConfigure.getIsUserLogin(mContext)) {
					Intent intent = new Intent(mContext, WccLoginActivity.class);
					startActivity(intent);
				} else {

					// Points are kept as a string and parsed before comparison: stored "120"
					// against a cost of "150" gives 120 < 150, so the shortage dialog opens
					// instead of the exchange.
					String Points = getUserInfoPoints();
					int mPoints = DataConverter.parseInt(Points);

					if (mPoints < DataConverter.parseInt(needScore)) {
						showScoreNotEnoughDialog();
					} else {
							//有提示信息时先提示，不直接兑换
							if(supplyinfo != null && Validator.isEffective(supplyinfo.getAlertMessage())){
								showAlertMessageDialog(supplyinfo.getAlertMessage());
								return ;
							}
						    // The dialog is shown first and then given the handler and the item;
						    // exchange type 3 marks a coupon and 1 any other item, and
						    // updatePrizeUI then refreshes it.
						    final ConfirmPrizeDialog dialog = new ConfirmPrizeDialog(mContext); 
						    dialog.show();
						    dialog.setInvoker(mHandler);
						    
						    //如果是优惠券，则将 exchangetype置为3
						    if( isCoupon ){
						    	dialog.setPrizeInfo(supplyinfo, 3);
						    }else {
						    	dialog.setPrizeInfo(supplyinfo, 1);
						    }
						    dialog.updatePrizeUI();
					}
				}
			}
		});
	}
	
	private void showAlertMessageDialog(String alerticMessage){
		
		// Title and buttons are fixed to a scan prompt, while the message text comes from the
		// item. The left button opens the scanner with CLEAR_TOP and closes this screen; an
		// OutOfMemoryError while starting it shows a toast instead.
		String title = "扫描次数不足";
		String okButtonStr = "马上扫描";
		String cancelButtonStr = "取消兑换";
		AlertDialog dialog= new AlertDialog.Builder(mContext).create();
		View.OnClickListener leftlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mContext, BarcodeScanActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}catch (OutOfMemoryError e) {
					e.printStackTrace() ;
					HardWare.ToastShort(mContext, "警告!当前系统可用内存不足...无法打开摄像头!");
				}
			}
		};
		HardWare.showDialog(dialog, title, alerticMessage, okButtonStr, cancelButtonStr , leftlistener, null);
	}

	/**
	 * Builds both button listeners and then picks one of two layouts. When the user is logged in,
	 * the right button gets no listener and reads as a cancel. Otherwise it offers login.
	 */
	private void showScoreNotEnoughDialog() {
		String title = "积分不足";
		String str_leftbutton = "获取积分";
		AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// 这里的右侧按钮，时而是 登录账号，时而是取消兑换。因此需要分开设置。
		View.OnClickListener getScoresListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GetPointsActivity.class);
				intent.putExtra("type", "buy");
				startActivity(intent);
				dialog.dismiss();
			}
		};
		View.OnClickListener logInListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast is valid because mContext is this activity.
				MainActivity.loginFirst((Activity) mContext, true, true);
				dialog.dismiss();
			}
		};
		String str_message = null;
		String str_rightbtn = null;
		if (WccConfigure.getIsUserLogin(mContext)) {
			logInListener = null;
			str_message = "当前账号积分不足,您可以通过扫描等多种方式赚取积分!";
			str_rightbtn = "取消兑换";
			HardWare.showDialog(dialog, title, str_message, str_leftbutton, str_rightbtn,
					getScoresListener, logInListener);
		} else {
			str_message = "当前设备积分不足," +
			"登录我查查账号后,将有更多积分或者通过扫描等多种方式赚取积分!";
			str_rightbtn = "登录账号";
			HardWare.showDialog(dialog, title, str_message, str_leftbutton, str_rightbtn,
					getScoresListener, logInListener);
		}
	}
	
	/**
	 * Posts a RequireData message carrying the key, the callback handler, the supply id and data
	 * type 96. It is called once from onCreate and again whenever updatePearlDetail arrives, to
	 * refresh the page.
	 */
	public void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("SupplyId", supply_id ) ;
		mapArgs.put("DataType" , 96) ;
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void showContent(SupplyInfo supplyinfo) {
		if( null != supplyinfo ){
			// Error type "0" fills the page, and "100" goes to the login exception flow. Any other
			// value shows the server message, or a fixed failure text when that message is empty,
			// and closes the screen.
			String str_err = supplyinfo.getErrorType() ;
				if( "0".equals(str_err)){
					showPearlImage(supplyinfo) ;
					if(Validator.isEffective(supplyinfo.getName())){
						tv_pearl_name.setText(supplyinfo.getName());
					}
					if(Validator.isEffective(supplyinfo.getCost())){
						tv_points.setText(supplyinfo.getCost());
						needScore = supplyinfo.getCost();
						lL_points.setVisibility(View.VISIBLE);
					}
					tv_count_limit.setText("限兑数量:"+supplyinfo.getLimitCount());
					tv_reserve.setText("剩余数量:"+supplyinfo.getReserve());
					// Example: a reserve of 5 with a limit of 0 skips the first two branches, so
					// the third keeps the text "立即兑换" but disables the button.
					updateExchangeButton(supplyinfo.getReserve(), supplyinfo.getLimitCount());
					// The visitor count is wrapped in an HTML font tag so that only the number is
					// colored.
					tv_visitors.setText(WccSpanUtil.fromHtml(
							"友情提示:目前有<font color=\"#148af7\">"
								+supplyinfo.getVisitorNums()+
							"</font>位网友同时在浏览此页面,兑换商品数量有限,先到先得哦"
							));
					// A visitor count of -1 hides the hint.
					showOrHideInfoByNum(supplyinfo.getVisitorNums());
					// Carriage-return/line-feed pairs become HTML breaks before loading; a null
					// description becomes an empty string.
					String content = stringFilter(supplyinfo.getDiscrip());
					htmlTextView.loadContent(content);
				}else if( "100".equals(str_err) ){
					MainActivity.loginException((Activity)mContext, false, true, false, false) ;
				}else{
						if( Validator.isEffective(supplyinfo.getMessage())){
							HardWare.ToastShort(mContext, supplyinfo.getMessage());
						}else{
							HardWare.ToastShort(mContext, "获取详情信息失败!");
						}
					finish();
					return;
				}
		}
	}

	private void showTitleBar() {
		if(isCoupon){
			titlebar.setTitle("优惠券详情");
		}else{
			titlebar.setTitle("奖品详情");
		}
		titlebar.setLeftOperation("返回" ,  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		}) ;
	}

	private void showPearlImage(SupplyInfo info) {
		// When no bitmap comes back, the default drawable stays in place until the listener fires
		// and ImageChanged updates the view by its toString tag.
		Bitmap bmp = info.LoadBitmap(new ImageListener(info));
		imagesnotifyer.putTag(info.toString(), info, img_pearl);
		if( null != bmp ){
			img_pearl.setImageBitmap(bmp) ;
		}else{
			img_pearl.setImageResource( R.drawable.img_wccdefault);
		}
		lL_img_pearl.setVisibility(View.VISIBLE);
	}

	private String getUserInfoPoints(){
		return WccConfigure.getUserPoints(mContext);
	}

	private void updateExchangeButton(int inventoryNum, int limitNum) {
		// The checks are ordered, so the first failing one decides the text: a reserve of 0 shows
		// "兑换完毕" whatever the limit is.
		if (inventoryNum > 0 && limitNum > 0) {
			btn_exchange.setText("立即兑换");
			btn_exchange.setEnabled(true);
		} else if (inventoryNum <= 0) {	//剩余总库存数量为0 
			btn_exchange.setText("兑换完毕");
			btn_exchange.setEnabled(false);
		} else if (limitNum <= 0) { 	//限兑数量为0
			btn_exchange.setText("立即兑换");
			btn_exchange.setEnabled(false);
		}
		lL_exchange.setVisibility(View.VISIBLE);
		
		if( 10 == actTag ){	//来源标记为10时禁用兑换按钮
			btn_exchange.setEnabled(false);
		}
	}

	private void showOrHideInfoByNum(int visitorNums) {
		if(visitorNums == -1){
			tv_visitors.setVisibility(View.GONE);
		}else{
			tv_visitors.setVisibility(View.VISIBLE);
		}
		
	}
	
	private String stringFilter(String str) {
		return str == null ? "" : str.replace("\r\n", "</br>");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the views and tags registered with the notifier when the screen is destroyed.
		if( null != imagesnotifyer ){
			imagesnotifyer.Clear() ;
		}
	}
	
	/**
	 * Moves image-loaded callbacks onto mHandler, passing the item's toString as the key the
	 * notifier was tagged with.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info ;
		ImageListener(ImageAble Image){
			info = Image ;
		}
		@Override
		public void OnImageUpdate() {
			if( null != info ){
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString()) ;
			}
		}
		
	}
}
