/*
 * Shows a grid of featured brands and an optional list of brand promotions under an advert banner,
 * each opening a brand page or a web page when tapped. onCreate creates the key, Handler and both
 * adapters, registers the Handler with HardWare under hashCode, and requests BrandSheetType 1. The
 * SearchFinished reply stores the agent and sheet in fields and fills the adapters through
 * showData. Because data and adapters live in fields set in onCreate, a view rebuilt by
 * onCreateView can reuse them without a new request. ImageChanged messages refresh loaded images
 * through the shared ImagesNotifyer, and onDestroy unregisters, frees the agent and drops
 * references.
 */
package com.cydalia.shoppingguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandSheet;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BrandSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.ExpandableSearchResultActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccGridView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class GuideBrandsFragment extends BaseFragment{
	private String TAG = "GuideBrandFragment";

	private Context context;
    private WccTitleBar titleBar;
    private WccBannerBar 	  bannerBar;
    private ViewGroup contentsView;
    private ImageTextView failView;
    private WccGridView	gridView;
    private View viewDis2;
    private WccListView listview;
    
	private WccListAdapter gridviewadapter;
    private WccListAdapter listviewadapter;
    /**
     * Backs grid clicks: the grid position indexes straight into this list.
     */
    private List<BrandInfo> listBrandInfo;
    /**
     * Backs promotion list clicks by position, like listBrandInfo for the grid.
     */
    private List<BrandInfo> listBrandPromos;
    
	private BrandSheetAgent agent;
	private BrandSheet brandSheet;
    /**
     * The toString of the first grid brand; an ImageChanged message whose payload equals it forces
     * a full grid refresh.
     */
    private String firstImage;

	private String key = "";
	
    private Handler handler;
	/**
	 * False after the first onCreateView, so later view rebuilds show cached data instead of the
	 * waiting view.
	 */
	private boolean isFirstOnCreate = true;

    private ImagesNotifyer imagesNotifyer;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(42);

		key = "" + this.hashCode();
		
		imagesNotifyer = new ImagesNotifyer();
        handler = new Handler(){
        	  public void handleMessage(android.os.Message msg) {
        		super.handleMessage(msg);
              	try{
              	    switch(msg.what){
              	    // Posted by onCreateView with the GuideBrands advert type; any other type in
              	    // msg.obj is ignored.
              	    case 41266:
						int actType = (Integer)msg.obj;
						if (actType == AdvertisementManager.AdvType.GuideBrands) {
							setAdverts(actType);
						}
						break;
              	    case MessageConstant.SearchFinished:
                  		if (190 == msg.arg1) {
                  			// Kept in fields so a later onCreateView can redraw from them and read
                  			// hasError without a new request.
                  			agent = DataProvider.getInstance(context).getBrandSheetAgent((String)msg.obj);
                  			brandSheet = (BrandSheet)agent.getCurData();
                        	showData(brandSheet,agent.hasError(),true);
              			}
              	    	break;
              	    case MessageConstant.ImageChanged:
              	    	String strUrl = (String)msg.obj;
              	    	imagesNotifyer.UpdateView(strUrl);
              	    	// Besides updating the registered views, the first grid image triggers
              	    	// notifyDataSetChanged.
              	    	if (strUrl.equals(firstImage)) {
              	    		gridviewadapter.notifyDataSetChanged();
						}
              	    	break;
              		default:
              			break;
              		}
                  }catch(Exception e){
                		e.printStackTrace();
                  }
		            };
		      };
		      
	    // Registered under hashCode; onDestroy unregisters with the same value.
	    HardWare.getInstance(context).RegisterHandler(handler ,this.hashCode());
	    // Both adapters are built before any view exists and share imagesNotifyer, so they survive
	    // view rebuilds; findViews only attaches them to the new grid and list.
	    gridviewadapter = new WccListAdapter(LayoutInflater.from(context),
				   handler,imagesNotifyer,WccViewHolder.HolderType.GuideBrand,true,context);
	    listviewadapter = new WccListAdapter(LayoutInflater.from(context),
				   handler,imagesNotifyer,WccViewHolder.HolderType.GuideBrandPromotion,true,context);
        
        startGetData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vRoot = inflater.inflate(R.layout.guidebrandfragment, container , false);
    	findViews(vRoot);
    	setListeners();	
    	bannerBar.init(true,true,false,true,true);
    	putBanner(AdvertisementManager.AdvType.GuideBrands, bannerBar);
		// Posting to the own Handler runs setAdverts on a later loop pass, after this view has
		// been returned.
		HardWare.sendMessage(handler, 41266 , Integer.valueOf(AdvertisementManager.AdvType.GuideBrands));
		// Example: the view is rebuilt before any reply, so agent and brandSheet are null;
		// hasError becomes true, showData takes its null branch and shows the fail view, and the
		// later SearchFinished call with isFirst true replaces it with content.
		if (!isFirstOnCreate) {
			showData(brandSheet,null!=agent ? agent.hasError() : true,false);
		}else{
			showWaitingView(context);
		}
		isFirstOnCreate = false;
		return vRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != gridviewadapter) {
			gridviewadapter.notifyDataSetChanged();
		}
		if (null != listviewadapter) {
			listviewadapter.notifyDataSetChanged();
		}
	}
	
	private void findViews(View vRoot){
		titleBar = (WccTitleBar) vRoot.findViewById(R.id.titlebar);
		contentsView = (ViewGroup) vRoot.findViewById(R.id.content_layout);
		bannerBar = (WccBannerBar) vRoot.findViewById(R.id.bannerbar);
		failView = (ImageTextView) vRoot.findViewById(R.id.failview);	
		gridView = (WccGridView) vRoot.findViewById(R.id.gridview);
		gridView.setAdapter(gridviewadapter);
		int dis5dp = HardWare.dip2px(context, 5.0F);
		int dis7dp = HardWare.dip2px(context, 7.0F);
		gridView.setVerticalSpacing(dis5dp);
		gridView.setHorizontalSpacing(dis7dp);
		viewDis2 = vRoot.findViewById(R.id.view_dis_2);
		listview = (WccListView)vRoot.findViewById(R.id.list_brand_promotion);
		listview.setAdapter(listviewadapter);
	}
	
	private void setListeners() {
		titleBar.setLeftOperation("返回",new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				HardWare.sendMessage(GuideMainActivity.getHandler(),
 						MessageConstant.ClickGuideBack);
			}
		});
		titleBar.setRightOperation("搜品牌", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ExpandableSearchResultActivity.class);
				intent.putExtra("searchType", 2);
				startActivity(intent);
			}
		});
		titleBar.setTitle("品牌精选");
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid taps open the brand page with showType 9 and then log a brand-logo report.
				BrandInfo brandinfo = listBrandInfo.get(position);
				if (brandinfo != null) {
					Intent intent = new Intent(context,GuideTwoColumnsShowActivity.class);
					intent.putExtra("title", brandinfo.getName());
					intent.putExtra("brandID", brandinfo.getId());
					intent.putExtra("needCategoryBar", true);
					intent.putExtra("searchType",2);
					intent.putExtra("showType", 9);
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context, "Click.BrandLogo", "NewPromotion", brandinfo.getId());
				}				
			}
			
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BrandInfo brandinfo = listBrandPromos.get(position);
				if (brandinfo != null) {
					List<MediaInfo> mediaInfos = brandinfo.getPromotionPics();
					// The report is logged before deciding where to go, so it is sent for both the
					// web and brand-page paths.
					WccReportManager.getInstance(context).addReport(context, "Click.BrandActivity", "NewPromotion", brandinfo.getBaid());

					if (null != mediaInfos && mediaInfos.size() > 0) {
						MediaInfo mediaInfo = mediaInfos.get(0);
						String type = mediaInfo.getType();
						// When the first promotion picture has type "1", the tap goes to its
						// website in a web view; the return also skips the brand page when the
						// website is not effective.
						if ("1".equals(type)) {
							String webSite = mediaInfo.getWebSite();
							String title = mediaInfo.getTitle();
							if (Validator.isEffective(webSite)) { 
								HardWare.startWccWebView(webSite,title,context);
							}
							return;
						}
					}
					Intent intent = new Intent(context,GuideTwoColumnsShowActivity.class);
					intent.putExtra("title", brandinfo.getName());
					intent.putExtra("brandID", brandinfo.getId());
					intent.putExtra("needCategoryBar", true);//显示品类条
					intent.putExtra("searchType",2);
					intent.putExtra("showType", 10);//品牌促销活动
					startActivity(intent);
				}				
			}
			
		});
		
		setFailView(failView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry shows the waiting view and repeats the same request; the reply again
				// arrives as SearchFinished.
				showWaitingView(context);
				startGetData();
			}
		});
		
	}
	
	@Override
	public void startGetData(){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey" , key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 190);
		mapArgs.put("BrandSheetType", 1);
		HardWare.sendMessage(WccApplication.getHandler() , 
				MessageConstant.RequireData , mapArgs);
	}
	
	/**
	 * With isFirst true the adapters are refilled from the sheet and the content shown; with
	 * isFirst false only the fail view is hidden, relying on adapters already filled. A null sheet
	 * shows the fail view with an error; an empty sheet shows its own message with aHasError.
	 */
	private void showData(BrandSheet aBrandSheet,boolean aHasError,boolean isFirst){
		if (null != aBrandSheet && aBrandSheet.getSize()>0) {
			hideFailView();
			if (isFirst) {
				listBrandPromos = aBrandSheet.getBrandPromos();
				// When there are no promotions the list and its separator viewDis2 are hidden
				// together.
				if (null != listBrandPromos && listBrandPromos.size()>0) {
					viewDis2.setVisibility(View.VISIBLE);
					listview.setVisibility(View.VISIBLE);
					listviewadapter.setData(listBrandPromos);
					listviewadapter.notifyDataSetChanged();				
				}else{
					listview.setVisibility(View.GONE);
					viewDis2.setVisibility(View.GONE);	
				}
				listBrandInfo = aBrandSheet.getDatas();
				if (null != listBrandInfo && listBrandInfo.size()>0) {
					firstImage = listBrandInfo.get(0).toString();
					gridviewadapter.setData(listBrandInfo);
					gridviewadapter.notifyDataSetChanged();				
				}
				contentsView.setVisibility(View.VISIBLE);
			}
		} else {
			contentsView.setVisibility(View.GONE);
			if (null == aBrandSheet) {
				showFailView(true);
			} else {
				showFailView(aHasError,aBrandSheet.getMessage());
			}
		}		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public void onDestroy() {
		// Unregisters and frees the agent while context is still set, since the fields are nulled
		// after super.onDestroy.
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());		
    	DataProvider.getInstance(context).freeAgent(key);
		super.onDestroy();
		context = null;
		titleBar = null;
		bannerBar = null;
		gridviewadapter = null;
		listviewadapter = null;
		if (listBrandInfo != null) {
			listBrandInfo.clear();
			listBrandInfo = null;
		}
		if (null != brandSheet) {
			brandSheet.clear();
			brandSheet = null;
		}
	}

}
