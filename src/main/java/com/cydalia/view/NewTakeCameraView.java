/*
 * Shows a picture scaled to the screen width and centred vertically, darkens everything outside a
 * selection rectangle and outlines that rectangle in green. The user can drag the rectangle or
 * resize it by touch. setBitmap builds the scaled picture and places a default rectangle through
 * getDefaultDistrict. Touch handling classifies the first contact with getPointType and feeds each
 * move into getDynamicDistrict, which updates the shared top and bottom corner arrays that onDraw
 * paints and getCutRect reports.
 */
package com.cydalia.view;

import android.content.Context;
import android.content.res.Resources;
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
import com.cydalia.util.WccConstant;

public final class NewTakeCameraView extends View implements View.OnTouchListener{
	String TAG="NewTakeCameraView";
	SurfaceHolder mHolder;
	Matrix matrix=new Matrix();
	Paint mPaint=new Paint();
	
	private Bitmap CameraBitmap;
	private int width ;
	private int height;
	int rw;
	int rh;
	private int new_rh;
	private Bitmap showBmp;
	
	/**
	 * Two opposite corners of the selection in view pixels, with x at index 0 and y at index 1.
	 * Corner types are named as if top were the upper-left corner, but onDraw and getCutRect
	 * accept all four orientations.
	 */
	private int[] top = new int[2];
	private int[] bottom = new int[2];
	
	/**
	 * Set by getDefaultDistrict. The maximum height is the scaled picture height and the maximum
	 * width keeps an 11:14 ratio to it. The bounds span the full width and the vertical band the
	 * picture occupies. The 110 by 140 minimum also has the 11:14 ratio.
	 */
	int MaxDistrictW = 0;
	int MaxDistrictH = 0;
	int MinDistrictW = 110;
	int MinDistrictH = 140;
	int[] MaxDistrictTop = new int[2];
	int[] MaxDistrictBottom = new int[2];
	/**
	 * Touch tolerance in pixels around the rectangle and around each of its corners.
	 */
	int MaxOffset = 30;
	
	int StartPointType = 0;
	
	/**
	 * Start is the down position; Last and End are the previous and current positions, so the
	 * shift for one move step is End minus Last.
	 */
	int[] StartPoint= new int[2];
	int[] EndPoint= new int[2];
	int[] LastPoint= new int[2];
	
	private int[] start = new int[2];
	private int[] end = new int[2];
	
	private int action_mode = 0;

	public interface ActionMode
	{
		int None = 0;
		int Move = 1;
		int Select = 2;
	}
	
	public interface PointType
	{
		int Outter = -1;
		int Inner = 0;
		int LeftTop = 1;
		int RightTop = 2;	
		int LeftBottom = 3;
		int RightBottom = 4;
	}
	
	private final int maskColor;  
	private Rect box;
	
	public NewTakeCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        
        box = new Rect();
        Rect rt = new Rect();
        getWindowVisibleDisplayFrame(rt);
        // Sizes come from screen constants rather than from layout measurement. bottom starts at
        // the far screen corner, so a full-screen rectangle exists before any picture is set.
        rw = WccConstant.gCurScreenWidth;
        rh = WccConstant.gCurScreenHeight;
        bottom[0] = rw;
        bottom[1] = rh;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = 0;
		// Centring offset: rh 800 and new_rh 360 give 220. showBmp is only assigned in setBitmap,
		// so that call must come before drawing.
		int y = (rh - new_rh)/2;
		mPaint.reset();	
		canvas.drawBitmap(showBmp, x, y, mPaint);
		
		mPaint.setColor(maskColor);
		
