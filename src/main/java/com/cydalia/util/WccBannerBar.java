/*
 * A banner strip: a ViewFlipper of item views with an IndicatorBar, moved by swipes or by a
 * one-shot Timer that is rescheduled after every flip. A constructor fills holder with the flipper
 * and indicator, and init must run next, because it creates holder.imgs, indexList and mHandler.
 * setMediaList or setImageList then supplies the source list, and loadBanner or
 * loadBannerWithDefaultResId builds the item views. Each view goes through addView, which keeps
 * flipper children, holder.imgs and indexList in source-list order even when pictures arrive late
 * through ImageChanged messages. Swipes reach onFling through detector, and timer ticks and swipes
 * both become MsgShowNext or MsgShowPrevious on mHandler, so every flip runs on the thread that
 * called init.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydalia.R;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.listener.OnImageUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The bar is its own gesture listener: detector calls back onScroll and onFling, which steer the
 * parent's touch interception and the flips.
 */
public class WccBannerBar extends FrameLayout implements GestureDetector.OnGestureListener
{

	/**
	 * The chosen layout must hold banner_indicator and banner_flipper. This constructor never
	 * looks up lL_bottom or tv_bottom, so setFixBottomContent and the bottom width in
	 * setFlipperWidth have no effect on a bar built here.
	 */
	public WccBannerBar(Context context, boolean fillParent)
	{
		super(context);

		this.context = context;

		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);

