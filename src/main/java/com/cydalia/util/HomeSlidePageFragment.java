/*
 * Shows one pager slide, either an image or a web page, with an optional position indicator.
 * Settings come from the arguments bundle in onCreate; views are found in onCreateView and filled
 * on each onResume by updateInfo. An image still loading is registered with an ImagesNotifyer
 * under its string key; when loading ends, ImageListener posts that key to a Handler registered
 * with HardWare under this fragment's hashCode, which updates the view and hides the spinner.
 * onDestroy unregisters with the same key.
 */
package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.listener.OnImageUpdateListener;

public class HomeSlidePageFragment extends BaseFragment{
	
	public interface pageType{
		int ImageView=1;
		int WebView=2;
	}

	
	private String TAG="HomeSlidePageFragment";
	private WccImageView image;
	private WccWebView webView;
	private LinearLayout lLWebview;
	private ProgressBar pBarImg;
	private ProgressBar pBarWeb;
	private IndicatorBar indicatorBar;
	
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	
	private Context context;
	
	private int resId=-1;
	private String url;
	private int type;
	private int indicatorSize;
	private int position;
	
	private MediaInfo info;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		imagesNotifyer=new ImagesNotifyer();
		init();
		getArgumentsData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view is made and the view fields stay null.
		if(container==null){
			return null;
		}
		View view=inflater.inflate(R.layout.advpageadapter_fill_item, container, false);
		findViews(view);
		setListeners();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateInfo();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
	
	private void init() {
		// Created in onCreate, so it runs on that thread's looper; exceptions while updating the
		// view are swallowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {

					case MessageConstant.ImageChanged://图片加载完成
						// msg.obj is the key string that updateInfo passed to putTag.
						imagesNotifyer.UpdateView((String) msg.obj);
						if (pBarImg != null) {
							pBarImg.setVisibility(View.GONE);
						}
						break;
					
					}
				} catch (Exception e) {
				}
			}
		};
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}
	
	private void getArgumentsData(){
		// Missing int keys read as 0, so a type of 0 matches neither page type and
		// updateByPageType does nothing.
		Bundle bundle=getArguments();
		if(bundle==null){
			return;
		}
		type=bundle.getInt("pageType");
		resId=bundle.getInt("resId");
		indicatorSize=bundle.getInt("indicatorSize");
		position=bundle.getInt("position");
		url=bundle.getString("url");
		info=(MediaInfo)bundle.get("mediaInfo");
	}
	
	private void findViews(View view){
		if(view==null){
			return;
		}
		
		image=(WccImageView)view.findViewById(R.id.img_content);
		
		pBarImg=(ProgressBar)view.findViewById(R.id.progressbar_img);
		// The 30 dp spinner gets half the screen width as left and right margin, and half of the
		// screen height less a 50 dp panel as top and bottom margin; e.g. height 1920 with a 150
		// px panel gives 885.
		int progressWH=HardWare.dip2px(context, 30);
		int heightPanel=HardWare.dip2px(context, 50);
		int marginWidth=HardWare.getScreenWidth(context)/2;
		int marginHeight=(HardWare.getScreenHeight(context)-heightPanel)/2;
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(progressWH, progressWH);
		
		lp.setMargins(marginWidth,marginHeight,marginWidth,marginHeight);
		pBarImg.setLayoutParams(lp);
		
		indicatorBar=(IndicatorBar)view.findViewById(R.id.indicator);
		
		webView=(WccWebView)view.findViewById(R.id.wccWebView);
		lLWebview=(LinearLayout)view.findViewById(R.id.lL_webview);
		pBarWeb=(ProgressBar)view.findViewById(R.id.progressbar_web);
		webView.setProgressBar(pBarWeb);
	}
	
	private void setListeners(){
		
	}
	
	/**
	 * A bitmap that is missing or recycled is requested again, keyed by info.toString(), and the
	 * spinner shows until the handler hides it. Page type and indicator are applied afterwards, so
	 * startLoadUrl runs again on each resume.
	 */
	public void updateInfo(){
		if(info!=null){
			Bitmap bmp=info.getBitmap();
			if(bmp==null || bmp.isRecycled()){
				imagesNotifyer.putTag(info.toString(), info, image);
				info.LoadBitmap(new ImageListener(info));
				pBarImg.setVisibility(View.VISIBLE);
			}else{
				image.setImageBitmap(bmp);
				pBarImg.setVisibility(View.GONE);
			}
		}
		
		updateByPageType(type);
		updateIndicator(indicatorSize, position);
	}
	
	public void updateByPageType(int type){
		switch (type) {
		case pageType.ImageView:
			lLWebview.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// A positive resId replaces any bitmap updateInfo set.
			if(resId>0){
				image.setImageResource(resId);
				pBarImg.setVisibility(View.GONE);
			}
			break;
		case pageType.WebView:
			image.setVisibility(View.GONE);
			pBarImg.setVisibility(View.GONE);
			lLWebview.setVisibility(View.VISIBLE);
			webView.startLoadUrl(url);
			break;
		default:
			break;
		}
	}
	
	public void setImageResource(int id){
		image.setImageResource(id);
	}
	
	public void setWebViewUrl(String url){
		webView.startLoadUrl(url);
	}
	
	public void updateIndicator(int size,int pos){
		this.indicatorSize=size;
		this.position=pos;
		// Values are stored before the check, so a call made before the views exist is applied by
		// the next updateInfo; a position of 0 or less never shows the bar.
		if(size<=0 || pos<=0 || indicatorBar==null){
			return;
		}
		indicatorBar.setSize(size);
		indicatorBar.updateViews(pos);
		indicatorBar.setVisibility(View.VISIBLE);
	}
	
	public void backToHomePage(){
		if(pageType.WebView==type){
			if(webView!=null){
				webView.backToHomePage();
			}
		}
	}
	
	/**
	 * Holds the image it was made for and, when loading ends, sends its string key to handler so
	 * the view update runs on the handler's thread.
	 */
	private class ImageListener implements OnImageUpdateListener
	{     
		ImageAble info;
		ImageListener(ImageAble Image){
			info=Image;
		}    
		@Override
		public void OnImageUpdate()
		{                   
			if(info!=null){
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}               
	};
}
