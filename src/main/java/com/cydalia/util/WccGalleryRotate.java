/*
 * Gallery that shows items with a cover-flow look: each child is turned about the Y axis and
 * pushed back along Z in proportion to its distance from the gallery centre. Its inner adapter
 * extends WccListAdapter, and in recyclable mode it reports Integer.MAX_VALUE items and maps
 * positions back with modulo. Selection then starts near the middle of that range, so the list
 * seems endless in both directions. init must run before the first setContents, because the
 * handler, notifier and holder type are copied into the adapter only when it is first created.
 * Listener callbacks receive positions reduced modulo the real item count.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;

import java.util.List;

public class WccGalleryRotate extends Gallery {

	String TAG = "WccGalleryRotate";
	
	public interface RecyclableListener{
		void OnItemClick(int position);
		void OnItemSelected(int position);
	}
	
	class GalleryAdapter extends WccListAdapter{
		
		public GalleryAdapter(LayoutInflater Inflater,
				Handler Invoker, ImagesNotifyer Notifyer, int Type,
				boolean isShowImage) {
			super(Inflater, Invoker, Notifyer, Type, isShowImage);
		}

		public int getCount() {

			// Example: with the minimum at 3, five items report Integer.MAX_VALUE and two items
			// report 2.
			return (mRecyclable && getCountReal()>=mMinRecycleCount)? Integer.MAX_VALUE: getCountReal();				
		}
		
		public int getCountReal(){
			return super.getCount();
		}
		
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// Maps a virtual position to a real one: with 5 items, position 1073741822 gives 2.
        	int pos = position % getCountReal();
			
            View view = super.getView(pos, convertView, parent);        	
             
    		// Fixed sizes from setItemSize come first, then the size from the ImageAble scale type
    		// when its width is positive, else four ninths of the gallery width at full height (a
    		// 900 px wide gallery gives 400).
    		if (mItemWidth!=-1 && mItemHeight!=-1){
    			view.setLayoutParams(new Gallery.LayoutParams(mItemWidth, mItemHeight));
    		} else if (  mAdapter.getItem(pos) instanceof ImageAble )  	{
	    		
    			ImageAble info = (ImageAble)mAdapter.getItem(pos);
	        	int[] scale = ImagesManager.getScale(info.getScaleType());
	            if ( scale[0] > 0 ){
	                view.setLayoutParams(new Gallery.LayoutParams(scale[0], scale[1]));
	            }
        	}else{
        	   view.setLayoutParams(new Gallery.LayoutParams(mWidth*4/9,mHeight));
        	}
        		
            return view;
        }
	}
		
	private Context mContext;
	private boolean mRecyclable;
	private GalleryAdapter mAdapter;
	private ImagesNotifyer mImagesNotifyer;
	private Handler mHandler;
	private int	mHoldType;
		
	private final int MIM_RECYCLE_COUNT = 3;
	/**
	 * Recyclable mode starts only when the real item count reaches this value.
	 */
	private int mMinRecycleCount = 3;
	private int mMaxRotationAngle = 60;// 定义最大旋转角度为60度
	private int mWidth;
	private int mHeight;
	private int mWidthCenter;
	
	private int mItemWidth = -1;
	private int mItemHeight = -1;
	
	private RecyclableListener mListener;
	
	private int getInitialPosition(){
		// Starts on a multiple of the real count near the middle of the range: with 5 items,
		// 2147483647/2/5 is 214748364, times 5 is 1073741820, which maps to item 0. Without
		// recycling, 5 items start on the middle item, (5-1)/2 = 2.
		return (mRecyclable && getCount()>=mMinRecycleCount)? (Integer.MAX_VALUE / 2 / getCount()) * getCount(): ((getCount()-1)/2);
	}
	
	public void init(int space, Handler handler, ImagesNotifyer notifyer, int holdType){
		
		setFadingEdgeLength(0);// 设置是否让元素的边框逐渐淡出，0为不淡出
		setSpacing(space);// 设置图片picture之间的间隔
		
		mHandler = handler;
		mImagesNotifyer = notifyer;
		mHoldType = holdType;
		
	}
	
	public void setRecyclable(boolean recyclable, RecyclableListener listener, int minRecycleCount){
		mRecyclable = recyclable;
		mListener = listener;
		
		// Only values above 3 raise the minimum; smaller ones leave the current value.
		if (minRecycleCount>MIM_RECYCLE_COUNT){
			mMinRecycleCount = minRecycleCount;
		}
		
		setOnItemClickListener(new  AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null){
					mListener.OnItemClick(position % getCount());
				}
			}
			
		});
		
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (mListener != null){
					mListener.OnItemSelected(position % getCount());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	}

	
	public void setItemSize(int width,int height){
		mItemWidth=width;
		mItemHeight=height;
	}
	
	/**
	 * Returns the real item count, not the Integer.MAX_VALUE the adapter reports, so the
	 * listeners' modulo maps positions to real items.
	 */
	public int getCount() {
		return mAdapter.getCountReal();
	}
	
	public WccGalleryRotate(Context con) {
		super(con);
		// Needed so that getChildStaticTransformation is called for each child to apply the
		// rotation.
		setStaticTransformationsEnabled(true);
		mContext = con;
	}

	public WccGalleryRotate(Context con, AttributeSet attrs) {
		super(con, attrs);
		setStaticTransformationsEnabled(true);
		mContext = con;
	}
	
	public void setContents(List<?> data) {

		if (data != null) {
			try {

				if (mAdapter == null) {
					// The adapter captures the handler, notifier and holder type only here, with
					// images always shown; later setters do not update it.
					mAdapter = new GalleryAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, mHoldType, true);

					mAdapter.setNeedNotify(true);
					mAdapter.setData(data);

					setAdapter(mAdapter);
				} else {
					mAdapter.setData(data);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Selection is reset after every data change, so the gallery jumps back to its
			// starting item.
			setSelection(getInitialPosition());//设置滚动条的位置，0是第一条
		}

	}
	
	public void setNotifyHandler(Handler handler){
		mHandler = handler;
	}
	
	public void setImagesNotifyer(ImagesNotifyer notifyer) {
		mImagesNotifyer = notifyer;
	}
	
	public BaseAdapter getAdapter() {
		return (mAdapter != null) ? mAdapter : null;
	}
	
	/**
	 * In recyclable mode this is Integer.MAX_VALUE, so getItem's bound check accepts virtual
	 * positions beyond the real count.
	 */
	public int getDataListSize(){
		return (mAdapter == null)? 0: mAdapter.getCount();
	}
	
	public Object getItem(int pos) {
	
    	int MaxSize = getDataListSize();
        return ((pos < 0) || (pos >= MaxSize) || mAdapter==null ) ? null : mAdapter.getItem(pos);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are slowed: horizontal speed halved, vertical speed divided by 6.
		return super.onFling(e1, e2, velocityX/2, velocityY/6);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		// The centre is cached here and compared with each child's centre while drawing.
		mWidthCenter = getCenterOfWidth();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private int getCenterOfWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}
	
	/**
	 * 按子View中心与Gallery中心的距离计算旋转角，赋值给Transformation对象
	 */
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		
		// get view center
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX); // 使用到了矩阵变换，所以必须标明type
		
		if (childCenter == mWidthCenter) {
			transformImageBitmap(child, t, 0);
		} else {
			// Angle grows with offset measured in child widths. With centre 240, child centre 120
			// and width 200, the angle is 0.6 * 60 = 36 degrees; child centre -20 gives 78,
			// clamped to 60.
			rotationAngle = (int) (((float) (mWidthCenter - childCenter) / childWidth ) * mMaxRotationAngle); // 旋转角为总图片宽度与对应相对位置比率*角值

			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}

			transformImageBitmap(child, t, rotationAngle);
		}

		return true;
	}
	
	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		
		// A new Camera is made per call, and save/restore keep its state from leaking between
		// children.
		Camera camera = new Camera();
		camera.save();
		Matrix imageMatrix = t.getMatrix();
		int imageHeight = child.getLayoutParams().height;
		int imageWidth = child.getLayoutParams().width;
		int rotation = Math.abs(rotationAngle);

		camera.translate(0.0f, 0.0f, 0.0f);

		if (rotation <= mMaxRotationAngle) { // 按旋转角度沿Z轴平移图像
		
			// Depth of 3.5 per degree pushes side items back, e.g. 60 degrees gives 210. Angles
			// from getChildStaticTransformation are already clamped, so this branch always runs
			// for them.
			float zoomAmount = (float)(rotation*3.5); 
			camera.translate(0.0f, 0.0f, zoomAmount);
		}

		camera.rotateY(rotationAngle); // 沿着Y轴开始旋转
		camera.getMatrix(imageMatrix);
		// Shifts the rotation origin to the child's centre, using its layout-param size, which
		// getView sets for most items.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		camera.restore();
	}
}
