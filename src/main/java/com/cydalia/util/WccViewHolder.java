/*
 * The base class for list-row holders. Any view field may be null, and each one is checked before
 * use. setInfo paints the row background and then delegates to setInfoNoBg. setInfoNoBg shows the
 * item's image or a placeholder, and switches the check, arrow and edit indicators from flags set
 * beforehand through sethasCheckView, setEditState and setNeedNotify. ImagesNotifyer tracks
 * pending images under the item's toString key. ImageListener posts MessageConstant.ImageChanged
 * with that same key to the handler when an image updates.
 */
package com.cydalia.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;

public abstract class WccViewHolder {
	/**
	 * Row-kind codes kept as plain ints. Every value listed is distinct, though the values are
	 * neither contiguous nor in order.
	 */
	public  interface HolderType{
		int Commodity=1;
		int MainSearch=2;
		int Behavior=4;
		int BlackExposure=6;
		int RedExposure=7;
		int PayRecord=8;
		int UserCoupons=9;
		int Topic=10;
		int SelectCommodity=11;
		int StorePrice=12;
		int CommodityQuality=13;
		int HistScan=14;
		int HistSearch=15;
		int HistExpress=16;
		int PriceRank=17;
		int QualifyReports=18;
		int NewsReports=19;
		int UserCard=20;
		int Showcase=411;
		int BrandPearl=412;
		int AgriProduct=3;
		int Antifake=422;
		int CardCategory=21;
		int PearlFollows=25;
		int BrandFollows=26;
		int QualityReport=27;
		int UserTipOffImgs=34;
		int TradeRecord=32;
		int UserShoppingOrder=31;
		int ContactAddr=30;
		int TipOffExposure=35;
		int BigimageNoZoom=29;
		int CommonSoft1xN=39;
		int CommonSoft2xN=40;
		int SupermarketPosterBar=50;
		int SupermarketPoster=51;
		int LifeMedia=52;
		int SupermarketActs=55;
		int CommonUsedMart=56;
		int StorePromotion=57;
		int PromotionProduct=58;
		int PromotionActs=59;
		int WccPhotoDirectory=60;
		int WccPhotoAlbum=61;
		int ShoppingCommodityDetail=71;
		int BuyPoints=73;
		int QueryFreight=180;
		int FruitBasketContact = 185;
		int ScoreExchange = 190;
		int ExposrueFake = 192;
		int LuxuryListItem = 201;
		int UserFavCommodity = 210;
		int UserFavStore = 211;
		int UserAward = 191;
		
		int LYGActListItem = 220;
		int LYGOldActListItem = 221;
		int LYGShowListItem = 222;
		int LYGMyActListItem = 223;
		int LYGRedpackListItem = 224;
		
		int ZDMMyCollection = 225;
		int ZDMCommonList = 226;
		
		int HistEnigma = 227;
		int LYGCurrentActList = 228;
		int LYGSoonActList = 229;
		int LYGPanicBuyingList = 230;
		
		int GuideCoupons = 130;
		int GuideBrand = 131;
		int GuideCategory = 132;
		int GuidePealsOneColomn= 133;
		int GuidePealsTwoColomn= 134;
		int GuideBrandSearchResult = 135;
		int GuideBrandSearchListResult = 136;
		int GuideBrandPromotion = 137;
		
		int CompareFranchiser = 140;
		int CompareCertificate = 141;
		int CompareCurCityMalls = 142;
		int CompareOtherCityMalls = 144;
		int CompareRecommendCommodity = 145;
		int CompareLowestMalls = 146;
		int CompareStores = 147;
		int CompareSearch = 148;
		
		int ScanNews = 150;
		
		int MessageCenter = 161;
		
		int TipoffHist = 160;
		
	}
	FrameLayout frame;
	ViewGroup layout;
	public WccImageView imageview;
	TextView nameview;
	CheckBox checkBox;
	WccImageView img_arrow;
	WccImageView img_edit;
	/**
	 * setInfoNoBg reads these flags on every call. They persist between calls, so a reused holder
	 * keeps whatever state was last set.
	 */
	boolean hasCheckview=false;
	boolean isEdit=false;
	boolean needNotify=false;
	double CurLat;
	double CurLng;
	
	WccListAdapter adapter;
	/**
	 * Applied to imageview for both loaded bitmaps and placeholders, but not when the item
	 * supplies a fixed drawable resource.
	 */
	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	
	public void setScaleType(ImageView.ScaleType st){
		scaleType = st;
	}
	
	public void setInfo(ImageAble Info,int Position,Handler Invoker,ImagesNotifyer Notifyer,boolean showImage){
		// Uses img_wccdefault as the placeholder shown while no bitmap is available.
		setInfo(Info, Position,Invoker, Notifyer, showImage,R.drawable.img_wccdefault);
	}
	
