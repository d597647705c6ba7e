/*
 * Builds and runs one commodity's detail screen. onCreate reads the fragment arguments, registers
 * a Handler and posts a DataType 9 request to the application handler. The reply returns to that
 * Handler as SearchFinished, and updateCommodityDetailInfo fills the views that findViews bound in
 * onCreateView. The follow button sends a DataType 29 request through the same Handler, and
 * handleCollectResult restores the button from the reply. Images load asynchronously: each
 * ImageAble is tagged in imagesnotifyer before its bitmap is requested, and its ImageListener
 * posts ImageChanged so the Handler can redraw the matching view. beforeExit cancels the follow
 * request and unregisters the Handler, and it is called on each exit path before the activity
 * finishes.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.CommodityDetailInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccDictionaryItem;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.FranchiserOriginInfo;
import com.cydalia.franchiser.MaterialInfo;
import com.cydalia.franchiser.WebOrListViewInViewPagerActivity;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAddPointsToast;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSimpleWebViewClient;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment state is filled in two stages: onCreate sets the arguments and sends the request, and
 * the views are bound later in onCreateView; most fields below stay null until the detail reply
 * arrives.
 */
public class CommodityDetailFragment extends BaseFragment {
	
	public static final int Msg_CollectionResult = 101;
	private Context context;

	private String TAG = "CommodityDetailFragment";
	private LayoutInflater inflater;
	private ProgressDialog pDialog;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Replaced in onCreate by this instance's identity hash as a string; it is sent as MapKey with
	 * the detail request.
	 */
	private String key = "";
	private View view = null;
	/**
	 * Static, so getDictionaryItem returns whatever item was last loaded by any instance, until
	 * onDestroy of any instance clears it.
	 */
	private static WccDictionaryItem dictionaryItem;
	private Fragment cyclopediaFragment;

	private CommodityDetailInfo commodityDetailInfo;
	private FranchiserOriginInfo originInfo;
	private String franchiserId, pkid, barcode_type = "";
	/**
	 * showDetail and showParams are computed in updateCommodityDetailInfo. isFranchised comes from
	 * the arguments and hides the bottom bar and scan button in findViews.
	 */
	private boolean showDetail, showParams, isFranchised = false;
	/**
	 * Parsed only when hasPrice is false; a positive value shows the points toast after the
	 * details load.
	 */
	private String strEarnPoints = "-1";
	/**
	 * flag_collect mirrors the follow state last reported by the server and decides both the Kept
	 * value sent and how handleCollectResult reads its result; flag_login is re-read on resume and
	 * on each detail update.
	 */
	private boolean flag_collect = false, flag_login = false;
	/**
	 * When false, the progress dialog is never shown or dismissed, and the earn-points or message
	 * toast runs after the details load.
	 */
	private boolean hasPrice = true;

	/**
	 * Request code for GrabHostActivity, matched again in onActivityResult.
	 */
	private static final int Request4GrabHost = 101;

	private WccTitleBar titleBar;

	private WccImageView imageView;
	private WccImageView iconQuality;
	private TextView tvName;
	private TextView tvHost;

	private FrameLayout fLCollect, fLScan;
	private TextView tvCollect;
	private ProgressBar pBarCollect;

	private Button btnGrab;

	private LinearLayout lLBannerBar, lLDetailTitle, lLParamsTitle,
			lLContentLeft, lLContentRight, lLContentOther, lLComposition,
			lLIdentifyCode, lLQuality;
	private LinearLayout lLBottom;
	private WccTabBar tabBar;

	private WccBannerBar bannerBar1;
	private WccBannerBar bannerBar2;

	private WebView webView;

	private TextView tvQualityTitle;
	private TextView tvIdentifyCode;
	private TextView tvRegisterInfo;

	/**
	 * Quality-report images, passed as an ArrayList extra when the quality row is tapped.
	 */
	private List<ImageAble> inspectReportPics;
	/**
	 * Set by the tab listener to the tag of the tab being shown.
	 */
	private String curTab = "";
	private static final String TabDetail = "detail";
	private static final String TabParams = "params";

	private ImageTextView itvCheckTrueOrFalse;
	private ImageTextView itvComments;
	
	/**
	 * Kept in the range 0 to pageSizeMaterial - 1 by the wraparound in the flipper listener.
	 */
	private int curPageMaterial = 0;// 当前展示页面
	private int pageSizeMaterial = 0;//是所有药品分组页数
	private IndicatorBar indicatorBarMaterial;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before getData runs at the end of this method, because it is sent as the
		// request's map key.
		key = String.valueOf(this.hashCode());

		imagesnotifyer = new ImagesNotifyer();
		inflater = LayoutInflater.from(context);

		// Built here but shown and dismissed only through SHOW_DIALOG and CLOSE_DIALOG messages.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取商品详情信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// The listener is empty, so cancelling only hides the dialog; the pending request is not
		// cancelled.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		// Created in onCreate on the main thread, so every case below runs on the UI thread and
		// can touch views. Any exception thrown in a case is caught and dropped.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);

