/*
 * Displays one exchangeable prize taken from the launching intent's "supply_info" extra and lets a
 * logged-in user redeem it through a contact-details dialog. onCreate builds the progress dialog
 * and the main-thread handler, looks up views, registers listeners, and then calls getInfo to fill
 * the page and start the image load. The exchange button checks stock and login and opens the
 * dialog, whose submit runs exchange(): it validates the input, compares local points with the
 * cost, and starts exchangeRunnable on a background thread. That thread stores the server reply in
 * exchangeresult and posts messages that the handler turns into progress-dialog changes and a
 * result dialog from showResultByMsg.
 */
package com.cydalia.award;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.List;

/**
 * 兑换商品详细页面 包含商品详细信息的展示和兑换按钮的功能
 */
public class ExchangeDetailActivity extends WccActivity {

	private final String TAG = "ExchangeDetail";
	// Constant and Configure
	private WccImageView img_pointsprize;
	private TextView tv_discrip, tv_remaincount, tv_time;
	private Button btn_back;
	private Button btn_exchange;
	// 兑换对话框相关
	private Dialog dialog;
	private LinearLayout lL_personinfo_add;
	private TextView tv_personinfo_msg;
	private TextView tv_personinfo_name_title;
	private TextView tv_personinfo_phone_title;
	private EditText et_personinfo_name;
	private EditText et_personinfo_add;
	private EditText et_personinfo_phone;

	private String Name = "", Addr = "", Phone = "";
	private Button btn_submit;
	private Button btn_cancel;

	// Resource
	private String ExchangeId;
	/**
	 * Written by the background exchange thread and read on the main thread only after the
	 * SearchFinished message; index 0 holds the result code and index 1 the server message.
	 */
	private String[] exchangeresult = new String[2];
	private String str_discrip = "";
	/**
	 * Remaining stock from the prize; the exchange button goes on to login or the dialog only when
	 * this is above zero.
	 */
	private int count = 0;
	/**
	 * Prize category: 1 and 2 hide the address row in the dialog, and only 3 makes the address
	 * required in exchange().
	 */
	private int supplyType;
	private String cost;
	private String str_time = "";
	private Intent intent;
	private SupplyInfo info;
	private Parcelable obj;

	// Runtime data
	private boolean flag_pressed = false;
	private final Context context = this;
	private ImagesNotifyer imagesnotifyer;

	// Runnable and handler
	private ProgressDialog pd;
	private Handler handler;

	/**
	 * Forwards the image-ready callback to the main thread as CLOSE_DIALOG, carrying
	 * img.toString() as the key; that string matches the tag registered with imagesnotifyer in
	 * getInfo, so UpdateView can find the image view to refresh.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble img;

		/**
		 * 构造图片更新监听器
		 * 
		 * @param img
		 *            需要监听更新的图片对象
		 */
		ImageListener(ImageAble img) {
			this.img = img;
		}

