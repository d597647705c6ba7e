/*
 * Draws one white autofocus hint string rotated 270 degrees so it reads up the left edge, with
 * text size scaled to the canvas height.
 */
package com.cydalia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.cydalia.R;

public final class TakeCameraView extends View {
	
	Bitmap CameraBitmap;
	SurfaceHolder mHolder;

	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	
	public TakeCameraView(Context cameraContext, AttributeSet attrs) {
		super(cameraContext, attrs);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int height 	= canvas.getHeight();
		
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(0);
		paint.setAlpha(255);
		
		// Scales from a 480-pixel reference: height 480 gives 26, height 800 gives 43.
		int text_size = 26 * height / 480;
		paint.setTextSize(text_size);
		int text_x = 6;
		int text_y = height;
		// The pivot lies 20 pixels above the bottom-left corner, so a baseline at y=height turns
		// into a line running up the left edge.
		matrix.setRotate(270, 6, height - 20);
		// rotate the text to run along the left edge
		canvas.setMatrix(matrix);
		canvas.drawText(getResources().getString(R.string.takecamera_autofocus), text_x, text_y, paint);

		
		super.onDraw(canvas);
	}

	
}
