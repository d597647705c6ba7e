/*
 * Shows the tracking details for one parcel number passed in through the intent, and lets the user
 * re-query it, pick a carrier, add a remark, share the result, send an SMS notice and toggle a
 * subscription. onCreate resolves the ExpressInfo, taking it from the local history database
 * unless scanType is 3, and fills the views. It then builds a Handler that receives every
 * asynchronous reply, registers it with HardWare under this activity's hashCode and calls
 * loadExpressInfo. Requests go out as MapArgs messages to WccApplication's handler. Replies come
 * back to the Handler, which routes query results to HandleExpressInfoResult and subscribe results
 * to updateSubscribeView. saveInfo writes the remark back before leaving or re-querying, and
 * onDestroy cancels pending requests for key and unregisters the Handler.
 */
package com.cydalia.express;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TrailInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.more.SettingActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextViewHor;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

import java.util.List;

@SuppressLint("NewApi")
public class ExpressInquiryActivity extends BaseActivity {
	private String TAG = "ExpressInquiryActivity";
	/**
	 * Alias of the activity used for dialogs, database access and intents, so anonymous listeners
	 * can reach it without a qualified this.
	 */
	private Context context = this;

	/**
	 * The parcel being shown. onCreate may replace it with the history row, each query reply
	 * replaces it in the Handler, and the company picker and inquiry button mutate it in place.
	 */
	private ExpressInfo expressInfo;
	/**
	 * Maps an image owner's toString() to the view to refresh. ImageListener posts that same
	 * string with ImageChanged, so the Handler can call UpdateView for the matching view.
	 */
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Shown and closed through SHOW_DIALOG and CLOSE_DIALOG messages. Cancelling it finishes the
	 * activity.
	 */
	private ProgressDialog pd;
	private Handler handler;
	private String key;
	/**
	 * History bucket shared by addKeywords and getKeywordsData, which feed the number field's
	 * autocomplete list.
	 */
	private int keywordType;
	/**
	 * Taken from the "result_type" extra and forwarded unchanged as "Format" with each query.
	 */
	private String format = "";
	/**
	 * Read from the "scanType" extra, default 0. Only the value 3 keeps the incoming ExpressInfo
	 * instead of the stored history row.
	 */
	private int scanType;
	/**
	 * Time and text of the first trace entry, joined by a space and passed to the SMS screen when
	 * non-empty.
	 */
	private String lastState;

	private int mScreenWidth = -1;
	private int mscreenHeight;
	/**
	 * Read from the "OrderType" extra, default -1. A positive value changes the empty-result
	 * messages and stops the automatic opening of the company picker when the query returns "2".
	 */
	private int mOrderType = -1;
	private AlertDialog dialogShare;
	/**
	 * Text used by every share channel. It keeps this placeholder until a reply with error type
	 * "0" rebuilds it from the company, the number and the trace.
	 */
	private String oricontent = "暂无信息!";
	/**
	 * Indices match the cases in itemOnClick: 0 SMS, 1 email, 2 clipboard, 3 and 4 the builder's
	 * two weibo shares, 5 and 6 WXShare text shares.
	 */
	private CharSequence[] chooseItems = { "短信分享", "邮件分享", "复制", "新浪微博分享",
			"腾讯微博分享", "微信好友", "微信朋友圈" };
	/**
	 * The first five entries of chooseItems. They are used when WXShare reports its app missing,
	 * so indices 0–4 still map to the same cases.
	 */
	private CharSequence[] chooseItems2 = { "短信分享", "邮件分享", "复制", "新浪微博分享",
			"腾讯微博分享" };
	/**
	 * Request code for the company picker, opened both by the change button and by a "2" reply.
	 * onActivityResult filters on it.
	 */
	private static final int REQUEST_NEW_EXPRESS_COMPANY = 110;//添加快递-所属快递公司
	
