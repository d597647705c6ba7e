/*
 * Shows one phone-recharge order passed in through the intent extras and lets the user pay it,
 * then shows the outcome. Pay hands the merchant XML to the UnionPay UPOMP activity and sets
 * isPaied. The next onResume parses UPOMP's result into payResult. When that result is "0000", the
 * activity asks the application handler for recharge-result data type 1002. The reply comes back
 * to mPayResultHandler, which was registered under hashCode(). The saved payment state then
 * decides whether refresh may query and whether back needs a confirmation.
 */
package com.cydalia.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccMapCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import xmlparse.WccSAXParser;

public class PayRechargeResultActivity extends WccActivity{
	private ProgressDialog pdShow;
	private LinearLayout tips;
	private TextView tvCarrier, tvOrderID, tvDate, tvAmount, tvResult, tvTitle, tvPhone;
	private Button btnBack, btnPay, btnSave, btnRefresh, btnTips1;
	String key;
	private String carrier, orderid, date, amount, result, xml,phonenum;
	private Handler mPayResultHandler;
	private RechargeInfo rechargeInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrechargeresult);
		
		// The hashCode as a string is sent as "MapKey" with every 1002 request, tying replies to
		// this instance; it is the same number used to register and unregister mPayResultHandler.
		key = hashCode() + "";
		
		// Extras are read without a null check, so the launching intent must carry a bundle;
		// missing keys just leave the matching field null.
		Bundle bundle = getIntent().getExtras();
		carrier = bundle.getString("carrier");
		orderid = bundle.getString("orderid");
		date = bundle.getString("date");
		amount = bundle.getString("amount");
		result = bundle.getString("result");
		xml = bundle.getString("xml");
		phonenum = bundle.getString("phone");
		isPaied = false;
		tips = (LinearLayout) findViewById(R.id.payrechargeresult_tips);
		tvTitle = (TextView) findViewById(R.id.btn_payrechargeresult_title);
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
		tvResult.setTextColor(Color.RED);
		btnBack = (Button) findViewById(R.id.btn_payrechargeresult_back);
		btnPay = (Button) findViewById(R.id.btn_payrechargeresult_pay);
		btnSave = (Button) findViewById(R.id.btn_payrechargeresult_save);
		btnRefresh = (Button) findViewById(R.id.btn_payrechargeresult_refresh);
		btnTips1 = (Button) findViewById(R.id.btn_payrechargeresult_tips1);
		
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Captures the root view's drawing cache, which is the whole visible screen, as
				// the receipt image named after orderid.
				View view = v.getRootView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bm = view.getDrawingCache();
				if (bm != null) {
					try {
						
						// The free-space check assumes an image of at most 2*1024*1024 = 2097152
						// bytes; too little space throws so the catch falls back to internal
						// storage.
						if(!HardWare.isSDCardEnoughSpace(2*1024*1024))//按照图片大小2M计算
						{
							throw new Exception("SD卡没有足够空间！");
						}
						
						String fileName = FileManager.getExImagesPath() + orderid + ".png";			
						saveBmp(fileName, bm);

					} catch (Exception e) {
						// Any failure on external storage, whether space, path or write, retries
						// the same file name under the inner images path. A second failure is only
						// printed.
						try {
							
							String fileName = FileManager.getInnerImagesPath() + orderid + ".png";			
							saveBmp(fileName, bm);
							
						} catch (Exception e1) {

							e1.printStackTrace();
						}

					}
				}
				
			}
		});
		btnTips1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayRechargeResultActivity.this,PayRechargeRecordActivity.class);
				startActivity(intent);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				backAlert();
			}
		});
		
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Errors from starting the UPOMP activity are only logged; isPaied stays false
				// because the throw comes before it is set.
				try {
					startPaymentPos(xml);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh queries only after UPOMP reported "0000"; before any payment payResult
				// is PAY_EXIT and the tap does nothing.
				if (payResult == PAY_OK) {
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("orderid", orderid);
					args.put("MapKey", key);
					args.put("Callback", mPayResultHandler);
					// 1002: 充值结果查询
					args.put("DataType", 1002); 
					// 16711760: 请求数据中心更新数据
					HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, args);
				}
			}
		});
		
		pdShow = new ProgressDialog(this);
		pdShow.setMessage("正在查询，请稍候......");
		// Cancelling the progress dialog only dismisses it; a pending query still delivers its
		// result to the handler later.
		pdShow.setCancelable(true);
		pdShow.setCanceledOnTouchOutside(false);
		pdShow.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		mPayResultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// arg1 carries the data type of the finished request; only 1002 is acted on
					// here.
					case MessageConstant.SearchFinished: // 数据加载完成
						if (pdShow != null && pdShow.isShowing()) {
							pdShow.dismiss();
						}
						switch (msg.arg1) {
						case 1002:									
							rechargeInfo = (RechargeInfo) msg.obj;
							// Recharge code 1 is shown in green as final success and hides
							// refresh; every other code goes through CheckRechargeStatus.
							if(rechargeInfo.getRechargeCode() == 1)
							{
								tvResult.setTextColor(Color.GREEN);
								tvResult.setText(rechargeInfo.getRechargeDesp());	
								btnRefresh.setVisibility(View.GONE);

							}else{
								CheckRechargeStatus(rechargeInfo.getRechargeCode(),rechargeInfo.getRechargeDesp());
							}								
							break;									
						}									
						break;
					// Shows the progress dialog when loading starts and hides it when loading
					// ends.
					case MessageConstant.TabChanged: // 开始加载
						if(pdShow != null){
							pdShow.show();
						}
						break;
					case MessageConstant.PageChanged: // 加载结束
						if(pdShow != null && pdShow.isShowing()){
							pdShow.dismiss();
						}
						break;
					// Lets the application close this page through the same handler.
					case MessageConstant.TargetServerChanged: // 关闭页面
						finish();
						break;
					}

				} catch (Exception e) {
				}
				super.handleMessage(msg);
			}
		};

		((WccApplication) getApplication()).getHardware().RegisterHandler(mPayResultHandler,hashCode());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((WccApplication) getApplication()).getHardware().UnRegisterHandler(hashCode());
	}
	
	/**
	 * Finds a receipt saved by the save button for orderid, preferring the external copy. It
	 * returns the internal path if only that exists, or null if neither file exists.
	 */
	public static String getSaveBmpFilename(String orderid)
	{
		String exFilename = FileManager.getExImagesPath() + orderid + ".png";
		String inFilename = FileManager.getInnerImagesPath() + orderid + ".png";
		
		File exRechargeImageFile = new File(exFilename);
		File inRechargeImageFile = new File(inFilename);
		
		if(exRechargeImageFile.exists())
		{
			return exFilename;
		}else{
			if(inRechargeImageFile.exists())
			{
				return inFilename;
			}else{
				return null;
			}
		}
	}
	
	
	/**
	 * Writes the bitmap as PNG at quality 100. If compress returns false, the partial file is
	 * deleted and a FileNotFoundException is thrown so the caller can try another location. The
	 * stream is closed in every case.
	 */
	private void saveBmp(String fileName, Bitmap bitmap)
			throws FileNotFoundException {

		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				new File(fileName).delete();
				throw new FileNotFoundException("图像文件保存失败！");
			} else {
				Toast.makeText(this, "文件" + fileName + "保存成功！", Toast.LENGTH_LONG)
						.show();

			}
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isPaied = false;
	private final int PAY_OK = 0;
	private final int PAY_EXIT = 1;
	private final int PAY_FAIL = 2;
	/**
	 * Starts as PAY_EXIT so that, before any payment, back asks for confirmation and refresh is
	 * disabled.
	 */
	private int payResult = PAY_EXIT;
	@Override
	protected void onResume() {
		
		super.onResume();
		// isPaied becomes true only after the UPOMP activity was started. Nothing here resets it,
		// so every later resume reads UPOMP's result again and reapplies it.
		if (isPaied) {

			String respXml = UPOMP.getPayResult();
			if (respXml != null) {
				parsePhoneSDKResult(respXml);
			}
			// On success the screen switches from the pay form to the result form, hiding the tips
			// and pay button and showing save, refresh and the records link.
			if (payResult == PAY_OK) {
				tvTitle.setText("充值结果");
				tips.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
				btnRefresh.setVisibility(View.VISIBLE);
				btnTips1.setVisibility(View.VISIBLE);
				btnPay.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 解析返回数据
	 * 
	 * @param respXml
	 *            返回xml
	 */
	private void parsePhoneSDKResult(String respXml) {

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				respXml.getBytes());
		RechargePaymentInfo mRechargePaymentInfo = new RechargePaymentInfo();
		// A null response code makes equals throw. The Throwable catch turns that, and any parser
		// failure, into the parse-failure toast and leaves payResult unchanged.
		try {
			mRechargePaymentInfo = WccSAXParser.getPaymentXMLContent(byteArrayInputStream);
			
			//充值返回码
			String PaymentRespCode = mRechargePaymentInfo.getPaymentRespCode();
			//错误描述
			String PaymentRespDesp = mRechargePaymentInfo.getPaymentRespDesp();
			// "0000" means paid: the text becomes paymentResult[1] and the same 1002 query as the
			// refresh button is sent at once.
			if(PaymentRespCode.equals("0000"))
			{
				payResult = PAY_OK;
				tvResult.setTextColor(Color.RED);
				tvResult.setText(Constant.paymentResult[1]);

			    WccMapCache args = new WccMapCache();
		        args.put("orderid", orderid);
		        args.put("MapKey", key);
		        args.put("Callback", mPayResultHandler);
		        args.put("DataType", 1002); 
		        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, args);	

			}else{
				if(PaymentRespCode.equals("0002"))
				{
					payResult = PAY_FAIL;
					tvResult.setTextColor(Color.RED);
					tvResult.setText(Constant.paymentResult[2]);
				}else if(PaymentRespCode.equals("0001"))
				{
					payResult = PAY_EXIT;
					tvResult.setTextColor(Color.RED);
					tvResult.setText(Constant.paymentResult[3]);
				}else{
					payResult = PAY_EXIT;
				}
				
				Toast.makeText(this, PaymentRespDesp, Toast.LENGTH_SHORT).show();
			}

		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "支付结果解析失败！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/**
	 * Codes 3, 0 and 1005 keep refresh visible so the user can query again; any other non-success
	 * code hides it. A null description falls back to a generic failure text.
	 */
	private void CheckRechargeStatus(int PaymentRespCode,String PaymentRespDesp)
	{
		if(PaymentRespCode == 3
				||PaymentRespCode == 0
				||PaymentRespCode == 1005)
		{
			btnRefresh.setVisibility(View.VISIBLE);
		}else{
			btnRefresh.setVisibility(View.GONE);
		}
		if(null == PaymentRespDesp)
		{
			PaymentRespDesp = "充值失败!";
		}
		tvResult.setTextColor(Color.RED);
		tvResult.setText(PaymentRespDesp);
		Toast.makeText(this, PaymentRespDesp, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调用手机SDK充值
	 * 
	 * @param xmlData
	 *            商户信息XML
	 * @throws Exception
	 */
	private void startPaymentPos(String xmlData) throws Exception {

		// 跳转逻辑
		Utils.setPackageName(getPackageName());
		UPOMP.init();
		Intent intent = new Intent("com.unionpay.upomp.bypay.paymainwcc");
		Bundle bundle = new Bundle();
		bundle.putString("xml", xmlData);
		intent.putExtras(bundle);
		startActivity(intent);
		isPaied = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Routes the hardware back key through the same confirmation as the on-screen back button
		// and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAlert();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void backAlert() {
		// Only while payResult is PAY_EXIT does leaving need confirmation. PAY_OK and PAY_FAIL
		// close the page directly.
		if (payResult == PAY_EXIT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("退出后本次支付自动取消, 不会扣除任何费用。");
			if("baidu".equals("f_ZTE_2012"))
			{
				builder.setPositiveButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
						    }
				});
				
				builder.setNegativeButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
				});
			}else{
				builder.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
						    }
				});
				
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
				});
			}
			
			builder.setCancelable(true);
			builder.show();
		} else {
			finish();
		}
	}

}
