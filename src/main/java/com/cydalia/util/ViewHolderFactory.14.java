package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.compare.StorePriceActivity;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.shopping.WccOrderGallery;
import java.util.ArrayList;
import java.util.List;

/**
 * Nested view holder types, each binding a data item to its row views and handling button clicks.
 */
public class ViewHolderFactory {
	
	/**
	 * Sizes the poster image once per holder from the two ratios given to
	 * HardWare.setViewLayoutParams.
	 */
	static class SupermarketPosterHolder extends WccViewHolder{
		private TextView tv_poster_title;
		private TextView tv_poster_date;
		
		SupermarketPosterHolder(View convertView, boolean isShowImage, Context context) {
			if(convertView != null){
				tv_poster_title = (TextView)convertView.findViewById(R.id.tv_poster_title);
				tv_poster_date = (TextView)convertView.findViewById(R.id.tv_poster_date);
				imageview = (WccImageView) convertView.findViewById(R.id.img_poster_item);
				HardWare.setViewLayoutParams(imageview, 0.41875, 1.3059701492537314);
			}
			
		}
		
		/**
		 * The base binding runs with img_wccdefault before the null check, so a null item still
		 * gets the default image.
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			if(Info == null) return ;
			// Any exception, including a failed cast to PosterDetailInfo, is swallowed and leaves
			// the remaining views as they were.
			try{
				PosterDetailInfo more_info = (PosterDetailInfo)Info;
				if(Validator.isEffective(more_info.getMallName())){
					tv_poster_title.setText(more_info.getMallName());
				}else{
					tv_poster_title.setText("");
				}
				// Expiry is checked first, so an expired poster shows the expiry mark even when a
				// time span exists. The city name is concatenated without a check, so a null city
				// prints as "null".
				if(VeDate.isOutDate(more_info.getDeadLine())){
					tv_poster_date.setText(more_info.getCityName()+"|已过期");
				}else if(Validator.isEffective(more_info.getTimeSpan())){
					tv_poster_date.setText(more_info.getCityName()+"|"+more_info.getTimeSpan());
				}else{
					tv_poster_date.setText("");
				}
				imageview.setScaleType(ScaleType.FIT_XY);
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * Hides the text block and keeps only the image. It has no setInfo of its own, so binding is
	 * entirely the base class's.
	 */
	class SupermarketPosterBarHolder extends WccViewHolder{
		private LinearLayout lLText;
		
		SupermarketPosterBarHolder(View convertView, boolean isShowImage, Context context) {
			if(convertView != null){
				imageview = (WccImageView) convertView.findViewById(R.id.img_poster_item);
				lLText = (LinearLayout) convertView.findViewById(R.id.lL_Text);
				lLText.setVisibility(View.GONE);
			}			
		}
		
	}

	private class StorePriceViewHolder extends WccViewHolder{
	    
	    private TextView tvPromotionIcon;
	    private TextView tvCouponIcon;
	    private TextView tvPrice;
	    private TextView tvDistance;
	    private TextView tvAddress;
	    private TextView tvRemarkNew;
	    private Context context;
	    
	    /**
	     * The context is stored only when convertView is non-null; setInfo reads it
	     * unconditionally to resolve colours.
	     */
	    public StorePriceViewHolder(View convertView, boolean isShowImage, Context con){
	        if(convertView != null){
	            this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
	            this.tvPromotionIcon = (TextView)convertView.findViewById(R.id.tv_promotionicon);
	            this.tvCouponIcon = (TextView)convertView.findViewById(R.id.tv_couponicon);
	            this.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
	            this.tvDistance = (TextView)convertView.findViewById(R.id.tv_distance);
	            this.tvAddress = (TextView)convertView.findViewById(R.id.tv_address);
	            this.tvRemarkNew = (TextView)convertView.findViewById(R.id.tv_remarknew);
	            this.context = con;
	        }
	    }
	   
