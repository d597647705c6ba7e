/*
 * Lets a user write, resume and submit a tip-off report made of a description, city, informer
 * name, phone, verification code and up to six pictures. onCreate reads the intent extras, binds
 * views and listeners, and builds one Handler that receives data replies (DataType 214 detail, 221
 * check code, 222 ban check), upload progress, image refreshes, picture deletions and countdown
 * ticks. init then starts the ban check, and getData loads either the remote detail, when a
 * tipoffId extra is present, or a local draft from DataBaseHelper. updateView locks or unlocks the
 * form according to the status. Submitting saves to the local database and starts the
 * UploadManager for type 6, or 11 for counterfeit exposure, while leaving saves a draft. The
 * check-code countdown end time is kept in WccConfigure under "TipOffSystemTime" plus tipoffID, so
 * it continues across reopenings.
 */
package com.cydalia.exposure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.ScrollViewForChild;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccGridView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserTipoffActivity extends WccActivity {

	public static final String TAG = "UserTipoffActivity";
	/**
	 * Handler code sent after a submission that did not come from history; it shows the progress
	 * dialog until UploadFinished dismisses it.
	 */
	public static final int WaitToUploadFinish = 99;

	private Activity activity = UserTipoffActivity.this; 
	private WccTitleBar titleBar;
	private EditText et_city, et_name, et_tel, et_checkCode;
	private TextView tip;
	private ScrollView sv;
	private View viewCheckcodeLine;
	private ScrollViewForChild sv4et;
	private EditText et_description;
	private Button getCheckCode;
	private WccGridView gridView;
	private WccImageView imgClear;
	/**
	 * gridViewImgs is what the adapter shows: every entry of tipoffImgs, plus the add placeholder
	 * at the end when allowed; tipoffImgs holds only real pictures.
	 */
	private List<ImageAble> gridViewImgs;
	private List<ImageAble> tipoffImgs;
	private ImageAble addTipoffImage;
	private ImagesNotifyer imagesNotify;
	private ProgressDialog pDialog;
	
	private String FilePath = "";
	private WccListAdapter adapter;
	
	private TipOffInfo info;
	
	/**
	 * Seconds still to show on the check-code button, decremented once per timer tick.
	 */
	private long countDownTime;
	private Timer countDownTimer;
	
	private String s_url = "";
	/**
	 * Kept index-aligned with tipoffImgs so deletePicture can remove the same index from both
	 * lists.
	 */
	private ArrayList<String> imgPaths = new ArrayList<String>();
	
	private Handler handler;
	private Context context;
	
	/**
	 * Set by getIntentData: true when the intent carries a usable tipoffId, which makes getData
	 * fetch the remote detail instead of a local draft.
	 */
	private boolean isFromTipoffHistory = true;
	private boolean isFromExposureAnti = false;
	private String tipoffID = "";
	private String ur_tel = "";
	/**
	 * Starts as the intent value, or New by default, and can later become Uploading (from the
	 * local database) or Baned (from the ban check).
	 */
	private int tipoffStatusType;// 举报信息的状态类别
	
	protected String banTip = "";
	/**
	 * When false, updateGridView leaves out the add placeholder, so no pictures can be added.
	 */
	private boolean showAddImage = true;
	
	private Intent intent;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposure_my_tipoff);
		imagesNotify = new ImagesNotifyer();
		addTipoffImage = new ImageAble();
		addTipoffImage.setDrawableResid(R.drawable.img_default_add);
		// context must be set before getIntentData, which passes it to WccConfigure.
		context = this;
		getIntentData();
		findViews();
		setListeners();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取曝料信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});
		
		// Created on the main thread, so every callback, including timer ticks posted from the
		// Timer thread, updates views there; any exception is printed so one bad message does not
		// end handling.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						String tag = (String) msg.obj;
						imagesNotify.UpdateView(tag);
						break;
						
					case MessageConstant.SearchFinished:
						 if (214 == msg.arg1) {//获取详细信息返回
							 info = (TipOffInfo)msg.obj;
							 if (null != info) {
								// A record opened from the unpassed list is mirrored into the
								// local database under type 6 or 11; if a local copy already
								// exists and is marked Uploading, the screen switches to Uploading
								// so updateView locks it.
								if (TipOffInfo.TipOffStatusType.Unpassed == tipoffStatusType) {//曝料信息从未通过审核界面进入，需将此条信息存入数据库
									//更新数据库曝料信息及图片的状态
									int uploadType = 6;
									if (isFromExposureAnti) {
										uploadType = 11;
									}
									TipOffInfo tmp = DataBaseHelper.getInstance(
											context).hasTipOff(
											WccConfigure.getUserId(context),
											info.getTipOffId(), false, uploadType);
									if (tmp != null) {//如果数据库有，则做相应操作
										int bdb_statusType = (tmp.getStatusType());
										if (TipOffInfo.TipOffStatusType.Uploading == bdb_statusType) {
											tipoffStatusType = TipOffInfo.TipOffStatusType.Uploading;
										}
										
									} else {
										DataBaseHelper.getInstance(context).addTipOff(info, true, false, uploadType);
									}
								} 
								// Paths are added in the same order as info.getPics(), which
								// updateView makes tipoffImgs, so the indexes match.
								for (int i = 0; i < info.getPics().size(); i++) {
									imgPaths.add(((ImageAble) info.getPics().get(i)).getImageFilePath());
								}
								updateView();
							 }
							 
						} else if (222 == msg.arg1) {
							// Reply to the ban check sent by checkBan.
							String[] result = (String[]) msg.obj;
							showResult(result);
						}else if(221 == msg.arg1){
							// 获取验证码
							String[] result = (String[])msg.obj;
							if(result != null && result.length >=2){
								String errno = result[0];
								// errno "0" means the code was sent: result[1] is toasted and
								// result[2] is stored in info, where validating compares it with
								// the user's input.
								if("0".equals(errno)){
									HardWare.ToastShort(UserTipoffActivity.this.context, result[1]);
									if (null != info) {
										info.setCheckCode(result[2]);
									}
								}else{
									
									if(Validator.isEffective(result[1])){
										HardWare.ToastShort(UserTipoffActivity.this.context, result[1]);
									}else{
										HardWare.ToastShort(UserTipoffActivity.this.context, "获取校验码失败");
									}
								}
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// Only the detail request (214) shows the loading dialog; check-code
						// requests (221) never open or close it.
						if (pDialog != null && msg.arg1 != 221) {
							if(214 == msg.arg1){
								if (pDialog != null)
								pDialog.show();
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && msg.arg1 != 221)
							pDialog.dismiss();
						break;
						
					case WaitToUploadFinish:
						if (pDialog != null) {
							pDialog.setMessage("正在上传中...请稍候");
							pDialog.show();
							
						}
						break;
					case MessageConstant.UploadFinished:
						if (pDialog != null) {
							pDialog.dismiss();
						}
						// arg1 carries the upload type; a type 6 or 11 record that can no longer
						// be found in the database counts as fully uploaded, so the screen reports
						// success and closes with RESULT_OK.
						int uploadFileType = msg.arg1;
						if (6 == uploadFileType ||
								11 == uploadFileType){
							//根据提交的ID查询数据库，是否有该信息
							TipOffInfo tipOff = DataBaseHelper.getInstance(UserTipoffActivity.this.context).hasTipOff(
											WccConfigure.getUserId(UserTipoffActivity.this.context),
											info.getTipOffId(), true, uploadFileType);
							//如果数据库没有，提示用户
							if (null == tipOff) {
								HardWare.ToastShort(UserTipoffActivity.this.context, "上传成功");
								setResult(RESULT_OK);
								finish();
							}
						}
						break;
					case MessageConstant.ShowBigImage.Delete:
						// The index comes from the delete action of ShowBigImageActivity.
						int selectIndex = (Integer) msg.obj;
						deletePicture(selectIndex);
						break;
					case MessageConstant.MyTipoff.UpdateTime:
						// Shows the value, then decrements it: starting at 60, the first tick
						// shows "60s", and the tick that shows "0s" takes it to -1, which cancels
						// the timer, drops the stored end time and re-enables the button.
						getCheckCode.setText((countDownTime) + "s"+"后可重发");
						countDownTime --;
						if (countDownTime < 0) {
							countDownTimer.cancel();
							WccConfigure.removeKey(context, "TipOffSystemTime" + tipoffID);
							getCheckCode.setText("获取验证码");
							getCheckCode.setEnabled(true);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		};
		// The UploadManager for the matching type reports UploadFinished to this handler.
		if (isFromExposureAnti) {
			UploadManager.getInstance(11).setInvoker(handler);
		} else {
			UploadManager.getInstance(6).setInvoker(handler);
		}
		// init needs handler, which the adapter, checkBan and RegisterHandler all use; getData
		// comes last because updateView needs the adapter and ur_tel that init sets.
		init();
		getData();
	}

	
	/**
	 * errno "0" leaves the state unchanged; "1" marks the user Baned so the submit button only
	 * shows banTip; "100" sends the user through the login flow.
	 */
	private void showResult(String[] result){
		
		if (null != result && result.length >= 2) {
			String errno = result[0];
			if ("0".equals(errno)) {// 允许曝料或者有进度信息
			} else if ("1".equals(errno)) {// 禁止曝料
				tipoffStatusType = TipOffInfo.TipOffStatusType.Baned;
				banTip = result[1];
				if(Validator.isEffective(banTip)){
					tip.setText(banTip);
				}
			} else if ("100".equals(errno)) {// 未登录
				MainActivity.loginException(this, true, true, false, false);
			}
		}
	}
	
	/**
	 * The phone falls back to the user's stored number and appears only as et_tel's hint. Checking
	 * or Uploading locks the text fields and hides the check-code row, submit, clear and
	 * add-image. Any other status unlocks the form and resumes a running countdown. With no info,
	 * an empty TipOffInfo is created so later saves and submits have a target.
	 */
	protected void updateView() {
		if (null != info) {
			et_description.setText(info.getDescription());
			et_city.setText(info.getCityName());
			et_name.setText(info.getInformer());
			if(!Validator.isEffective(info.getPhone())){
				
				info.setPhone(ur_tel);
			}
			et_tel.setHint(info.getPhone());
			
			tipoffImgs = info.getPics();
			if (TipOffInfo.TipOffStatusType.Checking == tipoffStatusType
					|| TipOffInfo.TipOffStatusType.Uploading == tipoffStatusType
					|| TipOffInfo.TipOffStatusType.Uploading == info.getStatusType()) {
				showAddImage = false;
				et_description.setEnabled(false);
				et_city.setEnabled(false);
				et_name.setEnabled(false);
				gridView.setEnabled(true);
				viewCheckcodeLine.setVisibility(View.GONE);
				et_checkCode.setVisibility(View.GONE);
				getCheckCode.setVisibility(View.GONE);
				titleBar.setRightOperationVisible(false);
				imgClear.setVisibility(View.GONE);
				if (TipOffInfo.TipOffStatusType.Checking == tipoffStatusType){
					if (isFromExposureAnti) {
						tip.setText("您提交的曝假货信息正在审核中");
					} else {
						tip.setText("您提交的曝料信息正在审核中");
					}
				}
				else if (isFromExposureAnti) {
					tip.setText("您提交的曝假货信息正在上传中");
				} else {
					tip.setText("您提交的曝料信息正在上传中");
				}
			} else {
				showAddImage = true;
				et_description.setEnabled(true);
				et_city.setEnabled(true);
				et_name.setEnabled(true);
				gridView.setEnabled(true);
				viewCheckcodeLine.setVisibility(View.VISIBLE);
				et_checkCode.setVisibility(View.VISIBLE);
				getCheckCode.setVisibility(View.VISIBLE);
				updateGetCheckCode();
				titleBar.setRightOperationVisible(true);
				imgClear.setVisibility(View.VISIBLE);
			}
		} else {
			info = new TipOffInfo();
			info.setPhone(ur_tel);
			et_tel.setHint(info.getPhone());
		}
		updateGridView();
	}

	private void updateGetCheckCode() {
		long countDownOverTime = WccConfigure.getCountDownOverTime(context,
				"TipOffSystemTime" + tipoffID);
		long curTime = System.currentTimeMillis();
		// Example: an end time 25,500 ms ahead gives 25 s by integer division, and the timer
		// restarts from 25; an end time now or in the past clears the key and enables the button.
		if (curTime < countDownOverTime) {
			countDownTime = (countDownOverTime - curTime) / 1000;
			startCountDownTimer(countDownTime);
		} else {
			WccConfigure.removeKey(context, "TipOffSystemTime" + tipoffID);
			getCheckCode.setText("获取验证码");
			getCheckCode.setEnabled(true);
		}
	}

	private void init() {
		// Both lists start empty, so the first grid shows only the add placeholder.
		tipoffImgs = new ArrayList<ImageAble>();
		gridViewImgs = new ArrayList<ImageAble>();
		adapter = new WccListAdapter(LayoutInflater.from(context),
				handler, imagesNotify, WccViewHolder.HolderType.UserTipOffImgs,
				true, UserTipoffActivity.this.context);
		adapter.setNeedNotify(true);
		gridView.setAdapter(adapter);
		updateGridView();
		ur_tel = WccConfigure.getUserPhoneNumber(context);
		checkBan();
		HardWare.getInstance(context).RegisterHandler(handler,
				this.hashCode());
	}
	
	private void checkBan() {// 检测是否被封以及进度获取
		// MapKey is suffixed with this instance's hashCode, the same value used to register and
		// unregister with HardWare.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "ban" + hashCode());
		mapArgs.put("DataType", 222);
		mapArgs.put("Callback", handler);
		mapArgs.put("Urid", WccConfigure.getUserId(context));
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getIntentData() {
		intent = getIntent();
		if (null != intent) {
			tipoffID = intent.getStringExtra("tipoffId");
			// Without the extra, the status defaults to New.
			tipoffStatusType = intent.getIntExtra("tipOffStatusType", TipOffInfo.TipOffStatusType.New);
			isFromExposureAnti = intent.getBooleanExtra("isExposureAnti", false);
			s_url = WccConfigure.getExposureTip(context);
		}
		if (Validator.isEffective(tipoffID)) {
			isFromTipoffHistory = true;
		} else {
			isFromTipoffHistory = false;
		}
	}

	private void getData() {
		// The detail reply arrives later as SearchFinished with arg1 214; Type "2" is added only
		// for counterfeit exposure.
		if (isFromTipoffHistory) {
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", "detail" + hashCode());
			mapArgs.put("DataType", 214);
			mapArgs.put("Callback", handler);
			mapArgs.put("TipOffId", tipoffID);
			mapArgs.put("Urid", WccConfigure.getUserId(context));
			if (isFromExposureAnti) {
				mapArgs.put("Type", "2");
			}
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireData, mapArgs);
		} else {
			// The local draft is looked up with a null id, and updateView runs right away without
			// waiting for any reply.
			if (isFromExposureAnti) {
				info = DataBaseHelper.getInstance(context).hasTipOff(
						WccConfigure.getUserId(context), null, false, 11);
			} else {
				info = DataBaseHelper.getInstance(context).hasTipOff(
						WccConfigure.getUserId(context), null, false, 6);
			}
			if (info != null) {
				int size = info.getPics().size();
				for (int i = 0; i < size; i++) {
					imgPaths.add(((ImageAble) info.getPics().get(i)).getImageFilePath());
				}
			}
			updateView();
		}
	}

	private void setListeners() {
		titleBar.setLeftOperation("返回", new View.OnClickListener() {
			public void onClick(View v) {
				// Saves the draft before closing, like onBackPressed.
				beforeExit();
				finish();
			}
		});
		titleBar.setRightOperation("提交", new View.OnClickListener() {
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				// Order of checks: a ban shows banTip, then at least one picture is required, then
				// validating must return an empty message.
				if (TipOffInfo.TipOffStatusType.Baned == tipoffStatusType) {
					HardWare.showDialog(dialog, "提示", banTip, "确定", null, null, null);
				} else {
					if (tipoffImgs != null && tipoffImgs.size() > 0) {
						String hasError = validating();
					
						if (!Validator.isEffective(hasError)) {
							HardWare.showDialog(dialog,
									"提示",
									"您已经输入了所有信息，点击确认开始提交",
									"确定", "继续编辑", new View.OnClickListener(){
										public void onClick(View v) {
											// The stored countdown is discarded and the record is
											// saved with uploading=true before the upload starts.
											// A history record closes at once with RESULT_OK. A
											// new one stays open behind the progress dialog until
											// UploadFinished.
											WccConfigure.removeKey(context, "TipOffSystemTime" + tipoffID);
											saveTipoff(true);
											if (isFromExposureAnti) {
												submitTipoff(11);
											} else {
												submitTipoff(6);
											}
											if (isFromTipoffHistory) {
												setResult(RESULT_OK);
												finish();
											} else {
												dialog.dismiss();
												HardWare.sendMessage(handler, WaitToUploadFinish);
											}
										}
									} , null);
						} else {
							HardWare.showDialog(dialog, "提示", hasError, "确定", null, null, null);
						}
					} else {
						HardWare.showDialog(dialog, "提示", "请添加图片", "确定", null, null, null);
					}
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at index tipoffImgs.size() is the add placeholder; with 2 pictures,
				// tapping cell 2 lets the user pick up to 6 - 2 = 4 more.
				if (tipoffImgs != null && position == tipoffImgs.size()) {
					int maxSize = MaxSize - tipoffImgs.size();
					BaseActivity.showImageSelection(context, activity , true, maxSize, "请选择");
				} else {
					Intent intent = new Intent(context, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", (ArrayList<? extends ImageAble>) tipoffImgs);
					intent.putExtra("cur_pos", position);
					// Deleting is offered only while the record is still editable.
					if (TipOffInfo.TipOffStatusType.Checking != tipoffStatusType && 
							TipOffInfo.TipOffStatusType.Uploading != tipoffStatusType && TipOffInfo.TipOffStatusType.Uploading != info.getStatusType()) {
						intent.putExtra("showDelete", true);
					}
					startActivity(intent);
				}
			}
		});
		imgClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				et_description.setText("");
			}
			
		});
		getCheckCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The countdown starts at once, whatever the request later returns; the number
				// used is info's phone, which updateView filled from the user's number when empty.
				requestCheckCode(null != info ? info.getPhone() : ur_tel);
				// 设置倒计时
				startCountDownTimer(60);
			}
		});
		
		et_description.addTextChangedListener(new TextWatcher() {
			// Once the text reaches 1700 characters, a toast says 2000 - 1700 = 300 remain; this
			// is suppressed while Checking or Uploading.
			private final int toastAt = 1700;//提示剩余字数的长度
			private boolean needToast = true;
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= toastAt && needToast) {
					if (TipOffInfo.TipOffStatusType.Checking != tipoffStatusType && 
							TipOffInfo.TipOffStatusType.Uploading != tipoffStatusType) {
						HardWare.ToastShort(context, "您还能输入" + (2000 - toastAt) + "字");
					}
					needToast = true;
				}
				if (s.length() >= toastAt) {
					needToast = false;
				} else {
					needToast = true;
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
	
	}
	
	protected void startCountDownTimer(long time) {
		getCheckCode.setEnabled(false);
		// The absolute end time is persisted so updateGetCheckCode can resume the countdown after
		// the screen is reopened.
		WccConfigure.setCountDownOverTime(context, 
				"TipOffSystemTime" + tipoffID,
				time * 1000 + System.currentTimeMillis());
		countDownTime = time;
		countDownTimer = new Timer();
		// First tick fires immediately, then every 1000 ms; the tick is posted to handler because
		// the TimerTask runs off the main thread.
		countDownTimer.schedule(new TimerTask() {
			
			public void run() {
				handler.sendEmptyMessage(MessageConstant.MyTipoff.UpdateTime);
			}
		}, 0, 1000);
	}
	
	protected void beforeExit() {
		// Stops ticks before saving the draft with uploading=false.
		if (null != countDownTimer)
			countDownTimer.cancel();
		saveTipoff(false);
	}

	
	private void requestCheckCode(String tel_num){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "checkcode" + hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 221);
		mapArgs.put("Phone", tel_num);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private String validating() {
		// Returns the first failing message in the order description, city, name, check code, or
		// an empty string when everything passes; the code must exactly equal the one the server
		// returned.
		String rs = "";
		if (et_description.getText().toString().trim().equals("")) {
			rs = "请真实描述曝料事件";
		} else if (et_city.getText().toString().trim().equals("")) {
			rs = "请填写事件发生城市";
		} else if (et_name.getText().toString().trim().equals("")) {
			rs = "请填写曝料者名字";
		} else {
			String inputCheckCode = et_checkCode.getText().toString();
			if (!Validator.isEffective(info.getCheckCode())
					|| !inputCheckCode.equals(info.getCheckCode())) {
				rs = "验证码错误";
			}
				
		}
		return rs;
	}
	
	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("我要曝料");
		getCheckCode = (Button) findViewById(R.id.btn_getcheckcode);
		imgClear = (WccImageView) findViewById(R.id.img_clear);
		et_description = (EditText) findViewById(R.id.et_tipoff_description);
		et_city = (EditText) findViewById(R.id.et_city);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_phone);
		et_checkCode = (EditText) findViewById(R.id.et_checkcode);
		gridView = (WccGridView) findViewById(R.id.gridview);
		tip = (TextView) findViewById(R.id.mytipoff_tip);
		viewCheckcodeLine = findViewById(R.id.view_checkcodeline);
		sv = (ScrollView)findViewById(R.id.scrollView);
		sv4et = (ScrollViewForChild)findViewById(R.id.sv4et);
		// 设置描述输入框的高度 屏幕\4
		sv4et.getLayoutParams().height = HardWare.getScreenHeight(context)/4;
		sv4et.setParent_scrollview(sv);
	}

	/**
	 * Up to 6 pictures; 640 is the width limit passed to CompressBitmap.
	 */
	private final int MaxSize = 6;
	private final int MaxImgWidth = 640;

	/**
	 * Example: with 6 pictures no placeholder is added; with 3 pictures and showAddImage true, the
	 * grid gets 4 cells.
	 */
	private void updateGridView() {
		if (tipoffImgs == null) {
			tipoffImgs = new ArrayList<ImageAble>();
		}
		gridViewImgs.clear();
		gridViewImgs.addAll(tipoffImgs);
		if (tipoffImgs.size() < MaxSize && showAddImage) {
			gridViewImgs.add(addTipoffImage);
		}
		adapter.setData(gridViewImgs);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 需要存储至本地数据库
	 * 
	 * @param uploading
	 *            是否为提交上传
	 */
	private void saveTipoff(boolean uploading) {
		// 如果是审核中状态，不能保存
		if (null != info && TipOffInfo.TipOffStatusType.Checking != tipoffStatusType
				&& TipOffInfo.TipOffStatusType.Uploading != tipoffStatusType
				&& (uploading ||
				(!uploading && TipOffInfo.TipOffStatusType.Unpassed != tipoffStatusType))) {
			// Reached only when info exists and the status is neither Checking nor Uploading; an
			// Unpassed record is written only on submit, never as an exit draft.
			info.setCityName(et_city.getText().toString().trim());
			info.setInformer(et_name.getText().toString().trim());
			info.setDescription(et_description.getText().toString().trim());
			info.setUrid(WccConfigure.getUserId(context));
			if (isFromExposureAnti) {
				DataBaseHelper.getInstance(context).addTipOff(info, false, uploading, 11);
			} else {
				DataBaseHelper.getInstance(context).addTipOff(info, false, uploading, 6);
			}
		}
	}
	
	private void submitTipoff(int uploadFileType) {
		// Uses the application context and current user id; results come back through the invoker
		// handler set in onCreate.
		UploadManager.getInstance(uploadFileType).start(
				getApplicationContext(),
				WccConfigure.getUserId(this),
				uploadFileType
		);
	}
	
	/**
	 * 删除
	 * 
	 * @param index
	 */
	public void deletePicture(int index) {
		// The two removals are guarded separately, so a failure on one list still lets the path
		// removal and database delete run before the grid refreshes.
		try {
			tipoffImgs.remove(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String filepath = imgPaths.remove(index);
			DataBaseHelper.getInstance(context).deletePic(
					WccConfigure.getUserId(context), info.getTipOffId(), filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateGridView();
	}


	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {
		// A picture-source result: on X10i the path is read from the MediaStore DATA column of the
		// returned URI, otherwise from the fixed temp path. A non-empty file goes to
		// CutPictureActivity, which answers with 42063.
		case 42061:
			if (Activity.RESULT_OK != resultCode)
				break;
			try {
				// for X10i
				if (Build.MODEL.equals("X10i") && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(uri,
								proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						FilePath = actualimagecursor
								.getString(actual_image_column_index);
					}
				} else {// for All
					FilePath = FileManager.getExTempImgPath();
				}
				final File f = new File(FilePath);
				if (f.exists() && f.length() != 0) {
					// 跳转到裁切页面
					Intent intent = new Intent(context, CutPictureActivity.class);
					Uri originalUri = Uri.fromFile(new File(FilePath));
					intent.putExtra("image", originalUri);
					intent.putExtra("SaveTag", false);
					intent.putExtra("cutStyle", 3);
					startActivityForResult(intent, 42063);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 42062:
			if (Activity.RESULT_OK == resultCode && null != data) {
				// Selected paths are compressed off the main thread by LoadImgAsyncTask.
				ArrayList<String> list = data.getStringArrayListExtra("selectedData");
				if (null != list && list.size() > 0) {
					LoadImgAsyncTask task = new LoadImgAsyncTask(list);
					task.execute();
				}
			}
			break;
		case 42063: 
			if(resultCode == Activity.RESULT_OK){
				// The cropped image is read back from the temp path; FixPhotoBugActivity is
				// started whether or not cropping succeeded.
				String name = FileManager.getExTempImgPath();
				updateImgByPath(name);
				updateGridView();
			}
			try {
				Intent intent = new Intent(context, FixPhotoBugActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode,
				data);
	}


	/**
	 * Compresses each chosen path in the background while the title bar shows progress, then
	 * rebuilds the grid on the main thread.
	 */
	private class LoadImgAsyncTask extends AsyncTask<Object, Object, Object> {
		
		private ArrayList<String> list = null;
		
		public LoadImgAsyncTask(ArrayList<String> list) {
			this.list = list;
		}
		@Override
		protected Object doInBackground(Object... params) {
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i);
				updateImgByPath(path);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titleBar.showProgressBar();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			titleBar.hideProgressBar();
			updateGridView();
		}
		
	}
	
	private void updateImgByPath(String path) {
		ImagesManager imgMan = ImagesManager.getInstance();
		// If the bitmap cannot be loaded, the path is skipped and nothing is recorded. Otherwise
		// it is compressed to width 640 into the upload folder under a timestamp name ending
		// ".wcc". The new path goes into imgPaths, the database (type 6 or 11) and tipoffImgs.
		Bitmap tmpBmp = imgMan.ForceLoadBitmap(path, 0);
		
		if (null != tmpBmp) {
			File myTipoffImageFile = new File(FileManager.getExUploadPath()
					+ VeDate.getCurDateTime() + ".wcc");
			ImagesManager.CompressBitmap(tmpBmp,
					myTipoffImageFile, MaxImgWidth);
			String filePath = myTipoffImageFile.getPath();
			imgPaths.add(filePath);
			if (isFromExposureAnti) {
				DataBaseHelper.getInstance(context).addPic(
					WccConfigure.getUserId(context),info.getTipOffId(),
					filePath, 11);
			} else {
				DataBaseHelper.getInstance(context).addPic(
					WccConfigure.getUserId(context),info.getTipOffId(),
					filePath, 6);
			}
			
			ImageAble img = new ImageAble();
			img.setLocalImagePath(filePath, 0, true);
			img.LoadBitmap();
			tipoffImgs.add(img);
		}
	}


	@Override
	public void onBackPressed() {
		// Saves the draft and stops the countdown before the default back handling closes the
		// screen.
		beforeExit();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed so it does not outlive the window; unregistering uses the same
		// hashCode key as init.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());
	}


}
