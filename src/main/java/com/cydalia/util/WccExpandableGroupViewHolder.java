/*
 * A base holder for a group row of an expandable list. It takes an ExpandableInfo and fills the
 * image only when that info also implements ImageAble. setInfo sets the row background and then
 * calls setInfoNoBg. setInfoNoBg sets the checkbox visibility first, then shows one of three
 * things: a drawable resource, a bitmap loaded after registering with the ImagesNotifyer, or
 * img_wccdefault. ImageListener sends MessageConstant.ImageChanged with the item's toString key to
 * the Handler when the image updates.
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
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;

import java.util.List;

public abstract class  WccExpandableGroupViewHolder {
	
	/**
	 * Integer codes for kinds of list. This class does not read them.
	 */
	public interface ExpandableHolderType{
		int 	ShoppingCart         = 1;          	//购物车
		int 	ShoppingSheet        = 2;          	//购物单
		int 	FranchiserOriginStore= 3;          	//我的门店
		int 	FranchiserStores     = 4;          	//我的分店
		int 	FranchiserSearch     = 5;          	//门店查询
		int 	GuideBrandSearch     = 6;          	//寻品牌
		int 	Malls                = 7;          	//商场购物
		int 	Express              = 8;          	//物流信息
		int 	UserScoreHist		 = 9;			//积分明细
		int 	OtherConsultation	 = 10;			//选顾问-在线预约设置门店和品类重置其他的
		int 	ExpertConsultation	 = 11;			//顾问智囊团
	}
	
   
	/**
	 * isExpanded and ExpandableData are not used, and exceptions are caught and dropped.
	 */
	public void setInfo(ExpandableInfo Info, int Position, Handler Invoker , ImagesNotifyer Notifyer , boolean showImage , boolean showcheckbox, boolean isExpanded, List<Object> ExpandableData ){
		try {
	         setInfo(Info,Position,Invoker,Notifyer, showImage,showcheckbox);
		} catch (Exception e) {
		}
	}
	
	public void setInfo(ExpandableInfo Info, int Position, Handler Invoker , ImagesNotifyer Notifyer , boolean showImage , boolean showcheckbox ) { 
		try {
			if(layout!=null)
				layout.setBackgroundResource(R.drawable.bg_color_list);  
			setInfoNoBg(  Info, Position, Invoker, Notifyer, showImage,showcheckbox ) ; 
		} catch (Exception e) {
		}  
	}
 
	public void setInfoNoBg(ExpandableInfo Info, int Position, Handler Invoker , ImagesNotifyer Notifyer , boolean showImage   , boolean showcheckbox) {
		try {
 
			// The checkbox is set before the image step, so its visibility applies even when the
			// info is not ImageAble.
			if (checkBox != null) {  
				if(showcheckbox){  
					checkBox.setVisibility(View.VISIBLE);  
				}else checkBox.setVisibility(View.GONE);
			}  
			
			// Info that is not ImageAble leaves the image and the frame as they were.
			if (Info instanceof ImageAble){
	 			ImageAble  ImageInfo = (ImageAble) Info;  
				if (imageview != null && ImageInfo != null) { 
					if(showImage){ 
						// -1 means there is no drawable resource. Unlike the child holder, the
						// fallback image here is always img_wccdefault.
						if (ImageInfo.getDrawableResid() == -1) {
							Bitmap bmp = null;
							String key;
							// Without both a Notifyer and an Invoker, bmp stays null and the
							// default image shows.
							if (Notifyer != null && Invoker != null) {
								key = ImageInfo.toString();
								Notifyer.putTag(key, ImageInfo, imageview);
								bmp = ImageInfo.LoadBitmap(new ImageListener(Invoker,key));    
							} 
							if (frame != null)
								frame.setVisibility(View.VISIBLE);
							if (bmp != null&&!bmp.isRecycled())
								imageview.setImageBitmap(bmp);
							else
								imageview.setImageResource(R.drawable.img_wccdefault);
							
						} else
							imageview.setImageResource(ImageInfo.getDrawableResid()); 
					}else if (frame != null)
						frame.setVisibility(View.GONE);
				}
			}

	      
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	/**
	 * Only stores the flag. Nothing in this class moves imgIndicator.
	 */
	public void setIndicatorLeft(boolean indicatorLeft){
		if(indicatorLeft){
			this.indicatorLeft = true;
		}else{
			this.indicatorLeft = false;
		}
	}

	public WccImageView imageview;
	WccImageView imgIndicator;
	TextView	nameView;
	CheckBox	checkBox;
	FrameLayout frame;  
	LinearLayout layout;    
	boolean indicatorLeft = true;

	class ImageListener implements OnImageUpdateListener {
		Handler invoker;  
		String key; 

		ImageListener(Handler Invoker, String mapKey) {
			key = mapKey;
			invoker = Invoker;
		}

		@Override
		public void OnImageUpdate() {
  			// The message goes through HardWare.sendMessage and carries the same key that was
  			// registered with the ImagesNotifyer.
  			if (key != null)
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged,key);  
		}
	}
	   
}
