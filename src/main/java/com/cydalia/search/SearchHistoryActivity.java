/*
 * Shows the stored search keywords for one search type and, while the user types, swaps that list
 * for suggestions supplied by the search bar; picking an entry or submitting a query opens a
 * results screen chosen by the search type. onCreate builds the views and reads the intent extras,
 * and onResume reloads the history from DataBaseHelper each time the screen returns. onAutoMatch
 * pushes suggestion lists in and records mType, searchKeyAgent and autoMatchList. The item click
 * handler reads those fields to decide which list a tapped position refers to.
 */
package com.cydalia.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.SearchKeyAgent;
import com.cydalia.datacenter.SearchKeyItemInfo;
import com.cydalia.exposure.ExposureSearchResultActivity;
import com.cydalia.franchiser.ExpandableSearchResultActivity;
import com.cydalia.listener.AutoMatchListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSearchBar;
import com.cydalia.util.WccSpecHeightListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AutoMatchListener so the search bar can call onAutoMatch with suggestion lists as the
 * user types.
 */
public class SearchHistoryActivity extends BaseActivity implements AutoMatchListener{

	private final String TAG = SearchHistoryActivity.class.getSimpleName();
	private Context mContext = this;

	private Button btnBack; // 返回按钮
	private Button btnClearHistory; // 清除历史按钮
	private WccSearchBar searchBar; // 自定义的搜索框控件
	private WccSpecHeightListView lVHistory; // 历史记录ListView
	private HistoryListAdapter adapter; // 适配器
	private InputMethodManager mInputMethod;

	private TextView tv_nohistory; // 暂无历史记录提示
	/**
	 * Only onAutoMatch changes this value, and the item click handler reads it to choose between
	 * the suggestion list and the stored history.
	 */
	private int mType = 1; // 历史记录显示类型，1:历史记录 2：联想记录
	private SearchKeyAgent searchKeyAgent;
	/**
	 * Assumed to line up position by position with searchKeyAgent's current data, because a click
	 * at index n reads both lists at n.
	 */
	private List<String> autoMatchList;
	
	// 将前一页面的查询类型、类别参数、搜索子类型及搜索关键字传入到本类
	private int mSearchType;
	private boolean mMatchWordAnywhere;
	private String mCateArgs;
	private String mKeyWords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(9);
		setContentView(R.layout.search_history);

