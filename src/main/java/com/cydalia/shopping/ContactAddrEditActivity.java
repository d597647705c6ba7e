/*
 * Creates or edits one delivery contact address. onCreate loads an existing record by the key
 * passed in the intent, or starts a blank contact for the current user, then fills the name,
 * phone, detail and city fields. Save and delete each post a request to the application handler,
 * with this screen's handler as the callback. The option field records which action is pending, so
 * the callback knows whether to update or delete the local database row, set the result and
 * finish. onDestroy cancels both requests through their tagged map keys.
 */
package com.cydalia.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.CitySelectedActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.CommonFieldEditBar;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public class ContactAddrEditActivity extends WccActivity {
	private String TAG = "ContactAddrEditActivity";
	private Context context = this;
	private Button btnSave;
	private Button btnDelete;
	private Button btnBack;
	private LinearLayout lLayoutCity;
	private CommonFieldEditBar etName;
	private CommonFieldEditBar etPhone;
	private CommonFieldEditBar barDetailAddr;
	private Handler handler;
	/**
	 * Read from the intent. When true, it is sent as "defaultable", and a successful save stores
	 * the new key as the configured address key.
	 */
	private boolean isSelected = false;
	private boolean isEdit = false;
	/**
	 * Key the screen was opened with, or null for a new address. Save compares against it, and a
	 * successful request deletes it from the local database.
	 */
	private String oldAddrkey;
	SimpleContactInfo mContact;
	Address mAddressInfo;
	private TextView tvCity;

	private String key;
	private ProgressDialog pDialog;

	/**
	 * Set just before a request is sent and read by the handler to pick the progress text and the
	 * local update. It holds only the most recent action.
	 */
	private int option = 0;
	private static final int OptionSaveNew = 100;
	private static final int OptionSaveEdit = 101;
	private static final int OptionDelete = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_addr_edit);

		// Per-instance tag. The "@save" and "@delete" suffixes let onDestroy cancel exactly this
		// screen's requests.
		key = "" + this.hashCode();

		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在操作,请稍后");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling only dismisses the dialog. Nothing here stops the request, so its result is
		// still handled when it arrives.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		findViews();
		setListeners();

		// TabChanged shows the progress dialog with text chosen by option, and PageChanged hides
		// it. SearchFinished carries the server outcome.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.TabChanged:
						if (OptionSaveNew == option) {
							pDialog.setMessage("正在保存地址...");
						} else if (OptionSaveEdit == option) {
							pDialog.setMessage("正在保存地址...");
						} else if (OptionDelete == option) {
							pDialog.setMessage("正在删除地址...");
						}
						if (pDialog != null) {
							pDialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pDialog != null) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// 111 matches the DataType put into both requests, and other arg1 values
						// are ignored. Element 0 of the array is the status code.
						if (111 == msg.arg1) {
							String[] resultStates = (String[]) msg.obj;

							if (resultStates != null) {
								String msgstr = resultStates[0];

								if ("0".equals(msgstr)) {
									// 本地数据处理
									// 保存联系人信息数据
									if (OptionSaveNew == option || OptionSaveEdit == option) {
										// Deleting the old key before adding makes an edit replace
										// the stored record instead of leaving a second copy.
										DataBaseHelper.getInstance(getApplicationContext()).deleteAddressByKey(oldAddrkey);
										DataBaseHelper.getInstance(getApplicationContext()).addAddress(mContact);

										if (isSelected) {
											WccConfigure.setAddrkey(getApplicationContext(), mContact.getAddrkey());
										}

										// The caller gets the new key under "ContactAddrKey".
										Intent i = new Intent();
										i.putExtra("ContactAddrKey", mContact.getAddrkey());
										setResult(RESULT_OK, i);
										Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
									} else if (OptionDelete == option) {
										DataBaseHelper.getInstance(getApplicationContext()).deleteAddressByKey(oldAddrkey);
										Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
									}
									finish();
								} else if ("1".equals(msgstr)) {
									Toast.makeText(context, "对不起,您最多只能添加10个收货地址!", Toast.LENGTH_SHORT).show();
								} else if ("100".equals(msgstr)) {
									MainActivity.loginException(ContactAddrEditActivity.this, false, true, false, false);
								} else if ("254".equals(msgstr)) {
									Toast.makeText(context, "网络服务异常,操作失败!", Toast.LENGTH_SHORT).show();
								} else if ("255".equals(msgstr)) {
									Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		isSelected = getIntent().getBooleanExtra("isSelected", false);
		oldAddrkey = getIntent().getStringExtra("ContactAddrKey");
		// A passed key means edit mode. It loads that record for the current user and reveals the
		// delete button.
		if (null != oldAddrkey) {
			mContact = DataBaseHelper.getInstance(this).getAddressByKey(WccConfigure.getUserId(this), oldAddrkey);
			btnDelete.setVisibility(View.VISIBLE);
		}

		// With no key, or no stored record for it, a blank contact for the current user is used
		// and isEdit stays false, so save sends option 1.
		if (mContact == null) {
			mContact = new SimpleContactInfo(WccConfigure.getUserId(this), null, null, null, null);
			isEdit = false;
		} else {
			isEdit = true;
		}

		mAddressInfo = mContact.getAddress();
		etName.setText(mContact.getName());
		etPhone.setText(mAddressInfo.getPhone());
		barDetailAddr.setText(mAddressInfo.getThoroughfare());

		if (Validator.isEffective(mAddressInfo.getLocality())) {
			tvCity.setText(mAddressInfo.getLocality());
		} else {
			// 如果城市为空
			mContact.setCityId(this, WccConfigure.getSelectedCityId(this));
			tvCity.setText(mAddressInfo.getLocality());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		lLayoutCity = (LinearLayout) findViewById(R.id.lL_contact_addr_city);
		etName = (CommonFieldEditBar) findViewById(R.id.cfeb_contact_addr_edit_consignee);
		etPhone = (CommonFieldEditBar) findViewById(R.id.cfeb_contact_addr_edit_phone);
		barDetailAddr = (CommonFieldEditBar) findViewById(R.id.cfeb_contact_addr_edit_detail_addr);

		etName.setAutoHideClear();
		etPhone.setAutoHideClear();
		barDetailAddr.setAutoHideClear();
		btnSave = (Button) findViewById(R.id.btn_addr_save);
		btnDelete = (Button) findViewById(R.id.btn_addr_delete);
		btnBack = (Button) findViewById(R.id.btn_back);

		tvCity = (TextView) findViewById(R.id.tv_contact_addr_city);
	}

	private void setListeners() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string means every check passed. Otherwise the text is the first
				// failing check's message.
				String retValidate = validate();

				if (retValidate.length() > 0) {
					Toast.makeText(ContactAddrEditActivity.this, retValidate, Toast.LENGTH_SHORT).show();
				} else {
					mContact.setName(etName.getFieldValue());
					mAddressInfo.setPhone(etPhone.getFieldValue());
					// The same ReplaceSpace step runs in validate, so the stored detail text is
					// exactly what was checked.
					String s = DataConverter.ReplaceSpace(barDetailAddr.getFieldValue());
					mAddressInfo.setThoroughfare(s);

					// A request goes out only when the contact's key differs from oldAddrkey;
					// otherwise the user is told nothing changed. For a new contact oldAddrkey is
					// null, so any non-null key differs.
					if (!mContact.getAddrkey().equals(oldAddrkey)) {
						WccMapCache cache = new WccMapCache();
						cache.put("MapKey", key + "@save");
						cache.put("Callback", handler);
						cache.put("DataType", 111);
						cache.put("Contact", mContact);

						// The request carries option 2 for an edit and 1 for a new address. The
						// handler later matches these through OptionSaveEdit and OptionSaveNew.
						if (isEdit) {
							cache.put("option", 2);
							option = OptionSaveEdit;
						} else {
							cache.put("option", 1);
							option = OptionSaveNew;
						}

						cache.put("defaultable", isSelected);

						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);
					} else {
						Toast.makeText(context, "您未作任何修改!", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only after the user confirms the dialog. It sends option 3 with the same
				// tag scheme and callback as save.
				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WccMapCache cache = new WccMapCache();
						cache.put("MapKey", key + "@delete");
						cache.put("Callback", handler);
						cache.put("DataType", 111);
						cache.put("Contact", mContact);
						cache.put("option", 3);
						cache.put("defaultable", isSelected);

						option = OptionDelete;

						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);
					}
				};

				String CH_Confirm = context.getResources().getString(R.string.confirm);
				String CH_Cancel = context.getResources().getString(R.string.cancel);

				HardWare.showDialog(
						context, 
						"温馨提醒", 
						"确定要删除该地址吗?", 
						CH_Confirm,
						CH_Cancel, 
						confirmListener, 
						null);
			}
		});

		lLayoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactAddrEditActivity.this, CitySelectedActivity.class);
				intent.putExtra("cityType", 4);

				// Request code 0 is the one onActivityResult checks for the chosen city.
				startActivityForResult(intent, 0);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactAddrEditActivity.this.finish();
			}
		});
	}

	/**
	 * Checks run in a fixed order: name present, phone present, phone format, then detail address
	 * after space replacement. Only the first failure is reported.
	 */
	private String validate() {
		String resultStr = "";

		String chin = etName.getFieldValue();
		String tel = etPhone.getFieldValue();

		if (!Validator.isEffective(chin)) {
			resultStr = "收货人不能为空!";
		} else if (!Validator.isEffective(tel)) {
			resultStr = "手机号码不能为空!";
		} else if (!Validator.IsHandset(tel)) {
			resultStr = "手机号码有误!";
		} else {
			String barDetailAddrStr = barDetailAddr.getFieldValue();
			barDetailAddrStr = DataConverter.ReplaceSpace(barDetailAddrStr);

			if (!Validator.isEffective(barDetailAddrStr)) {
				resultStr = "详细地址不能为空!";
			}
		}

		return resultStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both tags are cancelled even if only one request, or none, was ever sent.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + "@save");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + "@delete");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the city picker with data is used. The CityInfo under "AddrCity"
		// sets the city id, and the label is refreshed from the address.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			try {
				CityInfo city = (CityInfo) data.getParcelableExtra("AddrCity");
				if (city != null) {
					mContact.setCityId(this, city.getId());
					tvCity.setText(mAddressInfo.getLocality());
				}

			} catch (Exception e) {
			}
		}
	}
}
