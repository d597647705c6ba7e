/*
 * Overlay drawn above the camera preview. Each draw reads the framing rect from CameraManager and
 * the global scan mode. Mode 1 darkens everything outside the frame, outlines it, draws a vertical
 * laser line that pulses while out of range, and adds a rotated hint. Mode 2 draws corner brackets
 * and a crosshair. Both modes then draw two buttons at the right edge, whose rects checkButton
 * later hit-tests. stopDraw and a set result bitmap suppress drawing; drawViewfinder and
 * drawInRange turn it back on.
 */
package com.cydalia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.cydalia.R;
import com.cydalia.scan.CameraManager;
import com.cydalia.util.WccConstant;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 */
public final class ViewfinderView extends View {

	/**
	 * Eight-step pulse cycle, advanced once per frame while the laser uses the out-of-range
	 * colour.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	/**
	 * Milliseconds before the laser box is redrawn to show the next pulse step.
	 */
	private static final long ANIMATION_DELAY = 1000;

	private int width;
	private int height;
	
	private final Paint paint;
	private Bitmap resultBitmap;
	private Rect line_v = null;
	private Rect line_2dv = null;
	private Rect line_2dh = null;
	
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	
	private final int inRangeColor;
	private final int outRangeColor;
	private int laserColor;
	
	
	private int scannerAlpha;
	private Collection<ResultPoint> possibleResultPoints;
	
