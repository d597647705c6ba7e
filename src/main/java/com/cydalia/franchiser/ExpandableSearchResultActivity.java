/*
 * Shows franchiser search results as an expandable list grouped by title, with an alphabet bar
 * that jumps to a group. Requests go to the application handler as MapArgs keyed by this
 * instance's hashCode plus a suffix, and replies come back on mHandler as SearchFinished, where
 * arg1 picks the view: 170 reads the franchiser sheet stored under the same key and 180 opens the
 * category picker. A category chosen there comes back through onActivityResult and triggers a new
 * fetch when it differs from the current one. init must run after findViews because it uses the
 * title bar and alphabet bar.
 */
package com.cydalia.franchiser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.SelectCategoryActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.FranchisersSheetAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.search.SearchActivity;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccVerticalCharacterBar;

import java.util.List;

public class ExpandableSearchResultActivity extends SearchActivity {
	private String TAG = "ExpandableSearchResultActivity";
	private Context mContext = this;
	private TextView tv_search;
	private LinearLayout lLSearchBar;
	private ExpandableListView mListView;
	private Handler mHandler;
	private WccTitleBar titlebar;
	private String mKeywords, mCateArgs;
	private List<ExpandableInfo> expandableInfos;
	private WccExpandableListAdapter mAdapter;
	private ProgressDialog mProDialog;
	private WccVerticalCharacterBar mcharacters;
	private ImagesNotifyer imagesNotifyer;
	private String mKey;
	private int mSearchType;
	private boolean mHandlerRegistered;

