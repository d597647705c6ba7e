/*
 * Shows a list of media reports in one of two modes. If the launching intent carries a non-empty
 * "mediaReports" list, that list fills a plain ListView through the inner adapter. Otherwise the
 * screen asks the application handler for pages of data type 205 and shows the replies in a
 * pull-to-load list. Every request carries mKey and this activity's handler as its callback, and
 * replies come back as SearchFinished messages, with arg1 giving the data type. onCreate must
 * build the dialog and handler before getInfo runs, because the first request and the fail view
 * depend on them.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetAgent;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.franchiser.WebOrListViewInViewPagerActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsReportActivity extends WccActivity {

	private WccTitleBar titlebar;
	private LinearLayout lL_news_list;
	private ListView listView;
	protected Handler handler;
	private PullRefreshListView pulllistView;
	private LinearLayout lL_no_content;
	private WccListAdapter pullListAdapter;
	private List<MediaInfo> list_mediaInfo;
	/**
	 * Set by startGetData before each request and read by the SHOW_DIALOG branch, so only the
	 * first page shows a progress dialog.
	 */
	private int mPageNum;
	private Context mContext =this;
	private String mFranchiserId;
	private String mPkid;
	private ProgressDialog mProDialog;
	/**
	 * Built from hashCode() in onCreate; it is the one key used to send requests, to cancel them
	 * and to look up this screen's MediaSheetAgent in DataProvider.
	 */
	private String mKey;
	private final String TAG = "NewsReportActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsreport);
		mKey = hashCode() + "";
		initDialog();
		// Requests pass this handler as "Callback", so it must exist before getInfo sends the
		// first page request.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
				switch (msg.what) {
				case MessageConstant.SearchFinished:
					// 205 matches the DataType sent by startGetData; the page itself is read from
					// the agent stored under mKey, not from msg.obj.
					if(205 == msg.arg1){
						DataProvider dataProvider = DataProvider.getInstance(mContext);
						MediaSheetAgent mediasheetagent = dataProvider.getMediaSheetAgent(mKey);
						
						showRefreshListNews((MediaSheetInfo)mediasheetagent.getCurData(),mediasheetagent.hasError());
					}else if(181 == msg.arg1) {
						TopicInfo topicinfo = (TopicInfo)msg.obj;
						startNewsLocalActivity(topicinfo);
					}
					
					break;
				case MessageConstant.SHOW_DIALOG:
					// Only the first page shows the progress dialog
					if(mPageNum == 1){
						if (mProDialog != null) {
							mProDialog.show();
						}
					}
					break;
				case MessageConstant.CLOSE_DIALOG:
					if (mProDialog != null && mProDialog.isShowing()) {
						mProDialog.dismiss();
					}
			break;
				}
				// Any exception while handling a reply, such as a failed cast, is printed and
				// dropped so the screen keeps running.
				super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		findViews();
		setListeners();
		getInfo();
	}

	private void initDialog() {
		mProDialog = new ProgressDialog(this);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setMessage("正在获取信息...");
		// Cancelling the dialog also cancels the pending request under mKey and switches the
		// screen to the no-content view.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel,mKey);
				showFailView(true);
				lL_no_content.setVisibility(View.VISIBLE);
			}
			
		});
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("媒体报道");
		titlebar.setCurActivity(this);
		
		lL_news_list = (LinearLayout) findViewById(R.id.lLayout_newsreport_listview);
		listView = (ListView) findViewById(R.id.list_newsreport);
		lL_no_content=(LinearLayout)findViewById(R.id.lL_no_content);
	}

	/**
	 * Left empty; item clicks are wired in setListviewAttrs instead.
	 */
	private void setListeners() {

	}

	private void getInfo() {

		// A non-empty mediaReports extra is shown as a static list; otherwise pages are fetched
		// into a pull list. The click listener picks its branch by whether list_mediaInfo is empty.
		list_mediaInfo = getIntent().getParcelableArrayListExtra("mediaReports");
		mFranchiserId = getIntent().getStringExtra("franchiserid");
		mPkid=getIntent().getStringExtra("pkid");
		
		if (list_mediaInfo != null && list_mediaInfo.size() > 0) {
			listView.setAdapter(new listAdapter_newsreport(this));
			setListviewAttrs(listView);
		}else{
			titlebar.setTitle("相关新闻");
			// This request goes out before pulllistView is built below. Its reply reaches
			// handleMessage on the main thread only after onCreate returns, so the list exists by
			// the time showRefreshListNews uses it.
			startGetData(1);
			// Clears the static ListView from the container; showRefreshListNews adds the pull
			// list once a non-empty page arrives.
			lL_news_list.removeAllViews();
			makeFailView();
			pulllistView = new PullRefreshListView(this, 30, false, true);
			if (pullListAdapter == null) {
				pullListAdapter = new WccListAdapter(LayoutInflater.from(getApplicationContext()),handler, null, WccViewHolder.HolderType.NewsReports,true);
			}
			pulllistView.setAdapter(pullListAdapter);
			pulllistView.setFootMode(2);
			setListviewAttrs(pulllistView);
			pulllistView.setOnRefreshListener(refreshListener);
		}
	}
	/**
	 * The retry button hides the fail view and always restarts from page 1, so the dialog shows
	 * again.
	 */
	private void makeFailView() {

		lL_no_content.addView(makeFailView(true, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(1);
			}
			
		}));
		
	}


	/**
	 * Only onMore does anything: the pull list passes the next page number and it is fetched with
	 * startGetData.
	 */
	PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			
		}
		
		@Override
		public void onMore(int nextPage) {
			startGetData(nextPage);
		}
		
		@Override
		public void onGetPageData() {
			
		}
		
		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};
	
	/**
	 * Used for both the static list and the pull list. The click handler picks its branch by
	 * whether list_mediaInfo has items, not by which list was clicked.
	 */
	private void setListviewAttrs(ListView list) {
		
		
		list.setCacheColorHint(getResources().getColor(com.cydalia.R.color.transparent));
		list
				.setDivider(getResources().getDrawable(
						com.cydalia.R.color.list_divider_color));
		list.setDividerHeight(1);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		String str_url ="";
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						if (list_mediaInfo != null && list_mediaInfo.size() > 0) {
							MediaInfo info = list_mediaInfo.get(position);
							str_url = info.getWebSite();
							HardWare.startWebView(str_url, NewsReportActivity.this);
						}else {
							// The pull list has a header row, so data positions are shifted by one
							MediaInfo selectinfo = (MediaInfo) pullListAdapter.getData()
									.get(position - 1);
							if (selectinfo != null) {
								String Type = selectinfo.getType();
								String url = "";
								url = selectinfo.getWebSite();
								if (Validator.isEffective(url)) {

									// Type "1" opens the in-app web view with the title, and type
									// "3" opens a plain web view; both need a usable URL.
									if("1".equals(Type)) {

										HardWare.startWccWebView(url, selectinfo.getTitle(),mContext);

									}else if("3".equals(Type)) {

										HardWare.startWebView(url, mContext);
										
									}
								}
				
								// Type "6" with an action id fetches a topic instead; the 181
								// reply then opens startNewsLocalActivity.
								if (Validator.isEffective(selectinfo.getActionId())&&"6".equals(Type)) {
										startGetNewsData(selectinfo.getActionId());
								}
								
							}
						}
					};

				});

	}
	
	private void startGetNewsData(String actionId) {
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 181);
		mapArgs.put("TopicId",actionId);
		
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
		
	}


	/**
	 * mPageNum is stored before sending so that a SHOW_DIALOG message for this request sees the
	 * new page number.
	 */
	private void startGetData(int pageNum) {

		mPageNum = pageNum;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType",	205);
		// 传入广告类型，广告id
		mapArgs.put("AdvType",AdvertisementManager.AdvType.NewsReport);
		mapArgs.put("FranchiserId",mFranchiserId);
		mapArgs.put("Pkid",mPkid);
		// The page number is sent as a string, e.g. 2 becomes "2".
		mapArgs.put("PageNum",pageNum+ "");
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * A non-empty page swaps the pull list into the container. The error toast appears only when
	 * the agent reports an error and there is no network. An empty or null page hides the list and
	 * shows the fail view.
	 */
	private void showRefreshListNews(MediaSheetInfo mediasheetinfo,boolean hasError) {
		
		if (mediasheetinfo != null && mediasheetinfo.getSize() > 0) {
			hideFailView();
			if(hasError&&!HardWare.isNetworkAvailable(getApplicationContext())){
				Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
			}
			
			lL_news_list.removeAllViews();
			lL_news_list.addView(pulllistView);
			pulllistView.setVisibility(View.VISIBLE);
			pulllistView.setData(mediasheetinfo);
			// onComplete receives hasError so the list can finish its loading state either way.
			pulllistView.onComplete(hasError);
		}else {
			pulllistView.setVisibility(View.GONE);
			lL_no_content.setVisibility(View.VISIBLE);
			showFailView(hasError);
		}
	}
	
	/**
	 * Wraps the single topic in a one-item TopicSheetInfo, because the next activity takes a whole
	 * sheet under "topicSheet".
	 */
	private void startNewsLocalActivity(TopicInfo topicinfo) {
		if (topicinfo != null) {
			List<TopicInfo> topics = new ArrayList<TopicInfo>();
			topics.add(topicinfo);
			TopicSheetInfo topicSheetInfo = new TopicSheetInfo();
			topicSheetInfo.setObjects(topics);
			
			Intent intent=new Intent(mContext, WebOrListViewInViewPagerActivity.class);
			intent.putExtra("topicSheet", topicSheetInfo);
			startActivity(intent);
		}
	}


	/**
	 * Used only in static mode; it reads list_mediaInfo from the activity directly, so the item
	 * count follows that list.
	 */
	public class listAdapter_newsreport extends BaseAdapter {

		ViewHolder_newsreport viewHolder;
		Context myContext;
		private LayoutInflater mInflater;


		public listAdapter_newsreport(Context context) {
			myContext = context;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return list_mediaInfo == null ? 0 : list_mediaInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Clicks look up items by position in list_mediaInfo, so getItem and getItemId are not
			// used by this screen.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			MediaInfo info = list_mediaInfo.get(position);
			String str_content, str_source;
			if(info!=null){
				str_content=info.getTitle();
				str_source=info.getDescription();
			}else {
				return null;
			}

			// New rows are inflated once and keep their holder as the tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				view = convertView = mInflater.inflate(R.layout.newsreport_item,
						null);
				viewHolder = new ViewHolder_newsreport();

				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_newsreport_item_content);
				viewHolder.tv_source = (TextView) convertView
						.findViewById(R.id.tv_newsreport_item_source);
				convertView.setTag(viewHolder);
			}
			view = convertView;
			viewHolder = (ViewHolder_newsreport) convertView.getTag();

			if (Validator.isEffective(str_content)) {
				viewHolder.tv_content.setText(str_content);
			}
			
			// The source line is shown only when a description exists, so recycled rows don't keep
			// a stale source.
			if (Validator.isEffective(str_source)) {
				viewHolder.tv_source.setText("来源: " + str_source);
				viewHolder.tv_source.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_source.setVisibility(View.GONE);
			}
			
			
			return view;
		}
	}

	public final class ViewHolder_newsreport {
		public TextView tv_content, tv_source;
	}
}