					switch (msg.what) {
					case MessageConstant.SearchFinished: // update UI
						// The arg1 values 9 and 29 are the same numbers that getData and
						// commitCollection send as DataType.
						if (msg.arg1 == 9) {
							commodityDetailInfo = (CommodityDetailInfo) msg.obj;
							updateCommodityDetailInfo(commodityDetailInfo);
						} else if (msg.arg1 == 29) {
							handleCollectResult((String) msg.obj);
						}
						break;
					case MessageConstant.ImageChanged: // update imageview
						// The key is the ImageAble's toString(), the same key used in putTag, so
						// only the view tagged for that image is refreshed.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;

					case MessageConstant.SHOW_DIALOG:
						// Follow requests (arg1 29) never use the dialog, because the inline
						// progress bar on the follow button shows their progress.
						if (null != pDialog && msg.arg1 != 29 && hasPrice) {
							if (9 == msg.arg1) {
								pDialog.setMessage("正在获取商品详情信息...");
							}
							pDialog.show();
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						if (null != pDialog && msg.arg1 != 29 && hasPrice)
							pDialog.dismiss();
						break;
						
					case 41266:
						// obj carries an advertisement type; only the two commodity-detail slots
						// are refreshed here.
						int tag = (Integer)msg.obj;
						if(tag==AdvertisementManager.AdvType.CommodityDetail1||tag==AdvertisementManager.AdvType.CommodityDetail2){
							setAdverts(tag);
						}
						break;

					// Posted by the scan button after it starts the scanner. beforeExit
					// unregisters this handler before the close message goes out through HardWare.
					case MessageConstant.ACTIVITY_CLOSE:
						beforeExit();
						getActivity().finish();
						HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
						break;

					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// Registered under hashCode(); beforeExit unregisters with the same id.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		
		// Order matters: the arguments set pkid and franchiserId, which getData puts into the
		// request.
		getArgumentsData();
		getData();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container no view is inflated, so view and every bound widget stay null.
		if (container == null) 
        	return null;
		
		view = inflater.inflate(R.layout.commoditydetailfragment, container, false);
		findViews(view); 
		setListeners();

		return view;
	} 
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-read on every resume so that the follow button's login check uses the current login
		// state.
		flag_login = WccConfigure.getIsUserLogin(context);
	}
	
	private void getArgumentsData(){
		// Without arguments, the field defaults stay in place: hasPrice true, isFranchised false,
		// pkid and franchiserId null.
		Bundle args = getArguments();
		if(args!=null) {
			pkid = args.getString("pkid");// 商品信息
			franchiserId = args.getString("FranchiserId");
			strEarnPoints = args.getString("earnPoints");
			isFranchised = args.getBoolean("isFranchised", false);// 是否被加盟
			hasPrice = args.getBoolean("hasPrice", true);
		}
	}
	
