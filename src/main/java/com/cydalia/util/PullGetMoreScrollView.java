/*
 * A ScrollView with a hidden "load more" footer: pulling up at the bottom of its one child past a
 * drag threshold asks a listener for the next page. init inflates the footer, measures its height
 * and hides it with a negative bottom padding of that height. setOnScrollListener then appends the
 * footer into the child container. onTouchEvent moves state between DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING, and changeFooterViewByState redraws the footer. Entering
 * REFRESHING calls more(). The host must call onComplete once loading ends, which returns to DONE
 * and hides the footer again.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ListPageAble;

import java.sql.Date;

public class PullGetMoreScrollView extends ScrollView {

	private final String TAG = "PullGetMoreScrollView";
	private int state = State.DONE;
	private LinearLayout footViewGroup;
	private int footContentHeight;
	private WccImageView footArrowWccImageView;
	private ProgressBar footProgressBar;
	private TextView footTipsTextview;
	private TextView footLastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * True once startY holds the first Y of the current gesture; cleared on ACTION_UP and in
	 * more(), so the next gesture records a fresh start.
	 */
	private boolean isRecorded;
	private int startY;
	/**
	 * Set on entering RELEASE_To_REFRESH so that falling back to PULL_To_REFRESH plays
	 * reverseAnimation to turn the arrow back.
	 */
	private boolean isBack;
	private OnScrollListener mOnScrollListener;
	private ListPageAble mList;
	/**
	 * Starts true, so pulling does nothing until setNoMoreData(false) or setData with a list that
	 * reports more data.
	 */
	private boolean noMoreData = true;
	private boolean getMoreAble = true;
	/**
	 * Drag distance thresholds, in the same pixel units as MotionEvent.getY, that a pull must
	 * reach to arm the load.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;
	/**
	 * Drag direction of the current gesture: LAST for a downward drag, NEXT for upward; only NEXT
	 * drives the footer.
	 */
	private int which = Page.THIS;
	
	private interface Page {
		int THIS = 0;
		int LAST = 1;
		int NEXT = 2;
	}

	private interface State {
		int DONE = 0;
		int REFRESHING = 1; 
		int PULL_To_REFRESH = 2;
		int RELEASE_To_REFRESH = 3;
		int LOADMORE_FAILURE = 4;
	}

	public interface OnScrollListener {

		void onMore(int newPageNum);

		void onComputeScroll(int x, int y);
	}

	public PullGetMoreScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullGetMoreScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullGetMoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The footer is inflated without a parent; it enters the layout only when
		// setOnScrollListener calls addFooterView.
		footViewGroup = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listfoot, null);
		footArrowWccImageView = (WccImageView) footViewGroup.findViewById(R.id.foot_arrowImageView);
		footArrowWccImageView.setMinimumWidth(50);
		footArrowWccImageView.setMinimumHeight(50);
		footProgressBar = (ProgressBar) footViewGroup.findViewById(R.id.foot_progressBar);
		footTipsTextview = (TextView) footViewGroup.findViewById(R.id.foot_tipsTextView);
		footLastUpdatedTextView = (TextView) footViewGroup.findViewById(R.id.foot_lastUpdatedTextView);
		// Measuring now gives the footer height before any layout pass, so it can be hidden by a
		// bottom padding of minus that height.
		measureView(footViewGroup);
		footContentHeight = footViewGroup.getMeasuredHeight();
		footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
		footViewGroup.invalidate();

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);

	}
	
	/**
	 * Removing the view first keeps a second call from adding the same footer twice. This does
	 * nothing when there is no child or the child is not a ViewGroup.
	 */
	private void addFooterView(View view) {
		if (this.getChildCount() != 0) {
			View child = this.getChildAt(0);

			if (child instanceof ViewGroup) {
				((ViewGroup) child).removeView(view);
				((ViewGroup) child).addView(view);// 将footview加到容器里
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (state != State.REFRESHING) {
				// Letting go before the threshold cancels the pull and returns to DONE, which
				// hides the footer.
				if (state == State.PULL_To_REFRESH && (which == Page.LAST || which == Page.NEXT)) {
					state = State.DONE;
					if (which == Page.LAST) {
						changeHeaderViewByState(state);
					} else if (which == Page.NEXT) {
						changeFooterViewByState(state);
					}

				}
				// Letting go after the threshold starts the load: REFRESHING shows the progress
				// bar and calls more().
				if (state == State.RELEASE_To_REFRESH) {
					state = State.REFRESHING;
					if (which == Page.LAST) {
						changeHeaderViewByState(state);
					} else if (which == Page.NEXT) {
						changeFooterViewByState(state);
					}

				}
			}
			isRecorded = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			if (!getMoreAble) {
				break;
			}
			if (!noMoreData && getChildCount() != 0) {
				View child = this.getChildAt(0);
				// Acts only while the viewport bottom lies between the child's bottom edge and
				// footContentHeight below it, so a drag in mid-content never arms a load.
				if (this.getHeight() + getScrollY() >= child.getHeight() && this.getHeight() + getScrollY() < (child.getHeight()) + footContentHeight) {
					int tempY = (int) event.getY();
					// Example: startY 500 and a finger at 370 give disY = -130, so which becomes
					// NEXT, and 130 >= FOOT_HEIGHT moves the state to RELEASE_To_REFRESH.
					int disY = tempY - startY;
					if (disY > 0) {
						which = Page.LAST;
					} else if (disY < 0) {
						which = Page.NEXT;
					}
					if (state != State.REFRESHING) {
						if (state == State.DONE) {

							if (which == Page.LAST) {
								state = State.PULL_To_REFRESH;
								changeHeaderViewByState(state);
							} else if (which == Page.NEXT) {
								state = State.PULL_To_REFRESH;
								changeFooterViewByState(state);
							}

						}
						if (state == State.RELEASE_To_REFRESH) {
							if (which == Page.LAST) {
								if (disY < HEAD_HEIGHT && disY > 0) {
									state = State.PULL_To_REFRESH;
									changeHeaderViewByState(state);
								}
							} else if (which == Page.NEXT) {
								if (-disY < FOOT_HEIGHT && -disY > 0) {
									state = State.PULL_To_REFRESH;
									changeFooterViewByState(state);
								}
							}
						}
						if (state == State.PULL_To_REFRESH) {
							if (which == Page.LAST) {
								if (disY >= HEAD_HEIGHT) {
									state = State.RELEASE_To_REFRESH;
									isBack = true;
									changeHeaderViewByState(state);
								}
							} else if (which == Page.NEXT) {
								if (-disY >= FOOT_HEIGHT) {
									isBack = true;
									state = State.RELEASE_To_REFRESH;
									changeFooterViewByState(state);
								}
							}

						}
						if (state == State.PULL_To_REFRESH || state == State.RELEASE_To_REFRESH) {
							if (which == Page.NEXT) {
								// The footer grows with the drag. With disY -130 and
								// footContentHeight 80, the bottom padding is 130 - 80 = 50.
								footViewGroup.setPadding(0, 0, 0, -disY - footContentHeight);
								footViewGroup.invalidate();
							}
						}
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * 滚动时把当前滚动位置通知给监听者
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Runs on each scroll computation, including fling frames, so the listener gets every
		// intermediate position.
		if (mOnScrollListener != null) {
			mOnScrollListener.onComputeScroll(this.getScrollX(), this.getScrollY());
		}
	}

	// 不让获得焦点的子控件自动滚动到可见区域
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	public void setOnScrollListener(OnScrollListener l) {
		this.mOnScrollListener = l;
		// The footer is attached here and not in init, because the content child usually does not
		// exist yet when the view is constructed.
		addFooterView(footViewGroup); // 将footview加到容器里
	}

	private void changeHeaderViewByState(int state) {
		switch (state) {

		case State.RELEASE_To_REFRESH:

			break;

		case State.PULL_To_REFRESH:

			break;

		case State.REFRESHING:

			break;

		case State.DONE:

			break;
		}
	}

	private void changeFooterViewByState(int state) {
		switch (state) {

		case State.PULL_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowWccImageView.clearAnimation();
			footArrowWccImageView.setVisibility(View.VISIBLE);
			// Only a step back from RELEASE_To_REFRESH plays reverseAnimation; a first entry from
			// DONE just shows the arrow unrotated.
			if (isBack) {
				isBack = false;
				footArrowWccImageView.clearAnimation();
				footArrowWccImageView.startAnimation(reverseAnimation);
			}
			footTipsTextview.setText("\u4e0a\u62c9\u53ef\u4ee5\u83b7\u53d6\u66f4\u591a");
			break;

		case State.RELEASE_To_REFRESH:
			footArrowWccImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowWccImageView.clearAnimation();
			footArrowWccImageView.startAnimation(animation);
			footTipsTextview.setText("\u677e\u5f00\u5373\u53ef\u83b7\u53d6\u66f4\u591a");
			break;

		case State.REFRESHING:
			footArrowWccImageView.clearAnimation();
			footArrowWccImageView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.GONE);
			footTipsTextview.setText("\u66f4\u591a\u5185\u5bb9\u52a0\u8f7d\u4e2d...");
			footTipsTextview.setVisibility(View.VISIBLE);
			// Zero padding keeps the whole footer visible while loading, whatever distance the
			// finger had dragged.
			footViewGroup.setPadding(0, 0, 0, 0);
			footViewGroup.invalidate();
			more();
			break;

		case State.DONE:
			footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
			footViewGroup.invalidate();
			footProgressBar.setVisibility(View.GONE);
			footArrowWccImageView.clearAnimation();
			footArrowWccImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footTipsTextview.setText("\u4e0a\u62c9\u53ef\u4ee5\u83b7\u53d6\u66f4\u591a");
			break;
		}
	}

	/**
	 * Resets which and isRecorded so that touches arriving during loading start a new gesture.
	 * Without a list set, page 1 is requested.
	 */
	private void more() {
		which = Page.THIS;
		isRecorded = false;
		if (mOnScrollListener != null) {
			if (mList != null) {
				mOnScrollListener.onMore(mList.getNextRemotePageNum());
			} else {
				mOnScrollListener.onMore(1);
			}
		}
	}

	/**
	 * A null list leaves noMoreData as it was.
	 */
	public void setData(ListPageAble list) {
		this.mList = list;
		if (mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
		}
	}

	public void setNoMoreData(boolean val) {
		noMoreData = val;
	}

	public void setGetMoreAble(boolean getMoreAble) {
		this.getMoreAble = getMoreAble;
	}

	/**
	 * The last-updated text is stamped with the current time before the footer is reset to DONE.
	 */
	public void onComplete() {
		state = State.DONE;
		footLastUpdatedTextView.setText("\u6700\u8fd1\u66f4\u65b0:" + new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState(state);
		changeFooterViewByState(state);
		scrollToSuitablePosition();
	}

	private void scrollToSuitablePosition() {
		if (this.getChildCount() != 0) {
			final View child = this.getChildAt(0);
			// The scroll offset at which the viewport bottom meets the child's bottom minus the
			// footer. Example: child 2000, view 800, footer 80 gives 1120. The view scrolls there
			// only when that is above the current offset and not negative, so it only ever moves
			// up.
			final int yToScroll = child.getHeight() - this.getHeight() - footContentHeight;
			if (yToScroll < this.getScrollY() && yToScroll >= 0) {
				// The 500 ms delay lets the newly loaded content lay out before scrolling.
				new Handler().postDelayed(new Runnable() { // 延迟向上滑，让更多内容显示出来
					@Override
					public void run() {
						scrollTo(0, yToScroll);
					}
				}, 500);
			}
		}
	}

	// 预先测量view，以便取得它的高度
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width uses a parent spec of size 0 and the footer's own layout width; the height is
		// EXACTLY when a positive height is given, otherwise UNSPECIFIED, which yields the
		// content's natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
