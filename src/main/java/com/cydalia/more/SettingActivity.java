/*
 * Shows the app's settings screen and keeps each row in step with values stored through
 * WccConfigure. onCreate builds the option labels, binds the views, attaches click listeners and
 * then runs init. init creates the Handler, decides which rows are visible, seeds a default flash
 * mode and calls updateAllState, which draws every row and builds the four selection dialogs.
 * Switch rows flip a stored boolean. Choice rows open a dialog whose pick is posted to the
 * Handler, which saves it and refreshes the label. Cache clearing runs on a worker thread and
 * reaches the main thread only through Handler messages, which show and close the progress dialog
 * and show the final toast.
 */
package com.cydalia.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.DataCacheSqliteHelper;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSelectDialog;
import com.cydalia.util.WccTitleBar;

public class SettingActivity extends WccActivity {

	private String 					TAG = "SettingActivity";
	/**
	 * Refers to this activity. The anonymous listeners, the Handler and the worker Runnable all
	 * use it for WccConfigure calls, dialogs, reports and toasts.
	 */
	private Context 				context = SettingActivity.this;
	
	/**
	 * Created in init, which runs from onCreate on the main thread, so every message posted to it
	 * is handled on the UI thread, including those from the cache-clearing thread.
	 */
	private Handler 				handler;
	
	private WccTitleBar 			titleBar;
	/**
	 * Label tables whose indexes are the dialog positions. Rotate and camera positions are stored
	 * as they are, while focus and flash positions are stored plus one, so each array's order must
	 * match the stored values.
	 */
	private String[]				scanRotateType;
	private String[]				scanFocusType;
	private String[]				scanCameraType;
	private String[]				scanFlashType;
	/**
	 * Each is built once, on the first updateScan call made by updateAllState. The row listeners
	 * call show() on them, so they must exist before the user can tap a row.
	 */
	private WccSelectDialog			scanRotateDialog;
	private WccSelectDialog			scanFocusDialog;
	private WccSelectDialog			scanCameraDialog;
	private WccSelectDialog			scanFlashDialog;
	
	private ProgressDialog 			pDialog;
	
	/**
	 * Handler message codes for the four choice dialogs; arg1 carries the picked position.
	 */
	private static final int		SelectScanRotate = 101;
	private static final int		SelectScanFocus = 102;
	private static final int		SelectScanCamera = 103;
	private static final int		SelectScanFlash = 104;
	
	private LinearLayout			lLNotice;
	private LinearLayout			lLAdvertise;
	private LinearLayout			lLScanRotate;
	private LinearLayout			lLScanFocus;
	private LinearLayout			lLScanCamera;
	private LinearLayout			lLScanFlash;
	private LinearLayout			lLSound;
	private LinearLayout			lLVibrate;
	private LinearLayout			lLAutoVoice;
	private LinearLayout			lLNotification;
	private LinearLayout			lLCity;
	private LinearLayout			lLImage;
	private LinearLayout			lLCache;
	
	private TextView				tvNoticeContent;
	private TextView				tvAdvertiseContent;
	private TextView				tvScanRotateContent;
	private TextView				tvScanFocusContent;
	private TextView				tvScanCameraContent;
	private TextView				tvScanFlashContent;
	private TextView				tvSoundContent;
	private TextView				tvVibrateContent;
	private TextView				tvAutoVoiceContent;
	private TextView				tvNotificationContent;
	private TextView				tvCityContent;
	private TextView				tvImageContent;
	
