/*
 * A custom view that draws a back bitmap and a front bitmap from a SlipEntity and lets the user
 * drag the front one sideways. On touch-down it records whether the front image was hit and the
 * offset between the finger and the image's left edge. Moves then shift xFrotStart by that offset.
 * On release it asks the entity whether the image docked, snaps or keeps the position, and reports
 * to an optional OnSlipListener. The entity's geometry is set up lazily on the first draw, once
 * the view has a size.
 */
package com.cydalia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalia.R;

public class SlipView extends View {
	private static final String TAG = "SlipView";
	/**
	 * Shared with the listener: every callback receives this same entity, and touch handling
	 * writes its xFrotStart directly.
	 */
	private SlipEntity slipEntity;

	private float tmpTouchX; // x of the touch-down event
	private float tmpTouchGap; // gap between the touch-down x and the foreground image start x
	private boolean isFrotTouched; // whether the touch-down event landed on the foreground image

	private OnSlipListener onSlipListener;

	/**
	 * Slip listener
	 */
	public interface OnSlipListener {
		void slipLeft(SlipEntity slipEntity,MotionEvent event, boolean isSlipped);
		void slipRight(SlipEntity slipEntity,MotionEvent event, boolean isSlipped);
		void slipDock(SlipEntity slipEntity,MotionEvent event, float dockPer);
	}

	public SlipView(Context context) {
		super(context);
		
		Bitmap backImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.back5)).getBitmap();
		Bitmap frotImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.frot1)).getBitmap();
		// Both XML-less and XML constructors load the same two drawables, so the view works
		// without an entity being passed in.
		slipEntity = new SlipEntity(backImage, frotImage);
	}

	public SlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Bitmap backImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.back5)).getBitmap();
		Bitmap frotImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.frot1)).getBitmap();
		slipEntity = new SlipEntity(backImage, frotImage);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param slipEntity
	 */
	public SlipView(Context context,SlipEntity slipEntity) {
		super(context);
		// The caller supplies a prebuilt entity; no drawables are loaded here.
		this.slipEntity = slipEntity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Deferred to onDraw because getWidth and getHeight are still zero before layout; after
		// isInit is set, later size changes do not re-run it.
		if(!slipEntity.isInit)slipEntity.initSlipEntity(getWidth(), getHeight());
		canvas.drawBitmap(slipEntity.getBackImage(), slipEntity.xBackStart, slipEntity.yBackStart,	null);
		canvas.drawBitmap(slipEntity.getFrotImage(), slipEntity.xFrotStart, slipEntity.yFrotStart,	null);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If the down point misses the image, isFrotTouched stays false and later MOVE events
			// do not drag.
			this.isFrotTouched = this.slipEntity.isPointInImage(2,event.getX(), event.getY());
			if(this.isFrotTouched){
				// initing -> DOWN
				this.tmpTouchX = event.getX();
				// Keeps the grab point under the finger: image at x=40, touch at 100 gives gap 60,
				// so a move to 150 sets xFrotStart to 90.
				this.tmpTouchGap = event.getX() - this.slipEntity.xFrotStart;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release at exactly the down x counts as right.
			int flagLR; // 1 - left, 2 - right
			if (event.getX() < this.tmpTouchX) { // left
				flagLR = 1;
			} else { // right
				flagLR = 2;
			}
			// -1f means no dock; 0.0 and 1.0 are treated below as the fully left and fully right
			// positions.
			float dockPer= this.slipEntity.isDock();
			if(dockPer != -1f){
				// dock action is true , slip device 				
				if(this.onSlipListener!=null)this.onSlipListener.slipDock(slipEntity,event,slipEntity.getCurDockPer());
				if (event.getX() < this.tmpTouchX) { // left
					// Reaching 0.0 on a leftward release reports isSlipped true and leaves the
					// image where it is; any other dock value snaps to getCurDockPos and reports
					// false.
					if(dockPer == 0.0){
						if(this.onSlipListener!=null)this.onSlipListener.slipLeft(slipEntity,event,true);
					}else{
						this.slipEntity.xFrotStart = this.slipEntity.getCurDockPos();
						if(this.onSlipListener!=null)this.onSlipListener.slipLeft(slipEntity,event,false);						
					}
				} else { // right
					// Mirror of the left case: only 1.0 counts as a completed right slip.
					if(dockPer == 1.0){
						if(this.onSlipListener!=null)this.onSlipListener.slipRight(slipEntity,event,true);
					}else{
						this.slipEntity.xFrotStart = this.slipEntity.getCurDockPos();
						if(this.onSlipListener!=null)this.onSlipListener.slipRight(slipEntity,event,false);
					}
				}											
			}else{
				// no dock , near reset
				this.slipEntity.xFrotStart = this.slipEntity.getCurDockPos();
				// No dock: the image has already been snapped back to getCurDockPos, and the
				// direction is reported with isSlipped false.
				if(this.onSlipListener!=null){
					if(flagLR==1){// left
						this.onSlipListener.slipLeft(slipEntity,event,false);
					}else{ // right
						this.onSlipListener.slipRight(slipEntity,event,false);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging continues only while the move point still passes the entity's mode-1 hit
			// test.
			if(this.isFrotTouched && this.slipEntity.isPointInImage(1,event.getX(), event.getY())){
				// KeyDown is true ->
				// Move it
				this.slipEntity.xFrotStart = event.getX() - this.tmpTouchGap;
			}
			// Called after every move, whether or not the image moved.
			this.slipEntity.isReachRight();
			this.slipEntity.isReachLeft();
			break;
		default:
			break;
		}
		invalidate();
		// Returning true claims the gesture, so the view keeps receiving the MOVE and UP events
		// that follow the DOWN.
		return true;
	}

	/**
	 * Returns the slip listener
	 * @return the onSlipListener
	 */
	public OnSlipListener getOnSlipListener() {
		return onSlipListener;
	}

	/**
	 * Sets the slip listener
	 * @param onSlipListener the onSlipListener to set
	 */
	public void setOnSlipListener(OnSlipListener onSlipListener) {
		this.onSlipListener = onSlipListener;
	}
	
}
