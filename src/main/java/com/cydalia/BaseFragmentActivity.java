/*
 * Base activity for screens with a sliding side drawer, advert banners and a status view. Touch
 * events given to onTouch feed a GestureDetector, and horizontal scrolls move rLShow's left margin
 * between 0 and -MAX_WIDTH. On release or a tap, an AsynMove task animates the panel the rest of
 * the way open or closed. Banners are registered per advert type in bannerMap and filled from
 * AdvertisementManager; on destroy each one is hidden and its adverts are removed. getMAX_WIDTH
 * must run after a subclass sets rLShow and fLDrawer, otherwise MAX_WIDTH stays 0.
 */
package com.cydalia;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccBannerBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own gesture and touch listener, so subclasses attach it to their views with
 * setOnTouchListener.
 */
public class BaseFragmentActivity extends FragmentActivity implements OnGestureListener,OnTouchListener{

	private String TAG ="BaseFragmentActivity";
	int actTag = -1;
	/**
	 * Refers to this activity and is used by the banner callback, where the anonymous class has no
	 * "this" of its own.
	 */
	protected Context context = this;

	private GestureDetector mGestureDetector;
	protected FrameLayout fLDrawer;// 侧滑菜单视图
	protected LinearLayout lLTransparent;
	private float mScrollX;// 本次手势累计的x方向滑动距离

	/**
	 * While this is 0 the panel cannot move: onScroll clamps any margin to 0, and AsynMove
	 * computes zero steps.
	 */
	private int MAX_WIDTH = 0;// 可滑动的最大宽度，取侧滑菜单的宽度
	/**
	 * Static, so it is shared by every instance of every subclass, and the last assignment wins.
	 */
	protected static RelativeLayout rLShow;// 随手势移动的主内容视图
	/**
	 * marginLeft minus screenWidth is the left margin at which the transparent overlay is shown.
	 */
	protected int screenWidth,marginLeft;
	protected int SPEED = 15;// 每步移动的像素数
	
	/**
	 * True only while a horizontal scroll moves the panel inside its range; onTouch snaps the
	 * panel on release only when this is set.
	 */
	private boolean isScrolling = false;
	
	ImageTextView failview;
	
	/**
	 * When false, a scroll cannot start opening the drawer from the closed position (left margin
	 * 0).
	 */
	private boolean slideToLeftOpen = false;
	/**
	 * Keyed by advert type as a string. It is set to null in onDestroy, which is why getBanner
	 * checks for null.
	 */
	private HashMap<String, WccBannerBar> bannerMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		((WccApplication)getApplication()).globalInit();
		
		getWindow().setBackgroundDrawable(null);

		screenWidth = HardWare.getScreenWidth(context);
		// Wider screens take bigger steps; for example, a 720-pixel screen falls in the 800 band
		// and gets 25.
		if(screenWidth<=480)
		{
			SPEED = 15;
		}
		else if(screenWidth<=640)
		{
			SPEED = 20;
		}
		else if(screenWidth<=800)
		{
			SPEED = 25;
		}
		else
			SPEED = 30;
		mGestureDetector = new GestureDetector(this);
		// With long press off, a finger held still and then moved still produces scroll events.
		mGestureDetector.setIsLongpressEnabled(false);
		
