/*
 * Full-screen image viewer that pages through the ImageAble list passed in the launching Intent. A
 * title bar shows an "n/total" counter and a right-hand button that either deletes the current
 * image or saves it to the media store. An optional strip below holds a per-image description, an
 * error-correction button and a share button. onCreate builds the Handler first, then findViews
 * must run before getInfo (which configures those views from the extras) and setListeners; only
 * after that is the adapter built, because getInfo may change holderType. Background work reports
 * back through handler messages, and curPos and size are shared by the selection listener, the
 * delete dialog, the save thread and the counter.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccAlertDialogBuilder.ItemHandler;
import com.cydalia.util.WccGallery;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccViewHolder;
import com.cydalia.wxapi.WXShare;

import java.io.FileNotFoundException;
import java.util.List;

public class ShowBigImageActivity extends BaseActivity {
	private String TAG = "ShowBigImageActivity";
	private Context context = this;
	private TextView tvBack;
	private TextView tvNum;
	private TextView tvRight;
	private RelativeLayout rLTitle;
	private Intent intent;
	private List<ImageAble> list_pics;
	private WccGallery gallery;
	private WccListAdapter adapter;
	/**
	 * True while the title bar and description strip are visible; each gallery tap flips it.
	 */
	private boolean showTitle = true;
	/**
	 * Image count and the denominator of the counter; it stays 0 when no "images" extra arrives
	 * and is recomputed after each delete.
	 */
	private int size = 0;
	private ImagesNotifyer imagesnotifyer;
	private boolean showDelete;// 是否需要删除功能
	private boolean noDeleteAndSave;// 是否隐藏删除和保存
	private Handler handler;
	/**
	 * Zero-based index of the selected image, seeded from the "cur_pos" extra; delete removes this
	 * index and the save thread saves this index.
	 */
	int curPos = 0;
	/**
	 * Holder kind handed to the adapter; getInfo switches it to BigimageNoZoom when descriptions
	 * are requested, so it must be read only after getInfo.
	 */
	private int holderType = WccViewHolder.HolderType.QualityReport;
	private LinearLayout lL_description;
	private TextView tv_description;
	private List<String> list_descriptions;
	private boolean showDescripition;
	/**
	 * Message codes the save thread posts to handler; both outcomes re-enable tvRight.
	 */
	private final int SaveSuccess = 100;
	private final int SaveFail = 101;
	/**
	 * Per-instance key from hashCode(), sent as "MapKey" with error-correction requests.
	 */
	private String mKey;
	private boolean showShare;
	private boolean showCorrection;
	private String mediaId;
	private Button btn_error_correction;
	private Button btn_share;
	private AlertDialog dialogShare;
	/**
	 * Blocks a second share dialog: cleared once a dialog is built, set again by the dialog's back
	 * key, by message 16720682 and by onResume.
	 */
	private boolean isShareable = true;
	/**
	 * Six labels used when WXShare reports its app installed; their order must match cases 0 to 5
	 * in the share item handler.
	 */
	private CharSequence[] chooseitems = {
			"\u65b0\u6d6a\u5fae\u535a\u5206\u4eab",
			"\u817e\u8baf\u5fae\u535a\u5206\u4eab",
			"\u5fae\u4fe1\u597d\u53cb",
			"\u5fae\u4fe1\u670b\u53cb\u5708",
			"\u77ed\u4fe1\u5206\u4eab",
			"\u90ae\u4ef6\u5206\u4eab", };
	/**
	 * Four labels used otherwise; their order must match cases 0 to 3 in the handler's else
	 * branch.
	 */
	private CharSequence[] chooseitems2 = {
			"\u65b0\u6d6a\u5fae\u535a\u5206\u4eab",
			"\u817e\u8baf\u5fae\u535a\u5206\u4eab",
			"\u77ed\u4fe1\u5206\u4eab",
			"\u90ae\u4ef6\u5206\u4eab", };
	/**
	 * Text from the "sharedcontent" extra, formatted into R.string.str_share_23 for the share
	 * dialog.
	 */
	private String share_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏
		setContentView(R.layout.showbigimage);
		mKey = hashCode() + "";
		imagesnotifyer = new ImagesNotifyer();

		// Created in onCreate, so messages run on the UI thread, which lets the save thread and
		// data requests touch views through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					// msg.obj is the key string of an image that has finished loading; the
					// notifier updates the views bound to it, then the adapter redraws.
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						adapter.notifyDataSetChanged();
						break;
					case SaveSuccess:
						HardWare.ToastShort(context, "图片成功保存到相册!");
						tvRight.setEnabled(true);
						break;
					case SaveFail:
						HardWare.ToastShort(context, "图片保存失败!");
						tvRight.setEnabled(true);
						break;
					case MessageConstant.SearchFinished:
						// Only replies for DataType 304, the type the error-correction button
						// sends, are handled. obj is a String array: s[0] is a status ("0"
						// accepted, "1" rejected as too frequent, anything else a service error),
						// and a non-empty s[1] replaces the default toast text.
						if (304 == msg.arg1) {
							String[] s = (String[]) msg.obj;
							if ("0".equals(s[0])) {
								if (Validator.isEffective(s[1])) {
									Toast.makeText(context, s[1],
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "提交纠错成功!",
											Toast.LENGTH_SHORT).show();
								}
							} else if ("1".equals(s[0])) {
								if (Validator.isEffective(s[1])) {
									Toast.makeText(context, s[1],
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "提交过于频繁!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								HardWare.ToastShort(context, "网络服务异常!");
							}
						}
						break;
					case 16720682:
						isShareable = true;
						break;

					default:
						break;
					}

				} catch (Exception e) {
				}
			}
		};

		// findViews must come first because getInfo sets text and visibility on those views.
		findViews();
		getInfo();
		setListeners();
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);

		// Built after getInfo so it receives the holderType chosen from the "needshowdescription"
		// extra.
		adapter = new WccListAdapter(LayoutInflater.from(context), handler,
				imagesnotifyer, holderType, false, this);
		adapter.setData(list_pics);
		gallery.setAdapter(adapter);
		gallery.setSelection(curPos);
		adapter.notifyDataSetChanged();
	}

	private void findViews() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvNum = (TextView) findViewById(R.id.tv_num);
		rLTitle = (RelativeLayout) findViewById(R.id.rL_title);
		gallery = (WccGallery) findViewById(R.id.wccgallery);
		lL_description = (LinearLayout) findViewById(R.id.lL_description);
		tv_description = (TextView) findViewById(R.id.tv_description);
		btn_error_correction = (Button) findViewById(R.id.btn_error_correction);
		btn_share = (Button) findViewById(R.id.btn_share);

	}

	private void setListeners() {
		tvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowBigImageActivity.this.finish();
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (showDelete) {
					AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					OnClickListener listener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Delete is sent with the index before the local removal, so the
							// receiver gets the position as it was in its own list.
							dialog.dismiss();

							HardWare.getInstance(context).sendMessage(
									MessageConstant.ShowBigImage.Delete,
									curPos);

							list_pics.remove(curPos);
							// The descriptions list is indexed in parallel with list_pics, so it
							// loses the same entry to keep the two aligned.
							if (list_descriptions != null) {
								list_descriptions.remove(curPos);
							}
							size = list_pics.size();
							if (0 == size) {
								ShowBigImageActivity.this.finish();
							}
							adapter.setData(list_pics);
							adapter.notifyDataSetChanged();
							// Deleting the last image steps back one: with 3 images and curPos 2,
							// size becomes 2, curPos becomes 1, and the counter reads "2/2".
							if (curPos == size) {
								curPos--;
							}
							gallery.setSelection(curPos);
							int showNum = curPos + 1;
							tvNum.setText(showNum + "/" + size);
						}
					};
					HardWare.showDialog(dialog, "提示", "要删除这张图片吗", "确定", "取消",
							listener, null);

				} else {
					// Disabled until handler receives SaveSuccess or SaveFail, so each save
					// finishes before another can start.
					tvRight.setEnabled(false);
					new Thread(new savePicsRunnable()).start();
				}
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				int pos = position;
				curPos = pos;
				// The position is zero-based and the counter one-based: position 0 of 5 shows
				// "1/5".
				int showNum = pos + 1;
				tvNum.setText(showNum + "/" + size);
				showDescripition(list_descriptions, curPos);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (showTitle) {
					rLTitle.setVisibility(View.GONE);
					lL_description.setVisibility(View.GONE);
					showTitle = false;
				} else {
					rLTitle.setVisibility(View.VISIBLE);
					lL_description.setVisibility(View.VISIBLE);
					showTitle = true;

				}

			}
		});

		btn_error_correction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A request goes out only when a mediaId extra was given; the reply comes back to
				// handler as SearchFinished with arg1 304.
				if (Validator.isEffective(mediaId)) {
					MapArgs args = new MapArgs();
					args.put("MapKey", mKey);
					args.put("Callback", handler);
					args.put("DataType", 304);
					args.put("BuslineId", mediaId);
					HardWare.sendMessage(WccApplication.getHandler(),
							MessageConstant.RequireData, args);
				}
			}
		});

		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShareable) {
					// The bars are hidden around the screenshot so the capture shows only the
					// image, then restored. The file saved at WccScreenShots.detailPath is what
					// cases 2 and 3 decode and send.
					rLTitle.setVisibility(View.GONE);
					lL_description.setVisibility(View.GONE);
					WccScreenShots.takeScreenShotAndSave(ShowBigImageActivity.this);
					rLTitle.setVisibility(View.VISIBLE);
					lL_description.setVisibility(View.VISIBLE);
					String content = String.format(getResources().getString(
							R.string.str_share_23), share_content);
					WccAlertDialogBuilder bulider = null;
					// Which label list is shown depends on the WXShare install check; the item
					// handler repeats the same check to decide how to read the clicked index.
					if (WXShare.getInstance(context).isWXAppInstalled()) {
						bulider = new WccAlertDialogBuilder(
								ShowBigImageActivity.this, chooseitems,
								"请选择分享方式", content, "我查查条码比价", true);
					} else {
						bulider = new WccAlertDialogBuilder(
								ShowBigImageActivity.this, chooseitems2,
								"请选择分享方式", content, "我查查条码比价", true);
					}
					bulider.setHandler(new ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder obj,
								int witch) {
							if (WXShare.getInstance(context).isWXAppInstalled()) {
								switch (witch) {
								case 0:
									obj.sinaWeiboShare();
									// Every option records a report tagged "busline" with mediaId.
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Sina",
													"busline", mediaId);
									break;
								case 1:
									obj.qqWeiboShare();
									WccReportManager.getInstance(context)
											.addReport(context, "Share.QQ",
													"busline", mediaId);
									break;
								case 2:
									WXShare.getInstance(context)
											.shareImgMessage(
													false,
													ImagesManager
															.decodeFile(
																	WccScreenShots.detailPath,
																	1));
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Vchat",
													"busline", mediaId);
									break;
								case 3:
									WXShare.getInstance(context)
											.shareImgMessage(
													true,
													ImagesManager
															.decodeFile(
																	WccScreenShots.detailPath,
																	1));
									WccReportManager.getInstance(context)
											.addReport(context,
													"Share.Vfriend", "busline",
													mediaId);
									break;
								case 4:
									// Opens the SMS composer prefilled with content. If no
									// activity handles the intent, the exception is dropped and
									// the report is still recorded.
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setType("vnd.android-dir/mms-sms");
										intent.putExtra("sms_body", content);
										startActivity(intent);
									} catch (Exception e) {
									}
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Sms",
													"busline", mediaId);

									break;
								case 5:
									obj.mailShare();
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Mail",
													"busline", mediaId);
									break;

								default:
									break;
								}
							} else {
								switch (witch) {
								case 0:
									obj.sinaWeiboShare();
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Sina",
													"busline", mediaId);
									break;
								case 1:
									obj.qqWeiboShare();
									WccReportManager.getInstance(context)
											.addReport(context, "Share.QQ",
													"busline", mediaId);
									break;
								case 2:
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setType("vnd.android-dir/mms-sms");
										intent.putExtra("sms_body", content);
										startActivity(intent);
									} catch (Exception e) {
									}
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Sms",
													"busline", mediaId);
									break;
								case 3:
									obj.mailShare();
									WccReportManager.getInstance(context)
											.addReport(context, "Share.Mail",
													"busline", mediaId);
									break;

								default:
									break;
								}
							}
						}
					});
					dialogShare = bulider.getDialog();
					dialogShare.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Only the first back-key event closes the dialog and re-enables
							// sharing; returning true consumes it so the activity does not also
							// handle back.
							if ((keyCode == KeyEvent.KEYCODE_BACK)
									&& (event.getRepeatCount() == 0)) {
								if (ShowBigImageActivity.this != null
										&& !ShowBigImageActivity.this
												.isFinishing()) {
									dialog.dismiss();
								}
								isShareable = true;
								return true;
							} else {
								return false;
							}
						}
					});
					// Set after the dialog is built, so further taps on the share button do
					// nothing until a reset.
					isShareable = false;
				}
			}
		});
	}

	/**
	 * Reads every launch extra into fields and sets the initial view states from them; missing
	 * booleans default to false.
	 */
	private void getInfo() {
		intent = getIntent();
		list_pics = intent.getParcelableArrayListExtra("images");
		curPos = intent.getIntExtra("cur_pos", 0);
		noDeleteAndSave = intent.getBooleanExtra("noDeleteAndSave", false);
		showDelete = intent.getBooleanExtra("showDelete", false);
		showCorrection = intent.getBooleanExtra("showCorrection", false);
		showShare = intent.getBooleanExtra("showShare", false);
		mediaId = intent.getStringExtra("mediaId") ;
		share_content = intent.getStringExtra("sharedcontent");
		// noDeleteAndSave hides the right button entirely; otherwise showDelete picks the delete
		// label and icon over save.
		if (noDeleteAndSave) {
			tvRight.setVisibility(View.GONE);
		} else {
			tvRight.setVisibility(View.VISIBLE);
			if (showDelete) {
				tvRight.setText("删除");
				Drawable iconDrawabe = getResources().getDrawable(
						R.drawable.img_delete_white);
				// setCompoundDrawables draws nothing unless bounds are set first, so the icon gets
				// its minimum size here.
				iconDrawabe.setBounds(0, 0,
						iconDrawabe.getMinimumWidth(),
						iconDrawabe.getMinimumHeight());
				tvRight.setCompoundDrawables(iconDrawabe, null, null, null);
			} else {
				tvRight.setText("保存");
				Drawable iconDrawabe = getResources().getDrawable(
						R.drawable.img_save_white);
				iconDrawabe.setBounds(0, 0,
						iconDrawabe.getMinimumWidth(),
						iconDrawabe.getMinimumHeight());
				tvRight.setCompoundDrawables(iconDrawabe, null, null, null);
			}
		}
		// Either the correction flag or the share flag makes the description strip visible.
		if (showCorrection) {
			lL_description.setVisibility(View.VISIBLE);
			btn_error_correction.setVisibility(View.VISIBLE);
		} else {
			btn_error_correction.setVisibility(View.GONE);
		}
		if (showShare) {
			lL_description.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.VISIBLE);
		} else {
			btn_share.setVisibility(View.GONE);
		}
		list_descriptions = intent.getStringArrayListExtra("descriptions");
		showDescripition = intent.getBooleanExtra("needshowdescription", false);
		if (list_pics != null) {
			size = list_pics.size();
		}
		if (showDescripition) {
			holderType = WccViewHolder.HolderType.BigimageNoZoom;
			// Shows the description for index 0, whatever cur_pos is.
			showDescripition(list_descriptions, 0);
		}
	}

	/**
	 * A null list leaves the view as it is. A blank entry makes the text INVISIBLE rather than
	 * GONE, so the strip keeps its height. The parameter curPos shadows the field.
	 */
	private void showDescripition(List<String> descriptions, int curPos) {
		if (descriptions != null) {
			if (Validator.isEffective(descriptions.get(curPos))) {
				tv_description.setVisibility(View.VISIBLE);
				tv_description.setText(descriptions.get(curPos));
			} else {
				tv_description.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Runs on its own thread and saves the image at curPos into the system image store via
	 * MediaStore.insertImage; results reach the UI only through handler messages.
	 */
	private class savePicsRunnable implements Runnable {
		@Override
		public void run() {
			String imgPath = list_pics.get(curPos).getImageFilePath();
			if (Validator.isEffective(imgPath)) {
				try {
					String filePath = DataConverter
							.urlDecode(MediaStore.Images.Media
									.insertImage(getContentResolver(), imgPath,
											"", ""));
					// Broadcasts a media-mounted event for external storage to prompt a media
					// rescan. A failure here is only logged, and the save still counts as
					// successful.
					try {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment
												.getExternalStorageDirectory())));
					} catch (Exception e) {
						e.printStackTrace();
					}
					HardWare.sendMessage(handler, SaveSuccess);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					HardWare.sendMessage(handler, SaveFail);
				}
			} else {
				// An image with no file path reports failure without touching the store.
				HardWare.sendMessage(handler, SaveFail);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables sharing when the user comes back, for example from a share target.
		isShareable = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
