/*
 * Shows the detail screen for one tip-off. The header holds the title, time, image banner and
 * description, a CommentsFragment lists the comments below it, and a footer holds the
 * more-comments button and the statement. onCreate builds the views and the progress dialog, then
 * posts a type-214 request to the application handler, naming mHandler as its callback; when the
 * result arrives, the handler fills the header and the first comments. The comment buttons start
 * another activity and set needUpdateComments, so the next onResume asks again for comments only
 * (type 53). At most five comments are shown on this screen.
 */
package com.cydalia.exposure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.compare.MyCommentActivity;
import com.cydalia.datacenter.CommentsAgent;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.fragment.CommentsFragment;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ExposureTipoffDetailActivity extends BaseFragmentActivity {
	
	private String TAG = "ExposureTipoffDetailActivity";
	
	/**
	 * Request key built in init from this instance's hashCode; the comment refresh adds a suffix,
	 * so the two kinds of request never share a key.
	 */
	private String mKey;

	/**
	 * Receives dialog and result messages from the data layer, and is set to null in onDestroy.
	 */
	private Handler mHandler;
	private Context mContext = this;
	
	//底栏
	private LinearLayout lL_goto_comment;
	
	//控件属性
	private WccTitleBar titleBar;
	private TextView tv_tipoff_title, tv_tipoff_time;
	private WccBannerBar tipoff_bannerbar;
	private FrameLayout frame_image;
	private TextView tv_tipoff_detail;
	private TextView tv_comment_num;

	private TextView tv_statement;//声明
	
	private Button btn_more_comment;
	
	//数据属性
	private String mTipoffId;
	
	private LayoutInflater inflater;
	/**
	 * Last tip-off detail received; it stays null until the 214 result arrives, and both comment
	 * buttons do nothing while it is null.
	 */
	private TipOffInfo info;
	
	//布局view
	private View contentsHeadView;
	
	private View commentFooterView;
	private CommentsFragment commentsfragment;
	
	//进度框
	private ProgressDialog mProDialog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposure_tipoff_detail);
		
		init();
		initDialog();

		// The handler must exist before startGetData runs, because the request carries it as its
		// Callback.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// loading started
					case MessageConstant.SHOW_DIALOG:
						// Comment refreshes (arg1 53) skip the dialog, so coming back to the
						// screen refreshes the list without a blocking spinner.
						if (mProDialog != null && 53 != msg.arg1) {
							mProDialog.show();
						}
						break;
					// loading finished
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
						break;
					// result ready; arg1 is the data type (53 comments, 214 tip-off detail)
					case MessageConstant.SearchFinished:
						if (53 == msg.arg1) {
							// For comment results, obj is the map key, and it is used to look up
							// the agent that holds the fetched page.
							CommentsAgent agent = DataProvider.getInstance(mContext).getCommentsAgent((String) msg.obj);
							CommentsInfo commentsInfo = agent.getCurData();
							if (commentsInfo != null && !agent.hasError()) {
								if (commentsInfo.getTotalNum() > 0) {
									int num = commentsInfo.getTotalNum();
									tv_comment_num.setText("所有评论(" +commentsInfo.getTotalNum()+")");

									// More than five comments shows the more-comments button
									// because this screen lists only five; for example, a total of
									// 8 shows "(8)" and the button, while a total of 3 hides the
									// button.
									if (num > 5) {
										btn_more_comment.setVisibility(View.VISIBLE);
									} else if (num <= 0){
										tv_comment_num.setText("暂无评论!");
										btn_more_comment.setVisibility(View.GONE);
									} else {
										btn_more_comment.setVisibility(View.GONE);
									}
								} else {
									tv_comment_num.setText("暂无评论!");
									btn_more_comment.setVisibility(View.GONE);
								}
								
								// Caps the list at five: a page of 12 shows entries 0 to 4 through
								// subList(0,5).
								if(commentsInfo.size()<=5)
									commentsfragment.showComments(commentsInfo.getDatas());
								else
									commentsfragment.showComments(commentsInfo.getDatas().subList(0,5));
							}
						} else if (214 == msg.arg1) {
							// For detail results, obj is the TipOffInfo itself.
							info = (TipOffInfo) msg.obj;
							// A null info or error type "254" shows a network toast. Only the null
							// case stops here; an info with that error type still goes on to fill
							// the screen.
							if (info == null || "254".equals(info.getErrorType())) {
								HardWare.ToastShort(mContext, "网络异常");
								if (info == null) {
									break;
								}
							}
							
							// The count arrives as a string and is parsed only to compare it with
							// five; a count that isn't effective shows the no-comments text.
							if (Validator.isEffective(info.getCommentsNum())) {
								tv_comment_num.setText("所有评论(" +info.getCommentsNum()+")");
								
								int num = DataConverter.parseInt(info.getCommentsNum());
								if (num > 5) {
									btn_more_comment.setVisibility(View.VISIBLE);
								} else if(num <= 0){
									tv_comment_num.setText("暂无评论!");
									btn_more_comment.setVisibility(View.GONE);
								} else {
									btn_more_comment.setVisibility(View.GONE);
								}
							} else {
								tv_comment_num.setText("暂无评论!");
								btn_more_comment.setVisibility(View.GONE);
							}
							
							// Head and foot views are added and the header filled before
							// addHeadFootViewsDone is called, and the top comments are shown only
							// after that call.
							commentsfragment.addHeadView(contentsHeadView);
							commentsfragment.addFootView(commentFooterView);
							
							updateHeadView(info);//更新head
							commentsfragment.addHeadFootViewsDone();
							
							// Null top comments leave the list empty; otherwise the list is cut to
							// five, as in the refresh path.
							if(info.getTopComments() != null && info.getTopComments().size()<=5)
								commentsfragment.showComments(info.getTopComments());
							else if(info.getTopComments() != null)
								commentsfragment.showComments(info.getTopComments().subList(0,5));
						}
						
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// Any exception while handling a message is printed and dropped, so one bad
					// result does not end the activity.
					e.printStackTrace();
				}
			}
			
		};
		
		findViews();

		setListeners();

		startGetData();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// The flag is set only by the comment buttons. The first resume after returning from their
		// activity refetches comments once, and clearing the flag stops later resumes from
		// repeating it.
		if(needUpdateComments){
			updateTipOffComments(mTipoffId);
			needUpdateComments = false;
		}
	}
	
	private void init() {
		Intent intent = getIntent();
		
		// Built from hashCode, so each activity instance gets its own key.
		mKey = "" + hashCode();
		
		inflater = LayoutInflater.from(this);
		
		// If the extra is missing this is null, and updateTipOffComments then sends nothing.
		mTipoffId = intent.getStringExtra("tipoffId");
	}
	
	private void initDialog() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取信息");
		// Back cancels the dialog and so finishes the activity; a touch outside it neither cancels
		// nor dismisses it.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ExposureTipoffDetailActivity.this.finish();
			}

		});
	}
	
	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		
		lL_goto_comment = (LinearLayout) findViewById(R.id.lL_goto_comment);

		// Header and footer are inflated without a parent because the fragment later attaches them
		// as head and foot views of its list.
		contentsHeadView = inflater.inflate(R.layout.exposure_tipoff_headview, null);
		tv_tipoff_title = (TextView) contentsHeadView.findViewById(R.id.tv_tipoff_title);
		tv_tipoff_time = (TextView) contentsHeadView.findViewById(R.id.tv_tipoff_time);
		tipoff_bannerbar = (WccBannerBar)  contentsHeadView.findViewById(R.id.tipoff_bannerbar);
		frame_image = (FrameLayout) contentsHeadView.findViewById(R.id.frame_image);
		tv_tipoff_detail = (TextView) contentsHeadView.findViewById(R.id.tv_tipoff_detail);
		
		tv_comment_num = (TextView) contentsHeadView.findViewById(R.id.tv_comment_num);
		
		commentFooterView = inflater.inflate(R.layout.more_comment_footerview, null);
		btn_more_comment = (Button) commentFooterView.findViewById(R.id.btn_more_comment);
		tv_statement = (TextView) commentFooterView.findViewById(R.id.tv_statement);
	
		titleBar.setCurActivity(this);
		titleBar.setTitle("详情");

		// Creates commentsfragment here, before any result can reach the handler that uses it.
		initContentViews();
	}


	private void initContentViews() {
		commentsfragment = new CommentsFragment();
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

		Bundle args = new Bundle();
		// Turns off pull-to-refresh and tells the fragment that the caller supplies its header
		// view.
		args.putBoolean("refreshable", false);
		args.putBoolean("hasCustomHeadview", true);
		commentsfragment.setArguments(args);
		
		transaction.replace(R.id.content_layout, commentsfragment);
		
		try {
			// Allows the commit even after state has been saved; a failure is printed, not
			// rethrown.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setListeners() {
		
		titleBar.setLeftOperation("返回", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		btn_more_comment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Needs info because the comments screen is opened with its id and title.
				if (info != null) {
					Intent intent = new Intent(mContext, CommentsActivity.class);
					intent.putExtra("TopicId", info.getTipOffId());
					intent.putExtra("TopicName", info.getTitle());
					intent.putExtra("CommentsType", 12);
					startActivity(intent);
					
					needUpdateComments = true;
				}
			}
			
		});
		
		lL_goto_comment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (info != null) {
					// A logged-out user is sent to login instead, and needUpdateComments stays
					// unchanged on that path.
					if(WccConfigure.getIsUserLogin(context)){
						
						Intent intent = new Intent(mContext, MyCommentActivity.class);
						intent.putExtra("CommentsType", 12);
						intent.putExtra("TopicId", info.getTipOffId());
						startActivity(intent);
						needUpdateComments = true;
					}else{
						MainActivity.loginFirst(ExposureTipoffDetailActivity.this, true, true);
					}
				}
			}
			
		});
	}

	/**
	 * The request goes as a RequireData message to the application-wide handler, and the reply
	 * reaches mHandler with arg1 set to 214.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 214);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("TipOffId", mTipoffId);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void updateTipOffComments(String tipOffId){
		if(tipOffId != null){
			MapArgs ma = new MapArgs();
			// Asks only for page 1, and the handler shows the first five comments of that page.
			ma.put("MapKey", mKey + "@updateTipOffComments");
			ma.put("Callback", mHandler);
			ma.put("DataType", 53);
			ma.put("Id", tipOffId);
			ma.put("PageNum", "1");
			ma.put("CommentsType", "12");
			
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, ma);
		}
	}
	
	/**
	 * Puts the city in parentheses before the title, so city "A" with title "B" gives "(A)B". Each
	 * view is hidden when its value is not effective, and a null info changes nothing.
	 */
	private void updateHeadView(TipOffInfo info){
		if(info != null){
			if (Validator.isEffective(info.getTitle()) && Validator.isEffective(info.getCityName())){
				tv_tipoff_title.setText("("+ info.getCityName() + ")" + info.getTitle());
				tv_tipoff_title.setVisibility(View.VISIBLE);
			} else if (Validator.isEffective(info.getTitle())) {
				tv_tipoff_title.setText(info.getTitle());
				tv_tipoff_title.setVisibility(View.VISIBLE);
			} else if (Validator.isEffective(info.getCityName())){
				tv_tipoff_title.setText("(" + info.getCityName() + ")");
				tv_tipoff_title.setVisibility(View.VISIBLE);
			} else {
				tv_tipoff_title.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(info.getReleaseTime())){
				tv_tipoff_time.setText(info.getReleaseTime());
				tv_tipoff_time.setVisibility(View.VISIBLE);
			} else {
				tv_tipoff_time.setVisibility(View.GONE);
			}
			
			showBanner(info.getPics());
			
			if(Validator.isEffective(info.getDescription())){
				tv_tipoff_detail.setText(info.getDescription());
				tv_tipoff_detail.setVisibility(View.VISIBLE);
			} else{
				tv_tipoff_detail.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(info.getStatement())){
				tv_statement.setText(info.getStatement());
				tv_statement.setVisibility(View.VISIBLE);
			} else{
				tv_statement.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The banner is as wide as the screen and half as tall: on a 1080-pixel screen, 1080*320/640 =
	 * 540. An empty or null list hides the image frame.
	 */
	private void showBanner(List<ImageAble> imageList) {
		int width = HardWare.getScreenWidth(mContext);

		if (imageList != null && imageList.size() > 0) {
			frame_image.setVisibility(View.VISIBLE);

			// The callback's getFlipTime also returns 3 for every index.
			tipoff_bannerbar.setTimes(3);// 轮播时间间隔
			tipoff_bannerbar.init(true, true, false, true, false);
			tipoff_bannerbar.setFlipperWidth(width);
			tipoff_bannerbar.setFlipperHeight(width * 320 / 640);
			tipoff_bannerbar.setScaleType(ImageView.ScaleType.FIT_CENTER);

			tipoff_bannerbar.setImageList(imageList);
			tipoff_bannerbar.loadBannerWithDefaultResId(R.drawable.img_wccdefault);
			tipoff_bannerbar.setCallback(callback);
			tipoff_bannerbar.show();
		} else {
			frame_image.setVisibility(View.GONE);
		}
	}
	
	boolean needUpdateComments = false;

	/**
	 * A tap opens the full-size image viewer with the whole image list and the tapped position;
	 * selection and flip-end events do nothing.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {

		@Override
		public int getFlipTime(WccBannerBar bannerBar, int index) {
			return 3;
		}

		@Override
		public void onClick(WccBannerBar bannerBar, View v, int pos) {
			
			List<ImageAble> list = tipoff_bannerbar.getImageList();
			if(list != null && list.size()>0){
				Intent intent = new Intent(mContext,ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) list);
				intent.putExtra("cur_pos", pos);
				startActivity(intent);
			}
		}

		@Override
		public void onSelected(WccBannerBar bannerBar, View v, int index) {
		}

		@Override
		public void onFlipEnd(WccBannerBar bannerBar) {
		}

	};
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window is destroyed; after super.onDestroy, mHandler
		// is cleared and the held tip-off info is released.
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
		super.onDestroy();
		mHandler = null;
		if (info != null) {
			info.Release();
		}
	}
}
