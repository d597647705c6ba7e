/*
 * Shows the logged-in user's account screen and the actions reachable from it. initViews fills the
 * profile, the four counters and three "new trends" entries from mservice values and
 * MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS; most buttons open StartupActivity with a "cur_url"
 * extra made of a page address, "?udid=" and the encoded device id, and others open the detail,
 * weibo sync, phone binding and password screens. The logout and user-detail Runnables run on
 * worker threads and never touch views: they post integer message codes to mUserLogoutHandler,
 * which shows or hides the two progress dialogs, redraws the views, or logs the user out.
 * stop_req, set to 1 in onDestroy, makes those threads skip their request and their messages once
 * the screen is gone.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.common.HardWare;
import com.cydalia.db.AccountInfo;
import com.cydalia.db.UserDataHelper;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;

public class AccountActivity extends ExtendsActivity {
	/**
	 * Opened in onCreate and closed in logout_clean_userinfo, onDestroy and onKeyDown; the field
	 * itself is never reset to null.
	 */
	private UserDataHelper	datahelper;
	/**
	 * Login user read from datahelper in onCreate; mthread_detailinfo sends its request only when
	 * this is non-null, and logout_clean_userinfo reads it again before marking the logout.
	 */
	private AccountInfo		userinfo;

	/**
	 * Shared by most click listeners; each click overwrites it before putting the extra and
	 * starting the activity.
	 */
	private Intent			intent				= null;
	// 性别标志
	private ImageView		iv_gender_icon		= null;
	// 用户名
	private TextView		tv_account_name;																				// the account name

	private TextView		tv_account_sex;																					// the account sex

	private TextView		tv_account_city;																				// the account city

	private Button			btn_account_scores, btn_account_collection, btn_account_claim, btn_account_attention;			// point, collection, claim, attention

	private Button			btn_newTrends, btn_synWeibo, btn_bingPhone, btn_changePw;										// NewTrends

	private LinearLayout	layout;
	private Button			btnLogout;																						// Account

	private Button btn_newtrend_first, btn_newtrend_second, btn_newtrend_third;
    
    private TextView tv_issynweibo,tv_isbindphone;
    private ImageView img_newtrends_first,img_newtrends_second,img_newtrends_third;
    private FrameLayout frame_bindphone,frame_synweibo,frame_changepwd;

	/**
	 * Recreated on every initViews call and used only to build the state backgrounds for the
	 * option and counter buttons.
	 */
	private MyButton		myhome;

	private ProgressDialog	pd;																								// Logout process

	private ProgressDialog	pd_userinfo;																					// retrieve user detail info process

	/**
	 * Written only by mthread_detailinfo and never reset, so a run that skips the request because
	 * userinfo is null reuses the previous result; with the initial false it reports failure and
	 * closes the screen.
	 */
	private boolean			status_getuserinfo	= false;																	// 获取用户详细资料返回状态

	/**
	 * Both Runnables check it twice, before the request and again before posting, so a request
	 * that finishes after onDestroy posts nothing.
	 */
	private int				stop_req			= 0;																		// 0:需要继续与服务器交互信息
																															// ，1：停止与服务器的信息交互
																															// (某些情况下,子线程函数在关闭掉当前活动发送消息后，可以继续执行，但无效)
	private Handler			mUserLogoutHandler;

	/**
	 * findViewsByID must run before initViews and before the listeners are attached, because both
	 * dereference the view fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountdialog);
		findViewsByID();
		initViews();
		stop_req = 0;

		// ------------------------------------------以下方法，调用系统(webkit)显示(活动:startupActivity)html--------------------------------------------------------//
		btn_newtrend_first.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Index 0 of the trends array supplies the page; a missing array, entry or "url"
				// key throws inside the try, url stays "", and the empty check below stops the
				// activity from starting.
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "";
				try {
					url = MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(0).getString("url") + "?udid="
							+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				} catch (Exception e) {
				}
				intent.putExtra("cur_url", url);
				if (null != url && !url.equals("")) {
					startActivity(intent);
				}
			}
		});

		// Same flow as the first trend, using entry 1; with a two-entry array this works but the
		// third button does nothing.
		btn_newtrend_second.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "";
				try {
					url = MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(1).getString("url") + "?udid="
							+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				} catch (Exception e) {
				}
				intent.putExtra("cur_url", url);
				if (null != url && !url.equals("")) {
					startActivity(intent);
				}
			}
		});

		// Same flow using entry 2, so it needs at least three entries in the trends array.
		btn_newtrend_third.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "";
				try {
					url = MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(2).getString("url") + "?udid="
							+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				} catch (Exception e) {
				}
				intent.putExtra("cur_url", url);
				if (null != url && !url.equals("")) {
					startActivity(intent);
				}
			}
		});

		// Fixed page with no empty check, so this always starts StartupActivity, even when the
		// device id is empty.
		btn_account_scores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "http://android.scanapp.example/point/detail?udid="
						+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				intent.putExtra("cur_url", url);
				startActivity(intent);
			}
		});

		btn_account_collection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "http://android.scanapp.example/favorite?udid="
						+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				intent.putExtra("cur_url", url);
				startActivity(intent);
			}
		});

		btn_account_claim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "http://android.scanapp.example/profile/product?udid="
						+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				intent.putExtra("cur_url", url);
				startActivity(intent);
			}
		});

		btn_account_attention.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "http://android.scanapp.example/profile/myfollow?udid="
						+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				intent.putExtra("cur_url", url);
				startActivity(intent);
			}
		});

		// ------------------------------------------账户详细信息及设置选项--------------------------------------------------------//
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses a local Intent, not the shared field, and passes no extras to the detail
				// screen.
				Intent intent = new Intent(AccountActivity.this, AccountDetailActivity.class);
				startActivity(intent);
			}
		});

		btn_newTrends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, StartupActivity.class);
				String url = "http://android.scanapp.example/profile/alnews?udid="
						+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
				intent.putExtra("cur_url", url);
				startActivity(intent);
			}
		});
		
		btn_synWeibo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A value of "1" means weibo is already synced, so the user confirms first; both
				// the confirm button and the unsynced path open SinaWeiboSynActivity, and "返回"
				// only closes the dialog.
				if(mservice.getValue("account_isbindweibo").equals("1")) {
					AlertDialog.Builder dialog_fail = new android.app.AlertDialog.Builder(AccountActivity.this);
					dialog_fail.setTitle("该账户已经同步过微博");
					dialog_fail.setMessage("确认是否重新同步其他微博");
					dialog_fail.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(AccountActivity.this,SinaWeiboSynActivity.class);
							startActivity(intent);
						}
					});
					dialog_fail.setNegativeButton("返回", new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog_fail.show();
				}
				else {
					Intent intent = new Intent(AccountActivity.this,SinaWeiboSynActivity.class);
					startActivity(intent);
				}
			}
		});
		
		btn_bingPhone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A non-empty "account_phone" counts as already bound and asks for confirmation;
				// both paths start AuthenticationActivity with "is_already_binded" set to true.
				if(!"".equals(mservice.getValue("account_phone")) && mservice.getValue("account_phone") != "") {
					AlertDialog.Builder dialog_fail = new android.app.AlertDialog.Builder(AccountActivity.this);
					dialog_fail.setTitle("该微博已经绑定过手机");
					dialog_fail.setMessage("确认是否重新绑定其他手机");
					dialog_fail.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(AccountActivity.this,AuthenticationActivity.class);
							intent.putExtra("is_already_binded", true);
							startActivity(intent);
						}
					});
					dialog_fail.setNegativeButton("返回", new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog_fail.show();
				}
				else {
					Intent intent = new Intent(AccountActivity.this,AuthenticationActivity.class);
					intent.putExtra("is_already_binded", true);
					startActivity(intent);
				}
			}
		});
		
		btn_changePw.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,UserCenterChangePWActivity.class);
				startActivity(intent);
			}
		});


		// ------------------------------------------注销操作---------------------------------------------------------
		btnLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 发送显示进度消息
				Message msg = Message.obtain(mUserLogoutHandler, 16712781);
				// The show-progress message is queued before the thread starts, so pd appears
				// through the handler on the main thread and the worker thread never touches it.
				msg.sendToTarget();

				// 开启子线程，发送注销请求
				new Thread(mLogoutthread).start();
			}
		});

		// 初始化pd
		pd = new ProgressDialog(this);
		pd.setMessage("帐号验证中...");
		// Cancelling also finishes the activity; onDestroy then sets stop_req, so a logout request
		// still running posts no messages.
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();

				// 关闭当前选项组
				finish();
			}
		});
		// 获取用户详细信息progressdialog
		pd_userinfo = new ProgressDialog(this);
		pd_userinfo.setMessage("获取信息中...");
		pd_userinfo.setCancelable(true);

		// Same cancel behaviour for the detail fetch: back closes the screen, and the worker
		// thread's later checks of stop_req suppress its messages.
		pd_userinfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});

		// 初始化用户注销handler
		mUserLogoutHandler = new Handler() {
			// Runs on the thread that created the handler in onCreate, so view and dialog changes
			// requested by the worker threads happen here; codes 16712781 and 16712782 show and
			// hide pd, 16712783 and 16712784 do the same for pd_userinfo.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 显示注销进度
				case 16712781:
					if (null != pd)
						pd.show();
					break;

				// 隐藏注销进度
				case 16712782:
					if (null != pd)
						pd.dismiss();

					break;
				// 显示获取用户详细信息进度
				case 16712783:
					if (null != pd_userinfo)
						pd_userinfo.show();

					break;
				// 隐藏获取用户详细信息进度
				case 16712784:
					if (null != pd_userinfo)
						pd_userinfo.dismiss();

					break;
					
				// 显示账户详细信息
				case 16712785:
					// Runs initViews again so values that retrieveUserDetailInfo stored in
					// mservice replace the ones shown in onCreate.
					initViews();
					break;

				// 获取用户详细信息失败
				case 16712786:
					// On a failed detail fetch, the stored login is cleared and the user is sent
					// to WccLoginActivity before this screen closes.
					Toast.makeText(AccountActivity.this, "连接失败， 请重新登录", Toast.LENGTH_SHORT).show();
					logout_clean_userinfo();
					//退出登录，从新登录
					
					Intent intent = new Intent(AccountActivity.this,WccLoginActivity.class);
					startActivity(intent);
					finish();
					break;

				// 无网络
				case 16712787:
					// Posted by the logout thread when the logout status is null or "0"; the user
					// stays logged in and on this screen.
					Toast.makeText(AccountActivity.this, "无网络，请稍候再尝试注销", Toast.LENGTH_SHORT).show();
					break;

				}
			}
		};

		datahelper = new UserDataHelper(this);
		// Reads the login user once here; mthread_detailinfo relies on this value when onResume
		// starts it.
		if (null != datahelper)
			userinfo = datahelper.getLoginUser();
		
		// Publishes this instance globally; onDestroy clears the reference only if it still points
		// here, so a newer instance is not cleared.
		WccConstant.gAccountActivity = AccountActivity.this;
	}
	

	/**
	 * Binds every view field used by initViews and the listeners; the ids come from the
	 * accountdialog layout set just before.
	 */
	private void findViewsByID() {

		// 用户头像
		iv_gender_icon = (ImageView) findViewById(R.id.account_headimg);
		// 用户名
		tv_account_name = (TextView) findViewById(R.id.account_name);
		// 用户性别
		tv_account_sex = (TextView) findViewById(R.id.account_sex);
		// 用户所在城市
		tv_account_city = (TextView) findViewById(R.id.account_city);
		// 积分
		btn_account_scores = (Button) findViewById(R.id.account_scores);
		// 收藏
		btn_account_collection = (Button) findViewById(R.id.account_collection);
		//品认领
		btn_account_claim = (Button) findViewById(R.id.account_claim);
		//关注
		btn_account_attention = (Button) findViewById(R.id.account_attention);

		// 最新动态
		btn_newtrend_first = (Button) findViewById(R.id.btn_newtrends_first);
		btn_newtrend_second = (Button) findViewById(R.id.btn_newtrends_second);
		btn_newtrend_third = (Button) findViewById(R.id.btn_newtrends_third);

		btn_newTrends = (Button) findViewById(R.id.newtrends);
		//绑定手机
		btn_bingPhone = (Button) findViewById(R.id.bindphone);
		//同步微博
		btn_synWeibo = (Button) findViewById(R.id.synweibo);
		//修改密码
		btn_changePw = (Button) findViewById(R.id.changepassword);

		layout = (LinearLayout) findViewById(R.id.accountitem1);
		//退出登录
		btnLogout = (Button) findViewById(R.id.accountlogout);
		
		tv_issynweibo = (TextView) findViewById(R.id.tv_issynweibo);
		tv_isbindphone = (TextView) findViewById(R.id.tv_isbindphone);
		//微博同步
		frame_synweibo = (FrameLayout) findViewById(R.id.frame_synweibo);
		frame_bindphone = (FrameLayout) findViewById(R.id.frame_bindphone);
		frame_changepwd = (FrameLayout) findViewById(R.id.frame_changepwe);
		
		img_newtrends_first = (ImageView)findViewById(R.id.img_newtrends_first);
		img_newtrends_second = (ImageView)findViewById(R.id.img_newtrends_second);
		img_newtrends_third = (ImageView)findViewById(R.id.img_newtrends_third);
	}

	/**
	 * Called from onCreate and again on message 16712785, so every branch sets its views
	 * explicitly rather than relying on earlier state.
	 */
	private void initViews() {

		// 设置用户性别显示

		// 如果用户性别为女性就显示用户头像为女性否则显示为男性头像
		if (mservice.getValue("account_gender").equals("女")) {
			iv_gender_icon.setBackgroundResource(R.drawable.icon_girl);
		} else {
			iv_gender_icon.setBackgroundResource(R.drawable.icon_boy);
		}

		// 设置用户名
		tv_account_name.setText(mservice.getValue("account_nickname"));
		// 设置用户性别
		tv_account_sex.setText(mservice.getValue("account_gender"));
		// 如果性别为空就设置为男
		if ("".equals(mservice.getValue("account_gender")) || mservice.getValue("account_gender") == null) {
			tv_account_sex.setText("男");
		}
		// 设置用户城市
		tv_account_city.setText(mservice.getValue("account_city"));
		// 设置积分
		if (!"".equals(mservice.getValue("account_point")) && mservice.getValue("account_point") != null) {

			btn_account_scores.setText(mservice.getValue("account_point") + "\n" + "积分");
		} else {
			btn_account_scores.setText("0" + "\n" + "积分");
		}
		// 设置收藏
		if (!"".equals(mservice.getValue("account_favority_count"))
				&& mservice.getValue("account_favority_count") != null) {

			btn_account_collection.setText(mservice.getValue("account_favority_count") + "\n" + "收藏");
		} else {
			btn_account_collection.setText("0" + "\n" + "收藏");
		}
		// 设置认领
		if (!"".equals(mservice.getValue("account_product_count"))
				&& mservice.getValue("account_product_count") != null) {

			btn_account_claim.setText(mservice.getValue("account_product_count") + "\n" + "认领");
		} else {
			btn_account_claim.setText("0" + "\n" + "认领");
		}
		// 设置关注
		if (!"".equals(mservice.getValue("account_follow_count"))
				&& mservice.getValue("account_follow_count") != null) {

			btn_account_attention.setText(mservice.getValue("account_follow_count") + "\n" + "关注");
		} else {
			btn_account_attention.setText("0" + "\n" + "关注");
		}

		// 设置最新动态
		try {
			// All three reads share one try, so they stop at the first missing entry: with only
			// one trend, the second and third buttons keep their previous text.
			btn_newtrend_first.setText(MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(0).getString("content"));
			btn_newtrend_second.setText(MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(1).getString("content"));
			btn_newtrend_third.setText(MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(2).getString("content"));

		} catch (Exception e) {
		}
		//根据登录来源显示同步微博或绑定手机
		if("wcc".equals(WccConstant.gCurFromSite)){
			frame_synweibo.setVisibility(View.VISIBLE);
		}
		else if("sina".equals(WccConstant.gCurFromSite)){
			frame_bindphone.setVisibility(View.VISIBLE);
		}
		//判断是否绑定手机
		if("".equals(mservice.getValue("account_phone"))){
			tv_isbindphone.setText("未绑定");
			frame_changepwd.setVisibility(View.GONE);
		}
		else{
			tv_isbindphone.setText("已绑定");
			frame_changepwd.setVisibility(View.VISIBLE);
		}
		//判断是否已同步微博
		if(mservice.getValue("account_isbindweibo").equals("1")){
			tv_issynweibo.setText("已同步");
		}
		else{
			tv_issynweibo.setText("未同步");
		}
		
		//设置最新动态的头像
		try {
			// Same stop-at-first-failure pattern as the trend texts: a missing entry or "sex" key
			// leaves that icon and the following ones unchanged.
			if("女".equals(MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(0).getString("sex"))){
				img_newtrends_first.setBackgroundResource(R.drawable.icon_girl_small);
			}
			else{
				img_newtrends_first.setBackgroundResource(R.drawable.icon_boy_small);
			}
			
			if("女".equals(MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(1).getString("sex"))){
				img_newtrends_second.setBackgroundResource(R.drawable.icon_girl_small);
			}
			else{
				img_newtrends_second.setBackgroundResource(R.drawable.icon_boy_small);
			}
			
			if("女".equals(MenuService.ACCOUNT_JSONARRAY_NEW_TRENDS.getJSONObject(2).getString("sex"))){
				img_newtrends_third.setBackgroundResource(R.drawable.icon_girl_small);
			}
			else{
				img_newtrends_third.setBackgroundResource(R.drawable.icon_boy_small);
			}
		}catch (Exception e) {
		}
		
		//设置状态选择按钮
		myhome = new MyButton(this);
		//初始化选项组状态
		Integer[] mNewTrendsState = { R.drawable.user_center_cell,
									 R.drawable.user_center_cell_selected,
									 R.drawable.user_center_cell_selected };

		//设置选项内容状态
		//最新动态
		btn_newTrends.setBackgroundDrawable(myhome.setbg(mNewTrendsState));
		//同步微博
		btn_synWeibo.setBackgroundDrawable(myhome.setbg(mNewTrendsState));
		//绑定手机
		btn_bingPhone.setBackgroundDrawable(myhome.setbg(mNewTrendsState));
		//修改密码
		btn_changePw.setBackgroundDrawable(myhome.setbg(mNewTrendsState));
		
		//初始化选项组状态
		Integer[] mUserInfoState = { R.drawable.bt_user_info,
									 R.drawable.bt_user_info_sel,
									 R.drawable.bt_user_info_sel};
		//设置选项内容状态
		//积分
		btn_account_scores.setBackgroundDrawable(myhome.setbg(mUserInfoState));
		//收藏
		btn_account_collection.setBackgroundDrawable(myhome.setbg(mUserInfoState));
		//品认领
		btn_account_claim.setBackgroundDrawable(myhome.setbg(mUserInfoState));
		//关注
		btn_account_attention.setBackgroundDrawable(myhome.setbg(mUserInfoState));
	}
	
	

	// 请求服务器注销
	private Runnable	mLogoutthread	= new Runnable() {

											// Reads "imei" from mservice into WccConstant.gImei
											// before sending the logout request; status stays null
											// when stop_req is already 1.
											public void run() {
												String status = null;

												if (stop_req == 0) {
													WccConstant.gImei = mservice.getValue("imei");
													String info = "http://android.scanapp.example/api/logout?udid="
															+ urlEncode(HardWare.getDeviceId(AccountActivity.this));

													status = mservice.retrieveLogout(info);
												}

												// Copies the handler into a local because onDestroy
												// sets the field to null; the copy is checked before
												// any message is sent.
												Handler handler = mUserLogoutHandler;
												if (stop_req == 0 && null != handler) {
													// 发送隐藏进度消息
													Message msg = Message.obtain(handler,
															16712782);
													msg.sendToTarget();

													// For example, status "0" posts 16712782 then
													// 16712787, which hides pd and shows the no-network
													// toast; status "1" hides pd, clears the stored user
													// and closes the screen.
													if (null == status || status.equals("0")) {
														// 无网络,发送注销失败消息
														Message.obtain(handler, 16712787)
																.sendToTarget();
													}

													else {
														// 注销成功

														// 清除用户在数据库中的数据
														logout_clean_userinfo();

														// 关闭当前选项组
														AccountActivity.this.finish();
													}
												}
											}
										};

	/**
	 * Used both by the logout thread and by the handler's detail-failure path; it reads the login
	 * user again so it acts on current database state.
	 */
	private void logout_clean_userinfo() {
		/**
		 * 清除数据库中当前用户数据
		 */

		if (null != datahelper) {
			userinfo = datahelper.getLoginUser();
		}

		// 修改数据库中用户启用状态
		if (null != userinfo) {
			// Marks the logout by WccConstant.gWccID, not by the id stored in userinfo; userinfo
			// only decides whether this call happens.
			datahelper.setUserLogoutByWccID(WccConstant.gWccID);
		}

		// 关闭数据库connection
		if (null != datahelper)
			datahelper.close();

		// Runs even when no login user was found, so values held by mservice are cleared either
		// way.
		mservice.cleanUserInfoWhenLogout();
	}

	private final Runnable	mthread_detailinfo	= new Runnable() {

												// Builds the detail request from the login user's id
												// and the device id, then reports through the
												// handler: 16712784 always hides pd_userinfo,
												// followed by 16712785 to redraw or 16712786 to
												// force a new login.
												public void run() {
													if (stop_req == 0 && null != userinfo) {
														String detail_info = "http://android.scanapp.example/api/userinfo?gcuid="
																+ urlEncode(userinfo.getWccID())
																+ "&udid="
																+ urlEncode(HardWare.getDeviceId(AccountActivity.this));
														status_getuserinfo = mservice.retrieveUserDetailInfo(detail_info);
													}

													// 发送隐藏进度消息
													Handler handler = mUserLogoutHandler;
													if (stop_req == 0 && null != handler) {
														Message msg = Message.obtain(handler,
																16712784);
														msg.sendToTarget();

														// On failure, 16712786 is posted and finish is also
														// called here, so the screen closes even if that
														// message is handled later.
														if (status_getuserinfo) {
															if (null != handler) {
																Message.obtain(handler,
																		16712785).sendToTarget();
															}
														}

														else {
															if (null != handler) {
																Message
																		.obtain(handler,
																				16712786)
																		.sendToTarget();
															}
															// 关闭当前活动
															finish();
														}

													}
												}
											};

	@Override
	protected void onResume() {
		// A false flag skips one fetch and sets the flag back to true, so the next onResume
		// fetches again; a true flag shows pd_userinfo through the handler and starts the worker
		// thread.
		if (WccLoginActivity.isneed_getuserdetailinfo_again) {
			// 发送显示进度消息
			Message msg = Message.obtain(mUserLogoutHandler, 16712783);
			msg.sendToTarget();

			// 开启子线程，获取用户详细信息
			new Thread(mthread_detailinfo).start();
		} else {
			WccLoginActivity.isneed_getuserdetailinfo_again = true;
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Set first so worker threads stop before the dialogs and handler below are released.
		stop_req = 1;

		if (null != pd) {
			pd.dismiss();
			pd = null;
		}

		if (null != pd_userinfo) {
			pd_userinfo.dismiss();
			pd_userinfo = null;
		}

		if (mUserLogoutHandler != null) {
			// Worker threads copy this field into a local and check it for null, so after this
			// they post nothing.
			mUserLogoutHandler = null;
		}

		// 关闭数据库
		if (null != datahelper)
			datahelper.close();

		if (WccConstant.gAccountActivity == this)
			WccConstant.gAccountActivity = null;

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 关闭数据库
		if (null != datahelper)
			datahelper.close();

		return super.onKeyDown(keyCode, event);
	}

}
