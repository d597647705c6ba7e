/*
 * Shows a tabbed screen of recommended software. onCreate asks the application handler for data
 * under a key built from this instance's hash code, and CommonSoftwareHandler receives the reply,
 * stores the channel list and builds one tab for each channel that has 1xN or 2xN items. Selecting
 * a tab builds that channel's section once and caches it in viewSectionMap; the section holds a
 * two-per-page topic flipper plus single-column and two-column item lists. A one-shot timer posts
 * MSG_TopicNext to advance the flipper; onPause cancels it and onResume restarts it. Clicks open a
 * download dialog, a web view or a topic activity, and onDestroy cancels the request and releases
 * the data.
 */
package com.cydalia.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.SoftWareCenter;
import com.cydalia.datacenter.SoftWareItemInfo;
import com.cydalia.datacenter.SoftWareTopic;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.download.DownLoadManageActivity;
import com.cydalia.download.DownloadAlertDialog;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WaterMarkView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewFlipper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommonSoftwareActivity extends WccActivity implements WccViewFlipper.OnFlingListener{
	
	private static final String TAG = "CommonSoftwareAct";
	
	/**
	 * Message code the flip timer sends to mHandler; CommonSoftwareHandler then flings the current
	 * section's flipper to its next page.
	 */
	public static final int MSG_TopicNext = 14;
	private Context mContext = this;
	private WccTitleBar mTitleBar;
	private WccTabBar mTabBar;
	ProgressDialog mProDialog;
	private Timer mTimerFlipper;
	/**
	 * Delay in seconds before the flip timer fires; it is multiplied by 1000 for Timer.schedule.
	 */
	private int flipperTime = 4;//秒
	/**
	 * 1-based index into mChannels, matching the tab data string. It stays -1 until a tab is
	 * selected, so every index check fails and there is no current section.
	 */
	private int curTabId = -1;
	/**
	 * Sections already built, keyed by the channel topic's toString, so returning to a tab only
	 * changes visibility instead of rebuilding it.
	 */
	private HashMap<String, View> viewSectionMap;
	private ViewGroup mSectionContainer; //分区视图容器
	/**
	 * The same key goes with the data request and with the cancel message in beforeExit, so both
	 * refer to one request.
	 */
	private String mKey; 
	private Handler mHandler;
	ImagesNotifyer mImagesNotifyer; 
	/**
	 * Set by CommonSoftwareHandler when data arrives; null before that and again after beforeExit.
	 */
	List<SoftWareTopic> mChannels;
	SoftWareCenter mSoftWareCenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.commonsoftware);
		
		// Order matters here: views must be found before setListeners uses the title bar, and
		// mHandler must exist before startGetData sends it as the callback.
		findViews();
		initialize();
		setListeners();
        startGetData();
	}

	private void findViews() {
		mTitleBar = (WccTitleBar)findViewById(R.id.titlebar);
		mTabBar = (WccTabBar)findViewById(R.id.tabbar);
		mSectionContainer = (ViewGroup)findViewById(R.id.container_commonsoftware);
	}	
	
	private void initialize() {
		// Built from this instance's hash code, so each activity instance gets its own request
		// key.
		mKey = "" + hashCode();
		viewSectionMap = new HashMap<String, View>();
		mImagesNotifyer = new ImagesNotifyer();
		mProDialog = new ProgressDialog(this);
		mProDialog.setMessage("正在获取信息...");
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog finishes the activity.
		mProDialog.setOnCancelListener(new FinishOnCancelListener(this));
		mHandler = new CommonSoftwareHandler(this);
	}
	
    private void setListeners() {
        mTitleBar.setTitle("软件推荐");
        mTitleBar.setLeftOperation("返回", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}        	
        });
        mTitleBar.setRightOperation("下载管理", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(CommonSoftwareActivity.this, DownLoadManageActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
			}        	
        });
    }
    
    
    /**
     * Posts RequireData to the application handler with the key, the callback handler and data
     * type 55. The reply comes back to CommonSoftwareHandler as SearchFinished with arg1 equal to
     * 55.
     */
    private void startGetData() {
		MapArgs tmpArgs = new MapArgs();
		tmpArgs.put("MapKey", mKey);
		tmpArgs.put("Callback", mHandler);
		tmpArgs.put("DataType", 55);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, tmpArgs);
    }    

	/**
	 * CommonSoftwareHandler calls this after setting mChannels, passing the channel count.
	 * Channels with no 1xN and no 2xN items get no tab, but each tab keeps its channel's position
	 * plus one. For example, if channel 1 is skipped, channels 0 and 2 get tabs "1" and "3", so
	 * curTabId - 1 still indexes mChannels.
	 */
	final void showTabBar(int tabSize)
	{
		for(int i = 0; i < tabSize; i++){
			String channelname = 
				mChannels.get(i).getTitle();//频道名称
			SoftWareTopic softWareTopic = mChannels.get(i);
			if (softWareTopic.getSoftWares1xN().size()>0||softWareTopic.getSoftWares2xN().size()>0) {
			mTabBar.addTab(channelname, -1, 
					String.valueOf(i+ 1) //频道索引
					, new CommonSoftTabClickListener(mTabBar, String.valueOf(i+ 1)));
			}
		}				
		
		mTabBar.setFillTabDone();
		// The bar is shown only when it holds more than one child.
		if( mTabBar.getChildCount() > 1)
			mTabBar.setVisibility(View.VISIBLE);
	}

	final void toastNoDataAndFinish()
	{
		Toast.makeText(this, R.string.CommonSoftwareNoData, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * Cancels any running timer, then schedules a single task that posts MSG_TopicNext after
	 * flipperTime seconds (4 * 1000 = 4000 ms). The task runs on the timer's thread, so it only
	 * posts to mHandler and the flip itself runs in the handler. Each onFling calls this again,
	 * which restarts the countdown.
	 */
	private void startTimerFlip()
	{
		if(mTimerFlipper != null){
			mTimerFlipper.cancel();
			mTimerFlipper = null;
		}
			
		if(mTimerFlipper == null){
	        
			mTimerFlipper = new Timer();   
	        mTimerFlipper.schedule(new TimerTask(){
	            public void run() {
		    		try{
				        if(mHandler != null)
				        	mHandler.sendEmptyMessage(MSG_TopicNext);
		    		}catch(Exception ex){}
	            }
	        }, flipperTime*1000);
		}
	}
	
	/**
	 * Builds one flipper page with up to two topic images; the layout's third image slot is
	 * hidden.
	 */
	private View creatTopicView(SoftWareTopic softWareTopic1, int position1,SoftWareTopic softWareTopic2, int position2) {
	    View view = LayoutInflater.from(this).inflate(R.layout.common_wccflipper_image_items, null);
	    WccImageView imgTopic1 = (WccImageView)view.findViewById(R.id.img_display1);
	    setTopicView(softWareTopic1, imgTopic1,position1);
	    WccImageView imgTopic2 = (WccImageView)view.findViewById(R.id.img_display2);
	    setTopicView(softWareTopic2, imgTopic2,position2);
	    WccImageView imgTopic3 = (WccImageView)view.findViewById(R.id.img_display3);
	    imgTopic3.setVisibility(View.GONE);
	    return view;		
	}
	
	/**
	 * Sets the image height to 92/320 of the screen width; a 480 px wide screen gives 480*92/320 =
	 * 138 px. A null topic leaves an invisible slot, so the page keeps its shape. The image is
	 * registered under the topic's toString, the same string ImageListener posts, so a later
	 * ImageChanged message refreshes it; until then the default image shows. The position tag is
	 * read back by topicOnClickListener.
	 */
	private void setTopicView(SoftWareTopic softWareTopic,WccImageView imgTopic, int position) {
		ViewGroup.LayoutParams imgLayoutParams = imgTopic.getLayoutParams();
		imgLayoutParams.height = HardWare.getScreenWidth(mContext)*92/320;
		imgTopic.setScaleType(ImageView.ScaleType.FIT_XY);
		if (softWareTopic != null) {
			imgTopic.setOnClickListener(topicOnClickListener);
		    mImagesNotifyer.putTag(softWareTopic.toString(), softWareTopic, imgTopic);
			Bitmap bitmap = softWareTopic.LoadBitmap(new ImageListener(softWareTopic));
			if( bitmap != null){
				imgTopic.setImageBitmap(bitmap);
			}else{
				imgTopic.setImageResource(R.drawable.img_wccdefault);
			}	
			imgTopic.setTag(Integer.valueOf(position));
		}else {
			imgTopic.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reads the topic index from the clicked view's tag and finds that topic in the current
	 * channel's top list. A direct download URL is checked first, then an action URL. A topic with
	 * neither and no software opens a fixed web page without a report. Any other topic starts
	 * TopicSoftwareActivity with the 0-based channel and topic indices.
	 */
	View.OnClickListener topicOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View view) {
			int position = (Integer)view.getTag();
			// Ignores the click when no tab is selected or the channel index lies outside
			// mChannels.
			if(!(curTabId -1 >=0 && curTabId -1 < mChannels.size())){
				return ;
			}
			
			SoftWareTopic softWareTopicTemp = mChannels.get(curTabId -1);
			List<SoftWareTopic> topList = softWareTopicTemp.getTops();
			SoftWareTopic softWareTopic = topList.get(position);	
			
			if(Validator.isEffective(softWareTopic.getDownloadUrl())){//直接下载地址
				DownloadAlertDialog downloadAlert = 
					new DownloadAlertDialog(mContext);
				downloadAlert.setContent(softWareTopic.getTitle(), softWareTopic.getDownloadUrl(), 
						DataConverter.StringFilter(softWareTopic.getDescription()), softWareTopic.getSfid());
				downloadAlert.show();
				
				WccReportManager.getInstance(mContext).addReport(mContext, 

						"Click.Topic",

						"Software", softWareTopic.getScid());
			}else if (Validator.isEffective(softWareTopic.getActionUrl())){//活动地址
				HardWare.startWccWebView(softWareTopic.getActionUrl(), softWareTopic.getTitle(), mContext);
				WccReportManager.getInstance(mContext).addReport(mContext, 

						"Click.Topic",

						"Software", softWareTopic.getScid());
			}else if (softWareTopic.getSoftWares().size() == 0) {
				HardWare.startWccWebView("www.appportal.example", "我查查", mContext);
			}
			else{
				WccReportManager.getInstance(CommonSoftwareActivity.this).addReport(CommonSoftwareActivity.this, 

						"Click.Topic",

						"Software", softWareTopic.getScid());
				Intent intent = new Intent(CommonSoftwareActivity.this,TopicSoftwareActivity.class);
				intent.putExtra("tabPosition", curTabId -1);
				intent.putExtra("position", position);			
				startActivity(intent);
			}
	
		}
	};
	
	//1xN
	private void showList1xN(View currentSectionView,SoftWareTopic softWareTopic){
		// Adds one item view and one 1-pixel divider per entry, so the list also ends with a
		// divider. The layout stays hidden when the list is empty.
		LinearLayout lLayout1xN = (LinearLayout)currentSectionView.findViewById(R.id.lLayout_1xn);
		List<SoftWareItemInfo> list1xN = softWareTopic.getSoftWares1xN();
		LinearLayout.LayoutParams lParamDivideLine = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.FILL_PARENT, 1);
		int size = list1xN.size();
	    for(int i=0;i<size;i++) {
	        View view = makeList1xNItemView(list1xN.get(i));
	        lLayout1xN.addView(view);
	        lLayout1xN.addView(makeDivideLine(), lParamDivideLine);
	    }
	    if(size>0)
	    	lLayout1xN.setVisibility(View.VISIBLE);
	}
	
	//2xN
	private void showList2xN(View currentSectionView,SoftWareTopic softWareTopic) {
		LinearLayout lLayout2xN = (LinearLayout)currentSectionView.findViewById(R.id.lLayout_2xn);
		List<SoftWareItemInfo> list2xN = softWareTopic.getSoftWares2xN();

	    //创建分割线布局参数
	    LinearLayout.LayoutParams lParamDivideLine = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.FILL_PARENT, 1);
	    
	    int size = list2xN.size();
		if(size>0) {
		    //生成第一个分割线
		    lLayout2xN.addView(makeDivideLine(), lParamDivideLine);
		}
	    
	    // Items go two per row. With 3 items the result is: divider, row(0,1), divider, row(2,
	    // empty), and the break stops at i = 2 = size-1. With 4 items, i never equals size-1, so a
	    // divider also follows the last row.
	    for(int i=0;i<size;i+=2) {
	        View view;
	        if(i+1<size) {
	            view = makeList2xNRowView(list2xN.get(i), list2xN.get(i+1));
	        } else {
	            view = makeList2xNRowView(list2xN.get(i), null);
	        }
	        lLayout2xN.addView(view);
	        if(i==size-1)  break;
	        //生成分割线
	        lLayout2xN.addView(makeDivideLine(), lParamDivideLine);
	    }
	    if(size>0)
	    	lLayout2xN.setVisibility(View.VISIBLE);
	}
	
    private View makeList1xNItemView(SoftWareItemInfo item1) {
        View view = getLayoutInflater().inflate(R.layout.commonsoftware_item, null);
        view.findViewById(R.id.viewstub_1xn).setVisibility(View.VISIBLE);
        TextView tvPrice = (TextView)view.findViewById(R.id.tv_commonsoftware_item_price);
        // Any price that fails Validator.isPriceEffective is shown as free text instead.
        String price = item1.getDecimalPrice();
        if( tvPrice != null &&  Validator.isPriceEffective(price))
        	tvPrice.setText(price);
        else
        	tvPrice.setText("免费");
        
        setCommonItemView(view, item1);
        
        return view;
    }

    /**
     * item2 is null for the last row of an odd-length list, which leaves the right cell empty. The
     * divider between the cells is stretched to the row's full height.
     */
    private View makeList2xNRowView(SoftWareItemInfo item1, SoftWareItemInfo item2) {
        View view = getLayoutInflater().inflate(R.layout.commonsoftware_2xn_row, null);
        ViewGroup leftView = (ViewGroup)view.findViewById(R.id.layout_left);
        leftView.addView(makeList2xNItemView(item1));
        if(item2!=null) {
            ViewGroup rightView = (ViewGroup)view.findViewById(R.id.layout_right);
            rightView.addView(makeList2xNItemView(item2));
        }
        View divideLine = view.findViewById(R.id.divide_line);
        divideLine.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
        return view;
    }

    /**
     * Adapts the shared item layout to a grid cell: the name is 13 dip and may wrap, the summary
     * is hidden, the download icon is shown, and the middle block gets 5 dp margins.
     */
    private View makeList2xNItemView(SoftWareItemInfo item) {
        View view = getLayoutInflater().inflate(R.layout.commonsoftware_item, null);
        
        ViewGroup layoutMid = (ViewGroup)view.findViewById(R.id.layout_mid);
        View imgDownload2xn = view.findViewById(R.id.img_download_2xn);
        TextView tvName = (TextView)view.findViewById(R.id.tv_commonsoftware_item_name);
        TextView tvSummary = (TextView)view.findViewById(R.id.tv_commonsoftware_item_summary);
        
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    	tvName.setSingleLine(false);
    	tvSummary.setVisibility(View.GONE);
    	imgDownload2xn.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layoutMid.getLayoutParams();
        int delta = HardWare.dip2px(mContext, 5);
        layoutParams.setMargins(delta, delta, delta, delta);
        
        setCommonItemView(view, item);
        
        return view;
    }    
    
    /**
     * A plain coloured view; callers give it FILL_PARENT width and 1 px height.
     */
    private View makeDivideLine() {
    	View view = new View(mContext);
    	view.setBackgroundColor(getResources().getColor(R.color.wcc_color_2));
    	return view;
    }
    
    /**
     * Handed to LoadBitmap. When the image updates, it posts ImageChanged with the item's toString
     * to mHandler, so the matching view is refreshed from the handler and not from inside the
     * callback.
     */
    class ImageListener implements OnImageUpdateListener{
    	ImageAble info;
    	
    	ImageListener(ImageAble ainfo)
    	{
    		info = ainfo;
    	}
		@Override
		public void OnImageUpdate() {
			if(info != null)
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
		}
	}
    
    /**
     * Sets up one item view. The click opens a download dialog and files a Click.Download report.
     * The icon and watermark are sized from HardWare.getScale, and the icon loads through
     * mImagesNotifyer the same way setTopicView does. Name, summary and label are set only when
     * Validator accepts them, so empty values keep the layout's defaults.
     */
    private void setCommonItemView(View view, final SoftWareItemInfo info) {
    	
        view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					if(info != null)
					{
						DownloadAlertDialog downloadAlert = 
							new DownloadAlertDialog(mContext);
						downloadAlert.setContent(info.getName(), info.getWebSite(), 
								DataConverter.StringFilter(info.getDescription()), info.getSoftID());
						downloadAlert.show();
						WccReportManager.getInstance(mContext).addReport(mContext, 

								"Click.Download",

								"Software", info.getSoftID());
					}
				}catch(Exception e){
					e.printStackTrace();
				}			
			}
        });
        
        WccImageView imageview =  (WccImageView)view.findViewById(R.id.img_commonsoftware_item);
        TextView tvSummary = (TextView)view.findViewById(R.id.tv_commonsoftware_item_summary);
        TextView tvName = (TextView)view.findViewById(R.id.tv_commonsoftware_item_name);
        WaterMarkView waterMarkView = (WaterMarkView)view.findViewById(R.id.watermark_commonsoftware_item);
        
        int[] commoditySize = HardWare.getScale(1D/7D, 1D);
        ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
        layoutParams.width = commoditySize[0];
        layoutParams.height = commoditySize[1];
        
        // The watermark is a square whose side is the scaled width for 1/13 plus 10 dp.
        int wMarkViewWidth = HardWare.getScale(1D/13D, 1D)[0] + HardWare.dip2px(waterMarkView.getContext(), 10);
        layoutParams = waterMarkView.getLayoutParams();
        layoutParams.width = wMarkViewWidth;
        layoutParams.height = wMarkViewWidth;
        waterMarkView.setTextSize(12);

        mImagesNotifyer.putTag(info.toString(), info, imageview);
        Bitmap bitmap = info.LoadBitmap(new ImageListener(info));
        if( bitmap != null){
			imageview.setImageBitmap(bitmap);
		}else{
			imageview.setImageResource(R.drawable.img_wccdefault);
		}
        
        String name = info.getName();
        String summary = info.getTitle();
        if(Validator.isEffective(summary))
        	tvSummary.setText(summary);
        if( Validator.isEffective(name))
        	tvName.setText(name);
        
        String label = info.getLabel();
        if (Validator.isEffective(label)) {
			waterMarkView.setMarkScaleType(3);
			waterMarkView.setWaterMarkView(R.drawable.img_label_software, label, 
					waterMarkView.getContext().getResources().getColor(R.color.white), 
					4);
			waterMarkView.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
			waterMarkView.setVisibility(View.VISIBLE);
		}        
    }
    
    /**
     * Builds the topic flipper two topics per page. With 5 topics, (5+1)/2 = 3 pages hold topics
     * 0-1, 2-3, and 4 beside an empty slot. The indicator bar gets one entry per page and is shown
     * only when there is more than one page. The page positions passed down become each image's
     * tag.
     */
    private void showTopic(View currentSectionView,SoftWareTopic softWareTopic) {
    	List<SoftWareTopic> topicList = softWareTopic.getTops();
    	if (topicList == null || topicList.size() == 0) 	return;
    	        
        int topicNum = softWareTopic.getTopSize();
        int topicPageNum = (topicNum+1)/2;
  
        IndicatorBar indicatorBar = (IndicatorBar)currentSectionView.findViewById(R.id.topic_selectors);
        indicatorBar.setSpace(HardWare.dip2px(mContext, 5));
        indicatorBar.setSize(topicPageNum);
        indicatorBar.updateViews(0);
        if (topicPageNum>1) {
        	indicatorBar.setVisibility(View.VISIBLE);
		}
        
        WccViewFlipper viewFlipper = (WccViewFlipper)currentSectionView.findViewById(R.id.topic_viewflipper); 
        viewFlipper.setOnFlingListener(this);
        for (int i=0;i<topicPageNum;i++) {
        	SoftWareTopic softWareTopic1 = topicList.get(2*i);
        	if (topicNum>i*2+1) {
        		SoftWareTopic softWareTopic2 = topicList.get(2*i+1);
        		viewFlipper.addView(creatTopicView(softWareTopic1, i*2, softWareTopic2, i*2+1));
			}else {
				viewFlipper.addView(creatTopicView(softWareTopic1, i*2, null, i*2+1));
			}
        }
    }

	/**
	 * Returns the cached section of the selected tab, or null when no tab is selected or its
	 * section is not built.
	 */
	final View getCurSectionView() {
		return getSectionView(curTabId);
	}
	
	private View getSectionView(int tabId) {
		View sectionView = null;
    	if (tabId -1 >=0 && tabId -1 < mChannels.size()) {
    		SoftWareTopic softWareTopicTemp = mChannels.get(tabId -1);
    		sectionView = viewSectionMap.get(softWareTopicTemp.toString());
		}
    	return sectionView;		
	}
	
	/**
	 * Page count for the selected channel, using the same (n+1)/2 rounding as showTopic. It is 0
	 * when no tab is selected, which keeps the flip timer off in onResume.
	 */
	private int getCurTopicPageNum() {
		int topicPageNum = 0;
    	if (curTabId -1 >=0 && curTabId -1 < mChannels.size()) {
    		SoftWareTopic softWareTopicTemp = mChannels.get(curTabId -1);
    		int topicNum = softWareTopicTemp.getTopSize();
    		topicPageNum = (topicNum+1)/2;
		}
    	return topicPageNum;		
	}
		
	@Override
	public void onFling(int position) {
		startTimerFlip();
		View currentSectionView = getCurSectionView();
		if (currentSectionView != null) {
			IndicatorBar indicatorBar = (IndicatorBar)currentSectionView.findViewById(R.id.topic_selectors);
			indicatorBar.updateViews(position);
		}
	}
	
	/**
	 * Cancels the outstanding request by mKey, releases the data center and the provider's copy,
	 * and drops the image tags and cached section views.
	 */
	private void beforeExit() {
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
    	
    	if(mSoftWareCenter != null){
    		mSoftWareCenter.Release();
    		mSoftWareCenter = null;
    	}
    	
    	mChannels = null;
    	
    	if(mImagesNotifyer != null)
    		mImagesNotifyer.Clear();
    	
    	if(viewSectionMap != null){
    		viewSectionMap.clear();
    		viewSectionMap = null;
    	}
    	
    	if(mSectionContainer != null){
    		mSectionContainer.removeAllViews();
    		mSectionContainer = null;
    	}
    	
    	WccApplication myApp = (WccApplication)getApplication();
    	myApp.getDataProvider().freeSoftWareCenter();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog if it is showing before the activity's teardown.
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();
		beforeExit();
		super.onDestroy();
	}


	/**
	 * Tab callback bound to one tab's 1-based channel index string.
	 */
	class CommonSoftTabClickListener extends WccTabBar.TabClickListener
	{
		protected CommonSoftTabClickListener(WccTabBar tabBar, String data) {
			// The qualified superclass constructor call is needed because TabClickListener is an
			// inner class of WccTabBar.
			tabBar.super(data);
		}

		@Override
		public void showContent(String data) {
			int tabId = DataConverter.parseInt(data);
	    	// Reselecting the current tab does nothing.
	    	if(curTabId == tabId) return;	    	 
	    	if(!(tabId -1 >=0 && tabId -1 < mChannels.size()))
	    		return;
	    	
	    	curTabId = tabId;
	    	
	    	SoftWareTopic softWareTopicTemp = mChannels.get(curTabId -1);
	    	View contentView = null;
	    	if (softWareTopicTemp != null) {
	    		// The first visit inflates and fills the section, caches it and adds it to the
	    		// container. Later visits only make the cached view visible again, since
	    		// unSelected hides it with GONE.
	    		contentView = viewSectionMap.get(softWareTopicTemp.toString());
		    	if (contentView == null) {
		        	contentView = getLayoutInflater().inflate(R.layout.commonsoftware_section, null);
		        	
		        	viewSectionMap.put(softWareTopicTemp.toString(), contentView);
		    		
		        	showTopic(contentView,softWareTopicTemp);
		    		showList1xN(contentView,softWareTopicTemp);
		    		showList2xN(contentView,softWareTopicTemp);
		    		TextView suggestion = (TextView)contentView.findViewById(R.id.tv_tip);
		    		String tip = softWareTopicTemp.getTip();
		    		if (Validator.isEffective(tip)) {
		    			suggestion.setText(softWareTopicTemp.getTip());
		    			suggestion.setVisibility(View.VISIBLE);
	    			}
		    		
		    	    mSectionContainer.addView(contentView);
				}else {
					contentView.setVisibility(View.VISIBLE);
				}
		    	// The auto-flip timer runs only for channels with more than one topic page.
		    	if (getCurTopicPageNum() > 1) {
		    		startTimerFlip();
				}
			}	    	
		}

		@Override
		public boolean unSelected(String data) {
			int tabId = DataConverter.parseInt(data);
	    	// Hides the section of the tab being left; sections not yet built give null and are
	    	// skipped.
	    	View contentView = getSectionView(tabId);
	    	
	    	if(contentView != null)
	    		contentView.setVisibility(View.GONE);
			return true;
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto-flipping while paused; onResume restarts it when the current channel has more
		// than one page.
		if (mTimerFlipper != null) {
			mTimerFlipper.cancel();
			mTimerFlipper = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (getCurTopicPageNum()>1) {
			startTimerFlip();
		}
	}
}
