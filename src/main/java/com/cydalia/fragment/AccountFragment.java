/*
 * Shows the account (personal center) screen and keeps it in step with the user's server data and
 * app-wide messages. onCreate builds a Handler and registers it with HardWare under this
 * fragment's hash code. startGetData posts a data-type-84 request to the application handler, with
 * that Handler as the callback. The reply comes back as SearchFinished and flows through
 * updateUserInfo into updateDetailInfo and showLoginorNot, which fill in counts, avatar, gender
 * icon and tip text and switch between the logged-in and logged-out layouts. Click handlers clear
 * isNeedReloadUserInfo before opening sub-screens, so the next onResume skips one server reload.
 */
package com.cydalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangeMainActivity;
import com.cydalia.award.ExchangePearlDetailActivity;
import com.cydalia.baidupush.BaiduPushTagManager;
import com.cydalia.card.CardCategoryGridActivity;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.mart.MainBillActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.MessageCenterActivity;
import com.cydalia.user.UserContactAddrActivity;
import com.cydalia.user.UserCouponsActivity;
import com.cydalia.user.UserDetailInfoActivity;
import com.cydalia.user.UserInfoGoodsActivity;
import com.cydalia.user.UserInfoPointActivity;
import com.cydalia.user.UserShoppingOrderActivity;
import com.cydalia.user.UserTipOffHistoryActivity;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

/**
 * 我的账户，即个人中心主界面。
 */

public class AccountFragment extends BaseFragment{

	private String TAG = "AccountFragment";

	private Context context;

	/**
	 * lL_account_infonotlogin is shown only in the logged-out layout, and tapping it opens the
	 * login screen.
	 */
	private LinearLayout lL_account_infonotlogin, lLCoupon, linearLayout_membercard;
	private LinearLayout linearLayout_goods;
	private LinearLayout llAddressManager;
	private TextView account_remindlogin;

	// 退出登录
	private Button btn_quit;
	// 编辑个人信息
	private Button btn_edit;

	// 头像
	private WccImageView img_head;
	// 用户性别图标
	private WccImageView img_sex;
	// 姓名
	private TextView tv_username;
	// 积分
	private TextView tv_points_size;
	// 商品关注数
	private TextView tv_goods_size;
	// 优惠券数量
	private TextView tvCouponSize;
	// 会员卡数量
	private TextView tv_membercard_size;

	private LinearLayout lLLoginInfo;
	private FrameLayout fLExchange;
	private FrameLayout fLMessage;
	private WccImageView imgExchangeMark;
	private WccImageView imgMessageMark;

	/**
	 * Built from this fragment's hash code in onCreate; it is sent as MapKey with each request,
	 * and beforeExit uses it to cancel that request.
	 */
	private String key;
	/**
	 * Created in onCreate and registered with HardWare; it is the Callback for data requests and
	 * the target of ImageListener, and onDestroy nulls it.
	 */
	private Handler handler;

	private WccTitleBar titlebar;

	private LinearLayout llOrderManeger;

	private LinearLayout lL_exposurerecord;

	// 用户的详细信息
	private UserDetailInfo userDetailInfo;

	/**
	 * The last avatar bitmap taken from userDetailInfo; it is drawn only while it is non-null and
	 * not recycled, otherwise the default head icon is used.
	 */
	private Bitmap bitmap_head;

	private TextView tv_exchange_goods;
	// 精品档期入口
	private ViewGroup lLMartSchedules;
	/**
	 * The tip from the latest successful user info; it stays null until then, so a tap on
	 * tv_exchange_goods does nothing before the first result.
	 */
	private MediaInfo media;

	public final static int OPEN_GETINOF_DIALOG = 101; // 显示获取个人信息的Progress
	public final static int CLOSE_GETINFO_DIALOG = 102; // 隐藏获取个人信息的Progress
	public final static int USERINFO_RESULT = 103;// 服务器返回个人信息结果
	public final static int GET_USERINFO_FAIL = 104; // 获取服务器个人信息失败
	public final static int GET_USERINFO_SUCCESS = 105; // 获取服务器个人信息成功
	public final static int REFRESH_TO_GET_PICTURES = 106; // 刷新获取图片
	public final static int NOT_FOUND_NETWORK = 107; // 未找到网络

