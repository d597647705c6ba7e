/*
 * Shows a paged banner of advertisement items, either as plain views through AdvAdapter or as
 * fragments through MyFragmentPagerAdapter, with optional looping, auto-flip, close button and
 * page indicator. setMediaList asks the AdvViewPagerCallback for one view per MediaInfo, fills
 * AdvAdapter and calls show, which starts a one-shot Timer whose delay is the current item's hold
 * time. When the timer fires it hands MsgShowNext to HardWare.sendMessage with the handler;
 * handling that message advances the page and schedules the next timer. Looping works by reporting
 * a large fixed page count and mapping each position back to a real index with modulo. A touch
 * listener decides on each move whether the parent may intercept the swipe, and taps reach
 * onSimpleClickListener with the current page index.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.cydalia.R;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvViewPager extends WccViewPager implements GestureDetector.OnGestureListener 
{
	private String TAG = "AdvViewPager";

	private Context context = null;

	private GestureDetector gestureDetector;

	/**
	 * Absolute horizontal and vertical drag distances since ACTION_DOWN, compared in the touch
	 * listener to tell a sideways swipe from a vertical one.
	 */
	private float xDistance;
	private float yDistance;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, the origin for all drag distances.
	 */
	private float initX;
	private float initY;

	private AdvAdapter adatper;

	private MyFragmentPagerAdapter fragmentPagerAdapter;

	private boolean needClose = false;
	private boolean autoFlip = false;
	private boolean needLoop = false;
	private boolean stopFlip = false;

	private boolean needIndicator = false;

	private onSimpleClickListener listener;

	/**
	 * Auto-flip delay in seconds, read from the current item's hold time on each scheduling;
	 * multiplied by 1000 for the timer.
	 */
	private int gapTime = 0;

	private Timer timer = null;

	private AdvViewPagerCallback callBack;

	private List<MediaInfo> mediaList;

	private ImagesNotifyer imagesnotifyer;

	private final int MsgShowNext = 1;
	private Handler handler;

	/**
	 * Page count set by callers and used for indicator size and for the fragment removal loop; it
	 * is not derived from either adapter.
	 */
	private int childSize = 0;
	private int validChildSize = 0;

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public static interface AdvViewPagerCallback 
	{
		public View onGetItemView(MediaInfo mediaInfo, int position);
	}

	/**
	 * Builds the AdvAdapter and installs it at construction, so the pager has an adapter before
	 * any data arrives.
	 */
	private void init(Context con)
	{
		context = con;
		gestureDetector = new GestureDetector(context, this);
		imagesnotifyer = new ImagesNotifyer();
		initHandler();
		setTouchListener();
		adatper = new AdvAdapter();
		setAdapter(adatper);
	}
	
	/**
	 * Reuses one fragment adapter across calls and installs it in place of AdvAdapter.
	 */
	public void setFragmentPagerAdapter(FragmentManager fm)
	{
		if (fragmentPagerAdapter == null)
		{
			fragmentPagerAdapter = new MyFragmentPagerAdapter(fm);
		}
		setAdapter(fragmentPagerAdapter);
	}
	
	public MyFragmentPagerAdapter getFragmentPagerAdapter()
	{
		return fragmentPagerAdapter;
	}

	/**
	 * The handler is bound to the looper of the thread that builds the view, so timer messages
	 * sent from the Timer thread are handled there and may touch the pager.
	 */
	private void initHandler() 
	{
		handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try 
				{
					switch (msg.what) 
					{
					case MsgShowNext:
					{
						// With looping, cur is a large virtual position; for 3 items starting at
						// 3000, the next page is 3001, which the adapter maps to 3001 % 3 = 1.
						int cur = getCurrentItem();
						// No flip for a single item, or at the last item when not looping; the
						// break also skips updateFilptime, so the auto-flip chain stops there.
						if (mediaList.size() == 1 || (!needLoop && (cur == (mediaList.size() - 1))))
						{
							break;
						}
						
						if (cur == (mediaList.size() - 1)) 
						{
							AdvViewPager.this.setCurrentItem(0, true);
						} 
						else 
						{
							AdvViewPager.this.setCurrentItem(cur + 1, true);
						}
						// Each flip schedules the next one, because the timer only fires once.
						updateFilptime();
						break;
					}
					case MessageConstant.ImageChanged:
					{
						// The message object is turned into a string id and handed to
						// imagesnotifyer.UpdateView.
						String iuid = msg.obj.toString();
						imagesnotifyer.UpdateView(iuid);
						break;
					}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Set these before data is loaded: needLoop and needIndicator affect the page count, the
	 * looping start position and whether indicators are built.
	 */
	public void initParam(boolean needClose,boolean needLoop, boolean autoFlip, boolean needIndicator) 
	{
		this.needClose = needClose;
		this.needLoop = needLoop;
		this.autoFlip = autoFlip;
		this.needIndicator = needIndicator;
	}

	private void setTouchListener()
	{
		this.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent ev) 
			{
				// The gesture detector sees every event first so single taps reach onSingleTapUp;
				// returning false below lets the ViewPager still handle the event.
				getGestureDetector().onTouchEvent(ev);

				float curX = ev.getRawX();
				float curY = ev.getRawY();
				float curXDistance = 0f;
				// The count always comes from AdvAdapter, because getAdapter is overridden to
				// return it even when the fragment adapter is installed.
				int count = getAdapter().getCount();
				int current = getCurrentItem();

				switch (ev.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// Both distances start at zero, and the case falls through so the move logic
					// also runs on the down event; there curXDistance is 0 and the distances tie.
					xDistance = yDistance = curX-curX;
					initX = curX;
					initY = curY;
				case MotionEvent.ACTION_MOVE:

					curXDistance = curX - initX;

					xDistance = Math.abs(curX - initX);
					yDistance = Math.abs(curY - initY);

					// With one page there is nothing to swipe, so the parent may take the gesture.
					if (1==count)
					{
						requestDisallowIntercept(v, false);
						break;
					}

					if (0 == current || (count - 1) == current) //第一张和最后一张
					{
						// A tie counts as horizontal, so on ACTION_DOWN at the first page
						// (curXDistance 0) the pager claims the gesture.
						if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) 
						{
							//第一张
							if (current == 0)
							{
								if (curXDistance > 0)
								{
									// Dragging right on the first page while looping jumps to the
									// last real index instead of letting the parent scroll.
									if (needLoop) 
									{
										int size = getMediaListSize();
										if (size>1)
										{
											setCurrentItem(size-1);
										}
									}
									else 
									{
										// Not looping, the drag pulls past the first page, so the
										// parent is allowed to intercept.
										requestDisallowIntercept(v, false);
									}
								} 
								else if (curXDistance <= 0)
								{
									requestDisallowIntercept(v, true);
								}
							}
							//最后一张
							else if ((count - 1) == current) 
							{
								if (curXDistance >= 0)
								{
									requestDisallowIntercept(v, true);
								} 
								else if (curXDistance < 0)
								{
									if (needLoop) 
									{
										int size = getMediaListSize();
										if (size>1)
										{
											// Dragging left on the last page while looping jumps
											// back to index 0.
											setCurrentItem(0);
										}
									}
									else 
									{
										requestDisallowIntercept(v, false);
									}
								}
							} 
						} 
						else 
						{
							// A mostly vertical drag on an edge page is left to the parent.
							requestDisallowIntercept(v, false);
						}
					}
					else 
					{
						// On any middle page the pager keeps the gesture so the parent cannot
						// steal a horizontal swipe.
						requestDisallowIntercept(v, true);
					}
				default:
					break;
				}
				return false;
			}
		});
	}

	public GestureDetector getGestureDetector() 
	{
		return gestureDetector;
	}

	/**
	 * Assumes the view has a parent; it is called from the pager's own touch listener.
	 */
	private void requestDisallowIntercept(View v, boolean requestDisallowIntercept) 
	{
		ViewParent parent = v.getParent();
		parent.requestDisallowInterceptTouchEvent(requestDisallowIntercept);
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	/**
	 * Consumes the tap and reports the current page index, which is a virtual position when
	 * looping.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		if (listener != null) 
		{
			listener.setOnSimpleClickListenr(this.getCurrentItem());
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		return false;
	}

	public interface onSimpleClickListener 
	{
		public void setOnSimpleClickListenr(int currentItem);
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public AdvAdapter getAdapter()
	{
		return adatper;
	}

	public void clear() 
	{
		mediaList = null;
	}

	/**
	 * The previous list object is emptied in place when a different list is passed, so any other
	 * holder of it sees it empty.
	 */
	public void setMediaList(List<MediaInfo> list)
	{
		if (mediaList!=null && mediaList != list) mediaList.clear();

		mediaList = list;
		loadBannerForMediaInfo();
	}

	public List<MediaInfo> getMediaList()
	{
		return mediaList;
	}

	private int getMediaListSize()
	{
		return (mediaList!=null)?mediaList.size():0;
	}

	/**
	 * Requires setCallBack to have been called first, since every item view comes from callBack.
	 * setData(null) empties the old items, addData rebuilds the list, and show restarts the flip
	 * timer.
	 */
	public void loadBannerForMediaInfo()
	{
		if (mediaList != null) 
		{
			int size = mediaList.size();
			adatper.setData(null);
			for (int i = 0; i < size; i++) 
			{
				MediaInfo info = mediaList.get(i);
				View view = callBack.onGetItemView(info, i);
				WccAdvViewItem itemData = new WccAdvViewItem(view ,null);
				adatper.addData(itemData, i);
			}
			adatper.notifyDataSetChanged();
			show();
		} 
	}

	public void setCallBack(AdvViewPagerCallback callBack) 
	{
		this.callBack = callBack;
	}

	/**
	 * Also stops the flip timer and pending messages so a hidden banner does not keep paging.
	 */
	public void hide() 
	{
		setVisibility(View.GONE);
		cancelFlip();
	}

	/**
	 * Removing queued MsgShowNext messages matters because the timer may already have posted one
	 * that would otherwise flip after cancelling.
	 */
	private void cancelFlip()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(MsgShowNext);
	}

	/**
	 * Resumes auto-flip when a visible pager is reattached, since detaching cancelled it.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (getVisibility() == View.VISIBLE)
		{
			updateFilptime();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		cancelFlip();
		super.onDetachedFromWindow();
	}

	public void show() 
	{
		setVisibility(View.VISIBLE);
		updateFilptime();
	}

	public void setNeedClose(boolean needClose) 
	{
		this.needClose = needClose;
	}

	public boolean getNeedClose() 
	{
		return needClose;
	}

	
	public void setChildSize(int size)
	{
		childSize = size;
	}
	
	public int getChildSize()
	{
		return childSize;
	}
	
	public void setValidChildSize(int size)
	{
		validChildSize = size;
	}
	
	public int getValidChildSize()
	{
		return validChildSize;
	}
	
	/**
	 * Schedules one delayed flip. It does nothing unless autoFlip is on and at least two items
	 * exist, and any earlier timer is cancelled first so only one is pending.
	 */
	private void updateFilptime() 
	{
		try 
		{
			if (autoFlip == false || stopFlip == true || mediaList == null) 
			{
				return;
			}
			if (mediaList.size() < 2) 
			{
				return;
			}

			if (timer != null) 
			{
				timer.cancel();
				timer.purge();
			}

			if (mediaList != null && mediaList.size() > 0) 
			{
				// Modulo maps a looping position back to a real item; for 3 items at position 3001
				// this reads item 1.
				MediaInfo mediaInfo = mediaList.get(getCurrentItem() % mediaList.size());
				if (mediaInfo != null) 
				{
					// A hold time that DataConverter.parseInt cannot read falls back to 5, giving
					// a 5000 ms delay.
					gapTime = DataConverter.parseInt(mediaInfo.getHoldTime(), 5);
				}
				else
				{
					gapTime = 5;
				}
			}

			// A zero or negative hold time leaves no timer, so auto-flip stops on that item.
			if (gapTime > 0) 
			{
				timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						if (!stopFlip)
						{							
							HardWare.sendMessage(handler, MsgShowNext);							
						}
					}
				}, gapTime * 1000);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Bitmaps are cached under "decodeResource@" plus the resource id; the value returned by
	 * pushQueue is what the caller uses.
	 */
	private Bitmap getCacheBitmapByResId(int resId)
	{
		Bitmap bitmap = null;
		String cacheName = "decodeResource@" + String.valueOf(resId);	
		bitmap = ImagesManager.getInstance().getBitmapCache(cacheName);
		if (bitmap == null)
		{
			bitmap = ImagesManager.decodeResource(this.getContext(), resId);
		}
		return ImagesManager.getInstance().pushQueue(cacheName, bitmap);
	}
	
	
	/**
	 * Inflates one banner page for a drawable resource, sets its indicator and close button, and
	 * returns null if any step throws.
	 */
	private View getItemView(int resId, int position, ImageView.ScaleType scaleType)
	{
		View view = null;
		try 
		{
			view = (View)LayoutInflater.from(context).inflate(R.layout.advpageadapter_fill_item, null);
			
			WccImageView imageViewCtl = (WccImageView)view.findViewById(R.id.img_content);
			WccImageView imageViewClose = (WccImageView)view.findViewById(R.id.img_close);
			IndicatorBar indicatorBar = (IndicatorBar)view.findViewById(R.id.indicator);		

			// The indicator appears only when more than one page exists and indicators were
			// requested.
			if (childSize > 1 && needIndicator)
			{
				indicatorBar.setSize(childSize);
				indicatorBar.updateViews(position);
				indicatorBar.setVisibility(View.VISIBLE);
			}
			else
			{
				indicatorBar.setVisibility(View.GONE);
			}
			
			imageViewCtl.setImageBitmap(getCacheBitmapByResId(resId));
			imageViewCtl.setClickable(false);
			imageViewCtl.setScaleType(scaleType);

			// The close button hides the whole pager, not just this page.
			if (needClose)
			{
				imageViewClose.setClickable(true);
				imageViewClose.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						hide();
					}
				});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			view = null;
		}
		return view;
	}
	
	
	/**
	 * Refreshes each page's indicator after childSize changes. With a shake view the first two
	 * pages are skipped, otherwise only the first; for childSize 4 with a shake view, pages 2 and
	 * 3 are updated. Errors are ignored.
	 */
	public void updateItemIndicatorBar(boolean hasShakeView)
	{
		try 
		{
			boolean needAppendLoopView = hasShakeView;
			
			if (childSize > (needAppendLoopView?2:1) && needIndicator)
			{
				for (int i = (needAppendLoopView?2:1); i< childSize; i++)
				{
					View view = (View)adatper.getItemData(i);
					IndicatorBar indicatorBar = (IndicatorBar)view.findViewById(R.id.indicator);
					indicatorBar.setSize(childSize);
					indicatorBar.updateViews(i);
				}
			}
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Same index range as updateItemIndicatorBar, but updates HomeSlidePageFragment indicators
	 * through the fragment adapter.
	 */
	public void updateItemFragment(boolean hasShakeView)
	{
		try 
		{
			boolean needAppendLoopFragment = hasShakeView;
			
			if (childSize > (needAppendLoopFragment?2:1) && needIndicator)
			{
				for (int i = (needAppendLoopFragment?2:1); i< childSize; i++)
				{
					HomeSlidePageFragment fragment = (HomeSlidePageFragment)fragmentPagerAdapter.getItem(i);
					fragment.updateIndicator(childSize, i);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the ads of the given type; with looping and more than one ad it starts at size times
	 * 1000, so for 3 ads position 3000 shows item 0 and leaves room to swipe back. Otherwise
	 * needLoop is forced off so the count stays real.
	 */
	public void setAdverts(int type)
	{
		MediaSheetInfo advertisement = AdvertisementManager.getInstance(context).getAdverts(type);
		
		if (advertisement != null)
		{
			
			int size = advertisement.getSize();
			if (size > 0)
			{
				List<MediaInfo> list = advertisement.getMeidas();
				setMediaList(list);

				if (needLoop && (list != null && list.size() > 1))
				{
					AdvViewPager.this.setCurrentItem(list.size() * 1000);
				}
				else 
				{
					needLoop = false;
				}
			}
			else 
			{
				needLoop = false;
			}
		}
		else 
		{
			needLoop = false;
		}
	}
	
	/**
	 * 广告Adapter
	 *
	 */
	public class AdvAdapter extends PagerAdapter 
	{
		private List<WccAdvViewItem> views;

		/**
		 * Empties the current list in place before replacing it, so a list passed earlier is
		 * cleared.
		 */
		public void setData(List<WccAdvViewItem> Views)
		{
			if (views != null)
			{
				views.clear();
			}
			views = Views;
		}
		
		public void addData(WccAdvViewItem view,int position)
		{
			if (views == null)
			{
				views = new ArrayList<AdvViewPager.WccAdvViewItem>();
			}
			views.add(position, view);
		}
		
		public void addDataByDrawableId(int resId, int position, ImageView.ScaleType scaleType)
		{
			if (views == null)
			{
				views = new ArrayList<AdvViewPager.WccAdvViewItem>();
			}
			
			View view = getItemView(resId, position, scaleType);			
			WccAdvViewItem itemData = new WccAdvViewItem(view ,null);
			
			views.add(position, itemData);
		}
		
		public void updateData(WccAdvViewItem view,int position)
		{
			if (views != null && position >= 0 && position < views.size())
			{
				views.remove(position);
				views.add(position, view);
			}
		}
		
		public WccAdvViewItem getItem(int position)
		{
			if (views != null && position >= 0 && position < views.size())
			{
				return views.get(position);
			}
			return null;
		}
		
		public View getItemData(int position)
		{
			WccAdvViewItem itemData = getItem(position);
			return itemData != null? itemData.getView():null;
		}
		
		public void removeItemView(int position)
		{
			if (views != null && position >= 0 && position < views.size())
			{
				views.remove(position);
			}
		}

		/**
		 * While looping with two or more items, a large fixed count is reported so the pager can
		 * keep scrolling; each position is mapped back by getPos.
		 */
		@Override
		public int getCount() 
		{
			return (views != null) ? (needLoop ? (views.size() > 1 ? 1048575 : views.size()) : views.size()) : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		/**
		 * Maps a virtual position to a real index; with 3 views, position 7 gives 1. Without
		 * looping, or with at most one view, the position is used unchanged.
		 */
		private int getPos(int position)
		{
			int pos = position;
			if (needLoop && views.size() > 1) 
			{
				pos = position % views.size();
			}
			return pos;
		}

		/**
		 * The item's free callback runs before its view leaves the container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			int pos = getPos(position);
			WccAdvViewItem itemData = getItem(pos);
			if (itemData != null)
			{
				itemData.free();
			}
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 把需要展示的图片设置到container上
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			// The returned view is also the page key, which is why isViewFromObject compares by
			// identity.
			View view = null;
			if (views != null)
			{
				int pos = getPos(position);
				WccAdvViewItem itemData = getItem(pos);
				if (itemData != null)
				{
					itemData.load();
					view = itemData.getView();
					try 
					{
						((ViewPager) container).addView(view);
					} 
					catch (Exception e) 
					{
					}
				}
			}
			return view;
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		 * reloaded data shows at once.
		 */
		@Override
		public int getItemPosition(Object object) 
		{
			return POSITION_NONE;
		}
	}

	public static interface WccAdvViewCallback
	{
		void load();
		void free();
	}
	
	/**
	 * Pairs a page view with an optional load/free callback; with a null callback both are no-ops.
	 */
	public static class WccAdvViewItem
	{
		private View view;
		private WccAdvViewCallback func;
		
		public WccAdvViewItem(View v,WccAdvViewCallback f)
		{
			view = v;
			func = f;
		}
		
		protected void free()
		{
			if (func != null)
			{
				func.free();
			}
		}
		
		protected void load()
		{
			if (func != null)
			{
				func.load();
			}
		}
		
		protected View getView()
		{
			return view;
		}
	}
	
	/**
	 * Fragment version of the looping adapter; positions are mapped with modulo before reaching
	 * FragmentPagerAdapter, whose default item id is the position, so looped positions resolve to
	 * the same fragments.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter 
	{
		private List<Fragment> fragments;
		private FragmentManager fragmentManager;
		
		public MyFragmentPagerAdapter(FragmentManager fm) 
		{
			super(fm);
			fragmentManager = fm;
		}

		private int getPos(int position)
		{
			int pos = position;
			if (needLoop && fragments.size() > 1) 
			{
				pos = position % fragments.size();
			}
			return pos;
		}
		
		/**
		 * Removes fragments from the last index down to index 1 and keeps index 0; for childSize 3
		 * it removes index 2 then 1, from both the transaction and the list.
		 */
		public void removeFragments()
		{
			try 
			{
				if (fragments != null)
				{
					FragmentTransaction ft = fragmentManager.beginTransaction();
					for (int i=1; i<childSize;i++)
					{
						ft.remove(fragments.get(childSize-i));
						fragments.remove(childSize-i);
					}
					ft.commitAllowingStateLoss();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int position) 
		{
			Fragment fragment = null;
			try 
			{
				int pos = getPos(position);
				fragment = (fragments != null && pos < fragments.size()) ? fragments.get(pos) : null;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() 
		{
			return (fragments != null) ? (needLoop ? (fragments.size() > 1 ? 1048575 : fragments.size()) : fragments.size()) : 0;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			try 
			{
				int pos = getPos(position);
				super.destroyItem(container, pos, object);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object object = null;
			try
			{
				int pos = getPos(position);
				object = super.instantiateItem(container, pos);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return object;
		}
		
		public void setData(List<Fragment> data)
		{
			fragments = data;
		}
		
		public void addData(List<Fragment> data)
		{
			if (data != null)
			{
				if (fragments == null)
				{
					fragments = data;
				}
				else 
				{
					fragments.addAll(data);
				}
			}
		}
		
		public void addData(Fragment fragment,int position)
		{
			if (fragments == null)
			{
				fragments = new ArrayList<Fragment>();
			}
			fragments.add(position, fragment);
		}
		
	    /**
	     * Builds an image page (pageType 1); the indicator size is read from childSize now, so set
	     * it before adding pages.
	     */
	    public void addData(int resId,int position,MediaInfo mediaInfo)
	    {
			if (fragments == null)
			{
				fragments = new ArrayList<Fragment>();
			}
			
			Fragment fragment = new HomeSlidePageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("pageType", 1);
			bundle.putInt("resId", resId);
			bundle.putInt("indicatorSize", AdvViewPager.this.getChildSize());
			bundle.putInt("position", position);
			bundle.putParcelable("mediaInfo", mediaInfo);
			fragment.setArguments(bundle);
			
			fragments.add(position, fragment);
	    }
	    
	    /**
	     * Builds a URL page (pageType 2) with the same indicator and position arguments.
	     */
	    public void addData(String url,int position)
	    {
			if (fragments == null)
			{
				fragments = new ArrayList<Fragment>();
			}
			
			Fragment fragment = new HomeSlidePageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("pageType", 2);
			bundle.putString("url", url);
			bundle.putInt("indicatorSize", AdvViewPager.this.getChildSize());
			bundle.putInt("position", position);
			fragment.setArguments(bundle);
			
			fragments.add(position, fragment);
	    }
		
		public void removeItemFragment(int position)
		{
			if (fragments != null && position >= 0 && position < fragments.size())
			{
				fragments.remove(position);
			}
		}
		
		public void updateData(List<Fragment> data)
		{
		}

		
		/**
		 * Acts on the list passed in, not the adapter's own list; executePendingTransactions runs
		 * the removal before returning.
		 */
		public void clearFragments(List<Fragment> fragments)
		{
			if (fragments != null)
			{
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment f : fragments)
				{
					ft.remove(f);
				}
				ft.commit();
				fragmentManager.executePendingTransactions();
			}
		}
		
		/**
		 * Empties the adapter's list in place; fragments already attached to the manager are left
		 * as they are.
		 */
		public void clearData()
		{
			if (fragments != null)
			{
				fragments.clear();
			}
		}
	}

}
