/*
 * Fetches mall posters page by page and shows them in a pull-to-refresh grid, with a search bar
 * for filtering by name or by category. Each request is a parameter map sent to the application
 * handler. The map carries mKey and mHandler, so the answer comes back here as a SearchFinished
 * message. That message names the data agent whose sheet is then rendered. Category names from the
 * last loaded sheet fill the brand list, and picking a name or searching restarts at page 1.
 * onAttach must set mContext and mKey before onCreate issues the first request, and onDestroy uses
 * the same key and hashCode to cancel, unregister and free what was set up.
 */
package com.cydalia.mart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PosterSheetAgent;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class MartPosterFragment extends BaseFragment {

	private final String TAG = "MartPosterFragment";

	private Context mContext;
	private Activity mActivity;
	
	/**
	 * Last sheet delivered by SearchFinished; the search, cancel and focus actions do nothing
	 * until it exists and has category names.
	 */
	private PosterSheet mAllPosters;
	/**
	 * Error flag of mAllPosters, replayed by showAllPosters without a new request.
	 */
	private boolean isHasErrorAll;

	private WccTitleBar mTitleBar;
	private EditText mEtPoster;
	private WccImageView mImgSearchCancel;
	private Button mBtnSearch;
	private ListView mListViewBrand;
	/**
	 * True while the brand list covers the poster grid; onBackPressed closes the list first when
	 * it is set.
	 */
	private boolean isInBrandList = false;
	private GridView mGridViewPoster;
	private PullToRefreshView mPullViewPoster;
	
	private WccListAdapter mAdapterPoster;
	private BrandAdapter mAdapterBrand;
	
	/**
	 * Fragment hashCode as text, set in onAttach; sent as MapKey, used in each cancel message and
	 * passed to freeAgent in onDestroy.
	 */
	private String mKey;
	/**
	 * Name filter for every request; null means no filter.
	 */
	private String mSearchName;
	private String mCityId;
	/**
	 * Names shown in the brand list; a row position indexes this array directly.
	 */
	private String[] mBrandNames;
	private Handler mHandler;
	private ImagesNotifyer mImagesNotifyer;
	private ProgressDialog mProDialog;
	
	/**
	 * Cleared by getData when the arguments carry a non-empty brandName; findViews and
	 * showAllPostersUI read it.
	 */
	boolean showSearchBar = true;
	private View mSearchLayout;
	
	private MapArgs mResultCache = new MapArgs(); //获取数据的缓存 不需要请求相同页的数据 从这里取

	/**
	 * Page of the latest request; SHOW_DIALOG shows the progress dialog only for page 1, so
	 * loading more pages shows none.
	 */
	private int mPageNumPoster;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mActivity = activity;
		mKey = hashCode() + "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getData must run first so mSearchName and mCityId are set before the request below; with
		// no arguments both stay null.
		getData();
		initDatas();

		// The first request goes out before any view exists; the result is handled later through
		// mHandler.
		startGetAllPosters(mSearchName,mCityId, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.supermarket_poster, container, false);
		findViews(view);
		setListeners();
		// initViews binds mAdapterPoster, which initDatas created during onCreate.
		initViews();
		
		ImageTextView failview = (ImageTextView) view.findViewById(R.id.failview);
		// Retry hides the fail view and reloads page 1 with the current filter and city.
		setFailView(failview, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetAllPosters(mSearchName,mCityId, 1);
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pending requests for mKey are cancelled before the handler registered under hashCode is
		// removed, then image, cache and agent data are released.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

		if (mImagesNotifyer != null) {
			mImagesNotifyer.Clear();
		}
		
		if(mResultCache!=null){
			mResultCache.clear();
		}
		
		DataProvider.getInstance(mContext).freeAgent(mKey);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		int itemPadding = HardWare.dip2px(mContext, 6f);
		int padding = HardWare.dip2px(mContext, 7f);
		mGridViewPoster.setPadding(padding, 0, padding, 0);
		mGridViewPoster.setHorizontalSpacing(itemPadding);
		mPullViewPoster.setAdapter(mAdapterPoster);
		mPullViewPoster.setFootMode(2);
		mPullViewPoster.setOnScrollListener(); // 目标对象设置侦听器 以检测条件 来设定“加载更多”是否可用
		mTitleBar.setRightOperation("我的收藏", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMyCollections();
			}
		});
		showAllPostersUI();
	}

	/**
	 * Example: brandName "X" with no CityId gives mSearchName "X", a hidden search bar and the
	 * city chosen in BrandConfigure.
	 */
	private void getData() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			mSearchName = bundle.getString("brandName");
			if(Validator.isEffective(mSearchName)){ //显示搜索条,如果有传 商场名称就不显示
				showSearchBar = false;
			}
			mCityId = bundle.getString("CityId");
			if (!Validator.isEffective(mCityId)) {
				mCityId = BrandConfigure.getSelectedCityId(mContext);
			}
		}
	}

	private void initDatas() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog also cancels the request for mKey and shows the fail view with an
		// empty message.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showNoData(true, "");
			}
		});
		mImagesNotifyer = new ImagesNotifyer();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A failure in any case is printed and swallowed rather than thrown from
				// handleMessage.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only answers whose arg1 is 230, the DataType sent by startGetAllPosters,
						// are handled; obj is the key of the agent holding the sheet.
						if (230 == msg.arg1) {
							isInBrandList = false;
							mListViewBrand.setVisibility(View.GONE);
							mPullViewPoster.setVisibility(View.VISIBLE);
							PosterSheetAgent agent = DataProvider.getInstance(mContext).getPosterSheetAgent((String) msg.obj);
							isHasErrorAll = agent.hasError();
							mAllPosters = (PosterSheet) agent.getCurData();
							showAllPostersContent(mAllPosters,agent.hasError());
						}
						break;
					case MessageConstant.ImageChanged:
						String url = (String) msg.obj;
						mImagesNotifyer.UpdateView(url);
						break;
					case MessageConstant.SHOW_DIALOG:
						if(mProDialog != null && mPageNumPoster == 1)
						{
							mProDialog.setMessage("正在获取海报信息...");
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(mProDialog != null)
							mProDialog.dismiss();
						break;
					case 16720681:
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// ImageChanged messages from loading images carry a URL, which mImagesNotifyer uses to
		// refresh the matching view.
		mAdapterPoster = new WccListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, WccViewHolder.HolderType.SupermarketPoster, true,mContext);
		mAdapterPoster.setNeedNotify(true);
		
		// Registered under hashCode, the same id onDestroy unregisters.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
	}

	private void findViews(View view) {
		mTitleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		mPullViewPoster = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		mGridViewPoster = (GridView) view.findViewById(R.id.poster_gridview);
		mListViewBrand = (ListView) view.findViewById(R.id.listView_store_poster);
		
		mSearchLayout = view.findViewById(R.id.lL_searchbar_supermarket);
		if(showSearchBar){
			mSearchLayout.setVisibility(View.VISIBLE);
		}else{
			mSearchLayout.setVisibility(View.GONE);
		}
		mImgSearchCancel = (WccImageView) view.findViewById(R.id.img_cancel);
		mBtnSearch = (Button) view.findViewById(R.id.btn_search);
		mEtPoster = (EditText) view.findViewById(R.id.et_name);
	}

	private void setListeners() {
		// Clearing the text while not editing (search button hidden) also drops the filter and
		// reloads page 1.
		mImgSearchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtPoster.setText("");
				if (View.GONE == mBtnSearch.getVisibility()) {
					if(mAllPosters == null || mAllPosters.getCategorysNames() == null) return;
					mSearchName = null;
					startGetAllPosters(mSearchName,mCityId, 1);
				}
			}
		});

		// Non-empty trimmed text becomes the filter and reloads page 1; empty text just closes the
		// brand list; either way the bar collapses afterwards.
		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mEtPoster.getText().toString().trim();
				if (Validator.isEffective(name)) {
					if(mAllPosters != null && mAllPosters.getCategorysNames() != null) {
						mSearchName = name;
						startGetAllPosters(mSearchName,mCityId, 1);
					}
				}else{
					if(mAllPosters != null && mAllPosters.getCategorysNames() != null) {
						hideListStore();
					}
				}
				hideSearchButton(name);
			}
		});
		
		// Gaining focus shows the search button and, once a sheet with category names is loaded,
		// the brand list.
		mEtPoster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mBtnSearch.setVisibility(View.VISIBLE);
					if(mAllPosters == null || mAllPosters.getCategorysNames() == null) return;
					showListStore();
				}
			}
		});
		
		mEtPoster.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Example: "  " trims to empty, so the button reads the cancel label and the clear
			// icon is hidden.
			@Override
			public void afterTextChanged(Editable s) {
				if (Validator.isEffective(s.toString().trim())) {
					mBtnSearch.setText("搜索");
					mImgSearchCancel.setVisibility(View.VISIBLE);
				}else{
					mBtnSearch.setText("取消");
					mImgSearchCancel.setVisibility(View.GONE);
				}
			}
		});
		
		mGridViewPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// pos indexes the adapter data; only an item with a non-empty ID opens the detail
				// screen.
				List<Object> posters = mAdapterPoster.getData();
				if(posters != null) {
					PosterDetailInfo detail = (PosterDetailInfo) posters.get(pos);
					if(detail != null&& Validator.isEffective(detail.getID()))
						startPosterDetailActivity(detail);
				}
			}
		});
		
		mPullViewPoster.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() { // 侦听事件

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore(int pageNum) { // 更多
				startGetAllPosters(mSearchName,mCityId, pageNum);
			}

			@Override
			public void onGetPageData() { // 每页拿数据

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	
	private void startMyCollections() {
		Intent intent = new Intent(mContext,MartPosterCollectActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Puts the chosen name back into the field so it stays visible, then hides the keyboard and
	 * ignores any failure.
	 */
	private void hideSearchButton(String name) {
		mBtnSearch.setVisibility(View.GONE);
		mEtPoster.clearFocus();
		if (Validator.isEffective(name)) {
			mEtPoster.setText(name);
			mImgSearchCancel.setVisibility(View.VISIBLE);
		} else {
			mEtPoster.setText("");
		}
		// The token of mEtPoster is used, since no view may hold focus after clearFocus().
		try {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtPoster.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			 
		} catch (Exception e) {
		}
	}
	
	private void startPosterDetailActivity(PosterDetailInfo detail) {
		if(detail != null){
			// The detail screen receives the poster's ID, time span and image URL as extras.
			Intent intent = new Intent(mContext , SupermarketPosterDisplayActivity.class);
			intent.putExtra("DetailId", detail.getID());
			intent.putExtra("TimeSpan", detail.getTimeSpan());
			intent.putExtra("ImgUrl", detail.getImageUrl());
			startActivity(intent);
		}
	}

	/**
	 * Example: onMore(2) with no filter sends PageNum "2" and a null MallName, and mPageNumPoster
	 * becomes 2, so SHOW_DIALOG does not show progress.
	 */
	private void startGetAllPosters(String brandName,String cityId, int pageNum) {
		mPageNumPoster = pageNum;
		MapArgs map = new MapArgs();
		map.put("MapKey", mKey);
		map.put("Callback", mHandler);
		map.put("DataType", 230); // 商场
		map.put("PosterSheetType", 3);
		map.put("MallName", brandName);
		map.put("PageNum", pageNum + "");
		map.put("CityId", cityId);
		map.put("ResultCache", mResultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * Hides the grid; an error or an empty search field shows the fail view, otherwise a dialog
	 * says nothing was found for the typed name.
	 */
	private void showNoData(boolean hasError,String msg) {
		mPullViewPoster.setVisibility(View.GONE);
		if (hasError) {
			showFailView(hasError,msg);
		} else {
			String name = mEtPoster.getText().toString();
			if (Validator.isEffective(name)) {
				final AlertDialog ad = new AlertDialog.Builder(mContext).create();
				ad.setCancelable(false);
				String title = null;
				String content="您查找的“"+name+"”的数据暂未收录，我查查正在努力搜集，请继续关注！";
				String btnOk = "确定";			
				String btnCancel = null;
				HardWare.showDialog(ad, title, content, btnOk, btnCancel, null, null);
			}else{
				showFailView(hasError,msg);
			}
		}
	}

	/**
	 * onComplete gets the error flag along with the new data.
	 */
	private void showData(PosterSheet po,boolean hasError) {
		mPullViewPoster.setVisibility(View.VISIBLE);
		mPullViewPoster.setData(po);
		mPullViewPoster.onComplete(hasError);
	}
	
	private void showListStore() {
		// The adapter and click listener are created once; names are refreshed from mAllPosters on
		// every call, so callers check that it has names first.
		if(mAdapterBrand == null){
			mAdapterBrand = new BrandAdapter();
			mListViewBrand.setAdapter(mAdapterBrand);
			mListViewBrand.setDividerHeight(1);
			mListViewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int pos,long arg3) {
					mListViewBrand.setVisibility(View.GONE);
					// Row 0 clears the filter; any other row filters by its name.
					if (pos == 0) {
						mSearchName = null;
					} else {
						mSearchName = mBrandNames[pos];
					}
					hideSearchButton(mSearchName);
					startGetAllPosters(mSearchName,mCityId, 1);
				}
			});
		}
		mBrandNames = mAllPosters.getCategorysNames();
		mAdapterBrand.data = mBrandNames;
		mAdapterBrand.notifyDataSetChanged();
		
		mPullViewPoster.setVisibility(View.GONE);
		mListViewBrand.setVisibility(View.VISIBLE);
		isInBrandList = true;
	}
	
	private void hideListStore() {
		mListViewBrand.setVisibility(View.GONE);
		mPullViewPoster.setVisibility(View.VISIBLE);
		isInBrandList = false;
	}
	
	
	
	
	/**
	 * Rows are strings from data; getItem returns null, so the click listener reads mBrandNames
	 * instead.
	 */
	private class BrandAdapter extends BaseAdapter {
		private Object[] data; 
		private LayoutInflater mInflater;
		private StoreViewHolder viewHolder;

		public BrandAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			// Positions outside data produce no row.
			if(data == null || pos < 0 || pos >= data.length) {
				return null;
			}
			
			String name = (String)data[pos];
			
			// A recycled row reuses its holder from the tag; a new one is inflated and tagged.
			if (view == null) {
				view = mInflater.inflate(R.layout.supermarket_store_item, null);
				viewHolder = new StoreViewHolder();
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_store_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (StoreViewHolder) view.getTag();
			}
			// An empty name leaves the recycled row's earlier text.
			if (Validator.isEffective(name)) {
				viewHolder.tv_name.setText(name);
			}
			return view;
		}
	}
	
	private class StoreViewHolder{
		public TextView tv_name;
	}

	@Override
	public boolean onBackPressed() {
		boolean back = false;
		
		if (isInBrandList) {
			hideListStore();
			String name = mEtPoster.getText().toString().trim();
			hideSearchButton(name);
		}else if(mTitleBar.getTitle().equals("我的收藏")){
			showAllPosters();
		}else{
			back = super.onBackPressed();
		}
		
		if (back) {
			mActivity.finish(); // 退出
		}
		return back;
	}
	
	/**
	 * Redisplays the last sheet and its error flag without a new request.
	 */
	private void showAllPosters(){
		hideFailView();
		showAllPostersUI();
		showAllPostersContent(mAllPosters, isHasErrorAll);
	}
	
	/**
	 * The title and search bar follow showSearchBar; the left action routes to the activity's back
	 * handling.
	 */
	private void showAllPostersUI(){
		mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mTitleBar.setRightOperationVisible(true);
		if(showSearchBar){
			mTitleBar.setTitle("全部海报");
			mSearchLayout.setVisibility(View.VISIBLE);
		}else{
			mTitleBar.setTitle("促销海报");
			mSearchLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null sheet shows the no-data state with an empty message, an empty sheet with the sheet's
	 * message.
	 */
	private void showAllPostersContent(PosterSheet Posters,boolean hasError){
		if (Posters == null){
			showNoData(hasError,"");
		} else {
			if (Posters.size() <= 0) {
				showNoData(hasError,mAllPosters.getMessage());
			} else {
				showData(Posters,hasError);
			}
		}
	}
}