	public final static int CHANGE_IMAGE = 108; // 新上传图片

	/**
	 * Posted to this fragment's own handler by updateUserInfo when the server error code is "100".
	 */
	public final static int LOGIN_EXCEPTION = 300;

	/**
	 * Read by onResume; most entry clicks set it false so the return from that screen skips one
	 * reload, and onResume sets it back to true after every visible resume.
	 */
	private boolean isNeedReloadUserInfo = true;

	/**
	 * Once a UseLocalCardsNum message sets it, it stays true, and every later visible onResume
	 * takes the card count from the local database.
	 */
	private boolean isUseLocalCardsNum = false;

	/**
	 * Stays true until showLoginorNot runs once; on a failed load while it is true, the logged-out
	 * layout is shown even if the user is logged in.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This tag is passed to isOnlineSupportEnable and sent as FromActTag to
		// OnlineSupportActivity.
		setActTag(10);
		this.context = this.getActivity();

		// Same hash code as the HardWare registration id, so the request key and the handler id
		// refer to one fragment instance.
		key = String.valueOf(this.hashCode());
		// 注册接口获取服务器接口返回信息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only results whose arg1 matches the DataType 84 set in startGetData are
						// handled; any other SearchFinished result is ignored.
						if (msg.arg1 == 84) {
							UserInfo info = (UserInfo) msg.obj;
							updateUserInfo(info);
						}
						break;
					case MessageConstant.UserDataChanged:
						updateChange();
						break;
					case MessageConstant.DataChanged:
						// The badge text comes from the sum of unread support and expert-consult
						// messages, formatted by checkMessageNum.
						String newMsgNumInfoNum = OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(context) 
								+ WccConfigure.getTotalExpertConsultMessageNum(context));
						titlebar.showUpdateRightNum(newMsgNumInfoNum);
						break;
					case MessageConstant.UserCenterMsg.UserPointsChanged:
						updatePoints();
						break;
					// Only the string "AccountLoginOut" in obj triggers the switch to the home tab
					// and beforeExit; any other value, or a failed cast, does nothing.
					case 16720681:
						try {
							String otherKey = (String) msg.obj;
							if ("AccountLoginOut".equals(otherKey)) {
								HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.TabChanged,MainActivity.ID_HOME,0,null);
								beforeExit();
							}
						} catch (Exception e) {
						}
						break;
					case MessageConstant.UseLocalCardsNum:
						isUseLocalCardsNum = true;
						break;
					case MessageConstant.UserPhotoChanged:
						// Reloads the avatar only while isImageChanged() is false; invalidate
						// forces the redraw. ImageListener posts this message.
						if(!userDetailInfo.isImageChanged()){
							bitmap_head = userDetailInfo.getBitmap();
							if (bitmap_head != null && !bitmap_head.isRecycled()) {
								img_head.setImageBitmap(bitmap_head);
							} else {
								img_head.setImageResource(R.drawable.bg_default_headicon);
							}
							img_head.invalidate();
						}
						break;
					case MessageConstant.RefreshAccountData:
						// Only marks the data as stale; the request is sent on the next visible
						// onResume.
						isNeedReloadUserInfo = true;
						break;
					case MessageConstant.SHOW_DIALOG:
						titlebar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
						break;
					case MessageConstant.ExtFuncConfigureChanged:
						// The null check covers the case where this message arrives before
						// onCreateView has found the title bar.
						if(titlebar != null){
							if(WccConfigure.isOnlineSupportEnable(context, getActTag())){
								titlebar.setRightOperationVisible(true);
							}
							else{
								titlebar.setRightOperationVisible(false);
							}
						}
						
						break;
					case LOGIN_EXCEPTION:
						// Sends the user to the home tab, lets MainActivity handle the login
						// failure, then resets this screen through beforeExit.
						HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.TabChanged,MainActivity.ID_HOME,0,null);
						MainActivity.loginException(getActivity(),false, false,false,false); 
						beforeExit();
						break;
					case 16720684:
						// Switches the main tab to the user center, then resets and finishes this
						// fragment.
						HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.TabChanged,MainActivity.ID_USERCENTER,0,null);
						beforeExit();
						finish();
						break;
					}
				} catch (Exception e) {
					// Any exception inside a case is printed and swallowed, so one bad message
					// does not stop later messages from being handled.
					e.printStackTrace();
				}
			}
		};

		// onDestroy unregisters with the same hashCode, so the two ids must stay identical.
		HardWare.getInstance(context).RegisterHandler(handler, this.hashCode());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container, no view is inflated and findViews never runs, so the view fields stay
		// null.
		if(container == null){
			return view;
		}
		view = inflater.inflate(R.layout.account, container, false);
		findViews(view);
		setListeners();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isVisible() is false while the fragment is hidden; onHiddenChanged handles the refresh
		// when it is shown again.
		if(isVisible()){
			checkUserMessageChanged();
			updatePoints();
			if (isUseLocalCardsNum) {
				// Counts the current user's cards from the database, with "0" as the second
				// argument, and shows that count instead of the server value.
				cardsSize = DataBaseHelper.getInstance(context).getUserCards(
						WccConfigure.getUserId(context), "0").size();
				tv_membercard_size.setText("" + cardsSize);
			}

			// The request is asynchronous; updateChange runs at once, and the flag goes back to
			// true so a skipped reload lasts for one resume only.
			if (isNeedReloadUserInfo) {
				startGetData();
			}
			updateChange();
			isNeedReloadUserInfo = true;
			
			
			if(WccConfigure.isOnlineSupportEnable(context, getActTag())){
				String newMsgNumInfoNum = OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(context) 
						+ WccConfigure.getTotalExpertConsultMessageNum(context));
				titlebar.showUpdateRightNum(newMsgNumInfoNum);
				// If instance 108 of UploadManager cannot be restarted, it is started fresh with
				// the application context.
				if(!UploadManager.getInstance(108).restart()){
					UploadManager.getInstance(108).start(getActivity().getApplicationContext(), "", 108);
				}
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment always requests data, whatever the value of isNeedReloadUserInfo.
		if(!hidden) {
			startGetData();
			updateChange();
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}

	void checkUserMessageChanged() {
		// The broadcast comes back to this fragment's handler as UserDataChanged, which calls
		// updateChange, so the markers are refreshed by message and not directly.
		HardWare.getInstance(context).sendMessage(MessageConstant.UserDataChanged);
	}

	/**
	 * Reads the points from WccConfigure rather than from the server reply; a missing or invalid
	 * value shows as "0积分". The null check allows calls before the views exist.
	 */
	private void updatePoints() {
		String points = WccConfigure.getUserPoints(context);
		if (tv_points_size != null) {
			if (Validator.isEffective(points)) {
				tv_points_size.setText(points + "积分");
			} else {
				tv_points_size.setText("0积分");
			}
		}
	}

