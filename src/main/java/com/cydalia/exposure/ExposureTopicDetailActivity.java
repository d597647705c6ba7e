/*
 * Shows the detail page for one topic, looked up by the "topicId" intent extra, with its events,
 * grouped report links, an advert banner and a list of comments. startGetData posts a request with
 * DataType 43 to the application handler, using this activity's own handler as the callback. That
 * handler receives the loaded TopicInfo, updates the visible sections through updateViews and
 * extractComments, and passes the comment list to a CommentsFragment. A progress dialog, a fail
 * view and the share dialog all depend on the handler and the isShareable flag. Returning from the
 * comment screens sets needUpdateComments, and onResume then fetches the data again.
 */
package com.cydalia.exposure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.compare.MyCommentActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.fragment.CommentsFragment;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

import java.util.ArrayList;
import java.util.List;

public class ExposureTopicDetailActivity extends BaseFragmentActivity{
	
	private static final String TAG = "ExposureTopicDetailActivity";

	/**
	 * Holds the activity itself as a Context so the anonymous listeners and the handler can use it
	 * without qualifying this.
	 */
	private Context context = this;
	WccTitleBar titleBar;
	WccBannerBar bannerBar;
	private TopicInfo info;
	private CommentsFragment commentsfragment;
	private LayoutInflater inflater;
	View contentsHeadView;
	View commentFooterView;
	private Button btn_more_comment;
	private ImageTextView failview;
	private ProgressDialog pd;
	private String topicId = "";
	private String from = "";
	private String key;//MapArgs中使用
	private Handler handler;//消息处理器
	private String agentkey;
	private boolean isExit = false;
	/**
	 * Set after the more-comments screen opens or a comment screen returns RESULT_OK; onResume
	 * reads it, refetches, and clears it.
	 */
	boolean needUpdateComments = false;
	/**
	 * True only for fetches started from onCreate or the fail view, so the header and footer views
	 * are added to the fragment just once; onResume refetches pass false.
	 */
	private boolean isFirstGetData = true;
	
