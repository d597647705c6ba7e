/*
 * Shows the user's saved delivery addresses in a list. From it the user can open an entry for
 * editing, delete an entry, add a new one, or, when launched with the "autofinish" extra, pick one
 * to hand back to the caller as the activity result. Requests go out as RequireData messages to
 * the application handler, each carrying this activity's key and its own handler as the callback.
 * Replies come back to that handler as SearchFinished messages, where arg1 88 marks a list load
 * and 89 a delete reply. onResume requests the list again each time the screen returns, so changes
 * made in ContactAddrEditActivity show up on return. Together, isEditable and autofinish decide
 * what taps, long presses, the title buttons and the back key do.
 */
package com.cydalia.user;

import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserContactAddrActivity extends WccActivity {

	private String TAG = "UserContactAddr";
	private Context context = this;

	private String key = "";
	private Handler handler;

	// Title
	private WccTitleBar titleBar;

	private ListView listviewUserAddress;
	private WccListAdapter listAdapterUserAddress;

	private List<SimpleContactInfo> list_simpleContactInfo = new ArrayList<SimpleContactInfo>();

	private ProgressDialog pDialog;
	private TextView tv_add_new_info;

	/**
	 * Becomes true once the first list reply arrives, and is passed as "loadLocal" on every later
	 * request.
	 */
	private boolean mLoadLocal = false;

	/**
	 * True when the caller wants a picked address returned; it is read once from the launching
	 * intent in onCreate.
	 */
	private boolean autofinish = false;

	/**
	 * The entry last long-pressed; the delete confirmation listener reads this field when its
	 * button is tapped.
	 */
	private SimpleContactInfo contactInfo;

	/**
	 * The entry sent for network deletion, kept so the 89 reply can remove it from the database
	 * and from the list. It stays set after the reply.
	 */
	private SimpleContactInfo deletingContactInfo;



	/**
	 * In edit mode, taps open the editor and long presses offer deletion. Outside picker mode,
	 * showData turns edit mode on as soon as any address is shown.
	 */
	private boolean isEditable = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_contact_addr);
		

		key = hashCode() + "";

		findViews();
		setListeners();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...");
		// Cancelling the progress dialog with the back key closes the whole screen.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						if (msg.arg1 == 88) {
							// This is the reply to the DataType 88 request from startGetData;
							// msg.obj holds the new address list, which replaces the current one.
							list_simpleContactInfo = (List<SimpleContactInfo>) msg.obj;
							mLoadLocal = true;
							showData();
						} else if (89 == msg.arg1) {
							String[] result = (String[]) msg.obj;
							if (result != null) {
								String errno = result[0];
								// errno "0" means the delete succeeded, and only then are the
								// database row and the list entry removed, so a failed network
								// delete leaves both in place. Any errno other than these three
								// values shows nothing.
								if ("0".equals(errno)) {
									if (deletingContactInfo != null) {
										DataBaseHelper.getInstance(
												getApplicationContext())
												.deleteAddressBySecondKey(
														deletingContactInfo
																.getSecondaddrkey());
									}
									// deletingContactInfo is the entry whose network delete was
									// confirmed. The success reply removes that entry.
									list_simpleContactInfo.remove(deletingContactInfo);
									listAdapterUserAddress.setData(list_simpleContactInfo);
									listAdapterUserAddress.notifyDataSetChanged();
									Toast.makeText(context, "删除成功!",
											Toast.LENGTH_SHORT).show();
								} else if ("254".equals(errno)) {
									Toast.makeText(context, "网络服务异常,操作失败!",
											Toast.LENGTH_SHORT).show();
								} else if ("255".equals(errno)) {
									Toast.makeText(context, "操作失败!",
											Toast.LENGTH_SHORT).show();
								}
							}

						}
						break;
					}

					case 16720684: {
						finish();
						break;
					}
					case MessageConstant.SHOW_DIALOG:
						// The dialog is skipped once a list reply has arrived, so later reloads
						// run without it.
						if (pDialog != null && !mLoadLocal)
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing())
							pDialog.dismiss();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HardWare.getInstance(this.getApplicationContext()).RegisterHandler(
				handler, hashCode());

		autofinish = getIntent().getBooleanExtra("autofinish", false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		startGetData();
	}

	private void findViews() {

		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("收货地址管理");

		listviewUserAddress = (ListView) findViewById(R.id.list_user_address);
		listviewUserAddress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		tv_add_new_info = (TextView) findViewById(R.id.tv_add_new_info);


	}

	private void setListeners() {

		titleBar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In picker mode while editing, this button leaves edit mode and returns to
				// picking instead of closing.
				if (isEditable && autofinish) {
					onBack();
				} else {
					finish();
				}
			}
		});
		// Only showData (in picker mode with a non-empty list) or onBack makes this button
		// visible, so the adapter already exists when updateListview runs.
		titleBar.setRightOperation("编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEditable = true;
				titleBar.setRightOperationVisible(false);
				updateListview(isEditable);
			}
		});
		titleBar.setRightOperationVisible(false);

		listviewUserAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				SimpleContactInfo info = list_simpleContactInfo.get(position);
				if (isEditable) {
					Intent intent = new Intent(UserContactAddrActivity.this, ContactAddrEditActivity.class);
					intent.putExtra("SimpleContactInfo", info);
					startActivity(intent);
				}else {
					// Outside edit mode, a tap acts only in picker mode. It stores the entry's key
					// through WccConfigure, returns the key, user id and the whole entry with
					// RESULT_OK, and closes.
					if (autofinish) {
						listviewUserAddress.setItemChecked(position, true);
						WccConfigure.setAddrkey(UserContactAddrActivity.this,info.getSecondaddrkey());
						Intent intent = new Intent();
						intent.putExtra("ContactAddrKey", info.getSecondaddrkey());
						intent.putExtra("urid", info.getUserId());
						intent.putExtra("SimpleContactInfo", info);
						setResult(RESULT_OK, intent);
						finish();

					}
					
				}
			}

		});

		listviewUserAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				contactInfo = list_simpleContactInfo.get(position);
				// Deletion is offered only in edit mode and never in picker mode, even while
				// picker mode is editing.
				if (!isEditable || autofinish)
					return false;
				if (contactInfo == null) {
					return false;
				}
				
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				final AlertDialog dialoga = dialog;
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 网络删除的接口回来之后再删除

						if (Validator.isEffective(contactInfo.getId())
								&& WccConfigure.getIsUserLogin(context)) {

							if (Validator.isEffective(contactInfo.getId())
									&& WccConfigure.getIsUserLogin(context)) {

								MapArgs mapArgs = new MapArgs();
								mapArgs.put("MapKey", key + "@delete"); // Activity hashCode
								mapArgs.put("Callback", handler); // 消息回调
								mapArgs.put("DataType", 89);
								// Saved before sending so the reply handler removes the right
								// entry, even if a later long press changes contactInfo.
								deletingContactInfo = contactInfo;
								mapArgs.put("Contact", contactInfo);
								mapArgs.put("option", 3);
								// "defaultable" is true exactly when the entry's mold is 1.
								mapArgs.put("defaultable", (contactInfo
										.getMold() == 1) ? true
										: false);
								HardWare.sendMessage(WccApplication
										.getHandler(), MessageConstant.RequireData,
										mapArgs);
							}
						} else {
							// 走本地的删除
							DataBaseHelper
									.getInstance(getApplicationContext())
									.deleteAddressBySecondKey(
											contactInfo.getSecondaddrkey());

							// The list entry is removed and success is shown only if the address
							// is no longer found in the database after the delete.
							if (!DataBaseHelper.getInstance(context)
									.hasTheAddressignoreurid(
											contactInfo.getSecondaddrkey(),
											WccConfigure.getUserId(context))) {
								Toast.makeText(context, "删除成功!",
										Toast.LENGTH_SHORT).show();
								list_simpleContactInfo.remove(contactInfo);
								listAdapterUserAddress
										.setData(list_simpleContactInfo);
								listAdapterUserAddress.notifyDataSetChanged();
							}

						}

						// The dialog closes as soon as the request is sent or the local delete
						// runs, without waiting for the network reply.
						dialoga.dismiss();

					}
				};
				String msgPositive = context.getResources().getString(
						R.string.confirm);
				String msgNegative = context.getResources().getString(
						R.string.cancel);
				String message = "确定要删除该地址吗?";
				HardWare.showDialog(dialog, "温馨提醒", message, msgPositive,
						msgNegative, listener, null);

				return false;
			}
		});

		tv_add_new_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserContactAddrActivity.this, ContactAddrEditActivity.class);
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context,"add.address","Profile",null);
			}
		});

	}

	/**
	 * The reply reaches handler as SearchFinished with arg1 88, which then calls showData.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler); // 消息回调
		mapArgs.put("DataType", 88);
		mapArgs.put("loadLocal", mLoadLocal);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// 显示数据
	private void showData() {

		// The adapter is built once, on the first reply. Check views appear only in picker mode
		// outside edit mode.
		if (listAdapterUserAddress == null) {
			listAdapterUserAddress = new WccListAdapter(listviewUserAddress, LayoutInflater.from(context), handler,
					null, WccViewHolder.HolderType.ContactAddr, false, this);
			if (autofinish) {
				if (isEditable) {
					listAdapterUserAddress.sethasCheckView(false);

				} else {
					listAdapterUserAddress.sethasCheckView(true);

				}
			}else {
				listAdapterUserAddress.sethasCheckView(false);

			}
			
		}


		if (list_simpleContactInfo != null && list_simpleContactInfo.size() > 0) {
			// Two passes: first the natural order of SimpleContactInfo, then a stable sort by mold
			// in descending order. Higher molds come first, and entries with equal mold keep their
			// natural order; for example, molds 0, 1, 0 become 1, 0, 0.
			Collections.sort(list_simpleContactInfo);
			Collections.sort(list_simpleContactInfo,new Comparator<SimpleContactInfo>() {

				@Override
				public int compare(SimpleContactInfo lhs,
						SimpleContactInfo rhs) {
					return lhs.getMold()>rhs.getMold()?-1:lhs.getMold()<rhs.getMold()?1:0;
				}
			});
			listviewUserAddress.setAdapter(listAdapterUserAddress);
			listAdapterUserAddress.setData(list_simpleContactInfo);
			listAdapterUserAddress.notifyDataSetChanged();
			// In picker mode, the edit button shows only while not editing. On the management
			// screen, edit mode is switched on and the button stays hidden.
			if (autofinish) {
				if (isEditable) {
					titleBar.setRightOperationVisible(false);
					
				}else {
					titleBar.setRightOperationVisible(true);

				}
			}else {
				isEditable = true;
				titleBar.setRightOperationVisible(false);
			}
		} else {
			// An empty or null list clears the adapter and prompts the user to add an address.
			try {
				listAdapterUserAddress.setData(null);
				listAdapterUserAddress.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(context, "暂无相关收货地址信息,请添加!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Check views show only outside edit mode; the parameter hides the field of the same name.
	 */
	private void updateListview(boolean isEditable) {
		if (isEditable) {
			listAdapterUserAddress.sethasCheckView(false);
		}else {
			listAdapterUserAddress.sethasCheckView(true);
		}

		listAdapterUserAddress.notifyDataSetChanged();

	}

	/**
	 * Leaves edit mode in picker mode, bringing back the edit button and the check views.
	 */
	private void onBack() {
		isEditable = false;
		titleBar.setRightOperationVisible(true);
		updateListview(isEditable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the same key used as MapKey in startGetData.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In picker mode while editing, the back key leaves edit mode instead of closing, and the
        // event is not passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isEditable && autofinish) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
