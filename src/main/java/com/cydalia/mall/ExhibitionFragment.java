package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryGoodsData;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccGridView;

/**
 * Shows one category's goods in a pull-to-refresh grid, requesting pages through loadPage with
 * this fragment's handler as the callback. The host must be a CategoryExhibitionActivity: a
 * request for page 1 clears its selected node, and a response can pass a category node back to it.
 * startGetData either replays cached data or loads page 1. In single mode the grid stays hidden
 * until goods arrive. showData sorts responses by result code into the grid, the login flow or a
 * failure message, and tracks an analytics event for each response that has goods. onDataLoaded
 * and clearNeedsLoad are static entry points that take the fragment explicitly.
 */
public class ExhibitionFragment extends BaseFragment {

	private String categoryTitle;
	private String categoryId;
	private String categoryParent;
	private final String tag = "ExhibitionFragment";
	private Handler handler;
	Context context;
	/**
	 * Built from this instance's hash code and sent as the MapKey of every request.
	 */
	private String	mapKey = "" + hashCode();

	private WccGridView gridView;
	private ImageTextView bannerView;
	private PullToRefreshView refreshView;

	private int pageNum = 1;

	ImageLoader imageLoader;
	/**
	 * This listener is built from a call that loads page 1 and a reference to loadPage, so the
	 * refresh view can ask for either the first page or a specific page.
	 */
	PullToRefreshView.OnRefreshListener refreshCallback = new ReloadListener(() -> loadPage(1), this::loadPage);

	private CategoryNode categoryNode;
	boolean needsLoad = true;

	CategoryGoodsData cachedData = null;
	private boolean cachedInitial = false;
	private boolean singleMode = false;

	private boolean isSingle = false;
	private boolean cachedSet = false;

	static void onDataLoaded(ExhibitionFragment fragment, CategoryGoodsData data, boolean append) {
		fragment.showData(data, append);
	}

	/**
	 * The flag is cleared, and the return value is always false.
	 */
	static boolean clearNeedsLoad(ExhibitionFragment fragment) {
		fragment.needsLoad = false;
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the context is already set when onCreate registers the
		// handler with it.
		context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both refresh indicators are finished on every resume. A fragment created with IsSingle
		// also reloads page 1 each time.
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();

		if (isSingle) {
			loadPage(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = new ImageLoader();

		Bundle args = this.getArguments();
		// Arguments are required here: a fragment created without them fails on the first get.
		categoryId = (String) args.get("CategoryId");
		categoryTitle = (String) args.get("CategoryTitle");
		categoryParent = (String) args.get("CategoryParent");
		isSingle = Boolean.valueOf(args.getBoolean("IsSingle", false));

		handler = new ExhibitionHandler(this);
		AppUtils.getInstance(context).registerHandler(handler, hashCode());

	}

	/**
	 * Setting cachedSet stops showData from pushing response nodes to the activity. The append
	 * flag is kept for startGetData to replay.
	 */
	public final void setCachedData(CategoryGoodsData data, boolean append) {
		cachedSet = true;
		needsLoad = false;
		cachedData = data;
		cachedInitial = append;
	}

	public final void setSingleMode(boolean single) {
		singleMode = single;
	}

	public final void setCategory(CategoryNode category) {
		categoryNode = category;
	}

	@Override
	public final void startGetData() {

		// Cached data is replayed only outside single mode. In single mode page 1 is always
		// requested and the grid is hidden until showData makes it visible again.
		if (cachedData != null && !singleMode) {
			showData(cachedData, cachedInitial);
		} else {
			loadPage(1);

			if (singleMode) {
				needsLoad = true;
				refreshView.setVisibility(View.GONE);
			}

		}
	}

	public final void loadPage(int page) {

		pageNum = page;
		// A request for page 1 clears the host activity's selected node; the cast requires the
		// host to be a CategoryExhibitionActivity.
		if (1 == pageNum) {
			CategoryExhibitionActivity exhibitionActivity = (CategoryExhibitionActivity) getActivity();
			exhibitionActivity.clearSelectedNode();
		}

		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(432));
		params.put("PageNum", String.valueOf(page));
		// Filter arguments are sent only once a category node has been set.
		if (categoryNode != null) {
			params.put("CateArgs", categoryNode);
		}

		params.put("CateId", categoryId);
		AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grid_view, null);
		gridView = (WccGridView) view.findViewById(R.id.gridViewCategoryGoods);
		gridView.setInScrollView(false);
		GridView grid = gridView;
		// The spacing and padding are converted from 6 and 7 dip to pixels for this device.
		int spacing = AppUtils.dipToPx(context, 6.0F);
		int padding = AppUtils.dipToPx(context, 7.0F);
		grid.setPadding(padding, 0, padding, 0);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setSelector(R.color.mall_transparent);

		refreshView = (PullToRefreshView) view.findViewById(R.id.categoryGoodsRefreash);
		bannerView = (ImageTextView) view.findViewById(R.id.exhibitionBannerImage);

		setFailView(bannerView, null);

		BasicItemAdapter adapter = new BasicItemAdapter(LayoutInflater.from(context), handler, imageLoader,
				112, true, context);
		refreshView.setAdapter(adapter);
		refreshView.setFootMode(2);
		refreshView.setNoMoreData(false);
		refreshView.setNeedGetMoreData(true);

		refreshView.setOnRefreshListener(refreshCallback);
		gridView.setOnItemClickListener(new GoodsItemClickListener());

		return view;
	}

