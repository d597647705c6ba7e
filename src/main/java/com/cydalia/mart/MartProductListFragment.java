/*
 * Shows a paged product list in one of two modes chosen by pageType, which setPageType must set
 * before onCreate because onCreate reads it to choose which arguments to load. startGetData sends
 * a request keyed by productMapKey, plus the category id in mode 65793, through AppUtils with
 * callback as the result handler. showProducts renders a returned page into refreshView or falls
 * back to an empty state or failure view. Favorite operations go through sendFavoriteRequest,
 * which records the row in pendingPosition until handleFavoriteResult updates or removes it.
 * onDestroy unregisters the callback and clears the cache.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.FavoriteProductPage;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.PageData;
import com.cydalia.datacenter.SaleGoodsInfo;
import com.cydalia.datacenter.SaleProductPage;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class MartProductListFragment extends BaseFragment  {
	private static String logTag = "MartProductListFragment";
	/**
	 * MapKey for favorite operations, kept apart from productMapKey; both are derived from
	 * hashCode when the instance is constructed.
	 */
	String favoriteMapKey = hashCode() + "@KeyFavOper";
	Context context = null;	
	PullToRefreshView refreshView = null;	
	WccListView listView = null;	
	BasicItemAdapter adapter = null;
	Handler callback = null;	
	ImageLoader dataSource = null;	
	ProgressDialog progressDialog = null;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private Button emptyButton;
	private String productMapKey = hashCode() + "@product";
	private String stid = "";
	private String promotionId = "";
	private String categoryId = "";
	/**
	 * Stays 0 unless setPageType is called; startGetData sends nothing for values other than 65794
	 * and 65793.
	 */
	int pageType = 0;
	int pageNum = 1;
	/**
	 * -1 means no favorite operation is pending; sendFavoriteRequest sets it and
	 * handleFavoriteResult resets it once a result of at least four fields arrives.
	 */
	int pendingPosition = -1;
	private ImageTextView tipView = null;
	/**
	 * Read from arguments only outside mode 65793, and lets onResume load data automatically in
	 * mode 65794.
	 */
	private boolean requestActive = false;
	private boolean fromUserCenter = false;

	/**
	 * Created lazily on first call and reused afterwards; back cancels it through
	 * ProgressCancelListener, but a touch outside does not.
	 */
	static ProgressDialog getProgressDialog(MartProductListFragment fragment) {
		if (fragment.progressDialog == null) {
			fragment.progressDialog = new ProgressDialog(fragment.context);
			fragment.progressDialog.setMessage("正在操作...");
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.setCancelable(true);
			fragment.progressDialog.setOnCancelListener(new ProgressCancelListener(fragment));
		}
		return fragment.progressDialog;
	}

	static void sendFavoriteRequest(MartProductListFragment fragment, FavoriteOperation operation) {
		// The row position is stored before sending so the result handler knows which item the
		// response refers to.
		fragment.pendingPosition = operation.position;
		RequestParams params = new RequestParams();
		params.put("MapKey", fragment.favoriteMapKey);
		params.put("Callback", fragment.callback);
		params.put("DataType", 501);
		params.put("Op", operation.operation);
		params.put("Pid", operation.productId);
		params.put("From", "2");
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	static void showErrorTip(MartProductListFragment fragment, String message) {
		fragment.showFailView(false, true, true, message);
	}

	/**
	 * Field 3 holds the status and field 2 the message shown. In mode 65794, status "1" removes
	 * the pending row and shows the empty state once no items remain. In mode 65793, status "0"
	 * marks the item as favorite and "1" unmarks it, each with a toast. A null result or fewer
	 * than four fields changes nothing, including pendingPosition.
	 */
	static void handleFavoriteResult(MartProductListFragment fragment, String[] result) {
		if (result != null && result.length >= 4) {
			if (fragment.pageType == 65794 && "1".equals(result[3])) {
				fragment.adapter.getItems().remove(fragment.pendingPosition);
				fragment.adapter.notifyDataSetChanged();
				if (fragment.adapter.getItems().size() <= 0) {
					fragment.showEmptyState();
				}
			}
			if (fragment.pageType == 65793) {
				// The child index is the adapter position minus the first visible position, for
				// example 12 - 10 gives child 2; an off-screen row yields null, so only the model
				// and toast change.
				View favoriteRow = fragment.listView
						.getChildAt(fragment.pendingPosition - fragment.listView.getFirstVisiblePosition());
				TextView favoriteText = favoriteRow == null ? null : (TextView) favoriteRow.findViewById(2131494326);
				SaleGoodsInfo info = (SaleGoodsInfo) fragment.adapter.getItems().get(fragment.pendingPosition);
				if ("0".equals(result[3])) {
					info.setFavorite(true);
					if (favoriteText != null) {
						favoriteText.setText("已收藏");
					}
					Toast.makeText(fragment.context, result[2], Toast.LENGTH_LONG).show();
				}
				if ("1".equals(result[3])) {
					info.setFavorite(false);
					if (favoriteText != null) {
						favoriteText.setText("收藏");
					}
					Toast.makeText(fragment.context, result[2], Toast.LENGTH_LONG).show();
				}
			}
			fragment.pendingPosition = -1;
		}
	}

	static void showRetry(MartProductListFragment fragment) {
		fragment.showFailView(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.dataSource = new ImageLoader();
		Bundle bundle = getArguments();
		if (bundle != null) {
			fromUserCenter = bundle.getBoolean("IsFromUserCenter", false);
			// pageType decides which arguments apply: store, category and promotion ids in mode
			// 65793, otherwise only RequestActive; empty values keep the empty defaults.
			if (pageType == 65793) {
				String PRODUCTID = bundle.getString("ProductId");
				if (StringUtils.isNotEmpty(PRODUCTID)) {
					promotionId = PRODUCTID;
				}
				String STID = bundle.getString("Stid");
				if (StringUtils.isNotEmpty(STID)) {
					stid = STID;
				}
				String CATEGORYID = bundle.getString("CategoryId");
				if (StringUtils.isNotEmpty(CATEGORYID)) {
					categoryId = CATEGORYID;
				}
				
			} else {
				requestActive = bundle.getBoolean("RequestActive", false);
			}
		}
				
		// Registered under hashCode(); onDestroy removes it with the same key.
		this.callback = new ProductResultCallback(this);
		AppUtils.getInstance(context).addCallback(callback, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		View convertedView = null;
		
		// Without a container nothing is inflated, null is returned and the view fields stay null.
		if(container != null) {  
			convertedView = inflater.inflate(R.layout.comm_product_listview, null);
			 
			listView = (WccListView) convertedView.findViewById(R.id.prod_contentview);
			listView.setInScrollView(false);
			emptyLayout = (RelativeLayout) convertedView.findViewById(R.id.comm_line_emptya);
			emptyText = (TextView) convertedView.findViewById(R.id.comm_text_tip);
			emptyButton = (Button) convertedView.findViewById(R.id.comm_button);
			if (fromUserCenter) {
				emptyButton.setVisibility(View.VISIBLE);
			} else {
				emptyButton.setVisibility(View.GONE);
			}
			refreshView = (PullToRefreshView) convertedView.findViewById(R.id.comm_refresh_view);
			// Kept hidden until showProducts receives a non-empty successful page.
			refreshView.setVisibility(View.GONE);
			refreshView.reset();			
			refreshView.setNeedGetMoreData(true);
			this.tipView = (ImageTextView) convertedView.findViewById(R.id.comm_tip);
			this.setFailView(tipView, new TipClickListener(this));
			// The holder type also depends on pageType, so it must be set before onCreateView as
			// well.
			int adapterType = pageType == 65794 ? 238 : WccViewHolder.HolderType.PromotionProduct;
			adapter = new BasicItemAdapter(LayoutInflater.from(context), callback, dataSource,adapterType,true,context);
			refreshView.setAdapter(adapter);
			refreshView.setOnRefreshListener(new RefreshListener(this));
			listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		}
		return convertedView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only mode 65794 with RequestActive true loads on every resume; other modes do not load
		// here.
		if (requestActive && 65794 == pageType) {
			startGetData();
		}
	}

	public final void setPageType(int pageType){
		this.pageType = pageType;		
	}

	@Override
	public final void startGetData() {
		if(pageType == 65794) {
			//收藏超市商品获取
			RequestParams params = new RequestParams();
			params.put("MapKey", productMapKey);
			params.put("DataType", 503);
			params.put("Callback", callback);
	    	params.put("PageNum", pageNum+"");
	    	AppUtils.sendRequest(WccApplication.getInstance(),
						MessageConstant.RequireData, params);			
		}
		if(pageType == 65793) {
			//超市商品促销信息获取
			RequestParams params = new RequestParams();
			// The category id is part of the key, so hash 123 and category "7" give
			// "123@product@7", and each category is requested and cached separately.
			params.put("MapKey", productMapKey+"@"+ categoryId);
			params.put("DataType", 504);			
			params.put("Callback", callback);
	    	params.put("PageNum", pageNum+"");
	    	params.put("Stid", stid);
	    	// Stid is always sent, even when empty, while CategoryId and PromotionId are added
	    	// only when non-empty.
	    	if (StringUtils.isNotEmpty(categoryId)) {				
    			params.put("CategoryId", categoryId);
			}
	    	if (StringUtils.isNotEmpty(promotionId)) {				
    			params.put("PromotionId", promotionId);
			}
	    	AppUtils.sendRequest(WccApplication.getInstance(),
						MessageConstant.RequireData, params);			
		}
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	AppUtils.getInstance(context).removeCallback(hashCode());
    	// These cache keys must match the MapKey values built in startGetData.
    	if (pageType == 65794) {
    		AppLifecycleHelper.getInstance(context).clearCache(productMapKey);
    	}else if (pageType == 65793) {
			AppLifecycleHelper.getInstance(context).clearCache(productMapKey+"@"+categoryId);
		}
    }
    
    /**
     * Hides the list and tip and shows the empty layout; whether the button is visible was already
     * decided in onCreateView from fromUserCenter.
     */
    final void showEmptyState() {
    	refreshView.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		emptyText.setText("您还没有收藏超市促销商品，赶快去看看吧，千万不要和一大波促销信息擦肩而过！");
		emptyButton.setText("去看超市促销商品");		
		emptyButton.setOnClickListener(new GoShoppingListener(this));
		emptyLayout.setVisibility(View.VISIBLE);
    }

	@Override
    public final boolean onBackPressed() {
    	return super.onBackPressed();
    }

	/**
	 * A failed flag or errorType "255" counts as failure. Null data, an empty page or a failure
	 * give the empty state in mode 65794 and a failure view in mode 65793. Only a successful
	 * non-empty page is cast to the mode's page class and passed to refreshView, and onComplete
	 * then always receives false.
	 */
	static void showProducts(MartProductListFragment fragment, PageData data, boolean failed) {
		if (data == null) {
			if (fragment.pageType == 65794) {
				fragment.showEmptyState();
			}
			if (fragment.pageType == 65793) {
				fragment.showFailView(true);
			}
		} else {
			String errorType = data.getErrorType();
			if (!failed && !"255".equals(errorType)) {
				if (data.getItemCount() <= 0) {
					if (fragment.pageType == 65794) {
						fragment.showEmptyState();
					}
					if (fragment.pageType == 65793) {
						fragment.showFailView(true);
						fragment.showFailViewNoToast(true, "暂无促销商品，点击刷新！");
					}
				} else {
					fragment.hideFailView();
					if (fragment.pageType == 65794) {
						FavoriteProductPage favoritePage = (FavoriteProductPage) data;
						fragment.refreshView.setFavoriteData(favoritePage);
					}
					if (fragment.pageType == 65793) {
						SaleProductPage salePage = (SaleProductPage) data;
						fragment.refreshView.setSaleData(salePage);
						// The subtitle joins store and category names with "-", and is set only
						// when the host is MartPromotionProductListActivity.
						if (((Object) fragment.getActivity()) instanceof MartPromotionProductListActivity) {
							((WccTitleBar) fragment.getActivity().findViewById(R.id.titlebar))
									.setSubTitle(salePage.getStoreName() + "-" + salePage.getCategoryName());
						}
					}
					fragment.refreshView.setData(data);
					fragment.refreshView.setVisibility(View.VISIBLE);
					fragment.refreshView.onComplete(failed);
				}
			} else {
				if (fragment.pageType == 65794) {
					fragment.showEmptyState();
				}
				if (fragment.pageType == 65793) {
					fragment.showFailView(false, true, true, "");
				}
			}
		}
	}
 
}