	private TextView topic_title;
	private TextView topic_origin;
	private TextView topic_time;
	private TextView topic_scope;
	private TextView topic_level;
	private RatingBar topic_ratingbar;
	private LinearLayout topic_contents_layout;
	private LinearLayout topic_subjects_layout;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Built in updateViews from the title and share URL, then extended with a wccfrom parameter
	 * for the Weibo share options.
	 */
	private String shareContent;
	//分享用
	private AlertDialog dialogShare;
	private LinearLayout lL_topictitle;
	/**
	 * Guards the share button against opening a second dialog; it is cleared when a dialog opens
	 * and set again by onResume, the back key, a missing thumbnail, or handler message 16720682.
	 */
	private boolean isShareable = true;
	private LinearLayout lLSource;
	private LinearLayout lL_goto_comment;
	private TextView tvNoComments;
	/**
	 * Preloads the image given in the "ImgUrl" extra; its bitmap becomes the thumbnail for the two
	 * WeChat share options.
	 */
	private ImageAble img;
	private String imgUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcctopicdetail);
		// The hash code string is sent as MapKey with every request, and the same hashCode() value
		// registers and unregisters the handler.
		key = this.hashCode() + "";
		inflater = LayoutInflater.from(this);
		findViews();
		setListeners();
		shareContent = "";
		isExit = false;
		imagesnotifyer = new ImagesNotifyer();
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the page, so the user can leave while a load is
		// still pending.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ExposureTopicDetailActivity.this.finish();
			}
		});
		// Runs on the main thread and handles every message addressed to this page. Each case is
		// wrapped in try/catch, so an exception in one update is printed and the message is then
		// passed to super.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG://显示进度框
						// A SHOW_DIALOG message whose arg1 is 53 does not show the progress
						// dialog.
						if (pd != null&&53!=msg.arg1) {
							pd.show();
						}
						break;
						
					case MessageConstant.CLOSE_DIALOG://关闭进度框
						if (pd != null) {
							pd.dismiss();
						}
						break;
						
					case MessageConstant.ACTIVITY_CLOSE://结束页面
						finish();
						break;
						
					case MessageConstant.ImageChanged://图片更新
						// isExit is set in onDestroy, so image updates that arrive after
						// destruction leave the views alone.
						if(!isExit)
							imagesnotifyer.UpdateView(msg.obj.toString());
						break;
						
					case MessageConstant.SearchFinished://数据获取完成
						// arg1 is the DataType sent in startGetData; only replies tagged 43 are
						// handled here.
						int type = msg.arg1;
						if (43 == type) {
							// The old TopicInfo is released before the field is replaced, so each
							// reload frees the previous result.
							freeInfo(info);
							info = (TopicInfo)msg.obj;
							if (info != null) {
								hideFailView();
								titleBar.setRightOperationVisible(true);
								lL_topictitle.setVisibility(View.VISIBLE);
								lL_goto_comment.setVisibility(View.VISIBLE);
								int myCommentsNum = 0;
								if(info.getMyComments()!=null){
									myCommentsNum = info.getMyComments().size();
								}
								// The comment footer depends on both counts. For example,
								// commentsNum "7" shows the more-comments button. commentsNum "3"
								// with no own comments gives 3+0>0, so the no-comments text and
								// the button are both hidden. commentsNum "0" with no own comments
								// shows the no-comments text.
								if (Validator.isEffective(info.getCommentsNum())) {
									int num = DataConverter.parseInt(info.getCommentsNum());
									if(num>5){
										btn_more_comment.setVisibility(View.VISIBLE);
									}else{
										if(num+myCommentsNum>0){
											tvNoComments.setVisibility(View.GONE);
											btn_more_comment.setVisibility(View.GONE);
										}else{
											tvNoComments.setText("暂无评论!");
											tvNoComments.setVisibility(View.VISIBLE);
											btn_more_comment.setVisibility(View.GONE);
										}
									}
								} else {
									if(myCommentsNum>0){
										tvNoComments.setVisibility(View.GONE);
									}else{
										tvNoComments.setText("暂无评论!");
										tvNoComments.setVisibility(View.VISIBLE);
										btn_more_comment.setVisibility(View.GONE);
									}
								}
								//是否需要add评论头评论尾,只需add一次
								if(isFirstGetData){
									commentsfragment.addHeadView(contentsHeadView);
									commentsfragment.addFootView(commentFooterView);
									commentsfragment.addHeadFootViewsDone();
								}
								
								// The second argument decides whether an error reply leaves the
								// page open (true) or closes it after the toast (false).
								updateViews(info,Validator.isEffective(agentkey));
								List<BehaviorInfo> list = extractComments(info);
								if (list.size() > 0) {
									commentsfragment.showComments(list);
								}
							} else {
								titleBar.setRightOperationVisible(false);
								lL_topictitle.setVisibility(View.GONE);
								lL_goto_comment.setVisibility(View.GONE);
								// A null result with the network up shows a fixed message. With
								// the network down, the fail view becomes clickable so a tap can
								// retry.
								if(HardWare.isNetworkAvailable(context)){
									showFailView(false,false,"暂无热点详情!");
								} else
									showFailView(true,true,"点击刷新");
							}
						} 
						break;
						
						case 41266://广告
							// The advert message carries an Integer adv type; only the
							// topic-detail bottom type fills this page's banner.
							Integer advType = (Integer)msg.obj;
							if (AdvertisementManager.AdvType.TopicDetailBottom == advType) {
								setAdverts(advType);
							}
						break;
						
					case 16720682://分享状态更新
						isShareable = true;
						break;
					}  
				} catch (Exception e) {
					e.printStackTrace();
				} 
				super.handleMessage(msg);
			}
		};
			
		// Registers this handler under the activity's hashCode; onDestroy unregisters it under the
		// same value.
		HardWare.getInstance(this).RegisterHandler(handler, hashCode());  
		
		// topicId, from and ImgUrl come from the launching intent; from is forwarded with every
		// request as "From".
		Intent data = getIntent();
		topicId = data.getStringExtra("topicId");
		from = data.getStringExtra("from");
		imgUrl = data.getStringExtra("ImgUrl");
		
		initContentViews();
		makeFailView();
		
		bannerBar.init(true, true, false, false,true);
		putBanner(AdvertisementManager.AdvType.TopicDetailBottom,bannerBar);
	
		// Without a usable topicId no request is sent, so the page stays on its empty views.
		if(Validator.isEffective(topicId))
			startGetData(topicId,true);
		
		img = new ImageAble();
		img.setImageUrl(imgUrl, 0, false);
		img.LoadBitmap();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reopens sharing after returning from a share target, then refetches once if a comment
		// screen was visited.
		isShareable = true;
		if(needUpdateComments)
			startGetData(topicId,false);
		needUpdateComments = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 matches the startActivityForResult call in the write-comment listener.
    	if(requestCode==0 && resultCode==RESULT_OK)
    	{
    		needUpdateComments = true;
    	}
    }
	
	/**
	 * Builds the fragment's list with the user's own comments first, followed by at most five top
	 * comments. It changes the passed-in items in place: the first item of each group gets a
	 * section title and action type 7. For example, 2 own comments and 8 top comments give a list
	 * of 7 items, with the first and third items titled.
	 */
	private List<BehaviorInfo> extractComments(TopicInfo info){
		List<BehaviorInfo> list = new ArrayList<BehaviorInfo>();
		
		if(info.getMyComments()!=null && info.getMyComments().size()>0){
			info.getMyComments().get(0).setTitle("我的评论");
			info.getMyComments().get(0).setActionType(7);
			for(BehaviorInfo behaviorInfo:info.getMyComments()){
				list.add(behaviorInfo);
			}
		}
		// top is the number of top comments taken: 0 for a null list, otherwise the list size
		// capped at 5.
		int top;
		if(info.getTopComments()==null){
			top = 0;
		}else if(info.getTopComments().size()<=5){
			top = info.getTopComments().size();
		}else{
			top = 5;
		}
		
		for(int i=0;i<top;i++){
			if(i==0){
				info.getTopComments().get(i).setTitle("所有评论("+info.getCommentsNum()+")");
				info.getTopComments().get(i).setActionType(7);
			}
			list.add(info.getTopComments().get(i));
		}
		return list;
	}
	
	/**
	 * Rebuilds the comment list from an already loaded TopicInfo without a new request, and hides
	 * the no-comments text.
	 */
	private void updateComments(TopicInfo info){
		if(info!=null){
			tvNoComments.setVisibility(View.GONE);
			commentsfragment.showComments(extractComments(info));
		}
	}

	/**
	 * Tapping the fail view repeats the first-load request, which also resets isFirstGetData to
	 * true.
	 */
	private void makeFailView() {
		failview = (ImageTextView) this.findViewById(R.id.failview);
		setFailView(failview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Validator.isEffective(topicId))
					startGetData(topicId,true);
			}
		});
	}
	
	/**
	 * Most widgets live in the inflated header view, which scrolls with the comment list; only the
	 * title bar and the write-comment bar come from the activity layout.
	 */
	private void findViews() {
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("热点详情");
		titleBar.setRightOperationVisible(false);
		contentsHeadView = inflater.inflate(R.layout.topicdetail_contents, null);
		topic_contents_layout = (LinearLayout) contentsHeadView.findViewById(R.id.topic_contents_layout);
		topic_subjects_layout = (LinearLayout) contentsHeadView.findViewById(R.id.topic_subjects_layout);
		lLSource = (LinearLayout)contentsHeadView.findViewById(R.id.lL_source);
		tvNoComments = (TextView)contentsHeadView.findViewById(R.id.tv_nocomments);
		topic_title = (TextView) contentsHeadView.findViewById(R.id.topic_title);
		topic_origin = (TextView) contentsHeadView.findViewById(R.id.topic_origin);
		topic_time = (TextView) contentsHeadView.findViewById(R.id.topic_time);
		topic_scope = (TextView) contentsHeadView.findViewById(R.id.topic_scope);
		topic_level = (TextView) contentsHeadView.findViewById(R.id.topic_level);
		topic_ratingbar = (RatingBar)contentsHeadView.findViewById(R.id.topic_ratingbar);
		lL_topictitle = (LinearLayout) contentsHeadView.findViewById(R.id.lL_topictitle);
		bannerBar = (WccBannerBar)contentsHeadView.findViewById(R.id.bannerbar);
		commentFooterView = inflater.inflate(R.layout.more_comment_footerview, null);
		btn_more_comment = (Button) commentFooterView.findViewById(R.id.btn_more_comment);
		lL_goto_comment = (LinearLayout) findViewById(R.id.lL_goto_comment);
	}
	
	private void setListeners(){
		titleBar.setRightOperation("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShareable){
					// The screenshot is taken before the chooser opens, so it captures the page
					// and not the dialog.
					WccScreenShots.takeScreenShotAndSave(ExposureTopicDetailActivity.this);
					WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(ExposureTopicDetailActivity.this,null,"请选择分享方式",shareContent,"我查查条码比价",true);
					bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder obj, int which) {
							String dobj = "Topic";
							// The chooser's item indices differ by whether WeChat is installed.
							// With WeChat, 0–5 are Sina, QQ, WeChat session, WeChat timeline, SMS
							// and mail. Without it, 0–3 are Sina, QQ, SMS and mail.
							if(WXShare.getInstance(context).isWXAppInstalled()){
								Bitmap thumbBmp = img.LoadBitmap();
								String webUrl = "http://www.barcode-app.example";
								String shareUrl = info.getShareUrl2();
								if(Validator.isEffective(shareUrl)){
									webUrl = shareUrl;
								}
								String description = "欲查看详情，请点击"+webUrl;
								switch (which) {
								case 0:
									// Each share target appends its own wccfrom value, 1 to 4, to
									// the shared text or URL.
									obj.setShareContent(shareContent+"&wccfrom=1");
									obj.sinaWeiboShare();
									WccReportManager.getInstance(context).addReport(context, "Share.Sina", dobj, topicId);
									break;
								case 1:
									obj.setShareContent(shareContent+"&wccfrom=2");
									obj.qqWeiboShare();
									WccReportManager.getInstance(context).addReport(context, "Share.QQ", dobj, topicId);
									break;
								case 2:
									// Without a loaded thumbnail the WeChat share is skipped, and
									// sharing is re-enabled so the user can try again.
									if(thumbBmp==null){
										HardWare.ToastShort(context,"您分享的图片正在加载中");
										isShareable = true;
										break;
									}
									// Bitmap.copy produces a new, immutable ARGB_8888 bitmap,
									// which is handed to the share call in place of the cached
									// one.
									Bitmap temp = thumbBmp.copy(Bitmap.Config.ARGB_8888, false);
									// The separator depends on whether the URL already has a
									// query. For example, a URL ending "?id=9" becomes
									// "?id=9&wccfrom=3", and one with no "?" gets "?wccfrom=3".
									WXShare.getInstance(context).shareWebPage(false,webUrl+(webUrl.contains("?") ? "&" : "?")+"wccfrom=3", info.getTitle(), description, temp);
									WccReportManager.getInstance(context).addReport(context, "Share.Vchat", dobj, topicId);
									break;
								case 3:
									if(thumbBmp==null){
										HardWare.ToastShort(context,"您分享的图片正在加载中");
										isShareable = true;
										break;
									}
									Bitmap temp1 = thumbBmp.copy(Bitmap.Config.ARGB_8888, false);
									WXShare.getInstance(context).shareWebPage(true,webUrl+(webUrl.contains("?") ? "&" : "?")+"wccfrom=4", info.getTitle(), "", temp1);
									WccReportManager.getInstance(context).addReport(context, "Share.Vfriend", dobj, topicId);
									break;
								case 4:
									obj.smsShare();
									WccReportManager.getInstance(context).addReport(context, "Share.Sms", dobj, topicId);
									break;
								case 5:
									WccReportManager.getInstance(context).addReport(context, "Share.Mail", dobj, topicId);
									obj.mailShare();
									break;
								default:
									break;
								}
							}else{
								switch (which) {
								case 0:
									obj.setShareContent(shareContent+"&wccfrom=1");
									obj.sinaWeiboShare();
									WccReportManager.getInstance(context).addReport(context, "Share.Sina", dobj, topicId);
									break;
								case 1:
									obj.setShareContent(shareContent+"&wccfrom=2");
									obj.qqWeiboShare();
									WccReportManager.getInstance(context).addReport(context, "Share.QQ", dobj, topicId);
									break;
								case 2:
									obj.smsShare();
									WccReportManager.getInstance(context).addReport(context, "Share.Sms", dobj, topicId);
									break;
								case 3:
									WccReportManager.getInstance(context).addReport(context, "Share.Mail", dobj, topicId);
									obj.mailShare();
									break;
								default:
									break;
								}
							}
						}
					});
					dialogShare= bulider.getDialog();
					// The first press of the back key closes the chooser, unless the activity is
					// finishing, and re-enables sharing. It returns true so the key goes no
					// further; all other keys return false.
					dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean needSupper = false;
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								if (ExposureTopicDetailActivity.this != null
										&& !ExposureTopicDetailActivity.this.isFinishing())
									dialog.dismiss();
								isShareable = true;
								return true;
							}
							return needSupper;
						}
					});
					// Set once the dialog is built, so further taps on the share button do nothing
					// until a reset.
					isShareable = false;
				}
			}
		});
		// Opens the full comment list for this topic with CommentsType 1, and marks comments for a
		// refetch on return.
		btn_more_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info!=null){
					Intent intent = new Intent(ExposureTopicDetailActivity.this,CommentsActivity.class);
					intent.putExtra("TopicId", info.getTopicId());
					intent.putExtra("TopicName",info.getTitle());
					intent.putExtra("CommentsType", 1);
					startActivity(intent);
					needUpdateComments = true;
				}
			}
		});
		lL_goto_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing a comment needs a logged-in user. Otherwise the login flow starts
				// instead, and a successful write returns RESULT_OK to onActivityResult.
				if(WccConfigure.getIsUserLogin(context)){
					if(info!=null){
						Intent intent = new Intent(ExposureTopicDetailActivity.this,MyCommentActivity.class);
						intent.putExtra("CommentsType", 1);
						intent.putExtra("TopicId", info.getTopicId());
						startActivityForResult(intent, 0);
					}
				}else
					MainActivity.loginFirst(ExposureTopicDetailActivity.this, true, true);
			}
		});
		lLSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Validator.isEffective(info.getSourceUrl()))
					HardWare.startWccWebView(info.getSourceUrl(),info.getTitle(),ExposureTopicDetailActivity.this);
			}
		});
	}
	
	private void updateViews(TopicInfo info,boolean loopUpdate){
		// Error type "254" gives the service-error toast. Types "1" and "255" give the expired
		// toast. Any other value renders the topic.
		if(info!=null&&!"254".equals(info.getErrorType())){
			if(!"1".equals(info.getErrorType())&&!"255".equals(info.getErrorType())){
				// Both containers are cleared first, so a refetch replaces the event and report
				// views instead of adding duplicates.
				topic_contents_layout.removeAllViews();
				topic_subjects_layout.removeAllViews();
				
				try {
					if(Validator.isEffective(info.getTitle())){
						topic_title.setText(info.getTitle());
						String url = "http://www.barcode-app.example";
						if(Validator.isEffective(info.getShareUrl2())){
							url = info.getShareUrl2();
						}
						shareContent = info.getTitle()+"，"+"欲查看详情，请点击"+url;
					}
					
					if(Validator.isEffective(info.getUpdateTime())){
						topic_time.setText(info.getUpdateTime());
					}
					
					if(Validator.isEffective(info.getSource())){
						topic_origin.setText("来源: "+info.getSource());
						topic_origin.setVisibility(View.VISIBLE);
					}else{
						topic_origin.setVisibility(View.GONE);
					}
					
					if(Validator.isEffective(info.getScope())){
						topic_scope.setText("影响范围: "+DataConverter.StringFilter(info.getScope()));
						topic_scope.setVisibility(View.VISIBLE);
					}else{
						topic_scope.setVisibility(View.GONE);
					}
					
					// A missing level or "0" hides the rating; otherwise the parsed float becomes
					// the star rating.
					if(Validator.isEffective(info.getLevel())&&!"0".equals(info.getLevel())){
						try {
							topic_ratingbar.setRating(DataConverter.parseFloat(info.getLevel()));
							topic_level.setVisibility(View.VISIBLE);
							topic_ratingbar.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						topic_level.setVisibility(View.GONE);
						topic_ratingbar.setVisibility(View.GONE);
					}
					
					// One inflated row is added per event, with title, filtered description and
					// image, each hidden when empty. The source link row is shown only when a
					// source URL exists.
					final MediaSheetInfo events = info.getEvents();
					if(events!=null){
						final int size = events.getSize();
						if(size>0){
							topic_contents_layout.setVisibility(View.VISIBLE);
						}else{
							topic_contents_layout.setVisibility(View.GONE);
						}
						for (int i = 0; i < size; i++) {
							final MediaInfo media = events.getItem(i);
							final LinearLayout content_layout = (LinearLayout) inflater.inflate(R.layout.wcc_topic_content1_new, null);
							TextView topic_content_title = (TextView) content_layout.findViewById(R.id.topic_content_title);
							TextView topic_content = (TextView) content_layout.findViewById(R.id.topic_content);
							final WccImageView topic_image = (WccImageView) content_layout.findViewById(R.id.image);
							FrameLayout frame_image = (FrameLayout) content_layout.findViewById(R.id.frame_image);
							if(Validator.isEffective(media.getTitle())){
								topic_content_title.setText(media.getTitle());
								topic_content_title.setVisibility(View.VISIBLE);
							}else{
								topic_content_title.setVisibility(View.GONE);
							}
							if(Validator.isEffective(media.getDescription())){
								topic_content.setVisibility(View.VISIBLE);
								topic_content.setText(DataConverter.StringFilterDotNoSpace(media.getDescription()));
							}else{
								topic_content.setVisibility(View.GONE);
							}
							if(Validator.isEffective(media.getImageUrl())){
								// The image frame is screen width minus 25 wide, at a 320:640
								// ratio. For example, a width of 1080 gives 1055 × (1055*320/640)
								// = 1055 × 527 after integer division.
								frame_image.getLayoutParams().width = HardWare.getScreenWidth(context)-25;
								frame_image.getLayoutParams().height = (HardWare.getScreenWidth(context)-25)*320/640;
								frame_image.setVisibility(View.VISIBLE);
								// The ImageListener posts ImageChanged when the bitmap arrives.
								// putTag registers the view under media.toString(), the same key
								// the handler passes to UpdateView. Until then the default
								// drawable is shown.
								Bitmap bmp = media.LoadBitmap(new ImageListener(media));
								imagesnotifyer.putTag(media.toString(), media, topic_image);
								if (bmp != null) 
									topic_image.setImageBitmap(bmp);
								else 
									topic_image.setImageResource(R.drawable.img_wccdefault);
							}else{
								frame_image.setVisibility(View.GONE);
							}
							// position is copied into a final local so each click opens the
							// full-size viewer at its own event among all events' data.
							final int position = i;
							topic_image.setOnClickListener(new View.OnClickListener() {
								
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(ExposureTopicDetailActivity.this, ShowBigImageActivity.class);
										intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>)events.getDatas());
										intent.putExtra("cur_pos", position);
										startActivity(intent);
									}
								});
							topic_contents_layout.addView(content_layout);
						}
						if(Validator.isEffective(info.getSourceUrl()))
							lLSource.setVisibility(View.VISIBLE);
						else
							lLSource.setVisibility(View.GONE);
					}else{
						topic_contents_layout.setVisibility(View.GONE);
					}
					
					List<MediaSheetInfo> reports = info.getReports();
					if(reports!=null){
						final int size = reports.size();
						// A 1-pixel-high, full-width divider is appended after each report item.
						LinearLayout.LayoutParams lp_img_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
								, 1);
						for (int i = 0; i < size; i++) {
							MediaSheetInfo subject = reports.get(i);
							LinearLayout subject_layout = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject1_new, null);
							TextView topic_subject_title = (TextView) subject_layout.findViewById(R.id.topic_subject_title);
							LinearLayout lL_topic_subject_content = (LinearLayout) subject_layout.findViewById(R.id.lL_topic_subject_content);
							topic_subject_title.setText(subject.getTitle());
							final int len = subject.getSize();
							for (int j = 0; j < len; j++) {
								MediaInfo media = subject.getItem(j);
								media.setDescription(subject.getTitle());
								LinearLayout subject_item_layout = makeSubjectItem(media.getTitle(),media.getReleaseTime());					
								View arrow = subject_item_layout.findViewById(R.id.img_arrow);
								if(!Validator.isEffective(media.getType()))
									arrow.setVisibility(View.GONE);
								View rl_subject_item = subject_item_layout.findViewById(R.id.topic_subject_item_layout);
								rl_subject_item.setTag(media);
								rl_subject_item.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										MediaInfo media = (MediaInfo) v.getTag();
										final String Type = media.getType();
										final String url = media.getWebSite();
										List<BaseItemInfo> details = media.getDetails();
										// Type "1" opens the URL in the app's web view and "3" in
										// the external web view; other types ignore the URL.
										if(Validator.isEffective(url)){
											if("1".equals(Type)){
												HardWare.startWccWebView(url,media.getTitle(),ExposureTopicDetailActivity.this);
											}else if("3".equals(Type)){
												HardWare.startWebView(url, ExposureTopicDetailActivity.this);
											}
										}
										// Type "7" with an action id opens another instance of
										// this page for that topic and finishes the current one.
										if(Validator.isEffective(media.getActionId()) && "7".equals(Type)){
											Intent intent = new Intent(ExposureTopicDetailActivity.this,ExposureTopicDetailActivity.class);
											intent.putExtra("topicId", media.getActionId());
											startActivity(intent);
											finish();
										}
										if(Validator.isEffective(media.getActionId()) && "6".equals(Type)){
											Intent intent = new Intent(ExposureTopicDetailActivity.this,ExposureDetailInfoActivity.class);
											intent.putExtra("exposureid", media.getActionId());
											startActivity(intent);
										}else if(details!=null){
											final int size = details.size();
											if(size>0){
												String[] names = new String[size];
												String[] contents = new String[size];
												// Each detail's properties are joined by newlines,
												// so ["a","b"] gives "a\nb". A detail with no
												// properties leaves a null entry in contents.
												for (int k = 0; k < size; k++) {
													BaseItemInfo detail = details.get(k);
													names[k] = detail.getName();
													List<String> properties = detail.getProperties();
													if(properties!=null && properties.size()>0){
														int num = properties.size();
														contents[k] = properties.get(0);
														for (int ii = 1; ii < num; ii++) {
															contents[k]+="\n"+properties.get(ii);
														}
													}
												}
												Intent intent = new Intent(ExposureTopicDetailActivity.this, 
														ExposureSubjectDetailActivity.class);
												intent.putExtra("subject_title", media.getDescription());
												intent.putExtra("subject_name", media.getTitle());
												intent.putExtra("subject_time", media.getReleaseTime());
												intent.putExtra("subject_names", names);
												intent.putExtra("subject_contents", contents);
												startActivity(intent);
											}
										}
									}
								});
								lL_topic_subject_content.addView(subject_item_layout);
								
								// The divider is created with this, the activity itself, as its
								// Context.
								WccImageView img_line = new WccImageView(this);
								img_line.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_2));
								img_line.setLayoutParams(lp_img_line);
								lL_topic_subject_content.addView(img_line);
							}
							topic_subjects_layout.addView(subject_layout);
						}
					}else{
						topic_subjects_layout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}else{
				// For expired or errored topics, the page closes after the toast only when
				// loopUpdate is false.
				HardWare.ToastShort(this, "该热点已过期");
				if(!loopUpdate)
					finish();
			}
		}else{
			HardWare.ToastShort(this, "网络服务异常");
			if(!loopUpdate)
				finish();
		}
	}
	
	/**
	 * Inflates one report row. A missing title leaves the layout's default text, and a missing
	 * time hides the time view.
	 */
	private LinearLayout makeSubjectItem(String title,String time){
		LinearLayout subject_item_layout = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject_item1_new, null);
		TextView subject_item_title = (TextView) subject_item_layout.findViewById(R.id.subject_item_title);
		TextView subject_item_time = (TextView) subject_item_layout.findViewById(R.id.subject_item_time);
		if(Validator.isEffective(title)){
			subject_item_title.setText(title);
		}
		if(Validator.isEffective(time)){
			subject_item_time.setText(time);
			subject_item_time.setVisibility(View.VISIBLE);
		}else{
			subject_item_time.setVisibility(View.GONE);
		}
		return subject_item_layout;
	}
	
	//请求热点详情数据
	private void startGetData(String TopicId,boolean isFirstGetData){
		// Stores the flag for the SearchFinished handler, which reads it to decide whether to add
		// the header and footer views. A later call overwrites it before the reply arrives.
		this.isFirstGetData = isFirstGetData;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 43);
		mapArgs.put("TopicId", TopicId);
		mapArgs.put("From", from);
		// The request is posted asynchronously to the application handler; the reply comes back to
		// this handler as SearchFinished with arg1 43.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The fragment gets "refreshable" false and "hasCustomHeadview" true, and it replaces whatever
	 * is in content_layout. commitAllowingStateLoss is wrapped in try/catch, so a failed commit is
	 * only printed.
	 */
	private void initContentViews(){
		commentsfragment = new CommentsFragment();
		Bundle args = new Bundle();
		args.putBoolean("refreshable", false);
		args.putBoolean("hasCustomHeadview", true);
		commentsfragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_layout, commentsfragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards an image-loaded callback to the handler as an ImageChanged message that carries the
	 * image object.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble Image){
			info = Image;
		}
		@Override
		public void OnImageUpdate() 
		{
			if(info!=null)
				HardWare.sendMessage(handler,MessageConstant.ImageChanged , info);
		}
	}
	
	/**
	 * Accepts null, so it can be called on the first load and in onDestroy without a check.
	 */
	private void freeInfo(TopicInfo info){
		if(info!=null){
			info.Release();
		}
	}
	
	@Override
	protected void onDestroy() {
		// isExit is set and the handler field cleared before the current info is released and the
		// handler unregistered.
		isExit = true;
		handler = null;
		freeInfo(info);
		HardWare.getInstance(this).UnRegisterHandler(hashCode());  
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
