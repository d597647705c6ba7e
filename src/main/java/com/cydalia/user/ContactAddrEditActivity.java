/*
 * Lets the user create, edit or delete one delivery address, keeping a local database and, for
 * logged-in users, the server in step. initData reads an optional SimpleContactInfo extra. If it
 * is present the screen is in edit mode, and its second key and default state (mold) are
 * remembered. The save button validates the form and copies the values into mContact. It starts an
 * asynchronous geocode that later writes coordinates into the contact's address. Then, depending
 * on whether the address already exists locally, on edit mode, on login state and on the contact
 * type, it either writes the database directly and finishes, or posts a request whose reply comes
 * back to handler. Making an address the default first rewrites the previous default with mold 0,
 * and onDestroy cancels any request sent under this instance's key.
 */
package com.cydalia.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cydalia.CitySelectedActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

public class ContactAddrEditActivity extends WccActivity implements GeocodeSearch.OnGeocodeSearchListener{
	
	/**
	 * Stored in option so the reply handler and the progress text know which request is pending:
	 * the delete confirmation sets 3, saveContactAddr sets 1 or 2 from isEdit, and 0 means no
	 * server request has been sent yet.
	 */
	private static final int OptionSaveNew = 1;
	private static final int OptionSaveEdit = 2;
	private static final int OptionDelete = 3;

	private String TAG = ContactAddrEditActivity.class.getSimpleName();
	
	private Context context = ContactAddrEditActivity.this;
	private WccTitleBar titlebar;
	private EditText etName, etPhone, barDetailAddr;	
	private TextView tvCity;
	private Button btnSave;
	
	private LinearLayout lLayoutCity;
	private LinearLayout lL_setdefaultaddr;
	private WccImageView img_setdefaultaddr;
	
	private ProgressDialog pDialog;
	private Handler handler;
	private String key;
	
	private SimpleContactInfo mContact;
	private Address mAddressInfo;
	private String cityId;
	/**
	 * Read from the intent; after a successful server save the saved contact's second key is
	 * stored as the configured address key.
	 */
	private boolean isSelected = false;
	private boolean isEdit = false;
	/**
	 * Follows the default switch on screen; it starts as true when the incoming contact's mold is
	 * 1.
	 */
	private boolean isDefaultAddr = false;
	
	/**
	 * Second key of the address as it was passed in; it stays null for a new address, which also
	 * keeps the delete action hidden.
	 */
	private String oldAddrkey;
	/**
	 * Original mold, compared on save with the switch state to tell whether only the default flag
	 * changed.
	 */
	private int exMold;
	
