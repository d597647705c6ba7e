/*
 * Shows the decoded content of a scanned QR code. The raw text arrives in the launching intent's
 * "scan_result" extra and is parsed on a background thread into a ContentBaseInfo. That thread
 * reaches the UI only by posting messages to the Handler, which shows and hides the progress
 * dialog and then calls showViews to build the screen. showViews adds the map fragment when the
 * result has a geo field, and showMap later reads that field when an AmapFragmentOK message
 * arrives, so showMap depends on showViews having run first. The copy, mail, SMS and microblog
 * actions all work on the same raw text held in oricontent.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.cydalia.datacenter.CommonFieldInfo;
import com.cydalia.datacenter.ContactInfo;
import com.cydalia.datacenter.ContentBaseInfo;
import com.cydalia.datacenter.EmailMessageInfo;
import com.cydalia.datacenter.ShortMessageInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.WccSupportMapFragment;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.AMapUtil;
import com.cydalia.util.CommonFieldViewBar;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

/**
 * 内容已识别二维码展示页
 */
public class QRContentResultView extends FragmentActivity implements WccSupportMapFragment.AmapFragmentInterface{

	private final String TAG = "QRContentResultView";

	/**
	 * Points at this activity for toasts, dialogs and lookups; onDestroy sets it to null.
	 */
	private Context context = this;

	private LinearLayout LcontentViews;
	private WccTitleBar titleBar;
	private TextView tvOriginal;
	private LinearLayout lLOriginal;

	/**
	 * Null until the parsing thread assigns it; it is read on the UI thread only after the
	 * SearchFinished message, in showViews and showMap.
	 */
	private ContentBaseInfo resultInfo;
	/**
	 * Holds what getStringExtra returned, so it is null when the intent carries no "scan_result"
	 * extra; every share and copy action sends this raw text unchanged.
	 */
	private String oricontent;	//原始内容
	private String[] CloudResult; 
	private Button operate;
	private FrameLayout fL_scan;
	private ImageTextView copy; //复制
	private ImageTextView shareMessage; //短信
	private ImageTextView shareEmail;	//邮件
	private ImageTextView shareMicroblog;//微博
	private WccImageView img_cmbc;
	private ProgressDialog pDialog;
	
	/**
	 * The index of each label is the item number the handler's switch receives, so 0 must stay
	 * Sina and 1 must stay Tencent.
	 */
	private CharSequence[] chooseitems = new CharSequence[]{"新浪微博分享","腾讯微博分享"};
	private  android.app.AlertDialog dialogShare;
	private Handler handler;
	
