/*
 * Shows the detail page for one inspection record. onCreate reads the record id and pass flag from
 * the Intent, then asks the application handler for the data, tagged with DataType 52. The handler
 * delivers the result through the local Handler, and showContent fills each labelled row. The
 * Handler must be built before startGetData, because the request carries it as its callback.
 * Clicking a related record swaps str_exposureId and requests again, so the page re-renders in
 * place. The isShareable flag makes sure only one share dialog is prepared at a time, and
 * onDestroy undoes the handler registration and cancels the pending request.
 */
package com.cydalia.exposure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ExposureInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

import java.util.List;

public class ExposureDetailInfoActivity extends WccActivity
{
	private final static String TAG = "ExposureDetailInfoActivity";

	private Context mContext = this;

	// titleBar
	private WccTitleBar titlebar;

	// components
	private LinearLayout lL_name;
	private LinearLayout lLSourceUrl;
	private LinearLayout lL_danger;
	private LinearLayout lL_source;
	private LinearLayout lL_date, lL_num, lL_result, lL_vender;
	private LinearLayout lL_related_info;
	private LinearLayout lL_related_info_list, lL_more_related_infos;

	private TextView tv_name, tv_source, tv_danger, tv_result, tv_date, tv_num, tv_vender, tv_more_infos, tv_phone;

	private WccImageView img_arrow;// 扫描跳转箭头
	private WccImageView img_arrow_url;// 跳转到来源网站箭头
	private WccImageView img_exposure_info;
	private WccImageView img_fold_expand;

	// Handler
	private Handler handler;

	// Data

	private LayoutInflater inflater;

	private Intent intent;

	private ProgressDialog pDialog;

	private String str_source_url = "";
	private String imgUrl = "";

	/**
	 * Display width for the product image, set in init to screen width minus 5; every image height
	 * is scaled from it.
	 */
	private int imgWidth;

	// image methods
	private ImagesNotifyer imagesnotifyer;
	/**
	 * String form of this activity's hashCode. It is sent as MapKey with each data request and
	 * again with RequireCancel in onDestroy, so both refer to the same request.
	 */
	String key;

	/**
	 * Starts from the Intent extra. showContent overrides it only when the record's inspect result
	 * matches one of its two fixed labels.
	 */
	private boolean isPassed = false;
	/**
	 * Guards the share button. It is cleared once a share dialog is built and set again by
	 * onResume, the dialog's back key, the handler's extra message code, or a missing share
	 * thumbnail.
	 */
	private boolean isShareable = true;

	private String str_weibo_content = "";

	private AlertDialog dialogShare;

	private String str_exposureId = "";

	private ImageAble img;

	private List<ExposureInfo> exposureInfos;

	// 显示多个质检信息的标志
	private boolean expandmoreinfos = false;
	
	private String str_phone;

