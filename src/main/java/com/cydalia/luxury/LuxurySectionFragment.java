/*
 * Shows one luxury topic as a page: if the topic's package is already on disk it builds a vertical
 * pager of web-view pages, otherwise it shows download progress and asks the hosting
 * LuxuryActivity to download the zip. setJob and getHandler let the host hand in the download job
 * and post download messages, which the handler turns into UI updates. Background threads poll the
 * activity's isStyleDownloading flag or mJob until the state changes or onDestroy sets stopThread.
 * Only the page at index 0 starts loading by itself; other pages load through startGetData or the
 * pause button.
 */
package com.cydalia.luxury;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LuxuryItemInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VerticalViewPager;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

public class LuxurySectionFragment extends BaseFragment {
	final String TAG = "LuxurySectionFragment";
	private LuxuryItemInfo mLuxuryItem;
	/**
	 * Volatile because setJob writes it while the polling threads and the handler read it.
	 */
	private volatile DownloadJobInfo mJob;
	private MyPauseOrContinueThread myPauseOrContinueThread;

	/**
	 * Read from the arguments; only 0 makes onActivityCreated start loading without user action.
	 */
	private int index = -1;

	private View mLayoutDownload;
	private VerticalViewPager mVerticalViewPager;
	private VerViewPagerAdapter mAdapter;
	private ProgressBar mProgressBar;
	private TextView mTvState, mTvSize, mTvTopicName, mTvDescription, mTvPercent;
	private WccImageView mImgPause, mImgDefault;
	/**
	 * Shared with background threads. isReq marks that loading was started, stopThread ends every
	 * polling loop, and isUserPause starts true, so the button first shows the continue icon.
	 */
	private volatile boolean isReq = false, stopThread = false, isUserPause = true;
	private Handler mHandler;
	private ImagesNotifyer mImagesNotifyer;
	private String url;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArgumentsData();
		
