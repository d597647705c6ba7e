/*
 * Shows a city's supermarket promotions: a rotating poster gallery, a grid of the user's common
 * stores and a three-column list of all supermarket brands that expands to show one brand's
 * stores. onCreate builds a shared Handler and registers it, and onCreateView wires the views and
 * calls startGetData, which sends two requests keyed by this fragment's key plus 101 (posters) or
 * 102 (malls). Results arrive on the Handler as SearchFinished messages and are drawn by
 * showPosterInfo, showCommonUsedMart and showAllMallInfo. Expanding a brand goes through a
 * NotifyDataSetChanged message that sets selectItemPos and curPosInItem before listmart_Adapter
 * redraws. Store taps write to the local common-store table and set refreshCommonMarts, which
 * onResume uses to reload the grid.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandInfo;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PosterSheetAgent;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.SuperMarketBrandInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccGalleryRotate;
import com.cydalia.util.WccGridView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccScrollView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MartPromotionFragment extends BaseFragment {

	/**
	 * Column indexes within one all-mart row, used as curPosInItem and as arg2 of
	 * NotifyDataSetChanged; posInit (-1) matches no column, so no row shows its stores until a
	 * brand is clicked.
	 */
	public static final int posInit = -1;
	public static final int posLeft = 0;
	public static final int posMiddle = 1;
	public static final int posRight = 2;
	private String TAG = "MartPromotionFragment";
	/**
	 * Prefix for every request key, set in onCreate to hashCode() plus "@"; for a hash of 12345
	 * the poster key is "12345@101" and the mall key "12345@102".
	 */
	private String key = "";
	private Context context;
	/**
	 * Read from the "backName" argument; only "back" and "home" give the title bar a left button.
	 */
	private String backName = "";
	// 本地已有的缓存数据
	private List<StoreInfo> oldCommonUsedMarts;
	// 最新的常用门店数据
	private List<StoreInfo> commonUsedMarts;
	/**
	 * Brand list from the last successful mall response; null until then and reset to null on a
	 * city change.
	 */
	private List<BrandInfo> AllMarts;
	/**
	 * Posters of the current sheet, read by MyListener with the gallery's position as index.
	 */
	private List<PosterDetailInfo> listPosterInfo;
	private PosterSheetAgent posterSheetAgent;
	/**
	 * Cached poster sheet; while non-null, startGetPosterData redraws it instead of sending a new
	 * request.
	 */
	private PosterSheet posterSheet;
	/**
	 * Maps an image key to the view waiting for it, so an ImageChanged message can update that
	 * view alone.
	 */
	private ImagesNotifyer imagesNotifyer;
	private WccListAdapter wccListAdapter;
	private listmart_Adapter allmart_adapter;
	/**
	 * Suffixes added to key to tell the poster request from the mall request when cancelling,
	 * fetching or freeing agents.
	 */
	private final int PosterData = 101;
	private final int MallData = 102;
	private Handler handler;
	private WccTitleBar titleBar;
	private WccScrollView scrollview;
	private WccBannerBar bannerBar;
	private WccImageView img_arrow;
	private Button btnAllPoster;
	private LinearLayout lL_content;
	private TextView tvPosterTitle;
	private TextView tvPosterInfo;
	private WccGalleryRotate galleryRotate;
	private TextView tv_common_used_num;
	private TextView tv_all_mart_info;
	private WccGridView commonUsedMarketGridview;
	private View all_spilt_line;
	private View spilt_line;
	private View all_mart_bottom_line;
	private WccListView allMarketListView;
	private ProgressDialog pDialog;
	private RelativeLayout rl_common_used;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The act tag must be set before getActTag() is read by findViews and onResume.
		super.onCreate(savedInstanceState);
		setActTag(22);
		this.context = getActivity();
		imagesNotifyer = new ImagesNotifyer();
		key = hashCode() + "@";
		// Cancelling the dialog cancels both requests, then shows the fail view if neither posters
		// nor brands have arrived, or otherwise draws whatever is already cached.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取超市促销信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + PosterData);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + MallData);
				if (posterSheet == null && AllMarts == null) {
					showFailView(true);
					lL_content.setVisibility(View.GONE);
				} else {
					// A missing agent counts as an error, so the poster area is drawn as if the
					// request failed.
					showPosterInfo(posterSheet, posterSheetAgent != null ? posterSheetAgent.hasError() : true);
					showAllMallInfo(AllMarts);
				}
			}
		});

		// All request results, image updates and row clicks come here, so views are touched only
		// on the thread that owns this Handler; any exception inside a case is caught and dropped.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Mall result: the common-store list and brand list come in one object,
						// and errorType "0" draws both, "1" shows a no-data message and any other
						// value only shows a toast.
						if (312 == msg.arg1) {
							SuperMarketBrandInfo superMarketInfo = (SuperMarketBrandInfo) msg.obj;
							String errorType = superMarketInfo.getErrorType();
							if ("0".equals(errorType)) {
								commonUsedMarts = superMarketInfo.getStoreList();
								showCommonUsedMart(commonUsedMarts);

								AllMarts = superMarketInfo.getBrandList();
								showAllMallInfo(AllMarts);

							} else if ("1".equals(errorType)) {
								showFailViewNoToast(false, "我们正在努力收集该城市的促销信息,敬请期待!");

							} else {
								HardWare.ToastShort(context, "网络服务异常,获取超市信息失败!");
							}

						} else if (230 == msg.arg1) {

							// Poster result: the sheet is read back from the agent stored under
							// the poster key rather than from msg.obj.
							posterSheetAgent = DataProvider.getInstance(context).getPosterSheetAgent(key + PosterData);
							posterSheet = (PosterSheet) posterSheetAgent.getCurData();
							showPosterInfo(posterSheet, posterSheetAgent.hasError());
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// The progress dialog opens only when the poster request starts and closes
						// only when the mall request finishes, so it covers the whole time both
						// are loading.
						if (230 == msg.arg1) {
							if (pDialog != null) {
								pDialog.show();
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (312 == msg.arg1) {
							if (pDialog != null) {
								pDialog.dismiss();
							}
						}
						break;
					// The key is the ImageAble's toString(), matching the key loadBitmap
					// registered; the list adapter is also refreshed, which requires that
					// showAllMallInfo has already created it.
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						allmart_adapter.notifyDataSetChanged();
						break;
					case MessageConstant.NotifyDataSetChanged:
						// arg1 is the row clicked and arg2 its column; storing them before the
						// redraw lets getView find the brand whose stores it must show.
						selectItemPos = msg.arg1;
						curPosInItem = msg.arg2;
						allmart_adapter.notifyDataSetChanged();
						break;
					case 41266: {
						int tag = (Integer) msg.obj;
						// Only the mall coupon advert type refreshes adverts here; other tags are
						// ignored.
						if (tag == AdvertisementManager.AdvType.MallCoupon) {
							setAdverts(tag);
						}
					}
						break;
					case MessageConstant.DataChanged: {
						// The badge shows the sum of new support messages and expert consultation
						// messages.
						titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(context)
								+ WccConfigure.getTotalExpertConsultMessageNum(context)));
					}
						break;
					case MessageConstant.CityChanged: {
						if (titleBar != null) {
							titleBar.setSubTitle(WccConfigure.getSelectedCityName(context));
						}
						// The poster sheet is released and every cache cleared before refetching,
						// because startGetPosterData asks for new posters only while posterSheet
						// is null.
						if(posterSheet != null){
							posterSheet.Release();
						}
						 posterSheet = null;
						 commonUsedMarts = null;
						 AllMarts = null;
						startGetData();
					}
						break;

					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// Registered under hashCode() so onDestroy can unregister with the same value.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		// 处理传参过来的值
		getArgumentsData();
		// Requests data type 31 with the fixed map key "@31" and no callback, so its result does
		// not come back to this Handler.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", "@31");
		mapArgs.put("DataType", 31);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		// 获取本地已有的缓存数据
		DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
		// Common stores already saved for the selected city; findViews shows their count and
		// startGetMallData sends their ids and update times with the mall request.
		oldCommonUsedMarts = dbhelper.getCommonStoresByCityId(WccConfigure.getSelectedCityId(context));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mart_promotionfragment, container, false);
		// Views must be bound before listeners are set and before results can arrive on the
		// Handler.
		findViews(view);
		// 设置监听器
		setListeners();
		startGetData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (WccConfigure.isOnlineSupportEnable(context, getActTag())) {
			titleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(WccConfigure
					.getNewSupportMessageNum(context) + WccConfigure.getTotalExpertConsultMessageNum(context)));
			// Restarts upload manager 108, or starts it when restart() returns false.
			if (!UploadManager.getInstance(108).restart())
				UploadManager.getInstance(108).start(getActivity().getApplicationContext(), "",
						108);
		}
		// Set when a store was opened from this screen, because opening it adds it to the
		// common-store table; the grid is reloaded from that table once and the flag cleared.
		if (refreshCommonMarts) {
			DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
			commonUsedMarts = dbhelper.getCommonStoresByCityId(WccConfigure.getSelectedCityId(context));
			showCommonUsedMart(commonUsedMarts);
			refreshCommonMarts = false;
		}
	}

	private void getArgumentsData() {
		if (getArguments() != null) {
			backName = getArguments().getString("backName");
		}

	}

	private void findViews(View view) {
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		scrollview = (WccScrollView) view.findViewById(R.id.scrollview);
		bannerBar = (WccBannerBar) view.findViewById(R.id.bannerbar);
		tvPosterTitle = (TextView) view.findViewById(R.id.tv_postertitle);
		tvPosterInfo = (TextView) view.findViewById(R.id.tv_posterinfo);
		galleryRotate = (WccGalleryRotate) view.findViewById(R.id.gallery);
		btnAllPoster = (Button) view.findViewById(R.id.btn_allposter);
		lL_content = (LinearLayout) view.findViewById(R.id.lL_content);
		tv_common_used_num = (TextView) view.findViewById(R.id.tv_common_used_num);
		rl_common_used = (RelativeLayout) view.findViewById(R.id.rl_common_used);
		img_arrow = (WccImageView) view.findViewById(R.id.img_arrow);
		spilt_line = view.findViewById(R.id.spilt_line_used_mart);
		all_spilt_line = view.findViewById(R.id.spilt_line_all_mart);
		tv_all_mart_info = (TextView) view.findViewById(R.id.tv_all_mart_info);
		all_mart_bottom_line = view.findViewById(R.id.spilt_line_all_mart_bottom);
		commonUsedMarketGridview = (WccGridView) view.findViewById(R.id.common_used_market_gridView);
		// Grid gaps of 5dp vertically and 7dp horizontally, converted to pixels for the screen
		// density.
		int gridVerticalSpacing = HardWare.dip2px(context, 5.0F);
		int gridHorizontalSpacing = HardWare.dip2px(context, 7.0F);
		commonUsedMarketGridview.setVerticalSpacing(gridVerticalSpacing);
		commonUsedMarketGridview.setHorizontalSpacing(gridHorizontalSpacing);
		// Shows the cached count, e.g. "(3)", before the network result replaces it.
		if (oldCommonUsedMarts != null && oldCommonUsedMarts.size() > 0) {
			tv_common_used_num.setText("(" + oldCommonUsedMarts.size() + ")");
		}
		allMarketListView = (WccListView) view.findViewById(R.id.listview_all_market);
		allMarketListView.setSelector(R.color.transparent);
		allMarketListView.setDividerHeight(0);

		// Both back variants send the same message; "home" also records an index-click report.
		if ("back".equals(backName)) {
			titleBar.setLeftOperation("返回", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.getInstance(context).sendMessage(16720681);
				}
			});
		} else if ("home".equals(backName)) {
			titleBar.setLeftOperation("返回", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WccReportManager.getInstance(context).addReport(context, "Click.index", "Index", null);
					HardWare.getInstance(context).sendMessage(16720681);
				}
			});
		}
		titleBar.setTitle("超市促销");
		titleBar.setSubTitle(WccConfigure.getSelectedCityName(context));
		// The right-hand button opening online support exists only when support is enabled for
		// this screen's act tag.
		if (WccConfigure.isOnlineSupportEnable(context, getActTag())) {
			titleBar.setRightOperation(getResources().getString(R.string.title4interaction), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context, OnlineSupportActivity.class);
						intent.putExtra("FromActTag", getActTag());
						startActivity(intent);
						WccReportManager.getInstance(context).addReport(context, "Access.service", "supermarketfruit",
								"4");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		bannerBar.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.MallCoupon, bannerBar);

		// 初始化Failview
		setFailView(((ImageTextView) view.findViewById(R.id.failview)), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		});
	}

	private void setListeners() {
		btnAllPoster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full poster list for the selected city.
				Intent intent = new Intent(context, MartPosterFragmentActivity.class);
				intent.putExtra("city_id", WccConfigure.getSelectedCityId(context));
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(context, "Switch.Poster", "Supermarket", null);
			}
		});

		commonUsedMarketGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes commonUsedMarts, which must be the same list the grid
				// adapter was given in showCommonUsedMart.
				StoreInfo storeInfo = commonUsedMarts.get(position);
				Intent intent = new Intent(context, MartStoreDetailActivity.class);
				intent.putExtra("stid", storeInfo.getId());
				intent.putExtra("from", "1");
				startActivity(intent);
				// Opening a store adds it to the common-store table and records the click, and the
				// flag makes onResume reload the grid with it.
				refreshCommonMarts = true;
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
				dbhelper.addToCommonStores(storeInfo, WccConfigure.getSelectedCityId(context));
				dbhelper.updateClickStatus(storeInfo.getId(), 1);
			}

		});

		commonUsedMarketGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The delete action removes the store from the table and from the in-memory list
				// at the same position, then redraws the grid and its count.
				final StoreInfo storeInfo = commonUsedMarts.get(position);
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
						dbhelper.deleteCommonStoreByStid(storeInfo.getId());
						commonUsedMarts.remove(position);
						showCommonUsedMart(commonUsedMarts);
						HardWare.ToastShort(context, "删除门店成功!");
						dialog.dismiss();
					}
				};
				String message = "是否删除门店?";
				String msgPositive = getResources().getString(R.string.delete);
				String msgNegative = getResources().getString(R.string.cancel);
				HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
				// Returning true consumes the long press, so the item click does not also open the
				// store.
				return true;
			}
		});

		rl_common_used.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the common-store grid and flips the arrow icon to match.
				if (commonUsedMarketGridview.isShown()) {
					img_arrow.setImageResource(R.drawable.icon_arrow_gray_down);
					commonUsedMarketGridview.setVisibility(View.GONE);
				} else {
					img_arrow.setImageResource(R.drawable.icon_arrow_gray_up);
					commonUsedMarketGridview.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Builds the JSON sent as "Usuastids": one object per store with its id under "stid" and
	 * update time under "time", e.g. two stores give a two-element array; a null or empty list, or
	 * an exception while building, gives "[]".
	 */
	private String makeJsonArray(List<StoreInfo> storeList) {
		String jsonStr = "[]";
		if (storeList != null && storeList.size() > 0) {
			try {
				// 门店id及更新时间数组
				JSONArray dataArray = new JSONArray();
				int size = storeList.size();
				StoreInfo storeInfo = null;
				JSONObject object = null;
				for (int i = 0; i < size; i++) {
					storeInfo = storeList.get(i);
					object = new JSONObject();
					object.put("stid", storeInfo.getId());
					object.put("time", storeInfo.getUpdateTime());
					dataArray.put(object);
				}
				jsonStr = dataArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonStr;
	}

	/**
	 * Bridges an image load to the Handler: when the image for info is ready it posts ImageChanged
	 * with info.toString(), the same key loadBitmap registered.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble i) {
			info = i;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}

	@Override
	public void startGetData() {
		// Both requests go out together; their results come back separately on the Handler in
		// either order.
		startGetPosterData();
		startGetMallData();
	}

	private void startGetPosterData() {
		// Posters are asked for only when nothing is cached; otherwise the cached sheet is drawn
		// at once.
		if(posterSheet == null){
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", key + PosterData);
			mapArgs.put("Callback", handler);
			mapArgs.put("DataType", 230);
			mapArgs.put("PosterSheetType", 2);
			mapArgs.put("CityId", WccConfigure.getSelectedCityId(context));
			// The request carries this fragment's Handler as callback, sheet type 2 and the
			// selected city.
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}else{
			showPosterInfo(posterSheet, posterSheetAgent == null ? true : posterSheetAgent.hasError());
		}
	}

	private void startGetMallData() {
		// The mall request is always sent, even when brands are cached, and it passes the saved
		// common stores read in onCreate rather than the latest grid contents.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key + MallData);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 312);
		mapArgs.put("Usuastids", makeJsonArray(oldCommonUsedMarts));
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * With one or more stores the common section and the content area are shown and the grid
	 * adapter, created once and reused, gets the new list; with null or empty the section and its
	 * lines are hidden.
	 */
	private void showCommonUsedMart(List<StoreInfo> commonmarts) {
		if (commonmarts != null && commonmarts.size() > 0) {
			rl_common_used.setVisibility(View.VISIBLE);
			spilt_line.setVisibility(View.VISIBLE);
			all_spilt_line.setVisibility(View.VISIBLE);
			commonUsedMarketGridview.setVisibility(View.VISIBLE);
			lL_content.setVisibility(View.VISIBLE);
			if(wccListAdapter == null){
				wccListAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer,
						WccViewHolder.HolderType.CommonUsedMart, true, context);
				commonUsedMarketGridview.setAdapter(wccListAdapter);
			}
			wccListAdapter.setData(commonmarts);
			tv_common_used_num.setText("(" + commonmarts.size() + ")");
			wccListAdapter.notifyDataSetChanged();

		} else {
			rl_common_used.setVisibility(View.GONE);
			spilt_line.setVisibility(View.GONE);
			all_spilt_line.setVisibility(View.GONE);
			commonUsedMarketGridview.setVisibility(View.GONE);
		}
	}

	/**
	 * One row of the all-mart list; martleft is set in every row, and martmiddle or martright are
	 * null when the brand count runs out.
	 */
	public class AllMartItemInfo {
		public BrandInfo martleft;
		public BrandInfo martmiddle;
		public BrandInfo martright;
	}

	/**
	 * Groups brands three per row in order; for 7 brands the rows are [0,1,2], [3,4,5] and
	 * [6,null,null]. An empty list gives no rows; allmarts must not be null.
	 */
	private List<AllMartItemInfo> prepareItemInfo(List<BrandInfo> allmarts) {
		List<AllMartItemInfo> list = new ArrayList<AllMartItemInfo>();
		AllMartItemInfo iteminfo = null;
		int size = allmarts.size();
		for (int i = 0; i < size; i += 3) {
			iteminfo = new AllMartItemInfo();
			iteminfo.martleft = allmarts.get(i);
			if (i + 1 < size) {
				iteminfo.martmiddle = allmarts.get(i + 1);
			} else {
				iteminfo.martmiddle = null;
			}
			if (i + 2 < size) {
				iteminfo.martright = allmarts.get(i + 2);
			} else {
				iteminfo.martright = null;
			}
			list.add(iteminfo);
		}
		return list;
	}

	/**
	 * With brands, the fail view is hidden and the grouped rows become the adapter's data array;
	 * with none, the no-data message is shown and the brand list and common grid are hidden.
	 */
	private void showAllMallInfo(List<BrandInfo> allmarts) {
		if (allmarts != null && allmarts.size() > 0) {
			hideFailView();
			all_spilt_line.setVisibility(View.VISIBLE);
			tv_all_mart_info.setVisibility(View.VISIBLE);
			all_mart_bottom_line.setVisibility(View.VISIBLE);
			allMarketListView.setVisibility(View.VISIBLE);
			List<AllMartItemInfo> newmarts = prepareItemInfo(allmarts);
			if(allmart_adapter == null){
				allmart_adapter = new listmart_Adapter();
				allMarketListView.setAdapter(allmart_adapter);
			}
			allmart_adapter.data = newmarts.toArray();
			allmart_adapter.notifyDataSetChanged();
			lL_content.setVisibility(View.VISIBLE);
		} else {
			showFailViewNoToast(false, "我们正在努力收集该城市的促销信息,敬请期待!");
			allMarketListView.setVisibility(View.GONE);
			commonUsedMarketGridview.setVisibility(View.GONE);
			all_spilt_line.setVisibility(View.GONE);
			tv_all_mart_info.setVisibility(View.GONE);
			all_mart_bottom_line.setVisibility(View.GONE);
		}
	}

	private void showPosterInfo(PosterSheet postersheet, boolean bNetError) {
		// A sheet with at least one poster fills the gallery; null or empty hides the content
		// area.
		if (postersheet != null && postersheet.size() > 0) {
			hideFailView();
			String title = postersheet.getTitle();
			if (Validator.isEffective(title)) {
				tvPosterTitle.setText(title);
			}
			listPosterInfo = postersheet.getDatas();
			// Items overlap by 3/40 of the screen width, e.g. -81 pixels on a 1080-pixel screen.
			galleryRotate.init(-HardWare.getScreenWidth(context) * 3 / 40, handler, imagesNotifyer,
					WccViewHolder.HolderType.SupermarketPosterBar);
			int[] dmens = HardWare.getScale(0.4, 1.4);
			galleryRotate.setItemSize(dmens[0], dmens[1]);
			// MyListener gets the gallery's select and click events for poster positions.
			galleryRotate.setRecyclable(true, new MyListener(), -1);
			if (listPosterInfo != null) {
				galleryRotate.setContents(listPosterInfo);
			}
			lL_content.setVisibility(View.VISIBLE);
		} else {
			lL_content.setVisibility(View.GONE);
		}
	}

	private class MyListener implements WccGalleryRotate.RecyclableListener {

		@Override
		public void OnItemSelected(int position) {
			// Under the gallery shows mall name and time span joined by a space, or whichever of
			// the two is present, and hides the line when neither is.
			if (listPosterInfo != null && listPosterInfo.size() > 0) {
				PosterDetailInfo posterDetailInfo = listPosterInfo.get(position);
				String mallname = posterDetailInfo.getMallName();
				String timespan = posterDetailInfo.getTimeSpan();

				if (Validator.isEffective(mallname) && Validator.isEffective(timespan)) {
					tvPosterInfo.setText(mallname + " " + timespan);
					tvPosterInfo.setVisibility(View.VISIBLE);
				} else if (Validator.isEffective(mallname)) {
					tvPosterInfo.setText(mallname);
					tvPosterInfo.setVisibility(View.VISIBLE);
				} else if (Validator.isEffective(timespan)) {
					tvPosterInfo.setText(timespan);
					tvPosterInfo.setVisibility(View.VISIBLE);
				} else {
					tvPosterInfo.setVisibility(View.GONE);
				}

			} else {
				tvPosterInfo.setVisibility(View.GONE);
			}
		}

		@Override
		public void OnItemClick(int position) {
			// Only a poster with a valid detail id opens the detail screen; otherwise a toast says
			// there is no poster detail.
			if (listPosterInfo != null) {
				PosterDetailInfo posterDetailInfo = listPosterInfo.get(position);
				if (posterDetailInfo != null && Validator.isEffective(posterDetailInfo.getID())) {
					startPosterDetailActivity(posterDetailInfo);
				} else {
					HardWare.ToastShort(context, "暂无海报详情信息!");
				}
			}

		}
	}

	private void startPosterDetailActivity(PosterDetailInfo posterDetailInfo) {
		if (posterDetailInfo != null) {
			// The detail screen gets the poster's id, time span and image URL.
			Intent intent = new Intent(context, SupermarketPosterDisplayActivity.class);
			intent.putExtra("DetailId", posterDetailInfo.getID());
			intent.putExtra("TimeSpan", posterDetailInfo.getTimeSpan());
			intent.putExtra("ImgUrl", posterDetailInfo.getImageUrl());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees both request agents and unregisters the Handler under the same keys used when they
		// were created.
		DataProvider.getInstance(context).freeAgent(key + MallData);
		DataProvider.getInstance(context).freeAgent(key + PosterData);
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}

	/**
	 * -1 means no all-mart row is selected; set from NotifyDataSetChanged arg1.
	 */
	private int selectItemPos = -1;
	private int curPosInItem = posInit;
	/**
	 * True when the last clicked brand is in the final row, so getView scrolls the page to the
	 * bottom to show the opened store grid.
	 */
	private boolean isClickLastItem = false;
	private boolean refreshCommonMarts = false;

	/**
	 * Renders AllMartItemInfo rows: each row shows up to three brands, and only the row at
	 * selectItemPos can open the store grid of the brand in column curPosInItem. Click handlers do
	 * not redraw directly; they post NotifyDataSetChanged so the Handler updates the selection
	 * before the redraw.
	 */
	private class listmart_Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Holder of the row being built, set by getView and then used by showMartStores, so
		 * showMartStores is only valid right after getView sets it.
		 */
		private ListViewHolder viewHolder;
		public Object[] data;
		/**
		 * Brand and full store list of the selected row, set in getView and read by clicklistener
		 * when the "..." entry is tapped.
		 */
		private BrandInfo info;
		private List<StoreInfo> liststore;
		private List<StoreInfo> stores;
		/*
		 * 处理超市门店行内的点击跳转
		 */
		View.OnClickListener clicklistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each store name view carries its StoreInfo as tag; id "-1" marks the "..." entry
				// made by prepareStoresShownInGridView, which opens the full store list of the
				// selected brand.
				StoreInfo storeinfo = (StoreInfo) v.getTag();
				if ("-1".equals(storeinfo.getId())) {
					Intent intent = new Intent(context, MartAllStoresListActivity.class);
					intent.putParcelableArrayListExtra("stores", (ArrayList) liststore);
					intent.putExtra("martname", info.getName());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, MartStoreDetailActivity.class);
					intent.putExtra("stid", storeinfo.getId());
					intent.putExtra("from", "1");
					startActivity(intent);
					DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
					dbhelper.addToCommonStores(storeinfo, WccConfigure.getSelectedCityId(context));
					dbhelper.updateClickStatus(storeinfo.getId(), 1);
				}
				// Set for both branches, so onResume reloads the common grid after returning.
				refreshCommonMarts = true;
			}
		};

		public listmart_Adapter() {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (data == null) {
				return null;
			}
			if (position >= 0 && position < data.length) {
				View view = null;
				// Row views are inflated once and reused through the holder in their tag; every
				// slot's visibility is then set again, so a reused view shows nothing left over
				// from its previous row.
				AllMartItemInfo martinfo = (AllMartItemInfo) data[position];
				if (convertView == null) {
					view = mInflater.inflate(R.layout.all_mart_mutistores_item, null);
					viewHolder = new ListViewHolder();
					viewHolder.lL_mart_left = (LinearLayout) view.findViewById(R.id.lL_mart_left);
					viewHolder.img_market_left = (WccImageView) view.findViewById(R.id.img_market_left);
					viewHolder.tv_market_name_left = (TextView) view.findViewById(R.id.tv_market_name_left);
					viewHolder.img_arrow_left = (WccImageView) view.findViewById(R.id.img_arrow_left);
					viewHolder.lL_mart_mid = (LinearLayout) view.findViewById(R.id.lL_mart_mid);
					viewHolder.img_market_mid = (WccImageView) view.findViewById(R.id.img_market_mid);
					viewHolder.tv_market_name_mid = (TextView) view.findViewById(R.id.tv_market_name_mid);
					viewHolder.img_arrow_mid = (WccImageView) view.findViewById(R.id.img_arrow_mid);
					viewHolder.lL_mart_right = (LinearLayout) view.findViewById(R.id.lL_mart_right);
					viewHolder.img_market_right = (WccImageView) view.findViewById(R.id.img_market_right);
					viewHolder.tv_market_name_right = (TextView) view.findViewById(R.id.tv_market_name_right);
					viewHolder.img_arrow_right = (WccImageView) view.findViewById(R.id.img_arrow_right);
					viewHolder.lL_mart_stores = (LinearLayout) view.findViewById(R.id.lL_mart_stores);
					viewHolder.lL_mart_store_line1 = (LinearLayout) view.findViewById(R.id.lL_mart_store_line1);
					viewHolder.lL_mart_store_line2 = (LinearLayout) view.findViewById(R.id.lL_mart_store_line2);
					viewHolder.lL_mart_store_line3 = (LinearLayout) view.findViewById(R.id.lL_mart_store_line3);
					viewHolder.lL_mart_store_line4 = (LinearLayout) view.findViewById(R.id.lL_mart_store_line4);
					view.setTag(viewHolder);
				} else {
					view = convertView;
					viewHolder = (ListViewHolder) convertView.getTag();
				}

				// 三个超市展示
				if (martinfo.martleft != null) {
					// With a positive store count, the name is drawn in black followed by the
					// count in grey, e.g. "Mart(5)"; a count that DataConverter.parseInt reads as
					// zero or less shows the plain name.
					if (DataConverter.parseInt(martinfo.martleft.getStoreCount()) > 0) {
						viewHolder.tv_market_name_left.setText(Html.fromHtml("<font color=\"#000000\" size=\"15 \">"
								+ martinfo.martleft.getName() + "</font>" + "<font color=\"#888888\" size=\"12 \">"
								+ "(" + martinfo.martleft.getStoreCount() + ")" + "</font>"));
					} else {
						viewHolder.tv_market_name_left.setText(martinfo.martleft.getName());
					}
					loadBitmap(martinfo.martleft, viewHolder.img_market_left);
					viewHolder.lL_mart_left.setVisibility(View.VISIBLE);
				} else {
					viewHolder.lL_mart_left.setVisibility(View.GONE);
				}

				if (martinfo.martmiddle != null) {
					if (DataConverter.parseInt(martinfo.martmiddle.getStoreCount()) > 0) {
						viewHolder.tv_market_name_mid.setText(Html.fromHtml("<font color=\"#000000\" size=\"15 \">"
								+ martinfo.martmiddle.getName() + "</font>" + "<font color=\"#888888\" size=\"12 \">"
								+ "(" + martinfo.martmiddle.getStoreCount() + ")" + "</font>"));
					} else {
						viewHolder.tv_market_name_mid.setText(martinfo.martmiddle.getName());
					}
					loadBitmap(martinfo.martmiddle, viewHolder.img_market_mid);
					viewHolder.lL_mart_mid.setVisibility(View.VISIBLE);
				} else {
					viewHolder.lL_mart_mid.setVisibility(View.GONE);
				}

				if (martinfo.martright != null) {
					if (DataConverter.parseInt(martinfo.martright.getStoreCount()) > 0) {
						viewHolder.tv_market_name_right.setText(Html.fromHtml("<font color=\"#000000\" size=\"15 \">"
								+ martinfo.martright.getName() + "</font>" + "<font color=\"#888888\" size=\"12 \">"
								+ "(" + martinfo.martright.getStoreCount() + ")" + "</font>"));
					} else {
						viewHolder.tv_market_name_right.setText(martinfo.martright.getName());
					}
					loadBitmap(martinfo.martright, viewHolder.img_market_right);
					viewHolder.lL_mart_right.setVisibility(View.VISIBLE);
				} else {
					viewHolder.lL_mart_right.setVisibility(View.GONE);
				}

				// Only the selected row can show stores. A brand's stores are open when its
				// isSelected() is false, so clicking the same brand again flips the flag and
				// collapses the grid; the arrow under the open column points at it.
				if (position == selectItemPos) {
					info = null;
					if (curPosInItem == posLeft) {
						info = martinfo.martleft;
					} else if (curPosInItem == posMiddle) {
						info = martinfo.martmiddle;
					} else if (curPosInItem == posRight) {
						info = martinfo.martright;
					}
					// info must be non-null here; the click handlers only send columns whose slot
					// is visible, and a slot is visible only when its brand exists.
					liststore = info.getStores();
					stores = prepareStoresShownInGridView(liststore);
					
					
					// A brand with no stores shows no arrow and no store grid even when selected.
					if (stores != null && stores.size() > 0) {
						switch (curPosInItem) {
						case posLeft:
							if (info.isSelected()) {
								viewHolder.img_arrow_left.setVisibility(View.GONE);
								viewHolder.img_arrow_mid.setVisibility(View.GONE);
								viewHolder.img_arrow_right.setVisibility(View.GONE);
								viewHolder.lL_mart_stores.setVisibility(View.GONE);
							} else {
								viewHolder.img_arrow_left.setVisibility(View.VISIBLE);
								viewHolder.img_arrow_mid.setVisibility(View.GONE);
								viewHolder.img_arrow_right.setVisibility(View.GONE);
								viewHolder.lL_mart_stores.setVisibility(View.VISIBLE);
								// 添加门店数据
								showMartStores(stores);
							}
							break;
						case posMiddle:
							if (info.isSelected()) {
								viewHolder.img_arrow_left.setVisibility(View.GONE);
								viewHolder.img_arrow_mid.setVisibility(View.GONE);
								viewHolder.img_arrow_right.setVisibility(View.GONE);
								viewHolder.lL_mart_stores.setVisibility(View.GONE);
							} else {
								viewHolder.img_arrow_left.setVisibility(View.GONE);
								viewHolder.img_arrow_mid.setVisibility(View.VISIBLE);
								viewHolder.img_arrow_right.setVisibility(View.GONE);
								viewHolder.lL_mart_stores.setVisibility(View.VISIBLE);
								// 添加门店数据
								showMartStores(stores);
							}
							break;
						case posRight:
							if (info.isSelected()) {
								viewHolder.img_arrow_left.setVisibility(View.GONE);
								viewHolder.img_arrow_mid.setVisibility(View.GONE);
								viewHolder.img_arrow_right.setVisibility(View.GONE);
								viewHolder.lL_mart_stores.setVisibility(View.GONE);
							} else {
								viewHolder.img_arrow_left.setVisibility(View.GONE);
								viewHolder.img_arrow_mid.setVisibility(View.GONE);
								viewHolder.img_arrow_right.setVisibility(View.VISIBLE);
								viewHolder.lL_mart_stores.setVisibility(View.VISIBLE);
								// 添加门店数据
								showMartStores(stores);
							}
							break;

						default:
							break;
						}
					} else {
						viewHolder.img_arrow_left.setVisibility(View.GONE);
						viewHolder.img_arrow_mid.setVisibility(View.GONE);
						viewHolder.img_arrow_right.setVisibility(View.GONE);
						viewHolder.lL_mart_stores.setVisibility(View.GONE);
					}
				} else {
					viewHolder.img_arrow_left.setVisibility(View.GONE);
					viewHolder.img_arrow_mid.setVisibility(View.GONE);
					viewHolder.img_arrow_right.setVisibility(View.GONE);
					viewHolder.lL_mart_stores.setVisibility(View.GONE);
				}

				// After drawing the last row, scrolls the page down if that row was the one
				// clicked, so its opened grid is visible.
				if (position + 1 == data.length) {
					if (isClickLastItem) {
						scrollview.fullScroll(View.FOCUS_DOWN);
					}
				}
				viewHolder.lL_mart_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Clicking a column of the already selected row toggles that brand's flag;
						// clicking in another row sets the flag to false so its stores open.
						// Either way the other brands of the row are reset.
						if (position == selectItemPos) {
							if (martinfo.martleft.isSelected()) {
								martinfo.martleft.setSelected(false);
							} else {
								martinfo.martleft.setSelected(true);
							}
							if (martinfo.martmiddle != null)
								martinfo.martmiddle.initSelected();
							if (martinfo.martright != null)
								martinfo.martright.initSelected();
						} else {
							martinfo.martleft.setSelected(false);
							if (martinfo.martmiddle != null)
								martinfo.martmiddle.initSelected();
							if (martinfo.martright != null)
								martinfo.martright.initSelected();
						}

						// 判断所点击的是不是最后一条超市条目
						if (position + 1 == data.length) {
							isClickLastItem = true;
						} else {
							isClickLastItem = false;
						}

						// The redraw happens through the Handler, which first records this row and
						// column as the selection.
						HardWare.sendMessage(handler, MessageConstant.NotifyDataSetChanged, position, posLeft);
						WccReportManager.getInstance(context).addReport(context, "click.supermarket", "Supermarket",
								martinfo.martleft.getId());
					}
				});
				viewHolder.lL_mart_mid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (position == selectItemPos) {
							// martleft needs no null check because prepareItemInfo fills it in
							// every row; martmiddle is non-null whenever this slot can be clicked.
							martinfo.martleft.initSelected();
							if (martinfo.martmiddle.isSelected()) {
								martinfo.martmiddle.setSelected(false);
							} else {
								martinfo.martmiddle.setSelected(true);
							}
							if (martinfo.martright != null)
								martinfo.martright.initSelected();
						} else {
							martinfo.martleft.initSelected();
							martinfo.martmiddle.setSelected(false);
							if (martinfo.martright != null)
								martinfo.martright.initSelected();
						}
						// 判断所点击的是不是最后一条超市条目
						if (position + 1 == data.length) {
							isClickLastItem = true;
						} else {
							isClickLastItem = false;
						}
						HardWare.sendMessage(handler, MessageConstant.NotifyDataSetChanged, position, posMiddle);
						WccReportManager.getInstance(context).addReport(context, "click.supermarket", "Supermarket",
								martinfo.martmiddle.getId());
					}
				});
				viewHolder.lL_mart_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (position == selectItemPos) {
							// This slot is visible only when martright exists, which also means
							// martleft and martmiddle exist.
							martinfo.martleft.initSelected();
							martinfo.martmiddle.initSelected();
							if (martinfo.martright.isSelected()) {
								martinfo.martright.setSelected(false);
							} else {
								martinfo.martright.setSelected(true);
							}
						} else {
							martinfo.martleft.initSelected();
							martinfo.martmiddle.initSelected();
							martinfo.martright.setSelected(false);
						}

						// 判断所点击的是不是最后一条超市条目
						if (position + 1 == data.length) {
							isClickLastItem = true;
						} else {
							isClickLastItem = false;
						}
						HardWare.sendMessage(handler, MessageConstant.NotifyDataSetChanged, position, posRight);
						WccReportManager.getInstance(context).addReport(context, "click.supermarket", "Supermarket",
								martinfo.martright.getId());
					}
				});
				return view;
			}
			return null;
		}

		/**
		 * 加载超市品牌的图片
		 * 
		 * @param info
		 * @param imageView
		 */
		private void loadBitmap(BrandInfo info, WccImageView imageView) {
			// Sizes the logo by the ratios 0.1875 and 1.0, then registers the view under
			// info.toString() so a later ImageChanged message for that key updates it; a null or
			// recycled bitmap shows the default image until then.
			HardWare.setViewLayoutParams(imageView, 0.1875, 1.0);
			Bitmap value = info.LoadBitmap(new ImageListener(info));
			imagesNotifyer.putTag(info.toString(), info, imageView);
			if (value != null && !value.isRecycled()) {
				imageView.setImageBitmap(value);
			} else {
				imageView.setImageResource(R.drawable.img_wccdefault);
			}
		}

		/**
		 * Caps the store grid at 12 cells: more than 12 stores gives the first 11 plus a
		 * placeholder with id "-1", e.g. 20 stores give 11 names and "..."; 1 to 12 stores are
		 * returned as the same list, and null or empty gives null.
		 */
		private List<StoreInfo> prepareStoresShownInGridView(List<StoreInfo> liststore) {
			List<StoreInfo> list = null;
			if (liststore != null && liststore.size() > 0) {
				if (liststore.size() > 12) {
					list = new ArrayList<StoreInfo>(liststore.subList(0, 11));
					StoreInfo fillinfo = new StoreInfo();
					fillinfo.setId("-1");
					list.add(fillinfo);
				} else {
					list = liststore;
				}
			}
			return list;
		}

		/**
		 * 门店按每行3个分布在最多四个线性布局中。
		 * 门店超过12个时显示前11个，第12个显示...
		 * 
		 * @param stores
		 */
		private void showMartStores(List<StoreInfo> stores) {
			// Each cell is a third of the screen wide, e.g. 360 pixels on a 1080-pixel screen.
			int screenwidth = HardWare.getScreenWidth(context);// 获得屏幕宽度
			int size = stores.size();
			StoreInfo storeinfo = null;
			View view = null;
			TextView storename = null;
			View line_horizontal = null;
			View line_vertical = null;
			LinearLayout.LayoutParams layoutparms = null;
			// All four store lines are cleared first because the row view may be reused from a
			// different brand.
			viewHolder.lL_mart_store_line1.removeAllViews();
			viewHolder.lL_mart_store_line2.removeAllViews();
			viewHolder.lL_mart_store_line3.removeAllViews();
			viewHolder.lL_mart_store_line4.removeAllViews();
			for (int i = 0; i < size; i++) {
				storeinfo = stores.get(i);
				view = mInflater.inflate(R.layout.mart_store_gridview_item, null);
				layoutparms = new LinearLayout.LayoutParams(screenwidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutparms);
				storename = (TextView) view.findViewById(R.id.tv_store_name);
				line_horizontal = view.findViewById(R.id.line_horizontal);
				line_vertical = view.findViewById(R.id.line_vertical);
				if ("-1".equals(storeinfo.getId())) {
					storename.setText("...");
					storename.setTag(storeinfo);
				} else {
					storename.setText(storeinfo.getName());
					storename.setTag(storeinfo);
				}
				if (i < 3) {
					if (i == 2) {
						line_vertical.setVisibility(View.GONE);
					} else {
						line_vertical.setVisibility(View.VISIBLE);
					}
					line_horizontal.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line1.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line1.addView(view);
					viewHolder.lL_mart_store_line2.setVisibility(View.GONE);
					viewHolder.lL_mart_store_line3.setVisibility(View.GONE);
					viewHolder.lL_mart_store_line4.setVisibility(View.GONE);
				} else if (i < 6) {
					if (i == 5) {
						line_vertical.setVisibility(View.GONE);
					} else {
						line_vertical.setVisibility(View.VISIBLE);
					}
					line_horizontal.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line1.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line2.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line2.addView(view);
					viewHolder.lL_mart_store_line3.setVisibility(View.GONE);
					viewHolder.lL_mart_store_line4.setVisibility(View.GONE);
				} else if (i < 9) {
					if (i == 8) {
						line_vertical.setVisibility(View.GONE);
					} else {
						line_vertical.setVisibility(View.VISIBLE);
					}
					line_horizontal.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line1.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line2.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line3.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line3.addView(view);
					viewHolder.lL_mart_store_line4.setVisibility(View.GONE);
				} else {
					if (i == 11) {
						line_vertical.setVisibility(View.GONE);
					} else {
						line_vertical.setVisibility(View.VISIBLE);
					}
					line_horizontal.setVisibility(View.GONE);
					viewHolder.lL_mart_store_line1.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line2.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line3.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line4.setVisibility(View.VISIBLE);
					viewHolder.lL_mart_store_line4.addView(view);
				}
				// Clicks go to clicklistener, which reads the StoreInfo from the tag set above.
				storename.setOnClickListener(clicklistener);
			}
		}

	}

	/**
	 * Holds the views of one all-mart row: three brand slots with logo, name and arrow, plus the
	 * store area and its four lines of up to three stores each.
	 */
	public final class ListViewHolder {
		public LinearLayout lL_mart_left;
		public LinearLayout lL_mart_mid;
		public LinearLayout lL_mart_right;
		public WccImageView img_market_left;
		public WccImageView img_market_mid;
		public WccImageView img_market_right;
		public TextView tv_market_name_left;
		public TextView tv_market_name_mid;
		public TextView tv_market_name_right;
		public WccImageView img_arrow_left;
		public WccImageView img_arrow_mid;
		public WccImageView img_arrow_right;
		public LinearLayout lL_mart_stores;
		public LinearLayout lL_mart_store_line1;
		public LinearLayout lL_mart_store_line2;
		public LinearLayout lL_mart_store_line3;
		public LinearLayout lL_mart_store_line4;
	}

}