	private String str_barcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.exposuredetailinfo);

		init();

		initDialog();

		// The request sent by startGetData carries this Handler, so it must exist first. Every
		// branch runs inside one try that swallows exceptions, so a bad message is silently
		// dropped.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					super.handleMessage(msg);

					switch (msg.what)
					{
						case MessageConstant.SearchFinished:
						{
							// Only replies tagged with the same DataType 52 used in startGetData
							// are rendered; other search results on this handler are ignored.
							if (msg.arg1 == 52) showContent((ExposureInfo) msg.obj);
							break;
						}
						case MessageConstant.ImageChanged:
						{
							// The tag is the record's toString(), matching the key
							// showCommodityImage passed to putTag. scale holds width then height.
							// For example, width 400, height 300 and imgWidth 720 give a height of
							// 300*720/400 = 540 (integer division).
							String tag = msg.obj.toString();
							int[] scale = imagesnotifyer.UpdateView(tag);

							if (img_exposure_info != null)
							{
								img_exposure_info.getLayoutParams().width = imgWidth;
								img_exposure_info.getLayoutParams().height = scale[1] * imgWidth / scale[0];
								img_exposure_info.setVisibility(View.VISIBLE);
							}

							break;
						}
						case MessageConstant.SHOW_DIALOG:
						{
							if (pDialog != null) pDialog.show();

							break;
						}
						case MessageConstant.CLOSE_DIALOG:
						{
							if (pDialog != null) pDialog.dismiss();

							break;
						}
						// Any message with this code only re-enables the share button.
						case 16720682:
						{
							isShareable = true;
							break;
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		};

		findViews();

		setListeners();

		// Runs after the views and listeners are set up, because a reply may call showContent and
		// touch those views.
		startGetData();

		// Registered under hashCode(); onDestroy unregisters with the same value.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());

		img = new ImageAble();
		// Holds the image from the Intent's ImgUrl. Its LoadBitmap result is later used as the
		// thumbnail for the two WXShare share options.
		img.setImageUrl(imgUrl, 0, false);
		img.LoadBitmap();
	}

	@Override
	protected void onResume()
	{
		// Re-enables sharing whenever the page returns to the front, for example after leaving for
		// a share target.
		isShareable = true;
		super.onResume();
	}

	private void init()
	{
		// Must be set before startGetData, which sends it as the request key.
		key = this.hashCode() + "";

		imagesnotifyer = new ImagesNotifyer();

		intent = getIntent();

		// 是否合格
		isPassed = intent.getBooleanExtra("isPassed", false);
		str_exposureId = intent.getStringExtra("exposureid");
		imgUrl = intent.getStringExtra("ImgUrl");

		inflater = LayoutInflater.from(mContext);
		// Example: a 725-pixel-wide screen gives imgWidth 720.
		imgWidth = HardWare.getScreenWidth(mContext) - 5;
	}

	private void initDialog()
	{
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		// Cancelling the loading dialog, such as with the back key, finishes the activity instead
		// of leaving an empty page. Touching outside does not cancel it.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
	}

	private void startGetData()
	{
		MapArgs mapArgs = new MapArgs();

		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 52);

		mapArgs.put("ExposureId", str_exposureId);
		// From is "0" for a passed record and "1" otherwise, following isPassed at the time of the
		// call.
		mapArgs.put("From", isPassed ? "0" : "1");

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	private void findViews()
	{
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		tv_name = (TextView) findViewById(R.id.tv_exposuredetailinfo_commodity);
		tv_source = (TextView) findViewById(R.id.tv_exposuredetailinfo_source);
		tv_danger = (TextView) findViewById(R.id.tv_exposuredetailinfo_danger);
		tv_vender = (TextView) findViewById(R.id.tv_exposuredetailinfo_vender);
		tv_result = (TextView) findViewById(R.id.tv_exposuredetailinfo_result);
		tv_date = (TextView) findViewById(R.id.tv_exposuredetailinfo_date);
		tv_num = (TextView) findViewById(R.id.tv_exposuredetailinfo_num);
		tv_more_infos = (TextView) findViewById(R.id.tv_more_infos);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		lL_name = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_commodity);
		lLSourceUrl = (LinearLayout) findViewById(R.id.lL_source_url);
		lL_danger = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_danger);
		lL_num = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_num);
		lL_date = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_date);
		lL_result = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_result);
		lL_vender = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_vender);
		lL_source = (LinearLayout) findViewById(R.id.lL_exposuredetailinfo_source);
		lL_related_info = (LinearLayout) findViewById(R.id.lL_related_info);
		lL_related_info_list = (LinearLayout) findViewById(R.id.lL_related_info_list);
		lL_more_related_infos = (LinearLayout) findViewById(R.id.lL_more_related_infos);
		img_arrow = (WccImageView) findViewById(R.id.img_exposuredetailinfo_commodity_arrow);
		img_arrow_url = (WccImageView) findViewById(R.id.img_exposuredetailinfo_source_arrow);
		img_exposure_info = (WccImageView) findViewById(R.id.img_exposure_info);
		img_fold_expand = (WccImageView) findViewById(R.id.img_fold_expand);

		// Hands this activity to the title bar before setListeners adds its left and right
		// buttons.
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setCurActivity(this);
	}

	private void setListeners()
	{

		titlebar.setLeftOperation("返回", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		titlebar.setRightOperation("分享", new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The whole body is skipped while a previous share dialog is still pending
				// (isShareable false).
				if (isShareable)
				{
					WccScreenShots.takeScreenShotAndSave(ExposureDetailInfoActivity.this);
					// Uses the fields that showContent filled, so sharing before the data arrives
					// builds text from their empty defaults.
					String result = str_exposureReason;

					if (!Validator.isEffective(result))
					{
						result = "";
					}
					// With a manufacture date, str_share_5 gets vendor, name, date, reason, a
					// result label and the share URL. Without one, str_share_6 gets the same
					// arguments minus the date. The label is one of two fixed texts chosen by
					// isPassed.
					if (Validator.isEffective(str_manufacture_date))
					{
						if (!isPassed)
						{
							str_weibo_content = String.format(getResources().getString(R.string.str_share_5), str_vender, str_name,
									str_manufacture_date, result, "\u4E0D\u5408\u683C", shareUrl);
						}
						else
						{
							str_weibo_content = String.format(getResources().getString(R.string.str_share_5), str_vender, str_name,
									str_manufacture_date, result, "\u5408\u683C", shareUrl);
						}
					}
					else
					{
						if (!isPassed)
						{
							str_weibo_content = String.format(getResources().getString(R.string.str_share_6), str_vender, str_name,
									result, "\u4E0D\u5408\u683C", shareUrl);
						}
						else
						{
							str_weibo_content = String.format(getResources().getString(R.string.str_share_6), str_vender, str_name,
									result, "\u5408\u683C", shareUrl);
						}
					}

					final WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(ExposureDetailInfoActivity.this, null, "请选择分享方式",
							str_weibo_content, "我查查条码比价", true);

					bulider.setHandler(new WccAlertDialogBuilder.ItemHandler()
					{

						@Override
						public void itemOnClick(WccAlertDialogBuilder builder, int which)
						{
							// Item indices depend on whether the WXShare app is installed. With
							// it: 0 and 1 are the two weibo options, 2 and 3 are WXShare chat and
							// timeline, 4 is SMS and 5 is mail. Without it, SMS and mail move to 2
							// and 3.
							String reportModule = "Exposure";
							if (WXShare.getInstance(mContext).isWXAppInstalled())
							{// 微信措施

								// A null thumbnail means the image is still loading. The cases
								// below then show a toast and reopen sharing instead of sending.
								Bitmap thumbBmp = img.LoadBitmap();
								String title = str_name;
								String webUrl = "http://www.barcode-app.example";
								if (Validator.isEffective(shareUrl))
								{
									webUrl = shareUrl;
								}
								String description = "欲查看详情，请点击" + webUrl;

								switch (which)
								{
									case 0:
									{
										// The suffix tags the share channel, 1 here and 2 for the
										// next option, 3 and 4 for the WXShare options.
										builder.setShareContent(str_weibo_content + "&wccfrom=1");
										builder.sinaWeiboShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(
													mContext,
													"Share.Sina",
													reportModule, str_exposureId);

										break;
									}
									case 1:
									{
										builder.setShareContent(str_weibo_content + "&wccfrom=2");
										builder.qqWeiboShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(mContext,
													"Share.QQ", reportModule,
													str_exposureId);

										break;
									}
									case 2:
									{
										/** 微信分享 */
										if (thumbBmp == null)
										{
											HardWare.ToastShort(mContext, "您分享的图片正在加载中");
											isShareable = true;
											break;
										}
										// The bitmap is converted to an ARGB_8888, non-mutable
										// copy, and that copy is what shareWebPage gets.
										Bitmap temp = thumbBmp.copy(Bitmap.Config.ARGB_8888, false);

										// The query joiner is picked from the URL itself. For
										// example, "a?x=1" becomes "a?x=1&wccfrom=3" and "a"
										// becomes "a?wccfrom=3".
										WXShare.getInstance(mContext).shareWebPage(false, webUrl + (webUrl.contains("?") ? "&" : "?") + "wccfrom=3", title, description,
												temp);
										WccReportManager.getInstance(mContext).addReport(
												mContext,
												"Share.Vchat",
												reportModule, str_exposureId);

										break;
									}
									case 3:
									{
										/** 微信朋友圈分享 */

										if (thumbBmp == null)
										{
											HardWare.ToastShort(mContext, "您分享的图片正在加载中");
											isShareable = true;
											break;
										}
										Bitmap temp = thumbBmp.copy(Bitmap.Config.ARGB_8888, false);

										// The timeline share passes an empty description, unlike
										// the chat share above.
										WXShare.getInstance(mContext).shareWebPage(true, webUrl + (webUrl.contains("?") ? "&" : "?") + "wccfrom=4", title, "", temp);
										WccReportManager.getInstance(mContext).addReport(
												mContext,
												"Share.Vfriend", reportModule,
												str_exposureId);

										break;
									}
									case 4:
									{
										builder.smsShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(mContext,
													"Share.Sms", reportModule,
													str_exposureId);

										break;
									}
									case 5:
									{
										builder.mailShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(mContext,
													"Share.Mail", reportModule,
													str_exposureId);
										break;
									}
								}
							}
							else
							{
								switch (which)
								{

									case 0:
									{
										builder.setShareContent(str_weibo_content + "&wccfrom=1");
										builder.sinaWeiboShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(
													mContext,
													"Share.Sina",
													reportModule, str_exposureId);
										break;
									}
									case 1:
									{
										builder.setShareContent(str_weibo_content + "&wccfrom=2");
										builder.qqWeiboShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(mContext,
													"Share.QQ", reportModule,
													str_exposureId);
										break;
									}
									case 2:
									{
										builder.smsShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(mContext,
													"Share.Sms", reportModule,
													str_exposureId);
										break;
									}
									case 3:
									{
										builder.mailShare();
										if (Validator.isEffective(str_exposureId))
											WccReportManager.getInstance(mContext).addReport(mContext,
													"Share.Mail", reportModule,
													str_exposureId);
										break;
									}
								}
							}

						}
					});
					dialogShare = bulider.getDialog();

					dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							boolean ret = false;
							// Consumes only the first back-key event (repeat count 0). It
							// dismisses the dialog unless the activity is finishing, then reopens
							// sharing.
							if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
							{
								ret = true;

								if (ExposureDetailInfoActivity.this != null && !ExposureDetailInfoActivity.this.isFinishing())
									dialog.dismiss();

								isShareable = true;
							}
							return ret;
						}
					});

					// Cleared after the dialog is set up, so a second tap does nothing until one
					// of the reset paths runs.
					isShareable = false;
				}
			}
		});

		lLSourceUrl.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The web view opens only when showContent stored a source link. The report below
				// is still added when an id exists.
				if (Validator.isEffective(str_source_url))
				{
					HardWare.startWccWebView(str_source_url, null, mContext);
				}
				if (Validator.isEffective(str_exposureId))
					WccReportManager.getInstance(mContext).addReport(mContext, "Click.Report", "Exposure",
							str_exposureId);
			}
		});

		lL_more_related_infos.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				// Collapsing takes the first three entries again. The try swallows any failure of
				// subList, such as a list shorter than three.
				if (expandmoreinfos)
				{
					try
					{
						expandmoreinfos = false;
						List<ExposureInfo> listinfos = exposureInfos.subList(0, 3);
						showFoldOrExpandView(expandmoreinfos, listinfos);
					}
					catch (Exception e)
					{

					}
				}
				else
				{
					expandmoreinfos = true;
					showFoldOrExpandView(expandmoreinfos, exposureInfos);
				}

			}

		});
		
		tv_phone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				try
				{
					// ACTION_DIAL only fills the dialer with the number. The user still has to
					// place the call.
					if(Validator.isEffective(str_phone))
					{	
						Intent intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:"+str_phone));
						startActivity(intent);
					}else
					{
						Toast.makeText(mContext, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
		});

	}

	private void showContent(ExposureInfo info)
	{
		if (info != null)
		{

			// If the result matches neither label, isPassed keeps its earlier value, from the
			// Intent or a previous record.
			if (Validator.isEffective(info.getInspectResult()))
			{
				if ("合格".equals(info.getInspectResult()))
				{
					isPassed = true;
				}
				else if ("不合格".equals(info.getInspectResult()))
				{
					isPassed = false;
				}
			}

			// 标题
			titlebar.setTitle("质检详情");
			// 样品信息
			str_name = info.getName();
			// The name row shows "name specification" when both exist, otherwise whichever one
			// exists. If neither exists, it keeps its previous text.
			if (Validator.isEffective(str_name) && Validator.isEffective(info.getSpecification()))
			{
				tv_name.setText(str_name + " " + info.getSpecification());
			}
			else if (Validator.isEffective(str_name))
			{
				tv_name.setText(str_name);
			}
			else if (Validator.isEffective(info.getSpecification()))
			{
				tv_name.setText(info.getSpecification());
			}

			str_barcode = info.getBarcode();

			setCommodityAttrs(str_barcode);

			showCommodityImage(info);

			// 检验结果
			str_exposureReason = info.getExposureReason();
			// This uses isPassed after the override above, so the color and the risk row follow
			// the record's own result.
			showResultInfo(isPassed, str_exposureReason);

			// 风险信息
			showDangerInfo(isPassed, info.getDescription());

			// 厂商信息
			str_vender = info.getManufacturer();
			showVenderInfo(str_vender);

			// 生产日期
			str_manufacture_date = info.getManufactureDate();
			showManufactureDateInfo(str_manufacture_date);

			// 批号备案号
			showApprovalInfo(info.getApprovalCode());

			// 检验来源
			showSourceInfo(info.getInspectSource(), info.getInspectDate());
			// 检验来源网址
			str_source_url = info.getInspectSourceLink();
			// The arrow is only ever shown here, never hidden, so it can stay visible after a
			// re-render of a record without a link.
			if (Validator.isEffective(str_source_url))
			{
				img_arrow_url.setVisibility(View.VISIBLE);
			}

			// 相关样品信息
			exposureInfos = info.getOtherExposures();
			showOrHideRelatedInfoViews(exposureInfos);
			
			//获取电话
			str_phone = info.getPhone();
			showTelephoneInfo(str_phone);
			
			//分享链接
			String url="http://www.barcode-app.example";
			if(Validator.isEffective(info.getShareUrl())){
				url=info.getShareUrl();
			}	
			shareUrl=url;
		}
	}

	private String str_name = "";

	/**
	 * Whatever barcode is passed, the name row's arrow is hidden and the row is made
	 * non-clickable.
	 */
	private void setCommodityAttrs(String str_barcode)
	{
		// 没有条码不允许进入
		img_arrow.setVisibility(View.GONE);
		lL_name.setClickable(false);
	}

	private void showCommodityImage(ExposureInfo info)
	{
		// LoadBitmap may return null while loading. The listener then posts ImageChanged, and the
		// handler resizes the view from the tag registered next.
		Bitmap bmp = info.LoadBitmap(new ImageListener(info));
		imagesnotifyer.putTag(info.toString(), info, img_exposure_info);
		if (bmp != null)
		{
			img_exposure_info.getLayoutParams().width = imgWidth;
			// Keeps the aspect ratio at imgWidth, as in the ImageChanged branch.
			img_exposure_info.getLayoutParams().height = bmp.getHeight() * imgWidth / bmp.getWidth();
			img_exposure_info.setImageBitmap(bmp);
			img_exposure_info.setVisibility(View.VISIBLE);
		}
	}

	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;

		ImageListener(ImageAble Image)
		{
			info = Image;
		}

		public void OnImageUpdate()
		{
			// Posts the image object itself. The handler uses its toString() as the lookup tag.
			if (info != null) HardWare.sendMessage(handler, MessageConstant.ImageChanged, info);
		}
	}

	private String str_exposureReason = "";

	/**
	 * Both branches show the reason only if it exists. They differ only in text color: wcc_color_4
	 * for passed, wcc_color_12 for failed.
	 */
	private void showResultInfo(boolean isPassed, String str_exposureReason)
	{
		if (isPassed)
		{
			if (Validator.isEffective(str_exposureReason))
			{
				tv_result.setTextColor(getResources().getColor(R.color.wcc_color_4));
				tv_result.setText(str_exposureReason);
				lL_result.setVisibility(View.VISIBLE);
			}
			else
			{
				lL_result.setVisibility(View.GONE);
			}

		}
		else
		{
			if (Validator.isEffective(str_exposureReason))
			{
				tv_result.setTextColor(getResources().getColor(R.color.wcc_color_12));
				tv_result.setText(str_exposureReason);
				lL_result.setVisibility(View.VISIBLE);
			}
			else
			{
				lL_result.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The risk row is shown only for a failed record with a description. A passed record hides it
	 * even when a description exists.
	 */
	private void showDangerInfo(boolean isPassed, String description)
	{
		if (Validator.isEffective(description))
		{
			if (isPassed)
			{// 合格商品将风险信息去掉
				lL_danger.setVisibility(View.GONE);
			}
			else
			{
				tv_danger.setText(description);
				lL_danger.setVisibility(View.VISIBLE);
			}
		}
		else{
			lL_danger.setVisibility(View.GONE);
		}
	}

	private String str_vender = "";

	private void showVenderInfo(String str_vender)
	{
		if (Validator.isEffective(str_vender))
		{
			tv_vender.setText(str_vender);
			lL_vender.setVisibility(View.VISIBLE);
		}
		else
		{
			lL_vender.setVisibility(View.GONE);
		}
	}

	private String str_manufacture_date = "";
	private String shareUrl;

	private void showManufactureDateInfo(String str_manufacture_date)
	{
		if (Validator.isEffective(str_manufacture_date))
		{
			tv_date.setText(str_manufacture_date);
			lL_date.setVisibility(View.VISIBLE);
		}
		else
		{
			lL_date.setVisibility(View.GONE);
		}
	}

	private void showApprovalInfo(String approvalID)
	{
		if (Validator.isEffective(approvalID))
		{
			tv_num.setText(approvalID);
			lL_num.setVisibility(View.VISIBLE);
		}
		else
		{
			lL_num.setVisibility(View.GONE);
		}
	}

	private void showSourceInfo(String inspectSource, String inspectDate)
	{
		if (Validator.isEffective(inspectSource))
		{
			// The date is appended without a check. For example, source "X" and date "D" show
			// "X(D" followed by the publish suffix and ")".
			tv_source.setText(inspectSource + "(" + inspectDate + "发布)");// 需要格式化
			lL_source.setVisibility(View.VISIBLE);
		}
		else
		{
			lL_source.setVisibility(View.GONE);
		}
	}


	private void showOrHideRelatedInfoViews(List<ExposureInfo> listExposures)
	{

		if (listExposures != null && listExposures.size() > 0)
		{
			lL_related_info.setVisibility(View.VISIBLE);

			// 大于3时只显示前3个，当用户点击"更多质检信息"时显示所有检验结果
			if (listExposures.size() > 3)
			{
				List<ExposureInfo> listinfos = listExposures.subList(0, 3);
				expandmoreinfos = false;
				showFoldOrExpandView(false, listinfos);
			}
			else
			{
				showExposureInfos(listExposures);
				lL_more_related_infos.setVisibility(View.GONE);// 没有点击事件
			}
		}
		else
		{
			lL_related_info.setVisibility(View.GONE);
		}

	}

	/**
	 * In both states, the list is rebuilt from listinfos and the "more" row stays visible. Only
	 * its label and arrow icon change.
	 */
	private void showFoldOrExpandView(boolean expand, List<ExposureInfo> listinfos)
	{
		showExposureInfos(listinfos);

		if (expand)
		{// 展开
			tv_more_infos.setText("收起");
			img_fold_expand.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_gray_up));
			lL_more_related_infos.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_more_infos.setText("更多质检信息");
			img_fold_expand.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_gray_down));
			lL_more_related_infos.setVisibility(View.VISIBLE);

		}
	}

	private void showExposureInfos(List<ExposureInfo> listinfos)
	{
		try
		{
			if (listinfos != null && listinfos.size() > 0)
			{
				// Cleared first, so each call replaces the rows rather than adding to them.
				lL_related_info_list.removeAllViews();

				int len = listinfos.size();

				for (int i = 0; i < len; i++)
				{
					ExposureInfo info = listinfos.get(i);
					final LinearLayout lLContent = (LinearLayout) inflater.inflate(R.layout.titleandcontent_1line_item, null);
					lLContent.setTag(info);

					TextView tvContent = (TextView) lLContent.findViewById(R.id.tv_content);
					WccImageView imgArrow = (WccImageView) lLContent.findViewById(R.id.img_arrow);

					imgArrow.setVisibility(View.VISIBLE);

					// Rows are numbered from 1 and show the date and source that exist. With
					// neither, the row keeps the layout's default text.
					if (Validator.isEffective(info.getInspectDate()) && Validator.isEffective(info.getInspectSource()))
					{
						tvContent.setText((i + 1) + ". " + info.getInspectDate() + "  " + info.getInspectSource());
					}
					else if (Validator.isEffective(info.getInspectDate()))
					{
						tvContent.setText((i + 1) + ". " + info.getInspectDate());
					}
					else if (Validator.isEffective(info.getInspectSource()))
					{
						tvContent.setText((i + 1) + ". " + info.getInspectSource());
					}
					lLContent.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The record is read back from the row's tag. Its id replaces
							// str_exposureId, and startGetData fetches it, so the whole page
							// re-renders through SearchFinished.
							ExposureInfo info = (ExposureInfo) lLContent.getTag();
							if (info != null)
							{
								if (Validator.isEffective(info.getExposureId())) str_exposureId = info.getExposureId();
								if (Validator.isEffective(str_exposureId))
								{
									WccReportManager.getInstance(mContext).addReport(mContext, "Show.QcDetail", "Barcode", str_exposureId);
								}
								startGetData();
							}
						}
					});
					lL_related_info_list.addView(lLContent);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
		}
	}
	
	private void showTelephoneInfo(String phone){
		if(Validator.isEffective(phone)){
			tv_phone.setText("若有疑议请致电: "+phone);
			tv_phone.setVisibility(View.VISIBLE);
		}else{
			tv_phone.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{

		// This reverses the registration made in onCreate, then cancels the request by the same
		// key so no reply reaches a destroyed activity.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);

		if (imagesnotifyer != null)
		{
			imagesnotifyer.Clear();
		}

		// The loading dialog is dismissed before super.onDestroy so it is not left attached to a
		// finished activity.
		if (pDialog != null && pDialog.isShowing())
		{
			pDialog.dismiss();
		}

		super.onDestroy();
	}

}
