package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandSheet;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.listener.OnRushTimerChangeListener;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import java.util.List;

public class ViewHolderFactory
{
	
	
	public class GuideBrandSearchListViewHolder extends WccViewHolder {
	    

	    private TextView tvContent;
	    private LinearLayout lLayout;
	    private Context context;

	    public GuideBrandSearchListViewHolder(View convertView,boolean isShowImage,Context con) {
	    	context = con;
	        if(convertView != null)
	        {
	        	lLayout = (LinearLayout) convertView.findViewById(R.id.lL_content);
	            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) 
	    {

	    	super.setInfo(Info, Position, Invoker, Notifyer, showImage);

	    	// Casting null is allowed, so the null check can follow the cast and the super call.
	    	BrandInfo info = (BrandInfo)Info;

	        if(info == null)
	            return;
	        
	        String brandName = info.getName() ;
	        
	        // Size and colour are set on every bind rather than only in the constructor.
	        tvContent.setTextSize(16);
	        
	        tvContent.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
	        
	        if(Validator.isEffective(brandName))
	        	tvContent.setText(brandName);
	        else
	        	tvContent.setText(" ") ;

	    }
	}
	
	public class GuideBrandSearchGroupHolder extends WccExpandableGroupViewHolder
	{

	    private TextView tv_name;
	    private TextView tvSubnum;

	    public GuideBrandSearchGroupHolder(View convertView,boolean isShowImage,Context con) {
	        if(convertView != null)
	        {
	            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            tvSubnum = (TextView) convertView.findViewById(R.id.tv_subname);
	            imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);

	        }
	    }

