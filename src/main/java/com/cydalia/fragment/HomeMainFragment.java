/*
 * Shows a home page followed by a looping strip of help banners, plus a shake control, and drives
 * both through messages. onCreate builds a progress dialog and a Handler, registers the Handler
 * with HardWare, and asks the application handler for banner data (data type 182). The reply comes
 * back to that Handler and rebuilds the pager through updateHomeHolder. onCreateView fills the
 * pager with the home fragment at slot 0 and three built-in help images, and wires the shake and
 * page listeners. The shake control, pager and Handler are static, so each new instance overwrites
 * the ones set by the previous instance. onResume and onPause need onCreateView to have set
 * shakerControl.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnSensorChangeListener;
import com.cydalia.util.AdvViewPager;
import com.cydalia.util.HardWare;
import com.cydalia.util.HomeSlidePageFragment;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccShakerControl;

public class HomeMainFragment extends BaseFragment {
	private Context context;
	/**
	 * Static and shared by all instances; findViews clears the previous control before replacing
	 * it.
	 */
	private static WccShakerControl shakerControl;	
	public static AdvViewPager advViewPager;
	private MediaSheetInfo homeHelps;
	/**
	 * Reassigned by every onCreate, so getHandler and the shake listener always reach the most
	 * recently created instance.
	 */
	private static Handler handler;
	private String key;
	/**
	 * One home page plus three help slots; also the pager size used while fewer than three banners
	 * are available.
	 */
	public static final int defaultHelpsSize = 4;
	private ProgressDialog pDialog;
	private String TAG = "HomeMainFragment";
	private String requestKey = "";
	private HomeFragment homeFragment = null; 

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Identity string built from hashCode; data requests use it as the MapKey, sometimes with
		// an "@type" suffix.
		key = hashCode()+"";
		homeHelps = new MediaSheetInfo();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog forwards RequireCancel with requestKey to the application handler.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, requestKey);
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SensorChanged:
						WccReportManager.getInstance(context).addReport(context, "shake", "index", "1");
						if(!HardWare.isNetworkAvailable(context))
							HardWare.ToastShort(context, "目前网络连接不可用,请稍后再试!");
						break;					
					case MessageConstant.SearchFinished:						
						// A reply with arg1 35 broadcasts UserDataChanged and DataChanged and
						// refreshes homeFragment. A reply with arg1 182 carries a MediaSheetInfo,
						// which replaces homeHelps and rebuilds the pager with isResume false, so
						// the pager jumps back to the home slot.
						if (35 == msg.arg1) {
							HardWare.getInstance(context).sendMessage(MessageConstant.UserDataChanged);	
							HardWare.getInstance(context).sendMessage(MessageConstant.DataChanged);	
							if(homeFragment != null){
								HardWare.sendMessage(homeFragment.getHandler(), MessageConstant.NotifyDataSetChanged);
							}
						} else if (182 == msg.arg1) {
							homeHelps = (MediaSheetInfo) msg.obj;
							updateHomeHolder(homeHelps, false,false,false);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// The dialog reacts only to messages tagged arg1 232, and closing also
						// needs arg2 4, so other senders' SHOW/CLOSE messages are ignored.
						if(pDialog != null && 232 == msg.arg1){
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pDialog != null && 232 == msg.arg1 && 4== msg.arg2){
							pDialog.dismiss();
						}
						break;

					case MessageConstant.TurnToForeground:
						// On return to foreground it re-requests type 35 with this Handler as the
						// callback, and type 82 with no callback. Only while resumed does it also
						// request type 30 and the banners. It then refreshes the city name, which
						// also resets the pager position.
						WccMapCache mapArgs = new WccMapCache();
						mapArgs.put("MapKey", key+"@"+ 35);
						mapArgs.put("Callback", handler);
						mapArgs.put("DataType", 35);
						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
						WccMapCache mapArgs82 = new WccMapCache();
						mapArgs82.put("MapKey", key+"@"+ 82);
						mapArgs82.put("DataType", 82);
						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs82);
						if (isResumed()) {
							WccMapCache mapArgsNews = new WccMapCache();
							mapArgsNews.put("MapKey", "@"+30);		
							mapArgsNews.put("DataType", 30);
							HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,mapArgsNews);
							getHomeHelps();
						}
						setCityName(WccConfigure.getSelectedCityName(context));
						break;
				
					case MessageConstant.UserCenterMsg.UserPointsChanged:
						updatePoints();
						break;
					case 16711774:
						if(homeFragment != null)
							HardWare.sendMessage(homeFragment.getHandler(), 16711774);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under the same hashCode that key is built from.
		HardWare.getInstance(context).RegisterHandler(handler,hashCode());
		// The banner reply can arrive before onCreateView; in that case updateHomeHolder returns
		// early only if advViewPager is still null.
		getHomeHelps();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, no view is built and none of the pager or shake setup runs.
		if (container == null) {
			return null;
		}
		View layout = inflater.inflate(R.layout.homemain, container, false);
		findViews(layout);		
		setListeners();

		advViewPager.initParam(false,true,false,true);
		advViewPager.setChildSize(defaultHelpsSize);
		advViewPager.setFragmentPagerAdapter(getChildFragmentManager());
		// homeFragment survives view re-creation, so it is created and added at slot 0 only once.
		if(homeFragment == null){
			homeFragment = new HomeFragment();
			Bundle b = new Bundle();
			b.putInt("indicatorSize", defaultHelpsSize);
			homeFragment.setArguments(b);
			advViewPager.getFragmentPagerAdapter().addData(homeFragment,0);			
		}
		// Built-in help images fill slots 1–3 until server banners arrive.
		advViewPager.getFragmentPagerAdapter().addData(R.drawable.help1,1,null);
		advViewPager.getFragmentPagerAdapter().addData(R.drawable.help2,2,null);
		advViewPager.getFragmentPagerAdapter().addData(R.drawable.help3,3,null);		
		// Child size 4 minus valid size 3 leaves one leading non-banner slot, the home page, which
		// the listeners below skip.
		advViewPager.setValidChildSize(3);
		// Starts at 4 × 1000 = 4000, far from zero, so the user can swipe both ways; 4000 % 4 = 0
		// shows the home page.
		advViewPager.setCurrentItem(defaultHelpsSize*1000);
		advViewPager.getFragmentPagerAdapter().notifyDataSetChanged();
		return layout;
	}

	public void onResume() {
		super.onResume();
		shakerControl.setEnabled(WccConfigure.getShakable4Goods(context));  
		updatePoints();
	}  

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);	
		updatePoints();
	}

	private void findViews(View layout) {
		advViewPager = (AdvViewPager) layout.findViewById(R.id.advViewPager);
		if(shakerControl != null)
			shakerControl.clear();
		shakerControl = (WccShakerControl) layout.findViewById(R.id.shakercontrol);
	}

	private void setListeners() {
		shakerControl.init(new OnSensorChangeListener() {
			public boolean OnSensorChanged() {
				// Shakes are refused while the drawer is open or the fragment is hidden. Otherwise
				// they are handed to the Handler, which reports them and checks the network.
				if (MainActivity.getIsShowDrawer()||isHidden()) {
					return false;
				}
				HardWare.sendMessage(handler, MessageConstant.SensorChanged);
				return true;
			}

			public void OnTouchMove() {

			}
		}, false);
		advViewPager.setOnSimpleClickListener(new AdvViewPager.onSimpleClickListener() {			
			@Override
			public void setOnSimpleClickListenr(int position) {
				// Maps the looping position to a banner: with child size 4 and valid size 3, num
				// is 1. Position 4002 gives real slot 2 and banner index 1. Position 4000 is the
				// home slot and is ignored. The web view opens only for a banner with an effective
				// image URL and an action URL accepted by IsUrl2.
				int realPosition = position % advViewPager.getChildSize();
				int validSize = advViewPager.getValidChildSize();
				int num = advViewPager.getChildSize() - validSize;
				if (homeHelps != null && realPosition >= num) {
					MediaInfo helpInfo = null;
					String actionUrl = "";
					String imgUrl = "";
					int index = realPosition - num;

					if (index >= 0 && index < homeHelps.size()) {
						helpInfo = (MediaInfo) homeHelps.getItem(index);
						if(helpInfo != null){
							actionUrl = helpInfo.getWebSite();
							imgUrl = helpInfo.getImageUrl();
						}
						if (Validator.isEffective(imgUrl)&&Validator.IsUrl2(actionUrl)) {
							HardWare.startWccWebView(getActivity(), actionUrl);
							if(helpInfo.getActionId() != null)
								WccReportManager.getInstance(context).addReport(context, "Click.Banner", "Screen", helpInfo.getActionId());
						}
					}					
				}
			}
		});
		advViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1,int arg2) {}
			@Override
			public void onPageSelected(int position) {
				// Uses the same position-to-index mapping as the click handler. An image banner
				// with a valid action URL logs an impression. A banner with a valid action URL but
				// no image makes the page fragment at that slot go back to its home page; that
				// fragment is cast to HomeSlidePageFragment.
				int realPosition = position % advViewPager.getChildSize();
				int validSize = advViewPager.getValidChildSize();
				int num = advViewPager.getChildSize() - validSize;
				if (homeHelps != null && realPosition >= num) {
					int index = realPosition - num;
					if (index >= 0 && index < homeHelps.size()) {
						MediaInfo helpInfo =(MediaInfo) homeHelps.getItem(index);
						if(helpInfo != null){
							String actionUrl = helpInfo.getWebSite();
							String imgUrl = helpInfo.getImageUrl();
							if (Validator.IsUrl2(actionUrl)&&Validator.isEffective(imgUrl)){
								if(helpInfo.getActionId() != null)
									WccReportManager.getInstance(context).addReportAdv(context, "show.banner", "Screen", helpInfo.getActionId());
							}else if (Validator.IsUrl2(actionUrl)&&!Validator.isEffective(imgUrl)) {
								HomeSlidePageFragment fragmentInfo = (HomeSlidePageFragment) advViewPager.getFragmentPagerAdapter().getItem(realPosition);
								fragmentInfo.backToHomePage();
							}
						}
					}					
				}
			}
		});
	}

	/**
	 * Points are shown by homeFragment, so nothing happens before it exists.
	 */
	private void updatePoints(){
		if(homeFragment != null)
			homeFragment.updateUserPoints();
	}

	public void onPause() {
		super.onPause();
		// Shake detection stays off while paused; onResume re-enables it from the stored setting.
		shakerControl.setEnabled(false);
	}

	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Snaps back to the nearest home slot at or below the current one. For example, with size 4
	 * and current 4006, 4006 % 4 = 2 and the target is 4004. The size check avoids a modulo by
	 * zero.
	 */
	public void selectMainChild() {
		if(advViewPager != null)
		{
			try
			{
				int size = advViewPager.getChildSize();
				int curPos = advViewPager.getCurrentItem();
				if(size != 0 && (curPos %(size)>0)){
					advViewPager.setCurrentItem(curPos -(curPos %size), true);
					advViewPager.getFragmentPagerAdapter().notifyDataSetChanged();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	/**
	 * Clears the adapter and rebuilds it from homeHelps, with banners at slots 1..n. With fewer
	 * than three banners the size stays 4 and missing slots get built-in images: one banner fills
	 * slot 1, and help2 and help3 fill slots 2 and 3. With three or more, the size becomes n + 1
	 * with n valid. A null item gets a placeholder, and an item with neither an image nor a
	 * website adds nothing at its slot.
	 */
	void updateHomeHolder(MediaSheetInfo homeHelps, boolean isResume,boolean addShake,boolean deleteShake) {
		if (homeHelps == null || advViewPager == null)
			return;
		advViewPager.getChildSize();
		int helpsSize = homeHelps.getSize();
		
		advViewPager.getFragmentPagerAdapter().removeFragments();
		advViewPager.getFragmentPagerAdapter().notifyDataSetChanged();
		
		advViewPager.setChildSize(1);
		MediaInfo helpInfo = null;
		// page 0 is the home page, helps start at 1
		int index = 1;					
		if(helpsSize < defaultHelpsSize - 1){
			advViewPager.setChildSize(defaultHelpsSize);
			advViewPager.setValidChildSize(defaultHelpsSize -1);
			for (int i = 0; i < helpsSize; i++) {
				helpInfo = (MediaInfo) homeHelps.getItem(i);
				if (helpInfo != null) {
					String imageUrl = helpInfo.getImageUrl();
					String webSite = helpInfo.getWebSite();
					if (Validator.isEffective(imageUrl)) {
						advViewPager.getFragmentPagerAdapter().addData(R.drawable.img_default_pic, i + index,helpInfo);
					} else if (Validator.isEffective(webSite)) {
						advViewPager.getFragmentPagerAdapter().addData(webSite, i + index);
					}
				} else {
					advViewPager.getFragmentPagerAdapter().addData(R.drawable.img_default_pic, i+ index,helpInfo);
				}
			}
			switch (helpsSize) {
			case 0:
				advViewPager.getFragmentPagerAdapter().addData(R.drawable.help1,1,null);
				advViewPager.getFragmentPagerAdapter().addData(R.drawable.help2,2,null);
				advViewPager.getFragmentPagerAdapter().addData(R.drawable.help3,3,null);
				break;
			case 1:
				advViewPager.getFragmentPagerAdapter().addData(R.drawable.help2,2,null);
				advViewPager.getFragmentPagerAdapter().addData(R.drawable.help3,3,null);
				break;
			case 2:
				advViewPager.getFragmentPagerAdapter().addData(R.drawable.help3,3,null);
				break;
			default:
				break;
			}
		}else if(helpsSize >= defaultHelpsSize - 1){
			advViewPager.setChildSize(helpsSize + index);
			advViewPager.setValidChildSize(helpsSize);
			for (int i = 0; i < helpsSize; i++) {
				helpInfo = (MediaInfo) homeHelps.getItem(i);
				if (helpInfo != null) {
					String imageUrl = helpInfo.getImageUrl();
					String webSite = helpInfo.getWebSite();
					if (Validator.isEffective(imageUrl)) {
						advViewPager.getFragmentPagerAdapter().addData(R.drawable.img_default_pic, i + index,helpInfo);
					} else if (Validator.isEffective(webSite)) {
						advViewPager.getFragmentPagerAdapter().addData(webSite, i + index);
					}
				} else {
					advViewPager.getFragmentPagerAdapter().addData(R.drawable.img_default_pic, i+ index, null);
				}
			}
		}
		// The indicator is given the full child count, home slot included, with index 0 selected.
		updateHomeFragmentIndicator(advViewPager.getChildSize(),0);
		advViewPager.getFragmentPagerAdapter().notifyDataSetChanged();
		// A resume rebuild keeps the current page; otherwise the pager jumps to a home slot,
		// childSize × 1000.
		if (isResume == false)
			advViewPager.setCurrentItem(advViewPager.getChildSize() * 1000,true);
		advViewPager.getFragmentPagerAdapter().notifyDataSetChanged();
	}

	/**
	 * Besides passing the name on, this resets the pager to a home slot, so advViewPager must
	 * already be set.
	 */
	public void setCityName(String cityName){
		if(homeFragment != null)
			homeFragment.setCityName(cityName);
		advViewPager.setCurrentItem(advViewPager.getChildSize() * 1000,true);
		advViewPager.getFragmentPagerAdapter().notifyDataSetChanged();
	}

	
	/**
	 * Sends key, this Handler and the current homeHelps object. The reply is handled in the
	 * SearchFinished branch where arg1 is 182.
	 */
	private void getHomeHelps() {
		WccMapCache mapArgs = new WccMapCache();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 182);
		mapArgs.put("HomeHelps", homeHelps);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Static entry point for other screens; it needs some instance to have run onCreateView so
	 * that shakerControl is set.
	 */
	public static void setShakerControlEnable(boolean enabled) {
		shakerControl.setEnabled(enabled);
	}
	private void updateHomeFragmentIndicator(int total,int curIndex){
		if(homeFragment != null)
			homeFragment.updateIndicator(total, curIndex);
	}
	/**
	 * Returns the Handler of the most recently created instance, because the field is static.
	 */
	public static Handler getHandler() {
		return handler;
	}
}
