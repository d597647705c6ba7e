/*
 * Shows and edits the signed-in account's profile (gender, nickname, birthday and photo), starting
 * from values read through mservice. A birthday picked in the date dialog goes to handler, which
 * clamps it to today and refreshes the birthday and constellation text. Save shows a progress
 * dialog, then runs mthread_save on a background thread. That thread builds a query string, sends
 * it, stores msg and status in shared fields, and posts messages 2 and 3 to mProgressHandler_save
 * for the result. The photo goes through camera or album, then CutPictureActivity, and is finally
 * decoded from DestFile into the ImageView.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.common.Constant;
import com.cydalia.util.ConstellationProphet;
import com.cydalia.common.HardWare;
import com.cydalia.util.VeDate;
import com.cydalia.json.JSONObject;
import com.cydalia.util.WccConstant;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class AccountDetailActivity extends ExtendsActivity {
	public static String TAG = "AccountDetail";
	/**
	 * Static, and assigned in onCreate; the save thread reaches the UI only through the messages
	 * it posts here.
	 */
	public static Handler mProgressHandler_save;

	/**
	 * Built in setListener and handed to every DatePickerDialog that BirthdayListener creates, so
	 * it must exist before the birthday button is clicked.
	 */
	private DatePickerDialog.OnDateSetListener datesetListener;
	/**
	 * The last picked date; onDateSet mutates this same instance and sends it as the message
	 * object, and it also seeds the dialog when reading birthday throws.
	 */
	private Calendar HistoryDate = Calendar.getInstance();
	private Button save;
	private EditText tName;
	private EditText tEmail;
	private AutoCompleteTextView tCity;
	private Button bBirthday;
	private RadioGroup rg_sex;
	private TextView tRegisterTime;
	private TextView tConstellation;
	private TextView tAccountID;
	private ImageView photo;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private Handler handler;
	
	private File PHOTO_DIR;
	/**
	 * The camera writes its full image here through EXTRA_OUTPUT, and the crop step reads it from
	 * here.
	 */
	private String PHOTO_File = Environment.getExternalStorageDirectory() + "/.cydalia/wcc_myphoto.jpg";
	/**
	 * Read back and decoded only when the crop screen returns result code 3.
	 */
	private String DestFile = Environment.getExternalStorageDirectory() + "/.cydalia/wcc_camera.jpg";
	/**
	 * Index order must match the switch in showItemsSelection: 0 opens the camera, 1 opens the
	 * album.
	 */
	private CharSequence[] chooseitems = { "拍照", "相册" };
	private String str_nickname = "";
	/**
	 * Sent as the sex parameter: "1" for the male button, "2" for the female button.
	 */
	private String str_sex = "1";
	private String str_birthday = "";
	/**
	 * json_status and json_msg are written on the save thread and read by message 3 on the UI
	 * thread.
	 */
	private String json_status = "";
	private String json_msg = "";
	/**
	 * Fixed when the activity is constructed; any later birthday is clamped to it.
	 */
	private Date curDate = new Date(System.currentTimeMillis());
	private Date birthday;
	private ProgressDialog pd_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountdetail);
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// date picked in the birthday dialog
				case Constant.DateMsg.CHOOSE_DATE:
					HistoryDate = (Calendar) msg.obj;
					
					birthday = HistoryDate.getTime();
					// A future pick is replaced by curDate, so picking tomorrow shows today's date
					// and today's constellation.
					if (birthday.after(curDate)) {
						birthday = curDate;
					}
					bBirthday.setText(VeDate.getDay(birthday));
					tConstellation.setText(ConstellationProphet.tellme(birthday));
					bBirthday.postInvalidate();
					tConstellation.postInvalidate();
					break;
					
				default:
					break;
				}
				
				super.handleMessage(msg);
			}
			
		};
		
		findViewsByID();
		setListener();
		
		String gender = mservice.getValue("account_gender");
		// Any other stored gender, including null or empty, selects the male button and str_sex
		// "1".
		if("女".equals(gender)){
			str_sex = "2";
			rb_female.setChecked(true);
		}
		else{
			str_sex = "1";
			rb_male.setChecked(true);
		}
		if(!"".equals(mservice.getValue("account_phone"))&& mservice.getValue("account_phone") != null){
			tAccountID.setText(mservice.getValue("account_phone"));
		}
		else{
			tAccountID.setText("暂无");
		}
		tName.setText(mservice.getValue("account_nickname"));
		String tmp = mservice.getValue("account_birthday");
		bBirthday.getText().toString();
		// An empty stored birthday falls back to 1985-01-01, so strToDate and the constellation
		// lookup always receive a date string.
		if( "".equals(tmp) )
		{
			tmp = "1985-01-01";
		}

		birthday = VeDate.strToDate(tmp);
		tConstellation.setText(ConstellationProphet.tellme(birthday));
		bBirthday.setText(VeDate.getDay(birthday));
		pd_save = new ProgressDialog(this);
		pd_save.setMessage("保存中...");
		// Cancelable, so the user can hide the spinner while the save thread keeps running.
		pd_save.setCancelable(true);
		// Message codes: 1 shows the progress dialog, 2 dismisses it, 3 shows the server's result
		// dialog, and 4 reports a local validation result.
		mProgressHandler_save = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case 1:
					pd_save.show();
					break;
				case 2:
					pd_save.dismiss();
					break;
				case 3:
					if (json_msg == null || "".equals(json_msg)) {
						json_msg = "网络连接失败，请重试！";
					}
					AlertDialog.Builder dialog_synsucceed = new AlertDialog.Builder(
							AccountDetailActivity.this);
					dialog_synsucceed.setMessage(json_msg);

					// Only status "200" gives a button that also finishes the activity; any other
					// status, including the empty one left by a failed request, keeps the form
					// open for another try.
					if ("200".equals(json_status)) {
						dialog_synsucceed.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					} else {
						dialog_synsucceed.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
					dialog_synsucceed.show();
					break;
				case 4:
					int r = msg.getData().getInt("result");

					// Only -3 (empty nickname) produces a toast; every other result is ignored.
					switch (r) {
					case -3:
						Toast.makeText(AccountDetailActivity.this, "昵称不能为空",
								Toast.LENGTH_SHORT).show();

						break;

					default:

					}
					break;

				}
				super.handleMessage(msg);
			}
		};

	}
	
	/**
	 * Must run before setListener and before onCreate fills in the views, since both use these
	 * fields.
	 */
	void findViewsByID(){
		tAccountID = (TextView)findViewById(R.id.accountID);
		tName = (EditText)findViewById(R.id.aliasname);
		tEmail = (EditText)findViewById(R.id.accountemail);
		tCity = (AutoCompleteTextView)findViewById(R.id.accountcity);
		bBirthday = (Button)findViewById(R.id.accountbirthday);
		tConstellation = (TextView)findViewById(R.id.constellation);
		tRegisterTime = (TextView)findViewById(R.id.registertime);
		photo = (ImageView)findViewById(R.id.accountphoto);
		save = (Button)findViewById(R.id.accountsave);
		rb_male = (RadioButton)findViewById(R.id.male);
		rb_female = (RadioButton)findViewById(R.id.female);
		rg_sex = (RadioGroup)findViewById(R.id.mGenderGroup);
		
	}
	
	void setListener(){
		bBirthday.setOnClickListener(new BirthdayListener());
		photo.setOnClickListener(new PhotoListener());
		
		datesetListener =new DatePickerDialog.OnDateSetListener(){

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				HistoryDate.set(Calendar.YEAR, year);
				HistoryDate.set(Calendar.MONTH, monthOfYear);
				HistoryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				Message message = Message.obtain(handler, Constant.DateMsg.CHOOSE_DATE, HistoryDate);
				message.sendToTarget();
			}
			
		};
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 1 is queued before the thread starts, so the spinner is shown before the
				// save thread's later dismiss (2) is handled.
				Message msg = Message.obtain(mProgressHandler_save, 1);
				msg.sendToTarget();
				Thread t = new Thread(mthread_save);
				t.start();
			}
		});
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_male.getId() == checkedId) {
					str_sex = "1";
				} else if (rb_female.getId() == checkedId) {
					str_sex = "2";
				}
			}
		
		});
	}
	
	class BirthdayListener implements View.OnClickListener {

		public void onClick(View v) {
			DatePickerDialog datepicker;
			try {
				// Date.getYear counts from 1900, and getMonth is zero-based like
				// DatePickerDialog's month argument. The day is the remainder by 100 of the value
				// getMMdd returns, so 315 gives day 15.
				int year = birthday.getYear() + 1900;
				int month = birthday.getMonth();
				int day = VeDate.getMMdd(birthday) % 100;
				datepicker = new DatePickerDialog(AccountDetailActivity.this,
						datesetListener, year, month, day);
			} catch (Exception e) {
				// If reading birthday throws, the dialog opens on HistoryDate instead: the
				// construction time, or the last picked date.
				datepicker = new DatePickerDialog(AccountDetailActivity.this,
						datesetListener, HistoryDate.get(Calendar.YEAR),
						HistoryDate.get(Calendar.MONTH),
						HistoryDate.get(Calendar.DAY_OF_MONTH));
			}
						
			// DatePickerDialog is itself a DialogInterface.OnClickListener, so this relabelled
			// button still runs the dialog's own handling, which ends in datesetListener.
			datepicker.setButton("选择",datepicker);
			datepicker.show();	
		}

	}
	
	private final Runnable mthread_save = new Runnable() {
		public void run() {
			Message msg = new Message();
			str_nickname = tName.getText().toString();
			// The nickname is encoded before the empty check, so the check tests the encoded text.
			str_nickname = urlEncode(str_nickname);
			str_birthday = bBirthday.getText().toString();
			// An empty nickname sends no request: it dismisses the spinner (2) and posts 4 with
			// result -3.
			if (str_nickname.equals("")) {

				Message msg1 = Message.obtain(
						mProgressHandler_save, 2);
				msg1.sendToTarget();

				msg.what = 4;
				msg.getData().putInt("result", -3);
				if (mProgressHandler_save != null) {
					mProgressHandler_save.sendMessage(msg);
				}
			} else {
				// Spaces are removed from each value here and again from the whole query string
				// below, so a nickname like "a b" is sent as "ab".
				str_nickname = str_nickname.replace(" ", "");
				str_sex = str_sex.replace(" ", "");
				str_birthday = str_birthday.replace(" ", "");
				String info = "http://wap.shopapp.example/"
				+ "api/uedit?gcuid=" + WccConstant.gWccID
				+ "&sex=" + str_sex + "&name=" + str_nickname
				+ "&birthday=" + str_birthday + "&udid="+ urlEncode(HardWare
						.getDeviceId(AccountDetailActivity.this));
			
				info = info.replaceAll(" ", "");
				// Cleared before each request, so failed earlier values are not reused. If the
				// request or the JSON parsing throws, whatever was set before the failure stays,
				// and message 3 falls back to the network-failure text when msg is empty.
				json_msg = "";
				json_status = "";
				try {
					String jsStr = BaseAuthenicationHttpClient.doRequest(
							AccountDetailActivity.this, info);
					JSONObject json = new JSONObject(jsStr);
					json_msg = json.getString("msg");
					json_status = json.getString("status");
				} catch (Exception e) {
				} 
				if (mProgressHandler_save != null) {

					Message msg1 = Message.obtain(
							mProgressHandler_save, 2);
					msg1.sendToTarget();
				}
				// Queued after the dismiss message, so the result dialog is shown once the spinner
				// has been dismissed.
				Message msg1 = Message.obtain(
						mProgressHandler_save, 3);
				msg1.sendToTarget();

			}
		}
	};
	
	
	public void ToastShort(String msg) {
		Toast.makeText(AccountDetailActivity.this, msg, Toast.LENGTH_SHORT)
		.show();
	}

	class PhotoListener implements View.OnClickListener {

		public void onClick(View v) {
			showItemsSelection();
		}
	}

	private void showItemsSelection() {
		// The photo flow needs mounted external storage; otherwise only an alert asking for an SD
		// card is shown.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
					+ "/.cydalia");
			// Creates the directory that holds PHOTO_File and DestFile.
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdir();
			}
			AlertDialog.Builder photoChoose = new AlertDialog.Builder(this);
			photoChoose.setTitle("请选择");
			photoChoose.setItems(chooseitems,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							Intent intent = null;
							switch (item) {
							case 0:
								// take a photo with the camera
								try {
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													PHOTO_File)));
									// The request codes 10001 (camera), 10002 (album) and 10003
									// (crop) are matched in onActivityResult.
									startActivityForResult(intent,
											10001);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							case 1:
								// pick an image from the album
								intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setType("image/*");
								startActivityForResult(
										intent,
										10002);
								break;
							}
						}
					});
			photoChoose.show();
		} else {

			AlertDialog.Builder dialog_fail = new AlertDialog.Builder(this);
			dialog_fail.setTitle("请插入SD卡！");
			dialog_fail.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			dialog_fail.show();
		}

	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Uri originalUri;
		switch (requestCode) {

		// camera result
		case 10001:
			// A cancelled or failed capture leaves the photo as it is.
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				File saveFile = new File(PHOTO_File);
				// If the camera result is OK but no file was written, the default icon is shown
				// and the crop step is skipped.
				if (saveFile.exists()) {
					Intent cutintent = new Intent(this,
							com.cydalia.CutPictureActivity.class);
					originalUri = Uri.fromFile(new File(PHOTO_File));
					cutintent.putExtra("image", originalUri);
					startActivityForResult(cutintent,
							10003);
				} else {
					photo
					.setBackgroundResource(R.drawable.icon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		// album result
		case 10002:
			try {
				originalUri = data.getData();
				if (originalUri != null) {
					String str = originalUri.toString();
					// Only URIs whose text contains "content" go on to cropping; any other URI is
					// dropped without feedback.
					if (str.contains("content")) {
						Intent cutintent1 = new Intent();
						cutintent1
						.setClass(this, com.cydalia.CutPictureActivity.class);
						cutintent1.putExtra("image", originalUri);
						startActivityForResult(cutintent1,
								10003);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// cropped portrait result
		case 10003:
			// Only result code 3 leads to reading DestFile; other codes leave the current photo
			// unchanged.
			if (resultCode == 3) {
				Bitmap mBitmap = BitmapFactory.decodeFile(DestFile);
				if (mBitmap != null) {
					// The empty background is set before the bitmap so that the icon does not show
					// behind the decoded photo.
					photo
					.setBackgroundResource(R.drawable.empty);
					photo.setImageBitmap(mBitmap);
				} else {
					photo
					.setBackgroundResource(R.drawable.icon);
				}
			}
			break;

		default:

			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