	private void showData(CategoryGoodsData response, boolean append) {
		if (response != null) {
			// Every non-null response replaces cachedData, even one that carries an error code.
			cachedData = response;
			CategoryExhibitionActivity exhibitionActivity = (CategoryExhibitionActivity) getActivity();
			if (!cachedSet) {
				exhibitionActivity.setCategoryNode(response.getCategoryNode());
			}

			String retCode = response.getResultCode();

			// Result code "254" shows the network-service message. Code "0" with goods fills the
			// grid and returns. Code "100" starts the login flow and returns. Any other code, or
			// "0" with a total of 0, falls through to the "no goods" message.
			if ("254".equals(retCode)) {
				showFailViewNoToast(false, "网络服务异常!");
			} else {
				if ("0".equals(retCode)) {
					int count = response.getTotal();
					if (count > 0) {
						hideFailView();

						CategoryGoodsData data = cachedData;
						if (data != null) {
							int totalCount = data.getSize();
							if (totalCount > 0) {
								// Single mode ends as soon as a response with items fills the
								// grid.
								if (singleMode) {
									singleMode = false;
								}
								refreshView.setData(data);
								refreshView.onComplete(append);
								refreshView.setVisibility(View.VISIBLE);
							}
						}

						// The plain category event is logged whenever single mode was cleared
						// above. The refined event therefore runs only when the total is positive
						// but the data holds no items while single mode is still on.
						if (!singleMode) {
							WccApplication.trackEvent("category", "select", "" + pageNum, categoryParent + "_" + categoryTitle, "" + count);
						} else {
							String brandId = "";
							String categoryId = "";
							String priceId = "";
							// When several child filters share a type, the last one in order
							// supplies that id.
							int count1 = categoryNode.getSonsSize();
							for (int i = 0; i < count1; i++) {
								CategoryNode itemNode = categoryNode.getChild(i);
								if (itemNode == null) {
									continue;
								}
								if (CategoryNode.CategoryType.SearchFilter_Brand == itemNode.getCategoryType()) {
									brandId = itemNode.getId();
								} else if (CategoryNode.CategoryType.SearchFilter_Cate == itemNode.getCategoryType()) {
									categoryId = itemNode.getId();
								} else if (CategoryNode.CategoryType.SearchFilter_Price == itemNode.getCategoryType()) {
									priceId = itemNode.getId();
								}
							}

							String eventLabel = categoryParent + ":brandID_" + brandId + "/Cid_" + categoryId + "/PriceRange_" + priceId;
							WccApplication.trackEvent("category", "refined", "" + pageNum, eventLabel, "" + count);
						}
						return;
					}
				} else if ("100".equals(retCode)) {
					MainActivity.loginException((Activity) context, false, true, false, false);
					return;
				}
				showFailViewNoToast(false, "暂无商品,敬请期待!");
			}
		} else {
			// A null response shows the failure view, passing the append flag through.
			showFailView(append);
		}
	}

}