	    /**
	     * This holder overrides the six-argument setInfo, so callers pick the default image id. A
	     * non-StoreInfo item throws ClassCastException here, since nothing catches it.
	     */
	    @Override
	    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId) {
	        super.setInfo(Info,Position,Invoker,Notifyer,showImage,defaultImageId);
	        
	        if (Info == null) return;
	        
	        StoreInfo store = (StoreInfo)Info;
	        
	        String name = store.getName();
	        String descritpion = store.getProductDescritpion();
	        String price = store.getDecimalPrice();
	        String address = store.getAddress();
	        String distance = store.getStoreDistance();
	        String activity = store.getActivities();
            String coupon = store.getCouponTag();
            String remarkNew = store.getRemarkNew();

            // Price and remark colours follow the static StorePriceActivity.isAllHistory flag as
            // it stands at bind time, not a value stored in the item.
            if(StorePriceActivity.isAllHistory){
            	this.tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
                this.tvRemarkNew.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
            }else{
            	this.tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
                this.tvRemarkNew.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
            }
	        
	        // Description is appended directly after the name. A store with no usable name shows
	        // the shared StorePriceActivity.str_mallname instead, without the description.
	        if(Validator.isEffective(name)){
	            this.nameview.setText(name + descritpion);
	        }else{
	            this.nameview.setText(StorePriceActivity.str_mallname);
	        }
	        
	        if(Validator.isEffective(price)){
	            this.tvPrice.setText(price);
	        }else{
	            this.tvPrice.setText("");
	        }
	        
	        if(Validator.isEffective(address)){
	            this.tvAddress.setText(address);
	        }else{
	            this.tvAddress.setText("");
	        }
	        
	        // When empty, distance and remark are only hidden. Their old text stays in the view
	        // until a non-empty value arrives.
	        if(Validator.isEffective(distance)){
	            this.tvDistance.setText(distance);
	            this.tvDistance.setVisibility(View.VISIBLE);
	        }else{
	            this.tvDistance.setVisibility(View.GONE);
	        }
	        
	        // Only the exact string "1" shows the promotion or coupon icon. Null or any other
	        // value hides it.
	        if("1".equals(activity)){
	        	this.tvPromotionIcon.setVisibility(View.VISIBLE);
	        }else{
	        	this.tvPromotionIcon.setVisibility(View.GONE);
	        }
	        
	        if("1".equals(coupon)){
	        	this.tvCouponIcon.setVisibility(View.VISIBLE);
	        }else{
	        	this.tvCouponIcon.setVisibility(View.GONE);
	        }
	        
	        if(Validator.isEffective(remarkNew)){
	            this.tvRemarkNew.setText(remarkNew);
	            this.tvRemarkNew.setVisibility(View.VISIBLE);
	        }else{
	            this.tvRemarkNew.setVisibility(View.GONE);
	        }

	    }
	    
	}
	
    public class ShoppingOrderHolder extends WccViewHolder
    {
        LinearLayout layout_link;
        TextView Amountview;
        TextView Timeview;
        TextView Stateview;
        TextView tvName;
        Button btn_Pay;
        Button btn_Trace;
        Button btn_Delete;
        Button btn_Cancel;
        Button btn_remind;
        Button btn_Finish;
        Button btn_Comment;
        Button btn_AdditionalComment;
        LinearLayout lLButtons;
        RelativeLayout rLInfo;
        LinearLayout lLSingleGoods;
        WccOrderGallery gallery;
        RelativeLayout rLGallery;
        WccImageView imgLeft;
        WccImageView imgRight;
        Context mContext;
        /**
         * Views are looked up in the Activity's own layout, not in a row view. A null activity
         * leaves every field null, and setInfo would then fail inside its try block.
         */
        public ShoppingOrderHolder(Activity context){
            if(context != null)
               {
                this.nameview = (TextView) context.findViewById(R.id.tv_ordertype);
                this.imageview = (WccImageView) context.findViewById(R.id.wccimg_order);
                this.Amountview = (TextView) context.findViewById(R.id.tv_orderamount);
                this.Timeview = (TextView) context.findViewById(R.id.tv_ordertime);
                this.Stateview = (TextView) context.findViewById(R.id.tv_orderstate);
                this.tvName = (TextView)context.findViewById(R.id.tv_name);
                this.btn_Pay = (Button)context.findViewById(R.id.btn_pay);
                this.btn_Trace = (Button) context.findViewById(R.id.btn_orderfollow);
                this.btn_Delete = (Button) context.findViewById(R.id.btn_delete);
                this.btn_Cancel = (Button) context.findViewById(R.id.btn_cancel);
                this.btn_remind = (Button) context.findViewById(R.id.btn_remind);
                this.btn_Finish = (Button) context.findViewById(R.id.btn_receive);
                this.btn_Comment = (Button) context.findViewById(R.id.btn_order_comment);
                this.btn_AdditionalComment = (Button) context.findViewById(R.id.btn_order_additional_comment);
                this.lLButtons = (LinearLayout)context.findViewById(R.id.lL_baseinfo_right);
                this.rLInfo = (RelativeLayout)context.findViewById(R.id.rL_order_item_baseinfo);
                this.lLSingleGoods = (LinearLayout)context.findViewById(R.id.lL_single_goods);
                gallery = (WccOrderGallery)context.findViewById(R.id.gallery);
                rLGallery = (RelativeLayout)context.findViewById(R.id.rLGallerys);
                imgLeft = (WccImageView)context.findViewById(R.id.img_left);
                imgRight = (WccImageView)context.findViewById(R.id.img_right);
                this.lLButtons.setVisibility(View.VISIBLE);
                this.mContext = context;
            }
        }
        
