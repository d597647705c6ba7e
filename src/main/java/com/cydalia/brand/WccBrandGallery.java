/*
 * Shows a horizontally scrolling strip of showcase items, one reusable WccBrandItemView per data
 * position, and treats the first and last positions as edge slots the user cannot settle on.
 * setContents takes the pearls from a ShowcaseInfo, grows the view list to match, hands an array
 * copy to the inner adapter and restores the saved position. The adapter's getView binds each item
 * through setViewData, which also starts bitmap loading when both the image notifier and the
 * handler are set. init installs a selection listener that pushes the selection back off the edge
 * slots, fires the arrow callbacks and saves the position into the ShowcaseInfo. The fling and
 * scroll overrides slow the motion and stop it at the edges, and onSingleTapUp turns the last
 * touched item into an item click.
 */
package com.cydalia.brand;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class WccBrandGallery extends Gallery{

	String TAG = "WccBrandGallery";
	private DataAdapter dataAdapter;
	/**
	 * Last settled selection after any push off an edge slot; it is written back to the
	 * ShowcaseInfo on each selection.
	 */
	private int newPosition;
	private Context viewContext;
	/**
	 * One view per data position, reused by index and never shrunk, so a shorter list leaves the
	 * extra views unused.
	 */
	private List<WccBrandItemView> viewList;
	private List<PearlBaseInfo> dataList;
	private OnLeftRightListener leftRightListener = null;
	private Handler notifyHandler;
	private ImagesNotifyer notifyer;
    /**
     * When true, coupon icons are updated only on BRAND items; it is recomputed from the first
     * pearl on each setContents.
     */
    private boolean hasBrandCoupon = false;
    private boolean isTop = false;
    /**
     * Values 12 and 15 force this scale type on every new item view; any other value defers to the
     * first pearl's own scale type.
     */
    private int scaleType = 0;
    private boolean showIcons = false;	//是否显示图标
    /**
     * Must be set by setContents before the first selection event, because the selection listener
     * writes the position into it.
     */
    private ShowcaseInfo dataInfo;
    
    private int colorIdBottomText1 = -1;//底部文字的颜色资源id

	public WccBrandGallery(Context context) {
		super(context);
		viewContext = context;
		viewList = new ArrayList<WccBrandItemView>();
	}

	public WccBrandGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewContext = context;
		viewList = new ArrayList<WccBrandItemView>();
	}

	public void setOnLeftRightListener( OnLeftRightListener listener ) {
		leftRightListener = listener;
	}

	public interface OnLeftRightListener {
		void onLeft();
		void onRight();
		void onOther();
	}

	/**
	 * 用于更新左右箭头的显示
	 */
	private void updateArrow( int index ) {
		// onOther always fires first, then onLeft and onRight as the index nears either end; with
		// 6 items, index 1 gets onOther and onLeft, and index 4 (count minus 2) gets onOther and
		// onRight.
		if( leftRightListener != null ) {
			leftRightListener.onOther();
		}
		if( index <= 1 ) {
			if( leftRightListener != null ) {
				leftRightListener.onLeft();
			}
		}
		if( index >= getCount()-2 ) {
			if( leftRightListener != null ) {
				leftRightListener.onRight();
			}
		}
	}

	/**
	 * Fading edges are turned off and the listener that keeps the selection off the edge slots is
	 * installed; call this before setContents so the saved position is applied with the listener
	 * in place.
	 */
	public void init(final OnLeftRightListener listerner, final OnItemClickListener itemClickListerner,int spacing) {
		super.setFadingEdgeLength(0);
		super.setSpacing(spacing);

		setOnLeftRightListener(listerner);
		setOnItemClickListener(itemClickListerner);

		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				newPosition = position;
				int iSize = getCount();
				try {
					// Position 0 is an edge slot: its view is rebound with item 0, and the
					// selection moves to 1.
					if ((position == 0) && (iSize > 1)) {
						PearlBaseInfo temp = getItem(0);
						setViewData((WccBrandItemView) view, temp, 0);
						setSelection(1);
						newPosition = 1;
					}
					// The last position is an edge slot only when there are more than two items;
					// with 5 items a selection of 4 becomes 3.
					if ((position == iSize - 1) && ( iSize > 2 ) ) {
						setSelection(position - 1);
						newPosition = position - 1;
					}
					updateArrow(newPosition);
				} catch( Exception e ) {
					e.printStackTrace();
				}
				// The saved position lets a later setContents on the same ShowcaseInfo scroll back
				// to where the user was.
				dataInfo.setPos(newPosition);
				updateGallery(newPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

	}
	
	/**
	 * A null showcase leaves the gallery as it was. Otherwise the flags are updated, views are
	 * created for any new positions, the adapter gets the new data, and the selection is restored
	 * from the showcase's saved position without animation.
	 */
	public void setContents(ShowcaseInfo showcaseInfo, final int scaleType, boolean bShowIcons) {
		if (showcaseInfo == null)	return;
		this.scaleType = scaleType;
		this.showIcons = bShowIcons;
		
		this.isTop = showcaseInfo.isTop();
		
		dataInfo = showcaseInfo;
		dataList = dataInfo.getPearls();
		
		int brandViewScaleType = scaleType;	//默认~
		PearlBaseInfo pBaseInfo = null;
		hasBrandCoupon = false;
		// The first pearl alone decides the default scale type for new views and whether coupon
		// handling is limited to BRAND items.
		if (dataList != null && dataList.size() > 0 && (pBaseInfo=dataList.get(0) ) != null) {
			brandViewScaleType = pBaseInfo.getScaleType();
			// hasBrandCoupon is reset above, so if the first pearl is not type 2, it stays
			// false.
			if( pBaseInfo.getBrandType() == WccBrandItem.BrandType.BRAND ){
				hasBrandCoupon = dataList.get(0).hasCoupon();
			}
		}

		int listSize = viewList.size();
		int datasize = getDataListSize();
		// Only views for positions beyond the current list are created, so views made earlier keep
		// the scale type they were built with.
		for( int i = listSize; i < datasize; i++ ) {
			WccBrandItemView brandView = null;
			if( this.scaleType == 12 || this.scaleType == 15 ){	
				brandView = new WccBrandItemView(viewContext, this.scaleType);
			} else {
				brandView = new WccBrandItemView(viewContext, brandViewScaleType);
			}
			viewList.add(brandView);
		}

		try {
			if (dataAdapter == null) {
	            dataAdapter = new DataAdapter();
	            setAdapter(dataAdapter);
			}
			// The adapter holds an array copy, so changes to the pearl list show only after the
			// next setContents.
			if(dataList==null) dataAdapter.data=null;
			else dataAdapter.data = dataList.toArray();
       	    dataAdapter.notifyDataSetChanged();
       	    updateArrow(getSelectedItemPosition());
		} catch (Exception e) {
           e.printStackTrace();
		}
		// The saved position is applied after notifyDataSetChanged, so it refers to the new data.
		this.setSelection(dataInfo.getPos(), false);
	}
	
	public void setNotifyHandler(Handler notifyHandler) {
		this.notifyHandler = notifyHandler;
	}
	
	public void setImagesNotifyer(ImagesNotifyer notifyer) {
		this.notifyer = notifyer;
	}
	
	public int getDataListSize() {
		return dataList == null ? 0 : dataList.size();
	}
	
	/**
	 * Returns null for any position outside the pearl list, including an empty or null list.
	 */
	public PearlBaseInfo getItem(int position){
	    int datasize = getDataListSize();
        if (!(position >= 0 && position < datasize))
            return null;
	    return dataList.get(position);
	}
	
	/**
	 * 设置底部文字文字颜色
	 * @param resId
	 */
	public void setBottomText1ColorId(int resId){
		colorIdBottomText1 = resId;
	}
	
	public int getBottomText1ColorId(){
		return colorIdBottomText1;
	}
	
	/**
	 * An empty pearl hides its view; any other pearl shows it, gets an image, the icons if
	 * enabled, and texts chosen by brand type.
	 */
	private void setViewData(WccBrandItemView view, Object obj, int position){
		
		PearlBaseInfo pearlInfo = (PearlBaseInfo)obj;
		
		if (pearlInfo.isEmpty()) {
			view.hide(scaleType);
		} else {
			view.show();
			Bitmap bitmap = null;
			// Loading is requested only when both the notifier and the handler are set; otherwise
			// the bitmap stays null and the default image is shown.
			if (notifyer != null && notifyHandler != null)
			{
				notifyer.putTag(pearlInfo.toString(), pearlInfo, view.getBrandImage());
				bitmap = pearlInfo.LoadBitmap(new ImageListener(pearlInfo));
			}			
			
			// A recycled bitmap is treated like a missing one, so the default drawable is shown.
			if ( bitmap == null ||bitmap.isRecycled() )
			{
				view.setBrandImage(null, R.drawable.default_bmp);	//加载默认图片
			}else
			{
				view.setBrandImage(bitmap, -1);
			}
			
			if (showIcons) {
				// Ranks are one-based from the adapter position, so position 1 shows "2".
				if (isTop) {
					view.setRank((position + 1) + "");
				} else {
					view.setRank(null);
				}
				// With the coupon flag on, non-BRAND items keep whatever coupon state their view
				// had; with it off, every item's coupon icon follows its own data.
				if (hasBrandCoupon == true) {
					 if (pearlInfo.getBrandType() == WccBrandItem.BrandType.BRAND) {
						 view.setCoupon(pearlInfo.hasCoupon());
					 }
				}else{
					view.setCoupon(pearlInfo.hasCoupon());
				}
				if(pearlInfo.isRushable ()){	//抢购图标优先于购买图标显示
					view.setBuy(false);
					view.setSeckill(true);
				}else{
					view.setSeckill(false);
					view.setBuy(pearlInfo.isBuyable());
				}
            }
            
            // Type 5 and PEARL_IN_MALL both show name and currency-plus-lowest-price and differ
            // only in the background type passed on; any other type shows the top text, and BRAND
            // hides the whole bottom strip.
            if (pearlInfo.getBrandType() == 5) {
            	view.setBottomText1(pearlInfo.getPearlName() , getBottomText1ColorId());
				view.setBottomText2(pearlInfo.getCurrencySymbol() + pearlInfo.getLowerPrice());
				view.setBgByType(5);
			} else 
			if (pearlInfo.getBrandType() == WccBrandItem.BrandType.PEARL_IN_MALL) {
				view.setBottomText1(pearlInfo.getPearlName() , getBottomText1ColorId());
				view.setBottomText2(pearlInfo.getCurrencySymbol() + pearlInfo.getLowerPrice());
				view.setBgByType(3);
			} else 
			{
				view.setTopText(pearlInfo.getTopText());
				// Non-BRAND items drop the first bottom line and show the pearl's bottom text in
				// the second.
				if (pearlInfo.getBrandType() != WccBrandItem.BrandType.BRAND) {
					view.hideBottomText1();
					view.setBottomText2(pearlInfo.getBottomText());
				} else {
					view.hideBottomLayout();
				}
			}
       }
	}
	
	public void updateGallery(int index) {}
	
	private class DataAdapter extends BaseAdapter {
		
		/**
		 * Set by each item's touch listener so onSingleTapUp can tell which item was tapped;
		 * before any touch they stay -1 and null.
		 */
		private int touchPositon = -1;
		private View touchView = null;
		
		public Object[] data = null;
	 
        public DataAdapter() throws IllegalArgumentException, IllegalAccessException {
           
        }
 
        public int getCount() {
        	return data==null?0:data.length;
        } 
 
        public Object getItem(int position) {
        	
        	if( data == null || !(position >= 0 && position < getCount())) {
        		return null;
        	}
            return data[position];
        }
 
        public long getItemId(int selectPostion) {
            return selectPostion;
        }
 
        /**
         * convertView is ignored and the view stored for this position is returned, so each
         * position always gets its own view; a null entry or an out-of-range position yields null.
         */
        public View getView(final int selectPostion, View convertView, ViewGroup parent) {
        	
        	View itemView = null; 			

        	if( data == null || !(selectPostion >= 0 && selectPostion < getCount())) {
        		return itemView;
        	}
        	if (data[selectPostion] == null) {
        		return itemView;
        	}
        	
        	itemView = viewList.get(selectPostion);
        	setViewData((WccBrandItemView)itemView, data[selectPostion], selectPostion);
        	// The listener only records the position and view and returns false, so the gallery
        	// still gets the event for scrolling and tapping.
        	itemView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					touchPositon = selectPostion;
					touchView = v;
					return false;
				}
			});
            return itemView;
        }
        
        public int getTouchPositon() {
			return touchPositon;
		}
        
        public View getTouchView() {
			return touchView;
		}
    }
	
	/**
	 * When a bitmap finishes loading, it sends CLOSE_DIALOG with the pearl's string form to the
	 * handler; that is the same key used to tag the image view in the notifier.
	 */
	class ImageListener implements OnImageUpdateListener {
		
		ImageAble info;
		
		ImageListener(ImageAble info) {
			this.info = info;
		}

		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(notifyHandler,
						MessageConstant.CLOSE_DIALOG, info.toString());
			}
		}
	}

   @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) { 
		// True when the finger moved left, which moves the selection toward higher positions.
		boolean bFlagl = e1.getX()- e2.getX() >0?true:false;

		// Flings are blocked at position 1 moving right and at count minus 2 moving left. Within
		// two slots of either end, horizontal speed is cut to a third, and elsewhere to half. For
		// example, with 8 items and position 5, a leftward fling runs at one third speed.
		if ((this.getSelectedItemPosition() == this.getCount() - 2 && bFlagl == true)
				|| (this.getSelectedItemPosition() == 1 && bFlagl == false)) {
			return true;
		} else if (this.getSelectedItemPosition() <= 2 && bFlagl == false) {
			return super.onFling(e1, e2, velocityX / 3, velocityY / 6);
		}else if (this.getSelectedItemPosition() >= this.getCount() - 3 && bFlagl == true)
		{
			return super.onFling(e1, e2, velocityX / 3, velocityY / 6);
		}
		else {
			return super.onFling(e1, e2, velocityX / 2, velocityY / 6);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The leftward flag is set only while the second event is a move; scrolling is blocked at
		// the same two positions as flings, and any other scroll runs at half the horizontal
		// distance.
		boolean bFlagl = (e2.getAction() == MotionEvent.ACTION_MOVE) && (e1.getX() - e2.getX() > 0)? true:false;
	
		if ((this.getSelectedItemPosition() == this.getCount() - 2 && bFlagl == true)
				||(this.getSelectedItemPosition() == 1 && bFlagl == false)) {
			return true;
		}
		return super.onScroll(e1, e2, distanceX/2, distanceY/6);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// The tap is sent as an item click for the last touched view and position with id 0, and
		// false is returned.
		try {
			if(dataAdapter != null){
				int touchPositon = dataAdapter.getTouchPositon();
				this.performItemClick(dataAdapter.getTouchView(), touchPositon, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
