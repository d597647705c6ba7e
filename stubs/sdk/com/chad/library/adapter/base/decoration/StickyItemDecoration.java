// Replacement for BaseRecyclerViewAdapterHelper's sticky group-header decoration: draws a header bar with the
// group name above the first row of each group, and keeps the current group's bar pinned at the top.
package com.chad.library.adapter.base.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    /** Names the group of each row; the app's own listener type extends this one. */
    public interface GroupListener {
        String getGroupName(int position);

        boolean isFirstInGroup(int position);
    }

    private final GroupListener listener;
    private final int headerHeight;
    private final int textLeft;
    private final Paint background = new Paint();
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public StickyItemDecoration(Context context, GroupListener listener) {
        this.listener = listener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        headerHeight = Math.round(30 * metrics.density);
        textLeft = Math.round(15 * metrics.density);
        background.setColor(Color.parseColor("#F5F5F5"));
        text.setColor(Color.parseColor("#666666"));
        text.setTextSize(14 * metrics.scaledDensity);
    }

    private String groupName(int position) {
        return position < 0 ? null : listener.getGroupName(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!TextUtils.isEmpty(groupName(position)) && listener.isFirstInGroup(position)) outRect.top = headerHeight;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = groupName(position);
            if (TextUtils.isEmpty(name)) continue;
            int bottom;
            if (i == 0) {
                // The top row's group stays pinned; the next group's first row pushes it up.
                bottom = Math.max(headerHeight, child.getTop());
                if (position + 1 < state.getItemCount() && listener.isFirstInGroup(position + 1)) bottom = Math.min(bottom, child.getBottom());
            } else if (listener.isFirstInGroup(position)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            canvas.drawRect(left, bottom - headerHeight, right, bottom, background);
            float baseline = bottom - headerHeight / 2f - (text.ascent() + text.descent()) / 2f;
            canvas.drawText(name, left + textLeft, baseline, text);
        }
    }
}
