/*
 * Loads one of two fragments, an authenticity check and a fake-goods exposure list, into a single
 * container, based on a server reply. onCreate sends a data-type 318 request through the
 * application handler, keyed by this activity's hash code and carrying its own Handler. The reply
 * comes back to that Handler as SearchFinished, and its first element chooses one of four layouts:
 * both tabs, only the check fragment, only the exposure fragment, or a text message. A failure
 * code instead shows a toast and closes the screen. The title bar's right button switches between
 * a share action and an exposure action, and the share action reads a static item set by
 * setAnthenticityInfo. The fields backTag, curfrag and isShareable carry state between the tab
 * listener, the handler and the dialogs.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AntifakeDetailInfo;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.exposure.UserTipoffActivity;
import com.cydalia.fragment.CheckAuthenticityFragment;
import com.cydalia.fragment.ExposureFakeFragment;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccScreenShots;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WXShare;

public class CheckTrueOrFalseActivity extends BaseFragmentActivity{
	private String TAG = "CheckTrueOrFalseActivity";
	private Context context = this;

	/**
	 * Each tag is a fragment's class name, so newins can use it both to instantiate the fragment
	 * and as its FragmentManager tag.
	 */
	private final String TAG_CHECK = CheckAuthenticityFragment.class.getName();
	private final String TAG_EXPOSURE = ExposureFakeFragment.class.getName();
	private WccTabBar tabBar;
	private FrameLayout fL_container;
	private TextView failview;
	
	private WccTitleBar titleBar;
	private ProgressDialog pDialog;
	private Handler handler;

	/**
	 * Set to false once a share dialog is built, which blocks a second dialog; onResume, the
	 * dialog's back key and message 16720682 set it back to true.
	 */
	private boolean isShareable = true;

	/**
	 * The tab to hand to the tab bar when both tabs are shown; it is kept in the saved state and
	 * defaults to the check tab.
	 */
	private String backTag;
	/**
	 * Posted to this activity's own handler after a tip-off returns RESULT_OK, so the exposure
	 * fragment replaces whatever is shown.
	 */
	public static final int GotoFakelist = 101;
	
	String notes;
	String curfrag;
	
	
	/**
	 * Static, so it is shared by every instance; onDestroy clears it and sharing does nothing
	 * while it is null.
	 */
	private static AntifakeDetailInfo mAfakeDetailInfo;
	/*
	 * 回调映射的键
	 */
	private String key = "";
	/*
	 * 评论的数据类型，是否是真伪查询
	 */
	int commentsType;
	/*
	 * 分类id
	 */
	String topicId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checktrueorfalse);
		((WccApplication)getApplication()).globalInit();
		// init must run before startGetTabFromServer, because it creates the handler and key that
		// the request carries.
		init();
		if (null != savedInstanceState) {
			backTag = savedInstanceState.getString("backTag");
		}else{
			backTag = TAG_CHECK;
		}
		// Intent data and views are read before the request goes out, because the reply handler
		// uses both topicId and the views.
		getIntentData();
		findViews();
		setListener();
		startGetTabFromServer();
	}
	
	/**
	 * 从服务器上获取标签信息
	 */
	private void startGetTabFromServer() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("Pkid", topicId);
		mapArgs.put("DataType", 318);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShareable = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}

	private void init() {
		// The hash code string becomes the MapKey that pairs the server reply with this instance.
		key = this.hashCode()+"";
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (null != pDialog) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (null != pDialog) {
							pDialog.dismiss();
						}
						break;
					case GotoFakelist:
						newins(TAG_EXPOSURE);//跳转到更多暴露列表
						break;
					// Only replies whose arg1 is 318 are handled. obj is a String array: [0] is
					// the code, [1] holds notes saved as the exposure tip, and [2] holds a message
					// read only for code 3. For example, {"2", notes} hides the tab bar and shows
					// only the exposure fragment.
					case MessageConstant.SearchFinished:
						if(318 == msg.arg1){
							String[]result = (String[])msg.obj;
							String errno = result[0];
							
							notes = result[1];
							WccConfigure.setExposureTip(context,notes);
							
							
							// If the code is not effective or is not one of 0, 1, 2, 3 or 255, the
							// screen stays as it was.
							if(Validator.isEffective(errno)){
								if("0".equals(errno)){
									//显示两个选项卡
									showTabAndContents();

								}else if("1".equals(errno)){
									//跳转到真伪查询
									showSingleContents(TAG_CHECK);

								}else if("2".equals(errno)){
									//跳转到更多暴露主界面
									showSingleContents(TAG_EXPOSURE);

								}else if("3".equals(errno)){
									//显示提示信息
									String message =result[2];
									fL_container.setVisibility(View.GONE);
									failview.setVisibility(View.VISIBLE);
									failview.setText(message);
									
									titleBar.setTitle("曝假货");
									titleBar.setRightOperation("我要曝料", exposureListener);
									
									
								}else if("255".equals(errno)){
									//未获取到参数，返回
									HardWare.ToastShort(context, "获取信息失败");
									finish();

								}
							}
						}
						break;
					// This message only turns sharing back on.
					case 16720682:
						isShareable = true;
						break;
					}
				} catch (Exception e) {

				}
			}
		};
	}

	/**
	 * 设置当前查真伪的商品信息
	 * @param anthencityInfo
	 */
	public static void setAnthenticityInfo(AntifakeDetailInfo anthencityInfo){
		mAfakeDetailInfo = anthencityInfo;
	}

	
	/**
	 * Hides the tab bar and the failure text, sets the title and right button for the given tag,
	 * then loads that fragment directly.
	 */
	private void showSingleContents(String tag){
		failview.setVisibility(View.GONE);

		tabBar.setVisibility(View.GONE);

		if(tag.equals(TAG_CHECK)){
			titleBar.setTitle("查真伪");
			titleBar.setRightOperation("分享", shareListener);
			
		}else  if(tag.equals(TAG_EXPOSURE)){
			
			titleBar.setTitle("曝假货");
			titleBar.setRightOperation("我要曝料", exposureListener);
		}
		
		newins(tag);
	}

	private void showTabAndContents() {
		failview.setVisibility(View.GONE);

		// Both tabs are added before backTag is passed to the tab bar.
		tabBar.addTab("查真伪",
				-1, TAG_CHECK,
				new CheckTabClickListener(tabBar, TAG_CHECK));
		tabBar.addTab("曝假货",
				-1, TAG_EXPOSURE,
				new CheckTabClickListener(tabBar, TAG_EXPOSURE));
		tabBar.setFillTabDone(backTag);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// CommentsType defaults to 0 when absent; it later decides the report class used when
		// sharing.
		commentsType = intent.getIntExtra("CommentsType", 0);
		topicId = intent.getStringExtra("TopicId");
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		tabBar = (WccTabBar) findViewById(R.id.tabbar);
		fL_container = (FrameLayout) findViewById(R.id.fL_container);
		failview =  (TextView) findViewById(R.id.failview);
	}

	private void setListener() {
		titleBar.setCurActivity(this);
	}
	

	/**
	 * Builds a new fragment from the class-name tag and replaces the container's content with it.
	 * Only the check fragment receives topicId, under "Id". commitAllowingStateLoss lets this run
	 * even after state was saved, for example when the reply arrives in the background, and any
	 * commit exception is ignored. Callers discard the returned fragment.
	 */
	private Fragment newins(String Tag){
		Fragment fg;

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		fg = Fragment.instantiate(context, Tag);
		Bundle args = new Bundle();
		if(Tag.equals(TAG_CHECK)){
			args.putString("Id", topicId);
		}
		fg.setArguments(args);
		
		transaction.replace(R.id.fL_container, fg, Tag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		try{
			transaction.commitAllowingStateLoss();
		}catch (Exception e) {
		}
		
		return fg;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAfakeDetailInfo = null;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the tip-off launch in exposureListener.
		if(requestCode == 0 &&Activity.RESULT_OK == resultCode){
			//曝料成功
			HardWare.sendMessage(handler, GotoFakelist);
		}
	}
	
	/**
	 * TabClickListener is an inner class of WccTabBar, so the constructor has to call the
	 * superclass through the given tab bar instance.
	 */
	class CheckTabClickListener extends WccTabBar.TabClickListener {

		protected CheckTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}

		@Override
		public void showContent(String Tag) {
			// Compares by reference, not equals, so it skips the reload only when the same String
			// object arrives again; curfrag starts null, so the first call always loads.
			if(curfrag != Tag){
				curfrag = Tag;
				//点击选项卡，fragment想要呈现的内容
				try {
					backTag = Tag;
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					// A fragment detached by unSelected is attached again, which keeps its state;
					// if none has that tag yet, newins creates one.
					Fragment fragment = fm.findFragmentByTag(Tag);
					if(fragment == null){

						newins(Tag);
					}else{
						//重新加载它
						fragmentTransaction.attach(fragment);
						fragmentTransaction.commitAllowingStateLoss();
					}
					if(TAG_CHECK.equals(Tag)){
						//查真伪
						titleBar.setTitle("查真伪");
						titleBar.setRightOperation("分享", shareListener);
					}else if(TAG_EXPOSURE.equals(Tag)){
						//曝假货
						titleBar.setTitle("曝假货");
						titleBar.setRightOperation("我要曝料", exposureListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean unSelected(String Tag) {
			//某个选项卡　不可见
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment != null){
					fragmentTransaction.detach(fragment);
				}
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e) {

			}
			return true;
		}
	}

	
	private View.OnClickListener shareListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The screenshot is taken first because the WeChat options decode the saved image at
			// WccScreenShots.detailPath. A missing or invalid share URL falls back to the site
			// home page.
			if(mAfakeDetailInfo != null && isShareable ){
				WccScreenShots.takeScreenShotAndSave(CheckTrueOrFalseActivity.this);
				// 点击事件处理
				String str_url = mAfakeDetailInfo.getShareUrl();
				if (!Validator.isEffective(str_url)|| !Validator.IsUrl(str_url)) {
					str_url = "http://www.cydalia.com/";
				}
				final String str_weibo_content = String.format(getResources()
						.getString(R.string.str_share_11), mAfakeDetailInfo.getName(), str_url);
				final String str_subject = "我查查条码比价";

				final WccAlertDialogBuilder bulider = new WccAlertDialogBuilder(
						CheckTrueOrFalseActivity.this, null, "请选择分享方式",
						str_weibo_content, str_subject, true);
				bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {
					// What each position means depends on whether WeChat is installed: six items
					// with it, four without. For example, position 2 shares to WeChat friends in
					// the first case and by SMS in the second. Act defaults to Share.Sina for
					// unmatched positions. Class is Antifake only when commentsType equals
					// CommentsType.Commodity.
					@Override
					public void itemOnClick(WccAlertDialogBuilder obj,
							int position) {
						String Act = "Share.Sina";
						String Class = "Antifake";
						String Id = topicId;
						if(CommentsInfo.CommentsType.Commodity != commentsType){
							Class = "Classify";
						}
						if (WXShare.getInstance(context)
								 .isWXAppInstalled()) {
							// 安装微信 显示六个选项
							switch (position) {
							case 0:// 分享到新浪微博
								obj.sinaWeiboShare();
								Act = "Share.Sina";
								break;
							case 1:// 分享到腾讯微博
								obj.qqWeiboShare();
								Act = "Share.QQ";
								break;
							case 2:// 分享到微信朋友
								WXShare.getInstance(context)
										.shareImgMessage(
												false,
												ImagesManager.decodeFile(
														WccScreenShots.detailPath, 1));
								Act = "Share.Vchat";
								break;
							case 3:// 分享到微信朋友圈
								WXShare.getInstance(context)
										.shareImgMessage(
												true,
												ImagesManager.decodeFile(
														WccScreenShots.detailPath, 1));
								Act = "Share.Vfriend";
								break;
							case 4:// 通过短信分享
								obj.smsShare();
								Act = "Share.Sms";
								break;
							case 5:// 通过邮件分享
								obj.mailShare();
								Act = "Share.Mail";
								break;
							default:
								break;
							}
						}else{
							// 没有安装微信 显示四个选项
							switch (position) {
							case 0:// 分享到新浪微博
								obj.sinaWeiboShare();
								Act = "Share.Sina";
								break;
							case 1:// 分享到腾讯微博
								obj.qqWeiboShare();
								Act = "Share.QQ";
								break;
							case 2:// 通过短信分享
								obj.smsShare();
								Act = "Share.Sms";
								break;
							case 3:// 通过邮件分享
								obj.mailShare();
								Act = "Share.Mail";
								break;
							default:
								break;
							}
						}
						// A report is sent after every item click, including unmatched positions.
						WccReportManager.getInstance(context).addReport(context, Act,Class,Id);
					}
				});

				AlertDialog dialogShare = bulider.getDialog();
				dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// On the first back press the dialog is dismissed if the activity is not
						// finishing, and sharing is re-enabled. Returning true consumes the key.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							if (CheckTrueOrFalseActivity.this != null
									&& !CheckTrueOrFalseActivity.this.isFinishing()) {
								dialog.dismiss();
							}
							isShareable = true;
							return true;
						}
						return false;
					}
				});
				isShareable = false;
			}
		}					
	};
	

	
	/*
	 * 曝料 接口
	 */
	private View.OnClickListener exposureListener =  new View.OnClickListener(){
		// Logged-in users open the tip-off screen with request code 0, so onActivityResult can
		// react, and a click report is recorded. Everyone else is sent to login.
		public void onClick(View v) {
			/*
			 * 首先判断是否登录
			 * 1：已经登录，那么进入曝料页面
			 * 2：未登录，那么进入登陆页面，进行登陆
			 */
			if(WccConfigure.getIsUserLogin(context)){
				//已经登录
				Intent intent = new Intent(context,UserTipoffActivity.class);
				intent.putExtra("isExposureAnti", true);//是曝料从此过来，比如分享不是过来的
				startActivityForResult(intent, 0);
				WccReportManager.getInstance(context).addReport(context, "click.DiscloseDetail","Exposure","1");

			}else{
				//未登录
				MainActivity.loginFirst(CheckTrueOrFalseActivity.this,true,false);
			}
		} 
	};
}
