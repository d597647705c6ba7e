/*
 * Shows one coupon's details and lets the user claim or share it. onCreate reads the intent
 * extras, binds the views and wires the listeners, then posts a detail request (DataType 116) to
 * the application handler. The reply comes back to mHandler as SearchFinished, and setCouponInfo
 * fills the layout, showing each section only when its data is present. The action button leads,
 * depending on the coupon type, either to a phone-number dialog or straight to a claim request
 * (DataType 118); mHandler turns that reply's status code into a dialog, a login prompt, a toast
 * or a web view. Both requests carry mKey, which is derived from the activity's hash code, so
 * cancellation and cleanup in onDestroy can find them; image loads report back through
 * ImageListener as ImageChanged messages.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccSpanUtil;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailsActivity extends WccActivity{
	
	private String TAG = CouponDetailsActivity.class.getSimpleName();
	private Context mContext = this;
	private Activity mActivity = this;
	private Handler mHandler;
	/**
	 * Tags this activity's requests. It is set once in onCreate from hashCode() and sent as
	 * MapKey, with RequireCancel and to freeAgent in onDestroy, so all of these must see the same
	 * value.
	 */
	private String mKey;
	
	// 数据
	private int mCouponType;
	/**
	 * Filled from the launching intent by getData, which overwrites these empty defaults, so the
	 * id can become null if the extra is absent. mCouponType defaults to -1 when its extra is
	 * missing, and setCouponInfo may replace a GuideCoupon type with the type the server returns.
	 */
	private String mCouponId = "";
	private String mCouponFans = "";
	/**
	 * Read from the intent only when isFromUserCoupons is true; otherwise it stays empty and
	 * setCouponInfo skips the serial-number row.
	 */
	private String mCouponCode = "";
	
	/**
	 * Position captured once in onCreate. With no location, curlat and curlng stay 0.0 and are
	 * still sent with the detail request.
	 */
	private Location location;
	private double curlat;
	private double curlng;
	
	/**
	 * When true, getData reads the coupon code, setCouponInfo leaves the action button alone, and
	 * the flag is forwarded to the store list.
	 */
	private boolean isFromUserCoupons;
	/**
	 * Passed unchanged as the From argument of the detail request.
	 */
	private String from;
	
	private WccTitleBar mTitleBar;
	private LayoutInflater mInflater;
	
	private FrameLayout fLBannerbar;
	private WccBannerBar bannerbar;
	private LinearLayout lLBannerbarBottom;
	private TextView tvBannerbarCount;
	private TextView tvBannerbarFollow;
	
	private ViewGroup mLayoutImage;
	
	private TextView tvName;
	
	private LinearLayout lLDescription;
	private TextView tvDescription;
	
	private LinearLayout lLStore;
	private TextView tvStore;
	private TextView tvStoreNum;
	
	private LinearLayout lLPrice;
	private TextView tvNewPrice;
	private TextView tvOldPrice;
	private TextView tvDiscount;
	
	private LinearLayout lLRemark;
	private TextView tvRemark;
	
	private LinearLayout lLContent;
	private TextView tvSource;
	private LinearLayout lLCode;
	private TextView tvCode;
	
	private Button btnAction;
	
	/**
	 * Set from the detail reply. The button, share and image-click handlers read it directly,
	 * which relies on the detail reply having been handled first.
	 */
	private CouponInfo mCouponInfo;
	/**
	 * Maps each image tag to its ImageAble and view. handleMessage queries it with UpdateView for
	 * every ImageChanged message, and onDestroy clears it.
	 */
	private ImagesNotifyer mImagesNotifyer;
		
	/**
	 * Shown and dismissed by SHOW_DIALOG and CLOSE_DIALOG messages. Cancelling it cancels the
	 * pending requests for mKey and finishes the activity.
	 */
	private ProgressDialog mProDialog;
	private AlertDialog.Builder dialogGetCoupon;
		
	private View lineImage;
	private View lineTopContent;
	private LinearLayout lLTop;
	private View lineBannerbar;
	private View lineContent;
	
	private InputMethodManager mInputMethod;
	private EditText mPhoneEditText;
	
	private AlertDialog dialogShare;
	/**
	 * Blocks a second share dialog. It is cleared when a dialog is built and set again by back
	 * inside the dialog, by onResume and by message 16720682.
	 */
	private boolean isShareable = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_details);
		
		// The location is read before any request is built, because getCouponDetailInfo at the end
		// of onCreate sends curlat and curlng.
		location = HardWare.getInstance(mContext).getCurLocation();
		if(location != null){
			curlat = location.getLatitude();
			curlng = location.getLongitude();
		}
		// The same hashCode is used for RegisterHandler and UnRegisterHandler, so the request key
		// and the handler registration share one identity.
		mKey = String.valueOf(this.hashCode());
		mInflater = LayoutInflater.from(this);
		mImagesNotifyer = new ImagesNotifyer();
		mInputMethod = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		mProDialog = new ProgressDialog(mContext);
		// Back can cancel the dialog but an outside touch cannot. On cancel, RequireCancel with
		// mKey drops the pending request, and the screen closes because no details will arrive.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog){
				HardWare.sendMessage(
						WccApplication.getHandler(), 
						MessageConstant.RequireCancel, 
						mKey);
				finish();
			}
		});
		// Runs on the thread that created it in onCreate. The whole switch sits in try/catch, so a
		// reply object of the wrong type or a too-short array is printed and ignored instead of
		// crashing the activity.
		mHandler = new Handler(){
			public void handleMessage(final Message msg){
				super.handleMessage(msg);
				try{
				switch(msg.what){
				// arg1 carries the DataType the request was sent with: 116 for details, 118 for a
				// claim.
				case MessageConstant.SearchFinished:		
					if ((116 == msg.arg1)) {
						mCouponInfo = (CouponInfo) msg.obj;
						// Details are accepted only when the reply exists, its error type is "0"
						// and its id is effective; anything else shows a reason and finishes.
						if ((mCouponInfo != null)&&("0".equals(mCouponInfo.getErrorType()))&&Validator.isEffective(mCouponInfo.getID())){
							setCouponInfo(mCouponInfo);
						} else {
							// The toast picks the most specific cause: no network first, then the
							// server's own message, then a generic retry text.
							if(!HardWare.isNetworkAvailable(getApplicationContext())){
								HardWare.ToastShort(mContext, "网络服务异常");
							}
							else if(mCouponInfo != null && Validator.isEffective(mCouponInfo.getMessage())){
								HardWare.ToastShort(mContext, mCouponInfo.getMessage());
							}else{
								HardWare.ToastShort(mContext, "无法获取优惠券详情，请稍后重试!");
							}
						    finish();
						}
					}
					else if((118 == msg.arg1)){
						// The claim reply is a String array: result[0] is a status code, result[1]
						// an optional message, and result[2] an optional address that is opened in
						// the web view for GuideBulk.
						final String[] result = (String[]) msg.obj;
						if((result != null)){
							final String code = result[0];
							if(Validator.isEffective(code)){
								// Code 255 shows the server message or a fallback error text; 100
								// asks the user to log in; 254 toasts a network error. Any other
								// non-empty code counts as success.
								if("255".equals(code)){
									if((result.length >= 2) && Validator.isEffective(result[1])){
										showGetCouponResult(result[1]);
									}else{
										showGetCouponResult("出错，请稍后再试。");
									}
								}else if("100".equals(code)){
									MainActivity.loginFirst(mActivity, true, false);
								}else if("254".equals(code) ){
									Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
								}else{
									// On success a request to refresh the account data is sent
									// first. Then GuideBulk with a third element opens that
									// address in the web view; otherwise result[1] is shown if
									// present. Only GuideDirectShow has a default message, so
									// other types with no message show nothing.
									HardWare.getInstance(getApplicationContext()).sendMessage(MessageConstant.RefreshAccountData);
									if(CouponInfo.CouponType.GuideBulk == mCouponType && result.length >= 3 && Validator.isEffective(result[2])){
										HardWare.startWccWebView(result[2], "团购券详情", mContext);
									}else{
										if((result.length >= 2) && Validator.isEffective(result[1])){
											showGetCouponResult(result[1]);
										}else{
											if(CouponInfo.CouponType.GuideDirectShow == mCouponType){
												showGetCouponResult("您领取的优惠券已保存至“个人中心-我的优惠”，使用时请直接展示。");
											}
										}
									}
								}
							}
						}
					}
					break;
				case MessageConstant.SHOW_DIALOG:
					if(mProDialog != null){
						// The progress text depends on which request started. For 118, a
						// FranchiserCoupon with an action name puts that name into the text.
						if((116 == msg.arg1)){
							mProDialog.setMessage("正在获取详情...请稍后！");
						}else if((118 == msg.arg1)){
							if(CouponInfo.CouponType.FranchiserCoupon == mCouponType && Validator.isEffective(mCouponInfo.getAction())){
								mProDialog.setMessage("正在"+mCouponInfo.getAction()+"...请稍后！");
							}else{
								mProDialog.setMessage("正在获取信息...请稍后！");
							}
						}
						mProDialog.show();
					}
					break;
				case MessageConstant.CLOSE_DIALOG:
					if(mProDialog != null){
						mProDialog.dismiss();
					}
					break;
				case MessageConstant.ImageChanged:
					// msg.obj is the ImageAble's toString(), which setCouponInfo also set as the
					// row's tag, so the tag comparison finds the row for the loaded image.
					String id = (String) msg.obj;
					// screen holds the image's width and height from UpdateView. When both are 0,
					// the loop hides every child of mLayoutImage, not only the tagged row.
					int []screen = mImagesNotifyer.UpdateView(id);
					int imgSize = mLayoutImage.getChildCount();
					for(int i = 0 ; i < imgSize ; i++){
						View view = mLayoutImage.getChildAt(i);
						// The index is copied into a final so the click listener opens the
						// big-image viewer at this row's position.
						final int index = i;
						if((screen[0]== 0) && (screen[1] == 0)){
							view.setVisibility(View.GONE);
						}else{
							if((id.equals((String)view.getTag()))){
								final WccImageView imageView = (WccImageView)view.findViewById(R.id.image);
								WccImageView imgZoom = (WccImageView)view.findViewById(R.id.img_zoom);
								imgZoom.setVisibility(View.VISIBLE);
								ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
								progressBar.setVisibility(View.GONE);
								imgZoom.setVisibility(View.VISIBLE);
								ViewGroup.LayoutParams lp =  imageView.getLayoutParams();
								// The height keeps the bitmap's aspect ratio at the view's current
								// width: a 600x400 image shown 300 px wide gets 300*400/600 = 200
								// px. Integer division truncates the result.
								lp.height = imageView.getWidth() * screen[1] / screen[0] ;
								imageView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The raw cast to ArrayList relies on getCouponPics
										// returning an ArrayList of Parcelable items, because
										// putParcelableArrayListExtra needs one.
										List<ImageAble> imageList = mCouponInfo.getCouponPics();
										Intent intent = new Intent(mContext, ShowBigImageActivity.class);
										intent.putExtra("cur_pos", index);
										intent.putParcelableArrayListExtra("images", (ArrayList) imageList);
										startActivity(intent);
									}
								});
								lineImage.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				// This message only re-enables the share action.
				case 16720682:
					isShareable = true;
					break;
				default:
					break;
				}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registration comes before the request so that replies routed by hash code reach
		// mHandler. getData must run before setListener, which reads mCouponType to choose the
		// title, and findViews must run before both setListener and the reply.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
		getData();
		findViews();
		setListener();
		getCouponDetailInfo(mCouponType, mCouponId);
	}
	/**
	 * 获取数据
	 */
	private void getData(){
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent.
		mCouponType = intent.getIntExtra("couponType", -1);
		mCouponId = intent.getStringExtra("couponId");
		mCouponFans = intent.getStringExtra("couponFans");
		isFromUserCoupons = intent.getBooleanExtra("isFromUserCoupons", false);
		from = intent.getStringExtra("from");
		// The code extra is read only for the user's own coupons.
		if (isFromUserCoupons) {
			mCouponCode = intent.getStringExtra("couponCode");
		}
	}

	/**
	 * Binds the layout's view fields. setListener and setCouponInfo use them without null checks,
	 * so this must run first.
	 */
	private void findViews() {
		mTitleBar = (WccTitleBar) this.findViewById(R.id.titlebar);
		mTitleBar.setCurActivity(this);
		
		mLayoutImage = (ViewGroup) this.findViewById(R.id.layout_image);
		lineImage = this.findViewById(R.id.line_topimg);
		lLTop =(LinearLayout) this.findViewById(R.id.lL_top);
		lineTopContent = this.findViewById(R.id.line_topcontent);
		tvName = (TextView) this.findViewById(R.id.tv_name);
		
		lLPrice = (LinearLayout)this.findViewById(R.id.lL_price);
		tvNewPrice = (TextView)this.findViewById(R.id.tv_newprice);
		tvOldPrice = (TextView)this.findViewById(R.id.tv_oldprice);
		tvDiscount = (TextView)this.findViewById(R.id.tv_discount);
		
		btnAction = (Button)this.findViewById(R.id.btn_action);
		
		lLDescription = (LinearLayout) this.findViewById(R.id.lL_description);
		tvDescription = (TextView) this.findViewById(R.id.tv_description);
		
		fLBannerbar = (FrameLayout)this.findViewById(R.id.fL_bannerbar);
		bannerbar = (WccBannerBar) this.findViewById(R.id.bannerbar);
		lLBannerbarBottom = (LinearLayout)this.findViewById(R.id.lL_bannerbar_bottom);
		tvBannerbarCount = (TextView)this.findViewById(R.id.tv_count);
		tvBannerbarFollow = (TextView)this.findViewById(R.id.tv_follow);
		lineBannerbar = this.findViewById(R.id.line_bannerbar);
		
		lLCode =(LinearLayout)this.findViewById(R.id.lL_code);
		tvCode = (TextView) this.findViewById(R.id.tv_code);
		lLContent = (LinearLayout) this.findViewById(R.id.layout_contents);
		tvSource = (TextView) this.findViewById(R.id.tv_source);
		lineContent = this.findViewById(R.id.line_contents);
		
		lLStore = (LinearLayout) this.findViewById(R.id.layout_stores);
		tvStore = (TextView) this.findViewById(R.id.tv_stores);
		tvStoreNum = (TextView) this.findViewById(R.id.tv_stores_num);
		
		lLRemark = (LinearLayout) this.findViewById(R.id.layout_remark);
		tvRemark = (TextView) this.findViewById(R.id.tv_remark);
	}
	
	/**
	 * Wires the action button, the store row and the title-bar share action. The title is set from
	 * the type read from the intent, before any details arrive.
	 */
	private void setListener() {
		
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0){
				// Checks run in order: network, then login if the coupon needs it, then the type.
				// Point-costing and code types go through showCouponCostAlert; GuideBulk and
				// GuideDirectShow claim at once without a phone number; any other type does
				// nothing here.
				if(HardWare.isNetworkAvailable(getApplicationContext())){
					if(mCouponInfo.isNeedLogin()
							&& !WccConfigure.getIsUserLogin(mContext)){
						MainActivity.loginFirst(CouponDetailsActivity.this, true, true);
					}else{
						if (CouponInfo.CouponType.FranchiserCoupon == mCouponType 
								|| CouponInfo.CouponType.GuideNeedCouponCode == mCouponType || CouponInfo.CouponType.GuideCoupon == mCouponType) {
							String cost = mCouponInfo.getPointsCost();
							String action = mCouponInfo.getAction();
							if (!Validator.isEffective(action)) {
								action = "领取优惠券";
							}
							String msg = "";
							// The points notice is added only when the cost parses above zero. For
							// example, cost "50" gives the action text followed by a 50-points
							// notice, while "0" leaves msg empty and hides the dialog title.
							if (DataConverter.parseDouble(cost) > 0) {
								msg = action + "需要" + cost + "积分";
							}
							showCouponCostAlert(msg);
						}
						else if(CouponInfo.CouponType.GuideBulk == mCouponType || CouponInfo.CouponType.GuideDirectShow == mCouponType){
							getCoupon(mCouponType, mCouponId);
						}
					}
				}
				else{
					Toast.makeText(mContext, "网络服务异常!", Toast.LENGTH_SHORT).show();
				}
				// Click reports are sent whether or not the claim went ahead, including when
				// offline or when a login was requested.
				if (CouponInfo.CouponType.FranchiserCoupon == mCouponType) {
					WccReportManager.getInstance(mContext).addReport(mContext, 
							"Click.Coupon", 
							"Activities", 
							mCouponId);

				}else if(CouponInfo.CouponType.GuideNeedCouponCode == mCouponType || CouponInfo.CouponType.GuideDirectShow == mCouponType){
					WccReportManager.getInstance(mContext).addReport(mContext, 
							"Coupon.Send", 
							"NewPromotion", 
							mCouponId);
				}else if(CouponInfo.CouponType.GuideBulk == mCouponType){
					WccReportManager.getInstance(mContext).addReport(mContext, 
							"Coupon.Purchase", 
							"NewPromotion", 
							mCouponId);
				}
			}
		});
		// Passes the coupon id, a storeSheetType of 2 for FranchiserCoupon and 4 for any other
		// type, and the user-coupons flag.
		lLStore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				Intent intent = new Intent(mContext,ExpandableStoresActivity.class);
				intent.putExtra("Id", mCouponId);
				if(CouponInfo.CouponType.FranchiserCoupon == mCouponType){
					intent.putExtra("storeSheetType", 2);
				}else{
					intent.putExtra("storeSheetType", 4);
				}
				intent.putExtra("isFromUserCoupons", isFromUserCoupons);
				startActivity(intent);
				if (CouponInfo.CouponType.FranchiserCoupon == mCouponType) {
					WccReportManager.getInstance(mContext).addReport(mContext, 
								"Click.Blist", 
								"Activities", 
								mCouponId);
				} else if(CouponInfo.CouponType.GuideBulk == mCouponType){
					WccReportManager.getInstance(mContext).addReport(mContext, 
							"Store.Blist", 
							"NewPromotion", 
							mCouponId);
				}
			}
		});
		
		mTitleBar.setRightOperation("分享", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				// Ignores taps while a share dialog is active; the flag is cleared at the end of
				// this handler.
				if(!isShareable){
					return;
				}
				// The screenshot is saved first because the image-share items later decode it from
				// WccScreenShots.detailPath.
				WccScreenShots.takeScreenShotAndSave(CouponDetailsActivity.this);
				String content = null;
				// FranchiserCoupon formats its name into the share text; the other types use the
				// description.
				if (CouponInfo.CouponType.FranchiserCoupon == mCouponType) {
					content = String.format(getResources().getString(R.string.str_share_19), mCouponInfo.getName());
				}else if(CouponInfo.CouponType.GuideBulk == mCouponType){
					content = String.format(getResources().getString(R.string.str_share_21), mCouponInfo.getDescription());
				}else {
					content = String.format(getResources().getString(R.string.str_share_22), mCouponInfo.getDescription());
				}
				WccAlertDialogBuilder  bulider = new WccAlertDialogBuilder(CouponDetailsActivity.this, null, "请选择分享方式", 
						content,
						"我查查条码比价", 
						true);
				bulider.setHandler(new WccAlertDialogBuilder.ItemHandler(){
					public void itemOnClick(WccAlertDialogBuilder obj, final int which){
						// The report object is "Activities" for FranchiserCoupon and "Purchase"
						// for every other type.
						String dobj ;
						if(mCouponType == CouponInfo.CouponType.FranchiserCoupon){
							dobj = "Activities" ;
						}else{
							dobj = "Purchase" ;
						}
						// Item positions depend on whether WXShare reports its app as installed.
						// If it does, items 2 and 3 send the screenshot through WXShare (with
						// false, then true, as the first argument) and SMS and mail move to 4 and
						// 5. If not, SMS and mail are items 2 and 3. The WXShare items send no
						// report.
						if (WXShare.getInstance(mContext).isWXAppInstalled()) {
							switch(which){
							case 0:
								obj.sinaWeiboShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.Sina",
										dobj,
										mCouponId
										);
								break;
							case 1:
								obj.qqWeiboShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.QQ",
										dobj,
										mCouponId
										);
								break;
							case 2:
								WXShare.getInstance(mContext).shareImgMessage(false, ImagesManager.decodeFile(WccScreenShots.detailPath, 1));
								break;
							case 3:
								WXShare.getInstance(mContext).shareImgMessage(true, ImagesManager.decodeFile(WccScreenShots.detailPath, 1));
								break;
							case 4:
								obj.smsShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.Sms", 
										dobj,
										mCouponId
										);
								break;
							case 5:
								obj.mailShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.Mail", 
										dobj,
										mCouponId
										);
								break;
							default:
								break;
							}
						}else {
							switch(which){
							case 0:
								obj.sinaWeiboShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.Sina",
										dobj,
										mCouponId
										);
								break;
							case 1:
								obj.qqWeiboShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.QQ",
										dobj,
										mCouponId
										);
								break;
							case 2:
								obj.smsShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.Sms", 
										dobj,
										mCouponId
										);
								break;
							case 3:
								obj.mailShare();
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Share.Mail",
										dobj,
										mCouponId
										);
								break;
							default:
								break;
							}
						}
					}
				});
				dialogShare = bulider.getDialog();
				// Back, without key repeat, dismisses the dialog unless the activity is finishing
				// and re-enables sharing; other keys pass through. handled is reassigned on every
				// call.
				dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
					private boolean handled = false;

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
								) {
							if (CouponDetailsActivity.this != null && !CouponDetailsActivity.this.isFinishing()) {
								dialog.dismiss();
							}
							isShareable = true;
							handled = true;
						} else {
							handled = false;
						}
						return handled;
					}
				});
				// Cleared only after the dialog is set up, so later taps are ignored until back
				// inside the dialog, onResume or message 16720682 sets it again.
				isShareable = false;
			}
		});
		// MallCouponNew gets its own title and no share action.
		if(CouponInfo.CouponType.MallCouponNew == mCouponType){
			mTitleBar.setTitle("活动详情");
			mTitleBar.setRightOperationVisible(false);
		}else{
			mTitleBar.setTitle("详情");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from a share target resets the flag so the share action works again.
		isShareable = true;
	}
	/**
	 * Fills the screen from a reply that has passed validation. Sections are shown only when their
	 * data is effective; the top name row is the one section this method also hides explicitly.
	 */
	private void setCouponInfo(CouponInfo couponInfo){
		// A GuideCoupon request is narrowed to the type the server returns, so the later type
		// checks here, in the button handler and in the share code use the server's type.
		if(CouponInfo.CouponType.GuideCoupon == mCouponType){
			mCouponType = couponInfo.getCouponType();
		}
		if(Validator.isEffective(mCouponCode)){
			tvCode.setText("序列号："+mCouponCode);
			lLCode.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(mCouponCode); 
					HardWare.ToastShort(mContext, "复制序列号成功");
					return true;
				}
			});
			lLCode.setVisibility(View.VISIBLE);
		}
		String name = couponInfo.getName();
		if (Validator.isEffective(name)){
			tvName.setText(name);
			tvName.setVisibility(View.VISIBLE);
			lLTop.setVisibility(View.VISIBLE);
			lineTopContent.setVisibility(View.VISIBLE);
		}
		else{
			lLTop.setVisibility(View.GONE);
			lineTopContent.setVisibility(View.GONE);
		}
		String descripton = couponInfo.getDescription();
		if (Validator.isEffective(descripton)){
			tvDescription.setText(descripton);
			lLDescription.setVisibility(View.VISIBLE);
		}
		String followNum = couponInfo.getFollowNums();
		String tips = couponInfo.getTips();
		// A fans count passed in the intent overrides the server's follower number.
		if(Validator.isEffective(mCouponFans)) {
			followNum = mCouponFans;
		}
		if(!(couponInfo.getCouponPics() == null 
				|| couponInfo.getCouponPics().size() == 0)){
		   // FranchiserCoupon shows its pictures in the banner bar, with the flipper height set to
		   // 21% of the screen height. Other types get one inflated row per picture, each with a
		   // spinner that stays until its bitmap loads.
		   if(CouponInfo.CouponType.FranchiserCoupon == mCouponType){
			   fLBannerbar.setVisibility(View.VISIBLE);
			   bannerbar.setVisibility(View.VISIBLE);
			   lineBannerbar.setVisibility(View.VISIBLE);
			   bannerbar.init(false,true,false,true,true);
			   bannerbar.setTimes(3);
			   bannerbar.setFlipperHeight((int)(HardWare.getScreenHeight(mContext) * 0.21));
			   bannerbar.setImageList(couponInfo.getCouponPics());
			   bannerbar.loadBannerWithDefaultResId(R.drawable.img_wccdefault);
			   bannerbar.show();
		   }else{
			   List<ImageAble> imageAbles = couponInfo.getCouponPics();
			   if (imageAbles != null && imageAbles.size() >= 0) {
					for(ImageAble imageAble:imageAbles){
						View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_details_img_item, null);
						mLayoutImage.addView(view);
						// The ImageAble's toString() is the tag that links this row, its notifier
						// entry and the ImageChanged message sent by ImageListener.
						String tag = imageAble.toString();
						view.setTag(tag);
						ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
						progressBar.setVisibility(View.VISIBLE);
						WccImageView imageView =(WccImageView)view.findViewById(R.id.image);
						mImagesNotifyer.putTag(tag,imageAble,imageView);
						// Loading starts after the tag is registered, so even an immediate
						// callback finds its entry in mImagesNotifyer.
						imageAble.LoadBitmap(new ImageListener(imageAble));
					}
					mLayoutImage.setVisibility(View.VISIBLE);
			   }
		   }
		}
		// The banner footer appears when tips or a follower count exists, and it makes the bar
		// container visible even without pictures.
		if(Validator.isEffective(tips)||Validator.isEffective(followNum)){
			if(Validator.isEffective(tips)){
				tvBannerbarCount.setText(tips);
				tvBannerbarCount.setVisibility(View.VISIBLE);
			}
			if(Validator.isEffective(followNum)){
				tvBannerbarFollow.setText("粉丝："+followNum);
			}
			lLBannerbarBottom.setVisibility(View.VISIBLE);
			lineBannerbar.setVisibility(View.VISIBLE);
			fLBannerbar.setVisibility(View.VISIBLE);
		}
		String source = couponInfo.getSource();
		if (Validator.isEffective(source)){
			tvSource.setText("来源网站："+source);
			tvSource.setVisibility(View.VISIBLE);
			lLContent.setVisibility(View.VISIBLE);
			lineContent.setVisibility(View.VISIBLE);
		}
		List<MediaInfo> mediaInfos = couponInfo.getDetails();
		if (mediaInfos != null && mediaInfos.size() > 0) {
			for(MediaInfo mediaInfo : mediaInfos){
				LinearLayout content_layout = (LinearLayout)mInflater.inflate(R.layout.coupondetail_media_item, null);
				TextView topic_content_title = (TextView)content_layout.findViewById(R.id.media_title);
				TextView topic_content = (TextView)content_layout.findViewById(R.id.media_content);
				topic_content_title.setText("【" + mediaInfo.getTitle() + "】");
				// Web URLs in each detail description become links, and the text goes through
				// StringFilterDotNoSpace first.
				topic_content.setAutoLinkMask(Linkify.WEB_URLS);
				if(Validator.isEffective(mediaInfo.getDescription())){
					topic_content.setText(DataConverter.StringFilterDotNoSpace(mediaInfo.getDescription()));
				}
				lLContent.addView(content_layout);
			}
			lLContent.setVisibility(View.VISIBLE);
			lineContent.setVisibility(View.VISIBLE);
		}
		// FranchiserCoupon shows a store count when it is above zero. Other types show the
		// server's scope text. setListener has already given lLStore a click listener, which makes
		// it clickable, so the later setClickable(false) is what disables it when the text lacks
		// "家门店".
		if(CouponInfo.CouponType.FranchiserCoupon == mCouponType){
			tvStore.setText("查看适用门店");
			int supplierSize = couponInfo.getSupplierSize();
			if (supplierSize > 0) {
				tvStoreNum.setText(supplierSize + "家门店");
				lLStore.setVisibility(View.VISIBLE);
			}
		}else{
			tvStore.setText("适用范围");
			String suppliersTitle = couponInfo.getSuppliersTitle();
			if(Validator.isEffective(suppliersTitle)){
				tvStoreNum.setText(suppliersTitle);
				if(!suppliersTitle.contains("家门店")){
					tvStoreNum.setCompoundDrawables(null, null, null, null);
					lLStore.setClickable(false);
				}
				lLStore.setVisibility(View.VISIBLE);
			}
		}
		String note = couponInfo.getNote();
		if (Validator.isEffective(note)){			
			// The note is HTML; LinkMovementMethod makes its links tappable.
			tvRemark.setText(Html.fromHtml(note));
			tvRemark.setMovementMethod(LinkMovementMethod.getInstance());
			lLRemark.setVisibility(View.VISIBLE);				
		}
		// For GuideBulk with lower price "59" and higher price "99", the current price shows the
		// currency symbol plus 59 and the original shows the symbol plus 99 struck through. The
		// original is shown only when it parses above zero. Point-cost types reuse tvOldPrice to
		// show the points in a highlight color.
		if(CouponInfo.CouponType.GuideBulk == mCouponType){
			String lowPrice = couponInfo.getLowerPrice();
			if(Validator.isEffective(lowPrice)){
				Spanned newPrice = WccSpanUtil.fromHtml("<font color=\"#000000\">现价: </font><font color=\"#888888\">"
						+couponInfo.getCurrencySymbol()+lowPrice+"</font>");
				tvNewPrice.setText(newPrice);
				tvNewPrice.setVisibility(View.VISIBLE);
				String oldPrice = couponInfo.getHigherPrice();
				if (Validator.isEffective(oldPrice) && DataConverter.parseDouble(oldPrice) > 0) {
					Spanned oldprice = WccSpanUtil.fromHtml("<font color=\"#000000\">原价: </font><font color=\"#888888\">"
							+couponInfo.getCurrencySymbol()+oldPrice+"</font>");
					tvOldPrice.setText(oldprice);
					// The strike-through flag is OR-ed into the existing paint flags, so the flags
					// already set are kept.
					tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					tvOldPrice.setVisibility(View.VISIBLE);
				}
				String discount = couponInfo.getDiscount();
				if(Validator.isEffective(discount)){
					tvDiscount.setText(discount);
					tvDiscount.setVisibility(View.VISIBLE);
				}
				lLPrice.setVisibility(View.VISIBLE);
			}
		}else if(CouponInfo.CouponType.GuideDirectShow == mCouponType||CouponInfo.CouponType.GuideNeedCouponCode == mCouponType|| CouponInfo.CouponType.GuideCoupon == mCouponType){
			String point = couponInfo.getPointsCost();
			if(Validator.isEffective(point)){
				tvOldPrice.setText(point+"积分");
				tvOldPrice.setTextColor(mContext.getResources().getColor(R.color.wcc_color_12));
				tvOldPrice.setVisibility(View.VISIBLE);
				lLPrice.setVisibility(View.VISIBLE);
			}
		}
		// The empty branch leaves the action button as the layout defines it for the user's own
		// coupons and for MallCouponNew.
		if(isFromUserCoupons||CouponInfo.CouponType.MallCouponNew == mCouponType){
			
		}else{
			if(CouponInfo.CouponType.FranchiserCoupon == mCouponType){
				String action = couponInfo.getAction();
				if(Validator.isEffective(action)){
					btnAction.setText(action);
				}else{
					btnAction.setText("领取");
				}
			}else if(CouponInfo.CouponType.GuideBulk == mCouponType){
				btnAction.setText("去抢购");
			}else if(CouponInfo.CouponType.GuideNeedCouponCode == mCouponType||CouponInfo.CouponType.GuideDirectShow == mCouponType || CouponInfo.CouponType.GuideCoupon == mCouponType){
				btnAction.setText("立即领取");
			}else{
				btnAction.setText("领取");
			}
			btnAction.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Posts a detail request to the application handler. MapKey ties it to this activity for
	 * cancellation, and Callback is where SearchFinished with arg1 116 arrives. The coupon type is
	 * sent as a string.
	 */
	private void getCouponDetailInfo(final int couponType,final String couponId) {
		MapArgs mapArgs = new MapArgs();	
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 116);
		mapArgs.put("CouponType", "" + couponType);
		mapArgs.put("CouponId", couponId);
		mapArgs.put("lat", curlat);
		mapArgs.put("lng", curlng);
		mapArgs.put("From", from);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	/**
	 * Claims without a phone number; the button handler uses this for GuideBulk and
	 * GuideDirectShow.
	 */
	private void getCoupon(final int couponType,final String couponId) {
		getCoupon(couponType, couponId, null);
	}
	/**
	 * Phone is added only when effective. The reply arrives on mHandler as SearchFinished with
	 * arg1 118.
	 */
	private void getCoupon(final int couponType, final String couponId, final String phoneNum) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 118);
		mapArgs.put("CouponType", "" + couponType);
		mapArgs.put("CouponId", couponId);
		if(Validator.isEffective(phoneNum)){
			mapArgs.put("Phone",phoneNum);//用户手机号，接收短信用
		}
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Builds a custom dialog that asks for a phone number, prefilled from the stored number, with
	 * msg as an optional title. Confirm checks the number with IsHandset, hides the keyboard and
	 * sends the claim with that number.
	 */
	private void showCouponCostAlert(String msg) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.send_msg_alert_layout, null);
		this.mPhoneEditText = (EditText) view.findViewById(R.id.input);
		TextView title = (TextView) view.findViewById(R.id.title);
		final WccImageView mImgClear = (WccImageView) view.findViewById(R.id.img_clear);
		TextView tv_positive = (TextView)view.findViewById(R.id.tv_positive);
		TextView tv_negative = (TextView)view.findViewById(R.id.tv_negative);
		LinearLayout lL_alert_layout = (LinearLayout)view.findViewById(R.id.lL_alert_layout);
		// The dialog width is 290/320 of the screen width: on a screen 720 px wide, 720*290/320 =
		// 652 px after integer truncation.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HardWare.getScreenWidth(mContext)*290/320,LinearLayout.LayoutParams.WRAP_CONTENT);
		lL_alert_layout.setLayoutParams(params);
		mImgClear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mPhoneEditText.setText("");
				mImgClear.setVisibility(View.GONE);
			}
		});
		mPhoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon follows the text: it is shown when the trimmed input is effective
				// and hidden when the input is blank.
				if (Validator.isEffective(s.toString().trim())) {
					mImgClear.setVisibility(View.VISIBLE);
				}else {
					mImgClear.setVisibility(View.GONE);
				}

			}
		});
		if(Validator.isEffective(msg)){
			title.setText(msg);
			title.setVisibility(View.VISIBLE);
		}else{
			title.setVisibility(View.GONE);
		}
		String phoneNum = WccConfigure.getUserPhoneNumber(mContext);
		if(Validator.isEffective(phoneNum)){
			mPhoneEditText.setText(phoneNum);
			// Puts the cursor after the prefilled number.
			mPhoneEditText.setSelection(phoneNum.length());
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		final AlertDialog dialogInstanse = dialog.create();
		// The dialog closes after every confirm, including when the number is rejected or the
		// network is down, so a retry goes through the action button again.
		tv_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(HardWare.isNetworkAvailable(getApplicationContext())){
					String phoneNum = mPhoneEditText.getText()
							.toString();
					if (!Validator.IsHandset(phoneNum)) {
						Toast.makeText(mContext, "请输入11位有效手机号码!", Toast.LENGTH_SHORT).show();
					} else {
						closeSoftkb();
						getCoupon(mCouponType, mCouponId,phoneNum);
					}
				}
				else{
					Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
				}
				dialogInstanse.dismiss();
			}
		});
		tv_negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInstanse.dismiss();
			}
		});
		// Zero spacing lets the custom layout fill the dialog, and outside touches do not dismiss
		// it.
		dialogInstanse.setView(view, 0, 0, 0, 0);
		dialogInstanse.setCanceledOnTouchOutside(false);
		dialogInstanse.show();
	}
	/**
	 * Shows the claim result in a non-cancelable dialog with a single confirm button.
	 */
	private void showGetCouponResult(final String msg) {
		this.dialogGetCoupon = new AlertDialog.Builder(mContext);
		this.dialogGetCoupon.setCancelable(false);
		AlertDialog dialog = this.dialogGetCoupon.create();
		HardWare.showDialog(dialog,null,msg, "确定", null, null, null);
	}
	/**
	 * Exceptions from hiding the keyboard are printed and ignored.
	 */
	private void closeSoftkb() {
		try{
			mInputMethod.hideSoftInputFromWindow(this.mPhoneEditText.getWindowToken(), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup mirrors onCreate: it cancels the pending requests for mKey, unregisters the
		// handler by the same hash code, clears the image tags and frees the data agent for mKey.
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel,mKey);
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
		if (mImagesNotifyer != null) {
			mImagesNotifyer.Clear();
		}
		DataProvider.getInstance(mContext).freeAgent(mKey);

		// With mProDialog null, any later SHOW_DIALOG or CLOSE_DIALOG message skips the dialog.
		mInflater = null;
		mProDialog = null;
		mInputMethod = null;
	}
	/**
	 * Forwards ImageAble load callbacks to mHandler as ImageChanged carrying the image's
	 * toString(), where the tag comparison in handleMessage updates the matching row on the
	 * handler's thread. A null info sends nothing.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Info) {
			info = Info;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(mHandler,MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
}
