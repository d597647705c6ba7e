/*
 * Shows the phone number and carrier from the query screen, lays out the recharge amounts as a
 * three-column grid of selectable cells, and orders the chosen one. getData reads the intent
 * extras in onCreate; onResume runs showData, which builds the grid and sets rechargeFee from the
 * selected index, and each tap updates the index and rebuilds the grid. The send button posts
 * RequirePayChargeData with data type 1000 and this activity's handler; a reply with result code 0
 * opens PayRechargeOrderActivity, other codes go to CheckOrderStatus.
 */
package com.cydalia.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.util.Constant;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;

public class PayRechargeFeeChooseActivity extends WccActivity
{
	private WccTitleBar titlebar;
	
	private TextView phoneInfo;
	private ImageTextView imgtv_operator;
	private LinearLayout lL_operator;
	private LinearLayout lL_parecharge_fee;
	private Button btnSendPaymentOrder;
	
	private ArrayList<String> standardAmounts;  //运营商标准充值金额
	private ArrayList<String> payAmounts;       //支付平台充值金额
	private int defaultAmountIndex = 0;         //默认充值金额所在的索引号
	private String carrier;
	private String phonenum;
	
	private String rechargeFee;
	private RechargeOrderInfo rechargeOrderInfo;
	/**
	 * Receives replies and internal codes; registered with the shared hardware object under
	 * hashCode() and set to null on destroy.
	 */
	private Handler mPayMainHandler;
	private ProgressDialog pdShow;
	
