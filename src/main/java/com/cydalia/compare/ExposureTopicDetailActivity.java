/*
 * Shows the detail screen for one topic, taken from a shared topic list by the "topickey" agent
 * key and "topicindex" position in the launching intent. onCreate finds the views, wires the
 * listeners and registers a Handler with the hardware layer under the activity's hash code, then
 * getInfo and setInfo fill the banner flipper, the event cards and the grouped subject lists.
 * Banner bitmaps that load later come back as CLOSE_DIALOG messages through ImageListener, and
 * tapping a type "6" subject sends a request whose SearchFinished reply (arg1 43) replaces info
 * and rebuilds the screen. setInfo raises a reference count on the topic's tops sheet and freeInfo
 * lowers it, calling tmpRelease on the sheet once the count is zero or below.
 */
package com.cydalia.compare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.IdNameItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccScreenShots;

import java.io.File;
import java.util.List;

public class ExposureTopicDetailActivity extends WccActivity
{
	private static final String TAG = "ExposureTopicDetailActivity";
	ScrollView topicScroll;
	private ViewFlipper flipper;
	private Button back, comment;
	private TextView topic_title, topic_time, topic_scope;
	private RatingBar topic_ratingbar;
	private LinearLayout topic_contents_layout, topic_subjects_layout;
	private ImageTextView sms, email, weibo, disclose;

	private LayoutInflater inflater;

	/**
	 * Request key for startGetData: the activity's hashCode as a string, so 12345 becomes "12345".
	 */
	String key;
	/**
	 * Position of the topic within the agent's current data; it is 0 when the intent has no
	 * "topicindex".
	 */
	private int index=0;
	private String agentkey;
	private TopicInfo info;

	/**
	 * Number of bitmaps now in the flipper; setInfo resets it, and any value above 1 turns on
	 * automatic flipping.
	 */
	private int imageCount=0;
	/**
	 * Share URL from the topic, used by the SMS, email and share-dialog buttons; it stays empty
	 * until setInfo reads it.
	 */
	private String shareContent = "";

	private ProgressDialog pd;
	private Handler handler;

