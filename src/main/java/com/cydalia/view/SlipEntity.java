/*
 * Holds the geometry of a horizontal slider: a background track centred in a view and a thumb
 * image that can rest at docking positions along it. After construction with both images,
 * initSlipEntity must run to place the track and thumb and to turn each dock fraction in
 * dockPosList into an x coordinate. Callers then move xFrotStart and use isReachLeft, isReachRight
 * and isDock to clamp it to the ends or to detect a nearby dock, each of which can update
 * curDockPer.
 */
package com.cydalia.view;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 横向滑杆类
 */
public class SlipEntity
{
	final public static int FLAG_BACK = 0x01;
	final public static int FLAG_FROT = 0x02;

	/**
	 * Snap tolerance in pixels: isDock reports a dock only when the thumb is strictly within this
	 * distance of it.
	 */
	final public static float MICRO_X = 10.0F;

	/**
	 * Dock keys are fractions of the thumb's travel, from 0 at the left end to 1 at the right end.
	 */
	final public static float DOCK_L = 0.0F;
	final public static float DOCK_R = 1.0F;
	final public static float DOCK_M = 0.5F;

	Bitmap backImage;
	Bitmap frotImage;

	float xBackStart;
	float yBackStart;

	public float xFrotStart;
	public float yFrotStart;

	float xFrotInitPos;
	float yFrotInitPos;

	float xMarginLeft;
	float yMarginTop;

	/**
	 * Maps each dock fraction to a thumb x position. addDockPos stores DOCK_L as a placeholder
	 * value, which initSlipEntity replaces.
	 */
	Map<Float, Float> dockPosList = new HashMap<Float, Float>();
	float curDockPer = 0.0F;

	public boolean isInit = false;

	public SlipEntity()
	{
	}

	public SlipEntity(float xBackStart, float yBackStart, float xFrotStart, float yFrotStart)
	{
		this.xBackStart = xBackStart;
		this.yBackStart = yBackStart;

		this.xFrotStart = xFrotStart;
		this.yFrotStart = yFrotStart;

	}

	public SlipEntity(Bitmap backImage, Bitmap frotImage)
	{
		this.backImage = backImage;
		this.frotImage = frotImage;
	}

	public void initSlipEntity(float viewWidth, float viewHeight)
	{
		// Both images must already be set, because their sizes are read here.
		xBackStart = (viewWidth - backImage.getWidth())/2;
		yBackStart = (viewHeight - backImage.getHeight())/2;

		xMarginLeft = 5;
		// This is integer division of the two heights, so an odd difference loses half a pixel:
		// heights 41 and 30 give 5.
		yMarginTop = (backImage.getHeight() - frotImage.getHeight())/2;

		xFrotInitPos = xBackStart + xMarginLeft;
		yFrotInitPos = yBackStart + yMarginTop;

		xFrotStart = xFrotInitPos;
		yFrotStart = yFrotInitPos;

        float dockL = xFrotInitPos;
        // The right dock leaves the same xMarginLeft gap at the track's right end as the left dock
        // does at its left end.
        float dockR = (xBackStart + backImage.getWidth() - frotImage.getWidth() - xMarginLeft);

		dockPosList.put(SlipEntity.DOCK_L, dockL);
        dockPosList.put(SlipEntity.DOCK_R, dockR);

        //计算中间停靠点位置
        for(Float dockPer : dockPosList.keySet())
        {
            // Entries still holding the placeholder get per*(dockR-dockL)+dockL: with dockL 20 and
            // dockR 220, a fraction of 0.5 gives 120. Replacing the value of an existing key is
            // not a structural change, so doing it while iterating the key set is allowed. Docks
            // added after this call keep the placeholder.
            if(dockPosList.get(dockPer) == SlipEntity.DOCK_L)
            {
                float docPos = dockPer * (dockR - dockL) + dockPosList.get(SlipEntity.DOCK_L);
                dockPosList.put(dockPer, docPos);
            }
        }

		// curDockPer must be a key of the map, because the Float looked up here is unboxed.
		xFrotStart = dockPosList.get(curDockPer);

		isInit = true;


		StringBuilder sb = new StringBuilder();


		sb.append("BackImageW:" + backImage.getWidth()+"\n");
		sb.append("BackImageH:" + backImage.getHeight()+"\n");

		sb.append("FrotImageW:" + frotImage.getWidth()+"\n");
		sb.append("FrotImageH:" + frotImage.getHeight()+"\n");

		sb.append("xBackStart:" + xBackStart+"\n");
		sb.append("yBackStart:" + yBackStart+"\n");

		sb.append("xMarginLeft:" + xMarginLeft+"\n");
		sb.append("yMarginTop:" + yMarginTop+"\n");

		sb.append("xFrotInitP:" + xFrotInitPos+"\n");
		sb.append("yFrotInitP:" + yFrotInitPos+"\n");

		sb.append("xFrotStart:" + xFrotStart+"\n");
		sb.append("yFrotStart:" + yFrotStart+"\n");
	}

