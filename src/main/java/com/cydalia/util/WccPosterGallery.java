/*
 * Turns a Gallery into a poster strip that damps scrolling and stops it at the ends, so the
 * selection stays between halfCount and leftLimit. setup must run first to fix sizes, spacing,
 * limits and listeners. setContents then builds the adapter once and hands it the data as an
 * array. setPos_top moves the strip to follow a position chosen elsewhere, either jumping there or
 * stepping one item with a simulated D-pad key, and refresh redraws. The fling and scroll handlers
 * pass on reduced motion only inside the limits, and a tap clicks the adapter's selected item.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;

import java.util.List;

public class WccPosterGallery extends Gallery{	

	private List<ImageAble> dataList;
	private PosterAdapter adapter;
	
	Handler notifyHandler;
	
	ImageLoader imagesNotifier;
	
	/**
	 * Defaults used until setup replaces them.
	 */
	int itemWidth = 100;
	int itemHeight = 100;
	
	int visibleCount = 3;
	int centerPos; 
    /**
     * Half the visible window, rounded down; with the selection at or below it, gestures toward
     * earlier items are consumed without scrolling.
     */
    int halfCount ; 
    private int totalCount = 3; 
    /**
     * Highest selection from which gestures toward later items still scroll.
     */
    int leftLimit; 
    int topPos;
    int spacing;
	Context context;
	
	public WccPosterGallery(Context context) {
		super(context);
		this.context = context;		
	}
	public WccPosterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	
	 /**
     * 配置基本参数
     * */
    public final void setup(int AimWidth, 
    						int AimHeigt, 
    						int space, 
    						int visibleCount, 
    						int totalCount,
    						AdapterView.OnItemClickListener listener){
    	this.itemWidth = AimWidth;
    	this.itemHeight = AimHeigt;
    	this.spacing = space;
    	this.totalCount = totalCount;
    	this.visibleCount = visibleCount;  	
    	this.halfCount = visibleCount / 2;
    	
    	// For example, totalCount 10 and visibleCount 5 give 10 - (6 / 2) = 7; when every item
    	// fits in the window the limit is 0.
    	if (totalCount > visibleCount) 
    	{
    		leftLimit = totalCount - (visibleCount + 1) / 2; 
    	} else 
    	{ 
    		leftLimit = 0; 
    	}
    	
    	// An even visible count widens the view to 480 plus one item and one spacing; if the
    	// layout params are not LinearLayout params, the exception is ignored and setup continues.
    	try{
	    	if (visibleCount % 2 == 0){
	    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
	    		params.width = 480 + itemWidth + spacing;
	    	}
    	}
    	catch(Exception e){
    		
    	}
    	
    	
    	this.setFadingEdgeLength(0); 
    	
    	this.setSpacing(spacing); 
    	
    	this.setOnItemClickListener(listener);
    	this.setOnItemSelectedListener(new SelectionListener(this));
    }
    
    /*
     * 配置显示数据
     * */
    public void setContents(List<ImageAble> listContent)
    { 
        this.dataList = listContent;
        
        try {
            // The adapter is created and attached only once; later calls reuse it and only swap
            // its items, which become null for a null list.
            if (adapter == null) { 
                adapter = new PosterAdapter(this);
                this.setAdapter(adapter);
            }
            if (this.dataList == null) 
                adapter.items = null;
            else 
                adapter.items = dataList.toArray();
            adapter.notifyDataSetChanged();
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
    
    public void setNotifyHandler(Handler handle){
    	this.notifyHandler = handle;
    }
    
    public void setImagesNotifyer(ImageLoader notifyer){
    	this.imagesNotifier = notifyer;
    }
    
    /**
     * 更新当前被选中的项的位置
     * @param pos 新的位置
     * */
    public void setPos_top(int pos){  
    	this.topPos = pos; 
    	
        // With an odd window, a target more than halfCount+1 away is jumped to, one exactly
        // halfCount+1 away is reached by one simulated key, and closer targets only redraw. E.g.
        // visibleCount 5 and centerPos 4: topPos 8 jumps, while topPos 7 gives (7+4)/2 = 5 > 4, so
        // RIGHT.
        if (visibleCount % 2 == 1) { 
            if (Math.abs(this.topPos - centerPos) > halfCount+1) { 
                this.setSelection(this.topPos);
            } 
            else if (Math.abs(this.topPos - centerPos) > halfCount) { 
            	if ((this.topPos + centerPos) / 2 > centerPos) 
            	{ 
            		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            	} else 
            	{ 
            		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); 
            	} 
            }
        } 
        else { 
            if (this.topPos - centerPos > 0) { 
                if (this.topPos - centerPos > halfCount) { 
                    this.setSelection(this.topPos);
                }else if (this.topPos - centerPos > halfCount - 1) { 
                	if ((this.topPos + centerPos) / 2 > centerPos) { 
                		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                	} else { 
                		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); 
                	} 
                } 
            } 
            else { 
                if (centerPos - this.topPos > halfCount + 1) { 
                    this.setSelection(this.topPos);
                } else if (centerPos - this.topPos > halfCount) { 
                	if ((this.topPos + centerPos) / 2 > centerPos) { 
                		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                	} else { 
                		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); 
                	} 
                } 
            } 
        } 
        // The adapter exists only after setContents, so this method must not run before it.
        adapter.notifyDataSetChanged();
    } 
    
    /**
     * 刷新控件
     */
    public final void refresh()
    {
        adapter.notifyDataSetChanged();
    }
    
    
    public int getDataListSize(){
    	// Zero when no list has been set.
    	return dataList==null?0:dataList.size();
    }
    
    
    public int getItemWidth(){
    	return this.itemWidth;
    }
    
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
		//移动速度阻尼
        boolean isRight = false; 
        // isRight means the finger moved left, toward later items.
        if ((e1.getX() - e2.getX()) > 0) 
    	{ 
    		isRight = true;
    	} 

        // Flings scroll only toward later items while below leftLimit, or toward earlier items
        // while above halfCount; any other fling returns true, which consumes it so the ends stay
        // put.
        if (getSelectedItemPosition() < leftLimit && isRight || getSelectedItemPosition() > halfCount && !isRight) { 
            // Horizontal velocity drops to a fifth within eight items of the limit being
            // approached and to a third farther away, while vertical velocity drops to a sixth.
            // E.g. halfCount 2 and selection 6 moving back: 6 <= 10, so velocityX / 5.
            if (getSelectedItemPosition() <= halfCount + 8 && !isRight) { 
                return super.onFling(e1, e2, velocityX / 5, velocityY / 6);
            } else if (getSelectedItemPosition() >= leftLimit - 8 && isRight) { 
                return super.onFling(e1, e2, velocityX / 5, velocityY / 6);
            } else if (getSelectedItemPosition() <= halfCount + 4 && !isRight) { 
                return super.onFling(e1, e2, velocityX / 6, velocityY / 6);
            } else if (getSelectedItemPosition() >= leftLimit - 4 && isRight) { 
                return super.onFling(e1, e2, velocityX / 6, velocityY / 6);
            } else { 
                return super.onFling(e1, e2, velocityX / 3, velocityY / 6);
            } 
        } else { 
        	return true;
        	} 
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
		//滚动阻尼
        boolean isRight = false; 
        // Only a move event can count as going toward later items; any other event is treated as
        // going toward earlier items.
        if (e2.getAction() == MotionEvent.ACTION_MOVE && e1.getX() - e2.getX() > 0) { 
            isRight = true;
        } 
        // The limits match onFling; inside them the horizontal distance is halved, so the strip
        // moves half as far as the finger.
        if (this.getSelectedItemPosition() < leftLimit && isRight || this.getSelectedItemPosition() > halfCount && !isRight) { 
            return super.onScroll(e1, e2, distanceX / 2, distanceY / 6);
        } else { 
        	return true;
        	} 
	}


	@Override
	public boolean onSingleTapUp (MotionEvent ev){
		// Clicks whatever the adapter reports as selected, with id 0, so the listener given to
		// setup fires; the tap does not reach Gallery's own handling.
		try{
			if (adapter != null){
				int position = adapter.getSelectedPosition();
				performItemClick(adapter.getSelectedView(), position, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static void noop() {

	} 
	
}