		findViews();
		setListeners();
		// Must run after findViews, because getIntentData writes the hint, text and search type
		// into searchBar.
		getIntentData();
		mInputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntentData reads the new extras and not those of
		// the intent that first launched the screen.
		setIntent(intent);
		getIntentData();
	}
	
	private void getIntentData() {
		// 获取查询类型、查询子类型、查询类别参数及搜索关键字
		mSearchType = getIntent().getIntExtra("searchType", 14);
		mCateArgs = getIntent().getStringExtra("cateArgs");
		mMatchWordAnywhere = getIntent().getBooleanExtra("isMatchAnywhere", true);
		mKeyWords = getIntent().getStringExtra("keyWords");

		// 根据搜索类型初始化页面
		initViews(mSearchType);

		if (Validator.isEffective(mKeyWords)) {
			// 在搜索框中填入查询关键字
			searchBar.setText(mKeyWords);
		}
		
		// 将查询类型、是否模糊查询等信息，传入到搜索框控件中，点击历史记录后，将会使用该类的信息来拼接查询条件
		searchBar.setSearchType(mSearchType);
		searchBar.setMatchAnywhere(mMatchWordAnywhere);
		
		// 设置自动完成监听器
		searchBar.setAutoMatchListener(this);
	}

	private void findViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnClearHistory = (Button) findViewById(R.id.btn_clearhistory);
		searchBar = (WccSearchBar) findViewById(R.id.searchbar);
		searchBar.setBackgroundByColor(mContext.getResources().getColor(R.color.transparent));
		int right = HardWare.dip2px(mContext, 2.0F);
		int left = HardWare.dip2px(mContext, 13.0F);
		searchBar.setBtnSearchPadding(left, 0, right, 0);
		searchBar.setBtnSearchTextSize(16.0F);
		tv_nohistory = (TextView) findViewById(R.id.tv_nohistory);
		lVHistory = (WccSpecHeightListView) findViewById(R.id.lv_history);
		// Caps the list height at the screen height minus 150dp, so if 150dp converts to 450px on
		// a 1920px screen the cap is 1470px.
		int height = HardWare.getScreenHeight(mContext) - HardWare.dip2px(mContext, 150.0F);
		lVHistory.setMaxHeight(height);
	}

	private void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchHistoryActivity.this.finish();
			}
		});

		// 清除历史记录按钮
		btnClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				View.OnClickListener positiveListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 清除数据库中的该页面的历史记录
						DataBaseHelper.getInstance(mContext).clearKeywords(mSearchType);
						// Reads the keywords again after clearing, so an emptied table makes
						// showSearchHistory hide the list and the clear button and show the
						// no-history tip.
						List<String> list = DataBaseHelper.getInstance(mContext).getKeywordsData(mSearchType);
						// 刷新历史记录列表
						showSearchHistory(list, 1);
					}
				};
				HardWare.showDialog(dialog, "清除搜索历史", "确定清除搜索历史吗？", "确定", "取消", positiveListener, null);
			}
		});

		// 历史记录项点击响应事件
		lVHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> listKeywords;
				// Suggestion mode applies only when the last onAutoMatch gave type 2 with a
				// non-empty list; otherwise the position indexes a fresh history query, which
				// matches the shown rows as long as the database order is stable.
				if (mType == 2 && autoMatchList!=null && autoMatchList.size()>0) {
					listKeywords = autoMatchList;
					
					// 点击联想时，将该联想词加入历史话单
					if (searchKeyAgent!=null && ((List) searchKeyAgent.getCurData()).size() > position) {
						DataBaseHelper.getInstance(mContext).putSearchHist(15,
								(SearchKeyItemInfo) ((List) searchKeyAgent.getCurData()).get(position));
					}
				} else {
					listKeywords = DataBaseHelper.getInstance(mContext).getKeywordsData(mSearchType);
				}
				if (listKeywords != null) {
					// A position outside the list ends the click without any navigation.
					if (position < 0 || position >= listKeywords.size())
						return;
					searchBar.hideButton();
					String keyWord = listKeywords.get(position);
					if (Validator.isEffective(keyWord)) {
						// Records the tapped keyword under the current search type before
						// navigating, so it shows in the history when onResume reloads it.
						DataBaseHelper.getInstance(mContext).addKeywords(keyWord, mSearchType);
						showSearchResult(keyWord, mSearchType);
					}
				}
			}
		});

		// Typed searches go through SearchClickListener below, which ends in the same
		// showSearchResult path as list taps.
		searchBar.setSearchClickListener(new SearchClickListener(searchBar));
		searchBar.getFocus();
		searchBar.setImageSearch(true);
	}

	@Override
	public void OnFocusChange(boolean hasFocus) {
		
	}
	
	/**
	 * Types 5, 6 and 14 share one hint, type 3 has its own, and every other value gets the generic
	 * hint.
	 */
	private void initViews(int searchType) {
		switch (searchType) {
		case 3:
			searchBar.setHint("请输入品牌名称");
			break;

		case 5:
		case 6:
		case 14:
			searchBar.setHint("请输入关键字");
			break;

		default:
			searchBar.setHint("请输入搜索内容");
			break;
		}
	}

	/**
	 * 显示搜索历史 根据ListView中是否有内容，显示不同提示
	 * */
	private void showSearchHistory(List<String> list, int type) {
		// A null or empty list hides both the list and the clear button and shows the tip instead.
		if (list == null || list.size() <= 0) {
			btnClearHistory.setVisibility(View.GONE);
			lVHistory.setVisibility(View.GONE);
			tv_nohistory.setVisibility(View.VISIBLE);
		} else {
			btnClearHistory.setVisibility(View.VISIBLE);
			lVHistory.setVisibility(View.VISIBLE);
			tv_nohistory.setVisibility(View.GONE);
			
			// The adapter is created once and then reused, with only its type and data replaced on
			// each call.
			if (adapter == null) adapter = new HistoryListAdapter(mContext, 1);
			adapter.setType(type);
			lVHistory.setAdapter(adapter);
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void showSearchResult(String keyWords, int searchType) {
		Intent intent = null;

		// Any type other than 3, 5, 6 or 14 leaves intent null, so nothing is started.
		switch (searchType) {
		case 14:
			// 搜索价比页面
			intent = new Intent(mContext, SearchResultActivity.class);
			break;

		case 5:
			intent = new Intent(mContext, ExposureSearchResultActivity.class);
			intent.putExtra("searchType", 5);
			break;

		case 6:
			intent = new Intent(mContext, ExposureSearchResultActivity.class);
			intent.putExtra("searchType", 6);
			break;

		case 3:
			// 搜索本地加盟商页面
			intent = new Intent(mContext, ExpandableSearchResultActivity.class);
			intent.putExtra("searchType", 3);
			if (Validator.isEffective(mCateArgs)) {
				intent.putExtra("cateArgs", mCateArgs);
			}
			break;
		}

		if (intent != null) {
			intent.putExtra("keyWords", keyWords);
			searchBar.setText(keyWords);
			// Types 3 and 14 close this screen after starting the result screen, while 5 and 6
			// keep it on the back stack so that Back returns here.
			if (3 == searchType) {
				startActivity(intent);
				this.finish();
			} else if (14 == searchType) {
				startActivity(intent);
				this.finish();
			} else {
				startActivity(intent);
			}
		}
	}

	private class HistoryListAdapter extends BaseAdapter {

		/**
		 * Holds a snapshot taken by setData, so later changes to the caller's list don't show
		 * until setData runs again.
		 */
		private Object[] data;
		private LayoutInflater inflater;
		private ViewHolder viewHolder;
		private int type = 1; // 1为历史记录 2为联想记录

		void setType(int type) {
			this.type = type;
		}
		
		HistoryListAdapter(Context context, int type) {
			inflater = LayoutInflater.from(context);
			this.type = type;
		}
		
		public void setData(List<String> data) {
			this.data = data.toArray();
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position, so click handling reads its own lists and not the
			// adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (data == null || position < 0 || position >= data.length) {
				return null;
			}

			viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_history_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.img_history = (WccImageView) convertView.findViewById(R.id.img_history);
				viewHolder.img_arrow_right = (WccImageView) convertView.findViewById(R.id.img_arrow_right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Any type other than 1 or 2 leaves whatever icon the recycled row already had.
			if (type == 1) {
				viewHolder.img_history.setImageResource(R.drawable.icon_bm_home_history_nor);
			} else if (type == 2) {
				viewHolder.img_history.setImageResource(R.drawable.icon_search_hot);
			}
			String content = (String) data[position];
			// An empty entry keeps the text left over from a recycled row.
			if (Validator.isEffective(content)) {
				viewHolder.tv_content.setText(content);
			}
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView tv_content;
		public WccImageView img_history;
		public WccImageView img_arrow_right;
	}

	private class SearchClickListener extends WccSearchBar.SearchClickListener {

		SearchClickListener(WccSearchBar sb) {
			// The enclosing search bar instance is needed because WccSearchBar.SearchClickListener
			// is an inner class of it.
			sb.super();
		}

		@Override
		public void startSearch(String KeyWords, int searchType) {
			searchBar.hideButton();
			// The searchType argument is ignored here, results always follow mSearchType, and
			// input that is blank after trimming starts nothing.
			if (Validator.isEffective(KeyWords.trim())) {
				showSearchResult(KeyWords, mSearchType);
			}
		}

		@Override
		public void storeKeywords(String keyWords, int searchType) {
			if (keyWords == null || keyWords.length() == 0)
				return;
			// Unlike startSearch, this uses the searchType passed in by the search bar.
			DataBaseHelper.getInstance(mContext).addKeywords(keyWords, searchType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showKeyboard();
		
		// 显示查询历史记录
		List<String> list = DataBaseHelper.getInstance(mContext).getKeywordsData(mSearchType);
		showSearchHistory(list, 1);
	}
	
	private void showKeyboard() {
		// The keyboard is requested 200ms later on the timer's thread, and searchBar.getFocus runs
		// at once so the search bar should already hold focus when the timer fires.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try{
					if (mInputMethod != null) {
						mInputMethod.showSoftInput(getCurrentFocus(), 0);
					}
				} catch(Exception e){
					e.printStackTrace();
				} finally {
					// Cancelling in finally stops the timer after its single run, even if
					// showSoftInput throws.
					timer.cancel();
				}
			}
		}, 200);
		searchBar.getFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view and service references once the activity is destroyed.
		searchBar = null;
		mInputMethod = null;
		lVHistory = null;
		adapter = null;
	}

	@Override
	public void onAutoMatch(SearchKeyAgent agent, List<String> list, int type, boolean specialControl) {
		// The list is drawn before the fields are updated, so the adapter icon follows the type
		// that was passed in.
		showSearchHistory(list, type);
		this.mType = type;
		this.searchKeyAgent = agent;
		this.autoMatchList = list;
		
		// In suggestion mode or under specialControl, this overrides the visibility set by
		// showSearchHistory and hides the tip and the clear button.
		if (this.mType == 2 || specialControl) {
			tv_nohistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
		}
	}

}