	public MapArgs SearchResultCache;
	private FrameLayout mFLayoutContent;
	private static final int RequestCateCode = 110;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expand_search_result);
		// Per-instance key that prefixes every MapKey this screen sends and is also the token sent
		// to cancel a request, so replies and cancels reach only this activity's data.
		mKey = "" + this.hashCode();
		initDialog();
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						showContent(msg.arg1);
						break;
					case MessageConstant.ImageChanged:
						// msg.obj carries the string that imagesNotifyer uses to find the views to
						// refresh.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (mProDialog != null) {
							mProDialog.setMessage("正在获取信息...");
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null)
							mProDialog.dismiss();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		findViews();
		setListeners();
		init();
		// The request is asynchronous, so the retry view installed next is what the user sees
		// until a SearchFinished reply replaces the content frame.
		startGetDataBySearchType(mSearchType, mKeywords, mCateArgs);
		makeFailViewToShow();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-reads the new intent and resets the list view and adapter, so results from the new
		// keywords or category are built from scratch.
		init();
		startGetDataBySearchType(mSearchType, mKeywords, mCateArgs);
	}

	private void initDialog() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog asks the application handler to drop the pending
				// request identified by mKey.
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, mKey);
			}
		});
	}

	private void showContent(int dataType) {
		switch (dataType) {
		case 180:
			selectCategory();
			break;
		case 170:
			showFranchisersContent();
			break;
		}
	}

	private void selectCategory() {
		Intent intent = new Intent(mContext, SelectCategoryActivity.class);
		intent.putExtra("CategoryType", 0);
		intent.putExtra(
				"categoryNode",
				DataProvider.getInstance(mContext).getFranchisersCategorys());
		if (mCateArgs != null) {
			// mCateArgs is stored as "first=second", so "12=34" preselects firstId "12" and
			// secondId "34"; a value without "=" passes no preselection.
			String[] ids = mCateArgs.split("=");
			if (ids.length >= 2) {
				intent.putExtra("firstId", ids[0]);
				intent.putExtra("secondId", ids[1]);
			}
		}
		startActivityForResult(intent, RequestCateCode);
	}

	private void makeFailViewToShow() {
		mFLayoutContent.removeAllViews();
		mFLayoutContent.setBackgroundResource(R.color.wcc_color_1);
		mFLayoutContent.addView(makeFailView(true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFailView();
				// Retry repeats the last request with the current search type, keywords and
				// category.
				startGetDataBySearchType(mSearchType, mKeywords, mCateArgs);
			}
		}));
	}

	private void getIntentData() {
		mKeywords = getIntent().getStringExtra("keyWords");
		mCateArgs = getIntent().getStringExtra("cateArgs");
		mSearchType = getIntent().getIntExtra("searchType", 0);
	}

	private void init() {
		// A fresh notifier and result cache on every call, so nothing from a previous intent is
		// reused.
		imagesNotifyer = new ImagesNotifyer();
		SearchResultCache = new MapArgs();
		mcharacters.showRightCharacters(new Characterlistener(mcharacters));
		getIntentData();
		// The handler is registered only with non-empty keywords, and onDestroy unregisters it if
		// any intent registered it.
		if (Validator.isEffective(mKeywords)) {
			titlebar.setTitle(mKeywords);
			HardWare.getInstance(mContext).RegisterHandler(mHandler,
					this.hashCode());
			mHandlerRegistered = true;
		} else {
			titlebar.setTitle("全部品牌");
		}
		// Only search type 3 (franchisers) offers the category button; every other type hides it.
		switch (mSearchType) {
		case 3:
			titlebar.setRightOperationVisible(true);
			break;
		default:
			titlebar.setRightOperationVisible(false);
			break;
		}
		// Nulling these makes showListViewContent build a new list view and adapter on the next
		// result.
		mListView = null;
		mAdapter = null;
	}

	private void findViews() {
		titlebar = (WccTitleBar) this.findViewById(R.id.titlebar);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setHint("请输入品牌名称");
		lLSearchBar = (LinearLayout) this.findViewById(R.id.lL_search);
		mFLayoutContent = (FrameLayout) this.findViewById(R.id.fL_content);
		mcharacters = (WccVerticalCharacterBar) this
				.findViewById(R.id.lL_characters);
	}

	private void setListeners() {
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titlebar.setRightOperation("分类", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (3 == mSearchType) {
					// Asks for data type 180; its SearchFinished reply opens the category picker
					// through showContent.
					searchByDataType(180);
				}
			}
		});

		lLSearchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBarClicked(mSearchType);
			}

		});
	}

	private void searchBarClicked(int searchType) {
		Intent intent = new Intent(mContext, SearchHistoryActivity.class);
		intent.putExtra("searchType", searchType);
		if (Validator.isEffective(mCateArgs))
			intent.putExtra("cateArgs", mCateArgs);
		this.startActivity(intent);
	}

	private void searchByDataType(int dataType) {
		MapArgs mapArgs = new MapArgs();
		// The "@cates" suffix keeps this request apart from the "@franchiser" result request under
		// the same mKey.
		mapArgs.put("MapKey", mKey + "@cates");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", dataType);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void showFranchisersContent() {
		DataProvider dataprovider = DataProvider.getInstance(mContext);
		FranchisersSheetAgent agent = dataprovider
				.getFranchisersSheetAgent(mKey + "@franchiser");
		boolean hasError = agent.hasError();
		// An error or an empty sheet both hide the alphabet bar and fall back to the retry view;
		// only a non-empty sheet shows the list.
		if (hasError) {
			this.mcharacters.setVisibility(View.GONE);
			makeFailViewToShow();
			showFailView(true, true, null);
		} else {
			FranchisersSheet searchinfo = (FranchisersSheet) agent.getCurData();
			if (searchinfo != null && searchinfo.getSize() > 0) {
				mcharacters.setVisibility(View.VISIBLE);
				expandableInfos = searchinfo.getCates();
				showListViewContent(hasError, WccExpandableGroupViewHolder.ExpandableHolderType.FranchiserSearch);
			} else {
				mcharacters.setVisibility(View.GONE);
				makeFailViewToShow();
				showFailViewNoToast(hasError);
			}
		}
	}

	private void showListViewContent(boolean haserror, int holderType) {
		mcharacters.setVisibility(View.VISIBLE);
		this.mFLayoutContent.removeAllViews();
		if (expandableInfos != null && expandableInfos.size() > 0) {
			// The list view and adapter are created together only when mListView is null, so after
			// init or a category change both are rebuilt, and otherwise the existing adapter just
			// gets new data.
			if (mListView == null) {
				mListView = new ExpandableListView(this);
				mListView.setCacheColorHint(mListView.getResources().getColor(R.color.transparent));
				mListView.setDivider(getResources().getDrawable(
						R.color.list_divider_color));
				mListView.setChildDivider(getResources().getDrawable(
						R.color.list_divider_color));
				mListView.setDividerHeight(1);
				mListView.setFadingEdgeLength(0);
				if (mAdapter == null) {
					mAdapter = new WccExpandableListAdapter(
							mListView,
							LayoutInflater.from(getApplicationContext()),
							mHandler, imagesNotifyer, holderType, true, false,
							mContext);
					mListView.setAdapter(mAdapter);
				}
			}

			this.mFLayoutContent.addView(mListView);
			// Clears the notifier's view bookkeeping before the adapter rebinds rows for the new
			// data.
			if (imagesNotifyer != null)
				imagesNotifyer.Clear();
			setListViewListener();
			mListView.setVisibility(View.VISIBLE);
			mListView.requestFocus();
			mAdapter.setData(expandableInfos);
			mAdapter.notifyDataSetChanged();
			// Every group is expanded after the data is set, and the group click listener below
			// consumes clicks, so groups stay open.
			expandAll();
		} else
			showFailViewNoToast(haserror);
	}

	private void setListViewListener() {
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true marks the click as handled, so ExpandableListView's default
				// collapse never happens.
				return true;
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (expandableInfos != null)
					listViewClick(groupPosition, childPosition);
				return true;
			}
		});
	}

	/**
	 * Only the franchiser search type (3) reacts to child clicks.
	 */
	private void listViewClick(int groupPosition, int childPosition) {
		switch (mSearchType) {
		case 3:
			franchiserListClick(groupPosition, childPosition);
			break;
		}
	}

	private void franchiserListClick(int groupPosition, int childPosition) {
		ExpandableInfo franchiserList = expandableInfos.get(groupPosition);
		if (franchiserList != null) {
			List<Object> list = franchiserList.getChildInfos();
			if (franchiserList != null) {
				// Children of a franchiser group are cast to FranchiserBaseInfo, matching what the
				// franchiser sheet supplies.
				FranchiserBaseInfo info = (FranchiserBaseInfo) list
						.get(childPosition);
				if (info != null) {
					boolean hasSells = info.isHasSells();
					Intent intent = new Intent(mContext,
							FranchiserHomeActivity.class);
					intent.putExtra("franchiserId", info.getId());
					// Franchisers with sales open their home screen on the sales tab; others open
					// on its default tab.
					if (hasSells) {
						intent.putExtra("index",
								FranchiserHomeActivity.TAG_SELLS);
					}
					startActivity(intent);
					// Records the logo click with the franchiser id for reporting.
					WccReportManager
							.getInstance(mContext)
							.addReport(
									mContext,
									"Click.Logo",
									"AllBrand",
									info.getId());
				}
			}
		}
	}

	private void expandAll() {
		if (expandableInfos != null) {
			int size = expandableInfos.size();
			for (int i = 0; i < size; i++)
				mListView.expandGroup(i);
		}
	}

	/**
	 * Converts a letter into a flat list position by counting each earlier group's header row plus
	 * its children. Example: groups "A" with 3 children and "B" with 2 put "C" at (1+3)+(1+2) = 7.
	 * An unmatched letter gives -1, while an ineffective letter or missing data gives 0.
	 */
	private int getClickedPosInListview(String character) {
		int result = 0;
		boolean ismatched = false;
		if (Validator.isEffective(character) && expandableInfos != null) {
			int count = expandableInfos.size();
			for (int i = 0; i < count; i++) {
				ExpandableInfo info = expandableInfos.get(i);
				if (character.equals(info.getTitle())) {
					return result;
				}
				result += info.getSize() + 1;// 组标题与其子项
			}
			if (!ismatched) {
				result = -1;
			}
		}
		return result;
	}

	private void startGetDataBySearchType(int searchType, String keywords,
			String cateArgs) {
		switch (searchType) {
		case 3:
			// Data type 170 matches the SearchFinished case that calls showFranchisersContent, and
			// the "@franchiser" suffix matches the key it reads back.
			startGetData("@franchiser", keywords, cateArgs,
					170,
					2);
			break;
		}
	}

	private void startGetData(String key, String keyWord, String cateArgs,
			int dataType, int sheetType) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey + key);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", dataType);

		// FranchisersSheetType is sent only for sheet type 2.
		if (2 == sheetType)
			mapArgs.put("FranchisersSheetType", "" + sheetType);
		if (Validator.isEffective(keyWord))
			mapArgs.put("SearchKey", keyWord);
		if (Validator.isEffective(cateArgs))
			mapArgs.put("CateArgs", cateArgs);
		// The reply is written into SearchResultCache, which init replaces and onDestroy clears.
		mapArgs.put("ResultCache", SearchResultCache);
		// Always requests the first page; this screen has no paging.
		mapArgs.put("PageNum", "1");

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFLayoutContent.removeAllViews();
		if (SearchResultCache != null)
			SearchResultCache.clear();
		// Unregisters with the same hashCode used in init, and only if some intent actually
		// registered the handler.
		if (mHandlerRegistered)
			HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 111 from the category picker carries a choice; any other result leaves
		// the current category unchanged.
		if (requestCode == RequestCateCode && resultCode == 111 && data != null) {
			String args = data.getStringExtra("first")
					+ "="
					+ data.getStringExtra("second");
			// A second id of "-1" means no category filter, so first "5" and second "-1" give an
			// empty args string rather than "5=-1".
			if ("-1".equals(data.getStringExtra("second"))) {
				args = "";
			}
			titlebar.setRightOperation(data.getStringExtra("secondName"));
			// 如果重新请求新的分类就要重新获取数据,不然就保持上一个界面所保持的
			if (!args.equals(mCateArgs)) {
				// A new category drops the current list view and adapter so the reply builds fresh
				// ones.
				mListView = null;
				mAdapter = null;
				startGetDataBySearchType(mSearchType, mKeywords, args);
			}
			// Stored after the comparison, so choosing the same category again sends no request.
			mCateArgs = args;
		}
	}

	class Characterlistener extends WccVerticalCharacterBar.clickCharacterListenner { // 拨动被展示的字母

		protected Characterlistener(
				WccVerticalCharacterBar wccrightcharacterbar) {
			// The listener class is an inner class of WccVerticalCharacterBar, so its superclass
			// constructor needs an enclosing bar instance.
			wccrightcharacterbar.super();
		}

		@Override
		public void getSelectedCharacter(String selectedCharacter) {
			int pos = getClickedPosInListview(selectedCharacter);
			// -1 means no group title matched the letter, and a null list view means no results
			// are shown yet; in both cases the selection is left alone.
			if (pos != -1 && mListView != null)
				mListView.setSelection(pos);
		}
	}
}
