/*
 * Shows a pull-to-refresh list of featured franchisers, grouped three to a row. onCreate builds a
 * Handler and posts a data request to the application handler, keyed by this fragment's hash code.
 * When a SearchFinished reply with data type 170 arrives, the handler reads the matching
 * FranchisersSheetAgent from DataProvider and passes its current sheet to showContent. showContent
 * turns the sheet into rows through prepareItemInfo, creates the list view and adapter once, and
 * feeds the rows to the list. Reaching the end of the list requests the next page along the same
 * path, and onDestroy frees the agent held under the key.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.FranchisersSheetAgent;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;

public class FranchisersPopsFragment extends BaseFragment {
	private String TAG = "FranchisersPopsFragment";
	
	/**
	 * One list row holds one franchiser shown large and up to two shown small; the small slots
	 * stay null when the sheet runs out.
	 */
	public class FranchiserPopsItemInfo extends ImageAble
	{
		public FranchiserBaseInfo franchiserbigimage;
		public FranchiserBaseInfo franchisersmallimage1;
		public FranchiserBaseInfo franchisersmallimage2;
	}		
	private Handler mHandler;
	private ImagesNotifyer mImagesnotifyer;
	private String mKey;
	private Context mContext;
	
	private FrameLayout mFLayoutContent;
	private PullRefreshListView mBrandsListView;
	private WccListAdapter mBrandsListAdapter;
	private WccTitleBar titleBar;
	/**
	 * True until the first view is built; later views are filled from data already loaded instead
	 * of waiting for a new reply.
	 */
	private boolean isFirstOnCreate = true;
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		mContext = activity;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(47);
		// The key ties the request, the reply's msg.obj and the agent in DataProvider to this
		// fragment instance; onDestroy frees the agent under the same key.
		mKey = String.valueOf(this.hashCode());
		mImagesnotifyer = new ImagesNotifyer();	
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {			
						case MessageConstant.SearchFinished:						
							 // Only replies for the 170 data type sent by startGetData are
							 // handled, and msg.obj carries the agent's key.
							 if (170 == msg.arg1) {
								DataProvider dataprovider = DataProvider.getInstance(mContext);
								FranchisersSheetAgent agent = dataprovider.getFranchisersSheetAgent((String)msg.obj);
								FranchisersSheet PopsInfo = (FranchisersSheet)agent.getCurData();
								showContent(PopsInfo, agent.hasError());
						    }
							
						break;
						
							case MessageConstant.ImageChanged:
								mImagesnotifyer.UpdateView((String)msg.obj);
							break;
						case MessageConstant.EnteringDetailPage:
							// Posted with the tapped franchiser as msg.obj; it opens that
							// franchiser's home page.
							EnteringDetailPage((FranchiserBaseInfo)msg.obj);
							break;				
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The first request goes out here, before any view exists.
		startGetData(1);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = null;
		// With no container the fragment has no view, and the first-load flag stays set.
		if(container==null){
			root = null;
		}else{
			root = inflater.inflate(R.layout.common_only_framelayout, container, false);
			findViews(root);
			// Tapping the fail view shows the waiting view again and re-requests page 1.
			setFailView((ImageTextView)root.findViewById(R.id.failview), new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showWaitingView(mContext);					
					startGetData(1);
				}
			});
			
			// When the view is rebuilt, the agent under mKey already holds the last reply, so it
			// is shown directly; on the first build the content stays hidden behind the waiting
			// view until the reply arrives.
			if(!isFirstOnCreate){
				DataProvider dataprovider = DataProvider.getInstance(mContext);
				FranchisersSheetAgent agent = dataprovider.getFranchisersSheetAgent(mKey);
				FranchisersSheet PopsInfo = (FranchisersSheet)agent.getCurData();
				showContent(PopsInfo, agent.hasError());
			}else{
				showWaitingView(mContext);		
				mFLayoutContent.setVisibility(View.GONE);
			}
			isFirstOnCreate = false;
		}
		return root;		
	}	
		
	
	
	private void findViews(View root)
	{
		titleBar = (WccTitleBar)root.findViewById(R.id.titlebar);
		titleBar.setTitle("品牌精选");
		// Whether the back button appears, and whether it reports a click, depends on the static
		// fromType read from FranchisersMainActivity; with any other value no left operation is
		// set.
		if("home".equals(FranchisersMainActivity.fromType)){
			titleBar.setLeftOperation("返回", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WccReportManager.getInstance(mContext).addReport(mContext, "Click.index", "Index", null);
					finish();
					((Activity)mContext).finish();
				}
			});
		}else if("back".equals(FranchisersMainActivity.fromType)){
			titleBar.setLeftOperation("返回", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					((Activity)mContext).finish();
				}
			});
		}
		

		titleBar.setRightOperation("全部品牌", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the full brand search with searchType 3.
				Intent intent = new Intent(mContext, ExpandableSearchResultActivity.class);
				intent.putExtra("searchType", 3);
				startActivity(intent);
				
			}
		});
				
		titleBar.setVisibility(View.VISIBLE);
		
		mFLayoutContent = (FrameLayout)root.findViewById(R.id.fL_content);

	}

	private void EnteringDetailPage(FranchiserBaseInfo franchiserbaseinfo)
	{
			
			String franchiserId =franchiserbaseinfo.getId();
			boolean hasSells = franchiserbaseinfo.isHasSells();
			// A franchiser whose id fails Validator.isEffective or equals "0" is not opened.
			if (!Validator.isEffective(franchiserId) || "0".equals(franchiserId))
				return;		
			Intent intent=new Intent(mContext,FranchiserHomeActivity.class);
			intent.putExtra("franchiserId", franchiserId);
			// Franchisers flagged as having sells open on the sells tab.
			if(hasSells)
				intent.putExtra("index", FranchiserHomeActivity.TAG_SELLS);
			startActivity(intent);
	}
	
	
	private void showContent(FranchisersSheet PopsInfo, boolean hasError)
	{
		// A missing or empty sheet hides the content and shows the fail view, passing on whether
		// the agent reported an error.
		if(PopsInfo == null)
		{		
			mFLayoutContent.setVisibility(View.GONE);
			showFailView(hasError);
			return;
		}

		if(PopsInfo.size() <= 0)
		{
			mFLayoutContent.setVisibility(View.GONE);
			showFailView(hasError);
			return;
		}
		 
		listFranchiserPopsitems = prepareItemInfo(PopsInfo);
		
		// The list view and adapter are created and added to the layout only once; later replies
		// reuse them.
		if(mBrandsListView== null)
		{
			mBrandsListView = new PullRefreshListView(mContext, 30, false, true);
			mBrandsListView.setFootMode(2);
			
			if(mBrandsListAdapter == null)
			{
				mBrandsListAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, mImagesnotifyer, 102,
						true,mContext);
				mBrandsListView.setAdapter(mBrandsListAdapter);
			}
			mBrandsListView.setDivider(null);
			mBrandsListView.setDividerHeight(HardWare.dip2px(getActivity(), 3));
			mBrandsListView.setSelector(R.color.transparent);
			mBrandsListView.setOnRefreshListener(refreshListener);
			mFLayoutContent.addView(mBrandsListView);
		}
		
		mBrandsListView.setData(listFranchiserPopsitems);
		// onComplete receives the agent's error flag for the finished load.
		mBrandsListView.onComplete(hasError);
		
		mFLayoutContent.setVisibility(View.VISIBLE);
	}
	
	//的到FragmentItemInfo
	private ListPageAble<FranchiserPopsItemInfo> listFranchiserPopsitems;
	/**
	 * Groups the sheet's franchisers three per row, in order. For example, 7 items give rows
	 * starting at 0, 3 and 6, and the last row holds only its big item. Rows are appended to the
	 * same list on every call, so each page's rows follow the earlier ones. The paging state is
	 * copied from the sheet so the list knows whether more pages remain.
	 */
	private ListPageAble<FranchiserPopsItemInfo> prepareItemInfo(FranchisersSheet PopsInfo)
	{
		if(listFranchiserPopsitems == null)
			listFranchiserPopsitems = new ListPageAble<FranchiserPopsItemInfo>();
		
		if(PopsInfo != null){
			int iTotalSize = PopsInfo.getSize();
			for(int i = 0; i < iTotalSize; i+=3)
			{
				FranchiserPopsItemInfo FragmentItemInfo = new FranchiserPopsItemInfo();
				FragmentItemInfo.franchiserbigimage = PopsInfo.getItem(i);
				if(i+1 < iTotalSize)
					FragmentItemInfo.franchisersmallimage1 = PopsInfo.getItem(i+1);
				if(i+2 < iTotalSize)
				FragmentItemInfo.franchisersmallimage2 = PopsInfo.getItem(i+2);
				listFranchiserPopsitems.addTail(FragmentItemInfo);
			}
			
			listFranchiserPopsitems.setNoMoreDatas(PopsInfo.isNoMoreDatas());
			listFranchiserPopsitems.setCurRemotePage(PopsInfo.getCurRemotePage());
			listFranchiserPopsitems.setRemoteTotalPageNum(PopsInfo.getRemoteTotalPageNum());	
		}else{
			// Without a sheet, the list is marked as having no more data.
			listFranchiserPopsitems.setNoMoreDatas(true);
		}
		return listFranchiserPopsitems;
	}
	
	/**
	 * Posts a RequireData message to the application handler; the reply comes back to mHandler as
	 * SearchFinished, with arg1 170 and the key in msg.obj.
	 */
	private void startGetData(int pageNum)
	{	
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);	
		
		mapArgs.put("Callback", mHandler);
		
		mapArgs.put("DataType", 170);
		
		//精选网络请求 需要传递一个参数type 为固定值  1 表示精选品牌
		mapArgs.put("FranchisersSheetType", "1");
		
		// The page number is sent as a string.
		mapArgs.put("PageNum", "" + pageNum);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Only onMore acts: reaching the end of the list requests the page number the list view passes
	 * in. Its reply goes through showContent and is appended by prepareItemInfo.
	 */
	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener(){
		@Override
		public void onRefresh()
		{
		}
		@Override
		public void onMore(int nextPageNum)
		{
			startGetData(nextPageNum);
		}
		
		
		@Override
		public void onGetPageData()
		{
		}
		
		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	};
	

	@Override
	public void onDestroy() { 
		super.onDestroy();
		// Releases the agent stored under mKey in DataProvider.
		DataProvider.getInstance(mContext).freeAgent(mKey);
	}
}