	private void findViews(View view) {
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		titleBar.setTitle("商品详情");

		imageView = (WccImageView) view.findViewById(R.id.img_commoditydetail);
		// Sizes the main image from ratios through HardWare.setViewLayoutParams.
		HardWare.setViewLayoutParams(imageView, 0.1875, 1.0);

		iconQuality = (WccImageView) view.findViewById(R.id.icon_qualify);

		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvHost = (TextView) view.findViewById(R.id.tv_host);

		fLCollect = (FrameLayout) view.findViewById(R.id.fL_collect);
		tvCollect = (TextView) view.findViewById(R.id.tv_collect);
		pBarCollect = (ProgressBar) view.findViewById(R.id.progressbar_collect);

		btnGrab = (Button) view.findViewById(R.id.btn_grab);

		lLBannerBar = (LinearLayout) view.findViewById(R.id.lL_bannerbar);
		
		lLDetailTitle = (LinearLayout) view.findViewById(R.id.lL_detailtitle);
		lLParamsTitle = (LinearLayout) view.findViewById(R.id.lL_paramstitle);

		bannerBar1 = (WccBannerBar) view.findViewById(R.id.bannerbar1);
		bannerBar2 = (WccBannerBar) view.findViewById(R.id.bannerbar2);
		
		// Each banner is initialised before putBanner fills it with its commodity-detail
		// advertisement slot.
		bannerBar1.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.CommodityDetail1, bannerBar1);
		bannerBar2.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.CommodityDetail2, bannerBar2);

		lLContentLeft = (LinearLayout) view.findViewById(R.id.lL_contentleft);
		
		webView = (WebView) view.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Links open in a separate web view because of setJumpOutWithOtherWebView(true).
		WccSimpleWebViewClient wccWebViewClient = new WccSimpleWebViewClient(
				context, 0, -1);
		wccWebViewClient.setJumpOutWithOtherWebView(true);
		webView.setWebViewClient(wccWebViewClient);
		webView.setFocusable(false);
		
		lLContentRight = (LinearLayout) view.findViewById(R.id.lL_contentright);

		lLContentOther = (LinearLayout) view.findViewById(R.id.lL_contentother);
		lLQuality = (LinearLayout) view.findViewById(R.id.lL_quality);

		lLIdentifyCode = (LinearLayout) view.findViewById(R.id.lL_identifycode);
		lLComposition = (LinearLayout) view.findViewById(R.id.lL_composition);

		tvQualityTitle = (TextView) view.findViewById(R.id.tv_qualitytitle);
		tvIdentifyCode = (TextView) view.findViewById(R.id.tv_identify_code);
		tvRegisterInfo = (TextView) view.findViewById(R.id.tv_register_info);

		tabBar = (WccTabBar) view.findViewById(R.id.tabbar);
		// Each tab gets its own listener keyed by the tab tag, which showContent and unSelected
		// compare against TabDetail and TabParams.
		tabBar.addTab("商品详情", -1, TabDetail, new MyTabClickListener(tabBar,
				TabDetail));
		tabBar.addTab("规格参数", -1, TabParams, new MyTabClickListener(tabBar,
				TabParams));
		
		lLBottom = (LinearLayout) view.findViewById(R.id.lL_bottom);
		itvCheckTrueOrFalse = (ImageTextView) view.findViewById(R.id.itv_trueandfalse);
		itvComments = (ImageTextView) view.findViewById(R.id.itv_comments);
		fLScan = (FrameLayout) view.findViewById(R.id.fL_scan);

		// isFranchised is already set here, because getArgumentsData runs in onCreate before
		// onCreateView.
		if(isFranchised){
			lLBottom.setVisibility(View.GONE);
			fLScan.setVisibility(View.GONE);
		}else{
			lLBottom.setVisibility(View.VISIBLE);
			fLScan.setVisibility(View.VISIBLE);
		}
		
	}

	private void setListeners() {
		titleBar.setLeftOperationClickListener(new OnClickListener() {
			public void onClick(View v) {
				beforeExit();
				getActivity().finish();
			}
		});

		titleBar.setRightOperation("补充信息", new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(context, AddMoreInfoActivity.class);
				// commodityDetailInfo is null until the detail reply arrives, so pressing this
				// early sends a null extra.
				intent.putExtra("productInfo", commodityDetailInfo);
				startActivity(intent);

			}
		});

		btnGrab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Types "4" and "1" to "3" are refused with different toasts. Otherwise a
				// new-owner cost that parses to zero or less is also refused, so grabbing needs a
				// positive cost. This branch reads commodityDetailInfo, so the details must have
				// loaded first.
				if ("4".equals(barcode_type)) {
					HardWare.ToastShort(context, "暂不支持该药品的抢领主功能!");
				} else if ("1".equals(barcode_type) 
						|| "2".equals(barcode_type) 
						|| "3".equals(barcode_type)
						|| DataConverter.parseInt(commodityDetailInfo.getNewOwnerCost()) <= 0) {
					HardWare.ToastShort(context, "暂不支持该商品的抢领主功能!");
				} else {
					Intent intent = new Intent(context, GrabHostActivity.class);
					intent.putExtra("pkid", pkid);
					intent.putExtra("CommodityName", commodityDetailInfo.getName());
					intent.putExtra("Owner", commodityDetailInfo.getCurOwner());
					intent.putExtra("OwnerId", commodityDetailInfo.getCurOwnerId());
					intent.putExtra("CostPoints",commodityDetailInfo.getNewOwnerCost());
					intent.putExtra("UserPoints",commodityDetailInfo.getUserPoints());
					intent.putExtra("is200",commodityDetailInfo.is200());
					// The new owner, score and cost come back in onActivityResult under
					// Request4GrabHost.
					startActivityForResult(intent,Request4GrabHost);
				}
			}
		});

		itvCheckTrueOrFalse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					//获取防伪数据
					Intent intent = new Intent(context, CheckTrueOrFalseActivity.class);
					intent.putExtra("CommentsType", CommentsInfo.CommentsType.Commodity);
					intent.putExtra("TopicId", pkid);
					// The screen can open before the details load; in that case TopicName is
					// simply left out.
					if(null!=commodityDetailInfo){
						intent.putExtra("TopicName", commodityDetailInfo.getName());
					}
					
					startActivity(intent);				
			}
		});

		itvComments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//获取点评
				Intent intent = new Intent(context,CommentsActivity.class);
				intent.putExtra("CommentsType", CommentsInfo.CommentsType.CommodityNew);
				intent.putExtra("TopicId", pkid);
				if(null!=commodityDetailInfo){
					intent.putExtra("TopicName", commodityDetailInfo.getName());
				}
				
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context,
						"click.comment","barcode",pkid);
				
			}
		});

		fLScan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				try {
					Intent intent = new Intent(context,
							BarcodeScanActivity.class);
					// CLEAR_TOP reuses an existing scanner activity below in the stack and clears
					// the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ScanType", 0);
					startActivity(intent);

					// The scanner is started first, then this screen closes itself through its own
					// handler's ACTIVITY_CLOSE case.
					HardWare.sendMessage(handler, MessageConstant.ACTIVITY_CLOSE);
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
				}

			}
		});

		fLCollect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A logged-out user is sent to login instead of sending a request.
				if (flag_login) {
					if (!HardWare.isNetworkAvailable(getActivity())) {
						if (!flag_collect) {
							HardWare.ToastShort(context, "网络服务异常，操作失败");
						} else {
							HardWare.ToastShort(context, "网络服务异常，操作失败");
						}
					} else {
						// Clicks stay disabled and the label stays hidden behind the spinner until
						// handleCollectResult restores them, so only one follow request is pending
						// at a time.
						fLCollect.setClickable(false);
						tvCollect.setVisibility(View.INVISIBLE);
						pBarCollect.setVisibility(View.VISIBLE);

						boolean Kept;
						// Kept is the inverse of the current state: true asks to follow, false
						// asks to unfollow.
						if (!flag_collect) {
							Kept = true;
						} else
							Kept = false;
						
						commitCollection(Kept);
					}
				} else {
					MainActivity.loginFirst(getActivity(), true, true);
				}
			}
		});

		lLIdentifyCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						GoodsBarcodeCenterActivity.class);
				startActivity(intent);
			}
		});

		lLQuality.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images",
						(ArrayList) inspectReportPics);
				startActivity(intent);
			}
		});

		
	}

	/**
	 * The request only goes out here; the result arrives later on handler as SearchFinished with
	 * arg1 9.
	 */
	private void getData() {

		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 9);
		mapArgs.put("Pkid", pkid);
		mapArgs.put("FranchiserId", franchiserId);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Everything runs inside a try block that drops any exception, so a failure part-way leaves
	 * the views filled only up to that point.
	 */
	private void updateCommodityDetailInfo(CommodityDetailInfo info){
		try{
			
			if (info != null) {
				
				// The scroll content stays hidden until a non-null detail object arrives.
				view.findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
				
				info.setUserDatasChangeListener(null);

				// The tag is registered before LoadBitmap so that an asynchronous ImageChanged for
				// this image can find the view. A null bitmap means the default image is shown
				// until that update arrives.
				imagesnotifyer.putTag(info.toString(), info, imageView);
				String commodityName = info.getName();
				Bitmap ImageBitmap = info.LoadBitmap(new ImageListener(info));
				String strHost = info.getCurOwner();
				// An empty owner falls back to a fixed default name.
				if (!Validator.isEffective(strHost)) {
					strHost = "我查查";
				}

				flag_login = WccConfigure.getIsUserLogin(context);
				flag_collect = info.isCollected();
				String url = info.getDescriptionUrl();
				dictionaryItem = info.getDictionaryItem();
				List<MediaInfo> details = info.getDetails();
				List<MediaInfo> otherDetails = info.getOtherDetails();
				originInfo = info.getOriginInfo();
				inspectReportPics = info.getInspectReportPics();
				String regCode = info.getFactoryCode();
				String regMessage = info.getRegisterInfo();
				String inspectTitle = info.getQsreportTitle();

				// update views
				if (Validator.isEffective(commodityName))
					tvName.setText(commodityName);
				if (null != ImageBitmap)
					imageView.setImageBitmap(ImageBitmap);
				else
					imageView.setImageResource(R.drawable.img_wccdefault);
				
				// The badge is only ever turned visible here, never hidden.
				if(info.isUnCertificated()){
					iconQuality.setVisibility(View.VISIBLE);
				}

				tvHost.setText(new StringBuilder()
						.append("领主: ").append(strHost).toString());

				// 关注
				if (Validator.isEffective(pkid) && info != null) {
					fLCollect.setVisibility(View.VISIBLE);

					// When logged out the label always shows the unfollowed state, whatever
					// isCollected reports.
					if (!flag_login) {
						tvCollect.setText("关注");
						fLCollect.setSelected(false);
					} else {
						if (info.isCollected()) {
							tvCollect.setText("已关注");
							fLCollect.setSelected(true);
						} else {
							tvCollect.setText("关注");
							fLCollect.setSelected(false);
						}
					}

					tvCollect.setVisibility(View.VISIBLE);
					pBarCollect.setVisibility(View.GONE);
				} else {
					fLCollect.setVisibility(View.GONE);
				}

				// showParams is true when any of the six sources is non-null, even an empty list.
				// For example, an empty details list alone makes it true while the composition
				// block stays hidden.
				showDetail = Validator.isEffective(url);
				showParams = dictionaryItem != null || details != null || otherDetails != null || 
						originInfo != null || inspectReportPics != null  || Validator.isEffective(regCode);

				if (showDetail) {// 显示详情
					webView.loadUrl(url);
				}

				if (showParams) {// 显示参数
					if (details != null && details.size() > 0) {// 是否显示药品成份
						showDetails(details);
					} else {
						lLComposition.setVisibility(View.GONE);
					}

					if (Validator.isEffective(regCode)) {// 是否显示药品注册条形码
						tvIdentifyCode.setText(regCode);
						if (Validator.isEffective(regMessage)) {
							tvRegisterInfo.setText(regMessage);
							tvRegisterInfo.setVisibility(View.VISIBLE);
						} else
							tvRegisterInfo.setVisibility(View.GONE);
						lLIdentifyCode.setVisibility(View.VISIBLE);
					} else
						lLIdentifyCode.setVisibility(View.GONE);
					// There is no else branch, so without report images the quality row keeps the
					// visibility set in the layout.
					if (inspectReportPics != null && inspectReportPics.size() > 0) {// 是否有质检报告
						if (Validator.isEffective(inspectTitle))
							tvQualityTitle.setText(inspectTitle);
						else
							tvQualityTitle.setText("查看质检报告");
						lLQuality.setVisibility(View.VISIBLE);
					}

					FrameLayout dictionaryLayout = (FrameLayout) view
							.findViewById(R.id.fL_cyclopedia);
					if (dictionaryItem != null && dictionaryItem.getSize() > 0) {
						dictionaryLayout.setVisibility(View.VISIBLE);
						FragmentTransaction transaction = getChildFragmentManager()
								.beginTransaction();
						// A new child fragment replaces any earlier one in the container on each
						// update.
						cyclopediaFragment = new WccCyclopediaFragment();
						transaction.replace(R.id.fL_cyclopedia,
								cyclopediaFragment);
						// commitAllowingStateLoss does not throw if the reply arrives after the
						// fragment state has been saved.
						transaction.commitAllowingStateLoss();
					} else
						dictionaryLayout.setVisibility(View.GONE);

					if (otherDetails != null && otherDetails.size() > 0) {// 是否显示其他描述
						showOtherDetails(otherDetails);
					} else {
						lLContentOther.setVisibility(View.GONE);
					}

					if (originInfo != null && originInfo.getMaterialInfo() != null
							&& originInfo.getMaterialInfo().size() > 0) {// 显示厂家参考图片
						showMaterial(originInfo.getMaterialInfo());
					}

				}

				// With both sections the tab bar switches between them. With one section it is
				// shown directly with its title and the banner. With neither, only the banner bar
				// becomes visible.
				if (showDetail && showParams) {// 是否同时显示详情和参数
					tabBar.setVisibility(View.VISIBLE);
					tabBar.setFillTabDone();
				} else {
					lLBannerBar.setVisibility(View.VISIBLE);
					if (showDetail) {
						lLContentLeft.setVisibility(View.VISIBLE);
						lLDetailTitle.setVisibility(View.VISIBLE);
					} else if (showParams) {
						lLContentRight.setVisibility(View.VISIBLE);
						lLParamsTitle.setVisibility(View.VISIBLE);
					}
				}

				// Points take priority over the message. For example, earnPoints "5" shows the
				// points toast, while the default "-1" shows info's message if it has one.
				if (!hasPrice) {
					try {
						String str_msg = info.getMessage();
						int intPoint = DataConverter.parseInt(strEarnPoints);
						if (intPoint>0) {// 显示获得积分提示效果
							WccAddPointsToast toast = new WccAddPointsToast(context, intPoint);
							toast.setTitleVisible(true);
							toast.setImgIcon(R.drawable.img_points);
							toast.show();
						} else if (Validator.isEffective(str_msg)) {
							HardWare.ToastShort(context, str_msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 

				// Notifies the handler stored in the data provider under the host activity's hash
				// code; context must be an Activity whose application is a WccApplication.
				HardWare.sendMessage(((WccApplication) (((Activity) context)
						.getApplication())).getDataProvider().getResultMapData(
						context.hashCode() + "").handler, CommodityCompareResultActivity.ShowCommodityDetail,
						true);
			}
		}catch(Exception e) {
		}
	}
	
	
	/**
	 * Adds one row per entry with an effective title, each followed by a divider; entries without
	 * a title are skipped. The section is made visible even if no row was added.
	 */
	private void showOtherDetails(List<MediaInfo> otherDetails) {
		int size = otherDetails.size();
		for (int i = 0; i < size; i++) {
			MediaInfo info = otherDetails.get(i);
			String title = info.getTitle();
			final String url = info.getWebSite();
			if (Validator.isEffective(title)) {
				LinearLayout lLContent = (LinearLayout) inflater
						.inflate(R.layout.titleandcontent_1line_item, null);
				TextView tvContent = (TextView) lLContent
						.findViewById(R.id.tv_content);
				tvContent.setText(title);
				if (Validator.IsUrl2(url) || Validator.IsUrl2("http://" + url)) {
					WccImageView imgArrow = (WccImageView) lLContent
							.findViewById(R.id.img_arrow);
					imgArrow.setVisibility(View.VISIBLE);
					lLContent.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							HardWare.startWccWebView(context, url);
						}
					});

				}
				lLContentOther.addView(lLContent);
				lLContentOther.addView(getLineView());
			}
		}
		lLContentOther.setVisibility(View.VISIBLE);
	}

	/**
	 * Each entry becomes one item whose description, image, and title with its underline are each
	 * hidden when empty.
	 */
	private void showDetails(List<MediaInfo> details) {
		if (details != null) {
			int size = details.size();
			if (size > 0) {
				lLComposition.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < size; i++) {
				LinearLayout composition_item = (LinearLayout) inflater
						.inflate(R.layout.commoditydetail_composition_item,
								null);
				TextView tv_chart_title = (TextView) composition_item
						.findViewById(R.id.tv_commodity_detail_chart_title);
				View viewLine = composition_item.findViewById(R.id.viewline_title);
				WccImageView img_chart = (WccImageView) composition_item
						.findViewById(R.id.img_commodity_detail_chart);
				HardWare.setViewLayoutParams(img_chart, 0.90625, 0.3448275862068966);
				TextView tv_chart_description = (TextView) composition_item
						.findViewById(R.id.tv_commodity_detail_chart_description);
				if (Validator.isEffective(details.get(i).getDescription())) {
					tv_chart_description.setText(details.get(i)
							.getDescription());
					tv_chart_description.setVisibility(View.VISIBLE);
				} else {
					tv_chart_description.setVisibility(View.GONE);
				}
				if (Validator.isEffective(details.get(i).getImageUrl())) {
					img_chart.setVisibility(View.VISIBLE);
					// Tag before load, as for the main image, so a late bitmap reaches this chart
					// view.
					imagesnotifyer.putTag(details.get(i).toString(),
							details.get(i), img_chart);
					Bitmap bmp = details.get(i).LoadBitmap(
							new ImageListener(details.get(i)));
					if (null != bmp) {
						img_chart.setImageBitmap(bmp);
					} else {
						img_chart.setImageResource(R.drawable.img_wccdefault);
					}
				}else{
					img_chart.setVisibility(View.GONE);
				}

				if (Validator.isEffective(details.get(i).getTitle())) {
					tv_chart_title.setVisibility(View.VISIBLE);
					tv_chart_title.setText(details.get(i).getTitle());
					viewLine.setVisibility(View.VISIBLE);
				} else {
					tv_chart_title.setVisibility(View.GONE);
					viewLine.setVisibility(View.GONE);
				}
				lLComposition.addView(composition_item);
			}
		}
	}
	
	/**
	 * Groups the material images three to a flipper page. All pages are added at once, and the
	 * listener builds a page on demand when the user flips, wrapping at both ends. Tapping an
	 * image opens the viewer at that image's absolute index.
	 */
	private void showMaterial(List<MaterialInfo> infos) {
		final List<ImageAble> ImageAbles = new ArrayList<ImageAble>();
		for(MaterialInfo info: infos) {
			ImageAbles.add(info);
		}
		WccViewFlipper viewFlipper = (WccViewFlipper) view.findViewById(R.id.viewflipper_material);
		viewFlipper.setOnViewFlipperListener(new WccViewFlipper.OnViewFlipperListener() {

			@Override
			public View getNextView() {
				// Wraps around: with 3 pages, next from page 2 returns to page 0, and previous
				// from page 0 goes to page 2.
				curPageMaterial = (curPageMaterial == (pageSizeMaterial - 1)) ? 0 : curPageMaterial + 1;
				indicatorBarMaterial.updateViews(curPageMaterial); 
				return creatFlipperView(ImageAbles, curPageMaterial, materialOnClickListener);
			}

			@Override
			public View getPreviousView() {
				curPageMaterial = (curPageMaterial == 0) ? pageSizeMaterial - 1 : curPageMaterial - 1;
				indicatorBarMaterial.updateViews(curPageMaterial);
				return creatFlipperView(ImageAbles, curPageMaterial, materialOnClickListener);
			}
		});
		
		// Bound after the listener is set but before any flip can happen, and the listener relies
		// on it.
		indicatorBarMaterial = (IndicatorBar) view.findViewById(R.id.indicatorbar_material);
		viewFlipper.setVisibility(View.VISIBLE);
		// Ceiling division by three: 7 images give (7 + 2) / 3 = 3 pages, and 3 images give 1
		// page.
		pageSizeMaterial = (infos.size() + 2) / 3;
		for(int i=0; i<pageSizeMaterial; i++) {
			viewFlipper.addView(creatFlipperView(ImageAbles, i, materialOnClickListener));
		}
		indicatorBarMaterial.setSize(pageSizeMaterial);
		indicatorBarMaterial.updateViews(curPageMaterial);
		view.findViewById(R.id.lL_material).setVisibility(View.VISIBLE);
	}
	
	private OnClickListener materialOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the absolute item index set in SetImageShowAttribute, and the viewer
			// opens at that position.
			int position = (Integer) v.getTag();
			Intent intent = new Intent(context, WebOrListViewInViewPagerActivity.class);
			intent.putExtra("originInfo", originInfo);
			intent.putExtra("position", position);
			intent.putExtra("franchiserId", franchiserId);
			startActivity(intent);
		}
	};
	
	/**
	 * Page index holds items index*3 to index*3+2. With 7 items, page 1 takes items 3, 4 and 5.
	 * Page 2 fails both size tests and falls to the last branch, which returns item 6 alone with
	 * two empty slots. A single item is placed in the middle slot instead.
	 */
	public View creatFlipperView(List<ImageAble> ImageAbles, int index, OnClickListener listener) {
		if(ImageAbles != null) {
			if(ImageAbles.size() > (index*3 + 2)) 
				return creatView(ImageAbles.get(index*3), (index*3), ImageAbles.get(index*3 + 1), (index*3 + 1), 
					ImageAbles.get(index*3 + 2), (index*3 + 2), listener);
			else if(ImageAbles.size() > (index*3 + 1)) 
				return creatView(ImageAbles.get(index*3), (index*3), ImageAbles.get(index*3 + 1), (index*3 + 1), null,
						(index*3 + 2), listener);
			else if(ImageAbles.size() == 1) 
				return creatView(null, 0, ImageAbles.get(0), 0, null, 0, listener);
			else
				return creatView(ImageAbles.get(index*3), (index*3), null, (index*3 + 1), null, (index*3 + 2), listener);
		}else {
			return null;	
		}

	}

	/**
	 * Inflates one three-slot page; a null slot becomes invisible.
	 */
	private View creatView(ImageAble certification1, int position1,
			ImageAble certification2, int position2,
			ImageAble certification3, int position3, OnClickListener listener) {
		View resultView = LayoutInflater.from(context).inflate(
				R.layout.common_wccflipper_image_items, null);
		WccImageView img_display1 = (WccImageView) resultView.findViewById(R.id.img_display1);
		SetImageShowAttribute(certification1, position1 , img_display1, listener);
		WccImageView img_display2 = (WccImageView) resultView.findViewById(R.id.img_display2);
		SetImageShowAttribute(certification2, position2, img_display2, listener);
		WccImageView img_display3 = (WccImageView) resultView.findViewById(R.id.img_display3);
		SetImageShowAttribute(certification3, position3, img_display3, listener);

		return resultView;
	}

	private void SetImageShowAttribute(ImageAble img_source, int index,
			WccImageView img_display, OnClickListener listener) {
		// Each slot is sized the same way, even when left empty.
		HardWare.setViewLayoutParams(img_display, 0.2875, 1.0);
		// Only a filled slot gets the click listener and the index tag that
		// materialOnClickListener reads.
		if (null != img_source){
			img_display.setOnClickListener(listener);
			img_display.setTag(index);
			imagesnotifyer.putTag(img_source.toString(), img_source,
					img_display);
			Bitmap bmp = img_source.LoadBitmap(new ImageListener(img_source));
			if (null != bmp) {
				img_display.setImageBitmap(bmp);
			} else {
				img_display.setImageResource(R.drawable.img_wccdefault);
			}
		} else {
			img_display.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * flag_collect says which request was sent: true means unfollow. "0" toggles the state, stores
	 * it in commodityDetailInfo and asks for an account refresh. "1" sets the label and flag to
	 * the requested state without touching commodityDetailInfo. "255" and any other code leave the
	 * state unchanged. Each code except "100" ends by restoring the button below.
	 */
	private void handleCollectResult(String Result) {
		if (flag_collect) {
			if ("0".equals(Result)) {
				tvCollect.setText("关注");
				fLCollect.setSelected(false);
				flag_collect = false;
				commodityDetailInfo.setCollected(flag_collect);
				HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData); 
				HardWare.ToastShort(context, "取消关注成功");
			} else if ("1".equals(Result)) {
				tvCollect.setText("关注");
				fLCollect.setSelected(false);
				flag_collect = false;
				HardWare.ToastShort(context, "您已经取消关注了!");
			} else if ("100".equals(Result)) {
				// This returns before the code at the end of the method runs, so the button and
				// label are restored here first.
				fLCollect.setClickable(true);
				tvCollect.setVisibility(View.VISIBLE);
				pBarCollect.setVisibility(View.GONE);
				MainActivity.loginException(getActivity(), false, true, false, false);
				return;
			} else if ("255".equals(Result)) {
				HardWare.ToastShort(context, "抱歉!取消关注失败!");
			}
		} else {
			if ("0".equals(Result)) {
				flag_collect = true;
				commodityDetailInfo.setCollected(flag_collect);
				HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData); 
				tvCollect.setText("已关注");
				fLCollect.setSelected(true);
				HardWare.ToastShort(context, "恭喜您!添加关注成功!");
			} else if ("1".equals(Result)) {
				tvCollect.setText("已关注");
				fLCollect.setSelected(true);
				flag_collect = true;
				HardWare.ToastShort(context, "您已经关注了该宝贝!");
			} else if ("100".equals(Result)) {
				fLCollect.setClickable(true);
				tvCollect.setVisibility(View.VISIBLE);
				pBarCollect.setVisibility(View.GONE);
				MainActivity.loginException(getActivity(), false, true, false, false);
				return;
			} else if ("255".equals(Result)) {
				HardWare.ToastShort(context, "抱歉!取消关注失败!");
			}
		}

		// Common path that undoes the busy state set by the follow click.
		fLCollect.setClickable(true);
		tvCollect.setVisibility(View.VISIBLE);
		pBarCollect.setVisibility(View.GONE);
	}

	private void commitCollection(boolean kept) {
		MapArgs mapArgs4Collection = new MapArgs();
		mapArgs4Collection.put("MapKey","@29");
		mapArgs4Collection.put("Callback", handler);
		mapArgs4Collection.put("DataType", 29);
		mapArgs4Collection.put("Pkid", pkid);
		mapArgs4Collection.put("Kept",kept);

		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs4Collection);
	}
	
	
	/**
	 * Both the close button and the ACTIVITY_CLOSE message call this before finishing the
	 * activity. The cancel and unregister steps run outside the try block, so they happen even if
	 * the view cleanup fails.
	 */
	public void beforeExit(){
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, "@29");
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		try {
			getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			if (null != imagesnotifyer) {
				imagesnotifyer.Clear();
			}
			// Drops the main bitmap and unbinds the drawables under the root layout before the
			// screen goes away.
			imageView.setImageBitmap(null);
			HardWare.unbindDrawables(view.findViewById(R.id.WccCommodityDetailLayout));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Static access to the last loaded dictionary item; it returns null before any load and after
	 * any instance is destroyed.
	 */
	public static WccDictionaryItem getDictionaryItem(){
		return dictionaryItem;
	}
	
	public Handler getHandler(){
		return handler;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared static, which also affects any other live instance.
		dictionaryItem=null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful grab with result data updates anything. Each field is overwritten only
		// when it is effective, and the owner id is always set to the current user's id.
		if(Activity.RESULT_OK == resultCode){
			if(Request4GrabHost==requestCode){
				if(data!=null){
					String newHost = data.getStringExtra("newHost");
					String newScore = data.getStringExtra("newScore");
					String newCost = data.getStringExtra("newCost");
					if(Validator.isEffective(newHost)){
						commodityDetailInfo.setCurOwner(newHost);
						tvHost.setText("领主: "+newHost);
					}
					if(Validator.isEffective(newScore)){
						commodityDetailInfo.setUserPoints(newScore);
					}
					if(Validator.isEffective(newCost)){
						commodityDetailInfo.setNewOwnerCost(newCost);
					}
					commodityDetailInfo.setCurOwnerId(WccConfigure.getUserId(context));
					
					HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData); 
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An inner class of WccTabBar.TabClickListener, so the super call is qualified with the tab
	 * bar instance.
	 */
	private class MyTabClickListener extends WccTabBar.TabClickListener {

		protected MyTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}

		/**
		 * The detail tab shows the left content together with the banner; the params tab shows the
		 * right content and hides the banner.
		 */
		public void showContent(String Tag) {
			if (!CommodityDetailFragment.this.TAG.equals(curTab)) {
				curTab = Tag;

				if (TabDetail.equals(curTab)) {
					lLContentLeft.setVisibility(View.VISIBLE);
					lLBannerBar.setVisibility(View.VISIBLE);
				} else if (TabParams.equals(curTab)) {
					lLContentRight.setVisibility(View.VISIBLE);
					lLBannerBar.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Hides only the content of the tab being left and always returns true.
		 */
		public boolean unSelected(String Tag) {
			if (TabDetail.equals(Tag)) {
				lLContentLeft.setVisibility(View.GONE);
			} else if (TabParams.equals(Tag)) {
				lLContentRight.setVisibility(View.GONE);
			}

			return true;
		}
	}

	/**
	 * Posts ImageChanged with the image's toString(), the same key given to putTag, so the handler
	 * refreshes the right view on the UI thread.
	 */
	private class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble Image) {
			info = Image;
		}
		public void OnImageUpdate() {
			if(info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
	/**
	 * Builds a full-width divider 1 pixel high in the wcc_color_2 color, added after each row in
	 * showOtherDetails.
	 */
	private View getLineView(){
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		View viewLine = new View(context);
		viewLine.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_2));
		viewLine.setLayoutParams(layoutParams);
		return viewLine;
	}
}
