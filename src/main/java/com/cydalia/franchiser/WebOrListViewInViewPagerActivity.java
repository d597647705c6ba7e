/*
 * Shows a swipeable detail pager for one of two kinds of intent payload. If an "originInfo" extra
 * is present, its material entries go to the list-based pager and sharing is hidden. Otherwise a
 * "topicSheet" extra's topics go to the web-based pager, with a share button in the title bar.
 * Both lists are copied into mInfos as ViewPagerInfo, and the starting page comes from the
 * "position" extra. A Handler registered with HardWare under this activity's hash code refreshes
 * the list pager when images load and re-enables sharing. The isShareable flag blocks a second
 * share dialog while one is being handled.
 */
package com.cydalia.franchiser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.datacenter.ViewPagerInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccListViewInViewPager;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccWebViewInViewPager;
import com.cydalia.wxapi.WXShare;

import java.util.ArrayList;
import java.util.List;

public class WebOrListViewInViewPagerActivity extends WccActivity{
	/**
	 * Read from the "franchiserId" extra and passed as the last argument to every report call and
	 * pager report setup.
	 */
	String FranchiserId;
	private FranchiserOriginInfo originInfo;
	private TopicSheetInfo topicSheet;
	private Handler mHandler;
	private ImagesNotifyer imagesnotifyer;
	private WccWebViewInViewPager mViewPager;
	private WccListViewInViewPager mImageTextViewPager;
	private String TAG="WebOrListViewInViewPagerActivity.java";
	private Context mContext=this;
	private WccTitleBar titlebar;
	private List<ViewPagerInfo> mInfos;
	/**
	 * Index of the page shown first; reset to 0 in onCreate when it falls outside the list.
	 */
	private int position=0;
	/**
	 * True when a tap on the share button may build a new dialog. It is cleared after a dialog is
	 * set up and set again by the dialog's back key, onResume or the handler message below.
	 */
	private boolean isShareable = true;
	private AlertDialog dialogShare;
	private FrameLayout mFLayoutContent;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.franchiser_news_detail);
		Intent intent = getIntent();
		originInfo=(FranchiserOriginInfo) intent.getParcelableExtra("originInfo");
		topicSheet =intent.getParcelableExtra("topicSheet");
		position=intent.getIntExtra("position", 0);
		FranchiserId=getIntent().getStringExtra("franchiserId");
		imagesnotifyer=new ImagesNotifyer();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// image loaded
					case MessageConstant.ImageChanged:
						// The string form of msg.obj identifies the loaded image to
						// ImagesNotifyer. Then the list pager is refreshed so its rows pick the
						// image up. A null obj throws here and is only printed by the catch below.
						imagesnotifyer.UpdateView(msg.obj.toString());
						if(mImageTextViewPager!=null){
							mImageTextViewPager.refresh();
						}
						break;
					// sharing may be started again
					case 16720682:
						isShareable = true;
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Keyed by this.hashCode(), so HardWare can route messages to this instance's handler.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());

		// findViews must run first, because setListeners attaches to the title bar it looks up.
		findViews();
		setListeners();
		mFLayoutContent = (FrameLayout) findViewById(R.id.fL_content);
		// The fail view built by makeFailView is placed in the content frame up front with a click
		// that does nothing. Each failure branch below then calls showFailView(false).
		mFLayoutContent.addView(makeFailView(true, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		}));
		// The material payload is checked first, so when both extras are present the topic sheet
		// is ignored.
		if(originInfo!=null){
			titlebar.setTitle("物料详情");
			titlebar.setRightOperationVisible(false);
			List<MaterialInfo> materialInfos =originInfo.getMaterialInfo();
		if(materialInfos==null||materialInfos.size()<=0){
			showFailView(false);
			return;
		}
		// Example: with 3 entries, a position of 5 or -1 becomes 0, while 2 is kept.
		if(position>=materialInfos.size()||position<0){
			position = 0;
		}
		mInfos=new ArrayList<ViewPagerInfo>();
		for (MaterialInfo materialinfo : materialInfos) {
			mInfos.add((ViewPagerInfo)materialinfo);
		}
			mImageTextViewPager.setVisibility(View.VISIBLE);
			mImageTextViewPager.initReportData(mContext, "Click.MaterialDetail", "Trace", FranchiserId);
			// Only this pager gets imagesnotifyer and mHandler, which ties image loads to the
			// ImageChanged case above.
			mImageTextViewPager.initViewPager(mInfos, position, true, false, mContext,imagesnotifyer,mHandler,100);
			}
		else if(topicSheet!=null){
			titlebar.setTitle("动态正文");
			titlebar.setRightOperationVisible(true);
			List<TopicInfo> topicInfos=topicSheet.getDatas();
			if(topicInfos==null||topicInfos.size()<=0){
				showFailView(false);
				return;
			}
			if(position>=topicInfos.size()||position<0){
				position = 0;
			}
			mInfos=new ArrayList<ViewPagerInfo>();
			for (TopicInfo topicinfo : topicInfos) {
				mInfos.add((ViewPagerInfo)topicinfo);
			}
			mViewPager.setVisibility(View.VISIBLE);
			// Same reporting setup as the material branch, but tagged "Click.Content" and "News".
			mViewPager.initReportData(mContext, "Click.Content", "News", FranchiserId);
			mViewPager.initViewPager(mInfos, position, true, true, mContext);
		}else{
			// With neither extra, the title keeps the default set in findViews and the share
			// button is hidden.
			titlebar.setRightOperationVisible(false);
			showFailView(false);
		}
	}
	
	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		// Default title; it stays only when onCreate finds neither extra.
		titlebar.setTitle("动态正文");
		titlebar.setCurActivity(this);
		mViewPager=(WccWebViewInViewPager) findViewById(R.id.webview_viewpager);
		mImageTextViewPager=(WccListViewInViewPager) findViewById(R.id.imagetextview_viewpager);
	}
	private void setListeners() {
		titlebar.setRightOperation("分享", new View.OnClickListener() {
			public void onClick(View v) {
				if (isShareable) {
					// The screenshot is saved before the dialog is built, because the two
					// image-share options decode it from WccScreenShots.detailPath.
					WccScreenShots.takeScreenShotAndSave(WebOrListViewInViewPagerActivity.this);
					String shareContent = "";
					// The page index maps straight into mInfos, because the web pager was built
					// from that same list in the same order. The button is only visible in the
					// topic branch.
					TopicInfo content = (TopicInfo) mInfos.get(mViewPager.getCurrentItem());
					if (content != null) {
						shareContent = content.getShareContent();
					}
					WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(WebOrListViewInViewPagerActivity.this, null, "请选择分享方式", shareContent,"我查查分享",true);
					bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						public void itemOnClick(WccAlertDialogBuilder obj, int which) {
							// The option indices depend on whether WXShare reports its app as
							// installed. With it installed, the options are 0 and 1 for the two
							// weibo shares, 2 and 3 for screenshot image shares, 4 for SMS and 5
							// for mail. Without it, SMS is 2 and mail is 3. The image options add
							// no report.
							if(WXShare.getInstance(mContext).isWXAppInstalled()){
								switch (which) {
								case 0:
									obj.sinaWeiboShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.Sina", "News", FranchiserId);
									break;
								case 1:
									obj.qqWeiboShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.QQ", "News", FranchiserId);
									break;
								case 2:
									WXShare.getInstance(mContext).shareImgMessage(false, ImagesManager.decodeFile(WccScreenShots.detailPath, 1));
									break;
								case 3:
									WXShare.getInstance(mContext).shareImgMessage(true, ImagesManager.decodeFile(WccScreenShots.detailPath, 1));
									break;
								case 4:
									obj.smsShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.Sms", "News", FranchiserId);
									break;
								case 5:
									obj.mailShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.Mail", "News", FranchiserId);
									break;
								default:
									break;
								}
							}else{
								switch (which) {
								case 0:
									obj.sinaWeiboShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.Sina", "News", FranchiserId);
									break;
								case 1:
									obj.qqWeiboShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.QQ", "News", FranchiserId);
									break;
								case 2:
									obj.smsShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.Sms", "News", FranchiserId);
									break;
								case 3:
									obj.mailShare();
									WccReportManager.getInstance(mContext).addReport(mContext, "Share.Mail", "News", FranchiserId);
									break;
								default:
									break;
								}
							}
							
						}
					});
					dialogShare = bulider.getDialog();
					dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
									boolean result = false;
									// Only the first back-key event counts. It dismisses the
									// dialog unless the activity is finishing, re-enables sharing
									// and consumes the key; every other key returns false.
									if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
										if(!(WebOrListViewInViewPagerActivity.this == null || WebOrListViewInViewPagerActivity.this.isFinishing())) {
											dialog.dismiss();
										}
										isShareable = true;
										result = true;
									}
									return result;
								}
							});
					// Cleared last, so later taps are ignored until the back key, the handler
					// message or onResume sets it again.
					isShareable = false;
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the activity, for example after a share target closes, allows sharing
		// again.
		isShareable = true;
		// WebView platform notifications are switched on here and off in onStop under the same
		// condition: Wi-Fi, and not the one excluded device model.
		if(HardWare.getNetType()==ConnectivityManager.TYPE_WIFI && !("GT-I9008L").equals(android.os.Build.MODEL)){
			WebView.enablePlatformNotifications();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(HardWare.getNetType()==ConnectivityManager.TYPE_WIFI && !("GT-I9008L").equals(android.os.Build.MODEL)){
			WebView.disablePlatformNotifications();
		}
	}
	 @Override 
	 protected void onDestroy() { 
		 // The pager's child views are removed before the reference is dropped and the superclass
		 // tears down.
		 mViewPager.removeAllViews();
		 mViewPager = null;
		 super.onDestroy();
	 }
	
}
