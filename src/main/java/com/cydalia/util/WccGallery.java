/*
 * Gallery whose selected page can hold a pinch-zoomable image, a WccGalleryImageView with id
 * img_zoom, that can be panned before the gallery moves to the next page. The touch listener
 * records the image scale on ACTION_DOWN, then on two-finger moves scales it by the ratio of the
 * current finger distance to the first measured one; it returns false, so Gallery still gets every
 * touch. onScroll pans an enlarged image and lets Gallery scroll only once the image edge in the
 * swipe direction has reached the screen edge. onFling always returns false, so paging happens
 * only through scrolling.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.cydalia.R;

public class WccGallery extends Gallery {
	private String TAG = "WccGallery";
	private WccGalleryImageView imageView;
	private boolean resizable = true;	// 初始的状态为true
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	
	/**
	 * This constructor leaves the screen size at 0 and installs no touch listener, so pinch zoom
	 * is off and onScroll treats any image of positive size as larger than the screen.
	 */
	public WccGallery(Context context){
		super(context);
	}
	public WccGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		ScreenWidth = HardWare.getScreenWidth(context);
		ScreenHeight = HardWare.getScreenHeight(context);
		
		this.setOnTouchListener(new OnTouchListener() {

			// 手指落下时的缩放比例和两指间的初始距离
			float originalScale;
			// Finger distance at the first two-finger move; 0 means no distance has been measured
			// yet for the current gesture.
			float baseValue;

			public boolean onTouch(View v, MotionEvent event) {
	
				if (resizable) {
				
					View view = getSelectedView();
					
					imageView = view == null ? null : (WccGalleryImageView) view.findViewById(R.id.img_zoom);
					
					if (imageView == null) {
						
					} else {	
						switch (event.getAction()) {
						case MotionEvent.ACTION_POINTER_DOWN:	break;					
						case MotionEvent.ACTION_POINTER_UP:		break;
						case MotionEvent.ACTION_DOWN: {
							baseValue = 0;
							originalScale = imageView.getScale();											

							break;
						}

						case MotionEvent.ACTION_MOVE: {	
							
							if(event.getPointerCount() == 2) {	// 当有两个手指并且move的时候
								
								float x = event.getX(0) - event.getX(1);
								float y = event.getY(0) - event.getY(1);	
								
								float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离

								// The first two-finger move only records the distance. Later moves
								// scale from it: base 100 px, now 150 px, original scale 2, gives
								// zoomTo(3).
								if (baseValue == 0) {
									baseValue = value;
								} else {
									float scale = value / baseValue;					// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。

									// Since x is X0 minus X1, X1 plus x equals X0, so the zoom is
									// centred on the first pointer.
									imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);
								}									
							}
							
							break;
						}
						}
					}					
				}
				
				return false; //为false的时候可以传递给Gallery的OnTouchEvent（），否则Gallery的OnFiling也接受数据
			}		
		});
	}
	
	public void setResizable(boolean enable) {
		resizable = enable;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		boolean whether = false;
		View selected = getSelectedView();
		imageView = selected == null ? null : (WccGalleryImageView) selected.findViewById(R.id.img_zoom); 
		
		if (imageView != null) {	
		
			Rect rect=new Rect();
			
			float[] values = new float[9];			
			Matrix m = imageView.getImageMatrix();
			m.getValues(values);	// get all the matrix data
			
			// On-screen image size at the current zoom, compared with the screen size to decide
			// between paging and panning.
			float itemwidth = imageView.getScale() * imageView.getImageWidth();	
			float itemheight = imageView.getScale() * imageView.getImageHeight();
					
			// When the image fits, Gallery scrolls with the horizontal distance doubled.
			if ((int)itemwidth<=ScreenWidth && (int)itemheight<=ScreenHeight){ // 图片比屏幕还小
				whether = super.onScroll(e1, e2, (distanceX*2), distanceY); // here I increase the scroll speed, you can adjust it by check whether the sacling is near one.
			}else{
				// Left and right edges of the scaled image. Example: left edge -200 and width 600
				// put the right edge at 400; on a 480 px screen a leftward swipe then scrolls the
				// gallery.
				float positionx = values[Matrix.MTRANS_X];
				float positionx2 = positionx + itemwidth;
				
				imageView.getGlobalVisibleRect(rect);
				
				if (distanceX > 0){ // 手指向左滑动
					if (positionx>0) {
						imageView.postTranslate(-distanceX, -distanceY);
						whether=false;
					}else if (positionx2<=ScreenWidth){
						super.onScroll(e1, e2, distanceX, distanceY);
					}else{
						imageView.postTranslate(-distanceX, -distanceY);
						whether=false;
					}
				}else if (distanceX < 0){ // 手指向右滑动
					
					// Mirror of the leftward case: a right edge inside the screen means the image
					// can still move, and a left edge at or past 0 means its left side is fully
					// visible, so Gallery scrolls instead.
					if (positionx2<ScreenWidth){ 
						imageView.postTranslate(-distanceX, -distanceY);
						whether=false;
					}else if (positionx>=0){
						super.onScroll(e1, e2, distanceX, distanceY);
					}else{
						imageView.postTranslate(-distanceX, -distanceY);
						whether=false;
					}
				}else{
					whether = super.onScroll(e1, e2, distanceX, distanceY);
				}
					
			}
		}else{ // 其他情况处理，放到最后处理
			// With no zoom view on the selected page, every scroll goes straight to Gallery.
			whether = super.onScroll(e1, e2, distanceX, distanceY);
		}
		return whether;
		
	}
	
	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
