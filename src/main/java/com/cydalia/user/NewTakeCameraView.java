/*
 * Draws a bitmap scaled to the screen width and centred vertically, darkens everything outside a
 * crop box, and lets the user move or resize that box by touch. The box is held as two corner
 * arrays, top and bottom, in screen coordinates; onDraw can only draw once setBitmap has created
 * showBmp, and setBitmap also sets the starting box and size limits through getDefaultDistrict. On
 * touch down, getPointType decides whether the finger is on a handle, inside the box or outside
 * it. Each move then calls getDynamicDistrict, which resizes or shifts the box in place before
 * invalidate redraws it. The host's cutStyle chooses between corner handles (0) and edge handles
 * (any other value).
 */
package com.cydalia.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.cydalia.R;
import com.cydalia.util.HardWare;

public final class NewTakeCameraView extends View implements View.OnTouchListener {
	
	String TAG = "NewTakeCameraView";
	SurfaceHolder mHolder;
	Matrix matrix = new Matrix();
	Paint paintBmp = new Paint();
	Paint paintLine = new Paint();
	Paint mPaint = new Paint();
	Paint paintCir = new Paint();
	
	private Bitmap showBmp;
	private Bitmap CameraBitmap;
	private final int maskColor;
	
	/**
	 * The two opposite corners of the crop box as {x, y}. Despite the names, either array can hold
	 * the smaller value after a drag, so onDraw and getCutRect handle all four orderings.
	 */
	private int[] top = new int[2];
	private  int[] bottom = new int[2];
	private  Rect box;
	/**
	 * Aspect ratio baseW:baseH that corner resizing keeps; 10:10 keeps the box square.
	 */
	int baseW = 10;          //base for scale type
	int baseH = 10;
	int MaxDistrictW = 0;       //the max special total district in Cut pic window
	int MaxDistrictH = 0;
	/**
	 * Smallest box allowed while resizing, 100x100 by default; getDefaultDistrict lowers it to
	 * 30x30 when cutStyle is not 0.
	 */
	int MinDistrictW = 10 * baseW;        //the min special total district in Cut pic window
	int MinDistrictH = 10 * baseH;
	
	/**
	 * Bounds of the scaled image band on screen; a resize whose finger position falls outside them
	 * is ignored.
	 */
	int[] MaxDistrictTop = new int[2];    //the Max district window's restrict district
	int[] MaxDistrictBottom = new int[2];
	
	/**
	 * Touch tolerance in pixels around a corner or edge for it to count as a handle.
	 */
	int MaxOffset = 30;    //offset of point's on District line
	
	/**
	 * Filled in on the first touch, because the view has no size yet when the constructor runs.
	 */
	int viewW ;
	int viewH ;
	
	/**
	 * Set on each touch down and read on every following move to choose between moving and
	 * resizing.
	 */
	int StartPointType = PointType.Inner;    //point Type
	int[] StartPoint = new int[2];
	int[] EndPoint = new int[2];
	/**
	 * Holds the finger position from the previous move event, so a move shifts the box by the step
	 * since the last event rather than since the touch down.
	 */
	int[] LastPoint = new int[2];
    
    private int height;
    private int width;
    private int new_rh ;    //height of the bitmap scaled to screen width
    int rw;//screeen width
    int rh;
    

    /**
     * Overwritten by getDynamicDistrict on every move, so the value given to setAction has no
     * lasting effect there.
     */
    private int action_mode = 0;	

    CutPictureActivity mContext;
    
	public interface ActionMode
	{
		int None = 0;
		int Move = 1;
		int Select =2;
	}
	
	public interface PointType
	{
		int Inner = 0 ;
		int Outter = -1 ;
		int LeftTop = 1 ;
		int RightTop = 2 ;
		int LeftBottom = 3 ;
		int RightBottom = 4 ;
        int TopLine = 5 ;
        int BottomLine = 6;
        int LeftLine = 7 ;
        int RightLine = 8 ;
	}
	
