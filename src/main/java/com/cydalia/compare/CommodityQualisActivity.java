/*
 * Shows a product's quality page and fills it from one request that is sent through the
 * application handler. The reply comes back to mHandler as SearchFinished. Its arg1 picks the
 * branch: 200 builds every section through showContent, and 181 opens a news topic. Each section
 * is made visible or gone depending on whether its data is present. Certificate images are grouped
 * three to a page in a WccViewFlipper, and a one-shot Timer moves to the next page; the timer is
 * re-armed each time the flipper asks for the next or previous page. When an image finishes
 * loading, ImageListener posts ImageChanged, and imagesnotifyer then refreshes the view registered
 * under that image's toString() key.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.BarcodeRegisterInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.InspectResultInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.franchiser.FranchiserHeadOrganationDetailActivity;
import com.cydalia.franchiser.FranchiserHomeActivity;
import com.cydalia.franchiser.FranchiserQualisInfo;
import com.cydalia.franchiser.FranchiserStoryInfo;
import com.cydalia.franchiser.OrganizationInfo;
import com.cydalia.franchiser.WebOrListViewInViewPagerActivity;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommodityQualisActivity extends WccActivity implements WccViewFlipper.OnViewFlipperListener{
	private String TAG="CommodityQualis";
	private Context mContext;
	private LayoutInflater inflater;
	private WccTitleBar titlebar;
	/**
	 * Product id, read from the "pkid" intent extra; it is sent with the quality request and
	 * passed on to the detail and news screens.
	 */
	private String mPkid;
	private String mKey;
	private String mFranchiserId;
	private Handler mHandler;
	private TextView tv_inspect;
	private LinearLayout lL_inspect_info;
	private LinearLayout lL_contact_us_info;
	private TextView tv_contact_us;
	private LinearLayout lL_head_organization_info;
	private LinearLayout lL_organization_detail_list;
	private LinearLayout lL_head_organization_details;
	private TextView tv_head_organization;
	private LinearLayout lL_brand_story;
	private WccImageView img_brand;
	private TextView tv_brand_story;
	private LinearLayout lL_certificate_info;
	private WccViewFlipper myViewFlipper;
	private IndicatorBar selector;
	private LinearLayout lL_news_tendency;
	private LinearLayout lL_news_list;
	private LinearLayout lL_more_news;
	private LinearLayout lL_identify_code_info;
	private TextView tv_identify_code;
	private TextView tv_register_info;
	private ProgressDialog mProDialog;
	private ImagesNotifyer imagesnotifyer;
	private FranchiserStoryInfo mstoryinfo;
	/**
	 * The message code the timer task posts to mHandler to move the certificate flipper forward
	 * one page.
	 */
	public static final int MSG_ShowNext=11;
	/**
	 * The auto-advance delay in seconds; setTimerToShowNext multiplies it by 1000, so each page
	 * waits 4000 ms.
	 */
	private int timers=4;
	private Timer timer;
	/**
	 * These three lists run in parallel and always have the same length and order, so index i in
	 * each refers to the same certificate.
	 */
	private List<ImageAble> listpictrues;
	private List<String> listCertifications;
	private List<String> listActionIds;
	/**
	 * The number of certificate images; formFlipperView uses it to decide how many slots a page
	 * fills.
	 */
	private int totalNumber=0;
	//当前证书轮播0，1，...
	private int currentcertificationPage=0;
	//证书轮播的页的总数
	private int certificationPages=0;
	//品牌名称
	private String str_brand_name;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_qualis);
		
		// The instance hash, as text, tags every request from this screen; the cancel message
		// sends the same key, so only this screen's requests are matched.
		mKey = hashCode()+"";
		 // mContext must be set before initDialog, because the ProgressDialog is built with it.
		 mContext = CommodityQualisActivity.this;
		 inflater = LayoutInflater.from(mContext);
		initDialog();
			
			// The handler is created on the main thread in onCreate, so views can be touched from
			// here. The try/catch means a wrong cast or a null field only prints a stack trace.
			mHandler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            super.handleMessage(msg);
		            try {
		            	switch (msg.what) {
				    		case MessageConstant.SearchFinished:
				        		// arg1 holds the DataType of the request: 200 comes from
				        		// startGetData and 181 from startGetNewsData.
				        		if(200 == msg.arg1){
				        			FranchiserQualisInfo info = (FranchiserQualisInfo)msg.obj;
				        			// Error type "0" means success; "1" and any other value show
				        			// the server message, or a fallback text, and then close the
				        			// screen.
				        			if("0".equals(info.getErrorType())){
				        				showContent(info);
				        			}else if("1".equals(info.getErrorType())){
				        				if(Validator.isEffective(info.getMessage())){
				        					Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
				        					finish();
				        				}else{
				        					Toast.makeText(mContext, "暂无该商户信息！", Toast.LENGTH_SHORT).show();
				        					finish();
				        				}
				        			}else{
				        				if(Validator.isEffective(info.getMessage())){
				        					Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
				        				}else{
				        					Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
				        				}
				        				finish();
				        			}
				        		}else if(181 == msg.arg1){
				        			TopicInfo info = (TopicInfo)msg.obj;
				        			startNewsLocalActivity(info);
				        		}
				        		break;
        				// The key in msg.obj is the info.toString() that ImageListener sent, and
        				// it matches the key given to putTag.
        				case MessageConstant.ImageChanged:
        					imagesnotifyer.UpdateView((String)msg.obj);
        					break;
			    		// The timer task posts this message from its own thread, so the flipper is
			    		// only moved here on the main thread.
			    		case MSG_ShowNext:
        					myViewFlipper.flingToNext();
        					    break;	
        				case MessageConstant.SHOW_DIALOG:
        					if(mProDialog != null){
        						// A request tagged 174 resets the dialog text before the dialog is
        						// shown.
        						if(174 == msg.arg1){
        							mProDialog.setMessage("正在获取品质信息...");
        						}
        						mProDialog.show();
        					}
        					break;
    		              case MessageConstant.CLOSE_DIALOG:
    		              	if(mProDialog != null){
    		              		mProDialog.dismiss();
    						}
    		      			break;
    		      		default:
    		      			break;				        
		            }
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
		        }
		    };
		
		init();
		findViews();
		setListeners();
		startGetData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the timer is still set, setTimerToShowNext does nothing, so resuming never schedules
		// a second task.
		if(certificationPages > 1)
		setTimerToShowNext();
	}
	
	/**
	 * Pressing back cancels the dialog; touching outside it does not. Cancelling sends
	 * RequireCancel with mKey to drop the pending request and then closes the screen.
	 */
	private void initDialog() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setMessage("正在获取品质信息...");
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), 
        				MessageConstant.RequireCancel, mKey);
				CommodityQualisActivity.this.finish();
			}
		});
	}

	/**
	 * If an extra is absent, the field stays null and is sent as null in the requests.
	 */
	private void init() {
		Intent intent = getIntent();
		imagesnotifyer = new ImagesNotifyer();
		mPkid = intent.getStringExtra("pkid");
		mFranchiserId =intent.getStringExtra("FranchiserId");
	}
	
	private void findViews() {
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("品质");
		titlebar.setCurActivity(this);
		lL_inspect_info=(LinearLayout)findViewById(R.id.lL_inspect_info);
		tv_inspect=(TextView) findViewById(R.id.tv_inspect);
		lL_contact_us_info=(LinearLayout)findViewById(R.id.lL_contact_us_info);
		tv_contact_us=(TextView) findViewById(R.id.tv_contact_us);
		lL_head_organization_info=(LinearLayout)findViewById(R.id.lL_head_organization_info);
		tv_head_organization=(TextView) findViewById(R.id.tv_head_organization);
		lL_head_organization_details=(LinearLayout)findViewById(R.id.lL_head_organization_details);
		lL_organization_detail_list=(LinearLayout)findViewById(R.id.lL_organization_detail_list);
		lL_brand_story=(LinearLayout)findViewById(R.id.lL_brand_story);
		img_brand=(WccImageView) findViewById(R.id.img_brand);
		HardWare.setViewLayoutParams(img_brand, 0.203125 , 1);
		tv_brand_story=(TextView) findViewById(R.id.tv_brand_story);
		lL_certificate_info=(LinearLayout)findViewById(R.id.lL_certificate_info);
		myViewFlipper=(WccViewFlipper)findViewById(R.id.certificate_viewflispper);
		selector=(IndicatorBar)findViewById(R.id.indicator_image);
		lL_news_tendency=(LinearLayout)findViewById(R.id.lL_news_tendency);
		lL_news_list=(LinearLayout)findViewById(R.id.lL_news_list);
		lL_more_news=(LinearLayout)findViewById(R.id.lL_more_news);
		lL_identify_code_info=(LinearLayout)findViewById(R.id.lL_identify_code_info);
		tv_identify_code=(TextView) findViewById(R.id.tv_identify_code);
		tv_register_info=(TextView) findViewById(R.id.tv_register_info);
		// Registering here lets the flipper ask this activity for pages through getNextView and
		// getPreviousView.
		myViewFlipper.setOnViewFlipperListener(this);
	}

	private void setListeners() {
		//进入产品质检信息详情页面
		lL_inspect_info.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// str_brand_name is only set in showContent, so a tap before the data arrives
				// sends a null product name.
				Intent intent=new Intent(mContext,ProductQualifyDetectionActivity.class);
				intent.putExtra("product_name", str_brand_name);
				intent.putExtra("pkid", mPkid);
				startActivity(intent);
			}
		});
		
		//点击拨打电话
		lL_contact_us_info.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try{
				// phone is only assigned in setContactUsInfo, and only when the inspection did not
				// pass and a phone number exists.
				if(Validator.isEffective(phone)){
				    // The dial action opens the dialer with the number filled in but does not
				    // place the call.
				    Intent intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phone));
				    startActivity(intent);
				}else{
					Toast.makeText(mContext, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		//点击跳转到品牌宣言的详情页
		lL_brand_story.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Without story data no screen opens, but the click is still reported.
				if(mstoryinfo != null){
					Intent intent=new Intent(mContext,FranchiserHomeActivity.class);
					intent.putExtra("franchiserId", mFranchiserId);
					startActivity(intent);
				}
				
				WccReportManager.getInstance(mContext).addReport(mContext, "click.brandstory", "qualitydetail ", mFranchiserId);
			}
		});
		//更多第三方报道
		lL_more_news.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsReportActivity.class);
				intent.putExtra("pkid", mPkid);
				intent.putExtra("franchiserid", mFranchiserId);
				startActivity(intent);
			}
		});
		//进入商品条码中心
		lL_identify_code_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsBarcodeCenterActivity.class);
				startActivity(intent);
				WccReportManager.getInstance(mContext).addReport(mContext, "click.brandcode", "qualitydetail", mFranchiserId);
			}
		});
	}


	/**
	 * The reply arrives on mHandler as SearchFinished with arg1 200 and is handled by showContent.
	 */
	private void startGetData()
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 200);
		mapArgs.put("Pkid", mPkid);
		mapArgs.put("FranchiserId", mFranchiserId);
		HardWare.sendMessage(WccApplication.getHandler(), 
				MessageConstant.RequireData, mapArgs);
	}
	//获取资讯详情数据
		private void startGetNewsData(String actionId) {
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", mKey);
			mapArgs.put("Callback", mHandler);
			mapArgs.put("DataType", 181);
			mapArgs.put("TopicId", actionId);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	
	private void showContent(FranchiserQualisInfo qualisinfo) {
		FranchiserBaseInfo baseinfo=qualisinfo.getBaseInfo();
		mstoryinfo=qualisinfo.getStoryInfo();
		InspectResultInfo inspectResultInfo=qualisinfo.getFirstInspectResultInfo();
		if(inspectResultInfo != null){
			String str_detail=inspectResultInfo.getDetail();
			String str_inspectResult=inspectResultInfo.getResult();
			setinspectResultInfo(str_detail, str_inspectResult);
		}else{
				lL_inspect_info.setVisibility(View.GONE);
		}
		
		if(baseinfo != null){
			//获取商户名称
			str_brand_name=baseinfo.getName();
			setBrandStoryInfo(baseinfo);
		}else{
			lL_brand_story.setVisibility(View.GONE);
			//隐藏联系方式
			lL_contact_us_info.setVisibility(View.GONE);
		}
	
		//展示品牌方详细骨架信息
		OrganizationInfo head_organization=qualisinfo.getHeadOrganization();
		showHeadOrganizationinfo(head_organization,baseinfo);
		
		//获取品牌方全称，有数据显示全称，否则不显示整个div
		setHeadOrganizationInfo(qualisinfo.getHeadOrganizationTitle());
		
		//调用展示证书图片
		List<MediaInfo> listCertifyInfos=qualisinfo.getCertifyInfos();
		// This must run before showCertificationPics, because it builds listpictrues, which the
		// pages are made from.
		setCertificationsInfo(listCertifyInfos);
		showCertificationPics();
		
		//获取媒体报道，有数据显示，否则不显示整个div
		List<MediaInfo> listMediaReports=qualisinfo.getMediaReports();
		showOrHideMediaReportViews(listMediaReports);
		
		//获取条码注册信息（识别字码、注册信息、联系方式）
		BarcodeRegisterInfo RegisterInfo=qualisinfo.getRegisterInfo();
		setRegisterInfo(RegisterInfo);
		
		//质检合格时隐藏联系方式这一栏
		setContactUsInfo(RegisterInfo,qualisinfo.isInspectPassed());
		
	}
	//检测结果，取得两个值，一个是合格不合格，另一个是检测详情
	private void setinspectResultInfo(String str_detail,String str_inspectResult){
		if(Validator.isEffective(str_detail)){
			if("合格".equals(str_inspectResult))
			{
				tv_inspect.setTextColor(getResources().getColorStateList(R.color.wcc_color_4));
			}
			else if("不合格".equals(str_inspectResult))
			{
				tv_inspect.setTextColor(getResources().getColorStateList(R.color.wcc_color_12));
			}
			tv_inspect.setText(str_detail);
			lL_inspect_info.setVisibility(View.VISIBLE);
		}
	}
	//品牌方名称
		private void setHeadOrganizationInfo(String titleinfo){
			if(Validator.isEffective(titleinfo)){
				lL_head_organization_info.setVisibility(View.VISIBLE);
				tv_head_organization.setText(titleinfo);
			}else{
				lL_head_organization_info.setVisibility(View.GONE);
			}
		}
		//品牌宣言
		private void setBrandStoryInfo(FranchiserBaseInfo baseinfo){
			//填充品牌宣言简介
			if(Validator.isEffective(baseinfo.getDescription()))
			{
				lL_brand_story.setVisibility(View.VISIBLE);
				tv_brand_story.setVisibility(View.VISIBLE);
				tv_brand_story.setText(baseinfo.getDescription());
			}
			else
			{
				tv_brand_story.setVisibility(View.GONE);
				if(!Validator.isEffective(baseinfo.getImageUrl()))
				{
					lL_brand_story.setVisibility(View.GONE);
				}
			}
			//填充品牌宣言图片
			if(Validator.isEffective(baseinfo.getImageUrl())){
				lL_brand_story.setVisibility(View.VISIBLE);
				//加载图片
				Bitmap bmp = baseinfo.LoadBitmap(new ImageListener(baseinfo));
				// Registers img_brand under baseinfo.toString(), the same key ImageListener sends,
				// so the later update reaches this view.
				imagesnotifyer.putTag(baseinfo.toString(), baseinfo, img_brand);
			    if(bmp != null)
			    	img_brand.setImageBitmap(bmp);
	            else 
	            	img_brand.setImageResource(R.drawable.img_wccdefault);

			}else{
				if(!Validator.isEffective(baseinfo.getDescription()))
				{
					lL_brand_story.setVisibility(View.GONE);
				}
			}
		}
		//定时轮播下一页证书
		private void setTimerToShowNext() {
			if(timer==null)
			{
			timer=new Timer();
			// The TimerTask runs on the Timer's own thread, so it only posts a message and never
			// touches a view.
			timer.schedule(new TimerTask() {
				
				public void run() {
					try {
						if (mHandler != null) {
		        			mHandler.sendEmptyMessage(
		        					MSG_ShowNext);
		        		}
		        	} catch (Exception e) { }
				}
			}, timers*1000);
		}
		}
		/**
		 * Turns an image-loaded callback into an ImageChanged message for mHandler, keyed by the
		 * image's toString().
		 */
		class ImageListener implements OnImageUpdateListener{
			ImageAble info;

			ImageListener(ImageAble Image) {
				info = Image;
			}

			public void OnImageUpdate() {
				if (info != null)
					HardWare.sendMessage(mHandler,MessageConstant.ImageChanged, info.toString());
			}

		}
		/**
		 * Joins every detail string into one row with an arrow. Tapping the row opens the
		 * organisation detail screen, with the merchant name as the title when baseinfo exists.
		 * The section is hidden when there are no details.
		 */
		private void showHeadOrganizationinfo(final OrganizationInfo organizationinfo,final FranchiserBaseInfo baseinfo) {
			if(organizationinfo != null){
				List<String> organizations=organizationinfo.getOutOrganizeDetails();
				if(organizations != null && organizations.size() > 0)
				{
					lL_head_organization_details.setVisibility(View.VISIBLE);
					String content=formStringToShow(organizations);
					LinearLayout lLContent = (LinearLayout)inflater.inflate(R.layout.titleandcontent_1line_item, null);
					TextView tvContent = (TextView)lLContent.findViewById(R.id.tv_content);
					WccImageView imgArrow=(WccImageView)lLContent.findViewById(R.id.img_arrow);
					imgArrow.setVisibility(View.VISIBLE);
					tvContent.setText(content);
					lLContent.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(organizationinfo != null){
								Intent intent=new Intent(mContext,FranchiserHeadOrganationDetailActivity.class);
								intent.putExtra("organization", organizationinfo);
								if(baseinfo != null){
									intent.putExtra("Title", baseinfo.getName());
								}
								startActivity(intent);
							}
							WccReportManager.getInstance(mContext).addReport(mContext, "Click.BrandName", "qualitydetail", mFranchiserId);
						}
					});
					lL_organization_detail_list.addView(lLContent);
				}else{
					lL_head_organization_details.setVisibility(View.GONE);
				}
			}else{
				lL_head_organization_details.setVisibility(View.GONE);
			}
		}
		
		
		//展示媒体报道
		private void showOrHideMediaReportViews(List<MediaInfo> listMediaReports) {
			if(listMediaReports != null && listMediaReports.size() >0)
			{
				lL_news_tendency.setVisibility(View.VISIBLE);
				if(listMediaReports.size() == 3){
					List<MediaInfo> listinfos=listMediaReports.subList(0, 3);
					showMediaReportInfos(listinfos);
					lL_more_news.setVisibility(View.VISIBLE);
				}else{
					List<MediaInfo> listinfos=listMediaReports.subList(0, listMediaReports.size());
					showMediaReportInfos(listinfos);
					lL_more_news.setVisibility(View.GONE);
				}
			}else{
				lL_news_tendency.setVisibility(View.GONE);
			}
			
		}
		
		/**
		 * The list is cleared first, so calling this again replaces the rows instead of adding to
		 * them. Any exception while building the rows closes the screen.
		 */
		private void showMediaReportInfos(List<MediaInfo> listinfos) {
			try{
			if(listinfos != null && listinfos.size() >0)
			{
				lL_news_list.removeAllViews();
				int len=listinfos.size();
				for(int i=0;i<len;i++)
				{
					final MediaInfo info=listinfos.get(i);
					
					final LinearLayout lLContent = (LinearLayout)inflater.inflate(R.layout.titleandcontent_1line_item, null);
					// The row keeps its MediaInfo as a tag, and the click handler reads it back
					// from there.
					lLContent.setTag(info);
					TextView tvContent = (TextView)lLContent.findViewById(R.id.tv_content);
					
					WccImageView img_arrow = (WccImageView)lLContent.findViewById(R.id.img_arrow);
					img_arrow.setVisibility(View.VISIBLE);
					// The row text is the release time, three spaces, then the title.
					tvContent.setText(new StringBuilder(info.getReleaseTime()+"   "+info.getTitle()+""));
					lLContent.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							MediaInfo selectinfo = (MediaInfo)lLContent.getTag();
							if(selectinfo != null){
								String Type = selectinfo.getType();
								String url = selectinfo.getWebSite();
								//Type为1的时候,新开webActivity,Type为3的时候,新开Browser
								if(Validator.isEffective(url)){
									// Type "1" opens the in-app web view and type "3" opens the
									// external browser. Any other type with a URL opens nothing
									// here.
									if("1".equals(Type)){
										HardWare.startWccWebView(url, selectinfo.getTitle(), mContext);
									}else if("3".equals(Type)){
										HardWare.startWebView(url, mContext);
									}
								}
								//ActionId不为空且Type为6时,请求资讯详情数据
								if(Validator.isEffective(selectinfo.getActionId()) && "6".equals(Type))
								{
									startGetNewsData(selectinfo.getActionId());
								}
								WccReportManager.getInstance(mContext).addReport(mContext, "click.news", "qualitydetail ", mFranchiserId);
							}
						}
					});
					lL_news_list.addView(lLContent);
					
				}
			}} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
		//点击热点事件跳转到详情页
		private void startNewsLocalActivity(TopicInfo info){
			if(info != null){
				List<TopicInfo> topicInfos = new ArrayList<TopicInfo>();
				topicInfos.add(info);
				TopicSheetInfo topicSheet = new TopicSheetInfo();
				topicSheet.setObjects(topicInfos);
				Intent intent = new Intent(mContext, WebOrListViewInViewPagerActivity.class);
				intent.putExtra("topicSheet", topicSheet);
				startActivity(intent);
			}
		}
		
		/**
		 * The code text and the description text are each shown only when present. The shared
		 * block is hidden only when both are empty or RegisterInfo is null.
		 */
		private void setRegisterInfo(BarcodeRegisterInfo RegisterInfo) {
			if(RegisterInfo != null){
				if(Validator.isEffective(RegisterInfo.getRegisterCode())){
					lL_identify_code_info.setVisibility(View.VISIBLE);
					tv_identify_code.setVisibility(View.VISIBLE);
					tv_identify_code.setText(RegisterInfo.getRegisterCode());
				}else{
					 tv_identify_code.setVisibility(View.GONE);
					if(!Validator.isEffective(RegisterInfo.getRegisterDescription())){
						lL_identify_code_info.setVisibility(View.GONE);
					}
				}
				if(Validator.isEffective(RegisterInfo.getRegisterDescription())){
					lL_identify_code_info.setVisibility(View.VISIBLE);
					tv_register_info.setVisibility(View.VISIBLE);
					tv_register_info.setText(RegisterInfo.getRegisterDescription());
				}else{
					tv_register_info.setVisibility(View.GONE);
					if(!Validator.isEffective(RegisterInfo.getRegisterCode())){
						lL_identify_code_info.setVisibility(View.GONE);
					}
				}
			}else{
				lL_identify_code_info.setVisibility(View.GONE);
			}
		}
		
		/**
		 * When the inspection passed, the contact row is always hidden. Otherwise it is shown only
		 * if a phone number exists. The message text is set separately, even when the row stays
		 * hidden.
		 */
		private void setContactUsInfo(BarcodeRegisterInfo registerinfo,
				boolean isInspectPassed) {
			if(isInspectPassed)
			{
				lL_contact_us_info.setVisibility(View.GONE);
			}
			else
			{
				if(registerinfo != null && Validator.isEffective(registerinfo.getPhone()))
				{
					phone=registerinfo.getPhone();
					lL_contact_us_info.setVisibility(View.VISIBLE);
				}
				else
				{
					lL_contact_us_info.setVisibility(View.GONE);
				}
				if(registerinfo != null && Validator.isEffective(registerinfo.getMessage()))
				{
					tv_contact_us.setText(registerinfo.getMessage());
				}
			}
		}

		/**
		 * Each entry is passed through StringFilter and joined with "\r\n", with no separator
		 * after the last one. For example, ["A","B"] gives filtered A + "\r\n" + filtered B. A
		 * null or empty list gives "".
		 */
		private String formStringToShow(List<String> organizations) {
			String content="";
			if(organizations != null && organizations.size() > 0){
				int len=organizations.size();
				for(int i=0;i<len;i++){
					if(i!=len-1)
					{
						String temstring=DataConverter.StringFilter(organizations.get(i));
						content=content+temstring+"\r\n";
					}else{
						content=content+DataConverter.StringFilter(organizations.get(i));
					}
				}
				return content;
			}
			return content;
		}
		
		/**
		 * Missing descriptions and action ids are stored as "" so the three lists stay the same
		 * length. A null list leaves all three fields unchanged.
		 */
		private void setCertificationsInfo(List<MediaInfo> listMediainfos) {
			if(listMediainfos != null)
			{
				listpictrues = new ArrayList<ImageAble>();
				listCertifications = new ArrayList<String>();
				listActionIds =new ArrayList<String>();
				for(MediaInfo info:listMediainfos)
				{
					listpictrues.add(info);
					if(Validator.isEffective(info.getActionId()))
					{
						listActionIds.add(info.getActionId());
					}else{
						listActionIds.add("");
					}
					if(Validator.isEffective(info.getDescription())){
						listCertifications.add(info.getDescription());
					}else{
						listCertifications.add("");
					}
				}
			}
		}

		private void showCertificationPics() {
			if(listpictrues != null && listpictrues.size() > 0)
			{
			lL_certificate_info.setVisibility(View.VISIBLE);
			totalNumber=listpictrues.size();
			// (n+2)/3 rounds the page count up. For example, 7 images give 9/3 = 3 pages, and 3
			// images give 1 page.
			certificationPages=(totalNumber+2)/3;
			for(int i=0;i<certificationPages;i++)
			{
				// Every page is built and added at once; later pages come fresh from getNextView
				// and getPreviousView.
				myViewFlipper.addView(formFlipperView(i));
			}
			selector.setSize(certificationPages);
			selector.updateViews(currentcertificationPage);
			// One page hides the indicator and starts no timer; only several pages rotate
			// automatically.
			if(certificationPages == 1)
			{
				selector.setVisibility(View.GONE);
			}
			else if(certificationPages > 1)
			{
				setTimerToShowNext();
			}
			
			
			}else{
				lL_certificate_info.setVisibility(View.GONE);
			}
		}
		/**
		 * Page index covers images index*3 to index*3+2. For example, with 7 images, page 2 fails
		 * both size checks and is not the single-image case, so it shows image 6 in the first
		 * slot. With 5 images, page 1 passes 5>4 and shows images 3 and 4. A single image is
		 * placed in the middle slot with position 0.
		 */
		public View formFlipperView(int index)
		{
			if(totalNumber > index*3+2 ){
				return creatView(listpictrues.get(index*3),index*3,listpictrues.get(index*3+1),index*3+1,listpictrues.get(index*3+2),index*3+2);
			}else if(totalNumber > index*3+1){
				return creatView(listpictrues.get(index*3),index*3,listpictrues.get(index*3+1),index*3+1,null,index*3+2);
			}
			else if(totalNumber == 1)
			{
				return creatView(null,0,listpictrues.get(0),0,null,0);
			}
			else{
				return creatView(listpictrues.get(index*3),index*3,null,index*3+1,null,index*3+2);
			}
		}
		/**
		 * Fills the three slots of one page; a null image leaves its slot invisible, so the other
		 * slots keep their places.
		 */
		private View creatView( ImageAble certification1,int position1,ImageAble certification2,int position2,ImageAble certification3,int position3) {
			View resultView=LayoutInflater.from(this).inflate(R.layout.common_wccflipper_image_items, null);
			WccImageView img_display1=(WccImageView)resultView.findViewById(R.id.img_display1);
			SetImageShowAttribute(certification1,position1,img_display1);
			
			WccImageView img_display2=(WccImageView)resultView.findViewById(R.id.img_display2);
			SetImageShowAttribute(certification2,position2,img_display2);

			WccImageView img_display3=(WccImageView)resultView.findViewById(R.id.img_display3);
			SetImageShowAttribute(certification3,position3,img_display3);
			
			return resultView;
		}

		/**
		 * The tag holds the image's index in listpictrues, which imageOnClickListener uses as the
		 * starting position.
		 */
		private void SetImageShowAttribute(ImageAble img_source,int index, WccImageView img_display) {
			HardWare.setViewLayoutParams(img_display, 0.2875, 1);
			if(img_source != null)
			{
				img_display.setOnClickListener(imageOnClickListener);
				img_display.setTag(index);
				imagesnotifyer.putTag(img_source.toString(), img_source, img_display);
				Bitmap bmp = img_source.LoadBitmap(new ImageListener(img_source));
				if(bmp != null)
					img_display.setImageBitmap(bmp);
				else 
					img_display.setImageResource(R.drawable.img_wccdefault);
			}else{
				img_display.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Opens the full-size viewer with all images and descriptions, starting at the tapped
		 * index. The casts work because setCertificationsInfo creates both lists as ArrayList.
		 */
		View.OnClickListener imageOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(mContext,ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) listpictrues);
				intent.putStringArrayListExtra("descriptions", (ArrayList<String>) listCertifications);
				intent.putExtra("needshowdescription", true);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
				// Because the three lists are the same length, any index that came from an image
				// tag is in range here.
				if(position >= 0 && position < listActionIds.size()){
					WccReportManager.getInstance(mContext).addReport(mContext, "Click.Certifi","qualitydetail ", mFranchiserId);
				}
			}
		};

		/**
		 * Cancelling and re-arming the timer restarts the full 4 s wait after every page change.
		 * The page wraps around: with 3 pages, page 2 goes to page 0.
		 */
		public View getNextView() {
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
				setTimerToShowNext();
				// The indicator and the returned view both use the updated index, so they show the
				// same page.
				currentcertificationPage=currentcertificationPage==certificationPages-1?0:currentcertificationPage+1;
				selector.updateViews(currentcertificationPage);
				return formFlipperView(currentcertificationPage);
		}

		/**
		 * This is the mirror of getNextView: page 0 wraps to certificationPages-1, for example 0 →
		 * 2 with 3 pages.
		 */
		public View getPreviousView() {
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
				setTimerToShowNext();
				currentcertificationPage=currentcertificationPage==0?certificationPages-1:currentcertificationPage-1;
				selector.updateViews(currentcertificationPage);
				return formFlipperView(currentcertificationPage);
		}
		
		/**
		 * Cancelling the timer stops any further auto-advance messages after the screen is gone;
		 * clearing the notifier drops the views it had registered.
		 */
		protected void onDestroy() {
			super.onDestroy();
			if (imagesnotifyer != null) {
				imagesnotifyer.Clear();
			}
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}
}
