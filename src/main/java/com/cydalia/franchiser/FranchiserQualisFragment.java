/*
 * Loads one franchiser's qualification data and fills a scrolling page with its profile, approval
 * badge, head-office summary, a certificate image carousel, branch offices and the info source.
 * onCreateView sends a RequireData request through the application handler, passing this
 * fragment's key and its own Handler as the callback. The Handler takes a SearchFinished reply
 * tagged 174 and hands it to showContent, which fills each section. Certificates are split into
 * pages of three in a WccViewFlipper; a one-shot Timer posts MSG_ShowNext after four seconds, and
 * every page change cancels and restarts it. Image loads report back through ImageListener, which
 * posts ImageChanged so ImagesNotifyer can refresh the view registered under the same key.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccCommonLayoutForHolder;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is the flipper's listener, so it builds the page view on request and keeps the
 * indicator and auto-advance timer in step.
 */
public class FranchiserQualisFragment extends BaseFragment implements WccViewFlipper.OnViewFlipperListener {
	
	private static final String TAG = "FranchiserQualisFragment";
	
	private Context mContext;
	private View contentView;
	private WccImageView img_franchiser;
	private WccImageView img_vip;
	private TextView tv_vip_info;
	private TextView tv_info_source;
	private LinearLayout lLfranchisersummary;
	private TextView tv_summary_info;
	private TextView tv_head_organization;
	private LinearLayout lL_head_organization_info;
	private View lL_head_organization;
	private TextView tv_branch_franchiser;
	private LinearLayout lL_branch_franchisers;
	private View lL_branch_franchiser;
	private TextView certificate_info;
	private ProgressDialog mProDialog;
	private Handler mHandler;
	private ImagesNotifyer imagesnotifyer;
	private WccViewFlipper myViewFlipper;
	private IndicatorBar selector;
	
	/**
	 * The three lists are index-aligned: entry i of descriptions and action ids belongs to picture
	 * i, and the click listener relies on that position.
	 */
	private List<ImageAble> listpictrues;
	private List<String> listCertifications;
	private List<String> listActionIds;
	
	private OrganizationInfo head_organization;
	private FranchiserBaseInfo baseinfo;
	private FranchiserStoryInfo mstoryinfo;
	/**
	 * Identifies this fragment's data requests, both for the reply and for cancelling them.
	 */
	private String mKey;
	private String franchiserId;
	private String fromType;
	private int totalNumber = 0;
	/**
	 * Number of carousel pages, three pictures per page; currentcertificationPage is zero-based.
	 */
	private int certificationPages = 0;
	private int currentcertificationPage = 0;
	private Timer timer;
	/**
	 * Auto-advance delay in seconds.
	 */
	private int timers = 4; 
	public static final int MSG_ShowNext = 0x000b;
	
	int screenHeight;
	int screenWidth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Derived from this instance's hash, so two open fragments send different keys.
		mKey = "" + this.hashCode();
		
		// Both need mContext, which onAttach sets before onCreate runs.
		initDialog();
		init();
		
		// Created in onCreate, so messages are handled on the main thread, including those posted
		// from the Timer's own thread.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message is printed and dropped instead of
				// crashing the screen.
				try
				{
					switch(msg.what)
					{ 
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String)msg.obj);
						break;
						
					case MessageConstant.SHOW_DIALOG:
						if(mProDialog != null)
						{
							// 174 is the data type sent in startGetQualisData, so the loading text
							// is set only for this request.
							if(174 == msg.arg1)
								mProDialog.setMessage("正在获取资质信息...");
							mProDialog.show();
						}
						break;
				    case MessageConstant.CLOSE_DIALOG:
				    	if(mProDialog != null)
				    		mProDialog.dismiss();
						break;
						
