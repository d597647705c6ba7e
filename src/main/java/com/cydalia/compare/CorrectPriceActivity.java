/*
 * A screen for submitting a corrected price for a commodity at one store. On create, getInfo reads
 * the barcode, store, city and current price from the launching intent, and setInfo shows them. A
 * text watcher then keeps str_store_price in step with the edit box. Pressing submit with a
 * changed price shows a progress dialog and starts submitPriceThread off the main thread. That
 * runnable validates the price, calls RemoteServer.commitCommodityPrice, stores the reply in
 * array_result and hands message codes to myHandler, whose switch dismisses the dialog and shows a
 * toast or runs showMsgByResult.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;

public class CorrectPriceActivity extends WccActivity {
	private static final String TAG = "CorrectPriceActivity";
	
	/**
	 * These values come from intent extras in getInfo; str_price_old keeps the incoming price so
	 * that an unchanged price can be refused.
	 */
	private String str_mall_name = "";
	private String str_store_id = "";
	private String str_store_price = "";
	private String str_store_name = "";
	private String str_barcode = "";
	private String str_price_old = "";
	
	private TextView tv_mallname;
	private TextView tv_storename;
	
	private EditText et_correct_price;
	
	private Button btn_back;
	private Button btn_submit;
	
	private Intent intent;
	/**
	 * 状态signal.
	 */
	public static final int OPEN_SUBMITPRICE_DIALOG = 101;
	public static final int CLOSE_SUBMITPRICE_DIALOG = 102;
	public static final int SUBMITPRICE_SUCCESS = 104;
	public static final int SUBMITPRICE_ILLEGAL = 109;
	public static final int SUBMITPRICE_NULL = 108;
	public static final int SUBMITPRICE_OTHER_ERROE = 107;
	public static final int SUBMITPRICE_NO_NETWORK = 103;

	private ProgressDialog pd;
	private Handler myHandler;
	private Context context = this;
	String cityId;
	/**
	 * Written by the worker thread and read by showMsgByResult: index 0 is the status, 1 the
	 * user's points and 2 the server message.
	 */
	private String[] array_result = new String[0];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.correctprice);
		
		findViews();
		setListeners();
		
		getInfo();
		setInfo();
		
		et_correct_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The field starts empty, with the old price shown only as a hint, so
				// str_store_price keeps the incoming price until the user types. Typing and then
				// clearing the field leaves "", which the worker reports as SUBMITPRICE_NULL.
				str_store_price = s.toString();
			}
		});
		
		
		pd = new ProgressDialog(context);
		pd.setMessage("正在提交价格...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen, not just the dialog.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				CorrectPriceActivity.this.finish();
			}
		});
		
		// Built in onCreate on the main thread, so the dialog and toast calls below run there,
		// while the worker thread only sends codes.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case OPEN_SUBMITPRICE_DIALOG:
						if (pd != null) {
							pd.show();
						}
						break;
					case CLOSE_SUBMITPRICE_DIALOG:
						if (pd != null) {
							pd.dismiss();
						}
						break;
					case SUBMITPRICE_SUCCESS:
						showMsgByResult();
						break;
					case SUBMITPRICE_NO_NETWORK:
						Toast.makeText(context, "网络服务异常，提交价格失败！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITPRICE_OTHER_ERROE:
						Toast.makeText(context, "其他错误导致操作失败！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITPRICE_NULL:
						Toast.makeText(context, "提交价格不能为空！", Toast.LENGTH_SHORT).show();
						break;
					case SUBMITPRICE_ILLEGAL:
						Toast.makeText(context, "输入价格有误，请重新输入！", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		
	}
	
	
	
	private void findViews(){
		btn_back = (Button)findViewById(R.id.btn_correctprice_back);
		btn_submit = (Button)findViewById(R.id.btn_correctprice_submit);
		
		tv_mallname = (TextView)findViewById(R.id.textview_storename);
		tv_storename = (TextView)findViewById(R.id.textview_substorename);
		
		et_correct_price = (EditText)findViewById(R.id.et_correctprice_price);
		
	}
	
	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the user never typed, both strings hold the intent's price and the submission
				// is refused. For example, 9.90 changed to 8.50 is submitted.
				if(!str_price_old.equals(str_store_price)){
					HardWare.sendMessage(myHandler, OPEN_SUBMITPRICE_DIALOG);
					Thread thread = new Thread(submitPriceThread);
					thread.start();
				}else{
					Toast.makeText(context, "您未作任何修改，无法提交！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public Runnable submitPriceThread = new Runnable() {
		@Override
		public void run() {
			CommodityInfo info = new CommodityInfo();
			String cityid = "0";
			try {
				// Rules: the price must be non-null and non-empty, must not start with '.', must
				// be at most 11 characters and must parse to a value above zero. For example,
				// "12.5" passes, while ".5", "0" and "-3" go to SUBMITPRICE_ILLEGAL.
				if(!"".equals(str_store_price)&&str_store_price!=null){
					if((('.'!=str_store_price.charAt(0))&&str_store_price.length() <= 11
							&&!(Double.valueOf(str_store_price) <= 0))){
						info.setBarcode(str_barcode);
						info.setIntLowerPrice(DataConverter.DecimalToInteger(str_store_price));
						info.setMyStoreId(str_store_id);
						// The reply is stored before SUBMITPRICE_SUCCESS is sent, so that
						// showMsgByResult sees it. The intent's cityId and the fixed "0" are both
						// passed.
						array_result = RemoteServer.commitCommodityPrice(
								(WccApplication) getApplication(), cityId, cityid, info);
						HardWare.sendMessage(myHandler, CLOSE_SUBMITPRICE_DIALOG);
						HardWare.sendMessage(myHandler, SUBMITPRICE_SUCCESS);
					}else{
						if(myHandler!=null){
							HardWare.sendMessage(myHandler,CLOSE_SUBMITPRICE_DIALOG);
						}
						if(myHandler!=null){
							HardWare.sendMessage(myHandler, SUBMITPRICE_ILLEGAL);
						}
					}
				}else{
					HardWare.sendMessage(myHandler,CLOSE_SUBMITPRICE_DIALOG);
					HardWare.sendMessage(myHandler, SUBMITPRICE_NULL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				HardWare.sendMessage(myHandler, CLOSE_SUBMITPRICE_DIALOG);
				HardWare.sendMessage(myHandler, SUBMITPRICE_OTHER_ERROE);
			}
		}
	};
	
	private String str_userpoint;
	private UserInfo userinfo;
	private UserDetailInfo userDetailInfo;
	/**
	 * Runs on SUBMITPRICE_SUCCESS and expects array_result to have at least three entries. Status
	 * "0" stores the new point total (only when a user is logged in), shows the server message and
	 * closes the screen. Any unknown status only shows the server message.
	 */
	private void showMsgByResult() {
		if (array_result != null) {
			String result = array_result[0];
			String resultmsg = array_result[2];
			if ("0".equals(result)) {
				if(WccConfigure.getIsUserLogin(getApplicationContext())){
					str_userpoint = array_result[1];
					userinfo = ((WccApplication) getApplication()).getDataProvider()
							.getCurUserInfo();
					WccConfigure.setUserPoints(getApplicationContext(), str_userpoint);
					if (userinfo != null){
						userDetailInfo = userinfo.getDetailinfo();
					}
					if (userinfo != null && userDetailInfo != null){
						userDetailInfo.setCurScore(str_userpoint);
					}
				}
				Toast.makeText(context, resultmsg, Toast.LENGTH_SHORT).show();
				finish();
			} else if ("100".equals(result)) {
				Toast.makeText(context, "登录异常,请重新登录并操作", Toast.LENGTH_SHORT).show();
				WccConfigure.setUserLoginOut(getApplicationContext());
				((WccApplication) getApplication()).getDataProvider()
						.freeUserInfo();
				Intent i = new Intent(context, WccLoginActivity.class);
				i.putExtra("need_back", true);
				startActivity(i);
			} else if ("254".equals(result)) {
				Toast.makeText(context, "网络服务异常,操作失败!", Toast.LENGTH_SHORT).show();
			} else if ("255".equals(result)) {
				Toast.makeText(context, "其它错误导致操作失败!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, resultmsg, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "网络服务异常,操作失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void getInfo(){
		intent = getIntent();
		str_store_id = intent.getStringExtra("store_id");
		str_store_price = intent.getStringExtra("store_price");
		cityId = intent.getStringExtra("cityId");
		str_mall_name = intent.getStringExtra("mall_name");
		str_store_name = intent.getStringExtra("store_name");
		str_barcode = intent.getStringExtra("barcode");
		// This snapshot is compared against str_store_price on submit.
		str_price_old = str_store_price;
	}
	
	private void setInfo(){
		tv_mallname.setText(str_mall_name);
		tv_storename.setText(str_store_name);
		// The price is set as a hint rather than as text, so the user types a full new value.
		et_correct_price.setHint(str_store_price);
	}

}
