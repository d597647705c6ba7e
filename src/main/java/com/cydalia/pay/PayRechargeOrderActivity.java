/*
 * Shows a recharge order passed in through Intent extras, lets the user pay it through the
 * UnionPay plugin, and then tracks whether the recharge went through. Paying starts the plugin
 * activity and sets isPaied. When the user comes back, onResume reads the plugin's result XML,
 * stores its status in payResult and, on status 0, posts a recharge-status request to the
 * application handler. Replies come back through mPayResultHandler, which is registered with the
 * hardware object under this activity's hash code and removed in onDestroy. payResult also decides
 * whether refresh does anything, whether leaving asks for confirmation, and when the screen turns
 * into a result page with a screenshot-saving action.
 */
package com.cydalia.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.util.MessageConstant;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.util.Constant;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.WccSpanUtil;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** 充值结果 */
public class PayRechargeOrderActivity extends WccActivity {

	String TAG = "PayRechargeOrder";

	private TextView tvCarrier, tvOrderID, tvDate, tvPhone, tvAmount,
			tvResult, tvTips1;
	private LinearLayout tips;
	private Button btnPay, btnRefresh;

	/**
	 * Order details copied from the launching Intent's extras in onCreate; xml is the payment
	 * request handed on unchanged to the plugin.
	 */
	private String carrier, orderid, date, phonenum, amount, result, xml;

	private Handler mPayResultHandler;

	private ProgressDialog pdShow;

	/**
	 * Set once the plugin activity has been started; until then onResume does not read any payment
	 * result.
	 */
	private boolean isPaied = false;

	private Context context = this;
	
	private WccTitleBar titleBar;