	public NewTakeCameraView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The cast means this view only works inside a CutPictureActivity; any other context
		// throws ClassCastException here.
		mContext = (CutPictureActivity) context;
	    maskColor = getResources().getColor(R.color.viewfinder_mask);
		
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setColor(maskColor);
		
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.WHITE);
		paintLine.setStyle(Style.STROKE);
		paintLine.setStrokeWidth(5);
		
		paintCir.setAntiAlias(true);
		paintCir.setColor(Color.WHITE);
		paintCir.setStyle(Style.FILL);
		
		box = new Rect();

		Rect rt = new Rect();
	
		this.getWindowVisibleDisplayFrame(rt);
		// All layout uses the screen size rather than the view's own size, so the geometry assumes
		// the view fills the screen.
		rw = HardWare.getScreenWidth(context);
		rh = HardWare.getScreenHeight(context);
		//the default district in Cut pic window
		bottom[0] = rw;
		bottom[1] = rh;
	}

	public void setRectScaleType(int scaleType)
	{
		if(scaleType == 15){
		baseW = 10;
		baseH = 10;
		}
	}
	
	protected void onDraw(Canvas canvas)
	{
        
		try {
			
		    int x = 0;
			// Centres the scaled bitmap vertically: with rh 1920 and new_rh 1440, y is 240. If the
			// image is taller than the screen, y is negative and its top is cut off.
			int y = (rh-new_rh)/2;     
		    canvas.drawBitmap(showBmp, x, y, paintBmp);

			//printf the special district!!!
			if(bottom[0] > top[0] && bottom[1] > top[1]){
				// Four mask strips are drawn: full width above the box, left of it, full width
				// below it, and right of it. The branches differ only in which corner array holds
				// the smaller x and y. When the corners share an x or a y, no branch matches and
				// no mask is drawn.
				box.set(0, 0, rw, top[1]);
				canvas.drawRect(box, mPaint);   // 上
				box.set(0, top[1], top[0], bottom[1]);
				canvas.drawRect(box, mPaint);    // 左
				box.set(0, bottom[1], rw, rh);
				canvas.drawRect(box, mPaint); //下
				box.set(bottom[0], top[1], rw, bottom[1]);
				canvas.drawRect(box, mPaint); // 右
			}else if(bottom[0] > top[0] && bottom[1] < top[1]){
				box.set(0, 0, rw, bottom[1]);
				canvas.drawRect(box, mPaint);   // 上
				box.set(0, bottom[1], top[0], top[1]);
				canvas.drawRect(box, mPaint);    // 左
				box.set(0, top[1], rw, rh);
				canvas.drawRect(box, mPaint); //下
				box.set(bottom[0], bottom[1], rw, top[1]);
				canvas.drawRect(box, mPaint); // 右
			}else if(bottom[0] < top[0] && bottom[1] > top[1]){
				box.set(0, 0, rw, top[1]);
				canvas.drawRect(box, mPaint);   // 上
				box.set(0, top[1], bottom[0], bottom[1]);
				canvas.drawRect(box, mPaint);    // 左
				box.set(0, bottom[1], rw, rh);
				canvas.drawRect(box, mPaint); //下
				box.set(top[0], top[1], rw, bottom[1]);
				canvas.drawRect(box, mPaint); // 右
			}else if(bottom[0] < top[0] && bottom[1] < top[1]){
				box.set(0, 0, rw, bottom[1]);
				canvas.drawRect(box, mPaint);   // 上
				box.set(0, bottom[1], bottom[0], top[1]);
				canvas.drawRect(box, mPaint);    // 左
				box.set(0, top[1], rw, rh);
				canvas.drawRect(box, mPaint); //下
				box.set(top[0], bottom[1], rw, top[1]);
				canvas.drawRect(box, mPaint); // 右
			}
	
			
			
			// 绘制边框线
			canvas.clipRect(0, 0, rw, rh);
			canvas.drawRect(top[0], top[1], bottom[0], bottom[1], paintLine);
			// The handle circles of radius 15 match what getPointType detects: corners for
			// cutStyle 0, edge midpoints otherwise.
			if(mContext.cutStyle == 0){
				canvas.drawCircle(top[0], top[1], 15, paintCir);
				canvas.drawCircle(top[0], bottom[1], 15, paintCir);
				canvas.drawCircle(bottom[0], top[1], 15, paintCir);
				canvas.drawCircle(bottom[0], bottom[1], 15, paintCir);
			}else{
				canvas.drawCircle((bottom[0] + top[0])/2, top[1], 15, paintCir);
				canvas.drawCircle((bottom[0] + top[0])/2, bottom[1], 15, paintCir);
				canvas.drawCircle(top[0], (bottom[1] + top[1])/2 , 15, paintCir);
				canvas.drawCircle(bottom[0], (bottom[1] + top[1])/2, 15, paintCir);
			}
			
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 当手指滑动屏幕时就会被触发
		public boolean onTouchEvent(MotionEvent event) {
			// Both sizes are read once; RegulateDistrict relies on viewH being set before any move
			// reaches it.
			if(viewW == 0 || viewH == 0){
			  this.viewW = this.getWidth();
			  this.viewH = this.getHeight();
			}
			// 事件类型是down
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			   int x = (int) event.getX();  //坐标
			   int y = (int) event.getY();  //坐标
			    //get down point type!!!
			    int[] point = {x,y};
				// The classification is made only on touch down and fixes the behaviour of the
				// whole gesture.
				StartPointType = getPointType(point);
				StartPoint[0] = EndPoint[0] = LastPoint[0] = x;
				StartPoint[1] = EndPoint[1] = LastPoint[1] = y;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The position arrays start at zero, so a move that arrives before any touch down
				// has recorded a position is ignored.
				if(StartPoint[0] == 0 && StartPoint[1] == 0){
					return true;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				LastPoint[0] = EndPoint[0];
				LastPoint[1] = EndPoint[1];
				EndPoint[0] = x;
				EndPoint[1] = y;
				// Passes the top and bottom fields, which getDynamicDistrict changes in place.
				getDynamicDistrict(StartPoint,LastPoint,EndPoint,top,bottom);
				invalidate();        

				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				
				return true;   // 释放按钮的时候，不做处理
			}
			// Other actions, such as a cancel, fall through to the default View handling.
			return super.onTouchEvent(event);
		}
		
		

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false, so if this is registered as a listener it never consumes the event;
			// onTouchEvent does all the work.
			return false;
		}		
		
		/**
		 * Returns the box with its corners ordered. For example, top (500,800) and bottom
		 * (200,300) give left 200, top 300, right 500, bottom 800. When the corners share an x or
		 * a y, an empty Rect of all zeros is returned. The values are screen coordinates over the
		 * scaled image, not pixels of the original bitmap.
		 */
		public Rect getCutRect(){
			Rect rt = new Rect();
			if(bottom[0] > top[0] && bottom[1] > top[1]){
				rt.left = top[0];
				rt.top = top[1];
				rt.right = bottom[0];
				rt.bottom = bottom[1];
			}else if(bottom[0] > top[0] && bottom[1] < top[1]){
				rt.left = top[0];
				rt.top = bottom[1];
				rt.right = bottom[0];
				rt.bottom = top[1];
			}else if(bottom[0] < top[0] && bottom[1] > top[1]){
				rt.left = bottom[0];
				rt.top = top[1];
				rt.right = top[0];
				rt.bottom = bottom[1];
			}else if(bottom[0] < top[0] && bottom[1] < top[1]){
				rt.left = bottom[0];
				rt.top = bottom[1];
				rt.right = top[0];
				rt.bottom = top[1];
			}

			return rt;
		}
	
	
		 public void setBitmap(Bitmap bmp)
		    {
		    	if(bmp != null)
		    	{
		    	   try {
		    	        CameraBitmap = bmp;
		    	        width = CameraBitmap.getWidth();
		    	        height = CameraBitmap.getHeight();
		    	        // Keeps the bitmap's aspect ratio at screen width: rw 1080 with a
		    	        // 3000x4000 bitmap gives 1080*4000/3000 = 1440. A bitmap of width zero
		    	        // throws ArithmeticException, which the catch prints.
		    	        new_rh = rw * height / width; 
		    	        showBmp = Bitmap.createScaledBitmap(CameraBitmap,rw,new_rh,true);
		    	        // The top and bottom fields are passed in, so the cutStyle branches in
		    	        // getDefaultDistrict, which write those fields directly, change the same
		    	        // arrays.
		    	        this.getDefaultDistrict(CameraBitmap,top,bottom);

				} catch (Exception e) {
					e.printStackTrace();
				}
		    	    
		    	} 
		    	
		    }

		    public void setAction(int mode)
		    {
		    	action_mode = mode;
		    }
		    
		    public void getDefaultDistrict(Bitmap bmp,int[] tops,int[] bottoms){
		    	if(bmp != null)
		    	{
		    	 	CameraBitmap = bmp;
		    	 	width = CameraBitmap.getWidth();
		    	 	height = CameraBitmap.getHeight();
		    	 	new_rh = rw * height / width;
		    	 	// When cutStyle is not 0, the box may grow to the whole scaled image and
		    	 	// shrink to 30x30. For cutStyle 0, the maximum height is the image height and
		    	 	// the maximum width follows baseW:baseH.
		    	 	if(mContext.cutStyle != 0){
		    	 		this.MaxDistrictW = this.rw;
		    	 		this.MaxDistrictH = this.new_rh;
		    	 		this.MinDistrictW = 30;
		    	 		this.MinDistrictH = 30;
		    	 		
		    	 	}else	{
		    	 		MaxDistrictH = new_rh;
		    	 		MaxDistrictW = this.new_rh * this.baseW / this.baseH;
		    	 	}
		    	 	
		    	 	// Vertically centred band with the maximum height, spanning the full screen
		    	 	// width. For example, rh 1920 and MaxDistrictH 1440 give a band from 240 to
		    	 	// 1680.
		    	 	MaxDistrictTop[1] = (rh - this.MaxDistrictH) / 2;
		    	 	this.MaxDistrictBottom[1] = this.rh - (this.rh - this.MaxDistrictH) / 2;
		    	 	this.MaxDistrictTop[0] = 0;
		    	 	this.MaxDistrictBottom[0] = this.rw;
		    	 	
		    	 	// The starting box is 30 base units on each side (300x300) and centred. For
		    	 	// example, rw 1080 and rh 1920 give corners (390,810) and (690,1110). An image
		    	 	// shorter than 300 uses the maximum size instead.
		    	 	int DistrictH = this.baseH * 30;
		    	 	int DistrictW = this.baseW * 30;
		    	 	
		    	 	if(this.new_rh < DistrictH){
		    	 		DistrictH = this.MaxDistrictH;
		    	 		DistrictW = this.MaxDistrictW;
		    	 	}
		    	 	
		    	 	tops[1] = (this.rh - DistrictH) / 2;
		    	 	bottoms[1] = tops[1] + DistrictH;
		    	 	
		    	 	tops[0] =  (this.rw - DistrictW) / 2;
		    	 	bottoms[0] = tops[0] + DistrictW;
		    	 				    	 		
		    	 	// Styles 1 and 3 stretch the box to the full screen width. Style 2 makes it
		    	 	// rw-30 wide and 3/5 of rw high, centred: for rw 1080 that is 648 high, with
		    	 	// its top at (1920-648)/2 = 636.
		    	 	if(1 == mContext.cutStyle || 3 == mContext.cutStyle){
		    	 		top[0] = 0;
		    	 		bottom[0] = rw;
		    	 	}else if(2 == mContext.cutStyle)
		    	 	{
		    	 		top[0] = 15;
		    	 		top[1] = (rh - rw * 3 / 5)/2;
		        	 	bottom[0] = rw - 15;
		        	 	bottom[1] = top[1] + rw * 3 / 5;
		        	 			
		    	 	}

		    	}
		    }
		    
		    /**
		     * Shifts a box back inside the image band while keeping its width and height, then
		     * inside 0..viewH. Later checks override earlier ones, so a box taller than the band
		     * ends up aligned to the bottom of the band.
		     */
		    public void RegulateDistrict(int[] tops,int[]bottoms){
		    	int curW = bottoms[0] - tops[0];
		    	int curH = bottoms[1] - tops[1];
		    	if(tops[0] >= 0 && tops[1] >= (this.rh - this.new_rh)/2 && bottoms[0] < this.rw && bottoms[1] > this.rh - (this.rh - this.new_rh) / 2){
		    	
		    	}
		    	// Example with rh 1920 and new_rh 1440, giving a band from 240 to 1679: a box with
		    	// top y 200 and height 300 becomes top 240, bottom 540.
		    	if(tops[0] < 0){
		    		tops[0] = 0;
		    		bottoms[0] = tops[0] + curW;
		    	}
		    	if(tops[1] < (this.rh - this.new_rh) / 2){
		    		tops[1] = (this.rh - this.new_rh) / 2;
		    		bottoms[1] = tops[1] + curH;
		    	}
		    	if(bottoms[0] > this.rw - 1 ){
		    		bottoms[0] = this.rw - 1;
		    		tops[0] = bottoms[0] - curW;
		    	}
		    	if(bottoms[1] > this.rh - (this.rh - this.new_rh) / 2 - 1){
		    		bottoms[1] = this.rh - (this.rh - this.new_rh) / 2 - 1;
		    		tops[1] = bottoms[1] - curH;
		    	}
		    	if(tops[1] <= 0){
		    		tops[1] = 0;
		    		bottoms[1] = tops[1] + curH;
		    	}
		    	if(bottoms[1] >= this.viewH){
		    		bottoms[1] = this.viewH;
		    		tops[1] = bottoms[1] - curH;
		    	}
		    
		    }
		    
		    /**
		     * The limits are inclusive: a point exactly on the band's edge counts as inside.
		     */
		    private boolean isOutOfBound(int[] point){
		    	boolean isOutOfBound = false;
		    	if(point[0] < this.MaxDistrictTop[0] ||point[1] < this.MaxDistrictTop[1] || point[0] > this.MaxDistrictBottom[0] || point[1] > this.MaxDistrictBottom[1] ){
		    		isOutOfBound = true;
		    	}
		    	return isOutOfBound;
		    }
		    
		    /**
		     * Returns a PointType value. Handles are tested against top as the smaller corner and
		     * bottom as the larger one. Any touch that matches no handle returns Inner, so the
		     * gesture moves the box.
		     */
		    private int getPointType(int[] point){
		    	   int type = PointType.Inner;
		    	   if(mContext.cutStyle != 0 ){
		    		       // Edge bands extend MaxOffset on each side of the line and are tested
		    		       // in the order top, bottom, left, right. The strict x or y range leaves
		    		       // out the corner points themselves.
		    		       if(point[1] >=  top[1] - MaxOffset && point[1] <=  top[1] + MaxOffset && point[0] > top[0] && point[0] < bottom[0]){
				    		   type = PointType.TopLine;
		    		       }
		    		       else if(point[1] >=  bottom[1] - MaxOffset && point[1] <= bottom[1] + MaxOffset && point[0] > top[0] && point[0] < bottom[0]){
				    		   type = PointType.BottomLine;
		    		       }
		    		       else if(point[0] >=  top[0] - MaxOffset && point[0] <=  top[0] + MaxOffset && point[1] > top[1] && point[1] < bottom[1]){
				    		   type = PointType.LeftLine;
		    		       }
		    		       else if(point[0] >=  bottom[0] - MaxOffset && point[0] <=  bottom[0] + MaxOffset && point[1] > top[1] && point[1] < bottom[1]){
				    		   type = PointType.RightLine;
		    		       }
		    	   }else{
				    	   // Outter covers touches beyond the box grown by MaxOffset and touches
				    	   // outside the image band. Corners are then tested in the order
				    	   // left-top, right-top, right-bottom, left-bottom. For example, with top
				    	   // at (390,810), a touch at (400,800) is LeftTop.
				    	   if(point[0] < top[0] - MaxOffset||point[0] > bottom[0] + MaxOffset || point[1] < top[1] - MaxOffset || point[1] > bottom[1] + MaxOffset  || isOutOfBound(point)){
				    		   type = PointType.Outter;
				    	   }
				    	   else if(point[0] >= top[0] - MaxOffset && point[0] <= top[0] + MaxOffset && point[1] >= top[1] - MaxOffset && point[1] <= top[1] + MaxOffset){
				    		   type = PointType.LeftTop;
				    	   }
				    	   else if(point[0] >= bottom[0] - MaxOffset && point[0] <= bottom[0] + MaxOffset && point[1] >= top[1] - MaxOffset && point[1] <= top[1] + MaxOffset){
				    		   type = PointType.RightTop;
				    	   }
				    	   else if(point[0] >= bottom[0] - MaxOffset && point[0] <= bottom[0] + MaxOffset && point[1] >= bottom[1] - MaxOffset && point[1] <= bottom[1] + MaxOffset){
				    		   type = PointType.RightBottom;
				    	   }
				    	   else if(point[0] >= top[0] - MaxOffset && point[0] <= top[0] + MaxOffset && point[1] >= bottom[1] - MaxOffset && point[1] <= bottom[1] + MaxOffset){
				    		   type = PointType.LeftBottom;
				    	   }
		    	   }
		    	
		    	return type;
		    }
		    
		    
		    /**
		     * Outter touches do nothing; Inner touches move the box; any handle resizes it.
		     */
		    public void getDynamicDistrict(int[] startPoint,int[] lastPoint,int[] endPoint,int[] tops,int[]bottoms){
		    	//get the action mode!!!
		    	switch(StartPointType){
		 		   case PointType.Outter:
		 			   return;
		 		   case PointType.Inner:
		 			   action_mode = ActionMode.Move;
		 			   break;
		 		   default:
		 			   action_mode = ActionMode.Select;
		 		            break;
		 		        
		 	   }
		    	// The work is done on copies, so an early return leaves the box unchanged; the
		    	// result is written back only at the end.
		    	int[] mTops = new int[2];
		    	mTops[0] = tops[0];
		    	mTops[1] = tops[1];
		    	int[] mBottoms = new int[2];
		    	mBottoms[0] = bottoms[0];
		    	mBottoms[1] = bottoms[1];
		    	int curW;
		    	int curH;
		    	if(action_mode == ActionMode.Select){
		    		if(isOutOfBound(endPoint)){
		    			  return;
		    		}
		    		switch(StartPointType){
		    		case PointType.LeftTop:
		    			mTops[0] = endPoint[0];
		    			mTops[1] = endPoint[1];
		    			break;
		    		case PointType.RightTop:	
		    			mTops[1] = endPoint[1];
		    			mBottoms[0] = endPoint[0];
		    			break;
		    		case PointType.LeftBottom:
		    			mBottoms[1] = endPoint[1];
		    			mTops[0] = endPoint[0];
		    			break;
		    		case PointType.RightBottom:	
		    			mBottoms[0] = endPoint[0];	
		    			mBottoms[1] = endPoint[1];	
		                break;
		    		case PointType.TopLine:
		    			mTops[1] = endPoint[1];
		    			break;
		    		case PointType.BottomLine:
		    			mBottoms[1] = endPoint[1];
		    			break;
		    		case PointType.LeftLine:
		    			mTops[0] 	= endPoint[0];
		    			break;
		    		case PointType.RightLine:
		    			mBottoms[0] 	= endPoint[0];
		    			break;
		    		}
		    		// Size limits are checked before the ratio fit, and a box outside them is
		    		// rejected as a whole.
		    		curW = mBottoms[0] - mTops[0];
		    		curH = mBottoms[1] - mTops[1];
		    		if(curW < MinDistrictW || curH < MinDistrictH || curW > MaxDistrictW || curH > MaxDistrictH ){
		    			   return;
		    		}
		    		// The ratio fit shrinks the side that is too long. With 10:10, curW 400 and
		    		// curH 300 give 4000 > 3000, so curW becomes 300. The switch below then
		    		// anchors the box at the corner opposite the dragged one. Edge handles are not
		    		// in that switch, so the fitted sizes are dropped and the dragged edge moves
		    		// freely.
		    		if(this.baseH * curW > this.baseW * curH){
		    			      curW = this.baseW * curH / this.baseH;
		    		}else{
		    			      curH = this.baseH * curW / this.baseW;
		    		}
		    		switch(StartPointType){
		    		case PointType.LeftTop:
		    			mTops[0] = mBottoms[0] - curW;
		    			mTops[1] = mBottoms[1] - curH;
	    			break;
		    		case PointType.RightTop:	
		    			mTops[1] = mBottoms[1] - curH;
		    			mBottoms[0] = mTops[0] + curW;
		    			break;
		    		case PointType.LeftBottom:
		    			mBottoms[1] = mTops[1] + curH;
		    			mTops[0] = mBottoms[0] - curW;
		    			break;
		    		case PointType.RightBottom:	
		    			mBottoms[0] = mTops[0] + curW;	
		    			mBottoms[1] = mTops[1] + curH;	
					break;
		    		}
		    		
		    		
		    	}else if(action_mode == ActionMode.Move){
		    			// Shifts by the step since the last event, then RegulateDistrict keeps the
		    			// box inside the image.
		    			int detx = endPoint[0] - lastPoint[0];
		    			int dety = endPoint[1] - lastPoint[1];
		    			mTops[0] += detx;
		    			mBottoms[0] += detx;
		    			mTops[1] += dety;
		    			mBottoms[1] += dety;
		    			this.RegulateDistrict(mTops,mBottoms);
		    	}
		    	tops[0] = mTops[0];
		    	tops[1] = mTops[1];
		    	bottoms[0] = mBottoms[0];
		    	bottoms[1] = mBottoms[1];
		    }
	
		    
}