	private WccTitleBar titleBar;
	private InputMethodManager inputMethod;
	private WccImageView img_express_company;
	private EditText edit_tag;
	private AutoCompleteTextView express_number_input;
	private TextView tv_excompanyname;
	private LinearLayout lLTopInfo;
	private LinearLayout lLMidInfo;
	private Button btn_inquiry;
	private WccListView listView;
	private listAdapter adapter;
	private ImageTextViewHor share;
	private ImageTextViewHor notify;
	private ImageTextViewHor subscribe;
	private LinearLayout lL_change_excompany;
	private TextView tvNoMessage;
	private View lLayout_express_bottom;
	private View scroll_expressinfo;

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_inquiry);
		mScreenWidth = HardWare.getScreenWidth(this);
		// The same hashCode is later used to register the Handler with HardWare, so requests and
		// callbacks share one identity.
		key = String.valueOf(hashCode());

		keywordType = 10;
		imagesNotifyer = new ImagesNotifyer();
		
		// findViews runs after these extras are read, so its drug-code check sees the id that came
		// with the intent.
		Intent intent = getIntent();
		format = intent.getStringExtra("result_type");
		expressInfo = intent.getParcelableExtra("express");
		mOrderType = intent.getIntExtra("OrderType", -1);
		scanType = intent.getIntExtra("scanType", 0);

		findViews();
		setListeners();

		// Without an express extra nothing is set up; the screen toasts and finishes.
		if (null != expressInfo) {
			
			String expressId = expressInfo.getExpressId();
			// With scanType 3, a company name that lacks a code gets its code looked up by name in
			// the database, lowercased.
			if(scanType == 3){
				String expressCompanyName = expressInfo.getCompanyName();
				String expressCompanyCode = expressInfo.getCompanyCode();
				if(Validator.isEffective(expressCompanyName)&&!Validator.isEffective(expressCompanyCode))
					expressInfo.setCompanyCode(DataBaseHelper.getInstance(context)
					.getExpressCompanyCode(expressCompanyName).toLowerCase());
			}else{
				// For other scan types the stored history row for this id wins. Without one, the
				// company is blanked so the query runs with no carrier.
				ExpressInfo hisInfo = DataBaseHelper.getInstance(context).getUpdatedExpressHistById(expressId);
				if (hisInfo != null) 
					expressInfo = hisInfo;
				else{
					expressInfo.setCompanyCode("");
					expressInfo.setCompanyName("");
				}
			}
			
			express_number_input.setText(expressId);

			// The label shows the company only when both name and code are non-empty; otherwise it
			// keeps the choose-company prompt.
			if (Validator.isEffective(expressInfo.getCompanyName())
					&& Validator.isEffective(expressInfo.getCompanyCode()))
				tv_excompanyname.setText(expressInfo.getCompanyName());
			else
				tv_excompanyname.setText("选择快递公司");
			// Remarks are stored per pair of parcel id and company code, so a changed carrier can
			// show a different remark.
			String express_remarks = DataBaseHelper.getInstance(this)
					.getExpressRemark(expressInfo.getExpressId(),
							expressInfo.getCompanyCode());
			if (Validator.isEffective(express_remarks)) {
				edit_tag.setText(express_remarks);
			}

			mScreenWidth = HardWare.getScreenWidth(context);
			mscreenHeight = HardWare.getScreenHeight(context);
			// On recreation the saved sizes are pushed into HardWare whenever they differ from the
			// current ones. Bundle.getInt yields 0 for a missing key.
			if (null != savedInstanceState) {
				int savedScreenWidth = savedInstanceState.getInt("screenWidth");
				if (mScreenWidth != savedScreenWidth)
					HardWare.setScreenWidth(savedScreenWidth);
				int savedScreenHeight = savedInstanceState
						.getInt("screenHeight");
				if (mscreenHeight != savedScreenHeight)
					HardWare.setScreenHeight(savedScreenHeight);
			}

			pd = new ProgressDialog(context);
			pd.setMessage("正在获取...");
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			// Cancelling the loading dialog, for example with back, closes the whole screen rather
			// than just the dialog.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			
			// The no-argument Handler binds to the creating thread's looper, so every reply below
			// runs on the UI thread. Any exception in a branch is caught and printed.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						switch (msg.what) {
						case 41266:
							// obj carries an Integer advert type. Only the Express type refreshes
							// this screen's banner ads.
							int advertType = (Integer) msg.obj;
							if (advertType == AdvertisementManager.AdvType.Express) {
								setAdverts(advertType);
							}
							break;
						case MessageConstant.SHOW_DIALOG:
							if (pd != null)
								pd.show();
							break;
						case MessageConstant.CLOSE_DIALOG:
							if (pd != null)
								pd.dismiss();
							break;
						case MessageConstant.ACTIVITY_CLOSE:
							finish();
							break;
						case MessageConstant.ImageChanged:
							imagesNotifyer.UpdateView((String) msg.obj);
							break;
						// arg1 equals the DataType of the request. 28 comes from loadExpressInfo,
						// with an ExpressInfo in obj; 294 comes from the subscribe button, with a
						// String[] of status code and message in obj.
						case MessageConstant.SearchFinished:
							if (28 == msg.arg1) {
								expressInfo = (ExpressInfo) msg.obj;
								HandleExpressInfoResult();
							} else if (294 == msg.arg1) {
								String[] result = (String[]) msg.obj;
								if (result != null && result.length >= 2) {
									// Code "0" stores the status carried in arg2 and "1" forces
									// status 1; both refresh the button and persist the status.
									// Any other code changes nothing, but result[1] is toasted
									// whenever the array has at least two elements.
									if ("0".equals(result[0])) {
										expressInfo.setSubscribeStatus(msg.arg2);
										updateSubscribeView();
										DataBaseHelper.getInstance(context)
												.updateExpressSubscribeStatus(
														expressInfo
																.getExpressId(),
														expressInfo
																.getCompanyCode(),
														expressInfo
																.getSubscribeStatus());
									} else if ("1".equals(result[0])) {
										expressInfo
												.setSubscribeStatus(1);
										updateSubscribeView();
										DataBaseHelper.getInstance(context)
												.updateExpressSubscribeStatus(
														expressInfo
																.getExpressId(),
														expressInfo
																.getCompanyCode(),
														expressInfo
																.getSubscribeStatus());
									}
									HardWare.ToastShort(context, result[1]);
								}
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Paired with UnRegisterHandler in onDestroy under the same hashCode.
			HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());

			WccBannerBar banner = (WccBannerBar) findViewById(R.id.express_bannerbar);
			banner.init(true, true, false, false, true);
			putBanner(AdvertisementManager.AdvType.Express, banner);
			
			inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// If LoadBitmap returns null the default drawable shows. ImageListener later posts
			// ImageChanged, and imagesNotifyer refreshes the view registered under the same
			// toString key.
			if (expressInfo != null) {
				Bitmap exComapny = expressInfo
						.LoadBitmap(new ImageListener(expressInfo));
				imagesNotifyer.putTag(expressInfo.toString(), expressInfo,
						img_express_company);
				if (exComapny != null)
					img_express_company.setImageBitmap(exComapny);
				else
					img_express_company
							.setImageResource(R.drawable.img_wccdefault);
			}

			loadExpressInfo();
		} else {
			HardWare.ToastShort(context, "无效的快递单号!");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A remark carried on the parcel is shown as the field's hint, not its text, so it does
		// not overwrite what the user typed.
		if(expressInfo != null && Validator.isEffective(expressInfo.getExpressRemarks())) {
			edit_tag.setHint(expressInfo.getExpressRemarks());
		}
	}
	
	/**
	 * 判断是否是药品监管码：
	 * 第一位为8，20位
	 * @param code
	 */
	private boolean isDrugAdminCode(String code) {
		// Example: "81234567890123456789" has 20 characters and starts with '8', so it returns
		// true. A 19-character string or one starting with '9' returns false, and null returns
		// false.
		if(code != null && code.length() == 20 && code.charAt(0) == '8'){
			return true;
		}
		return false;
	}

	private void findViews() {

		// Binds the views and builds an empty list adapter; it runs before the history lookup in
		// onCreate.
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		img_express_company = (WccImageView) findViewById(R.id.img_expressinquiry_excompany);
		HardWare.setViewLayoutParams(img_express_company, 0.203125, 0.8461538461538461);
		lLTopInfo = (LinearLayout) findViewById(R.id.lL_topinfo);
		btn_inquiry = (Button) findViewById(R.id.btn_inquiry);

		edit_tag = (EditText) findViewById(R.id.edit_tag);
		lLMidInfo = (LinearLayout) findViewById(R.id.lL_midinfo);
		express_number_input = (AutoCompleteTextView) findViewById(R.id.express_input);
		lLayout_express_bottom = (LinearLayout)findViewById(R.id.lL_express_bottom_layout);
		tvNoMessage = (TextView)findViewById(R.id.tv_no_message_tip);

		lL_change_excompany = (LinearLayout) findViewById(R.id.lL_change_excompany);
		listView = (WccListView) findViewById(R.id.logisticsdetail_list);
		adapter = new listAdapter();
		listView.setAdapter(adapter);

		scroll_expressinfo = findViewById(R.id.scroll_expressinfo);

		share = (ImageTextViewHor) findViewById(R.id.btn_share);

		notify = (ImageTextViewHor) findViewById(R.id.btn_notify);

		subscribe = (ImageTextViewHor) findViewById(R.id.btn_subscribe);

		tv_excompanyname = (TextView) findViewById(R.id.excompany_name);
		
		// A drug-code id hides the scroll area, bottom bar and top info. HandleExpressInfoResult
		// makes the first two visible again for every error type except "3".
		if(expressInfo!=null&&isDrugAdminCode(expressInfo.getExpressId())){
			titleBar.setTitle("药监码查询");
			scroll_expressinfo.setVisibility(View.GONE);
			lLayout_express_bottom.setVisibility(View.GONE);
			lLTopInfo.setVisibility(View.GONE);
		}else{
			lLTopInfo.setVisibility(View.VISIBLE);
			titleBar.setTitle("快递查询");
		}

	}

	private void setListeners() {
		// Saves a screenshot first, then builds the share-choice dialog.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					WccScreenShots.takeScreenShotAndSave(ExpressInquiryActivity.this);
					boolean isWXAppInstalled = WXShare.getInstance(context)
							.isWXAppInstalled();
					// The field itself is replaced, so later taps also use the short list.
					if (!isWXAppInstalled)
						chooseItems = chooseItems2;
					WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(
							ExpressInquiryActivity.this, chooseItems, "请选择分享方式",
							"我查查条码--快递查询神器。点击http://www.cydalia.com了解更多。",
							null, true);
					// Every branch reports "share.express" with the 1-based index of the chosen
					// item as its value.
					bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder dialog,
								int which) {
							switch (which) {
							case 0:
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "1");

								try {
									// The SMS intent is typed "vnd.android-dir/mms-sms" and
									// carries oricontent as "sms_body". A failure to start is
									// silently ignored.
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setType("vnd.android-dir/mms-sms");
									intent.putExtra("sms_body", oricontent);
									startActivity(intent);
								} catch (Exception e) {
								}
								break;
							case 1:
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "2");
								try {
									// ACTION_SENDTO with a bare "mailto:" URI targets mail apps
									// only. If none can take it, startActivity throws and an alert
									// asks the user to set up an email account.
									Intent myIntent = new Intent(
											Intent.ACTION_SENDTO, Uri
													.parse("mailto:"));
									myIntent.putExtra(Intent.EXTRA_TEXT,
											oricontent);
									myIntent.putExtra(Intent.EXTRA_SUBJECT,
											"我查查条码比价 ");
									startActivity(myIntent);
								} catch (Exception e) {
									e.printStackTrace();
									AlertDialog.Builder b = new AlertDialog.Builder(
											context);
									b.setTitle("提示");
									b.setMessage("请先创建电子邮件帐户后再使用！");
									b.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
									b.show();
								}
								break;
							case 2:
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "3");
								try {
									// From API 11 the android.content ClipboardManager is used,
									// and the older android.text one below that. Both paths toast
									// success, and any exception toasts a failure.
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
										ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										c.setText(oricontent);
									} else {
										android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										c.setText(oricontent);
									}
									Toast.makeText(getApplicationContext(),
											"成功复制到剪贴版", Toast.LENGTH_SHORT)
											.show();
								} catch (Exception e) {
									Toast.makeText(getApplicationContext(),
											"复制失败", Toast.LENGTH_SHORT).show();

								}
								break;
							case 3:

								dialog.sinaWeiboShare();
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "4");
								break;
							case 4:

								dialog.qqWeiboShare();
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "5");
								break;
							case 5:
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "6");
								// Indices 5 and 6 differ only in the first argument, false for 5
								// and true for 6.
								WXShare.getInstance(context).shareTextMessage(
										false, oricontent,
										"我查查-快递扫描结果分享");
								break;
							case 6:
								WccReportManager.getInstance(context)
										.addReport(context, "share.express",
												"Express", "7");
								WXShare.getInstance(context).shareTextMessage(
										true, oricontent,
										"我查查-快递扫描结果分享");
								break;
							default:
								break;
							}
						}
					});
					dialogShare = bulider.getDialog();
					dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Only the first back press, with repeat count 0, is handled: it
							// dismisses the dialog unless the activity is finishing, and the event
							// is consumed either way. Repeats fall through.
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								if (ExpressInquiryActivity.this != null
										&& !ExpressInquiryActivity.this
												.isFinishing()) {
									dialog.dismiss();
								}
								return true;
							}
							return false;
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// The picker's reply is handled in onActivityResult.
		lL_change_excompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpressCompanyChoiceFragmentActivity.class);
				startActivityForResult(intent, REQUEST_NEW_EXPRESS_COMPANY);
			}

		});
		
		notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SMS screen gets the whole parcel, plus lastState when a trace has been
				// loaded.
				if (expressInfo != null) {
					Intent intent = new Intent(context,
							ExpressSendSMSActivity.class);
					intent.putExtra("Express", expressInfo);
					if (Validator.isEffective(lastState))
						intent.putExtra("lastState", lastState);
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context, "click.sentmessage",
							"Express", null);
				}
			}
		});
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expressInfo != null) {
					// A request is sent when the parcel is already in status 1 or 2, or when
					// notifications are enabled in WccConfigure; otherwise a dialog offers to open
					// SettingActivity. A status of 3 sends nothing.
					if (1 == expressInfo
							.getSubscribeStatus()
							|| 2 == expressInfo
									.getSubscribeStatus()
							|| WccConfigure
									.getIsNotificationReceivable(context)) {
						if (expressInfo.getStatus() != 3) {
							MapArgs mapArgs = new MapArgs();
							mapArgs.put("MapKey", key + "@" + "subscribe");
							mapArgs.put("Callback", handler);
							mapArgs.put("DataType", 294);
							// A status of 1 sends false, so tapping a subscribed parcel
							// unsubscribes it; any other status sends true. The reply comes back
							// as SearchFinished with arg1 294.
							mapArgs.put("Subscribe",
									(1 == expressInfo
											.getSubscribeStatus()) ? false : true);
							mapArgs.put("Express", expressInfo);
							HardWare.sendMessage(WccApplication.getHandler(),
									MessageConstant.RequireData, mapArgs);
							WccReportManager.getInstance(context).addReport(context, "Subscribe.message",
									"Express",
									null);
						}
					} else {// 开启通知开关
						final AlertDialog dialog = new AlertDialog.Builder(
								context).create();
						View.OnClickListener posListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(context,
										SettingActivity.class);
								startActivity(intent);
							}
						};
						HardWare.showDialog(dialog, "订阅提示",
								"通知开关未打开，请设置！", "设置", "返回", posListener, null);
					}
				}
			}
		});
		
		// The title bar's left action saves the remark and closes, the same as the back key in
		// onKeyDown.
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
				finish();
			}
		});

		btn_inquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Hides the keyboard first; a failure here is only logged and does not block
					// the query.
					inputMethod.hideSoftInputFromWindow(
							express_number_input.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs before validation, so the remark is saved under the current parcel even if
				// the new input is rejected.
				saveInfo();

				String searchbar_expressId = express_number_input.getText()
						.toString();

				// Checks run in order: empty input, then length outside 7–20, then
				// non-alphanumeric characters. For example "SF123" has length 5 and is rejected,
				// while "1234567890" passes. Only valid input replaces the id on the existing
				// parcel, which keeps its company, and triggers a new query.
				int strLen = searchbar_expressId.length();
				if (searchbar_expressId == null
						|| "".equals(searchbar_expressId))
					HardWare.ToastShort(context, "请输入快递单号");
				else if (strLen > 20 || strLen < 7)
					HardWare.ToastShort(context, "对应条码格式输入长度有误!请检查~");
				else if (!Validator.IsLettersOrNumbers(searchbar_expressId))
					HardWare.ToastShort(context, "目前输入条码只接受数字或字母!请检查~");

				else {
					expressInfo.setExpressId(searchbar_expressId);
					loadExpressInfo();
				}
			}

		});

	}

	/**
	 * Runs after a 28 reply has replaced expressInfo and picks the display by the reply's error
	 * type string. A null reply shows a not-found message.
	 */
	private void HandleExpressInfoResult() {
		if (expressInfo != null) {

			// A remark from the reply becomes the hint; otherwise a locally stored remark for the
			// id and company code is filled in as text.
			if (Validator.isEffective(expressInfo.getExpressRemarks())) {
				edit_tag.setHint(expressInfo.getExpressRemarks());
			} else {
				String express_remarks = DataBaseHelper.getInstance(this)
						.getExpressRemark(expressInfo.getExpressId(),
								expressInfo.getCompanyCode());
				if (Validator.isEffective(express_remarks)) {
					edit_tag.setText(express_remarks);
				}
			}

			String str_errorno = expressInfo.getErrorType();
			updateSubscribeView();

			// Type "0" loads the logo, rebuilds the share text, shows the list and takes lastState
			// from the first trace entry. An empty trace falls back to showNoDetailInfo.
			if ("0".equals(str_errorno)) {
				Bitmap excompany = expressInfo
						.LoadBitmap(new ImageListener(expressInfo));
				imagesNotifyer.putTag(expressInfo.toString(), expressInfo,
						img_express_company);
				if (excompany != null)
					img_express_company.setImageBitmap(excompany);
				// Company name, parcel number and the trimmed trace text each follow a label on
				// their own line.
				oricontent = "物流公司：" + expressInfo.getCompanyName()
						+ "\n快递单号：" + expressInfo.getExpressId() + "\n快递追踪："
						+ "\n" + expressInfo.getExpressTraceInfo().trim();

				if (Validator.isEffective(expressInfo.getCompanyName()))
					tv_excompanyname.setText(expressInfo.getCompanyName());

				tvNoMessage.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.clearFocus();
				List<TrailInfo> list = expressInfo.getExpressTrace();
				if (list != null && list.size() > 0) {
					TrailInfo trail = list.get(0);
					lastState = trail.getStayTime() + " " + trail.getName();
					adapter.data = expressInfo.getExpressTrace().toArray();
					adapter.notifyDataSetChanged();
				} else
					showNoDetailInfo("");
			} else if ("1".equals(str_errorno)) {
				Bitmap excompany = expressInfo
						.LoadBitmap(new ImageListener(expressInfo));
				imagesNotifyer.putTag(expressInfo.toString(), expressInfo,
						img_express_company);
				if (excompany != null)
					img_express_company.setImageBitmap(excompany);
				showNoDetailInfo("");
			} else if ("2".equals(str_errorno)) {
				if (Validator.isEffective(expressInfo.getCompanyCode()))
					showNoDetailInfo("");
				else if (mOrderType > 0) {
					showNoDetailInfo("无法获取该快递信息！");
				} else {
					Intent intent = new Intent(context, ExpressCompanyChoiceFragmentActivity.class);
					startActivityForResult(intent, REQUEST_NEW_EXPRESS_COMPANY);
				}
			} else if ("3".equals(str_errorno)) {
				titleBar.setTitle("药监码查询");
				scroll_expressinfo.setVisibility(View.VISIBLE);
				lLMidInfo.setVisibility(View.GONE);
				edit_tag.setVisibility(View.INVISIBLE);
				showNoDetailInfo("我查查暂不支持药监码查询！");
				return;
			}

			else if ("255".equals(str_errorno))
				if (Validator.isEffective(expressInfo.getExpressId()))
					showNoDetailInfo("");
				else
					showNoDetailInfo("获取该快递信息失败！");

			else
				showNoDetailInfo("网络服务异常，获取信息失败！");
		} else {

			showNoDetailInfo("未找到相关物流信息，可能已过期或尚未入库！");
		}
		// Every path that reaches here restores the express title and shows the scroll area and
		// bottom bar, undoing the hiding done in findViews.
		titleBar.setTitle("快递查询");
		scroll_expressinfo.setVisibility(View.VISIBLE);
		lLayout_express_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the list and shows the message view. A non-empty tip is shown as given. With an empty
	 * tip a message is set only when there is no trace and no check code, and the previous text
	 * stays otherwise. Callers pass an empty tip only when expressInfo is non-null.
	 */
	private void showNoDetailInfo(String tip) {
		listView.setVisibility(View.GONE);
		tvNoMessage.setVisibility(View.VISIBLE);
		if (Validator.isEffective(tip))
			tvNoMessage.setText(tip);
		else {
			List<TrailInfo> list_message = expressInfo.getExpressTrace();
			String str_check = expressInfo.getCheckCode();
			if ((list_message == null || list_message.size() == 0)
					&& !Validator.isEffective(str_check))
				if (mOrderType > 0)
					tvNoMessage.setText("暂无物流信息");
				else
					tvNoMessage.setText("此条码可能已过期或尚未入库，如果条码在我们的查询范围且为2个月内有效条码，请稍后再试！");
		}
	}

	/**
	 * The button is re-enabled first so an earlier disable does not persist. Status 0 or 1
	 * combined with parcel status 3 shows a fixed disabled label, status 2 hides the button, and
	 * any other value leaves it as it was.
	 */
	void updateSubscribeView() {
		subscribe.setEnabled(true);
		if (expressInfo != null) {
			int subscribeStatus = expressInfo.getSubscribeStatus();
			int status = expressInfo.getStatus();
			switch (subscribeStatus) {
			case 0:
				if (status == 3) {
					subscribe.setText("已签收");
					subscribe.setEnabled(false);
				} else
					subscribe.setText("订阅");
				subscribe.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (status == 3) {
					subscribe.setText("已签收");
					subscribe.setEnabled(false);
				} else
					subscribe.setText("取消订阅");
				subscribe.setVisibility(View.VISIBLE);
				break;
			case 2:
				subscribe.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Records the id in keyword history before rebuilding the autocomplete adapter, so the list
	 * includes the number just queried. It then posts a RequireData request; expressInfo must be
	 * non-null.
	 */
	private void loadExpressInfo() {
		DataBaseHelper.getInstance(context).addKeywords(
				expressInfo.getExpressId(),
				keywordType);
		List<String> keywords = DataBaseHelper.getInstance(context)
				.getKeywordsData(keywordType);
		if (keywords != null && express_number_input != null) {
			ArrayAdapter<String> keywordsAdapter = new ArrayAdapter<String>(
					context, R.layout.historyitem, keywords);
			express_number_input.setAdapter(keywordsAdapter);
		}

		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 28);
		mapArgs.put("Format", format);
		mapArgs.put("Express", expressInfo);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Copies the remark text onto the parcel and writes the whole object to history. onCreate
	 * reads it back by id on the next visit.
	 */
	private void saveInfo() {
		if (expressInfo != null) {
			expressInfo.setExpressRemarks(edit_tag.getText().toString());
			DataBaseHelper.getInstance(context).putExpressHist(expressInfo);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with data is used. A true "finishActivity" extra closes this
		// screen as well; otherwise the chosen company's fields are copied, the label is updated,
		// the parcel is re-queried and the logo is loaded from the new company.
		if (requestCode == REQUEST_NEW_EXPRESS_COMPANY && resultCode == RESULT_OK && data != null) {
			boolean finishActivity = data.getBooleanExtra("finishActivity", false);
			if (finishActivity) {
				finish();
			} else {
				ExpressCompanyInfo newExpress = data.getParcelableExtra("newExpress");
				if (newExpress != null) {
					expressInfo.setCompanyName(newExpress.getCompanyName());
					expressInfo.setCompanyCode(newExpress.getCompanyCode());
					expressInfo.setCompanyId(newExpress.getCompanyId());
					expressInfo.setImageUrl(newExpress.getImageUrl());
					tv_excompanyname.setText(newExpress.getCompanyName());
					loadExpressInfo();
					Bitmap bitNewCompany = newExpress
							.LoadBitmap(new ImageListener(newExpress));
					imagesNotifyer.putTag(newExpress.toString(), newExpress,
							img_express_company);
					if (bitNewCompany != null)
						img_express_company.setImageBitmap(bitNewCompany);
					else
						img_express_company
								.setImageResource(R.drawable.img_wccdefault);
				}
			}
		}
	}

	/**
	 * Clears the image tags, cancels requests sent under key and unregisters the Handler, so late
	 * replies no longer reach this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the remark and closes, and the event is consumed. Other keys go to the
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			saveInfo();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts ImageChanged with the owner's toString(), the same key given to putTag, so the view
	 * update runs in the Handler on the UI thread.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble image) {
			this.info = image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged,
						info.toString());
			}
		}
	}

	/**
	 * Caches one trace row's views in the row's tag so recycled rows skip findViewById. The time
	 * and content fields are EditText views.
	 */
	public final class ViewHolder {
		public EditText tvContent;
		public EditText tvTime;
		public View lineTop;
		public View lineBottom;
		public WccImageView imgRecordNew;
		public WccImageView imgRecordOld;
	}

	/**
	 * Shows the TrailInfo array set by HandleExpressInfoResult. getItem returns null, every id is
	 * 0, and isEnabled returns false, so rows cannot be clicked or selected.
	 */
	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public Object[] data = null;
		/**
		 * A single holder field, reassigned on every getView call.
		 */
		ViewHolder viewHolder;

		public listAdapter() {
			// The inflater comes from WccApplication's context rather than the activity.
			mInflater = LayoutInflater
					.from(((WccApplication) getApplication()).getContext());
		}

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A position outside the array yields null instead of a row.
			if (data == null || position < 0 || position >= data.length)
				return null;

			int len = getCount();
			TrailInfo trailInfo = (TrailInfo) data[position];

			// A recycled row reuses its tagged holder; a fresh one is inflated and tagged.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.logisticsdetail_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tvContent = (EditText) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tvTime = (EditText) convertView
						.findViewById(R.id.tv_time);
				viewHolder.lineTop = convertView
						.findViewById(R.id.view_top);
				viewHolder.lineBottom = convertView
						.findViewById(R.id.view_bottom);
				viewHolder.imgRecordNew = (WccImageView) convertView
						.findViewById(R.id.img_new);
				viewHolder.imgRecordOld = (WccImageView) convertView
						.findViewById(R.id.img_old);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String time = trailInfo.getStayTime();
			String content = trailInfo.getName();

			// An empty time or text hides its field instead of showing a blank line.
			if (Validator.isEffective(time)) {
				viewHolder.tvTime.setText(time);
				viewHolder.tvTime.setVisibility(View.VISIBLE);
			} else
				viewHolder.tvTime.setVisibility(View.GONE);

			if (Validator.isEffective(content)) {
				viewHolder.tvContent.setText(content);
				viewHolder.tvContent.setVisibility(View.VISIBLE);
			} else
				viewHolder.tvContent.setVisibility(View.GONE);

			// With one row it uses wcc_color_4, hides both connector lines and shows the "new"
			// marker. With more rows, row 0 gets wcc_color_4, the bottom line and the "new"
			// marker. The last row gets wcc_color_11, the top line and the "old" marker. Middle
			// rows get wcc_color_11, both lines and the "old" marker. For example, with three
			// rows, row 1 is the only middle row.
			if (1 == len) {
				viewHolder.tvTime
						.setTextColor(context.getResources().getColor(
								R.color.wcc_color_4));
				viewHolder.tvContent.setTextColor(context.getResources()
						.getColor(R.color.wcc_color_4));
				viewHolder.lineTop.setVisibility(View.INVISIBLE);
				viewHolder.lineBottom.setVisibility(View.INVISIBLE);
				viewHolder.imgRecordNew.setVisibility(View.VISIBLE);
				viewHolder.imgRecordOld.setVisibility(View.INVISIBLE);
			} else if (len > 1) {
				if (position == 0) {
					viewHolder.tvTime.setTextColor(context.getResources()
							.getColor(R.color.wcc_color_4));
					viewHolder.tvContent.setTextColor(context.getResources()
							.getColor(R.color.wcc_color_4));
					viewHolder.lineTop.setVisibility(View.INVISIBLE);
					viewHolder.lineBottom.setVisibility(View.VISIBLE);
					viewHolder.imgRecordNew.setVisibility(View.VISIBLE);
					viewHolder.imgRecordOld.setVisibility(View.INVISIBLE);
				} else if (position == len - 1) {
					viewHolder.tvTime.setTextColor(context.getResources()
							.getColor(R.color.wcc_color_11));
					viewHolder.tvContent.setTextColor(context.getResources()
							.getColor(R.color.wcc_color_11));
					viewHolder.lineTop.setVisibility(View.VISIBLE);
					viewHolder.lineBottom.setVisibility(View.INVISIBLE);
					viewHolder.imgRecordNew.setVisibility(View.INVISIBLE);
					viewHolder.imgRecordOld.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvTime.setTextColor(context.getResources()
							.getColor(R.color.wcc_color_11));
					viewHolder.tvContent.setTextColor(context.getResources()
							.getColor(R.color.wcc_color_11));
					viewHolder.lineTop.setVisibility(View.VISIBLE);
					viewHolder.lineBottom.setVisibility(View.VISIBLE);
					viewHolder.imgRecordNew.setVisibility(View.INVISIBLE);
					viewHolder.imgRecordOld.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}
}
