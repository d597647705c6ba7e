/*
 * Shows a banner carousel whose items are loaded per position key, either from the network on a
 * background task or from a cached JSON string when offline. Loading results go to mainHandler,
 * which either reports an empty state (to the BannerEventListener, or by hiding the view) or calls
 * getEvent to rebuild the children. The rebuild creates a single ImageView for one item, or a
 * ViewPager with dot indicators for more. Auto-looping uses a Timer whose task posts page indices
 * to scrollHandler, and a shared touching flag set by dispatchTouchEvent pauses both. Clicks on an
 * item with a non-empty url open SSYAutomationSDKH5 unless the listener returns false.
 */
package com.ixderex.automk.triggerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixderex.automk.activitys.SSYAutomationSDKH5;

import sdk.automation.core.SdkConfig;
import sdk.automation.core.listener.BannerEventListener;
import sdk.automation.core.listener.SdkListener;
import sdk.automation.core.loader.BannerImageLoader;
import sdk.model.ImageItem;
import app.net.TaskRunner;
import sdk.automation.core.util.CacheStore;
import sdk.automation.core.util.ImageLoader;
import sdk.automation.core.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SSYAutomationSDKBannerView extends FrameLayout implements View.OnClickListener, SSYAutomationSDKBannerAdapter.ItemClickListener {


    private ViewPager            viewPager;
    private LinearLayout         pointContainer;
    private List<ImageView>      pointViews;
    /**
     * Dot diameter in pixels, used for the dot LayoutParams. Half of it becomes the corner radius.
     */
    private int                  pointSize = 10;
    /**
     * Zero means unset, and initPointStyles then falls back to gray and white.
     */
    private int                  normalPointColor, selectedPointColor;
    private GradientDrawable     normalPointDrawable, selectedPointDrawable;

    private int pointRightMargin = 10;
    private int pointBottomMargin = 20;
    private List<ImageItem>      banners;
    private boolean              autoLoop  = true;
    private Timer                autoLoopTimer;

    private BannerEventListener bannerListener;

    private boolean bannerEmpty;
    private ImageView singleImageView;
    private WeakReference<Bitmap> defaultBitmap;
    /**
     * A strong reference that keeps the decoded default bitmap alive, so the weak defaultBitmap
     * handed to the pages is not cleared.
     */
    private Bitmap defaultBitmapHolder;
    /**
     * Set when getEvent wants to start looping before the view has a window token;
     * onAttachedToWindow consumes it.
     */
    private boolean autoLoopPending;
    /**
     * Written by dispatchTouchEvent and read both by the timer thread in AutoScrollTask and by
     * scrollHandler.
     */
    private boolean touching = false;//正处于滚动

    private ImageView.ScaleType imgScaleType;
    private BannerImageLoader imageLoader;

    private SdkListener sdkListener;


    /**
     * Bound to the main looper so that results from loadBanners' background task touch views on
     * the UI thread. The message code is not inspected, so any message triggers the empty check.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (banners == null || banners.isEmpty()) {
                bannerEmpty = true;
                if (bannerListener != null) {
                    bannerListener.onBannerState(SSYAutomationSDKBannerView.this, true);
                } else {
                    setVisibility(GONE);
                }

            } else {
                getEvent();
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recolors every dot from the pager's current item modulo the dot count. For example,
            // item 6002 with 3 dots selects dot 2.
            int i = 0;
            for (ImageView point : pointViews) {
                if (viewPager.getCurrentItem() % pointViews.size() == i) {
                    point.setBackgroundDrawable(selectedPointDrawable);
                } else {
                    point.setBackgroundDrawable(normalPointDrawable);
                }
                i++;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public SSYAutomationSDKBannerView(Context context) {
        super(context);
    }

    public SSYAutomationSDKBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSYAutomationSDKBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 默认图，加载完成后替换
     */
    public void setDefaultLoadingBg(int res) {
        // Non-positive ids are ignored. An out-of-memory failure while decoding is only logged and
        // leaves the earlier default in place.
        if (res > 0) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
                defaultBitmapHolder = bitmap;
                defaultBitmap = new WeakReference<Bitmap>(bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adapts the other package's listener type: clicks pass straight through, and state reports
     * map to onBannerEmpty.
     */
    public void bindBannerListener(final com.automation.banner.listener.BannerEventListener listener) {
        setBannerListener(new BannerEventListener() {
            @Override
            public boolean onBannerClick(View view, int index, String url) {
                return listener.onBannerClick(view, index, url);
            }

            @Override
            public void onBannerState(View view, boolean empty) {
                listener.onBannerEmpty(view, empty);
            }
        });
    }

    public void setBannerListener(BannerEventListener listener) {
        this.bannerListener = listener;
    }

    /**
     * 设置广告小圆点的大小
     */
    public void setPointSize(int pointSize) {
        // Non-positive sizes are ignored. The value is read only when getEvent builds the dots, so
        // it must be set before the banners render.
        if (pointSize > 0) {
            this.pointSize = pointSize;
        }
    }


    /**
     * 设置广播小圆点距离右侧的距离
     */
    public void setPointRightMargin(int rightMargin) {
        // Like the other dot settings, this is read only when dots are built in getEvent, so a
        // change shows on the next load.
        this.pointRightMargin = rightMargin;
    }

    /**
     * 设置小圆点距离ViewPager底部的距离
     */
    public void setPointBottomMargin(int bottomMargin) {
        this.pointBottomMargin = bottomMargin;
    }

    /**
     * 设置是否自动轮播
     *
     * @param loop true为自动轮播（默认），false为手动滑动
     */
    public void setAutoLoop(boolean loop) {
        // Read only in getEvent, so it does not stop a timer that is already running.
        this.autoLoop = loop;
    }

    /**
     * 指示小圆点未选中状态的背景色
     *
     * @param normalPointColor 颜色值
     */
    public void setNomalPointBgColor(int normalPointColor) {
        this.normalPointColor = normalPointColor;
    }

    /**
     * 指示小圆点选中状态的背景色
     *
     * @param selectedPointColor 颜色值
     */
    public void setSelectPointBgColor(int selectedPointColor) {
        this.selectedPointColor = selectedPointColor;
    }

    public void setImgScaleType(ImageView.ScaleType type) {
        this.imgScaleType = type;
    }

    public void setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public SdkListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * An empty url never opens the page. Otherwise a listener's return value decides, and without
     * a listener the page opens. The index is the pager's current item modulo the dot count, or 0
     * in the single-image layout, where viewPager is null.
     */
    @Override
    public void onItemClick(View v, ImageItem item) {
        //SDK内部处理
        if (item != null) {
            String url = item.url;
            boolean directToActivity = false;
            if (!TextUtils.isEmpty(url)) {
                directToActivity = true;
                if (viewPager != null && bannerListener != null) {
                    directToActivity = bannerListener.onBannerClick(v, viewPager.getCurrentItem() % pointViews.size(), url);
                } else {
                    if (bannerListener != null) {
                        directToActivity = bannerListener.onBannerClick(v, 0, url);
                    }
                }
            }
            if (directToActivity) {
                // The SDK listener is handed to the activity through a static field before the
                // activity starts.
                SSYAutomationSDKH5.shareListener = sdkListener;
                Intent forwardIntent = new Intent(v.getContext(), SSYAutomationSDKH5.class);
                forwardIntent.putExtra("url", url);
                v.getContext().startActivity(forwardIntent);
            }
        }
    }

    /**
     * Same decision as onItemClick, but the ImageItem comes from the clicked view's tag, and a
     * view without a tag does nothing.
     */
    @Override
    public void onClick(View v) {
        //SDK内部处理
        ImageItem item = (ImageItem) v.getTag();
        if (item != null) {
            String url = item.url;
            boolean directToActivity = false;
            if (!TextUtils.isEmpty(url)) {
                directToActivity = true;
                if (viewPager != null && bannerListener != null) {
                    directToActivity = bannerListener.onBannerClick(v, viewPager.getCurrentItem() % pointViews.size(), url);
                } else {
                    if (bannerListener != null) {
                        directToActivity = bannerListener.onBannerClick(v, 0, url);
                    }
                }
            }
            if (directToActivity) {
                SSYAutomationSDKH5.shareListener = sdkListener;
                Intent forwardIntent = new Intent(v.getContext(), SSYAutomationSDKH5.class);
                forwardIntent.putExtra("url", url);
                v.getContext().startActivity(forwardIntent);
            }
        }
    }

    /**
     * Stops the timer and drops queued scroll messages, so no page change is posted after the view
     * leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoLoopTimer != null) {
            autoLoopTimer.cancel();
            autoLoopTimer = null;
        }
        scrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only loss of focus is handled here, and it cancels the timer.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            if (autoLoopTimer != null) {
                autoLoopTimer.cancel();
                autoLoopTimer = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are tracked only while a pager exists, and this adapter's count is
        // Integer.MAX_VALUE, so the > 1 test passes whenever it does. DOWN and MOVE mark touching,
        // and any other action clears it. The event is always passed on to the children.
        if (viewPager != null && viewPager.getAdapter().getCount() > 1) {
            switch (ev.getAction()) {
                // 手指触摸的时候停止自动播放
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    break;
                // 手指松开的时候继续自动播放
                default:
                    touching = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop that getEvent deferred, using the adapter's count.
        if (autoLoopPending && viewPager != null) {
            autoLoopPending = false;
            startAutoLoop(viewPager.getAdapter().getCount());
        }
    }

    /**
     * The first tick comes after 3 s, then one every 3 s, and each tick runs on the Timer's own
     * thread.
     */
    private void startAutoLoop(int pageCount) {
        autoLoopTimer = new Timer();
        autoLoopTimer.schedule(new AutoScrollTask(pageCount), 3000, 3000);
    }

    /**
     * 按广告位加载 banner 数据，无网络时读取缓存
     */
    public void loadBanners(final String positionKey, final JSONObject headers) {
        // An empty key throws NullPointerException instead of being ignored.
        if (TextUtils.isEmpty(positionKey)) {
            throw new NullPointerException("banner positionKey is null");
        }

        // The offline path runs synchronously: it parses the cached JSON for this key, with an
        // empty string as the default when nothing is cached. An empty result is reported directly
        // here rather than through mainHandler.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            String bannerJson = CacheStore.getString(getContext(), positionKey, "");
            banners = ImageItem.parseList(bannerJson);
            if (banners == null || banners.isEmpty()) {
                if (bannerListener != null) {
                    bannerListener.onBannerState(this, true);
                } else {
                    setVisibility(GONE);
                }
            } else {
                mainHandler.obtainMessage(1).sendToTarget();
            }

        } else {
            // The online path fetches on TaskRunner's thread and then posts to mainHandler in
            // every case, so the empty check happens on the UI thread.
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String bannerJson = SdkConfig.getInstance(getContext()).loadBannerJson(positionKey, headers);
                    banners = ImageItem.parseList(bannerJson);
                    mainHandler.obtainMessage(1).sendToTarget();
                }
            });
        }

    }


    /**
     * 添加ViewPager指示小圆点
     */
    private void createPointViews() {
        // Builds one dot per banner and selects the first, matching the start page, which maps to
        // item 0. initPointStyles runs first because it creates the fresh pointContainer and the
        // drawables used here.
        pointViews = new ArrayList<>();
        initPointStyles();
        int count = banners.size();
        for (int i = 0; i < count; ++i) {

            // 设置广告指示小圆点
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            params.rightMargin = pointRightMargin;
            ImageView point = new ImageView(getContext());
            if (i == 0) {
                point.setBackgroundDrawable(selectedPointDrawable);
            } else {
                point.setBackgroundDrawable(normalPointDrawable);
            }
            point.setLayoutParams(params);

            pointContainer.addView(point);
            pointViews.add(point);
        }
    }

    /**
     * 初始化小圆点样式资源
     */
    private void initPointStyles() {
        // A new container is made on each build. Its layout params are overridden by the ones
        // getEvent passes when adding it.
        LayoutParams pointContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        pointContainer = new LinearLayout(getContext());
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        pointContainer.setLayoutParams(pointContainerParams);

        // Half the size gives round dots, for example 10 gives a radius of 5, and integer division
        // makes 11 give 5 as well.
        int pointRadius = pointSize / 2;

        if (normalPointColor == 0) {
            normalPointColor = Color.GRAY;
        }
        if (selectedPointColor == 0) {
            selectedPointColor = Color.WHITE;
        }

        normalPointDrawable = new GradientDrawable();
        normalPointDrawable.setColor(normalPointColor);
        normalPointDrawable.setCornerRadius(pointRadius);
        selectedPointDrawable = new GradientDrawable();
        selectedPointDrawable.setColor(selectedPointColor);
        selectedPointDrawable.setCornerRadius(pointRadius);
    }



    /**
     * Runs on the Timer thread. It reads the pager's current item but changes pages only by
     * posting the target index to scrollHandler.
     */
    private class AutoScrollTask extends TimerTask {

        private int count;
        private int lastItem = -1;
        private int nextItem;

        /**
         * @param count ViewPager广告条目总数目
         */
        public AutoScrollTask(int count) {
            this.count = count;
        }

        /**
         * When this task itself is cancelled, scroll messages already queued are dropped as well.
         */
        @Override
        public boolean cancel() {
            scrollHandler.removeCallbacksAndMessages(null);
            return super.cancel();
        }

        @Override
        public void run() {
            // count is used only for this zero check.
            if (count == 0) {
                return;
            }

            // 用户手动翻页或正在触摸时，等待页面稳定后再继续轮播
            while (lastItem != viewPager.getCurrentItem() && lastItem != -1 || touching) {
                lastItem = viewPager.getCurrentItem();
                try {
                    Thread.sleep(MAX_AUTO_SCROLL_DURATION);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Advances by one page, and the adapter's modulo wraps the index onto the items.
            nextItem = viewPager.getCurrentItem() + 1;
            Message message = Message.obtain();
            message.arg1 = nextItem;
            scrollHandler.sendMessage(message);
            // Stored as the expected page, so the next tick detects a manual swipe, or a skipped
            // move, when the pager is elsewhere.
            lastItem = nextItem;

        }
    }

    /**
     * Sleep step, in milliseconds, used while waiting for the pager to settle.
     */
    private static final long MAX_AUTO_SCROLL_DURATION = 2 * 1000;
    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the view. The
     * move is skipped while touching, so a finger on the banner takes priority over the timer.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (viewPager != null && !touching) {
                viewPager.setCurrentItem(message.arg1);
            }
        }
    };

    /**
     * Rebuilds the children from banners, which mainHandler has already checked is non-empty. It
     * reports the non-empty state or shows the view, then removes any earlier children, timer and
     * queued scrolls before adding new ones.
     */
    public void getEvent() {
        if(bannerListener != null) {
            bannerListener.onBannerState(this, false);
        }else{
            SSYAutomationSDKBannerView.this.setVisibility(VISIBLE);
        }
        if(getChildCount() > 0){
            if (autoLoopTimer != null) {
                autoLoopTimer.cancel();
                autoLoopTimer = null;
            }
            scrollHandler.removeCallbacksAndMessages(null);
            autoLoopPending = false;
            removeAllViews();
        }

        int w = 0;
        int h = 0;
        // The layout size is used only when both values are nonzero. MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) count as nonzero and are passed on unchanged.
        int layoutWidth =  getLayoutParams().width;
        int layoutHeight =  getLayoutParams().height;
        if (layoutWidth != 0 && layoutHeight != 0) {
            w = layoutWidth;
            h = layoutHeight;
        }
        // With one banner there is no pager, dot set or loop, and viewPager becomes null so that
        // click handling reports index 0.
        if (banners.size() == 1) {
            viewPager = null;
            singleImageView = new ImageView(getContext());
            if (defaultBitmap != null) {
                singleImageView.setImageBitmap(defaultBitmap.get());
            }
            if (imgScaleType != null) {
                singleImageView.setScaleType(imgScaleType);
            } else {
                singleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (imageLoader != null) {
                // The custom loader gets the measured size, which is 0 before the first layout,
                // while the built-in loader gets w and h.
                imageLoader.loadImage(getContext(), banners.get(0).image, getMeasuredWidth(), getMeasuredHeight(), singleImageView);
            } else {
                ImageLoader.with(getContext()).load(banners.get(0).image, singleImageView, w, h, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, ImageView view) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
           singleImageView.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                   ImageItem imageItem = SSYAutomationSDKBannerView.this.banners.get(0);
                   SSYAutomationSDKBannerView.this.onItemClick(view, imageItem);
               }
           });

            addView(singleImageView);
        } else {
            // Dots must exist before the pager, because the page listener and the click handling
            // divide by pointViews.size().
            createPointViews();

            viewPager = new ViewPager(getContext());
            SSYAutomationSDKBannerAdapter pagerAdapter = new SSYAutomationSDKBannerAdapter(getContext(), SSYAutomationSDKBannerView.this.banners, SSYAutomationSDKBannerView.this, defaultBitmap, w, h, imgScaleType, imageLoader);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setItemClickListener(SSYAutomationSDKBannerView.this);
            // If the runtime ViewPager lacks addOnPageChangeListener, the single-listener setter
            // is used instead.
            try {
                viewPager.addOnPageChangeListener(pageChangeListener);
            } catch (NoSuchMethodError e) {
                viewPager.setOnPageChangeListener(pageChangeListener);
            }
            addView(viewPager);
            LayoutParams pointContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pointContainerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            pointContainerParams.bottomMargin = pointBottomMargin;
            // The dots are added after the pager so they draw on top of it. The start page set
            // next is size × 2000, which maps to item 0: with 3 banners it is 6000, and 6000 % 3 =
            // 0.
            addView(pointContainer, pointContainerParams);
            // 从中间位置开始，以便左右都能无限滑动，默认显示第一张
            viewPager.setCurrentItem(SSYAutomationSDKBannerView.this.banners.size() * 2000);
            if (autoLoop) {
                // The timer starts only when a window token exists; otherwise onAttachedToWindow
                // starts it later through autoLoopPending.
                if (getWindowToken() != null) {
                    startAutoLoop(pagerAdapter.getCount());
                } else {
                    autoLoopPending = true;
                }
            }
        }
    }
}
