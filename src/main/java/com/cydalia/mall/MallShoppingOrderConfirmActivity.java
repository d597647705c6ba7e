/*
 * Shows an order confirmation screen and drives it through asynchronous data requests whose
 * replies all arrive on CallBackHandler. onCreate resets a stored delivery-time choice and
 * requests the order sheet (type 447) from the intent's "data" and "from" extras. Each OrderSheet
 * reply fills in the price, discount, contact and pay method and installs
 * MallShoppingOrderExpandableFragment. Message 1005 re-requests the sheet (type 456) from the
 * current orderSheet; a new contact from UserContactAddrActivity and the button on the error
 * dialog both send it. Submitting checks the contact and then sends a create request (type 509),
 * and its OrderSubmitResult reply opens the next screen or reports the error.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.user.UserContactAddrActivity;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallShoppingOrderConfirmActivity extends BaseFragmentActivity
{
	private final String logTag = "MallShoppingOrderConfirmActivity"; 
	Context context = this;
	
	/**
	 * Raw "data" extra, forwarded unchanged as "data" in the first sheet request only.
	 */
	private String orderData;
	/**
	 * Read from the "from" extra, defaulting to 2, and sent as a string in all three request
	 * types.
	 */
	int buyType;
	
	private WccTitleBar titleBar;

	TextView priceText;
	TextView discountText;
	private Button submitButton;

	private RelativeLayout addressLayout;
	private WccImageView contactIcon;
	LinearLayout emptyContactLayout;
	private LinearLayout contactInfoLayout;
	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView contactAddressText;
	
	/**
	 * Set by the contact picker result, or by the first contact of a successful sheet when still
	 * null; once set, later sheets never replace it.
	 */
	SimpleContactInfo selectedContact;
	List<MallStoreInSheet> storeInSheets;
	List<MallPayMethod> payMethods;
	/**
	 * Last accepted sheet: the first reply is stored whatever its code, later ones only when their
	 * code is "0". createOrder does nothing while it is null.
	 */
	OrderSheet orderSheet;
	
	
	ImageLoader dataCenter;
	ProgressDialog progressDialog;
	Handler callbackHandler;
	
	Animation animation;
	
	MallShoppingOrderExpandableFragment orderFragment;
	private FrameLayout fragmentContainer;
	WccImageView touchImageView;
	
	List<SimpleContactInfo> contactList;
	
	String sheetTips = "";

	boolean isSubmitted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_submit_order_layout);
		
		// 重置送货时间选择
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the reset is stored before anything later in the screen
		// reads it.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("SentTimeRange", 0);
		editor.commit();
		
		dataCenter = new ImageLoader();
		
		Intent intent = getIntent();
		orderData = intent.getStringExtra("data");
		buyType = intent.getIntExtra("from", 2);

		progressDialog = new ProgressDialog(MallShoppingOrderConfirmActivity.this);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Canceling only closes the dialog; nothing here withdraws the pending request, so its
		// reply still reaches the handler.
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		// Created before the first request because the request carries it as its Callback.
		callbackHandler = new CallBackHandler();
		
		animation			= AnimationUtils.loadAnimation(context, R.anim.push_up_out);

		
//====================================================界面
		
		titleBar 		= (WccTitleBar) findViewById(R.id.mall_submit_order_titlebar);
		titleBar.setTitle("订单确认");
		titleBar.setCurActivity(MallShoppingOrderConfirmActivity.this);
		
		priceText 		= (TextView) findViewById(R.id.submit_order_total_text);
		submitButton	= (Button) findViewById(R.id.submit_order_submit_button);
		
		addressLayout	= (RelativeLayout) findViewById(R.id.submit_order_contact_address_layout);
		contactIcon		= (WccImageView) findViewById(R.id.submit_order_address_icon);contactIcon.setVisibility(View.VISIBLE);
		
		emptyContactLayout  = (LinearLayout) findViewById(R.id.submit_order_no_address_layout);
		contactInfoLayout	= (LinearLayout) findViewById(R.id.submit_order_contact_info_layout);
		contactNameText 	= (TextView) findViewById(R.id.submit_order_address_contact_name_text); 	
		contactPhoneText	= (TextView) findViewById(R.id.submit_order_address_contact_phone_text);  
		contactAddressText	= (TextView) findViewById(R.id.submit_order_address_contact_address_text);
		
		// The screen starts in the no-contact state; checkContact reads this visibility to block
		// submission until a contact has been shown.
		contactInfoLayout.setVisibility(View.GONE);
		emptyContactLayout.setVisibility(View.VISIBLE);
		
		fragmentContainer	= (FrameLayout) findViewById(R.id.submit_order_content_fragment);
		touchImageView		= (WccImageView) findViewById(R.id.mall_submit_order_touch_image);
		discountText		= (TextView) findViewById(R.id.submit_order_total_discount_price_text);

