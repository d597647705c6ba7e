/*
 * Builds a settings screen from the preferences XML, sends clicks on every checkbox and on the
 * clear-cache entry to one click handler, and keeps each entry's summary text in step with its
 * stored value. Distribution and device checks from WccConstant and DecodeThread disable or remove
 * entries in onCreate, before any summary is set. Summaries are all refreshed in onResume, and
 * list summaries are also refreshed per key by the shared-preference listener, which is registered
 * only between onResume and onPause. Clearing the cache runs on a worker thread that signals a
 * Handler made in onCreate, which shows and hides the progress dialog and shows the success toast.
 */
package com.cydalia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.scan.DecodeThread;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;

public class PreferencesActivity extends PreferenceActivity implements 
SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{
	
	/**
	 * Captured at construction; used as the context for resources, the confirm dialog and report
	 * calls.
	 */
	private Context mContext = this;
	private ListPreference mCamFocusPreference;
	private ListPreference mCamFlashPreference;
	private ListPreference mCamSelectPreference;
	private ListPreference mCamFormatPreference;
	private ListPreference mCamRotatePreference;
	private Preference clearCache;
	private CheckBoxPreference noticeItem;
	private CheckBoxPreference advertItem;
	private CheckBoxPreference showImage_wifi;
	private CheckBoxPreference showImage_gprs;
	private CheckBoxPreference voice;
	private CheckBoxPreference vibrate;
	private CheckBoxPreference google;
	private CheckBoxPreference infoSound;
	private CheckBoxPreference update;
	private PreferenceCategory mOtherSetting;
	private PreferenceCategory mAdvertiseSetting;
	private PreferenceCategory mScanSetting;
	/**
	 * Both are built once in onCreate and read by ClearCacheRunnable, so a clear can only be
	 * started after onCreate has run.
	 */
	private ProgressDialog progressDialog;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		// Keys must match the preferences XML: findPreference returns null for an unknown key, and
		// the next call then throws, while a wrong element type fails the cast.
		clearCache = preferenceScreen.findPreference("PrefClearCache");
		clearCache.setOnPreferenceClickListener(this);
		noticeItem = (CheckBoxPreference) preferenceScreen.findPreference("PrefNoticeItem");
		noticeItem.setOnPreferenceClickListener(this);
		advertItem = (CheckBoxPreference) preferenceScreen.findPreference("PrefAdvertItem");
		advertItem.setOnPreferenceClickListener(this);
		// When the distribution shows no advertising, both boxes are forced off and then disabled,
		// so the user cannot turn them back on from this screen.
		if(WccConstant.checkSpecialDistNoAdvertise()){
			//屏蔽公告栏、广告栏
			noticeItem.setChecked(false);
			advertItem.setChecked(false);
			noticeItem.setEnabled(false);
			advertItem.setEnabled(false);
		}
		showImage_wifi = (CheckBoxPreference) preferenceScreen.findPreference("Wifi_PrefShowImage");
		showImage_wifi.setOnPreferenceClickListener(this);
		showImage_gprs = (CheckBoxPreference) preferenceScreen.findPreference("Gprs_PrefShowImage");
		showImage_gprs.setOnPreferenceClickListener(this);
		infoSound = (CheckBoxPreference) preferenceScreen.findPreference("PrefInfoSound");
		infoSound.setOnPreferenceClickListener(this);
		vibrate = (CheckBoxPreference) preferenceScreen.findPreference("PrefVibrate");
		vibrate.setOnPreferenceClickListener(this);
		google = (CheckBoxPreference) preferenceScreen.findPreference("PrefGoogle");
		google.setOnPreferenceClickListener(this);
		voice = (CheckBoxPreference) preferenceScreen.findPreference("PrefAutoVoice");
		voice.setOnPreferenceClickListener(this);
		update = (CheckBoxPreference) preferenceScreen.findPreference("PrefAutoUpdate");
		update.setOnPreferenceClickListener(this);
		
		// The update box leaves the other_setting category, but the field still holds it, so
		// onResume keeps setting its summary.
		if(WccConstant.checkSpecialDistNoUpdate()){
			//检查更新设为不可见
			mOtherSetting = (PreferenceCategory)getPreferenceScreen().findPreference("other_setting");
			mOtherSetting.removePreference(update);
		}
		
		mCamFocusPreference = (ListPreference) getPreferenceScreen().findPreference("PrefAutoFocus");
		mCamSelectPreference = (ListPreference) getPreferenceScreen().findPreference("PrefCameraSelect");
		mCamFlashPreference = (ListPreference) getPreferenceScreen().findPreference("PrefFlash");
		mCamFormatPreference = (ListPreference) getPreferenceScreen().findPreference("PrefCamFormat");
		mCamRotatePreference = (ListPreference) getPreferenceScreen().findPreference("PrefCameraRotate");
		
		// The category stays visible as a notice title, but all of its children are removed.
		if(WccConstant.checkSpecialDistNoAdvertise()){
			//设置 广告设置 类别不可见
			mAdvertiseSetting = (PreferenceCategory)getPreferenceScreen().findPreference("advertise_setting");
			mAdvertiseSetting.setTitle("广告已屏蔽");
			mAdvertiseSetting.removeAll();
		}
		
		// A flash default is written only when nothing is stored yet, so an earlier user choice
		// survives; which default string is written depends on the manufacturer and model checks,
		// with "1" for every device that matches neither.
		if(Build.MANUFACTURER.equals("motorola") || Build.MANUFACTURER.equals("Motorola")){
			if(mCamFlashPreference.getValue() == null){
				mCamFlashPreference.setValue("5");
			}
		}else if(Build.MODEL.equals("MT620")){
			if(mCamFlashPreference.getValue()==null){
				mCamFlashPreference.setValue("2");
			}
		}else{
			if(mCamFlashPreference.getValue() == null){
				mCamFlashPreference.setValue("1");
			}
		}
		
		//设置扫描设置类别子项可见或不可见
		mScanSetting = (PreferenceCategory)getPreferenceScreen().findPreference("scan_setting");
		// The format list stays only on models that DecodeThread flags as special; on any other
		// model it is removed from scan_setting.
		if(DecodeThread.isSpecialModel()){
			mCamFormatPreference.setEnabled(true);
		}else{
			mScanSetting.removePreference(mCamFormatPreference);
		}
		
		// Both conditions must hold: on API level 8, for example, the camera-select list is
		// removed whatever the distribution check returns.
		if(android.os.Build.VERSION.SDK_INT >= 9 && !WccConstant.checkSpecialModeNoCameraSelect()){//版本为2.3 以上才可选择摄像头
			mCamSelectPreference.setEnabled(true);
		}else{
			mScanSetting.removePreference(mCamSelectPreference);
		}
		
		if(WccConstant.checkSpecialModelNoFlash()){
			//设备不支持闪光灯
			mScanSetting.removePreference(mCamFlashPreference);
		}else{
			mCamFlashPreference.setEnabled(true);
		}
		
		//清除缓存对话框初始化
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在清除缓存...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		
		// Handler() binds to the looper of the thread running onCreate, so the worker's messages
		// run on the UI thread, where the dialog and toast may be touched; message codes other
		// than these three are ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.TabChanged:
						if(progressDialog != null) progressDialog.show();
						return;							
					case MessageConstant.PageChanged:
						if(progressDialog != null) progressDialog.dismiss();
						return;
					case MessageConstant.ShoppingOrderChanged:
						Toast.makeText(PreferencesActivity.this , "清除缓存成功!", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
				
				}
			}
		};
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Runs after a value is stored and handles only the list entries; checkbox summaries are
		// set in onPreferenceClick instead.
		if ("PrefAutoFocus".equals(key))  
			mCamFocusPreference.setSummary(mCamFocusPreference.getEntry().toString());
		
		if("PrefCameraSelect".equals(key)){
			if(mCamSelectPreference.isEnabled()){
				mCamSelectPreference.setSummary(mCamSelectPreference.getEntry().toString());
			}
		}
		
		if("PrefFlash".equals(key)){
			mCamFlashPreference.setSummary(mCamFlashPreference.getEntry().toString());
		}
			
		if("PrefCamFormat".equals(key)){
			if(mCamFormatPreference.isEnabled())
				mCamFormatPreference.setSummary(mCamFormatPreference.getEntry().toString());
		}
		
		// The rotate summary adds a warning: any entry other than the no-rotation text warns
		// against picking it, and no-rotation warns against picking the others. onResume builds
		// the same text, so change both together.
		if("PrefCameraRotate".equals(key)){
			String entry = mCamRotatePreference.getEntry().toString();
			if(!"不旋转".equals(entry)){
				mCamRotatePreference.setSummary(entry+" - 预览图像正常的手机请勿选择此项");
			}else{
				mCamRotatePreference.setSummary(entry+" - 预览图像正常的手机请勿选择其他项");
			}
		}
	}

	/**
	 * 点击时
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// Set to true for every checkbox key, so the click is reported as handled; the clear-cache
		// click leaves it false.
		boolean flag = false;
		
		// The confirm dialog gets no cancel listener, so declining does nothing; each confirm
		// starts a fresh thread running ClearCacheRunnable.
		if (preference.getKey().equals("PrefClearCache")) {
			DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Thread thread = new Thread(ClearCacheRunnable);
					thread.start();
				}
			};
			String positiveString = mContext.getResources().getString(R.string.confirm);
			String negativeString = mContext.getResources().getString(R.string.cancel);
			HardWare.showDialog(mContext, "警告", "你确定要清除缓存吗?", positiveString, negativeString, yesListener, null);
		}
		
		// The framework toggles the checkbox before this listener runs, so isChecked already
		// returns the new value.
		if(preference.getKey().equals("PrefNoticeItem")){
			flag = true;
			if(noticeItem.isChecked())
				noticeItem.setSummary("显示公告栏");
			else{
				noticeItem.setSummary("不显示公告栏");
				// A report is added only when the notice bar is switched off, not when it is
				// switched back on.
				WccReportManager.getInstance(mContext).addReport(mContext, "shield.notice", "More", null);
			}
		}
		
		if(preference.getKey().equals("PrefAdvertItem")){
			flag = true;
			if(advertItem.isChecked())
				advertItem.setSummary("显示广告栏");
			else{
				advertItem.setSummary("不显示广告栏");
				// As with the notice bar, only switching the advert bar off is reported.
				WccReportManager.getInstance(mContext).addReport(mContext, "shield.ad", "More", null);
			}
		}
		
		if(preference.getKey().equals("Wifi_PrefShowImage")){
			flag = true;
			if(showImage_wifi.isChecked())
				showImage_wifi.setSummary("显示图片列表");
			else
				showImage_wifi.setSummary("不显示图片列表");
		}
		
		if(preference.getKey().equals("Gprs_PrefShowImage")){
			flag = true;
			if(showImage_gprs.isChecked())
				showImage_gprs.setSummary("显示图片列表");
			else
				showImage_gprs.setSummary("不显示图片列表");
		}
		
		if(preference.getKey().equals("PrefInfoSound")){
			flag = true;
			if(infoSound.isChecked())
				infoSound.setSummary("识别成功后响声");
			else
				infoSound.setSummary("识别成功后不响声");
		}
		
		if(preference.getKey().equals("PrefVibrate")){
			flag = true;
			if(vibrate.isChecked())
				vibrate.setSummary("识别成功后振动");
			else
				vibrate.setSummary("识别成功后不振动");
		}
		if(preference.getKey().equals("PrefGoogle")){
			flag = true;
			if(google.isChecked())
				google.setSummary("启用谷歌定位, 更精准但需更多流量");
			else
				google.setSummary("只启用图吧定位");
		}
		
		if(preference.getKey().equals("PrefAutoVoice")){
			flag = true;
			if(voice.isChecked())
				voice.setSummary("自动播放语音");
			else
				voice.setSummary("关闭摇一摇听语音");
		}
		
		// These summary texts repeat those in onResume; a change to one must be copied to the
		// other.
		if(preference.getKey().equals("PrefAutoUpdate")){
			flag = true;
			if(update.isChecked())
				update.setSummary("对话框提醒版本更新");
			else
				update.setSummary("文字提醒版本更新");
		}
		
		return flag;
	}
	
	
	/**
	 * 清除缓存
	 */
	public Runnable ClearCacheRunnable = new Runnable() {
		@Override
		public void run() {
			// Order matters: the show signal goes first, then the six deletions run in turn, then
			// the dismiss signal and, last, the success toast.
			try {
				if(progressDialog != null) 
					HardWare.sendMessage(handler, MessageConstant.TabChanged);// 开始显示进度框
				FileManager.deleteWebCache();// 清除网页缓存
				FileManager.deleteInnerImageFiles(0);// 清除内部图片文件
				FileManager.deleteUserProfiles();// 清除个人资料数据
				FileManager.deleteOldImageFiles(0); // 清除所有图片缓存
				FileManager.deleteOldBrandImageFiles(0);// 清理所有品牌图片缓存
				FileManager.deleteOldPosterImageFiles(1);// 清理广告图片缓存
				if(progressDialog != null) 
					HardWare.sendMessage(handler, MessageConstant.PageChanged);
				// Sent only after every deletion returns without throwing; unlike the dismiss
				// signal, it does not depend on the dialog being non-null.
				HardWare.sendMessage(handler, MessageConstant.ShoppingOrderChanged);
			} catch (Exception e) {
				// On any exception the dialog is dismissed but no success toast is shown, and
				// later deletions in the sequence are skipped.
				if(progressDialog != null) 
					HardWare.sendMessage(handler, MessageConstant.PageChanged);
			}
		}
	};
	
	
	@Override
  protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so list summaries update live only while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		
		// getEntry returns null when no value is stored or the stored value matches no entry; the
		// summary is then left unchanged.
		if(mCamFocusPreference.getEntry() != null)
			mCamFocusPreference.setSummary(mCamFocusPreference.getEntry().toString());
		
		// The isEnabled checks skip entries that onCreate removed from the scan category instead
		// of enabling.
		if(mCamSelectPreference.isEnabled()){
			if(mCamSelectPreference.getEntry() != null)
				mCamSelectPreference.setSummary(mCamSelectPreference.getEntry().toString());
		}
		
		if(mCamFlashPreference.getEntry() != null)
			mCamFlashPreference.setSummary(mCamFlashPreference.getEntry().toString());
		
		if(mCamFormatPreference.isEnabled()){
			if(mCamFormatPreference.getEntry() != null)
				mCamFormatPreference.setSummary(mCamFormatPreference.getEntry().toString());
		}
		
		if(mCamRotatePreference.getEntry() != null){
			String entry = mCamRotatePreference.getEntry().toString();
			if(!"不旋转".equals(entry)){
				mCamRotatePreference.setSummary(entry+" - 预览图像正常的手机请勿选择此项");
			}else{
				mCamRotatePreference.setSummary(entry+" - 预览图像正常的手机请勿选择其他项");
			}
		}
		
		// Checkbox summaries are rebuilt from their checked state here because onPreferenceClick
		// only sets them after a click.
		if(noticeItem.isChecked())
			noticeItem.setSummary("显示公告栏");
		else
			noticeItem.setSummary("不显示公告栏");
		
		if(advertItem.isChecked())
			advertItem.setSummary("显示广告栏");
		else
			advertItem.setSummary("不显示广告栏");
		
		if(showImage_wifi.isChecked())
			showImage_wifi.setSummary("显示图片列表");
		else
			showImage_wifi.setSummary("不显示图片列表");
		
		if(showImage_gprs.isChecked())
			showImage_gprs.setSummary("显示图片列表");
		else
			showImage_gprs.setSummary("不显示图片列表");
		
		if(infoSound.isChecked())
			infoSound.setSummary("识别成功后响声");
		else
			infoSound.setSummary("识别成功后不响声");
		
		if(vibrate.isChecked())
			vibrate.setSummary("识别成功后振动");
		else
			vibrate.setSummary("识别成功后不振动");
		
		if(google.isChecked())
			google.setSummary("启用谷歌定位, 更精准但需更多流量");
		else
			google.setSummary("只启用图吧定位");
		
		if(voice.isChecked())
			voice.setSummary("自动播放语音");
		else
			voice.setSummary("关闭摇一摇听语音");
		
		if(update.isChecked())
			update.setSummary("对话框提醒版本更新");
		else
			update.setSummary("文字提醒版本更新");
	}
	
	@Override
   protected void onPause() {
		// Changes made while paused are not shown by the listener; the full refresh in the next
		// onResume covers them.
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

}
