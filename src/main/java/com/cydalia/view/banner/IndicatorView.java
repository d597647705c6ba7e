/*
 * Draws one rounded mark per banner page in a single row, sized from the screen density, and marks
 * the current page by colour and by the width selectedWidth() returns. The banner drives it:
 * initIndicatorCount sets the count, resets the highlight to the first page and shows the row only
 * for two or more pages, then onPageSelected moves the highlight. Measuring and drawing both use
 * selectedWidth(), so a subclass that widens the selected mark keeps size and drawing in step.
 */
package com.cydalia.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Row of round dots, one per page; the selected page's dot is drawn in the selector colour and
 * selectedWidth() wide. Hidden while there are fewer than two pages.
 */
public class IndicatorView extends View implements Indicator {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float radius;
    protected final float spacing;
    protected int count;
    protected int selected;
    protected int indicatorColor = 0x88FFFFFF;
    protected int selectorColor = Color.WHITE;

    public IndicatorView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
        setVisibility(GONE);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSelectorColor(int color) {
        selectorColor = color;
        invalidate();
    }

    protected float selectedWidth() {
        return radius * 2;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initIndicatorCount(int count) {
        this.count = count;
        selected = 0;
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The position is not range-checked: one outside 0..count-1 matches no index in onDraw, so
        // every mark is drawn unselected.
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is count marks of diameter 2r, count-1 gaps, and the extra width of the selected
        // mark. At density 1 with 3 pages that is 3*6 + 2*6 + 6 - 6 = 30 px. The measure specs are
        // ignored, so the view always takes this size plus padding.
        float dots = count <= 0 ? 0 : count * radius * 2 + (count - 1) * spacing + selectedWidth() - radius * 2;
        setMeasuredDimension((int) Math.ceil(dots) + getPaddingLeft() + getPaddingRight(),
                (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            float width = i == selected ? selectedWidth() : radius * 2;
            paint.setColor(i == selected ? selectorColor : indicatorColor);
            canvas.drawRoundRect(x, top, x + width, top + radius * 2, radius, radius, paint);
            x += width + spacing;
        }
    }
}