	private int option = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_addr_edit);
		
		key = hashCode()+"";
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在操作,请稍后"); 
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling only dismisses the dialog; it sends no cancel for the request that is
		// running.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});
		
		findViews();
		setListeners();
		// Passed as "Callback" in every request map, so server replies arrive here; it is created
		// in onCreate and so handles messages on the main thread's looper.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);

				try
				{
					switch (msg.what)
					{
						case MessageConstant.SHOW_DIALOG:
							// The literals 1, 2 and 3 match OptionSaveNew, OptionSaveEdit and
							// OptionDelete.
							if(1==option){
								pDialog.setMessage("正在保存地址..."); 
							}else if(2==option){
								pDialog.setMessage("正在保存地址...");
							}else if(3==option){
								pDialog.setMessage("正在删除地址...");
							}
							if (pDialog != null)
								pDialog.show();
							
							break;
						case MessageConstant.CLOSE_DIALOG:
							if(pDialog!=null)
								pDialog.dismiss();
							break;
						
						case MessageConstant.SearchFinished:
							// Reacts only to replies tagged with arg1 89, the same DataType that
							// both the save and delete requests send.
							if (89 == msg.arg1) 
							{
								String[] result = (String[])msg.obj;
								if(result==null){return;}
								// result[0] is an error code string: "0" applies the change
								// locally and finishes, while "254" and "255" show failure toasts
								// and leave the screen open so the user can retry.
								String errno = result[0];
								if ("0".equals(errno))
								{
									if (OptionSaveNew==option || OptionSaveEdit==option){
										// The row under the old second key is removed before the
										// contact is added, so an edited address is replaced
										// rather than stored twice.
										DataBaseHelper.getInstance(getApplicationContext()).deleteAddressBySecondKey(oldAddrkey);
										DataBaseHelper.getInstance(getApplicationContext()).addAddress(mContact);
										if(isSelected){
											WccConfigure.setAddrkey(getApplicationContext(), mContact.getSecondaddrkey());
										}
										Intent intent = new Intent();
										// The caller receives the saved address key through
										// RESULT_OK.
										intent.putExtra("ContactAddrKey",mContact.getAddrkey());
										setResult(RESULT_OK, intent);
										Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
										//收货地址提交页面
										WccReportManager.getInstance(context).addReport(context, "save.address", "Profile", "1");
									}else if(OptionDelete==option){
										DataBaseHelper.getInstance(getApplicationContext()).deleteAddressBySecondKey(oldAddrkey);
										Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
									}
									finish();
								}
								else if ("254".equals(errno))
								{
									Toast.makeText(context, "网络服务异常,操作失败!", Toast.LENGTH_SHORT).show();
									if (OptionSaveNew==option || OptionSaveEdit==option)
										WccReportManager.getInstance(context).addReport(context, "save.address", "Profile", "0");
								}
								else if ("255".equals(errno))
								{
									Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT).show();
									if (OptionSaveNew==option || OptionSaveEdit==option)
										WccReportManager.getInstance(context).addReport(context, "save.address", "Profile", "0");
								}
							}
							break;				
					}
				}
				catch (Exception e) {}
			}
		};

		// Runs after findViews and the handler are set up because it fills the views and creates
		// geocoderSearch, which updateLongitudeAndLatitude needs.
		initData();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	
	/**
	 * Must run before setListeners and initData, which both use these fields.
	 */
	private void findViews(){
		
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("收货地址");
		titlebar.setCurActivity(this);
		
		lL_setdefaultaddr = (LinearLayout) findViewById(R.id.lL_setdefaultaddr);
		lLayoutCity = (LinearLayout) findViewById(R.id.lL_contact_addr_city);
		etName = (EditText)findViewById(R.id.edit_consignee);
		etPhone = (EditText)findViewById(R.id.edit_phone);
		barDetailAddr = (EditText)findViewById(R.id.edit_detail_addr);
		btnSave = (Button) findViewById(R.id.btn_addr_save);
		tvCity = (TextView) findViewById(R.id.tv_contact_addr_city);
		img_setdefaultaddr = (WccImageView) findViewById(R.id.img_setdefaultaddr);
	}
	
	private void setListeners(){
		//标题栏
		titlebar.setRightOperation("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog dialog = new AlertDialog.Builder(context).create();
				View.OnClickListener positiveListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						//删除未登陆地址
						if(!Validator.isEffective(mContact.getId()) || !WccConfigure.getIsUserLogin(context)){
							// Local-only delete, taken when the contact has no effective server id
							// or no user is logged in; the screen finishes only if a re-check no
							// longer finds the second key, otherwise just the dialog closes.
							DataBaseHelper.getInstance(getApplicationContext()).deleteAddressBySecondKey(oldAddrkey);
							if(!DataBaseHelper.getInstance(context).hasTheAddressignoreurid(mContact.getSecondaddrkey(),WccConfigure.getUserId(context))){
								Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
								finish();
							}
							dialog.dismiss();	
						}
						//删除登陆后的地址
						else if(Validator.isEffective(mContact.getId()) && WccConfigure.getIsUserLogin(context))
						{
							// Server delete: the local row is removed only when the handler later
							// receives errno "0"; option is set before sending so the reply and
							// the progress text match.
							MapArgs mapArgs = new MapArgs();
							mapArgs.put("MapKey", key + "@delete");
							mapArgs.put("Callback", handler);
							mapArgs.put("DataType", 89);
							mapArgs.put("Contact",mContact);
							mapArgs.put("option",OptionDelete);
							if(mContact.getMold()==1){
								mapArgs.put("defaultable",true);
							}else{
								mapArgs.put("defaultable",false);
							}
							option = OptionDelete;
							HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
							dialog.dismiss();
						}
					}
				};
				String title = "温馨提醒";
				String message = "确定要删除该地址吗?";
				String msgPositive =  context.getResources().getString(R.string.confirm);
				String msgNegative =  context.getResources().getString(R.string.cancel);
				HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, positiveListener, null);
				
			}
		});
		// Hidden here; initData shows it again when an existing address was passed in.
		titlebar.setRightOperationVisibility(View.GONE);
		//保存
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//收货地址表单验证
				String error = validate();
				// validate returns an empty string when every check passes, so any length means
				// the first failing message.
				if (error.length() > 0) {
					Toast.makeText(ContactAddrEditActivity.this,	error, Toast.LENGTH_SHORT).show();
					return;
				}
				//收货地址验证(详细地址大于5个字)
				int addr = DataConverter.ReplaceSpace(barDetailAddr.getText().toString()).length();
				// Counts the text with spaces stripped, as validate does. For example,
				// "ab   " counts as 2 characters and is rejected here.
				if(addr<5){
					Toast.makeText(context, "详细地址少于5个字!", Toast.LENGTH_SHORT).show();
					return;
				}
				//联系人接表新地址或者再次更新
				mContact.setName(etName.getText().toString());
				// The key lookups below read mContact after these setters, so they see the edited
				// values.
				mContact.setCityId(context, cityId);
				mAddressInfo.setPhone(etPhone.getText().toString());
				// The street is stored with spaces removed, the same form that validate and the
				// length check use.
				String geoDetailAddress = DataConverter.ReplaceSpace(barDetailAddr.getText().toString());
				mAddressInfo.setThoroughfare(geoDetailAddress);
				
				
				//判断本地数据库中是否含有新修改的地址已经所含有的地址,比较地址信息是否一致
				String urid = WccConfigure.getUserId(context);
				//如果和原来地址一样,直接加入列表中
				boolean hasTheAddr = DataBaseHelper.getInstance(context).hasTheAddress(mContact.getAddrkey(), urid);
				// hasTheAddr matches the full address key and hasTheAddrbysecondkey matches the
				// second key; when neither matches, the first branch treats the input as a new
				// address.
				boolean hasTheAddrbysecondkey = DataBaseHelper.getInstance(context).hasTheAddressignoreurid(mContact.getSecondaddrkey(), urid);
				//设置经纬度
				updateLongitudeAndLatitude(mAddressInfo.getThoroughfare(),mAddressInfo.getLocality());
				//新增地址
				if(!hasTheAddr && !hasTheAddrbysecondkey){
					//如果本地客户端上有默认地址，(设新加的地址为默认地址) mr 旧-->新
					if(isDefaultAddr){
						// Demotes the current default: its row is deleted and re-added with mold 0
						// when it has no effective server id or a user id is set, so at most one
						// row keeps mold 1 after the save.
						SimpleContactInfo exDefaultinfo = DataBaseHelper.getInstance(context).getAddressByMold(urid, 1);
						if(exDefaultinfo!=null){
							DataBaseHelper.getInstance(context).deleteAddressBySecondKey(exDefaultinfo.getSecondaddrkey());
							exDefaultinfo.setMold(0);
							//添加至本地
							//注意：移动用户才添加原默认地址到手机数据库中；注册用户，在登陆主页已经初始化地址信息；
							if(!Validator.isEffective(exDefaultinfo.getId()) || Validator.isEffective(urid)){
								DataBaseHelper.getInstance(context).addAddress(exDefaultinfo);
							}
						}
					}
					
					//设置地址的默认状态 设为默认地址
					if(isDefaultAddr){
						// The mold is set before any save so that saveContactAddr's "defaultable"
						// flag matches the switch.
						mContact.setMold(1);
					}else{
						mContact.setMold(0);
					}
					//登陆状态下,addklist安防保存本地且同步服务器
					//如果是登陆+编辑的状态
					if(!WccConfigure.getIsUserLogin(context) || (isEdit && !(isEdit && mContact.getType()==0))){
						//未登陆编辑状态下直接存本地,覆盖掉原来的地址
						DataBaseHelper.getInstance(getApplicationContext()).deleteAddressBySecondKey(oldAddrkey);
						// Local write path, taken when not logged in or when editing a contact
						// whose type is not 0; the condition reduces to isEdit && type != 0.
						// Example: logged in, editing, type 0 gives !(true && true) = false, so
						// the request goes to the server instead. The screen finishes only if a
						// re-read finds the new key.
						DataBaseHelper.getInstance(context).addAddress(mContact);
						if(DataBaseHelper.getInstance(context).hasTheAddress(mContact.getAddrkey(), urid)){
							Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
							finish();
						}
					}else{
						saveContactAddr();
					}
				}else if(isEdit){
					// tempMold mirrors the switch as 1 or 0 so it can be compared with exMold.
					int tempMold = 0;
					if(isDefaultAddr){
						tempMold = 1;
					}
					// Same second key, so only the default state can differ. Example: exMold 1
					// with the switch still on gives tempMold 1, shows the no-change toast and
					// keeps the screen open.
					if(oldAddrkey.equals(mContact.getSecondaddrkey() )){
						//此时默认状态没有更改，不进行操作
						if(exMold==tempMold){
							Toast.makeText(context, "您未作任何修改!", Toast.LENGTH_SHORT).show();
						}else{
							//如果客户端上有默认地址，先将其设为非默认地址 mr 旧-->新
							if(isDefaultAddr){
								// Same demotion of the previous default as in the new-address
								// branch.
								SimpleContactInfo exDefaultinfo = DataBaseHelper.getInstance(context).getAddressByMold(urid, 1);
								if(exDefaultinfo!=null){
									DataBaseHelper.getInstance(context).deleteAddressBySecondKey(exDefaultinfo.getSecondaddrkey());
									exDefaultinfo.setMold(0);
									//添加至本地
									//注意：移动用户才添加原默认地址到手机数据库中；注册用户，在登陆主页已经初始化地址信息；
									if(!Validator.isEffective(exDefaultinfo.getId()) || Validator.isEffective(urid)){
										DataBaseHelper.getInstance(context).addAddress(exDefaultinfo);
									}
								}
							}
							//设置原地址的默认状态 为默认地址
							if(isDefaultAddr){
								// After this, the contact is stored locally when not logged in or
								// when its type is not 0; otherwise saveContactAddr sends it and
								// the handler writes it on success.
								mContact.setMold(1);
							}else{
								mContact.setMold(0);
							}
							
							//未登陆状态下,信息只保存在本地
							if(!WccConfigure.getIsUserLogin(context) || !(mContact.getType()==0)){
								//直接更改本地数据
								DataBaseHelper.getInstance(context).addAddress(mContact);
								Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								//登陆+编辑状态 addkey相同 合并到服务器 且修改默认状态
								saveContactAddr();
							}	
						}
						
						//登陆状态下（无论是否编辑）addlist添加不影响，同步服务器，刷新列表
					}else if(!oldAddrkey.equals(mContact.getSecondaddrkey())){
						//登陆+编辑状态,且addkey不同,操作完返回列表
						
						//如果客户端上有默认地址，先将其设为非默认地址
						if(isDefaultAddr){
							// The second key changed, and the new key already exists locally; the
							// previous default is demoted first as above.
							SimpleContactInfo exDefaultinfo = DataBaseHelper.getInstance(context).getAddressByMold(urid, 1);
							if(exDefaultinfo!=null){
								DataBaseHelper.getInstance(context).deleteAddressBySecondKey(exDefaultinfo.getSecondaddrkey());
								exDefaultinfo.setMold(0);
								//添加至本地
								//注意：移动用户才添加原默认地址到手机数据库中；注册用户，在登陆主页已经初始化地址信息；
								if(!Validator.isEffective(exDefaultinfo.getId()) || Validator.isEffective(urid)){
									DataBaseHelper.getInstance(context).addAddress(exDefaultinfo);
								}
							}
						}
						
						//设置新地址默认状态 为默认地址
						if(isDefaultAddr){
							mContact.setMold(1);
						}else{
							mContact.setMold(0);
						}
						//删除原来相同的地址(默认状态发生变化的两个地址分别有mr和全地址相同也存在的情况)
						SimpleContactInfo exSameinfo = DataBaseHelper.getInstance(context).getAddressByKey(urid, mContact.getAddrkey());
						// A stored row with the same full key, or else the same second key, is
						// deleted only when its mold differs from the new mold, so the later add
						// does not keep the same address twice with different default states.
						if(exSameinfo!=null){
							if(exSameinfo.getMold()!=mContact.getMold()){
								DataBaseHelper.getInstance(context).deleteAddressByKey(exSameinfo.getAddrkey());
							}
						}else if(exSameinfo==null){
							//有可能secondkey相同,或者完全相同,如果默认状态不一致,则先将其删除
							exSameinfo = DataBaseHelper.getInstance(context).getAddressBySecondKey(urid, mContact.getSecondaddrkey());
							if(exSameinfo!=null && exSameinfo.getMold()!=mContact.getMold()){
								DataBaseHelper.getInstance(context).deleteAddressBySecondKey(exSameinfo.getSecondaddrkey());
							}
						}
						
						//未登陆状态下,信息只保存在本地
						if(!WccConfigure.getIsUserLogin(context) || !(mContact.getType()==0)){
							//删除原始地址
							DataBaseHelper.getInstance(getApplicationContext()).deleteAddressBySecondKey(oldAddrkey);
							// The local path removes the row under the old second key, then stores
							// the edited contact.
							DataBaseHelper.getInstance(context).addAddress(mContact);
							Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							// The server path; the handler deletes the old row and adds this one
							// only after errno "0".
							saveContactAddr();
						}
						
					}
				}else if(!isEdit){
					//如果客户端上有默认地址，先将其设为非默认地址
					if(isDefaultAddr){
						// Adding an address whose key already exists: the previous default is
						// rewritten with mold 0 before the new mold is set.
						SimpleContactInfo exDefaultcontactinfo = DataBaseHelper.getInstance(context).getAddressByMold(urid, 1);
						if(exDefaultcontactinfo!=null){
							exDefaultcontactinfo.setMold(0);
							//添加至本地
							//注意：移动用户才添加原默认地址到手机数据库中；注册用户，在登陆主页已经初始化地址信息；
							if(!Validator.isEffective(exDefaultcontactinfo.getId()) || Validator.isEffective(urid)){
								DataBaseHelper.getInstance(context).addAddress(exDefaultcontactinfo);
							}
						}
					}
					//设置新地址默认状态 为默认地址
					if(isDefaultAddr){
						mContact.setMold(1);
					}else{
						mContact.setMold(0);
					}
					//如果客户端上有和原地址相同的地址 删除原有全等地址
					SimpleContactInfo exSameinfo = DataBaseHelper.getInstance(context).getAddressByKey(urid, mContact.getAddrkey());
					// Same rule as in the edit branch: a matching row is dropped only when its
					// default state differs.
					if(exSameinfo!=null){
						if(exSameinfo.getMold()!=mContact.getMold()){
							DataBaseHelper.getInstance(context).deleteAddressByKey(exSameinfo.getAddrkey());
						}
					}else if(exSameinfo==null){
						//有可能secondkey相同,或者完全相同,如果默认状态不一致,则先将其删除
						exSameinfo = DataBaseHelper.getInstance(context).getAddressBySecondKey(urid, mContact.getSecondaddrkey());
						if(exSameinfo.getMold()!=mContact.getMold()){
							DataBaseHelper.getInstance(context).deleteAddressBySecondKey(exSameinfo.getSecondaddrkey());
						}
					}
					//如果未登陆,加入新地址。
					if(!WccConfigure.getIsUserLogin(context)){
						// Without login the address exists only in the local database, so it is
						// added and the screen closes at once.
						DataBaseHelper.getInstance(context).addAddress(mContact);
						Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						//登陆状态下:服务器同步，列表更新
						saveContactAddr();
					}
				}
			}
		});
		//选择城市
		lLayoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is the only one onActivityResult handles.
				Intent intent = new Intent();
				intent.setClass(ContactAddrEditActivity.this, CitySelectedActivity.class);
				intent.putExtra("cityType", CityInfo.CityType.AddrCity);
				startActivityForResult(intent, 0);
			}
		});
		//设为默认地址
		lL_setdefaultaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only the flag and the icon change; nothing is stored until save.
				if(isDefaultAddr){
					img_setdefaultaddr.setImageResource(R.drawable.icon_switch_off);
					isDefaultAddr = false;
				}else{
					img_setdefaultaddr.setImageResource(R.drawable.icon_switch_on);
					isDefaultAddr = true;
				}
			}
		});
	}
	
	/**
	 * Builds the screen state from the intent: edit mode, default flag, old key, cityId and the
	 * prefilled fields, then creates the geocoder.
	 */
	private void initData(){
		//编辑地址(地址相关信息)
		mContact =  getIntent().getParcelableExtra("SimpleContactInfo");
		//选择地址(如果此次编辑为选择地址，则返回该地址，并将该地址作为默认地址)
		isSelected = getIntent().getBooleanExtra("isSelected", false);
		//是否为编辑状态(当前收货地址页面时新建还是编辑)
		if(mContact!=null){
			// Captured before any edit so save can detect a changed default state and replace the
			// old row.
			exMold = mContact.getMold();
			isDefaultAddr = exMold==1;
			oldAddrkey = mContact.getSecondaddrkey();
		}
		
		if(oldAddrkey!=null){
			titlebar.setRightOperationVisibility(View.VISIBLE);
		}else{
			titlebar.setRightOperationVisibility(View.GONE);
		}
		if(mContact == null){
			// A new contact carries only the user id; isEdit false makes saveContactAddr send
			// OptionSaveNew.
			mContact = new SimpleContactInfo(WccConfigure.getUserId(this), null, null, null, null);
			isEdit = false;
		}else
			isEdit = true;
		//地址状态(是否默认)
		if(isDefaultAddr){
			img_setdefaultaddr.setImageResource(R.drawable.icon_switch_on);
		}else{
			img_setdefaultaddr.setImageResource(R.drawable.icon_switch_off);
		}
		
		mAddressInfo = mContact.getAddress();
		etName.setText(mContact.getName());
		//设置光标所在位置
		Selection.setSelection(etName.getText(), etName.getText().length());
		if (mAddressInfo != null) {
			// The phone is prefilled only if Validator.IsTelephone accepts it; otherwise the field
			// is blank.
			etPhone.setText(Validator.IsTelephone(mAddressInfo.getPhone()) ? mAddressInfo.getPhone() : "");
		}
		
		//获取cityId
		if (!Validator.isEffective(mContact.getCityId())) 
		{
			// Without an effective city id, the city is looked up by the address locality, or,
			// when there is no locality, taken from the configured selected city.
			if (mAddressInfo != null && Validator.isEffective(mAddressInfo.getLocality())) 
			{
				CityInfo info = DataProvider.getInstance(context).getCityByName(mAddressInfo.getLocality());
				if (info != null) {
					cityId = info.getId();
					mContact.setCityId(context, info.getId());
				}
			} else {
				cityId = WccConfigure.getSelectedCityId(context);
				mContact.setCityId(context, WccConfigure.getSelectedCityId(context));
			}
		}
		//获取城市名
		if(Validator.isEffective(mAddressInfo.getLocality())){
			tvCity.setText(mAddressInfo.getLocality());
		}else{
			tvCity.setText("");
		}
		
		// The detail field shows the full address if there is one, otherwise the admin area joined
		// with the locality.
		if(mContact != null && Validator.isEffective(mContact.getFullAddress())){
			barDetailAddr.setText(mContact.getFullAddress());
		}
		else {
			barDetailAddr.setText(DataConverter.joinStrings(mAddressInfo.getAdminArea() , mAddressInfo.getLocality()));
			
		}
		
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	/**
	 * Checks name, then phone presence and format, then the space-stripped detail address, and
	 * returns the first failure message, or "" if all pass.
	 */
	private String validate() {
		//收货人
		String error = "";
		String value = etName.getText().toString();
		if (!Validator.isEffective(value)) {
			return error = "收货人不能为空!";
		}
		//联系人手机号码
		value = etPhone.getText().toString();
		if (!Validator.isEffective(value)) {
			return error = "手机号码不能为空!";
		}
		if (!Validator.IsHandset(value)) {
			return error = "手机号码有误!";
		}
		//详细地址
		value = DataConverter.ReplaceSpace(barDetailAddr.getText().toString());
		if (!Validator.isEffective(value)) {
			return error = "详细地址不能为空!";
		}
		return error;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {		
			try
			{
				CityInfo cityInfo = (CityInfo)data.getParcelableExtra("AddrCity");
				if(cityInfo!=null){
					cityId = cityInfo.getId();		
					// The picked city is re-read by id together with its province; the detail
					// field is reset to province plus city, replacing any typed street, and a
					// city-only geocode is started.
					cityInfo = CityDataHelper.getInstance(context).GetCityInfoById(cityId);
					String prov = CityDataHelper.getInstance(context).getProvinceNameByCityId(cityId);
					if (cityInfo != null)
					{
						tvCity.setText(cityInfo.getName());
						barDetailAddr.setText(DataConverter.joinStrings(prov,cityInfo.getName()));
						updateLongitudeAndLatitude(null, cityInfo.getName());
					}
				}
			
			}catch (Exception e) {e.printStackTrace();
			}
		}
	}
	
	// 调用地址解析器，获取经纬度。
	private GeocodeSearch geocoderSearch;
	/**
	 * Builds a query from street and city name and searches asynchronously; results arrive in
	 * onGeocodeSearched, and exceptions are only printed.
	 */
	private void updateLongitudeAndLatitude(String address,String cityName){
		
		try
		{
			GeocodeQuery query = new GeocodeQuery(address, cityName);
			geocoderSearch.getFromLocationNameAsyn(query);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void saveContactAddr(){
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key + "@save");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 89);
		mapArgs.put("Contact",mContact);
		if(isEdit){
			//保存之后更新地址
			mapArgs.put("option", OptionSaveEdit);
			option = OptionSaveEdit;
		}else{
			//保存之后添加新地址
			mapArgs.put("option", OptionSaveNew);
			option = OptionSaveNew;
		}
		if(mContact.getMold()==1){
			mapArgs.put("defaultable",true);
		}else{
			mapArgs.put("defaultable",false);
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
		// Only rCode 0 with a non-empty list is used; the first match's coordinates go into
		// mContact's address, and any other result leaves them unchanged.
		if (rCode == 0)
		{
			if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0)
			{
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLonPoint latLonPoint = address.getLatLonPoint();
				double latitude = latLonPoint.getLatitude();
				double longitude = latLonPoint.getLongitude();
				mContact.getAddress().setLatitude(latitude);
				mContact.getAddress().setLongitude(longitude);
			}
		}
	}

	/**
	 * Reverse geocoding is not used by this screen.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Cancels requests sent under either key of this instance.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + "@save");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + "@delete");
	}
}