	private void updateChange() {
		if (imgExchangeMark != null) {
			// The exchange marker follows the "ExchangeCenter" flag, which the fLExchange click
			// clears.
			if (WccConfigure.getDataChanged(context,
					"ExchangeCenter")) {
				imgExchangeMark.setVisibility(View.VISIBLE);
			} else {
				imgExchangeMark.setVisibility(View.GONE);
			}
		}

		if (imgMessageMark != null) {
			// The message flag is kept per city: for city id 12 the key is "MessageCenter@12".
			if (WccConfigure.getDataChanged(context,
					"MessageCenter@"
							+ WccConfigure.getSelectedCityId(context))) {
				imgMessageMark.setVisibility(View.VISIBLE);
			} else {
				imgMessageMark.setVisibility(View.GONE);
			}
		}
	}

	// 开启执行任务
	@Override
	public void startGetData() {
		// 获取用户信息
		MapArgs args = new MapArgs();
		// The reply arrives on handler as SearchFinished with arg1 84 and is passed to
		// updateUserInfo.
		args.put("MapKey", key);
		args.put("Callback", handler);
		args.put("DataType", 84);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, args);
	}

	// 是否已经登录
	private void showLoginorNot(boolean isNetworkOK) {
		// 网络正常
		if (isNetworkOK) {
			// When the load succeeded, the login state alone decides the layout; when logged out,
			// the points shown come from WccConfigure.
			if (WccConfigure.getIsUserLogin(context)) {
				lL_account_infonotlogin.setVisibility(View.GONE);
				lLLoginInfo.setVisibility(View.VISIBLE);
				tvCouponSize.setVisibility(View.VISIBLE);
				tv_goods_size.setVisibility(View.VISIBLE);
				tv_membercard_size.setVisibility(View.VISIBLE);
				btn_quit.setVisibility(View.VISIBLE);
				tv_points_size.setClickable(true);
				tv_exchange_goods.setVisibility(View.VISIBLE);
			} else {
				lL_account_infonotlogin.setVisibility(View.VISIBLE);
				lLLoginInfo.setVisibility(View.GONE);
				tvCouponSize.setVisibility(View.GONE);
				tv_goods_size.setVisibility(View.GONE);
				tv_membercard_size.setVisibility(View.GONE);
				btn_quit.setVisibility(View.GONE);
				tv_points_size.setText(WccConfigure.getUserPoints(context)
						+ "积分");
				tv_points_size.setClickable(false);
				tv_exchange_goods.setVisibility(View.GONE);
				img_head.setImageResource(R.drawable.bg_default_headicon);
			}
		} else {
			// When the load failed, the logged-in layout is kept only if the user is logged in and
			// this is not the first display.
			HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
			if (WccConfigure.getIsUserLogin(context) && !isFirst) {
				lL_account_infonotlogin.setVisibility(View.GONE);
				lLLoginInfo.setVisibility(View.VISIBLE);
				tvCouponSize.setVisibility(View.VISIBLE);
				tv_goods_size.setVisibility(View.VISIBLE);
				tv_membercard_size.setVisibility(View.VISIBLE);
				btn_quit.setVisibility(View.VISIBLE);
				tv_points_size.setClickable(true);
				tv_exchange_goods.setVisibility(View.VISIBLE);
			} else {
				lL_account_infonotlogin.setVisibility(View.VISIBLE);
				lLLoginInfo.setVisibility(View.GONE);
				tvCouponSize.setVisibility(View.GONE);
				tv_goods_size.setVisibility(View.GONE);
				tv_membercard_size.setVisibility(View.GONE);
				btn_quit.setVisibility(View.GONE);
				tv_points_size.setText(WccConfigure.getUserPoints(context)
						+ "积分");
				tv_points_size.setClickable(false);
				tv_exchange_goods.setVisibility(View.GONE);
				img_head.setImageResource(R.drawable.bg_default_headicon);
			}
		}
		// Cleared after every call, so only the first failed load falls back to the logged-out
		// layout.
		isFirst = false;
	}

	private void findViews(View view) {
		titlebar = (WccTitleBar) view.findViewById(R.id.titlebar);

		// The back button is hidden on this screen.
		titlebar.setLeftOperationVisible(false);

		lL_account_infonotlogin = (LinearLayout) view
				.findViewById(R.id.lL_account_infonotlogin);
		account_remindlogin = (TextView) view
				.findViewById(R.id.account_remindlogin);
		// Underlines the login reminder text.
		account_remindlogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_quit = (Button) view.findViewById(R.id.btn_account_quit);
		btn_edit = (Button) view.findViewById(R.id.btn_account_edit);

		// 参与活动
		tv_exchange_goods = (TextView) view
				.findViewById(R.id.tv_exchange_goods);

		linearLayout_goods = (LinearLayout) view.findViewById(R.id.lLGoods);
		linearLayout_membercard = (LinearLayout) view
				.findViewById(R.id.lLCards);
		lLLoginInfo = (LinearLayout) view.findViewById(R.id.lL_loginInfo);
		lLCoupon = (LinearLayout) view.findViewById(R.id.rL_account_coupon);

		lLMartSchedules = (ViewGroup) view.findViewById(R.id.lL_martschedule);
		// 投诉记录
		lL_exposurerecord = (LinearLayout) view
				.findViewById(R.id.lL_exposurerecord);
		// 我的订单
		llOrderManeger = (LinearLayout) view.findViewById(R.id.lL_account_ordermamager);

		llAddressManager = (LinearLayout) view.findViewById(R.id.lL_addressmanager);

		tv_username = (TextView) view.findViewById(R.id.account_name);
		img_sex = (WccImageView) view.findViewById(R.id.img_account_sex);
		img_head = (WccImageView) view.findViewById(R.id.account_head_img);
		HardWare.setViewLayoutParams(img_head, 0.234375, 1.0);

		tv_points_size = (TextView) view.findViewById(R.id.tv_account_points);
		tv_goods_size = (TextView) view.findViewById(R.id.tv_account_goods);
		tvCouponSize = (TextView) view
				.findViewById(R.id.tv_account_coupon_count);
		tv_membercard_size = (TextView) view
				.findViewById(R.id.tv_account_membercard_count);

		fLExchange = (FrameLayout) view.findViewById(R.id.fL_exchange);
		fLMessage = (FrameLayout) view.findViewById(R.id.fL_message);
		imgExchangeMark = (WccImageView) view
				.findViewById(R.id.img_exchange_mark);
		imgMessageMark = (WccImageView) view
				.findViewById(R.id.img_message_mark);
	}

	// 设置监听器
	private void setListeners() {
		
		titlebar.setTitle("个人中心");

		// Opens online support, passing this screen's tag, and reports the access.
		titlebar.setRightOperation(getResources().getString(R.string.title4interaction), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// 启动互动
					Intent intent = new Intent(context, OnlineSupportActivity.class);
					intent.putExtra("FromActTag", getActTag());
					AccountFragment.this.startActivity(intent);
					
					WccReportManager.getInstance(context).addReport(context, "Access.service", "supermarketfruit", "6");
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Visibility is set from the configuration here and set again on each
		// ExtFuncConfigureChanged message.
		if (WccConfigure.isOnlineSupportEnable(context, getActTag())) {
			titlebar.setRightOperationVisible(true);
		} else {
			titlebar.setRightOperationVisible(false);
		}
		// 退出登录
		btn_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WccReportManager.getInstance(context).addReport(context,
						"Click.ProLogout", "Profile", null);
				// 退出账号
				WccConfigure.setUserLoginOut(context);
				WccConfigure.setZdmHasRedDot(context, false);
				startGetData();
			}
		});

		// 编辑个人信息
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current userDetailInfo, which is still null if no successful reply
				// has arrived yet.
				isNeedReloadUserInfo = false;
				// 启动个人编辑页面
				Intent intent = new Intent(context, UserDetailInfoActivity.class);
				intent.putExtra("UserDetail", userDetailInfo);
				AccountFragment.this.startActivity(intent);
				
				WccReportManager.getInstance(context).addReport(context,
						"click.useredit", "Profile", null);
			}
		});

		// 积分
		tv_points_size.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Works only when logged in; showLoginorNot also turns the points view's
				// clickability on or off.
				if (WccConfigure.getIsUserLogin(context)) {
					isNeedReloadUserInfo = false;

					Intent intent = new Intent(context,
							UserInfoPointActivity.class);
					AccountFragment.this.startActivity(intent);
				}
			}
		});
		// 关注
		linearLayout_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (WccConfigure.getIsUserLogin(context)) {
					// commoditySize comes from the last server reply, so at zero a toast is shown.
					// This entry, unlike the others, sets the flag to true, so the data reloads on
					// return.
					if (commoditySize > 0) {
						isNeedReloadUserInfo = true;

						Intent intent = new Intent(context,
								UserInfoGoodsActivity.class);
						AccountFragment.this.startActivity(intent);
					} else {
						Toast.makeText(context, "暂无您的关注信息!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					MainActivity.loginFirst(getActivity(), true,true);
				}
				WccReportManager.getInstance(context).addReport(context,
						"access.mycommodity", "Profile", null);
			}
		});

		// 优惠券
		lLCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WccReportManager.getInstance(context).addReport(context,
						"Access", "MyCoupon", null);
				if (WccConfigure.getIsUserLogin(context)) {
					isNeedReloadUserInfo = false;
					Intent intent = new Intent(context,
							UserCouponsActivity.class);
					AccountFragment.this.startActivity(intent);
				} else {
					MainActivity.loginFirst(getActivity(), true,true);
				}
			}
		});

		// 会员卡
		linearLayout_membercard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (WccConfigure.getIsUserLogin(context)) {
					isNeedReloadUserInfo = false;
					Intent intent = new Intent(context,
							CardCategoryGridActivity.class);
					// cardsSize is either the server count or, once isUseLocalCardsNum is set, the
					// local database count.
					intent.putExtra("cardSize", cardsSize);
					AccountFragment.this.startActivity(intent);
					WccReportManager.getInstance(context).addReport(context,
							"click.mycard", "Profile", null);

				} else {
					MainActivity.loginFirst(getActivity(), true,true);
				}
			}
		});

		// 精品档期
		lLMartSchedules.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This entry has no login check.
				Intent intent = new Intent(context, MainBillActivity.class);
				AccountFragment.this.startActivity(intent);

				WccReportManager.getInstance(context).addReport(context,
						"switch.list", "supermarket", null);

			}
		});

		// 投诉记录
		lL_exposurerecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (WccConfigure.getIsUserLogin(context)) {
					isNeedReloadUserInfo = false;
					Intent intent = new Intent(context,
							UserTipOffHistoryActivity.class);
					AccountFragment.this.startActivity(intent);
					WccReportManager.getInstance(context)
							.addReport(
									context,
									"Click.DiscloseList",
									"MyExposure",
									null);

				} else {
					MainActivity.loginFirst(getActivity(), true,true);
				}
			}
		});

		// 我的订单
		llOrderManeger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (WccConfigure.getIsUserLogin(context)) {
					isNeedReloadUserInfo = false;
					Intent intent = new Intent(context,
							UserShoppingOrderActivity.class);
					intent.putExtra("fromAccount", true);
					AccountFragment.this.startActivity(intent);
				} else {
					MainActivity.loginFirst(getActivity(), true,true);
				}
			}
		});
		
		//联系人地址
		llAddressManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No login check here; the reload on return is skipped.
				isNeedReloadUserInfo = false;
				Intent intent = new Intent(context, UserContactAddrActivity.class);
				AccountFragment.this.startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "click.address", "Profile", null);
			}
		});

		// 没有登陆提醒
		lL_account_infonotlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set to true so the data reloads when the user comes back from the login screen.
				isNeedReloadUserInfo = true;
				// 登陆提示
				Intent intent = new Intent(context, WccLoginActivity.class);
				startActivity(intent);
			}
		});

		tv_exchange_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (media == null) {
					return;
				}
				isNeedReloadUserInfo = false;
				// For type "6" with a valid action id, the detail page opens and the id is parsed
				// as JSON to report its ppid. Type "6" without an id opens the exchange main page,
				// and any other type does nothing.
				if (Validator.isEffective(media.getActionId())
						&& "6".equals(media.getType())) {
					Intent intent = new Intent(context,
							ExchangePearlDetailActivity.class);
					intent.putExtra("supply_id", media.getActionId());
					startActivity(intent);

					JSONObject infos = JSONObject.parseObject(media.getActionId());
					if (infos != null) {
						String ppid = infos.optString("ppid");
						WccReportManager.getInstance(context)
								.addReport(
										context,
										"click.recommend",
										"exchange",
										ppid);
					}
				} else if ("6".equals(media.getType())) {
					Intent intent = new Intent(context, ExchangeMainActivity.class);
					intent.putExtra("from", "2");
					startActivity(intent);
				}

			}
		});

		fLExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNeedReloadUserInfo = false;
				// Clears the flag so updateChange hides the exchange marker after the return.
				WccConfigure.setDataChanged(context,
						"ExchangeCenter", false);
				Intent intent = new Intent(context, ExchangeMainActivity.class);
				intent.putExtra("from", "2");
				startActivity(intent);

				WccReportManager.getInstance(context).addReport(context,
						"click.award", "Profile", null);
				WccReportManager.getInstance(context).addReport(context,
						"show.exchange ", "Profile", "1");
			}
		});

		fLMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNeedReloadUserInfo = false;

				Intent intent = new Intent(context, MessageCenterActivity.class);
				startActivity(intent);
			}
		});

	}

	// 退出账号
	private void beforeExit() {
		try {
			// Resets the view to the logged-out look and cancels the pending request under key;
			// exceptions are swallowed so finish() still runs.
			isNeedReloadUserInfo = true;
			img_head.setImageResource(R.drawable.bg_default_headicon);
			img_head.invalidate();
			lLLoginInfo.setVisibility(View.GONE);
			lL_account_infonotlogin.setVisibility(View.VISIBLE);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handler is dropped before it is unregistered under the same hashCode used in
		// onCreate.
		handler = null;
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());

	}

	/**
	 * Set from the server in updateDetailInfo, or from the database in onResume when
	 * isUseLocalCardsNum is set.
	 */
	private int cardsSize = 0;

	/**
	 * Updated from each successful reply; it decides whether the goods entry opens its screen or
	 * shows a toast.
	 */
	private int commoditySize = 0;

	/**
	 * Error "0" is success. "100" posts LOGIN_EXCEPTION and still shows the loaded layout. Any
	 * other non-empty code resets isFirst, so the failure path shows the logged-out layout. An
	 * empty code or a null info takes the failure path as-is.
	 */
	private void updateUserInfo(UserInfo info) {
		if (info != null) {

			String errorNo = info.getErrorType();

			if (Validator.isEffective(errorNo)) {
				if ("0".equals(errorNo)) {
					// The listener is attached before the details are read, so later image updates
					// arrive as UserPhotoChanged messages.
					info.setImageUpdateListener(new ImageListener());
					updateDetailInfo(info);
					showLoginorNot(true);
					
				} else if ("100".equals(errorNo)) {
					HardWare.sendMessage(handler, LOGIN_EXCEPTION);
					showLoginorNot(true);
				} else {
					isFirst = true;
					showLoginorNot(false);
				}
			} else {
				showLoginorNot(false);
			}
		} else {
			showLoginorNot(false);
		}

	}

	private void updateDetailInfo(UserInfo info) {
		if (info != null) {
			userDetailInfo = info.getDetailinfo();
			if (userDetailInfo != null) {
				String userName = userDetailInfo.getNickName();
				String userSex = userDetailInfo.getGenderCN();
				String userPoints = userDetailInfo.getCurScore();

				bitmap_head = userDetailInfo.LoadBitmap();

				// A missing gender counts as male, so the male icon and the "male" push tag are
				// used.
				if (!Validator.isEffective(userSex)) {
					userSex = "男";
				}
				if (Validator.isEffective(userName)) {
					tv_username.setText(userName);
				}
				if (Validator.isEffective(userPoints)) {
					// userPoints is not shown directly; the broadcast makes updatePoints read the
					// points from WccConfigure.
					HardWare.getInstance(context).sendMessage(MessageConstant.UserCenterMsg.UserPointsChanged);
				}
				if ("女".equals(userSex)) {
					img_sex.setImageResource(R.drawable.bg_icon_female);
					BaiduPushTagManager.getInstance(context).setTagSex("female");
				}else{
					img_sex.setImageResource(R.drawable.bg_icon_male);
					BaiduPushTagManager.getInstance(context).setTagSex("male");
				}
				if (bitmap_head != null && !bitmap_head.isRecycled()) {
					img_head.setImageBitmap(bitmap_head);
				} else {
					img_head.setImageResource(R.drawable.bg_default_headicon);
				}
			}

			// Replaced on every reply; a null tip leaves tv_exchange_goods as it was.
			media = info.getTip();
			if (media != null) {
				String exchangeContent = media.getTitle();
				if (Validator.isEffective(exchangeContent)) {
					tv_exchange_goods.setText(exchangeContent);
					tv_exchange_goods.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_darkgray_right);
					// setCompoundDrawables draws nothing without bounds, so they are set to the
					// drawable's minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_exchange_goods.setCompoundDrawables(null, null, drawable, null);
				} else {
					tv_exchange_goods.setVisibility(View.GONE);
					tv_exchange_goods.setCompoundDrawables(null, null, null, null);
				}
			}

			// The coupon, goods and card counts are shown as plain numbers, for example 3 coupons
			// show as "3".
			int favorableSize = info.getCouponinfoSize();// 优惠券

			commoditySize = info.getCommoditysSize();// 关注商品

			cardsSize = info.getUserCardsSize();

			tv_goods_size.setText(commoditySize + "");

			tv_membercard_size.setText(cardsSize + "");

			tvCouponSize.setText(favorableSize + "");
			tv_points_size.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Passes each image update to handler as UserPhotoChanged, so the avatar is redrawn on the
	 * thread that created the handler; any exception from the send is swallowed.
	 */
	class ImageListener implements OnImageUpdateListener {

		@Override
		public void OnImageUpdate() {
			try {
				HardWare.sendMessage(handler, MessageConstant.UserPhotoChanged);
			} catch (Exception e) {
			}

		}

	}
}
