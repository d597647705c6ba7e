/*
 * Hosts a list, grid or scroll view between an inflated header and footer, and turns vertical
 * drags into pull-to-refresh and pull-to-load-more gestures. onTouchEvent walks one shared state
 * through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and LOADMORE_FAILURE, and moves
 * the header's top margin or the footer's height with the finger. The scroll listener from
 * setOnScrollListener records the visible item range, which decides whether a drag may start
 * either gesture. setData pushes a ListPageAble into a WccListAdapter and copies its size and
 * end-of-data flag into those gates. Inflation must finish before setAdapter, setFootMode or
 * setOnScrollListener take effect.
 */
package com.cydalia;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;

import java.util.List;

/**
 * Children end up ordered with the header first, because it is added during construction before
 * any inflated children, then the inflated content, then the footer appended in onFinishInflate;
 * initContentAdapterView relies on the footer being last.
 */
public class PullToRefreshView extends LinearLayout
{
    private static final String TAG = "PullToRefreshView";

    /**
     * The header stays hidden above the top edge through a negative top margin equal to its
     * measured height, and a downward drag shrinks that margin.
     */
    private View mHeaderView;
    private WccImageView mHeaderWccImageView;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private TextView mHeaderUpdateTextView;

    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    public OnRefreshListener refreshListener;

    /**
     * startY is a raw screen coordinate taken on the first DOWN or MOVE of a gesture, so moving
     * the header or resizing the footer does not change the measured distance.
     */
    private int startX;
    private int startY;
    /**
     * Set once startY is captured for the current gesture, and cleared on UP and CANCEL so the
     * next gesture records a fresh start.
     */
    private boolean isRecored;
    private int mHeaderViewHeight;
    private int mHeaderState;
    private int mFooterState;
    private LayoutInflater mInflater;