	/**
	 * Labels for the share dialog; their order must match cases 0 and 1 in itemOnClick.
	 */
	private CharSequence[] chooseitems ={
			"新浪微博分享",
			"腾讯微博分享"
	};
	/**
	 * Set first in onDestroy so that image messages arriving after it are ignored.
	 */
	private boolean isExit = false;
	/**
	 * Keeps a second share dialog from opening while one is up; the dialog's dismiss listener
	 * clears it.
	 */
	private boolean weiboPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcctopicdetail);
		
		key     = hashCode()+""; 
		Intent intent = getIntent();
		index = intent.getIntExtra("topicindex", 0);
		agentkey = intent.getStringExtra("topickey");

		findViews();
		setListeners();

		imageCount=0;
		shareContent = "";
		isExit = false;
		weiboPressed = false;

		// Cancelling this dialog finishes the activity, so backing out of a wait leaves the
		// screen; TabChanged shows it and PageChanged dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				finish();
			}
		});
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					switch (msg.what)
					{
					case MessageConstant.SearchFinished:
						// 43 is the DataType that startGetData puts in its request, so only
						// replies to that request are taken; freeInfo drops the old topic's tops
						// reference before info is replaced.
						if(msg.arg1 == 43){
							if(msg.obj!= null)
							{
								freeInfo();
								info = ( TopicInfo ) msg.obj;
								setInfo();
							}
						}
						break;
					case MessageConstant.TabChanged:
						if (pd != null) 
						{
							pd.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pd != null) 
						{
							pd.dismiss();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						// Only media that belong to the current topic's tops sheet (compared by
						// identity) are added, so images from a topic already replaced are
						// dropped.
						if(!isExit && isCurrentTop(msg.obj))
						{
							Bitmap bitmap = ((MediaInfo)msg.obj).LoadBitmap();
							if(bitmap!=null)
							{
								addImgToFlipper(bitmap);
								// Flipping starts only once a second image exists, with a 5000 ms
								// interval.
								if (imageCount > 1)
								{
									flipper.startFlipping();
									flipper.setFlipInterval(5000);
								}
							}
						}
						break;
					default:
						break;
					}
				}
				catch (Exception e)
				{
				}
				super.handleMessage(msg);
			}
		};
		((WccApplication)getApplication()).getHardware().RegisterHandler(handler, hashCode());

		inflater = LayoutInflater.from(this);

		// getInfo reads the topic from the data provider at once; setInfo then builds every view
		// from it.
		getInfo();
		setInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews(){
		topicScroll = (ScrollView) findViewById(R.id.topic_scrollview);
		back = (Button) findViewById(R.id.topic_back);
		comment = (Button) findViewById(R.id.topic_comment);
		
		topic_title = (TextView) findViewById(R.id.topic_title);
		topic_time = (TextView) findViewById(R.id.topic_time);
		topic_scope = (TextView) findViewById(R.id.topic_scope);
		topic_ratingbar = (RatingBar) findViewById(R.id.topic_ratingbar);
		topic_contents_layout = (LinearLayout) findViewById(R.id.topic_contents_layout);
		topic_subjects_layout = (LinearLayout) findViewById(R.id.topic_subjects_layout);
		flipper = (ViewFlipper) findViewById(R.id.topic_banner);
		
		// The banner spans the screen width at a 2:1 ratio, so a 720-pixel-wide screen gives a
		// 360-pixel-high banner; the cast needs the flipper's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flipper.getLayoutParams();
		lp.width = HardWare.getScreenWidth(this);
		lp.height = lp.width / 2;
		flipper.setLayoutParams(lp);
		
		sms = (ImageTextView) findViewById(R.id.itv_topic_sms);
		email = (ImageTextView) findViewById(R.id.itv_topic_email);
		weibo = (ImageTextView) findViewById(R.id.itv_topic_weibo);
		disclose = (ImageTextView) findViewById(R.id.itv_topic_disclose);
	}
	
	private void setListeners(){
		back.setOnClickListener(new View.OnClickListener() { //返回
			@Override
			public void onClick(View v) {
				ExposureTopicDetailActivity.this.finish();
			}
		});
		comment.setOnClickListener(new View.OnClickListener() { //进入评论
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExposureTopicDetailActivity.this, CommentsActivity.class);
				// The comment screen gets the topic id and title, with FromType 1.
				intent.putExtra("topic_id", info.getTopicId());
				intent.putExtra("TopicName", info.getTitle());
				intent.putExtra("FromType", 1);
				startActivity(intent);
			}
		});
		
		sms.setOnClickListener(new View.OnClickListener(){ //发送短信
			@Override
			public void onClick(View v){
		    	// Opens the messaging app with the share URL as the body; a failure is only
		    	// printed, and the report is logged whether or not the app opened.
		    	try{
		    	   	Intent intent_sms = new Intent(Intent.ACTION_VIEW);
		    	   	intent_sms.setType("vnd.android-dir/mms-sms");
		    	   	intent_sms.putExtra("sms_body",shareContent);
		    	   	startActivity(intent_sms);
		    	}catch (Exception e) {
		    		e.printStackTrace();
		    	}
				WccReportManager.getInstance(ExposureTopicDetailActivity.this).addReport(ExposureTopicDetailActivity.this,
						"Share.Sms", "Topic", info.getTopicId());
			}
		});
		email.setOnClickListener(new View.OnClickListener(){ //发送邮件
			@Override
			public void onClick(View v){
				try
				{
					// The screenshot is taken before the intent is built, and when
					// WccScreenShots.detailPath is set that file is attached and the type becomes
					// application/octet-stream.
					WccScreenShots.takeScreenShotAndSave(ExposureTopicDetailActivity.this);
				}catch(Exception e){
					e.printStackTrace();
				}
		    	try{
		    		Intent email_intent = new Intent(Intent.ACTION_SEND,Uri.parse("mailto:"));
			    	email_intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		    		email_intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
			    	if(WccScreenShots.detailPath!= null){
		    	   	    File f = new File(WccScreenShots.detailPath);
		    	   	    email_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		    	   	    email_intent.setType("application/octet-stream");
			    	}
		    	   	startActivity(email_intent);
		    	}catch (Exception e) {
	    			e.printStackTrace();
	    			
	    			AlertDialog.Builder builder = new AlertDialog.Builder(ExposureTopicDetailActivity.this);
			    	builder.setTitle("提示");
			    	builder.setMessage("请先创建电子邮件帐户后再使用！");
			    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    		}
			    	});
			    	builder.show();
		    	}
				WccReportManager.getInstance(ExposureTopicDetailActivity.this).addReport(ExposureTopicDetailActivity.this,
						"Share.Mail", "Topic", info.getTopicId());
			}
		});
		weibo.setOnClickListener(new View.OnClickListener(){ //发送微博
			@Override
			public void onClick(View v){
				// The guard is set before the screenshot and dialog, so repeated taps while they
				// are up do nothing.
				if(!weiboPressed)
				{
					weiboPressed = true;
					try
					{
						WccScreenShots.takeScreenShotAndSave(ExposureTopicDetailActivity.this);
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						WccAlertDialogBuilder builder = new WccAlertDialogBuilder(ExposureTopicDetailActivity.this, chooseitems, "请选择分享方式", shareContent, null,true);
						builder.setHandler(new WccAlertDialogBuilder.ItemHandler() {
							@Override
							public void itemOnClick(WccAlertDialogBuilder builder,int which) {
								// which is the index into chooseitems; each branch runs its share
								// method and then logs a report under its own name.
								switch (which) {
								case 0: //新浪微博
									builder.sinaWeiboShare();
									WccReportManager.getInstance(ExposureTopicDetailActivity.this).addReport(ExposureTopicDetailActivity.this,
			   								 "Share.Sina", "Topic", info.getTopicId());
									break;
								case 1: //腾讯微博
									builder.qqWeiboShare();
									WccReportManager.getInstance(ExposureTopicDetailActivity.this).addReport(ExposureTopicDetailActivity.this,
			   								 "Share.QQ", "Topic", info.getTopicId());
									break;
								}
							}
						});
						android.app.AlertDialog dialog = builder.show();
						dialog.setOnKeyListener(dialogKeyListener);
						// The back-key listener below dismisses the dialog, so every way of
						// closing it passes through this reset.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) 
							{
								weiboPressed = false;
							}
						});
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
				{
					// Acts only on the first back event (repeat count 0), so holding the key does
					// not dismiss twice.
					if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) 
					{
						dialog.dismiss();
						return true;
					}
					return false;
				}
			};
		});
		disclose.setOnClickListener(new View.OnClickListener(){ //发送举报邮件
			@Override
			public void onClick(View v){
				try{
					// Composes a fixed-address report mail with a preset subject; it logs no
					// report and falls back to the same account dialog.
					String emailStr = "mailto:report@mail.example"; 
					Intent email_intent = new Intent(Intent.ACTION_SENDTO,Uri.parse(emailStr));
					email_intent.putExtra(Intent.EXTRA_SUBJECT, "我要举报不良商品");
		    	   	startActivity(email_intent);
		    	}catch (Exception e) {
	    			e.printStackTrace();
	    			
	    			AlertDialog.Builder builder = new AlertDialog.Builder(ExposureTopicDetailActivity.this);
			    	builder.setTitle("提示");
			    	builder.setMessage("请先创建电子邮件帐户后再使用！");
			    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    		}
			    	});
			    	builder.show();
		    	}
			}
		});
	}

	private void getInfo() {
		try {
			// Any failure along this chain, such as an unknown agent key or an index out of range,
			// finishes the activity.
			info = ((WccApplication)getApplication()).getDataProvider().getTopicSheetAgent(agentkey).getCurData().getItem(index);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Makes the flipper visible because setInfo hides it when the topic has no tops; FIT_XY
	 * stretches each bitmap to fill the 2:1 box.
	 */
	private void addImgToFlipper(Bitmap bm)//添加图片到flipper
	{
		flipper.setVisibility(View.VISIBLE);
		WccImageView imgView = new WccImageView(ExposureTopicDetailActivity.this);
		imgView.setImageBitmap(bm);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		flipper.addView(imgView);
		imageCount++;
	}

	private boolean isCurrentTop(Object media)
	{
		// Compares with == rather than equals, so only the very objects held by the current sheet
		// match.
		MediaSheetInfo tops = info == null ? null : info.getTops();
		if (tops == null) return false;
		for (int i = 0; i < tops.getSize(); i++)
			if (tops.getItem(i) == media) return true;
		return false;
	}

	private void setInfo() {
		// Clearing first lets setInfo run again after a SearchFinished reply without duplicating
		// the views.
		topic_contents_layout.removeAllViews();
		topic_subjects_layout.removeAllViews();
		flipper.removeAllViews();
		imageCount = 0;
		topic_contents_layout.setVisibility(View.VISIBLE);
		topic_subjects_layout.setVisibility(View.VISIBLE);
		try {
			//基本信息
			shareContent = info.getShareUrl();
			comment.setText("评论");
			topic_title.setText(info.getTitle());
			topic_time.setText(info.getUpdateTime());
			topic_scope.setText(DataConverter.StringFilter(info.getScope()));
			
			// The level text is parsed as a float; if it is not a number the rating keeps its old
			// value.
			try{ topic_ratingbar.setRating(Float.parseFloat(info.getLevel()));
			}catch(Exception e){e.printStackTrace();}
			
			//轮换广告
			MediaSheetInfo mMediaSheetInfo = info.getTops();
			if(mMediaSheetInfo != null) 
			{
				// This increment is balanced by the decrement in freeInfo, called on replacement
				// and in onDestroy.
				info.addTopsRef();
				int n = mMediaSheetInfo.getSize();
				Bitmap bm2 = null;
				for (int i = 0; i < n; i++) {
					MediaInfo mMediaInfo = mMediaSheetInfo.getItem(i);
					// A null result adds nothing now; the ImageListener passed in later posts
					// CLOSE_DIALOG for this item.
					bm2 = mMediaInfo.LoadBitmap(new ImageListener(mMediaInfo));
					if(bm2!=null)
					{
						addImgToFlipper(bm2);
					}
				}
				if (imageCount > 1) {
					flipper.startFlipping();
					flipper.setFlipInterval(5000);
				}
			}else{
				flipper.setVisibility(View.GONE);
			}
			
			//事件
			mMediaSheetInfo = info.getEvents();
			if(mMediaSheetInfo != null) 
			{
				int n = mMediaSheetInfo.getSize();
				for (int i = 0; i < n; i++) {
					MediaInfo mMediaInfo = mMediaSheetInfo.getItem(i);
					LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.wcc_topic_content1, null);
					TextView content_title = (TextView) ll.findViewById(R.id.topic_content_title);
					TextView content = (TextView) ll.findViewById(R.id.topic_content);
					content_title.setText(mMediaInfo.getTitle());
					
					content.setText(DataConverter.StringFilter(mMediaInfo.getDescription()));
					// Only the first detail is used: its name shows as the source line, and
					// tapping opens its media path in a web view.
					List<IdNameItemInfo> idNameList = mMediaInfo.getDetails();
					if (idNameList != null) {
						if (idNameList.size() > 0) {
							IdNameItemInfo idNameItemInfo = idNameList.get(0);
							String webSite = idNameItemInfo.getMediaPath();
							LinearLayout content_sub = (LinearLayout) ll.findViewById(R.id.topic_content_sub_layout);
							LinearLayout item = makeSubjectItem("来源: "+idNameItemInfo.getName(), null);
							RelativeLayout rl = (RelativeLayout) item.findViewById(R.id.rL_topic_subject_item);
							rl.setBackgroundDrawable(null);
							rl.setTag(webSite);
							rl.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String url = (String)v.getTag();
									HardWare.startWebView(url, ExposureTopicDetailActivity.this);
								}
							});						
							content_sub.addView(item);
						}	
					}
					topic_contents_layout.addView(ll);
				}
			}else{
				topic_contents_layout.setVisibility(View.GONE);
			}
			
			//专题
			List<MediaSheetInfo> mList = info.getReports();
			if(mList != null) 
			{
				int listSize = mList.size();

				for (int i = 0; i < listSize; i++) {
					MediaSheetInfo mSubSheetInfo = mList.get(i);
					LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject1, null);
					TextView subject_title = (TextView) ll.findViewById(R.id.topic_subject_title);
					subject_title.setText(mSubSheetInfo.getTitle());
					
					int n = mSubSheetInfo.getSize();
					for (int j = 0; j < n; j++) {

						MediaInfo mMediaInfo = mSubSheetInfo.getItem(j);
						// The group title is stored as the item's description so that the click
						// handler can send it as subject_title.
						mMediaInfo.setDescription(mSubSheetInfo.getTitle());

						LinearLayout item = makeSubjectItem(mMediaInfo.getTitle(), mMediaInfo.getReleaseTime());
						RelativeLayout rl = (RelativeLayout) item.findViewById(R.id.rL_topic_subject_item);
						// Only the last row of each group gets the bottom background; with n = 3
						// that is j = 2.
						if ((n - 1) == j) {//倒数第一个条目,设置条目的背景
							rl.setBackgroundResource(R.drawable.bg_list_bottom);
						} 
						rl.setTag(mMediaInfo);
						rl.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {	
								MediaInfo mediaInfo = (MediaInfo)v.getTag();
								String type = mediaInfo.getType();
								String url = mediaInfo.getWebSite();
								List<IdNameItemInfo> idNameList = mediaInfo.getDetails();
								// A type "1" item with an address opens only the web view.
								if(url!=null&&"1".equals(type))
								{
									HardWare.startWebView(url, ExposureTopicDetailActivity.this);													
								}
								else if(mediaInfo.getBnid() != null && "6".equals(type)) {
									startGetData(mediaInfo.getBnid());
								} else{
									// Otherwise each detail becomes a name plus its properties
									// joined by newlines, so ["a", "b"] gives "a\nb"; a detail
									// with no properties leaves a null entry.
									if (idNameList != null) {
										int n = idNameList.size();
										if (n > 0) {
											String[] item_names = new String[n];
											String[] item_contents = new String[n];
											for (int i = 0; i < n; i++) {
												IdNameItemInfo idNameItemInfo = idNameList.get(i);
												item_names[i] = idNameItemInfo.getName();
												List<String> proList = idNameItemInfo.getProperties();
												if (proList != null && !proList.isEmpty()) {
													int m = proList.size();
													item_contents[i] = proList.get(0);
													for (int j = 1; j < m; j++) {
														item_contents[i] += "\n" + proList.get(j);
													}
												}
											}
											Intent intent  = new Intent(ExposureTopicDetailActivity.this, ExposureSubjectDetailActivity.class);
											intent.putExtra("subject_title", mediaInfo.getDescription());
											intent.putExtra("subject_name", mediaInfo.getTitle());
											intent.putExtra("subject_time", mediaInfo.getReleaseTime());
											intent.putExtra("subject_names", item_names);
											intent.putExtra("subject_contents", item_contents);
											startActivity(intent);
										}
									}
								}
							}
						});
						ll.addView(item);
					}
					topic_subjects_layout.addView(ll);
				}
			}else{
				topic_subjects_layout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		// Scrolls back to the top so that a rebuilt topic opens at its header.
		topicScroll.fullScroll(View.FOCUS_UP);
	}

	/**
	 * Builds one subject row with a 10-pixel bottom padding; a null date hides the time view.
	 */
	private LinearLayout makeSubjectItem(String title, String date) {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject_item1, null);

		ll.setPadding(0, 0, 0, 10);

		TextView item_title = (TextView) ll.findViewById(R.id.subject_item_title);
		TextView item_time = (TextView) ll.findViewById(R.id.subject_item_time);

		item_title.setText(title);

		if (date != null) {
			item_time.setText(date);
		} else {
			item_time.setVisibility(View.GONE);
		}

		return ll;
	}

	private void startGetData(String bnid)
	{
		// The request carries this screen's key, its handler as the callback, DataType 43, the
		// agent key and the bnid as the topic id, and it goes to the application handler as
		// RequireData.
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", key);
		cache.put("Callback", handler);
		cache.put("DataType", 43);
		cache.put("AgentKey", agentkey);
		cache.put("TopicId", bnid);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
	/**
	 * Lowers the tops reference count and calls tmpRelease on the sheet once it is zero or below;
	 * any exception, such as a topic with no tops, is only printed.
	 */
	private void freeInfo()
	{
		try
		{
			if(info!=null)
			{
				info.decTopsRef();
				if(info.getTopsRef()<=0)
				{
					info.getTops().tmpRelease();
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// isExit is set first so queued image messages are skipped, then the reference is dropped
		// and the handler is unregistered under the same hashCode it was registered with.
		isExit = true;
		handler = null;
		freeInfo();
		((WccApplication)getApplication()).getHardware().UnRegisterHandler(hashCode());
		super.onDestroy();
	}
	
	/**
	 * Posts CLOSE_DIALOG with its media as the message object once the bitmap is updated; the
	 * handler then checks that the media still belongs to the current topic.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info = null;
		ImageListener(ImageAble info)
		{
			this.info = info;
		}
		
		@Override
		public void OnImageUpdate() 
		{
			if(info != null)
			{
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info);
			}
		}
	}
}
