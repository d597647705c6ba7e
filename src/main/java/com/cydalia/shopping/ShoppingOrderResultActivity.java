/*
 * Shows the outcome of a submitted shopping order and lets the user pay for it while it is still
 * unpaid. onCreate reads the order and three flags from the launching intent, binds the views, and
 * draws the screen through updateOrderView. That method sets every button, tip row and fare line
 * from the order's status, pay type and fare. Payment takes one of three routes by pay type: the
 * UPOMP XML flow, the UPPayAssistEx token flow (which downloads and MD5-checks its plugin when
 * needed), or a web view started for result. Results come back through onActivityResult, onResume
 * and the handler that startGetData registers, and each success path sets status 0 and redraws.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.util.MessageConstant;
import com.unionpay.UPPayAssistEx;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.WccWebViewActivity;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.download.DownLoadPanel;
import com.cydalia.pay.WccUpompXMLParser;
import com.cydalia.user.UserShoppingOrderActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.io.File;

public class ShoppingOrderResultActivity extends WccActivity {
	private String TAG = "ShoppingOrderResult";
	private Context context = this;
	private WccTitleBar titlebar;
	private TextView tvTip1, tvTipPay, tvTipSend;
	private TextView tvOrderTime, tvPayType, tvPayAmount, tvOrderStatus;
	private Button btnPay,btnmanager;
	private TextView tv_order_result_fare;
	private LinearLayout lL_order_fare;
	private AlertDialog dialog;
	private ProgressDialog pDialog;
	private ShoppingOrder mOrder;
	/**
	 * Set true when a payment attempt returns without a confirmed success. onResume re-checks the
	 * payment only while this is true and the status is still 11.
	 */
	private boolean checkPay = false;
	/**
	 * While true, the first back press shows the prepared reminder dialog instead of leaving. It
	 * is cleared once the dialog is shown, and whenever the order is drawn with a status other
	 * than 11.
	 */
	private boolean needWarning = false;
	private boolean needChangeTip = false;
	/**
	 * Also makes the loading messages use the cancelable progress dialog instead of the title bar
	 * spinner.
	 */
	private boolean needRefreshOrder = false; //立即刷新订单
	/**
	 * Copied once from the intent's order in onCreate. updateOrderView reads this value, not the
	 * order passed to it, when it hides the order code rows for type 100.
	 */
	private int orderType;
	private TextView tv_payamount_prompt;
	private LinearLayout lL_order_code, lL_outer_order_code;
	private LinearLayout lL_order_result_tips_line1;
	private LinearLayout lL_order_result_tips_line2;
	private LinearLayout lL_order_result_tips_line3;
	private Handler handler;
	
	/**
	 * Request code for the web view payment; a result code of 3 from that activity marks the order
	 * paid.
	 */
	private final static int PAYURL_REQUESTCODE = 100;
	
	/**
	 * Checked in onActivityResult, where the pay_result extra decides between success, failure and
	 * cancel.
	 */
	private final static int PAYURL_REQUESTCODE_NEW = 10;
	/**
	 * Passed unchanged as the last argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "00";
	private final static int DOWNLOAD_INSTALL_REQUESTCODE_NEW = 99;
	/**
	 * These are the UPPayAssistEx.startPay return values that trigger the plugin install or
	 * download prompt.
	 */
	private final static int PLUGIN_NOT_INSTALLED = -1;
	private final static int PLUGIN_NEED_UPGRADE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_order_result);
		Intent intent = getIntent();
		// May be null. The later updateOrderView call then draws nothing, and orderType keeps its
		// default of 0.
		mOrder = (ShoppingOrder) intent.getParcelableExtra("Order");
		if (mOrder != null) {
			orderType = mOrder.getOrderType();
		}
		needWarning = intent.getBooleanExtra("needWarningForBack", false);
		needChangeTip = intent.getBooleanExtra("needChangeTip", false);
		needRefreshOrder = intent.getBooleanExtra("needRefreshOrder", false);

		// Views must be bound before setListeners, which configures the title bar and buttons.
		findViews();
		setListeners();

		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取订单信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the blocking dialog closes the screen instead of leaving a half-loaded order
		// on it.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Created before startGetData runs, because the request carries this handler as its
		// callback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (titlebar != null && !needRefreshOrder) {
							titlebar.showProgressBar();
						}
						if (pDialog != null && needRefreshOrder) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (titlebar != null && !needRefreshOrder) {
							titlebar.hideProgressBar();
						}
						if (pDialog != null && needRefreshOrder) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// Redraws only when the order's error type is the string "0"; any other
						// value leaves the screen as it was. Exceptions in this handler are only
						// printed.
						if ("0".equals(mOrder.getErrorType())) {
							updateOrderView(mOrder);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (needRefreshOrder) {
			startGetData();
		}
		if (needWarning) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder.create();
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			};
			HardWare.showDialog(dialog, "温馨提醒", "您可以在个人中心的订单管理中继续完成支付!", "确定", null, listener, null);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			// Hidden right after setup, so that onBack or the back key can show it later.
			dialog.hide();
		}
        // Runs on every start, so the intent's order appears at once even while a refresh is still
        // pending.
        updateOrderView(mOrder);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks only after an unconfirmed attempt on an order still at status 11. Pay type 2
		// reads the UPOMP result XML, while pay types 3 and 4 ask for fresh order data.
		if (checkPay && mOrder != null && mOrder.getStatus() == 11) {
			if(2 == mOrder.getPayType())
			{
				String PayResultXML = UPOMP.getPayResult();
				if(PayResultXML != null)
                    updatePayResult(PayResultXML);				
			}
			int paytype = mOrder.getPayType();
			if (3 == paytype || 4 == paytype) {
				startGetData();
			}
		}
	}

	private void startGetData() {
		// Asks the application handler for order data, keyed by this activity's hashCode. The
		// order and this screen's handler go with the request, so progress and completion messages
		// come back here.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "" + hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 138);
		mapArgs.put("Order", mOrder);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		tvTip1 = (TextView) findViewById(R.id.tv_shopping_order_result_tips1);
		tvTipPay = (TextView) findViewById(R.id.tv_shopping_order_result_tips2);
		tvTipSend = (TextView) findViewById(R.id.tv_shopping_order_result_tips3);
		tvOrderTime = (TextView) findViewById(R.id.tv_shopping_order_result_ordertime);
		tvPayType = (TextView) findViewById(R.id.tv_shopping_order_result_paytype);
		tvPayAmount = (TextView) findViewById(R.id.tv_shopping_order_result_payamount);
		tvOrderStatus = (TextView) findViewById(R.id.tv_shopping_order_result_orderstatus);
		btnPay = (Button) findViewById(R.id.btn_shopping_order_result_pay);
		lL_order_fare = (LinearLayout) findViewById(R.id.lL_order_fare);
		tv_order_result_fare = (TextView) findViewById(R.id.tv_order_result_fare);
		btnmanager = (Button) findViewById(R.id.btn_shopping_order_result_maneage);
		tv_payamount_prompt = (TextView) findViewById(R.id.tv_payamount_prompt);
		lL_order_code = (LinearLayout) findViewById(R.id.lL_order_code);
		lL_outer_order_code = (LinearLayout) findViewById(R.id.lL_outer_order_code);
		lL_order_result_tips_line1 = (LinearLayout) findViewById(R.id.lL_order_result_tips_line1);
		lL_order_result_tips_line2 = (LinearLayout) findViewById(R.id.lL_order_result_tips_line2);
		lL_order_result_tips_line3 = (LinearLayout) findViewById(R.id.lL_order_result_tips_line3);
	}

	private void setListeners() {
		titlebar.setTitle("订单结果");
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		titlebar.setRightOperation("电话咨询", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400 000 0000"));
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context, "Telephone.order", "service", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Pay type picks the flow: 2 starts the UPOMP activity with the order's XML, 6
					// starts UPPayAssistEx with the pay token, and 3 and 4 open the pay URL in a
					// web view for result. Other types do nothing here.
					int paytype = mOrder.getPayType();
					if (2 == paytype) {
				        startUnionPayment(mOrder.getPaymentXML());
					} else if(6 == paytype ) {
						startNewUnion(mOrder.getPayToken());
					}
					else if (3 == paytype) {
						Intent intent = new Intent(ShoppingOrderResultActivity.this,
								WccWebViewActivity.class);
						intent.putExtra("webview_url", mOrder.getPayUrl());
						startActivityForResult(intent, PAYURL_REQUESTCODE);
					} else if (4 == paytype) {
						Intent intent = new Intent(ShoppingOrderResultActivity.this,
								WccWebViewActivity.class);
						intent.putExtra("webview_url", mOrder.getPayUrl());
						startActivityForResult(intent, PAYURL_REQUESTCODE);
					}
					// The report is sent after the flow starts, and order types other than 4, 5
					// and 6 send none. An exception thrown by the pay flow skips the report.
					switch (orderType) {
					case 4:
						WccReportManager.getInstance(context).addReport(context, "Click.Payment", "Point", mOrder.getOrderId());
						break;
					case 5:
						WccReportManager.getInstance(context).addReport(context, "Click.Payment", "ZXMerchant", mOrder.getOrderId());
						break;
					case 6:
						WccReportManager.getInstance(context).addReport(context, "Click.Payment", "Purchase", mOrder.getOrderId());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		btnmanager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserShoppingOrderActivity.class);
				// CLEAR_TOP reuses an order list already on the stack; this screen finishes either
				// way.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fromAccount", false);
				startActivity(intent);
				finish();
				WccReportManager.getInstance(context).addReport(context, "Click.OrderMan", "Purchase", mOrder.getOrderId());
			}
		});
	}
	
	/**
	 * Clearing needWarning before showing the dialog means the next back press finishes the screen
	 * instead of showing the reminder again.
	 */
	private void onBack() {
		if (needWarning) {
			if (dialog != null) {
				needWarning = false;
				dialog.show();
			}
		} else {
			finish();
		}
	}

	/**
	 * Fills the order's payment fields from the result XML. A response code of 0 marks the order
	 * paid and redraws, and the response description is toasted in either case. Any Throwable, a
	 * null order included, is dropped silently.
	 */
	private void updatePayResult(String xml)
	{
		try {
		    WccUpompXMLParser.parserPayment(xml, mOrder);
			int payStatus = DataConverter.parseInt(mOrder.getPaymentRespCode());
			if(payStatus == 0) //支付成功
			{
				mOrder.setStatus(0);			
				mOrder.setStatusName("支付成功");
				updateOrderView(mOrder);
			}
			String msg = mOrder.getPaymentRespDesp();
		    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}catch(Throwable e) {}
	}
	
	/**
	 * All visibility is recomputed on each call, so it can safely run again after a status change.
	 * In the end the pay button is visible only when the status is 11 and the pay type is neither
	 * 1 nor 5, because the status block below overrides the earlier settings.
	 */
	void updateOrderView(ShoppingOrder order) {
		if (order != null) {
			addOrderCodeList(order.getOrderCode());
			tvOrderTime.setText(order.getOrderTime());
			tvPayType.setText(order.getPayTypeCN());
			
			tvPayAmount.setText(order.getCurrencySymbol() + order.getPaymentAmount());
			tvOrderStatus.setText(order.getStatusCN());

			// Pay types 1 and 5 label the amount as an order amount and show the order management
			// button. Every other type labels it as an amount to pay.
			if (1 != order.getPayType() && 5 != order.getPayType()) {
				tv_payamount_prompt.setText("付款金额: ");
				if (mOrder.getStatus() == 11) {
					btnPay.setVisibility(View.VISIBLE);
				} else {
					btnPay.setVisibility(View.GONE);
				}
				btnmanager.setVisibility(View.GONE);
			} else {
				tv_payamount_prompt.setText("订单金额: ");
				btnmanager.setVisibility(View.VISIBLE);
				btnPay.setVisibility(View.GONE);
			}

			if (100 == orderType) {
				lL_order_code.setVisibility(View.GONE);
				lL_outer_order_code.setVisibility(View.GONE);
			} else {
				lL_order_code.setVisibility(View.VISIBLE);
				lL_outer_order_code.setVisibility(View.VISIBLE);
			}

			btnPay.setText("立即支付 (" + order.getCurrencySymbol() + order.getPaymentAmount() + ")");
			
			ShoppingSheet shoppingsheet = mOrder.getShoppingSheet();
			if (shoppingsheet != null) {
				FareInfo fare = shoppingsheet.getFare();
				if (fare != null) {
					// Fare type 2 is shown as money: a value of "12.5" becomes the default
					// currency symbol plus the formatted price. Fare type 1 is shown as points
					// truncated to int, so "150.8" becomes "150积分". An ineffective value leaves
					// the fare row untouched.
					if (2 == DataConverter.parseInt(fare.getFareType())) {
						if (Validator.isEffective(fare.getValue())) {
							lL_order_fare.setVisibility(View.VISIBLE);
							tv_order_result_fare.setText(DataConverter.getCurrencySymbolById(null) + DataConverter.PriceDecimalFormat(fare.getValue()));
						}
					} else if (1 == DataConverter.parseInt(fare.getFareType())) {
						if (Validator.isEffective(fare.getValue())) {
							lL_order_fare.setVisibility(View.VISIBLE);
							tv_order_result_fare.setText((int) DataConverter.parseDouble(fare.getValue()) + "积分");
						}
					}
				}
			}
			// When the status is not 11, the tip text goes in the third row and the first row
			// shows only for pay type 1. needWarning is dropped so that back leaves without the
			// reminder.
			if (order.getStatus() != 11) {
				if (1 == order.getPayType()) {
					tvTip1.setVisibility(View.VISIBLE);
					lL_order_result_tips_line1.setVisibility(View.VISIBLE);
				} else {
					tvTip1.setVisibility(View.GONE);
					lL_order_result_tips_line1.setVisibility(View.GONE);
				}
				tvTipPay.setVisibility(View.GONE);
				lL_order_result_tips_line2.setVisibility(View.GONE);
				if (Validator.isEffective(order.getTip())) {
					tvTipSend.setText(order.getTip());
					tvTipSend.setVisibility(View.VISIBLE);
					lL_order_result_tips_line3.setVisibility(View.VISIBLE);
				} else {
					tvTipSend.setVisibility(View.GONE);
					lL_order_result_tips_line3.setVisibility(View.GONE);
				}
				btnPay.setVisibility(View.GONE);
				needWarning = false;
			} else {
				// At status 11 the tip goes in the second row instead, the first row always shows,
				// and needChangeTip replaces its text.
				btnPay.setVisibility((1 != order.getPayType() && 5 != order.getPayType()) ? View.VISIBLE : View.GONE);
				tvTipSend.setVisibility(View.GONE);
				lL_order_result_tips_line3.setVisibility(View.GONE);

				if (Validator.isEffective(order.getTip())) {
					tvTipPay.setVisibility(View.VISIBLE);
					lL_order_result_tips_line2.setVisibility(View.VISIBLE);
					tvTipPay.setText(order.getTip());
				} else {
					tvTipPay.setVisibility(View.GONE);
					lL_order_result_tips_line2.setVisibility(View.GONE);
				}
				tvTip1.setVisibility(View.VISIBLE);
				lL_order_result_tips_line1.setVisibility(View.VISIBLE);

				if (needChangeTip) {
					tvTip1.setText("货到付款商品的订单已提交成功，请在订单管理中查看！");
				}
			}
		}
	}

	private void addOrderCodeList(String code) {
		// The container is cleared first, so repeated renders replace the code row instead of
		// stacking new ones.
		lL_order_code.removeAllViews();
		View contentView = makeContentTextView("订单编号:   " + code, getResources().getDrawable(R.drawable.bg_color_list));
		lL_order_code.addView(contentView);
	}

	/**
	 * Builds a full-width, vertically centred row whose text passes through
	 * DataConverter.StringFilterNoSpace before display.
	 */
	private TextView makeContentTextView(String str, Drawable background) {
		TextView tv = new TextView(this);
		String content = DataConverter.StringFilterNoSpace(str);
		tv.setText(content);
		tv.setTextSize(15);
		tv.setTextColor(getResources().getColor(R.color.wcc_color_9));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setBackgroundDrawable(background);
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(LP);
		return tv;
	}
	
	//银联无卡
	private void startUnionPayment(String OrderXml) throws Exception {
		Utils.setPackageName(getPackageName());
		// UPOMP is set up here before launch, and onResume later reads its result through
		// UPOMP.getPayResult.
		UPOMP.init();
		Intent intent = new Intent("com.unionpay.upomp.bypay.paymainwcc");
		Bundle mBundle = new Bundle();
		mBundle.putString("xml", OrderXml);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	//银联新接口可以用
	private void startNewUnion(String tn) {
		int ret = UPPayAssistEx.startPay(this, null, null,
				tn, mMode);
		// When the plugin is missing or needs an upgrade, the code checks whether a package
		// already at the download path matches the expected hash. If it does, the user is offered
		// an install; otherwise the user is offered a download. Other return values need no action
		// here.
		if (ret == PLUGIN_NOT_INSTALLED
				|| ret == PLUGIN_NEED_UPGRADE) {
			final String filePath = FileManager.getExDownLoadPath() + "UPPayPluginEx.apk";
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			if ("D3EFBA2691F9BBEED1933FB6A744FD63".equalsIgnoreCase(FileManager.getMD5(filePath))) {
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						installApk(filePath);
						dialog.dismiss();
					}
				};
				HardWare.showDialog(dialog, "提示", "完成支付需要安装银联支付控件, 是否安装?", "确定", "取消", listener, null);
			} else {
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownloadApk("D3EFBA2691F9BBEED1933FB6A744FD63");
						dialog.dismiss();
					}
				};
				HardWare.showDialog(dialog, "提示", "完成支付需要下载安装银联支付控件, 安装包大小约0.7MB, 是否下载安装?", "确定", "取消", listener, null);
			}
		}
	}
	
	/**
	 * Hands the download to DownLoadPanel for result, together with the expected hash. The file
	 * goes to the external download directory under the same name that startNewUnion checks.
	 */
	void startDownloadApk(String md5) {
		Intent intent = new Intent(context, DownLoadPanel.class);
		intent.putExtra("jobname", "银联支付");
		intent.putExtra("joburl", "http://cdn.app.example/Uploads/TmpUploads/201404/UPPayPluginEx_2_0_6_20140418.apk");
		intent.putExtra("rootdir", FileManager.getExDownLoadPath());
		intent.putExtra("filename", "UPPayPluginEx.apk");
		intent.putExtra("md5", md5);
		startActivityForResult(intent, DOWNLOAD_INSTALL_REQUESTCODE_NEW);
	}
	
	/**
	 * Opens the system package installer on the file. An ineffective path does nothing, and
	 * failures are only printed.
	 */
	void installApk(String filePath) {
		if (Validator.isEffective(filePath)) {
			try {
				File f = new File(filePath);
				Intent installintent = new Intent();
				installintent.setAction(Intent.ACTION_VIEW);
				installintent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
				startActivity(installintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (PAYURL_REQUESTCODE_NEW == requestCode) {
			if (data != null) {
				// An unrecognised pay_result still sets checkPay, but the notice then shows an
				// empty message.
				String msg = ""; // 支付结果说明
				String str = data.getExtras().getString("pay_result"); // success、fail、cancel分别代表支付成功，支付失败，支付取消
				if ("success".equalsIgnoreCase(str)) {
					checkPay = false;
					mOrder.setStatus(0);
					mOrder.setStatusName("支付成功");
					updateOrderView(mOrder);
					msg = "支付成功！";
				} else if ("fail".equalsIgnoreCase(str)) {
					checkPay = true;
					msg = "支付失败！";
				} else if ("cancel".equalsIgnoreCase(str)) {
					checkPay = true;
					msg = "用户取消了支付";
				} else {
					checkPay = true;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog alert = builder.create();
				alert.setInverseBackgroundForced(true);
				HardWare.showDialog(alert, "支付结果通知", msg, "确定", null, null, null);
				
			}
		} else if (PAYURL_REQUESTCODE == requestCode) {
			// Result code 3 is the only success. Any other result, a back-out included, leaves the
			// order unchanged and arms the onResume re-check.
			if (3 == resultCode) {
				checkPay = false;
				if (mOrder != null) {
					mOrder.setStatus(0);
					mOrder.setStatusName("支付成功");
					updateOrderView(mOrder);
				}
			} else {
				checkPay = true;
			}
		} else if (DOWNLOAD_INSTALL_REQUESTCODE_NEW == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					String filepath = data.getStringExtra("FilePath");
					// The downloaded file is installed only if its hash matches the expected one
					// again.
					if (Validator.isEffective(filepath)
							&& "D3EFBA2691F9BBEED1933FB6A744FD63".equalsIgnoreCase(FileManager.getMD5(filepath))) {
						installApk(filepath);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors onBack so the hardware back key and the title bar button behave alike. The key
		// is consumed even when no dialog was built.
		if (KeyEvent.KEYCODE_BACK == keyCode && needWarning) {
			if (dialog != null) {
				needWarning = false;
				dialog.show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the order code rows that addOrderCodeList added.
		if (lL_order_code != null) {
			lL_order_code.removeAllViews();
		}
	}
}
