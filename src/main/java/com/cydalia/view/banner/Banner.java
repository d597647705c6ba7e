/*
 * Keeps the page views in a list that the adapter hands out by position, and routes every pager
 * callback through itself. Selection and scroll positions are turned into data indexes before they
 * reach the indicator and the added listeners. The view creator is read only while pages are
 * built, so it must be set before setBannerData. The autoplay Runnable reposts itself every three
 * seconds and is cancelled on touch and on detach.
 */
package com.cydalia.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.banner.listener.OnBannerClickListener;
import app.base.banner.listener.OnBannerShowListener;
import app.core.view.banner.BannerImageCreator;
import app.core.view.banner.PageSelectedListener;

/**
 * Looping banner over a ViewPager. With more than one item the pages are [last, 0..n-1, first],
 * so views are indexed by adapter position and getRealPosition maps back to the data index; the
 * pager jumps from a copy to its original once scrolling settles. Autoplay runs while playing is
 * set and no finger is down.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final long INTERVAL = 3000L;

    private final ViewPager pager;
    private final List<View> views = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    /**
     * data starts as an empty list, so size checks work before any data is set.
     */
    private List<?> data = Collections.emptyList();
    private BannerImageCreator viewCreator;
    private Indicator indicator;
    private PageSelectedListener onPageSelectedListener;
    private OnBannerClickListener onBannerClickListener;
    /**
     * The flag outlives data changes and touches; setPlaying re-arms the timer from it.
     */
    private boolean playing;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once playing is false or there is at most one page. Moving to
            // current+1 from the last real page lands on the trailing copy, from which
            // onPageScrollStateChanged jumps back.
            if (playing && views.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pager is created in code and fills the banner, and the banner is its only direct
        // page listener.
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(this);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context) {
        this(context, null, 0);
    }

    public final List<View> getViews() {
        return views;
    }

    public final PageSelectedListener getOnPageSelectedListener() {
        return onPageSelectedListener;
    }

    public final void setOnPageSelectedListener(PageSelectedListener listener) {
        onPageSelectedListener = listener;
    }

    public final void setOnBannerShowListener(OnBannerShowListener listener) {
        // Adapts the show listener by method reference into the same field, so it replaces any
        // PageSelectedListener set before.
        onPageSelectedListener = listener == null ? null : listener::onBannerShow;
    }

    public final void setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
    }

    public final void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public final void setViewCreator(BannerImageCreator creator) {
        viewCreator = creator;
    }

    public final void setIndicator(Indicator indicator) {
        setIndicator(indicator, true);
    }

    /**
     * attach adds the indicator's view at the bottom centre of the banner; false leaves placing it
     * to the caller.
     */
    public final void setIndicator(Indicator indicator, boolean attach) {
        // The previous indicator's view is removed before the new one takes its place.
        if (this.indicator != null) {
            removeView(this.indicator.getView());
        }
        this.indicator = indicator;
        if (indicator != null && attach) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 8 dp is converted to pixels by density, for example 24 px at density 3.
            params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(indicator.getView(), params);
        }
        if (indicator != null) {
            // The indicator is sized to the current data count, so it can be set before or after
            // the data.
            indicator.initIndicatorCount(data.size());
        }
    }

    // Bit 2 of mask gives attach its default, true.
    public static void setIndicatorWithDefaults(Banner banner, Indicator indicator, boolean attach, int mask, Object marker) {
        // Bit 2 attaches whatever the attach argument says: mask 3 with attach false still
        // attaches, while mask 1 with attach false does not.
        banner.setIndicator(indicator, (mask & 2) != 0 || attach);
    }

    /**
     * Replaces the pages with one per item, built by the view creator, and selects startPosition
     * (a data index). The first selection is reported like any later one.
     */
    public void setBannerData(List<?> items, int startPosition) {
        // Null items are treated as an empty list, which gives no pages and no selection.
        data = items == null ? Collections.emptyList() : items;
        views.clear();
        int count = data.size();
        // Copies are added only with two or more items; for example, 3 items build pages for data
        // indexes 2, 0, 1, 2, 0. A single item gets one page and no loop.
        if (count > 1) {
            views.add(createPage(count - 1));
        }
        for (int i = 0; i < count; i++) {
            views.add(createPage(i));
        }
        if (count > 1) {
            views.add(createPage(0));
        }
        // A new adapter is set on each call, so the pager rebuilds every page from the new views
        // list.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                // addView throws when the view already has a parent, so the view is detached
                // first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.initIndicatorCount(count);
        }
        if (count > 0) {
            // startPosition is clamped into the data range and then moved one past the leading
            // copy; for example, 5 with 3 items becomes 2, which is page 3.
            int start = Math.min(Math.max(startPosition, 0), count - 1);
            int item = count > 1 ? start + 1 : 0;
            // The pager reports a selection only when the item changes. When it already shows that
            // item, the callback is made here instead, so the first selection reaches the
            // indicator and listeners.
            boolean reported = pager.getCurrentItem() != item;
            pager.setCurrentItem(item, false);
            if (!reported) {
                onPageSelected(item);
            }
        }
        // Restarts the autoplay timer from the current flag, so a full interval passes before the
        // first move on new data.
        setPlaying(playing);
    }

    // Bit 2 of mask gives startPosition its default, 0.
    public static void setBannerDataWithDefaults(Banner banner, List<?> items, int startPosition, int mask, Object marker) {
        banner.setBannerData(items, (mask & 2) != 0 ? 0 : startPosition);
    }

    private View createPage(final int index) {
        // Without a creator, each page is a bare ImageView. Copies are built from the same data
        // item as their original.
        View view = viewCreator != null ? viewCreator.createView(getContext(), index, data.get(index)) : new ImageView(getContext());
        // A creator that handles its own taps keeps them.
        if (!view.hasOnClickListeners()) {
            // The click listener is looked up at tap time, so it can be set after the data. A copy
            // reports the same data index as its original.
            view.setOnClickListener(v -> {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(v, index);
                }
            });
        }
        return view;
    }

    public final int getRealPosition(int position) {
        int count = data.size();
        // With zero or one item there are no copies, and the only index is 0.
        if (count <= 1) {
            return 0;
        }
        // Shifts past the leading copy and wraps at both ends: with 3 items, position 0 gives 2,
        // position 4 gives 0, and positions 1 to 3 give 0 to 2.
        return ((position - 1) % count + count) % count;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
        // Any pending tick is cancelled first, so repeated calls don't stack timers.
        removeCallbacks(autoPlay);
        if (playing) {
            postDelayed(autoPlay, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down pauses autoplay without clearing the flag, so lifting or cancelling
            // resumes it after a fresh interval.
            removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPlaying(playing);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, the runnable stops posting. Autoplay resumes only through setPlaying,
        // setBannerData or the end of a touch.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator and the listeners both get data indexes, so a copy page reports the same
        // index as its original.
        int real = getRealPosition(position);
        if (indicator != null) {
            indicator.onPageSelected(real);
        }
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(real);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            // Only the position is mapped; the offsets still refer to the pager's own pages.
            listener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = data.size();
        // The jump waits until scrolling has settled, so the swap to the identical-looking
        // original is not seen mid-animation. With 3 items, page 0 (copy of the last) jumps to 3,
        // and page 4 (copy of the first) jumps to 1.
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
            int current = pager.getCurrentItem();
            if (current == 0) {
                // The jump is not animated, and its onPageSelected carries the same data index as
                // the copy's did.
                pager.setCurrentItem(count, false);
            } else if (current == count + 1) {
                pager.setCurrentItem(1, false);
            }
        }
        // Listeners hear the state after any jump has been requested.
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