		/**
		 * 图片更新事件处理函数 当图片更新时回调该函数
		 */
		@Override
		public void OnImageUpdate() {

			if (img != null)
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG,
						img.toString());
		}

	}

	/**
	 * 根据外部提供的数据初始化该Activity
	 * 
	 * @param savedInstanceState
	 *            外部提供的打包数据集，用于重建View状态
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.exchangedetail);

		imagesnotifyer = new ImagesNotifyer();

		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息,请稍后...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole page, not just the dialog.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		// The handler reuses generic message codes: TabChanged shows the progress dialog,
		// PageChanged hides it, SearchFinished reports the exchange outcome, and CLOSE_DIALOG
		// refreshes a loaded image.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {

					switch (msg.what) {
					case MessageConstant.TabChanged:
						if (pd != null)
							pd.show();
						break;
					case MessageConstant.PageChanged:
						if (pd != null)
							pd.dismiss();
						break;
					case MessageConstant.SearchFinished:
						try {
							// Codes map to dialogs: "0" shows the server message with a view
							// option, "100" sends the user to login, "254" offers a retry, and
							// every other code is shown as "255" with the server message.
							if (exchangeresult != null) {
								String erno = exchangeresult[0];
								String emsg = exchangeresult[1];
								if ("0".equals(erno)) {// 成功,弹框显示信息告诉用户兑换成功
									showResultByMsg("0", emsg);
								} else if ("100".equals(erno)) {// 未登录,引导用户登录
									MainActivity.loginException(
											ExchangeDetailActivity.this, false,
											true, false, false);
								} else if ("254".equals(erno)) {// 网络异常,无法完成兑换,提供给用户重试选项
									showResultByMsg("254", null);
								} else {// 系统返回错误码,错误信息告诉用户,无法兑换
									showResultByMsg("255", emsg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 获取控件id
		findViews();
		// 给控件注册事件
		setListeners();

		// Runs after findViews because it writes to the text and image views; when the extra is
		// missing it shows a toast and finishes the activity.
		getInfo();
	}

	/**
	 * 获取控件的引用
	 */
	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_pointsprize_back);
		btn_exchange = (Button) findViewById(R.id.btn_pointsprize_exchange);
		img_pointsprize = (WccImageView) findViewById(R.id.img_pointsprize);
		tv_discrip = (TextView) findViewById(R.id.tv_pointsprize_discrip);
		tv_remaincount = (TextView) findViewById(R.id.tv_pointsprize_count);
		tv_time = (TextView) findViewById(R.id.tv_pointsprize_time);
	}

	/**
	 * 获得数据并填充显示
	 */
	private void getInfo() {
		intent = getIntent();
		obj = intent.getParcelableExtra("supply_info");
		// A missing extra gives null here and leads to the else branch below.
		info = (SupplyInfo) obj;

		if (info != null) {
			str_discrip = info.getDiscrip();
			count = info.getCount();
			supplyType = info.getType();
			cost = info.getCost();
			str_time = info.getDeadLine();
			ExchangeId = info.getID();
			if (Validator.isEffective(str_discrip)) {
				tv_discrip.setText(HardWare.fromHtml(str_discrip));
				tv_discrip.setMovementMethod(LinkMovementMethod.getInstance());
			}
			if (Validator.isEffective(str_time))
				tv_time.setText(str_time);
			// Concatenating with "" passes text to setText; passing the int directly would make
			// TextView treat it as a string resource id.
			tv_remaincount.setText("" + count);

			info.switchImgUrlsOrder();
			info.setScaleType(9);
			// Registers the image view under info.toString() so the later CLOSE_DIALOG message,
			// keyed the same way, updates this view.
			imagesnotifyer.putTag(info.toString(), info, img_pointsprize);
			// When no bitmap is available yet this returns null, the default prize drawable is
			// shown, and ImageListener triggers the refresh once the image arrives.
			Bitmap bitmap = info.LoadBitmap(new ImageListener(info));

			if (bitmap != null)
				img_pointsprize.setImageBitmap(bitmap);
			else
				img_pointsprize.setImageResource(R.drawable.bg_default_award);
		} else {
			Toast.makeText(context, "获取奖品信息失败!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 设置控件事件响应监听器
	 */
	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExchangeDetailActivity.this.finish();
			}
		});
		btn_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!flag_pressed) {
					flag_pressed = true;
					// Stock is checked before login, so a sold-out prize shows the toast whether
					// or not the user is logged in.
					if (count > 0) {
						if (!WccConfigure.getIsUserLogin(context))
							// 登录
							startLogin();
						else
							// 弹框填写个人信息
							showExchangeDialog();
					} else
						Toast.makeText(context, "对不起,没货啦!下期兑换活动请赶早!",
								Toast.LENGTH_SHORT).show();
					flag_pressed = false;
				}
			}
		});
	}

	/**
	 * 启动登录界面
	 */
	private void startLogin() {
		MainActivity.loginFirst(this, true, true);
	}

	/**
	 * 用于显示兑换dialog对框的方法
	 * 
	 */
	private void showExchangeDialog() {
		// The dialog is shown first and its layout is then set on the dialog's window, so all
		// field lookups below go through that window.
		dialog = new Dialog(context);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.personinfodialog);
		// A color value of 0 is fully transparent, leaving only the layout's own background
		// visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		lL_personinfo_add = (LinearLayout) window
				.findViewById(R.id.lL_personinfo_address);
		tv_personinfo_msg = (TextView) window
				.findViewById(R.id.tv_personinfo_message);
		tv_personinfo_name_title = (TextView) window
				.findViewById(R.id.tv_personinfo_username_title);
		tv_personinfo_phone_title = (TextView) window
				.findViewById(R.id.tv_personinfo_phone_title);
		et_personinfo_name = (EditText) window
				.findViewById(R.id.et_personinfo_username);
		et_personinfo_add = (EditText) window
				.findViewById(R.id.et_personinfo_address);
		et_personinfo_phone = (EditText) window
				.findViewById(R.id.et_personinfo_phone);
		btn_submit = (Button) window.findViewById(R.id.btn_personinfo_submit);
		btn_cancel = (Button) window.findViewById(R.id.btn_personinfo_cancel);

		// 提示用户将消耗多少积分换取此礼品
		tv_personinfo_msg.setText("本次兑换您将消耗" + cost + "积分!");
		tv_personinfo_msg.setVisibility(View.VISIBLE);

		// Types other than 1 and 2 keep the default layout with the address row visible.
		switch (supplyType) {
		case 1:// 手机充值,不需要地址
			lL_personinfo_add.setVisibility(View.GONE);
			tv_personinfo_name_title.setText("联系人姓名:");
			tv_personinfo_phone_title.setText("充值手机号:");
			et_personinfo_phone.setHint("请输入需要充值的手机号");
			break;
		case 2:// 不需要地址
			lL_personinfo_add.setVisibility(View.GONE);
			tv_personinfo_name_title.setText("联系人姓名:");
			tv_personinfo_phone_title.setText("联系人电话:");
			break;
		default:
			break;
		}
		// An extra icon is added on top of the dialog content; tapping it loads the current user's
		// saved contacts from the local database.
		WccImageView imageview = new WccImageView(getApplicationContext());
		imageview.setImageResource(R.drawable.icon_user);
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 读取数据库列表
				List<SimpleContactInfo> lstAddress = DataBaseHelper
						.getInstance(getApplicationContext()).getAddress(
								WccConfigure
										.getUserId(getApplicationContext()));
				showAddressList(lstAddress);
			}
		});

		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.addView(imageview);
		window.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exchange();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Null input does nothing, an empty list shows a toast, a single entry fills the fields
	 * directly, and two or more open a chooser.
	 */
	void showAddressList(final List<SimpleContactInfo> lstAddress) {
		if (lstAddress != null) {

			int count = lstAddress.size();
			if (count > 1) {
				String[] addresses = new String[count];

				for (int i = 0; i < count; i++) {
					SimpleContactInfo sci = lstAddress.get(i);
					// Every slot starts as "" so blank entries still occupy a position, keeping
					// the chooser index equal to the list index; picking the third of three
					// entries gives which = 2 and lstAddress.get(2).
					addresses[i] = "";
					if (Validator.isEffective(sci.toString()))
						addresses[i] = sci.toString();
				}
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
				aBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

				aBuilder.setTitle("请选择");
				aBuilder.setItems(addresses, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						SimpleContactInfo sciTemp = lstAddress.get(which);
						updateAddrView(sciTemp);

					}
				});
				aBuilder.show();
			} else if (count == 1) {
				updateAddrView(lstAddress.get(0));
			} else {
				Toast.makeText(getApplicationContext(), "您还没有填写过信息",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only reachable from the dialog's contact icon, after showExchangeDialog has assigned the
	 * three edit fields.
	 */
	void updateAddrView(SimpleContactInfo sciTemp) {
		et_personinfo_name.setText(sciTemp.getName());
		et_personinfo_add.setText(sciTemp.getAddress().getThoroughfare());
		et_personinfo_phone.setText(sciTemp.getAddress().getPhone());
	}

	/**
	 * 点击对话框兑换按钮执行兑换动作 主要流程: 1. 根据用户输入填入兑换需要的数据项,包括 姓名, 地址, 联系方式等信息 2.
	 * 调用支持积分兑换的其他方法完成兑换请求
	 */
	private void exchange() {
		// Spaces are removed before validation, so "123 4567 8901" becomes "12345678901", which
		// has 11 characters and passes the length check.
		Name = et_personinfo_name.getText().toString();
		Addr = et_personinfo_add.getText().toString();
		Phone = et_personinfo_phone.getText().toString();
		Name = Name.replace(" ", "");
		Addr = Addr.replace(" ", "");
		Phone = Phone.replace(" ", "");
		if (!Validator.isEffective(Name)) {
			Toast.makeText(context, "姓名不能为空!", Toast.LENGTH_SHORT).show();
		} else if (3 == supplyType
				&& !Validator.isEffective(Addr)) {
			Toast.makeText(context, "地址不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!Validator.isEffective(Phone)) {
			Toast.makeText(context, "电话不能为空!", Toast.LENGTH_SHORT).show();
		} else if (Phone.length() < 11) {
			Toast.makeText(context, "电话输入不合法!", Toast.LENGTH_SHORT).show();
		} else {
			dialog.dismiss();
			// Points and cost are compared as integers; with 150 points and a cost of "200" the
			// server is not contacted and the "233" dialog is shown instead.
			if (DataConverter.parseInt(WccConfigure.getUserPoints(getApplicationContext())) >= DataConverter
					.parseInt(cost)) {
				new Thread(exchangeRunnable).start();
			} else {
				showResultByMsg("233", null);
			}
			// The entered contact is saved whenever validation passes, including when points are
			// insufficient and before any server reply.
			DataBaseHelper.getInstance(getApplicationContext())
					.addAddress(
							new SimpleContactInfo(WccConfigure
									.getUserId(getApplicationContext()), null,
									Name, Addr, Phone));
		}
	}

	/**
	 * Reads supplyType, ExchangeId, Name, Addr and Phone from fields, so a retry resends the last
	 * submitted values. Messages go out in order TabChanged, SearchFinished, PageChanged; on an
	 * exception only PageChanged is sent, so the progress dialog closes without a result dialog.
	 */
	private Runnable exchangeRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				HardWare.sendMessage(handler,
						MessageConstant.TabChanged);

				exchangeresult = RemoteServer.commitExchangeAction(
						(WccApplication) getApplication(), supplyType,
						ExchangeId, Name, Addr, Phone);
				HardWare.sendMessage(handler,
						MessageConstant.SearchFinished);
				HardWare.sendMessage(handler,
						MessageConstant.PageChanged);
			} catch (Exception e) {
				e.printStackTrace();
				HardWare.sendMessage(handler,
						MessageConstant.PageChanged);
			}
		}
	};

	/**
	 * 根据返回码动态生成对应对话框，提供错误信息，重试和退出等选项
	 * 
	 * @param erno
	 *            返回码
	 * @param emsg
	 *            返回信息
	 */
	private void showResultByMsg(String erno, String emsg) {
		// Handles codes "0", "233", "254" and "255"; any other code shows a dialog with no message
		// and no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if ("0".equals(erno)) {
			builder.setMessage(emsg);
			builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Viewing a successful exchange opens main menu entry 1, broadcasts
					// ReloadUserAwardRecord so the award record reloads, and closes this page.
					BaseActivity.callMainMenu(
							(WccApplication) getApplication(),
							1, false);
					HardWare.getInstance(context).sendMessage(
							MessageConstant.ReloadUserAwardRecord);
					dialog.dismiss();
					finish();
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		} else if ("233".equals(erno)) {
			builder.setMessage("您的积分不足,无法完成此次兑换!");
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if ("254".equals(erno)) {
			builder.setMessage("网络服务异常,兑换失败");
			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry starts a new thread with the same runnable and stored field values
					// without reopening the form.
					new Thread(exchangeRunnable).start();
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if ("255".equals(erno)) {
			builder.setMessage(emsg);
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception is swallowed, which also covers info being null when the page was
			// opened without the extra.
			info.tempRealseBigPics();
			info.Release();
		} catch (Exception e) {
		}
	}
}
