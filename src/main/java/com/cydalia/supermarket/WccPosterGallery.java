/*
 * Shows a horizontal strip of posters built on Gallery, keeping the selection clamped between two
 * pole positions derived from how many items fit on screen, and marking one item (pos_top) with a
 * selected frame. init must run first: it stores sizes, computes leftPole and rightPole, and
 * installs a selection listener that snaps out-of-range positions back and then calls
 * updateGallery for subclasses. setContents feeds the inner adapter, which builds each cell,
 * starts lazy bitmap loads through the ImagesNotifyer and reports finished loads to the Handler.
 * Fling and scroll gestures are damped and blocked at the poles, and taps are routed to the last
 * touched cell.
 */
package com.cydalia.supermarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;

import java.util.List;

public class WccPosterGallery extends Gallery{
	
	/**
	 * Caches one cell's child views; stored as the cell's tag so a recycled view skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public WccImageView img;
		public WccImageView selected;
		public WccImageView iv_frame;
		public ProgressBar proBar_poster;
	}
	
	

	private DataAdapter dataAdapter;						// 图片Adapter
	private List<ImageAble> dataList;				// 图片数据
	private Handler  handler;								// Handler句柄
	private ImagesNotifyer	imagesNotifyer;					// 全局图片管理器

	private int nearbyCount = 3;
	private int totalCount = 3;
	
	private int imgWidth = 100;
	private int imgHeight = 100;
	private int imgSpace;
	
	/**
	 * Adapter position drawn with the selected overlay and frame; setPos_top also scrolls toward
	 * it.
	 */
	private int pos_top;
	
	/**
	 * Position left after the selection listener's clamping; setPos_top measures its distances
	 * from this value.
	 */
	private int newPosition;
	
	/**
	 * leftPole and rightPole bound where the selection may rest; the clamps only apply when there
	 * are more items than nearbyCount.
	 */
	private int leftPole; // 最左端
	private int rightPole; // 最右端
	
	private Context viewContext;
	
	public WccPosterGallery(Context con) {
		super(con);
		viewContext = con;
	}
	
	public WccPosterGallery(Context con, AttributeSet attrs) {
		super(con, attrs);
		viewContext = con;
	}

