/*
 * Builds and drives a user-center screen: header with avatar, nickname and sign-in state, counters
 * for points, coupons and favourites, five order-status badges, and a set of menu rows whose click
 * handling lives in separate listener objects built with this fragment. User data is never fetched
 * directly; loadUserInfo posts a request through AppUtils tagged with mapKey and the static
 * callbackHandler, and handleUserInfo applies a UserInfo result to the views before
 * updateLoginState picks the logged-in or logged-out layout. The avatar change flow chains
 * activity results into a crop request and then a save request. onCreate must run before
 * onCreateView, and onCreateView before any view-touching method, because context, mapKey and
 * every view field are set there.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.baidupush.PushTagHelper;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.ImageSizes;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.CircleImageView;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileUtils;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTitleBar;

import java.io.File;

public class UserCenterFragment extends BaseFragment  {

	/**
	 * Shared by all instances; requests from loadUserInfo and the avatar save pass it as
	 * "Callback", and onActivityResult and handleUserInfo send plain message codes to it.
	 */
	static Handler callbackHandler;
	/**
	 * Remembers which handler this instance created, so onDestroy can tell whether the static
	 * field still holds it.
	 */
	private Handler ownCallbackHandler;
	
	private LinearLayout layoutOrders;
	
	TextView textFavoriteCount;
	TextView textPoints;
	TextView textAvailableCoupons;

	private LinearLayout layoutMenuFirst;
	private LinearLayout layoutMenuSecond;
	private LinearLayout layoutMenuThird;
	private LinearLayout layoutMenuFourth;
	private LinearLayout layoutMenuFifth;
	private LinearLayout layoutMenuSixth;
	private LinearLayout layoutMenuSeventh;
	private LinearLayout layoutBrandFavorites;
	
	private LinearLayout layoutPointOrder;
	private LinearLayout layoutPointOrderExtra;
	private TextView textPointOrderName;
	private LinearLayout layoutHelp;
	private LinearLayout layoutSupport;
	private LinearLayout layoutSettings;
	private LinearLayout layoutMerchant;
	String pointOrderUrl;
	String merchantUrl;
	String helpUrl;
	String pointOrderName;
	UserDetailInfo userDetail;
	
	WccShoppingCartView cartViewPending;
	WccShoppingCartView cartViewPaid;
	WccShoppingCartView cartViewShipped;
	WccShoppingCartView cartViewReceived;
	WccShoppingCartView cartViewReviewed;
	
	
	Context context;
	/**
	 * Set from hashCode in onCreate; tags user-info requests and their cancel, and with the suffix
	 * "change" tags the avatar save request so the two are keyed apart.
	 */
	String mapKey;
	WccTitleBar titleBar;
	ImageDrawable userAvatar;
	/**
	 * Holds the cropped image loaded after request 3663, separate from userAvatar, which comes
	 * from the server reply.
	 */
	private ImageDrawable pickedAvatar;
	CircleImageView imgAvatar;
	TextView textNickname;
	TextView textLogin;
	TextView textSignInAction;
	LinearLayout layoutLoggedIn;
	private RelativeLayout layoutProfileHeader;
	LinearLayout layoutSignIn;
	TextView textSignInStatus;
	TextView textSignInDays;
	private LinearLayout layoutAccount;
	private LinearLayout layoutAddress;
	private LinearLayout layoutFavorites;
	private LinearLayout layoutCoupons;
	private LinearLayout layoutMessages;
	private LinearLayout layoutRecords;
	private LinearLayout layoutProfile;
	private LinearLayout layoutAvatar;
	private String tag = "UserCenterFragment";
	
	int signInDays = 0;
	int favoriteCount = 0;
	private String imagePath = "";

	/**
	 * onResume loads only while this is true and sets it back to true after every pass, so code
	 * that clears it skips just the next resume reload.
	 */
	boolean needsRefresh = true;
	/**
	 * When true, onResume recounts favourites from the local card list instead of waiting for a
	 * server reply.
	 */
	boolean favoritesLoaded = false;
	/**
	 * True until the first updateLoginState call; lets onResume load once even when logged out,
	 * and on a failed reply forces the logged-out layout.
	 */
	boolean firstLoad = true;
	/**
	 * Kept between replies so a failed refresh can still choose the avatar from the last known
	 * gender; "未知" maps to the default avatar.
	 */
	String gender = "未知";		// Gender

	/**
	 * Cleared when loadUserInfo sends a request and set again once a successful reply has been
	 * applied.
	 */
	boolean loading = true;
	
	// Switches the header back to the logged-out state
	void resetToLoggedOut() {
		// Any exception ends the remaining steps silently, e.g. if a view field is still null the
		// cancel message is not sent.
		try {
			needsRefresh = true;
			// 3 is the value parseGender gives for anything but "男" or "女", so this shows the
			// default avatar.
			setAvatarByGender(3);
			imgAvatar.invalidate();
			layoutLoggedIn.setVisibility(View.GONE);
			textLogin.setVisibility(View.VISIBLE);
			// Cancels by the same mapKey that loadUserInfo attaches, so a reply still in flight
			// for this fragment is dropped.
			AppUtils.sendMessage(WccApplication.getInstance(), MessageConstant.RequireCancel, mapKey);
		} catch (Exception e) {}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring the cached detail lets updateLoginState show sign-in status before a fresh
			// reply arrives.
			userDetail=savedInstanceState.getParcelable("userDetailInfo");
		}
		setActTag(10);
		context = getActivity();
		// Only the instance hash as text, e.g. hashCode 12345 gives "12345"; two live instances
		// get different keys.
		mapKey = "" + hashCode();
		
		// Read once per creation; onCreateView shows the point-order and merchant rows only if
		// these are non-empty.
		pointOrderUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("PointOrderUrl", "");
		pointOrderName = PreferenceManager.getDefaultSharedPreferences(context).getString("PointOrderName", "");
		merchantUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("MerchantUrl", "");
		helpUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("HelpUrl", "");

		
		// The static handler is replaced by each new instance, so getCallbackHandler returns the
		// most recently created one, or null after that instance's onDestroy. It is registered
		// under the same hashCode that onDestroy unregisters.
		callbackHandler = new UserCenterHandler(this);
		ownCallbackHandler = callbackHandler;
		AppUtils.getInstance(context).registerHandler(callbackHandler, hashCode());

	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {		
		// Each step has its own try so a failure storing userDetail still lets the superclass save
		// its state.
		if(outState != null){
			try{
				outState.putParcelable("userDetailInfo", userDetail);
			}catch(Exception e){
				
			}
			try{
				 super.onSaveInstanceState(outState);
			}catch(Exception e){
				
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = null;

		// With a null container the method returns null and leaves every view field unbound.
		if (container != null) {
			
			if (savedInstanceState != null) {
				userDetail = savedInstanceState.getParcelable("userDetailInfo");
			}
			
			layoutView = inflater.inflate(R.layout.layout_user_center, container, false);

			textLogin = (TextView) layoutView.findViewById(R.id.text_login);
			// Paint.setFlags replaces the whole flag set, so after this only the underline flag is
			// set on that paint.
			textLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			textSignInAction = (TextView) layoutView.findViewById(R.id.usercenter_profile_signin);
			textSignInStatus = (TextView) layoutView.findViewById(R.id.usercenter_profile_status);
			layoutSignIn = (LinearLayout) layoutView.findViewById(R.id.usercenter_profile_status_layout);
			layoutLoggedIn = (LinearLayout) layoutView.findViewById(R.id.layout_login_summary);
			textNickname = (TextView) layoutView.findViewById(R.id.text_nickname);
			textSignInDays = (TextView) layoutView.findViewById(R.id.usercenter_profile_signindays);
			imgAvatar = (CircleImageView) layoutView.findViewById(R.id.img_portrait);
			layoutProfile = (LinearLayout) layoutView.findViewById(R.id.usercenter_profile_layout);
			layoutOrders = (LinearLayout) layoutView.findViewById(R.id.usercenter_profile_orders_layout);
			layoutAvatar = (LinearLayout) layoutView.findViewById(R.id.usercenter_portrait_layout);

			textPoints = (TextView) layoutView.findViewById(R.id.text_points_info);
			textAvailableCoupons = (TextView) layoutView.findViewById(R.id.text_coupons_info);
			textFavoriteCount = (TextView) layoutView.findViewById(R.id.text_favorites_info);
			
			layoutAccount = (LinearLayout) layoutView.findViewById(R.id.layout_account);

			layoutAddress = (LinearLayout) layoutView.findViewById(R.id.layout_address);
			layoutFavorites = (LinearLayout) layoutView.findViewById(R.id.layout_favorites);
			layoutCoupons = (LinearLayout) layoutView.findViewById(R.id.layout_coupons);
			layoutMessages = (LinearLayout) layoutView.findViewById(R.id.layout_messages);
			layoutRecords = (LinearLayout) layoutView.findViewById(R.id.layout_records);
			
			cartViewPending = (WccShoppingCartView) layoutView.findViewById(R.id.layout_shopping_cart_to_pay);
			// Hides the cart image in each order-status badge, leaving only its number.
			cartViewPending.setImgShoppingCartVisibility(View.GONE);
			cartViewPaid = (WccShoppingCartView) layoutView.findViewById(R.id.layout_shopping_cart_paid);
			cartViewPaid.setImgShoppingCartVisibility(View.GONE);
			cartViewShipped = (WccShoppingCartView) layoutView.findViewById(R.id.layout_shopping_cart_shipped);
			cartViewShipped.setImgShoppingCartVisibility(View.GONE);
			cartViewReceived = (WccShoppingCartView) layoutView.findViewById(R.id.layout_shopping_cart_verify);
			cartViewReceived.setImgShoppingCartVisibility(View.GONE);
			cartViewReviewed = (WccShoppingCartView) layoutView.findViewById(R.id.layout_shopping_cart_commented);
			cartViewReviewed.setImgShoppingCartVisibility(View.GONE);
			
			
			layoutPointOrder = (LinearLayout) layoutView.findViewById(R.id.usercenter_point_order_layout);
			layoutPointOrderExtra = (LinearLayout) layoutView.findViewById(R.id.usercenter_point_order_extra);
			textPointOrderName = (TextView) layoutView.findViewById(R.id.usercenter_point_order);
			layoutHelp = (LinearLayout) layoutView.findViewById(R.id.usercenter_help);
			layoutSupport = (LinearLayout) layoutView.findViewById(R.id.usercenter_support);
			layoutSettings = (LinearLayout) layoutView.findViewById(R.id.usercenter_settings);
			layoutMerchant = (LinearLayout) layoutView.findViewById(R.id.usercenter_seller);
			
			layoutMenuFirst = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_first_layout);
			layoutMenuSecond = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_second_layout);
			layoutMenuThird = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_third_layout);
			layoutMenuFourth = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_fourth_layout);
			layoutMenuFifth = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_fifth_layout);
			layoutMenuSixth = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_sixth_layout);
			layoutMenuSeventh = (LinearLayout) layoutView.findViewById(R.id.usercenter_menu_seventh_layout);
			layoutBrandFavorites = (LinearLayout) layoutView.findViewById(R.id.usercenter_brand_favorites);
			
			layoutProfileHeader = (RelativeLayout) layoutView.findViewById(R.id.usercenter_profile_header_layout);
			
			// The brand-favourites row becomes visible only when both the stored preference and
			// the AppUtils support check agree; otherwise it keeps its layout visibility.
			if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ShowBrandFavs", false)) {
				if (AppUtils.isBrandFavsSupported()) {
					layoutBrandFavorites.setVisibility(View.VISIBLE);
				}
			}
			
			// The row appears only with a saved URL; its label is replaced only when a saved name
			// is also present, else the layout text stays.
			if (StringUtils.isNotEmpty(pointOrderUrl)) {
				layoutPointOrder.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(pointOrderName))
					textPointOrderName.setText(pointOrderName);
			}
			if (StringUtils.isNotEmpty(merchantUrl)) {
				layoutMerchant.setVisibility(View.VISIBLE);
			}
					
			// A failure while decorating the title bar is swallowed, and the title and listeners
			// below are still set.
			try {
				titleBar = (WccTitleBar) layoutView.findViewById(R.id.usercenter_title_bar);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_titlebar_message_box);
				// setCompoundDrawables draws with the drawable's current bounds, so without this
				// setBounds the message icon would have empty bounds and not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				titleBar.getLeftButton().setCompoundDrawables(drawable, null, null, null);
				titleBar.setRightOperationVisible(true);
				titleBar.setRightOperationImageVisible(true);
				titleBar.getRightImageView().setImageResource(R.drawable.icon_titlebar_setting);		
				// Shown unconditionally here; refreshMessageIcon on resume or unhide sets the real
				// state from the stored flag.
				titleBar.showNewMessageTip();
				} catch (Exception e) {}
			

			titleBar.setTitle("个人中心");
			// Each click target gets its own listener object constructed with this fragment; the
			// click behaviour is defined in those classes.
			titleBar.setLeftButton("", new TitleLeftClickListener(this));
			
			titleBar.setRightImageClickListener(new TitleRightClickListener(this));
			
			layoutProfileHeader.setOnClickListener(new ProfileHeaderClickListener(this));
			
			textSignInAction.setOnClickListener(new SignInActionClickListener(this));

			layoutProfile.setOnClickListener(new ProfileClickListener(this));
			
			layoutAvatar.setOnClickListener(new AvatarLayoutClickListener(this));
			
			layoutOrders.setOnClickListener(new OrdersClickListener(this));
			
			layoutPointOrderExtra.setOnClickListener(new PointOrderClickListener(this));
			
			layoutHelp.setOnClickListener(new HelpClickListener(this));
			
			layoutSupport.setOnClickListener(new SupportClickListener(this));
			
			layoutSettings.setOnClickListener(new SpecHandler(this));
			
			layoutMerchant.setOnClickListener(new MerchantClickListener(this));
			
			layoutAddress.setOnClickListener(new AddressClickListener(this));
			
			layoutFavorites.setOnClickListener(new FavoritesClickListener(this));
			
			layoutCoupons.setOnClickListener(new CouponsClickListener(this));
			
			layoutMessages.setOnClickListener(new MessagesClickListener(this));
			
			layoutRecords.setOnClickListener(new RecordsClickListener(this));
			
			layoutAccount.setOnClickListener(new AccountClickListener(this));
			
			layoutSignIn.setOnClickListener(new MallCouponCreator(this));
			
			imgAvatar.setOnClickListener(new MallDeliverCreator(this));

			textLogin.setOnClickListener(new LoginClickListener(this));
			
			layoutMenuFirst.setOnClickListener(new MenuFirstClickListener(this));
			
			layoutMenuSecond.setOnClickListener(new MenuSecondClickListener(this));
			
			layoutMenuThird.setOnClickListener(new MenuThirdClickListener(this));
			
			layoutMenuFourth.setOnClickListener(new MenuFourthClickListener(this));
			
			layoutMenuFifth.setOnClickListener(new MenuFifthClickListener(this));
			
			layoutMenuSixth.setOnClickListener(new MenuSixthClickListener(this));
			
			layoutMenuSeventh.setOnClickListener(new MenuSeventhClickListener(this));

			layoutBrandFavorites.setOnClickListener(new BrandFavoritesClickListener(this));
		}

		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fragment.isVisible is false while hidden or detached, so hidden instances skip this
		// refresh and rely on onHiddenChanged instead.
		if (isVisible()) {
			Activity activity__ = getActivity();
			if (activity__ instanceof WccActivity) {
				WccActivity act__ = (WccActivity) activity__;
				// Tracking happens only for a WccActivity host that has not tracked the page yet;
				// other hosts skip it.
				if (!act__.isPageTracked())
					WccApplication.trackPage("个人中心-个人中心", "myCenter");
			}

			AppUtils.getInstance(context).notifyMessage(MessageConstant.UserDataChanged);
			
			refreshPointsText();
			
			if (favoritesLoaded) {
				// Counts the current user's local cards listed under "0"; e.g. 3 cards show "3张".
				favoriteCount = ConsultationDataCenter.getInstance(context).getCardList(UserSession.getUserId(context), "0").size();
				textFavoriteCount.setText(favoriteCount + "张");
			}
			
			// A logged-out user gets a request only while firstLoad is true; a logged-in user gets
			// one on every resume unless needsRefresh was cleared.
			if (needsRefresh && (UserSession.isLoggedIn(context) || firstLoad)) {
				loadUserInfo();
			}
			
			refreshMessageIcon();
			
			needsRefresh = true;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unlike onResume, unhiding reloads without checking needsRefresh or login state.
		if (!hidden) {
			loadUserInfo();
			refreshMessageIcon();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Null-safe because it can run before onCreateView binds textPoints; an empty points string
	 * shows "0可兑换".
	 */
	final void refreshPointsText() {
		String pointsAvailable = UserSession.getPoints(context);
		if (null != textPoints) {
			if (StringUtils.isNotEmpty(pointsAvailable)) {
				textPoints.setText(pointsAvailable + "可兑换");
			} else {
				textPoints.setText("0可兑换");
			}
		}
	}
	
	final void refreshMessageIcon() {
		// The flag key includes the account, e.g. account "abc" checks "MessageCenter@abc", so
		// each account keeps its own unread state.
		if (UserSession.isFlagSet(context, "MessageCenter@" + UserSession.getAccount(context))) {
			titleBar.showNewMessageTip();
		} else {
			titleBar.hideNewMessageTip();
		}
	}
	
	/**
	 * Nothing is returned here; the request carries mapKey and whatever callbackHandler holds at
	 * this moment, and handleUserInfo is the method that applies a UserInfo result to the views.
	 */
	public final void loadUserInfo() {
		loading = false;
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", callbackHandler);
		params.put("DataType", Integer.valueOf(84));
		AppUtils.sendMessage(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}
	
	/**
	 * Chooses the layout from success and UserSession.isLoggedIn; in the sign-in label any status
	 * other than "0" counts as signed in, e.g. "1" shows "已签到" and disables the row, while a null
	 * userDetail shows "签到" and hides the day count.
	 */
	private void updateLoginState(boolean success) {
		if (success) {
			if (UserSession.isLoggedIn(context)) {
				textLogin.setVisibility(View.GONE);
				layoutLoggedIn.setVisibility(View.VISIBLE);
				
				textAvailableCoupons.setVisibility(View.VISIBLE);
				textPoints.setVisibility(View.VISIBLE);
				textFavoriteCount.setVisibility(View.VISIBLE);
				cartViewPending.setVisibility(View.VISIBLE);
				cartViewPaid.setVisibility(View.VISIBLE);
				cartViewShipped.setVisibility(View.VISIBLE);
				cartViewReceived.setVisibility(View.VISIBLE);
				cartViewReviewed.setVisibility(View.VISIBLE);
				
				if (null != userDetail && !"0".equals(userDetail.getSignInStatus())) {
					textSignInStatus.setText("已签到");
					layoutSignIn.setEnabled(false);
				} else {
					textSignInStatus.setText("签到");
					layoutSignIn.setEnabled(true);
				}
				
				if (null != userDetail) {
					textSignInDays.setVisibility(View.VISIBLE);
					textSignInDays.setText("已签到" + signInDays + "天");
				} else {
					textSignInDays.setVisibility(View.GONE);
				}
				
				textSignInAction.setVisibility(View.VISIBLE);			
			} else { // Case 1: Not logged in and succeeded
				textLogin.setVisibility(View.VISIBLE);
				layoutLoggedIn.setVisibility(View.GONE);
				
				textAvailableCoupons.setVisibility(View.GONE);
				textPoints.setVisibility(View.GONE);
				textFavoriteCount.setVisibility(View.GONE);
				textSignInStatus.setText("签到");
				layoutSignIn.setEnabled(true);
				textSignInDays.setVisibility(View.GONE);
				setAvatarByGender(3);
				
				textSignInAction.setVisibility(View.GONE);
				
				cartViewPending.setVisibility(View.GONE);
				cartViewPaid.setVisibility(View.GONE);
				cartViewShipped.setVisibility(View.GONE);
				cartViewReceived.setVisibility(View.GONE);
				cartViewReviewed.setVisibility(View.GONE);
				
			}
		} else { // Case 2: Failed
			// The toast appears on every failure, whatever layout follows.
			AppUtils.showToast(context, "网络服务异常,获取信息失败!");
			// Only a logged-in user past the first load keeps the logged-in layout; the counts and
			// texts from the previous reply are left as they were.
			if (UserSession.isLoggedIn(context) && !firstLoad) {
				textLogin.setVisibility(View.GONE);
				layoutLoggedIn.setVisibility(View.VISIBLE);
				
				textAvailableCoupons.setVisibility(View.VISIBLE);
				textPoints.setVisibility(View.VISIBLE);
				textFavoriteCount.setVisibility(View.VISIBLE);
				textSignInAction.setVisibility(View.VISIBLE);
				
				cartViewPending.setVisibility(View.VISIBLE);
				cartViewPaid.setVisibility(View.VISIBLE);
				cartViewShipped.setVisibility(View.VISIBLE);
				cartViewReceived.setVisibility(View.VISIBLE);
				cartViewReviewed.setVisibility(View.VISIBLE);
				
			} else {
				textLogin.setVisibility(View.VISIBLE);
				layoutLoggedIn.setVisibility(View.GONE);
				
				textAvailableCoupons.setVisibility(View.GONE);
				textPoints.setVisibility(View.GONE);
				textFavoriteCount.setVisibility(View.GONE);
				
				cartViewPending.setVisibility(View.GONE);
				cartViewPaid.setVisibility(View.GONE);
				cartViewShipped.setVisibility(View.GONE);
				cartViewReceived.setVisibility(View.GONE);
				cartViewReviewed.setVisibility(View.GONE);
				
				if (null != userDetail && !"0".equals(userDetail.getSignInStatus())) {
					textSignInStatus.setText("已签到");
					layoutSignIn.setEnabled(false);
				} else {
					textSignInStatus.setText("签到");
					layoutSignIn.setEnabled(true);
				}
				
				if (null != userDetail) {
					textSignInDays.setVisibility(View.VISIBLE);
					textSignInDays.setText("已签到" + signInDays + "天");
				} else {
					textSignInDays.setVisibility(View.GONE);
				}
				
				// Uses the gender from the last successful reply, or "未知" if none arrived, which
				// maps to the default avatar.
				setAvatarByGender(parseGender(gender));
				
				textSignInAction.setVisibility(View.GONE);
			}
		}
		
		// Cleared on every path, so the first-load handling in onResume and the failure branch
		// applies only until one result has been shown.
		firstLoad = false;
	}
	
	/**
	 * Requires login: without it the login screen opens and neither the activity nor an event is
	 * sent.
	 */
	public final void openAttention(int type) {
		if (UserSession.isLoggedIn(context)) {		
			Intent intent = new Intent(context, UserAttentionActivity.class);
			intent.putExtra("AttentionType", type);
			startActivity(intent);
			
			// Types 101 to 108 send an event labelled with the type minus 100, e.g. 103 sends "3";
			// any other type opens the activity with no event.
			switch (type) {
				case 101:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "1");
					break;
					
				case 102:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "2");
					break;
					
				case 103:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "3");
					break;
					
				case 104:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "4");
					break;
					
				case 105:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "5");
					break;
					
				case 106:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "6");
					break;
					
				case 107:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "7");
					break;
					
				case 108:
					StatisticsTracker.getInstance(context).trackEvent(context, "click.myfavor", "Profile", "8");
					break;
					
				default:
					break;
			}
		} else {
			MainActivity.showLogin(getActivity(), true);
		}
	}
	
	/**
	 * Does nothing before imgAvatar is bound; every value but 1 or 2 gives the default image.
	 */
	public final void setAvatarByGender(final int gender) {
		if (null != imgAvatar) {
			switch (gender) {
			case 1:	// 男
				imgAvatar.setImageResource(R.drawable.my_center_male);
				break;
				
			case 2:	// 女
				imgAvatar.setImageResource(R.drawable.my_center_female);
				break;
				
			default:	// 未知或其它
				imgAvatar.setImageResource(R.drawable.my_center_default);
				break;
			}
		}
	}
	
	/**
	 * Exact string match only, so null, "未知" or any other text gives 3.
	 */
	public static int parseGender(final String gender) {
		int genderNumber = 3;
		
		if ("男".equals(gender)) {
			genderNumber = 1;
		} else if ("女".equals(gender)) {
			genderNumber = 2;
		} else {
			genderNumber = 3;
		}
		
		return genderNumber;
	}

	/**
	 * Expects at least two entries, code then message; null or shorter input shows the generic
	 * failure toast, and a code outside the five handled ones shows nothing.
	 */
	final void handleSaveResult(String[] results) {
		if (results != null && results.length >= 2) {
			String resultCode = results[0];
			String message = results[1];
			// 0, 操作成功; 1, 密码错误; 100, 重新登录; 254, 网络服务异常; 255, 操作失败;
			if ("0".equals(resultCode)) {
				// Only the success case shows the message text from the result itself.
				AppUtils.showToast(context, message);
				AppUtils.getInstance(context).notifyMessage(MessageConstant.RefreshAccountData);
			} else if ("1".equals(resultCode)) {
				AppUtils.showToast(context, "密码错误, 保存个人资料失败!");
			} else if ("100".equals(resultCode)) {
				AppUtils.getInstance(context).postMessage(16720681, "AccountLoginOut");

				// Casts context, which onCreate set from getActivity.
				MainActivity.openLogin((Activity) context, true, false, false);
			} else if ("254".equals(resultCode)) {
				AppUtils.showToast(context, "网络服务异常, 保存个人资料失败!");
			} else if ("255".equals(resultCode)) {
				AppUtils.showToast(context, "保存个人资料失败!");
			}
		} else {
			AppUtils.showToast(context, "保存个人资料失败!");
		}
	}
		
	
	@Override
	public void onDestroy() {
		// The handler is unregistered by hashCode in every case, even when a newer instance has
		// already replaced the static field.
		super.onDestroy();
		// Clears the static handler before unregistering when it is still this instance's, so
		// getCallbackHandler returns null from here on unless a newer instance has replaced it.
		if (callbackHandler == ownCallbackHandler) {
			callbackHandler = null;
		}
		AppUtils.getInstance(context).unregisterHandler(hashCode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Runs only on RESULT_OK; on model "X10i" the path comes from the returned URI's
			// MediaStore DATA column, otherwise from the fixed avatar temp path.
			case 3661:
				if (resultCode != Activity.RESULT_OK)
					break;
				try {
					if (Build.MODEL.equals("X10i") && (data != null)) {
						Uri originalUri = data.getData(); // 获得文件的原始URI
						if (originalUri != null) {
							String[] proj = { MediaStore.Images.Media.DATA };
							// android多媒体数据库的封装接口
							Cursor cursor = ((Activity) context).managedQuery(originalUri, proj, null, null, null);
							// 获得用户选择的图片的索引值
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头，否则容易引起越界
							cursor.moveToFirst();
							// 获得用户选择的图片的路径
							imagePath = cursor.getString(column_index);
						}
					} else {
						imagePath = FileUtils.getAvatarTempPath();
					}

					File file = new File(imagePath);
					// Crop starts only for an existing, non-empty file; the initial empty path
					// never passes this test.
					if (file.exists() && file.length() != 0) {
						Intent intent = new Intent(context, CutPictureActivity.class);
						intent.putExtra("image", Uri.fromFile(new File(imagePath)));
						startActivityForResult(intent, 3663);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;

			// resultCode is not checked; a null data intent throws inside the try and is only
			// printed, so no crop starts.
			case 3662:
				try {
					Uri uri = data.getData();

					if (uri != null) {
						Intent intent = new Intent();
						intent.setClass(context, CutPictureActivity.class);
						intent.putExtra("image", uri);
						startActivityForResult(intent, 3663);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;

			case 3663:
				// Everything below needs a loaded image and a cached userDetail; otherwise the
				// picked image is neither shown nor sent.
				if (resultCode == Activity.RESULT_OK) {
					String path = FileUtils.getAvatarTempPath();
					pickedAvatar = ImageSizes.getInstance().loadImage(path, 1);
	
					if (null != pickedAvatar && pickedAvatar.isLoaded() && null != userDetail) {
						imgAvatar.setImageDrawable(pickedAvatar);
						userDetail.setImageChanged(true);
						try {
							userDetail.setBitmap(pickedAvatar.getBitmap());
							// Writes the new bitmap to the detail's own image path and reloads it
							// from there through ImageSizes.
							com.cydalia.datacenter.ImagesManager.SaveBitmap(pickedAvatar.getBitmap(), userDetail.getImageFilePath());
							ImageSizes.getInstance().loadImage(userDetail.getImageFilePath(), 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// An empty password is filled from the value stored under "wcc" before the
						// detail is sent.
						if (!StringUtils.isNotEmpty(userDetail.getPassword()))
							userDetail.setPassword(AppLifecycleHelper.getInstance(context).getStoredValue("wcc"));
						
						RequestParams params = new RequestParams();
						// The "change" suffix keeps this save apart from the user-info requests
						// keyed by plain mapKey.
						params.put("MapKey", mapKey + "change");
						params.put("Callback", callbackHandler);
						params.put("DataType", Integer.valueOf(87));
						params.put("DetailInfo", userDetail);
						AppUtils.sendMessage(WccApplication.getInstance(), MessageConstant.RequireData, params);
					}
				}
				// Sent for every 3663 result, whether or not the crop succeeded or a save was
				// sent.
				AppUtils.sendHandlerMessage(callbackHandler, 106);
			break;

			default:
			break;
		}

		// The superclass sees every result, including the three codes handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the handler of the most recently created instance, or null once that instance was
	 * destroyed.
	 */
	public static Handler getCallbackHandler() {
		return callbackHandler;
	}

	// Applies the result of a user info request to the views
	void handleUserInfo(UserInfo info) {
		// Null info and an empty error code go straight to the failure layout; "0" fills the
		// views, "100" messages the handler, and any other code sets firstLoad first.
		if (info != null) {
			String resultCode = info.getErrorType();
			if (StringUtils.isNotEmpty(resultCode)) {
				if ("0".equals(resultCode)) {
					info.setImageUpdateListener(new UserInfoCallback(this));
					if (info != null) {
						userDetail = info.getDetailinfo();
						if (userDetail != null) {
							String nickname = userDetail.getNickname();
							gender = userDetail.getGender();
							String notice = userDetail.getNotice();
							signInDays = DataConverter.parseInt(userDetail.getSignInDays());
							// The image may still be loading, in which case the gender-based
							// avatar is shown below.
							userAvatar = userDetail.getImage(new UserInfoCallback(this));
							// An empty gender is normalised so parseGender yields 3 here and in
							// later failed refreshes.
							if (!StringUtils.isNotEmpty(gender)) {
								gender = "未知";
							}
							if (StringUtils.isNotEmpty(nickname)) {
								textNickname.setText(nickname);
							}
							if (StringUtils.isNotEmpty(notice)) {
								// Only the presence of a notice matters; its text is not shown
								// here.
								AppUtils.getInstance(context).notifyMessage(MessageConstant.UserCenterMsg.UserPointsChanged);
							}
							// The push tag changes only for these two values; any other gender
							// leaves the existing tag.
							if ("女".equals(gender)) {
								PushTagHelper.getInstance(context).setTag("female");
							} else if ("男".equals(gender)) {
								PushTagHelper.getInstance(context).setTag("male");
							}
							if (userAvatar != null && userAvatar.isLoaded()) {
								imgAvatar.setImageDrawable(userAvatar);
							} else {
								setAvatarByGender(parseGender(gender));
							}
							// Matches updateLoginState: only "0" means not signed in, and null
							// counts as signed in.
							if ("0".equals(userDetail.getSignInStatus())) {
								textSignInStatus.setText("签到");
								layoutSignIn.setEnabled(true);
							} else {
								textSignInStatus.setText("已签到");
								layoutSignIn.setEnabled(false);
							}
							textSignInDays.setVisibility(View.VISIBLE);
							textSignInDays.setText("已签到" + signInDays + "天");
							textSignInAction.setVisibility(View.VISIBLE);
						}
						// Counters are applied even when the reply has no detail, e.g. 2 coupons
						// show "2张可用".
						int availableCount = info.getCouponinfoSize();
						favoriteCount = info.getUserCardsSize();
						textFavoriteCount.setText(favoriteCount + "张");
						textAvailableCoupons.setText(availableCount + "张可用");
						textPoints.setVisibility(View.VISIBLE);
						cartViewPending.setNumber(info.getPendingCount());
						cartViewPaid.setNumber(info.getPaidCount());
						cartViewShipped.setNumber(info.getShippedCount());
						cartViewReceived.setNumber(info.getReceivedCount());
						cartViewReviewed.setNumber(info.getReviewedCount());
						loading = true;
					}
					// updateLoginState then re-reads the login state to pick the layout, so a
					// reply for a session that has since ended still shows the logged-out view.
					updateLoginState(true);
					return;
				}
				if ("100".equals(resultCode)) {
					// A "100" reply is passed on to the handler as message 300 and is then laid
					// out like a successful reply.
					AppUtils.sendHandlerMessage(callbackHandler, 300);
					updateLoginState(true);
					return;
				}
				// Forces the logged-out layout in the call below, which clears firstLoad again at
				// its end.
				firstLoad = true;
			}
			updateLoginState(false);
		} else {
			updateLoginState(false);
		}
	}

}
