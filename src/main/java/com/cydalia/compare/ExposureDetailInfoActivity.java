/*
 * Shows the details of one inspected commodity record, taken either from a parcelable
 * "exposure_data" extra or fetched asynchronously by the "exposureid" extra. onCreate reads the
 * extras, wires views and listeners, builds a cancelable progress dialog and registers a Handler
 * with HardWare under this instance's hash code. If no record was supplied, it sends a request for
 * data type 51 to the application handler, tagged with key so that onDestroy can cancel it.
 * Whether the record arrives in the intent or in the handler's SearchFinished message, getInfo
 * copies it into string fields and then setInfo renders them. flag_share stops a second share
 * dialog from opening while one is up.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

public class ExposureDetailInfoActivity extends WccActivity {

	private TextView tv_titlename;
	private TextView tv_name;
	private TextView tv_source;
	private TextView tv_danger;
	private TextView tv_vender;
	private TextView tv_result;
	private TextView tv_date;
	private TextView tv_num;
	private LinearLayout ll_danger;
	private LinearLayout ll_num;
	private LinearLayout ll_date;
	private Button btn_back;
	private Button btn_share;
	private RelativeLayout rl_name;
	private RelativeLayout rl_source;
	private String str_name = "";
	private String str_standard = "";
	private String str_barcode = "";
	private String str_danger = "";
	private String str_source = "";
	private String str_vender = "";
	private String str_result = "";
	private String str_inspect_date = "";
	private String str_manufacture_date = "";
	private String str_num = "";
	private String str_titlename = "";
	private String str_source_url = "";
	private WccImageView img_arrow;
	private WccImageView img_arrow_url;
	private Intent intent;
	private boolean isPassed = false;// 是否为合格数据
	/**
	 * True while the share button may open a dialog; the share click sets it false, and onResume,
	 * Back in the dialog and message 16721582 set it true again.
	 */
	private boolean flag_share = true;
	private String str_weibo_content = "";
	private ProgressDialog pDialog;
	private Handler handler;
	String key; // Handler传参的标识
	private String str_exposureId = "";
	private CommodityInfo commodityInfo;
	/**
	 * Read from the intent with a default of true; setInfo combines it with a non-empty barcode to
	 * decide whether the name row links onward.
	 */
	private boolean nameClickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exposuredetailinfo);

		// The hash code as a string names this screen's request, both when it is sent and when
		// onDestroy cancels it.
		key = "" + this.hashCode();
		intent = getIntent();
		isPassed = intent.getBooleanExtra("isPassed", false);
		str_exposureId = intent.getStringExtra("exposureid");
		// The cast happens only when the extra is present; otherwise commodityInfo stays null and
		// the network fetch below is started.
		Parcelable pexposure_data = intent.getParcelableExtra("exposure_data");
		if (null != pexposure_data)
			commodityInfo = (CommodityInfo) pexposure_data;

		nameClickable = intent.getBooleanExtra("nameClickable", true);

		findViews();
		setListeners();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...");
		// Cancelling with Back closes the whole screen, because it has nothing to show without the
		// record; touches outside the dialog are ignored.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);

					switch (msg.what) {
					case MessageConstant.TabChanged:
						if (null != pDialog) {
							pDialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (null != pDialog) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// Only responses of data type 51, the type requested in this method, are
						// used; other search results are ignored.
						if (51 == msg.arg1)
						{

							// The response replaces any current record, and getInfo must run
							// before setInfo because setInfo reads only the string fields.
							commodityInfo = (CommodityInfo) msg.obj;
							getInfo();
							setInfo();
						}
						break;
					case 16721582:
						flag_share = true;
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		// Registered under the same hash code that onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());

		// Without a record and without a network, only a toast is shown and the screen stays open
		// with its layout defaults.
		if (null == commodityInfo) {
			if (HardWare.isNetworkAvailable(getApplicationContext())) {
				WccMapCache task = new WccMapCache();
				task.put("MapKey", key);
				task.put("Callback", handler);
				task.put("DataType", 51);
				task.put("ExposureId", str_exposureId);
				// The handler sent as "Callback" is the one that later receives SearchFinished
				// with arg1 set to 51.
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, task);
			} else
				Toast.makeText(this, "抱歉，获取信息失败，请检查网络！", Toast.LENGTH_SHORT).show();
		} else {
			getInfo();
			setInfo();
		}

	}

	@Override
	protected void onDestroy() {

		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
		// Uses the same key as the request, so a request still pending for this screen is dropped.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);

		super.onDestroy();
	}

	protected void onResume() {

		// Coming back from a share target re-enables the share button.
		flag_share = true;

		super.onResume();
	}

	/**
	 * 查找视图
	 */
	private void findViews() {
		tv_titlename = (TextView) findViewById(R.id.tv_exposuredetailinfo_titlename);
		btn_back = (Button) findViewById(R.id.btn_exposuredetailinfo_back);
		btn_share = (Button) findViewById(R.id.btn_exposuredetailinfo_share);
		tv_name = (TextView) findViewById(R.id.tv_exposuredetailinfo_commodity);
		tv_source = (TextView) findViewById(R.id.tv_exposuredetailinfo_source);
		tv_danger = (TextView) findViewById(R.id.tv_exposuredetailinfo_danger);
		tv_vender = (TextView) findViewById(R.id.tv_exposuredetailinfo_vender);
		tv_result = (TextView) findViewById(R.id.tv_exposuredetailinfo_result);
		tv_date = (TextView) findViewById(R.id.tv_exposuredetailinfo_date);
		tv_num = (TextView) findViewById(R.id.tv_exposuredetailinfo_num);
		rl_name = (RelativeLayout) findViewById(R.id.rL_exposuredetailinfo_commodity);
		rl_source = (RelativeLayout) findViewById(R.id.rL_exposuredetailinfo_source);
		ll_danger = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_danger);
		ll_num = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_num);
		ll_date = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_date);
		img_arrow = (WccImageView) findViewById(R.id.img_exposuredetailinfo_commodity_arrow);
		img_arrow_url = (WccImageView) findViewById(R.id.img_exposuredetailinfo_source_arrow);
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		btn_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_share.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag_share)

				{
					// 微博分享
					if (Validator.isEffective(str_manufacture_date)) {
						if (!isPassed) {
							str_weibo_content = String.format(getResources().getString(R.string.str_share_5), str_vender, str_name, str_manufacture_date, "不合格");
						} else {
							str_weibo_content = String.format(getResources().getString(R.string.str_share_5), str_vender, str_name, str_manufacture_date, "合格");
						}
					} else {
						if (!isPassed) {
							str_weibo_content = String.format(getResources().getString(R.string.str_share_6), str_vender, str_name, "不合格");
						} else {
							str_weibo_content = String.format(getResources().getString(R.string.str_share_6), str_vender, str_name, "合格");
						}
					}

					WccAlertDialogBuilder aBuilder = new WccAlertDialogBuilder(ExposureDetailInfoActivity.this, null, "请选择分享方式", str_weibo_content, null);
					aBuilder.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder builer, int itemIndex) {
							// Item indices 0 to 3 select Sina Weibo, QQ Weibo, SMS and mail; each
							// share also logs a report tagged with the exposure id.
							switch (itemIndex) {
							case 0:
								builer.sinaWeiboShare();
								WccReportManager.getInstance(ExposureDetailInfoActivity.this).addReport(ExposureDetailInfoActivity.this, "Share.Sina", "Exposure", str_exposureId);
								break;

							case 1:
								builer.qqWeiboShare();
								WccReportManager.getInstance(ExposureDetailInfoActivity.this).addReport(ExposureDetailInfoActivity.this, "Share.QQ", "Exposure", str_exposureId);
								break;

							case 2:
								builer.smsShare();
								WccReportManager.getInstance(ExposureDetailInfoActivity.this).addReport(ExposureDetailInfoActivity.this, "Share.Sms", "Exposure", str_exposureId);
								break;

							case 3:
								builer.mailShare();
								WccReportManager.getInstance(ExposureDetailInfoActivity.this).addReport(ExposureDetailInfoActivity.this, "Share.Mail", "Exposure", str_exposureId);
								break;
							default:
								break;
							}
						}
					});
					// Back without repeat dismisses the dialog and re-enables sharing; other keys
					// are left to the dialog. If the dialog is closed another way, flag_share
					// stays false until onResume or message 16721582.
					aBuilder.show().setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean re = false;
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								dialog.dismiss();
								flag_share = true;
								re = true;
							}
							return re;
						}
					});

					// Cleared only after the dialog is shown, so a second click that arrives
					// before then can still open one.
					flag_share = false;
				}
			}
		});

		rl_name.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// Opens the compare result screen for this commodity's barcode and pkid,
					// passing 11469302 as "RequireAction".
					Intent intent = new Intent(ExposureDetailInfoActivity.this, CommodityCompareResultActivity.class);
					intent.putExtra("scan_result", str_barcode);
					intent.putExtra("pkid_result", commodityInfo.getPkid());
					intent.putExtra("RequireAction", 11469302);
					startActivity(intent);
				} catch(Exception e) {	
				}
			}
		});

		rl_source.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The web view opens only when a source link exists, but the click is reported
				// either way.
				if (Validator.isEffective(str_source_url)) {
					HardWare.startWebView(str_source_url, ExposureDetailInfoActivity.this);
				}

				WccReportManager.getInstance(ExposureDetailInfoActivity.this).addReport(ExposureDetailInfoActivity.this, "Click.Report", "Exposure", str_exposureId);
			}
		});
	}

	/**
	 * 获取信息
	 */
	private void getInfo() {
		// The title depends only on isPassed, so it is set even when no record is present.
		if (isPassed)
			str_titlename = "合格详情";
		else
			str_titlename = "曝光详情";
		// With no record, every string keeps its previous value, which is initially empty.
		if (null != commodityInfo) {// 已包含商品信息
			str_name = commodityInfo.getName();
			str_standard = commodityInfo.getSpecification();
			str_barcode = commodityInfo.getBarcode();
			str_inspect_date = commodityInfo.getInspectDate();
			str_danger = commodityInfo.getDescription();
			str_source_url = commodityInfo.getInspectSourceLink();
			str_manufacture_date = commodityInfo.getManufactureDate();
			str_source = commodityInfo.getInspectSource();
			str_vender = commodityInfo.getManufacturer();
			str_result = commodityInfo.getInspectResult();
			str_num = commodityInfo.getApprovalID();
		}
	}

	/**
	 * 设置信息
	 */
	private void setInfo() {

		// The danger row applies only to records that failed inspection.
		if (isPassed)
			ll_danger.setVisibility(View.GONE);
		else
			ll_danger.setVisibility(View.VISIBLE);

		if (Validator.isEffective(str_titlename)) {
			tv_titlename.setText(str_titlename);
		}
		// An empty name makes the record unusable: the screen shows a toast, finishes, and skips
		// the rest of the rendering.
		if (!Validator.isEffective(str_name)) {
			Toast.makeText(this, "抱歉，获取信息失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			tv_name.setText(str_name + " " + str_standard);

			try {

				// The name row links onward only when a barcode exists and the caller allowed it;
				// for example, a barcode with nameClickable false hides the arrow.
				if (Validator.isEffective(str_barcode) && nameClickable) {
					img_arrow.setVisibility(View.VISIBLE);
					rl_name.setClickable(true);
				} else {
					img_arrow.setVisibility(View.GONE);
					rl_name.setClickable(false);
				}
			} catch(Exception e){
				img_arrow.setVisibility(View.VISIBLE);
				rl_name.setClickable(true);
			}
			

			if (Validator.isEffective(str_source)) {
				// The inspect date is appended in parentheses, so source "S" with date "D" shows
				// "S(D发布)".
				tv_source.setText(str_source + "(" + str_inspect_date + "发布)");
			} else {
				tv_source.setText("暂无");
			}
			// This branch only ever shows the arrow; without a link it keeps its layout
			// visibility.
			if (Validator.isEffective(str_source_url)) {
				img_arrow_url.setVisibility(View.VISIBLE);
			}
			// Passed records show in blue and fall back to the passed verdict; failed records show
			// in red and fall back to the placeholder.
			if (isPassed) {
				tv_result.setTextColor(getResources().getColor(R.color.wcc_blue));
				if (Validator.isEffective(str_result))
					tv_result.setText(str_result);
				else
					tv_result.setText("合格");
			} else {
				tv_result.setTextColor(getResources().getColor(R.color.wcc_red));
				if (Validator.isEffective(str_result))
					tv_result.setText(str_result);
				else
					tv_result.setText("暂无");
			}
			if (Validator.isEffective(str_danger))
				tv_danger.setText(str_danger);
			else
				tv_danger.setText("暂无");
			if (Validator.isEffective(str_vender))
				tv_vender.setText(str_vender);
			else
				tv_vender.setText("暂无");
			if (Validator.isEffective(str_manufacture_date))
				tv_date.setText(str_manufacture_date);
			else
				tv_date.setText("暂无");
			// With an approval number, its row is shown. Without one, the date row takes the
			// bottom background so it closes the list, and the number row keeps its layout
			// visibility.
			if (Validator.isEffective(str_num)) {
				tv_num.setText(str_num);
				ll_num.setVisibility(View.VISIBLE);
			} else {
				ll_date.setBackgroundResource(R.drawable.bg_list_bottom);
				tv_num.setText("暂无");
			}
		}
	}
}
