/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday with its derived
 * constellation and head image, and links to the password and phone change screens. The profile
 * comes from the "UserDetail" intent extra, or is requested from the application handler as
 * DataType 84, with the reply arriving on this activity's Handler and feeding updateView. Save
 * copies the edits into userDetailInfo and sends a DataType 87 request, whose result string
 * ShowUserInfoChangeResult turns into feedback. A new head image is picked, cropped through
 * onActivityResult into tmpBmp and only written to disk on save. Both requests are keyed from the
 * activity's hashCode, and onDestroy cancels them and unregisters the handler.
 */
package com.cydalia.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.ConstellationProphet;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class UserDetailInfoActivity extends WccActivity{
   

	/**
	 * Message code posted after every crop result; the handler answers it by opening
	 * FixPhotoBugActivity.
	 */
	public static final int Photo_Back=106;
    private String TAG = "UserDetailInfoActivity";
    private Context context = this;

    /**
     * Shown and dismissed through the SHOW_DIALOG and CLOSE_DIALOG messages; cancelling it
     * finishes the whole activity.
     */
    private ProgressDialog pd;
    /**
     * Head image returned by LoadBitmap in updateView; null means the default icon is shown until
     * the listener reports a load.
     */
    private Bitmap bitmap = null;
    /**
     * Path of the captured photo, resolved in the 42061 result before the crop screen is started.
     */
    private String FilePath = "";
    
	private RadioButton radiobtn_male;
	private RadioButton radiobtn_female;
    
    private WccImageView img_head;
    
    private TextView tv_userAccountId;
    private EditText et_nickname;
    private TextView tv_birtyday;
    private TextView tv_constellation;
    
    private Button btn_save;
    private WccTitleBar titleBar;
    
    /**
     * Cropped image from the 42063 result; it stays in memory and is saved to the profile's image
     * path only when the user presses save.
     */
    private Bitmap tmpBmp;
    private Handler handler;
	private UserDetailInfo userDetailInfo;
	private LinearLayout lLBirthday;
	private LinearLayout lLHeadImg;
	private LinearLayout lLChangePwd;
	private LinearLayout lLChangePhone;
    
    /**
     * Set in updateView to the moment the profile was shown; picked birthdays later than this are
     * rejected.
     */
    private Date curDate;
    /**
     * Calendar reused by the date picker: onDateSet writes into it, and it supplies the picker's
     * start date when the birthday cannot be read.
     */
    private Calendar HistoryDate = Calendar.getInstance();
	private Date birthday ;
    /**
     * Last accepted birthday, so a rejected future date can be put back.
     */
    private Date birthday_old ;
	private DatePickerDialog.OnDateSetListener datesetListener;
	
	/**
	 * Set only when a crop produced a bitmap; it blocks late head-image callbacks and tells save
	 * to store tmpBmp.
	 */
	private boolean imgChanged = false;
	/**
	 * Map key for the profile request; the save request uses this key plus "change", and
	 * beforeExit cancels both.
	 */
	String key;
	/**
	 * Set false in onCreate and read in beforeExit, where it decides whether the cached head image
	 * is freed.
	 */
	private boolean shouldFree = false;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdetailinfo);
		findViews();
		// Derived from hashCode, the same number the handler is registered under, so this
		// instance's requests can be cancelled later.
		key = hashCode() + "";
		shouldFree = false;
		pd = new ProgressDialog(context);
		pd.setMessage("正在保存...");
		pd.setCancelable(true); 
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				UserDetailInfoActivity.this.finish();
			}				
		});
		// str_text follows the current text, and afterTextChanged measures it with
		// DataConverter.getChBytelen. Text over 16 is replaced by validName, the last text that
		// fit. That setText re-enters this watcher with validName, which is at most 16, so the
		// reversion stops there. At exactly 16 validName is updated but warn_flag is left as it
		// is.
		et_nickname.addTextChangedListener(new TextWatcher(){
			CharSequence str_text = "";
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) 

			{

				str_text=s;

			}



			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,

			int after) {

				str_text=s;				
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				try {
					// nickname is limited to 16 bytes; longer input is reverted to the last valid one
					if(DataConverter.getChBytelen(str_text.toString()) > 16)
					{					
						if(warn_flag)
						{
							HardWare.ToastShort(context,"您输入的字数已达到最大限制!");
							warn_flag = false;
						}
						
						et_nickname.setText(validName);
						et_nickname.setSelection(validName.length());		
					}
					else if(DataConverter.getChBytelen(str_text.toString()) < 16)
					{
						warn_flag = true;
						validName = str_text.toString();
					}
					else
						validName = str_text.toString();
			     
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		// Every callback from the data layer, the date picker and the image loader is routed
		// through this handler, so all view updates run on the thread that created it.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try {
					switch(msg.what)
					{
				       	case MessageConstant.UserPhotoChanged:// head image updated
				       		// Once a crop is pending or save has marked the image as changed, a
				       		// late image-load callback must not replace the picture the user chose.
				       		if(!userDetailInfo.isImageChanged() && !imgChanged){
				       			Bitmap bitmap_head = userDetailInfo.getBitmap();				       			
								if (bitmap_head != null && !bitmap_head.isRecycled())
								{
									img_head.setImageBitmap(bitmap_head);
								}
								else
								{
									img_head.setImageResource(R.drawable.bg_default_headicon);
								}
				       			img_head.invalidate();
				       		}				       			
				       		break;
				       		
				        case MessageConstant.DateMsg.CHOOSE_DATE:// birthday picked
				        	// The picked calendar is checked against curDate. For a picked date
				        	// one day after curDate, birthday falls back to birthday_old. The text
				        	// and constellation are refreshed in both cases, so they always show
				        	// the kept value.
				        	HistoryDate = (Calendar)msg.obj;
				        	birthday = HistoryDate.getTime();
				        	if(birthday.after(curDate))
				        	{
				        		birthday = birthday_old;
				        		HardWare.ToastShort(context, "设置有误,生日不能大于系统时间,请检查后重试!");
				        	}
				        	else
				        	{
				        		birthday_old = birthday;
				        	}
				        	tv_birtyday.setText(VeDate.getDay(birthday));
				        	tv_constellation.setText(ConstellationProphet.tellme(birthday));
				        	tv_birtyday.postInvalidate();
				        	tv_constellation.postInvalidate();
				        	break;
				        case MessageConstant.SHOW_DIALOG:// loading started
				        	if(pd != null)	
			        		{
				        		pd.show();
			        		}				        	
				        	break;
				        case MessageConstant.CLOSE_DIALOG:// loading stopped
				        	if((pd != null) && (pd.isShowing()))	
			        		{
				        		pd.dismiss();
			        		}	
				        	break;
				        // arg1 tells the two requests apart: 84 carries a UserInfo with the loaded
				        // profile, and 87 carries the save result code as a String.
				        case MessageConstant.SearchFinished:// loading completed
							if(msg.arg1 == 84)											
							{
								UserInfo userinfo = (UserInfo)msg.obj;
								if(userinfo != null)
								{
									// Error type "100" logs the user out and opens the login
									// screen; the return skips the super.handleMessage call below.
									if("100".equals(userinfo.getErrorType()))
									{
										HardWare.ToastShort(context, "登录异常,请重新登录!");
										WccConfigure.setUserLoginOut(context);
										Intent intent = new Intent(context,WccLoginActivity.class);
										startActivity(intent);
										UserDetailInfoActivity.this.finish();
										return;
									}
									UserDetailInfoActivity.this.userDetailInfo = userinfo.getDetailinfo();
									updateView();	
								}
							}		
							else if(msg.arg1 == 87)
							{
								ShowUserInfoChangeResult((String)msg.obj);
							}
							break;
				        case  Photo_Back:
				        	try {
				        		Intent intent = new Intent(context, FixPhotoBugActivity.class);
				        		startActivity(intent);
							} catch (Exception e) {
							}
							break;
				        case 16720684:
				        	UserDetailInfoActivity.this.finish();		         
			            	break;           
				        default:
				        	break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode so HardWare broadcasts reach this handler; beforeExit
		// unregisters the same id.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		setListeners();
	    // A profile passed in by the caller is shown at once; otherwise a DataType 84 request is
	    // sent, and its reply comes back as SearchFinished with arg1 84.
	    userDetailInfo = (UserDetailInfo) getIntent().getParcelableExtra("UserDetail");
	    if(userDetailInfo!=null)
	    	updateView();
	    else{
        	MapArgs mapArgs = new MapArgs();
    		mapArgs.put("MapKey",key);
    		mapArgs.put("Callback", handler);
    		mapArgs.put("DataType", 84);	
    		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	    }
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	
	private void findViews()
	{	
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("编辑个人资料");
		
		btn_save = (Button)findViewById(R.id.btn_userdetailinfo_save);
		
		
		tv_userAccountId = (TextView)findViewById(R.id.tv_userdetailinfo_accountnumber);
		et_nickname  = (EditText)findViewById(R.id.et_userdetailinfo_nickname);
		tv_birtyday = (TextView)findViewById(R.id.tv_userdetailinfo_birthday);
		tv_constellation = (TextView)findViewById(R.id.tv_userdetailinfo_constellation);
		
		lLBirthday = (LinearLayout)findViewById(R.id.lL_birthday);
		lLHeadImg = (LinearLayout)findViewById(R.id.lL_user_headimg);
		lLHeadImg.setFocusable(true);
		lLChangePwd = (LinearLayout)findViewById(R.id.lL_changepwd);
		lLChangePhone = (LinearLayout)findViewById(R.id.lL_changephone);
		radiobtn_male = (RadioButton)findViewById(R.id.radiobtn_userdetailinfo_male);
		radiobtn_female = (RadioButton)findViewById(R.id.radiobtn_userdetailinfo_female);
		
		img_head = (WccImageView)findViewById(R.id.image_userdetailinfo);
		
		HardWare.setViewLayoutParams(img_head, 0.234375, 1.0);
	}
	
	private void setListeners()
	{
		// Title-bar back broadcasts UserPhotoChanged before finishing, as the hardware back key
		// does in onKeyDown.
		titleBar.setLeftOperation("返回",new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((WccApplication)getApplication()).getHardware().sendMessage(MessageConstant.UserPhotoChanged);
				UserDetailInfoActivity.this.finish();
			}	
		}); 
		
		btn_save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//判断是否要改头像 
				//判断是否要改生日
				//判断是否要修改昵称
				//判断是否要修改性别
				if(userDetailInfo != null)
				{

					// Validation runs on the text with all spaces removed and rejects the literal
					// "我查查"; the nickname stored below is read again from the field.
					String str_nickname = et_nickname.getText().toString();
					str_nickname = str_nickname.replace(" ", "");
				    if(!Validator.isEffective(str_nickname)||"我查查".equals(str_nickname))							
				    {
				    	HardWare.ToastShort(UserDetailInfoActivity.this.context, "昵称输入不合法,请重新输入!");
				    	return ;
				    }
				
					// The cropped bitmap becomes the profile image, is written to the profile's
					// image file path and is force-reloaded from there into the image cache.
					if(imgChanged && tmpBmp!= null)
					 {//头像改变
						 userDetailInfo.setImageChanged(true);
						try {
							    userDetailInfo.setBitmap(tmpBmp);
					    		ImagesManager.SaveBitmap(tmpBmp, userDetailInfo.getImageFilePath());
					    		ImagesManager.getInstance().ForceLoadBitmap(userDetailInfo.getImageFilePath(), 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					 }
												
					// A profile without a password takes the one DataProvider stores under "wcc",
					// so the save request always carries one when DataProvider has it.
					if(userDetailInfo.getPassword() == null)
					{
						userDetailInfo.setPassword(DataProvider.getInstance(getApplicationContext()).getUserPwd("wcc"));
					}
					//分别设置昵称
					userDetailInfo.setNickName(et_nickname.getText().toString());
					
					//分别设置生日
					userDetailInfo.setBirthday(tv_birtyday.getText().toString());
					
					//分别设置性别
					if(radiobtn_female.isChecked())
						userDetailInfo.setFemale();
					else
						userDetailInfo.setMale();	
					
		        	// NewPwd is null unless the password screen returned one. The reply arrives as
		        	// SearchFinished with arg1 87 and goes to ShowUserInfoChangeResult.
		        	MapArgs mapArgs = new MapArgs();
		    		mapArgs.put("MapKey",key + "change");
		    		mapArgs.put("Callback", handler); 
		    		mapArgs.put("DataType", 87);	
		    		mapArgs.put("DetailInfo", userDetailInfo);	
		    		mapArgs.put("NewPwd", new_pwd);
		    		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
				}
			}
		});
		
		lLBirthday.setOnClickListener(new BirthdayListener());
		
		lLHeadImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				BaseActivity.showImageSelection(context,UserDetailInfoActivity.this,false,0,"请选择头像");
			}
		});
		
		lLChangePwd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				
				// The password screen answers with request code 41263; onActivityResult keeps its
				// old and new passwords.
				Intent intent = new Intent(context,UserChangePwdActivity.class);
				intent.putExtra("UserDetail", userDetailInfo);
				startActivityForResult(intent,41263);
			}
		});
		
		lLChangePhone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				
				// The register screen is opened in type 2 with the current account id, and its
				// answer comes back under request code 41265.
				Intent intent = new Intent(context,WccRegisterActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("oriPhone", tv_userAccountId.getText());
				startActivityForResult(intent,41265);
			}
		});
	}
	
	private void updateView()
	{//通过缓存的userinfo来更新页面上控件的显示
		if(userDetailInfo != null)
		{
			// LoadBitmap gets an ImageListener that posts UserPhotoChanged when the image arrives
			// later. Clearing the image-changed flag lets the handler apply that update.
			bitmap = userDetailInfo.LoadBitmap(new ImageListener());
			userDetailInfo.setImageChanged(false);			
			curDate = new Date(System.currentTimeMillis());
			 birthday = userDetailInfo.getBirthday();
			 birthday_old = birthday;
			if(Validator.isEffective(userDetailInfo.getAccountId()))
				tv_userAccountId.setText(userDetailInfo.getAccountId());
			else
				tv_userAccountId.setText("暂无");
			tv_birtyday.setText(userDetailInfo.getStrBirthday());
			tv_constellation.setText(userDetailInfo.getConstellation());
			if(!userDetailInfo.isMale())
				radiobtn_female.setChecked(true);
			else
				radiobtn_male.setChecked(true);
			
			// Spaces are removed from the shown nickname and the cursor is placed after its last
			// character.
			et_nickname.setText(userDetailInfo.getNickName().replace(" ", ""));
			Editable etext = et_nickname.getText();
			int position = etext.length();
			Selection.setSelection(etext, position);
		}
		
		// Rebuilt on each updateView call; it only stores the picked fields in HistoryDate and
		// posts them, leaving the future-date check to the handler.
		datesetListener = new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
			{
				HistoryDate.set(Calendar.YEAR, year);
				HistoryDate.set(Calendar.MONTH, monthOfYear);
				HistoryDate.set(Calendar.DATE, dayOfMonth);
				HardWare.sendMessage(handler, MessageConstant.DateMsg.CHOOSE_DATE, HistoryDate);
			}
		};
		
		
		if(bitmap != null)
			img_head.setImageBitmap(bitmap);
		else
			img_head.setImageResource(R.drawable.bg_default_headicon);
				
	}

	
	/**
	 * "0" means success: it broadcasts an account refresh, stores the nickname in WccConfigure,
	 * keeps any new password in the profile and DataProvider, and finishes. "1", "100", "254" and
	 * "255" give their own feedback; any other string does nothing.
	 */
	void ShowUserInfoChangeResult(String result)
	{
		if("0".equals(result))
		{//success
			Toast.makeText(getApplicationContext(), "个人资料保存成功", Toast.LENGTH_SHORT).show();
			HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData);
			WccConfigure.setUserNickName(context,et_nickname.getText().toString());
			if(new_pwd != null)
			{
				userDetailInfo.setPassword(new_pwd);
				DataProvider.getInstance(context).saveUserPwd(new_pwd, "wcc");
			}
			finish();
		}
		else if("1".equals(result))
		{//old passwd wrong			
			HardWare.ToastShort(context, "密码错误, 保存个人资料失败!");
		}
		else if("100".equals(result))
		{//登录异常			
			HardWare.getInstance(context).sendMessage(16720681,"AccountLoginOut");
			MainActivity.loginException(UserDetailInfoActivity.this,true,false,false,false);
		}
		else if("254".equals(result))
		{//服务异常		
			HardWare.ToastShort(context, "网络服务异常, 保存个人资料失败!");
		}
		else if("255".equals(result))
		{//服务异常		
			HardWare.ToastShort(context, "保存个人资料失败!");
		}
	}
	
	/**
	 * Opens a date picker at the current birthday: year from getYear plus 1900, zero-based month
	 * from getMonth, and the day from the last two decimal digits of VeDate.getMMdd.
	 */
	class BirthdayListener implements View.OnClickListener
	{
			@Override
			public void onClick(View v) {
				DatePickerDialog datepicker = null;
				try {
					
					int year = birthday.getYear() + 1900;
					int month = birthday.getMonth();
					int day = VeDate.getMMdd(birthday) % 100;
					datepicker = new DatePickerDialog(context, datesetListener,year, month, day);
					
				} catch (Exception e) {
					// Any failure reading the birthday, such as a null birthday when no profile
					// was loaded, starts the picker at HistoryDate instead.
					datepicker = new DatePickerDialog(context, datesetListener, HistoryDate.get(Calendar.YEAR), HistoryDate.get(Calendar.MONTH), HistoryDate.get(Calendar.DATE));
				}
				// The dialog is its own click listener, so this button confirms the picked date
				// and reaches datesetListener.
				datepicker.setButton("选择",datepicker);
				datepicker.show();
			}
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		switch(requestCode){
			case 41263://密码相关的信息的返回结果
	            // Only result code 41264 with data counts. The old password goes into the profile
	            // at once, and the new one is kept in new_pwd for the next save.
	            if(resultCode == 41264 && data != null)
	            {
	            	if(userDetailInfo != null)
	        			userDetailInfo.setPassword(data.getStringExtra("old_pwd"));
	            	new_pwd = data.getStringExtra("new_pwd");
	            }
	            break;
            case 41265:
            	// A valid returned phone replaces the shown account id, and if a password came
            	// with it, DataProvider stores it for that phone.
            	if(resultCode == 41265 && data != null)
	            {
            		String phone = data.getStringExtra("phone");
            		if(Validator.isEffective(phone))
            		{
            			tv_userAccountId.setText(phone); 
            			String pwd = data.getStringExtra("pwd");
            			if(Validator.isEffective(pwd))
            			{
            				 DataProvider.getInstance(getApplicationContext()).setUserPwdStatus("1",phone,pwd,"wcc");
            			}
            		}
	            }
				break;
			case 42061:
				// Camera capture result; anything other than RESULT_OK leaves the head image
				// unchanged.
				if (Activity.RESULT_OK != resultCode)
					break;
				try {
					if(Build.MODEL.equals("X10i") && data != null)
					{// on X10i the photo path is resolved from the returned content uri
						Uri     uri = data.getData();
						if(uri != null)
						{
							String[] proj = {MediaStore.Images.Media.DATA};
							Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							FilePath = actualimagecursor.getString(actual_image_column_index);
						}
					}
					else
					{
						// All other models read the capture from FileManager's temp image path.
						FilePath = FileManager.getExTempImgPath();
					}
					File saveFile = new File(FilePath);
					// A cancelled capture, or a missing or empty file, starts no crop.
					if(saveFile.exists() && saveFile.length() != 0)
					{
						Intent intent = new Intent(context, CutPictureActivity.class);
						Uri originalUri = Uri.fromFile(new File(FilePath));
						intent.putExtra("image", originalUri);
						startActivityForResult(intent,42063);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
				break;
			case 42062:
				try {					
					// Gallery pick result: the content uri goes straight to the crop screen. Null
					// data throws inside the try and is only printed.
					Uri originalUri = data.getData();
					if(originalUri != null)
					{
						Intent intent = new Intent();
						intent.setClass(this, CutPictureActivity.class);						
						intent.putExtra("image", originalUri);
						startActivityForResult(intent,42063);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case 42063:
				if (Activity.RESULT_OK == resultCode) 
				{
					// The crop result is read back from FileManager's temp image path; imgChanged
					// is set only if that load gives a bitmap.
					String	name =FileManager.getExTempImgPath();
					tmpBmp = ImagesManager.getInstance().ForceLoadBitmap(name, 1);
					if(tmpBmp != null)
					{
						img_head.setImageBitmap(tmpBmp);
						imgChanged = true;
					}
				}
				// Photo_Back is sent whatever the crop result was, and the handler opens
				// FixPhotoBugActivity for it.
				HardWare.sendMessage(handler, Photo_Back);	
				break;
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The back key broadcasts UserPhotoChanged, as the title-bar back button does, before
			// normal handling.
			HardWare.getInstance(getApplicationContext()).sendMessage(MessageConstant.UserPhotoChanged);
		}		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		beforeExit();
		super.onDestroy();
	}
	
	/**
	 * Cancels both pending requests by their map keys and resets the head view to the default
	 * icon. Only when shouldFree is set is the cached profile image freed. Errors in the image
	 * steps are ignored so the handler is still unregistered.
	 */
	private void beforeExit()
	{
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel,key);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel,key + "change");
		try {			
			img_head.setImageResource(R.drawable.bg_default_headicon);
			img_head.invalidate();
			if(shouldFree)
				ImagesManager.getInstance().freeImage(userDetailInfo.getImageFilePath(), 1);
		} catch (Exception e) {
		}
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
	}

	/**
	 * Turns image-loader callbacks into UserPhotoChanged messages, so the head view is updated on
	 * the handler's thread.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		@Override
		public void OnImageUpdate() {
			HardWare.sendMessage(handler, MessageConstant.UserPhotoChanged);
		}				
	}
	/**
	 * State for the nickname watcher: whether the over-limit toast may show, and the last text
	 * within 16.
	 */
	private boolean warn_flag = true;
	private String validName = "";
	/**
	 * Set from the password screen result. It is sent with the save request and written to the
	 * profile and DataProvider on success.
	 */
	String new_pwd;
}