		// Masks full-width strips above and below the selection, plus strips to its left and right
		// between its top and bottom edges. Each branch orders the corners so the strips never
		// cover the selection. If the corners share an x or a y, no mask is drawn.
		if(bottom[0] > top[0] && bottom[1] > top[1] )
		{		
			box.set(0, 0, rw, top[1]);
			canvas.drawRect(box, mPaint);
			
			box.set(0,  top[1], top[0], bottom[1]);
			canvas.drawRect(box, mPaint);
			box.set(0, bottom[1], rw, rh);
			canvas.drawRect(box, mPaint);
	
			box.set(bottom[0], top[1], rw, bottom[1]);
			canvas.drawRect(box, mPaint);
		}
		else if(bottom[0] > top[0] && bottom[1] < top[1] )
		{
			box.set(0, 0, rw, bottom[1]);
			canvas.drawRect(box, mPaint);
			
			box.set(0,  bottom[1], top[0], top[1]);
			canvas.drawRect(box, mPaint);
			box.set(0, top[1], rw, rh);
			canvas.drawRect(box, mPaint);
	
			box.set(bottom[0], bottom[1], rw, top[1]);
			canvas.drawRect(box, mPaint);
		}
		else if(bottom[0] < top[0] && bottom[1] > top[1] )
		{
			box.set(0,0, rw, top[1]);
			canvas.drawRect(box, mPaint);
			
			box.set(0,  top[1], bottom[0], bottom[1]);
			canvas.drawRect(box, mPaint);
		
			box.set(0, bottom[1], rw, rh);
			canvas.drawRect(box, mPaint);
		
			box.set(top[0], top[1], rw, bottom[1]);
			canvas.drawRect(box, mPaint);
		}
		else if(bottom[0] < top[0] && bottom[1] < top[1] )
		{
			box.set(0,0, rw, bottom[1]);
			canvas.drawRect(box, mPaint);
			
			box.set(0,  bottom[1], bottom[0], top[1]);
			canvas.drawRect(box, mPaint);
			
			box.set(0, top[1], rw, rh);
			canvas.drawRect(box, mPaint);
		
			box.set(top[0], bottom[1], rw, top[1]);
			canvas.drawRect(box, mPaint);
		}
		
		canvas.clipRect(0, 0, rw, rh);
		{
			mPaint.setColor(Color.GREEN);
			mPaint.setStyle(Style.STROKE);
			mPaint.setStrokeWidth(2f);
			canvas.drawRect(top[0], top[1], bottom[0], bottom[1], mPaint);
		}
		
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A down event falls through to View.onTouchEvent. Under Android dispatch rules, the later
		// events of the gesture reach this view only if that down event is consumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x =(int)event.getX();
			int y = (int)event.getY();
			
			int[] point = {x, y};
			StartPointType = getPointType(point);
			
			StartPoint[0] = EndPoint[0] = LastPoint[0] =x;
			StartPoint[1] = EndPoint[1] = LastPoint[1] =y;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// A start of exactly (0,0) counts as no recorded start, so the move is consumed
			// without changing anything.
			if(StartPoint[0] == 0 && StartPoint[1] == 0 )
			{
				return true;
			}
			
			int x =(int)event.getX();
			int y = (int)event.getY();
			
			LastPoint[0] = EndPoint[0];
			LastPoint[1] = EndPoint[1];
			EndPoint[0] = x;
			EndPoint[1] = y;
			