		if (fillParent)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.bannerbar_fillparent, this, true);
			holder.indicator = (IndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
		}
		else
		{
			View view = LayoutInflater.from(context).inflate(R.layout.wccbannerbar, this, true);
			holder.indicator = (IndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
		}

		// isExit stays false until close, so image messages are handled until then.
		isExit = false;
	}

	/**
	 * A bar over a flipper and indicator that stand in the screen's own layout; the bar itself is
	 * not shown, and the flipper hands it its touches.
	 */
	public WccBannerBar(Context context, IndicatorBar indicator, ViewFlipper flipper)
	{
		super(context);

		this.context = context;

		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);
		holder.indicator = indicator;
		holder.flipper = flipper;
		// Returning false leaves each event to the flipper's own handling, so item click listeners
		// still fire while the detector watches for swipes.
		flipper.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				detector.onTouchEvent(ev);
				return false;
			}
		});

		isExit = false;
	}

	public WccBannerBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);

		boolean fillParent = false;
		String nameSpace = "http://schemas.android.com/apk/res/android";
		// MATCH_PARENT is also the default when the attribute is absent, so both cases pick the
		// fill-parent layout.
		int viewHeight = attrs.getAttributeIntValue(nameSpace, "layout_height", ViewGroup.LayoutParams.MATCH_PARENT);

		// Only a layout_height read as MATCH_PARENT selects the fill-parent layout; any other
		// value takes the branch that also finds the fixed bottom views.
		if (viewHeight == ViewGroup.LayoutParams.MATCH_PARENT)
		{
			fillParent = true;

		}

		if (fillParent)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.bannerbar_fillparent, this, true);
			holder.indicator = (IndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
		}
		else
		{
			View view = LayoutInflater.from(context).inflate(R.layout.wccbannerbar, this, true);
			holder.indicator = (IndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
			// Only this path looks up lLBottom and tvFixBottom; on every other path they stay null
			// and the methods that use them skip them.
			lLBottom = (LinearLayout) view.findViewById(R.id.lL_bottom);
			tvFixBottom = (TextView) view.findViewById(R.id.tv_bottom);
		}

		isExit = false;
	}

	/**
	 * A screen implements either these four or the shorter forms below them, which the four call.
	 */
	public static interface BannerBarCallback
	{
		/**
		 * The default drops the banner and position and forwards to onClick(View).
		 */
		default void onClick(WccBannerBar banner, View v, int position)
		{
			onClick(v);
		}

		default void onSelected(WccBannerBar banner, View v, int position)
		{
		}

		/**
		 * The value is in seconds, because updateFilptime multiplies it by 1000. A value of 0 or
		 * less schedules no timer, so automatic flipping stops on that item.
		 */
		default int getFlipTime(WccBannerBar banner, int position)
		{
			return getFlipTime(position);
		}

		default void onFlipEnd(WccBannerBar banner)
		{
			onFlipEnd();
		}

		default void onClick(View v)
		{
		}

		default int getFlipTime(int position)
		{
			return 5;
		}

		default void onFlipEnd()
		{
		}
	}

	/**
	 * getItemView chooses the item layout from these values. OnlyImageView has no case of its own
	 * there, so it gets the image with no text.
	 */
	public static interface BannerViewType
	{
		int OnlyImageView = 1;
		int OnlyTextView = 2;
		int ImageViewAndTopTextView = 3;
		int ImageViewAndBottomTextView = 4;
		int ImageViewAndBottomTextViewOverlying = 5;
		int WebView = 6;
		int BrandPromosImageViewAndTextView = 7;
	}

	public void setCallback(BannerBarCallback func)
	{
		callback = func;
	}

	public void setCallbackHandler(Handler callbackHandler)
	{
		this.callbackHandler = callbackHandler;
	}

	/**
	 * The type is passed to WccSimpleWebViewClient for WebView items, so set it before loading.
	 */
	public void setAdvType(int advType)
	{
		this.advType = advType;
	}

	public int getAdvType()
	{
		return this.advType;
	}

	/** As init, flipping by itself. */
	public void configure(boolean clickable, boolean loopable, boolean closeable, boolean hasIndicator)
	{
		init(clickable, loopable, closeable, hasIndicator, true);
	}

	/**
	 * haveDefaultImage is set before the rest of init; getItemView reads it to show img_wccdefault
	 * while an item has no live bitmap.
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable, boolean hasIndicator, boolean autoFlip,
			boolean havedefaultimage)
	{
		haveDefaultImage = havedefaultimage;
		init(clickable, loopable, closeable, hasIndicator, autoFlip);
	}

	/**
	 * Call this before any load, addView or show, because those use holder.imgs, indexList and
	 * mHandler, which are created here.
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable, boolean hasIndicator, boolean autoFlip)
	{
		// The flipper is made clickable whatever clickable is; that argument only gates the
		// callback in each item's click listener and the cancel event sent after a fling.
		holder.flipper.setClickable(true);

		holder.imgs = new ArrayList<ImageAble>();
		holder.index = 0;
		holder.MAX = 0;

		indexList = new ArrayList<Integer>();

		if (loopable)
			holder.mode = kCycleMode;
		else
			holder.mode = kNonCycleMode;

		holder.isClickable = clickable;

		holder.needClose = closeable;
		holder.needIndicator = hasIndicator;

		holder.autoflip = autoFlip;

		// The left pair is applied for next and the right pair for previous, in the handler below.
		if (needFlipperAnimation)
		{
			this.left_in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
			this.left_out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
			this.right_in = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
			this.right_out = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
		}

		// A Handler made with no arguments is bound to the looper of the calling thread, so init
		// must run on the UI thread; the timer thread only sends messages here, and the view
		// changes happen on that thread.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					switch (msg.what)
					{

					case MsgShowNext:
					{
						// A single item never flips. In cycle mode the flipper wraps, so with
						// three items MsgShowNext on child 2 shows child 0.
						if (holder.MAX != 1)
						{
							// In non-cycle mode nothing happens on the last child, and no new
							// timer is scheduled, so automatic flipping ends there.
							if (holder.mode == kCycleMode || (holder.mode == kNonCycleMode && holder.flipper.getDisplayedChild() != (holder.MAX - 1)))
							{
								if (WccBannerBar.this.needFlipperAnimation)
								{
									holder.flipper.setInAnimation(left_in);
									holder.flipper.setOutAnimation(left_out);
								}
								holder.flipper.showNext();
								updateIndicator(holder, holder.flipper.getDisplayedChild());
								// Rescheduling after each flip gives every displayed item its own
								// hold time from getFlipTime.
								updateFilptime();
							}
						}
						break;
					}
					case MsgShowPrevious:
					{
						if (holder.MAX != 1)
						{
							// In non-cycle mode a right swipe on child 0 is ignored.
							if (holder.mode == kCycleMode || (holder.mode == kNonCycleMode && holder.flipper.getDisplayedChild() != 0))
							{
								if (WccBannerBar.this.needFlipperAnimation)
								{
									holder.flipper.setInAnimation(right_in);
									holder.flipper.setOutAnimation(right_out);
								}
								holder.flipper.showPrevious();
								updateIndicator(holder, holder.flipper.getDisplayedChild());
								updateFilptime();
							}
						}
						break;
					}

					// an image has finished loading
					case MessageConstant.ImageChanged:
					{
						// close sets mHandler to null, but messages already queued on this handler
						// still arrive; isExit makes them do nothing.
						if (!isExit)
						{
							ImageAble info = (ImageAble) msg.obj;
							int add = msg.arg1;
							// arg1 is 1 for listeners made by loadBannerForMediaInfo, which add a
							// new item view. It is 0 for those made by loadBanner, whose views
							// already exist and are only refreshed through imagesnotifyer.
							if (add == 1 && info != null)
							{
								// Items whose getImageType() returns 2 always get a WebView item,
								// whatever viewType is.
								if (2 == info.getImageType())
								{
									int index = -1;
									// The item's place in mediaList, found by matching toString,
									// is the source index that addView uses to order the view. If
									// no entry matches, break leaves the switch without adding
									// anything or calling updateItemBottom.
									int size = mediaList.size();
									for (int i = 0; i < size; i++)
									{
										if (info.toString().equals(mediaList.get(i).toString()))
										{
											index = i;
											break;
										}
									}
									if (index == -1)
									{
										break;
									}

									String topText = ((MediaInfo) info).getTitle();
									addView(getItemView(BannerViewType.WebView, topText, info), index);
									// Each arrival reselects child 0, which refreshes the
									// indicator and restarts the timer.
									WccBannerBar.this.show(0);

								}
								else
								{
									// A null or recycled bitmap adds nothing, so the item stays
									// out of the flipper.
									Bitmap bmp = info.LoadBitmap();

									if (bmp != null && !bmp.isRecycled())
									{
										if (mediaList != null)
										{
											int index = -1;
											int size = mediaList.size();
											for (int i = 0; i < size; i++)
											{
												if (info.toString().equals(mediaList.get(i).toString()))
												{
													index = i;
													break;
												}
											}
											if (index == -1)
											{
												break;
											}

											String topText = ((MediaInfo) info).getTitle();
											addView(getItemView(viewType, topText, info), index);
											WccBannerBar.this.show(0);
										}
									}
								}

								// The bottom overlay settings are reapplied to every child,
								// including the one just added.
								updateItemBottom();
							}
							else
							{
								imagesnotifyer.UpdateView(info.toString());
							}
						}
						break;

					}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * When on, the indicator is hidden on child 0, and both fling thresholds are doubled there.
	 */
	public void setFirstItemSpecialCheck(boolean needCheck)
	{
		this.firstItemNeedSpecialCheck = needCheck;
	}

	String TAG = "WccBannerBar";

	public boolean ready = false;
	/**
	 * Source list for loadBannerWithDefaultResId. addView reads it for view tags only when
	 * mediaList is null.
	 */
	private List<ImageAble> imageList;

	private List<MediaInfo> mediaList;

	public void setImageList(List<ImageAble> lst)
	{
		imageList = lst;
	}

	public List<ImageAble> getImageList()
	{
		return imageList;
	}

	/**
	 * Read only by makeWccImageView(Bitmap, int), so set it before loadBannerWithDefaultResId.
	 */
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

	public ImageView.ScaleType getScaleType()
	{
		return mScaleType;
	}

	public void setScaleType(ImageView.ScaleType scaleType)
	{
		mScaleType = scaleType;
	}

	/**
	 * The same reference, or both lists null, counts as unchanged, and a null on only one side
	 * counts as changed. Lists of the same size are compared pairwise on five fields, each only
	 * when the old value is non-null. For example, an old title of null and a new title of "A" is
	 * not a change, but "A" to null is.
	 */
	public boolean isMediasChanged(List<MediaInfo> mediainfos)
	{
		boolean ischanged = false;
		if (mediaList != mediainfos)
		{
			if (mediainfos == null)
			{
				ischanged = true;
			}
			else if (mediaList == null)
			{
				ischanged = true;
			}
			else if (mediaList.size() != mediainfos.size())
			{
				ischanged = true;
			}
			else
			{
				int size = mediaList.size();
				for (int i = 0; i < size; i++)
				{
					MediaInfo oldMedia = mediaList.get(i);
					MediaInfo newMedia = mediainfos.get(i);
					if (oldMedia.getImageUrl() != null)
					{
						if (!oldMedia.getImageUrl().equals(newMedia.getImageUrl()))
						{
							ischanged = true;
							break;
						}
					}
					if (oldMedia.getTitle() != null && !oldMedia.getTitle().equals(newMedia.getTitle()))
					{
						ischanged = true;
						break;
					}
					if (oldMedia.getWebSite() != null && !oldMedia.getWebSite().equals(newMedia.getWebSite()))
					{
						ischanged = true;
						break;
					}
					if (oldMedia.getHoldTime() != null && !oldMedia.getHoldTime().equals(newMedia.getHoldTime()))
					{
						ischanged = true;
						break;
					}
					if (oldMedia.getActionId() != null && !oldMedia.getActionId().equals(newMedia.getActionId()))
					{
						ischanged = true;
						break;
					}
				}
			}
		}

		return ischanged;
	}

	/**
	 * The list is only stored. clear() sets it to null, so call clear first, then this, then
	 * loadBanner(int).
	 */
	public void setMediaList(List<MediaInfo> mediainfos)
	{
		mediaList = mediainfos;
	}

	public List<MediaInfo> getMediaList()
	{
		return mediaList;
	}

	/**
	 * The type given to the last loadBanner(int); image messages use it for items whose pictures
	 * arrive later.
	 */
	private int viewType = 1;
	int advType = AdvertisementManager.AdvType.Unknown;

	private static final int kCycleMode = 0;
	private static final int kNonCycleMode = 1;

	/**
	 * These share mHandler's switch with MessageConstant.ImageChanged, so the three values have to
	 * differ.
	 */
	private final int MsgShowNext = 1;
	private final int MsgShowPrevious = 2;

	/**
	 * Thresholds for a fling: distance in pixels from raw coordinates, velocity in pixels per
	 * second as GestureDetector reports it.
	 */
	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 250;

	public GestureDetector detector;

	private Handler mHandler;

	private BannerBarCallback callback;

	private Handler callbackHandler;

	private FlipperHolder holder;

	private ImagesNotifyer imagesnotifyer;
	/**
	 * stopFlip() only sets this flag, so the timer task checks it again when it fires.
	 */
	private boolean stopFlip = false;
	/**
	 * At most one pending Timer: updateFilptime cancels the old one before creating a new one.
	 */
	private Timer timer = null;
	/**
	 * Seconds per item. The callback overwrites it at each reschedule when a callback is set, so
	 * setTimes matters only without one.
	 */
	private int times = 5;
	private boolean needFlipperAnimation = true;

	private boolean isExit = false;
	/**
	 * Entry i is the source-list index of flipper child i, kept ascending by addView.
	 */
	private List<Integer> indexList;
	private LinearLayout lLBottom;
	private TextView tvFixBottom;

	private Context context;
	private boolean isTopHasArrow;
	private boolean isBottomLeftVisible;
	private String bottomRightContent1;
	private String bottomRightContent2;

	private Animation left_in = null;
	private Animation left_out = null;
	private Animation right_in = null;
	private Animation right_out = null;

	private int textViewColorRes = -1;
	public boolean firstItemNeedSpecialCheck = false;

	// position of the first added view whose original index is greater than curIndex, or -1
	private int getLocation(int curIndex)
	{
		int location = -1;
		int size = indexList.size();
		// Example: with indexList [0, 2, 5], curIndex 3 gives 2, so the view goes before the one
		// from index 5; curIndex 6 gives -1, which appends it.
		for (int i = 0; i < size; i++)
		{
			int index = indexList.get(i);
			if (curIndex < index)
			{
				location = i;
				break;
			}
		}

		return location;
	}

	/**
	 * holder.MAX is the count that addView, removeChildView and clear maintain.
	 */
	public int getBannerChildCount()
	{
		if (holder == null)
		{
			return 0;
		}
		return holder.MAX;
	}

	public View getBannerChild(int position)
	{
		if (holder == null)
		{
			return null;
		}
		if (holder.flipper == null)
		{
			return null;
		}

		return holder.flipper.getChildAt(position);
	}

	/**
	 * The view is removed from the flipper and from the parallel lists at the same position;
	 * holder.index moves back when it was at or after that position.
	 */
	public void removeChildView(int position)
	{
		if (holder == null)
		{
			return;
		}
		if (holder.flipper == null)
		{
			return;
		}
		holder.flipper.removeViewAt(position);
		if (indexList != null && position < indexList.size())
			indexList.remove(position);
		if (holder.imgs != null && position < holder.imgs.size())
			holder.imgs.remove(position);
		holder.MAX--;
		if (holder.index >= position)
		{
			holder.index--;
		}
	}

	/**
	 * Overriding the two-argument addView sends children into the flipper instead of this frame.
	 * addIndex is the item's index in the source list, not a flipper position.
	 */
	@Override
	public void addView(View view, final int addIndex)
	{
		if (view == null)
			return;

		// An index outside the source list throws here and the exception is swallowed; the view
		// then gets no tag and no holder.imgs entry.
		ImageAble info = null;
		try
		{
			if (mediaList != null)
				info = mediaList.get(addIndex);
			else
				info = imageList.get(addIndex);
		}
		catch (Exception e)
		{
		}
		if (info != null)
		{
			view.setTag(info);
		}

		// Example: indexList [1, 4] and addIndex 2 gives location 1, so the view, its info and its
		// index are inserted at position 1 of all three lists.
		int location = getLocation(addIndex);
		if (location == -1)
		{
			holder.flipper.addView(view);
			if (info != null)
			{
				holder.imgs.add(info);
			}
			indexList.add(addIndex);
		}
		else
		{
			holder.flipper.addView(view, location);
			if (info != null)
			{
				holder.imgs.add(location, info);
			}
			indexList.add(location, addIndex);
			holder.index++;
		}

		// The position given to onClick is the flipper position of this view at the time of the click.
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (holder.isClickable && callback != null)
				{
					callback.onClick(WccBannerBar.this, v, holder.flipper.indexOfChild(v));
				}

			}
		});
		// MAX grows for every added view, with or without info.
		holder.MAX++;

	}

	/**
	 * The image is a FIT_XY picture from the resource, wrapped with a close button when needClose
	 * is set.
	 */
	public void addViewByDrawableId(int id)
	{
		WccImageView imageView = makeWccImageView(id, ImageView.ScaleType.FIT_XY);
		addView(wrapWithFrameLayout(imageView));
	}

	/**
	 * Returns null for an index outside holder.imgs.
	 */
	public ImageAble getImgByIndex(int index)
	{
		ImageAble image = null;
		try
		{
			image = holder.imgs.get(index);
		}
		catch (Exception e)
		{
		}
		return image;
	}

	public Drawable getDrawableByIndex(int index)
	{
		WccImageView imageview = getWccImageViewByIndex(index);
		if (imageview == null)
		{
			return null;
		}
		else
		{
			return imageview.getDrawable();
		}
	}

	/**
	 * Finds the image whether the child is the image itself or a FrameLayout whose first child is
	 * the image, as wrapWithFrameLayout builds it; any other child gives null.
	 */
	public WccImageView getWccImageViewByIndex(int index)
	{
		WccImageView imageView = null;

		try
		{
			View view = holder.flipper.getChildAt(index);
			if (view == null)
			{
				imageView = null;
			}
			else if (view instanceof WccImageView)
			{
				imageView = (WccImageView) view;
			}
			else if (view instanceof FrameLayout)
			{
				FrameLayout frame = (FrameLayout) view;

				View container = frame.getChildAt(0);
				if (container != null && container instanceof WccImageView)
				{
					imageView = (WccImageView) container;
				}
				else
				{
					imageView = null;
				}
			}
			else
			{
				imageView = null;
			}
		}
		catch (Exception e)
		{
		}

		return imageView;
	}

	/**
	 * onSelected is called first, even when the indicator is hidden. The indicator is hidden with
	 * fewer than two items or when needIndicator is false.
	 */
	private void updateIndicator(final FlipperHolder flipperHolder, int selectPos)
	{
		if (callback != null)
		{
			callback.onSelected(WccBannerBar.this, flipperHolder.flipper.getCurrentView(), selectPos);
		}

		if (flipperHolder != null && flipperHolder.indicator != null)
		{
			if (flipperHolder.needIndicator && flipperHolder.MAX > 1)
			{
				flipperHolder.indicator.setSize(flipperHolder.MAX);
				flipperHolder.indicator.updateViews(selectPos);
				if (this.firstItemNeedSpecialCheck)
				{
					showOrhideIndicator(flipperHolder);
				}
				else
				{
					flipperHolder.indicator.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				flipperHolder.indicator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The layout params are changed in place; the new height shows at the next layout pass.
	 */
	public void setFlipperHeight(int height)
	{
		holder.flipper.getLayoutParams().height = height;
	}

	public int getFlipperHeight()
	{
		int height = 0;
		try
		{
			height = holder.flipper.getLayoutParams().height;
		}
		catch (Exception e)
		{
		}
		return height;
	}

	public void setHeight(int height)
	{
		setFlipperHeight(height);
	}

	public void setWidth(int width)
	{
		setFlipperWidth(width);
	}

	public void setFlipperWidth(int width)
	{
		holder.flipper.getLayoutParams().width = width;
		if (lLBottom != null)
		{
			lLBottom.getLayoutParams().width = width;
		}
	}

	/**
	 * A timer that is already scheduled still fires, but its task sees stopFlip and sends nothing.
	 */
	public void hide()
	{
		setVisibility(View.GONE);
		stopFlip();
	}

	public void show()
	{
		show(0);
	}

	/**
	 * Both branches clear stopFlip, so showing always restarts automatic flipping from the
	 * selected item.
	 */
	private void show(int selectPos)
	{
		setVisibility(View.VISIBLE);
		if (mediaList != null)
		{
			stopFlip = false;
		}
		else
		{
			stopFlip = false;
		}

		setSelectedChild(selectPos);
	}

	/**
	 * Positions outside 0 to MAX-1 are ignored.
	 */
	public void setSelectedChild(int pos)
	{
		if (holder == null || holder.flipper == null)
		{
			return;
		}

		if (pos < holder.MAX && pos >= 0)
		{
			holder.flipper.setDisplayedChild(pos);
			updateIndicator(holder, pos);
			updateFilptime();
		}
	}

	public int getCurDisplayedPos()
	{
		if (holder == null || holder.flipper == null)
		{
			return 0;
		}

		return holder.flipper.getDisplayedChild();
	}

	/**
	 * Returns null when no media list is set.
	 */
	public MediaInfo getCurPosInfo()
	{
		MediaInfo mediaInfo = null;

		if (mediaList != null)
		{
			int curPos = getCurDisplayedPos();
			// The displayed position is mapped to its mediaList index through indexList. Positions
			// outside the list give null.
			if (indexList != null && curPos < indexList.size())
				curPos = indexList.get(curPos);
			if (curPos >= 0 && curPos < mediaList.size())
			{
				mediaInfo = mediaList.get(curPos);
			}
		}

		return mediaInfo;
	}

	/**
	 * The source lists are dropped, but mHandler, the callbacks and the modes stay, so a new
	 * setMediaList and loadBanner can follow directly.
	 */
	public void clear()
	{
		if (holder.flipper != null)
		{
			holder.flipper.removeAllViews();
		}

		if (holder.imgs != null)
		{
			holder.imgs.clear();
		}
		holder.MAX = 0;
		holder.index = 0;
		if (indexList != null)
		{
			indexList.clear();
		}
		imageList = null;
		mediaList = null;

		holder.indicator.setVisibility(View.GONE);
	}

	/**
	 * The key matches getCacheBitmapByResId, so this drops the one cached bitmap shared by every
	 * view made from that resource.
	 */
	public void freeCacheBitmapByResId(int resId)
	{
		String key = "decodeResource@" + resId;
		ImagesManager.getInstance().freeBitmap(key);
	}

	/**
	 * On a cache miss the resource is decoded. The result is what pushQueue returns for the key.
	 */
	private Bitmap getCacheBitmapByResId(int resId)
	{
		String key = "decodeResource@" + resId;
		Bitmap tmp = ImagesManager.getInstance().getBitmapCache(key);
		if (tmp == null)
		{
			tmp = ImagesManager.decodeResource(this.getContext(), resId);
		}
		return ImagesManager.getInstance().pushQueue(key, tmp);
	}

	/**
	 * The resource is used only when bmp is null or recycled. The image is not clickable, so taps
	 * reach the click listener that addView puts on the wrapper.
	 */
	public WccImageView makeWccImageView(Bitmap bmp, int resId)
	{
		WccImageView imageView = new WccImageView(this.getContext());

		if (bmp != null && !bmp.isRecycled())
		{
			imageView.setImageBitmap(bmp);
		}
		else
		{
			Bitmap tmp = getCacheBitmapByResId(resId);
			imageView.setImageBitmap(tmp);
		}

		imageView.setClickable(false);
		imageView.setScaleType(mScaleType);

		return imageView;
	}

	public WccImageView makeWccImageView(int resId, ImageView.ScaleType scaleType)
	{
		WccImageView imageView = new WccImageView(this.getContext());

		Bitmap tmp = getCacheBitmapByResId(resId);
		imageView.setImageBitmap(tmp);

		imageView.setClickable(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(scaleType);

		return imageView;
	}

	/**
	 * The image is child 0 and the close button child 1 at top-right; getWccImageViewByIndex
	 * relies on this order.
	 */
	public FrameLayout wrapWithFrameLayout(WccImageView imageView)
	{
		FrameLayout wrapper = new FrameLayout(this.getContext());
		wrapper.addView(imageView);

		if (holder.needClose)
		{
			WccImageView close = new WccImageView(this.getContext());
			close.setBackgroundResource(R.drawable.icon_close);

			LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			close.setLayoutParams(lp);

			close.setClickable(true);
			close.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					hide();
				}

			});

			wrapper.addView(close);
		}

		return wrapper;
	}

	/**
	 * Returns true when the gesture counts as a left or right move. Example: velocity -300 with
	 * distance -50 is a left move, since -300 < -250. On child 0 with the first-item check on, the
	 * limits become 200 and 500, so the same gesture is neither move and the method returns false.
	 */
	private boolean checkBannerBarFling(final FlipperHolder flipperHolder, float distanceX, float velocityX)
	{
		boolean flag = true;

		int minDistance = WccBannerBar.MIN_DISTANCE;
		int minVelocity = WccBannerBar.MIN_VELOCITY;
		if (this.firstItemNeedSpecialCheck && getCurDisplayedPos() == 0)
		{
			minDistance *= 2;
			minVelocity *= 2;
		}

		final boolean leftMove = ((velocityX < -minVelocity) || (distanceX < -minDistance)); // Left
		final boolean rightMove = ((velocityX > minVelocity) || (distanceX > minDistance)); // Right

		// On the last item a left move calls onFlipEnd. With a callback, non-cycle mode returns
		// here without flipping, while cycle mode goes on and wraps. Without a callback,
		// MsgShowNext is still sent, and the handler ignores it on the last child in non-cycle
		// mode.
		if (flipperHolder.MAX - 1 <= getCurDisplayedPos() && leftMove)
		{
			// 到了最后一页 touch move ,调用flipEnd的回调
			if (callback != null)
			{
				callback.onFlipEnd(this);
				if (holder.mode == kNonCycleMode) // kNonCycleMode状态下如果手势是左移，直接跳出即可
					return flag;
			}
		}

		if (leftMove)
		{
			// Next one
			HardWare.sendMessage(mHandler, MsgShowNext);
			if (callbackHandler != null)
			{ // 获取当前位置并传递
				int position = getCurDisplayedPos();
				HardWare.sendMessage(callbackHandler, MessageConstant.Banner_FLIP_Stop, Integer.valueOf(position));
			}
		}
		else if (rightMove)
		{
			// Prev one
			HardWare.sendMessage(mHandler, MsgShowPrevious);
			if (callbackHandler != null)
			{
				int position = getCurDisplayedPos();
				HardWare.sendMessage(callbackHandler, MessageConstant.Banner_FLIP_Stop, Integer.valueOf(position));
			}

		}
		else
		{
			flag = false;
		}

		return flag;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	/**
	 * A mostly vertical scroll lets the parent take the gesture; a mostly horizontal one stops the
	 * parent from intercepting, so the swipe stays with the banner. Returning false never consumes
	 * it.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		try
		{
			if (Math.abs(distanceY) > Math.abs(distanceX))
			{
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(false);
			}
			else
			{
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	/**
	 * Every event reaches the detector before normal dispatch, so swipes are seen even when a
	 * clickable child consumes the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		try
		{
			detector.onTouchEvent(ev);
		}
		catch (Exception e)
		{
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	/**
	 * The direction test accepts a gesture that is horizontal enough by distance or by velocity.
	 * Example: dx 120 and dy 150 give 0.8, which passes; a float division by a zero dy gives
	 * infinity, which also passes.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float verticalDiff = e2.getRawY() - e1.getRawY();
		float horizontalDiff = e2.getRawX() - e1.getRawX();

		boolean handled = false;
		if (Math.abs(horizontalDiff / verticalDiff) >= 0.67 || Math.abs(velocityX / velocityY) >= 1)
		{
			handled = checkBannerBarFling(holder, horizontalDiff, velocityX);
		}

		// A copy of the last event sent as ACTION_CANCEL lets the touched child drop its press, so
		// a swipe does not end in a click.
		if (handled && holder.isClickable)
		{
			MotionEvent tmp = MotionEvent.obtainNoHistory(e2);
			tmp.setAction(MotionEvent.ACTION_CANCEL);

			this.dispatchTouchEvent(tmp);

			return true;
		}

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Each call schedules one tick. The tick's MsgShowNext flips and calls this again, which
	 * chains the flips. Example: getFlipTime returning 3 fires after 3000 ms; 0 or less leaves no
	 * timer until the next flip or show.
	 */
	private void updateFilptime()
	{
		try
		{
			if (holder.autoflip && !stopFlip && holder.MAX >= 2)
			{
				if (callback != null)
				{
					times = callback.getFlipTime(this, holder.flipper.getDisplayedChild());
				}
				if (timer != null)
				{
					timer.cancel();
					timer.purge();
				}
				if (times > 0)
				{
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							// The flag is read when the timer fires, because stopFlip() does not
							// cancel the timer.
							if (!stopFlip)
								HardWare.sendMessage(mHandler, MsgShowNext);
						}
					}, times * 1000);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setTimes(int tms)
	{
		times = tms;
	}

	/**
	 * Restarts the chain from the item currently displayed.
	 */
	public void startFlip()
	{
		stopFlip = false;
		updateFilptime();
	}

	public void stopFlip()
	{
		stopFlip = true;
	}

	public boolean isStartFlipping()
	{
		return !stopFlip;
	}

	/**
	 * isExit is set first so that queued image messages are dropped. After this, ImageListener and
	 * the timer have no handler, and only init creates a new one.
	 */
	public void close()
	{
		isExit = true;
		mHandler = null;
		stopFlip();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (imagesnotifyer != null)
			imagesnotifyer.Clear();
	}

	/** The screen width scaled by whRatio, or the default 16:3 when whRatio is -1 (no ratio given). */
	private int itemHeight(double whRatio)
	{
		if (whRatio != -1)
		{
			return (int) (HardWare.getScreenWidth(context) * whRatio);
		}
		// Example: a width of 1080 gives 1080*3/16 = 202 after integer division; a whRatio of 0.5
		// gives 540 in the branch above.
		return HardWare.getScreenWidth(context) * 3 / 16; // 默认宽高比是16:3
	}

	/**
	 * mediaInfo must not be null, since its scale type is read first. The WebView branch builds
	 * its view in code; every other type inflates wccbannerbar_item.
	 */
	public View getItemView(final int viewType, String topText, ImageAble mediaInfo)
	{
		View view = null;

		Bitmap bmp = null;

		// -1 from getScaleRatio selects the default ratio in itemHeight.
		double whRatio = ImagesManager.getScaleRatio(mediaInfo.getScaleType());

		if (BannerViewType.WebView == viewType)
		{
			WebView webAdView = new WebView(context);
			view = webAdView;

			webAdView.setWebViewClient(new WccSimpleWebViewClient(context, mediaInfo.getScaleType(), advType));

			int defaultWidth = HardWare.getScreenWidth(context);
			// The page gets the screen width and the item height, as an image item does.
			int height = itemHeight(whRatio);
			int width = defaultWidth;

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			webAdView.setLayoutParams(ll);
			if(android.os.Build.VERSION.SDK_INT>= 11)
			{
				webAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webAdView.getLayoutParams().height = height;
			webAdView.getLayoutParams().width = width;

			// Color 0 is fully transparent, so the bar's background shows around the page.
			webAdView.setBackgroundColor(0);
			webAdView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 将滚动条放到内容外部

			WebSettings seting = webAdView.getSettings();
			// From KitKat on, the page is fitted to the view width by the wide viewport with
			// overview mode; older versions disable zoom and use single-column layout.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			{
				seting.setUseWideViewPort(true);
				seting.setLoadWithOverviewMode(true);

			}
			else
			{
				seting.setSupportZoom(false);
				seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}

			String httpUrl = null;
			if (mediaInfo instanceof MediaInfo)
			{
				MediaInfo mediainfo = (MediaInfo) mediaInfo;
				httpUrl = mediainfo.getProtocol();
			}

			String localPath = mediaInfo.getImageFilePath();
			// The page is built for the same width and height as the view, with the local file
			// path and, for a MediaInfo, its protocol URL.
			String htmlData = FileManager.makeHtmlForImageShowAsWebdoc(localPath, httpUrl, width, height);

			// Relative references in the page resolve against the temporary directory.
			String baseUrl = "file://" + FileManager.getExTmpDirPath();

			webAdView.loadDataWithBaseURL(baseUrl, htmlData, "text/html", "utf-8", null);

			webAdView.setFocusable(false);
			webAdView.setFocusableInTouchMode(false);
		}
		else
		{

			view = LayoutInflater.from(context).inflate(R.layout.wccbannerbar_item, null);

			// check if thumimage exists
			bmp = mediaInfo.LoadBitmap();

			WccImageView imgView = null;
			if (BannerViewType.OnlyTextView == viewType)
			{
				TextView top = (TextView) view.findViewById(R.id.tv_top);
				top.setVisibility(View.VISIBLE);
				// Only the text-only item parses the title as HTML; the image variants set it as
				// plain text.
				top.setText(WccSpanUtil.fromHtml(topText));
				if (textViewColorRes != -1)
				{
					top.setTextColor(getResources().getColor(textViewColorRes));
				}
				else
				{
					top.setTextColor(getResources().getColor(R.color.black));
				}

				top.setTextSize(16);
				view.findViewById(R.id.divide_line_bottom).setVisibility(View.VISIBLE);
			}
			else
			{
				imgView = (WccImageView) view.findViewById(R.id.img_wccbannerbar);
				// The image height follows the item's scale ratio; its width comes from the
				// layout.
				imgView.getLayoutParams().height = itemHeight(whRatio);

				if (bmp != null && !bmp.isRecycled())
				{
					imgView.setImageBitmap(bmp);

				}
				else
				{
					if (this.haveDefaultImage)
					{
						imgView.setImageResource(R.drawable.img_wccdefault);
					}
				}

				// The close icon hides the whole bar, not just this item.
				if (holder.needClose)
				{
					WccImageView close = (WccImageView) view.findViewById(R.id.img_close);

					close.setClickable(true);
					close.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							hide();
						}
					});
					close.setVisibility(View.VISIBLE);
				}

				switch (viewType)
				{
				case BannerViewType.ImageViewAndTopTextView:
					TextView top = (TextView) view.findViewById(R.id.tv_top);
					top.setVisibility(View.VISIBLE);
					top.setText(topText);
					if (textViewColorRes != -1)
					{
						top.setTextColor(getResources().getColor(textViewColorRes));
					}
					else
					{
						top.setTextColor(getResources().getColor(R.color.black));
					}
					top.setTextSize(14);
					break;

				case BannerViewType.ImageViewAndBottomTextView:
					TextView bottom = (TextView) view.findViewById(R.id.tv_bottom);
					bottom.setVisibility(View.VISIBLE);
					bottom.setText(topText);
					if (textViewColorRes != -1)
					{
						bottom.setTextColor(getResources().getColor(textViewColorRes));
					}
					else
					{
						bottom.setTextColor(getResources().getColor(R.color.black));
					}

					bottom.setTextSize(14);
					break;

				// Both types share the overlay, and it is hidden when the title is not valid
				// according to Validator.isEffective.
				case BannerViewType.BrandPromosImageViewAndTextView:
				case BannerViewType.ImageViewAndBottomTextViewOverlying:
					LinearLayout lLbottomoverlying = (LinearLayout) view.findViewById(R.id.lL_bottomoverlying);
					TextView bottomoverlying = (TextView) view.findViewById(R.id.tv_bottomoverlying);
					if (Validator.isEffective(topText))
					{
						bottomoverlying.setText(topText);
						if (textViewColorRes != -1)
						{
							bottomoverlying.setTextColor(getResources().getColor(textViewColorRes));
						}
						else
						{
							bottomoverlying.setTextColor(getResources().getColor(R.color.white));
						}
						bottomoverlying.setVisibility(View.VISIBLE);
						lLbottomoverlying.setVisibility(View.VISIBLE);
					}
					else
					{
						lLbottomoverlying.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
			}
		}

		return view;
	}

	/**
	 * Passed to LoadBitmap. When the image arrives it sends ImageChanged, with arg1 1 to add a new
	 * view or 0 to refresh an existing one, to mHandler as it is at that moment.
	 */
	private class ImageListener implements OnImageUpdateListener
	{
		boolean add = false;

		ImageAble info;

		ImageListener(ImageAble Image, boolean isAdd)
		{
			info = Image;
			add = isAdd;
		}

		@Override
		public void OnImageUpdate()
		{
			if (info != null)
			{
				if (add)
					HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, 1, 0, info);
				else
					HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, 0, 0, info);
			}
		}
	}

	/**
	 * State shared by the handler, the gesture code, the timer path and addView; MAX counts the
	 * views added to flipper.
	 */
	public class FlipperHolder
	{
		public ViewFlipper flipper;
		public IndicatorBar indicator;
		public List<ImageAble> imgs;
		public int index;
		public int MAX;
		public int mode;
		public boolean isClickable;
		public boolean needClose;
		public boolean needIndicator;

		public boolean autoflip;
	}

	/**
	 * Only RelativeLayout and FrameLayout params take the margins; any other kind is left
	 * unchanged.
	 */
	public void setIndicatorMargin(int left, int top, int right, int bottom)
	{
		ViewGroup.LayoutParams lp = holder.indicator.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams)
		{
			RelativeLayout.LayoutParams xlp = (RelativeLayout.LayoutParams) lp;
			xlp.setMargins(left, top, right, bottom);
		}
		else if (lp instanceof FrameLayout.LayoutParams)
		{
			FrameLayout.LayoutParams xlp = (FrameLayout.LayoutParams) lp;
			xlp.setMargins(left, top, right, bottom);
		}
	}

	/**
	 * Text that is not valid leaves the current bottom text as it was. The views exist only for an
	 * XML-built bar without fill-parent height.
	 */
	public void setFixBottomContent(String text)
	{
		if (Validator.isEffective(text))
		{
			if (tvFixBottom != null)
			{
				tvFixBottom.setText(text);
				tvFixBottom.setVisibility(View.VISIBLE);
			}
			if (lLBottom != null)
			{
				lLBottom.setBackgroundColor(context.getResources().getColor(R.color.wcc_transparent_50p));
			}
		}
	}

	public void setTextViewColorRes(int colorRes)
	{
		this.textViewColorRes = colorRes;
	}

	/**
	 * Stored only; updateItemTop applies it to the existing children.
	 */
	public void setItemTopHasArrow(boolean isHasArrow)
	{
		this.isTopHasArrow = isHasArrow;
	}

	/**
	 * Stored only; updateItemBottom applies it, and the handler calls that after each image
	 * arrives.
	 */
	public void setItemBottomLeftVisible(boolean isVisible)
	{
		this.isBottomLeftVisible = isVisible;
	}

	public void setItemBottomRight1Content(String text)
	{
		this.bottomRightContent1 = text;
	}

	public void setItemBottomRight2Content(String text)
	{
		this.bottomRightContent2 = text;
	}

	public void updateItemBottom()
	{
		int size = holder.flipper.getChildCount();
		for (int i = 0; i < size; i++)
		{
			View view = holder.flipper.getChildAt(i);
			// Children without these ids, such as WebView items, get null views here and are
			// skipped.
			View left = view.findViewById(R.id.view_bottomoverlying_left);
			TextView right1 = (TextView) view.findViewById(R.id.tv_bottomoverlying_right1);
			TextView right2 = (TextView) view.findViewById(R.id.tv_bottomoverlying_right2);
			if (left != null)
			{
				if (isBottomLeftVisible)
				{
					// The visible setting uses INVISIBLE, which keeps the view's space but draws
					// nothing; otherwise it is GONE and takes no space.
					left.setVisibility(View.INVISIBLE);
				}
				else
				{
					left.setVisibility(View.GONE);
				}
			}
			if (right1 != null)
			{
				if (Validator.isEffective(bottomRightContent1))
				{
					right1.setText(bottomRightContent1);
					right1.setVisibility(View.VISIBLE);
				}
				else
				{
					right1.setVisibility(View.GONE);
				}
			}
			if (right2 != null)
			{
				if (Validator.isEffective(bottomRightContent2))
				{
					right2.setText(bottomRightContent2);
					right2.setVisibility(View.VISIBLE);
				}
				else
				{
					right2.setVisibility(View.GONE);
				}
			}
		}
	}

	public void updateItemTop()
	{
		int size = holder.flipper.getChildCount();
		for (int i = 0; i < size; i++)
		{
			View view = holder.flipper.getChildAt(i);
			TextView top = (TextView) view.findViewById(R.id.tv_top);
			if (top != null)
			{
				if (isTopHasArrow)
				{
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_arrow_gray_right);
					// setCompoundDrawables draws with the bounds already on the drawable, so they
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					top.setCompoundDrawables(null, null, drawable, null);
				}
				else
				{
					top.setCompoundDrawables(null, null, null, null);
				}
			}
		}
	}

	private void showOrhideIndicator(final FlipperHolder flipperHolder)
	{
		if (flipperHolder == null || !flipperHolder.needIndicator || flipperHolder.flipper == null)
			return;

		// The indicator is hidden on child 0. On any later child it appears after 300 ms through
		// mHandler, or at once when close has set mHandler to null.
		int index = flipperHolder.flipper.getDisplayedChild();
		if (index > 0)
		{
			if (mHandler != null)
			{
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						flipperHolder.indicator.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
			else
				flipperHolder.indicator.setVisibility(View.VISIBLE);
		}
		else
		{
			flipperHolder.indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * One view a picture of the image list, in its order: the default picture until its own is
	 * in, which then takes its place (imagesnotifyer).
	 */
	private void loadBanner(boolean bNetWork, int defaultImg_id)
	{
		if (imageList == null)
			return;
		for (int i = 0; i < imageList.size(); i++)
		{
			ImageAble info = imageList.get(i);
			WccImageView imageView = makeWccImageView(null, defaultImg_id);
			// The view is registered before LoadBitmap, so it is known by the time its
			// ImageChanged message is handled.
			imagesnotifyer.putTag(info.toString(), info, imageView);
			Bitmap bmp = info.LoadBitmap(new ImageListener(info, false));
			if (bmp != null && !bmp.isRecycled())
				imageView.setImageBitmap(bmp);
			addView(wrapWithFrameLayout(imageView), i);
		}
		show(0);
	}

	/**
	 * viewType is stored so that items whose pictures arrive later are built with the same type.
	 */
	public void loadBanner(int viewType)
	{
		this.viewType = viewType;
		loadBannerForMediaInfo(viewType);
	}

	public void loadBannerWithDefaultResId(int defaultImg_id)
	{
		loadBanner(false, defaultImg_id);
	}

	/**
	 * The media list's items as views of the type, in its order: a text at once, a picture's item
	 * once its picture is in (the image message adds those that come later).
	 */
	private void loadBannerForMediaInfo(int viewType)
	{
		if (mediaList == null)
			return;
		for (int i = 0; i < mediaList.size(); i++)
		{
			MediaInfo info = mediaList.get(i);
			// Text-only items load no bitmap. An item without a live bitmap yet is skipped here,
			// and its listener adds it later at source index i.
			Bitmap bmp = BannerViewType.OnlyTextView == viewType ? null : info.LoadBitmap(new ImageListener(info, true));
			if (BannerViewType.OnlyTextView == viewType || bmp != null && !bmp.isRecycled())
				addView(getItemView(viewType, info.getTitle(), info), i);
		}
		// Selects the first child, which updates the indicator and starts the timer when there are
		// two or more items.
		show(0);
	}

	/**
	 * Set only through the six-argument init.
	 */
	private boolean haveDefaultImage = false;
}
