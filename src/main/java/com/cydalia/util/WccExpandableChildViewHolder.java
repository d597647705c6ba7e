/*
 * A base holder for a child row of an expandable list, filling the row's image and checkbox from
 * an ImageAble. The overloads lead to the eight-argument setInfo, which sets the row background
 * and then calls setInfoNoBg. An item with no drawable resource id is registered with the
 * ImagesNotifyer under its toString key and loaded through LoadBitmap. When that image updates,
 * ImageListener sends MessageConstant.ImageChanged with the key to the Handler. View fields left
 * null are skipped.
 */
package com.cydalia.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;

import java.util.List;

public abstract class  WccExpandableChildViewHolder {
	public WccImageView imageview;
	TextView nameView;
	CheckBox checkBox;
	FrameLayout frame;
	LinearLayout layout;
	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition , Handler Invoker , ImagesNotifyer Notifyer , boolean showImage , boolean showcheckbox ){
       // img_wccdefault is used when no bitmap is available.
       setInfo(Info,GroupPosition,ChildPosition, Invoker ,Notifyer, showImage,R.drawable.img_wccdefault,showcheckbox);
	}

	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition , Handler Invoker , ImagesNotifyer Notifyer ,  boolean showImage , boolean showcheckbox, View groupview, List<Object> ExpandableData  ){
	         // groupview and ExpandableData are not used by this overload.
	         setInfo(Info,GroupPosition,ChildPosition, Invoker ,Notifyer, showImage,showcheckbox);
     }	
	
    boolean indicatorLeft = true;  
	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition , Handler Invoker , ImagesNotifyer Notifyer ,  boolean showImage , int defaultImageId, boolean showcheckbox ) {
		// Any exception from setting the background or filling the row is caught and dropped.
		try {
			if(layout!=null)
				layout.setBackgroundResource(R.drawable.bg_color_list);		 
			setInfoNoBg(  Info,  GroupPosition,  ChildPosition ,  Invoker ,  Notifyer  ,  showImage ,  defaultImageId,  showcheckbox ) ; 
		} catch (Exception e) {
		}
	}
	
	public void setInfoNoBg(ImageAble Info, int GroupPosition, int ChildPosition , Handler Invoker , ImagesNotifyer Notifyer , boolean showImage , int defaultImageId, boolean showcheckbox  ) {
		try {
			if (imageview != null && Info != null) {
				if (showImage) {
					// -1 means there is no drawable resource, so a bitmap is loaded. Otherwise the
					// resource is shown directly, and the frame's visibility is left as it was.
					if (Info.getDrawableResid()==-1 ) {
						Bitmap bmp = null;

						String key;
						// Without both a Notifyer and an Invoker nothing is loaded, bmp stays
						// null, and the default image shows.
						if(Notifyer != null && Invoker != null){
							key = Info.toString();							
							Notifyer.putTag(key, Info, imageview);
							bmp = Info.LoadBitmap(new ImageListener(Invoker,key));
						}
						if (frame != null)
							frame.setVisibility(View.VISIBLE);
						// A recycled bitmap cannot be drawn, so it falls back to the default
						// image.
						if (bmp != null&&!bmp.isRecycled()) {
							this.imageview.setImageBitmap(bmp);
						} else {
							this.imageview.setImageResource(defaultImageId);
						}
					} else {
						imageview.setImageResource(Info.getDrawableResid());
					}
				}else
				{
					if (frame != null)
						frame.setVisibility(View.GONE);
				}
				
			}
			if (checkBox != null) {  
				if(showcheckbox){   
					checkBox.setVisibility(View.VISIBLE);   
				}else checkBox.setVisibility(View.GONE);
			}
 			
		}catch(Exception e){ 
			e.printStackTrace();
		}  
	}

	class ImageListener implements OnImageUpdateListener{
		Handler invoker;
		String  key;

		ImageListener(Handler Invoker,String mapKey) {
			key = mapKey;
			invoker = Invoker; 
		}

		@Override
		public void OnImageUpdate() {
			if(key!=null)  
				HardWare.sendMessage(invoker,  MessageConstant.ImageChanged,  key);        			 
		}
	}
	  
	/**
	 * Stores a flag that this class itself never reads.
	 */
	public void setBoolArg(boolean arg){
		this.bArg = arg;
	}
	
	public boolean getBoolArg(){
		return bArg;
	}
	
	boolean bArg = false;
}