		init();
	}

	private void getArgumentsData() {
		Bundle args = getArguments();
		// The item and index must be set before onCreateView, which reads mLuxuryItem without a
		// null check when registering the image.
		mLuxuryItem = args.getParcelable("LuxuryItem");
		index = args.getInt("Index");
	}

	private void init() {
		mImagesNotifyer = new ImagesNotifyer();
		// A Handler built without a Looper binds to the calling thread's looper, so these messages
		// are handled on the thread that ran onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Any exception while updating views is caught and dropped, e.g. a message that
				// arrives before onCreateView has found the TextViews.
				try {
					switch (msg.what) {
					case MessageConstant.DownloadMsg.Finished:
						onDownloadFinish();
						break;
					case MessageConstant.DownloadMsg.Progressing:
						showDownloadProgressing();
						break;
					case MessageConstant.DownloadMsg.UnzipFinished:
						showContent();
						break;						
					case MessageConstant.DownloadMsg.Unziping:
						mTvState.setText("正在解压");
						break;						
					// The tag is the item's toString, the same key registered with putTag in
					// onCreateView, so the notifier refreshes mImgDefault.
					case MessageConstant.ImageChanged:
						String tag = (String) msg.obj;
						mImagesNotifyer.UpdateView(tag);
						break;
					}
				} catch (Exception e) {
				}
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// isRequestedData keeps this from loading a second time if onCreateView already found the
		// package on disk.
		if (index == 0 && !isRequestedData()) {
			startGetData();
		}
	}

	@Override
	public void startGetData() {
		if (mLuxuryItem != null) {
			// Set before the download check so a later tap on the pause button resumes or pauses
			// instead of starting another request.
			isReq = true;
			boolean r = hasDownloaded();
			if (r) {
				showContent();
			} else {
				startDownload();
			}
		}
	}

	@Override
	public boolean isRequestedData() {
		return isReq;
	}

	public boolean hasDownloaded() {
		return mLuxuryItem == null ? false : mLuxuryItem.isFileExist(getActivity());
	}

	 private void startDownload() {
		 if(mLuxuryItem!=null&&Validator.isEffective(mLuxuryItem.getDownloadUrl())&&getActivity()instanceof
		 LuxuryActivity){
		 // While another package is downloading, a thread checks once a second and starts this
		 // download only after that one ends.
		 if(!((LuxuryActivity) getActivity()).isStyleDownloading()){
		 ((LuxuryActivity) getActivity()).startDownload(mLuxuryItem.getDownloadUrl(),
		 mLuxuryItem.getTpName()+".zip", mLuxuryItem.getFileRootDir());
		 }else{
	     new Thread(){
				public void run() {
					try {
						// getActivity is read again on each pass; the loop ends when the activity
						// flag clears or onDestroy sets stopThread.
						while (!stopThread && ((LuxuryActivity) getActivity()).isStyleDownloading()) {// 等待之前任务下载完成
							Thread.sleep(1000);
						}
						if (!stopThread) {
							((LuxuryActivity) getActivity()).startDownload(mLuxuryItem.getDownloadUrl(), mLuxuryItem.getTpName()+".zip", mLuxuryItem.getFileRootDir());
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		 }
		 }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is no parent to inflate into, so no view is built.
		if (container == null) {
			return null;
		}

		View root = inflater.inflate(R.layout.luxury_section, container, false);

		findViewByIds(root);
		setListeners();

		// A package already on disk counts as requested, so the pause button will not trigger
		// startGetData for it.
		boolean r = hasDownloaded();
		if (r) {
			isReq = true;
			showContent();
		} else {
			showDownloadContent();
		}

		// If LoadBitmap returns no usable bitmap, the default drawable shows until ImageListener
		// posts ImageChanged and the notifier updates the view.
		if (mImagesNotifyer != null) {
			mImagesNotifyer.putTag(mLuxuryItem.toString(), mLuxuryItem, mImgDefault);
			Bitmap bmp = mLuxuryItem.LoadBitmap(new ImageListener(mLuxuryItem));
			if (bmp != null && !bmp.isRecycled()) {
				mImgDefault.setImageBitmap(bmp);
			} else {
				mImgDefault.setImageResource(R.drawable.img_wccdefault);
			}
		}

		return root;
	}

	private void findViewByIds(View root) {
		mLayoutDownload = root.findViewById(R.id.layout_download);
		mProgressBar = (ProgressBar) root.findViewById(R.id.ProgressBar);
		mTvState = (TextView) root.findViewById(R.id.tv_state);
		mTvSize = (TextView) root.findViewById(R.id.tv_size);
		mTvTopicName = (TextView) root.findViewById(R.id.tv_topicname);
		mTvDescription = (TextView) root.findViewById(R.id.tv_description);
		mTvPercent = (TextView) root.findViewById(R.id.tv_percent);
		mImgPause = (WccImageView) root.findViewById(R.id.img_btn_pause);
		mImgDefault = (WccImageView) root.findViewById(R.id.img_default);
		mVerticalViewPager = (VerticalViewPager) root.findViewById(R.id.VerViewPager);
	}

	private void setListeners() {
		mImgPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the state: going from paused to running shows the pause icon, the
				// other way shows continue and files a report.
				if (isUserPause) {
					mImgPause.setImageResource(R.drawable.icon_pause_luxury);
					isUserPause = false;
				} else {
					mImgPause.setImageResource(R.drawable.icon_continue_luxury);
					isUserPause = true;
					if (mLuxuryItem != null) {
						WccReportManager.getInstance(getActivity()).addReport(getActivity(), "Pause.tpid", "luxuries", mLuxuryItem.getTpId());
					}
				}

				// The first resume on a page that never loaded starts loading rather than resuming
				// a job.
				if (!isUserPause && !isRequestedData()) {
					startGetData();
				} else {
					if (mJob != null) {
						processingUserPause(isUserPause);
					} else {
						// With no job yet, one waiting thread is started per fragment; later taps
						// only flip isUserPause, which that thread reads once the job appears.
						if (myPauseOrContinueThread == null) {
							myPauseOrContinueThread = new MyPauseOrContinueThread();
							myPauseOrContinueThread.start();
						}
					}
				}
			}
		});

		if (isUserPause) {
			mImgPause.setImageResource(R.drawable.icon_continue_luxury);
		} else {
			mImgPause.setImageResource(R.drawable.icon_pause_luxury);
		}

		// The child fragment manager is used because the web pages are fragments nested inside
		// this one.
		mAdapter = new VerViewPagerAdapter(getChildFragmentManager()); 
		mVerticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Scrolling is locked for 500 ms after every page change, then re-enabled
						// from a background thread.
						mVerticalViewPager.setCanScroll(false);
						
						new Thread(){
							public void run() {
								try {
									Thread.sleep(500);
									if(mVerticalViewPager!=null){
										mVerticalViewPager.setCanScroll(true);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					@Override	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
					@Override	public void onPageScrollStateChanged(int state) {}
				});

		mVerticalViewPager.setAdapter(mAdapter);
	}
	
	private void showDownloadContent() {
		if (mLuxuryItem != null) {
			String TpName = mLuxuryItem.getTpName();
			if (Validator.isEffective(TpName)) {
				mTvTopicName.setText(TpName);
			}

			String description = mLuxuryItem.getDesc();
			if (Validator.isEffective(description)) {
				mTvDescription.setText(description);
			}
			
			mTvPercent.setText("0%");
			showDownloadProgressing();
		}
	}

	private void onDownloadFinish() {
		Activity act = getActivity();
		if (act instanceof LuxuryActivity) {
			((LuxuryActivity) act).onDownloadFinish(mJob);
		}
	}

	public void showContent() {
		if (mLuxuryItem == null) {
			return;
		}

		// A visible pager means the pages were already built, so returning here avoids rebuilding
		// the adapter.
		if (mVerticalViewPager != null && mVerticalViewPager.getVisibility() == View.VISIBLE) {
			return;
		}

		// Waits, checking every 2 s, until the view exists and no package download is running,
		// then posts showWebViews to the main looper because it touches views.
		if (mVerticalViewPager == null || ((LuxuryActivity) getActivity()).isStyleDownloading()) {
			new Thread() {
				public void run() {
					try {
						while (!stopThread && (mVerticalViewPager == null || ((LuxuryActivity) getActivity()).isStyleDownloading())) {
							Thread.sleep(2000);
						}

						if (!stopThread && mVerticalViewPager != null && !((LuxuryActivity) getActivity()).isStyleDownloading()) {
							Handler h = new Handler(Looper.getMainLooper());
							h.post(new Runnable() {
								public void run() {
									showWebViews();
								}
							});
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();

		} else {
			showWebViews();
		}
	}
	
	private void showWebViews() {
		List<Fragment> WebList = new ArrayList<Fragment>();
		int i = 0;
		boolean isHasIndex = false;

		// Walks indexes 0, 1, 2… until getHtmlUrl returns null; with three URLs it creates pages 0
		// to 2 and stops at i = 3.
		while (mLuxuryItem.getHtmlUrl(i) != null) {
			String bgUrl = mLuxuryItem.getBgUrl(i);
			Fragment fragment = new LuxuryWebViewFragment();

			Bundle args = new Bundle();
			args.putString("htmlUrl", mLuxuryItem.getHtmlUrl(i));
			args.putString("bgUrl", bgUrl);
			fragment.setArguments(args);

			WebList.add(fragment);
			i++;
			isHasIndex = true;
		}

		// With no pages the download layout stays on screen and a toast is shown instead.
		if (isHasIndex) {
			mAdapter.setData(WebList);
			mAdapter.notifyDataSetChanged();

			mVerticalViewPager.setVisibility(View.VISIBLE);

			mLayoutDownload.setVisibility(View.GONE);
			mImgDefault.setVisibility(View.GONE);

		} else {
			HardWare.ToastShort(getActivity(), "抱歉,找不到入口...");
		}
	}

	private void showDownloadProgressing() {
		// Before a job exists only the expected total is known, so the size reads "0B/" followed
		// by the item's size string.
		if (mJob == null) {
			mTvState.setText("等待风格包下载");
			
			if (mLuxuryItem != null) {
				if (Validator.isEffective(mLuxuryItem.getSize())) {
					mTvSize.setText("0B/" + mLuxuryItem.getSize());
				}
			}
		} else {
			// Job sizes are cast to int for the ProgressBar, which takes int bounds.
			mProgressBar.setMax((int) mJob.getTotalSize());
			mProgressBar.setProgress((int) mJob.getCurSize());
			
			if (Validator.isEffective(mLuxuryItem.getSize())) {
				mTvSize.setText(mJob.getCurSizeStr()+"/"+mLuxuryItem.getSize());
			} else {
				mTvSize.setText(mJob.getDownloadProcess());
			}
			mTvPercent.setText(mJob.getDownloadPercent());
			mTvState.setText(mJob.getStatusCN());
		}
	}

	/**
	 * 暂停/继续
	 * @param isUserPause
	 */
	private void processingUserPause(boolean isUserPause) {
		// Acts only when hosted by LuxuryActivity, and stops or starts only when the job reports
		// it can, so a tap in the wrong state does nothing.
		Activity act = getActivity();
		if (act instanceof LuxuryActivity) {
			if (isUserPause) {
				if (mJob.isStopAble()) {
					mJob.stopDownload();
				}
			} else {
				if (mJob.isStartAble()) {
					mJob.startDownload();
				}
			}
		}
	}
	
	/**
	 * Turns an image load callback into an ImageChanged message so the view update runs on the
	 * handler's thread, tagged with the item's toString.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble imageAble) {
			info = imageAble;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
	
	/**
	 * Checks once a second for setJob, then applies whatever isUserPause holds at that moment, not
	 * its value when the thread was started.
	 */
	private class MyPauseOrContinueThread extends Thread {//等待风格包下载线程
		@Override
		public void run() {
			super.run();
			
			try {
				while (!stopThread && mJob == null) {//等待风格下载并解析完成
					Thread.sleep(1000);
				}

				if (!stopThread) {//风格包下载并解析完成，开始暂停/继续
					processingUserPause(isUserPause);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImagesNotifyer != null) {
			mImagesNotifyer.Clear();
		}
		
		// Loops notice this only at their next check, after up to one or two seconds of sleep.
		stopThread = true;
	}

	/**
	 * The job set here drives showDownloadProgressing and the pause and resume handling.
	 */
	public void setJob(DownloadJobInfo job) {
		mJob = job;
	}

	public DownloadJobInfo getJob() {
		return mJob;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Without an item the name and id getters return an empty string and the image getters return
	 * null.
	 */
	public String getTopicId() {
		return mLuxuryItem == null ? "" : mLuxuryItem.getTpId();
	}
	
	public String getTopicName() {
		return mLuxuryItem == null ? "" : mLuxuryItem.getTpName();
	}
	
	public Bitmap getTopicBitmap() {
		return mLuxuryItem == null ? null : mLuxuryItem.getBitmap();
	}
	
	public String getTopicImgPath() {
		return mLuxuryItem == null ? null : mLuxuryItem.getImageFilePath();
	}
	
	
	public boolean isUserPaused() {
		return isUserPause;
	}
	
	/**
	 * The icon is updated only if the view exists; otherwise setListeners applies the matching
	 * icon when the view is built.
	 */
	public void setUserPause(boolean isUserPause) {
		this.isUserPause = isUserPause;
		
		if (mImgPause != null) {
			if (isUserPause) {
				mImgPause.setImageResource(R.drawable.icon_continue_luxury);
			} else {
				mImgPause.setImageResource(R.drawable.icon_pause_luxury);
			}
		}
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
    public class VerViewPagerAdapter extends FragmentPagerAdapter {
    	private List<Fragment> mData;
    	
        public VerViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
		public Fragment getItem(int position) {
            // Positions past the list, or any position before setData, return null.
            return mData !=null && position < mData.size() ? mData.get(position) : null;
        }

        @Override
		public int getCount() {
            return mData==null?0:mData.size();
        }
        
        @Override
		public int getItemPosition(Object object) {
            // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps pages
            // already created rather than replacing them.
            return super.getItemPosition(object);
        }
        
        /**
         * Only swaps the list reference; the caller must then call notifyDataSetChanged, as
         * showWebViews does.
         */
        public void setData(List<Fragment> fragments) {
        	mData = fragments;
        }

    }
	
}
