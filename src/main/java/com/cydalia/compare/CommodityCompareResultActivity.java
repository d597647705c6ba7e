/*
 * Shows the result of looking up a scanned or selected commodity. onCreate opens a loading dialog
 * and either requests a barcode lookup or replays a cached BarcodeInfo. The answer arrives on the
 * Handler built in init, whose SearchFinished branch calls showContentOrJump to choose a screen
 * from the result's error type. A normal result fills the commodity, price-compare and certificate
 * areas. A multi-match result hands off to SelectCommodityFragment, and a failure swaps in
 * AddMoreFragment or leaves for another activity. Lookup requests, the flip timer and image
 * updates all report back through that one handler, which StaticData carries; beforeExit undoes
 * the registrations made in onCreate and init.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.QRContentResultView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.AuthenInfo;
import com.cydalia.datacenter.BarcodeInfo;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExposureInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.RegistrationInfo;
import com.cydalia.datacenter.ScanSearchInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.exposure.ExposureDetailInfoActivity;
import com.cydalia.exposure.ExposureTopicDetailActivity;
import com.cydalia.horoscope.Horoscope;
import com.cydalia.horoscope.HoroscopeView;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.search.SearchResultActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAddPointsToast;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccProgressDialog;
import com.cydalia.util.WccScrollView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewFlipper;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommodityCompareResultActivity extends BaseFragmentActivity implements WccViewFlipper.OnViewFlipperListener {

	private static final String TAG = "CommodityCompareResultActivity";

	public static final int getNewBarcodeInfo = 106;
	/**
	 * Handler code whose obj is a pkid string; handling it clears isShowSelectCommodity and
	 * requests that commodity's BarcodeInfo through getNewBarcodeInfo.
	 */
	public static final int GetBarcodeInfoByPkid = 109;

	public static final int ShowCommodityDetail = 110;

	/**
	 * Both point at this activity; context is set to null in beforeExit, so it must not be used
	 * after teardown.
	 */
	private Context context = this;
	private Activity activity = this;
	private WccTitleBar titleBar;
	private TextView tvStatement;
	private WccScrollView wccScrollView;
	private ViewGroup fLContent;
	private ViewGroup fLNoData;
	private LinearLayout lLMessage;
	private TextView tvMessage;
	/**
	 * Built by updateScanSearchInfo by appending each keyword and a space, then shown in tvSearch
	 * and sent by the search button.
	 */
	private String searchKey = "";
	private FrameLayout fLCommodityDetail;
	private LinearLayout lLBottomHasInfo;
	private ImageTextView itvComments;
	private ImageTextView itvTrueAndFalse;
	private AddMoreFragment addMoreFragment;

	private FrameLayout fL_scan;
	private FrameLayout fLCommodityInfo;
	private FrameLayout fLMallGroupInfo;

	private FrameLayout fLSeleceCommodity;

	private CommodityInfoFragment commodityInfoFragment;
	private ComparePriceFragment comparePriceFragment;
	private CommodityDetailFragment commodityDetailFragment;
	private SelectCommodityFragment selectCommodityFragment;

	private ViewGroup lLCheapPrice;
	private ViewGroup lLExactPrice;
	private ViewGroup lLDearPrice;

	private TextView tvCheapPriceTitle;
	private TextView tvExactPriceTitle;
	private TextView tvDearPriceTitle;

	private TextView tvCheapPriceNum;
	private TextView tvExactPriceNum;
	private TextView tvDearPriceNum;

	private ProgressBar probarCheapprice;
	private ProgressBar probarExactPrice;
	private ProgressBar probarDearPrice;

	private WccBannerBar bannerBarBottom;
	private WccBannerBar bannerBarTop;

	/**
	 * Snapshot of the launch values taken in getIntentData, so startGetBarcodeInfo can restore
	 * them after getNewBarcodeInfo has changed key and pkid.
	 */
	private String originalKey = "";
	private String originalBarcode = "";
	private String originalPkid = "";
	private String originalBarcodeKey = "";
	/**
	 * Map key for every data request; init sets it to this activity's hash code string,
	 * getNewBarcodeInfo appends a pkid, and beforeExit cancels requests under its current value.
	 */
	private String key = "";
	private String barcode = "";
	private String colorcode = "";
	private String barcodeKey = "";
	private String pkid = "";
	/**
	 * Barcode format from the launch intent; getIntentData may default it, otherwise it can stay
	 * null and is sent as is.
	 */
	private String format ;
	private String name = "";

	private LinearLayout lLQuality;
	private TextView tvQuality;
	private IndicatorBar indicatorQuality;
	private WccViewFlipper flipperQuality;

	private LinearLayout lLSearch;
	private LinearLayout lLOpenSearch;
	private Button btnSearch;
	private TextView tvSearch;
	private WccListView lvSearch;

	private DataProvider dataprovider;
	private AuthenInfo authenInfo;
	private CommodityInfo commodityInfo;
	private BarcodeInfo barcodeInfo;
	private ExposureInfo exposureInfo;
	private TopicInfo topicInfo;
	private RegistrationInfo registrationInfo;
	private Horoscope horoscope;
	private String barcodeImagePath;
	private String barcodeErrorType;
	private WccListAdapter listAdapterSearch;
	private StaticData staticData;
	private ImagesNotifyer imagesNotifyer;

	/**
	 * Parallel lists filled together by setAuthenInfo, so index i of each describes the same
	 * certificate; the big-image viewer gets both.
	 */
	private List<String> authenDescriptions;
	private List<ImageAble> authenImgs;
	private boolean isFranchised = false;
	private boolean isValidBarcode = true;
	/**
	 * Which price camp was pressed: 1 cheap, 2 exact, 3 dear. It is set before startPriceComments,
	 * so the handler's SHOW_DIALOG and CLOSE_DIALOG branches know which spinner to toggle.
	 */
	private int proBarType;

	private List<PearlBaseInfo> allSearchListInfo;
	private List<PearlBaseInfo> curSearchListInfo;

	/**
	 * isMultiCommodity becomes true once error type "6" is seen; isShowSelectCommodity is true
	 * while the select list is the visible screen. Together they decide whether back returns to
	 * the list or closes the activity.
	 */
	private boolean isMultiCommodity = false;
	private boolean isShowSelectCommodity = false;

	/**
	 * Static, so every instance shares one value, and the latest updateScanSearchInfo call wins;
	 * it is the length of the collapsed search list.
	 */
	public static int maxSize = 0;
	private WccProgressDialog wccProgressDialog;

	private int timers = 4; // seconds between certificate page flips
	/**
	 * Holds at most one pending one-shot task; setTimerToShowNext schedules only while this is
	 * null.
	 */
	private Timer timer;
	public static final int MSG_ShowNext = 108;
	public static final int StartCommodityDetailActivity = 101;

	public static final int ShowSelectCommodityInfo = 102;
	public static final int ShowCommodityInfo = 103;
	public static final int ShowMallGroupInfo = 104;
	public static final int ShowRelatedInfo = 105;
	public static final int RequestCode = 107;

	public static final int UpdateSearchListInfo = 111;

	/**
	 * authenNums counts certificate images, authenPages is the number of three-image flipper
	 * pages, and currentAuthenPage runs from 0 to authenPages - 1 and wraps.
	 */
	private int authenNums = 0;
	private int currentAuthenPage = 0;
	private int authenPages = 0;
	/**
	 * Sent as the lookup's Action; defaults to 41462 when the intent has none.
	 */
	private int requireAction;

	/**
	 * The steps run in a fixed order. init must come before getIntentData because it creates
	 * staticData and key, which startGetBarcodeInfo reads. The three fragment adders run after
	 * getIntentData because they read pkid and barcode. showContentOrJump calls into those
	 * fragments, so they must exist before the lookup result is handled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The tag set here is what getActTag returns to the online-support checks and the
		// FromActTag extra.
		setActTag(27);

		((WccApplication) getApplication()).getDataProvider().add4CompareList(activity);

		setContentView(R.layout.commoditycompareresult);

		findViews();

		setListeners();

		// The dialog stays up until closeAdvDialog runs on a visibility message or on the
		// invalid-info screen; cancelling it finishes the activity.
		showAdvDialog();

		init();

		getIntentData();

		addCommodityInfoFragment();

		addMallGroupInfoFragment();

		addSelectCommodityFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With online support enabled, the title badge shows the sum of support and expert-consult
		// unread counts, and upload manager 108 is started only when restart returns false.
		if (WccConfigure.isOnlineSupportEnable(context, getActTag())) {
			titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure
					.getNewSupportMessageNum(context) + WccConfigure.getTotalExpertConsultMessageNum(context)));

			if (!UploadManager.getInstance(108).restart())
				UploadManager.getInstance(108).start(getApplicationContext(), "", 108);
		}

		// Re-arms the certificate auto-flip; setTimerToShowNext does nothing if a task is already
		// pending.
		if (authenPages > 1)
			setTimerToShowNext();
	}

	/**
	 * Shows the result container and hides the scan button and statement; showContentOrJump
	 * reveals them again when the result calls for it.
	 */
	private void initViewVisible() {
		fLContent.setVisibility(View.VISIBLE);
		fL_scan.setVisibility(View.GONE);
		tvStatement.setVisibility(View.GONE);
	}

	private void findViews() {

		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		tvStatement = (TextView) findViewById(R.id.tv_statement);

		wccScrollView = (WccScrollView) findViewById(R.id.scrollview);
		fLContent = (ViewGroup) findViewById(R.id.fL_content);
		fLNoData = (ViewGroup) findViewById(R.id.fL_nodata);
		lLMessage = (LinearLayout) findViewById(R.id.lL_message);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		fLCommodityDetail = (FrameLayout) findViewById(R.id.fL_commoditydetail);
		lLBottomHasInfo = (LinearLayout) findViewById(R.id.lL_bottom_hasinfo);
		itvComments = (ImageTextView) findViewById(R.id.itv_comments);
		itvTrueAndFalse = (ImageTextView) findViewById(R.id.itv_trueandfalse);
		itvComments.setSingleLine();
		itvTrueAndFalse.setSingleLine();

		fL_scan = (FrameLayout) findViewById(R.id.fL_scan);
		fLCommodityInfo = (FrameLayout) findViewById(R.id.fL_commodity_info);
		fLMallGroupInfo = (FrameLayout) findViewById(R.id.fL_mallgroup_info);
		fLSeleceCommodity = (FrameLayout) findViewById(R.id.fL_selectcommodity);

		lLCheapPrice = (ViewGroup) findViewById(R.id.lL_cheapprice);
		lLExactPrice = (ViewGroup) findViewById(R.id.lL_exactprice);
		lLDearPrice = (ViewGroup) findViewById(R.id.lL_dearprice);

		probarCheapprice = (ProgressBar) findViewById(R.id.probar_cheapprice);
		probarExactPrice = (ProgressBar) findViewById(R.id.probar_exactprice);
		probarDearPrice = (ProgressBar) findViewById(R.id.probar_dearprice);

		tvCheapPriceTitle = (TextView) findViewById(R.id.tv_cheapprice_title);
		tvExactPriceTitle = (TextView) findViewById(R.id.tv_exactprice_title);
		tvDearPriceTitle = (TextView) findViewById(R.id.tv_dearprice_title);

		tvCheapPriceNum = (TextView) findViewById(R.id.tv_cheapprice_num);
		tvExactPriceNum = (TextView) findViewById(R.id.tv_exactprice_num);
		tvDearPriceNum = (TextView) findViewById(R.id.tv_dearprice_num);

		bannerBarBottom = (WccBannerBar) findViewById(R.id.commodity_bannerbar);
		bannerBarTop = (WccBannerBar) findViewById(R.id.bannerbar_top);
		lLQuality = (LinearLayout) findViewById(R.id.lL_quality);
		tvQuality = (TextView) findViewById(R.id.tv_quality);
		indicatorQuality = (IndicatorBar) findViewById(R.id.indicator_quality);
		flipperQuality = (WccViewFlipper) findViewById(R.id.flipper_quality);
		// This activity supplies the flipper's pages through getNextView and getPreviousView.
		flipperQuality.setOnViewFlipperListener(this);
		lLSearch = (LinearLayout) findViewById(R.id.lL_search);
		lLOpenSearch = (LinearLayout) findViewById(R.id.lL_opensearch);
		btnSearch = (Button) findViewById(R.id.btn_search);
		tvSearch = (TextView) findViewById(R.id.tv_searchkey);
		lvSearch = (WccListView) findViewById(R.id.lv_search);
	}

	private void setListeners() {
		// Same rule as onKeyDown: from a commodity picked out of a multi-match list, go back to
		// the list; otherwise close.
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isMultiCommodity && !isShowSelectCommodity) {
					showSelectCommodityInfo(true);

				} else {
					finish();
				}
			}

		});

		// The chat action is added only when online support is enabled for this tag. Failures
		// while opening it are printed and ignored.
		if (WccConfigure.isOnlineSupportEnable(context, getActTag())) {
			titleBar.setRightOperation(getResources().getString(R.string.title4interaction), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context, OnlineSupportActivity.class);
						intent.putExtra("FromActTag", getActTag());
						startActivity(intent);

						WccReportManager.getInstance(context).addReport(context, "Access.service",
								"supermarketfruit", "3");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		fL_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				startBarcodeScanActivity();

			}
		});

		// Tap priority is topic, then exposure, then registration, the same order
		// showContentOrJump uses to pick the bar's text, so the tap opens what the bar shows.
		lLMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (topicInfo != null) {
					Intent intent = new Intent(context, ExposureTopicDetailActivity.class);
					intent.putExtra("topicId", topicInfo.getTopicId());
					startActivity(intent);

					WccReportManager.getInstance(context).addReport(context, "click.Exposure", "Barcode",
							"1," + topicInfo.getTopicId());
				} else if (exposureInfo != null) {
					Intent intent = new Intent(context, ExposureDetailInfoActivity.class);
					intent.putExtra("exposureid", exposureInfo.getExposureId());
					intent.putExtra("nameClickable", false);
					startActivity(intent);

					WccReportManager.getInstance(context).addReport(context, "click.Exposure", "Barcode",
							"2," + exposureInfo.getExposureId());

				} else if (registrationInfo != null) {

					Intent intent = new Intent(context, CommodityQualisActivity.class);
					intent.putExtra("FranchiserId", registrationInfo.getId());
					intent.putExtra("pkid", pkid);
					startActivity(intent);
				}

			}
		});

		itvComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing until a lookup result exists; TopicName is added only when the
				// result carries a commodity.
				if (barcodeInfo != null) {

					Intent intent = new Intent(context, CommentsActivity.class);
					intent.putExtra("CommentsType", CommentsInfo.CommentsType.CommodityNew);
					intent.putExtra("TopicId", barcodeInfo.getPkid());

					if (commodityInfo != null)
						intent.putExtra("TopicName", commodityInfo.getName());
					startActivity(intent);

					WccReportManager.getInstance(context).addReport(context, "click.comment", "barcode", pkid);
				}
			}
		});

		itvTrueAndFalse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (barcodeInfo != null) {
					Intent intent = new Intent(context, CheckTrueOrFalseActivity.class);
					intent.putExtra("CommentsType", CommentsInfo.CommentsType.Commodity);
					intent.putExtra("TopicId", barcodeInfo.getPkid());
					if (commodityInfo != null)
						intent.putExtra("TopicName", commodityInfo.getName());
					startActivity(intent);
				}
			}
		});

		// Each camp click records its type and disables all three camps until the vote result
		// (arg1 203) re-enables them, so a second vote can't be sent while one is pending.
		lLCheapPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				proBarType = 1;
				setPriceCommentsEnable(false);
				startPriceComments(1);
			}
		});

		lLExactPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				proBarType = 2;
				setPriceCommentsEnable(false);
				startPriceComments(2);
			}
		});

		lLDearPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				proBarType = 3;
				setPriceCommentsEnable(false);
				startPriceComments(3);

			}
		});

		lLOpenSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchHistoryActivity.class);
				intent.putExtra("searchType", 14);
				startActivity(intent);

				WccReportManager.getInstance(context).addReport(context, "click.search", "price", null);
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A non-empty key is saved to keyword history as type 14 before the search screen
				// opens.
				if (Validator.isEffective(searchKey))
					DataBaseHelper.getInstance(context).addKeywords(searchKey, 14);

				Intent intent = new Intent(context, SearchResultActivity.class);
				intent.putExtra("keyWords", searchKey);
				intent.putExtra("from", "1");
				startActivity(intent);

			}
		});

		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Indexes the full list even when the adapter shows the collapsed one; this holds
				// because the collapsed list is the first items of the full list, so positions
				// line up.
				PearlBaseInfo pearl = allSearchListInfo.get(position);
				if (pearl != null) {
					switch (pearl.getBrandType()) {
					case WccBrandItem.BrandType.Web:
						// Web items open their own URL when it is set, otherwise a fixed fallback
						// page; both cases are reported.
						if (Validator.isEffective(pearl.getSpecialUrl())) {
							HardWare.startWccWebView(pearl.getSpecialUrl(), pearl.getPearlName(), context);

							WccReportManager.getInstance(context).addReport(context, "Click.priceCommodity", "url",
									pearl.getSpecialUrl());

						} else {
							HardWare.startWccWebView("www.home.example", "示例网站", context);

							WccReportManager.getInstance(context).addReport(context, "Click.priceCommodity", "url",
									"www.home.example");
						}
						break;
					default:
						// Any other item opens a new instance of this activity for the item's
						// pkid, which runs the lookup again by pkid.
						intent = new Intent(context, CommodityCompareResultActivity.class);
						intent.putExtra("pkid_result", pearl.getPearlId2());
						intent.putExtra("RequireAction", 41462);

						WccReportManager.getInstance(context).addReport(context, "Click.priceCommodity", "pkid",
								pearl.getPearlId2());
						break;
					}
					if (intent != null)
						startActivity(intent);
				}
			}
		});

	}

	private void init() {
		// The hash code string is both the first request key and, in originalKey, the value
		// startGetBarcodeInfo restores.
		key = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		dataprovider = DataProvider.getInstance(getApplicationContext());

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// All dispatch sits in one try block, so an exception in any branch ends handling
				// of that message only.
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 tells which request the result belongs to
						if (5 == msg.arg1) {
							// Each new lookup result starts the page at the top, including one
							// requested from the select list.
							wccScrollView.scrollTo(0, 0);
							barcodeInfo = (BarcodeInfo) msg.obj;
							// With a showable lucky event, the jump intent (if any) and
							// HoroscopeView are both started and this activity stays open.
							// Otherwise a returned intent replaces this activity through finish().
							if (barcodeInfo != null
									&& Validator.isEffective(barcodeInfo.getLuckyEventName())&&barcodeInfo.isExtraEventShowable()) {
								Intent intentJump = showContentOrJump();

								if (intentJump != null)
									startActivity(intentJump);

								Intent intent = new Intent(context, HoroscopeView.class);
								intent.putExtra("horoscope_companyname", barcodeInfo.getLuckyEventName());
								intent.putExtra("horoscope_barcode", barcodeInfo.getBarcode());
								intent.putExtra("pkid", barcodeInfo.getPkid());
								startActivity(intent);

							} else {
								Intent intent = showContentOrJump();

								if (intent != null) {
									startActivity(intent);
									finish();
								}
							}
						} else if (203 == msg.arg1) {

							// Vote result: obj is {errno, message} and arg2 is the camp type 1 to
							// 3. The camps are re-enabled whether or not both entries came back.
							String[] result = (String[]) msg.obj;
							int type = msg.arg2;

							if (result != null && result.length >= 2) {
								updatePriceComment(type, result[0], result[1]);
								setPriceCommentsEnable(true);
							} else {
								setPriceCommentsEnable(true);
							}

						} else if (327 == msg.arg1) {
							// Related-search result requested by startGetSearchInfo.
							ScanSearchInfo scanSearchInfo = (ScanSearchInfo) msg.obj;
							updateScanSearchInfo(scanSearchInfo);
						}

						break;
					case MessageConstant.ImageChanged:
						// obj is the image's toString(), the same key SetImageShowAttribute gave
						// imagesNotifyer.putTag.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// Progress for the barcode lookup (arg1 5) is left to the loading dialog;
						// for votes only the spinner of the pressed camp is shown or hidden.
						if (5 != msg.arg1) {

							if (203 == msg.arg1) {
								switch (proBarType) {
								case 1:
									if (probarCheapprice != null) {
										probarCheapprice.setVisibility(View.VISIBLE);
									}
									break;
								case 2:
									if (probarExactPrice != null) {
										probarExactPrice.setVisibility(View.VISIBLE);
									}
									break;
								case 3:
									if (probarDearPrice != null) {
										probarDearPrice.setVisibility(View.VISIBLE);
									}
									break;
								default:
									break;
								}
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (5 != msg.arg1) {
							if (203 == msg.arg1) {
								switch (proBarType) {
								case 1:
									if (probarCheapprice != null) {
										probarCheapprice.setVisibility(View.GONE);
									}
									break;
								case 2:
									if (probarExactPrice != null) {
										probarExactPrice.setVisibility(View.GONE);
									}
									break;
								case 3:
									if (probarDearPrice != null) {
										probarDearPrice.setVisibility(View.GONE);
									}
									break;
								default:
									break;
								}
							}

						}
						break;
					case MSG_ShowNext:
						// Posted by the timer task; the flip then calls getNextView, which re-arms
						// the timer.
						flipperQuality.flingToNext();
						break;
					case StartCommodityDetailActivity:
						startCommodityDetail();
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					case 41266:
						// obj is an Integer ad type; only the two compare-result types refresh a
						// banner here.
						int tag = (Integer) msg.obj;
						if (tag == AdvertisementManager.AdvType.CompareResultBottom || tag == AdvertisementManager.AdvType.CompareResultTop)
							setAdverts(tag);
						break;
					case MessageConstant.DataChanged:
						titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure
								.getNewSupportMessageNum(context)
								+ WccConfigure.getTotalExpertConsultMessageNum(context)));
						break;
					case ShowSelectCommodityInfo:
						// Each Show* message closes the loading dialog before applying its Boolean
						// obj to the matching container.
						closeAdvDialog();
						boolean isSelectCommodityVisible = (Boolean) msg.obj;
						setSelectCommodityVisible(isSelectCommodityVisible);
						break;
					case ShowCommodityInfo:
						closeAdvDialog();
						boolean isCommodityInfoVisible = (Boolean) msg.obj;
						setCommodityInfoVisible(isCommodityInfoVisible);
						break;
					case ShowMallGroupInfo:
						closeAdvDialog();
						boolean isMallGroupInfoVisible = (Boolean) msg.obj;
						setMallGroupInfoVisible(isMallGroupInfoVisible);
						break;
					case GetBarcodeInfoByPkid:
						isShowSelectCommodity = false;
						String pkid = (String) msg.obj;
						getNewBarcodeInfo(pkid);
						break;
					case ShowCommodityDetail:
						closeAdvDialog();
						boolean isCommodityDetailVisible = (Boolean) msg.obj;
						setCommodityDetailVisible(isCommodityDetailVisible);
						break;
					case UpdateSearchListInfo:
						// Toggles the search list. For example, with maxSize 3 and 10 goods, cur
						// is 3: 3 >= 3 expands to all 10 and sets cur to 10; next time 3 >= 10
						// fails, so it collapses back to 3. If all goods fit within maxSize, every
						// toggle just shows them all.
						if (maxSize >= staticData.curSearchListSize) {
							listAdapterSearch.setData(allSearchListInfo);
							staticData.curSearchListSize = staticData.allSearchListSize;
							listAdapterSearch.notifyDataSetChanged();

							WccReportManager.getInstance(context).addReport(context, "click.more", "Price", "2");
						} else {
							listAdapterSearch.setData(curSearchListInfo);
							staticData.curSearchListSize = maxSize;
							listAdapterSearch.notifyDataSetChanged();
						}
						break;
					default:
					}
				} catch (Exception e) {
				}
			}
		};

		// Registered under this activity's hash code string, the same key showContentOrJump passes
		// to getPriceMapData to reach the price fragment's data.
		staticData = new StaticData(handler);
		dataprovider.putResultMapData(context.hashCode() + "", staticData);

		bannerBarBottom.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.CompareResultBottom, bannerBarBottom);

		bannerBarTop.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.CompareResultTop, bannerBarTop);

		// Registered under hashCode(); beforeExit unregisters the same id.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());

	}

	/**
	 * Reads the launch extras. An invalid barcode goes straight to the invalid-info screen with
	 * code "255" and sends no request; otherwise the values are snapshotted and the lookup starts.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		barcode = intent.getStringExtra("scan_result");
		colorcode = intent.getStringExtra("rainbow_result");
		format = intent.getStringExtra("result_type");
		if(null==format){
			// Fills in a missing format from length alone: an 8-character barcode such as
			// "12345670" with no result_type is treated as EAN-8.
			if(Validator.isEffective(barcode)&&barcode.length()==8){
				format = "EAN-8";
			}
		}
		barcodeKey = intent.getStringExtra("barcodeInfokey");
		pkid = intent.getStringExtra("pkid_result");
		requireAction = intent.getIntExtra("RequireAction", 41462);
		isFranchised = intent.getBooleanExtra("isFranchised", false);
		isValidBarcode = intent.getBooleanExtra("isValidBarcode", true);
		barcodeImagePath = intent.getStringExtra("barcode_bitmap");

		if (!isValidBarcode) {
			showInValidInfo("255");
		} else {
			originalBarcode = barcode;
			originalKey = key;
			originalPkid = pkid;
			originalBarcodeKey = barcodeKey;

			startGetBarcodeInfo();
		}
	}

	/**
	 * Resets the working fields to the launch snapshot and then starts the lookup.
	 */
	private void startGetBarcodeInfo() {

		barcode = originalBarcode;
		barcodeKey = originalBarcodeKey;
		pkid = originalPkid;
		key = originalKey;

		// Without a cached key, a DataType 5 request goes to the application handler with this
		// activity's handler as callback.
		if (barcodeKey == null) {
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", key);
			mapArgs.put("Callback", staticData.handler);
			mapArgs.put("DataType", 5);
			mapArgs.put("Pkid", pkid);
			mapArgs.put("Barcode", barcode);
			mapArgs.put("ColorCode", colorcode);
			mapArgs.put("Format", format);
			mapArgs.put("Action", requireAction);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		} else {
			// With a cached key, the info is taken and freed from the provider, then replayed to
			// this handler as SearchFinished with arg1 5, so both paths share the same handling.
			barcodeInfo = DataProvider.getInstance(getApplicationContext()).getCurBarcodeInfo(barcodeKey);
			DataProvider.getInstance(getApplicationContext()).freeBarcode(barcodeKey);
			HardWare.sendMessage(staticData.handler, MessageConstant.SearchFinished, 5, 0, barcodeInfo);
		}

	}

	private void getNewBarcodeInfo(String pkid) {

		this.pkid = pkid;
		// Gives the new request its own map key, e.g. key "1234" and pkid "88" become "123488".
		// The request sends no barcode and always uses Action 41462.
		key = key + pkid;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", staticData.handler);
		mapArgs.put("DataType", 5);
		mapArgs.put("Pkid", this.pkid);
		mapArgs.put("ColorCode", colorcode);
		mapArgs.put("Format", format);
		mapArgs.put("Action", 41462);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	/**
	 * Returns an intent the caller should start, or null. Along the way it stores the result's
	 * fields, shows the screen that fits the error type, and may finish the activity.
	 */
	private Intent showContentOrJump() {
		Intent intent = null;
		if (barcodeInfo != null) {
			// The key becomes the hash of the received info; beforeExit frees the barcode under
			// this key.
			barcodeKey = barcodeInfo.hashCode() + "";
			barcode = barcodeInfo.getBarcode();
			commodityInfo = barcodeInfo.getCommodity();
			barcodeErrorType = barcodeInfo.getErrorType();
			pkid = barcodeInfo.getPkid();

			if (commodityInfo != null) {
				commodityInfo.setUserDatasChangeListener(null);
				commodityInfo.setImageUpdateListener(new ImageListener(commodityInfo));
			}

			// The temp directory is emptied on every result.
			FileManager.deleteDir(FileManager.getTmpDirPath());

			// Error type "6" marks several matching commodities; the select fragment takes over
			// and the history refresh is announced.
			if ("6".equals(barcodeErrorType)) {
				isMultiCommodity = true;
				isShowSelectCommodity = true;
				HardWare.getInstance(context).sendMessage(MessageConstant.RefreshHisRecord, Boolean.TRUE);
				selectCommodityFragment.setBarcode(barcode);
				selectCommodityFragment.show(barcodeInfo);

			} else {

				initViewVisible();
				// An empty error type shows a toast and closes the activity.
				if (!Validator.isEffective(barcodeErrorType)) {
					HardWare.ToastShort(context, "网络服务异常, 获取信息失败!");
					finish();
				} else if ("0".equals(barcodeErrorType)
						|| "2".equals(barcodeErrorType)
						|| "4".equals(barcodeErrorType)) {

					// Types "0", "2" and "4" with a commodity fill the normal result; without one,
					// the invalid-info screen is shown with "255".
					if (commodityInfo != null) {
						name = commodityInfo.getName();
						try {
							if (!Validator.isEffective(name) && Validator.isEffective(barcode)) {
								// An empty name falls back to DataConverter.Mask on the barcode
								// with 3 and min(length - 5, 6): 6 for a 13-character barcode, 3
								// for an 8-character one. If that throws, the raw barcode is used.
								name = DataConverter.Mask(barcode, "*", 3, Math.min(barcode.length() - 5, 6));
							}
						} catch (Exception e) {
							name = barcode;
						}

						// When the where-buy setting is "1", the price fragment's handler is told
						// to load where-buy info for this pkid.
						if ("1".equals(WccConfigure.getWhereBuyValue(context))) {
							ComparePriceFragment.StaticData priceStaticData = dataprovider.getPriceMapData(context
									.hashCode() + "");

							HardWare.sendMessage(priceStaticData.handler, ComparePriceFragment.StartGetWhereBuyInfo, pkid);
						}

						// Related search runs only when both the local setting and the result
						// enable it.
						if ("1".equals(WccConfigure.getSouInScanValue(context))
								&& "1".equals(barcodeInfo.getSouInScanValue())) {
							startGetSearchInfo();
						}

						commodityInfoFragment.show(name);
						comparePriceFragment.show();

						String strPoint = barcodeInfo.getEarnPoints();
						int intPoint = DataConverter.parseInt(strPoint);
						String str_msg = barcodeInfo.getMessage();

						// A positive points value shows the points toast; otherwise the server
						// message is toasted.
						if (intPoint > 0) {
							WccAddPointsToast toast = new WccAddPointsToast(context, intPoint);
							toast.setTitleVisible(true);
							toast.setImgIcon(R.drawable.img_points);
							toast.show();
						} else {
							HardWare.ToastShort(context, str_msg);
						}

						setPriceCommentsEnable(true);

						// A missing count shows as empty text, so updatePriceComment increments
						// only counts that arrived.
						if (Validator.isEffective(commodityInfo.getCheapCampsNums()))
							tvCheapPriceNum.setText(commodityInfo.getCheapCampsNums());
						else
							tvCheapPriceNum.setText("");

						if (Validator.isEffective(commodityInfo.getNormalCampsNums()))
							tvExactPriceNum.setText(commodityInfo.getNormalCampsNums());
						else
							tvExactPriceNum.setText("");

						if (Validator.isEffective(commodityInfo.getExpensiveCampsNums()))
							tvDearPriceNum.setText(commodityInfo.getExpensiveCampsNums());
						else
							tvDearPriceNum.setText("");

						if (Validator.isEffective(barcodeInfo.getStatement())) {
							
							// The statement's color depends on the all-history setting.
							if ("1".equals(WccConfigure.getAllHistoryValue(context)))
							    tvStatement.setTextColor(context.getResources().getColor(R.color.wcc_color_12));
							else
								tvStatement.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
							
							tvStatement.setText(barcodeInfo.getStatement());
							
							tvStatement.setVisibility(View.VISIBLE);
						}
						else
							tvStatement.setVisibility(View.GONE);

						// A non-empty certificate title replaces the label, and the certificates
						// build the flipper.
						authenInfo = barcodeInfo.getAuthenInfo();
						if (authenInfo != null) {
							String authenTitle = authenInfo.getCertificateTitle();
							if (Validator.isEffective(authenTitle)) {
								tvQuality.setText(authenTitle);
							}
							List<MediaInfo> listInfo = authenInfo.getCertificates();
							setAuthenInfo(listInfo);
						}

						topicInfo = barcodeInfo.getTopicInfo();
						exposureInfo = barcodeInfo.getExposureInfo();
						registrationInfo = barcodeInfo.getRegistrationInfo();

						// The message bar shows the first of topic, exposure or registration that
						// exists, and hides when that one has no text.
						if (exposureInfo == null && topicInfo == null && registrationInfo == null) {
							lLMessage.setVisibility(View.GONE);

						} else if (topicInfo != null) {

							String textTopic = topicInfo.getTitle();
							if (Validator.isEffective(textTopic)) {
								tvMessage.setText(textTopic);
								lLMessage.setVisibility(View.VISIBLE);
							} else {
								lLMessage.setVisibility(View.GONE);
							}
						} else if (exposureInfo != null) {

							String textExposure = exposureInfo.getName();
							if (Validator.isEffective(textExposure)) {
								tvMessage.setText(textExposure);
								lLMessage.setVisibility(View.VISIBLE);
							} else {
								lLMessage.setVisibility(View.GONE);
							}

						} else if (registrationInfo != null) {
							String textRegistration = registrationInfo.getTitle();
							if (Validator.isEffective(textRegistration)) {
								tvMessage.setText(textRegistration);
								lLMessage.setVisibility(View.VISIBLE);
							} else {
								lLMessage.setVisibility(View.GONE);
							}
						}
					} else {
						showInValidInfo("255");
					}

				} else {
					// Remaining error types: "5" hands off to the QR result screen, "99", "1" and
					// "255" show the invalid-info screen, and anything else toasts and closes.
					if ("2".equals(barcodeErrorType)) {
						showCommodityDetail();
					} else if ("5".equals(barcodeErrorType)) {
						// Returns before the title setup below; the handler starts this intent and
						// finishes.
						intent = new Intent(this, QRContentResultView.class);
						intent.putExtra("errorTypeIs5", true);
						intent.putExtra("barcodeInfokey", barcodeKey);
						intent.putExtra("scan_result", barcode);
						return intent;
					} else if ("99".equals(barcodeErrorType)
							|| "1".equals(barcodeErrorType)
							|| "255".equals(barcodeErrorType)) {
						showInValidInfo(barcodeErrorType);
					} else {
						HardWare.ToastShort(context, "网络服务异常, 获取信息失败!");
						finish();
						return null;
					}
				}

				// Normal results get the title and the selected city as subtitle. Franchised
				// results hide the bottom actions and the scan button.
				if ("0".equals(barcodeErrorType)
						|| "2".equals(barcodeErrorType)
						|| "4".equals(barcodeErrorType)) {
					titleBar.setTitle("商品结果");

					String cityName = WccConfigure.getSelectedCityName(context);
					if (Validator.isEffective(cityName))
						titleBar.setSubTitle(cityName);

					if (!isFranchised) {
						lLBottomHasInfo.setVisibility(View.VISIBLE);
						fL_scan.setVisibility(View.VISIBLE);
					} else {
						lLBottomHasInfo.setVisibility(View.GONE);
						fL_scan.setVisibility(View.GONE);
					}
				}
			}
		} else {
			// A null result is shown as invalid with "255".
			showInValidInfo("255");
		}
		return intent;
	}

	/**
	 * DataType 327 request for the current key and pkid; the handler passes the answer to
	 * updateScanSearchInfo.
	 */
	private void startGetSearchInfo() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", staticData.handler);
		mapArgs.put("DataType", 327);
		mapArgs.put("Pkid", pkid);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void updateScanSearchInfo(ScanSearchInfo info) {
		if (info != null) {
			// maxSize is the collapsed length. For example, maxSize 3 and 10 goods give a first
			// page of 3 items.
			maxSize = info.getDefaultNum();
			List<String> keyWords = info.getKeyWordsList();
			allSearchListInfo = info.getGoodsList();

			if (keyWords != null && keyWords.size() > 0) {
				for (int i = 0, size = keyWords.size(); i < size; i++) {
					// Keywords are joined with a trailing space, e.g. ["a","b"] become "a b ", and
					// appended to whatever searchKey already holds.
					searchKey = searchKey + keyWords.get(i) + " ";
				}

				if (Validator.isEffective(searchKey))
					tvSearch.setText(searchKey);

				lLSearch.setVisibility(View.VISIBLE);
			}

			if (allSearchListInfo != null && allSearchListInfo.size() > 0) {
				staticData.allSearchListSize = allSearchListInfo.size();
				// curSearchListSize is min(maxSize, goods count), e.g. maxSize 5 with 2 goods
				// shows 2.
				staticData.curSearchListSize = (maxSize <= staticData.allSearchListSize) ? maxSize
						: staticData.allSearchListSize;

				if (curSearchListInfo == null) {
					curSearchListInfo = new ArrayList<PearlBaseInfo>();
				}
				for (int i = 0; i < staticData.curSearchListSize; i++) {
					curSearchListInfo.add(allSearchListInfo.get(i));
				}

				// The adapter is created once and reused.
				if (listAdapterSearch == null) {
					listAdapterSearch = new WccListAdapter(LayoutInflater.from(context), staticData.handler,
							imagesNotifyer, WccViewHolder.HolderType.CompareSearch, true, context);
				}

				lvSearch.setAdapter(listAdapterSearch);

				listAdapterSearch.setData(curSearchListInfo);
				listAdapterSearch.notifyDataSetChanged();

				lLSearch.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * Replaces the no-data container with AddMoreFragment, carrying the barcode, its image path,
	 * the error code and add type 112, then hides the result and detail areas.
	 */
	private void showInValidInfo(String errno) {

		fLContent.setVisibility(View.GONE);
		fLCommodityDetail.setVisibility(View.GONE);
		fLNoData.setVisibility(View.VISIBLE);

		addMoreFragment = new AddMoreFragment();
		Bundle args = new Bundle();
		args.putString("barcode", barcode);
		args.putString("barcodeImagePath", barcodeImagePath);
		args.putString("errorNo", errno);
		args.putInt("addType", 112);
		addMoreFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_nodata, addMoreFragment);

		closeAdvDialog();
		try {
			// commitAllowingStateLoss lets the swap happen even when called from the handler after
			// the activity's state has been saved.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switches between the select list and the result content and keeps isShowSelectCommodity in
	 * step, as back handling depends on it.
	 */
	private void showSelectCommodityInfo(boolean isSelectCommodityVisible) {

		if (isSelectCommodityVisible) {

			fLSeleceCommodity.setVisibility(View.VISIBLE);
			fLContent.setVisibility(View.GONE);
			isShowSelectCommodity = true;

		} else {
			fLContent.setVisibility(View.VISIBLE);
			fLSeleceCommodity.setVisibility(View.GONE);
			isShowSelectCommodity = false;
		}

	}

	private void addCommodityInfoFragment() {
		commodityInfoFragment = new CommodityInfoFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_commodity_info, commodityInfoFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {

		}

	}

	private void addMallGroupInfoFragment() {
		comparePriceFragment = new ComparePriceFragment();
		Bundle b = new Bundle();
		// pkid comes from getIntentData and may be null when the launch carried only a barcode.
		b.putString("pkid", pkid);
		comparePriceFragment.setArguments(b);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_mallgroup_info, comparePriceFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	private void addSelectCommodityFragment() {
		selectCommodityFragment = new SelectCommodityFragment();
		Bundle b = new Bundle();
		b.putString("barcode", barcode);
		selectCommodityFragment.setArguments(b);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_selectcommodity, selectCommodityFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {

		}

	}

	/**
	 * Copies the certificates into the parallel image and description lists, using an empty string
	 * for a missing description, then builds one flipper page per three images.
	 */
	private void setAuthenInfo(List<MediaInfo> listInfo) {
		if (listInfo != null) {
			authenImgs = new ArrayList<ImageAble>();
			authenDescriptions = new ArrayList<String>();
			for (MediaInfo info : listInfo) {
				authenImgs.add(info);
				if (Validator.isEffective(info.getDescription())) {
					authenDescriptions.add(info.getDescription());
				} else {
					authenDescriptions.add("");
				}
			}

			if (authenImgs != null && authenImgs.size() > 0) {
				lLQuality.setVisibility(View.VISIBLE);

				authenNums = authenImgs.size();
				// Ceiling division by three: 7 images give (7 + 2) / 3 = 3 pages, and 3 images
				// give 1 page.
				authenPages = (authenNums + 2) / 3;
				for (int i = 0; i < authenPages; i++) {
					flipperQuality.addView(formFlipperView(i));
				}

				indicatorQuality.setSize(authenPages);
				indicatorQuality.updateViews(currentAuthenPage);

				// A single page hides the indicator and never starts the timer; more pages start
				// auto-flipping.
				if (authenPages == 1) {
					indicatorQuality.setVisibility(View.GONE);
				} else if (authenPages > 1) {
					setTimerToShowNext();
				}
			} else {
				lLQuality.setVisibility(View.GONE);
			}
		}
	}

	// Each flipper page shows up to three certificate images
	private View formFlipperView(int index) {
		// Fills the three slots of page index from images index*3 to index*3+2; missing slots get
		// null and stay invisible. A lone certificate sits in the middle slot.
		View currentView = null;
		// For example, with 5 images, page 1 fails 5 > 5 but passes 5 > 4, so it shows images 3
		// and 4; with 7 images, page 2 falls through to the last case and shows image 6 alone.
		if (authenNums > index * 3 + 2)
			currentView = creatView(authenImgs.get(index * 3), index * 3, authenImgs.get(index * 3 + 1), index * 3 + 1,
					authenImgs.get(index * 3 + 2), index * 3 + 2);

		else if (authenNums > index * 3 + 1)
			currentView = creatView(authenImgs.get(index * 3), index * 3, authenImgs.get(index * 3 + 1), index * 3 + 1,
					null, index * 3 + 2);
		else if (authenNums == 1)
			currentView = creatView(null, 0, authenImgs.get(0), 0, null, 0);
		else
			currentView = creatView(authenImgs.get(index * 3), index * 3, null, index * 3 + 1, null, index * 3 + 2);
		return currentView;
	}

	/**
	 * Inflates one page with three image slots.
	 */
	private View creatView(ImageAble certification1, int position1, ImageAble certification2, int position2,
			ImageAble certification3, int position3) {
		View resultView = LayoutInflater.from(this).inflate(R.layout.common_wccflipper_image_items , null);
		WccImageView img_display1 = (WccImageView) resultView.findViewById(R.id.img_display1);
		SetImageShowAttribute(certification1, position1, img_display1);
		WccImageView img_display2 = (WccImageView) resultView.findViewById(R.id.img_display2);
		SetImageShowAttribute(certification2, position2, img_display2);
		WccImageView img_display3 = (WccImageView) resultView.findViewById(R.id.img_display3);
		SetImageShowAttribute(certification3, position3, img_display3);
		return resultView;
	}

	private void SetImageShowAttribute(ImageAble img_source, int index, WccImageView img_display) {
		// Every slot is sized first; a null source keeps its space by becoming INVISIBLE rather
		// than GONE.
		HardWare.setViewLayoutParams(img_display, 0.2875, 1);
		if (img_source != null) {
			img_display.setOnClickListener(imageOnClickListener);
			// The tag holds the image's index in authenImgs, which the click listener sends as
			// cur_pos.
			img_display.setTag(index);
			imagesNotifyer.putTag(img_source.toString(), img_source, img_display);
			// Until the bitmap is ready a default image shows; ImageListener then posts
			// ImageChanged and the notifier updates this view.
			Bitmap bmp = img_source.LoadBitmap(new ImageListener(img_source));

			if (bmp != null)
				img_display.setImageBitmap(bmp);
			else
				img_display.setImageResource(R.drawable.img_wccdefault);
		} else {
			img_display.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Opens the big-image viewer at the tapped index. The ArrayList casts hold because
	 * setAuthenInfo builds both lists as ArrayLists.
	 */
	View.OnClickListener imageOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			int position = Integer.parseInt(v.getTag().toString());

			Intent intent = new Intent(context, ShowBigImageActivity.class);
			intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) authenImgs);
			intent.putStringArrayListExtra("descriptions", (ArrayList<String>) authenDescriptions);
			intent.putExtra("needshowdescription", true);
			intent.putExtra("cur_pos", position);
			startActivity(intent);

			WccReportManager.getInstance(context).addReport(context, "Click.Certifi", "Barcode",
					commodityInfo.getPkid());
		}
	};

	/**
	 * Schedules a single flip 4000 ms later (timers * 1000) by posting MSG_ShowNext, which the
	 * handler runs on its thread. The next getNextView or getPreviousView schedules the one after.
	 */
	private void setTimerToShowNext() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						if (staticData.handler != null)
							staticData.handler.sendEmptyMessage(MSG_ShowNext);

					} catch (Exception e) {
					}
				}
			}, timers * 1000);
		}
	}

	/**
	 * These setters apply the handler's Show* messages: true makes the container VISIBLE, false
	 * makes it GONE.
	 */
	private void setCommodityInfoVisible(boolean isCommodityInfoVisible) {
		if (isCommodityInfoVisible) {
			fLCommodityInfo.setVisibility(View.VISIBLE);
		} else {
			fLCommodityInfo.setVisibility(View.GONE);
		}

	}

	private void setSelectCommodityVisible(boolean isSelectCommodityVisible) {
		if (isSelectCommodityVisible) {
			fLSeleceCommodity.setVisibility(View.VISIBLE);
		} else {
			fLSeleceCommodity.setVisibility(View.GONE);
		}

	}

	private void setCommodityDetailVisible(boolean isCommodityDetailVisible) {
		if (isCommodityDetailVisible) {
			fLCommodityDetail.setVisibility(View.VISIBLE);
		} else {
			fLCommodityDetail.setVisibility(View.GONE);
		}
	}

	private void setMallGroupInfoVisible(boolean isMallGroupInfoVisible) {
		if (isMallGroupInfoVisible) {
			fLMallGroupInfo.setVisibility(View.VISIBLE);
		} else {
			fLMallGroupInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows CommodityDetailFragment in place of the content and no-data areas; it reads
	 * barcodeInfo, so a lookup result must already be stored.
	 */
	private void showCommodityDetail() {

		fLContent.setVisibility(View.GONE);
		fLNoData.setVisibility(View.GONE);
		fLCommodityDetail.setVisibility(View.VISIBLE);

		commodityDetailFragment = new CommodityDetailFragment();
		Bundle args = new Bundle();
		args.putString("pkid", pkid);
		args.putString("FranchiserId", barcodeInfo.getFranchiserId());
		args.putString("earnPoints", barcodeInfo.getEarnPoints());
		args.putBoolean("isFranchised", isFranchised);
		args.putBoolean("hasPrice", false);
		commodityDetailFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_commoditydetail, commodityDetailFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}

		WccReportManager.getInstance(context).addReport(context, "Show.Detail", "Barcode", pkid);

	}

	private void startBarcodeScanActivity() {

		try {
			Intent intent = new Intent(context, BarcodeScanActivity.class);
			// CLEAR_TOP and the ACTIVITY_CLOSE message close this screen behind the scanner; this
			// activity's handler finishes on ACTIVITY_CLOSE.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ScanType", 0);
			startActivity(intent);

			HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
		}

	}

	/**
	 * Started by the StartCommodityDetailActivity message; reads barcodeInfo, so it needs a stored
	 * result.
	 */
	private void startCommodityDetail() {

		Intent intent = new Intent(context, WccCommodityDetailActivity.class);
		intent.putExtra("barcode", barcode);
		intent.putExtra("pkid", pkid);
		intent.putExtra("FranchiserId", barcodeInfo.getFranchiserId());
		intent.putExtra("isFranchised", isFranchised);

		startActivity(intent);

		WccReportManager.getInstance(context).addReport(context, "Show.Detail", "Barcode", pkid);
	}

	/**
	 * Turns an image-load callback into an ImageChanged message keyed by the image's toString(),
	 * so the view update runs on the handler.
	 */
	private class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble image) {
			info = image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(staticData.handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}

	/**
	 * Shared holder for the activity's handler and the search list lengths; the data provider
	 * keeps it under this activity's hash code.
	 */
	public static class StaticData {
		public Handler handler;
		public int curSearchListSize;
		public int allSearchListSize;

		StaticData(Handler handler) {
			this.handler = handler;
			this.curSearchListSize = 0;
			this.allSearchListSize = 0;
		}
	}

	public CommodityInfo getCommodityInfo() {
		return commodityInfo;
	}

	public BarcodeInfo getBarcodeInfo() {
		return barcodeInfo;
	}

	/**
	 * Undoes the setup from onCreate and init: unregisters the handler, cancels pending requests,
	 * frees the barcode entry, releases images and results, and leaves the compare list.
	 */
	private void beforeExit() {
		HardWare.getInstance(context).UnRegisterHandler(hashCode());

		// Cancels requests under the current key and under key + "@24".
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel,
				key + "@" + 24);

		try {
			overridePendingTransition(R.anim.left_in, R.anim.left_out);

			if (dataprovider != null) {
				if (barcodeInfo != null) {
					dataprovider.freeBarcode(barcodeKey);
				}
			}

			if (imagesNotifyer != null) {
				imagesNotifyer.Clear();
			}

			if (barcodeInfo != null) {
				barcodeInfo.Release();
				barcodeInfo = null;
			}

			if (horoscope != null) {
				horoscope.Release();
				horoscope = null;
			}

			// context is cleared only after every call above that used it.
			context = null;

			HardWare.unbindDrawables(fLContent);

			dataprovider.remove4CompareList(activity);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Disables or enables the three camp areas along with their titles and counts.
	 */
	private void setPriceCommentsEnable(boolean flag) {

		lLCheapPrice.setEnabled(flag);
		lLExactPrice.setEnabled(flag);
		lLDearPrice.setEnabled(flag);

		tvCheapPriceNum.setEnabled(flag);
		tvExactPriceNum.setEnabled(flag);
		tvDearPriceNum.setEnabled(flag);

		tvCheapPriceTitle.setEnabled(flag);
		tvExactPriceTitle.setEnabled(flag);
		tvDearPriceTitle.setEnabled(flag);
	}

	/**
	 * DataType 203 vote request with VoteType 1 and the camp number as CampsType; the result
	 * returns as SearchFinished with arg1 203.
	 */
	private void startPriceComments(int num) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", staticData.handler);
		mapArgs.put("DataType", 203);
		mapArgs.put("VoteType", 1);
		mapArgs.put("CampsType", num);
		mapArgs.put("Id", pkid);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * errno "0" shows a one-point toast with the camp's icon and adds one to the shown count; any
	 * other errno toasts the message when there is one.
	 */
	private void updatePriceComment(int type, String errno, String message) {
		int num;
		if ("0".equals(errno)) {
			WccAddPointsToast toast = new WccAddPointsToast(context, 1);
			switch (type) {
			case 1:
				toast.setImgIcon(R.drawable.icon_face_laugh_nor);
				toast.show();
				if (Validator.IsNumber(tvCheapPriceNum.getText().toString())) {
					// For example, a shown count "12" becomes "13"; text that fails
					// Validator.IsNumber stays as it is.
					num = DataConverter.parseInt(tvCheapPriceNum.getText().toString()) + 1;
					tvCheapPriceNum.setText(num + "");
				}
				break;
			case 2:
				toast.setImgIcon(R.drawable.icon_face_common_nor);
				toast.show();
				if (Validator.IsNumber(tvExactPriceNum.getText().toString())) {
					num = DataConverter.parseInt(tvExactPriceNum.getText().toString()) + 1;
					tvExactPriceNum.setText(num + "");
				}
				break;
			case 3:
				toast.setImgIcon(R.drawable.icon_face_cry_nor);
				toast.show();
				if (Validator.IsNumber(tvDearPriceNum.getText().toString())) {
					num = DataConverter.parseInt(tvDearPriceNum.getText().toString()) + 1;
					tvDearPriceNum.setText(num + "");
				}
				break;
			default:
				break;
			}

		} else {

			if (Validator.isEffective(message)) {
				HardWare.ToastShort(context, message);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before beforeExit, so no MSG_ShowNext arrives during teardown.
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		beforeExit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back from a commodity picked out of a multi-match list shows the list again; skipping
		// super keeps the activity open.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && isMultiCommodity && !isShowSelectCommodity) {

			showSelectCommodityInfo(true);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View getNextView() {

		// Manual and timed flips both restart the countdown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		setTimerToShowNext();
		// Wraps forward, e.g. with 3 pages, page 2 goes to 0.
		currentAuthenPage = (currentAuthenPage == authenPages - 1) ? 0 : currentAuthenPage + 1;
		indicatorQuality.updateViews(currentAuthenPage);
		return formFlipperView(currentAuthenPage);
	}

	@Override
	public View getPreviousView() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		setTimerToShowNext();
		// Wraps backward, e.g. with 3 pages, page 0 goes to 2.
		currentAuthenPage = (currentAuthenPage == 0) ? authenPages - 1 : currentAuthenPage - 1;
		indicatorQuality.updateViews(currentAuthenPage);
		return formFlipperView(currentAuthenPage);
	}

	/**
	 * Loading dialog shown while the first lookup runs; cancelling it closes the activity.
	 */
	private void showAdvDialog() {

		wccProgressDialog = new WccProgressDialog(context, R.style.WccProgressDialog);
		wccProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		wccProgressDialog.show();
		wccProgressDialog.setMeeage("稍等下,马上就好哦~");
	}

	private void closeAdvDialog() {
		// Can be called repeatedly; once the dialog is dismissed it does nothing.
		if (wccProgressDialog != null && wccProgressDialog.isShowing()) {
			wccProgressDialog.dismiss();
		}
	}

}
