/*
 * A horizontal gallery of purchasable items with one prebuilt item view per data position. The
 * selection is kept off the first two and last two positions, and arrow visibility is reported
 * through OnLeftRightListener. Images are loaded through the ImagesNotifyer, and their later
 * arrival is posted to the handler. Call init before setContents, because updateArrow calls the
 * listener and would throw inside the try without it. Set the notifyer and the handler first as
 * well, or every item falls back to the default drawable.
 */
package com.cydalia.shopping;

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
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class WccOrderGallery extends Gallery{

	String TAG = "WccOrderGallery";
	private ImagesNotifyer notifyer;
	private Handler notifyHandler;
	
	private Context context;
	private List<PurchasAble> dataList;
	private List<WccOrderGalleryItemView> viewList;
	private int newPosition;
	private DataAdapter dataAdapter;
	
	private OnLeftRightListener leftRightListener = null;
	private int scaleType = 0;
	
	
	public WccOrderGallery (Context con)
	{
		super(con);
		context = con;
		viewList = new ArrayList<WccOrderGalleryItemView>();
	}
	
	public WccOrderGallery(Context con, AttributeSet attrs) {
		super(con, attrs);
		context = con;
		viewList = new ArrayList<WccOrderGalleryItemView>();	
	}
	
	public void setOnLeftRightListener(OnLeftRightListener lis) {
		this.leftRightListener = lis;
	}
	
	/**
	 * With 10 items, position 2 hides the left arrow and shows the right one, and position 7
	 * (count-3) does the opposite. With five or fewer items both arrows stay hidden.
	 */
	private void updateArrow(int position) {
		if(getCount()<=5) {
			leftRightListener.hideLeft();
			leftRightListener.hideRight();
		}else{
			if(position<=2)	leftRightListener.hideLeft();
			else leftRightListener.showLeft();
			if(position>=getCount()-3) leftRightListener.hideRight();
			else leftRightListener.showRight();
		}

	}
	
	public void init(OnLeftRightListener lis, OnItemClickListener onItemClickListener, int spacing){
		setFadingEdgeLength(0);
		
		setSpacing(spacing);
		setOnLeftRightListener(lis);
		setOnItemClickListener(onItemClickListener);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				newPosition = position;
				int count = getCount();
				try{
					// Picking position 0 or 1 when there are more than two items refreshes that
					// view and moves the selection to 2. Picking one of the last two with more
					// than four items moves it back two, so with 8 items, picking 7 selects 5.
					if((position==0 || position==1) && count>2) {
						setViewData((WccOrderGalleryItemView)view, getItem(position),0);
						setSelection(2);
						newPosition = 2;
					}else
					if((position==count-1 || position==count-2) && count>4) {
						setSelection(position-2);
						newPosition = position-2;
					}
					
					updateArrow(newPosition);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			public void onNothingSelected(AdapterView<?> adapter) { }
		});
		
		//keep the parent from intercepting moves on the gallery
		this.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                	// Asks the parent to stop intercepting only during moves. Returning false
                	// still lets the gallery handle the event.
                	v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                	break;
				}
				return false;
			}
		});
		
	}
	
	public void setContents(List<PurchasAble> list,int scaleType)
	{
		if(list == null) return;
		
		this.scaleType = scaleType;
		dataList = list;
		
		//---create view
		int MinSize = viewList.size();
		int MaxSize = getDataListSize();
		WccOrderGalleryItemView view;
		for(int i = MinSize ; i < MaxSize; i++)
		{
			view = new WccOrderGalleryItemView(context,this.scaleType);
			viewList.add(view);
		}
		
		//---set data
		try{
			if(dataAdapter == null) {
				dataAdapter = new DataAdapter();
				setAdapter(dataAdapter);
			}
			
			if(dataList == null) dataAdapter.data = null;
			else dataAdapter.data = dataList.toArray();
			
			dataAdapter.notifyDataSetChanged();
			updateArrow(getSelectedItemPosition());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The gallery starts at position 2, the first one the selection logic allows.
		setSelection(2,false);
	}
	
	public void setNotifyHandler(Handler handler)
	{
		notifyHandler = handler;
	}
	
	public void setImagesNotifyer(ImagesNotifyer notify) {
		this.notifyer = notify;
	}
	
	public int getDataListSize()
	{
		return dataList == null ? 0 : dataList.size();
	}
	
	public PearlBaseInfo getItem(int index)
	{
		int MaxSize = getDataListSize();
		
		// An index out of range gives null rather than throwing.
		if(index < 0 || index >= MaxSize) return null;
		
		return dataList.get(index);
	}
	
	//**------------------ show image
	private void setViewData(WccOrderGalleryItemView view, Object itemInfo, int position)
	{
		PurchasAble item = (PurchasAble)itemInfo;
		
		// An item whose name fails the validator hides its view but keeps its slot.
		if (Validator.isEffective(item.getPearlName()))
		{	
			view.show();
			
	    	Bitmap bmp = null;
			if (notifyer != null && notifyHandler != null)
			{	
				// The item's toString() is the key, and the same key is sent back when the image
				// changes, letting the handler find this image view.
				notifyer.putTag(item.toString(), item, view.getBrandImage());
	    
				bmp = item.LoadBitmap(new ImageListener(item));
			}

			// A missing or recycled bitmap shows the default drawable until the update message
			// arrives.
			if (bmp != null && !bmp.isRecycled())
			{
				view.setBrandImage(bmp, -1);
			}
			else{
				view.setBrandImage(null,R.drawable.img_wccdefault);
			}

		}
		else{
				view.hide();
		}
	}
	
	//**-------------------take care of image update message
	class ImageListener implements OnImageUpdateListener
    {	
		ImageAble info;
		
		ImageListener (ImageAble item)
		{
			this.info =  item;
		}
		
		public void OnImageUpdate() 
		{
			if (info != null) 
			HardWare.sendMessage(notifyHandler, MessageConstant.ImageChanged, info.toString());
		}
    }
	
    //**----------------------handle touch event
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		//finger slide from the right to the left
		boolean toleft = e1.getX() - e2.getX() > 0 ? true : false;
		// A leftward fling is swallowed when the selection is at count-2 or count-3, and a
		// rightward one at 1 or 2. This keeps the edge positions from being reached by swiping.
		if((getSelectedItemPosition()==getCount()-2 || getSelectedItemPosition()==getCount()-3) && toleft) return true;
		if((getSelectedItemPosition()==1 || getSelectedItemPosition()==2) && !toleft) return true;
		
		//away from both ends the fling is slowed less than near them
		if(getSelectedItemPosition()>4 || toleft) {
			if(getSelectedItemPosition()<getCount()-5 || !toleft) {
				return super.onFling(e1, e2, velocityX/2f, velocityY/6f);
			}
		}
		return super.onFling(e1, e2, velocityX/3f, velocityY/6f);
	} 

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		//finger slide from the right to the left
		boolean toleft = e2.getAction()==MotionEvent.ACTION_MOVE && (e1.getX() - e2.getX() > 0) ? true : false;
		if((getSelectedItemPosition()==getCount()-2 || getSelectedItemPosition()==getCount()-3) && toleft) return true;
		if((getSelectedItemPosition()==1 || getSelectedItemPosition()==2) && !toleft) return true;
		
		return super.onScroll(e1, e2, distanceX/2f, distanceY/6f);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		try {
			if(dataAdapter!=null) {
				// The position and view come from the touch listener set in getView. Before any
				// item is touched they are -1 and null.
				int touchPos = dataAdapter.getTouchPositon();
				performItemClick(dataAdapter.getTouchView(), touchPos, 0);
			}
		} catch (Exception e) { e.printStackTrace(); }
		
		return false;
	}

	
	
	//**------------------ The Adapter[inner class]
	private class DataAdapter extends BaseAdapter
	{
		public Object[] data = null;
		private int touchPositon = -1;
		private View touchView = null;
		public DataAdapter() throws IllegalArgumentException,
				IllegalAccessException
		{
		}

		public int getCount()
		{
			return data == null ? 0 : data.length;
		}

		public Object getItem(int position)
		{
			if (data != null && position >= 0 && position < getCount()) return data[position];

			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = null;

			if (data != null && position >= 0 && position < getCount())
			{
				Object o = data[position];
				if (o != null)
				{
					// convertView is ignored, so each position always shows its own view from
					// viewList and keeps its state.
					view = viewList.get(position);
					setViewData((WccOrderGalleryItemView)view, o,position);

					final int selectPostion = position;

					// The touch listener only records which item was hit for onSingleTapUp.
					// Returning false leaves normal handling untouched.
					view.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							touchPositon = selectPostion;
							touchView = v;
							return false;
						}
					});
				}
			}

			return view;
		}
		public int getTouchPositon()
		{
			return touchPositon;
		}
		public View getTouchView(){
			return touchView;
		}
	}
	
	public interface OnLeftRightListener {
		public void showLeft();
		public void hideLeft();
		public void showRight();
		public void hideRight();
	}
}
