/*
 * Lets the user edit a microblog post and send it, with an optional picture, to the platform named
 * by the "weibo_platform" extra ("sina" or "tencent"). onCreate reads the text, platform and
 * picture source from the intent. It then sets up a length-capping watcher, the progress dialog
 * and a main-thread Handler, and loads the starting picture. The title-bar send button reads that
 * platform's stored tokens and runs runnable_sendweibo on a new thread; that thread reports back
 * to the Handler, and ShowResult turns the server's result code into a message. The picture button
 * either removes the picture or opens a camera or gallery chooser, whose result returns through
 * onActivityResult and showBitmap.
 */
package com.cydalia.compare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeiboSendActivity extends WccActivity{
	private static final String TAG = "WeiboSendActivity";

	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	private String str_sina_access_token = "";
	private String str_tencent_access_token = "";
	private String str_openid = "";
	private String str_openkey = "";

	private String str_platform = "";
	private Context context;
	private WccTitleBar titleBar;

	private Button btn_editpic;
	private EditText Edit;
	private LinearLayout lLContent;

	private WccImageView image;

	/**
	 * Set when a send starts so further taps on the send button do nothing; cleared by cancelling
	 * the progress dialog or by ShowResult.
	 */
	private boolean flag_btn_pressed = false;
	private boolean isScreenShot = false;
	private boolean hasPicture = false;
	/**
	 * True until the over-limit toast has been shown; reset once the text drops below 140
	 * characters, so the toast appears once per overrun.
	 */
	private boolean needWarning = true;

	private String weibo_content;
	private ProgressDialog pd;
	public static final int OPEN_DIALOG = 100;
	public static final int CLOSE_DIALOG = 101;
	public static final int SHARE_SUCCESS = 102;
	public static final int SHARE_FAIL = 103;
	public static final int SHARE_REPEAT = 104;
	public static final int SHARE_PWD_ERROR = 105;
	public static final int SHARE_NONETWORK = 106;
	public static final int SHARE_LOGIN_EXCEPTION = 107;
	public static final int SHARE_NOSYNWEIBO = 108;
	private InputMethodManager input;
	private Handler mProgressHandler;
	private TextWatcher watcher;
	private  String FilePath = "";
	private String imgPath = "";
	/**
	 * Path of the file sent with the post; starts as the screenshot path and is switched to a
	 * chosen file by setImageInfo or onActivityResult.
	 */
	private String UploadPath = WccScreenShots.detailPath;

	private Bitmap bitmap;

	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
	private void hideInput() {
		View focus = getCurrentFocus();
		if (focus != null) {
			IBinder token = focus.getWindowToken();
			if (token != null) {
				input.hideSoftInputFromWindow(token,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosend);
		context = this;

		findViews();

		Intent intent = getIntent();
		weibo_content = intent.getStringExtra("weibo_content");
		str_platform = intent.getStringExtra("weibo_platform");
		isScreenShot = intent.getBooleanExtra("isScreenShot", false);
		imgPath = intent.getStringExtra("imgPath");

		input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setListeners();

		Edit.setText(weibo_content);

		// Caps the text at 140 characters by trimming the characters before the cursor after each
		// edit.
		watcher  = new TextWatcher() {
			// Holds the text handed to beforeTextChanged; afterTextChanged casts it to Editable
			// and trims it in place.
			CharSequence lenText = "";
			int start = 0;
			int end = 0;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lenText = s;
			}
			
			public void afterTextChanged(Editable editable) {
				start = Edit.getSelectionStart();
				end = Edit.getSelectionEnd();

				int MAX_WEIBO_LEN = 140;

				// The watcher is removed while the text is trimmed and reset, so the setText below
				// does not re-enter afterTextChanged; it is added back after the edit.
				Edit.removeTextChangedListener(watcher);
				try {
					if (lenText.length() > MAX_WEIBO_LEN) {

						if (needWarning) {
							HardWare.ToastShort(context, "你输入的字数已经超过了限制");
							needWarning = false;
						}

						// Removes the overflow just before the cursor: with 145 characters and the
						// cursor at 100, excess is 5, characters 95 to 100 are deleted and the
						// cursor is put back at 95.
						int excess = lenText.length() - MAX_WEIBO_LEN;
						((Editable) lenText).delete(start - excess, end);
						int tempSelection = start - excess;
						Edit.setText(lenText);
						Edit.setSelection(tempSelection);

					} else if (lenText.length() < MAX_WEIBO_LEN) {

						needWarning = true;
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				Edit.addTextChangedListener(watcher);
				// weibo_content mirrors the edited text after every change.
				weibo_content = Edit.getText().toString();
				lLContent.invalidate();
			}

		};
		Edit.addTextChangedListener(watcher);

		pd = new ProgressDialog(this);
		pd.setMessage("正在发送...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				flag_btn_pressed = false;
			}
		});

		// Created in onCreate, so messages are handled on the main thread; the send thread posts
		// dialog and result messages here instead of touching views itself.
		mProgressHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case OPEN_DIALOG:
						if (pd != null) {
							pd.show();
						}
						break;
					case CLOSE_DIALOG:
						if (pd != null) {
							pd.dismiss();
						}
						break;
					case SHARE_SUCCESS:
						// msg.obj carries the raw result string returned by
						// RemoteServer.commitWeiboShare.
						String result = (String) msg.obj;
						ShowResult(result);
						break;

					case SHARE_FAIL:
						Toast.makeText(WeiboSendActivity.this, "分享微博失败，请稍后再试！",
								Toast.LENGTH_SHORT).show();
						break;
					case SHARE_NONETWORK:
						Toast.makeText(WeiboSendActivity.this, "网络服务异常，分享微博失败！",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;

					}

				} catch (Exception e) {
				}

			}
		};
		setImageInfo();
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("发送微博");
		Edit = (EditText) findViewById(R.id.Edit);
		btn_editpic = (Button) findViewById(R.id.btn_editimage);
		lLContent = (LinearLayout) findViewById(R.id.lL_content);
		image = (WccImageView) findViewById(R.id.img_screenshots);
		HardWare.setViewLayoutParams(image, 0.203125, 1.0);

	}

	private void setListeners() {
		titleBar.setCurActivity(this);

		titleBar.setRightOperation("发送", new View.OnClickListener() {

					public void onClick(View v) {
						if (!flag_btn_pressed) {

							flag_btn_pressed = true;
							hideInput();

							// Tokens are read from the chosen platform's preferences file just
							// before sending; a missing entry becomes an empty string.
							if ("sina".equals(str_platform)) {
								final SharedPreferences sharedPreferences = context
										.getSharedPreferences("sina_token_info",
												MODE_PRIVATE);
								str_sina_access_token = sharedPreferences
										.getString("sina_access_token", "");
							} else if ("tencent".equals(str_platform)) {
								final SharedPreferences sharedPreferences = context
										.getSharedPreferences(
												"tencent_token_info",
												MODE_PRIVATE);
								str_tencent_access_token = sharedPreferences
										.getString("tencent_access_token", "");
								str_openid = sharedPreferences.getString(
										"tencent_openid", "");
								str_openkey = sharedPreferences.getString(
										"tencent_openkey", "");
							}

							try {
								// The network call runs off the main thread and uses the token
								// fields set just above.
								new Thread(runnable_sendweibo).start();
							} catch (Exception e) {

							}
						}
					}
				});

		btn_editpic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same button removes the current picture or, when there is none, offers to
				// add one; its label is switched to match.
				if (hasPicture) {

					image.setImageBitmap(null);
					deleteFile();
					hasPicture = false;
					btn_editpic.setText("添加图片");
				} else {
					showItemsSelection();
				}

			}
		});

	}

	private void setImageInfo() {
		
		if (bitmap != null && !bitmap.isRecycled()) {

			bitmap.recycle();
		}
		

		// A screenshot is decoded from WccScreenShots.detailPath; otherwise a valid imgPath extra
		// becomes both the shown picture and UploadPath. If neither yields a bitmap, hasPicture
		// stays false and no picture is attached.
		if (isScreenShot) {

			bitmap = ImagesManager.decodeFile(WccScreenShots.detailPath, 8);
		} else if (Validator.isEffective(imgPath)) {
			UploadPath = imgPath;
			bitmap = ImagesManager.decodeFile(imgPath, 1);
		}

		if (bitmap != null) {
			hasPicture = true;
			image.setImageBitmap(bitmap);
		} else {
			hasPicture = false;
		}

		if (hasPicture) {
			btn_editpic.setText("删除图片");
		} else {
			btn_editpic.setText("添加图片");
		}
	}

	/**
	 * Deletes only the file at WccScreenShots.detailPath, the screenshot and camera output, not a
	 * file picked from the gallery; errors are printed and ignored.
	 */
	private void deleteFile() {
		try {
			File deletefile = new File(WccScreenShots.detailPath);
			deletefile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final Runnable runnable_sendweibo = new Runnable() {
		@Override
		public void run() {
			try {
				// Every path ends by closing the dialog and sending one outcome: no network,
				// failure on an exception, or SHARE_SUCCESS carrying the server result.
				if (HardWare
						.isNetworkAvailable(WeiboSendActivity.this
								.getApplicationContext())) {
					HardWare.sendMessage(mProgressHandler, OPEN_DIALOG);
					String str_result = "";
					String str_content = Edit.getText().toString();
					// The last argument selects the platform. It is 1 for sina, which sends only
					// the access token, and 2 for tencent, which sends token, openid and openkey.
					// For any other platform str_result stays empty, and ShowResult reports that
					// as a generic failure.
					if ("sina".equals(str_platform)) {

						str_result = RemoteServer.commitWeiboShare(
								(WccApplication) getApplication(), str_content,
								str_sina_access_token, null, null, hasPicture,
								UploadPath, 1);
					} else if ("tencent".equals(str_platform)) {
						str_result = RemoteServer.commitWeiboShare(
								(WccApplication) getApplication(), str_content,
								str_tencent_access_token, str_openid,
								str_openkey, hasPicture, UploadPath, 2);
					}
					HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
					HardWare.sendMessage(mProgressHandler, SHARE_SUCCESS,
							str_result);
				} else {
					HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
					HardWare.sendMessage(mProgressHandler, SHARE_NONETWORK);
				}
			} catch (Exception e) {
				HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
				HardWare.sendMessage(mProgressHandler, SHARE_FAIL);
			}
		}
	};

	private void ShowResult(String result) {
		// Result "0" shows success, deletes the screenshot file and closes the screen. "403" and
		// "36" also clear the stored sina or tencent tokens so the user must authorise again.
		// Every failure clears flag_btn_pressed so the post can be sent again.
		if ("0".equals(result)) {
			Toast.makeText(this, "微博分享成功!", Toast.LENGTH_SHORT).show();
			deleteFile();
			finish();

		} else if ("254".equals(result)) {
			Toast.makeText(this, "网络服务异常,微博分享失败!", Toast.LENGTH_SHORT).show();
			flag_btn_pressed = false;
			return;
		} else if ("255".equals(result)) {
			Toast.makeText(this, "微博分享失败!", Toast.LENGTH_SHORT).show();
			flag_btn_pressed = false;
			return;
		} else if ("403".equals(result)) {
			Toast.makeText(this, "微博分享失败,请重新授权!", Toast.LENGTH_SHORT).show();
			SharedPreferences sina_sharedPre = context.getSharedPreferences(
					"sina_token_info", WeiboSendActivity.MODE_PRIVATE);
			sina_sharedPre.edit().clear().commit();
			flag_btn_pressed = false;
			return;
		} else if ("400".equals(result)) {
			Toast.makeText(this, "微博分享失败,请不要重复发送!", Toast.LENGTH_SHORT).show();
			flag_btn_pressed = false;
			return;
		} else if ("36".equals(result)) {
			Toast.makeText(this, "微博分享失败,请重新授权!", Toast.LENGTH_SHORT).show();
			SharedPreferences tencent_sharedPre = context.getSharedPreferences(
					"tencent_token_info", WeiboSendActivity.MODE_PRIVATE);
			tencent_sharedPre.edit().clear().commit();
			flag_btn_pressed = false;
			return;
		} else if ("20019".equals(result)) {
			Toast.makeText(this, "微博分享失败,请不要重复发送!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "微博分享失败!", Toast.LENGTH_SHORT).show();
		}

		flag_btn_pressed = false;
	}

	@Override
	protected void onDestroy() {
		
		try {
			HardWare.unbindDrawables(findViewById(R.id.RelativeLayout_bg));
			// The bitmap is recycled only after the views have been passed to
			// HardWare.unbindDrawables, and the field is then dropped.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			
			super.onDestroy();
			input = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void showItemsSelection(){
		// Position 0 starts the camera writing to WccScreenShots.detailPath with request code
		// 42061, and position 1 opens an image picker with 42064; onActivityResult dispatches on
		// these codes.
		final CharSequence[] chooseitems = { "拍照", "相册" };

		// Without an SD card only an alert is shown, and no picture can be added.
		if (HardWare.isSDCardAvailable()) {
			final AlertDialog.Builder photoChoose = new AlertDialog.Builder(
					context);
			final AlertDialog dialog = photoChoose.create();

			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:

						try {

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											WccScreenShots.detailPath)));
							startActivityForResult(intent, 42061);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case 1:

						try {

							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(intent, 42064);

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					default:
						break;
					}

					// The chooser is dismissed after any choice, even when starting the camera or
					// picker failed.
					dialog.dismiss();
				}
			};
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < chooseitems.length; i++) {
				list.add((String) chooseitems[i]);
			}
			HardWare.showListDialog(dialog, "请选择图片", list, listener);
		} else {
			AlertDialog.Builder dialog_fail = new AlertDialog.Builder(context);
			dialog_fail.setTitle("请插入SD卡！");
			dialog_fail.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog_fail.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch takes only an OK result with a non-empty file; a null intent in the
		// gallery branch throws and is caught.
		switch (requestCode) {
		case 42061:
			if (resultCode != RESULT_OK)
				break;
			try {

				// On X10i the photo path is read back from the returned content uri
				if (Build.MODEL.equals("X10i")) {

					Uri uri = data.getData();
					if (uri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };

						Cursor actualimagecursor = managedQuery(uri, proj,
								null, null, null);

						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						
						FilePath = actualimagecursor
								.getString(actual_image_column_index);
					}

				}else{
					FilePath = WccScreenShots.detailPath;
				}
				
				// Only an existing, non-empty file counts as a taken photo; otherwise the current
				// picture is left unchanged.
				File saveFile = new File(FilePath);
				if (saveFile.exists() && saveFile.length() != 0) {

					if (Build.MODEL.equals("X10i")) {

						showBitmap(FilePath);
						UploadPath = FilePath;
					} else {

						// A null path makes showBitmap fall back to WccScreenShots.detailPath,
						// where the camera wrote the photo.
						showBitmap(null);
						UploadPath = WccScreenShots.detailPath;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 42064:
			try {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					Cursor cursor = getContentResolver().query(originalUri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);

					// The cursor is closed even if reading the data column throws.
					try {
						cursor.moveToFirst();
						// Takes the path from the data column.
						FilePath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					} finally {
						cursor.close();
					}
					// The picked file is both shown and used as the upload file.
					showBitmap(FilePath);
					UploadPath = FilePath;
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showBitmap(String Path){
		
			// A path that Validator.isEffective rejects falls back to the screenshot path.
			if(!Validator.isEffective(Path)){
				Path = WccScreenShots.detailPath;
			}
			Bitmap decoded = ImagesManager.decodeFile(Path, 8);
			
			// The old bitmap is recycled, and state is changed, only after the new one decodes, so
			// a failed decode keeps the current picture and label.
			if (decoded != null) {
				image.setImageBitmap(decoded);
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
				bitmap = decoded;
				btn_editpic.setText("删除图片");
				hasPicture = true;
			}
	}

}