	/**
	 * Status code reported by the plugin, where 0 turns the screen into a result page. It starts
	 * at 1, so leaving before paying asks for confirmation in backAlert and the refresh button
	 * sends nothing.
	 */
	private int payResult = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrechargeorder);
		
		// The string form of the hash code goes into each request as MapKey, while the int form
		// registers the handler at the end of onCreate.
		key = "" + hashCode();

		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();

		carrier = b.getString("carrier");
		orderid = b.getString("orderid");
		date = b.getString("date");
		amount = b.getString("amount");
		result = b.getString("result");
		xml = b.getString("xml");
		phonenum = b.getString("phone");
		isPaied = false;

		tips = (LinearLayout) findViewById(R.id.payrechargeresult_tips);
		tvCarrier = (TextView) findViewById(R.id.payrechargeresult_order_carrier);
		tvCarrier.setText(carrier);
		tvOrderID = (TextView) findViewById(R.id.payrechargeresult_order_id);
		tvOrderID.setText(orderid);
		tvDate = (TextView) findViewById(R.id.payrechargeresult_order_date);
		tvDate.setText(date);
		tvPhone = (TextView) findViewById(R.id.payrechargeresult_order_phone);
		tvPhone.setText(phonenum);
		tvAmount = (TextView) findViewById(R.id.payrechargeresult_order_amount);
		tvAmount.setText(amount + "元");
		tvResult = (TextView) findViewById(R.id.payrechargeresult_order_result);
		tvResult.setText(result);

		btnPay = (Button) findViewById(R.id.btn_payrechargeresult_pay);
		btnRefresh = (Button) findViewById(R.id.btn_payrechargeresult_refresh);
		tvTips1 = (TextView) findViewById(R.id.tv_payrechargeresult_tips1);
		tvTips1.setText(com.cydalia.util.WccSpanUtil
				.fromHtml("<font color=\"#888888\">充值可能产生1-5分钟延迟,"
						+ "您可以点击 '刷新' 按键查询充值状态或稍候进入 "
						+ "</font><font color=\"#148af7\"> '充值查询' "
						+ "</font><font color=\"#888888\">进行查询</font>"));

		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("充值订单");
		titleBar.setLeftOperation("返回", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backAlert();
			}
		});
		titleBar.setRightOperation("保存结果", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The root view's drawing cache gives a bitmap of the whole window, which is saved
				// as the order id plus ".png".
				View v1 = v.getRootView();
				//使v1可以获取到视图的截屏
			    v1.setDrawingCacheEnabled(true);
			    //建立视图的截屏
			    v1.buildDrawingCache();
			    //这个bmp 就是截屏了。
			    Bitmap bmp = v1.getDrawingCache();
			    if(bmp!=null) {
			        try {
			        	// Needs at least 2 * 1024 * 1024 = 2,097,152 bytes free on the SD card. If
			        	// there is less space, or writing there fails, the catch below retries in
			        	// internal storage, and a second failure is only logged.
			        	if (!HardWare.isSDCardEnoughSpace(2 * 1024 * 1024l))
			        	    throw new Exception("SD卡没有足够空间！");
			        	String fname = FileManager.getExImagesPath() + orderid + ".png";
			        	saveBmp(fname, bmp);
					} catch (Exception e) {
						try {
							String fname = FileManager.getInnerImagesPath() + orderid + ".png";
							saveBmp(fname, bmp);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
			    }
			}
		});
		// Saving the screen is offered only once onResume sees payResult 0.
		titleBar.setRightOperationVisible(false);
		
		tvTips1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayRechargeOrderActivity.this,
						PayRechargeRecordActivity.class);
				startActivity(intent);
			}
		});

		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An exception from starting the plugin is only printed, and isPaied stays
					// false because it is set only after startActivity returns.
					startPaymentPos(xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payResult == 0) { // 支付成功后才能查询
					Map<String, Object> mapArgs = new HashMap<String, Object>();
					mapArgs.put("orderid", orderid);
					mapArgs.put("MapKey", key);
					mapArgs.put("Callback", mPayResultHandler);
					// The reply is handled by mPayResultHandler under SearchFinished with arg1
					// 1002 and a RechargeInfo in obj.
					mapArgs.put("DataType", 1002);
					HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, mapArgs);
				}
			}
		});

		pdShow = new ProgressDialog(this);
		pdShow.setMessage("正在查询，请稍候......");
		pdShow.setCancelable(true);
		pdShow.setCanceledOnTouchOutside(false);
		pdShow.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		// Created in onCreate on the main thread, so its messages run there and may update views
		// directly.
		mPayResultHandler = new Handler() { 
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						if (msg.arg1 == 1002) {
							rechargeInfo = (RechargeInfo) msg.obj;
							// Recharge code 1 is the only code shown as done: green text, and the
							// refresh button is removed. Any other code goes to
							// CheckRechargeStatus.
							if (rechargeInfo.getRechargeCode() == 1) {
								tvResult.setTextColor(Color.GREEN);
								tvResult.setText(rechargeInfo
										.getRechargeDesp());
								btnRefresh.setVisibility(View.GONE);
							} else {
								CheckRechargeStatus(rechargeInfo
										.getRechargeCode(), rechargeInfo
										.getRechargeDesp());
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pdShow != null) {
							pdShow.show();
						}
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				super.handleMessage(msg);
			}
		};

		((WccApplication) getApplication()).getHardware().RegisterHandler(mPayResultHandler, hashCode());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((WccApplication) getApplication()).getHardware().UnRegisterHandler(hashCode());
	}
	
	private RechargeInfo rechargeInfo;

	String key;

	/**
	 * Finds a saved screenshot for an order: the external copy if it exists, else the internal
	 * one, else null. For example, if only the internal file for an order exists, the internal
	 * path is returned.
	 */
	public static String getSaveBmpFilename(String order) {
		String extName = FileManager.getExImagesPath() + order + ".png";
        String intName = FileManager.getInnerImagesPath() + order + ".png";
		File extFile = new File(extName);
		if (!extFile.exists()) {
			File intFile = new File(intName);
			if (intFile.exists())
				extName = intName;
			else
				extName = null;
		}
		return extName;
	}
	
	/**
	 * The stream is closed whether or not compress throws. If compress returns false, the partial
	 * file is deleted and FileNotFoundException is thrown, so the caller falls back to internal
	 * storage.
	 */
	private void saveBmp(String fname, Bitmap bitmap) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(fname);
        boolean ret;
        try {
        	// PNG is lossless, so the quality value of 100 has no effect.
        	ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
        	try {
        		out.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        if (!ret) {
        	File file = new File(fname);
        	file.delete();
        	throw new FileNotFoundException("图像文件保存失败！");
        }
		Toast.makeText(this, "文件"+fname+"保存成功！", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the plugin has been started, a non-null result is parsed into payResult. On 0 the
		// screen becomes a result page: tips and pay button are hidden, and refresh, the query
		// link and the save action are shown.
		if (isPaied) {
			String result = UPOMP.getPayResult();
			if (result != null) {
				parsePhoneSDKResult(result);
			}
			if (payResult == 0) {
				titleBar.setTitle("充值结果");
				tips.setVisibility(View.GONE);
				titleBar.setRightOperationVisible(true);
				btnRefresh.setVisibility(View.VISIBLE);
				tvTips1.setVisibility(View.VISIBLE);
				btnPay.setVisibility(View.GONE);
			}
		}
	}

	private void parsePhoneSDKResult(String payResultXml) {
		try {
			PaymentInfo pInfo = new PaymentInfo();
			WccUpompXMLParser.parserPayment(payResultXml, pInfo);
			// Response code "0" shows paymentResult[1] and asks for the recharge status at once.
			// "2" shows paymentResult[2], "1" shows paymentResult[3], and any other code keeps the
			// current text but still shows the plugin's description as a toast. An exception while
			// parsing is only printed.
			int status = DataConverter.parseInt(pInfo.getPaymentRespCode());
			String info = pInfo.getPaymentRespDesp();
			payResult = status;
			if (0 == status) {
				tvResult.setTextColor(Color.RED);
				tvResult.setText(Constant.paymentResult[1]);
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("orderid", orderid);
				mapArgs.put("MapKey", key);
				mapArgs.put("Callback", mPayResultHandler);
				mapArgs.put("DataType", 1002);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, mapArgs);
			} else {
				if (2 == status) {
					tvResult.setTextColor(Color.RED);
					tvResult.setText(Constant.paymentResult[2]);
				} else if (1 == status) {
					tvResult.setTextColor(Color.RED);
					tvResult.setText(Constant.paymentResult[3]);
				}
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refresh stays available for codes 3, 0 and 1005 so the user can ask again. For example, code
	 * 1005 keeps the button and code 2 hides it. A null description falls back to "充值失败!".
	 */
	private void CheckRechargeStatus(int error, String info) {
		if (3 == error
				|| 0 == error
				|| 1005 == error) {
			btnRefresh.setVisibility(View.VISIBLE); 
		} else
			btnRefresh.setVisibility(View.GONE);
		if (info == null)
			info = "充值失败!";
		tvResult.setTextColor(Color.RED);
		tvResult.setText(info);
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the package name for the plugin's utilities and initialises UPOMP, then launches the
	 * plugin by its intent action with the order XML under "xml".
	 */
	private void startPaymentPos(String xml) throws Exception {
		Utils.setPackageName(getPackageName());
		UPOMP.init();
		Intent intent = new Intent("com.unionpay.upomp.bypay.paymainwcc");
		Bundle mBundle = new Bundle();
		mBundle.putString("xml", xml);
		intent.putExtras(mBundle);
		startActivity(intent);
		isPaied = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and goes through backAlert, the same as the title bar's back
		// action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any payResult other than 1 closes the activity at once. With 1, the dialog's positive button
	 * dismisses the dialog and finishes, and the negative button has no listener.
	 */
	private void backAlert() {
		//payResult 为 1 时先弹框确认再退出
		if (payResult == 1) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			OnClickListener backListener = new OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
					finish();
				}
			};
			
			String title = "退出";
			String message = "退出后本次支付自动取消, 不会扣除任何费用。";
			String msgPositive = context.getResources().getString(R.string.confirm);
			String msgNegative = context.getResources().getString(R.string.cancel);
			HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, backListener, null);
		} else {
			finish();
		}
	}
};
