/*
 * Loading spinner that draws two concentric arcs turning in opposite directions. A repeating
 * CountDownTimer ticks every 10 ms; each tick maps the elapsed time within onceTime to
 * currentAngle, from startAngle through one full turn, then invalidates so onDraw redraws both
 * arcs from that angle. XML attributes set the period, colors, sweeps and start angle, and
 * onMeasure makes the view square. The timer is started in the constructor, restarted on attach
 * and stopped on detach.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.cydalia.common.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CustomLoadingView extends View {
    /**
     * Created on first use by PaintFactory and reused for both arcs on every draw.
     */
    public final Lazy paintDelegate = LazyKt.lazy(PaintFactory.INSTANCE);
    public CountDownTimer timer;
    public int onceTime = 1500;
    /**
     * Default side in pixels when the measure spec gives none; onMeasure overwrites both sizes
     * with the square side, and onDraw uses them as arc bounds.
     */
    public int viewWidth = 200;
    public int viewHeight = 300;
    public final float outsideStrokeWidth = 15.0F;
    public final float insideStrokeWidth = 15.0F;
    public int outsideColor = Color.BLACK;
    public int insideColor = Color.BLACK;
    /**
     * Sweep of the outer arc in degrees: 330 without attributes, 300 when attributes are read but
     * omit it.
     */
    public float outsideAngle = 330.0F;
    public float insideAngle = 60.0F;
    public float startAngle = 105.0F;
    public float currentAngle = startAngle;
    public final Lazy pathDelegate = LazyKt.lazy(PathFactory.INSTANCE);

    private final Paint getPaint() {
        return (Paint)this.paintDelegate.getValue();
    }

    private final Path getPath() {
        return (Path)this.pathDelegate.getValue();
    }

    public final void startTimer() {
        if (timer != null) {
            CountDownTimer current = timer;
            if (current != null) {
                current.cancel();
            }

            // The field is cleared before onFinish runs, so the old timer's onFinish sees null and
            // does not restart itself.
            current = timer;
            timer = null;
            if (current != null) {
                current.onFinish();
            }

            timer = null;
        }

        timer = new CountDownTimer((long)this.onceTime, 10L) {
            @Override
            public void onFinish() {
                // Loops by restarting the same timer while the field still holds a timer; clearing
                // the field ends the loop.
                if (CustomLoadingView.this.timer != null) {
                    CountDownTimer current = CustomLoadingView.this.timer;
                    if (current != null) {
                        current.start();
                    }
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // ratio falls from 1 to 0 over one turn: onceTime 1500 with 750 ms left gives 0.5,
                // so currentAngle becomes 105 + 180 = 285.
                float ratio = (float)millisUntilFinished / (float)CustomLoadingView.this.onceTime;
                float fullCircle = (float)360;
                // Reset to startAngle first, so the angle is recomputed on each tick rather than
                // accumulated.
                CustomLoadingView.this.currentAngle = CustomLoadingView.this.startAngle;
                CustomLoadingView.this.currentAngle += fullCircle - ratio * fullCircle;
                CustomLoadingView.this.invalidate();
            }
        };
        this.timer.start();
    }

    public final int measureDimension(int measureSpec, int defalutSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch(specMode) {
            // Cap the default at the offered size, keep the default, or take the offered size.
            case MeasureSpec.AT_MOST:
                // For example, a default of 200 against an AT_MOST of 150 gives 150.
                result = kotlin.ranges.RangesKt.coerceAtMost(defalutSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defalutSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
        }

        return result;
    }

    @Override
    @RequiresApi(
            api = Build.VERSION_CODES.LOLLIPOP
    )
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.getPaint().setAntiAlias(true);
        this.getPaint().setStyle(Paint.Style.STROKE);
        this.getPaint().setStrokeWidth(this.outsideStrokeWidth);
        this.getPaint().setStrokeJoin(Paint.Join.ROUND);
        this.getPaint().setStrokeCap(Paint.Cap.ROUND);
        this.getPaint().setColor(this.outsideColor);
        if (canvas != null) {
            // The outer arc is inset 10 px from each edge, so half of the 15 px stroke stays
            // inside the view.
            canvas.drawArc(10.0F, 10.0F, (float)(this.viewWidth - 10), (float)(this.viewHeight - 10), this.currentAngle, this.outsideAngle, false, this.getPaint());
        }

        // The one Paint is shared between both arcs, so it is reset before the inner arc's style
        // is set.
        this.getPaint().reset();
        this.getPaint().setAntiAlias(true);
        this.getPaint().setStyle(Paint.Style.STROKE);
        this.getPaint().setStrokeWidth(this.insideStrokeWidth);
        this.getPaint().setStrokeJoin(Paint.Join.ROUND);
        this.getPaint().setStrokeCap(Paint.Cap.ROUND);
        this.getPaint().setColor(this.insideColor);
        if (canvas != null) {
            // 内圈相对外圈向内收缩 30 加外圈线宽
            float inset = (float)30 + this.outsideStrokeWidth;
            // Starts at the mirrored angle and sweeps backwards, so the inner arc turns the other
            // way: currentAngle 285 starts it at 75 and sweeps back to 15.
            canvas.drawArc(inset, inset, (float)this.viewWidth - inset, (float)this.viewHeight - inset, (float)360 - this.currentAngle, -this.insideAngle, false, this.getPaint());
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The current size, either the default or the result of an earlier pass, serves as the
        // default here.
        this.viewWidth = this.measureDimension(widthMeasureSpec, this.viewWidth);
        this.viewHeight = this.measureDimension(heightMeasureSpec, this.viewHeight);
        // Both sides take the smaller value, so 300 by 200 measures as 200 by 200.
        if (this.viewHeight > this.viewWidth) {
            this.viewHeight = this.viewWidth;
        } else {
            this.viewWidth = this.viewHeight;
        }

        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a timer; startTimer cancels that one before making a new
        // one.
        this.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before cancelling, so the onFinish loop check sees null.
        CountDownTimer current = timer;
        timer = (CountDownTimer)null;
        if (current != null) {
            current.cancel();
        }
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Without both a context and an attribute set, the field defaults stay; each missing
        // attribute falls back to its own default.
        if (context != null && attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.CustomLoadingView);
            this.onceTime = attributes.getInteger(R.styleable.CustomLoadingView_round_once_time, 1500);
            this.outsideColor = attributes.getColor(R.styleable.CustomLoadingView_round_outside_color, Color.BLACK);
            this.insideColor = attributes.getColor(R.styleable.CustomLoadingView_round_inside_color, Color.BLACK);
            this.outsideAngle = attributes.getFloat(R.styleable.CustomLoadingView_round_outside_angle, 300.0F);
            this.insideAngle = attributes.getFloat(R.styleable.CustomLoadingView_round_inside_angle, 60.0F);
            this.startAngle = attributes.getFloat(R.styleable.CustomLoadingView_round_start_angle, 105.0F);
            attributes.recycle();
        }

    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before the timer starts, so a period set in XML is used.
        this.readAttributes(context, attrs);
        this.startTimer();
    }

    // 按掩码为省略的参数使用默认值
    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 drops attrs and bit 4 drops defStyleAttr, so the one-argument constructor
        // passes 6 to drop both.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CustomLoadingView(Context context) {
        this(context, null, 0, 6, null);
    }
}
