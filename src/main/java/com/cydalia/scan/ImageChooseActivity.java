/*
 * Lets the user pick an image from the camera, a content picker or the app's FileBrowser, then
 * routes the result through CutPictureActivity before decoding it. After a successful crop, the
 * cropped temp image is decoded to a bitmap, and its width, height and raw RGB data go to a
 * DataThread as one IMAGE_DECODE message. CaptureActivityHandler receives the thread's reply on
 * the main thread. On success it closes the progress dialog, closes BarcodeScanActivity and hands
 * the result to DecodeResultProcessor; on failure it reopens the chooser. Cancelling any of this
 * activity's dialogs finishes the activity, and mainhandler only shows or hides the progress
 * dialog.
 */
package com.cydalia.scan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageChooseActivity extends WccActivity
{
	public final String TAG = ImageChooseActivity.class.getSimpleName();

	/**
	 * Each code selects one branch of onActivityResult; the camera and crop branches both read the
	 * same temp image path.
	 */
	private static final int REQUEST_CAMERA = 42061;
	private static final int REQUEST_CHOOSE = 42062;
	private static final int REQUEST_CUTPIC = 42063;
	private static final int REQUEST_FILECHOOSER = 42064;

	private LinearLayout imgae_scan_layout;
	/**
	 * Cancelling this dialog, for example with back while a decode runs, finishes the whole
	 * activity.
	 */
	private ProgressDialog pd;

	/**
	 * Created lazily on the first successful crop; its constructor also creates and starts
	 * decodeThread, and stopThread clears both.
	 */
	private CaptureActivityHandler captureHandler;
	private DataThread decodeThread;
	/**
	 * The order matters: onItemClick maps positions 0, 1 and 2 to camera, content picker and
	 * FileBrowser.
	 */
	private CharSequence[] items = { "拍照", "相册","文件管理器" };
	private AlertDialog chooseDialog;

	/**
	 * Overwritten by each result branch and finally by the decode result's bmpName.
	 */
	private String FilePath = "";

	private Handler mainhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		imgae_scan_layout = new LinearLayout(this);
		imgae_scan_layout.setBackgroundColor(getResources().getColor(R.color.wcc_gray));
		setContentView(imgae_scan_layout);

		pd = new ProgressDialog(this);
		pd.setMessage("请稍候......");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface pd)
			{
				finish();
			}
		});

		// Created in onCreate, so it runs on the main thread; any exception while handling a
		// message finishes the activity.
		mainhandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					super.handleMessage(msg);
					switch (msg.what)
					{
						case MessageConstant.SHOW_DIALOG: // show progress dialog
							if (pd != null)
							{
								pd.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG: // hide progress dialog
							if (pd != null && pd.isShowing())
								pd.dismiss();
							break;
						default:
							break;
					}
				} catch (Exception e)
				{
					finish();
				}
			}
		};

		showImageResouceChooseDialog();
	}

	private void showImageResouceChooseDialog()
	{
		// Sources are offered only while external storage is mounted; otherwise an alert is shown
		// whose button or cancel finishes the activity.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// Prevents stacking a second chooser when one is already showing, for example when a
			// failure path reopens it.
			if (chooseDialog == null || !chooseDialog.isShowing())
			{
				try
				{
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ImageChooseActivity.this);
					chooseDialog = dialogBuilder.create();
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < items.length; i++)
					{
						list.add((String) items[i]);
					}

					AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
						{
							switch (position)
							{
								case 0: // take photo
								{
									// The old temp file is removed before the camera starts, so
									// the length check in onActivityResult can tell whether a new
									// photo was written.
									FileManager.deleteFile(FileManager.getExTempImgPath());
									
									try
									{
										FileManager.deleteFile(FileManager.getExTempImgPath());
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// Asks the camera to write the full image to the temp path
										// instead of returning it in the result intent.
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
										startActivityForResult(intent, REQUEST_CAMERA);
										
									} catch (Exception e)
									{
										e.printStackTrace();
									}
									
									break;
								}
								case 1: // get photo from album
								{
									try
									{
										Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
										intent.addCategory(Intent.CATEGORY_OPENABLE);
										intent.setType("image/*");
										startActivityForResult(intent, REQUEST_CHOOSE);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
									
									break;
								}
								case 2:
								{
									Intent intent = new Intent(ImageChooseActivity.this, FileBrowser.class);
									intent.setType("image/*");
									startActivityForResult(intent, REQUEST_FILECHOOSER);
									break;
								}
								default:
									break;
							}
							// Runs after any choice, including positions with no matching case.
							chooseDialog.dismiss();
						}
					};

					HardWare.showListDialog(chooseDialog, "请选择", list, listener);

					// Dismissing the chooser without a choice ends the activity.
					chooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface arg0)
						{
							finish();
						}
					});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} else
		{
			final AlertDialog dialog_fail = new AlertDialog.Builder(ImageChooseActivity.this).create();
			dialog_fail.setTitle("请插入SD卡！");
			View.OnClickListener positiveListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					dialog_fail.dismiss();
					finish();
				}
			};
			
			dialog_fail.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface arg0)
				{
					finish();
				}
			});
			
			HardWare.showDialog(dialog_fail, "请插入SD卡！", null, "确定", null, positiveListener, null);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	@Override
	protected void onDestroy()
	{
		// Asks the decode thread to quit and waits for it before the activity is torn down.
		stopThread();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_CAMERA:
			{
				try
				{
					FilePath = FileManager.getExTempImgPath();

					File saveFile = new File(FilePath);
					// File.length() is 0 for a missing or empty file, so a cancelled capture
					// reopens the chooser instead of cropping.
					if (saveFile.length() == 0)
					{
						showImageResouceChooseDialog();
						return;
					}

					Intent intent = new Intent(this, CutPictureActivity.class);
					Uri originalUri = Uri.fromFile(new File(FilePath));
					intent.putExtra("image", originalUri);
					// SaveTag and cutStyle are passed to CutPictureActivity as they stand.
					intent.putExtra("SaveTag", false);
					intent.putExtra("cutStyle", 1);
					startActivityForResult(intent, REQUEST_CUTPIC);
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}

			case REQUEST_CHOOSE:
			{
				try
				{
					// A null intent or URI means the picker returned nothing, so the user is asked
					// again.
					if (data == null || data.getData() == null)
					{
						showImageResouceChooseDialog();
						break;
					}

					Uri originalUri = data.getData();
					Intent intent = new Intent();
					intent.setClass(this, CutPictureActivity.class);

					intent.putExtra("image", originalUri);
					intent.putExtra("cutStyle", 1);
					startActivityForResult(intent, REQUEST_CUTPIC);
					
				} catch (Exception e)
				{
					e.printStackTrace();
					showImageResouceChooseDialog();
				}
				
				break;
			}

			case REQUEST_CUTPIC:
			{
				try
				{
					if (resultCode == RESULT_OK)
					{
						// The cropped image is read back from the temp path, not from the result
						// intent.
						FilePath = FileManager.getExTempImgPath();

						Bitmap tmpBmp = null;
						if (new File(FilePath).exists())
						{
							// Decoded as ARGB_8888 with the sample size from getSample; a null
							// result skips decoding silently.
							tmpBmp = ImagesManager.decodeFile(FilePath, ImagesManager.getSample(FilePath), Bitmap.Config.ARGB_8888);
						}

						if (tmpBmp != null)
						{
							// The progress dialog stays up until CaptureActivityHandler receives a
							// success or failure reply.
							HardWare.sendMessage(mainhandler, MessageConstant.SHOW_DIALOG);

							if (captureHandler == null)
								captureHandler = new CaptureActivityHandler();

							// The message carries the width in arg1, the height in arg2 and the
							// pixel data in obj; a 640×480 bitmap yields arg1 640 and arg2 480.
							final Message msg = new Message();
							msg.what = MessageConstant.BarcodeDecodeMsg.IMAGE_DECODE; // decode request
							msg.arg1 = tmpBmp.getWidth();
							msg.arg2 = tmpBmp.getHeight();
							msg.obj = BaseLuminanceSource.getRawRGBData(tmpBmp);
							// give the decode thread a moment to create its handler
							if (decodeThread.getHandler() == null)
								Thread.sleep(100);
							decodeThread.getHandler().sendMessage(msg);

							// The bitmap is recycled only after getRawRGBData has produced msg.obj
							// and the message has been sent.
							tmpBmp.recycle();

						}
					} else
					{
						// A cancelled crop reopens the chooser; other failures show a toast chosen
						// by whether the SD card is full, and the activity stays open.
						if (resultCode == RESULT_CANCELED)
						{
							showImageResouceChooseDialog();
						} else if (HardWare.isSDCardFull())
						{
							Toast.makeText(this, "SD卡空间不足！图片加载失败！", Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(this, "图片加载失败！", Toast.LENGTH_SHORT).show();

						
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}

			case REQUEST_FILECHOOSER:
			{
				if (data == null || data.getData() == null)
					showImageResouceChooseDialog();
				else
				{
					Uri uri = data.getData();
					// The URI string decides the path source: file URIs are sliced directly, and
					// content URIs are queried and column 1 of the first row is taken.
					if (uri.toString().contains("file"))
						FilePath = uri.toString().substring(6);// 截取出文件路径
					else if (uri.toString().contains("content"))
					{
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null)
						{
							try
							{
								if (cursor.moveToFirst())
									FilePath = cursor.getString(1); // 路径
							} catch (Exception e)
							{
								e.printStackTrace();
							} finally
							{
								// The cursor is closed in finally even if reading the row throws.
								cursor.close();
							}
						}
					}

					Intent intent = new Intent();
					intent.setClass(this, CutPictureActivity.class);

					// The crop step receives the original URI, not the FilePath just derived.
					intent.putExtra("image", uri);
					intent.putExtra("cutStyle", 1);
					startActivityForResult(intent, REQUEST_CUTPIC);
				}

				break;
			}

			default:
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Safe to call repeatedly because the null check skips it once the handler is cleared.
	 */
	private void stopThread()
	{
		if (captureHandler != null)
		{
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
	}

	/**
	 * Constructed on the main thread, so the decode thread's replies are handled there and may
	 * touch dialogs and toasts.
	 */
	private class CaptureActivityHandler extends Handler
	{
		public CaptureActivityHandler()
		{

			// The arguments 0 and true are passed to DataThread as they stand.
			decodeThread = new DataThread((WccApplication) getApplication(), 0, true);
			decodeThread.start();
			// The thread is started before this handler is registered as its reply target.
			decodeThread.setInvokerHandler(this);
		}

		@Override
		public void handleMessage(Message message)
		{
			try
			{
				super.handleMessage(message);
				
				switch (message.what)
				{
					case MessageConstant.BarcodeDecodeMsg.DecodeSuccess: // decode succeeded
					{
					
						// Stops and joins the decode thread from inside this handler, then clears
						// captureHandler, so the next crop creates a fresh pair.
						stopThread();
						
						HardWare.sendMessage(mainhandler, MessageConstant.CLOSE_DIALOG);
						// Closes the barcode scan screen through its static handler, as well as
						// this screen's progress dialog.
						HardWare.sendMessage(BarcodeScanActivity.getMainHandler(), MessageConstant.ACTIVITY_CLOSE);

						DecodeThread.DecodeResult result = (DecodeThread.DecodeResult) message.obj;
						FilePath = result.bmpName;
						// arg1 from the reply is passed through to the processor unchanged.
						DecodeResultProcessor handler = new DecodeResultProcessor(ImageChooseActivity.this, message.arg1, result, 0, true);

						handler.setInvoker(mainhandler);
						handler.process();
						
						break;
					}

					case MessageConstant.BarcodeDecodeMsg.ImageDecodeFail:
					{
						// decode fail
						stopThread();
						HardWare.sendMessage(mainhandler, MessageConstant.CLOSE_DIALOG);
						Toast.makeText(ImageChooseActivity.this, "识别失败,请选择清晰图片", Toast.LENGTH_SHORT).show();

						// The user is returned to the source chooser to try another image.
						showImageResouceChooseDialog();
						break;
					}

					default:
						break;
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			
			}
		}

		/**
		 * Drops queued replies so none arrive after shutdown, sends QUIT_DECODE, then blocks until
		 * the thread ends, ignoring interruption.
		 */
		public void quitSynchronously()
		{
			removeMessages(MessageConstant.BarcodeDecodeMsg.DecodeSuccess);
			removeMessages(MessageConstant.BarcodeDecodeMsg.ImageDecodeFail);

			HardWare.sendMessage(decodeThread.getHandler(), MessageConstant.BarcodeDecodeMsg.QUIT_DECODE);
			try
			{
				decodeThread.join();
			} catch (InterruptedException e)
			{
			}

			decodeThread = null;

		}
	}

}
