/*
 * Runs a keyword search over the goods of one store and switches between two modes: a search-bar
 * mode with keyword history, and a results mode with a paged pull-refresh list. A search-bar click
 * reaches startSearch, which posts a request map to the application handler. The loader answers on
 * mHandler, and SearchFinished leads to showSearchResult, which reads the agent stored under mKey.
 * mIsResult records the current mode, and the back button, the back key and onResume all branch on
 * it. mKey ties together requests, cancellation and the freeing of the agent.
 */
package com.cydalia.supermarket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandInfoAgent;
import com.cydalia.brand.NewPearlBaseActivity;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.WccBrandAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.search.SearchActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccSearchBar;
import com.cydalia.util.WccSearchBarSimple;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SupermarketSearchActivity extends SearchActivity{
	private static final String TAG = "SupermarketSearchActivity";
	private Context mContext = this;

	private Handler mHandler;

	private Intent mIntent;
	private List<String> mHistoryKeywords;
	/**
	 * True only while the results list is shown; showSearchResult sets it and showSearchBar clears
	 * it.
	 */
	private Boolean mIsResult = false;
	private InputMethodManager mInputMethod;
	protected BrandDataProvider mBrandDataProvider;
	private String mKeyWord;

	private String mStoreId;
	private String mKey;
	private ImagesNotifyer mImagesnotifyer;
	private Button mBtnBack;
	private Button mBtnClear;
	private WccSearchBar mSearchBar;
	private PullRefreshListView mGoodsListView;
	private WccListAdapter mGoodsListAdapter;
	private ListPageAble<PearlBaseInfo> mListPearlBaseInfo;
	private FrameLayout mGoodsFrame;
	/**
	 * Page asked for by the latest startSearch; it is 1 for a fresh search and the next remote
	 * page for a "more" request.
	 */
	int pageNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The identity hash as a string keys this activity's requests, its RequireCancel messages
		// and its agent in mBrandDataProvider, so all three must use this same value.
		mKey = hashCode()+"";
		mImagesnotifyer = new ImagesNotifyer();

		mBrandDataProvider = BrandDataProvider.getInstance(mContext);

		// Receives the loader callbacks, because startSearch passes this handler as "Callback";
		// any exception is caught and printed so a bad message cannot crash the activity.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// loaded data of the type requested in startSearch
						if (WccBrandAgent.DataType.Brand == msg.arg1) {
							showSearchResult();
						}
						break;
					case MessageConstant.TabChanged:
						// The inherited progress dialog appears only for page 1, so loading
						// further pages does not show it.
						if (pd != null&&pageNum==1) {
							pd.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pd != null) {
							pd.dismiss();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						// CLOSE_DIALOG carries a String in obj, which is handed to the image
						// notifier's UpdateView.
						mImagesnotifyer.UpdateView((String)msg.obj);
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mIntent = getIntent();
		mStoreId = mIntent.getStringExtra("storeId");
		// When the "storeId" extra is missing or fails Validator, the search falls back to store
		// "1" and shows a toast.
		if (!Validator.isEffective(mStoreId)) {
			mStoreId = "1";
			Toast.makeText(mContext, "未传入有效StoreId,为测试流程暂使StoreId=1", Toast.LENGTH_SHORT).show();
		}
		// findViews must run first, because setListeners attaches to the views it assigns.
		findViews();
		setListeners();

		// The inherited content area is emptied and replaced by the inflated layout; the fail view
		// is placed in the goods frame first, under any list added later.
		searchContents.removeAllViews();
		mGoodsFrame.addView(makeFailView(true,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry repeats the current mKeyWord from page 1.
				startSearch(false);
			}
		}));
		searchContents.addView(searchResults);
		mInputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void findViews() {
		searchResults = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.supermarket_search, null);
		// The inherited title strip is hidden, since this layout brings its own back and clear
		// buttons.
		findViewById(R.id.searchTitles).setVisibility(View.GONE);
		mBtnBack = (Button)searchResults.findViewById(R.id.btn_supermarket_search_back);
		mBtnClear = (Button)searchResults.findViewById(R.id.btn_supermarket_search_clear);
		mSearchBar = (WccSearchBar)searchResults.findViewById(R.id.supermarket_search_bar);
		mGoodsFrame = (FrameLayout) searchResults.findViewById(R.id.supermarket_search_results);
	}

	private void setListeners() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From results the button returns to the search bar; from the search bar it closes
				// the activity.
				if (mIsResult) {
					showSearchBar();
				}else {
					finish();
				}
			}
		});

		mBtnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both the stored history and the in-memory list, then rebinds the empty
				// list to the bar.
				WccApplication app=(WccApplication) getApplication();
				DataProvider dp=app.getDataProvider();
				dp.clearSuperHistoryKeywords();
				mHistoryKeywords.clear();
				mSearchBar.setKeywords(mHistoryKeywords, null);
				Toast.makeText(mContext, "清除搜索历史记录完成", Toast.LENGTH_SHORT).show();
			}
		});
		// Cancelling the dialog sends RequireCancel for mKey, then shows whatever the agent
		// already holds.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// stop the tasks running under this key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showSearchResult();
			}
		});
		mSearchBar.setHint("请输入商品名称");
		mSearchBar.setSpinnerHide();
		mSearchBar.setSearchClickListener(new SupermarketSearchClickListener(mSearchBar));	
		mSearchBar.clear();
	}

	class SupermarketSearchClickListener extends WccSearchBar.SearchClickListener{

		/**
		 * SearchClickListener is an inner class of WccSearchBar, so it needs the bar as its
		 * enclosing instance for the super call.
		 */
		SupermarketSearchClickListener(WccSearchBar searchBar) {
			searchBar.super();
		}

		@Override
		public void storeKeywords(String keywords) {
			// Null, empty and already-present keywords are ignored, and a new one goes to the
			// front. It is stored only while the in-memory list stays under 500; if 499 entries
			// existed, the size becomes 500 and the keyword is shown but not stored.
			if (keywords != null && keywords.length()!=0&&!mHistoryKeywords.contains(keywords)) {
				mHistoryKeywords.add(0, keywords);
				mSearchBar.setKeywords(mHistoryKeywords,null);
				int size = mHistoryKeywords.size();
				if (size<500) {
					WccApplication app=(WccApplication) getApplication();
					DataProvider dp=app.getDataProvider();
					dp.addSuperHistoryKeyword(keywords);
				}
			}
		}

		@Override
		public void startSearch(String keywords, int radius) {
			// An empty keyword shows a toast and leaves mKeyWord unchanged.
			if (keywords.length() == 0) {
				Toast.makeText(mContext, "请输入有效内容", Toast.LENGTH_SHORT).show();
			}else {
				mKeyWord = keywords;
				SupermarketSearchActivity.this.startSearch(false);
			}
		}
	}

	private void showKeyboard() {
		// Waits 200 ms on a timer thread, runs once, and cancels the timer in finally; errors are
		// swallowed.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {  
				try {
					if(mInputMethod!=null){
						// toggleSoftInput flips the keyboard state, so it hides the keyboard if it
						// is already showing.
						mInputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch(Exception e) {
				} finally {
					timer.cancel();
				}
			}  
		},200);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded and the bar shown only outside results mode, so results stay in
		// place when the user returns from a detail screen.
		if (!mIsResult) {
			WccApplication app=(WccApplication) getApplication();
			DataProvider dp=app.getDataProvider();
			mHistoryKeywords = dp.getSuperHistoryKeywords();
			mSearchBar.setKeywords(mHistoryKeywords, null);
			showSearchBar();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Cancels pending requests, clears images and frees the agent; exceptions are ignored
			// so that super.onDestroy always runs.
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
			if (mImagesnotifyer != null) {
				mImagesnotifyer.Clear();
			}
			mGoodsListView = null;
			mGoodsListAdapter = null;
			mBrandDataProvider.freeAgent(mKey);
		}catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showSearchBar(){
		mIsResult = false;
		mSearchBar.setVisibility(View.VISIBLE);
		mBtnClear.setVisibility(View.VISIBLE);
		mGoodsFrame.setVisibility(View.GONE);
		// Empties the loaded pages, so the list shows nothing stale on return.
		if (mListPearlBaseInfo!=null) {
			mListPearlBaseInfo.clear();
		}
		showKeyboard();
	}

	private void showSearchResult(){
		mIsResult = true;
		mSearchBar.setVisibility(View.GONE);
		mBtnClear.setVisibility(View.GONE);
		mGoodsFrame.setVisibility(View.VISIBLE);

		BrandInfoAgent agent=mBrandDataProvider.getBrandInfoAgent(mKey);
		BrandInfo info = agent.getCurData();
		// When the agent has no data yet, the fail view appears, with its form chosen by
		// agent.hasError().
		if (info == null) {
			showFailView(agent.hasError());
		}else {
			mListPearlBaseInfo = info.getPromos();
			if (mListPearlBaseInfo!=null && mListPearlBaseInfo.size()>0) {
				// The list view and adapter are built once, added to the goods frame, and reused
				// by later searches.
				if (mGoodsListView == null) {
					mGoodsListView = new PullRefreshListView(this, 30, false, true);
					mGoodsListView.setFootMode(2);
					if(mGoodsListAdapter == null){
						mGoodsListAdapter = new WccListAdapter(LayoutInflater.from(getApplicationContext()), mHandler, mImagesnotifyer,
								54, true);
						mGoodsListView.setAdapter(mGoodsListAdapter);
					}
					mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
							// the first row is the pull-refresh header
							int position = pos-1;
							// Guards against rows past the data, such as a footer row.
							if (position < mGoodsListAdapter.getData().size()) {
								PearlBaseInfo goodsInfo = (PearlBaseInfo) mGoodsListAdapter.getData().get(position);
								if (goodsInfo != null) {
									startGoodsDetailActivity(goodsInfo);
								}
							}
						}
					});
					mGoodsListView.setOnRefreshListener(refreshListener);
					mGoodsFrame.addView(mGoodsListView);
				}

				// Old image bookkeeping is dropped before new data is bound.
				if (mImagesnotifyer != null) {
					mImagesnotifyer.Clear();
				}
				// The show-image setting is re-read each time results are shown.
				mGoodsListAdapter.setIsShowImage(DataProvider.getInstance(this).checkShowImage());
				mGoodsListView.setVisibility(View.VISIBLE);
				mGoodsListView.setData(mListPearlBaseInfo);
				mGoodsListView.onComplete(agent.hasError());
			}else {
				showFailView(agent.hasError());
				if (mGoodsListView != null) {
					mGoodsListView.setVisibility(View.GONE);
				}
			}
			searchContents.invalidate();
		}
	}

	protected void startGoodsDetailActivity(PearlBaseInfo goodsInfo) {
		// When BrandConfigure reports a goods activity, TargetServerChanged is sent before the
		// detail screen opens with the item as "pearlbase_info".
		if (BrandConfigure.hasGoodsActivity(mContext)) {
			((WccApplication) getApplication()).getHardware().sendMessage(MessageConstant.TargetServerChanged);
		}
		Intent intent = new Intent(mContext, NewPearlBaseActivity.class);
		intent.putExtra("pearlbase_info", goodsInfo);
		startActivity(intent);
	}

	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
		// Holds the last first-visible index, so asyncFree runs only when that index changes.
		int last = 0;
		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

			try{
				if(last == firstVisibleItem){
					return;
				}
				last = firstVisibleItem;	
				mGoodsListView.asyncFree(firstVisibleItem, visibleItemCount, totalItemCount-2, mGoodsListAdapter.getData());
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore() {
			// Requests the next page; the reply arrives as SearchFinished.
			startSearch(true);

		}

		@Override
		public void onGetPageData() {
		}			
	};

	/**
	 * A "more" request reads the next page from mListPearlBaseInfo, which showSearchResult must
	 * already have set. The method then posts a map holding the key, the callback handler, the
	 * data type, mKeyWord, the store id and the page as a string; a fresh search sends "PageNum"
	 * as "1".
	 */
	private void startSearch(boolean isMore) {
		hideFailView();
		if (isMore) {
			pageNum = mListPearlBaseInfo.getNextRemotePageNum();
		}else {
			pageNum = 1;
		}
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey",mKey);
		cache.put("Callback", mHandler);
		cache.put("DataType", WccBrandAgent.DataType.Brand);
		cache.put("ShowType", 8);
		cache.put("SearchKey", mKeyWord);
		cache.put("BrandStoreId", mStoreId);
		cache.put("PageNum", ""+pageNum);
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, cache);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In results mode the back key returns to the search bar and the event is not passed on;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsResult) {
			showSearchBar();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