	    @Override
	    public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,ImagesNotifyer Notifyer, 
	    						boolean showImage ,boolean showcheckbox)
	    {
	    	
	    	 super.setInfo(Info, Position,Invoker, Notifyer, showImage,showcheckbox);
	    	 BrandSheet.BrandsExandable info = (BrandSheet.BrandsExandable)Info;
	    	 
	         // The padding is set before the null check, so the indicator is placed even for an
	         // empty group.
	         imgIndicator.setPadding(0, 0, 28, 0);
	    	
	         if(info == null)
	            return;
	    	 
	    	 if(Validator.isEffective(info.getTitle()))
	    	 {
	    		 tv_name.setText(info.getTitle());
	    		 tv_name.setVisibility(View.VISIBLE);
	    	 }else
	    	 {
	    		 tv_name.setVisibility(View.GONE);
	    	 }
	    	 
	    	// A group of 12 brands shows "(12)". The count is shown even when the title is hidden.
	    	tvSubnum.setText("("+info.getSize()+")");
	    	tvSubnum.setVisibility(View.VISIBLE);
	    
	    }
	}

	public class GuideBrandSearchChildHolder extends WccExpandableChildViewHolder {
	    

	    private TextView tv_name;
	    private WccImageView img_arrow;

	    public GuideBrandSearchChildHolder(View convertView,boolean isShowImage,int type,Context con) {
	        if(convertView != null)
	        {
	            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);
	            // The arrow is made visible once here and never hidden by setInfo.
	            img_arrow.setVisibility(View.VISIBLE);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,
	    				ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) 
	    {

	    	super.setInfo(Info, GroupPosition,ChildPosition,Invoker,Notifyer,showImage,showcheckbox);

	    	BrandInfo info = (BrandInfo)Info;

	        if(info == null)
	            return;
	        
	        if(Validator.isEffective(info.getName()))
	        	tv_name.setText(info.getName());
	        else
	        	tv_name.setText("");

	    }
	}

	public class GuideBrandViewHolder extends WccViewHolder {
	    
	    private TextView tvPrice;
	    private TextView tvEnd;

	    public GuideBrandViewHolder(View convertView,boolean isShowImage,Context con) {
	        if(convertView != null)
	        {
	            imageview = (WccImageView) convertView.findViewById(R.id.image);
	            nameview = (TextView) convertView.findViewById(R.id.tv_name);
	            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
	            tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
	            HardWare.setViewLayoutParams(imageview, 0.18750, 1);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage ,int defaultImageId) 
	    {
	    	super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
	    	if(Info != null){
	    		BrandInfo info = (BrandInfo)Info;
	    		if(Validator.isEffective(info.getName()))
	    			nameview.setText(info.getName());
	    		PriceInfo priceInfo = info.getPriceInfo();
	    		if(priceInfo != null)
	    		{
	    			if(Validator.isEffective(priceInfo.getPrice())){
	    				// A symbol "¥" and price "99" give "¥99". The price is written only when
	    				// it is usable.
	    				tvPrice.setText("" + priceInfo.getCurrencySymbol() +""+priceInfo.getPrice());
	    			}
	    			if(Validator.isEffective(priceInfo.getSuffix())){
	    				tvEnd.setText(priceInfo.getSuffix());
	    			}
	    		}
	    	}
	    }
	    
	}
	
	public class GuideCategoryViewHolder extends WccViewHolder
	{
	    private TextView tvName;

	    public GuideCategoryViewHolder(View convertView,boolean isShowImage,Context con)
	    {
	        if(convertView != null)
	        {
	            imageview = (WccImageView) convertView.findViewById(R.id.image);
	            tvName = (TextView) convertView.findViewById(R.id.tv_name);
	            HardWare.setViewLayoutParams(imageview, 0.203125, 1);
	        }
	    }

	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
	    {
	        // The caller's defaultImageId is never passed on; -1 is always used here.
	        super.setInfo(Info, Position, Invoker, Notifyer, showImage, -1);
	        if(Info != null){
	        	CategoryNode info = (CategoryNode) Info;
		        if (Validator.isEffective(info.getName())) {
		            tvName.setText(info.getName());
		            // The image is hidden with INVISIBLE rather than GONE, so an entry with no
		            // name still takes the same space.
		            imageview.setVisibility(View.VISIBLE);
		        } else {
		            imageview.setVisibility(View.INVISIBLE);
		        }
		        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
	        }
	    }
	    
	}
	
		public class GuideBrandPromotionViewHolder extends WccViewHolder {
		    

		    private WccImageView img_promotion;
		    private TextView tv_brand_name;
		    private TextView tv_end_time;
		    private TextView tv_low_price;
		    private TextView tv_suffix;
		    private TextView tv_promotion_title;

		    public GuideBrandPromotionViewHolder(View convertView,boolean isShowImage,Context con) {
		        if(convertView != null)
		        {
		            imageview = (WccImageView) convertView.findViewById(R.id.img_brand);
		            tv_end_time = (TextView) convertView.findViewById(R.id.tv_left_time);
		            tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
		            tv_low_price = (TextView) convertView.findViewById(R.id.tv_low_price);
		            tv_suffix = (TextView) convertView.findViewById(R.id.tv_suffix);
		            img_promotion = (WccImageView) convertView.findViewById(R.id.img_promotion);
		            tv_promotion_title = (TextView) convertView.findViewById(R.id.tv_promotion_title);
		            
		            HardWare.setViewLayoutParams(imageview, 0.1875, 1);
		            // The promotion image and its title share the 0.68125 width factor, so the two
		            // stay the same width.
		            HardWare.setViewLayoutParams(img_promotion, 0.68125, 0.41743119266055045);
		            HardWare.setViewLayoutParams(tv_promotion_title, 0.68125, 0.12385321100917432);
		        }
		    }
		    

		    @Override
		    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
		    		boolean showImage ,int defaultImageId) {

		    	super.setInfo(Info, Position, Invoker, Notifyer,showImage,defaultImageId);
		    	
		    	// This scale type is applied even when Info is null.
		    	imageview.setScaleType(ImageView.ScaleType.FIT_XY);

		    	if(Info != null){
		    		
		    		BrandInfo info = (BrandInfo)Info;
		    		
		    		tv_brand_name.setText(info.getName());
		    		PriceInfo priceInfo = info.getPriceInfo();
		    		if(priceInfo != null)
		    		{
		    			tv_low_price.setText(""+priceInfo.getCurrencySymbol()+priceInfo.getPrice());
		    			tv_suffix.setText(priceInfo.getSuffix());
		    		}

		    		if(Validator.isEffective(info.getEndTime()))
		    		{
		    			// A usable end time gets the "剩" prefix. Otherwise the item is labelled
		    			// "已结束".
		    			tv_end_time.setText("剩" + info.getEndTime());
		    			
		    		}else
		    		{
		    			tv_end_time.setText("已结束");
		    		}

		    		List<MediaInfo> promopics = info.getPromotionPics() ;
		    		// Only the first promotion picture is used. With a null or empty list, the
		    		// picture and title keep whatever a previous bind left in them.
		    		if(promopics!=null && promopics.size() > 0)
		    		{
		    			MediaInfo promoinfo = promopics.get(0) ;
		    			if ( promoinfo != null)
		    			{
		    				loadPromoBitmap(Notifyer, Invoker, promoinfo , img_promotion);
		    				if (Validator.isEffective(promoinfo.getTitle()))
		    				{
		    					tv_promotion_title.setText(promoinfo.getTitle());
		    					tv_promotion_title.setVisibility(View.VISIBLE);
		    				}
		    				else
		    				{
		    					tv_promotion_title.setVisibility(View.INVISIBLE);
		    				}
		    			}
		    			else
		    			{
		    				// A null first entry falls back to the default drawable, and the title
		    				// is left as it was.
		    				img_promotion.setScaleType(ImageView.ScaleType.FIT_XY);
		    				img_promotion.setImageResource(R.drawable.img_wccdefault);
		    			}
		    		}
		    	}
		    }
		    
		    /**
		     * This loads one picture into the given view. It falls back to the default drawable
		     * when no Notifyer or Invoker is available or no usable bitmap is returned.
		     */
		    private void loadPromoBitmap(
					ImagesNotifyer Notifyer,
					Handler Invoker,
					ImageAble Info,
					WccImageView imageview) {
				Bitmap bmp = null ;
				if ((Notifyer != null)&&(Invoker != null))
				{
					String key = Info.toString() ; 
					// The view is registered under the key before LoadBitmap runs, so the
					// ImageListener built with the same key can be matched to this view.
					Notifyer.putTag(key, Info,imageview) ;
					bmp = Info.LoadBitmap(new ImageListener(Invoker,key)) ;
				}				
				if(frame!=null)
				{
					frame.setVisibility(View.VISIBLE);
				}
				// A recycled bitmap cannot be drawn, so it is treated like a missing one.
				if (bmp != null && !bmp.isRecycled()) {
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageBitmap(bmp);
				} else {
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageResource(R.drawable.img_wccdefault);
				}
				
			}

		}
		
		
	    public class FranchisersSeckillHolder extends WccViewHolder
	    {
	        private WccImageView imgLogo;
	        private TextView tvBrandName;
	        private TextView tvName;
	        private TextView tvHighPrice;
	        private TextView tvLowPrice;
	        private TextView tvSeckillCount;
	        private TextView tvCount;
	        private WccRemarkButton remarkButton;
	        private PurchasAble purchasable;

	        public FranchisersSeckillHolder(View convertView,boolean isShowImage,Context con)
	        {
	            if(convertView != null)
	            {
	                imgLogo = (WccImageView) convertView.findViewById(R.id.img_logo);
	                imageview = (WccImageView) convertView.findViewById(R.id.img_inventory);
	                tvBrandName = (TextView) convertView.findViewById(R.id.tv_brandname);
	                tvName = (TextView) convertView.findViewById(R.id.tv_name);
	                tvHighPrice = (TextView) convertView.findViewById(R.id.tv_highprice);
	                tvLowPrice = (TextView) convertView.findViewById(R.id.tv_lowprice);
	                tvSeckillCount = (TextView) convertView.findViewById(R.id.tv_seckillcount);
	                tvCount = (TextView) convertView.findViewById(R.id.tv_count);
	                remarkButton = (WccRemarkButton) convertView.findViewById(R.id.remarkbutton);
	                HardWare.setViewLayoutParams(imageview, 0.32812500, 1);
	            }
	        }

	        @Override
	        public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
	        {
	        	
	        	PurchasAble info = (PurchasAble)Info;
	        	
	            // The cast value goes to super, and a null item still passes through super before
	            // returning.
	            super.setInfo(info, Position, Invoker, Notifyer, showImage ,defaultImageId);
	            // purchasable records which item this holder shows right now. It is set before the
	            // early returns so that a holder rebound to a null item or an item with no
	            // inventory still drops callbacks from timers it registered earlier.
	            purchasable = info;
	            if(info == null)
	                return;
	            
	            Inventory inventory = info.getCurInventory();
	            if(inventory == null)
	                return;

	            // A new listener goes on the inventory at every bind. Each callback compares
	            // purchasable with the info it captured by reference, so a timer for an item this
	            // recycled view no longer shows cannot overwrite the button.
	            inventory.setListener(new OnRushTimerChangeListener(){
 
					
	                @Override
	                public void onWaitStart(final int waitSec)
	                {
	                	// Updates are posted through Invoker so they run on its thread instead of
	                	// the timer's. With no Invoker the tick is simply skipped.
	                	if(Invoker==null || purchasable!=info)
	                		return;
	                	Invoker.post(new Runnable(){

							@Override
							public void run() {
								remarkButton.setType(1);
		                		remarkButton.setRemarkInfo(VeDate.getTimeHHmmss3(waitSec)+"后开始", 11, R.color.wcc_color_2);
		                		remarkButton.setActionInfo("去查看", 14,R.color.white);			
							}
	                		
	                	});	
	                }

	                @Override
	                public void onWaitEnd(final int waitSec)
	                {
	                	if(Invoker==null || purchasable!=info)
	                		return;
	                	Invoker.post(new Runnable(){

							@Override
							public void run() {
								remarkButton.setType(3);
		                		remarkButton.setRemarkInfo("还剩" + VeDate.getTimeHHmmss3(waitSec), 11, R.color.wcc_color_9);
		                		remarkButton.setActionInfo("去秒杀", 14,R.color.white);				
							}
	                		
	                	});
	                }

	                @Override
	                public void onCancel()
	                {
	                	// This only unbinds when the cancelled timer still belongs to the shown
	                	// item. After that, every later callback from this listener fails the
	                	// purchasable check.
	                	if(purchasable==info)
	                		purchasable = null;
	                }

					@Override
					public void onEnd() {
						if(Invoker!=null && purchasable==info)
		                	Invoker.post(new Runnable(){

								@Override
								public void run() {
									remarkButton.setType(3);
			                		remarkButton.setRemarkInfo("已结束", 11, R.color.wcc_color_2);
			                		remarkButton.setActionInfo("去秒杀", 14,R.color.wcc_color_2);				
								}
		                		
		                	});
						// This message is sent on every end, outside the purchasable check, so it
						// still goes out after the holder has moved on to another item.
						HardWare.sendMessage(Invoker, 16711685);
					}
	                
	            });
	            // The initial state must match what the listener later posts. A start time above
	            // zero wins over the end time. When both are zero or less, the button shows the
	            // ended state.
	            if(inventory.getRushStartTime() > 0){
	            	int timeStatus=0;
	                remarkButton.setType(1);
	                timeStatus = inventory.getRushStartTime();
	                remarkButton.setRemarkInfo(VeDate.getTimeHHmmss3(timeStatus)+"后开始", 11, R.color.wcc_color_2);
	                remarkButton.setActionInfo("去查看", 14,R.color.white);			
	            	
	            }else if(inventory.getRushEndTime() > 0){
	            	int timeStatus=0;
	                remarkButton.setType(3);
	                timeStatus = inventory.getRushEndTime();
	                remarkButton.setRemarkInfo("还剩" + VeDate.getTimeHHmmss3(timeStatus), 11, R.color.wcc_color_9);
	                remarkButton.setActionInfo("去秒杀", 14,R.color.white);			
	            	
	            }else{

	            	remarkButton.setType(3);
	                remarkButton.setRemarkInfo("已结束", 11, R.color.wcc_color_2);
	                remarkButton.setActionInfo("去秒杀", 14,R.color.wcc_color_2);			
	            	
	            }
	            StoreInfo storeInfo = inventory.getSupplier();
	            String storeName = storeInfo.getName();
	            String name = info.getPearlName();
	            String highPriceTitle = inventory.getHigherPriceLabel();
	            String lowPriceTitle = inventory.getLowerPriceLabel();
	            String highPrice = inventory.getHigherPrice();
	            String lowPrice = inventory.getLowerPrice();
	            String count = inventory.getSoldCount();
	            String currencySymbol = inventory.getCurrencySymbol();
	            String discount = inventory.getDiscount();
	            Bitmap bitmap = null;
	            if(Notifyer != null && Invoker != null)
	            {
	                String tag = storeInfo.toString();
	                Notifyer.putTag(tag, storeInfo, imgLogo);
	                bitmap = storeInfo.LoadBitmap(new ImageListener(Invoker, tag));
	            }

	            // A zero width means no scale is available, and the layout's own logo size is
	            // kept.
	            int[] scaleIcon = HardWare.getSquareScale(0.125);
	            if(scaleIcon[0] != 0)
	            {
	                imgLogo.getLayoutParams().width = scaleIcon[0];
	                imgLogo.getLayoutParams().height = scaleIcon[1];
	            }
	            
	            if(bitmap != null)
	            {
	                imgLogo.setImageBitmap(bitmap);
	            } else
	            {
	                imgLogo.setImageResource(R.drawable.img_wccdefault);
	            }
	            
	            if (Validator.isEffective(discount)) {
	                // A discount of "8" is shown as "8折". Without one, the view is removed from
	                // the layout.
	                tvCount.setText(discount + "折");
	                tvCount.setVisibility(View.VISIBLE);
	            } else {
	                tvCount.setVisibility(View.GONE);
	            }
	            if(Validator.isEffective(name))
	            	tvName.setText(name);
	            
	            if(Validator.isEffective(storeName))
	            	tvBrandName.setText(storeName);
	            
	            if(Validator.isPriceEffective(highPrice))
	            {
	                if (Validator.isEffective(highPriceTitle)) {
	                    tvHighPrice.setText(highPriceTitle + ": " + currencySymbol + highPrice);
	                } else {
	                    tvHighPrice.setText("原价: " + currencySymbol + highPrice);
	                }
	                // setFlags replaces all paint flags, so anti-aliasing is passed again along
	                // with the strike-through.
	                tvHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	            }
	           
	            if(Validator.isPriceEffective(lowPrice))
	            {
	                if (!Validator.isEffective(lowPriceTitle)) {
	                	lowPriceTitle = "查查秒杀价";
	                }
	                // The black span covers only the label and ": ". For "查查秒杀价: ¥99" that is
	                // characters 0 to 7, five for the label and two for ": ", and the price keeps
	                // the view's own colour.
	                SpannableStringBuilder style = new SpannableStringBuilder(lowPriceTitle + ": " + currencySymbol + lowPrice);
	                style.setSpan(new ForegroundColorSpan(tvLowPrice.getContext().getResources().getColor(R.color.black)), 0, (lowPriceTitle + ": ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                tvLowPrice.setText(style);
	                tvLowPrice.setVisibility(View.VISIBLE);
	            }else{
	            	tvLowPrice.setVisibility(View.GONE);
	            }
	            
	            if(Validator.isEffective(count))
	            	tvSeckillCount.setText(count + "人已秒杀");

	        }
	    }
	
}