//====================================================组织参数
		
		String data = orderData;
    	
    	// The reply is expected on callbackHandler as an OrderSheet, handled as a first load
    	// because orderSheet is still null.
    	RequestParams params = new RequestParams();
    	params.put("MapKey", "order");
    	params.put("Callback", callbackHandler);
    	params.put("DataType", 447);

    	params.put("data", data);
    	params.put("buyType", buyType+"");
    	
    	// selectedContact is still null during onCreate, so adid is not added to this first
    	// request.
    	if(null != selectedContact && StringUtils.isNotEmpty(selectedContact.getId())) {
    		params.put("adid", selectedContact.getId());
    	}

    	AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);

		titleBar.setRightOperation("电话咨询", new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dial intent only opens the dialer with the number filled in; an exception,
				// such as having no dialer, is caught and printed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4000000000"));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// An empty tip means the contact check passed.
				String tip = checkContact();
				if(StringUtils.isNotEmpty(tip)) {
					AppUtils.showToast(context, tip);
					return;
				}
				// The dialog is dismissed by the handler on the next message, or at once by
				// createOrder when no sheet is loaded.
				progressDialog.show();
				createOrder();
			}
		});
		
		addressLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(MallShoppingOrderConfirmActivity.this, UserContactAddrActivity.class);
				intent.putExtra("autofinish", true);
				intent.putExtra("Title", "确认收货信息");
				// The picked contact comes back through onActivityResult under requestContact.
				startActivityForResult(intent, requestContact);
				
			}
		});
		
		touchImageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// Hides the overlay on a move or an outside touch. Returning true consumes every
				// event, so touches never pass through the overlay while it is visible.
				int action = event.getAction();
				if(action == MotionEvent.ACTION_MOVE 
						|| action == MotionEvent.ACTION_OUTSIDE ) {
					touchImageView.setVisibility(View.GONE);
				} 
				return true;
			}
		});

	}
	


	@Override
	protected void onResume()
	{
		super.onResume();
		if (!isChild()) {
			WccApplication.trackPage("电商-订单确认", "ordConfirm");
		}
	}



	/**
	 * Sends the whole current orderSheet object, including any address id set from the picker,
	 * instead of the original data string. A reply that is not "0" leaves orderSheet as it was.
	 */
	private void refreshOrder() {
		
		RequestParams params = new RequestParams();
		params.put("MapKey", "orderrefresh");
		params.put("Callback", callbackHandler);
		params.put("DataType", 456);
		params.put("buyType", "" + buyType);
		params.put("sheet", orderSheet);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	/**
	 * Uses the sheet's order data and address id. The address id was set either from the first
	 * contact of the sheet or from the picked contact.
	 */
	private void createOrder() {
		
		if(orderSheet == null) {
			progressDialog.dismiss();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("MapKey", "creatorder");
		params.put("Callback", callbackHandler);
		params.put("DataType", 509);
		params.put("data", orderSheet.getOrderData());
		params.put("adid", orderSheet.getAddressId());
		params.put("buyType", "" + buyType);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}


	private String payFlag = "00";
	
	
	/**
	 * A null contact switches to the no-contact layout. Otherwise the name is trimmed through
	 * TrimLongerString with 8, and the phone is updated only when an address exists, so a previous
	 * phone text can remain.
	 */
	private void showContact(SimpleContactInfo contactInfo) {
		
		if(null==contactInfo) {
			
			contactInfoLayout.setVisibility(View.GONE);
			emptyContactLayout.setVisibility(View.VISIBLE);
			
		} else {
			
			emptyContactLayout.setVisibility(View.GONE);
			contactInfoLayout.setVisibility(View.VISIBLE);
			
			contactNameText.setText(DataConverter.TrimLongerString(contactInfo.getName(), 8));
			
			if(null != contactInfo.getAddress()) {
				contactPhoneText.setText(contactInfo.getAddress().getPhone());
				
			}
			contactAddressText.setText(contactInfo.getFullAddress());
		}
		
	}
	
	/**
	 * Branches on the result code: "0" opens the success page or the cashier desk and finishes
	 * this screen, "1" toasts the server message, "100" goes through the login exception path,
	 * "254" shows a network error, and any other code opens a dialog.
	 */
	public final void handleOrderResult(OrderSubmitResult orderResult) {
		
		String resultCode = orderResult.getResultCode();
		String message = orderResult.getMessage();

		if("0".equals(resultCode)) {

			if(useSuccessPage) {

				Intent intent = new Intent(MallShoppingOrderConfirmActivity.this, 
						SubmitOrderSuccessActivity.class);
				intent.putExtra("Orid", orderResult.getOrderId());
				intent.putExtra("OrderAmount", orderResult.getOrderAmount());
				
				startActivity(intent);
				finish();
			} else {

				Intent intent = new Intent(MallShoppingOrderConfirmActivity.this, 
						CashierDeskActivity.class);
				// The cashier desk receives the order id, amount, message, offline pay flag and
				// message, address, goods list and pay methods from the result.
				intent.putExtra("Orid", orderResult.getOrderId());
				intent.putExtra("OrderAmount", orderResult.getOrderAmount());
				intent.putExtra("Message", orderResult.getMessage());
				intent.putExtra("OfflinePayFlag", orderResult.getOfflinePayFlag());
				intent.putExtra("OfflinePayMsg", orderResult.getOfflinePayMsg());
				intent.putExtra("Address", orderResult.getAddress());
				
				intent.putParcelableArrayListExtra("GoodsList", orderResult.getGoodsList());
				intent.putParcelableArrayListExtra("PayMethod", orderResult.getPayMethods());
				
				startActivity(intent);
				finish();
			}
				
		} else if("1".equals(resultCode)) {
			
			AppUtils.showToast(context, message);
			
		} else if("100".equals(resultCode)) {

			MainActivity.loginException(MallShoppingOrderConfirmActivity.this, false, true, false, false);
			
		} else if("254".equals(resultCode)) {
			
			AppUtils.showToast(context, "网络服务异常,操作失败!");
			
		} else {
			
			String tip = "提交订单失败!";
			if(StringUtils.isNotEmpty(orderResult.getMessage())) {
				tip = orderResult.getMessage();
			}
			
			// The dialog shows the server message, or the default failure text when the message is
			// empty. Its button posts 1005, so the sheet is fetched again after a failed submit.
			final AlertDialog alertdialog = new AlertDialog.Builder(context).create();
			alertdialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					isSubmitted = false;
					
				}
			});
			
			OnClickListener btClick = new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					alertdialog.dismiss();
					isSubmitted = true;
					
					AppUtils.sendMessage(callbackHandler, 1005);
				}
			};
			
			HardWare.showDialog(alertdialog, "提示", tip, "好的", null, btClick, null);
		}

	}
	private final int requestContact = 1001;
	private final int requestOther	 = 1002;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// All three conditions must hold, so backing out of the picker keeps the current contact.
		if(requestContact==requestCode && null != data && Activity.RESULT_OK == resultCode) {
			
			selectedContact = data.getParcelableExtra("SimpleContactInfo");
			
			// Copies the new address id into the sheet so that both the refresh and a later create
			// use it.
			if(orderSheet!=null && selectedContact!=null) {
				orderSheet.setAddressId(selectedContact.getId());
			}
			
			showContact(selectedContact);
			
			// 收货地址变更后重新获取订单
			AppUtils.sendMessage(callbackHandler, 1005);
			
		} 
	}
	
	public final Handler getCallbackHandler() {
		return callbackHandler;
	}
	
	/**
	 * Public accessors let other code read the handler and store list and keep a selected index
	 * and list offset here. Both ints start at 0.
	 */
	public final List<MallStoreInSheet> getStoreInSheets() {
		return storeInSheets;
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
	
	public final int getListOffset() {
		return listOffset;
	}
	
	public final void setListOffset(int offset) {
		this.listOffset = offset;
	}

	
	private int selectedIndex= 0;
	private int listOffset = 0;
	

	boolean useSuccessPage = false; //是否有"提交订单成功"页
	
	
	/**
	 * finishOnError is true only on the first load, so a failed first load closes the screen but a
	 * failed refresh keeps it open. On "0" it also posts ACTIVITY_CLOSE to
	 * MallChooseSpecActivity's handler.
	 */
	private void handleSheetResult(OrderSheet sheet, boolean finishOnError) {
		
		String resultCode = sheet.getResultCode();
		if("0".equals(resultCode)) {
			
			AppUtils.sendMessage(MallChooseSpecActivity.getHandler(), MessageConstant.ACTIVITY_CLOSE);
			sheetTips = sheet.getTips();
			
			String totalPrice = sheet.getTotalPrice();
			if(StringUtils.isNotEmpty(totalPrice)) {
				// The total is prefixed with the symbol from getCurrencySymbolById(null); an empty
				// total leaves the previous text in place.
				priceText.setText(DataConverter.getCurrencySymbolById(null) + totalPrice);
			}
			
			String discount = sheet.getDiscount();
			// A discount of "0" or empty hides the line; for example "5" shows "已优惠：" followed by
			// the symbol and "5".
			if(StringUtils.isNotEmpty(discount) && !"0".equals(discount)) {
				discountText.setText("已优惠：" + DataConverter.getCurrencySymbolById(null) + discount);
				discountText.setVisibility(View.VISIBLE);
			} else {
				discountText.setVisibility(View.GONE);
			}
			
			contactList = sheet.getContacts();
			// The first contact is chosen only when none is selected yet. Its id goes into the
			// sheet and is saved through WccConfigure.setAddrkey.
			if(contactList != null && contactList.size() > 0 && selectedContact == null) {
				selectedContact = contactList.get(0);
				showContact(selectedContact);
				sheet.setAddressId(selectedContact.getId());
				WccConfigure.setAddrkey(context, selectedContact.getId());
			} else if(selectedContact != null) {
				showContact(selectedContact);
			} else {
				showContact(null);
			}
			
			storeInSheets = sheet.getStores();
			// Every successful sheet builds a new fragment that replaces the previous one in the
			// container.
			orderFragment = new MallShoppingOrderExpandableFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.submit_order_content_fragment, orderFragment);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			try {
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				// 页面状态已保存时忽略提交失败
			}
			
			payMethods = sheet.getPayMethods();
			// When a pay type has been saved, the sheet first gets that number as a string. A
			// listed method whose payType parses to the same number then replaces it with its own
			// string; for example a saved 3 matching a payType that parses to 3.
			int savedPayMethodId = UserSession.getPayType(context);
			if(savedPayMethodId != 0) {
				sheet.setPayMethodId(String.valueOf(savedPayMethodId));
				if(payMethods != null && payMethods.size() > 0) {
					for(MallPayMethod method : payMethods) {
						if(DataConverter.parseInt(method.getPayType()) == savedPayMethodId) {
							sheet.setPayMethodId(method.getPayType());
						}
					}
				}
			}
			
		} else if("100".equals(resultCode)) {
			
			MainActivity.loginException(this, false, true, false, false);
			
		} else {
			
			if(StringUtils.isNotEmpty(sheet.getMessage())) {
				AppUtils.showToast(context, sheet.getMessage());
			} else {
				AppUtils.showToast(context, "获取信息失败!");
			}
			if(finishOnError) {
				finish();
			}
		}
	}
	
	/**
	 * 检查收货信息, 返回提示文字, 无问题时返回空串
	 */
	private String checkContact() {
		
		// The first branch judges by the shown layout, not by selectedContact. The second resets
		// the layout and clears the saved address key.
		String tip;
		if(emptyContactLayout.getVisibility() == View.VISIBLE) {
			tip = "请填写收货信息!";
		} else if(selectedContact == null) {
			showContact(null);
			WccConfigure.setAddrkey(this, "");
			tip = "请添加收货人信息!";
		} else {
			tip = "";
		}
		return tip;
	}
	
	class CallBackHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Runs for every message, 1005 included, so a refresh started from here runs without
			// the progress dialog.
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			switch(msg.what) {
			case 1005:
				refreshOrder();
				break;
			default:
				if(msg.obj instanceof OrderSheet) {
					// Only the first reply and later "0" replies are stored, so a failed refresh
					// keeps the last good sheet while still showing its message.
					boolean firstLoad = orderSheet == null;
					OrderSheet sheet = (OrderSheet) msg.obj;
					if(firstLoad || "0".equals(sheet.getResultCode())) {
						orderSheet = sheet;
					}
					handleSheetResult(sheet, firstLoad);
				} else if(msg.obj instanceof OrderSubmitResult) {
					handleOrderResult((OrderSubmitResult) msg.obj);
				}
				break;
			}
		}
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the fragment container's views and releases the image loader when the screen is
		// destroyed.
		if(fragmentContainer != null) {
			fragmentContainer.removeAllViews();
		}
		if(dataCenter != null) {
			dataCenter.release();
		}
	}

    
 
}
