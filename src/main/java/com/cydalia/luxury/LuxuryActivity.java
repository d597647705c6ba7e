/*
 * Shows a swipeable set of luxury topic pages and downloads and unzips each topic's archive
 * through a bound download service. The pages come either from a list passed in the launching
 * intent (collection mode) or from a topic list that getLuxuryTopics requests through the
 * application handler. That reply reaches mHandler, and processLuxuryTopics then builds one
 * LuxurySectionFragment per item, checks the network and starts MyDownloadMngThread. The thread
 * calls manageDownload about once a second to start the style archive first, then the current
 * page's job, then others. Service callbacks flow through sendMsg, and finished archives are
 * unzipped on worker threads. mDownloadedFlagMap is shared across threads under its own lock.
 */
package com.cydalia.luxury;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydalia.BaseFragment;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.LuxuryItemInfo;
import com.cydalia.datacenter.LuxuryTopicsInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.download.DownloadCallBack;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.download.IDownload;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.SectionsPagerAdapter;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewPager;
import com.cydalia.util.ZipUtil;
import com.cydalia.wxapi.WXShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is passed as the touch listener for the transparent strip and the shown layer. The
 * drawer fields it uses (fLDrawer, lLTransparent, rLShow, marginLeft, screenWidth, SPEED,
 * AsynMove, context) come from its base classes.
 */
public class LuxuryActivity extends BaseFragmentActivity {
	final String TAG = "LuxuryActivity";
	private Context mContext = this;

	private FrameLayout mLayoutProBar;
	private View mLayoutBottom;
	private LinearLayout mLayoutBottomTabs;
	private WccViewPager mViewPager;
	private GestureDetector mGestureDetector;
	private ImageTextView mItvCollect;
	private LuxuryListFragment mLuxuryListFragment;
	private WccTitleBar mTitleBar;
	private WccImageView mImgOperationManual;
	private WccImageView mImgNodata;
	private AlertDialog mDialog;
	/**
	 * Holds the request key that getLuxuryTopics builds from this instance's hashCode.
	 */
	private String mKey = "";
	private Handler mHandler;
	/**
	 * Becomes true once the mobile-data warning has been shown, so checkNet shows it at most once
	 * per activity instance.
	 */
	private boolean isNoteWifi = false;
	/**
	 * Set by startDownloadStyle. It is cleared when mJobStyle finishes unzipping or when
	 * manageDownload gives up on it. While it is true, isAllDownloadFinished returns false and
	 * manageDownload works only on the style job.
	 */
	private boolean isStyleDownloading = false;

	private List<LuxuryItemInfo> mLuxurys;
	private LuxuryTopicsInfo mTopicsInfo;

	private SectionsPagerAdapter mPagerAdapter;

	private MyServiceConnection mSvcConn;
	private IDownload mService;
	/**
	 * Set in onDestroy to end the service-wait loops in startDownload threads and the loop in
	 * MyDownloadMngThread.
	 */
	private boolean stopThread = false;
	/**
	 * While true, every manageDownload pass stops all service jobs instead of scheduling.
	 */
	private boolean isPaused = false;
	private MyDownloadMngThread myDownloadMngThread;
	/**
	 * Holds the first job started whose URL matches no page fragment that still lacks a job; in
	 * practice this is the style archive.
	 */
	private DownloadJobInfo mJobStyle;

	/**
	 * Turned on when the user accepts downloading over a non-wifi network, which makes
	 * isAutoDownload true regardless of wifi.
	 */
	private boolean isIntelligentMode = false;
	/**
	 * Maps an archive name without ".zip" to false while it is queued and to true once it has
	 * finished downloading. downloadNew names files tpName + ".zip", so keys match topic names;
	 * for example "Watches.zip" becomes key "Watches".
	 */
	private HashMap<String, Boolean> mDownloadedFlagMap;
    private int lastIndex = -1;
    
