/*
 * FrameLayout that follows a finger by changing its translation. Both touch callbacks feed
 * track(), which records the raw start point and start translation on down and sets dragging once
 * a move passes the touch slop. From then on, onInterceptTouchEvent returns true so children lose
 * the gesture, and onTouchEvent keeps moving the view. A release after a drag animates the view to
 * the nearer side; a release without one performs a click.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating container the user can drag around its parent. A move past the touch slop starts a
 * drag (taking the gesture from any child); on release it slides to the nearer side edge. A tap
 * without a drag is a normal click.
 */
public class WccDragView extends FrameLayout {
    /**
     * Distance in pixels a finger must move before the gesture counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public WccDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WccDragView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                snapToEdge();
            } else if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            dragging = false;
        }
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationX(startX + dx);
                    setTranslationY(clampY(startY + dy));
                }
                break;
            default:
                break;
        }
    }

    private float clampY(float translationY) {
        View parent = (View) getParent();
        if (parent == null) {
            return translationY;
        }
        // These limits keep the view's top at or below the parent's top and its bottom at or above
        // the parent's bottom; horizontal moves are not clamped.
        float min = -getTop();
        float max = parent.getHeight() - getHeight() - getTop();
        return Math.max(min, Math.min(max, translationY));
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float center = getLeft() + getTranslationX() + getWidth() / 2f;
        // Example: in a 1080 px parent, a 200 px view centred at 700 goes right, to a left edge of
        // 880.
        float targetLeft = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().translationX(targetLeft - getLeft()).setDuration(200).start();
    }
}