				    // Error type "0" shows the data, "1" means no data and closes the screen after
				    // a toast, and anything else shows the retry view.
				    case MessageConstant.SearchFinished:
						if(174 == msg.arg1)
						{
							FranchiserQualisInfo mInfo = (FranchiserQualisInfo)msg.obj;
							if("0".equals(mInfo.getErrorType()))
							{
								showContent(mInfo);
							}
							else if("1".equals(mInfo.getErrorType()))
							{
								if(Validator.isEffective(mInfo.getMessage()))
									HardWare.ToastShort(mContext, mInfo.getMessage());
								else
									HardWare.ToastShort(mContext, "暂无该商户信息!");
								
								// When opened from the follow list, the host gets RESULT_OK before
								// finishing.
								if("FranchisersFollows".equals(fromType)){
									finishForFollow();
								}else{
									getActivity().finish();
								}
							}
							else
							{
								showFailView(true, mInfo.getMessage());
							}
						}
						break;
						
					// Posted by the Timer task; the flip itself must run on this thread.
					case MSG_ShowNext:
						myViewFlipper.flingToNext();
						break;
				    default:break;
					}	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.franchiser_qualis, container, false);
		
		// The fail view goes in before the request is sent so a failed reply has something to
		// show; views are found before listeners are set because the listeners use them.
		setFailView(view);
		findViews(view);
		setListeners();
		startGetQualisData();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts auto-advance after a pause; it does nothing while a timer is still held.
		if (certificationPages > 1) {
			setTimerToShowNext();
		}
	}
	
	private void initDialog()
	{
		mProDialog = new ProgressDialog(mContext);
		// Back can cancel the dialog but a touch outside cannot; cancelling sends RequireCancel
		// with mKey and shows the retry view.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
		});
	}
	
	private void init() {
		screenHeight = HardWare.getScreenHeight(mContext);
		screenWidth = HardWare.getScreenWidth(mContext);
		
		// The fragment must be given arguments holding franchiserId; fromType may be absent.
		Bundle extras = getArguments();
		franchiserId = extras.getString("franchiserId");
		fromType = extras.getString("fromType");
		imagesnotifyer = new ImagesNotifyer();
	}
	
	private void setFailView(View view) {
		RelativeLayout layoutRoot = (RelativeLayout) view.findViewById(R.id.layout_root);
		// Retry hides the fail view and resends the same request.
		ImageTextView itv = makeFailView(new View.OnClickListener() {
			public void onClick(View v) {
				hideFailView();
				startGetQualisData();
			}
		});
		// Fills the root so the fail view covers the content beneath it.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutRoot.addView(itv, rlp);
	}
	
	private void findViews(View view) {
		contentView = view.findViewById(R.id.scrollview_franchiser_info);
		img_franchiser = (WccImageView) view.findViewById(R.id.wccimg_franchiser);
		HardWare.setViewLayoutParams(img_franchiser, 0.203125, 1.00);
		img_vip = (WccImageView) view.findViewById(R.id.img_vip);
		tv_vip_info = (TextView) view.findViewById(R.id.tv_vip_info);
		
		lLfranchisersummary = (LinearLayout) view.findViewById(R.id.lL_franchisersummary);
		tv_summary_info = (TextView) view.findViewById(R.id.tv_summary_info);
		
		tv_head_organization = (TextView) view.findViewById(R.id.tv_head_organization);
		lL_head_organization_info = (LinearLayout) view.findViewById(R.id.lL_head_organization_info);
		lL_head_organization = view.findViewById(R.id.lL_head_organization);
		
		tv_branch_franchiser = (TextView) view.findViewById(R.id.tv_branch_franchiser);
		lL_branch_franchisers = (LinearLayout) view.findViewById(R.id.lL_branch_franchisers);
		lL_branch_franchiser = view.findViewById(R.id.lL_branch_franchiser);
		
		tv_info_source = (TextView) view.findViewById(R.id.tv_info_source);
		
		certificate_info = (TextView) view.findViewById(R.id.certificate_info);
		myViewFlipper = (WccViewFlipper) view.findViewById(R.id.certificate_viewflispper);
		selector = (IndicatorBar) view.findViewById(R.id.indicator_image);
		// The flipper asks this fragment for its next and previous page views.
		myViewFlipper.setOnViewFlipperListener(this);
	}
	
	private void setListeners() {
		lLfranchisersummary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The story opens only once data has arrived, but the click is reported either
				// way.
				if(mstoryinfo != null)
		        {
		        	Intent intent = new Intent(mContext,FranchiserStoryActivity.class);
		        	intent.putExtra("storyinfo", mstoryinfo);
		        	startActivity(intent);
		        }
				WccReportManager.getInstance(mContext).addReport(mContext,
						"Click.BrandStory",
						"Quality", franchiserId);
			}
		});
	}
	
	private void startGetQualisData(){
		// MapKey allows cancellation, Callback is the handler that gets the reply, and DataType
		// 174 is checked again in SearchFinished.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 174);
		mapArgs.put("FranchiserId", franchiserId);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void setTimerToShowNext() {
        // A non-null timer makes this a no-op, so callers must cancel and clear the field first,
        // as getNextView and getPreviousView do.
        if (timer == null) {
            timer=new Timer();       
            // schedule with a single delay fires once; there is no repeat period.
            timer.schedule(new TimerTask() {    
                public void run() {
                    try
                    {
                        if (mHandler != null) {
                        	mHandler.sendEmptyMessage(MSG_ShowNext);	
                        }
                    }
                    catch(Exception e)
                    {
                    }
                }
            }, timers*1000); 
        }
	}
	
	private void showContent(FranchiserQualisInfo qualisinfo){
		
		if(qualisinfo != null){
			contentView.setVisibility(View.VISIBLE);
			baseinfo = qualisinfo.getBaseInfo();
			if(baseinfo != null) {
				// The host must be a FranchiserHomeActivity; the title joins name, fan count and
				// image URL with "@#@#", for example "Name@#@#粉丝:120@#@#url".
				if(Validator.isEffective(baseinfo.getName()))
					((FranchiserHomeActivity)getActivity()).setActivityTitle(
							baseinfo.getName()
							+ "@#@#" + "粉丝:" + baseinfo.getFollowNums()
							+ "@#@#" + baseinfo.getImageUrl());
						
				if(Validator.isEffective(baseinfo.getDescription())){
					tv_summary_info.setText("简介："+baseinfo.getDescription());
				}
				
				// 添加V图 和 升级文字
				showVipInfo(baseinfo.isApproved(), baseinfo.getApproveTag());		
				// A null bitmap shows the default drawable; ImageListener later posts ImageChanged
				// keyed by toString(), the key registered with imagesnotifyer below, so UpdateView
				// can find img_franchiser.
				Bitmap bmp = baseinfo.LoadBitmap(new ImageListener(baseinfo));	
		        imagesnotifyer.putTag(baseinfo.toString(), baseinfo, img_franchiser);
				if(bmp != null)
					img_franchiser.setImageBitmap(bmp);
				else
					img_franchiser.setImageResource(R.drawable.img_wccdefault);
				
			}
			
			//给出企业总部信息
			
			head_organization = qualisinfo.getHeadOrganization();
			// Kept for the summary click, which opens the story only when it is set.
			mstoryinfo = qualisinfo.getStoryInfo();
			if(Validator.isEffective(qualisinfo.getHeadOrganizationTitle())){
				tv_head_organization.setText(qualisinfo.getHeadOrganizationTitle());
			}
			
			// The same object is kept in head_organization, which the row's click listener reads.
			OrganizationInfo organizationinfo = qualisinfo.getHeadOrganization();
			showHeadOrganizationinfo(organizationinfo);
			
			//显示获得的各种证
			List<MediaInfo> listMediainfos = qualisinfo.getCertifyInfos();
			// The lists must be built before the pages that read them.
			setCertificationsInfo(listMediainfos);
			showCertificationPics();
			
			//进行各地分公司信息的展示
			List<OrganizationInfo> list = qualisinfo.getBranchOrganizations();
			String title = qualisinfo.getBranchOrganizationTitle();
			showOrHideBranchOrganizations(list, title);
			
			//显示信息来源
			if(Validator.isEffective(qualisinfo.getInfoSource())){
				tv_info_source.setText(qualisinfo.getInfoSource());
				tv_info_source.setVisibility(View.VISIBLE);
			}
				
		}
	}
	
	/**
	 * 添加V图 和 升级文字
	 * @param isapproved V图是否显示
	 * @param tag 升级文字
	 */
	private void showVipInfo(boolean isapproved, String tag){
		// The badge and its text are shown or hidden together; the text is replaced only when a
		// tag is given.
		if (isapproved){
			tv_vip_info.setVisibility(View.VISIBLE);
			img_vip.setVisibility(View.VISIBLE);
		} else{
			tv_vip_info.setVisibility(View.GONE);
			img_vip.setVisibility(View.GONE);
		}
		if (Validator.isEffective(tag)) 
			tv_vip_info.setText(tag);
	}
	
	private void setCertificationsInfo(List<MediaInfo> listMediainfos){
		if (listMediainfos != null) {
			// Rebuilt only for non-null input; a null list leaves the earlier lists as they were.
			listpictrues = new ArrayList<ImageAble>();
			listCertifications = new ArrayList<String>();
			listActionIds = new ArrayList<String>();
			for (MediaInfo tempinfo : listMediainfos) {
				listpictrues.add(tempinfo);
				if(Validator.isEffective(tempinfo.getActionId()))
				{
					listActionIds.add(tempinfo.getActionId());
				}
				else
				{
					// An empty placeholder keeps this list aligned with listpictrues.
					listActionIds.add("");
				}
				if(Validator.isEffective(tempinfo.getDescription()))
				{
					listCertifications.add(tempinfo.getDescription());
				}
				else
				{
					listCertifications.add("");
				}
			}
		}
	}
	
	private void showCertificationPics(){
		// With no pictures the certificate section stays as the layout left it.
		if(listpictrues != null && listpictrues.size() > 0){
			certificate_info.setVisibility(View.VISIBLE);
			myViewFlipper.setVisibility(View.VISIBLE);
			totalNumber = listpictrues.size();
			// Ceiling division by three: 7 pictures give (7+2)/3 = 3 pages, 3 give 1, 1 gives 1.
			certificationPages = (totalNumber + 2)/3;
			for (int i = 0; i < certificationPages; i++) {
				myViewFlipper.addView(formFlipperView(i));
			}
			selector.setSize(certificationPages);
			selector.updateViews(currentcertificationPage);
			
			// A single page hides the indicator and starts no auto-advance.
			if (certificationPages == 1) {
				selector.setVisibility(View.GONE);
			} else if(certificationPages > 1) {
				setTimerToShowNext();
			}
		}
	}
	
	private void showHeadOrganizationinfo(OrganizationInfo organizationinfo){
		if(organizationinfo != null){
			List<String> organizations = organizationinfo.getOutOrganizeDetails();
			// Joins the detail lines into one multi-line text.
			String content = formStringToShow(organizations);
			
			WccCommonLayoutForHolder showContent = new WccCommonLayoutForHolder(mContext);
			showContent.setBackgroundLayoutColor(getResources().getColor(R.color.white));
			showContent.setContentTv(content);
			showContent.setTextSizeDIP(15f);
			showContent.setTextSingleLine(false);
			showContent.setTextColor(getResources().getColor(R.color.black));			
			showContent.setRightImage(R.drawable.icon_arrow_gray_right);
			
			// 5 dp side margins, converted to pixels for this screen.
			int dp5 = HardWare.dip2px(getActivity(), 5);
			showContent.setTextMargin(dp5,0,dp5,0);
			
			showContent.setClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The detail screen opens only when a head office exists; the click is
					// reported either way.
					if(head_organization != null){
						Intent intent = new Intent(mContext,FranchiserHeadOrganationDetailActivity.class);
						intent.putExtra("organization", head_organization);
						intent.putExtra("franchiserid", franchiserId);
						
						if(baseinfo != null)
							intent.putExtra("Title", baseinfo.getName());
						
						startActivity(intent);
					}
					WccReportManager.getInstance(mContext).addReport(mContext,
							"Click.BrandName",
							"Quality", franchiserId);
				}
			});
			lL_head_organization_info.addView(showContent);
			// The section stays hidden unless head-office data arrived.
			lL_head_organization.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Joins filtered lines with "\r\n" between them and none after the last: ["a","b"] gives
	 * "a\r\nb"; a null or empty list gives "".
	 */
	private String formStringToShow(List<String> organizations){
		
		String content = "";
		if(organizations != null && organizations.size() > 0){
			int len = organizations.size();
			for (int i = 0; i < len; i++) {
					if(i != len -1){
						String temstring = DataConverter.StringFilter(organizations.get(i));
						content += temstring + "\r\n";
					}else{
						content += DataConverter.StringFilter(organizations.get(i));
					}
			}
		}
		
		return content;
	}

	private void showOrHideBranchOrganizations(List<OrganizationInfo> list,String title){
		// The branch section stays hidden when the list is null or empty.
		if(list != null && list.size() > 0){
			if(Validator.isEffective(title)){
				tv_branch_franchiser.setText(title);
			}else{
				// Default title when the server sends none.
				tv_branch_franchiser.setText("各地分公司");
			}
			
			showBranchOrganizations(list);
			lL_branch_franchiser.setVisibility(View.VISIBLE);
		}
	}

	private void showBranchOrganizations(List<OrganizationInfo> organizationinfos) {
		try
		{
			if(organizationinfos != null && organizationinfos.size() > 0){
				// Clears earlier rows so a rebuild does not duplicate them.
				lL_branch_franchisers.removeAllViews();
				int len = organizationinfos.size();
				for (int i = 0; i < len; i++) {
					OrganizationInfo info = organizationinfos.get(i);
					
					WccCommonLayoutForHolder holder = new WccCommonLayoutForHolder(mContext);
					holder.setBackgroundLayoutColor(getResources().getColor(R.color.white));
					holder.setContentTv(info.getName());
					holder.setTextColor(getResources().getColor(R.color.black));
					holder.setTextSize(16);
					// The row keeps its OrganizationInfo in its tag, which the click listener
					// reads back.
					holder.setTag(info);
					
					holder.setRightImage(R.drawable.icon_arrow_gray_right);
					
					int dp5 = HardWare.dip2px(getActivity(), 5);
					holder.setTextMargin(dp5,0,dp5,0);
					
					holder.setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
								OrganizationInfo selectinfo = (OrganizationInfo) holder.getTag();
								if(selectinfo != null){
									// 只有经纬度有效时才打开地图
									if(Validator.isEffective(selectinfo.getLat()) && Validator.isEffective(selectinfo.getLng()))
									{
										Intent intent = new Intent(mContext, StoreMapActivity.class);
										intent.putExtra("brand_store", selectinfo);
										intent.putExtra("checkDetail", false);
										startActivity(intent);
									}
								}
								// 为各地分公司点击事件上传统计
								WccReportManager.getInstance(mContext).addReport(mContext,
										"Click.Address",
										"Quality", selectinfo.getId());
							}
							catch (OutOfMemoryError oom) {
								oom.printStackTrace();
								Toast.makeText(mContext, "警告！当前系统可用内存不足...无法打开地图！", Toast.LENGTH_SHORT).show();
							}
						}
					});
					lL_branch_franchisers.addView(holder);
					
					//加水平分隔线
					View divideLine = LayoutInflater.from(getActivity()).
							inflate(R.layout.common_divide_line_horizontal, null);
					// A 1-pixel full-width divider follows every row, the last included.
					LinearLayout.LayoutParams divideLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
					lL_branch_franchisers.addView(divideLine, divideLineParam);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure while building rows closes the screen.
			finish();
		}
	}
	
	public void finishForFollow(){
		((FranchiserHomeActivity)getActivity()).setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Releases image registrations and stops the pending auto-advance so no message arrives
		// after destroy.
		if(imagesnotifyer != null)
			imagesnotifyer.Clear();
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public View formFlipperView(int index) {
		// Page index covers pictures index*3 to index*3+2: with 5 pictures, page 1 fails 5 > 5,
		// passes 5 > 4, and shows pictures 3 and 4 with the third slot empty.
		if (totalNumber > index * 3 + 2) {
			return creatView(listpictrues.get(index * 3), index * 3, listpictrues.get(index * 3 + 1), index * 3 + 1,
					listpictrues.get(index * 3 + 2), index * 3 + 2);
		} else if (totalNumber > index * 3 + 1) {
			return creatView(listpictrues.get(index * 3), index * 3, listpictrues.get(index * 3 + 1), index * 3 + 1,
					null, index * 3 + 2);
		} else if (totalNumber == 1) {
			// A single picture goes in the middle slot, still with position 0 for the click.
			return creatView(null, 0, listpictrues.get(0), 0, null, 0);
		} else {
			// The last page holds one picture: with 7 pictures, page 2 shows picture 6 in the
			// first slot.
			return creatView(listpictrues.get(index * 3), index * 3, null, index * 3 + 1,
					null, index * 3 + 2);
		}
	}
	
	private View creatView(ImageAble certification1,int position1, ImageAble certification2,int position2, ImageAble certification3,int position3) {
		
		// Each call inflates a new page; no view is reused.
		View resultView = LayoutInflater.from(mContext).inflate(R.layout.common_wccflipper_image_items, null);
		WccImageView img_display1 = (WccImageView) resultView.findViewById(R.id.img_display1);
		SetImageShowAttribute(certification1, position1, img_display1);

		WccImageView img_display2 = (WccImageView) resultView.findViewById(R.id.img_display2);
		SetImageShowAttribute(certification2, position2, img_display2);
		
		WccImageView img_display3 = (WccImageView) resultView.findViewById(R.id.img_display3);
		SetImageShowAttribute(certification3, position3, img_display3);
		
		return resultView;
	}
	
	private void SetImageShowAttribute(ImageAble img_source, int index, WccImageView img_display){
		HardWare.setViewLayoutParams(img_display, 0.2875, 1.0);
		if(img_source != null){
			img_display.setOnClickListener(imageOnClickListener);
			// The tag is the picture's index in listpictrues, read by imageOnClickListener.
			img_display.setTag(index);
			imagesnotifyer.putTag(img_source.toString(), img_source, img_display);
			Bitmap bmp = img_source.LoadBitmap(new ImageListener(img_source));
			if(bmp != null)
				img_display.setImageBitmap(bmp);
			else
				img_display.setImageResource(R.drawable.img_wccdefault);	
		}
		else{
			// INVISIBLE keeps the slot's space so the other images stay where they are.
			img_display.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public View getNextView() {
		// A manual flip restarts the four-second countdown from zero.
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		setTimerToShowNext();
		// Wraps at the end: with 3 pages, page 2 goes to page 0.
		currentcertificationPage = currentcertificationPage == certificationPages - 1 ? 0 : currentcertificationPage + 1;
		selector.updateViews(currentcertificationPage);
		return formFlipperView(currentcertificationPage);
	}
	
	@Override
	public View getPreviousView() {
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		setTimerToShowNext();
		// Wraps at the start: page 0 goes to the last page.
		currentcertificationPage = currentcertificationPage == 0 ? certificationPages -1 : currentcertificationPage - 1;
		selector.updateViews(currentcertificationPage);
		return formFlipperView(currentcertificationPage);
	}
	
	View.OnClickListener imageOnClickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) {
			
			// The Integer tag set in SetImageShowAttribute.
			int position = (Integer) v.getTag();
			Intent intent = new Intent(mContext,ShowBigImageActivity.class);
			// The casts hold because setCertificationsInfo builds these lists as ArrayList.
			intent.putParcelableArrayListExtra("images",(ArrayList<? extends Parcelable>) listpictrues);
			intent.putStringArrayListExtra("descriptions", (ArrayList<String>) listCertifications);
			intent.putExtra("needshowdescription", true);
			intent.putExtra("cur_pos", position);
			startActivity(intent);
			
			// Bounds check before reading the action id for the report.
			if(position>=0 && position<listActionIds.size())
			{
				String actionId = listActionIds.get(position);
				WccReportManager.getInstance(mContext).addReport(mContext,
						"Click.Certifi",
						"Quality", actionId);
			}
		} 		
		
	};
	
	/**
	 * Turns an image-load callback into an ImageChanged message keyed by the image's toString(),
	 * so the refresh runs on the handler's thread.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;
		ImageListener(ImageAble Image)
		{
			info = Image;
		}
		public void OnImageUpdate() {
			if(info != null)
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
		}
	}
}
