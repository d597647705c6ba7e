/*
 * Lets the user notify a parcel's recipient: a sender name, the recipient's phone number and a
 * tracking number feed a live message preview. onCreate loads the autocomplete history, wires the
 * views and listeners, then builds the result Handler. Tapping Send validates the input and saves
 * both entries to the keyword history. It then posts a request with data type 295 to the
 * application handler, passing this activity's Handler as the callback. When the reply reports
 * failure, the user is offered the system SMS app with the preview text prefilled. The contacts
 * picker returns through onActivityResult and fills in the phone field.
 */
package com.cydalia.express;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccArrayAdapter;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class ExpressSendSMSActivity extends WccActivity{
	
	private final String TAG = ExpressSendSMSActivity.class.getSimpleName();
	
	private Context context = this;
	
	private WccTitleBar titleBar;
	
	private AutoCompleteTextView et_sender, et_receiver_tel;
	private ImageButton btn_phone_book;
	private TextView et_express_name, et_message_preview;
	private EditText et_express_number;
	
	/**
	 * The full notification text. updateMsgPreview rebuilds it, and the SMS fallback reuses it as
	 * the message body.
	 */
	private String sMsgPreview;
	
	/**
	 * expressId starts as the value from the intent and is then replaced by each edit of the
	 * number field. Send passes this field to validation and copies it into the parcel object, so
	 * what is sent is whatever was last typed, valid or not.
	 */
	private String sSenderName, expressId, expressName, lastState;
	private ExpressInfo express;
	
	/**
	 * Keyword history categories, used both to load the autocomplete lists and to save new entries
	 * when sending.
	 */
	private int mSearchNameType, mSearchTelType;
	private List<String> historySenderName, historyReceiverTel;
	private WccArrayAdapter<String> keywordsNameAdapter, keywordsTelAdapter;
	
	/**
	 * Request code that lets onActivityResult recognise the contacts picker result.
	 */
	private final int REQUEST_CONTACT = 1;
	
	ProgressDialog pd;
	private Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_send_sms);
		
		// keyword history types: sender names and receiver phone numbers
		mSearchNameType = 11;
		mSearchTelType = 12;
		
		// Both history lists are read before findViews runs, because findViews attaches these
		// adapters to the autocomplete fields.
		historySenderName = DataBaseHelper.getInstance(context).getKeywordsData(mSearchNameType);
		keywordsNameAdapter = new WccArrayAdapter<String>(this, R.layout.historyitem, historySenderName);
		historyReceiverTel = DataBaseHelper.getInstance(context).getKeywordsData(mSearchTelType);
		keywordsTelAdapter = new WccArrayAdapter<String>(this, R.layout.historyitem, historyReceiverTel);
		
		getIntentData();
		findViews();
		setListener();
		updateMsgPreview();
		// Shown and dismissed only by SHOW_DIALOG and CLOSE_DIALOG messages on the handler below.
		// It can be cancelled, but not by touching outside it.
		pd = new ProgressDialog(context);
		pd.setMessage("正在发送");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		
		// Receives the reply to the request posted in the Send listener, plus progress-dialog
		// commands. Any exception is caught and printed so the activity keeps running.
		handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try
				{
					switch(msg.what)
					{
						// engine data result
						case MessageConstant.SearchFinished:
						{
							// result of the express notification request
							if(295 == msg.arg1)
							{
								String[] arr = (String[])msg.obj;
								
								// Success needs at least two elements with "0" first. A non-blank
								// arr[1] is shown as the toast; otherwise a default success text
								// is used. A null array, a short array or any other status falls
								// through to the SMS offer.
								if(null != arr && arr.length >= 2 && "0".equals(arr[0]) )
								{
									if(Validator.isEffective(arr[1]) )
									{
										HardWare.ToastShort(context, arr[1]);
									}
									else
									{
										HardWare.ToastShort(context, "通知发件成功");
									}
								}
								else
								{
									AlertDialog dialog = new AlertDialog.Builder(context).create();
									// The dialog is dismissed first, and the phone number is read
									// only when the button is tapped, so an edit made after
									// sending is used.
									View.OnClickListener listener = new View.OnClickListener()
									{
										public void onClick(View v)
										{
											dialog.dismiss();
											try
											{
												String tel = et_receiver_tel.getText().toString().trim();
												// The smsto URI addresses the recipient and the
												// sms_body extra prefills the text. If no activity
												// can handle it, the catch shows a toast.
												Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
												intent.putExtra("sms_body", sMsgPreview);
												startActivity(intent);
											}
											catch(Exception e)
											{
												HardWare.ToastShort(context, "找不到可使用的短信系统，赶紧去设置一下吧");
											}
										}
									};
									HardWare.showDialog(dialog, null, "发送通知失败,请使用短信通知", "短信通知", "取消", listener, null);
								}
							}
						}
						break;
						// show progress
						case MessageConstant.SHOW_DIALOG:
						{
							if(null != pd)
							{
								pd.show();
							}
						}
						break;
						// hide progress
						case MessageConstant.CLOSE_DIALOG:
						{
							if(null != pd)
							{
								pd.dismiss();
							}
						}
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Closes the activity when the parcel extra is missing, or when its id or company name is
	 * blank. lastState is optional and only changes the preview wording.
	 */
	private void getIntentData() 
	{
		express = (ExpressInfo)getIntent().getParcelableExtra("Express");
		if(null == express)
		{
			finish();
		}
		else
		{
			expressId = express.getExpressId();
			expressName = express.getCompanyName();
			lastState = getIntent().getStringExtra("lastState");
			if(!Validator.isEffective(expressId) || !Validator.isEffective(expressName) )
			{
				finish();
			}
		}
	}
	
	private void findViews()
	{
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("通知发件");
		et_sender = (AutoCompleteTextView) findViewById(R.id.et_sender);
		et_sender.setAdapter(keywordsNameAdapter);
		et_receiver_tel = (AutoCompleteTextView) findViewById(R.id.et_receiver_tel);
		et_receiver_tel.setAdapter(keywordsTelAdapter);
		btn_phone_book = (ImageButton) findViewById(R.id.btn_phone_book);
		et_express_name = (TextView) findViewById(R.id.et_express_name);
		if(Validator.isEffective(expressName) )
		{
			et_express_name.setText(expressName);
		}
		et_express_number = (EditText) findViewById(R.id.et_express_number);
		if(Validator.isEffective(expressId))
		{
			et_express_number.setText(expressId);
		}
		et_message_preview = (TextView) findViewById(R.id.et_message_preview);
	}
	
	private void setListener()
	{
		titleBar.setRightOperation("发送", new View.OnClickListener() {
			public void onClick(View v) {
				String tel = et_receiver_tel.getText().toString().trim();
				// Validation shows its own toast on failure, so returning here is enough.
				if(!validateContents(tel, expressId))
				{
					return;
				}
				// History is saved before the request goes out, so numbers and names are
				// remembered even if sending later fails.
				DataBaseHelper.getInstance(context).addKeywords(sSenderName, mSearchNameType);
				DataBaseHelper.getInstance(context).addKeywords(tel, mSearchTelType);
				// Copies the edited tracking number onto the parcel object sent with the request.
				express.setExpressId(expressId);
				MapArgs margs = new MapArgs();
				margs.put("MapKey", "expressSms");
				margs.put("Callback", handler);
				margs.put("DataType", 295);
				margs.put("Phone", tel);
				margs.put("Reminder", sSenderName);
				margs.put("Express", express);
				// ask the application handler to send the express notification
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, margs);
				
				WccReportManager.getInstance(context).addReport(context, "sent.message", "Express", null);
			}
		});
		btn_phone_book.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.PICK");
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, REQUEST_CONTACT);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		// Each edit of the sender name rebuilds the preview with no validation. A blank name falls
		// back to the default wording.
		et_sender.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				sSenderName = et_sender.getText().toString().trim();
				updateMsgPreview();
			}
		});
		et_express_number.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				expressId = et_express_number.getText().toString().trim();
				if(!Validator.isEffective(expressId) )
				{
					HardWare.ToastShort(context, "请输入快递单号!");
				}
				else
				{
					int len = expressId.length();
					// Accepts 7 to 20 characters. For example, "AB12345" (7) passes, while
					// "AB1234" (6) only gets a toast. Invalid input never reaches
					// updateMsgPreview, so the preview keeps its last valid number.
					if( !(len <= 20 && len >= 7))
					{
						HardWare.ToastShort(context, "对应条码格式输入长度有误!请检查~");
					}
					else
					{
						if(!Validator.IsLettersOrNumbers(expressId))
						{
							HardWare.ToastShort(context, "目前输入条码只接受数字或字母!请检查~");
						}
						else
						{
							updateMsgPreview();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Checks in order: phone present, phone format, tracking number length, tracking number
	 * characters. Only the first failure is shown as a toast. Returns true only when all four
	 * pass.
	 */
	boolean validateContents(String tel, String expressId)
	{
		boolean validate = false;
		if(!Validator.isEffective(tel))
		{
			HardWare.ToastShort(context, "请输入收件人电话");
		}
		else
		{
			if(!Validator.IsTelephone(tel))
			{
				HardWare.ToastShort(context, "请输入正确电话号码!");
			}
			else
			{
				// A null id keeps len at 0, which fails the length check, so IsLettersOrNumbers is
				// never called with null.
				int len = 0;
				if(null != expressId)
				{
					len = expressId.length();
				}
				if( len <= 20 && len >= 7)
				{
					if(!Validator.IsLettersOrNumbers(expressId))
					{
						HardWare.ToastShort(context, "快递单格式有误,仅支持数字和字母!");
					}
					else
					{
						validate = true;
					}
				}
				else
				{
					HardWare.ToastShort(context, "快递单长度有误!");
				}
			}
		}
		return validate;
	}
	
	/**
	 * Starts with the sender name, or a default pronoun when it is blank. Then comes the fixed
	 * phrase with company name and number, and finally one of two endings, chosen by whether
	 * lastState is non-blank.
	 */
	private void updateMsgPreview()
	{
		if(Validator.isEffective(sSenderName) )
		{
			sMsgPreview = sSenderName;
		}
		else
		{
			sMsgPreview = "我";
		}
		// With name "Li", company "X" and id "1234567", this appends the company and id after "Li"
		// with the spacing shown.
		sMsgPreview += "给您发了一份快递,   "+expressName+"  "+expressId+",  ";
		if(Validator.isEffective(lastState) )
		{
			sMsgPreview += "当前状态:  "+lastState+",  \n点击 www.app-download.example下载我查查了解更多.";
		}
		else
		{
			sMsgPreview += "您可以使用我查查跟踪快递状态,  \n点击 www.app-download.example下载我查查了解更多.";
		}
		et_message_preview.setText(sMsgPreview);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data is processed, whatever resultCode says. The contact id is the
		// last path segment of the returned contact URI.
		if(requestCode == REQUEST_CONTACT && data != null)
		{
			Uri result = data.getData();
			String contactId = result.getLastPathSegment();
			try
			{
				getInfo(contactId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Queries every phone row of the picked contact. Each non-blank number, with spaces removed by
	 * ReplaceSpace, overwrites the field in turn, so the last row wins.
	 */
	private void getInfo(String contactId)
	{
	    Cursor phones = getContentResolver().query(
	    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	    		null, 
	    		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
	    		new String[] { contactId }, 
	    		null);
	    if (phones.moveToFirst()) 
	    {
	        do
	        {
	        	int id = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	            String phoneNumber = phones.getString(id);
	            if(Validator.isEffective(phoneNumber) )
	            {
	            	et_receiver_tel.setText(DataConverter.ReplaceSpace(phoneNumber));
	            }
		    } while (phones.moveToNext());
	    }
	    // The cursor is closed only after the loop. An exception inside the loop skips this close
	    // and is caught by onActivityResult.
	    phones.close();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
