/*
 * Draws a result text under a grey bitmap cover and clears the cover along the finger's path with
 * a CLEAR-mode stroke, so the text shows through where it is rubbed. setLucky picks the text and
 * rebuilds the cover. onSizeChanged rebuilds it too, since the cover must match the view's size.
 * Touches are ignored until a cover exists.
 */
package com.cydalia.horoscope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/**
 * A scratch card: a grey cover over the result, rubbed off where the finger goes. setLucky sets
 * the result under it and puts the whole cover back. The first time a finger lifts from
 * the card after that, it tells the screens' handlers (16713880) to show the result.
 */
public class LuckyScratchView extends View {

	private boolean lucky;
	/**
	 * Starts true so that lifting a finger sends nothing until setLucky has been called; setLucky
	 * clears it and the next ACTION_UP sets it again, giving one message per result.
	 */
	private boolean told = true;
	private Bitmap cover;
	private Canvas coverCanvas;
	private final Path path = new Path();
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LuckyScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeWidth(40);
		text.setTextAlign(Paint.Align.CENTER);
		text.setColor(Color.RED);
	}

	public void setLucky(boolean lucky) {
		this.lucky = lucky;
		told = false;
		resetCover();
		invalidate();
	}

	private void resetCover() {
		// Before layout the size is 0 and no bitmap can be made; the cover is then built by
		// onSizeChanged.
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(cover);
		coverCanvas.drawColor(Color.LTGRAY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetCover();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example, a height of 150 px gives a text size of 50 and a baseline at y 90.
		text.setTextSize(getHeight() / 3f);
		canvas.drawText(lucky ? "恭喜中奖" : "谢谢参与", getWidth() / 2f, getHeight() * 0.6f, text);
		if (cover != null)
			canvas.drawBitmap(cover, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (coverCanvas == null)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			path.moveTo(event.getX(), event.getY());
		else
			path.lineTo(event.getX(), event.getY());
		coverCanvas.drawPath(path, eraser);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Reset so the next touch starts a separate stroke instead of joining this one.
			path.reset();
			if (!told) {
				told = true;
				HardWare.sendMessage(MessageConstant.LuckyDraw.LuckyDrawResult);
			}
		}
		invalidate();
		return true;
	}
}
