/*
 * Lets the user take a photo or pick an image, passes it through CutPictureActivity for cropping,
 * shows the result, and then uploads it by HTTP POST on a background thread. The body is a
 * 128-character header made of the MD5 hex of a quality-100 JPEG, padded with 'f', followed by a
 * quality-50 JPEG of the same bitmap. The worker reports back through mUploadhandler with message
 * codes 1 (show progress), 0 (success) and 2 (failure). The UI thread and the worker share the
 * flags uploadEnable, bIsStopUpload and isUploadSuccessed. On success, the server's response is
 * appended to the URL as imageid and handed to StartupActivity.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cydalia.common.HardWare;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class PartnerUploadActivity extends ExtendsActivity {
	/**
	 * Null until the crop step returns result code 3 and PHOTO_PATH decodes. While it is null the
	 * upload button only shows a prompt, and UploadFile and SubSection both compress it.
	 */
	private Bitmap uploadBitmap;
	/**
	 * Taken from the "url" extra. It is used both as the POST target and, after success, as the
	 * base of the page URL. The proxy branch strips its first 7 characters and expects a '/' after
	 * the host.
	 */
	private String uploadurl = "";
	private ImageView imgView;
	/**
	 * Filled by the worker thread with the response body, then read by the success dialog on the
	 * UI thread.
	 */
	private StringBuffer getUserID = null;
	final CharSequence[] items = { "拍照", "相册" };
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/.cydalia");
	/**
	 * One shared file is used for everything: the camera writes into it, the crop result is
	 * decoded from it, and it is deleted on create and after a successful upload.
	 */
	private static String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/.cydalia/wcc_camera.jpg";
	/**
	 * Byte size of PHOTO_PATH when it was last decoded. It is static, so it is shared across
	 * instances, which is why onDestroy resets it. onActivityResult compares a new camera file
	 * against it.
	 */
	private static long bmpLength;

	/**
	 * Header length in characters: a 32-character MD5 hex string plus 96 padding 'f' characters
	 * gives 128.
	 */
	final int count = 128;
	/**
	 * Set on the UI thread when the progress dialog is cancelled, and polled by the worker between
	 * chunks of the body and between bytes of the response.
	 */
	private volatile boolean bIsStopUpload = false;
	private boolean isUploadSuccessed = false;
	/**
	 * Stays false from the moment an upload starts until its result dialog is closed or no network
	 * is found, so repeated clicks start no second thread.
	 */
	private boolean uploadEnable = true;
	private Button btnUpload, btnCancel;
	private ProgressDialog pd;
	private Handler mUploadhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partneruploadactivity);

		uploadurl = getIntent().getStringExtra("url");
		imgView = (ImageView) findViewById(R.id.upload_img);
		imgView.setOnClickListener(imgViewClickListener);
		btnUpload = (Button) findViewById(R.id.upload_btn_upload);
		btnUpload.setOnClickListener(btnUploadClickListener);
		btnCancel = (Button) findViewById(R.id.upload_btn_back);
		btnCancel.setOnClickListener(btnBackClickListener);

		pd = new ProgressDialog(this);
		pd.setMessage("上传中，请等待！");
		pd.setCancelable(true);
		// Cancelling sets the stop flag only while the body is not yet fully sent. Once
		// isUploadSuccessed is true, cancel just hides the dialog.
		pd.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (isUploadSuccessed == false) {
					bIsStopUpload = true;
				}
			}
		});

		// The handler is created on the UI thread, so messages from the worker run their dialogs
		// here. The codes are 0 for success, 1 to show progress and 2 for failure.
		mUploadhandler = new Handler() {
			public void handleMessage(Message msg) {
				AlertDialog.Builder dialog_fail;
				switch (msg.what) {
				case 0:// 上传成功显示提示框
					// Removing the temp file makes the next capture start with no file at
					// PHOTO_PATH.
					File delFile = new File(PHOTO_PATH);
					if (delFile.exists()) {
						delFile.delete();
					}

					pd.dismiss();
					AlertDialog.Builder dialog_success = new AlertDialog.Builder(PartnerUploadActivity.this);
					dialog_success.setTitle("上传成功");
					dialog_success.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							uploadEnable = true;
							Handler handler = StartupActivity.getWebViewHandler();
							if (handler == null) {
								Intent intent = new Intent(PartnerUploadActivity.this, StartupActivity.class);
								intent.putExtra("cur_url", uploadurl + "&imageid=" + getUserID);
								PartnerUploadActivity.this.startActivity(intent);
							} else {
								Message message = Message.obtain(handler, 16712581, uploadurl + "&imageid=" + getUserID);
								message.sendToTarget();
							}
							PartnerUploadActivity.this.finish();
						}
					});
					dialog_success.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							uploadEnable = true;
						}
					});
					dialog_success.show();
					break;

				case 1:// 显示等待框
					pd.show();
					break;

				case 2:// 上传失败重试
					pd.dismiss();
					dialog_fail = new AlertDialog.Builder(PartnerUploadActivity.this);
					dialog_fail.setTitle("上传失败，请重试！");
					dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							uploadEnable = true;
						}
					});
					dialog_fail.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							uploadEnable = true;
						}
					});
					dialog_fail.show();
					break;
				}
			}
		};

		// The picker dialog is shown asynchronously, so the leftover file below is deleted before
		// the user can choose.
		showItemsSelection();

		File oldFile = new File(PHOTO_PATH);
		if (oldFile.exists()) {
			oldFile.delete();
		}
	}

	@Override
	protected void onDestroy() {
		// Every send from the worker checks mUploadhandler for null, so a thread still running
		// after destroy posts nothing.
		mUploadhandler = null;
		uploadBitmap = null;
		bmpLength = 0;
		super.onDestroy();
	}

	private void showItemsSelection() {
		// Both camera output and crop result pass through PHOTO_PATH, so external storage must be
		// mounted and not full before the picker is offered.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			if (HardWare.isSDCardFull()) {
				toastShort(getString(R.string.UploadSDCardIsFull));
			} else {
				if (!PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdir();
				}

				AlertDialog.Builder dialog_imgview = new AlertDialog.Builder(this);
				dialog_imgview.setTitle("请选择");
				dialog_imgview.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							try {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// Request 0 makes the camera write the full-size image straight to
								// PHOTO_PATH.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_PATH)));
								startActivityForResult(intent, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						case 1:
							// Request 1 lets any openable image provider return a URI.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(intent, 1);
							break;
						}
					}
				});
				dialog_imgview.show();
			}
		} else {
			AlertDialog.Builder dialog_fail = new AlertDialog.Builder(PartnerUploadActivity.this);
			dialog_fail.setTitle("请插入SD卡！");
			dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog_fail.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode != RESULT_OK)
				break;
			try {
				File saveFile = new File(PHOTO_PATH);
				// If the length equals the last decoded length, the capture is treated as
				// unchanged. For example, 0 equals 0 when there is no file and nothing was
				// decoded, so the placeholder is shown. A different, non-zero length, such as
				// 48000 against 50000, sends the file to cropping with request 2.
				if (saveFile.length() == bmpLength) {
					if (!saveFile.exists()) {
						imgView.setBackgroundResource(R.drawable.photo_bkg);
					}
				} else {
					if (saveFile.length() == 0) {
						break;
					}

					Intent intent = new Intent(PartnerUploadActivity.this, CutPictureActivity.class);
					Uri originalUri = Uri.fromFile(new File(PHOTO_PATH));
					intent.putExtra("image", originalUri);
					startActivityForResult(intent, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				// Only URIs whose text contains "content" go to cropping. If data is null, the
				// exception is caught and printed.
				Uri originalUri = data.getData();
				if (originalUri != null) {
					if (originalUri.toString().contains("content")) {
						Intent intent = new Intent();
						intent.setClass(this, CutPictureActivity.class);
						intent.putExtra("image", originalUri);
						startActivityForResult(intent, 2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			// Result code 3 means cropping finished. The image is then read back from PHOTO_PATH
			// rather than from the returned intent.
			if (resultCode == 3) {
				uploadBitmap = BitmapFactory.decodeFile(PHOTO_PATH);
				File f = new File(PHOTO_PATH);
				// Recording the length lets a later camera result detect that the file did not
				// change.
				bmpLength = f.length();

				if (uploadBitmap != null) {
					imgView.setBackgroundResource(R.drawable.empty);
					imgView.setImageBitmap(uploadBitmap);
				} else {
					imgView.setBackgroundResource(R.drawable.photo_bkg);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only after the header and the whole JPEG are written, flushed and closed. It
	 * returns false if the output stream cannot be opened, if the stop flag is seen, or on any
	 * exception.
	 */
	private boolean UploadFile(HttpURLConnection con) {
		boolean isUCP = false;
		DataOutputStream dataOutputStream;
		try {
			dataOutputStream = new DataOutputStream(con.getOutputStream());
		} catch (Exception e1) {
			return isUCP;
		}

		StringBuilder sb_head = new StringBuilder();
		String str_head = "";
		// The hash is taken over a separate quality-100 encoding, so it covers different bytes
		// from the quality-50 body written below.
		String md5 = getMD5(SubSection());
		int md5_len = md5.length();
		sb_head.append(md5);
		// With a 32-character hash this appends 128 − 32 = 96 'f' characters, so the header is
		// always 128 characters.
		for (int i = 0; i < count - md5_len; i++) {
			str_head = str_head + "f";
		}
		sb_head.append(str_head);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int length = -1;

		try {
			InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
			baos.flush();
			baos.close();

			dataOutputStream.writeBytes(sb_head.toString());

			while ((length = inputStream.read(buffer)) != -1) {
				// Cancellation is checked once per 1024-byte chunk, and the method returns without
				// closing the streams.
				if (bIsStopUpload == true) {
					return false;
				}
				dataOutputStream.write(buffer, 0, length);
			}
			inputStream.close();
			dataOutputStream.flush();
			dataOutputStream.close();
			isUCP = true;
		} catch (Exception e) {
		}
		return isUCP;
	}

	/**
	 * Returns the bitmap as a quality-100 JPEG, or null if flushing or closing the stream throws.
	 */
	public byte[] SubSection() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bitmapdata = stream.toByteArray();
		try {
			stream.flush();
			stream.close();
		} catch (Exception e) {
			bitmapdata = null;
		}
		return bitmapdata;
	}// end SubSection

	/**
	 * Returns the 16-byte MD5 digest as 32 lowercase hex characters, or null if any exception
	 * occurs.
	 */
	public String getMD5(final byte[] source) {
		String s = null;
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个128位的长整数//
			char str[] = new char[16 * 2]; // 每个字节用16进制表示的话，使用两个字符，所以表示成16进制需要32个字符
			int k = 0;
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对MD5 的每一个字节
				// 转换成16进制字符的转换
				byte byte0 = tmp[i]; // 取第i 个字节
				// The byte is widened to a sign-extended int, so the mask is needed. Example:
				// (byte)0xA7 is 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, and & 0xF gives 0xA, which
				// maps to 'a'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xF]; // 取字节中高4 位的数字转换
				str[k++] = hexDigits[byte0 & 0xF]; // 取字节中低4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
	}

	/**
	 * Returns null for null bytes, and decodes without options when opts is null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Reads until end of stream in 1024-byte steps and closes the input stream before returning.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	private final View.OnClickListener btnUploadClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (uploadBitmap == null) {
				AlertDialog.Builder dialog_nopic = new AlertDialog.Builder(PartnerUploadActivity.this);
				dialog_nopic.setTitle("请选择图片");
				dialog_nopic.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog_nopic.show();
			} else {
				// Blocks a second upload thread. The flag is reset when the success or failure
				// dialog is closed, or when no network is found.
				if (uploadEnable == true) {
					uploadEnable = false;
					bIsStopUpload = false;
					isUploadSuccessed = false;
					// The progress dialog is queued on the UI thread before the worker starts, so
					// it is shown before any result message.
					Message msg = Message.obtain(mUploadhandler, 1);
					msg.sendToTarget();
					new Thread(uploadThread).start();
				}
			}
		}
	};

	private final View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			PartnerUploadActivity.this.finish();
		}
	};

	private final View.OnClickListener imgViewClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			showItemsSelection();
		}
	};

	private Runnable uploadThread = new Runnable() {
		public void run() {
			HttpURLConnection con = null;
			URL url;
			try {
				try {
					// Parsing the URL first turns a missing or malformed URL into failure message
					// 2 before any network work.
					new URL(uploadurl);
				} catch (Exception e) {
					if (mUploadhandler != null) {
						Message msg = Message.obtain(mUploadhandler, 2);
						msg.sendToTarget();
					}
					e.printStackTrace();
					return;
				}

				// With no active network, the progress dialog is dismissed and uploadEnable is
				// reset on the UI thread, then the upload ends.
				NetworkInfo netinfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (netinfo == null) {
					if (mUploadhandler != null) {
						mUploadhandler.post(new Runnable() {
							public void run() {
								pd.dismiss();
								uploadEnable = true;
								AlertDialog.Builder dialog_fail = new AlertDialog.Builder(PartnerUploadActivity.this);
								dialog_fail.setTitle("未检测到网络，请重试！");
								dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								dialog_fail.show();
							}
						});
					}
					return;
				}
				if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					String proxyHost = Proxy.getDefaultHost();
					// On mobile data, the system default proxy is tried first, then
					// ExtendsActivity.getCurWAPProxy.
					proxyHost = (proxyHost == null || proxyHost.equals("")) ? ExtendsActivity.getCurWAPProxy(PartnerUploadActivity.this) : proxyHost;
					int port = 80;
					if (proxyHost == null || port == -1 || proxyHost.equals("")) {
						url = new URL(uploadurl);
						con = (HttpURLConnection) url.openConnection();
					} else {
						// route through the WAP proxy and pass the real host in X-Online-Host
						String newURL = uploadurl.substring(7);
						String x_host = newURL.substring(0, newURL.indexOf("/"));
						String urlStr = "http://" + proxyHost + newURL.substring(newURL.indexOf("/"));
						url = new URL(urlStr);
						con = (HttpURLConnection) url.openConnection();
						con.setRequestProperty("X-Online-Host", x_host);
					}
				} else {
					url = new URL(uploadurl);
					con = (HttpURLConnection) url.openConnection();
				}

				// post
				con.setConnectTimeout(5000);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setUseCaches(false);
				con.setInstanceFollowRedirects(true);
				con.setRequestProperty("Content-Type", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				con.setRequestProperty("Connection", "Keep-Alive");

				boolean result = UploadFile(con);
				if (result == false) {
					if (mUploadhandler != null) {
						Message msg = Message.obtain(mUploadhandler, 2);
						msg.sendToTarget();
					}
					return;
				}
				// From here on, cancelling the progress dialog no longer sets the stop flag.
				isUploadSuccessed = true;

				InputStream is = null;
				try {
					is = con.getInputStream();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The response is read one byte at a time, and each byte is cast to a char.
				// Example: a body of "42" gives getUserID "42".
				getUserID = new StringBuffer();
				int ch;
				while ((ch = is.read()) != -1) {
					if (bIsStopUpload == true) {
						break;
					}
					getUserID.append((char) ch);
				}
				is.close();

				// The flag is cleared so the next attempt starts unstopped, and failure is
				// reported.
				if (bIsStopUpload == true) {
					bIsStopUpload = false;
					if (mUploadhandler != null) {
						Message msg = Message.obtain(mUploadhandler, 2);
						msg.sendToTarget();
					}
					return;
				}

				if (mUploadhandler != null) {
					Message msg = Message.obtain(mUploadhandler, 0);
					msg.sendToTarget();
				}
			} catch (Exception e) {
				if (mUploadhandler != null) {
					Message msg = Message.obtain(mUploadhandler, 2);
					msg.sendToTarget();
				}
				e.printStackTrace();
			} finally {
				// The connection is released on every path that opened one, including the early
				// returns.
				if (con != null) {
					con.disconnect();
				}
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
