/*
 * Builds and drives an Android home screen: a city button, a search box, a banner bar that can be
 * opened by shaking, four fixed shortcut items, a horizontally scrolling row of function items
 * with a page indicator, and a vertical list of detail rows, some with countdowns. On creation it
 * shows the cached home page data, then asks the application handler for fresh data, and the reply
 * comes back as a message to this fragment's own handler, which rebuilds both rows through
 * updateHomePageInfo. That one handler, created in init, is the hub: city changes, shake events,
 * image-loaded notices, scroll distances, advert refreshes and foreground events all arrive there
 * as messages. Images load asynchronously: each image view is registered with imagesNotifyer under
 * its item's toString key, and ImageListener sends that same key back when the bitmap is ready.
 * Countdown rows use a HomeLYGBaseTimer whose callbacks are posted onto the handler before they
 * touch any views.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.BaseFragment;
import com.cydalia.CitySelectedActivity;
import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.FunctionItemInfo;
import com.cydalia.datacenter.HomePageInfo;
import com.cydalia.datacenter.HomePageItemInfo;
import com.cydalia.datacenter.HomePageRowInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.listener.OnSensorChangeListener;
import com.cydalia.lyg.LYGBaseTimer;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccHorizontalScrollView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccLinearLayout;
import com.cydalia.util.WccShakerControl;
import com.cydalia.util.WccTimeTextView;

import java.util.List;
import java.util.Vector;

public class NewHomeFragment extends BaseFragment {

	private String TAG = "NewHomeFragment";
	private Context context;
	/**
	 * Set in init to this fragment's hashCode as a string and sent as MapKey with each home page
	 * request; stays empty until onCreate runs.
	 */
	private String key = "";
	/**
	 * Created in init and shared by the shake listener, image listeners, timer callbacks and the
	 * function row's scroll view, so view updates from all of them funnel through one
	 * handleMessage.
	 */
	private Handler handler;
	/**
	 * Receives putTag for each image view, keyed by the item's toString, and UpdateView with the
	 * same key when an ImageChanged message arrives.
	 */
	private ImagesNotifyer imagesNotifyer;

	/**
	 * Read once in init. If no location was available it stays null, curLat and curLng stay 0, and
	 * the Exposure and Supermarket click reports send only the separator "，" instead of "lng，lat".
	 */
	private Location location;
	private double curLat, curLng;

	private final int DefaultIconsSize = 4; // 默认显示4个功能项(0元购,厂家直销,软件推荐,积分兑换)

	private Button btnCity;
	private WccImageView imgDrawer;
	private LinearLayout lLSearch;
	private TextView tvSearch;
	private WccBannerBar bannerBar;
	private WccShakerControl shakerControl;
	private ImageTextView itvCompare, itvExpress, itvExposure, itvMart;
	private WccHorizontalScrollView hsvLine2;
	private WccLinearLayout lLLine1;
	private LinearLayout lLLine2;
	private View line2;
	private IndicatorBar indicatorBar;
	private WccLinearLayout lLDetailItem;
	private PullToRefreshView pullToRefreshView;

	/**
	 * The function item view whose id is 55, kept so updateZdmRenew can refresh its red-dot badge
	 * on resume and whenever the fragment is shown again; null until such an item is built, and if
	 * several have id 55 the last one built is kept.
	 */
	private View viewZdm;

	/**
	 * Both lists are replaced whenever updateHomePageInfo gets a non-null info; a null
	 * listFunction selects the default icons, and a null listHomePageRow leaves the detail rows as
	 * they were.
	 */
	private List<FunctionItemInfo> listFunction;
	private List<HomePageRowInfo> listHomePageRow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run here, before onCreateView, because it sets context and creates handler,
		// and both are used while the views are built.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container no view is built and none of the view fields are assigned.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.home, container, false);

		// findViews must come first: setListeners, setCityName and startGetDatas all use the view
		// fields it assigns.
		findViews(view);
		setListeners();

		setCityName(WccConfigure.getSelectedCityName(context));
		// Message 41266 carries an advert type; the handler passes it to setAdverts only when it
		// equals AdvertisementManager.AdvType.Home.
		HardWare.sendMessage(handler, 41266, AdvertisementManager.AdvType.Home);

		// Shows the cached data at once (firstGetLocal true) and requests fresh data, but does not
		// request the banner here (needGetDatas false).
		startGetDatas(false, true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shake is enabled only when the banner has at least one child and its current item allows
		// shaking; with no banners it stays off whatever the item says. onPause turns it off
		// again.
		int size = bannerBar.getBannerChildCount();
		MediaInfo gActivityInfo = bannerBar.getCurPosInfo();
		boolean isShakeEnable = false;
		if (gActivityInfo != null) {
			isShakeEnable = gActivityInfo.isShakeEnable();
		}
		shakerControl.setEnabled((size <= 0)?false:isShakeEnable);
		// Refreshes the red dot on the remembered function item, since otherwise the badge is only
		// set when that item view is built.
		updateZdmRenew(viewZdm);
		// The advert message is sent again on every resume, so setAdverts runs again for the Home
		// type.
		HardWare.sendMessage(handler, 41266, AdvertisementManager.AdvType.Home);
		// Resets the pull header on return, whether or not a refresh reply has arrived.
		pullToRefreshView.onHeaderRefreshComplete();
	}

	private void init() {
		this.context = getActivity();
		// The hash serves as the request key in startGetDatas and, as an int, as the id under
		// which handler is registered with HardWare at the end of this method.
		this.key = hashCode() + "";
		this.setActTag(25);
		imagesNotifyer = new ImagesNotifyer();

		HardWare hardWare = HardWare.getInstance(context);
		// The location is sampled only once, here; later clicks report these same coordinates.
		location = hardWare.getCurLocation();
		if (location != null) {
			curLat = location.getLatitude();
			curLng = location.getLongitude();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// An exception from any branch, such as a failed cast of msg.obj, is caught and
				// ignored, so that message simply has no effect.
				try {
					switch (msg.what) {
					// This can arrive before onCreateView, because the handler is registered
					// during onCreate; setCityName tolerates the null button.
					case MessageConstant.CityChanged:
						setCityName(WccConfigure.getSelectedCityName(context));
						break;
					case MessageConstant.SensorChanged: // 摇一摇Banner
						// Sent by the shake listener set up in findViews; opens the banner item
						// now shown, but only if that item allows shaking.
						MediaInfo gActivityInfo = bannerBar.getCurPosInfo();
						boolean enable = false;
						if (gActivityInfo != null) {
							enable = gActivityInfo.isShakeEnable();
						}
						if (enable) {
							BaseActivity.onBannerBarClick(getActivity(), gActivityInfo, bannerBar.getAdvType());
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case 41266:
						// msg.obj must be an Integer; it is unboxed and compared with the Home
						// advert type.
						int j = (int) msg.obj;
						if(AdvertisementManager.AdvType.Home == j){
							setAdverts(j);
						}
						break;
					case MessageConstant.UpdateBannerBarShakable:
						int size = bannerBar.getBannerChildCount();
						// msg.obj must be a Boolean; as in onResume, an empty banner forces the
						// shaker off.
						shakerControl.setEnabled((size <= 0)?false:(boolean) msg.obj);
						break;
					case MessageConstant.TurnToForeground:
						// Refetches data without redrawing from the cache, and also requests the
						// banner.
						startGetDatas(true, false);
						break;
					case MessageConstant.SearchFinished:
						// 419 matches the DataType sent in startGetDatas, so only home page
						// replies reach updateHomePageInfo.
						if (419 == msg.arg1) {
							HomePageInfo info = (HomePageInfo) msg.obj;
							updateHomePageInfo(info);
						}
						break;
					case 111://更新标识栏
						// The function row's scroll view holds this handler, set in findViews;
						// msg.obj is a scroll distance that updateIndicatorBar compares with the
						// screen width.
						int disToLeft = (int) msg.obj;
						updateIndicatorBar(disToLeft);
						break;
					}
				} catch (Exception e) {
				}
			};
		};
		// Uses the same hash code as key, so both identify this fragment instance.
		hardWare.RegisterHandler(handler, hashCode());
	}

	private void findViews(View view) {
		shakerControl = (WccShakerControl) view.findViewById(R.id.shakercontrol);
		// The listener forwards a shake only when the drawer is closed and this fragment is not
		// hidden; its return value tells the control whether the shake was used.
		shakerControl.init(new OnSensorChangeListener() {
			@Override
			public boolean OnSensorChanged() {
				boolean isSuccess = false;
				if (!MainActivity.getIsShowDrawer() && !NewHomeFragment.this.isHidden()) {
					HardWare.sendMessage(handler, MessageConstant.SensorChanged);
					isSuccess = true;
				}
				return isSuccess;
			}

			@Override
			public void OnTouchMove() {
			}
		}, false);

		btnCity = (Button) view.findViewById(R.id.btn_city);
		imgDrawer = (WccImageView) view.findViewById(R.id.img_drawer);
		lLSearch = (LinearLayout) view.findViewById(R.id.lL_search);
		tvSearch = (TextView) view.findViewById(R.id.tv_search);
		String tip = WccConfigure.getSouTip(context);
		// The search hint from WccConfigure replaces the layout's text only when Validator accepts
		// it.
		if (Validator.isEffective(tip)) {
			tvSearch.setText(tip);
		}

		bannerBar = (WccBannerBar) view.findViewById(R.id.bannerbar_home);
		bannerBar.init(true, true, false, true, true);
		// Passes this bar to putBanner with the Home advert type, the same type that message 41266
		// checks for.
		putBanner(AdvertisementManager.AdvType.Home, bannerBar);

		// The four fixed shortcut items share one styling: a top text margin of 10, text size 13
		// and the same image proportions used for the function row icons.
		itvCompare = (ImageTextView) view.findViewById(R.id.itv_compare);
		itvCompare.setTextMargin(0, 10, 0, 0);
		itvCompare.setTextSize(13);
		HardWare.setViewLayoutParams(itvCompare.getImageView(), 0.13125, 1.0714285714285714);
		itvExpress = (ImageTextView) view.findViewById(R.id.itv_express);
		itvExpress.setTextMargin(0, 10, 0, 0);
		itvExpress.setTextSize(13);
		HardWare.setViewLayoutParams(itvExpress.getImageView(), 0.13125, 1.0714285714285714);
		itvExposure = (ImageTextView) view.findViewById(R.id.itv_exposure);
		itvExposure.setTextMargin(0, 10, 0, 0);
		itvExposure.setTextSize(13);
		HardWare.setViewLayoutParams(itvExposure.getImageView(), 0.13125, 1.0714285714285714);
		itvMart = (ImageTextView) view.findViewById(R.id.itv_mart);
		itvMart.setTextMargin(0, 10, 0, 0);
		itvMart.setTextSize(13);
		HardWare.setViewLayoutParams(itvMart.getImageView(), 0.13125, 1.0714285714285714);

		hsvLine2 = (WccHorizontalScrollView) view.findViewById(R.id.hscroll_line2);
		// Gives the function row this fragment's handler; the 111 case in handleMessage turns its
		// scroll distance into an indicator page.
		hsvLine2.setHandler(handler);
		lLLine1 = (WccLinearLayout) view.findViewById(R.id.lL_line1);
		// These two layouts post ClickHomeDrawer to MainActivity's handler rather than this
		// fragment's, the same message the drawer icon sends.
		lLLine1.setHandler(MainActivity.getHandler());
		lLLine1.setMessage(MessageConstant.ClickHomeDrawer);

		lLLine2 = (LinearLayout) view.findViewById(R.id.lL_line2);
		line2 = view.findViewById(R.id.line2);
		indicatorBar = (IndicatorBar) view.findViewById(R.id.indicator);

		lLDetailItem = (WccLinearLayout) view.findViewById(R.id.lL_detailitem);
		lLDetailItem.setHandler(MainActivity.getHandler());
		lLDetailItem.setMessage(MessageConstant.ClickHomeDrawer);

		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
		// Only pull-down refresh is used; refreshListener's onRefresh calls startGetDatas(true,
		// false).
		pullToRefreshView.setNeedGetMoreData(false);
		pullToRefreshView.setNeedGetNewData(true);
		pullToRefreshView.setOnRefreshListener(refreshListener);
	}

	private void setListeners() {

		btnCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myintent = new Intent();
				myintent.setClass(context, CitySelectedActivity.class);
				myintent.putExtra("dobj", "" + "Index");
				startActivity(myintent);
				// 城市选择按钮点击报告（主界面）
				WccReportManager.getInstance(context).addReport(context, "Click.Switch",
						"Index", null);
			}
		});
		imgDrawer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.ClickHomeDrawer);
			}
		});
		lLSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SearchHistoryActivity.class);
				intent.putExtra("searchType", 14);
				startActivity(intent);	
				//搜索框点击报告
				WccReportManager.getInstance(context).addReport(context,
						"click.classify", "Index", null);
			}
		});
		itvCompare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Starting action 1 can throw OutOfMemoryError; it is caught and a low-memory
				// toast is shown instead, and the report below is still sent.
				try {
					startActivity(BaseActivity.MakeAdvActionIntent(context, 1));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
				}
				// 我要比价-条形码报告
				WccReportManager.getInstance(context).addReport(context, "Access",
						"Barcode", null);
			}
		});
		itvExpress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(BaseActivity.MakeAdvActionIntent(context, 3));
				//快递查询点击报告
				WccReportManager.getInstance(context).addReport(context,
						"Access", "Express", null);
			}
		});
		itvExposure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(BaseActivity.MakeAdvActionIntent(context, 8));
				// Reports "lng，lat" with the full-width comma, or only "，" when init found no
				// location.
				if (location != null) {
					WccReportManager.getInstance(context)
							.addReport(
									context,
									"Access",
									"Exposure",
									new StringBuilder(String.valueOf(curLng)).append("，")
											.append(curLat).toString());
				} else {
					WccReportManager.getInstance(context).addReport(context, "Access",
							"Exposure", "，");
				}
			}
		});
		itvMart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Any exception from building or starting the intent for action 205 is dropped;
				// the Supermarket report is still sent.
				try {
					startActivity(BaseActivity.MakeAdvActionIntent(context, 205));
				} catch (Exception e) {
				}
				//逛超市点击报告
				if (location != null) {
					WccReportManager.getInstance(context)
							.addReport(
									context,
									"Click.Index",
									"Supermarket",
									new StringBuilder(String.valueOf(curLng)).append("，")
											.append(curLat).toString());
				} else {
					WccReportManager.getInstance(context).addReport(context,
							"Click.Index", "Supermarket", "，");
				}
			}
		});

	}

	private void setCityName(String cityName) {
		// btnCity is null until findViews runs, and CityChanged messages can arrive before then.
		if (btnCity != null) {
			btnCity.setText(cityName);
		}
	}

	/**
	 * firstGetLocal draws the cached HomePageInfo at once, and a null cache shows the default
	 * icons; needGetDatas also requests the banner. Called with (false, true) when the view is
	 * first built, and with (true, false) on pull-to-refresh and on TurnToForeground.
	 */
	private void startGetDatas(boolean needGetDatas, boolean firstGetLocal) {
		if (firstGetLocal) {
			HomePageInfo localInfo = DataProvider.getCacheHomePageInfo(context);
			updateHomePageInfo(localInfo);
		}

		// 请求首页数据，结果回调到handler
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", this.key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 419);
		// The existing comment says the reply comes back to handler, where the SearchFinished case
		// with arg1 419 passes it to updateHomePageInfo.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);

		if (needGetDatas) {
			getHomeAdv();// 获取Banner
		}
	}

	private void updateHomePageInfo(HomePageInfo info) {
		// A null info falls through to showDefaultIcon and leaves the detail rows untouched.
		if (info != null) {
			listFunction = info.getFunctionItems();
			listHomePageRow = info.getRowInfos();
			if (listFunction != null) {
				final int size = listFunction.size();
				if (size > 0) {
					// Page count at four items per page, rounded up: 9 items give (9 - 1) / 4 + 1
					// = 3 pages, 8 give 2 and 1 gives 1; the first page is then selected.
					indicatorBar.setSize((size - 1) / 4 + 1);
					indicatorBar.updateViews(0);
				}
				// An empty but non-null list clears the row and shows nothing, with no fallback to
				// the defaults, and the indicator keeps its previous size.
				lLLine2.removeAllViews();
				for (int i = 0; i < size; i++) {
					FunctionItemInfo itemInfo = listFunction.get(i);
					View view = getFunctionItemView(itemInfo);
					// getFunctionItemView returns null only for a null item, which is skipped.
					if (view != null) {
						lLLine2.addView(view);
					}
				}
			} else {
				showDefaultIcon();
			}

			// A null row list leaves the previous detail rows in place; otherwise they are
			// rebuilt, skipping any row that getHomePageRowView rejects.
			if (listHomePageRow != null) {
				final int size = listHomePageRow.size();
				lLDetailItem.removeAllViews();
				for (int i = 0; i < size; i++) {
					HomePageRowInfo itemInfo = listHomePageRow.get(i);
					View view = getHomePageRowView(itemInfo);
					if (view != null) {
						lLDetailItem.addView(view);
					}
				}
			}
		} else {
			showDefaultIcon();
		}
		// Runs on every path, including a null info, so the function row and its divider appear
		// and the pull header is reset once data, cached or fresh, has been applied.
		hsvLine2.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		pullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * 显示默认图标{0元购,厂家直销,软件推荐,积分兑换}
	 */
	private void showDefaultIcon() {
		// Builds four items from the same layout as getFunctionItemView, with fixed titles, icons
		// and action codes, and sets the indicator to a single page.
		lLLine2.removeAllViews();
		indicatorBar.setSize(1);
		indicatorBar.updateViews(0);
		for (int i = 0; i < DefaultIconsSize; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.imagetextview, null);
			LinearLayout lLContent = (LinearLayout) view.findViewById(R.id.lL_content);
			TextView tvTitle = (TextView) view.findViewById(R.id.imagetextview_text);
			WccImageView imgView = (WccImageView) view.findViewById(R.id.imagetextview_image);
			HardWare.setViewLayoutParams(imgView, 0.13125, 1.0714285714285714);
			ViewGroup.LayoutParams lParams = lLContent.getLayoutParams();
			// A quarter of the screen width, so four items fill exactly one screen: on a 720 px
			// wide screen each is 180 px.
			lParams.width = HardWare.getScreenWidth(context) / 4;

			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tvTitle.setTextColor(getResources().getColor(R.color.black));
			// 10 dp converted to pixels by HardWare.dip2px for the gap above the title.
			int px10 = HardWare.dip2px(context, 10);
			tvTitle.setPadding(0, px10, 0, 0);

			// Each index gets its own title, icon and action code; only the first two items also
			// send a report when clicked.
			switch (i) {
			case 0:
				tvTitle.setText("0元购");
				imgView.setImageResource(R.drawable.icon_home_lyg);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(BaseActivity.MakeAdvActionIntent(context, 56));
						// 0元购点击报告
						WccReportManager.getInstance(context).addReport(context,
								"click.freebuy", "Index", null);
					}
				});
				lLLine2.addView(view);
				break;
			case 1:
				tvTitle.setText("厂家直销");
				imgView.setImageResource(R.drawable.icon_home_franchiser);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(BaseActivity.MakeAdvActionIntent(context, 21));
						//厂家直销点击报告
						WccReportManager.getInstance(context).addReport(context, "Access","ZXMerchant", null);
					}
				});
				lLLine2.addView(view);
				break;
			case 2:
				tvTitle.setText("软件推荐");
				imgView.setImageResource(R.drawable.icon_home_software);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(BaseActivity.MakeAdvActionIntent(context, 13));
					}
				});
				lLLine2.addView(view);
				break;
			case 3:
				tvTitle.setText("积分兑换");
				imgView.setImageResource(R.drawable.icon_home_exchange);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(BaseActivity.MakeAdvActionIntent(context, 18));
					}
				});
				lLLine2.addView(view);
				break;
			}
		}
	}

	/**
	 * Returns null for a null item; otherwise a quarter-screen-wide icon-and-title view whose
	 * click behaviour depends on the item's jump type.
	 */
	private View getFunctionItemView(FunctionItemInfo itemInfo) {
		View view = null;
		if (itemInfo != null) {
			view = LayoutInflater.from(context).inflate(R.layout.imagetextview, null);
			LinearLayout lLContent = (LinearLayout) view.findViewById(R.id.lL_content);
			TextView tvTitle = (TextView) view.findViewById(R.id.imagetextview_text);
			WccImageView imgView = (WccImageView) view.findViewById(R.id.imagetextview_image);
			HardWare.setViewLayoutParams(imgView, 0.13125, 1.0714285714285714);
			WccImageView imgRenew = (WccImageView) view.findViewById(R.id.img_renewal);
			ViewGroup.LayoutParams lParams = lLContent.getLayoutParams();
			lParams.width = HardWare.getScreenWidth(context) / 4;

			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			int px10 = HardWare.dip2px(context, 10);
			tvTitle.setPadding(0, px10, 0, 0);

			String textTitle = itemInfo.getTitle();
			final String url = itemInfo.getUrl();
			final int jumpType = itemInfo.getJumpType();
			final int id = itemInfo.getId();
			// The tag key is itemInfo.toString(), the same string ImageListener sends, so
			// UpdateView can find this view when the bitmap loads later.
			imagesNotifyer.putTag(itemInfo.toString(), itemInfo, imgView);
			// If LoadBitmap returns a usable bitmap it is shown now; a null or recycled result
			// leaves the image empty until the listener fires.
			Bitmap bmp = itemInfo.LoadBitmap(new ImageListener(itemInfo));
			if ((bmp != null) && (!bmp.isRecycled())) {
				imgView.setImageBitmap(bmp);
			}
			// A valid title is shown one size smaller, 12 dp instead of the 13 set above;
			// otherwise the layout's text and the size of 13 stay.
			if (Validator.isEffective(textTitle)) {
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				tvTitle.setText(textTitle);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//功能项点击报告
					switch (id) {
					case 55: //超值购
						WccReportManager.getInstance(context).addReport(context, "click.worthbuy", "Index", null);
						break;
					case 56://0元购
						WccReportManager.getInstance(context).addReport(context, "click.freebuy", "Index", null);
						break;
					}
					// Jump type 1 opens the action for this id, 3 opens url in the in-app web
					// view, and any other type does nothing after the report.
					if (1 == jumpType) {
						Intent intent = BaseActivity.MakeAdvActionIntent(context, id);
						if (intent != null) {
							startActivity(intent);
						}
					} else if (3 == jumpType) {
						HardWare.startWccWebView(context, url);
					}
				}
			});
			
			// Only the item with id 55 sets the red-dot badge; other items leave img_renewal as
			// the layout defines it.
			if (55 == id) {
				viewZdm = view;
				if (WccConfigure.isZdmHasRedDot(context)) {
					imgRenew.setVisibility(View.VISIBLE);
				} else {
					imgRenew.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * Returns a homedetail_item view in one of two shapes: a single item of type 3, 4 or 5, or a
	 * pair of items placed left and right. An unknown type makes the whole row null, so
	 * updateHomePageInfo skips it, and an empty item list returns the view with no section made
	 * visible.
	 */
	private View getHomePageRowView(HomePageRowInfo homePageRowInfo) {

		View view = null;
		if (homePageRowInfo != null) {
			view = LayoutInflater.from(context).inflate(R.layout.homedetail_item, null);
			List<HomePageItemInfo> itemListInfo = homePageRowInfo.getItemList();
			final int size = itemListInfo.size();
			if (1 == size) {
				// The subtitle views stay null for type 3, which has only a title, and the null
				// checks below skip them.
				TextView tvTitle, tvSubTitle1 = null, tvSubTitle2 = null, tvSubTitle3 = null;
				WccImageView imageView;
				ViewGroup viewGroup;
				final HomePageItemInfo itemInfo = itemListInfo.get(0);
				if (itemInfo != null) {
					final int type = itemInfo.getType();
					final int id = itemInfo.getId();
					final int jumpType = itemInfo.getJumpType();
					final String subIdOrUrl = itemInfo.getIdOrUrl();
					String title = itemInfo.getTitle();
					String subTitle1 = itemInfo.getSubTitle1();
					String subTitle2 = itemInfo.getSubTitle2();
					String subTitle3 = itemInfo.getSubTitle3();
					// Each type picks its own group inside the shared layout, and that group is
					// made visible below; the others stay as the layout defines them.
					switch (type) {
					case 3:
						viewGroup = (FrameLayout) view.findViewById(R.id.fL_type3);
						imageView = (WccImageView) view.findViewById(R.id.img_type3);
						tvTitle = (TextView) view.findViewById(R.id.tv_title_type3);
						HardWare.setViewLayoutParams(imageView, 1, 0.359375);
						break;
					case 4:
						viewGroup = (LinearLayout) view.findViewById(R.id.lL_type4);
						imageView = (WccImageView) view.findViewById(R.id.img_type4);
						tvTitle = (TextView) view.findViewById(R.id.tv_title_type4);
						tvSubTitle1 = (TextView) view.findViewById(R.id.tv_subtitle1_type4);
						tvSubTitle2 = (TextView) view.findViewById(R.id.tv_subtitle2_type4);
						tvSubTitle3 = (TextView) view.findViewById(R.id.tv_subtitle3_type4);
						HardWare.setViewLayoutParams(imageView, 0.284375, 1);
						break;
					case 5:
						viewGroup = (LinearLayout) view.findViewById(R.id.lL_type5);
						imageView = (WccImageView) view.findViewById(R.id.img_type5);
						tvTitle = (TextView) view.findViewById(R.id.tv_title_type5);
						tvSubTitle1 = (TextView) view.findViewById(R.id.tv_subtitle1_type5);
						tvSubTitle2 = (TextView) view.findViewById(R.id.tv_subtitle2_type5);
						tvSubTitle3 = (TextView) view.findViewById(R.id.tv_subtitle3_type5);
						HardWare.setViewLayoutParams(imageView, 0.284375, 1);
						break;
					default:
						return null;
					}

					if (Validator.isEffective(title)) {
						tvTitle.setText(title);
					} else {
						tvTitle.setText("");
					}

					if (tvSubTitle1 != null) {
						if (Validator.isEffective(subTitle1)) {
							tvSubTitle1.setText(subTitle1);
						} else {
							tvSubTitle1.setText("");
						}
					}

					if (tvSubTitle2 != null) {
						if (Validator.isEffective(subTitle2)) {
							tvSubTitle2.setText(subTitle2);
						} else {
							tvSubTitle2.setText("");
						}
					}

					if (tvSubTitle3 != null) {
						if (Validator.isEffective(subTitle3)) {
							tvSubTitle3.setText(subTitle3);
						} else {
							tvSubTitle3.setText("");
						}
					}

					// The same image hookup as in getFunctionItemView, keyed by this item's
					// toString.
					imagesNotifyer.putTag(itemInfo.toString(), itemInfo, imageView);
					Bitmap bmp = itemInfo.LoadBitmap(new ImageListener(itemInfo));
					if ((bmp != null) && (!bmp.isRecycled())) {
						imageView.setImageBitmap(bmp);
					}

					if (viewGroup != null) {
						viewGroup.setVisibility(View.VISIBLE);
					}
					
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A valid bdid sends a banner-detail report first, whatever the jump
							// type.
							String bdidString = itemInfo.getBdid();
							if(Validator.isEffective(bdidString)){
								WccReportManager.getInstance(context).addReport(context,
										"access.bannerdetail", "banner", bdidString);	
							}							
							Intent intent = null;
							// Type 1 needs a positive id; type 2 needs a positive id and a valid
							// idOrUrl, both passed to MakeAdvActionIntent; type 3 opens idOrUrl in
							// the web view. A failed check or any other type does nothing.
							switch (jumpType) {
							case 1:
								if (id > 0) {
									intent = BaseActivity.MakeAdvActionIntent(context, id);
									if (intent != null) {
										startActivity(intent);
									}
								}
								break;
							case 2:
								if ((id > 0) && Validator.isEffective(subIdOrUrl)) {
									intent = BaseActivity.MakeAdvActionIntent(context, id, subIdOrUrl);
									if (intent != null) {
										startActivity(intent);
									}
								}
								break;
							case 3:
								if (Validator.isEffective(subIdOrUrl)) {
									HardWare.startWccWebView(context, subIdOrUrl);
								}
								break;
							}
						}
					});
				}
			} else if (1 < size) {
				ViewGroup viewGroupDouble = (ViewGroup) view.findViewById(R.id.lL_typedouble);
				ViewGroup viewGroupLeft = (ViewGroup) view.findViewById(R.id.lL_typedouble_left);
				ViewGroup viewGroupRight = (ViewGroup) view.findViewById(R.id.lL_typedouble_right);

				// Only the first two items are used even when more are present; index 0 goes into
				// the left group and index 1 into the right.
				for (int i = 0; (i < size) && (i < 2); i++) {
					final HomePageItemInfo itemInfo1 = itemListInfo.get(i);
					if (itemInfo1 != null) {
						final int type = itemInfo1.getType();
						String tvTitleValue = itemInfo1.getTitle();
						String tvSubTitle1Value = itemInfo1.getSubTitle1();
						String tvSubTitle2Value = itemInfo1.getSubTitle2();

						long curTime = DataConverter.parseLong(itemInfo1.getCurrentTime());
						long startTime = DataConverter.parseLong(itemInfo1.getStartTime());
						long endTime = DataConverter.parseLong(itemInfo1.getEndTime());
						final int id1 = itemInfo1.getId();
						final int jumpType1 = itemInfo1.getJumpType();
						final String subIdOrUrl1 = itemInfo1.getIdOrUrl();

						final String[] statusTitle = itemInfo1.getStatusArray();

						View viewItem;

						// Type picks the item layout, 1 the left-style and 2 the right-style,
						// whichever side the item goes on; any other type abandons the whole row,
						// even after the first item was added.
						switch (type) {
						case 1:
							viewItem = LayoutInflater.from(context).inflate(R.layout.homedetail_left_item,
									null);
							break;
						case 2:
							viewItem = LayoutInflater.from(context).inflate(R.layout.homedetail_right_item,
									null);
							break;
						default:
							return null;
						}

						switch (i) {
						case 0:
							viewGroupLeft.addView(viewItem);
							break;
						case 1:
							viewGroupRight.addView(viewItem);
							break;
						default:
							break;
						}

						if (viewItem != null) {
							final WccImageView imageView = (WccImageView) viewItem.findViewById(R.id.img);
							TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);
							LinearLayout lLHasTime = (LinearLayout) viewItem.findViewById(R.id.lL_hastime);
							LinearLayout lLNoTime = (LinearLayout) viewItem.findViewById(R.id.lL_notime);
							final TextView tvSubTitle0 = (TextView) viewItem.findViewById(R.id.tv_subtitle0);
							final TextView tvSubTitle1 = (TextView) viewItem.findViewById(R.id.tv_subtitle1);
							final TextView tvSubTitle2 = (TextView) viewItem.findViewById(R.id.tv_subtitle2);
							final TextView tvTime = (TextView) viewItem.findViewById(R.id.tv_time);
							final WccTimeTextView wccTimeView = (WccTimeTextView) viewItem.findViewById(R.id.wcc_tv_time);

							if (Validator.isEffective(tvTitleValue)) {
								tvTitle.setText(tvTitleValue);
							} else {
								tvTitle.setText("");
							}

							// Without a network every item shows the "点击查看更多" text instead of a
							// countdown or subtitles.
							if (HardWare.isNetworkAvailable(context)) {
								// The countdown is used only for id 56 with a positive current
								// time and a positive start or end time. The state comes from the
								// three times: with start 200 and end 300, a current time of 100
								// waits for the start, 250 waits for the end, and 300 or later has
								// ended.
								if ((56 == id1) && (curTime > 0) && ((startTime > 0) || (endTime > 0))) {
									// getLygInfo creates and starts the timer, setLygListener then
									// routes its callbacks to updateLygInfoState, and the calls
									// below set the first display.
									final LygItem info = getLygInfo(curTime, startTime, endTime, endTime);
									setLygListener(info, tvTime, wccTimeView, tvSubTitle0, statusTitle);
									if (curTime < startTime) {
										updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
												LYGBaseTimer.State.WaitingFirstEnd);
									} else if ((startTime <= curTime) && (curTime < endTime)) {
										updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
												LYGBaseTimer.State.WaitingSecondEnd);
									} else {
										updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
												LYGBaseTimer.State.End);
									}
									lLHasTime.setVisibility(View.VISIBLE);
									lLNoTime.setVisibility(View.GONE);
								}else if (Validator.isEffective(tvSubTitle1Value) || Validator.isEffective(tvSubTitle2Value)) {
									if (Validator.isEffective(tvSubTitle1Value)) {
										tvSubTitle1.setText(tvSubTitle1Value);
									} else {
										tvSubTitle1.setText("");
									}
									if (Validator.isEffective(tvSubTitle2Value)) {
										tvSubTitle2.setText(tvSubTitle2Value);
									} else {
										tvSubTitle2.setText("");
									}
									lLHasTime.setVisibility(View.GONE);
									lLNoTime.setVisibility(View.VISIBLE);
								}else {
									lLNoTime.setVisibility(View.GONE);
									tvSubTitle0.setText("点击查看更多");
									lLHasTime.setVisibility(View.VISIBLE);
								}
							} else {
								lLNoTime.setVisibility(View.GONE);
								tvSubTitle0.setText("点击查看更多");
								lLHasTime.setVisibility(View.VISIBLE);
							}

							HardWare.setViewLayoutParams(imageView, 0.20625, 1);
							imagesNotifyer.putTag(itemInfo1.toString(), itemInfo1, imageView);
							Bitmap bmp = itemInfo1.LoadBitmap(new ImageListener(itemInfo1));
							if ((bmp != null) && (!bmp.isRecycled())) {
								imageView.setImageBitmap(bmp);
							}
							viewItem.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String bdidString = itemInfo1.getBdid();
									if(Validator.isEffective(bdidString)){
										WccReportManager.getInstance(context).addReport(context,
												"access.bannerdetail", "banner", bdidString);	
									}	
									Intent intent = null;
									switch (jumpType1) {
									case 1:
										if (id1 > 0) {
											intent = BaseActivity.MakeAdvActionIntent(context, id1);
											if (intent != null) {
												startActivity(intent);
											}
										}
										break;
									case 2:
										if ((id1 > 0) && Validator.isEffective(subIdOrUrl1)) {
											intent = BaseActivity.MakeAdvActionIntent(context, id1, subIdOrUrl1);
											if (intent != null) {
												startActivity(intent);
											}
										}
										break;
									case 3:
										if (Validator.isEffective(subIdOrUrl1)) {
											HardWare.startWccWebView(context, subIdOrUrl1);
										}
										break;
									}
								}
							});
						}
					}
				}

				if (viewGroupDouble != null) {
					viewGroupDouble.setVisibility(View.VISIBLE);
				}
			}
		}

		return view;
	}
	
	/**
	 * Wraps a new HomeLYGBaseTimer in a LygItem and starts it before returning.
	 */
	private LygItem getLygInfo(long CurTime, long StartTime, long EndTime, long OpenTime) {
		LygItem item = new LygItem();
		HomeLYGBaseTimer baseTimer = new HomeLYGBaseTimer(CurTime, StartTime, EndTime);
		item.setBasetimer(baseTimer);
		baseTimer.start();

		return item;
	}
	
	/**
	 * Each timer callback posts to handler, so updateLygInfoState runs on the handler's thread
	 * rather than on whichever thread the timer calls from.
	 */
	private void setLygListener(final LygItem info, final TextView tvTime, final WccTimeTextView wccTimeView,
			final TextView tvSubTitle0, final String[] statusTitle) {

		if (info != null) {
			HomeLYGBaseTimer baseTimer = (HomeLYGBaseTimer) info.getBasetimer();

			if (baseTimer != null) {
				// WaitingThirdEnd is forwarded as well, but updateLygInfoState has no case for it,
				// so the views keep their last state.
				baseTimer.setListener(new LYGBaseTimer.TimeChangeListener() {
					@Override
					public void onWaitThirdEnd(final Vector<Long> vector) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
										LYGBaseTimer.State.WaitingThirdEnd);
							}
						});
					}

					@Override
					public void onWaitSecondEnd(final Vector<Long> vector) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
										LYGBaseTimer.State.WaitingSecondEnd);
							}
						});
					}

					@Override
					public void onWaitFirstEnd(final Vector<Long> vector) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
										LYGBaseTimer.State.WaitingFirstEnd);
							}
						});
					}

					@Override
					public void onCancel() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								updateLygInfoState(info, tvTime, wccTimeView, tvSubTitle0, statusTitle,
										LYGBaseTimer.State.End);
							}
						});
					}
				});
			}
		}
	}
	
	/**
	 * Draws the label and remaining time for a state. Waiting for the first or second end uses
	 * statusTitle[0] or statusTitle[1], so a non-null statusTitle needs at least two entries.
	 */
	private void updateLygInfoState(LygItem info, TextView tvTime, WccTimeTextView wccTimeView,
			TextView tvSubTitle0, String[] statusTitle, int CurState) {

		if (info != null) {
			HomeLYGBaseTimer baseTimer = (HomeLYGBaseTimer) info.getBasetimer();

			if (baseTimer != null) {
				@SuppressWarnings("unchecked")
				Vector<Long> leftTimes = (Vector<Long>) baseTimer.getLeftTime().clone();
				switch (CurState) {
				case LYGBaseTimer.State.WaitingFirstEnd:
					if (statusTitle != null) {
						tvSubTitle0.setText(statusTitle[0]);
					}
					if (leftTimes != null) {
						final int size = leftTimes.size();
						// A one-entry vector is a day count shown as text; a three-entry one,
						// hours, minutes and seconds as HomeLYGBaseTimer.format builds for less
						// than a day, goes to wccTimeView. Any other size changes neither view.
						switch (size) {
						case 1:
							tvTime.setText("还有" + String.valueOf(leftTimes.get(0)) + "天");
							tvTime.setVisibility(View.VISIBLE);
							wccTimeView.setVisibility(View.GONE);
							break;
						case 3:
							wccTimeView.setTime(leftTimes);
							wccTimeView.setVisibility(View.VISIBLE);
							tvTime.setVisibility(View.GONE);
							break;
						}
					}
					break;
				case LYGBaseTimer.State.WaitingSecondEnd:
					if (statusTitle != null) {
						tvSubTitle0.setText(statusTitle[1]);
					}
					if (leftTimes != null) {
						final int size = leftTimes.size();
						switch (size) {
						case 1:
							tvTime.setText("还有" + String.valueOf(leftTimes.get(0)) + "天");
							tvTime.setVisibility(View.VISIBLE);
							wccTimeView.setVisibility(View.GONE);
							break;
						case 3:
							wccTimeView.setTime(leftTimes);
							wccTimeView.setVisibility(View.VISIBLE);
							tvTime.setVisibility(View.GONE);
							break;
						}
					}
					break;
				// The end state hides both time views and shows the "点击查看更多" text, ignoring
				// statusTitle.
				case LYGBaseTimer.State.End:
					tvSubTitle0.setText("点击查看更多");
					tvTime.setVisibility(View.GONE);
					wccTimeView.setVisibility(View.GONE);
					break;
				}
			}
		}
	}
	
	/**
	 * Maps a scroll distance to an indicator page. A screen is split into 8 slots and 8 slots make
	 * one page of four function items, and a partly scrolled page counts as the next. On a 720 px
	 * screen a slot is 90 px: distance 720 gives slot 8 and page 1, 900 gives slot 10 and page 2,
	 * and 0 gives page 0.
	 */
	private void updateIndicatorBar(int disToLeft){
		int screenWidth = HardWare.getScreenWidth(context);
		int size0 = screenWidth/8;
		int index = disToLeft/size0;
		
		int indexTemp = index/8;
		int indexTemp0 = index%8;
		if(indexTemp0>0){
			indicatorBar.updateViews(indexTemp + 1);
		}else {
			indicatorBar.updateViews(indexTemp);
		}
	}
	
	/**
	 * Formats the remaining time for the home countdown rows, using the vector, oneDay, oneHour
	 * and oneMin members of LYGBaseTimer.
	 */
	private class HomeLYGBaseTimer extends LYGBaseTimer {

		public HomeLYGBaseTimer(long CurTime, long BeginTime, long EndTime) {
			super(CurTime, BeginTime, EndTime);
		}

		@Override
		protected Vector<Long> format(long TimeToCount) {
			// The same vector object is cleared and refilled on each call; a zero or negative time
			// returns it empty.
			vector.clear();
			if (TimeToCount <= 0) {
				return vector;
			}
			long leftDay = TimeToCount / oneDay;
			if (leftDay >= 1) {
				// Days are rounded up. 36 hours left gives leftDay 1, shown as 2, and exactly one
				// day left shows 1.
				vector.add((TimeToCount + oneDay - 1) / oneDay);

				return vector;
			}
			// Under one day the time is split into hours, minutes and seconds: 1 hour, 2 minutes
			// and 5 seconds left gives [1, 2, 5].
			long remain = TimeToCount % oneDay;
			long leftHour = remain / oneHour;
			remain %= oneHour;
			long leftMin = remain / oneMin;
			remain %= oneMin;
			long leftSec = remain;

			vector.add(leftHour);
			vector.add(leftMin);
			vector.add(leftSec);

			return vector;
		}
	}
	
	/**
	 * Sends the item's toString key back to handler as ImageChanged once its bitmap loads; the key
	 * matches the putTag calls, so imagesNotifyer updates the view registered for this item.
	 */
	private class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble Info) {
			info = Info;
		}

		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
		}
	}
	
	/**
	 * Assigned when the fragment is constructed, before findViews hands it to pullToRefreshView;
	 * only onRefresh acts, and the paging callbacks stay empty because paging is turned off there.
	 */
	PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onRefresh() {
			startGetDatas(true, false);
		}

		@Override
		public void onMore(int currentPage) {

		}

		@Override
		public void onGetPageData() {

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Keeps shakes from opening banners while paused; onResume decides whether to turn it back
		// on.
		shakerControl.setEnabled(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only on becoming visible; the badge is not touched when the fragment is hidden.
		if (!hidden) {
			updateZdmRenew(viewZdm);
		}
	}
	
	/**
	 * 更新值得买的标识
	 */
	private void updateZdmRenew(View view){
		// viewZdm is null until the function item with id 55 has been built, and until then
		// nothing changes.
		if (view != null) {
			WccImageView imgRenew = (WccImageView) view.findViewById(R.id.img_renewal);
			if (WccConfigure.isZdmHasRedDot(context)) {
				imgRenew.setVisibility(View.VISIBLE);
			} else {
				imgRenew.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 请求网络获取Banner
	 */
	private void getHomeAdv() {
		// Banner request: a fixed key "@30" and DataType 30 instead of this fragment's key, with
		// the reply sent to the same handler.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "@30");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 30);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
}
