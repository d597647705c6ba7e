/*
 * Moves a view along a circular arc from a start point to an end point in a given total time.
 * getEquation derives the circle's center, radius, start and end angles and the angle covered per
 * millisecond; getX and getY turn an angle into screen coordinates, with y flipped because screen
 * y grows downward. getAnimation chains 50 ms translation steps measured from oriPoint, and
 * getDrawable paints the same path into a bitmap. The three points and a positive duration must be
 * set first, or both methods return null.
 */
package com.cydalia.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 根据起止点的坐标，总时间计算出物体运动的圆弧动画效果
 *
 */
public class ArcMoveable {
	
	Point oriPoint;

	Point startPoint;
	Point endPoint;
	Point centerPoint;
	int TotalDuration;
	double radius;
	/**
	 * Angles are in degrees; detAngle is degrees per millisecond.
	 */
	double startAngle,endAngle,detAngle;
	Animation.AnimationListener callback;

	
	public void setOriPoint(int x,int y){
		if(oriPoint == null)
			oriPoint = new Point(x,y);
		else
			oriPoint.set(x, y);
	}
	
	public void setStartPoint(int x, int y) {
		if (startPoint == null)
			startPoint = new Point(x, y);
		else
			startPoint.set(x, y);
	}

	public void setEndPoint(int x, int y) {
		if (endPoint == null)
			endPoint = new Point(x, y);
		else
			endPoint.set(x, y);
	}

	public void setTotalDuration(int s) {
		TotalDuration = s;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		callback = listener;
	}
	


	private boolean getEquation() {
		if (startPoint == null || endPoint == null || oriPoint == null || TotalDuration <= 0) {
			return false;
		}
		
		double DetX = endPoint.x - startPoint.x;
		double DetY = startPoint.y - endPoint.y;

		double distance = Math.sqrt(DetX*DetX+DetY*DetY);
		if(centerPoint == null)
			centerPoint = new Point();
		
		// Example: start (0,100), end (100,0) gives DetX 100, DetY 100, radius 100, center
		// (100,100), startAngle 180 and endAngle 90; getX/getY give (0,100) at 180° and (100,0) at
		// 90°. Here the center sits straight above or below the end point.
		if(DetY != 0 && Math.abs(DetX) >= Math.abs(DetY)){
			radius = 0.5*distance*Math.sqrt(1+DetX*DetX/(DetY*DetY));
			centerPoint.x = endPoint.x;
			centerPoint.y = (int) (endPoint.y + Math.signum(DetY)*radius);
			startAngle = 2*Math.atan(DetY/DetX)*180/Math.PI+90*Math.signum(DetY);
			endAngle = 90*Math.signum(DetY);
			detAngle = (startAngle-endAngle)/TotalDuration;
		}
		else{
			radius = 0.5*distance*Math.sqrt(1+DetY*DetY/(DetX*DetX));
			// Here the center shares the start point's y, and the arc starts from 180° when moving
			// right or from 0° when moving left.
			centerPoint.y = startPoint.y;
			if(DetX > 0){
				centerPoint.x = (int) (startPoint.x + radius);
				startAngle = 180;
			}
			else{
				startAngle = 0;
				centerPoint.x = (int) (startPoint.x - radius);
			}
			
			endAngle = startAngle - 2*Math.atan(DetX/DetY)*180/Math.PI;
			detAngle = (startAngle-endAngle)/TotalDuration;			
		}
		
		return true;
	}

	private float getX(double angle) {
		return (float) (radius*Math.cos(Math.PI*angle/180)+centerPoint.x);
	}

	private float getY(double angle) {
		return (float) (-radius*Math.sin(Math.PI*angle/180)+centerPoint.y);
	}

	public Animation getAnimation() {
		if (!getEquation()) {
			return null;
		}
		else{
			float sx = 0,sy = 0,endx,endy;
			int startTime = 0;
			int duration = 50;
			// Integer division drops the remainder: 1020 ms gives 20 steps covering 1000 ms, so
			// the arc stops short of endAngle; under 50 ms gives an empty set.
			int times = TotalDuration / duration;
			double nextAngle,startAngle = this.startAngle;
			AnimationSet anis = new AnimationSet(false);
			anis.setAnimationListener(callback);
			for(int i=1;i<=times;i++){
				nextAngle = this.startAngle - detAngle*duration*i;
				// offsets are relative to the origin point; each step moves from the previous position
				endx = getX(nextAngle) - oriPoint.x;
				endy = getY(nextAngle) - oriPoint.y;
				
				// The set combines its children's translations and each finished step keeps its
				// offset through fill-after, so each child carries only the delta from the
				// previous sample.
				TranslateAnimation ta = new TranslateAnimation(0, endx - sx, 0, endy - sy);
				ta.setDuration(duration);
				ta.setFillAfter(true);
				ta.setStartOffset(startTime);
				anis.addAnimation(ta);
				startTime += duration;
				sx = endx;
				sy = endy;
			}
			return anis;
		}
	}
	
	public Bitmap getDrawable(){
		if(!getEquation()){
			return null;
		}
		
		// The bitmap covers the bounding box of start and end with the start at its top-left, so
		// any part of the arc outside that box is clipped; a zero width or height makes
		// createBitmap throw.
		double width = Math.abs(endPoint.x - startPoint.x);
		double height = Math.abs(endPoint.y-startPoint.y);
		
		Paint mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		
		Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Samples every 100 ms: a green dot marks the start, red lines the path and a blue dot the
		// last sample.
		int tempTime = 100;
		int times = TotalDuration / tempTime;
		float Tx = 0,Ty = 0, sx = 0,sy = 0;
		sx = 0;
		sy = 0;
		canvas.drawCircle(sx, sy, 5, mPaint);
		double startAngle = this.startAngle,tempAngle;
		mPaint.setColor(Color.RED);
		for(int i=1;i<=times;i++){
			Tx = sx;
			Ty = sy;
			tempAngle = this.startAngle - detAngle*tempTime*i;
			sx = getX(tempAngle)-startPoint.x;
			sy = getY(tempAngle)-startPoint.y;
			canvas.drawLine(Tx, Ty, sx, sy, mPaint);
		}
		mPaint.setColor(Color.BLUE);
		canvas.drawCircle(sx, sy, 5, mPaint);
		return bitmap;
	}

}
