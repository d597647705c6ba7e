/*
 * Adapts a list of items to a ListView. getView makes or reuses a row through ViewHolderFactory,
 * using the type fixed at construction, and keeps the holder in the row's tag. Each item is then
 * passed to the holder as ImageAble, along with the adapter's current flags. The setters change
 * flags that take effect only when rows are next bound. The adapter copies items into its own
 * list, which setData or addData creates when first needed.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WccListAdapter extends BaseAdapter {

	/**
	 * Null until setData or addData receives a non-null list, and until then getCount reports 0.
	 */
	protected List<Object> data = null;
	private Context context;
	
	ViewHolderFactory factory;	
	protected LayoutInflater inflater;
	int type;
	boolean showImage;
	
	Handler invoker;
    ImagesNotifyer notifyer;
    
    boolean showDefaultImage=false;
	boolean hasCheckview=false;
	boolean isEdit=false;
	boolean needNotify=false;
	
    
    ListView listview;
    
    
	/**
	 * Without a Context, the factory is given null for it. Without a ListView, the check boxes are
	 * never synced from the list's checked state.
	 */
	public WccListAdapter(LayoutInflater inflater,Handler handler,ImagesNotifyer notifyer,int Type,boolean isShowImage){
	    super();
	    
	    this.inflater = inflater;
	    this.invoker = handler;
	    this.notifyer = notifyer;
	    
	    this.type =  Type;
	    this.showImage = isShowImage;
	    
	    factory = new ViewHolderFactory();
	}

	public WccListAdapter(LayoutInflater inflater,Handler handler,ImagesNotifyer notifyer,int Type,boolean isShowImage,Context con){
	    super();
	    
	    this.inflater = inflater;
	    this.invoker = handler;
	    this.notifyer = notifyer;
	    this.type =  Type;
	    this.showImage = isShowImage;
	    
	    factory = new ViewHolderFactory();
		context = con;
	}

	public WccListAdapter(ListView listview,LayoutInflater inflater,Handler handler,ImagesNotifyer notifyer,int Type,boolean isShowImage){
	    super();
	    
	    this.inflater = inflater;
	    this.invoker = handler;
	    this.notifyer = notifyer;
	    
	    this.type =  Type;
	    this.showImage = isShowImage;
	    
	    factory = new ViewHolderFactory();
	    this.listview=listview;
	}

	public WccListAdapter(ListView listview,LayoutInflater inflater,Handler handler,ImagesNotifyer notifyer,int Type,boolean isShowImage,Context con){
	    super();
	    
	    this.inflater = inflater;
	    this.invoker = handler;
	    this.notifyer = notifyer;
	    this.type =  Type;
	    this.showImage = isShowImage;
	    
	    factory = new ViewHolderFactory();
	    this.listview=listview;
		context = con;
	}
	
	public void setNeedNotify(boolean need){
		needNotify= need;
	}
	
	public void setIsShowImage(boolean isShowImage){
		showImage = isShowImage;
	}
	
	public void setShowDefaultImage(boolean show){
		showDefaultImage=show;
	}
	
	public void sethasCheckView(boolean has){
		hasCheckview= has;
	}
	
	public void setEditState(boolean mode){
		isEdit = mode;
	}
	
	/**
	 * Replaces the contents by clearing and then copying the elements, so setData(null) leaves the
	 * list empty. Later changes to dataIn are not seen, because its elements are copied into the
	 * adapter's own list.
	 */
	public void setData(List<?> dataIn){
		clearData();
		
		if(dataIn!=null){
			
			if(data==null)
				data = new ArrayList<Object>();
			data.addAll(Arrays.asList(dataIn.toArray()));
		}
	}
	
	public void clearData(){
		if(data!=null)
			data.clear();
	}
	
	public void addData(List<?> dataIn){
		if(dataIn!=null){
			if(data==null)
				data = new ArrayList<Object>();
			data.addAll(Arrays.asList(dataIn.toArray()));
		}
	}
		
	public List<Object> getData(){
		return data;
	}

	double CurLat;
	double CurLng;
	public void setCurLocation(double lat, double lng) {
		CurLat = lat;
		CurLng = lng;
	}
	
	public int getCount() {

	    if(data==null){
	    	return 0;
	    }else{
	    	return data.size();
	    }
	}

	public Object getItem(int position) {
		
		if (data ==null || position < 0 || position>=data.size())
	        return null;
	   
		return data.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		
		return 0;
	}

	/**
	 * Returns null for a position outside the list.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View conView = null;
		
		if(data!=null && position>=0 && position<data.size()){

			WccViewHolder holder = null;

			if (convertView == null && factory!= null) {

				convertView = factory.createConvertView(inflater, type);
				holder = factory.createHolder(convertView, type, showImage,context);
				
				if(convertView!=null)
					convertView.setTag(holder);

			} else {
				holder = (WccViewHolder) convertView.getTag();
			}

			if(holder!=null){
				
				// ListView's checked positions count header rows. With two headers, the item at
				// position 0 reads checked state at index 2.
				if(hasCheckview && holder.checkBox!=null&&listview!=null){
					holder.checkBox.setChecked(listview.isItemChecked(position+listview.getHeaderViewsCount()));
				}
				
				// Only a true value is pushed to holders, so turning the flag off later does not
				// reset a holder that already received it.
				if(needNotify)
					holder.setNeedNotify(needNotify, this);
				
				holder.sethasCheckView(hasCheckview);
				holder.setEditState(isEdit);
				holder.setCurLocation(CurLat, CurLng);
				try {
					// With showDefaultImage, the holder gets no handler or notifier. Any exception
					// from the cast or from setInfo is dropped, which leaves the row as it was.
					if(showDefaultImage)
						holder.setInfo((ImageAble) data.get(position), position, null, null, showImage);
					else
						holder.setInfo((ImageAble) data.get(position), position, invoker, notifyer, showImage);
				} catch (Exception e) {
				}
			}
			
			conView=convertView;
		}
		
		return conView;
	}
}