	public void setInfoNoBg(ImageAble Info,int Position,Handler Invoker,ImagesNotifyer Notifyer,boolean showImage,int defaultImageId){
		try {
			if (imageview != null&&Info!=null) {
	            if (showImage){
	            	// A value of -1 means the item has no fixed drawable and its bitmap must be
	            	// loaded. Any other value is used directly as the resource id.
	            	if(Info.getDrawableResid()==-1){
	            		Bitmap b = null;
		            	// Without both a Notifyer and an Invoker, no load is attempted and b stays
		            	// null, so the placeholder is shown.
		            	if(Notifyer!=null&&Invoker!=null){
		            		// toString() is the key shared by the notifier tag and the later
		            		// ImageChanged message.
		            		String key=Info.toString();
		            		// With needNotify set, the adapter stored by setNeedNotify is
		            		// registered with the tag as well.
		            		if(needNotify)
		            			Notifyer.putTag(key,Info, imageview,adapter);
		            		else
		            			Notifyer.putTag(key, Info, imageview);
			                b = Info.LoadBitmap(new ImageListener(Invoker,key));
		            	}	            	
			            if(frame!=null)
			            	frame.setVisibility(View.VISIBLE);
			            // A recycled bitmap cannot be drawn, so it is treated like a missing one.
			            if (b != null && !b.isRecycled()) {
			            	imageview.setScaleType(scaleType);
							imageview.setImageBitmap(b);
						}else{
							imageview.setScaleType(scaleType);
							// A defaultImageId of 0 or below falls back to a transparent image
							// instead of a placeholder.
							if(defaultImageId>0)
								imageview.setImageResource(defaultImageId);
							else
								imageview.setImageResource(R.drawable.transparent);
						}
	            	}else{
	            		imageview.setImageResource(Info.getDrawableResid());
	            	}	            	
	            }else{
	            	
	            	// With images turned off, the frame collapses with GONE and the image gets the
	            	// img_wccdefaultno drawable.
	            	if(frame!=null)
						frame.setVisibility(View.GONE);

	            	if(imageview!=null)
	            		imageview.setImageResource(R.drawable.img_wccdefaultno);
	            }
			}
			// Check mode shows the checkbox in place of the arrow, so this code never leaves both
			// visible.
			if(hasCheckview){
				if(img_arrow!=null)
					img_arrow.setVisibility(View.GONE);
				if(checkBox!=null)
					checkBox.setVisibility(View.VISIBLE);
			}else{
				if(img_arrow!=null)
					img_arrow.setVisibility(View.VISIBLE);
				if(checkBox!=null)
					checkBox.setVisibility(View.GONE);
			}
			if(isEdit){
				if(img_edit!=null)
					img_edit.setVisibility(View.VISIBLE);
				// View.setAlpha exists from API 11, hence the version check. An alpha of 0.3 dims
				// the image while editing, and 1.0 restores it.
				if(imageview!=null&&Build.VERSION.SDK_INT>=11)
					imageview.setAlpha(0.3f);
			}else{
				if(img_edit!=null)
					img_edit.setVisibility(View.GONE);
				if(imageview!=null&&Build.VERSION.SDK_INT>=11)
					imageview.setAlpha(1.0f);
			}
		}catch (Exception e) {
			// Any exception is logged and swallowed, which can leave the row partly updated.
			Log.e("WccViewHolder", "setInfoNoBg failed", e);
		}
	}
	
	public void setInfo(ImageAble Info,int Position,Handler Invoker,ImagesNotifyer Notifyer,boolean showImage,int defaultImageId){
		try {
			// The background is reset on every bind, and exceptions in this method are swallowed
			// without logging.
			if(layout!=null)
				layout.setBackgroundResource(R.drawable.bg_color_list);
			setInfoNoBg(Info, Position, Invoker, Notifyer, showImage,defaultImageId);
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * With need set to false, the adapter is still stored but is not passed to the notifier.
	 */
	public void setNeedNotify(boolean need,WccListAdapter adapter){
		this.needNotify=need;
		this.adapter=adapter;
	}
	
	public void sethasCheckView(boolean has){
		this.hasCheckview=has;
	}
	
	public void setEditState(boolean isEdit){
		this.isEdit=isEdit;
	}
	
	public boolean getEditState(){
		return isEdit;
	}
	
	public void setCurLocation(double Lat,double Lng){
		CurLat = Lat;
		CurLng = Lng;
	}
	
	/**
	 * A new listener is created for each image request. On update it sends
	 * MessageConstant.ImageChanged with its key to the handler, and sends nothing if the key is
	 * null.
	 */
	class ImageListener implements OnImageUpdateListener {
		String key;
		Handler invoker;

		ImageListener(Handler Invoker, String mapKey) {
			key = mapKey;
			invoker = Invoker;
		}

		public void OnImageUpdate() {
			if (key != null)
				HardWare.sendMessage(invoker,
						MessageConstant.ImageChanged, key);
		}
	}
}
