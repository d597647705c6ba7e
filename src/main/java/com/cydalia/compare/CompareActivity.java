/*
 * Shows four tabbed commodity views (a hot list, an anti-counterfeit ranking, a price-index curve
 * and a scan ranking) inside one FrameLayout and swaps the content whenever a tab is picked. Data
 * requests go to the application handler as RequireData messages. Each carries a map key built
 * from this activity's hash code and the tab id. Results come back to this activity's Handler as
 * SearchFinished, and showResult routes them into the Datasource and the matching show method.
 * Each show method builds its view once, then either requests data or renders cached data, with a
 * retry view when nothing is there. onDestroy cancels all four requests, unregisters the handler
 * and releases views, the curve bitmap and provider data.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.AntifakeItem;
import com.cydalia.datacenter.AntifakeSheet;
import com.cydalia.datacenter.AntifakeSheetAgent;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.Datasource;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.RanksInfo;
import com.cydalia.datacenter.ScansInfo;
import com.cydalia.datacenter.TrendItemInfo;
import com.cydalia.datacenter.TrendsInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
 * 比价（热门、防伪排行、扫描排行、趋势）
 */
public class CompareActivity extends BaseActivity {
	/**
	 * Tab ids. Each one is also the DataType sent with a request, the suffix of the request map
	 * key, the tab tag string and the value that showResult compares with msg.arg1.
	 */
	public static final int ScanData = 0;
	public static final int RankData = 1;
	public static final int TrendData = 2;
	public static final int AntifakeData = 13;

	private TextView title;
	private Button back;
	private FrameLayout content;
	private WccTabBar compareTab;
	private PullRefreshListView lookView, antifakeView, rankView;
	private WccListAdapter lookAdapter, antifakeAdapter, rankAdapter;
	private LinearLayout curveView;
	private Spinner btn_select_goods;
	private ArrayAdapter<CharSequence> curveAdapter;
	private WccImageView img_curve_bg;
	private Bitmap curveBmp;
	private Paint curvePaint;
	private List<TrendItemInfo> curveDataList;
	private Datasource datasource;
	private ProgressDialog pd;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;

	/**
	 * Set to -1 in onCreate before any tab is shown, so the first showContent call for any tab id
	 * differs from it and triggers showContentView.
	 */
	private int cur_dataType; // 标记当前显示的Tab页

	/**
	 * The width is read once from the image view on the first draw that finds it laid out; the
	 * height is fixed at screen height divided by 2.5.
	 */
	private int curve_bg_width, curve_bg_height; // 价格历史走势 curve_bg
													// 图片的宽度，高度
	private boolean needLoadLook = true;
	private boolean needLoadAntifake = true;
	private boolean needLoadCurve = true;
	private boolean needLoadRank = true;
	/**
	 * Sent as isLoadLocal in scan and rank requests; set to true once cached data for that tab has
	 * been put into its list.
	 */
	private boolean loadRankLocalFlag = false;
	private boolean loadLookLocalFlag = false;
	private boolean showImage = true;
	/**
	 * Makes free() run its release only once; onResume sets it back to false.
	 */
	private boolean freed = false;

	/**
	 * key is this activity's hash code as a string. "key@tabId", for example "12345@13", names
	 * each request so that it can be cancelled and its cached data found again.
	 */
	private String key, TAG = "CompareActivity";
	/**
	 * The last first-visible row of each list. onScroll frees images only when this changes, not
	 * on every scroll event.
	 */
	private int look_last = 0,antifake_last=0, rank_last = 0;
	/**
	 * Sent as the PageNum string in anti-counterfeit requests; nothing here changes it from 1.
	 */
	private int comparePageNum_antifake = 1;

