/*
 * Shows the outcome of checking a scanned anti-counterfeit code. onCreate reads the code from the
 * launching intent and posts a RequireData request to the application handler. The request carries
 * this activity's key and its own handler. When SearchFinished comes back, the agent stored under
 * that key supplies the data, and showInfo and setInfo render it. The same key links the request,
 * the reply lookup and the cleanup in onDestroy, so it must not change while the activity lives.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExAntifakeAgent;
import com.cydalia.datacenter.ExAntifakeInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class AntifakeInquireActivity extends WccActivity {

	static private final String TAG = "AntifakeInquireActivity";
	private Context context = this;
	private Intent intent;
	private DataProvider dataprovider;
	/**
	 * Decimal text of this activity's hashCode. It is sent as MapKey, used again to fetch the
	 * agent on SearchFinished, and used a third time to release and free that agent on exit.
	 */
	private String key;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private ProgressDialog pDialog;

	private ExAntifakeInfo exAntifakeInfo;

	private WccTitleBar titlebar;
	private Button btn_scan;
	private TextView tv_company, tv_result, tv_trends_title;
	private View lineResult;
	private LinearLayout lL_trends, lL_trendsInfo;
	private WccImageView img_arrow;
	private String str_barcode_antifake = "", str_result = "",
			str_company_name = "", str_trends_title = "";
	private List<MediaInfo> list_advMediaInfo;
	private ScrollView scrollView;
	private TextView tvTitleResult, tvTitleCompany;
	private LinearLayout lLClickCompany;

	private String titleResult = "", titleCompany = "";
	private LinearLayout lLCompany;

	private String str_url = "";
	/**
	 * Stays 0 when the media list is null, which skips the row-building loop in setInfo.
	 */
	private int size_trends = 0;

	/**
	 * Read from the intent extra "jump" and forwarded unchanged as AntiJump in the request.
	 */
	boolean antiJump = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antifakeinquire);

		dataprovider = DataProvider.getInstance(this);
		// initialize must run first because it builds the handler and key that startGetStore
		// sends. findViews must run before any reply reaches showInfo.
		initialize();
		findViews();
		setListeners();

		// The code comes from the "scan_result" extra and is null if the launcher did not supply
		// it.
		startGetStore(str_barcode_antifake);

	}

	private void initialize() {
		key = new StringBuilder().append(hashCode()).toString();

		imagesnotifyer = new ImagesNotifyer();

		intent = getIntent();
		str_barcode_antifake = intent.getStringExtra("scan_result");
		antiJump = intent.getBooleanExtra("jump", false);
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取防伪信息...");
		// The dialog can be cancelled with back but not by touching outside it. Cancelling closes
		// the activity, because nothing can be shown without the reply.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}});
		// Created in onCreate with the no-argument constructor, so it runs on the main thread's
		// looper. That lets replies touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: // 都是UI线程
						// If no agent is registered under the key, the call on it throws. The
						// catch below absorbs the exception and the screen stays as it was.
						ExAntifakeAgent agent = dataprovider
								.getExAntifakeAgent(key);
						exAntifakeInfo = agent.getCurData();
						showInfo(exAntifakeInfo);
						break;
					case MessageConstant.ImageChanged:
						// Carries a String in obj, which is passed on to refresh whichever view
						// the notifier tracks for it.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null) {
							pDialog.dismiss();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

	}

	void startGetStore(String antifake_barcode) {

		MapArgs mapArgs = new MapArgs();
		// Must be the same key the SearchFinished branch and beforeExit look up; otherwise the
		// reply's data cannot be found.
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 41);
		mapArgs.put("ExAntifakeCode", antifake_barcode);
		mapArgs.put("AntiJump", antiJump);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("查询结果");

		btn_scan = (Button) findViewById(R.id.btn_antifakeinquire_scan);
		tv_company = (TextView) findViewById(R.id.tv_antifakeinquire_company);
		tv_result = (TextView) findViewById(R.id.tv_antifakeinquire_result);
		lineResult = findViewById(R.id.line_result);
		tv_trends_title = (TextView) findViewById(R.id.tv_antifakeinquire_trends_title);
		tvTitleResult = (TextView) findViewById(R.id.tv_antifakeinquire_result_title);
		tvTitleCompany = (TextView) findViewById(R.id.tv_antifakeinquire_company_title);
		lLClickCompany = (LinearLayout) findViewById(R.id.lL_company);
		lL_trendsInfo = (LinearLayout) findViewById(R.id.lL_detail_company_trends);
		lLCompany = (LinearLayout) findViewById(R.id.lL_antifakeinquire_company);
		lL_trends = (LinearLayout) findViewById(R.id.lL_antifakeinquire_company_trends);
		img_arrow = (WccImageView) findViewById(R.id.img_antifakeinquire_arrow);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	private void setListeners() {

		titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BarcodeScanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ScanType", 0);
				startActivity(intent);
				// The close is posted through this activity's own handler, so finish runs after
				// the click handling returns.
				HardWare.sendMessage(handler, MessageConstant.ACTIVITY_CLOSE);
			}
		});

		lLClickCompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guarded again because setInfo only disables clicking when no URL is present.
				if (Validator.isEffective(str_url)) {
					HardWare.startWebView(str_url, context);
				}
			}
		});
	}

	private void showInfo(ExAntifakeInfo info) {
		if (info != null) {
			// The error type is compared as a string. "255" shows a toast and closes. "456" opens
			// a web view with the result title and then closes. Any other value, including null,
			// falls through to normal display.
			if ("255".equals(info.getErrorType())) {
				Toast.makeText(context, "暂时无法获取防伪信息!", Toast.LENGTH_SHORT).show();
				finish();
			} else if ("456".equals(info.getErrorType())) {
				HardWare.startWccWebView(info.getResultTitle(), null,
						AntifakeInquireActivity.this);
				finish();
			} else {
				scrollView.setVisibility(View.VISIBLE);
				// The code reported by the reply replaces the scanned one.
				str_barcode_antifake = info.getAntifakeCode();
				str_company_name = info.getProvider();
				str_result = info.getIdentifyResult();
				str_trends_title = info.getExMediaTitle();
				titleResult = info.getResultTitle();
				titleCompany = info.getCompanyTitle();
				list_advMediaInfo = info.getMedias();
				str_url = info.getProviderRes();
				setInfo();
			}
		} else {
			// A null reply counts as a failure: the content is hidden, a toast appears, and the
			// activity closes.
			scrollView.setVisibility(View.INVISIBLE);
			HardWare.ToastShort(context, "暂时无法获取防伪信息!");
			finish();
		}
	}

	private void setInfo() {
		// The company section is only ever made visible here, never hidden, so it keeps whatever
		// visibility the layout gives it.
		if (Validator.isEffective(str_company_name)) {
			tv_company.setText(str_company_name);
			lLCompany.setVisibility(View.VISIBLE);
		}

		// The result text and its divider line are shown or hidden together.
		if (Validator.isEffective(str_result)) {
			tv_result.setText(str_result);
			tv_result.setVisibility(View.VISIBLE);
			lineResult.setVisibility(View.VISIBLE);
		} else {
			tv_result.setVisibility(View.GONE);
			lineResult.setVisibility(View.GONE);
		}

		if (Validator.isEffective(str_trends_title)) {
			tv_trends_title.setText(str_trends_title);
		}
		if (Validator.isEffective(titleResult)) {
			tvTitleResult.setText(titleResult);
		}
		if (Validator.isEffective(titleCompany)) {
			tvTitleCompany.setText(titleCompany);
		}
		// The arrow and clickability follow str_url, so the company row looks tappable only when
		// the click listener would act.
		if (Validator.isEffective(str_url)) {
			img_arrow.setVisibility(View.VISIBLE);
			lLClickCompany.setClickable(true);
		} else {
			img_arrow.setVisibility(View.GONE);
			lLClickCompany.setClickable(false);
		}

		if (list_advMediaInfo != null) {
			size_trends = list_advMediaInfo.size();
			if (size_trends > 0) {
				lL_trends.setVisibility(View.VISIBLE);
			}
		}

		try {
			if (size_trends > 0) {
				LayoutInflater flater = null;
				// Each non-null MediaInfo inflates one row that is appended to lL_trendsInfo. Null
				// entries are skipped without a row. For example, a list of three entries with one
				// null adds two rows.
				for (int i = 0; i < size_trends; i++) {
					MediaInfo info = list_advMediaInfo.get(i);
					if (info != null) {
						String str_content = info.getTitle();
						// This local shadows the str_url field. Each row's listener captures its
						// own value, so every row opens its own site rather than the provider
						// link.
						final String str_url = info.getWebSite();
						flater = LayoutInflater.from(this);
						LinearLayout inflate_view = (LinearLayout) flater
								.inflate(R.layout.antifake_trends_item, null);
						TextView tv_content = (TextView) inflate_view
								.findViewById(R.id.tv_antifake_trends_item_content);
						if (Validator.isEffective(str_content)) {
							tv_content.setText(str_content);
						}

						if (Validator.isEffective(str_url)) {
							inflate_view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									HardWare.startWebView(str_url, context);
								}
							});
						}
						lL_trendsInfo.addView(inflate_view);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the agent's data before freeAgent drops it from the provider. freeAgent runs even
	 * when fetching or releasing the agent failed.
	 */
	private void beforeExit() {
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		try {
			ExAntifakeAgent agent = dataprovider.getExAntifakeAgent(key);
			if (agent != null) {
				agent.setAction(0);
				agent.ReleaseData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dataprovider.freeAgent(key);
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs before the superclass teardown, while the provider and key are still in
		// place.
		beforeExit();
		super.onDestroy();
	}

}
