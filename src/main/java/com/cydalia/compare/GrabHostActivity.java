/*
 * Lets a logged-in user claim the host role of a commodity by spending points, then passes the new
 * host, cost and score back to the calling screen. The grab button runs a chain of checks (login,
 * a cost other than "0", not already the host, an optional 200-point confirm dialog) and then
 * starts grabHostThread on a worker thread. That thread calls the server and posts outcome codes
 * to mGrabHostHandler, which updates the views on the UI thread. arrayResult is written by the
 * worker, and together with errno it is read by setResult when the screen closes.
 */
package com.cydalia.compare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class GrabHostActivity extends WccActivity {

	private WccTitleBar titlebar;
	private TextView tv_commodityname;
	private TextView tv_host;
	private TextView tv_needpoint;
	private TextView tv_remainpoint;
	private LinearLayout lL_remainpoints;
	/**
	 * Commodity id from the intent, sent to the server together with the current host id.
	 */
	private String pkid;
	/**
	 * Created in onCreate on the UI thread, so messages posted from the worker thread run there in
	 * the order they were sent.
	 */
	private Handler mGrabHostHandler;
	private ProgressDialog pd_grabhost;
	private UserInfo userinfo;
	private UserDetailInfo userDetailInfo;
	/**
	 * Set only in onResume while logged in; compared with str_hostid to stop a user grabbing what
	 * they already hold, and copied into str_hostid after a completed grab.
	 */
	private String str_cur_userid;
	// Global Area
	private String TAG = "GrabHostActivity";
	private Context context = this;

	// Intent Variables
	private String str_commodity_name = "";
	private String str_host = "";
	private String str_needpoint = "";
	private String str_remainpoint = "";
	private String str_hostid = "";
	/**
	 * Sent to the server as the capped-offer flag, and also lets grabHostThread skip its local
	 * point comparison.
	 */
	private boolean flag_is200_grab = false;
	/**
	 * From the intent; when true and both point values are at least 200, the grab button asks
	 * about the capped offer first.
	 */
	private boolean is200 = false;
	// About Grab Host
	public static final int GRABHOST_NO_NETWORK = 113;
	public static final int GRABHOST_SUCCESS = 114;
	public static final int GRABHOST_LOGIN_EXCEPTION = 116;
	public static final int GRABHOST_FAIL = 117;
	public static final int GRABHOST_NOT_ENOUGHT_POINT = 118;
	public static final int GRABHOST_CANNOT_GRAB = 120;
	/**
	 * Server reply: index 0 is the code, 1 to 3 the new host, cost and score, 4 a message text. It
	 * starts empty, so setResult builds nothing before a reply.
	 */
	private String[] arrayResult = new String[0];
	/**
	 * Copy of the reply code made on the UI thread; setResult builds a result only when it is "0".
	 */
	private String errno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grabhost);

		Intent intent = getIntent();
		pkid = intent.getStringExtra("pkid");
		str_commodity_name = intent.getStringExtra("CommodityName");
		str_host = intent.getStringExtra("Owner");
		str_hostid = intent.getStringExtra("OwnerId");
		str_needpoint = intent.getStringExtra("CostPoints");
		str_remainpoint = intent.getStringExtra("UserPoints");
		is200 = intent.getBooleanExtra("is200", false);

		findViews();

		pd_grabhost = new ProgressDialog(this);
		pd_grabhost.setMessage("正在抢领主...");
		pd_grabhost.setCancelable(true);
		pd_grabhost.setCanceledOnTouchOutside(false);
		// Cancelling only hides the dialog; a running grab keeps going and its later messages
		// still arrive.
		pd_grabhost.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		mGrabHostHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					// show progress dialog
					case MessageConstant.SHOW_DIALOG:
						if (pd_grabhost != null) {
							pd_grabhost.show();
						}
						break;
					// close progress dialog
					case MessageConstant.CLOSE_DIALOG:
						if (pd_grabhost != null) {
							pd_grabhost.dismiss();
						}
						break;
					case GRABHOST_SUCCESS:
						// Codes 0, 1, 3 and 4 all arrive here; only "0" counts as a completed
						// grab, and the others just toast the server text from arrayResult[4].
						errno = (String) msg.obj;
						String message = arrayResult[4];
						if ("0".equals(errno)) {
							if (userinfo != null && userDetailInfo != null)
								userDetailInfo.setCurScore(str_remainpoint);
							AlertDialog dialog_fail = new AlertDialog.Builder(
									context).create();
							// Confirming the server message hands the new values back to the
							// caller and closes the screen.
							View.OnClickListener positiveListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setResult();
									finish();
									dialog_fail.dismiss();
								}
							};
							HardWare.showDialog(dialog_fail, null, message,
									"确定", null, positiveListener, null);
							// Update Views
							String newHost = arrayResult[1];
							String newCost = arrayResult[2];
							String newScore = arrayResult[3];
							if (Validator.isEffective(newHost))
								tv_host.setText(newHost);
							if (Validator.isEffective(newScore))
								tv_remainpoint.setText(newScore + "积分");
							if (Validator.isEffective(newCost))
								tv_needpoint.setText(newCost + "积分");
							// Makes the current user the host, so a second tap hits the
							// already-host check instead of calling the server again.
							str_hostid = str_cur_userid;
						} else {
							HardWare.ToastShort(context, message);
						}
						break;
					case GRABHOST_FAIL:
						HardWare.ToastShort(context, "抢领主失败!");
						break;
					case GRABHOST_LOGIN_EXCEPTION:
						MainActivity
								.loginException(GrabHostActivity.this, false, true, false,
										false);
						break;
					case GRABHOST_CANNOT_GRAB:
						HardWare.ToastShort(context, "该商品暂不支持抢领主!");
						break;
					case GRABHOST_NOT_ENOUGHT_POINT:
						HardWare.ToastShort(context, "您的积分不足,无法抢领主!");
						break;
					case GRABHOST_NO_NETWORK:
						HardWare.ToastShort(context, "网络服务异常,抢领主失败!");
						break;
					default:
						break;
					}
				} catch (Exception localException) {

				}
			}
		};

		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("抢领主");
		tv_commodityname = (TextView) findViewById(R.id.tv_grabhost_commodityname);
		tv_host = (TextView) findViewById(R.id.tv_grab_curhost);
		tv_needpoint = (TextView) findViewById(R.id.tv_grab_needpoint);
		tv_remainpoint = (TextView) findViewById(R.id.tv_grab_remainpoint);
		lL_remainpoints = (LinearLayout) findViewById(R.id.lL_grabhost_remainpoints);
	}

	private void setResult() {
		// Returns values only after a completed grab; otherwise the caller gets the default
		// result. It is called from the title bar back button, the hardware back key and the
		// success dialog.
		if (arrayResult != null && arrayResult.length >= 5 && "0".equals(errno)) {
			String newHost = arrayResult[1];
			String newCost = arrayResult[2];
			String newScore = arrayResult[3];
			Intent intent = new Intent();
			intent.putExtra("newHost", newHost);
			intent.putExtra("newCost", newCost);
			intent.putExtra("newScore", newScore);
			setResult(RESULT_OK, intent);
		}
	}

	private void setListeners() {
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult();
				finish();
			}
		});
		titlebar.setRightOperation("我要抢", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each check below must pass in order before any request is made; a failed check
				// shows a toast or the login screen instead.
				if (WccConfigure.getIsUserLogin(getApplicationContext())) {
					// A cost of "0" means the commodity cannot be grabbed; getInfo also falls back
					// to "0" when no cost was passed in.
					if (!"0".equals(str_needpoint)) {
						// str_cur_userid is read only after the login check, and onResume fills it
						// each time the screen returns.
						if (str_cur_userid.equals(str_hostid)) {
							HardWare.ToastShort(context, "您已是该商品的领主,无需再抢!");
						} else {
							flag_is200_grab = false;
							// Example: with is200 true, 350 points left and 500 needed, the
							// capped-offer dialog appears; with 150 left it grabs directly and the
							// worker reports not enough points.
							if (is200
									&& DataConverter.parseInt(str_remainpoint) >= 200
									&& DataConverter.parseInt(str_needpoint) >= 200) {
								AlertDialog dialog = new AlertDialog.Builder(
										context).create();
								View.OnClickListener positiveListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// This is the only place the flag is set. Each tap on the
										// grab button clears it first.
										flag_is200_grab = true;
										HardWare.sendMessage(
												mGrabHostHandler,
												MessageConstant.SHOW_DIALOG);
										new Thread(grabHostThread).start();
										dialog.dismiss();
									}
								};
								// Declining still grabs, but at the normal cost with the flag left
								// false.
								View.OnClickListener negativeListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										HardWare.sendMessage(
												mGrabHostHandler,
												MessageConstant.SHOW_DIALOG);
										new Thread(grabHostThread).start();
										dialog.dismiss();
									}
								};
								String message = "是否要以封顶价200分认领该商品？\n每个账号仅限一次优惠机会！";
								String msgPositive = context.getResources()
										.getString(R.string.confirm);
								String msgNegative = context.getResources()
										.getString(R.string.cancel);
								HardWare.showDialog(dialog, null, message,
										msgPositive, msgNegative,
										positiveListener, negativeListener);
							} else {
								HardWare.sendMessage(mGrabHostHandler,
										MessageConstant.SHOW_DIALOG);
								new Thread(grabHostThread).start();
							}
						}
					} else {
						// 不允许抢领主
						Message msg = Message.obtain(mGrabHostHandler,
								GRABHOST_CANNOT_GRAB);
						msg.sendToTarget();
					}
				} else {
					// Not logged in: the login screen is opened and no grab is attempted.
					MainActivity.loginFirst(GrabHostActivity.this, true, true);
				}
			}
		});
	}

	/**
	 * Fills defaults for missing intent values. The stored balance, when valid, overrides the
	 * UserPoints extra; for example an extra of "50" and a stored "80" give "80". The host falls
	 * back to a fixed label and both point values to "0".
	 */
	private void getInfo() {
		try {
			String tmpPoint = WccConfigure
					.getUserPoints(getApplicationContext());
			if (!Validator.isEffective(str_host)) {
				str_host = "我查查";
			}
			if (!Validator.isEffective(str_needpoint)) {
				str_needpoint = "0";
			}
			if (Validator.isEffective(tmpPoint)) {
				str_remainpoint = tmpPoint;
			}
			if (!Validator.isEffective(str_remainpoint)) {
				str_remainpoint = "0";
			}
		} catch (Exception localException) {
		}
	}

	private void setInfo() {
		tv_commodityname.setText(str_commodity_name);
		tv_host.setText(str_host);
		tv_needpoint.setText(str_needpoint + "积分");
		tv_remainpoint.setText(str_remainpoint + "积分");
		// The remaining-points row is shown only to logged-in users.
		if (WccConfigure.getIsUserLogin(getApplicationContext())) {
			lL_remainpoints.setVisibility(View.VISIBLE);
		} else {
			lL_remainpoints.setVisibility(View.GONE);
		}
	}

	/**
	 * Each grab runs on a new Thread and reports only through mGrabHostHandler. CLOSE_DIALOG is
	 * posted before the outcome code, so the progress dialog is gone before any toast or dialog
	 * appears.
	 */
	public Runnable grabHostThread = new Runnable() {
		@Override
		public void run() {
			try {
				if (HardWare.isNetworkAvailable(getApplicationContext())) {
					int point_remain = DataConverter
							.parseInt(str_remainpoint);
					int point_need = DataConverter.parseInt(str_needpoint);
					// With the capped flag the local balance check is bypassed and the server
					// decides. Example: 150 left, 300 needed and no flag gives not enough points,
					// with no server call.
					if (point_remain >= point_need || flag_is200_grab) {
						// Kept in the field so the UI thread can read it after the success
						// message.
						arrayResult = RemoteServer.commitSeigniorCost(context,
								pkid, str_hostid, flag_is200_grab);
						// This local variable hides the errno field; the field is set only in the
						// handler.
						String errno = arrayResult[0];
						HardWare.sendMessage(mGrabHostHandler,
								MessageConstant.CLOSE_DIALOG);
						// Any code not listed in these branches only closes the progress dialog,
						// with no further message.
						if ("0".equals(errno) || "1".equals(errno)
								|| "3".equals(errno) || "4".equals(errno)) {
							HardWare.sendMessage(mGrabHostHandler,
									GRABHOST_SUCCESS, errno);
						} else if ("100".equals(errno)) {
							HardWare.sendMessage(mGrabHostHandler,
									GRABHOST_LOGIN_EXCEPTION);
						}else if ("254".equals(errno)) {
							HardWare.sendMessage(mGrabHostHandler,
									GRABHOST_NO_NETWORK);
						}else if ("255".equals(errno) || "2".equals(errno)) {
							HardWare.sendMessage(mGrabHostHandler,
									GRABHOST_FAIL);						
							}
					} else {
						HardWare.sendMessage(mGrabHostHandler,
								MessageConstant.CLOSE_DIALOG);
						HardWare.sendMessage(mGrabHostHandler,
								GRABHOST_NOT_ENOUGHT_POINT);
					}
				} else {
					HardWare.sendMessage(mGrabHostHandler,
							MessageConstant.CLOSE_DIALOG);
					HardWare.sendMessage(mGrabHostHandler,
							GRABHOST_NO_NETWORK);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				// A thrown exception is reported as an ordinary failure after closing the progress
				// dialog.
				HardWare.sendMessage(mGrabHostHandler,
						MessageConstant.CLOSE_DIALOG);
				HardWare.sendMessage(mGrabHostHandler,
						GRABHOST_FAIL);	
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs each time the screen returns, for example after the login screen opened by
			// loginFirst, so the user id and shown points are current.
			if (WccConfigure.getIsUserLogin(this)) {
				str_cur_userid = WccConfigure.getUserId(this);
			}
		} catch (Exception localException) {
		}
		try {
			getInfo();
			setInfo();
		} catch (Exception localException) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stores the result before the default back handling finishes the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult();
		}
		return super.onKeyDown(keyCode, event);
	}
}
