/*
 * Shows a product's quality-inspection results, either from a list passed in the launching intent
 * or, when that list is absent or empty, by requesting pages of data type 204 through the
 * application handler. With an intent list, a plain ListView shows the rows through the inner
 * adapter. Otherwise a pull-to-refresh list is built, and it is filled when the handler gets
 * SearchFinished for type 204. The activity's hash-code key ties each request to the data agent
 * read back on completion and to cancel requests. Tapping a row opens the exposure detail screen
 * with a pass flag and the row's id, and logs a report.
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
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.InspectResultInfo;
import com.cydalia.datacenter.InspectSheet;
import com.cydalia.datacenter.InspectSheetAgent;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.exposure.ExposureDetailInfoActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductQualifyDetectionActivity extends WccActivity{

String TAG = "ProductQualifyDetection";
private Context mContext = this;
	
	protected Handler handler;
	private String mKey;
	private ProgressDialog mProDialog;
	private List<InspectResultInfo> inspects;//质量检测列表
	private String product_name;//产品名称
	private WccTitleBar titlebar;
	private TextView textView;						//产品名称
	private ListView listView_qualify;				//质量检测列表
	private PullRefreshListView pulllistView;//下拉
	private WccListAdapter pullListAdapter;		 
	private LinearLayout lLayoutNews;				//微新闻控件
	private LinearLayout lL_qualify_list;
	private LinearLayout lL_no_content,lL_product_name;	    //无内容显示控件
	private List<MediaInfo> list_mediaInfo;			//媒体报告列表
	/**
	 * Page number of the latest request; the progress dialog is shown only while it is 1, so
	 * loading later pages does not block the screen.
	 */
	private int mPageNum;
	private String mPkid;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_qualify_detection);
		
		// One key per activity instance, used as MapKey in requests, to fetch the
		// InspectSheetAgent on completion and to cancel; it must be set before any startGetData
		// call.
		mKey = hashCode()+"";
		
		initDialog();
		// Built before getDatas because startGetData passes it as the Callback; it runs on the
		// main looper, so replies are handled only after onCreate finishes the view setup.
		handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				try {

					switch (message.what) {
					case MessageConstant.SearchFinished:
					{
						// 仅处理质量检测数据类型
						if (204 == message.arg1) {
							DataProvider dp = DataProvider.getInstance(mContext);
							InspectSheetAgent agent = dp.getInspectSheetAgent(mKey);
							// The agent's current data is cast to InspectSheet and shown together
							// with the agent's error flag.
							showRefreshListNews((InspectSheet)agent.getCurData(), agent.hasError());
						}
						break;
					}
					case MessageConstant.SHOW_DIALOG: {
						// For later pages SHOW_DIALOG is ignored, so the pull list's own footer is
						// the only loading sign.
						if (mPageNum == 1 && mProDialog != null) {
							mProDialog.show();
						}
						break;
					}
					case MessageConstant.CLOSE_DIALOG:
					{
						if (mProDialog != null && mProDialog.isShowing()) {
							mProDialog.dismiss();
						}
						break;
					}
					default:
						break;
					}

					// Any exception while handling is only printed, so a bad message does not end
					// the UI thread.
					super.handleMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		
		findViews();
		setListeners();
		getDatas();
	}
	
	/**
	 * Cancelling (back key only, since touch outside is disabled) sends RequireCancel with mKey
	 * and switches to the failure view.
	 */
	private void initDialog() {
		mProDialog = new ProgressDialog(this);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setMessage("正在获取信息...");
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
				lL_no_content.setVisibility(View.VISIBLE);

			}
		});

	}
	
	/**
	 * Caches the one TextView of a qualify_item row so recycled rows skip findViewById.
	 */
	public final class ViewHolder_qualify {
		public TextView textView;
	}
	
	private void findViews(){
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("质量检测");
		titlebar.setCurActivity(this);
		
		textView = (TextView)findViewById(R.id.tv_qualify_produce_name);
		listView_qualify = (ListView)findViewById(R.id.product_qualify_list);
		lLayoutNews = (LinearLayout)findViewById(R.id.lL_qualify_detection_news);
		lL_qualify_list = (LinearLayout)findViewById(R.id.widget_layout_product_qualify);
		lL_product_name = (LinearLayout)findViewById(R.id.qualify_product_name_layout);
		lL_no_content = (LinearLayout)findViewById(R.id.lL_no_content);
		
		
		
	}
	
	private void setListeners(){
		
		lLayoutNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						NewsReportActivity.class);
				// The media list is copied into an ArrayList because the extra needs one; getDatas
				// makes this layout visible only when that list has at least one item.
				intent.putParcelableArrayListExtra("mediaReports", new ArrayList<MediaInfo>(list_mediaInfo));
				startActivity(intent);
				
			}
		});
	}
	
	private void getDatas() {
		Intent intent = getIntent();
		product_name = intent.getStringExtra("product_name");
		inspects = intent.getParcelableArrayListExtra("inspects");
		list_mediaInfo = intent.getParcelableArrayListExtra("mediaReports");
		mPkid = intent.getStringExtra("pkid");
		
		// The name row is shown only when Validator accepts the extra, and hidden otherwise.
		if(Validator.isEffective(product_name)){
			lL_product_name.setVisibility(View.VISIBLE);
			textView.setText(product_name);
		}else{
			lL_product_name.setVisibility(View.GONE);
		}
		
		if(list_mediaInfo!=null&&list_mediaInfo.size()>0){
			lLayoutNews.setVisibility(View.VISIBLE);
		}
		
		// A non-empty intent list is shown as is, with no request. Otherwise page 1 is requested
		// and the pull list is prepared to receive it.
		if (inspects != null
				&& inspects.size() > 0) {
			listView_qualify.setAdapter(new listAdapter_qualify(this));
			setListviewAttrs(listView_qualify);
		}else {
			startGetData(1);
			// Clears the list container; the pull list is added into it only once
			// showRefreshListNews has data.
			lL_qualify_list.removeAllViews();
			
			makeFailView();
			
			// The pull list is created here but not attached; showRefreshListNews adds it to
			// lL_qualify_list.
			pulllistView = new PullRefreshListView(this, 30, false, true);
			// The adapter is built once, with this activity's handler, and reused by the pull
			// list.
			if (pullListAdapter == null) {
				pullListAdapter = new WccListAdapter(LayoutInflater.from(getApplicationContext()), handler,
						null, WccViewHolder.HolderType.QualifyReports, true, mContext);
			}
			pulllistView.setAdapter(pullListAdapter);
			pulllistView.setFootMode(2);
			setListviewAttrs(pulllistView);
			// Of the refresh callbacks only onMore acts, asking for the page count it is given.
			pulllistView.setOnRefreshListener(refreshListener);
		}

	}
	
	PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			
		}
		
		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onMore(int nextPageCount) {
			startGetData(nextPageCount);
		}
		
		@Override
		public void onGetPageData() {
		}

	};
	
	/**
	 * Puts the base class's retry view into lL_no_content; its click hides the failure view and
	 * asks for page 1 again.
	 */
	private void makeFailView() {
		
		lL_no_content.addView(makeFailView(true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(1);
				
			}
		}));
		

	}
	
	/**
	 * Shared by both list modes: transparent cache hint, 1-pixel divider and the row click
	 * handler.
	 */
	private void setListviewAttrs(ListView list) {
		list.setCacheColorHint(getResources().getColor(R.color.transparent));
		list.setDivider(getResources().getDrawable(R.color.list_divider_color));
		list.setDividerHeight(1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String str_type = "";
			String str_id = "";
			boolean isPassed = false;
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				  // A non-empty inspects means the fixed list is showing, and position indexes it
				  // directly.
				  if(inspects != null && inspects.size() > 0){
			             str_type = inspects.get(position).getResult();
			             if("合格".equals(str_type)){
			                 isPassed = true;
			             }else if("不合格".equals(str_type)){
			                 isPassed = false;
			             }
			             str_id = inspects.get(position).getId();
			             Intent intent = new Intent(mContext, ExposureDetailInfoActivity.class);
			             intent.putExtra("isPassed", isPassed);
			             intent.putExtra("exposureid", str_id);
			             intent.putExtra("nameClickable", false);
			             startActivity(intent);
			             // The report is logged only when the row has an id; the detail screen
			             // opens either way.
			             if(str_id != null){
			               WccReportManager.getInstance(mContext).addReport(mContext,"Show.QcDetail", "Barcode", str_id);
			             }
					  }else{
						  // Pull-list positions are one ahead of the adapter data, so position 1
						  // maps to item 0.
						  InspectResultInfo info = (InspectResultInfo) pullListAdapter.getData()
									.get(position-1);
			            if(info != null){
			            	str_type = info.getResult();
				             if("合格".equals(str_type)){
				                 isPassed = true;
				             }else if("不合格".equals(str_type)){
				                 isPassed = false;
				             }
				             str_id = info.getId();
				             Intent intent = new Intent(mContext, ExposureDetailInfoActivity.class);
				             intent.putExtra("isPassed", isPassed);
				             intent.putExtra("exposureid", str_id);
				             intent.putExtra("nameClickable", false);
				             startActivity(intent);
				             if(str_id != null){
				               WccReportManager.getInstance(mContext).addReport(mContext,"Show.QcDetail", "Barcode", str_id);
				             }
			            }
					  }
			}
		});
	}

	/**
	 * Records the page, packs the request arguments and sends RequireData to the application
	 * handler; the reply comes back as SearchFinished with arg1 204.
	 */
	private void startGetData(int pageNum) {
		mPageNum = pageNum;
		MapArgs margs = new MapArgs();
		margs.put("MapKey", mKey);
		margs.put("Callback", handler);
		margs.put("DataType", 204);
		margs.put("Pkid", mPkid);
		// The page number goes as a string, e.g. page 2 as "2".
		margs.put("PageNum", pageNum + "");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, margs);

	}
	
	/**
	 * Shows a sheet that has rows, or the no-content and failure views when it is null or empty.
	 */
	private void showRefreshListNews(InspectSheet list, boolean bError) {
		if (list != null && list.getSize() > 0) {
			hideFailView();
			// The toast needs both an error and no network; the rows are still shown after it.
			if (bError && !HardWare.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
			} 
				pulllistView.setVisibility(View.VISIBLE);
				lL_qualify_list.removeAllViews();
				lL_qualify_list.addView(pulllistView);
				// Data is set before onComplete(bError), which reports the load's end and error
				// state to the list.
				pulllistView.setData(list);
				pulllistView.onComplete(bError);
			
		} else {
		
				pulllistView.setVisibility(View.GONE);
				lL_no_content.setVisibility(View.VISIBLE);
			
			// The error flag goes to showFailView, so an empty result and a failed one can be told
			// apart there.
			showFailView(bError);
		}

	}
	
	/**
	 * Adapter over the intent's inspection list, reading the activity's inspects field directly.
	 */
	public class listAdapter_qualify extends BaseAdapter{

		Context myContext;
        ViewHolder_qualify viewHolder;
        private LayoutInflater mInflater;
        
        public listAdapter_qualify(Context context){
        	myContext = context;
        	mInflater = LayoutInflater.from(myContext);
        }
        
		@Override
		public int getCount() {
			// Zero rows when the intent had no list.
			return inspects != null?inspects.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			// No item object is returned; the click handler reads inspects by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = null;
            InspectResultInfo inspectInfo  = inspects.get(position);
            // Rows are numbered from 1, so position 0 shows "1." before the detail text.
            int number = position+1;
            if(inspectInfo != null){
               String str_product_detail = inspectInfo.getDetail();
               String str_type = inspectInfo.getResult();
               if(convertView == null){
            	   convertView = mInflater.inflate(R.layout.qualify_item, null);
            	   viewHolder = new ViewHolder_qualify();
            	   viewHolder.textView = (TextView)convertView.findViewById(R.id.tv_qualify);
            	   convertView.setTag(viewHolder);
               }else{
            	   viewHolder = (ViewHolder_qualify)convertView.getTag();
               }
              
               // Only 合格 and 不合格 set a text color; any other result leaves the color unchanged.
               if(Validator.isEffective(str_type)){
                   if("合格".equals(str_type)){
                	   viewHolder.textView.setTextColor(getResources().getColorStateList(R.color.qualifiedtowhite));
                   }else if("不合格".equals(str_type)){
                	   viewHolder.textView.setTextColor(getResources().getColorStateList(R.color.unqualifiedtowhite));
                   }
               }
               // The row shows the detail text, but only when the result string passes Validator.
               if(Validator.isEffective(str_type)){
            	   viewHolder.textView.setText(number+"."+str_product_detail);
               }
               view = convertView;
            }
            
            
			// Returns null when the list entry is null.
			return view;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