	private FrameLayout fL_map;
	private AMap aMap;
	private LatLng marker;
	/**
	 * One tag is used both to add the map fragment in showViews and to find it in showMap, so both
	 * reach the same instance.
	 */
	private final String fragmentTag = WccSupportMapFragment.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qr_resultview);
		
		

		this.img_cmbc = (WccImageView) this.findViewById(R.id.img_qrcode_cmbc);
		this.operate = (Button) this.findViewById(R.id.btn_content_operate);
		this.LcontentViews = (LinearLayout) this.findViewById(R.id.lL_qrcode_resultinfo);
		this.tvOriginal = (TextView) this.findViewById(R.id.tv_original);
		this.lLOriginal = (LinearLayout) this.findViewById(R.id.lL_original);
		this.copy = (ImageTextView) this.findViewById(R.id.itv_qrcode_copy);
		this.shareMessage = (ImageTextView) this.findViewById(R.id.itv_qrcode_message);
		this.shareEmail = (ImageTextView) this.findViewById(R.id.itv_qrcode_email);
		this.shareMicroblog = (ImageTextView) this.findViewById(R.id.itv_qrcode_weibo);
		this.fL_scan = (FrameLayout) this.findViewById(R.id.fL_scan);
		this.titleBar = (WccTitleBar) this.findViewById(R.id.titlebar);
		this.titleBar.setCurActivity(this);
		this.titleBar.setTitle("我查查");
		
		this.fL_map = (FrameLayout)this.findViewById(R.id.fL_map);
		
		//复制
		this.copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Uses the older android.text ClipboardManager; any exception while getting
					// the service or setting the text ends in the failure toast.
					ClipboardManager clip = (ClipboardManager)QRContentResultView.this.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(QRContentResultView.this.oricontent);
					HardWare.ToastShort(QRContentResultView.this.context, "成功复制到剪贴版");
				} catch (Exception e) {
					HardWare.ToastShort(QRContentResultView.this.context, "复制失败");
				}
			}
		});
		
		//分享邮件
		this.shareEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// A bare "mailto:" leaves the recipient empty and only the body is filled;
					// with no mail app, startActivity throws and the catch shows an alert asking
					// the user to create an account.
					Intent intent=new Intent(Intent.ACTION_SENDTO,  Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_TEXT, QRContentResultView.this.oricontent);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(QRContentResultView.this.context);
					b.setTitle("提示");
					b.setMessage("请先创建电子邮件帐户后再使用！");
					b.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface arg0, int arg1) {
						}
					});
					b.show();
				}
				// add mail report
				WccReportManager.getInstance(QRContentResultView.this.context)
					.addReport(QRContentResultView.this,
							"Share.Mail",
							"QRcode", null);
			}
		});
		
		//群发短信
		this.shareMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					// The MIME type opens the messaging app with only the body prefilled through
					// the "sms_body" extra and no recipient.
					it.setType("vnd.android-dir/mms-sms");
					it.putExtra("sms_body",QRContentResultView.this.oricontent);
					startActivity(it);
				} catch (Exception e) {
					HardWare.ToastShort(QRContentResultView.this.context, "找不到可使用的短信系统，赶紧去设置一下吧");
				}
				// add sms report
				WccReportManager.getInstance(QRContentResultView.this.context)
					.addReport(QRContentResultView.this,
							"Share.Sms",
							"QRcode", null);
			}
		});
		
		//分享微博
		this.shareMicroblog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(
							QRContentResultView.this, QRContentResultView.this.chooseitems,
							"请选择分享方式", QRContentResultView.this.oricontent, null);
					bulider.setHandler((WccAlertDialogBuilder.ItemHandler)new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder dialog, int item) {
							// Each branch shares through the builder's dialog and then records a
							// report; item numbers other than 0 and 1 do nothing.
							switch (item) {
							case 0:
								// 新浪微博分享
								dialog.sinaWeiboShare();
								WccReportManager.getInstance(QRContentResultView.this.context)
									.addReport(QRContentResultView.this.context,
											"Share.Sina",
											"QRcode", null);
								break;
							case 1:
								// 腾讯微博分享
								dialog.qqWeiboShare();
								WccReportManager.getInstance(QRContentResultView.this.context)
									.addReport(QRContentResultView.this.context,
											"Share.QQ",
											"QRcode", null);
								break;
							default:
								break;
							}
						}
					});
					QRContentResultView.this.dialogShare = bulider.getDialog();
					QRContentResultView.this.dialogShare
							.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(android.content.DialogInterface dialog, int keyCode,
										android.view.KeyEvent event) {
									// Only the first Back event, with repeat count 0, closes the
									// dialog and is consumed; repeated Back events return false
									// and pass on.
									if (keyCode == android.view.KeyEvent.KEYCODE_BACK
											&& event.getRepeatCount() == 0) {
										if (QRContentResultView.this.isFinishing() || QRContentResultView.this == null) {
										} else {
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
		
		//扫一扫
		this.fL_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QRContentResultView.this,BarcodeScanActivity.class);
				// CLEAR_TOP brings an existing scan activity in the task forward and clears the
				// activities above it, and finish() removes this screen so Back does not return
				// here.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		this.lLOriginal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a web search for the raw text; urlEncode stops characters such as '&' or
				// spaces from breaking the query string.
				HardWare.startWccWebView(QRContentResultView.this.context, 
						WccConstant.WCC_URL + "/search/qrcode?encoding=qr&barcode=" + DataConverter.urlEncode(QRContentResultView.this.oricontent));
			}
		});
		
		// Built before the handler and the worker thread start, so the SHOW_DIALOG message always
		// finds a dialog to show.
		pDialog = new ProgressDialog(context);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage("正在分析内容...");
		
		// Created in onCreate on the main thread, so the no-argument Handler binds to the main
		// looper and every case below runs on the UI thread.
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					switch (msg.what) {

					case MessageConstant.ACTIVITY_CLOSE: // 退出
						finish();
						break;
						
					case MessageConstant.SHOW_DIALOG: // 显示进度框
						if (pDialog != null) {
							pDialog.show();
						}
						
						break;
					case MessageConstant.CLOSE_DIALOG: // 关闭进度框
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						
						break;
					case MessageConstant.SearchFinished: // 显示解析结果
						
						// A SearchFinished message whose obj is the string "Cloud" is ignored; a
						// null obj or any other string renders the views.
						if (msg.obj == null || !"Cloud".equals((String) msg.obj)) {
							QRContentResultView.this.showViews();
						}
						
						break;
					case MessageConstant.AmapFragmentOK: // 初始化地图
						showMap();
						break;
					default:
						break;
					}
					// Any exception thrown in a case is caught here and printed, so a failed
					// message does not stop the activity.
					super.handleMessage(msg);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// The hashCode() key must match the one passed to UnRegisterHandler in onDestroy.
		HardWare.getInstance(context).RegisterHandler(this.handler, hashCode());
		
		this.oricontent = this.getIntent().getStringExtra("scan_result");
		// The text is shown, and the logo check below runs, only when Validator accepts the
		// content.
		if(Validator.isEffective(this.oricontent))
		{
			tvOriginal.setText(this.oricontent);
			// This is a plain substring match, so either fragment anywhere in the text makes the
			// logo image visible.
			if(this.oricontent.contains("e95555.cn/f3UYuR") 
					|| this.oricontent.contains("creditcard.cmbchina.com"))
			{
				img_cmbc.setImageResource(R.drawable.logo_cmbc);
				img_cmbc.setVisibility(View.VISIBLE);
			}
		}
		
		// Parsing runs off the UI thread, and its three messages are sent in order: show dialog,
		// close dialog, then SearchFinished. The dialog is therefore closed before the views are
		// built, and the parser still receives oricontent even when it was not accepted above.
		new Thread(new Runnable(){
			@Override
			public void run() {
				HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
				resultInfo = ContentBaseInfo.Parser(oricontent);
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
				HardWare.sendMessage(handler, MessageConstant.SearchFinished);
			}
		}).start();
	}
	
	/**
	 * On the first call this fetches the map from the fragment found by tag and sets it up; it
	 * returns at once if the fragment has not been added yet. Later calls reuse the cached aMap
	 * and only place the marker and move the camera.
	 */
	private void showMap() {
		if(aMap == null){
			WccSupportMapFragment mapFragment = (WccSupportMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if (mapFragment == null) {
				return;
			} 
			aMap = mapFragment.getMap();
			if (aMap != null) {
				boolean myloaction = true;
				boolean zoomcontrols = true;
				AMapUtil.setUpMap(aMap, myloaction, zoomcontrols, false, true, false, false);
			}
		}
		
		if(aMap != null)
		{
			CommonFieldInfo v = resultInfo.getGeo();
			// The geo data is split on commas and its first two parts are parsed; for example
			// "39.9,116.4" gives LatLng(39.9, 116.4), since the first part becomes the first
			// constructor argument.
			String[] ll = v.getData().split(",");
			Double lo = DataConverter.parseDouble(ll[0]);
			Double la = DataConverter.parseDouble(ll[1]);
			marker = new LatLng(lo,la);
			AMapUtil.addMarker(aMap, marker, R.drawable.marker);
			// Centres the camera on the marker at zoom level 12.
			AMapUtil.moveCamera(aMap, marker, 12.0F);
		}
	}

	/**
	 * Sets the label and click action of the operate button by content format, then adds one row
	 * per parsed field and the map when geo data exists. For formats not matched below, the button
	 * keeps the visibility the layout gives it.
	 */
	void showViews() {
		// 视图渲染构造
		if (ContentBaseInfo.ContentFormat.Contact == resultInfo.getFormat()) {
			operate.setVisibility(Button.VISIBLE);
			operate.setText("添加联系人");
			operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					addContact((ContactInfo) resultInfo);
				}
			});
		}else if(ContentBaseInfo.ContentFormat.EmailMessage == resultInfo.getFormat())
		{
			try {
				// The cast sits inside the try, so a result that is not an EmailMessageInfo hides
				// the button instead of crashing.
				final EmailMessageInfo info = (EmailMessageInfo) resultInfo;
				operate.setVisibility(Button.VISIBLE);
				operate.setText("发邮件");
				operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(Intent.ACTION_SENDTO,
									Uri.parse("mailto:" + info.getSendto()));
							if (Validator.isEffective(info.getSubject())) {
								intent.putExtra(Intent.EXTRA_SUBJECT,
										info.getSubject());
							}
							if (Validator.isEffective(info.getContent()))
								intent.putExtra(Intent.EXTRA_TEXT,
										info.getContent());
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							HardWare.ToastShort(context, "找不到可使用的邮件系统，赶紧去设置一个吧");
						}
					}
				});
			} catch (ClassCastException e) {
				operate.setVisibility(Button.GONE);
			}
		}else if(ContentBaseInfo.ContentFormat.ShortMessage == resultInfo.getFormat())
		{
			operate.setVisibility(Button.VISIBLE);
			operate.setText("发短信");
			operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Here the cast happens on click, so a wrong type lands in the catch and
						// shows the SMS toast.
						ShortMessageInfo info = (ShortMessageInfo) resultInfo;
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse("smsto:" + info.getSendto()));
						if (Validator.isEffective(info.getContent()))
							intent.putExtra("sms_body", info.getContent());
						startActivity(intent);
					} catch (Exception e) {
						HardWare.ToastShort(context, "找不到可使用的短信系统，赶紧去设置一下吧");
					}
				}
			});
		}else if(ContentBaseInfo.ContentFormat.TrainTicket == resultInfo.getFormat())
		{
			operate.setVisibility(Button.VISIBLE);
			operate.setText("防伪小帖示");
			operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HardWare.startWccWebView(QRContentResultView.this.context, WccConstant.CHECK_TRAIN_TICKETS);
				}
			});
		}else if(ContentBaseInfo.ContentFormat.FileLink == resultInfo.getFormat())
		{
			operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}

		List<CommonFieldInfo> items = resultInfo.getFields();
		if (items != null) {
			int size = items.size();
			View view;
			// Each field view is followed by a one-pixel divider; for example, three fields add
			// six child views.
			for (int i = 0; i < size; i++) {
				view = new CommonFieldViewBar(QRContentResultView.this, null);
				((CommonFieldViewBar) view).setCommonFieldInfo(items.get(i));
				LcontentViews.addView(view);
				LcontentViews.addView(getLineView());
			}
		}

		// 经纬度
		CommonFieldInfo v = resultInfo.getGeo();
		if (v != null) {
			try{
				// The map is offered only on API 11 (Honeycomb) or later; on older devices its
				// container stays hidden.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					this.fL_map.setVisibility(View.VISIBLE);
					int height =  HardWare.getScreenHeight(context);
					// The container takes half the screen height, so a 1920-pixel screen gives a
					// map 960 pixels tall.
					this.fL_map.getLayoutParams().height = (int) (height * 0.5);
					FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
					WccSupportMapFragment mapFragment = (WccSupportMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
					// Reuses a fragment already registered under the tag, for example after the
					// activity is recreated, so a second map is not added.
					if(mapFragment == null){
						mapFragment = new WccSupportMapFragment();
						ft.add(R.id.fL_map, mapFragment,fragmentTag);
					}
					// Allows the commit even after the state has been saved; the added fragment
					// may then be missing after a restore.
					ft.commitAllowingStateLoss();
				} else 
				{
					this.fL_map.setVisibility(View.GONE);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			this.fL_map.setVisibility(View.GONE);
		}

		// The empty-content toast appears only when there are no fields and the raw text was not
		// accepted either.
		if (   (items == null || items.size() == 0)
			&& !Validator.isEffective(this.oricontent)) {
			HardWare.ToastShort(context, "该二维码内容空白");
		}
	}

	// 添加联系人
	private void addContact(ContactInfo contactinfo) {
		// A null contact does nothing; otherwise the contact's fields are copied into
		// ContactsContract insert extras and the system insert screen is opened.
		if (contactinfo != null) {
			try {
				Uri insertUri = android.provider.ContactsContract.Contacts.CONTENT_URI;
				Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);

				List<CommonFieldInfo> items;
				int size;

				// 姓名
				if (contactinfo.getName() != null
						&& contactinfo.getName().Validate().length() == 0) {
					// The name is added only when Validate() returns an empty string, which this
					// code treats as passing; the note below follows the same rule.
					intent.putExtra(ContactsContract.Intents.Insert.NAME,
							contactinfo.getName().getData());
				}

				// 备注
				if (contactinfo.getNote() != null
						&& contactinfo.getNote().Validate().length() == 0) {
					intent.putExtra(ContactsContract.Intents.Insert.NOTES,
							contactinfo.getNote().getData());
				}

				// 邮箱
				items = contactinfo.getEmails();
				if (items != null) {
					size = items.size();
					// Up to three emails map to the primary, secondary and tertiary slots in list
					// order; with four emails, the fourth is dropped.
					if (size > 0) {
						intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
								items.get(0).getData());
					}
					if (size > 1) {
						intent.putExtra(
								ContactsContract.Intents.Insert.SECONDARY_EMAIL,
								items.get(1).getData());
					}
					if (size > 2) {
						intent.putExtra(
								ContactsContract.Intents.Insert.TERTIARY_EMAIL,
								items.get(2).getData());
					}
				}

				// 电话
				items = contactinfo.getPhones();
				if (items != null) {
					size = items.size();
					// Phones follow the same three-slot rule as the emails above.
					if (size > 0) {
						intent.putExtra(ContactsContract.Intents.Insert.PHONE,
								items.get(0).getData());
					}
					if (size > 1) {
						intent.putExtra(
								ContactsContract.Intents.Insert.SECONDARY_PHONE,
								items.get(1).getData());
					}
					if (size > 2) {
						intent.putExtra(
								ContactsContract.Intents.Insert.TERTIARY_PHONE,
								items.get(2).getData());
					}
				}

				// 公司
				items = contactinfo.getOrgs();
				// Only the first organisation is used; job title and address below also take only
				// their first entry.
				if (items != null && items.size() > 0) {
					intent.putExtra(ContactsContract.Intents.Insert.COMPANY,
							items.get(0).getData());
				}

				// 职位
				items = contactinfo.getProfessions();
				if (items != null && items.size() > 0) {
					intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,
							items.get(0).getData());
				}

				// 地址
				items = contactinfo.getAddresses();
				if (items != null && items.size() > 0) {
					intent.putExtra(ContactsContract.Intents.Insert.POSTAL,
							items.get(0).getData());
				}

				// IM账户
				items = contactinfo.getIMs();
				if (items != null && items.size() > 0) {
					// The IM protocol extra comes from the first IM entry's custom type through
					// getImsProtocol, and the handle is that same entry's data.
					intent.putExtra(
							ContactsContract.Intents.Insert.IM_PROTOCOL,
							CommonFieldInfo.getImsProtocol(items.get(0)
									.getCustomType()));
					intent.putExtra(ContactsContract.Intents.Insert.IM_HANDLE,
							items.get(0).getData());
				}

				// When no app handles the insert intent, startActivity throws and the catch shows
				// the missing-contacts toast.
				startActivity(intent);
			} catch (Exception e) {
				HardWare.ToastShort(context, "找不到可使用的通讯录，赶紧去设置一下吧");
			}
		}
	}
	
	/**
	 * Builds a full-width divider one pixel tall in the wcc_color_2 colour, used between field
	 * rows.
	 */
	private View getLineView()
	{
		View view = new View(context);
		LinearLayout.LayoutParams lp_img_line = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(lp_img_line);
		view.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_2));
		
		return view;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Cleanup: clears the map's markers, unbinds drawables in the result container,
		// unregisters the handler under the same hashCode key, and dismisses a still-showing
		// progress dialog so it does not outlive the activity.
		super.onDestroy();
		if(aMap!=null){
			aMap.clear();
		}
		HardWare.unbindDrawables(this.LcontentViews);
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		pDialog = null;
		context = null;
	}
	@Override
	public Handler getActivityHandler() {
		return handler;
	}

}