	/**
	 * 判断位置是否滑到最右端
	 */
	public boolean isReachRight()
	{
		boolean reach = false;

		// Past the right end, the thumb is clamped to that end and the current dock becomes
		// DOCK_R.
		if(xFrotStart > dockPosList.get(DOCK_R))
        {
            curDockPer = DOCK_R;
            xFrotStart = dockPosList.get(DOCK_R);
            reach = true;
        }

		return reach;
	}

	/**
	 * 判断位置是否滑到最左端
	 */
	public boolean isReachLeft()
	{
		boolean reach = false;

		if(xFrotStart < dockPosList.get(DOCK_L))
        {
            curDockPer = DOCK_L;
            xFrotStart = dockPosList.get(DOCK_L);
            reach = true;
        }

		return reach;
	}

	/**
	 * 判断一个点是否在指定的图片区域内
	 */
	public boolean isPointInImage(int flag, float x, float y)
	{
		// Edges are exclusive, and an unknown flag gives false.
		boolean isInner = false;

		switch(flag)
		{
			case FLAG_BACK:
				float xRPointB = xBackStart + backImage.getWidth();
				float yRPointB = yBackStart + backImage.getHeight();

				isInner = x > xBackStart && y > yBackStart && x < xRPointB && y < yRPointB;

				break;
			case FLAG_FROT:

				float xRPointF = xFrotStart + frotImage.getWidth();
				float yRPointF = yFrotStart + frotImage.getHeight();

				isInner = x > xFrotStart && y > yFrotStart && x < xRPointF && y < yRPointF;
				break;
		}

		return isInner;
	}

	public float isDock()
	{
	    float dock = -1 ;

		// HashMap order is unspecified, so when two docks lie within 2*MICRO_X of each other,
		// which one is reported is not fixed. If no dock is close, this returns -1 and leaves
		// curDockPer unchanged.
		for(float dockP : dockPosList.keySet())
        {
             float dockPos = dockPosList.get(dockP);

            if(xFrotStart > dockPos - MICRO_X && xFrotStart < dockPos + MICRO_X)
            {
                dock = dockP;
                curDockPer = dockP;
                break;
            }
        }

		return  dock;
	}

    public float getCurDockPer(){return curDockPer;}
    public float getCurDockPos(){return  dockPosList.get(curDockPer);}

    public void addDockPos(float dockPer)
    {
        // Only fractions strictly between the two ends are accepted. The position is filled in by
        // the next initSlipEntity call.
        if(dockPer > SlipEntity.DOCK_L && dockPer < SlipEntity.DOCK_R ){
            dockPosList.put(dockPer, SlipEntity.DOCK_L);}
    }

	public float getBackWidth(){return backImage.getWidth();}

	public float getBackHeight(){return backImage.getHeight();}

	public float getFrotWidth(){return frotImage.getWidth();}

	public float getFrotHeight(){return frotImage.getHeight();}

	public void setCurDockPos(float curDockPer){this.curDockPer = curDockPer;}
	public Bitmap getBackImage() {
		return backImage;
	}

	public void setBackImage(Bitmap backImage) {
		this.backImage = backImage;
	}

	public Bitmap getFrotImage() {
		return frotImage;
	}

	public void setFrotImage(Bitmap frotImage) {
		this.frotImage = frotImage;
	}

	public float getxBackStart() {
		return xBackStart;
	}

	public void setxBackStart(float xBackStart) {
		this.xBackStart = xBackStart;
	}

	public float getyBackStart() {
		return yBackStart;
	}

	public void setyBackStart(float yBackStart) {
		this.yBackStart = yBackStart;
	}

	public float getxFrotStart() {
		return xFrotStart;
	}

	public void setxFrotStart(float xFrotStart) {
		this.xFrotStart = xFrotStart;
	}

	public float getyFrotStart() {
		return yFrotStart;
	}

	public void setyFrotStart(float yFrotStart) {
		this.yFrotStart = yFrotStart;
	}

	public float getxFrotInitPos() {
		return xFrotInitPos;
	}

	public void setxFrotInitPos(float xFrotInitPos) {
		this.xFrotInitPos = xFrotInitPos;
	}

	public float getyFrotInitPos() {
		return yFrotInitPos;
	}

	public void setyFrotInitPos(float yFrotInitPos) {
		this.yFrotInitPos = yFrotInitPos;
	}

	public float getxMarginLeft() {
		return xMarginLeft;
	}

	public void setxMarginLeft(float xMarginLeft) {
		this.xMarginLeft = xMarginLeft;
	}

	public float getyMarginTop() {
		return yMarginTop;
	}

	public void setyMarginTop(float yMarginTop) {
		this.yMarginTop = yMarginTop;
	}

	public Map<Float, Float> getDockPosList() {
		return dockPosList;
	}

	public void setDockPosList(Map<Float, Float> dockPosList) {
		this.dockPosList = dockPosList;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}


}
