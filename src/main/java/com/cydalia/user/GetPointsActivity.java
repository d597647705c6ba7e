/*
 * Lets the user earn or borrow points. The launching intent's "type" ("buy" or "borrow"), "points"
 * and "needWarning" extras decide which sections appear and what request is sent. getData posts a
 * RequireData message with DataType 146 to the application handler, with this activity's handler
 * as the callback. The reply comes back as SearchFinished with arg1 146 and goes to
 * updateExchangeCenterInfo. That method sets up the list, adds the earn/use tabs when notes exist,
 * and works out how many points must be borrowed. The borrow button checks that amount against the
 * reply's limit before returning RESULT_OK.
 */
package com.cydalia.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangeCenterInfo;
import com.cydalia.award.SupplyInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class GetPointsActivity extends WccActivity {
	private static final String TAG = "GetPointsActivity";
	private Context context = this;

	/**
	 * This flag is static, so it is shared by all instances and overwritten from each launch's
	 * intent in getData.
	 */
	public static boolean needWarning = false;
	/**
	 * Sent as the request's MapKey and with RequireCancel, which ties both messages to this
	 * activity instance.
	 */
	private String key = ""; // hashCode
	private String type = ""; // 赚取积分或使用积分,分别对应(buy,borrow)
	/**
	 * Set to required points minus user points; for example, 500 required and 320 owned gives 180.
	 */
	private int borrowPoints = 0; // 预借积分
	private String carriagePoints = ""; // 交易需要的积分
	private String userPoints = ""; // 当前用户积分
	/**
	 * Filled from the reply's tip and parsed only when the borrow button is clicked.
	 */
	private String max = ""; // 预借积分上限
	/**
	 * Stays 0 until a reply arrives with effective user points.
	 */
	private int user_points = 0; // 当前用户积分

	private ProgressDialog pDialog;
	private LayoutInflater layoutInflater;

	private WccListAdapter adapter;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;

	private LinearLayout lL_tabbar;
	private WccTabBar mTabBar;
	private HtmlTextView mHtvPoint;

	private LinearLayout lLBorrow;
	private TextView tvBorrowPoint;
	private Button btnBorrow;

	private ExchangeCenterInfo info;

	private WccTitleBar titlebar;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpoints);

		key = hashCode() + "";
		layoutInflater = LayoutInflater.from(context);
		imagesnotifyer = new ImagesNotifyer();
		findViews();
		setListeners();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Touches outside the dialog are ignored, so cancelling it (for example with back) sends
		// RequireCancel for this key and closes the screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
				finish();
			}
		});
		// Any exception while handling a message is swallowed, so a malformed reply does not crash
		// the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SearchFinished:
						switch (msg.arg1) {
						// Only reply type 146, the one getData requests, is handled; the info is
						// kept in a field because the tab listener reads its notes later.
						case 146:
							info = (ExchangeCenterInfo) msg.obj;
							updateExchangeCenterInfo(info);
							break;
						default:
							break;
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// Must run after the handler and views exist, because it passes handler as the callback
		// and changes lLBorrow.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The header holds the borrow row and the footer holds the tabs and note text. Both are added
	 * as non-selectable rows before updateExchangeCenterInfo sets the adapter, and older ListView
	 * versions require that order.
	 */
	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("获取积分");
		titlebar.setCurActivity(this);
		listview = (ListView) findViewById(R.id.listview);
		View headerView = layoutInflater.inflate(R.layout.getpoints_header,
				null);
		View footerView = layoutInflater.inflate(R.layout.getpoints_footer,
				null);
		tvBorrowPoint = (TextView) headerView.findViewById(R.id.tv_borrowpoint);
		btnBorrow = (Button) headerView.findViewById(R.id.btn_borrow);
		lLBorrow = (LinearLayout) headerView.findViewById(R.id.lL_borrowpoint);
		lL_tabbar = (LinearLayout) footerView.findViewById(R.id.lL_tabbar);
		mTabBar = (WccTabBar) footerView.findViewById(R.id.tabbar_getpoints);
		mHtvPoint = (HtmlTextView) footerView.findViewById(R.id.htv_point);
		listview.addHeaderView(headerView, null, false);
		listview.addFooterView(footerView, null, false);

	}

	private void setListeners() {
		btnBorrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WccConfigure.getIsUserLogin(context)) {
					final int Max = DataConverter.parseInt(max);
					final AlertDialog dialog = new AlertDialog.Builder(
							GetPointsActivity.this.context).create();
					// The checks run in order: negative balance, then over the limit, then a
					// non-zero amount; when borrowPoints is 0 the click does nothing.
					if (user_points < 0) {
						HardWare.showDialog(dialog, null, "您的积分为:"
								+ user_points + "分,现有积分必须大于等于0分才能预借积分!",
								"确定", null, null, null);
					} else if (borrowPoints > Max) {
						HardWare.showDialog(dialog, null, "预借积分超出限额,请购买或赚取积分!",
								"确定", null, null, null);
					} else if (borrowPoints != 0) {
						View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// RESULT_OK tells the caller the borrow went through, so it can
								// continue.
								GetPointsActivity.this.setResult(Activity.RESULT_OK);
								GetPointsActivity.this.finish();
								dialog.dismiss();
							}
						};
						HardWare.showDialog(dialog, null, "您预借" + borrowPoints
								+ "积分成功,请继续购物!", "确定", null, listener, null);
					}
				} else {
					// A user who is not logged in is sent to log in before borrowing.
					MainActivity.loginFirst(GetPointsActivity.this, true, true);
				}
			}
		});
	}

	private void getData() {
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		carriagePoints = intent.getStringExtra("points");
		GetPointsActivity.needWarning = intent.getBooleanExtra("needWarning", false);
		// 仅预借积分时显示预借栏
		if ("borrow".equals(type)) {
			lLBorrow.setVisibility(View.VISIBLE);
		} else if ("buy".equals(type)) {
			lLBorrow.setVisibility(View.GONE);
		}
		MapArgs args = new MapArgs();
		args.put("MapKey", key);
		args.put("Callback", handler);
		args.put("DataType", 146);
		// PointType(1购买获取,2预借积分)
		if ("buy".equals(type)) {
			args.put("PointType", "1");
		} else if ("borrow".equals(type)) {
			args.put("PointType", "2");
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}

	private void updateExchangeCenterInfo(ExchangeCenterInfo info) {
		if (info != null) {
			String errno = info.getErrorType();
			// Error "0" means success, "100" goes to the login handler, and any other value, or a
			// null reply, shows a toast and closes the screen.
			if ("0".equals(errno)) {
				// The adapter is created on the first successful reply and reused on later ones.
				if (adapter == null) {
					adapter = new WccListAdapter(
							LayoutInflater.from(GetPointsActivity.this.context),
							handler, imagesnotifyer,
							WccViewHolder.HolderType.BuyPoints, true,
							GetPointsActivity.this);
					listview.setAdapter(adapter);
					listview.setDividerHeight(1);
				}
				List<String> list = info.getNotes();
				// The earn/use tabs and the note view appear only when the reply has at least one
				// note.
				if(list!=null && list.size()>0) {
					mTabBar.addTab("赚取积分", -1, "1", new GetPointsTabClickListener(mTabBar, "1"));
					mTabBar.addTab("使用积分", -1, "2", new GetPointsTabClickListener(mTabBar, "2"));
					mTabBar.setFillTabDone();
					lL_tabbar.setVisibility(View.VISIBLE);
					mTabBar.setVisibility(View.VISIBLE);
					mHtvPoint.setVisibility(View.VISIBLE);
				}
				List<SupplyInfo> data = info.getDatas();
				if (data != null) {
					adapter.notifyDataSetChanged();
				}
				max = info.getTip();
				// The borrow amount is computed only when both point strings are effective; for
				// example, "500" and "320" show 180.
				if (Validator.isEffective(carriagePoints)) {
					userPoints = getUserInfoPoints();
					if (Validator.isEffective(userPoints)) {
						int carriage = DataConverter.parseInt(carriagePoints);
						user_points = DataConverter.parseInt(userPoints);
						borrowPoints = carriage - user_points;// 需借积分
						tvBorrowPoint.setText(borrowPoints + "");
					}
				}
			}else if ("100".equals(errno)) {
				// Both types go to MainActivity.loginException; they differ only in the third
				// argument.
				if (type.equals("borrow")) {
					MainActivity.loginException(GetPointsActivity.this, true, false, true, false);
				} else if(type.equals("buy")) {
					MainActivity.loginException(GetPointsActivity.this, true, true, true, false);
				}
			}

			else {
				HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
				finish();
			}
		} else {
			HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
			finish();
		}
	}

	private String getUserInfoPoints() {
		return WccConfigure.getUserPoints(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Tab "1" shows the first note, and tab "2" shows the second one when it exists. info is
	 * already set here, because the tabs are only added after a reply.
	 */
	class GetPointsTabClickListener extends WccTabBar.TabClickListener {
		protected GetPointsTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}

		@Override
		public void showContent(String Tag) {
			List<String> notes = info.getNotes();
			if(notes!=null && notes.size()>0) {
				if ("1".equals(Tag)) {
					mHtvPoint.loadContent(info.getNotes().get(0));
				} else if("2".equals(Tag) && notes.size()>1){
					mHtvPoint.loadContent(info.getNotes().get(1));
				}
			}
		}
	}
}