	/**
	 * Both button rects are created on the first full draw and kept, so later size changes do not
	 * move them.
	 */
	private Rect inputBox;
	private Rect backBox;
	private final Rect box = new Rect();
	/**
	 * 1 suppresses all drawing; drawViewfinder and drawInRange reset it to 0.
	 */
	private int stopDraw;
	private Matrix matrix;
	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		line_v = new Rect();
		line_2dv = new Rect();
		line_2dh = new Rect();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		scannerAlpha = 0;
		possibleResultPoints = new HashSet<ResultPoint>(5);		
		matrix = new Matrix();
		inRangeColor = resources.getColor(R.color.viewfinder_inrange);
		outRangeColor = resources.getColor(R.color.viewfinder_outrange);
		laserColor = outRangeColor;	
		stopDraw = 0;
		inputBox = null;
		backBox = null;
		
	}
	public void stopDraw() {
		stopDraw = 1;
	}
	@Override
	public void onDraw(Canvas canvas) {
		if(stopDraw == 1)return;

		// Nothing is drawn until the camera manager can supply a framing rect.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		if (resultBitmap != null)
			return;
		width = canvas.getWidth();
		height = canvas.getHeight();	
		if(WccConstant.gBarScanMode == 1)
		{
			// Draw the exterior (i.e. outside the framing rect) darkened
			paint.setColor(resultBitmap != null ? resultColor : maskColor);
			// The four rectangles cover above, left, right and below the frame; the +1 keeps the
			// frame's own right and bottom pixel rows unmasked.
			box.set(0,0,width,frame.top);
			canvas.drawRect(box, paint);
			box.set(0,frame.top,frame.left,frame.bottom + 1);
			canvas.drawRect(box, paint);
	         
			box.set(frame.right + 1,frame.top,width,frame.bottom + 1);
	        canvas.drawRect(box, paint);
			box.set(0,frame.bottom + 1,width,height);
		    canvas.drawRect(box, paint);
		    //draw the refer rect
			paint.setColor(frameColor);
		    paint.setStyle(Paint.Style.STROKE);
		    paint.setStrokeWidth(4);		    
		    paint.setAlpha(200);		    
	    	float newHeight = frame.height();
	    	// h and h2 work out to the frame's top and bottom: top 100, bottom 300 gives a centre
	    	// of 200 and a height of 200, so h is 100 and h2 is 300.
	    	int h = (int) ( frame.exactCenterY() - 0.5f*newHeight);
	    	int h2 = (int) (h + newHeight);
	    	Rect r1 = new Rect(frame.left,h,frame.right,h2);
	    	canvas.drawRect(r1,paint);
		    
	    	
	    	//draw the "laser scanner" line through the middle to show decoding is active
	    	
		    paint.setColor(laserColor);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setStrokeWidth(2);
		    // The alpha only pulses while out of range; in range, the line stays at a steady 200.
		    if(laserColor == outRangeColor )
		    {
			    paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
			    // Wraps from index 7 back to 0.
			    scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		    }
		    else
		    {
		    	paint.setAlpha(200);		    	
		    }
		    	
		    int l = frame.width()/2 + frame.left;
		    // A 3-pixel-wide bar centred on the frame's middle x, running the full frame height.
		    box.set(l-1, h, l+2, h2);
		    canvas.drawRect(box, paint);
		    
		    
		    
		    // save and restore keep the text rotation from affecting the button drawing that
		    // follows.
		    canvas.save();
		    paint.setARGB(255, 255, 255, 255);
			// Scales from a 480-pixel reference height: 480 gives 22, 720 gives 33.
			int text_size = 22 * height / 480;
			paint.setStrokeWidth(0);
			paint.setTextSize(text_size);			
			int text_x = 6;
			int text_y = height;
			
			matrix.setRotate(270, 6, height - 20);
			canvas.setMatrix(matrix);
			// The model string check selects a different resource string for that device.
			if(Build.MODEL.equals("HTC Wildfire"))
				canvas.drawText(getResources().getString(R.string.scan_message_en), text_x, text_y, paint);
			else
				canvas.drawText(getResources().getString(R.string.scan_1d_message), text_x, text_y, paint);
			
			canvas.restore();
		    // Only the laser rectangle is invalidated, after the delay, which drives the pulse
		    // animation without redrawing the whole overlay.
		    this.postInvalidateDelayed(ANIMATION_DELAY, box.left, box.top, box.right,
				box.bottom);    		    
				
		}
		else if(WccConstant.gBarScanMode == 2)
		{
			// Example: on 800x480, centre (400,240), sl=160 is the half side of the bracket
			// square, ql=80 is the arm length, and pen=3 is the bar thickness.
			int m1 =  width /2;
			int m2 =  height/2;
			int sl = width/5;
			int ql = width/10;
			int pen = 3;
		    paint.setColor(outRangeColor);
		    paint.setStyle(Paint.Style.STROKE);
		    paint.setStrokeWidth(3);		    
		    paint.setAlpha(200);	
		    // The first arm spans x 240..320 and y 80..83 in that example; each later set reuses
		    // line_v for the next arm.
		    line_v.set(m1-sl, m2-sl, m1-sl+ql, m2-sl+pen);
		    canvas.drawRect(line_v, paint);
		    line_v.set(m1+ql, m2-sl, m1+ql+ql, m2-sl+pen);
		    canvas.drawRect(line_v, paint);
		    line_v.set(m1+sl, m2-sl, m1+sl+pen, m2-sl+ql);
		    canvas.drawRect(line_v, paint);
		    line_v.set(m1+sl, m2+ql, m1+sl+pen, m2+ql+ql);
		    canvas.drawRect(line_v, paint);
		    line_v.set(m1+ql, m2+sl, m1+ql+ql, m2+sl+pen);
		    canvas.drawRect(line_v, paint);
		    line_v.set(m1-sl, m2+sl, m1-sl+ql, m2+sl+pen);
		    canvas.drawRect(line_v, paint);
		    line_v.set(m1-sl, m2+ql, m1-sl+2, m2+ql+ql);
		    canvas.drawRect(line_v, paint);
		    // This last arm is set here but drawn only after the crosshair, at the end of this
		    // block.
		    line_v.set(m1-sl, m2-sl, m1-sl+pen, m2-sl+ql);

	    	float newHeight = frame.height();
	    	int h = (int) (frame.exactCenterY() - 0.5f*newHeight);
	    	int h2 = (int) (h + newHeight);
		    
		    int middle_v = frame.width()/2 + frame.left;
		    int middle_h = frame.height()/2 + frame.top;
		    
		    int offset_w = frame.width()/2;
		    int offset_h = frame.height()/4;
		    // These are zero-width rectangles drawn with the stroke paint, so each shows as a
		    // line; the vertical one spans the middle half of the frame height.
		    line_2dv.set(middle_v, h+offset_h, middle_v, h2-offset_h);
		    // The horizontal line is inset from the left and right by a quarter of the frame
		    // height.
		    line_2dh.set(frame.left+offset_h, middle_h, frame.right-offset_h, middle_h);
			canvas.drawRect(line_2dv, paint);
			canvas.drawRect(line_2dh, paint);				    
		    canvas.drawRect(line_v, paint);
		    
		    canvas.save();
		    paint.setARGB(255, 255, 255, 255);
		    int text_size = 22 * height / 480;
			paint.setStrokeWidth(0);
			paint.setTextSize(text_size);		
		    
			int text_x = 6;
			int text_y = height;
			matrix.setRotate(270, 6, height - 20);
			canvas.setMatrix(matrix);
			if(Build.MODEL.equals("HTC Wildfire"))
				canvas.drawText(getResources().getString(R.string.scan_message_en), text_x, text_y, paint);
			else
				canvas.drawText(getResources().getString(R.string.scan_2d_message), text_x, text_y, paint);
			
			canvas.restore();  
			
		}
		
		
		int backH = 30 * width /480;
		int backW = 320 * height/360;
		
		Drawable goback = getResources().getDrawable(R.drawable.goback);
		goback.setAlpha(255);
		
		// Button size as a fraction of the canvas: on 800x480, l is 66 and t is 133, so the back
		// button sits at the top-right and the input button at the bottom-right.
		int l = 40 * width /480;
		int t = 100 * height /360;

		// Built only once, from the first width and height seen.
		if(backBox == null)backBox = new Rect(width - l, 0, width, t);
		goback.setBounds(backBox);
		goback.setVisible(true, false);
		goback.draw(canvas);

		Drawable goinput = getResources().getDrawable(R.drawable.goinput);
		goinput.setAlpha(255);
	
		
		if(inputBox == null)inputBox = new Rect(width - l, height - t, width, height);
		goinput.setBounds(inputBox);
		goinput.setVisible(true, false);
		goinput.draw(canvas);
		

		
	}
	
	/**
	 * Before the first full draw both rects are null and the method returns -1; if the rects
	 * overlap, the back button wins because it is checked first.
	 */
	public int checkButton(int x,int y)
	{
		// 1: goback, 0: goinput, -1: none
		
		if(backBox != null && backBox.contains(x, y))return 1;
		
		if(inputBox != null && inputBox.contains(x, y))return 0;
		
		return -1;
	}
	/**
	 * Restarts the live display: resets the laser colour, clears the stop flag and the result
	 * bitmap, then requests a redraw.
	 */
	public void drawViewfinder() {
		
		
		laserColor = outRangeColor;
		stopDraw = 0;
		resultBitmap = null;
		this.invalidate();
	}
	/**
	 * Only requests a redraw; no drawing state changes.
	 */
	public void draw2dRange() {
		this.invalidate();
	}
	/**
	 * Chooses the laser colour, which in mode 1 also decides whether the line pulses, and resumes
	 * drawing just as drawViewfinder does.
	 */
	public void drawInRange(boolean in) {
		if(in == true)
		{
			laserColor = inRangeColor;
		}
		else
		{
			laserColor = outRangeColor;
		}
		resultBitmap = null;
		stopDraw = 0;
		this.invalidate();
	}
	/**
	 * Stores the decoded barcode image; while it is set the live scanning
	 * display is not drawn.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		this.invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// Points are stored in a HashSet created with room for 5; the set grows as needed.
		possibleResultPoints.add(point);
	}
}
