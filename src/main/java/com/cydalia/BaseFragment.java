/*
 * Keeps a map of advertisement banner bars, keyed by advert type, and moves them through the
 * fragment lifecycle. Banners flip while the fragment is resumed and stop on pause. They are
 * closed when the view is destroyed, and on destroy every banner except type 1 is hidden and its
 * adverts are removed from AdvertisementManager. Subclasses register banners with putBanner and
 * fill them with setAdverts, and one shared callback passes clicks and page changes on to
 * BaseActivity and HardWare. A single fail view, made by makeFailView or setFailView, is switched
 * between its waiting, retry and message states by the showFailView family, showWaitingView and
 * hideFailView.
 */
package com.cydalia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
    String TAG		= "BaseFragment";
    
	int		actTag	= -1;
	/**
	 * Keys are the advert type written as a decimal string. The map exists only from onCreate
	 * until onDestroy sets it to null, which is why the loops and getBanner check for null.
	 */
	HashMap<String,WccBannerBar> bannerMap;
	ImageTextView  failview;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the default tag with the runtime class name, so each subclass gets its own tag.
		TAG = getClass().getName();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// putBanner has no null check on this map, so banners must be registered between onCreate
		// and onDestroy.
		bannerMap = new HashMap<String,WccBannerBar>();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(bannerMap!=null){
	        for(Map.Entry<String,WccBannerBar> entry:bannerMap.entrySet()){
	        	WccBannerBar mBanner = entry.getValue();
	            // Starts only banners that are not already flipping, so a repeated resume does not
	            // restart a running one.
	            if (!mBanner.isStartFlipping()) {
	                mBanner.startFlip();
	            }
	        }
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(bannerMap!=null){
	        for(Map.Entry<String,WccBannerBar> entry:bannerMap.entrySet()){
	        	WccBannerBar mBanner = entry.getValue();
	            mBanner.stopFlip();
	        }
		}
	}
	
	public void startGetData(){
		
	}
	
	public boolean isRequestedData(){
		return false;
	}
	
	public void setActTag(int action){
		actTag = action;
	}
	
	public int getActTag(){
		return actTag;
	}
	
	public void putBanner(int type, WccBannerBar banner){
		if(banner!=null){
			banner.setAdvType(type);
		}
		// A second banner with the same type replaces the first, and a null banner is stored as it
		// is.
		bannerMap.put(""+type,banner);
	}
	
	private WccBannerBar getBanner(int type){
		return bannerMap==null?null:bannerMap.get(""+type);
	}
	
	/**
	 * Reloads the banner only when adverts are showable, the advert's media differ from what the
	 * banner holds, and the list is non-empty. An unchanged non-empty advert only toggles
	 * visibility by showAdv. A missing or empty advert hides the banner.
	 */
	public void setAdverts(int type){
		WccBannerBar mBanner = getBanner(type);
		if(mBanner!=null){
			boolean showAdv = AdvertisementManager.isShowable(getActivity(),type);
			MediaSheetInfo advert = AdvertisementManager.getInstance(getActivity()).getAdverts(type);
			boolean isChanged=false;
			if(advert!=null){
				isChanged = mBanner.isMediasChanged(advert.getMeidas());
			}
			// Example: type 30, showable, with a changed three-item list, clears the banner, sets
			// the list and callback, calls loadBanner(5) and shows it.
			if(showAdv && isChanged && advert != null && advert.getSize()>0){
				if (mBanner != null) {
					mBanner.clear();
		        	List<MediaInfo> list = advert.getMeidas();
		        	mBanner.setMediaList(list);
		        	mBanner.setCallback(callback);
		        	// banner layout depends on the advert type
		        	switch (type) {
		        	// Types 9 and 41 share layout 2, and any type not listed uses layout 1.
		        	case 9:
		        	case 41:
	                    mBanner.loadBanner(2);
	                    break;
		        	case 30:
		        	     mBanner.loadBanner(5);
		        	     break;
		        	case 52:
		        		 mBanner.loadBanner(7);
		        		 break;
                    default:
                    	 mBanner.loadBanner(1);
                         break;
		        	}
				}
				mBanner.setVisibility(View.VISIBLE);
			}else if(advert != null && advert.getSize()!=0){
				if(showAdv){
					 mBanner.setVisibility(View.VISIBLE);
				}else{
					 mBanner.hide();
				}
			}
			else {
				mBanner.hide();
			}
		}
	}
	
	
	private void removeAdvert(int type){
		AdvertisementManager.getInstance(getActivity()).removeAdverts(type);
	}

	/**
	 * Shared by every banner filled through setAdverts; each handler reads the advert type back
	 * from the bar itself.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {
	        @Override
	        public void onClick(WccBannerBar bannerBar,View v,int pos) {
            	if(bannerBar!=null){
            		// The clicked view's tag must be a MediaInfo. A failed cast or any error from
            		// the click handler is printed rather than thrown.
            		try {
            			BaseActivity.onBannerBarClick(getActivity(), (MediaInfo)v.getTag(), bannerBar.getAdvType());
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
	        }
	        
			@Override
			public void onSelected(WccBannerBar bannerBar, View v, int index){
				if (bannerBar!=null) {
					// Stays false when the bar has no current media, so a false shake flag is
					// still broadcast.
					boolean shake=false;
					MediaInfo media = bannerBar.getCurPosInfo();
					if(media!=null){
						 shake = media.isShakeEnable();
					}
					HardWare.getInstance(getActivity()).sendMessage(MessageConstant.UpdateBannerBarShakable,Boolean.valueOf(shake));
					BaseActivity.onBannerBarShow(getActivity(), (MediaInfo)v.getTag(), bannerBar.getAdvType());
				}
			}
			@Override
			public void onFlipEnd(WccBannerBar bannerBar) {
				
			}
			@Override
			public int getFlipTime(WccBannerBar bannerBar, int index) {
				// Example: a bar with no info at the index flips after 5. Otherwise the hold time
				// is parsed with 5 passed to DataConverter.parseInt, and a null bar returns 0.
				int time=5;
				if (bannerBar!=null) {
					MediaInfo info = (MediaInfo)bannerBar.getImgByIndex(index);
					if(info!=null)
					time = DataConverter.parseInt(info.getHoldTime(),5);
				} else {
					time = 0;
				}
				return time;
			}
	};
	
	/**
	 * Reuses the existing view on repeat calls. Each call replaces the click listener and hides
	 * the view, and the caller adds the returned view to its layout.
	 */
	protected ImageTextView makeFailView(View.OnClickListener updatecallback){
		if(failview==null){
			failview  = new ImageTextView(getActivity(), true);
		}
		
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		
		return failview;
	}
	
	/**
	 * Adopts the given view, or creates one when it is null. The listener is replaced only when a
	 * non-null one is passed.
	 */
	protected ImageTextView setFailView(ImageTextView view,View.OnClickListener updatecallback){
		failview  = view;
		
		if(failview==null){
			failview  = new ImageTextView(getActivity(), true);
		}
		
		if(updatecallback!=null){
			failview.setOnClickListener(updatecallback);
		}
		failview.setVisibility(View.GONE);
		
		return failview;
	}
	
	/**
	 * Every overload ends in the four-argument method; overloads with the toast flag set warn only
	 * when the network is unavailable.
	 */
	public void showFailView(boolean FailLoad){
		showFailView(true,FailLoad,false,"");
	}
	
	protected void showFailView(boolean FailLoad,String content){
		showFailView(true,FailLoad,false,content);
	}
	
	protected void showFailViewNoToast(boolean FailLoad){
		showFailView(false,FailLoad,false,"暂无信息,请继续关注!");
	}
	
	protected void showFailViewNoToast(boolean FailLoad,String content){
		showFailView(false,FailLoad,false,content);
	}
	
	protected void showFailViewNoToast(boolean FailLoad,boolean isClickAble,String content){
		showFailView(false,FailLoad,isClickAble,content);
	}
	
	protected void showFailViewNoToast(boolean FailLoad,String content,int color){
		if(failview!=null){
			failview.setTextColor(color);
		}
		showFailView(false,FailLoad,false,content);
	}
	
	/**
	 * With FailLoad set, the view shows a retry image and is always clickable. Otherwise it shows
	 * only text, with clickability taken from isClickAble. Apart from the toast, nothing happens
	 * before a fail view exists.
	 */
	protected void showFailView(boolean toast,boolean FailLoad,boolean isClickAble,String content){
		
		if(toast && !HardWare.isNetworkAvailable(getActivity())){
			HardWare.ToastShort(getActivity(), "网络服务异常!");
		}
		
		if(failview!=null){
			failview.getImageView().clearAnimation();
			if(FailLoad){
				if(Validator.isEffective(content)){
					failview.setText(content);
				}else{
					failview.setText("点击刷新");
				}
				// Undoes the 40dp image size that showWaitingView sets.
				failview.getImageView().getLayoutParams().height=LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width=LayoutParams.WRAP_CONTENT;
				failview.setImageResource(R.drawable.click2update);
				failview.setClickable(true);
			}else{
				// An ineffective content string, as judged by Validator, falls back to the default
				// message text.
				if(Validator.isEffective(content)){
					failview.setText(content);
				}else{
					failview.setText("暂无信息,请继续关注!");
				}
				
				failview.hideImage();
				if(isClickAble)
					failview.setClickable(true);
				else
					failview.setClickable(false);
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showWaitingView(Context context){
		if(failview!=null){
			failview.setText("正在加载...");
			failview.setImageResource(R.anim.round_progressbar);
			// Converts 40dp to pixels for the current screen density.
			int size = HardWare.dip2px(context, 40);
			failview.getImageView().getLayoutParams().height=size;
			failview.getImageView().getLayoutParams().width=size;
			failview.getImageView().clearAnimation();
			// The frame animation is started only when the resource resolved to an
			// AnimationDrawable.
			if(failview.getImageView().getDrawable() instanceof AnimationDrawable){
				((AnimationDrawable)failview.getImageView().getDrawable()).start();
			}
			failview.setClickable(false);
			
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideFailView(){
		if(failview!=null){
			failview.setVisibility(View.GONE);
		}
	}
	
	
	public boolean onBackPressed(){
		return true;
	}
	
	/**
	 * Removes this fragment from the manager that holds it: the parent's child manager when
	 * nested, otherwise the activity's. Committing with state loss allowed lets it run after state
	 * is saved, and any exception is printed.
	 */
	public void finish(){
		try {
			 FragmentTransaction ft;
			 
			 if(getParentFragment()==null){
				 ft = getActivity().getSupportFragmentManager().beginTransaction();
			 }else{
				 ft = getParentFragment().getChildFragmentManager().beginTransaction();
			 }
			
			ft.remove(this);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Closes every registered banner before the view hierarchy is torn down.
		if(bannerMap!=null){
	        for(Map.Entry<String,WccBannerBar> entry:bannerMap.entrySet()){
	        	WccBannerBar mBanner = entry.getValue();
	        	if(mBanner!=null){
	        		mBanner.close();
	        	}
	        }
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		if(bannerMap!=null){
			for(Map.Entry<String,WccBannerBar> entry:bannerMap.entrySet()){
				// The type 1 banner is skipped here and in onDestroy.
				if(1!=DataConverter.parseInt(entry.getKey())){
					WccBannerBar mBanner = entry.getValue();
					mBanner.stopFlip();
				}
			}
		}
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		// Hides each banner except type 1 and removes its adverts from AdvertisementManager. It
		// then empties and nulls the map, so later lifecycle loops and getBanner do nothing.
		super.onDestroy();
		if(bannerMap!=null){
	        for(Map.Entry<String,WccBannerBar> entry:bannerMap.entrySet()){
	        	if(1!=DataConverter.parseInt(entry.getKey())){
		        	WccBannerBar mBanner = entry.getValue();
		        	mBanner.hide();
		        	removeAdvert(DataConverter.parseInt(entry.getKey()));
	        	}
	        }
	        bannerMap.clear();
	        bannerMap = null;
		}
	}
	
	
	/**
	 * 设置内容字体大小
	 */
	public void setFailViewTextSize(int spValue){
		 // Needs a fail view to have been created first by makeFailView or setFailView.
		 failview.setTextSize(spValue);
	}
}