	/**
	 * Example: nearbyCount 3 and totalCount 10 give leftPole 1 and rightPole 10 - 2 = 8;
	 * nearbyCount 4 gives leftPole 2 and rightPole 10 - 5/2 = 8. When totalCount is not above
	 * nearbyCount, rightPole is 0.
	 */
	public void init(int ImgWidth, int ImgHeight, int ImgSpace, int NearbyCount, int TotalCount,
			OnItemClickListener onItemClickListener) 
	{
		imgWidth = ImgWidth;
		imgHeight = ImgHeight;
		imgSpace = ImgSpace;
		totalCount = TotalCount;
		nearbyCount = NearbyCount;
		leftPole = nearbyCount/2;
		
		if(totalCount > nearbyCount)
		{
			rightPole = totalCount - (nearbyCount + 1) / 2;
		}
		else
		{
			rightPole = 0;
		}
		
		// For an even nearbyCount the width is set on the current params object; the cast succeeds
		// only with LinearLayout params, and any exception leaves the width unchanged.
		if(nearbyCount % 2 == 0)
		{
			try{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
				params.width = (int)(480 + imgWidth + imgSpace);
			}catch(Exception e) {
				
			}
		}
		
		setFadingEdgeLength(0);
	    setSpacing(imgSpace);
	    setOnItemClickListener(onItemClickListener);
	    setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				newPosition = position;
				int count = getCount();
				try {
					// Example with nearbyCount 3 and 10 items: selecting 0 jumps to 1, and the
					// leftPole check below then selects 1 again.
					if(position == 0 && count > nearbyCount/2)
					{
						setSelection(nearbyCount/2);
						newPosition = nearbyCount/2;
					}
					else
					{
						// With no more than nearbyCount/2 items, position 0 stays selected and the
						// content shifts instead; imgWidth 100, imgSpace 10 and nearbyCount 3
						// shift it by 110 px.
						if(position == 0) {
							scrollTo(getScrollX() + (imgWidth + imgSpace) * (nearbyCount/2), getScrollY());
						}
					}
					
					if(position < leftPole && count > nearbyCount)
					{
						setSelection(leftPole);   // 向左滚的处理
						newPosition = leftPole;
					}

					if(position > rightPole && count > nearbyCount)
					{
						setSelection(rightPole);   // 向右滚的处理
						newPosition = rightPole;
					}							
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Subclasses receive the clamped position, not the raw one the listener was given.
				updateGallery(newPosition);					
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
	    });
	}
	
	// 设置显示的图片内容
	public void setContents(List<ImageAble> info)
	{
		// The adapter gets a toArray copy, so later edits to the list appear only after another
		// setContents call.
		dataList = info;
		try {
			// The adapter is created and attached only on the first call; later calls just swap
			// its data.
			if(dataAdapter == null) {
				dataAdapter = new DataAdapter();
				setAdapter(dataAdapter);
			}
			if(dataList == null)
				dataAdapter.data = null;
			else
				dataAdapter.data = dataList.toArray();
			dataAdapter.notifyDataSetChanged();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void setNotifyHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setImagesNotifyer(ImagesNotifyer imagesNotifyer)
	{
		this.imagesNotifyer = imagesNotifyer;
	}
	
	/**
	 * Requires setContents to have run, since it refreshes dataAdapter. A far jump uses
	 * setSelection, a jump just past the pole distance moves one step with a simulated D-pad key,
	 * and shorter distances do not scroll.
	 */
	public void setPos_top(int pos_top)
	{
		this.pos_top = pos_top;
		if(nearbyCount % 2 == 1)
		{
			// Example with nearbyCount 3 (leftPole 1) and newPosition 5: pos_top 8 is 3 away, so
			// setSelection(8); pos_top 7 gives pos_temp 6 > 5, so a right key; pos_top 6 does not
			// scroll.
			if(Math.abs(this.pos_top - newPosition) > leftPole + 1)
			{
				setSelection(this.pos_top);
			}
			else if(Math.abs(this.pos_top - newPosition) > leftPole)
			{
				int pos_temp = (this.pos_top + newPosition) / 2;
				
				if(pos_temp > newPosition)
				{
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				else
				{
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}
			}
		}
		else
		{
			// For even counts the forward thresholds sit one below the backward ones. With
			// leftPole 2 and newPosition 5: pos_top 7 gives (7+5+1)/2 = 6 and a right key, pos_top
			// 3 a left key, pos_top 1 setSelection(1).
			if(this.pos_top - newPosition > 0)
			{
				if(this.pos_top - newPosition > leftPole)
				{
					setSelection(this.pos_top);
				}
				else if(this.pos_top - newPosition > leftPole - 1)
				{
					int pos_temp = (this.pos_top + newPosition + 1) / 2;
					
					if(pos_temp > newPosition)
					{
						onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
					else
					{
						onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					}
				}
			}
			else
			{
				if(newPosition - this.pos_top > leftPole + 1)
				{
					setSelection(this.pos_top);
				}
				else if(newPosition - this.pos_top > leftPole)
				{
					int pos_temp = (this.pos_top + newPosition) / 2;
					
					if(pos_temp > newPosition)
					{
						onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
					else
					{
						onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					}
				}
			}
		}
		// Rebinds the cells so the selected frame follows the new pos_top.
		dataAdapter.notifyDataSetChanged();
	}
	
	// 标志数据修改化,去刷新显示
	public void notifyDataSetChanged() {
		dataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts the caller's list, which can differ from the adapter's array until setContents runs
	 * again.
	 */
	public int getDataListSize() {
		return dataList == null ? 0 : dataList.size();
	}
	
	public int getItemWidth(){
		return imgWidth; 
	}
	
	// 子类实现
	public void updateGallery(int newPosition){
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// True when the finger moved left, which advances toward higher positions and is blocked
		// at rightPole.
		boolean dir = (e1.getX() - e2.getX()) > 0;// 右滑/左滑	
		// Example: with rightPole 8 and item 8 selected, a left swipe is consumed without moving.
		if((getSelectedItemPosition() >= rightPole && dir) ||
			(getSelectedItemPosition() <= leftPole && !dir))
		{
			return true;
		}
		else if(getSelectedItemPosition() <= leftPole + 8 && !dir)
		{
			// Within eight positions of the pole being approached, horizontal velocity is cut to a
			// fifth; elsewhere it is cut to a third.
			velocityX /= 5;
			velocityY /= 6;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		else if(getSelectedItemPosition() >= rightPole - 8 && dir)
		{
			velocityX /= 5;
			velocityY /= 6;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		else if(getSelectedItemPosition() <= leftPole + 4 && !dir)
		{
			velocityX /= 6;
			velocityY /= 6;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		else if(getSelectedItemPosition() >= rightPole - 4 && dir)
		{
			velocityX /= 6;
			velocityY /= 6;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		else
		{
			velocityX /= 3;
			velocityY /= 6;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only ACTION_MOVE events set a direction; any other event counts as moving toward lower
		// positions, so it is consumed at leftPole.
		boolean dir = false; // 右滑/左滑
		if(e2.getAction() == MotionEvent.ACTION_MOVE)
		{
			dir = (e1.getX() - e2.getX()) > 0;// 右滑/左滑
		}
		
		if((getSelectedItemPosition() >= rightPole && dir) || (getSelectedItemPosition() <= leftPole && !dir))
		{
			return true;
		}
		else
		{
			// Drag distance is halved horizontally, so the strip moves slower than the finger.
			distanceX /= 2;
			distanceY /= 6;
		    return super.onScroll(e1, e2, distanceX, distanceY);
		}		
	}

	
	/**
	 * Relies on the cell touch listener having recorded the last touched cell; before any touch,
	 * position -1 and a null view are passed on.
	 */
	public boolean onSingleTapUp(MotionEvent ev) {
		try {
			if(dataAdapter != null) {
				int position = dataAdapter.getTouchPositon();
				performItemClick(dataAdapter.getTouchView(), position, 0);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// 数据适配器
    private class DataAdapter extends BaseAdapter {
    	private int touchPositon = -1;
    	private View touchView = null;
    	/**
    	 * Array copy set by setContents; null counts as zero items.
    	 */
    	public Object[] data;
    	
		public DataAdapter() throws IllegalArgumentException, IllegalAccessException {
			data = null;
		}

		public int getCount() {
			return data == null ? 0 : data.length;
		}

		public Object getItem(int position) {
			return (data == null || position < 0 || position >= getCount()) ? null : data[position];
		}

		public long getItemId(int position) {
			return position;
		}
		
		
		
		public View getView(final int aId, View convertView, ViewGroup vg) {
			// Positions outside the array return null instead of a view.
			if(data == null || aId < 0 || aId >= getCount()) {
				return null;
			}						
			final View view;
			ViewHolder holder=null;
			
			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(viewContext).inflate(R.layout.wcc_poster_gallery_bottom, null);
				holder.selected=(WccImageView) convertView.findViewById(R.id.iv_selected);
				holder.img=(WccImageView) convertView.findViewById(R.id.iv_poster);
				holder.iv_frame=(WccImageView) convertView.findViewById(R.id.iv_frame);
				holder.proBar_poster=(ProgressBar) convertView.findViewById(R.id.proBar_poster);
				convertView.setTag(holder);
				
			}
			else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			view = convertView;
			final ImageAble item = (ImageAble)data[aId];
			
			Bitmap bmp = item.getBitmap();
			// A missing bitmap is loaded only when both the notifyer and handler are set; the
			// image view is registered under the item's toString, the same key ImageListener sends
			// later.
			if(imagesNotifyer != null && handler != null)
			{
				if(bmp == null)
				{
					String tag =item.toString();
					imagesNotifyer.putTag(tag,item,holder.img);
					bmp = item.LoadBitmap(new ImageListener(item));
				}
			}		
			
			// 显示该页面图片
	        if(item.isPhotoExist() && (bmp == null || bmp.isRecycled())) {
	        	// The photo is reported present but no usable bitmap is in hand, so the image is
	        	// hidden and the spinner shown until a later bind finds the bitmap.
	        	holder.img.setVisibility(View.INVISIBLE);
	        	holder.proBar_poster.setVisibility(View.VISIBLE);
	        } else if(bmp != null) {
	        	holder.img.setImageBitmap(bmp);
	        	holder.proBar_poster.setVisibility(View.GONE);
	        } else {
	        	holder.img.setImageResource(R.drawable.img_wccdefault);
	        	holder.proBar_poster.setVisibility(View.GONE);
	        }
			
			// Image and frame are sized on every bind, so init's size also reaches recycled cells.
			FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
			holder.img.setLayoutParams(holderParams);
			holder.iv_frame.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgHeight));
			
			
			// Only the pos_top cell gets the visible overlay and selected frame; all others are
			// reset, which matters for recycled views.
			if(pos_top == aId) 
			{
				holder.selected.setVisibility(View.VISIBLE);
				holder.iv_frame.setImageResource(R.drawable.poster_detail_bottom_frame_sel);
			}
			else 
			{
				holder.selected.setVisibility(View.INVISIBLE);
				holder.iv_frame.setImageResource(R.drawable.poster_detail_bottom_frame_nor);
			}
			final int selectPostion = aId;
			// Returns false so the touch still reaches the Gallery gesture handling; it only
			// records the cell for onSingleTapUp.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					touchPositon = selectPostion;
					touchView = v;
					return false;
				}
			});
			
			return view;
		}
		public int getTouchPositon() {
			return touchPositon;
		}
		
		public View getTouchView() {
			return touchView;
		}
    }
    
    class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		/**
		 * Sends ImageChanged to the handler with the item's toString, matching the tag registered
		 * in getView.
		 */
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}
}
