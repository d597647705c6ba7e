/*
 * Lists the user's delivery addresses in one of two modes chosen by the "autofinish" intent extra:
 * a picker that returns the tapped address key to the caller, or a manager where a tap opens
 * ContactAddrEditActivity. Each onResume sends a RequireData request with DataType 110, this
 * handler as callback and key to the application handler. The reply arrives as SearchFinished with
 * arg1 110 and the list in obj. It is stored and shown unless the user is no longer logged in. The
 * handler, the click listeners and showData share isEditable, autofinish and mLoadLocal. In picker
 * mode the edit button switches to edit mode, and the back button or back key switches back.
 * onDestroy cancels pending requests by key.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;

import java.util.List;

public class UserContactAddrActivity extends WccActivity {

	String TAG="UserContactAddr";
	private Activity activity = this;
	private String key = "";


	private List<SimpleContactInfo> list_simpleContactInfo;			// 所有收货地址信息	
	
	private ListView listviewUserAddress;							// 显示所有收货地址信息列表控件
	
	private WccListAdapter listAdapterUserAddress;  				// 所有收货地址信息			

	 private RelativeLayout  lL_add_new_info=null;
	private ProgressDialog pDialog;
	private Handler handler;
	/**
	 * Stays false until the first list arrives; after that it is sent as loadLocal on later
	 * requests and stops TabChanged from showing the progress dialog.
	 */
	private boolean mLoadLocal = false;
	
	private Button btn_back;
	private Button btnEdit;
	private boolean autofinish=false;// 控制UserContactAddrActivity的选择功能
	/**
	 * Starts false; the edit button sets it, and showData forces it true outside picker mode.
	 */
	private boolean isEditable ; // 判断收货地址是否可编辑
	private Context context = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contact_addr);
        key = hashCode()+"";
        findViews();
        setListeners();
        
        pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
        
        handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						case MessageConstant.SearchFinished: 
						{
							// Only replies for DataType 110, the type startGetData requests, are
							// handled; other SearchFinished messages are ignored.
							if (msg.arg1 == 110)
							{
								// When logged out, the list is left as it was, and the third
								// loginException argument follows autofinish.
								if (!WccConfigure.getIsUserLogin(context)) 
								{
									if(autofinish){
									MainActivity.loginException(activity, true,true,false,false);
									}else{
										MainActivity.loginException(activity, true,false,false,false);
									}
									break;
								}
								
								list_simpleContactInfo = (List<SimpleContactInfo>)msg.obj;			    							
								mLoadLocal = true;
							    showData();
							}							
							break;
						}
						case MessageConstant.TabChanged: 
						{
							if (pDialog != null && !mLoadLocal)
								pDialog.show();	
							break;
						}
						case MessageConstant.PageChanged:
						{
							if (pDialog != null && pDialog.isShowing())
								pDialog.dismiss();					
							break;
						}	
						case 16721584:
						{
							finish();						
							break;
						}						
						default: 
						{
							break;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,hashCode());
		
		Intent intent=this.getIntent();
		// autofinish defaults to false, meaning manager mode; the listeners read it at click time,
		// so setting it after they are attached is enough.
		autofinish=intent.getBooleanExtra("autofinish", false);
    }
    
 
	
	@Override
	protected void onResume() 
	{
		super.onResume();	
		startGetData();
	}
	
	private void findViews() {		
				
      	listviewUserAddress = (ListView)findViewById(R.id.list_user_address);
      	listviewUserAddress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      	lL_add_new_info=(RelativeLayout)findViewById(R.id.lL_add_new_info);
      	
      	btn_back = (Button) findViewById(R.id.btn_back);
	    btnEdit = (Button) findViewById(R.id.btn_edit);
	}
	
	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In picker mode with editing on, the back button only leaves edit mode; otherwise
				// it closes the screen.
				if(isEditable && autofinish) {					
					onBack();
				} else {
					finish();
				}
			}
		});
		listviewUserAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list that showData hands to the adapter.
				SimpleContactInfo contact = list_simpleContactInfo.get(position);
				// Edit mode takes priority over picking; outside picker mode, showData has already
				// made isEditable true.
				if(isEditable) {
					Intent intent = new Intent(UserContactAddrActivity.this, ContactAddrEditActivity.class);
					intent.putExtra("ContactAddrKey", contact.getAddrkey());
					startActivity(intent);
				} else if(autofinish) {
					listviewUserAddress.setItemChecked(position, true);
					// The chosen key is saved in WccConfigure and also returned to the caller with
					// RESULT_OK.
					WccConfigure.setAddrkey(UserContactAddrActivity.this, contact.getAddrkey());
					Intent intent = new Intent();
					intent.putExtra("ContactAddrKey", contact.getAddrkey());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		lL_add_new_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// the address list is still null until the first data arrives
				if(list_simpleContactInfo == null || list_simpleContactInfo.size() < 10) {
					Intent intent = new Intent(UserContactAddrActivity.this, ContactAddrEditActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UserContactAddrActivity.this, "对不起,您最多只能添加10个收货地址!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Entering edit mode hides the button and removes the check views, and onBack
				// reverses both.
				isEditable = true;
				btnEdit.setVisibility(View.GONE);
				updateListview(isEditable);
			}
		});
	}	
	
	private void startGetData()
	{			
		WccMapCache param = new WccMapCache();
		param.put("MapKey", key);
		param.put("Callback", handler);
		param.put("DataType", 110);        
		param.put("loadLocal", mLoadLocal);
		// The request goes to the application-wide handler, and the reply comes back through the
		// Callback entry.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, param);
	}
		
    private void showData()
	{				
		if(list_simpleContactInfo != null && list_simpleContactInfo.size() > 0)
		{
			// The check-view setting is chosen only when the adapter is created; later changes go
			// through updateListview.
			if( listAdapterUserAddress==null){
				listAdapterUserAddress = new WccListAdapter(listviewUserAddress, LayoutInflater.from(getApplicationContext()), handler, 
						null, 30, false, this);
				if(autofinish){
					if(isEditable) {
						listAdapterUserAddress.sethasCheckView(false);
					} else {
						listAdapterUserAddress.sethasCheckView(true);
					}
				}else{
					listAdapterUserAddress.sethasCheckView(false);
				}
				
			}
			listviewUserAddress.setAdapter(listAdapterUserAddress);
			listAdapterUserAddress.setData(list_simpleContactInfo);
			listAdapterUserAddress.notifyDataSetChanged();
			
			if(autofinish){
				if(isEditable) {
					btnEdit.setVisibility(View.GONE);
				} else {
					btnEdit.setVisibility(View.VISIBLE);
				}
			}else{
				// Outside picker mode the list is always editable and the edit button stays
				// hidden.
				isEditable = true;
				btnEdit.setVisibility(View.GONE);
			}
		}
		else
		{
			// If the first reply is empty, the adapter is still null, and the exception is caught;
			// the toast still shows each time the list is empty.
			try {
				listAdapterUserAddress.setData(null);
				listAdapterUserAddress.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(context, "暂无相关收货地址信息,请添加!", Toast.LENGTH_SHORT).show();
		}
		
	}
    
    private void updateListview(boolean isEdit) {
    	if(isEdit) {
    		// Check views appear only while picking, never while editing.
    		listAdapterUserAddress.sethasCheckView(false);
    	} else {
    		listAdapterUserAddress.sethasCheckView(true);
    	}
    	listAdapterUserAddress.notifyDataSetChanged();
    }

	private void onBack() {
		isEditable = false;
		btnEdit.setVisibility(View.VISIBLE);
		updateListview(isEditable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// key is the same value sent as MapKey in startGetData, so the cancel matches this
		// screen's requests.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isEditable  && autofinish) {
			onBack();
			// super is not called, so the back press only leaves edit mode and the activity stays
			// open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
