/*
 * Shows the detail of one activity entry the user took part in and lets the user share the result.
 * onCreate reads the activity id, prize code, prize name and mark from the launching intent,
 * builds mHandler and posts a data request tagged with dataRequestKey. The reply comes back to
 * mHandler, which prepares share data and fills the views on success. The progress dialog is
 * opened and closed through handler messages. The share button builds a screenshot and a chooser
 * dialog, and isShareable keeps a second chooser from opening until it is reset. onDestroy cancels
 * the request and releases everything tied to the key.
 */
package com.cydalia.lyg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygDetailInfo;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.ShareInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

public class LYGMyactDetailActivity extends WccActivity {

	private final String TAG = "LYGMyactDetailActivity";
	private Context mContext = this;
	/**
	 * String form of this instance's hash code; the same value is the request's MapKey, the key
	 * for RequireCancel and the key passed to freeAgent, so all three must stay in step.
	 */
	private String dataRequestKey = new StringBuilder(String.valueOf(hashCode())).toString();
	private Handler mHandler;
	/**
	 * mark is only compared with "未得奖" in showContent; prizeCode is sent as the request's "Code"
	 * argument.
	 */
	private String mark, prizeCode, prizeName;
	String actId;
	private ImagesNotifyer mImagesNotifyer;
	private ProgressDialog mProDialog;
	ShareInfo shareInfo;
	private String shareUrl;
	private String shareContent;
	/**
	 * Starts true and is cleared once a share chooser is built; the back key on that chooser,
	 * onResume, a share attempt with no thumbnail and one handler message set it true again.
	 */
	private boolean isShareable = true;
	private WccTitleBar mTitleBar;
	private WccImageView lyg_product_image;
	private TextView tv_prizeName, tv_prizeCode, tv_prizeTip, tv_joinCount;
	private RelativeLayout rL_detail;
	private Button btn_show;
	/**
	 * Null until the first successful reply reaches mHandler, so the share button does nothing
	 * before data arrives.
	 */
	LygDetailInfo mLygDetailInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyg_myact_detail);
		findViews();
		setListener();
		// getStringExtra returns null for a missing extra, so a missing actId or PrizeCode is sent
		// in the request as null.
		Intent i = getIntent();
		actId = i.getStringExtra("actId");
		prizeName = i.getStringExtra("PrizeName");
		prizeCode = i.getStringExtra("PrizeCode");
		mark = i.getStringExtra("Mark");
		mProDialog = new ProgressDialog(mContext);
		// Back cancels the dialog but a touch outside does not; cancelling sends RequireCancel
		// with the same key and closes this screen.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消数据请求
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, dataRequestKey);
				LYGMyactDetailActivity.this.finish();
			}

		});
		mImagesNotifyer = new ImagesNotifyer();
		// Created with no Looper argument, so it binds to the looper of the thread running
		// onCreate; it must exist before startGetData, which passes it as the reply Callback.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message, such as a failed cast of msg.obj, is
				// printed and dropped instead of crashing the activity.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:// 数据返回
						switch (msg.arg1) {
						// This value matches the DataType that startGetData puts in the request.
						case 427:// 活动详情

							mLygDetailInfo = (LygDetailInfo) msg.obj;
							// A null reply object is ignored: no content, no failure view and no
							// toast.
							if (mLygDetailInfo != null) {
								String errno = mLygDetailInfo.getErrorType();
								// Error type "0" fills the screen, "100" calls
								// MainActivity.loginFirst, and any other value shows the failure
								// view, adding a toast only while the network is available.
								if ("0".equals(errno)) {

									// initShareData reads the mLygDetailInfo field set just above.
									initShareData();
									showContent(mLygDetailInfo);
								} else if ("100".equals(errno)) {
									MainActivity.loginFirst(
											LYGMyactDetailActivity.this, true,
											false);
								} else {
									showFailView(true);
									if (HardWare.isNetworkAvailable(mContext))
										HardWare.ToastShort(mContext, "未知错误");
								}
							}
							break;
						}
						break;
					case MessageConstant.SHOW_DIALOG:// 开始获取数据
						if (mProDialog != null) {
							mProDialog.setMessage("正在获取信息...请稍候");
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:// 获取数据结束
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.ImageChanged:// 图片加载完成
						// msg.obj is the string that ImageListener sends, which equals the tag key
						// registered in showContent.
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					case 16720682:// 可以再次分享
						isShareable = true;
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		startGetData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables sharing whenever the screen comes back to the foreground, for example after
		// returning from another app.
		isShareable = true;
	}

	/**
	 * When the reply has no share info, shareContent and shareUrl keep their earlier values, which
	 * are null on the first load.
	 */
	protected void initShareData() {
		shareInfo = mLygDetailInfo.getShareInfo();
		if(shareInfo!=null){
			shareContent = shareInfo.getContent();
			// The returned bitmap is discarded here; the share handler calls LoadBitmap again when
			// it needs the thumbnail.
			shareInfo.LoadBitmap();
			shareUrl = shareInfo.getShareUrl();
		}
	}

	protected void showContent(LygDetailInfo info) {
		if (info != null) {
			LygItem item = info.getLygItem();
			// The title is set only when valid and is passed through TrimLongerString with a limit
			// of 16.
			if (Validator.isEffective(item.getTitle())) {
				String title = DataConverter
						.TrimLongerString(item.getTitle(), 16);
				mTitleBar.setTitle(title);
			}

			boolean showImage = DataProvider.getInstance(mContext).checkShowImage();

			// When images are turned off the default picture is always shown.
			if (showImage) {// 设置图片
				if (mImagesNotifyer != null) {
					// The tag key is item.toString(), the same string ImageListener posts back, so
					// UpdateView can find this view later.
					mImagesNotifyer.putTag(item.toString(),
							item, lyg_product_image);
					Bitmap bmp = item.LoadBitmap(
							new ImageListener(item));
					// A bitmap that is non-null and not recycled is shown at once; otherwise the
					// default picture stays until an ImageChanged message arrives.
					if (bmp != null && !bmp.isRecycled()) {
						lyg_product_image.setImageBitmap(bmp);
					} else {

						lyg_product_image
								.setImageResource(R.drawable.img_wccdefault);
					}
				}
			} else {
				lyg_product_image.setImageResource(R.drawable.img_wccdefault);
			}

			if(Validator.isEffective(item.getRemark())){//参与人数

				tv_joinCount.setText(item.getRemark());
			}
			if (Validator.isEffective(item.getPrizeName())) { // 设置奖品名称
				tv_prizeName.setText(item.getPrizeName());
			}
			
			// Prize type 0 with mark "未得奖" hides the code and shows the tip; type 0 otherwise
			// shows code and time; types 1 and 2 show code and tip; any other type shows code and
			// time.
			if (item.getPrizeType() == 0) {

				if ("未得奖".equals(mark)) {

					tv_prizeCode.setVisibility(View.GONE);
					tv_prizeTip.setText(item.getTip());
				} else {
					tv_prizeCode.setVisibility(View.VISIBLE);
					
					tv_prizeCode.setText(item.getPrizeCode());// 设置中奖号码
					tv_prizeTip.setText(item.getPrizeTime());// 设置中奖时间
				}
			} else if (item.getPrizeType() == 1 || item.getPrizeType() == 2) {

				tv_prizeCode.setVisibility(View.VISIBLE);
				tv_prizeCode.setText(item.getPrizeCode());
				tv_prizeTip.setText(item.getTip());
				// Only this branch makes the share button visible.
				btn_show.setVisibility(View.VISIBLE);
			} else {
				tv_prizeCode.setVisibility(View.VISIBLE);
				tv_prizeCode.setText(item.getPrizeCode());
				tv_prizeTip.setText(item.getPrizeTime());// 设置中奖时间
			}
		}
	}

	/**
	 * Builds the request with this screen's key, mHandler as the callback, DataType 427 (matched
	 * by the handler's case), the activity id and the prize code.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", dataRequestKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 427);
		mapArgs.put("ActId", actId);
		mapArgs.put("Code", prizeCode);
		// 发送数据请求
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void findViews() {
		mTitleBar = (WccTitleBar) findViewById(R.id.lyg_titlebar);
		lyg_product_image = (WccImageView) findViewById(R.id.lyg_product_image);
		HardWare.setViewLayoutParams(lyg_product_image, 1.0, 0.375);
		rL_detail = (RelativeLayout) findViewById(R.id.rL_detail);
		tv_joinCount = (TextView) findViewById(R.id.joincount);
		tv_prizeName = (TextView) findViewById(R.id.prizename);
		tv_prizeCode = (TextView) findViewById(R.id.prizecode);
		tv_prizeTip = (TextView) findViewById(R.id.prizetip);
		btn_show = (Button) findViewById(R.id.btn_show);
	}

	private void setListener() {
		// Gives the title bar this activity to act on.
		mTitleBar.setCurActivity(this);

		btn_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the reply and its share info are needed; a click that comes before them, or
				// while isShareable is false, does nothing.
				if (mLygDetailInfo != null && shareInfo != null) {
					if (isShareable) {
						// The screenshot is saved and decoded back from WccScreenShots.detailPath
						// so it can serve as the thumbnail when there is no share image URL.
						WccScreenShots
								.takeScreenShotAndSave(LYGMyactDetailActivity.this);
						final Bitmap bp = ImagesManager
								.decodeFile(WccScreenShots.detailPath,
										8);
						final String imgUrl = shareInfo.getImageUrl();
						// True only when the share info has no valid image URL.
						boolean isScreenShot = Validator.isEffective(imgUrl) ? false
								: true;
						WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(
								LYGMyactDetailActivity.this, null,
								"请选择分享方式", shareContent,
								"我查查0元购，免费抽大奖",
								isScreenShot);
						bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {
							@Override
							public void itemOnClick(
									WccAlertDialogBuilder bulider, int which) {
								// The option index means different things depending on this check:
								// with the app installed, 2 and 3 are its two share targets and 4
								// and 5 are SMS and mail; without it, 2 is SMS and 3 is mail.
								if (WXShare.getInstance(mContext)
										.isWXAppInstalled()) {
									// The share image is used when a URL exists; otherwise the
									// decoded screenshot is used.
									Bitmap thumbBmp = null;
									if (Validator.isEffective(imgUrl))
										thumbBmp = shareInfo.LoadBitmap();
									else
										thumbBmp = bp;

									String description = "免费抽大奖，还等什么呢，快来抢！";
									switch (which) {
									case 0:
										// 新浪分享
										bulider.setShareContent(shareContent);
										if (Validator.isEffective(imgUrl))
											bulider.sinaWeiboShare(shareInfo
													.getImageFilePath());// 区分有无图片
										else
											bulider.sinaWeiboShare();// 区分有无图片

										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.Sina",
														"freepurchaseactivity",
														actId);
										break;
									case 1:
										// 腾讯微博分享
										if (Validator.isEffective(imgUrl))
											bulider.qqWeiboShare(shareInfo
													.getImageFilePath());// 区分有无图片
										else
											bulider.qqWeiboShare();// 区分有无图片

										bulider.setShareContent(shareContent);
										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.QQ",
														"freepurchaseactivity",
														actId);
										break;
									case 2:
										// 微信好友分享
										if (thumbBmp != null) {
											Bitmap temp = thumbBmp.copy(
													Bitmap.Config.ARGB_8888,
													false);
											// String.valueOf turns a null shareUrl into "null", so
											// the link becomes "null&wccfrom=3"; this target tags
											// links with 3 and the next with 4.
											WXShare.getInstance(mContext)
													.shareWebPage(
															false,
															new StringBuilder(
																	String.valueOf(shareUrl))
																	.append(
																			"&wccfrom=3")
																	.toString(),
															prizeName,
															description, temp);
											WccReportManager
													.getInstance(mContext)
													.addReport(
															mContext,
															"Share.Vchat",
															"freepurchaseactivity",
															actId);
										} else {
											// With no thumbnail nothing is shared, and sharing is
											// re-enabled so the user can try again.
											HardWare.ToastShort(mContext,
													"您分享的图片正在加载中");
											isShareable = true;
										}
										break;
									case 3:
										// 微信朋友圈分享
										if (thumbBmp != null) {
											Bitmap temp = thumbBmp.copy(
													Bitmap.Config.ARGB_8888,
													false);
											WXShare.getInstance(mContext)
													.shareWebPage(
															true,
															new StringBuilder(
																	String.valueOf(shareUrl))
																	.append(
																			"&wccfrom=4")
																	.toString(),
															prizeName,
															new StringBuilder(
																	String.valueOf(prizeName))
																	.append(
																			description)
																	.toString(),
															temp);
											WccReportManager
													.getInstance(mContext)
													.addReport(
															mContext,
															"Share.Vfriend",
															"freepurchaseactivity",
															actId);
										} else {
											HardWare.ToastShort(mContext,
													"您分享的图片正在加载中");
											isShareable = true;
										}
										break;
									case 4:
										// 短信分享
										bulider.setShareContent(shareContent);
										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.Sms",
														"freepurchaseactivity",
														actId);
										bulider.smsShare();
										break;
									case 5:
										// 邮件分享
										bulider.setShareContent(shareContent);
										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.Mail",
														"freepurchaseactivity",
														actId);
										if (Validator.isEffective(imgUrl))
											bulider.mailShare(shareInfo
													.getImageFilePath());// 区分有无图片
										else
											bulider.mailShare();// 区分有无图片
										break;
									default:
										break;
									}
								} else {
									switch (which) {
									case 0:
										// 新浪分享
										bulider.setShareContent(shareContent);
										if (Validator.isEffective(imgUrl))
											bulider.sinaWeiboShare(shareInfo
													.getImageFilePath());// 区分有无图片
										else
											bulider.sinaWeiboShare();// 区分有无图片

										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.Sina",
														"freepurchaseactivity",
														actId);
										break;
									case 1:
										// 腾讯微博分享
										bulider.setShareContent(shareContent);
										if (Validator.isEffective(imgUrl))
											bulider.qqWeiboShare(shareInfo
													.getImageFilePath());// 区分有无图片
										else
											bulider.qqWeiboShare();// 区分有无图片

										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.QQ",
														"freepurchaseactivity",
														actId);
										break;
									case 2:
										// 短信分享
										bulider.setShareContent(shareContent);
										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.Sms",
														"freepurchaseactivity",
														actId);
										bulider.smsShare();
										break;
									case 3:
										// 邮件分享
										bulider.setShareContent(shareContent);
										WccReportManager
												.getInstance(mContext)
												.addReport(
														mContext,
														"Share.Mail",
														"freepurchaseactivity",
														actId);
										if (Validator.isEffective(imgUrl))
											bulider.mailShare(shareInfo
													.getImageFilePath());// 区分有无图片
										else
											bulider.mailShare();// 区分有无图片
										break;
									default:
										break;
									}
								}
							}
						});
						// The chooser dialog comes from the builder, so the back-key handling is
						// attached to that dialog.
						final AlertDialog dialogShare = bulider.getDialog();
						dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean isOK = false;
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getRepeatCount() == 0) {
									WccReportManager
											.getInstance(mContext)
											.addReport(
													mContext,
													"click.myactivityshare",
													"freepurchase", "7");

									// Dismisses only while this activity is not finishing; sharing
									// is re-enabled either way.
									if (!(LYGMyactDetailActivity.this == null || LYGMyactDetailActivity.this
											.isFinishing()))
										dialog.dismiss(); // 返回键
									isShareable = true;
									isOK = true;
								}
								return isOK;
							}
						});
						// Cleared after the chooser is set up, so further clicks are ignored until
						// something resets the flag.
						isShareable = false;
					}

				}

			}
		});

		// Tapping the detail area opens the event detail screen for the same activity id, with
		// From set to "2".
		rL_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LYGMyactDetailActivity.this,
						LYGEventsDetailActivity.class);
				intent.putExtra("actId", actId);
				intent.putExtra("From", "2");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onDestroy() {
		// 取消数据请求
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, dataRequestKey);

		// Unregisters by hashCode(), the same number dataRequestKey was built from.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		DataProvider.getInstance(mContext).freeAgent(dataRequestKey);

		if (mImagesNotifyer != null) {
			mImagesNotifyer.Clear();
		}

		// The parent's onDestroy runs last, after this screen's request and image resources are
		// released.
		super.onDestroy();
	}

	/**
	 * Posts ImageChanged to mHandler with the item's toString() as the key, which routes the
	 * update through mImagesNotifyer to the matching view.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble Info) {
			info = Info;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged,
						info.toString());
		}
	}

}