	private String TAG = "PayRechargeFeeChooseActivity";
	private Context mContext = this;
	private String key;
	/**
	 * Starts at the default index from the intent and changes on each tap.
	 */
	private int selectedAmountIndex = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrechargefeechoose);
		key = ""+hashCode();

		getData();
		getView();
		setListener();
		pdShow = new ProgressDialog(this);
		pdShow.setMessage("正在查询，请稍候......");
		pdShow.setCancelable(true);
		pdShow.setCanceledOnTouchOutside(false);
		pdShow.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Marks the user as gone so startOrderActivity will not open the order page for a
				// late reply.
				userCancel = true;
				finish();
			}
		});
		
		mPayMainHandler = new Handler()
		{	
			public void handleMessage(Message msg)
			{
				try 
				{
					switch(msg.what) 
					{
					case MessageConstant.SearchFinished:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						
						// Only data type 1000 replies are handled: result code 0 opens the order
						// screen, any other code goes to CheckOrderStatus.
						switch (msg.arg1) {
						case 1000:
							rechargeOrderInfo = (RechargeOrderInfo)msg.obj;
							if (rechargeOrderInfo.getPreRechargeResultCode() == 0) {
								startOrderActivity();
							} else {
								CheckOrderStatus(rechargeOrderInfo.getPreRechargeResultCode(),rechargeOrderInfo.getPreRechargeResultDesp());	
							}
							break;
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pdShow != null) {
							pdShow.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						break;
					// Posted by CheckOrderStatus for result code 2: clears the pay phone flag,
					// closes this screen and sends ACTIVITY_CLOSE, the code PayRechargeActivity's
					// handler finishes on.
					case 16720681:
						((WccApplication)getApplication()).getDataProvider().getExtFuncConfig().setPayPhone(0);
						finish();
						((WccApplication)getApplication()).getHardware().sendMessage(MessageConstant.ACTIVITY_CLOSE);
						break;
					}
				} catch(Exception e) {}
				
				super.handleMessage(msg);
			}	
		};
		
		((WccApplication)getApplication()).getHardware().RegisterHandler(mPayMainHandler, hashCode());
	}
	
	private void getData() 
	{
		Intent data = getIntent();
		phonenum = data.getStringExtra("phone");
		carrier = data.getStringExtra("carrier");
		defaultAmountIndex = data.getIntExtra("default_amount", 0);
		standardAmounts = data.getStringArrayListExtra("standard_amounts");
		payAmounts = data.getStringArrayListExtra("pay_amounts");
		selectedAmountIndex = defaultAmountIndex;
		// With no pay amounts the standard list stands in, so each price equals its standard price
		// and no discount text appears.
		if (payAmounts == null) {
			payAmounts = standardAmounts;
		}
	}
	
	private void getView()
	{
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("手机充值");
		titlebar.setCurActivity(this);
		
		phoneInfo = (TextView)findViewById(R.id.payrecharge_phone);
		imgtv_operator = (ImageTextView) findViewById(R.id.imgtv_operator);
		lL_operator = (LinearLayout) findViewById(R.id.lL_operator);
		lL_parecharge_fee = (LinearLayout)findViewById(R.id.lL_parecharge_fee);
		btnSendPaymentOrder = (Button)findViewById(R.id.btn_payrecharge_send);
		
	}
	
	/**
	 * Picks the amount sent with the order: e.g. payAmounts ["30","49.8"] and position 1 give
	 * "49.8"; since getData always fills payAmounts, the pay list is the normal source.
	 */
	private void setFee(int position) 
	{
		if (payAmounts != null && position < payAmounts.size()) {
			rechargeFee = payAmounts.get(position);
		} else {
			rechargeFee = standardAmounts.get(position);
		}
	}
	
	private void setListener() {
		btnSendPaymentOrder.setOnClickListener(onSendPaymentOrder);
	}
	
	private View.OnClickListener onSendPaymentOrder = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("phonenum", phonenum);
			// Set by showData on resume and on each tap, so it holds the amount of the highlighted
			// cell.
			mapArgs.put("fee", rechargeFee);
			mapArgs.put("MapKey", key);
			mapArgs.put("Callback", mPayMainHandler);
			mapArgs.put("DataType", 1000);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, mapArgs);
		}
	};
	
	private String getOperator() 
	{
		// Maps carrier codes "1", "2" and "3" to display names; null or any other value gives an
		// empty string.
		if (carrier != null)
		{ 
			if (carrier.equals("1")) 
			{
				return "中国移动";
			} 
			else if (carrier.equals("2")) 
			{
				return "中国联通";
			} 
			else if (carrier.equals("3")) 
			{
				return "中国电信";
			}
		}
		return "";
	}

	private void showData()
	{
		try
		{
			phoneInfo.setText(phonenum);
			String op = getOperator();
			// The icon and layout sizing apply only when a name was found; the text is set either
			// way, so an unknown carrier shows an empty label.
			if(Validator.isEffective(op)){
				if(op.contains("移动")){
					imgtv_operator.setImageResource(R.drawable.img_cmcc);
				} else if(op.contains("联通")){
					imgtv_operator.setImageResource(R.drawable.img_cucc);
				} else if (op.contains("电信")){
					imgtv_operator.setImageResource(R.drawable.img_ctcc);
				} else {
					imgtv_operator.setImageResource(0);
				}
				HardWare.setViewLayoutParams(lL_operator, 0.296875, 0.6947368421052632);
			}
			imgtv_operator.setText(op);
			updateFeeView();
			// Runs after the grid is built so the order amount matches the highlighted cell.
			setFee(selectedAmountIndex);
		}
		catch(Exception e){}
	}
	
	private void updateFeeView()
	{
		lL_parecharge_fee.removeAllViews();
		LinearLayout layout = null;
		// Screen width minus two 17 dp and two 15 dp gaps, split three ways with integer division;
		// e.g. if the gaps convert to 17 and 15 pixels on a 480 pixel screen, (480-34-30)/3 = 138.
		int textviewwidth = (HardWare.getScreenWidth(mContext)-HardWare.dip2px(mContext, 17)*2-HardWare.dip2px(mContext, 15)*2)/3;
		for (int i = 0; i < standardAmounts.size(); i++)
		{
			String standardFee = standardAmounts.get(i);
			if(standardFee!=null)
			{
				String payFee = null;
				try {
					// A pay price equal to the standard one, or missing at this index (the
					// exception is caught), leaves payFee null so no discount text is shown.
					payFee = payAmounts.get(i);
					if (payFee.equals(standardFee)) {
						payFee = null;
					}
				} catch (Exception e) {}
				TextView textview = new TextView(mContext);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lParams.gravity = Gravity.CENTER;
				lParams.width = textviewwidth;
				int dp10 = HardWare.dip2px(mContext, 10);
				// Each index divisible by 3 starts a new row with no left margin, the rest get a
				// 17 dp left gap, so 7 amounts make rows of 3, 3 and 1.
				if(i%3==0)
				{
					layout = new LinearLayout(mContext);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams lLLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(lLLayout);
					lL_parecharge_fee.addView(layout);
					lParams.setMargins(0, dp10, 0, dp10);
				}
				else
				{	
					lParams.setMargins(HardWare.dip2px(mContext, 17), dp10, 0, dp10);
				}			
				textview.setLayoutParams(lParams);
				textview.setTextSize(13);
				textview.setText(standardFee);
				textview.setBackgroundResource(R.drawable.btn_color2toblue_hollow);
				textview.setText(standardFee+"元");
				if (payFee != null) {
					textview.setText(standardFee+"元"+" (优惠价"+payFee+"元)");
				}
				if(selectedAmountIndex==i)
				{
					textview.setSelected(true);
					textview.setTextColor(getResources().getColor(R.color.wcc_color_4));
				}
				else 
				{
					textview.setSelected(false);
					textview.setTextColor(getResources().getColor(R.color.wcc_color_10));
				}
				textview.setTag(i);
				textview.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The tag holds the cell's index; the whole grid is rebuilt so only the
						// new choice is drawn selected.
						selectedAmountIndex = (Integer)v.getTag();
						setFee(selectedAmountIndex);
						updateFeeView();
					}
				});
				textview.setPadding(HardWare.dip2px(mContext, 5), dp10, HardWare.dip2px(mContext, 5), dp10);
				textview.setGravity(Gravity.CENTER);
				layout.addView(textview);
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The grid and fee are rebuilt whenever the screen comes back to the front.
		showData();
	}	

	
	@Override
	protected void onDestroy() {
		mPayMainHandler = null;
		((WccApplication)getApplication()).getHardware().UnRegisterHandler(hashCode());
		super.onDestroy();
	}
	
	private void CheckOrderStatus(int error,String info)
	{
		if (error != 0) {
			if (Validator.isEffective(info)) {
				HardWare.ToastShort(mContext, info);
			}
		}
		// Any nonzero code shows its description if present; code 2 also posts 16720681 to close
		// the recharge screens.
		if (error == 2) {
			HardWare.sendMessage(mPayMainHandler, 16720681);
		}
		return;
	}
	
	private boolean userCancel = false;
	private void startOrderActivity() {
		if (!userCancel) {
			Intent intent = new Intent(this, PayRechargeOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderid", rechargeOrderInfo.getMerchantOrderId());
			bundle.putString("date", rechargeOrderInfo.getMerchantOrderTime());
			bundle.putString("amount", rechargeFee);
			bundle.putString("result", Constant.paymentResult[0]);
			bundle.putString("xml", rechargeOrderInfo.getPayment_xml());
			bundle.putString("phone", phonenum);
			bundle.putString("carrier", getOperator());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