	//************************************************************************************************************************************

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare);
		// The same hashCode value registers the handler with HardWare below and unregisters it in
		// onDestroy.
		key = "" + this.hashCode();
		imagesnotifyer = new ImagesNotifyer();
		datasource = new Datasource((WccApplication) this.getApplication());
		loadRankLocalFlag = false;
		loadLookLocalFlag = false;
		
		title = (TextView) this.findViewById(R.id.compare_title);
		back = (Button) findViewById(R.id.compare_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Cancelling this dialog cancels the current tab's request and, if that tab has nothing to
		// show, replaces the content with a retry view.
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The list tabs test for an adapter that exists but is empty. The trend tab also
				// accepts a null adapter, because curveAdapter is created only after trend data
				// has arrived, while the list adapters are created on the first show.
				switch (cur_dataType) {
				case ScanData:
					HardWare.sendMessage(WccApplication.getHandler(),
							MessageConstant.RequireCancel, key + "@" + ScanData);
					if (lookAdapter != null && lookAdapter.getCount() == 0) {
						content.removeAllViews();
						content.addView(makeFailView(true,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startGetData();
									}
								}));
						showFailView(true);
					}
					break;
				case RankData:
					HardWare.sendMessage(WccApplication.getHandler(),
							MessageConstant.RequireCancel, key + "@" + RankData);
					if (rankAdapter != null && rankAdapter.getCount() == 0) {
						content.removeAllViews();
						content.addView(makeFailView(true,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startGetData();
									}
								}));
						showFailView(true);
					}
					break;
				case TrendData:
					HardWare.sendMessage(WccApplication.getHandler(),
							MessageConstant.RequireCancel, key + "@" + TrendData);
					if (curveAdapter == null || curveAdapter.getCount() == 0) {
						content.removeAllViews();
						content.addView(makeFailView(true,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startGetData();
									}
								}));
						showFailView(true);
					}
					break;

				case AntifakeData:
					HardWare.sendMessage(WccApplication.getHandler(),
							MessageConstant.RequireCancel, key + "@" + AntifakeData);
					if (antifakeAdapter != null && antifakeAdapter.getCount() == 0) {
						content.removeAllViews();
						content.addView(makeFailView(true,new View.OnClickListener() {
							public void onClick(View v) {
								startGetData();
							}
						}));
						showFailView(true);
					}
					break;
				}
			}
		});
				
		// Runs on the UI thread. TabChanged shows the progress dialog, PageChanged hides it,
		// SearchFinished carries a result with its data type in arg1, and CLOSE_DIALOG hands its
		// string to imagesnotifyer to refresh that view. The other codes re-render a tab or
		// refresh adverts. Any exception is printed, so one bad message does not end the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.TabChanged:
						if (pd != null)
							pd.show();
						break;
					case MessageConstant.PageChanged:
						if (pd != null && pd.isShowing())
							pd.dismiss();
						break;
					case MessageConstant.SearchFinished:
						showResult(msg.arg1, msg.obj);
						break;
					case MessageConstant.CLOSE_DIALOG:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case 16711780:
						showLookContent();
						break;
					case MessageConstant.NetAvailable:
						showRankContent();
						break;
					case MessageConstant.NoLogin:
						showAntifakeContent();
						break;
					case 11469105:
						// msg.obj must be an Integer; any other type throws here, and the catch
						// below swallows it. Only ids 2, 3 and 4 refresh the adverts.
						int showId = (Integer) msg.obj;
						if (showId == 3
								|| showId == 2
								|| showId == 4) {
							showAdvert();
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under this.hashCode(); onDestroy unregisters the same number.
		HardWare.getInstance(this.getApplicationContext())
				.RegisterHandler(handler, this.hashCode());
		
		content = (FrameLayout) this.findViewById(R.id.firstContent);
		
		compareTab = (WccTabBar) this.findViewById(R.id.compare_tabbar);
		// The tab tag and the listener both get the tab id as a string, so showContent can parse
		// it back into the int compared with the constants.
		compareTab.addTab("看热闹", -1, "" + ScanData, new CompareTabClickListener(
				compareTab, ""+ScanData));
		compareTab.addTab("防伪排行", -1, "" + AntifakeData, new CompareTabClickListener(
				compareTab, ""+AntifakeData));
		compareTab.addTab("价格指数", -1, "" + TrendData, new CompareTabClickListener(
				compareTab, ""+TrendData));
		compareTab.addTab("扫描排行", -1, "" + RankData, new CompareTabClickListener(
				compareTab, ""+RankData));
		
		
		// setFillTabDone receives the tab id stored in WccConfigure.
		cur_dataType = -1;
		compareTab.setFillTabDone(""+WccConfigure.getCompareWhich(this));
		
		// Banner bars exist for the look, curve and rank tabs only; showAdvert passes -1 for the
		// anti-counterfeit tab.
		WccBannerBar bar = (WccBannerBar)findViewById(R.id.compare_bannerbar_look);
		bar.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.Compare_Look, bar);
		
		bar = (WccBannerBar)findViewById(R.id.compare_bannerbar_curve);
		bar.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.Compare_Curve, bar);
		
		bar = (WccBannerBar)findViewById(R.id.compare_bannerbar_rank);
		bar.init(true, true, false, false, true);
		putBanner(AdvertisementManager.AdvType.ScanRank, bar);
	}
	
	@Override
	protected void onResume() {
		freed = false;
		// The image preference is read again here, and each show method reads it once more before
		// it displays its list.
		showImage = DataProvider.getInstance(this.getApplicationContext())
		.checkShowImage();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Re-tapping the current tab does nothing. Switching to any tab also resets the look flags, so
	 * the next time the look tab is shown it requests fresh, non-local data.
	 */
	class CompareTabClickListener extends WccTabBar.TabClickListener
	{
		protected CompareTabClickListener(WccTabBar bar, String tab)
		{
			bar.super(tab);
		}
		
		public void showContent(String tab)
		{
			// For example, the tag "13" parses to 13, which is AntifakeData.
			int ctab = DataConverter.parseInt(tab);
			if(cur_dataType != ctab)
			{
				cur_dataType = ctab;
				loadLookLocalFlag = false;
				needLoadLook  = true;
				showContentView(cur_dataType);
			}
		}
	}

	//************************************************************************************************************************************
	
	private void showContentView(int which)
	{
		// Each branch sets the title, renders its tab and reports a "Show" event whose last
		// argument is "1", "4", "2" or "3" for look, anti-counterfeit, trend and rank.
		if(which==ScanData)
		{
			title.setText("看热闹");
			showLookContent();
			WccReportManager.getInstance(this).addReport(this, "Show", "Others", "1");
		}
		else if(which==AntifakeData)
		{
			title.setText("防伪排行");
			showAntifakeContent();
			WccReportManager.getInstance(this).addReport(this, "Show", "Others", "4");
		}
		else if(which==TrendData)
		{
			title.setText("价格指数");
			showCurveContent();
			WccReportManager.getInstance(this).addReport(this, "Show", "Others", "2");
		}
		else if(which==RankData)
		{
			title.setText("扫描排行");
			showRankContent();
			WccReportManager.getInstance(this).addReport(this, "Show", "Others", "3");
		}
		// Adverts are refreshed after every tab switch.
		showAdvert();
	}
	
	/**
	 * Does nothing unless the configuration enables adverts. The advert type follows the current
	 * tab, and -1 is used for the anti-counterfeit tab.
	 */
	private void showAdvert()
	{
		///显示广告
		if(WccConfigure.getIsShowAdvert(CompareActivity.this))
		{
			if(cur_dataType == ScanData)
				setAdverts(AdvertisementManager.AdvType.Compare_Look);
			else if(cur_dataType == TrendData)
				setAdverts(AdvertisementManager.AdvType.Compare_Curve);
			else if(cur_dataType == RankData)
				setAdverts(AdvertisementManager.AdvType.ScanRank);
			else
				setAdverts(-1);
		}
	}
	
	/**
	 * MapKey identifies the request for cancelling and caching, and Callback is the handler that
	 * later receives SearchFinished. Scan and rank requests add isLoadLocal, and anti-counterfeit
	 * requests add the page number as a string. Trend requests add no extra keys.
	 */
	private void startGetData() {
		WccMapCache params = new WccMapCache();
		params.put("MapKey", key + "@" + cur_dataType);
		params.put("Callback", handler);
		params.put("DataType", cur_dataType);
		if (cur_dataType == ScanData) {
			params.put("isLoadLocal", loadLookLocalFlag);
		} else if (cur_dataType == RankData) {
			params.put("isLoadLocal", loadRankLocalFlag);
		}else if(cur_dataType == AntifakeData){
			params.put("PageNum", "" + comparePageNum_antifake);
		}

		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, params);
	}

	/**
	 * A result for a tab other than the current one is dropped, for example a rank result that
	 * arrives after the user switched to the trend tab. A failed cast or any failure while
	 * rendering ends the activity.
	 */
	void showResult(int dataType, Object obj) {
		if (cur_dataType != dataType) {
			return;
		}

		try {
			switch (dataType) {
			case ScanData:
				// Cleared before rendering; if it stayed true, showLookContent would send another
				// request instead of showing this data.
				needLoadLook = false;
				datasource.setLookData((ScansInfo) obj);
				showLookContent();
				break;
			case RankData:
				needLoadRank = false;
				datasource.setRankData((RanksInfo) obj);
				showRankContent();
				break;
			case TrendData:
				needLoadCurve = false;
				datasource.setCurveData((TrendsInfo) obj);
				showCurveContent();
				break;
			// Anti-counterfeit data is not stored in the Datasource; showAntifakeContent reads it
			// from the DataProvider agent under the same map key.
			case AntifakeData:
				needLoadAntifake = false;
				showAntifakeContent();
			}
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Posts a message to this activity's own handler, which re-runs showLookContent or
	 * showRankContent; the trend and anti-counterfeit tabs post nothing.
	 */
	private void startGetNextData() {
		if (cur_dataType == ScanData) {
			HardWare.sendMessage(handler, 16711780);
		} else if (cur_dataType == RankData) {
			HardWare.sendMessage(handler, MessageConstant.NetAvailable);
		}
	}

	/**
	 * Opens the comparison result screen with the barcode, pkid and a fixed RequireAction value.
	 */
	private void showGoodsDetail(String goods_bar, String goods_pkid) {
		Intent i = new Intent(CompareActivity.this, CommodityCompareResultActivity.class);
		i.putExtra("scan_result", goods_bar);
		i.putExtra("pkid_result", goods_pkid);
		i.putExtra("RequireAction", 11469302);
		startActivity(i);
	}

	/**
	 * The list, its adapter and its listeners are built only on the first call and reused
	 * afterwards.
	 */
	private void showLookContent() {
		if (lookView == null) {
			lookView = new PullRefreshListView(CompareActivity.this, 30, true,
					false);

			if (lookAdapter == null) {
				lookAdapter = new WccListAdapter(LayoutInflater
						.from(getApplicationContext()), handler,
						imagesnotifyer, WccViewHolder.HolderType.Commodity, showImage);

			}
			lookView.setAdapter(lookAdapter);
			lookView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Row 0 is not a data item, so clicks there are ignored and other rows map to
					// adapter index position - 1; for example, row 3 opens item 2.
					if (position == 0) {
						return;
					} else {
						CommodityInfo goods = (CommodityInfo) lookAdapter.getItem(position - 1);
						if(goods!=null)
						{
							showGoodsDetail(goods.getBarcode(),goods.getPkid());
						}
					}
				}
			});
			lookView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				public void onRefresh() {
					// A pull to refresh always asks for non-local data.
					loadLookLocalFlag = false;
					startGetData();
				}

				public void onMore() {

				}

				public void onGetPageData() {
					startGetNextData();
				}

				public void onScroll(int first_pos, int visible_count,
						int total_count) {
					try {
						// Images outside the visible window are freed only when the first visible
						// row has moved; the count passed is total_count - 2.
						if (look_last != first_pos) {
							look_last = first_pos;
							lookView.asyncFree(first_pos, visible_count,
									total_count - 2, lookAdapter.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		showImage = DataProvider.getInstance(this.getApplicationContext())
				.checkShowImage();
		lookAdapter.setIsShowImage(showImage);
		// The list always replaces whatever the previous tab showed.
		content.removeAllViews();
		content.addView(lookView);
		lookView.setVisibility(View.VISIBLE);
		if (imagesnotifyer != null) {
			// Clears pending image updates so that updates for the previous tab are not applied to
			// this list.
			imagesnotifyer.Clear();
		}
		if (needLoadLook) {
			startGetData();
		} else {
			// The retry view is always added above the list. Only an empty or missing result calls
			// showFailView(true) and hides the list.
			content.addView(makeFailView(true,new View.OnClickListener() {
				public void onClick(View v) {
					startGetData();
				}
			}));

			ScansInfo goods_Info = datasource.getAllLookData();

			if (goods_Info == null || goods_Info.getSize() == 0) {
				showFailView(true);
				lookView.setVisibility(View.GONE);
			} else {
				// After this, scan requests send isLoadLocal as true until a refresh or tab switch
				// resets it.
				loadLookLocalFlag = true;
				// Appends the result at the list's current page number, using the page size
				// reported by the result.
				lookView.addData(goods_Info, lookView.getPageNum(),
						goods_Info.getPageSize());
				lookView.onComplete(goods_Info.hasError());
			}
		}
	}

	private void showAntifakeContent(){
		if(antifakeView == null){
			antifakeView = new PullRefreshListView(this,30,false,false);
			if(antifakeAdapter==null){
				antifakeAdapter = new WccListAdapter(LayoutInflater.from(getApplicationContext()), handler,
						imagesnotifyer, com.cydalia.util.WccViewHolder.HolderType.Antifake, showImage);
			}
			antifakeView.setAdapter(antifakeAdapter);
			antifakeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					// Row 0 is skipped as in the look list; row n opens the comment screen for
					// item n - 1 and reports the click with the item's id.
					if (position != 0) {
						//跳入发现评论区
						AntifakeItem item = (AntifakeItem)antifakeAdapter.getItem(position - 1);
						Intent intent = new Intent(CompareActivity.this,CommentsActivity.class);
						intent.putExtra("antifakeId", item.getId());
						intent.putExtra("FromType", 5);
						intent.putExtra("TopicName", item.getName());
						intent.putExtra("isAntifake", true);
						startActivity(intent);
						WccReportManager.getInstance(CompareActivity.this).addReport(CompareActivity.this, "Click.Antifake", 
											"Classify", item.getId());
					}
				}
			});
			antifakeView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				public void onRefresh() {
				}
				public void onMore() {
				}
				public void onGetPageData() {
					startGetNextData();
				}
				public void onScroll(int first_pos, int visible_count,int total_count) {
					try {
						if (antifake_last != first_pos) {
							antifake_last = first_pos;
							antifakeView.asyncFree(first_pos, visible_count,
									total_count - 2, antifakeAdapter.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		showImage = DataProvider.getInstance(this.getApplicationContext()).checkShowImage();
		antifakeAdapter.setIsShowImage(showImage);
		content.removeAllViews();
		content.addView(antifakeView);
		antifakeView.setVisibility(View.VISIBLE);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		
		if(needLoadAntifake){
			startGetData();
		}else{
			content.addView(makeFailView(true,new View.OnClickListener() {
				public void onClick(View v) {
					startGetData();
				}
			}));

			// Uses the same "key@13" string as the request, so it gets the sheet loaded for this
			// activity.
			AntifakeSheetAgent agent = DataProvider.getInstance(this).getAntifakeSheetAgent(key + "@" + AntifakeData);
			 AntifakeSheet sheet = (AntifakeSheet) agent.getCurData();
			if (sheet == null || sheet.getSize() == 0) {
				showFailView(true);
				antifakeView.setVisibility(View.GONE);
			} else {
				// setData replaces the whole list, while the look and rank lists use addData with
				// a page number.
				antifakeView.setPageSize(sheet.getPageSize());
				antifakeView.setData(sheet);
				antifakeView.onComplete(agent.hasError());
			}
		}
	}
	
	private void showCurveContent() {
		// Inflated once and kept hidden until it is added to the content.
		if (curveView == null) {
			curveView = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.curve, null);
			btn_select_goods = (Spinner) curveView
					.findViewById(R.id.btn_select_goods);
			img_curve_bg = (WccImageView) curveView
					.findViewById(R.id.img_curve_bg);
			curveView.setVisibility(View.GONE);

			btn_select_goods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
						// Spinner positions index curveDataList directly, because the spinner
						// names are built from that list in the same order.
						drawCurve(position);
						WccReportManager.getInstance(CompareActivity.this).addReport(CompareActivity.this, "Click", "PriceIndex", curveDataList.get(position).getBarcode());
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		content.removeAllViews();
		content.addView(curveView);
		curveView.setVisibility(View.VISIBLE);
		// The trend tab has no retry hook of its own in the curve layout; the retry view added in
		// the else branch serves that role.
		if (needLoadCurve) {
			startGetData();
		} else {
			content.addView(makeFailView(true,new View.OnClickListener() {
				public void onClick(View v) {
					startGetData();
				}
			}));

			TrendsInfo trend = datasource.getAllTrendData();
			if (trend == null || trend.getSize() == 0) {
				showFailView(true);
				curveView.setVisibility(View.GONE);
			} else {
				// The list is stored before setCurveAdapter, which reads the item names from it.
				curveDataList = trend.getDatas();
				setCurveAdapter();
			}
		}
	}

	private void showRankContent() {
		if (rankView == null) {
			rankView = new PullRefreshListView(CompareActivity.this, 30,
					false, false);
			if (rankAdapter == null) {
				rankAdapter = new WccListAdapter(LayoutInflater
						.from(getApplicationContext()), handler,
						imagesnotifyer, WccViewHolder.HolderType.Commodity, showImage);

			}
			rankView.setAdapter(rankAdapter);
			rankView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// Row 0 is skipped; row n opens the detail screen for rank item n - 1
							// when that item is not null.
							if (position != 0) {
								CommodityInfo goods = (CommodityInfo) rankAdapter.getItem(position - 1);
								if(goods!=null)
								{
									showGoodsDetail(goods.getBarcode(), goods.getPkid());
								}
							}
						}
					});
			rankView
					.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
						public void onRefresh() {
						}

						public void onMore() {

						}

						public void onGetPageData() {
							startGetNextData();
						}

						public void onScroll(int first_pos, int visible_count,
								int total_count) {
							try {
								if (rank_last != first_pos) {
									rank_last = first_pos;
									rankView.asyncFree(first_pos, visible_count,
											total_count - 2, rankAdapter.getData());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		showImage = DataProvider.getInstance(this.getApplicationContext())
				.checkShowImage();
		rankAdapter.setIsShowImage(showImage);
		content.removeAllViews();
		content.addView(rankView);
		rankView.setVisibility(View.VISIBLE);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		// The same request-or-render rule as the look tab applies, but a rank refresh gesture
		// sends no request.
		if (needLoadRank) {
			startGetData();
		} else {
			content.addView(makeFailView(true,new View.OnClickListener() {
				public void onClick(View v) {
					startGetData();
				}
			}));

			RanksInfo rank = datasource.getAllRankData();
			if (rank == null || rank.getSize() == 0) {
				showFailView(true);
				rankView.setVisibility(View.GONE);
			} else {
				// After this, rank requests send isLoadLocal as true.
				loadRankLocalFlag = true;
				rankView.addData(rank, rankView.getPageNum(), rank.getPageSize());
				rankView.onComplete(rank.hasError());
			}
		}
	}

	//**************************************************************************************

	private void setCurveAdapter() {
		// The spinner names are built only once. While curveAdapter exists, later trend data
		// leaves the spinner entries as they are. Each name is trimmed to 22 by TrimLongerString.
		if (curveAdapter == null) {
			if (curveDataList != null) {
				int size = curveDataList.size();
				CharSequence[] names = new CharSequence[size];
				for (int i = 0; i < size; i++) {
					names[i] = DataConverter.TrimLongerString(curveDataList.get(i).getName(), 22);
				}
				curveAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_gallery_item, names);
				curveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				btn_select_goods.setAdapter(curveAdapter);
			}
		}
	}
	
	/**
	 * Draws the price history of one trend item into a fresh bitmap: red points joined by lines,
	 * alternating price labels, white ticks, and month labels at both ends. It returns early,
	 * drawing nothing, when the data or view size is not usable.
	 */
	private void drawCurve(int position) {
		if (curveDataList == null || curveDataList.size() == 0) {
			return;
		}

		int screen_height = HardWare.getScreenHeight(CompareActivity.this);

		// If the view is not laid out yet, its width is 0. The height is still applied, the method
		// returns below, and the next call tries the width again.
		if (curve_bg_width == 0) {
			curve_bg_width = img_curve_bg.getWidth();
		}

		if (curve_bg_height == 0) {
			// For example, a screen height of 800 gives a curve height of 320.
			curve_bg_height = (int) (screen_height / 2.5f);
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_curve_bg.getLayoutParams();
		params.height = curve_bg_height;
		img_curve_bg.setLayoutParams(params);

		if (curve_bg_width == 0 || curve_bg_height == 0) {
			return;
		}

		// Any position outside the list falls back to the first item.
		if (position < 0) {
			position = 0;
		}
		if (position >= curveDataList.size()) {
			position = 0;
		}

		TrendItemInfo trend = curveDataList.get(position);
		if (trend == null) {
			return;
		}

		int[] prices = trend.getIntPrices();
		// At least two prices are needed, because the spacing divides by prices_size - 1.
		if (prices == null || prices.length <= 1) {
			return;
		}

		String[] months = trend.getMonths();
		if (months == null) {
			return;
		}

		int prices_size = prices.length;
		// Scans every price for max and min; these set the vertical scale.
		int max = prices[0], min = prices[0];

		for (int i = 0; i < prices_size; i++) {
			max = max > prices[i] ? max : prices[i];
			min = min < prices[i] ? min : prices[i];
		}

		// Points span 77% of the width, starting at 12.6%. For example, width 480 with 5 prices
		// gives per_x = 92.4, x0 = 60.48 and x4 = 430.08.
		float per_x = 0.77f * curve_bg_width / (prices_size - 1);

		// The previous bitmap is recycled before a new one of the current size replaces it.
		if (curveBmp != null && !curveBmp.isRecycled()) {
			curveBmp.recycle();
			curveBmp = null;
		}
		curveBmp = Bitmap.createBitmap(curve_bg_width, curve_bg_height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(curveBmp);
		if (curvePaint == null)
			curvePaint = new Paint();
		int text_margin = 10, text_extra = 15;

		// Text size and label offsets follow screen height: 800 or more gives 18, 320 or less
		// gives 9, 321 to 400 gives 12, and anything else gives 14.
		if (screen_height >= 800) {
			curvePaint.setTextSize(18);
			text_margin = 10;
			text_extra = 15;
		} else if (screen_height <= 320) {
			curvePaint.setTextSize(9);
			text_margin = 6;
			text_extra = 9;
		} else if (screen_height <= 400) {
			curvePaint.setTextSize(12);
			text_margin = 6;
			text_extra = 9;
		} else {
			curvePaint.setTextSize(14);
			text_margin = 8;
			text_extra = 12;
		}

		float last_x = 0, last_y = 0;
		int show_text = 1;

		for (int i = 0; i < prices_size; i++) {
			int temp = prices[i];
			
			float x = i * per_x + curve_bg_width * 0.126f;
			
			float y ;
			// When all prices are equal, the line is drawn at mid-height, which also avoids
			// dividing by max - min = 0.
			if(max == min)
			{
				y = curve_bg_height / 2.0f;
			}
			else
			{
				// The maximum maps to 10% of the height and the minimum to 55%. For example, with
				// height 320, min 100, max 300 and price 200, y is (0.1 + 0.45 × 0.5) × 320 = 104.
				y = (0.1f + 0.45f * (1 - (float) (temp - min) / (max - min))) * curve_bg_height;
			}

			curvePaint.setStrokeWidth(5.0f);
			curvePaint.setColor(Color.RED);
			canvas.drawPoint(x, y, curvePaint);
			if (i >= 1) {
				curvePaint.setStrokeWidth(2.0f);
				canvas.drawLine(last_x, last_y, x, y, curvePaint);
			}
			last_x = x;
			last_y = y;

			curvePaint.setStrokeWidth(2.0f);
			curvePaint.setColor(Color.BLACK);
			curvePaint.setTextAlign(Paint.Align.CENTER);

			// 价格标签交替画在点的下方和上方
			if (i % 2 == 1) {
				String text = DataConverter.IntegerToDecimal("" + temp);
				if (show_text == 1) {
					canvas.drawText(text, x, y + text_extra, curvePaint);
				} else {
					canvas.drawText(text, x, y - text_margin, curvePaint);
				}
				show_text = (show_text == 1) ? 2 : 1;

			}

			// Each point gets a white tick between 63% and 65% of the height. Month labels at
			// 73.5% are drawn only for the first and last point, so months needs an entry at index
			// prices_size - 1.
			curvePaint.setColor(Color.WHITE);
			canvas.drawLine(x, curve_bg_height * 0.63f, x,
					curve_bg_height * 0.65f, curvePaint);

			if (i == 0 || i == prices_size - 1) {
				canvas
						.drawText(months[i], x, curve_bg_height * 0.735f,
								curvePaint);
			}
		}

		img_curve_bg.setImageBitmap(curveBmp);
	}
	
	//**************************************************************************************
	
	public void free() {
		// Drops the views, adapters and curve data, recycles the bitmap and releases the rank,
		// trend, new-scan and anti-counterfeit data held by the DataProvider. Any exception is
		// ignored, and the flag is set either way.
		if (!freed) {
			try {
				lookView = null;
				lookAdapter = null;
				
				antifakeView = null;
				antifakeAdapter=null;
				
				curveView = null;
				rankView = null;
				rankAdapter = null;
				curveAdapter = null;
				curveDataList = null;
				if (curveBmp != null && !curveBmp.isRecycled()) {
					curveBmp.recycle();
					curveBmp = null;
				}
				if (imagesnotifyer != null) {
					imagesnotifyer.Clear();
				}
				curvePaint = null;

				((WccApplication) this.getApplication()).getDataProvider()
						.freeRanks();
				((WccApplication) this.getApplication()).getDataProvider()
						.freeTrends();
				((WccApplication) this.getApplication()).getDataProvider()
						.freeNewScans();
				
				((WccApplication) this.getApplication()).getDataProvider()
				.getAntifakeSheetAgent(key+"@"+AntifakeData).ReleaseData();
				

			} catch (Exception e) {
			}
			freed = true;
		}
	}

	@Override
	protected void onDestroy() {
		// All four requests are cancelled by their map keys, whichever tabs were actually opened.
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key + "@" + ScanData);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key + "@" + RankData);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key + "@" + TrendData);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key + "@" + AntifakeData);
		
		try {
			// The handler is unregistered before the views and data are released, and the catch
			// lets super.onDestroy run even if this fails.
			HardWare.getInstance(this.getApplicationContext()).UnRegisterHandler(
					this.hashCode());
			free();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
