/*
 * Shows price comparisons for one scanned commodity: a direct-sale item, certified malls,
 * lowest-price malls, same-city and other-city mall lists, and stores where it can be bought.
 * show() pulls a BarcodeInfo from the hosting CommodityCompareResultActivity, and showData fills
 * six list adapters from it. More data is requested by posting MapArgs to the application handler,
 * and replies return as SearchFinished messages on the fragment's own Handler. That Handler, kept
 * in a StaticData registered with the application's data provider, also takes row events and
 * background-thread results and updates the adapters on the main thread. onCreate must run before
 * onCreateView because findViews binds the views to adapters created in onCreate.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BarcodeInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.datacenter.WhereBuyInfo;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccDottedLine;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ComparePriceFragment extends BaseFragment {
	
	private final String TAG = "ComparePriceFragment";
	
	/**
	 * Message codes handled by the fragment's Handler. The two public ones are visible to other
	 * classes, which can post them to the handler held in StaticData.
	 */
	private static final int UpdateOtherCityInfo = 103;
	private static final int UpdateOnlineUrl = 104; //购买链接处理
	public static final int UpdateListInfo = 101;
	public static final int StartGetWhereBuyInfo = 102;
	
	/**
	 * Holds the Handler and the row counts for this fragment; it is published through the data
	 * provider so other classes can reach both.
	 */
	private StaticData staticData;
	private ImagesNotifyer imagesnotifyer;
	
	private WccListView lvFranchiser;
	private WccListAdapter listAdapterFranchiser;
	private WccListView lvCertificate;
	private WccListAdapter listAdapterCertificate;
	private WccListView lvLowestprice;
	private WccListAdapter listAdapterLowestprice;
	private WccListView lvStores;
	private WccListAdapter listAdapterStores;
	
	private WccListView lvCurCity; //同城价格列表
	private WccListAdapter listAdapterCurCity; 
	
	private WccListView lvOther; //其他城市价格列表
	private WccListAdapter listAdapterOther; 
	/**
	 * Row the other-city list scrolls to after a city's malls have been collapsed.
	 */
	private int showCityPos = 0;
	/**
	 * City whose malls were last expanded or collapsed; a failed city request uses it to find the
	 * header row to reset.
	 */
	private String cityId = "";
	
	
	private TextView tvNoValidPrice;

	private LinearLayout lLSpecial;
	private WccDottedLine dotLine1;
	private WccDottedLine dotLine2;
	private LinearLayout lLStores;
	private LinearLayout lLCurCity; //同城 与 其他城市价格布局
	private LinearLayout lLOther;
	
	private Context context;
	private ProgressDialog pDialog;
	/**
	 * Set from hashCode() in onCreate and sent as the MapKey of data requests.
	 */
	private String key;
	
	//传递数据 ，参数
	private String pkid;
	private PurchasAble franchiserPearl;
	
	/**
	 * First maxSize rows of listCurCity, shown while the same-city list is collapsed; it stays
	 * null unless showData finds more rows than the limit.
	 */
	private List<MallGroupInfo> curListCurCity;
	private List<MallGroupInfo> listCertificate;
	private List<MallGroupInfo> listLowest;
	
	private List<MallGroupInfo> listCurCity; //同城城市
	private List<MallGroupInfo> listOtherCity; //其他城市
	private List<StoreInfo> listStores;
	
	/**
	 * Being static, it is shared by every instance and holds the value from the most recent
	 * showData call.
	 */
	public static int maxSize = 0;
	/**
	 * These three flags decide which dotted separators and whether the special section are shown.
	 */
	private  boolean hasCertificate = false;
	private boolean hasFranchiser = false;
	private boolean hasLowest = false;
	
	
	private BarcodeInfo barcodeInfo;
	private WhereBuyInfo whereBuyInfo;
	private WccBannerBar bannerBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so onCreate can build the dialog and adapters before any view exists.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		key = hashCode() +"";
		
		imagesnotifyer = new ImagesNotifyer();
		// pkid from the arguments can later be replaced by showData or by a StartGetWhereBuyInfo
		// message.
		getArgument();
		
		// Shown and dismissed through SHOW_DIALOG and CLOSE_DIALOG messages posted by
		// BuyLinkRunnable from its worker thread.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		
		// Created on the main thread in onCreate, so every message it handles runs there and may
		// touch views.
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch (msg.what) {
					case UpdateListInfo:
						// obj carries the holder type of the adapter that sent the event; only the
						// same-city type is handled, as an expand/collapse toggle.
						int iApapterType = (Integer)msg.obj; 
						switch (iApapterType) {
						case WccViewHolder.HolderType.CompareCurCityMalls:
							// Example with curCityLimit 5 and 8 rows: collapsed,
							// curListCurCitySize is 5, 5 >= 5 so the full list is shown and the
							// size becomes 8; on the next toggle 5 >= 8 fails and it collapses
							// back to 5. Only expanding is reported.
							if(staticData.curCityLimit >= staticData.curListCurCitySize){
								listAdapterCurCity.setData(listCurCity);
								staticData.curListCurCitySize = staticData.listCurCitySize;
								listAdapterCurCity.notifyDataSetChanged();
								WccReportManager.getInstance(context).addReport(context, "click.more", "Price", "1");
							}else{
								listAdapterCurCity.setData(curListCurCity);
								staticData.curListCurCitySize = staticData.curCityLimit;
								listAdapterCurCity.notifyDataSetChanged();
							}
							break;
						}
						break;
					case StartGetWhereBuyInfo:
						// The new pkid replaces the old one before the where-buy request is sent
						// with it.
						pkid = (String)msg.obj;
						getWhereBuyInfo();
						break;
					
					// obj must be an Integer advertisement type; only the mid-page type refreshes
					// the banner registered in findViews.
					case 41266:
						int tag = (Integer)msg.obj;
						if(tag == AdvertisementManager.AdvType.CompareResultMid)
							setAdverts(tag);
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String)msg.obj);
						break;
					case UpdateOtherCityInfo:
						// Posted after a city's malls are collapsed; the adapter is reloaded and
						// scrolled to showCityPos.
						staticData.curListOtherCitySize = listOtherCity.size();
						listAdapterOther.setData(listOtherCity);
						lvOther.setSelection(showCityPos);
						listAdapterOther.notifyDataSetChanged();
						break;
					case UpdateOnlineUrl:
						
						String url = (String)msg.obj;
						// A resolved link containing "@#@#" is dropped silently, "255" shows an
						// error toast, and anything else opens in the app's web view.
						if(!url.contains("@#@#")){
							if("255".equals(url)){
								HardWare.ToastShort(context, "\u94fe\u63a5\u9519\u8bef,\u8bf7\u8054\u7cfb\u5ba2\u670d!");
							}else{
								HardWare.startWccWebView(context, url);
							}
						}
						
						break;
					case MessageConstant.SHOW_DIALOG:
						// Messages whose arg1 is 310 leave the dialog untouched.
						if(pDialog != null)
							if(310 != msg.arg1)
								pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pDialog != null)
							if(310 != msg.arg1)
								pDialog.dismiss();
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;
					case MessageConstant.SearchFinished: 
						switch(msg.arg1){
							// 310 is the DataType that getWhereBuyInfo requests, so this reply
							// carries a WhereBuyInfo.
							case 310:
								whereBuyInfo = (WhereBuyInfo)msg.obj;
								updateWhereBuyInfo();
								
								break;
							// 20 is the DataType sent by startGetCityMallsInfo, so this reply
							// carries one city's malls.
							case 20:
								List<MallGroupInfo> tempList = (List<MallGroupInfo>)msg.obj;
								// A null list means the city request failed: a toast is shown and the
								// city header is unmarked. Otherwise the malls are added to barcodeInfo before the
								// other-city adapter is refreshed.
								if(tempList != null){
									// The adapter is reset to listOtherCity, not tempList, so the
									// new rows appear only if addCityMalls puts them into that
									// list.
									barcodeInfo.addCityMalls(tempList);
									//更新列表
									staticData.curListOtherCitySize = listOtherCity.size();
									listAdapterOther.setData(listOtherCity);
									listAdapterOther.notifyDataSetChanged();
								}else{
									HardWare.ToastShort(context, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25!");
									// Clearing the header's "down" id lets the next tap on it send
									// the request again.
									for(MallGroupInfo group : listOtherCity){
										if("3".equals(group.getType()) && cityId != null && cityId.equals(group.getCityId())){
											group.setId(null);
										}
									}
								}
								break;
					    }
						break;
					}
					super.handleMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		};
		
		// Stored under the activity's hashCode, the same key showData uses to find the activity's
		// own StaticData.
		staticData = new StaticData(handler);
		WccApplication ap = (WccApplication) getActivity().getApplication();
		ap.getDataProvider().putPriceMapData(context.hashCode()+"", staticData);

		// Registered under the fragment's hashCode and removed with the same key in onDestroy.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		
		// All six adapters share the handler and image notifier, so row events and image updates
		// come back through this fragment.
		listAdapterFranchiser  = new WccListAdapter(LayoutInflater.from(context), handler,imagesnotifyer,WccViewHolder.HolderType.CompareFranchiser,true,context);
		listAdapterCertificate = new WccListAdapter(LayoutInflater.from(context), handler,imagesnotifyer,WccViewHolder.HolderType.CompareCertificate,true,context);
		listAdapterLowestprice = new WccListAdapter(LayoutInflater.from(context), handler,imagesnotifyer,WccViewHolder.HolderType.CompareLowestMalls,true,context);
		listAdapterStores      = new WccListAdapter(LayoutInflater.from(context), handler,imagesnotifyer,WccViewHolder.HolderType.CompareStores,true,context);
		listAdapterCurCity     = new WccListAdapter(LayoutInflater.from(context), handler,imagesnotifyer,WccViewHolder.HolderType.CompareCurCityMalls,true,context);
		listAdapterOther       = new WccListAdapter(LayoutInflater.from(context), handler,imagesnotifyer,WccViewHolder.HolderType.CompareOtherCityMalls,true,context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container no view is inflated, so findViews and setListeners are skipped and the
		// view fields stay null.
		View view = container == null ? null:inflater.inflate(R.layout.comparepricefragment, container, false);
		if(view != null){
			findViews(view);
			setListeners();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void getArgument(){
		Bundle bundle = getArguments();
		if(bundle!=null){
			pkid = bundle.getString("pkid");
		}
	}
	
	
	
	private void getWhereBuyInfo(){
		// The handler expects the reply as a SearchFinished message with arg1 310 on
		// staticData.handler.
		MapArgs margs = new MapArgs();
		
		margs.put("MapKey", key);
		margs.put("Callback", staticData.handler);
		margs.put("DataType", 310);
		
		margs.put("Pkid", pkid);
			
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, margs);
	}
	
	public void show(){
		// The host must be a CommodityCompareResultActivity, and the view must exist because
		// showData writes to the views directly.
		barcodeInfo = ((CommodityCompareResultActivity)getActivity()).getBarcodeInfo();
		if(barcodeInfo != null){
			showData(barcodeInfo);
		}
	}
	
	private void findViews(View v){
		lvFranchiser = (WccListView) v.findViewById(R.id.lv_franchiser);
		lvFranchiser.setAdapter(listAdapterFranchiser);
		lvCertificate = (WccListView) v.findViewById(R.id.lv_certificate);
		lvCertificate.setAdapter(listAdapterCertificate);
		lvLowestprice = (WccListView) v.findViewById(R.id.lv_lowest);
		lvLowestprice.setAdapter(listAdapterLowestprice);
		lvStores      = (WccListView) v.findViewById(R.id.lv_stores);
		lvStores.setAdapter(listAdapterStores);
		lvCurCity     = (WccListView) v.findViewById(R.id.lv_curcityprice);  //同城价格列表
		lvCurCity.setAdapter(listAdapterCurCity);
		lvOther       = (WccListView) v.findViewById(R.id.lv_other);
		lvOther.setAdapter(listAdapterOther);
		
		tvNoValidPrice = (TextView) v.findViewById(R.id.tv_novalidprice);
		
		lLSpecial = (LinearLayout) v.findViewById(R.id.lL_special);
		dotLine1 = (WccDottedLine) v.findViewById(R.id.dotline_1);
		dotLine2 = (WccDottedLine) v.findViewById(R.id.dotline_2);
		dotLine1.setDirection(0);
		dotLine2.setDirection(1);
		lLStores = (LinearLayout) v.findViewById(R.id.lL_stores);
		lLCurCity = (LinearLayout) v.findViewById(R.id.lL_curcityprice);//同城价格列表视图
		lLOther = (LinearLayout) v.findViewById(R.id.lL_otherprice);//其他城市价格列表视图
		bannerBar = (WccBannerBar) v.findViewById(R.id.bannerbar_mid);
		bannerBar.init(true, true, false, false, true);
		// Registers the mid banner for the CompareResultMid type so advertisement messages can
		// fill it.
		putBanner(AdvertisementManager.AdvType.CompareResultMid, bannerBar);
	}
	
	private void setListeners(){
		lvFranchiser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, PurchasableDetailActivity.class);
			    // The row always opens franchiserPearl, whatever the position, and the visit is
			    // reported only when it is non-null.
			    PurchasAble pearlbaseInfo = franchiserPearl;
			    intent.putExtra("pearlbase_info", pearlbaseInfo);
			    startActivity(intent);
			    if(pearlbaseInfo != null)
			    	WccReportManager.getInstance(context).addReport(context, "Access.DirectSale", "Barcode", pearlbaseInfo.getPearlId2());
			}
		});
		lvCertificate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MallGroupInfo mallGroup = null;
				// A null list or an out-of-range position leaves mallGroup null, so the click is
				// ignored.
				try {
					mallGroup = listCertificate.get(position);
				} catch (Exception e) {
				}
				if(mallGroup != null){
					String mallType = mallGroup.getType();
					// Malls of type "254" or "255" are shown but do not open a detail page.
					if("254".equals(mallType)||"255".equals(mallType)){
						return;
					}
					Intent intent = new Intent(context, StorePriceActivity.class);
					intent.putExtra("pk_id", pkid);
					intent.putExtra("mall_id", mallGroup.getId());
					intent.putExtra("img_url", barcodeInfo.getCommodity().getImageUrl());
					intent.putExtra("clickType", "2");
					startActivity(intent);
					
					WccReportManager.getInstance(context).addReport(context, "click.store","Barcode", mallGroup.getId() +","+ "1");
				}
			}
		});
		lvLowestprice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MallGroupInfo mallGroup = null;
				try {
					mallGroup = listLowest.get(position);
				} catch (Exception e) {
				}
				if(mallGroup != null){
					Intent intent = new Intent(context, StorePriceActivity.class);
					intent.putExtra("pk_id", pkid);
					intent.putExtra("mall_id", mallGroup.getId());
					intent.putExtra("cityId", mallGroup.getCityId());
					intent.putExtra("img_url", barcodeInfo.getCommodity().getImageUrl());
					intent.putExtra("isLowest", true);
					startActivity(intent);
				}
			}
		});
		lvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A missing store or failed launch is printed and otherwise ignored.
				try {
					StoreInfo storeInfo = listStores.get(position);
					String stid = storeInfo.getId();
					String brandName = storeInfo.getBrandName();
					Intent intent = new Intent(context, StoreMapActivity.class);
					intent.putExtra("brand_store", storeInfo);
					intent.putExtra("stid", stid);
					intent.putExtra("brand_name", brandName);
					intent.putExtra("distance", storeInfo.getStoreDistance());
					intent.putExtra("statement", storeInfo.getTip());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lvCurCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index listCurCity even while collapsed, which works because the
				// collapsed list holds its first maxSize rows in the same order.
				if(listCurCity != null && listCurCity.size() > 0){
					MallGroupInfo mallGroup = listCurCity.get(position);
					if(mallGroup != null){
						String mallType = mallGroup.getType();
						// Type "2" resolves its buy link on a worker thread, "0" and "1" open the
						// store price page, and other types do nothing.
						if("2".equals(mallType))
						{
							String strUrl = mallGroup.getBuyLink();
							if(Validator.IsUrl(strUrl)){
								new Thread(new BuyLinkRunnable(mallGroup.getBuyLink())).start();
								WccReportManager.getInstance(context).addReport(context, "click.store","Barcode", mallGroup.getId() +","+ "2");
							}else{
								return;
							}
						}
						else if("0".equals(mallType) || "1".equals(mallType))
						{
							Intent intent = new Intent(context, StorePriceActivity.class);
							intent.putExtra("pk_id", pkid);
							intent.putExtra("mall_id", mallGroup.getId());
							intent.putExtra("img_url", barcodeInfo.getCommodity().getImageUrl());
							startActivity(intent);
							WccReportManager.getInstance(context).addReport(context, "click.store","Barcode", mallGroup.getId() +","+ "1");
						}
					}
				}
			}
		});
		lvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Type "3" rows are city headers whose id "down" marks them as expanded; a tap
				// collapses or expands that city's malls.
				if(listOtherCity != null){
					MallGroupInfo mallGroup = listOtherCity.get(position);
					if(mallGroup != null){
						// This local pkid comes from barcodeInfo and hides the field of the same
						// name.
						String pkid = barcodeInfo.getPkid();
						String strType = mallGroup.getType();
						if("3".equals(strType))
						{
							if("down".equals(mallGroup.getId())){//收起城市数据库价格列表
								mallGroup.setId(null);
								cityId = mallGroup.getCityId();
								// If a valid row before the clicked one comes back, the list
								// scrolls there; otherwise it stays on the clicked row.
								int tmpPos = barcodeInfo.removeMallsByCityId(cityId, position);
								if(tmpPos != -1 && tmpPos < position){
									showCityPos = tmpPos;
								}else{
									showCityPos = position;
								}
								HardWare.sendMessage(staticData.handler,UpdateOtherCityInfo);
							}else{//显示城市数据库价格列表
								cityId = mallGroup.getCityId();
								// The header is marked "down" only when the request is sent.
								if(HardWare.isNetworkAvailable(context)){
									mallGroup.setId("down");
									startGetCityMallsInfo(cityId, pkid);
								}
								else
								{
									HardWare.ToastShort(context, "\u7f51\u7edc\u670d\u52a1\u5f02\u5e38,\u83b7\u53d6\u4fe1\u606f\u5931\u8d25!");
									return;
								}
								
							}
						}
						else if("2".equals(strType) || "1".equals(strType) || "0".equals(strType))
						{
							// Online malls resolve their buy link in the background, and links
							// that fail Validator.IsUrl are ignored; other malls open the store
							// price page with their city.
							boolean isTMall = mallGroup.isOnline();
							if(isTMall)
							{
								//取购买链接
								String strUrl = mallGroup.getBuyLink();
								if(Validator.IsUrl(strUrl)){
									new Thread(new BuyLinkRunnable(mallGroup.getBuyLink())).start();
									WccReportManager.getInstance(context).addReport(context, "click.store","Barcode", mallGroup.getId() +","+ "2");
								}
							}
							else //店铺类型
							{
								Intent intent = new Intent(context, StorePriceActivity.class);
								intent.putExtra("pk_id", pkid);
								intent.putExtra("mall_id", mallGroup.getId());
								intent.putExtra("cityId", mallGroup.getCityId());
								intent.putExtra("img_url", barcodeInfo.getCommodity().getImageUrl());
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		
	}

	private void startGetCityMallsInfo(String cityid, String pkid){
		MapArgs margs = new MapArgs();
		
		// The "@20" suffix gives city requests a different MapKey from where-buy requests, which
		// use key alone.
		margs.put("MapKey", key+"@"+20);
		margs.put("Callback", staticData.handler);
		margs.put("DataType", 20);
		
		margs.put("Pkid", pkid);
		margs.put("CityId", cityid);
			
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, margs);
		
	}
	
	private void updateWhereBuyInfo(){
		// A null whereBuyInfo leaves the store section as it is; with no stores it is hidden.
		if(whereBuyInfo != null){
			listStores = whereBuyInfo.getStores();
			if(listStores!=null&&listStores.size()>0){
				staticData.curListStoreSize = listStores.size();
				listAdapterStores.setData(listStores);
				listAdapterStores.notifyDataSetChanged();
				lLStores.setVisibility(View.VISIBLE);
			}else{
				lLStores.setVisibility(View.GONE);
			}
		}
	}
	
	private void showData(BarcodeInfo  info){
		pkid = info.getPkid();
		// Number of same-city rows shown before the list is expanded. The UpdateListInfo case and
		// the rows' more button read this fragment's own copy of it.
		maxSize = info.getDefaultNum();
		staticData.curCityLimit = maxSize;
		
		franchiserPearl  = info.getFranchiserPearl();
		
		// A one-element list for the franchiser adapter; it is used only when franchiserPearl is
		// non-null.
		List<PurchasAble> list = new ArrayList<PurchasAble>();
		list.add(franchiserPearl);
		
		listCertificate = info.getVipMalls();
		listLowest      = info.getLowestPriceMalls();
		List<MallGroupInfo> listOffline = info.getMalls();
		List<MallGroupInfo> listOnline = info.getOnlineMalls();
		listCurCity = new ArrayList<MallGroupInfo>();
		String noValidPrice = info.getNoPriceTip(); 
		
		// Offline malls go first and online malls after them, so the collapsed view shows offline
		// malls first.
		if (listOffline != null && listOffline.size() > 0) {
			listCurCity.addAll(listOffline);
		}
		if (listOnline != null && listOnline.size() > 0) {
			listCurCity.addAll(listOnline);
		}
		listOtherCity   = info.getOtherCityMalls();
		
		if(franchiserPearl != null){
			hasFranchiser = true;
			listAdapterFranchiser.setData(list);
			listAdapterFranchiser.notifyDataSetChanged();
			lvFranchiser.setVisibility(View.VISIBLE);
		}
		else
		{
			hasFranchiser = false;
			lvFranchiser.setVisibility(View.GONE);
		}
		
		if(listCertificate != null && listCertificate.size() > 0)
		{
			hasCertificate = true;
			staticData.curListCertificateSize = listCertificate.size();
			listAdapterCertificate.setData(listCertificate);
			listAdapterCertificate.notifyDataSetChanged();
			lvCertificate.setVisibility(View.VISIBLE);
		}
		else
		{
			hasCertificate = false;
			lvCertificate.setVisibility(View.GONE);
		}
		if(listLowest != null && listLowest.size() > 0)
		{
			hasLowest = true;
			staticData.curListLowestSize = listLowest.size();
			listAdapterLowestprice.setData(listLowest);
			listAdapterLowestprice.notifyDataSetChanged();
			lvLowestprice.setVisibility(View.VISIBLE);
		}
		else
		{
			hasLowest = false;
			lvLowestprice.setVisibility(View.GONE);
		}
		
		// dotLine1 is shown only when the franchiser row and a certified or lowest list are both
		// present; with only the franchiser row it is hidden.
		if(hasFranchiser){
			if(hasCertificate || hasLowest){
				dotLine1.setVisibility(View.VISIBLE);
			}else{
				dotLine1.setVisibility(View.GONE);
			}
		}else{
			dotLine1.setVisibility(View.GONE);
		}
		
		// dotLine2 separates the certified list from the lowest list and is shown only when both
		// are present.
		if(hasCertificate){
			if(hasLowest){
				dotLine2.setVisibility(View.VISIBLE);
			}else{
				dotLine2.setVisibility(View.GONE);
			}
		}else{
			dotLine2.setVisibility(View.GONE);
		}
		if(hasFranchiser || hasCertificate || hasLowest){
			lLSpecial.setVisibility(View.VISIBLE);
		}else{
			lLSpecial.setVisibility(View.GONE);
		}
		//设置同城商家 价格列表
		if(listCurCity != null && listCurCity.size() > 0)
		{
			staticData.listCurCitySize = listCurCity.size();
			// With maxSize 5 and 3 rows all three are shown; with 8 rows the first 5 are copied
			// into curListCurCity and the count is set to 5.
			if(maxSize >= staticData.listCurCitySize)
			{
				staticData.curListCurCitySize = staticData.listCurCitySize;
				listAdapterCurCity.setData(listCurCity);
			}
			else if(maxSize < staticData.listCurCitySize)
			{
				//生成一个部分的列表
				curListCurCity = new ArrayList<MallGroupInfo>();
				// The loop is reached only when maxSize is below the list size, so each get(i) is
				// in range.
				for(int i=0; i<maxSize; i++)
				{
					curListCurCity.add(listCurCity.get(i));
				}
				staticData.curListCurCitySize = maxSize;
				listAdapterCurCity.setData(curListCurCity);
			}
			listAdapterCurCity.notifyDataSetChanged();
			lLCurCity.setVisibility(View.VISIBLE);
		}
		else
		{
			lLCurCity.setVisibility(View.GONE);
		}
		//设置其他城市 价格列表
		if(listOtherCity!=null && listOtherCity.size()>0)
		{
			staticData.curListOtherCitySize = listOtherCity.size();
			lLOther.setVisibility(View.VISIBLE);
			listAdapterOther.setData(listOtherCity);
			listAdapterOther.notifyDataSetChanged();
		}
		else
		{
			lLOther.setVisibility(View.GONE);
		}
		
		// The no-price tip is shown only when Validator.isEffective accepts it.
		if(Validator.isEffective(noValidPrice)){
			tvNoValidPrice.setText(noValidPrice);
			tvNoValidPrice.setVisibility(View.VISIBLE);
		}else{
			tvNoValidPrice.setVisibility(View.GONE);
		}
		
		// Re-applies any where-buy reply already received, so the stores show alongside the rest.
		updateWhereBuyInfo();
		// Looks up the activity's StaticData by the context hashCode and tells it the mall data is
		// shown.
		CommodityCompareResultActivity.StaticData ap = ((WccApplication) ((Activity)context).getApplication()).getDataProvider().getResultMapData(context.hashCode()+"");
		HardWare.sendMessage(ap.handler, CommodityCompareResultActivity.ShowMallGroupInfo,true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the handler and drops the views and adapters so later messages find nothing
		// to hold on to.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		if (imagesnotifyer != null)
			imagesnotifyer.Clear();
		
		lvFranchiser = null;
		listAdapterFranchiser = null;
		lvCertificate = null;
		listAdapterCertificate = null;
		lvLowestprice = null;
		listAdapterLowestprice = null;
		lvStores = null;
		listAdapterStores = null;
		lvCurCity = null;
		listAdapterCurCity = null;
		lvOther = null;
		listAdapterOther = null;
		
	}

	/**
	 * Row counts kept beside the Handler; the fragment writes them as lists change.
	 */
	public static class StaticData {

		public Handler handler;

		public int curListCertificateSize;
		public int curListLowestSize;
		public int curListStoreSize;
		public int curListOtherCitySize;//其他城市价格列表
		public int curListCurCitySize;//同城价格列表
		public int listCurCitySize; //同城
		/**
		 * Not set in the constructor, so it is 0 until showData runs.
		 */
		public int curCityLimit; //同城收起时的行数

		StaticData(Handler h) {
			handler = h;
			curListCertificateSize = 0;
			curListLowestSize = 0;
			curListStoreSize = 0;
			curListOtherCitySize = 0; 
			curListCurCitySize = 0;
			listCurCitySize =0;
		}
	}
	
	
	/**
	 * Runs on a worker thread and posts, in order, SHOW_DIALOG, the resolved link as
	 * UpdateOnlineUrl, and CLOSE_DIALOG; after an exception it posts only CLOSE_DIALOG so the
	 * dialog is still closed.
	 */
	private class BuyLinkRunnable implements Runnable {
		
		String Oldurl;
		
		public BuyLinkRunnable(String oldurl) {
			
			Oldurl = oldurl;
		}
		
		@Override
		public void run() {
			try {
				// 打开进度对话框
				HardWare.sendMessage(staticData.handler, MessageConstant.SHOW_DIALOG);

				// context is the attached Activity, so the cast holds while the fragment is
				// attached.
				WccApplication application = (WccApplication) ((Activity)context).getApplication();
				String url = RemoteServer.getBuyLink(application, Oldurl);
	            HardWare.sendMessage(staticData.handler, UpdateOnlineUrl,url);
				HardWare.sendMessage(staticData.handler, MessageConstant.CLOSE_DIALOG);

			} catch (Exception e) {
				e.printStackTrace();
				HardWare.sendMessage(staticData.handler, MessageConstant.CLOSE_DIALOG);
			}

		}
	}

	
}