		bannerMap = new HashMap<String, WccBannerBar>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, paired with CheckBackground on every pause.
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.WakeUp);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.CheckBackground);
	}
	
	public void setSlideToLeftOpenDrawer(boolean slidetoleft) {
		slideToLeftOpen = slidetoleft;
	}

	public void setActTag(int action) {
		actTag = action;
	}

	public int getActTag() {
		return actTag;
	}

	/** Whether page statistics are off for this screen (UserSession's setting). */
	public boolean isStatisticsPaused() {
		return !UserSession.isPageStatisticsEnabled(this);
	}

	/**
	 * Shows on the banner the adverts of the type requestCode gives, less this screen's hashCode
	 * (its request codes are the hash plus the type: 10 above, 11 below, 12 in the middle).
	 */
	public void loadBanner(int requestCode, WccBannerBar banner) {
		// Example: with hashCode 1000 and requestCode 1010, the type is 10.
		int type = requestCode - hashCode();
		putBanner(type, banner);
		setAdverts(type);
	}

	public void putBanner(int type, WccBannerBar banner) {
		if (banner != null) {
			banner.setAdvType(type);
		}

		// A null banner is still stored, so onDestroy still removes that type's adverts.
		bannerMap.put(type + "", banner);

	}

	private WccBannerBar getBanner(int type) {
		WccBannerBar banner = null;
		if (bannerMap == null) {
			return banner;
		}

		return bannerMap.get(type + "");
	}

	/**
	 * The banner is rebuilt only when the advert may be shown, its media list changed, and it has
	 * items; otherwise only visibility changes.
	 */
	public void setAdverts(int type) {
		WccBannerBar mBanner = getBanner(type);
		if (mBanner != null) {
			boolean showAdv = AdvertisementManager.isShowable(this, type);
			MediaSheetInfo advert = AdvertisementManager.getInstance(this)
					.getAdverts(type);
			boolean isChanged = false;
			if (advert != null) {
				isChanged = mBanner.isMediasChanged(advert.getMeidas());
			}
			
			if (showAdv && isChanged && advert != null && advert.getSize() > 0) {

				if (mBanner != null) {

					mBanner.clear();

					List<MediaInfo> list = advert.getMeidas();

					mBanner.setMediaList(list);

					mBanner.setCallback(callback);

					// Types 9 and 41 share argument 2, and any type not listed gets 1.
					switch (type) {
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
			} else {
				// A missing or empty advert hides the banner; an unchanged one keeps its content
				// and just follows showAdv.
				if (advert == null || advert.getSize() == 0) {
					mBanner.hide();
				} else {
					if (showAdv) {
						mBanner.setVisibility(View.VISIBLE);
					} else {
						mBanner.hide();
					}
				}
			}
		}
	}

	private void removeAdvert(int type) {
		AdvertisementManager.getInstance(this).removeAdverts(type);
	}

	/**
	 * Passes clicks and selections to BaseActivity along with the MediaInfo held as the view's tag
	 * and the banner's advert type.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {

		@Override
		public void onClick(WccBannerBar bannerbar, View v, int pos) {
			if (bannerbar != null) {
				try {
					BaseActivity.onBannerBarClick(context,
							(MediaInfo) v.getTag(), bannerbar.getAdvType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onSelected(WccBannerBar bannerbar, View v, int pos) {
			if (bannerbar != null) {
				
				BaseActivity.onBannerBarShow(context,
						(MediaInfo) v.getTag(), bannerbar.getAdvType());
			}
		}

		@Override
		public int getFlipTime(WccBannerBar bannerbar, int index) {
			// 默认停留5秒，没有广告栏时为0
			int holdtime = 5;
			if (bannerbar != null) {
				MediaInfo media = (MediaInfo) bannerbar.getImgByIndex(index);
				if (media != null) {
					// Falls back to 5 when the hold time does not parse; a null banner gives 0.
					holdtime = DataConverter.parseInt(media.getHoldTime(), 5);
				}
			} else {
				holdtime = 0;
			}
	
			return holdtime;

		
		}

		@Override
		public void onFlipEnd(WccBannerBar bannerbar) {

		}
	};

	//*************************************************************/
	//*****手势处理*****/
	//手势滑动之后用于通知需要关闭侧滑
	public void onDrawerActionOff(){
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {//单击drawer隐藏显示drawer
		try {
			if(rLShow!=null){
				RelativeLayout.LayoutParams rLP = (LayoutParams) rLShow.getLayoutParams();
				int leftM1 = rLP.leftMargin;
				// A margin of 0 means closed, so the tap is not consumed; any other margin starts
				// a move toward the nearer clamp in its direction.
				if (leftM1 == 0) {
					return false;
				}else{
					if (leftM1 > 0) {// 向左滑动
						new AsynMove().execute(-SPEED);
					} else {// 向右滑动
						new AsynMove().execute(SPEED);
					}
				}
				return true;
			}
		} catch (Exception e2) {
		}
		// Reached when rLShow is null or an exception was swallowed above.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, // distanceX>0时向左滑动，<0向右滑动
			float distanceY) {
		if(rLShow==null){
			isScrolling = false;
			return false;
		}
		// Scrolls that are mostly vertical are left for other handling.
		if (Math.abs(distanceY) >= Math.abs(distanceX)) {
			return false;
		}
		isScrolling = true;
		// /////// 记录移动方向
		mScrollX += distanceX;
		LayoutParams rLP = (LayoutParams) rLShow.getLayoutParams();
		//drawer关闭不允许向右划开
		if(rLP.leftMargin==0&&(!slideToLeftOpen)){
			isScrolling = false;
			return true;
		}
		// A positive distanceX (finger moving left) pushes the panel left; for example, a margin
		// of -100 with distanceX 20 becomes -120. Hitting either end clears isScrolling, so the
		// release does not snap.
		rLP.leftMargin -= distanceX;
		if(rLP.leftMargin>=0){
			isScrolling = false;
			rLP.leftMargin=0;
		}else if(rLP.leftMargin<=-MAX_WIDTH){
			isScrolling = false;
			rLP.leftMargin=-MAX_WIDTH;
		}
		if(lLTransparent!=null){
			if(marginLeft-screenWidth==rLP.leftMargin){
				// onDrawerActionOff fires only when the overlay changes from GONE to shown.
				if(View.GONE==lLTransparent.getVisibility()){
					onDrawerActionOff();
				}
				lLTransparent.setVisibility(View.VISIBLE);
			}else{
				lLTransparent.setVisibility(View.GONE);
			}
		}
		rLShow.setLayoutParams(rLP);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mScrollX = 0;
		isScrolling = false;
		// onTouch returns this result on ACTION_DOWN, so returning true keeps the view receiving
		// the rest of the gesture.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event
				.getAction()) && isScrolling) {
			// ////判断向哪个方向移动主要根据剩余距离
			if(rLShow!=null){
				LayoutParams rLP = (LayoutParams) rLShow.getLayoutParams();
				// Snaps by half the screen width. With a width of 480, a margin of -300 goes to
				// -MAX_WIDTH, and -200 goes back to 0.
				if (rLP.leftMargin < -screenWidth / 2) {// 需要移动至左
					new AsynMove().execute(-SPEED);
				} else {// 需要移动至0
					new AsynMove().execute(SPEED);
				}
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}
	/**
	 * Waits for the first pre-draw in which the drawer has a width, then removes itself. It fixes
	 * rLShow's width to the display width so the panel keeps its size when shifted, and records
	 * the drawer width as MAX_WIDTH.
	 */
	public void getMAX_WIDTH() {
		if(rLShow==null||fLDrawer==null){
			return;
		}
		ViewTreeObserver vto = rLShow.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				try {
					if (fLDrawer.getWidth() > 0) {
						rLShow.getViewTreeObserver().removeOnPreDrawListener(this);
						int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
						LayoutParams rLP = (LayoutParams) rLShow.getLayoutParams();
						rLP.width = screenWidth;
						rLShow.setLayoutParams(rLP);
						MAX_WIDTH = fLDrawer.getWidth();
					}
				} catch (IllegalStateException e) {
				}
				// Returning true lets each draw pass go ahead.
				return true;
			}
		});

	}

	/**
	 * Runs ceil(MAX_WIDTH / |step|) steps, so the panel can cross the full width from any start;
	 * extra steps are clamped. Example: MAX_WIDTH 400 with step 15 gives 27 steps. Margins change
	 * on the UI thread in onProgressUpdate.
	 */
	public class AsynMove extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times = MAX_WIDTH / Math.abs(params[0]);
			} else {
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params[0]);
				try {
					// Integer division: a step of 15 sleeps 7 ms.
					Thread.sleep(Math.abs(params[0] / 2));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if(rLShow!=null){
				LayoutParams layoutParams = (LayoutParams) rLShow.getLayoutParams();
				// Keeps the margin within -MAX_WIDTH to 0.
				if (values[0] > 0) {
					layoutParams.leftMargin = Math.min(
							layoutParams.leftMargin + values[0], 0);
				} else {
					layoutParams.leftMargin = Math.max(
							(layoutParams.leftMargin + values[0]), -MAX_WIDTH);
				}
				if(lLTransparent!=null){
					// Unlike onScroll, this calls onDrawerActionOff on every step that lands on
					// that margin, including clamped extra steps.
					if(marginLeft-screenWidth==layoutParams.leftMargin){
						lLTransparent.setVisibility(View.VISIBLE);
						onDrawerActionOff();
					}else{
						lLTransparent.setVisibility(View.GONE);
					}
				}
				rLShow.setLayoutParams(layoutParams);
			}
		}
	}
	
	//******************************************************************/
	//*****状态页处理****/
	/**
	 * 制作一个提示框视图（默认状态显示）
	 * 
	 * @param updatecallback
	 *            为点击刷新按钮调用
	 */
	protected ImageTextView makeFailView(OnClickListener updatecallback) {
		// Reuses the existing view, replaces its click listener, and starts it hidden.
		if (failview == null) {
			failview = new ImageTextView(this, true);
		}
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}

	/**
	 * 制作一个提示框视图（可实现不同的显示）
	 */
	protected ImageTextView setFailView(ImageTextView view,
			OnClickListener updatecallback) {
		// A null view gets a fresh default one; a null callback leaves the view's current listener
		// in place.
		failview = view;
		if (failview == null) {
			failview = new ImageTextView(this, true);
		}
		if (updatecallback != null) {
			failview.setOnClickListener(updatecallback);
		}
		failview.setVisibility(View.GONE);
		return failview;
	}

	protected void showFailView(boolean toast, boolean FailLoad, String content) {
		// The toast appears only when requested and the network is unavailable.
		if (toast && !HardWare.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		if (failview != null) {
			// A load failure shows a clickable refresh prompt with an image; otherwise it shows
			// plain non-clickable text with no image.
			if (FailLoad) {
				failview.setText("点击刷新");
				failview.setTextColor(getResources().getColor(R.color.black));
				failview.setImageResource(R.drawable.click2update);
				failview.setClickable(true);
			} else {
				failview.setText(content);
				failview.setTextColor(getResources().getColor(R.color.black));
				failview.hideImage();
				failview.setClickable(false);
			}
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a 40 dp progress image and starts it when the drawable is an AnimationDrawable; the
	 * parameter hides the context field.
	 */
	protected void showWaitingView(Context context) {
		if (failview != null) {
			failview.setText("正在加载...");
			failview.setImageResource(R.anim.round_progressbar);
			int size = HardWare.dip2px(context, 40);
			failview.getImageView().getLayoutParams().height = size;
			failview.getImageView().getLayoutParams().width = size;
			failview.getImageView().clearAnimation();
			if (failview.getImageView().getDrawable()instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) failview
						.getImageView().getDrawable();
				animationDrawable.start();
			}
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onLowMemory() {
		// Frees the shared image cache before passing the event on.
		ImagesManager.getInstance().release();
		super.onLowMemory();
	}
	
	@Override
	protected void onDestroy() {
		if (bannerMap != null) {
			Iterator<?> iter = bannerMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				WccBannerBar mBanner = (WccBannerBar) entry.getValue();
				if (mBanner != null) {
					mBanner.hide();
				}
				// Keys go back to int from the string form putBanner stored, so each registered
				// type's adverts are dropped from AdvertisementManager.
				removeAdvert(Integer.parseInt((String) entry.getKey()));
			}
			bannerMap.clear();
		}
		// After this, getBanner returns null, so later setAdverts calls do nothing.
		bannerMap = null;
		super.onDestroy();
	}

}