    /**
     * Gesture states for header and footer share the single field state; which tells which side
     * the current state belongs to.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 1;
    private static final int DONE = 0;
    private static final int LOADMORE_FAILURE = 4;
    private ListAdapter mAdapter;
    private ScrollView mScrollView;
    private AdapterView<?> mAdapterView;
    private ListPageAble mList;

    private int mFooterViewHeight;
    private WccImageView mFooterWccImageView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;
    private TextView mFooterUpdateTextView;
    private View mFooterView;
    private boolean isBack;

    public interface FootViewMode
    {
        /**
         * ArrowShow needs an upward drag of FOOT_HEIGHT and then a release to load more; ClickAble
         * starts loading after a 40-pixel upward drag, and setFootMode adds a footer click that
         * retries after a failure.
         */
        static final int ArrowShow = 1;
        static final int ClickAble = 2;
    }

    int footMode = FootViewMode.ClickAble;

    /**
     * The click listener is attached only when the footer exists, that is after onFinishInflate;
     * the default ClickAble value at declaration attaches nothing on its own. A click acts only in
     * LOADMORE_FAILURE, where it moves to REFRESHING.
     */
    public void setFootMode(int footMode)
    {
        this.footMode = footMode;
        if (this.footMode == FootViewMode.ClickAble && mFooterView != null)
        {
            this.mFooterView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (state == LOADMORE_FAILURE)
                    {
                        state = REFRESHING;
                        changeFooterViewByState();
                    }
                }
            });
        }

    }

    public PullToRefreshView(Context context)
    {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * The adapter is kept even when no content view is known, so getAdapter and setData still see
     * it; only ListView and GridView content receive it, and ScrollView content ignores it.
     */
    public void setAdapter(ListAdapter adapter)
    {
        mAdapter = adapter;
        if (mAdapterView instanceof ListView)
        {
            ((ListView) mAdapterView).setAdapter(adapter);
        }
        else if (mAdapterView instanceof GridView)
        {
            ((GridView) mAdapterView).setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter()
    {
        return mAdapter;
    }

    /**
     * The gates are updated before the adapter, so the next drag already sees the new noMoreData.
     * If mAdapter is null or not a WccListAdapter, the exception is caught and false returned. A
     * null list clears the adapter data but leaves noMoreData and DATA_SIZE as they were.
     */
    public boolean setData(ListPageAble list)
    {
        mList = list;

        if (mList != null)
        {
            setNoMoreData(mList.isNoMoreDatas());
            setDataSize(mList.getSize());
        }

        try
        {
            if (mList != null)
            {
                ((WccListAdapter) mAdapter).setData(mList.getDatas());
            }
            else
            {
                ((WccListAdapter) mAdapter).setData(null);
            }

            ((WccListAdapter) mAdapter).notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                return false;
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        return true;
    }

    public ListPageAble getData()
    {
        return mList;
    }

    /** Forgets the pages shown: the next page set is shown alone. */
    public void reset()
    {
        // Clearing noMoreData lets an upward drag load again after a reset.
        mList = null;
        noMoreData = false;
    }

    /** A later page of kept products goes after those shown (setData then shows them all). */
    public void setFavoriteData(ListPageAble page)
    {
        // Only pages after the first are merged: page 1, or any page while mList is null after
        // reset, is shown alone. For example, if page 2 is shown and a page with getCurRemotePage
        // 3 arrives, the shown items are added at its head before setData.
        if (mList != null && page.getCurRemotePage() > 1)
        {
            page.addHead(mList.getDatas());
        }
    }

    /** A later page of promotion products goes after those shown, as setFavoriteData. */
    public void setSaleData(ListPageAble page)
    {
        setFavoriteData(page);
    }

    /**
     * Pull-down starts disabled until setNeedGetNewData(true), pull-up starts enabled, and
     * noMoreData blocks pull-up once the data reports no further pages.
     */
    private boolean needGetNewData = false;
    private boolean needGetMoreData = true;
    private boolean noMoreData = false;

    public void setNeedGetNewData(boolean needGetNewData)
    {
        this.needGetNewData = needGetNewData;
    }

    public void setNeedGetMoreData(boolean needGetMoreData)
    {
        this.needGetMoreData = needGetMoreData;
    }

    public void setNoMoreData(boolean noMoreData)
    {
        this.noMoreData = noMoreData;
    }

    public void setDataSize(int size)
    {
        this.DATA_SIZE = size;
    }

    /**
     * The scroll listener overwrites sizeOfPage with the adapter's total item count whenever that
     * count is positive, so this value holds only until the first scroll callback that has items.
     */
    public void setPageSize(int size)
    {
        this.sizeOfPage = size;
    }

    /** The grid the view pulls, when it is not found among its children. */
    public void setGridView(GridView grid)
    {
        // Assigning mAdapterView as well makes this grid the target of setAdapter,
        // scrollToPosition and setOnScrollListener; call it before setOnScrollListener for the
        // listener to attach.
        gridView = grid;
        mAdapterView = grid;
    }

    /**
     * A screen implements onMore and onScroll in either form: the page-number and list forms call
     * the shorter ones.
     */
    public static interface OnRefreshListener
    {
        public void onRefresh();

        public default void onMore(int NextPageNum)
        {
            onMore();
        }

        public default void onMore()
        {
        }

        public default void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }

        public default void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }

        public void onGetPageData();
    }

    private int lastPos = 0;

    public void setOnScrollListener()
    {
        // Only AbsListView content gets a listener; with ScrollView content, firstItemIndex and
        // lastItemIndex stay 0.
        if (mAdapterView == null || !(mAdapterView instanceof AbsListView))
        {
            return;
        }
        ((AbsListView) mAdapterView).setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                firstItemIndex = firstVisibleItem;
                // lastItemIndex is one past the last visible item: first 10 with 5 visible gives
                // 15, and with a total of 15 it equals sizeOfPage, so an upward drag is allowed.
                lastItemIndex = firstItemIndex + visibleItemCount;
                if (mList != null)
                {
                    // Passes the position just above the first visible item, which is -1 when the
                    // list is at its top.
                    mList.setLastVisiblePos(firstItemIndex - 1);
                }
                // An empty adapter reports 0, which is skipped so the last non-empty total is
                // kept.
                if (totalItemCount > 0)
                {
                    sizeOfPage = totalItemCount;
                }

                if (refreshListener != null)
                {
                    refreshListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private int firstItemIndex = 0;
    private int lastItemIndex = 0;
    private int sizeOfPage = 0;

    private int pageNum = 0;
    private int DATA_SIZE = 0;

    public static void free(int firstVisibleItem, int visibleItemCount, int totalItemCount, List<Object> data)
    {
        // Delegates with the same arguments to PullRefreshListView.syncFree.
        PullRefreshListView.syncFree(firstVisibleItem, visibleItemCount, totalItemCount, data);
    }

    private final int THIS_PAGE = 0;
    private final int LAST_PAGE = 1;
    private final int NEXT_PAGE = 2;
    /**
     * Drag distances in raw pixels that switch between PULL_TO_REFRESH and RELEASE_TO_REFRESH;
     * they do not depend on the measured header or footer heights.
     */
    private final int HEAD_HEIGHT = 120;
    private final int FOOT_HEIGHT = 120;

    /**
     * 0 before any movement, 1 while the finger is below its start (pulling down, header), 2 while
     * above it (pulling up, footer); a zero distance keeps the last value.
     */
    private int which = 0;

    /**
     * Shared by header and footer, and starts as DONE.
     */
    private int state = 0;

    public GridView gridView;

    private void init()
    {
        // Both animations turn 180 degrees about the view centre in 250 ms, and fillAfter keeps
        // the final angle after they end.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        mInflater = LayoutInflater.from(getContext());
        // Adding the header here, during construction, places it before every inflated child.
        addHeaderView();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The footer must be added before the content search, because that search skips the last
        // child.
        addFooterView();
        try
        {
            // A layout without content is only logged. mAdapterView and mScrollView then stay
            // null, so setAdapter, setOnScrollListener and scrollToPosition do nothing until
            // setGridView.
            initContentAdapterView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void addHeaderView()
    {
        mHeaderView = mInflater.inflate(R.layout.listhead, this, false);

        mHeaderWccImageView = (WccImageView) mHeaderView.findViewById(R.id.head_arrowImageView);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
        mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.head_progressBar);
        mHeaderWccImageView.setMinimumWidth(50);
        mHeaderWccImageView.setMinimumHeight(50);

        // The header is measured before it is attached so its height is known at once; a measured
        // height of 100 gives a layout height of 100 and a top margin of -100, fully above the top
        // edge.
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, mHeaderViewHeight);
        addView(mHeaderView, params);
        setHeaderTopMargin(-mHeaderViewHeight);
    }

    private void addFooterView()
    {
        mFooterView = mInflater.inflate(R.layout.listfoot, this, false);
        mFooterWccImageView = (WccImageView) mFooterView.findViewById(R.id.foot_arrowImageView);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.foot_tipsTextView);
        mFooterUpdateTextView = (TextView) mFooterView.findViewById(R.id.foot_lastUpdatedTextView);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.foot_progressBar);

        mFooterWccImageView.setMinimumWidth(50);
        mFooterWccImageView.setMinimumHeight(50);

        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();

        // The footer starts with height 0 and GONE; setFooterBottomHeight gives it height only
        // during an upward drag.
        mFooterView.setVisibility(View.GONE);

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        params.weight = 1;
        addView(mFooterView, params);
    }

    private void initContentAdapterView() throws IllegalArgumentException
    {
        int count = getChildCount();
        // At least three children are needed: header, content and footer.
        if (count < 3)
        {
            throw new IllegalArgumentException(
                    "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        View view = null;
        // The last child, the footer, is skipped; when several adapter views or scroll views
        // exist, the last one found wins.
        for (int i = 0; i < count - 1; ++i)
        {
            view = getChildAt(i);
            if (view instanceof AdapterView<?>)
            {
                mAdapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView)
            {
                mScrollView = (ScrollView) view;
            }
        }
        if (mAdapterView == null && mScrollView == null)
        {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    private void measureView(View child)
    {
        // Missing layout params default to full width and wrapped height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // The height is exact for a positive pixel height and unconstrained otherwise, so the
        // content decides it.
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Never intercepts, so children keep their own touches and gestures reach onTouchEvent
        // only when no child consumes them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (!isRecored)
            {
                startY = (int) event.getRawY();
                isRecored = true;
            }
            // A DOWN while in LOADMORE_FAILURE retries load-more at once.
            if (state == LOADMORE_FAILURE)
            {
                state = REFRESHING;
                changeFooterViewByState();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // 移动的距离
            int disY = 0;
            // When a gesture's DOWN was not seen here, the start is recorded on the first MOVE,
            // which gives disY 0 for that event.
            if (!isRecored)
            {
                startY = (int) event.getRawY();
                isRecored = true;
            }
            int tempY = (int) event.getRawY();
            disY = tempY - startY;
            if (disY > 0)
            {
                which = 1;
            }
            else if (disY < 0)
            {
                which = 2;
            }

            // 是否是刷新的条件
            if ((which == 1 && (firstItemIndex > 0 || !needGetNewData))
                    || (which == 2 && (lastItemIndex < sizeOfPage || !needGetMoreData || noMoreData))
                    || state == REFRESHING)
            {
                break;
            }
            else
            {
                // 请求刷新
                if (state == DONE)
                {
                    if (which == 1)
                    {
                        state = PULL_TO_REFRESH;
                        changeHeaderViewByState();
                    }
                    else if (which == 2)
                    {
                        state = PULL_TO_REFRESH;
                        changeFooterViewByState();
                    }
                }
                // 请求加载更多
                if (state == LOADMORE_FAILURE && which == 2)
                {
                    state = REFRESHING;
                    changeFooterViewByState();
                }
                // 返回刷新
                if (state == RELEASE_TO_REFRESH)
                {
                    if (which == 1)
                    {
                        if (disY < HEAD_HEIGHT && disY > 0)
                        {
                            state = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        }
                        else if (disY <= 0)
                        {
                            state = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    else if (which == 2)
                    {
                        if (-disY < FOOT_HEIGHT && disY < 0)
                        {
                            state = PULL_TO_REFRESH;
                            changeFooterViewByState();
                        }
                        else if (-disY <= 0)
                        {
                            state = DONE;
                            changeFooterViewByState();
                        }
                    }
                }
                // 下拉刷新未开始
                if (state == PULL_TO_REFRESH)
                {
                    if (which == 1)
                    {
                        if (disY >= HEAD_HEIGHT)
                        {
                            state = RELEASE_TO_REFRESH;
                            isBack = true;
                            changeHeaderViewByState();
                        }
                        else if (disY <= 0)
                        {
                            state = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    // 加载更多未开始
                    else if (which == 2)
                    {
                        if (-disY >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow)
                        {
                            isBack = true;
                            state = RELEASE_TO_REFRESH;
                            changeFooterViewByState();
                        }
                        else if (-disY >= 40 && footMode == FootViewMode.ClickAble)
                        {
                            // 开始加载更多
                            state = REFRESHING;
                            changeFooterViewByState();
                        }
                        else if (-disY <= 0)
                        {
                            state = DONE;
                            changeFooterViewByState();
                        }
                    }
                }
                // PULL_TO_REFRESH状态下跟随拖动距离
                if (state == PULL_TO_REFRESH)
                {
                    if (which == 1)
                    {
                        setHeaderTopMargin(disY - mHeaderViewHeight);
                    }
                    else if (which == 2)
                    {
                        setFooterBottomHeight(-disY);
                    }
                }

                // 更新headView size
                int halfMaxHead = mHeaderViewHeight;
                // Past the threshold the header keeps following: disY 150 with height 100 gives a
                // margin of 50, which pushes the header 50 pixels below the top.
                if (state == RELEASE_TO_REFRESH)
                {
                    if (which == 1)
                    {
                        setHeaderTopMargin(disY - halfMaxHead);
                    }
                    // footView size
                    else if (which == 2)
                    {
                        setFooterBottomHeight(-disY);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // On release, RELEASE_TO_REFRESH becomes REFRESHING and a short PULL_TO_REFRESH drops
            // back to DONE; REFRESHING itself is left untouched.
            if (state != REFRESHING)
            {
                if (RELEASE_TO_REFRESH == state)
                {
                    state = REFRESHING;
                    if (which == 1)
                    {
                        changeHeaderViewByState();
                    }
                    else if (which == 2)
                    {
                        changeFooterViewByState();
                    }
                }
                // The which check limits this to gestures that actually moved.
                if (PULL_TO_REFRESH == state && (which == 1 || which == 2))
                {
                    state = DONE;
                    if (which == 1)
                    {
                        changeHeaderViewByState();
                    }
                    else if (which == 2)
                    {
                        changeFooterViewByState();
                    }
                }
            }
            isRecored = false;
            isBack = false;
            break;

        case MotionEvent.ACTION_CANCEL:
            // Any unfinished pull drops to DONE, but REFRESHING and LOADMORE_FAILURE are kept so a
            // running load or a pending retry survives the cancel.
            if (state != REFRESHING && state != LOADMORE_FAILURE)
            {
                state = DONE;
                if (which == 1)
                {
                    changeHeaderViewByState();
                }
                else if (which == 2)
                {
                    changeFooterViewByState();
                }
            }
            isRecored = false;
            isBack = false;
            break;
        }
        super.onTouchEvent(event);
        return true;
    }

    private boolean isRefreshViewScroll(int deltaY)
    {
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING)
        {
            return false;
        }

        if (mAdapterView != null)
        {
            // 对于ListView和GridView
            if (deltaY > 0 && Math.abs(deltaY) > 10)
            {
                // 手指向下滑动
                View child = mAdapterView.getChildAt(0);
                if (child == null)
                {
                    return true;
                }
                if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0)
                {
                    return true;
                }
                int top = child.getTop();
                int padding = mAdapterView.getPaddingTop();
                if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8)
                {
                    return true;
                }
            }
            else if (deltaY < 0 && Math.abs(deltaY) > 10)
            {
                // 手指向上滑动
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                if (lastChild == null)
                {
                    return false;
                }
                // 最后一个子view的Bottom小于父View的高度说明mAdapterView的数据没有填满父view,
                // 等于父View的高度说明mAdapterView已经滑动到最后
                if (lastChild.getBottom() <= getHeight()
                        && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1)
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }
        if (mScrollView != null)
        {
            // 对于ScrollView
            // 子scroll view
            View child = mScrollView.getChildAt(0);
            if ((deltaY > 0 && mScrollView.getScrollY() == 0) || deltaY < 0
                    && child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY())
            {
                return true;
            }
        }
        return false;
    }

    private void setHeaderTopMargin(int topMargin)
    {
        // Negative margins hide part or all of the header above the top edge, and setLayoutParams
        // makes the new margin take effect in the next layout.
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    private void setFooterBottomHeight(int bottomHeight)
    {
        LayoutParams params = (LayoutParams) mFooterView.getLayoutParams();
        params.height = bottomHeight;
        mFooterView.setLayoutParams(params);
        // A height of 0 or less hides the footer; an upward drag of 60 pixels gives a visible
        // footer 60 pixels tall.
        if (bottomHeight > 0)
        {
            mFooterView.setVisibility(View.VISIBLE);
        }
        else
        {
            mFooterView.setVisibility(View.GONE);
        }
        mFooterView.invalidate();
    }

    public void onHeaderRefreshComplete()
    {
    }

    public void onFooterRefreshComplete()
    {
    }

    public void onComplete(boolean append)
    {
    }

    public void setLastUpdated(CharSequence lastUpdated)
    {
        // A null text hides the last-updated line instead of showing it empty.
        if (lastUpdated != null)
        {
            mHeaderUpdateTextView.setVisibility(View.VISIBLE);
            mHeaderUpdateTextView.setText(lastUpdated);
        }
        else
        {
            mHeaderUpdateTextView.setVisibility(View.GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    public interface OnHeaderRefreshListener
    {
        public void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener
    {
        public void onFooterRefresh(PullToRefreshView view);
    }

    private void refresh()
    {
        which = 0;
        isRecored = false;
        lastPos = 0;
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }

    private void more()
    {
        which = 0;
        isRecored = false;
        lastPos = DATA_SIZE;
        if (refreshListener != null)
        {
            if (mList != null)
            {
                refreshListener.onMore(mList.getNextRemotePageNum());
            }
            else
            {
                refreshListener.onMore(1);
            }
        }
    }

    private void changeHeaderViewByState()
    {

    }

    private void changeFooterViewByState()
    {


    }

    public void scrollToPosition(int anItemPos)
    {
        // -1 means there is no position to scroll to.
        if (anItemPos == -1)
        {
            return;
        }
        if ((mAdapterView instanceof GridView))
        {
            GridView gridview = (GridView) mAdapterView;
            // Grid positions other than 0 are shifted by 2, so 5 becomes 7 and 0 stays 0.
            if (anItemPos != 0)
            {
                anItemPos += 2;
            }
            // From API level 8 the grid scrolls smoothly; below it, the grid jumps to the item and
            // drops focus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                gridview.smoothScrollToPosition(anItemPos);
            }
            else
            {
                gridview.setSelection(anItemPos);
                gridview.clearFocus();
            }
        }
        else if ((mAdapterView instanceof ListView))
        {
            ListView listview = (ListView) mAdapterView;
            listview.setSelection(anItemPos);
            listview.clearFocus();
        }
    }
}