        /**
         * Returns before binding anything when Info is null. Any exception, including a failed
         * cast to ShoppingOrder, is printed and leaves the views partly updated.
         */
        @Override
        public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg){
            if(Info == null) return ;
            try{
                 final ShoppingOrder info = (ShoppingOrder)Info;
                 
                 List<PurchasAble> list = info.getPurchases();
                 // A null purchase list skips the goods area entirely and leaves its visibility
                 // unchanged.
                 if (list != null) {
                     int size = list.size();
                     if (size == 0) {
                         this.lLSingleGoods.setVisibility(View.GONE);
                         this.rLGallery.setVisibility(View.GONE);
                     } else if (1 == size) {
                         
                         // Only a single-purchase order calls super.setInfo, and it binds that
                         // purchase rather than the order. With zero or several purchases the base
                         // image binding is skipped entirely.
                         super.setInfo((ImageAble) info.getPurchases().get(0),position,Invoker,Notifyer,showImg);
                         
                         this.tvName.setText(list.get(0).getPearlName());
                         this.lLSingleGoods.setVisibility(View.VISIBLE);
                         this.rLGallery.setVisibility(View.GONE);
                         
                     } else if (size > 1) {
                        
                        // pad the gallery with empty items up to five
                        if(size < 5){
                            // Padding copies into a new list, so the order's own purchase list is
                            // never changed. For example, 3 purchases get 2 empty PurchasAble
                            // items added, giving 5 gallery items. With 5 or more purchases the
                            // original list is passed as is.
                            list = new ArrayList<PurchasAble>();
                            list.addAll(info.getPurchases());
                            for(int i = 0; i < 5 - size; i++){
                                PurchasAble product = new PurchasAble();
                                list.add(product);
                            }
                        }

                         this.lLSingleGoods.setVisibility(View.GONE);
                         this.rLGallery.setVisibility(View.VISIBLE);
                         
                         // When an arrow is hidden its image is replaced with arrow_no, not made
                         // GONE, so the gallery layout does not shift.
                         WccOrderGallery.OnLeftRightListener lrListener = new WccOrderGallery.OnLeftRightListener(){

                                @Override
                                public void showLeft() {
                                    imgLeft.setImageResource(R.drawable.icon_arrow_gray_left);
                                }

                                @Override
                                public void showRight() {
                                    imgRight.setImageResource(R.drawable.icon_arrow_gray_right);
                                }

                                @Override
                                public void hideLeft() {
                                    imgLeft.setImageResource(R.drawable.arrow_no);
                                }

                                @Override
                                public void hideRight() {
                                    imgRight.setImageResource(R.drawable.arrow_no);
                                }
                            };
                            
                            OnItemClickListener clickLiseter = new OnItemClickListener(){

                                @Override
                                public void onItemClick(AdapterView<?> adapView,
                                        View v, int index, long arg3) {
                                }
                                
                            };
                         
                         // The gallery gets the same handler and image notifier as the row, so its
                         // images report through the same channel.
                         this.gallery.setNotifyHandler(Invoker);
                         this.gallery.setImagesNotifyer(Notifyer);
                         this.gallery.init(lrListener,clickLiseter,0);
                         this.gallery.setContents(list, Gravity.CENTER);
                         
                     }
                 }
                 
                this.nameview.setText(info.getOrderTypeCN());
                
                this.Amountview.setText(info.getCurrencySymbol()+DataConverter.PriceDecimalFormat(info.getPaymentAmount()));
                
                this.Timeview.setText(info.getOrderTime());

                this.Stateview.setText(info.getStatusCN());
                
                // Pay, Comment and AdditionalComment send the whole order to Invoker. Delete,
                // Cancel, Finish and Remind send only the order id. Each button uses its own
                // message code.
                this.btn_Pay.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05e1,info);
                    }
                });

                this.btn_Delete.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05de,info.getOrderId());
                    }
                });
                
                this.btn_Cancel.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05e2,info.getOrderId());
                    }
                });
                
                this.btn_Trace.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Unlike the other buttons, Trace sends the order id as an int argument
                        // (through Integer.valueOf) plus the express info as the object. The
                        // conversion runs at click time, outside this method's try block.
                        HardWare.sendMessage(Invoker, 0x00ff05e0,Integer.valueOf(info.getOrderId()).intValue(),0,info.getExpress());
                    }
                });
                
                this.btn_Finish.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05dd,info.getOrderId());
                    }
                });
                this.btn_Comment.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        HardWare.sendMessage(Invoker, 0x00ff05df,info);
                    }
                });
				this.btn_AdditionalComment.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						HardWare.sendMessage(Invoker, 0x00ff05e8,info);
					}
				});
                this.btn_remind.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HardWare.sendMessage(Invoker, 0x00ff05e4, info.getOrderId());
                    }
                });
                // With no express info sendtype stays 0. That keeps Remind hidden for status 12
                // and Finish hidden for statuses 20 to 24.
                int sendtype = 0;
                ExpressInfo expressinfo = info.getExpress();
                if(expressinfo != null){
                	sendtype = expressinfo.getSendType();
                }
                // show the action buttons that fit the order status
                switch(info.getStatus()){   	
    			case 11:
    				this.btn_Pay.setVisibility(View.VISIBLE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
    				break;

				case 12:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
                    if(1 == sendtype)
                        {
                            this.btn_remind.setVisibility(View.VISIBLE);
                        }
                    else
                    {
                        this.btn_remind.setVisibility(View.GONE);
                    }
                    break;
				case 13:
				case 25:
				case 26:
				case 27:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.VISIBLE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
					break;
				case 14:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
                    if(4 == info.getOrderType()){
                        this.btn_Comment.setVisibility(View.GONE);
                    }else{
                        this.btn_Comment.setVisibility(View.VISIBLE);
                    }
					break;

				case 111:
					this.btn_AdditionalComment.setVisibility(View.VISIBLE);
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
    				break;
				case 15:
    			case 16:
    			case 17:
    			case 18:
    			case 19:
    			case 28:
    			case 29:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    this.btn_Finish.setVisibility(View.GONE);
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
    				break;
				case 20:
    			case 21:
				case 22:
    			case 23:
    			case 24:
                    this.btn_Pay.setVisibility(View.GONE);
                    this.btn_remind.setVisibility(View.GONE);
                    if(1 == sendtype)
                    {
                        this.btn_Finish.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        this.btn_Finish.setVisibility(View.GONE);
                    }
                    this.btn_Comment.setVisibility(View.GONE);
                    this.btn_AdditionalComment.setVisibility(View.GONE);
    				break;
    			// Statuses not listed leave the Pay, Finish, Comment, Remind and AdditionalComment
    			// visibility as they were last set.
    			default:
    				break;
    			
                }
                // Order type 4 never shows Trace, and status 14 also hides Comment for it.
                if(4 == info.getOrderType())
                {
                    this.btn_Trace.setVisibility(View.GONE);
                }else{
                    this.btn_Trace.setVisibility(View.VISIBLE);
                }
                
                // Delete and Cancel are always hidden here, even though their click listeners are
                // set above.
                this.btn_Delete.setVisibility(View.GONE);
                this.btn_Cancel.setVisibility(View.GONE);
                
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
	
	public class SupermarketActsViewHolder extends WccViewHolder
	{
		private TextView tvSub2Content;
		private TextView tvSub3Content;
		
		SupermarketActsViewHolder(View convertView, boolean isShowImage, Context con){
			if(convertView != null){
				this.imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				this.nameview = (TextView)convertView.findViewById(R.id.tv_maintitle);
				this.tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				this.tvSub3Content = (TextView) convertView.findViewById(R.id.tv_sub3content);
				// getScale returns width then height. They are written straight into the image's
				// existing layout params once, when the holder is built.
				int []temp = HardWare.getScale(0.203125, 1.0);
				imageview.getLayoutParams().width = temp[0];
				imageview.getLayoutParams().height = temp[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg){
			super.setInfo(Info,position,Invoker,Notifyer,showImg);
			if(Info == null) return;
			// A non-CouponInfo item throws ClassCastException here, since nothing catches it.
			CouponInfo actInfo = (CouponInfo)Info;
			String title = actInfo.getName();
			String time = actInfo.getDuration();
			String note = actInfo.getDescription();
			
			// Titles may wrap to two lines. This is set on every bind because the view may be
			// reused.
			nameview.setSingleLine(false);
			nameview.setMaxLines(2);
			
			if(Validator.isEffective(title)){
				nameview.setText(title);					
				nameview.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps each line's space, so rows stay the same height
				// whether or not a field is present.
				nameview.setVisibility(View.INVISIBLE);
			}
			
			if(Validator.isEffective(time)){
				tvSub2Content.setText(time);					
				tvSub2Content.setVisibility(View.VISIBLE);	
			}else{
				tvSub2Content.setVisibility(View.INVISIBLE);
			}
			
			if(Validator.isEffective(note)){
				tvSub3Content.setText(note);					
				tvSub3Content.setVisibility(View.VISIBLE);	
			}else{
				tvSub3Content.setVisibility(View.INVISIBLE);
			}
		
		}

	}
	
	public class TipOffExposureViewHolder extends WccViewHolder
	{
		TipOffExposureViewHolder(View convertView, boolean isShowImage, Context con){
			if(convertView != null){
				this.nameview = (TextView) convertView.findViewById(R.id.tv_tipoff_title);
				this.imageview = (WccImageView) convertView.findViewById(R.id.img_tipoff);
			}
		}
		
		@Override 
		public void setInfo(ImageAble Info,int position,Handler Invoker,ImagesNotifyer Notifyer,boolean showImg){
			super.setInfo(Info,position,Invoker,Notifyer,showImg,R.drawable.img_wccdefault);
			// A null Info casts to null and skips all text binding after the base default image is
			// applied.
			TipOffInfo tip = (TipOffInfo)Info;
			if(tip != null){
				String tips = "";
				// City and description are combined as "(city)description", with either part used
				// alone if only it is present. If neither is present the previous title text is
				// left unchanged.
				if((Validator.isEffective(tip.getCityName()) && Validator.isEffective(tip.getDescription()))){	
					tips = "("+tip.getCityName()+")" + tip.getDescription();
					nameview.setText(tips);
				}else if(Validator.isEffective(tip.getCityName())){
					tips = "("+tip.getCityName()+")";
					nameview.setText(tips);
				}else if(Validator.isEffective(tip.getDescription())){	
					tips = tip.getDescription() ;
					nameview.setText(tips);
				}

				// The image layout ratios are reapplied on every bind, not only at construction.
				HardWare.setViewLayoutParams(imageview, 0.903125, 0.4429065743944637);
			}
		}
	}
	
	public class TipoffHistViewHolder extends WccViewHolder
	{
		private TextView tv_result ;
		private ImageView img_status;
		private TextView tv_reason ;
		
		Context context;
		
		TipoffHistViewHolder(View convertView, boolean isShowImage, Context con){
			if(convertView != null){
				context = con;
				tv_result = (TextView) convertView.findViewById(R.id.tv_usertipoff_result);
				tv_reason = (TextView) convertView.findViewById(R.id.tv_usertipoff_reason);
				img_status = (ImageView)convertView.findViewById(R.id.user_tipoff_status);
			}
			
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg){
			// No default image id is passed, so the base class's own default applies here.
			super.setInfo(Info,position,Invoker,Notifyer,showImg);
			TipOffInfo tip = (TipOffInfo)Info;
			if(tip != null){
				String str_result = tip.getStatus() ;
				String str_reason = tip.getAnnotation();
				int status_type = tip.getStatusType();
				
				// An empty result keeps whatever text the reused view showed before.
				if(Validator.isEffective(str_result)){
					tv_result.setText(str_result);
				}
				// 1: passed, 2: checking, 3: not passed
				if(1 == status_type){
					img_status.setBackgroundResource(R.drawable.user_tipoff_passed);
					tv_reason.setVisibility(View.GONE);
				}else if(2 == status_type){
					img_status.setBackgroundResource(R.drawable.user_tipoff_checking);
					tv_reason.setVisibility(View.GONE);
				}else if(3 == status_type){
					img_status.setBackgroundResource(R.drawable.user_tipoff_unpassed);
					if(Validator.isEffective(str_reason)){
						tv_reason.setText(str_reason);
						tv_reason.setVisibility(View.VISIBLE);
					}else{
						tv_reason.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
}
