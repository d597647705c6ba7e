/*
 * Draws the scan overlay above the camera preview: eight corner bars inset from a frame rectangle
 * read from default preferences, plus a thin laser bar through the frame's centre. All geometry is
 * fixed in the constructor, and onDraw only repaints. Each draw schedules a delayed redraw of the
 * laser area, which animates the laser's alpha while it uses the out-of-range colour. drawInRange
 * and drawViewfinder change the laser colour and turn drawing back on, and stopDraw turns it off.
 */
package com.cydalia.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.cydalia.R;
import com.cydalia.util.HardWare;

public final class ViewfinderView extends View {

  String TAG = "ViewfinderView";

  private static final long ANIMATION_DELAY = 1000L;
  /**
   * One entry per redraw at a 1 s delay, so a full fade cycle takes 8 s.
   */
  private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

  private Rect frame;
  private final Paint paint;  
  private int width;
  private final int maskColor;  
  private int innerLeft;
  private int innerTop;
  private int innerRight;
  private int innerBottom;
  private int scannerAlpha;
  private final int inRangeColor;
  private final int outRangeColor;
  private int laserColor;

  /**
   * 1 suppresses drawing; drawViewfinder and drawInRange set it back to 0.
   */
  private int stopDraw;
  private Rect line_v;
  int middle_v;
  int middle_h;
  /**
   * Thickness in pixels of every corner bar.
   */
  private int pen = 3;

  /**
   * Inset of one tenth of the frame height; example: height 500 gives 50, so innerLeft = left +
   * 51.
   */
  int gapDistance = 0;
  float newHeight;
  int newTop;
  int newBottom;
  private final Rect box; 
  private int line_w;
 
  // 在创建View的时候完成初始化
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
    int rotateLeft = 0;
    int rotateTop = 0;
    int rotateRight = 0;
    int rotateBottom = 0;
    // The preference keys depend on whether the activity is rotated.
    if (!HardWare.needRotateActivity()) {
        rotateLeft = sharepre.getInt("camera_rotate_left", 0);
        rotateTop = sharepre.getInt("camera_rotate_top", 0);
        rotateRight = sharepre.getInt("camera_rotate_right", 0);
        rotateBottom = sharepre.getInt("camera_rotate_bottom", 0);
        frame = new Rect(rotateLeft , rotateTop , rotateRight, rotateBottom);
    }else {
	    rotateLeft = sharepre.getInt("activity_rotate_left", 0);
	    rotateTop = sharepre.getInt("activity_rotate_top", 0);
	    rotateRight = sharepre.getInt("activity_rotate_right", 0);
	    rotateBottom = sharepre.getInt("activity_rotate_bottom", 0);
	    frame = new Rect(rotateLeft,rotateTop,rotateRight,rotateBottom);
    }
    
    //初始化画笔
    paint = new Paint();
    
    //初始化绘图操作像素范围
    box = new Rect();
 
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    scannerAlpha = 0; //激光扫描线初始透明度
    inRangeColor = resources.getColor(R.color.viewfinder_inrange);
    outRangeColor = resources.getColor(R.color.viewfinder_outrange);
    laserColor = outRangeColor; //初始激光颜色
    stopDraw = 0;