			getDynamicDistrict(StartPoint, LastPoint, EndPoint, top, bottom);
			invalidate();
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			return true;
		}
		
		return super.onTouchEvent(event) ;
	}

	public Rect getCutRect()
	{
		Rect rt=new Rect();
		// Normalises the corners so that left is below right and top is below bottom. If they
		// share an x or a y, no branch matches and an all-zero Rect is returned.
		if(bottom[0] > top[0] && bottom[1] > top[1] )
		{		
			rt.left = top[0];
			rt.top = top[1];
			rt.right = bottom[0];
			rt.bottom = bottom[1];
		}
		else if(bottom[0] > top[0] && bottom[1] < top[1] )
		{
			rt.left = top[0];
			rt.top = bottom[1];
			rt.right = bottom[0];
			rt.bottom = top[1];
		}
		else if(bottom[0] < top[0] && bottom[1] > top[1] )
		{
			rt.left = bottom[0];
			rt.top = top[1];
			rt.right = top[0];
			rt.bottom = bottom[1];
		}
		else if(bottom[0] < top[0] && bottom[1] < top[1] )
		{
			rt.left = bottom[0];
			rt.top = bottom[1];
			rt.right = top[0];
			rt.bottom = top[1];
		}
		
		return (rt);
	}
	
	public void setBitmap(Bitmap bmp)
	{
		if(bmp != null){
			CameraBitmap = bmp;
			width 	= CameraBitmap.getWidth();
			height	= CameraBitmap.getHeight();
			// Scales to the view width with the aspect ratio kept, in integer pixels: a 640 by 480
			// picture on a 480-wide view gives 480*480/640 = 360.
			new_rh = rw * height / width;
	        showBmp = Bitmap.createScaledBitmap(CameraBitmap, rw, new_rh, true);
			
			getDefaultDistrict(CameraBitmap, top, bottom);
		}
	}
	
	/**
	 * getDynamicDistrict overwrites this mode on every drag step, deriving it from StartPointType.
	 */
	public void setAction(int mode)
	{
		action_mode = mode;
	}
	
	public void getDefaultDistrict(Bitmap bmp, int[] top, int[] bottom)
	{
		if(bmp != null)
		{
			CameraBitmap = bmp;
			width 	= CameraBitmap.getWidth();
			height	= CameraBitmap.getHeight();
			
			new_rh = rw * height / width;
			MaxDistrictH = new_rh;
			MaxDistrictW = MaxDistrictH * 11 / 14;

			MaxDistrictTop[1] = (rh- MaxDistrictH)/2;
			MaxDistrictBottom[1] = rh - (rh- MaxDistrictH)/2;
			
			MaxDistrictTop[0] = 0;	
			MaxDistrictBottom[0] = rw ;
			
			int DistrictH = 280 ;
			int DistrictW = 220 ;
			
			// The default is 220 by 280 centred on the screen, or the maximum size when the
			// picture is shorter than 280. For example, new_rh 360 gives a maximum width of 282,
			// and rw 480 with rh 800 give corners (130,260) and (350,540).
			if(new_rh < 280)
			{
				DistrictH = MaxDistrictH ;
				DistrictW = MaxDistrictW ;
			}
			
			top[1] =  +(rh- DistrictH)/2 ;
			bottom[1] = top[1] + DistrictH;
			
			top[0] = (rw - DistrictW)/2;
			bottom[0] = top[0] + DistrictW;
		}
		
	}
	
	public void RegulateDistrict(int[] top, int[] bottom)
	{
		
		int curW = bottom[0] - top[0];
		int curH = bottom[1] - top[1];
		
		// Returns unchanged when the rectangle lies inside the width and the picture band.
		// Otherwise each edge past a limit is pulled back and the opposite edge shifted by the
		// same amount, so the size is kept. The right and bottom checks run last and therefore win
		// when the rectangle is larger than the space. Example: band top 220, top 200 and height
		// 280 give top 220 and bottom 500.
		if(top[0] >= 0 && top[1] >= ((rh- new_rh)/2) && bottom[0] < rw && bottom[1] < rh - (rh- new_rh)/2 )
		{
			return  ;
		}
		
		if(top[0] < 0)
		{
			top[0] = 0;
			bottom[0] = top[0] + curW;
		}
		if(top[1] < ((rh- new_rh)/2))
		{
			top[1] = ((rh- new_rh)/2);
			bottom[1] = top[1] + curH;
		}
		if(bottom[0] > rw - 1)
		{
			bottom[0] = rw  - 1;
			top[0] = bottom[0] - curW;
		}
		if(bottom[1] > rh - (rh- new_rh)/2 - 1)
		{
			bottom[1] = (rh - (rh- new_rh)/2 - 1) ;
			top[1] = bottom[1] - curH;
		}
	}
	
	private boolean isOutOfBound( int[] point)
	{
		// The bounds are inclusive, so a point exactly on the band edge counts as inside.
		if(point[0] < MaxDistrictTop[0] ||
				point[1] < MaxDistrictTop[1] ||
				point[0] > MaxDistrictBottom[0] ||
				point[1] > MaxDistrictBottom[1])
		{
			return true;
		}
		
		return false;
	}
	
	private int getPointType(int[] point)
	{
		int type = PointType.Inner;//0;
		
		// A point outside the rectangle grown by MaxOffset is Outter. Inside that area, a point
		// out of the picture band is also Outter. A point within MaxOffset of a corner on both
		// axes takes that corner, checked in the order top-left, top-right, bottom-right,
		// bottom-left. Anything else, including a point near an edge, is Inner. Example: top
		// (130,260) and a touch at (150,275) give LeftTop.
		if(point[0] >= top[0] - MaxOffset && 
			point[0] <= bottom[0] + MaxOffset &&
				point[1] >= top[1]  - MaxOffset && 
				point[1] <= bottom[1] + MaxOffset )
		{
			if(isOutOfBound(point))
			{
				type = PointType.Outter;//-1;
			}
			else if(point[0] >= top[0]  - MaxOffset &&
					point[0] <= top[0] + MaxOffset &&
					point[1] >= top[1] - MaxOffset &&
					point[1] <= top[1] + MaxOffset )
			{
				type = PointType.LeftTop;//1;
			}
			else if(point[0] >= bottom[0]  - MaxOffset &&
					point[0] <= bottom[0] + MaxOffset &&
					point[1] >= top[1] - MaxOffset &&
					point[1] <= top[1] + MaxOffset )
			{
				type = PointType.RightTop;//2;
			}
			else if(point[0] >= bottom[0]  - MaxOffset &&
					point[0] <= bottom[0] + MaxOffset &&
					point[1] >= bottom[1] - MaxOffset &&
					point[1] <= bottom[1] + MaxOffset )
			{
				type = PointType.RightBottom;//4;
			}
			else if(point[0] >= top[0]  - MaxOffset &&
					point[0] <= top[0] + MaxOffset &&
					point[1] >= bottom[1] - MaxOffset &&
					point[1] <= bottom[1] + MaxOffset )
			{
				type = PointType.LeftBottom;//3;
			}
		}
		else
		{
			type = PointType.Outter;//-1;
		}
		
		return type;
	}
	
	public void getDynamicDistrict(int[] StartPoint, int[] LastPoint, int[] EndPoint, 
			int[] top, int[] bottom)
	{	
		if(StartPointType == PointType.Outter)
		{
			return ;
		}
		else if(StartPointType == PointType.Inner)
		{
			action_mode = ActionMode.Move;
		}
		else
		{
			action_mode = ActionMode.Select;
		}
		
		// Works on copies so that a rejected step returns before the shared corner arrays change.
		int[] new_top = {top[0], top[1]};
		int[] new_bottom = {bottom[0], bottom[1]};
		
		if(action_mode == ActionMode.Select)
		{
			if(isOutOfBound(EndPoint))
			{
				return;
			}
			switch(StartPointType)
			{
			case PointType.LeftTop://1:
				new_top[0] = EndPoint[0];
				new_top[1] = EndPoint[1];
				break;
			case PointType.RightTop://2:
				new_top[1] = EndPoint[1];
				new_bottom[0] = EndPoint[0];
				break;
			case PointType.LeftBottom:// 3:
				new_bottom[1] = EndPoint[1];
				new_top[0] = EndPoint[0];
				break;
			case PointType.RightBottom://4:
				new_bottom[0] = EndPoint[0];
				new_bottom[1] = EndPoint[1];
				break;
			default:
				break;
			}
	
			// Sizes are signed, so dragging a corner past its opposite corner gives a negative
			// size and is rejected along with out-of-range sizes.
			if((( new_bottom[0] - new_top[0])<MinDistrictW)
				|| (( new_bottom[1] - new_top[1])<MinDistrictH) 
				|| ( new_bottom[0] - new_top[0])>MaxDistrictW  
				|| ( new_bottom[1] - new_top[1])>MaxDistrictH )  
			{
				// size out of range: keep the current district
				return;
			}
			else 
			{
				int w = new_bottom[0] - new_top[0];
				int h = new_bottom[1] - new_top[1];
				
				// Trims whichever side is too long for 11:14 and re-anchors the dragged corner
				// against the fixed opposite corner. Example: w 200 and h 300 give 2800, which is
				// not above 3300, so h becomes 200*14/11 = 254. Trimming only shrinks, and the
				// 11:14 minimum keeps the result at or above 110 by 140.
				if( w*14 > h*11)
				{
					w =  h*11/14;
				}
				else
				{
					h = w*14/11;
				}
				
				switch(StartPointType)
				{
					case PointType.LeftTop:// 1:
						new_top[0] = new_bottom[0] - w;
						new_top[1] = new_bottom[1] - h;
						break;
					case PointType.RightTop://2:
						new_top[1] = new_bottom[1] - h;
						new_bottom[0] = new_top[0] + w;
						break;
					case PointType.LeftBottom:// 3:
						new_bottom[1] = new_top[1] + h;
						new_top[0] = new_bottom[0] - w;
						break;
					case PointType.RightBottom://4:
						new_bottom[0] = new_top[0] + w;
						new_bottom[1] = new_top[1] + h;
						break;
					default:
					break;
				}
			}
		}
		else if(action_mode == ActionMode.Move)
		{
			// Adds only the step since the previous event, then RegulateDistrict slides the
			// rectangle back into the band without changing its size.
			int detx = EndPoint[0] - LastPoint[0];
			int dety = EndPoint[1] - LastPoint[1];
			
			new_top[0] = new_top[0] + detx;
			new_bottom[0] = new_bottom[0] + detx;
			
			new_top[1] = new_top[1] + dety;
			new_bottom[1] = new_bottom[1] + dety;
		
			RegulateDistrict(new_top,  new_bottom);
			
		}
		top[0] = new_top[0];
		top[1] = new_top[1];
		bottom[0] = new_bottom[0];
		bottom[1] = new_bottom[1];
	}
	
}