    /**
     * Non-null only when the launching intent carried a "luxuryList" extra. That collection mode
     * skips the topic fetch, the drawer button, and the collect and catalogue tabs.
     */
    private List<LuxuryItemInfo> mLuxuryCollections;
    /**
     * Page to open first, taken from the "index" extra with a default of 0.
     */
    private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: getData must run before setListeners and showBottomTabs, which branch
		// on mLuxuryCollections. init must create mPagerAdapter before showLuxuryPages uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury);
		setActTag(52);
		getData();
		findViews();
		setListeners();
		init();
		showOperationManualOnlyOnce();
		showBottomTabs();
		setContentForHide();
		getMAX_WIDTH();
		if (mLuxuryCollections == null) {
			// 获取专题列表
			getLuxuryTopics();
		} else {
			// Builds the pages only while the adapter still holds no fragment list.
			if (mPagerAdapter.getData() == null) {
				showLuxuryPages(mLuxuryCollections, true);
			}
		}
	}

	private void getData() {
		Intent intent = getIntent();
		// Returns null when the extra is absent, which selects the fetch mode.
		mLuxuryCollections = intent.getParcelableArrayListExtra("luxuryList");
		index = intent.getIntExtra("index", 0);
	}

	private void findViews() {
		mTitleBar = (WccTitleBar) findViewById(R.id.titlebar);
		mLayoutProBar = (FrameLayout) findViewById(R.id.layout_probar);
		mLayoutProBar.addView(makeFailView(null));
		mLayoutBottom = findViewById(R.id.lL_bottom);
		mViewPager = (WccViewPager) findViewById(R.id.viewpager);
		mLayoutBottomTabs = (LinearLayout) findViewById(R.id.lL_bottom_tabs);
		fLDrawer = (FrameLayout) findViewById(R.id.fL_drawer);
		lLTransparent = (LinearLayout) findViewById(R.id.lL_transparent);
		
		// set drawer with more distance
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer.getLayoutParams();
		// Integer math leaves 44/320 of the screen width as a left inset; for a 720-pixel screen,
		// 720 * 44 / 320 = 99.
		marginLeft = screenWidth * 44 / 320;
		layoutParams.setMargins(marginLeft, 0, 0, 0);
		
		mImgOperationManual = (WccImageView) findViewById(R.id.img_operation_manual);
		mImgNodata = (WccImageView) findViewById(R.id.img_nodata);
	}

	private void setListeners() {
		lLTransparent.setOnTouchListener(this);
		// The title-bar button that opens the collection drawer exists only in fetch mode.
		if (mLuxuryCollections == null) {
			WccImageView img = new WccImageView(mContext);
			img.setImageResource(R.drawable.icon_drawer);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mTitleBar.setRightOperation(img);
			mTitleBar.setRightOperationClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCollection();
				}
			});
		}
		mTitleBar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				handleOnPageSelect(position);
				String tpId = getCurTopicId();
				updateCollectionBtn(tpId);
				// 统计
				String tpName = getCurTopicName();
				WccReportManager.getInstance(mContext).addReport(mContext, "show.tpid", "luxuries", tpName);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Feeds each touch to the gesture detector so a tap shows the bars and a scroll hides
		// them. Returning true while the adapter is empty consumes the event; otherwise the pager
		// still handles swipes.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return mPagerAdapter.getCount() == 0;
			}
		});

		// The guide overlay swallows every touch and dismisses itself on finger lift. Dismissing
		// also stores that it must not appear again.
		mImgOperationManual.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideOperationManual();
				}
				return true;
			}
		});

	}

	private void showOperationManualOnlyOnce() {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so the guide shows on every launch until hideOperationManual stores
		// false. Report value "1" marks this automatic showing and "2" marks showOperationManual.
		boolean show = sharepre.getBoolean("showOperationManual", true);
		if (show) {
			mImgOperationManual.setVisibility(View.VISIBLE);
			WccReportManager.getInstance(mContext).addReport(mContext, "show.guide", "luxuries", "1");
		}
	}

	/**
	 * 显示操作提示
	 */
	public void showOperationManual() {
		mImgOperationManual.setVisibility(View.VISIBLE);
		WccReportManager.getInstance(mContext).addReport(mContext, "show.guide", "luxuries", "2");
	}

	private void init() {

		mTitleBar.setBgColor(getResources().getColor(R.color.wcc_transparent_64p));

		// Runs every UI update for this screen. Any exception inside a case is printed and
		// dropped, so a bad message does not end the handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies tagged with data type 303, the type getLuxuryTopics
						// requests, are treated as topic lists.
						if (303 == msg.arg1) {
							mTopicsInfo = (LuxuryTopicsInfo) msg.obj;
							processLuxuryTopics(mTopicsInfo);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (mLayoutProBar != null) {
							showWaitingView(mContext);
							mLayoutProBar.setVisibility(View.VISIBLE);
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mLayoutProBar != null) {
							mLayoutProBar.setVisibility(View.GONE);
						}
						break;
					case MessageConstant.NetAvailable:// 网络变化
						// In fetch mode, a network change triggers a new request when no reply has
						// arrived yet or when the reply's error type is neither "0" nor "1". For
						// example, a "255" reply is fetched again but a "1" reply is not.
						if (mLuxuryCollections == null && (mTopicsInfo == null
								|| (!("0".equals(mTopicsInfo.getErrorType()) || "1".equals(mTopicsInfo.getErrorType()))))) {
							getLuxuryTopics();
						}
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// The old dialog is dismissed first because checkNet creates a fresh one
						// in mDialog.
						checkNet();// 检查网络情况
						break;
					case MessageConstant.DownloadMsg.Finished:
						String url = (String) msg.obj;
						onDownloadFinish(url);
						break;
					case MessageConstant.DownloadMsg.UnzipFinished:
						// Only the end of the style job's unzip clears isStyleDownloading; page
						// unzips do not.
						if (mJobStyle != null && mJobStyle.getOriUrl().equals(msg.obj)) {
							isStyleDownloading = false;
						}
						break;
					case MessageConstant.DownloadMsg.DownLoadException:
						String fileUrl = (String) msg.obj;
						DownloadJobInfo dJob = mService.getJob(fileUrl);
						// Only the no-SD-card and low-space statuses stop every job and alert the
						// user; any other failure status is ignored here.
						if (dJob.getStatus() == DownloadJobInfo.JobStatus.NoSDCard) {
							mService.stopAllJobs();
							HardWare.showDialog(new AlertDialog.Builder(context).create(), null, "未检测到SD卡，请检查是否已插入。",
									"确定", null, null, null);
						} else if (dJob.getStatus() == DownloadJobInfo.JobStatus.LessSpace) {
							mService.stopAllJobs();
							HardWare.showDialog(new AlertDialog.Builder(context).create(), null,
									"很抱歉，您的SD卡空间不足，无法下载。", "确定", null, null, null);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

		// Registered under this instance's hashCode; onDestroy unregisters it with the same key.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(mHandler, hashCode());

		// The listener returns false from every callback so the events still reach the pager.
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				showTopAndBottomBar();
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				hideTopAndBottomBar();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});

		// The adapter starts with no fragment list; getData stays null until showLuxuryPages sets
		// one.
		mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mDownloadedFlagMap = new HashMap<String, Boolean>();
	}

	/**
	 * 显示底部功能菜单
	 */
	private void showBottomTabs() {
		// Tabs are added in a fixed order: comment, share, then collect and catalogue in fetch
		// mode only. In collection mode mItvCollect stays null, so updateCollectionBtn does
		// nothing.
		addTab("评论", R.drawable.icon_bm_commodity_comment, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentsActivity.class);
				intent.putExtra("CommentsType", CommentsInfo.CommentsType.LuxuryTopics);
				String tpId = getCurTopicId();
				if (Validator.isEffective(tpId)) {
					intent.putExtra("TopicId", tpId);
					startActivity(intent);
					WccReportManager.getInstance(mContext).addReport(mContext, "show.comment", "luxuries", tpId);
				} else {
					HardWare.ToastShort(mContext, "没有可以评论的专题...");
				}
			}
		});
		addTab("分享", R.drawable.icon_bm_common_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String topicName = "";
				Fragment fg = mPagerAdapter.getItem(mViewPager.getCurrentItem());
				if (fg != null && fg instanceof LuxurySectionFragment) {
					topicName = ((LuxurySectionFragment) fg).getTopicName();
				}
				if (!Validator.isEffective(topicName)) {
					HardWare.ToastShort(mContext, "没有可以分享的专题...");
					return;
				}

				// The share text uses the topic name read now, but the image path is read again
				// from the current page when an item is clicked.
				WccAlertDialogBuilder builder = new WccAlertDialogBuilder(LuxuryActivity.this, null,
						"请选择分享方式", "我查查-奢品汇《" + topicName
								+ "》，欲查看详情，请下载我查查http://www.luxapp.example", "我查查奢品汇",
						false);
				builder.setHandler(new WccAlertDialogBuilder.ItemHandler() {

					@Override
					public void itemOnClick(WccAlertDialogBuilder dialog, int which) {
						String imgPath = "";
						Fragment fg = mPagerAdapter.getItem(mViewPager.getCurrentItem());
						if (fg != null && fg instanceof LuxurySectionFragment) {
							imgPath = ((LuxurySectionFragment) fg).getTopicImgPath();
						}
						// 统计
						String module = "luxuries";
						String tpId = getCurTopicId();
						// The meaning of the item index depends on whether WXShare reports its app
						// installed. With it, 0–5 are two weibo shares, WXShare image shares with
						// flag false then true, SMS and mail. Without it, 2 is SMS and 3 is mail.
						if (WXShare.getInstance(context).isWXAppInstalled()) {
							switch (which) {
							case 0:
								dialog.sinaWeiboShare(imgPath);
								WccReportManager.getInstance(context).addReport(context, "Share.Sina", module, tpId);
								break;
							case 1:
								dialog.qqWeiboShare(imgPath);
								WccReportManager.getInstance(context).addReport(context, "Share.QQ", module, tpId);
								break;
							case 2:
								WXShare.getInstance(context).shareImgMessage(false,
										ImagesManager.decodeFile(imgPath, 1));
								WccReportManager.getInstance(context).addReport(context, "Share.Vchat", module, tpId);
								break;
							case 3:
								WXShare.getInstance(context).shareImgMessage(true,
										ImagesManager.decodeFile(imgPath, 1));
								WccReportManager.getInstance(context).addReport(context, "Share.Vfriend", module, tpId);
								break;
							case 4:
								dialog.smsShare();
								WccReportManager.getInstance(context).addReport(context, "Share.Sms", module, tpId);
								break;
							case 5:
								dialog.mailShare(imgPath);
								WccReportManager.getInstance(context).addReport(context, "Share.Mail", module, tpId);
								break;
							default:
								break;
							}
						} else {
							switch (which) {
							case 0:
								dialog.sinaWeiboShare(imgPath);
								WccReportManager.getInstance(context).addReport(context, "Share.Sina", module, tpId);
								break;
							case 1:
								dialog.qqWeiboShare(imgPath);
								WccReportManager.getInstance(context).addReport(context, "Share.QQ", module, tpId);
								break;
							case 2:
								dialog.smsShare();
								WccReportManager.getInstance(context).addReport(context, "Share.Sms", module, tpId);
								break;
							case 3:
								dialog.mailShare(imgPath);
								WccReportManager.getInstance(context).addReport(context, "Share.Mail", module, tpId);
								break;
							default:
								break;
							}
						}
					}
				});
			}
		});
		
		if (mLuxuryCollections == null) {
			// Toggles the collection state of the current topic. An already collected topic is
			// removed. A new one is stored only when its archive exists and its flag map entry is
			// not false, that is, not mid-download.
			mItvCollect = addTab("收藏", R.drawable.icon_bm_collect, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tpId = getCurTopicId();
					if (!Validator.isEffective(tpId)) {
						HardWare.ToastShort(mContext, "没有可以收藏的专题...");
						return;
					}
					LuxuryItemInfo info = getCurLuxuryItem();
					if (DataBaseHelper.getInstance(mContext).hasCollectedLuxury(tpId)) {
						DataBaseHelper.getInstance(mContext).deleteLuxuryCollection(tpId);
						HardWare.ToastShort(mContext, "取消收藏成功");
					} else if (info != null) {
						boolean downloading;
						synchronized (mDownloadedFlagMap) {
							downloading = mDownloadedFlagMap.containsKey(info.getTpName())
									&& !mDownloadedFlagMap.get(info.getTpName());
						}
						if (!info.isFileExist() || downloading) {
							HardWare.ToastShort(mContext, "请先下载完再收藏");
							return;
						}
						if (DataBaseHelper.getInstance(mContext).putLuxuryCollection(info)) {
							HardWare.ToastShort(mContext, "收藏成功");
							WccReportManager.getInstance(mContext).addReport(mContext, "fav.tpid", "luxuries", tpId);
						} else {
							HardWare.ToastShort(mContext, "收藏失败");
						}
					}
					// Refreshes the tab label after a removal or a store attempt; the early
					// returns skip this.
					updateCollectionBtn(tpId);
				}
			});
			addTab("目录", R.drawable.icon_bm_catalogue, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The catalogue needs the fetched topic list, which is null until a topic
					// reply has been processed.
					if (mLuxurys == null) {
						HardWare.ToastShort(mContext, "目录还没有加载成功...");
						return;
					}
					showCatalogue();
					hideTopAndBottomBar();
					WccReportManager.getInstance(context).addReport(context, "access.catalogue", "luxuries", null);
				}
			});
		}
	}

	/**
	 * 显示标题栏、底栏
	 */
	public void showTopAndBottomBar() {
		mTitleBar.setVisibility(View.VISIBLE);
		mLayoutBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏、底栏
	 */
	public void hideTopAndBottomBar() {
		mTitleBar.setVisibility(View.GONE);
		mLayoutBottom.setVisibility(View.GONE);
	}

	private void setContentForHide() {
		mLuxuryListFragment = new LuxuryListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fL_drawer, mLuxuryListFragment);
		try {
			// A state-loss commit lets this run even after state was saved; any exception from the
			// commit is ignored.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示目录：抽屉滑出到最大位置
	 */
	private void showCatalogue() {
		// set margins to 0
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer.getLayoutParams();
		// A zero margin opens the drawer across the full width. Hiding rLShow is what
		// hideCatalogue and the back key later undo.
		layoutParams.setMargins(0, 0, 0, 0);

		mLuxuryListFragment.showCatalogue();
		rLShow.setVisibility(View.GONE);
	}

	/**
	 * 显示收藏：抽屉滑出到固定位置
	 */
	private void showCollection() {
		// set drawer with more distance
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer.getLayoutParams();
		// Restores the 44/320 inset, because showCatalogue may have set the margin to zero.
		marginLeft = screenWidth * 44 / 320;
		layoutParams.setMargins(marginLeft, 0, 0, 0);
		mLuxuryListFragment.showCollection();
		startDrawer();
	}

	public void hideCatalogue() {
		rLShow.setVisibility(View.VISIBLE);
	}

	public LuxuryTopicsInfo getTopicsInfo() {
		return mTopicsInfo;
	}

	public void showPage(int num) {
		mViewPager.setCurrentItem(num);
	}

	/**
	 * 更新收藏按钮状态，仅当tpId为当前专题时生效
	 * 
	 * @param tpId
	 */
	public void updateCollectionBtn(String tpId) {
		// Ignores ids of pages other than the current one, so a late update for a page swiped away
		// cannot change the button.
		if (mItvCollect != null && Validator.isEffective(tpId) && tpId.equals(getCurTopicId())) {
			if (DataBaseHelper.getInstance(mContext).hasCollectedLuxury(tpId)) {
				mItvCollect.setSelected(true);
				mItvCollect.setText("已收藏");
			} else {
				mItvCollect.setSelected(false);
				mItvCollect.setText("收藏");
			}
		}
	}

	/**
	 * 处理页面被选中的情况
	 * 
	 * @param position
	 */
	private void handleOnPageSelect(int position) {
		// A downloaded page just shows its content. Otherwise, in auto-download mode a page that
		// has not yet requested data starts its own fetch. In every other case, the page's
		// existing job is started through downloadIndex.
		BaseFragment ft = ((BaseFragment) mPagerAdapter.getItem(position));
		if (ft != null) {
			if (ft instanceof LuxurySectionFragment && ((LuxurySectionFragment) ft).hasDownloaded()) {
				((LuxurySectionFragment) ft).showContent();
			} else {
				if (isAutoDownload() && !ft.isRequestedData()) {
					ft.startGetData();
				} else {
					downloadIndex(position);
				}
			}
		}
		if (lastIndex != -1) {
		}
		// Remembers the page selected last.
		lastIndex = position;
	}

	@Override
	protected void onResume() {
		super.onResume();// Always call the superclass method first
		isPaused = false;
		// rLShow is only assigned here, so startDrawer, showCatalogue, hideCatalogue and onKeyDown
		// depend on onResume having run.
		rLShow = (RelativeLayout) findViewById(R.id.rL_show);
		rLShow.setOnTouchListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopThread is raised first so the waiting and managing threads exit before jobs stop and
		// the service is unbound.
		stopThread = true;
		if (mService != null) {
			try {
				mService.stopAllJobs();
				mService.unregisterCallBack(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (mSvcConn != null) {
			unbindService(mSvcConn);
		}

		if (mDownloadedFlagMap != null) {
			synchronized (mDownloadedFlagMap) {
				mDownloadedFlagMap.clear();
			}
		}

		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		// Tells the application handler to cancel outstanding requests.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, null);
		
        if (lastIndex != -1) {
        }
	};

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 设置按下后退键的操作
		boolean consumed = false;
		// Back closes, in this order, the guide overlay, the open drawer shown by the transparent
		// strip, then the catalogue. Only when none is open does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mImgOperationManual.getVisibility() == View.VISIBLE) {
				hideOperationManual();
			} else if (lLTransparent.getVisibility() == View.VISIBLE) {
				startDrawer();
			} else if (rLShow.getVisibility() == View.GONE) {
				hideCatalogue();
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	private void hideOperationManual() {
		mImgOperationManual.setVisibility(View.GONE);
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("showOperationManual", false);
		// commit writes synchronously, so the flag is stored before the next launch reads it.
		editor.commit();
	}

	private void startDrawer() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rLShow.getLayoutParams();
		// The shown layer's left margin picks the direction: at zero or more, AsynMove runs with
		// -SPEED; otherwise it runs with SPEED, so each call toggles the drawer.
		if (layoutParams.leftMargin >= 0) {
			new AsynMove().execute(-SPEED);
		} else {
			new AsynMove().execute(SPEED);
		}
	}

	@Override
	public void onDrawerActionOff() {
		super.onDrawerActionOff();
	};

	/**
	 * 获取往期回顾
	 */
	private void getLuxuryTopics() {
		// Posts a RequireData request of type 303 with mHandler as callback; mHandler's
		// SearchFinished case accepts only arg1 303.
		mKey = hashCode() + "";
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 303);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void checkNet() {
		// Does nothing once every topic is downloaded. On a mobile network it warns once, and
		// accepting turns on auto-download and clears every page's user pause. On wifi the pauses
		// are cleared directly. With no network it asks the user to connect and shows the title
		// bar.
		if (!isAllDownloadFinished()) {
			mDialog = new AlertDialog.Builder(mContext).create();
			boolean netAvailable = HardWare.isNetworkAvailable(mContext);
			if (netAvailable) {
				if (!isWifiAvailable()) {// 非wifi情况下提示流量
					if (!isNoteWifi) {
						HardWare.showDialog(mDialog, null,
								"您现在处于非WIFI网络，执行下载导致较大流量，确认继续吗？", "继续","不继续", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										isIntelligentMode = true;
										setAllTopicsUserPauseFalse();
										mDialog.dismiss();
									}
								}, null);
						isNoteWifi = true;
					}
				} else {
					setAllTopicsUserPauseFalse();
				}
			} else {
				if (!isAllDownloadFinished()) {
					HardWare.showDialog(mDialog, null, "请连接网络下载专题", "好", null, null, null);
					mTitleBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void setAllTopicsUserPauseFalse() {
		// Stays a no-op until the adapter has a fragment list.
		List<Fragment> fragments = mPagerAdapter.getData();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof LuxurySectionFragment) {
					((LuxurySectionFragment) fragment).setUserPause(false);
				}
			}
		}
	}

	private void startDownloadManageThread() {
		// Creates the manager thread at most once per activity instance.
		if (myDownloadMngThread == null) {
			myDownloadMngThread = new MyDownloadMngThread();
			myDownloadMngThread.start();
		}
	}

	/**
	 * 处理“往期回顾”
	 * 
	 * @param info
	 */
	private void processLuxuryTopics(LuxuryTopicsInfo info) {
		// A null reply shows the no-data image, with a toast only when the network is down.
		if (null == info) {
			if (!HardWare.isNetworkAvailable(mContext)) {
				HardWare.ToastShort(mContext, "网络服务异常...");
			}
			mImgNodata.setVisibility(View.VISIBLE);
		} else {
			// An unparseable error type becomes -1. Only 255 and 1 stop here; 0, -1 and any other
			// value go on to build the pages.
			switch (DataConverter.parseInt(info.getErrorType(), -1)) {
			case 255:
				HardWare.ToastShort(mContext, "抱歉,未知错误...");
				mImgNodata.setVisibility(View.VISIBLE);
				return;
			case 1:
				HardWare.ToastShort(mContext, "抱歉,没有数据...");
				mImgNodata.setVisibility(View.VISIBLE);
				return;
			default:
				break;
			}
			mLuxurys = info.getLuxuryList();
			showLuxuryPages(mLuxurys, false);
			checkNet();
			// Started only after pages exist, because manageDownload reads the adapter's
			// fragments.
			startDownloadManageThread();
		}
	}

	private ImageTextView addTab(String title, int resId, View.OnClickListener l) {
		ImageTextView view = new ImageTextView(mContext, true);
		view.setText(title);
		view.setTextColor(getResources().getColor(R.color.white));
		view.setImageResource(resId);
		view.setSingleLine();
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal weights make the tabs share the bar width evenly.
		layout.weight = 1;
		layout.gravity = Gravity.CENTER;
		view.setLayoutParams(layout);
		view.setOnClickListener(l);
		mLayoutBottomTabs.addView(view);

		return view;
	}

	/**
	 * 显示往期专题
	 * 
	 * @param luxurys
	 * @param isCollection
	 */
	private void showLuxuryPages(List<LuxuryItemInfo> luxurys, boolean isCollection) {
		// A null or empty list shows the no-data image and leaves the adapter as it was.
		if (luxurys == null || luxurys.size() <= 0) {
			HardWare.ToastShort(mContext, "抱歉,没有数据...");
			mImgNodata.setVisibility(View.VISIBLE);
			return;
		}
		// The stored topic list is cleared and each item is written again in the loop, so the
		// database mirrors the list being shown.
		DataBaseHelper.getInstance(mContext).deleteAllLuxuryList();
		mImgNodata.setVisibility(View.GONE);
		List<Fragment> fragments = new ArrayList<Fragment>();
		LuxuryItemInfo item = luxurys.get(0);
		// The style archive is taken from the first item and fetched only in fetch mode when it is
		// missing.
		if (!isCollection && !item.isStyleFileExist()) {
			startDownloadStyle(item.getStyleUrl(), item.getFileRootDir());
		}
		for (int i = 0; i < luxurys.size(); i++) {
			LuxuryItemInfo item1 = luxurys.get(i);
			LuxurySectionFragment fragment = (LuxurySectionFragment) createFragment(item1, i);
			// --- 保存到数据库
			DataBaseHelper.getInstance(mContext).putLuxuryItem(item1);
			fragments.add(fragment);
		}
		mPagerAdapter.setData(fragments);
		mPagerAdapter.notifyDataSetChanged();
		String tpId = getTopicId(index);
		// For index 0 no page change occurs, so the view report is sent here; for a later index,
		// the page-change listener reports it.
		if (index > 0) {
			mViewPager.setCurrentItem(index);
		} else {
			// 统计
			String tpName = getTopicName(index);
			WccReportManager.getInstance(mContext).addReport(mContext, "show.tpid", "luxuries", tpName);
		}
		updateCollectionBtn(tpId);
	}

	private Fragment createFragment(LuxuryItemInfo item, int index) {
		if (item == null) {
			return null;
		}
		Bundle args = new Bundle();
		Fragment result = new LuxurySectionFragment();
		args.putParcelable("LuxuryItem", item);
		args.putInt("Index", index);
		result.setArguments(args);
		((LuxurySectionFragment) result).setUrl(item.getDownloadUrl());
		return result;
	}

	/** -------Download---------- **/

	public boolean isServiceConnected() {
		return mService != null;
	}

	public boolean isStyleDownloading() {
		return isStyleDownloading;
	}

	/**
	 * 开始下载压缩包
	 * 
	 * @param styleUrl
	 * @param path
	 * @return boolean
	 */
	private boolean startDownloadStyle(String styleUrl, String path) {
		// An unusable URL returns false without raising isStyleDownloading.
		if (!Validator.isEffective(styleUrl)) {
			return false;
		}
		isStyleDownloading = true;
		String fileName = FileManager.getFileName(styleUrl);
		startDownload(styleUrl, fileName, path);
		return true;
	}

	/**
	 * 开始下载：连接下载服务，连接成功后启动下载任务。
	 * 
	 * @param url
	 * @param fileName
	 * @param fileRootDir
	 */
	public void startDownload(String url, String fileName, String fileRootDir) {
		// The regex removes every ".zip" in the name; for example "Watches.zip" becomes "Watches".
		// Marking the key false before binding makes collect and downloadNew treat the topic as
		// queued at once.
		String key = fileName.replaceAll("\\.zip", "");
		synchronized (mDownloadedFlagMap) {
			mDownloadedFlagMap.put(key, false);
		}
		connectService();
		new Thread() {
			public void run() {
				try {
					// Polls every second until the service connection sets mService or the
					// activity is destroyed, then creates the job on this thread.
					while (!stopThread && mService == null) {
						Thread.sleep(1000);
					}
					if (!stopThread) {
						startJob(url, fileName, fileRootDir);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private synchronized void connectService() {
		// Synchronized so that concurrent callers start and bind the service only once. The
		// explicit package keeps the intent inside this app.
		if (mService == null && mSvcConn == null) {
			Intent intent = new Intent();
			intent.setAction("com.cydalia.service.action.DownLoadSERVICE");
			intent.setPackage(getPackageName());
			startService(intent);
			mSvcConn = new MyServiceConnection();
			bindService(intent, mSvcConn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 启动下载任务
	 * 
	 * @param url
	 * @param fileName
	 * @param fileRootDir
	 */
	private void startJob(String url, String fileName, String fileRootDir) {
		DownloadJobInfo job;
		if (mService != null) {
			try {
				// An unknown URL is added as a Luxurys job. Both branches call operateJob with
				// true, and the job is read back after adding.
				job = mService.getJob(url);
				if (job == null) {
					mService.addJob(null, url, fileRootDir, fileName, null, DownloadJobInfo.Type.Luxurys);
					mService.operateJob(url, true);
					job = mService.getJob(url);
				} else {
					mService.operateJob(url, true);
				}
				if (job == null) {
					return;
				}
				Fragment fragment = null;
				fragment = getNewFragmentByUrl(url);
				// The job attaches to the first page that matches the URL and has no job yet. A
				// job that already finished and can be unzipped goes straight to onDownloadFinish;
				// a job whose page the user paused is stopped instead.
				if (fragment != null && fragment instanceof LuxurySectionFragment) {
					((LuxurySectionFragment) fragment).setJob(job);
					if (job.isFinished() && job.isDecompressAble() && !job.isDecompressing()) {
						onDownloadFinish(job);
					} else if (((LuxurySectionFragment) fragment).isUserPaused()) {
						job.stopDownload();
					}
				} else {
					// When no job-less page matches, the job is kept as mJobStyle, but only if
					// none is set yet.
					if (mJobStyle == null) {
						mJobStyle = job;
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void onDownloadFinish(String url) {
		DownloadJobInfo job;
		if (!Validator.isEffective(url)) {
			return;
		}
		// The style job is resolved from the field; page jobs are looked up from the service. A
		// failed lookup passes null, which the overload ignores.
		if (mJobStyle != null && url.equals(mJobStyle.getOriUrl())) {
			onDownloadFinish(mJobStyle);
		} else {
			job = null;
			try {
				job = mService.getJob(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			onDownloadFinish(job);
		}
	}

	/**
	 * 任务完成下载的处理方法。<br/>
	 * 1.更改下载标志位。<br/>
	 * 2.执行解压任务。<br/>
	 * 3.注销此线程在下载服务中的任务。 <br/>
	 * 
	 * @param job
	 */
	public void onDownloadFinish(final DownloadJobInfo job) {
		// A null job is ignored.
		if (job == null) {
		} else {
			// Uses the same key derivation as startDownload, so the queued entry flips to
			// finished.
			String key = job.getFileName().replaceAll("\\.zip", "");
			synchronized (mDownloadedFlagMap) {
				mDownloadedFlagMap.put(key, true);
			}
			new Thread() {
				@Override
				public void run() {
					// The worker announces Unziping and then UnzipFinished through sendMsg around
					// the unzip. After the unzip it cancels the job in the service whether the
					// unzip succeeded or not.
					sendMsg(job.getOriUrl(), MessageConstant.DownloadMsg.Unziping);
					job.setDecompressing(true);
					if (decompression(job)) {
						HardWare.ToastShort(mContext, job.getFileName() + "解压成功!");
					} else {
						HardWare.ToastShort(mContext, "抱歉," + job.getFileName() + "解压失败...");
					}
					job.setDecompressing(false);
					sendMsg(job.getOriUrl(), MessageConstant.DownloadMsg.UnzipFinished);
					try {
						mService.cancelJob(job.getOriUrl());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				};
			}.start();

		}
	}

	/**
	 * 解压方法
	 * 
	 * @param job
	 * @return boolean true:成功
	 */
	public boolean decompression(DownloadJobInfo job) {
		// Unzips the downloaded file into the job's root folder. It returns false for a null job
		// or an IOException.
		boolean result = false;
		if (job != null) {
			try {
				ZipUtil.unzip(job.getFilePath(), job.getFileRootDir());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/** ------Customs---------- **/
	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	public boolean isIntelligentMode() {
		return isIntelligentMode;
	}

	private String getCurTopicId() {
		int index = mViewPager.getCurrentItem();
		return getTopicId(index);
	}
	
	private String getTopicId(int index) {
		// The collection list takes precedence over the fetched list, and "" is returned when
		// neither has items. The index must be within the chosen list.
		String topicId = "";
		if (mLuxuryCollections != null && mLuxuryCollections.size() > 0) {
			topicId = mLuxuryCollections.get(index).getTpId();
		} else if (mLuxurys != null && mLuxurys.size() > 0) {
			topicId = mLuxurys.get(index).getTpId();
		}
		return topicId;
	}
	
	private String getCurTopicName() {
		int index = mViewPager.getCurrentItem();
		return getTopicName(index);
	}
	
	private String getTopicName(int index) {
		String topicName = "";
		if (mLuxuryCollections != null && mLuxuryCollections.size() > 0) {
			topicName = mLuxuryCollections.get(index).getTpName();
		} else if (mLuxurys != null && mLuxurys.size() > 0) {
			topicName = mLuxurys.get(index).getTpName();
		}
		return topicName;
	}
	
	private LuxuryItemInfo getCurLuxuryItem() {
		int index = mViewPager.getCurrentItem();
		LuxuryItemInfo info = null;
		// Reads only the fetched list, with a bounds check, so it returns null in collection mode.
		if (mLuxurys != null && index >= 0 && index < mLuxurys.size()) {
			info = mLuxurys.get(index);
		}
		return info;
	}

	private boolean isWifiAvailable() {
		return HardWare.isWifiAvailable(mContext);
	}

	/**
	 * 获得还没有下载任务的Fragment
	 * 
	 * @param url
	 * @return Fragment
	 */
	private Fragment getNewFragmentByUrl(String url) {
		List<Fragment> fragments = mPagerAdapter.getData();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				// Skips pages that already hold a job, so each page attaches at most one job.
				if (fragment instanceof LuxurySectionFragment && ((LuxurySectionFragment) fragment).getJob() == null) {
					if (url.equals(((LuxurySectionFragment) fragment).getUrl())) {
						return fragment;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @param url
	 * @return Fragment
	 */
	private Fragment getFragmentByUrl(String url) {
		// Matches pages whether or not they hold a job, and expects the adapter's fragment list to
		// be set.
		List<Fragment> fragments = mPagerAdapter.getData();
		for (Fragment fragment : fragments) {
			if (fragment instanceof LuxurySectionFragment) {
				if (url.equals(((LuxurySectionFragment) fragment).getUrl())) {
					return fragment;
				}
			}
		}
		return null;
	}

	/**
	 * 发送消息
	 * 
	 * @param url
	 * @param type
	 */
	private void sendMsg(String url, int type) {
		if (!Validator.isEffective(url)) {
			return;
		}
		List<Fragment> fragments = mPagerAdapter.getData();
		// A resumed page with a handler gets the message directly. A matching page that is not
		// resumed reports through mHandler, which acts only on Finished and UnzipFinished.
		for (Fragment fg : fragments) {
			if (fg != null && fg instanceof LuxurySectionFragment) {
				if (url.equals(((LuxurySectionFragment) fg).getUrl())) {
					if (fg.isResumed()) {
						Handler handler = ((LuxurySectionFragment) fg).getHandler();
						if (handler != null) {
							HardWare.sendMessage(handler, type, url);
						}
					} else {
						HardWare.sendMessage(mHandler, type, url);
					}
				}
			}
		}

		// Style-job messages always go to mHandler, since no page owns that URL.
		if (mJobStyle != null && url.equals(mJobStyle.getOriUrl())) {
			HardWare.sendMessage(mHandler, type, url);
		}

	}

	class WccDownloadCallBack implements DownloadCallBack {
		/**
		 * Progress and size changes both become Progressing messages. Failures bypass sendMsg and
		 * go straight to mHandler.
		 */
		@Override
		public void DownLoadUpdate(String downLoadUrl) {
			sendMsg(downLoadUrl, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public void FileSizeUpdate(String downLoadUrl) {
			sendMsg(downLoadUrl, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void DownLoadFinish(String url) throws RemoteException {
			sendMsg(url, MessageConstant.DownloadMsg.Finished);
		}

		@Override
		public void DownLoadException(String url) throws RemoteException {
			HardWare.sendMessage(LuxuryActivity.this.mHandler, MessageConstant.DownloadMsg.DownLoadException, url);

		}
	}

	private class MyServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName cn, IBinder binder) {
			// Setting mService releases the threads waiting in startDownload. Unfinished Luxurys
			// jobs are then loaded, and any exception from registration is ignored.
			mService = IDownload.Stub.asInterface(binder);
			try {
				mService.registerCallBack(new WccDownloadCallBack());
				mService.InitJobs(DownloadJobInfo.Type.Luxurys, DownloadJobInfo.State.Unfinished);
				Log.d(TAG, "onServiceConnected JobsNum = " + mService.getJobsNum());
			} catch (Exception e) {
			}
		}

		public void onServiceDisconnected(ComponentName arg0) {
			// mSvcConn is left set, so connectService will not bind again after a disconnect.
			mService = null;
		}
	}

	private boolean isAutoDownload() {
		// True when the user accepted mobile data or wifi is up.
		return isIntelligentMode || HardWare.isWifiAvailable(mContext);
	}

	private boolean isAllDownloadFinished() {
		// A topic counts as done when its file exists or its flag map entry is true. A missing
		// list or a pending style archive counts as unfinished.
		if (mLuxurys == null) {
			return false;
		}
		if (isStyleDownloading) {
			return false;
		}
		synchronized (mDownloadedFlagMap) {
			for (LuxuryItemInfo info : mLuxurys) {
				if (!info.isFileExist(mContext)
						&& !(mDownloadedFlagMap.containsKey(info.getTpName()) && mDownloadedFlagMap.get(info.getTpName()))) {
					return false;
				}
			}
		}
		return true;
	}

	private void manageDownload() {

		try {

			// Each pass first needs the service: without it, the pass only tries to bind; while
			// the activity is paused, the pass only stops all jobs. An offline pass does nothing.
			if (mService == null) {
				connectService();
				return;
			} else {
				if (isPaused) {
					mService.stopAllJobs();
					return;
				}
			}

			List<DownloadJobInfo> jobs = mService.getJobs();
			if (!HardWare.isNetworkAvailable(mContext)) {

			} else {
				// 首先判断压缩包是否下载完成
				// 再优先判断当前页是否在下载，再判断其他专题是否在下载
				if (isStyleDownloading && mJobStyle != null && jobs.contains(mJobStyle)) {
					if (mJobStyle.isNotFind()) { // 没有找到服务器端文件的情况
						isStyleDownloading = false;
					} else if (mJobStyle.isStartAble()) { // 任务未启动才能启动
						mJobStyle.startDownload();
					} else if (mJobStyle.isFinished() && mJobStyle.getTotalSize() == 0) {
						isStyleDownloading = false;
					}
				} else if (jobs != null) {
					// With no jobs, a new topic is queued only in auto-download mode. Otherwise
					// the current page's job gets priority and every other stoppable job is
					// stopped. When the current page has nothing to download, downloadNext picks
					// another job.
					if (jobs.size() == 0) {
						if (isAutoDownload()) {
							downloadNew();
						}
					} else {
						DownloadJobInfo curJob = downloadCurrent();
						if (curJob != null) {
							if (jobs.size() > 1) {
								for (DownloadJobInfo job : jobs) {
									if (!curJob.equals(job) && job.isStopAble()) {
										job.stopDownload();
									}
								}
							}
						} else {
							downloadNext(jobs);
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据当前viewpager的位置下载对应的下载任务
	 */
	private DownloadJobInfo downloadCurrent() {
		int position = mViewPager.getCurrentItem();
		return downloadIndex(position);
	}
	
	/**
	 * 根据index下载对应的下载任务
	 */
	private DownloadJobInfo downloadIndex(int index) {
		DownloadJobInfo job;
		Fragment fg = mPagerAdapter.getItem(index);
		// Returns null for a downloaded or user-paused page, or for a job that is missing,
		// finished or not found; manageDownload then falls back to downloadNext.
		if (fg != null && fg instanceof LuxurySectionFragment && !((LuxurySectionFragment) fg).hasDownloaded()
				&& !((LuxurySectionFragment) fg).isUserPaused()) {
			job = ((LuxurySectionFragment) fg).getJob();
			if (job != null && !job.isFinished() && !job.isNotFind()) {
				if (job.isStartAble()) { // 任务未下载并且未启动才能启动
					job.startDownload();
				}
				return job;
			}
		}
		return null;
	}

	/**
	 * 其他静止页面添加的任务下载
	 * 
	 * @param jobs
	 * @return true:可以下载
	 */
	private boolean downloadNext(List<DownloadJobInfo> jobs) {

		try {
			// Resumes the first job whose page still needs it. Any exception ends the scan, and
			// auto-download mode then queues a new topic.
			for (DownloadJobInfo job : jobs) {
				String url = job.getOriUrl();
				Fragment fragment = getFragmentByUrl(url);
				if (fragment != null && fragment instanceof LuxurySectionFragment
						&& !((LuxurySectionFragment) fragment).hasDownloaded()
						&& !((LuxurySectionFragment) fragment).isUserPaused()) {
					if (!job.isFinished() && !job.isNotFind()) {
						if (job.isStartAble()) { // 任务未下载并且未启动才能启动
							job.startDownload();
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isAutoDownload()) {// 自动下载时，下载新的任务
			return downloadNew();
		}

		return false;
	}

	/**
	 * 下载新的任务，即尚未添加到下载服务中的专题。
	 * 
	 * @return true:找到新的任务了
	 */
	private boolean downloadNew() {
		// Queues one topic per call: the first whose archive is missing and that is in neither the
		// flag map nor the service. The ".zip" name makes its map key equal the topic name.
		if (mLuxurys == null || mLuxurys.size() <= 0) {
			return false;
		}
		for (int i = 0; i < mLuxurys.size(); i++) {
			LuxuryItemInfo info = mLuxurys.get(i);
			boolean queued;
			synchronized (mDownloadedFlagMap) {
				queued = mDownloadedFlagMap.containsKey(info.getTpName());
			}
			if (!info.isFileExist(mContext) && !queued) {
				DownloadJobInfo job = null;
				try {
					job = mService.getJob(info.getDownloadUrl());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (job == null) {
					startDownload(info.getDownloadUrl(), info.getTpName() + ".zip", info.getFileRootDir());
					return true;
				}
			}
		}
		return false;
	}

	private class MyDownloadMngThread extends Thread {

		@Override
		public void run() {
			// Waits two seconds, then runs one manageDownload pass per second until the activity
			// is destroyed or all topics are done. Passes run only while isSDCardEnoughSpace
			// accepts the 4096L argument and an SD card is available.
			super.run();
			try {
				Thread.sleep(2000);
				while (!stopThread && !isAllDownloadFinished()) {
					if (HardWare.isSDCardAvailable() && HardWare.isSDCardEnoughSpace(4096L)) {
						manageDownload();
					}
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