    line_v = new Rect();
    middle_v = frame.width() / 2 + frame.left;
    middle_h = frame.height() / 2 + frame.top;
    newHeight = frame.height();
    // Rebuilds the frame's vertical extent around its centre; example: top 100, bottom 501 gives
    // centre 300.5, newTop 100, newBottom 501.
    newTop = (int)(frame.exactCenterY() - (newHeight * 0.5f));
    newBottom = (int)(newTop + newHeight);
    gapDistance = frame.height() / 10;
    innerLeft = frame.left + 1+ gapDistance;
    innerTop = frame.top + 1+ gapDistance;
    innerRight = frame.right - 1 - gapDistance;
    innerBottom = frame.bottom - 1 - gapDistance;
  }


  public void stopDraw() {
	    stopDraw = 1;
  }
  
  @Override
  public void onDraw(Canvas canvas) {
	  if (stopDraw == 1)
		  return;
	  if (frame == null) {
		  return;
	  }
	  width = canvas.getWidth();
	  paint.setStyle(Paint.Style.FILL);
	  paint.setColor(maskColor);
	  // Corner bar length is a sixteenth of the canvas width, e.g. 1080 px gives 67.
	  line_w = width >> 4;
	  paint.setStyle(Paint.Style.FILL);
	
	  // Corner bars always use the out-of-range colour at alpha 200, whatever the laser colour is.
	  paint.setColor(outRangeColor);
	  paint.setStrokeWidth(4f);
	  paint.setAlpha(200);
	  line_v.set(innerLeft, innerTop, innerLeft + line_w, innerTop + pen);
	  canvas.drawRect(line_v, paint);
	  line_v.set(innerRight - line_w, innerTop, innerRight, innerTop + pen);
	  canvas.drawRect(line_v, paint);
	  line_v.set(innerRight, innerTop, innerRight + pen, innerTop + line_w);
	  canvas.drawRect(line_v, paint);
	  line_v.set(innerRight, innerBottom - line_w, innerRight + pen, innerBottom);
	  canvas.drawRect(line_v, paint);
	  line_v.set(innerRight - line_w, innerBottom - pen, innerRight, innerBottom);
	  canvas.drawRect(line_v, paint);
	  // Starting the bottom-left horizontal bar after the vertical bar's width keeps that corner
	  // square from being painted twice.
	  line_v.set(innerLeft + pen, innerBottom - pen, innerLeft + line_w, innerBottom);
	  canvas.drawRect(line_v, paint);
	  line_v.set(innerLeft, innerBottom - line_w, innerLeft + pen, innerBottom);
	  canvas.drawRect(line_v, paint);
	  line_v.set(innerLeft, innerTop + pen, innerLeft + pen, innerTop + line_w);
	  canvas.drawRect(line_v, paint);
	
	  paint.setColor(laserColor);
	  paint.setStyle(Paint.Style.FILL);
	  paint.setStrokeWidth(2f);
	  // Only the out-of-range laser pulses; in range it stays at a fixed alpha.
	  if (laserColor == outRangeColor) {
	      paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
	      scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
	  }else {
		  paint.setAlpha(200);
	  }

	  if (HardWare.needRotateActivity()) {
		  int _scan_range_delta = frame.height() / 6;
		  // Vertical laser 6 px wide; example: height 600 gives delta 100 and gap 60, so it runs
		  // from newTop + 160 to newBottom - 160.
		  box.set(middle_v - 3, newTop + _scan_range_delta + gapDistance, middle_v + 3, newBottom - _scan_range_delta - gapDistance);
		        canvas.drawRect(box, paint);
		  // Invalidating only the laser box after 1 s keeps the animation running for as long as
		  // stopDraw stays 0.
		  postInvalidateDelayed(ANIMATION_DELAY, box.left, box.top, box.right, box.bottom);
	  }else {
		  int _scan_range_delta = frame.width() / 6;
		  // Horizontal laser 6 px tall, shortened at each end by the gap plus a sixth of the frame
		  // width.
		  box.set(frame.left + gapDistance + _scan_range_delta, middle_h - 3,
			          frame.right - gapDistance - _scan_range_delta, middle_h + 3);
		  canvas.drawRect(box, paint);
		  postInvalidateDelayed(ANIMATION_DELAY, box.left, box.top, box.right, box.bottom);
	  }

  }

  public void drawViewfinder() {
    // Goes back to the pulsing out-of-range laser and resumes drawing.
    laserColor = outRangeColor;
    stopDraw = 0;
    invalidate();
  }

  public  void drawInRange(boolean inrange) {
    if (inrange){
      laserColor = inRangeColor; 
    }else{
      laserColor = outRangeColor; 
    }
    stopDraw = 0;
    invalidate();
  }

}