	private WccImageView			imgNoticeSwitch;
	private WccImageView			imgAdvertiseSwitch;
	private WccImageView			imgSoundSwitch;
	private WccImageView			imgVibrateSwitch;
	private WccImageView			imgAutoVoiceSwitch;
	private WccImageView			imgNotificationSwitch;
	private WccImageView			imgCitySwitch;
	private WccImageView			imgImageSwitch;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);		
	
		// Index order matters here: updateAllState and the Handler turn stored strings into these
		// indexes.
		scanRotateType = new String[]{"不旋转", "90度", "180度", "270度"};
		scanFocusType = new String[]{"自动识别", "支持", "不支持"};
		scanCameraType = new String[]{"后置摄像头", "前置摄像头"};
		scanFlashType = new String[]{"通用TORCH方式", "通用ON方式", "通用AUTO方式", "通用REDEYE方式", "MOTO特殊方式", "Samsung特殊方式"};
		
		// These three steps must run in this order. The listeners need the views, and init needs
		// both the views and the label arrays above.
		findViews();
		
		setListeners();

		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews()
	{
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("设置");
		titleBar.setCurActivity(this);
		
		lLNotice = (LinearLayout) findViewById(R.id.lL_notice);
		lLAdvertise = (LinearLayout) findViewById(R.id.lL_advertise);
		lLScanRotate = (LinearLayout) findViewById(R.id.lL_scan_rotate);
		lLScanFocus = (LinearLayout) findViewById(R.id.lL_scan_focus);
		lLScanCamera = (LinearLayout) findViewById(R.id.lL_scan_camera);
		lLScanFlash = (LinearLayout) findViewById(R.id.lL_scan_flash);
		lLSound = (LinearLayout) findViewById(R.id.lL_sound);
		lLVibrate = (LinearLayout) findViewById(R.id.lL_vibrate);
		lLAutoVoice = (LinearLayout) findViewById(R.id.lL_autovoice);
		lLNotification = (LinearLayout) findViewById(R.id.lL_notification);
		lLCity = (LinearLayout) findViewById(R.id.lL_city);
		lLImage = (LinearLayout) findViewById(R.id.lL_image);
		lLCache = (LinearLayout) findViewById(R.id.lL_cache);
		
		tvNoticeContent = (TextView) findViewById(R.id.tv_noticecontent);
		tvAdvertiseContent = (TextView) findViewById(R.id.tv_advertisecontent);
		tvScanRotateContent = (TextView) findViewById(R.id.tv_scan_rotatecontent);
		tvScanFocusContent = (TextView) findViewById(R.id.tv_scan_focuscontent);
		tvScanCameraContent = (TextView) findViewById(R.id.tv_scan_cameracontent);
		tvScanFlashContent = (TextView) findViewById(R.id.tv_scan_flashcontent);
		tvSoundContent = (TextView) findViewById(R.id.tv_soundcontent);
		tvVibrateContent = (TextView) findViewById(R.id.tv_vibratecontent);
		tvAutoVoiceContent = (TextView) findViewById(R.id.tv_autovoicecontent);
		tvNotificationContent = (TextView) findViewById(R.id.tv_notificationcontent);
		tvCityContent = (TextView) findViewById(R.id.tv_citycontent);
		tvImageContent = (TextView) findViewById(R.id.tv_imagecontent);
		
		imgNoticeSwitch = (WccImageView) findViewById(R.id.img_noticeswitch);
		imgAdvertiseSwitch = (WccImageView) findViewById(R.id.img_advertiseswitch);
		imgSoundSwitch = (WccImageView) findViewById(R.id.img_soundswitch);
		imgVibrateSwitch = (WccImageView) findViewById(R.id.img_vibrateswitch);
		imgAutoVoiceSwitch = (WccImageView) findViewById(R.id.img_autovoiceswitch);
		imgNotificationSwitch = (WccImageView) findViewById(R.id.img_notificationswitch);
		imgCitySwitch = (WccImageView) findViewById(R.id.img_cityswitch);
		imgImageSwitch = (WccImageView) findViewById(R.id.img_imageswitch);
		
	}
	
	private void setListeners()
	{
		// Each switch row reads the saved value and passes its opposite to the matching update
		// method, which both saves and redraws. A tap therefore flips whatever is stored, not what
		// the screen shows.
		lLNotice.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				boolean curState = WccConfigure.getIsShowNotice(context);
				// A report is added only when the notice is turned off; turning it back on sends
				// none.
				if(curState)
				{
					updateNoticeEnable(false);
					WccReportManager.getInstance(context).addReport(context, "shield.notice", "More", null);
				}
				else
				{
					updateNoticeEnable(true);
				}
			}
		});
		
		lLAdvertise.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				boolean curState = WccConfigure.getIsShowAdvert(context);
				// As with the notice row, only switching adverts off is reported.
				if(curState)
				{
					updateAdvertEnable(false);
					WccReportManager.getInstance(context).addReport(context, "shield.ad", "More", null);
				}
				else
				{
					updateAdvertEnable(true);
				}
			}
		});
		
		// Choice rows only open their dialog. The value is saved later, when the dialog's item
		// listener posts to the Handler.
		lLScanRotate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				scanRotateDialog.show();
			}
		});
		
		lLScanFocus.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				scanFocusDialog.show();
			}
		});
		
		lLScanCamera.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				scanCameraDialog.show();
			}
		});
		
		lLScanFlash.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				scanFlashDialog.show();
			}
		});
		
		lLSound.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				boolean curState = WccConfigure.getIsPlayBeep(context);
				if(curState)
					updateSoundEnable(false);
				else
					updateSoundEnable(true);
			}
		});
		
		lLVibrate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				boolean curState = WccConfigure.getIsVibrate(context);
				if(curState)
					updateVibrateEnable(false);
				else
					updateVibrateEnable(true);
			}
		});
		
		lLAutoVoice.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				boolean curState = WccConfigure.isAutoVoice(context);
				if(curState)
					updateAutoVoiceEnable(false);
				else
					updateAutoVoiceEnable(true);
			}
		});
		
		lLNotification.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				boolean curState = WccConfigure.getIsNotificationReceivable(context);
				if(curState)
					updateNotificationEnable(false);
				else
					updateNotificationEnable(true);
			}
		});
		
		lLCity.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				boolean curState = WccConfigure.getIsCityAlertable(context);
				if(curState)
					updateCityEnable(false);
				else
					updateCityEnable(true);	
			}
		});
		
		lLImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				boolean curState = WccConfigure.getIsImageShow(context);
				if(curState)
					updateImageEnable(false);
				else
					updateImageEnable(true);
			}
		});
		
		lLCache.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Asks for confirmation first. Only the confirm button gets a listener, so
				// clearing starts from that button alone.
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Clearing does file and database work, so it runs on a new thread while
						// the confirm dialog closes at once. Progress is then shown through
						// Handler messages.
						new Thread(ClearCacheRunnable).start();
						dialog.dismiss(); 
					}
				};
				String title = "警告";
				String message = "你确定要清除缓存吗?";
				String msgPositive = SettingActivity.this.context.getResources().getString(R.string.confirm);
				String msgNegative = SettingActivity.this.context.getResources().getString(R.string.cancel);
				HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, listener, null);
			}
		});
	}
	
	private void init()
	{
		// Back can cancel the progress dialog, but a touch outside cannot. Cancelling only hides
		// it; no cancel listener is set, so the clearing thread keeps running.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在清除缓存...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		// Handles the cache-clearing codes and the four choice codes. Each choice code saves the
		// pick and then refreshes that row's label.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						// ClearCacheRunnable sends this code only after every delete step has
						// finished without an exception.
						case 16720691:
						{
							HardWare.ToastLong(context, "清除缓存成功!");
						}
						break;
						case MessageConstant.SHOW_DIALOG:
						{
							if (pDialog != null) 
								pDialog.show();
						}
						break;

						case MessageConstant.CLOSE_DIALOG:
						{
							if (pDialog != null) 
								pDialog.dismiss();
						}
						break;
						
						// Rotate and camera save the position itself, so picking position 2 (180度)
						// stores "2".
						case SelectScanRotate:
						{
							int pos = msg.arg1;
							WccConfigure.setCameraRotateType(context, (pos+""));
							updateScanRotateType(pos);
						}
						break;
						
						case SelectScanFocus:
						{
							int pos = msg.arg1;
							// Focus and flash save the position plus one. Picking position 1 (支持)
							// stores "2", and updateAllState subtracts the one again when
							// reloading.
							int type = pos+1;
							WccConfigure.setCameraFocusType(context, (type+""));
							updateScanFocusType(pos);
						}
						break;
						
						case SelectScanCamera:
						{
							int pos = msg.arg1;
							WccConfigure.setCameraSelectType(context, (pos+""));
							updateScanCameraType(pos);
						}
						break;
						
						case SelectScanFlash:
						{
							int pos = msg.arg1;
							// For example, flash position 5, the Samsung entry, is stored as "6".
							int type = pos+1;
							WccConfigure.setCameraFlashType(context, (type+""));
							updateScanFlashType(pos);
						}
						break;
					} 
				}
				catch(Exception e){}
			}
		};
		
		// Distributions flagged without adverts lose both the notice row and the advert row. Their
		// stored values are still loaded and written back by updateAllState.
		if(WccConstant.checkSpecialDistNoAdvertise())
		{
			lLNotice.setVisibility(View.GONE);
			lLAdvertise.setVisibility(View.GONE);
		}
		else
		{
			lLNotice.setVisibility(View.VISIBLE);
			lLAdvertise.setVisibility(View.VISIBLE);
		}
		
		// Seeds a flash type only when Validator finds none stored. This must happen before
		// updateAllState reads the value, so the value can be turned into a label index.
		String flashType = WccConfigure.getCamFlashMode(context);
		if(!Validator.isEffective(flashType))
		{
			// Only these two exact spellings match. For example, "MOTOROLA" falls through to the
			// default "1", the first label.
			if(Build.MANUFACTURER.equals("motorola") || Build.MANUFACTURER.equals("Motorola"))
			{
				// After updateAllState subtracts one, "5" becomes index 4, the MOTO entry in
				// scanFlashType.
				WccConfigure.setCameraFlashType(context, "5");//Motorola
			}
			else if(Build.MODEL.equals("MT620"))
			{
				// "2" maps to index 1, the ON entry.
				WccConfigure.setCameraFlashType(context, "2");//MT620
			}
			else
			{
				WccConfigure.setCameraFlashType(context, "1");
			}
		}

		if(WccConstant.checkSpecialModelNoFlash())
		{
			lLScanFlash.setVisibility(View.GONE);
			
		}
		else
		{
			lLScanFlash.setVisibility(View.VISIBLE);
		}
		
		
		// The camera choice row is hidden below API level 9 (Gingerbread) and for models flagged
		// by WccConstant. The stored camera value is still loaded by updateAllState.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || WccConstant.checkSpecialModeNoCameraSelect()) 
		{
			lLScanCamera.setVisibility(View.GONE);
		}
		else 
		{
			lLScanCamera.setVisibility(View.VISIBLE);
		}
		
		// Runs last, so the flash default above is already stored when it is read.
		updateAllState();
	}
	
	/**
	 * Writes every current value back through the update methods. Those methods also draw the
	 * switches and labels, and for the choice rows they build the dialogs with the loaded position
	 * as the first selection. Each stored value must map to an index inside its label array.
	 */
	private void updateAllState()
	{
		updateNoticeEnable(WccConfigure.getIsShowNotice(context));
		updateAdvertEnable(WccConfigure.getIsShowAdvert(context));
		
		String rotateType = WccConfigure.getCameraRotate(context);
		updateScanRotateType(DataConverter.parseInt(rotateType));
		String focusType = WccConfigure.getCamAutoFocus(context);
		// Focus and flash are stored one-based, so subtracting one gives the array index. For
		// example, a stored "1" gives position 0.
		updateScanFocusType(DataConverter.parseInt(focusType)-1);
		String cameraType = WccConfigure.getCameraSelect(context);
		updateScanCameraType(DataConverter.parseInt(cameraType));
		String flashType = WccConfigure.getCamFlashMode(context);
		updateScanFlashType(DataConverter.parseInt(flashType)-1);
		
		updateSoundEnable(WccConfigure.getIsPlayBeep(context));
		updateVibrateEnable(WccConfigure.getIsVibrate(context));
		updateAutoVoiceEnable(WccConfigure.isAutoVoice(context));
		updateNotificationEnable(WccConfigure.getIsNotificationReceivable(context));
		updateCityEnable(WccConfigure.getIsCityAlertable(context));
		updateImageEnable(WccConfigure.getIsImageShow(context));

	}
	
	/**
	 * Shared by the toggle listener and updateAllState. It saves the value first and then sets the
	 * switch image and label, so the screen and storage stay matched.
	 */
	private void updateNoticeEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setShowNotice(context, true);
			imgNoticeSwitch.setImageResource(R.drawable.icon_switch_on);
			tvNoticeContent.setText("显示公告");
		}
		else
		{
			WccConfigure.setShowNotice(context, false);
			imgNoticeSwitch.setImageResource(R.drawable.icon_switch_off);
			tvNoticeContent.setText("不显示公告");
		}
	}
	
	
	private void updateAdvertEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setShowAdvert(context, true);
			imgAdvertiseSwitch.setImageResource(R.drawable.icon_switch_on);
			tvAdvertiseContent.setText("显示广告");
		}
		else
		{
			WccConfigure.setShowAdvert(context, false);
			imgAdvertiseSwitch.setImageResource(R.drawable.icon_switch_off);
			tvAdvertiseContent.setText("不显示广告");
		}
	}
	
	/**
	 * pos must be in 0..3. At position 0 the label asks users whose preview looks right not to
	 * pick anything else; at any other position it warns them not to pick it.
	 */
	private void updateScanRotateType(int pos)
	{
		if(pos == 0)
			tvScanRotateContent.setText(scanRotateType[pos]+" - 预览图像正常的手机请勿选择其他项");
		else
			tvScanRotateContent.setText(scanRotateType[pos]+" - 预览图像正常的手机请勿选择此项");
		
		// Only the first call builds the dialog. Later calls change the label only, and the item
		// listener keeps the dialog's own selection current.
		if(scanRotateDialog == null)
		{
			scanRotateDialog = new WccSelectDialog(context);
			scanRotateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
				{
					// Tapping the item that is already selected just closes the dialog, so nothing
					// is saved or redrawn.
					if(position != scanRotateDialog.getSelection())
					{
						scanRotateDialog.setSelection(position);
						HardWare.sendMessage(handler, SelectScanRotate, position, 0);
					}
					scanRotateDialog.dismiss();
				}
			});
			scanRotateDialog.setTitleName("摄像头旋转");
			scanRotateDialog.setData(scanRotateType);
			scanRotateDialog.setSelection(pos);
		}
		
	}
	
	private void updateScanFocusType(int pos)
	{
		// pos must be in 0..2, matching stored focus types "1" to "3".
		tvScanFocusContent.setText(scanFocusType[pos]);
		
		if(scanFocusDialog == null)
		{
			scanFocusDialog = new WccSelectDialog(context);
			scanFocusDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					// Same rule as the rotate dialog: only a changed pick is posted.
					if(position != scanFocusDialog.getSelection())
					{
						scanFocusDialog.setSelection(position);
						HardWare.sendMessage(handler, SelectScanFocus, position, 0);
					}
					scanFocusDialog.dismiss();
				}
			});
			scanFocusDialog.setTitleName("自动对焦");
			scanFocusDialog.setData(scanFocusType);
			scanFocusDialog.setSelection(pos);
		}
		
	}
	
	private void updateScanCameraType(int pos)
	{
		// pos must be 0 or 1, the rear or front entry.
		tvScanCameraContent.setText(scanCameraType[pos]);
		
		if(scanCameraDialog == null)
		{
			scanCameraDialog = new WccSelectDialog(context);
			scanCameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
				{
					if(position != scanCameraDialog.getSelection())
					{
						scanCameraDialog.setSelection(position);
						HardWare.sendMessage(handler, SelectScanCamera, position, 0);
					}
					scanCameraDialog.dismiss();
				}
			});
			scanCameraDialog.setTitleName("摄像头选择");
			scanCameraDialog.setData(scanCameraType);
			scanCameraDialog.setSelection(pos);
		}
		
	}
	
	private void updateScanFlashType(int pos)
	{
		// pos must be in 0..5, matching stored flash types "1" to "6".
		tvScanFlashContent.setText(scanFlashType[pos]);
		
		if(scanFlashDialog == null)
		{
			scanFlashDialog = new WccSelectDialog(context);
			scanFlashDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
				{
					// Only a changed pick is posted; the Handler adds one before saving.
					if(position != scanFlashDialog.getSelection())
					{
						scanFlashDialog.setSelection(position);
						HardWare.sendMessage(handler, SelectScanFlash, position, 0);
					}
					scanFlashDialog.dismiss();
				}
			});
			scanFlashDialog.setTitleName("闪光灯控制方式");
			scanFlashDialog.setData(scanFlashType);
			scanFlashDialog.setSelection(pos);
		}
		
	}
	
	/**
	 * Same save-then-redraw pattern as the notice switch, here for the beep after a successful
	 * scan.
	 */
	private void updateSoundEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setSoundEnable(context, true);
			imgSoundSwitch.setImageResource(R.drawable.icon_switch_on);
			tvSoundContent.setText("识别成功后响声");
		}
		else
		{
			WccConfigure.setSoundEnable(context, false);
			imgSoundSwitch.setImageResource(R.drawable.icon_switch_off);
			tvSoundContent.setText("识别成功后不响声");
		}
	}
	
	/**
	 * Same pattern, for vibration after a successful scan.
	 */
	private void updateVibrateEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setVibrateEnable(context, true);
			imgVibrateSwitch.setImageResource(R.drawable.icon_switch_on);
			tvVibrateContent.setText("识别成功后振动");
		}
		else
		{
			WccConfigure.setVibrateEnable(context, false);
			imgVibrateSwitch.setImageResource(R.drawable.icon_switch_off);
			tvVibrateContent.setText("识别成功后不振动");
		}
	}
	
	/**
	 * Same pattern for automatic voice playback. Only the label differs between the two states;
	 * both write the same flag.
	 */
	private void updateAutoVoiceEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setAutoVoiceEnable(context, true);
			imgAutoVoiceSwitch.setImageResource(R.drawable.icon_switch_on);
			tvAutoVoiceContent.setText("自动播放语音");
		}
		else
		{
			WccConfigure.setAutoVoiceEnable(context, false);
			imgAutoVoiceSwitch.setImageResource(R.drawable.icon_switch_off);
			tvAutoVoiceContent.setText("关闭摇一摇听语音");
		}
	}
	
	/**
	 * Same pattern, for whether push messages are received.
	 */
	private void updateNotificationEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setNotificationEnable(context, true);
			imgNotificationSwitch.setImageResource(R.drawable.icon_switch_on);
			tvNotificationContent.setText("接收推送消息");
		}
		else
		{
			WccConfigure.setNotificationEnable(context, false);
			imgNotificationSwitch.setImageResource(R.drawable.icon_switch_off);
			tvNotificationContent.setText("不接收推送消息");
		}
	}
	
	/**
	 * Same pattern, for the prompt to switch to the current city.
	 */
	private void updateCityEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setCityAlertable(context, true);
			imgCitySwitch.setImageResource(R.drawable.icon_switch_on);
			tvCityContent.setText("提醒切换至所在城市");
		}
		else
		{
			WccConfigure.setCityAlertable(context, false);
			imgCitySwitch.setImageResource(R.drawable.icon_switch_off);
			tvCityContent.setText("不提醒切换城市");
		}
	}
	
	/**
	 * Same pattern. Off keeps only some images shown, according to its label.
	 */
	private void updateImageEnable(boolean enable)
	{
		if(enable)
		{
			WccConfigure.setIsImageShow(context, true);
			imgImageSwitch.setImageResource(R.drawable.icon_switch_on);
			tvImageContent.setText("正常显示所有图片");
		}
		else
		{
			WccConfigure.setIsImageShow(context, false);
			imgImageSwitch.setImageResource(R.drawable.icon_switch_off);
			tvImageContent.setText("仅显示部分图片");
		}
	}
	
	/**
	 * Started on a worker thread by the cache confirm button. Because this thread must not touch
	 * views, it shows and closes the progress dialog through the Handler.
	 */
	private Runnable ClearCacheRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			try 
			{
				if (pDialog!=null) HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
				// The steps run in order, and the first one that throws skips all the rest,
				// including the success message.
				FileManager.deleteWebCache();
				FileManager.deleteInnerImageFiles(0);
				FileManager.deleteUserProfiles();
				FileManager.deleteOldImageFiles(0);
				FileManager.deleteOldBrandImageFiles(0);
				FileManager.deleteOldPosterImageFiles(0);
				FileManager.deleteLuxuryFiles(context);
				DataCacheSqliteHelper.getInstance(context).clearCache();
				ImagesManager.getInstance().release();
				
				if (pDialog!=null) HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
				// Sent only when all steps have completed. The catch path closes the progress
				// dialog but shows no toast.
				HardWare.sendMessage(handler, 16720691);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				if (pDialog!=null) HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
			}
		}
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
