/*
 * Draws a bitmap at the origin and then a text watermark along a path chosen by an orientation
 * constant. The resource-id setters look up the decoded bitmap in the ImagesManager cache under a
 * key built from the id and the scale type. Every setter ends in the Bitmap overload, which builds
 * the paints and invalidates. onDraw draws nothing until a bitmap is set, so call a
 * setWaterMarkView overload before the view is shown.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.cydalia.datacenter.ImagesManager;

public class WaterMarkView extends View {
	private Bitmap mBitmap;
	private Paint mPaint;
	private String mMark;
	/**
	 * Used only in the cache key for resource bitmaps, so set it through setMarkScaleType before
	 * calling a resource-id setter.
	 */
	private int scaleType=0;
	int mFontSize=0;
	/**
	 * Set by setTextSize or setFontSize so that a later setWaterMarkView keeps that size instead
	 * of resetting it to the 14 dip default.
	 */
	boolean isFontSizeUserDefined=false;
	int mOrientation=MarkOrientationType.LeftBottomToRightTop;
	int mFontColor;
	private WaterMarkView(Context context) {
		super(context);
	}
	public WaterMarkView(Context context,int mBitmapId,String markString,int FontColor) {
		super(context);
		setWaterMarkView(mBitmapId, markString,FontColor);
	}
	public WaterMarkView(Context context,Bitmap mBitmap,String markString,int FontColor) {
		super(context);
		setWaterMarkView(mBitmap, markString,FontColor);
	}
	/**
	 * 水印绘制
	 *
	 * @param mBitmap
	 * @param markString
	 * @param FontColor
	 * @param markOrientationtype 水印绘制方向(默认常量{@link MarkOrientationType})
	 */
	public WaterMarkView(Context context,Bitmap mBitmap,String markString,int FontColor,int markOrientationtype) {
		super(context);
		setWaterMarkView(mBitmap, markString,FontColor,markOrientationtype);
	}
	/**
	 * The XML constructor leaves the bitmap and paints unset, so the view draws nothing until a
	 * setter runs.
	 */
	public WaterMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setWaterMarkView(int mBitmapId,String markString,int FontColor,int markOrientationtype){
    	// As an example key, resource id 5 with scale type 0 gives "5mark@0".
    	String key = mBitmapId+"mark@"+scaleType;
    	Bitmap mBitmap = ImagesManager.getInstance().getBitmapCache(key);
    	if(mBitmap==null){
    		Resources r = getResources();
    		mBitmap = BitmapFactory.decodeResource(r, mBitmapId);
			// The bitmap returned by pushQueue is the one that gets drawn, not the freshly decoded
			// one.
			mBitmap = ImagesManager.getInstance().pushQueue(key, mBitmap);
    	}
    	setWaterMarkView(mBitmap, markString,FontColor,markOrientationtype);
	}

	/**
	 * Same as the four-argument form, but it keeps the current orientation.
	 */
	public void setWaterMarkView(int mBitmapId,String markString,int FontColor){
    	String key = mBitmapId+"mark@"+scaleType;
    	Bitmap mBitmap = ImagesManager.getInstance().getBitmapCache(key);
    	if(mBitmap==null){
    		Resources r = getResources();
    		mBitmap = BitmapFactory.decodeResource(r, mBitmapId);
			mBitmap = ImagesManager.getInstance().pushQueue(key, mBitmap);
    	}
    	setWaterMarkView(mBitmap, markString,FontColor);
	}

	/**
	 * 水印绘制
	 * @param mBitmap
	 * @param markString
	 * @param FontColor
	 * @param markOrientationtype 水印绘制方向(默认常量{@link MarkOrientationType})
	 */
	public void setWaterMarkView(Bitmap mBitmap,String markString,int FontColor,int markOrientationtype){
		// The orientation is stored before the shared setter so that its invalidate redraws in the
		// new direction.
		mOrientation=markOrientationtype;
		setWaterMarkView(mBitmap,markString,FontColor);
	}

	public void setWaterMarkView(Bitmap mBitmap,String markString,int FontColor){
		setLayerTypeSoftware();

    	mPaint = new Paint();
    	mPaint.setAntiAlias(true);
        this.mBitmap = mBitmap;
		mMark = markString;
		if(!isFontSizeUserDefined)
			mFontSize=HardWare.dip2px(getContext(), 14);
		mFontColor=FontColor;
		// Only the diagonal drawer uses this paint; the vertical drawers use mPaint, so the color
		// and size set here affect diagonal text only.
		mMarkPaint = new Paint();
		mMarkPaint.setColor(mFontColor);
		mMarkPaint.setTextSize(mFontSize);
		mMarkPaint.setFakeBoldText(true);
		mMarkPaint.setAntiAlias(true);
		mMarkPaint.setDither(true);
    	invalidate();
    }
	public void setText(CharSequence markString){
		mMark = markString.toString();
    	invalidate();
	}
	public void setTextSize(int FontSize){
		// Converts dip to pixels, whereas setFontSize takes a pixel size as given.
		mFontSize=HardWare.dip2px(getContext(), FontSize);
		isFontSizeUserDefined=true;
		// Before any setWaterMarkView runs, the paint does not exist yet; the size still applies
		// once the paint is built, because the flag blocks the default.
		if(mMarkPaint!=null)
			mMarkPaint.setTextSize(mFontSize);
		invalidate();
	}
	public void setFontSize(int FontSize){
		mFontSize=FontSize;
		isFontSizeUserDefined=true;
		if(mMarkPaint!=null)
			mMarkPaint.setTextSize(FontSize);
		invalidate();
	}

	/**
	 * 在API 11~15上改用软件图层绘制
	 */
    private void setLayerTypeSoftware() {
		try {
			// setLayerType only exists from API 11, so the software layer is applied only on
			// versions 11 through 15.
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
    	super.onDraw(canvas);
    	if(mBitmap!=null){
    		canvas.drawBitmap(mBitmap, 0, 0, null);
    		// Any orientation value outside the five constants draws only the bitmap.
    		switch (mOrientation) {
			case MarkOrientationType.LeftBottomToRightTop:
				drawWaterMarkLeftBottomToRightTop(canvas,0.7f,mBitmap.getWidth(),mBitmap.getHeight());
				break;
			case MarkOrientationType.CenterWithVerticalInverse:
				drawWaterMarkCenterWithVerticalInverse(canvas,mBitmap.getWidth(),mBitmap.getHeight());
				break;
			case MarkOrientationType.LeftTopWithVerticalInverse:
				drawWaterMarkLeftTopWithVerticalInverse(canvas,0.125f,mBitmap.getWidth(),mBitmap.getHeight());
				break;
			case MarkOrientationType.LeftBottomToRightTop0_85:
				// The 0.85 and 0.95 variants shrink the width and height passed to the diagonal
				// drawer, which shortens the text line toward the top-left corner.
				drawWaterMarkLeftBottomToRightTop(canvas,0.7f,(int)(mBitmap.getWidth()*0.85),(int)(mBitmap.getHeight()*0.85));
				break;
			case MarkOrientationType.LeftBottomToRightTop0_95:
				drawWaterMarkLeftBottomToRightTop(canvas,0.7f,(int)(mBitmap.getWidth()*0.95),(int)(mBitmap.getHeight()*0.95));
				break;

			default:
				break;
			}
    	}
    }
	private Paint mMarkPaint;
    /**左下->右上**/
	private void drawWaterMarkLeftBottomToRightTop(Canvas canvas, float startscale,int vWidth,int vHeight){
    	// Lays the text along a diagonal that runs from (0, startscale·height) up to
    	// (startscale·width, 0) and centers it on that segment's length.
    	if(mMark!=null){
    		//左下到右上
    		Path path = new Path();
    		path.moveTo(0, vHeight*startscale);
    		path.lineTo(vWidth*startscale, 0);
    		path.close();
    		Rect bound = new Rect();
    		mMarkPaint.getTextBounds(mMark, 0, mMark.length(), bound);

    		// With a 100×100 area, startscale 0.7 and 40 px of text, the path is about 99 px long,
    		// so offsetX is (int)59 / 2 = 29.
    		double channelLength = Math.sqrt(vWidth*vWidth+ vHeight*vHeight)*startscale;
    		int offsetX=(int)(channelLength-(bound.right-bound.left))/2;
    		// A vertical offset of half the font size pushes the text below the path line.
    		canvas.drawTextOnPath(mMark, path, offsetX, mFontSize/2, mMarkPaint);
    	}
    }
    /**竖向倒序-左上角**/
	private void drawWaterMarkLeftTopWithVerticalInverse(Canvas canvas, float startscale,int vWidth,int vHeight){
    	if(mMark!=null){
    		Paint paint = mPaint;
    		Rect bound = new Rect();
    		paint.getTextBounds(mMark, 0, mMark.length(), bound);

    		// With height 200, text width 50 and startscale 0.125, the path starts at y 175 and
    		// runs up to 0, so the text reads bottom to top.
    		int verticalOffset=(int)(vHeight-(bound.right-bound.left)+vHeight*startscale);
    		Path path = new Path();
    		path.moveTo(vWidth*startscale,verticalOffset);
    		path.lineTo(vWidth*startscale, 0);
    		path.close();

    		canvas.drawTextOnPath(mMark, path, mFontSize/2, 1, paint);
    	}
	}
	/**竖向倒序-居中**/
	private void drawWaterMarkCenterWithVerticalInverse(Canvas canvas,int vWidth,int vHeight){
    	if(mMark!=null){
    		Paint paint = mPaint;
    		Rect bound = new Rect();
    		paint.getTextBounds(mMark, 0, mMark.length(), bound);

    		// With height 200 and text width 50, the path runs from y 75 up to 0 at the horizontal
    		// center.
    		int verticalOffset=(int)(vHeight-(bound.right-bound.left))/2;
    		Path path = new Path();
    		path.moveTo(vWidth/2,verticalOffset);
    		path.lineTo(vWidth/2, 0);
    		path.close();

    		canvas.drawTextOnPath(mMark, path, mFontSize/2, 1, paint);
    	}
	}
	
	public void setMarkScaleType(int newType){
		scaleType =newType;
	}
	/**
	 * Scales the width and height by separate factors: 200×100 resized to 100×100 uses factors 0.5
	 * and 1.0. If scaling fails, the old bitmap is kept and the view still redraws.
	 */
	public void resizeBitmap(int newWidth,int newHeight){
		try{
		    if(mBitmap!=null){
		    	Matrix matrix=new Matrix();
		    	int oWidth=mBitmap.getWidth();
		    	int oHeight=mBitmap.getHeight();
		    	float f1=(float)newWidth/oWidth;
		    	float f2=(float)newHeight/oHeight;
		    	matrix.postScale(f1,f2);
		    	mBitmap= Bitmap.createBitmap(mBitmap,0,0,mBitmap.getWidth(),mBitmap.getHeight(),matrix,true);
		    }
		}catch (Exception e) {
			e.printStackTrace();
		}
    	invalidate();
	}
    /**
     * Passed to setMarkScaleType, these values change only the cache key for resource bitmaps.
     */
    public interface MarkScaleType{
    	int Small=3;
    	int Middle=2;
    	int Big=1;
    }
    /**
     * These values select the onDraw branch; LeftBottomToRightTop is the default.
     */
    public interface MarkOrientationType{
    	
    	/**
    	 * 常量：左下->右上倾斜
    	 */
    	int LeftBottomToRightTop=1;
    	/**
    	 * 常量：左上竖向倒写
    	 */
    	int LeftTopWithVerticalInverse=2;
    	/**
    	 * 常量：居中竖向倒写
    	 */
    	int CenterWithVerticalInverse=3;
    	/**
    	 * 常量：左下->右上倾斜(0.85)
    	 */
    	int LeftBottomToRightTop0_85=4;
    	/**
    	 * 常量：左下->右上倾斜(0.95)
    	 */
    	int LeftBottomToRightTop0_95=5;
    }}
