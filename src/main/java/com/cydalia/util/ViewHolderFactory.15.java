package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.award.AwardItemInfo;
import com.cydalia.card.CardInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccPhotoDirectoryInfo;
import com.cydalia.datacenter.ZdmItemInfo;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.shopping.TradeRecord;
import com.cydalia.shopping.WccOrderGallery;
import com.cydalia.user.ScoreHistInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The holders are inner, non-static classes, so each one can only be created through a
 * ViewHolderFactory instance.
 */
public class ViewHolderFactory
{	
	class TradeRecordHolder extends WccViewHolder
	{	
		TextView Amountview;
		TextView Timeview;
		TextView Countview;
		TextView Cateview;
		
		LinearLayout lL_content;
		
		TradeRecordHolder(View convertView, boolean isShowImage)
		{	
			// With a null convertView no view is looked up and every field stays null, so a later
			// setInfo would dereference nulls.
			if(convertView != null)
			{
			    lL_content = (LinearLayout)convertView.findViewById(R.id.lL_content);
			    
			    nameview    = (TextView)convertView.findViewById(R.id.tv_maintitle);
				imageview   = (WccImageView)convertView.findViewById(R.id.imageview);
				Amountview  = (TextView)convertView.findViewById(R.id.tv_sub1content);
				Timeview    = (TextView)convertView.findViewById(R.id.tv_right);
				Countview   = (TextView)convertView.findViewById(R.id.tv_sub1title);
				Cateview    = (TextView)convertView.findViewById(R.id.tv_sub2content);  
				
				// The d suffix keeps the ratio in floating point, where 48/512 = 0.09375. As
				// integers, 48/512 would be 0.
				int[] scale = HardWare.getScale(48d/512, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
				
				Timeview.setVisibility(View.VISIBLE);
				Countview.setVisibility(View.VISIBLE);
				Cateview.setVisibility(View.VISIBLE);
				
				convertView.findViewById(R.id.lL_sub1_content).setVisibility(View.VISIBLE);
				
				convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
				
				// The content background is forced to white whenever this holder is built.
				lL_content.setBackgroundColor(lL_content.getContext().getResources().getColor(R.color.white));
			}
		 }
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			// super.setInfo runs only for a non-null Info, so a null Info leaves the whole row
			// untouched.
			if(null != Info)
			{
				super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.bg_default_headicon);
				try
				{
					 TradeRecord info = (TradeRecord)Info;
					 nameview.setText(info.getNickName());
					 
					 if(Validator.isEffective(info.getAmount()))
					 {	
						 Amountview.setText("成交金额: "+info.getAmount());
						 Amountview.setVisibility(View.VISIBLE);
					 }
					 else
					 {
						 Amountview.setVisibility(View.GONE);
					 }
					 
					 Timeview.setText(info.getTime());
					 
					 // A count of zero or below is always shown as 0, so negative counts never
					 // reach the screen.
					 if(info.getCount() > 0)
					 {
						 Countview.setText("购买数量: "+info.getCount());
					 }
					 else
					 {
						 Countview.setText("购买数量: "+0);
					 }
					 
					 Cateview.setText(info.getCate());
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public class UserAwardHolder extends WccViewHolder
    {
		private TextView tv_award_name;
		private TextView tv_valid_period;
		private TextView tv_status;
		private TextView tv_time;
		private Context context;
		
		UserAwardHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                tv_award_name = (TextView)convertView.findViewById(R.id.tv_maintitle);
                imageview = (WccImageView)convertView.findViewById(R.id.imageview);
                tv_valid_period = (TextView)convertView.findViewById(R.id.tv_sub2content);
                tv_status = (TextView)convertView.findViewById(R.id.tv_sub3content);
                tv_time = (TextView)convertView.findViewById(R.id.tv_sub5content);
                context = con;
            }
            // The image width ratio is 120/512 = 0.234375. This call sits outside the null check,
            // so it also runs when convertView is null.
            HardWare.setViewLayoutParams(imageview, 120d/512, 1);
        }

        @Override
        public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
        {
        	// Unlike TradeRecordHolder, super.setInfo runs even when Info is null.
        	super.setInfo(Info, position, Invoker, Notifyer, showImg);
        	
            AwardItemInfo info = (AwardItemInfo)Info;
            if(info != null)
            {
                if(Validator.isEffective(info.getName()))
                {
                    tv_award_name.setText(info.getName());
                    tv_award_name.setVisibility(View.VISIBLE);
                }
                else
                {
                	tv_award_name.setVisibility(View.GONE); 
                }
                if(Validator.isEffective(info.getAwardTime()))
                {
                    tv_time.setText(info.getAwardTime());
                    tv_time.setVisibility(View.VISIBLE);
                }
                else
                {
                	tv_time.setVisibility(View.GONE); 
                }
                // An expired award always shows the expired label, whatever its start and end
                // times are.
                if(info.isOutDate())
                {
                	tv_valid_period.setText("已过期");
                	tv_valid_period.setVisibility(View.VISIBLE);
                }
                else
                {
               	 // The period is shown only when both start and end are present. If either one is
               	 // missing, the line is hidden.
               	 if(Validator.isEffective(info.getStartTime())&&Validator.isEffective(info.getEndTime()))
                    {
                   	 tv_valid_period.setText("有效期:"+info.getStartTime()+" - "+info.getEndTime());
                   	 tv_valid_period.setVisibility(View.VISIBLE);
                    }
                   else 
                   {
                   	tv_valid_period.setVisibility(View.GONE); 
                   }
                }
               
                if(Validator.isEffective(info.getStatusCN()))
                {
                    tv_status.setText(info.getStatusCN());
                    tv_status.setVisibility(View.VISIBLE);
                }
                else
                {
                	tv_status.setVisibility(View.GONE); 
                }
            }
        }
     }
	
	public class UserCardListViewHolder extends WccViewHolder
    {
        private TextView nameview,numberview;
        UserCardListViewHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                nameview = (TextView)convertView.findViewById(R.id.tv_card_item_name);
                numberview = (TextView)convertView.findViewById(R.id.tv_card_item_number);
                imageview = (WccImageView)convertView.findViewById(R.id.img_card_item);
                
                // Width ratio 34/128 = 0.265625 and second ratio 54/85 ≈ 0.635. The d suffixes
                // keep both divisions in floating point.
                int[] size = HardWare.getScale(34d/128, 54d/85); 
                imageview.getLayoutParams().width  = size[0];
                imageview.getLayoutParams().height = size[1];
            }
        }
        @Override
        public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
        {
            super.setInfo(Info, position, Invoker, Notifyer, showImg);
            
            CardInfo info = (CardInfo)Info;
            if(info != null)
            {
                try
                {
                    String name   = info.getName();
                    String number = info.getCardNumber();
                    
                    if(Validator.isEffective(name))
                    {
                        nameview.setText(name);
                    }
                    else
                    {
                        // A missing name shows "unknown" and a missing number shows "not added",
                        // so neither line is ever left blank.
                        nameview.setText("未知");
                    }
                    
                    if(Validator.isEffective(number))
                    {
                        numberview.setText("编号: "+number);
                    }
                    else
                    {
                        numberview.setText("编号: 未添加");
                    }
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
	public class UserCouponsViewHolder extends WccViewHolder
    {
        private TextView tvSub2Content;//有效期
        private TextView tvSub3Content;//优惠券序列号
        
        public UserCouponsViewHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                imageview = (WccImageView)convertView.findViewById(R.id.imageview);
                nameview = (TextView)convertView.findViewById(R.id.tv_maintitle);
                tvSub2Content = (TextView)convertView.findViewById(R.id.tv_sub2content);
                tvSub3Content = (TextView)convertView.findViewById(R.id.tv_sub3content);
                
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The width ratio is 52/256 = 0.203125.
                int[] scale = HardWare.getScale(52d/256, 1);
                imageview.getLayoutParams().width = scale[0];
                imageview.getLayoutParams().height = scale[1];
            }
            
        }

        /**
         * This overrides the six-argument setInfo and ignores defaultImageId, so img_wccdefault is
         * always the one passed up.
         */
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
                boolean showImage, int defaultImageId)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
            
            CouponInfo info= (CouponInfo)Info;
            if(info != null)
            {
                String name = info.getName();
                if(Validator.isEffective(name))
                {
                    nameview.setText(name);
                    nameview.setVisibility(View.VISIBLE);
                }
                else
                {
                    // INVISIBLE rather than GONE keeps the title's space, so the lines below do
                    // not shift up.
                    nameview.setVisibility(View.INVISIBLE);
                }
                // A remaining time of zero or below shows the expired text even if a duration
                // string exists.
                if(info.getRemainTime() > 0)
                {
                    String time = info.getDuration();
                    if(Validator.isEffective(time))
                    {
                        tvSub2Content.setText("有效期: "+time);
                        tvSub2Content.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tvSub2Content.setVisibility(View.GONE);
                    }
                }
                else
                {
                    tvSub2Content.setText("有效期: 已过期");
                    tvSub2Content.setVisibility(View.VISIBLE);
                }
                String num = info.getCode();
                if(Validator.isEffective(num))
                {
                    tvSub3Content.setText("序列号: "+num);
                    tvSub3Content.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvSub3Content.setVisibility(View.GONE);
                }
            }
        }
    }
	public class UserScoreHistChildHolder extends WccExpandableChildViewHolder
    {
        private TextView tv_time;
        private TextView tv_scoresource;
        private TextView tv_score;
        private Context context;
        public UserScoreHistChildHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                layout = (LinearLayout)convertView.findViewById(R.id.lL_userscore_expandable_child_item);
                tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                tv_scoresource = (TextView)convertView.findViewById(R.id.tv_scoresource);
                tv_score = (TextView)convertView.findViewById(R.id.tv_score);
                context = con;
            }
        }

        @Override
        public void setInfo(ImageAble Info, int GroupPosition,int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer,
                boolean showImage, boolean showcheckbox)
        {
            ScoreHistInfo.ScoreRecord info = (ScoreHistInfo.ScoreRecord)Info;
            if(info != null)
            {
                tv_time.setText(info.getRecordTime());
                tv_scoresource.setText(info.getAction());
                // Zero counts as non-negative and shows as "+0". A negative score string already
                // carries its minus sign, so no prefix is added.
                if(DataConverter.parseInt(info.getScore())>=0)
                {
                	// The color comes from the constructor's context, which is assigned only when
                	// convertView was non-null.
                	tv_score.setTextColor(context.getResources().getColor(R.color.wcc_color_4));
                	tv_score.setText("+"+info.getScore()+"积分");
                }
                else
                {
                	tv_score.setTextColor(context.getResources().getColor(R.color.wcc_color_12));
                    tv_score.setText(info.getScore()+"积分");
                }
            }
        }
    }
	public class UserScoreHistGroupHolder extends WccExpandableGroupViewHolder
    {
        private TextView tvDate;
        private TextView tvEarn;
        private TextView tvPay;
        
        public UserScoreHistGroupHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                tvDate = (TextView)convertView.findViewById(R.id.tv_date);
                tvEarn = (TextView)convertView.findViewById(R.id.tv_earn);
                tvPay  = (TextView)convertView.findViewById(R.id.tv_pay);
            }
        }

        @Override
        public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox)
        {
            ScoreHistInfo info = (ScoreHistInfo)Info;
            if(info != null)
            {
                tvDate.setText(info.getTime());
                // Earned and spent amounts are hidden independently, so a day can show either one,
                // both or neither.
                if(Validator.isEffective(info.getGain()))
                {
                    tvEarn.setVisibility(View.VISIBLE);
                    tvEarn.setText("赚取: "+info.getGain());
                }
                else
                {
                    tvEarn.setVisibility(View.GONE);
                }
                if(Validator.isEffective(info.getConsume()))
                {
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("支出: "+info.getConsume());
                }
                else
                {
                    tvPay.setVisibility(View.GONE);
                }
            }
        }
    }
	public class UserShoppingOrderHolder extends WccViewHolder
    {		
		TextView typeview;
		TextView Amountview;
		TextView Timeview;
		TextView Stateview;
		
		TextView tvName;
		
		LinearLayout layout_link;
		
		LinearLayout lLSingleGoods;
		WccOrderGallery gallery;
		RelativeLayout rLGallery;
		WccImageView imgLeft;
		WccImageView imgRight;
	
		UserShoppingOrderHolder(View convertView,boolean isShowImage)
		{	
			if(convertView != null)
			{
				nameview    = (TextView)convertView.findViewById(R.id.tv_ordercode);
				imageview   = (WccImageView)convertView.findViewById(R.id.wccimg_order);
				
				int[] scale = ImagesManager.getScale(17);
				// The size is applied only when getScale returns a positive width. Otherwise the
				// image keeps the size from the layout.
				if(scale[0] > 0)
				{
					imageview.getLayoutParams().width = scale[0];
					imageview.getLayoutParams().height = scale[1];
				}
				
				typeview    	 = (TextView)convertView.findViewById(R.id.tv_ordertype);
				Amountview  	 = (TextView)convertView.findViewById(R.id.tv_orderamount);
				Timeview  		 = (TextView)convertView.findViewById(R.id.tv_ordertime);
				Stateview   	 = (TextView)convertView.findViewById(R.id.tv_orderstate);
				tvName			 = (TextView)convertView.findViewById(R.id.tv_name);
				layout_link 	 = (LinearLayout)convertView.findViewById(R.id.lL_order_item_orderlink);
				lLSingleGoods 	 = (LinearLayout)convertView.findViewById(R.id.lL_single_goods);
				gallery  		 = (WccOrderGallery)convertView.findViewById(R.id.gallery);
				rLGallery 		 = (RelativeLayout)convertView.findViewById(R.id.rLGallerys);			
				imgLeft           = (WccImageView)convertView.findViewById(R.id.img_left);
				imgRight          = (WccImageView)convertView.findViewById(R.id.img_right);
				
				layout            = (LinearLayout)convertView.findViewById(R.id.lL_shoppingorder_item); 
				
				layout_link.setVisibility(View.VISIBLE);
			}
		 }

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			if(null != Info)
			{
				try
				{
					ShoppingOrder info = (ShoppingOrder)Info;
					
					List<PurchasAble> list = info.getPurchases();
					
					// A null purchase list changes neither lLSingleGoods nor rLGallery, so both
					// keep the visibility they had before.
					if(null != list)
					{
						int size = list.size();
						if(0 == size)
						{
							lLSingleGoods.setVisibility(View.GONE);
							rLGallery.setVisibility(View.GONE);
						}
						else if(1 == size)
						{
							// Only a one-item order binds the row image, and it binds the
							// purchase's image rather than the order's. With zero or several
							// purchases super.setInfo is never called, so imageview is not rebound
							// on this pass.
							super.setInfo((ImageAble)info.getPurchases().get(0), position, Invoker, Notifyer, showImg);
							tvName.setText(list.get(0).getPearlName());
							lLSingleGoods.setVisibility(View.VISIBLE);
							rLGallery.setVisibility(View.GONE);
						}
						else if(size > 1)
						{
							// pad the gallery with empty entries up to five items
							if(size < 5)
							{
								// Padding goes into a fresh copy so the blanks never land in the
								// order's own list. For example, 3 purchases get 2 blank
								// PurchasAble entries, and the gallery receives 5. With 5 or more,
								// the order's list is passed as is.
								list = new ArrayList<PurchasAble>();
								list.addAll(info.getPurchases());
								for(int i=0; i<5-size; i++)
								{
									list.add(new PurchasAble());
								}
							}
							lLSingleGoods.setVisibility(View.GONE);
							rLGallery.setVisibility(View.VISIBLE);
							// Hiding an arrow swaps in the arrow_no drawable instead of changing
							// visibility, so the arrow views keep their place in the layout.
							WccOrderGallery.OnLeftRightListener onLeftRightListener = new WccOrderGallery.OnLeftRightListener() 
							{
								public void showLeft()
								{
									imgLeft.setImageResource(R.drawable.icon_arrow_gray_left);
								}
								
								public void showRight()
								{
									imgRight.setImageResource(R.drawable.icon_arrow_gray_right);
								}
								
								public void hideLeft()
								{
									imgLeft.setImageResource(R.drawable.arrow_no);
								}
								
								public void hideRight()
								{
									imgRight.setImageResource(R.drawable.arrow_no);
								}
							};
							// Handler and notifier are handed to the gallery before init and
							// setContents, so they are already set when the contents arrive.
							gallery.setNotifyHandler(Invoker);
							gallery.setImagesNotifyer(Notifyer);
							gallery.init(onLeftRightListener,null,0);
							// The 17 here is the same value given to ImagesManager.getScale for
							// the single-goods image, so both layouts use one image size.
							gallery.setContents(list, 17);
						}
					}
											
					nameview.setText(info.getOrderCode());
					typeview.setText(info.getOrderTypeCN());
					Amountview.setText(info.getCurrencySymbol() + DataConverter.PriceDecimalFormat(info.getPaymentAmount()));
					Timeview.setText(info.getOrderTime());
					Stateview.setText(info.getStatusCN());
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	public class UserTipOffImgsViewHolder extends WccViewHolder
    {
	    Context context;
        
	    UserTipOffImgsViewHolder(View convertView, boolean isShowImage,Context context)
        {   
	        // The context is stored even when convertView is null, unlike the other holders, which
	        // assign it inside the null check.
	        this.context = context;
            if(convertView != null)
            {
                imageview = (WccImageView)convertView.findViewById(R.id.imageView);
                // The width ratio is 3/10 = 0.3.
                int[] scale = HardWare.getScale(3d/10, 1);
                imageview.getLayoutParams().width = scale[0];
                imageview.getLayoutParams().height = scale[1];
                
            }
         }
        
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
            // The scale type is reapplied after every super.setInfo call.
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        }
	}
	public class WccPhotoAlbumHolder extends WccViewHolder
    {
        private WccImageView imgMark;
        public WccPhotoAlbumHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                imageview   = (WccImageView)convertView.findViewById(R.id.imageview);
                imgMark     = (WccImageView)convertView.findViewById(R.id.img_mark);
                
                // Only the height is set from the 1/3 ratio (about 0.333). The width stays as the
                // layout defines it.
                int[] scale = HardWare.getScale(1d/3, 1);
                imageview.getLayoutParams().height = scale[1];
            }
        }
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
            
            if(Info != null)
            {
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                // isImageChanged decides between the selected and unselected mark on every bind,
                // so a reused row never keeps a stale mark.
                if(Info.isImageChanged())
                {
                    imgMark.setImageResource(R.drawable.icon_radio_sel);
                }
                else
                {
                    imgMark.setImageResource(R.drawable.icon_checkboxorradio_nor);
                }
            }
        }
    }
	public class WccPhotoDirectoryHolder extends WccViewHolder
    {
        private TextView tvSize;
        public WccPhotoDirectoryHolder(View convertView,boolean isShowImage,Context con)
        {
            if(convertView != null)
            {
                imageview = (WccImageView)convertView.findViewById(R.id.imageView);
                nameview  = (TextView)convertView.findViewById(R.id.tv_name);
                tvSize    = (TextView)convertView.findViewById(R.id.tv_size);
                
                // The image width ratio is 1/5 = 0.2.
                int[] scaleImage = HardWare.getScale(1d/5d, 1);
                imageview.getLayoutParams().width  = scaleImage[0];
                imageview.getLayoutParams().height = scaleImage[1];               
            }
        }
        
        @Override
        public void setInfo(ImageAble Info, int Position, Handler Invoker,
                ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
        {
            super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
            if(Info != null)
            {
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                WccPhotoDirectoryInfo info = (WccPhotoDirectoryInfo)Info;
                String name = info.getFileName();
                int size = info.getPhotoSize();
                // Name and count are written only when valid and there is no else branch. An empty
                // name or a count of zero leaves the text views as they were.
                if(Validator.isEffective(name))
                {
                    nameview.setText(name);
                }
                if(size > 0)
                {
                    tvSize.setText("("+size+")");
                }
            }
        }
    }
	class ZDMComminListHolder extends WccViewHolder
	{
		private TextView source;
		private TextView subnameView;
		
		public ZDMComminListHolder(View convertView, boolean isShowImage,Context con)
		{
			if(convertView != null){
				imageview  = (WccImageView) convertView.findViewById(R.id.imageview);
				source     = (TextView) convertView.findViewById(R.id.source);
				nameview   = (TextView) convertView.findViewById(R.id.nameview);
				subnameView   = (TextView) convertView.findViewById(R.id.subnameView);
				
				// The width ratio is 104/512 = 0.203125, the same as in ZDMMyCollectionHolder.
				HardWare.setViewLayoutParams(imageview, 104.0/512, 1);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) 
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.img_wccdefault);
			
			ZdmItemInfo itemInfo = (ZdmItemInfo)Info;
			
			if(null != itemInfo)
			{
				if (Validator.isEffective(itemInfo.getSource())) 
				{
					source.setText(itemInfo.getSource());
				}
				else 
				{
					// Missing source or title shows "none yet", while a missing subtitle hides its
					// line instead.
					source.setText("暂无");
				}
				if (Validator.isEffective(itemInfo.getTitle())) 
				{
					nameview.setText(itemInfo.getTitle());
				}
				else 
				{
					nameview.setText("暂无");
				}
				if (Validator.isEffective(itemInfo.getSubTitle())) 
				{
					subnameView.setText(itemInfo.getSubTitle());
					subnameView.setVisibility(View.VISIBLE);
				}
				else 
				{
					subnameView.setVisibility(View.GONE);
				}
			}
		}
	}
	class ZDMMyCollectionHolder extends WccViewHolder
	{
		private TextView tv_time;
		private WccImageView imgArrow;
		public ZDMMyCollectionHolder(View convertView, boolean isShowImage,Context con)
		{
			if(convertView != null){
				imageview    = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview    = (TextView)convertView.findViewById(R.id.nameview);
				tv_time  = (TextView)convertView.findViewById(R.id.secondLevel);
				imgArrow     =(WccImageView)convertView.findViewById(R.id.img_arrowright);
				imgArrow.setVisibility(View.VISIBLE);
				HardWare.setViewLayoutParams(imageview, 104.0/512, 1);
				// Titles wrap to at most two lines. valueOf("END") resolves to TruncateAt.END, so
				// overflow is cut with a trailing ellipsis.
				nameview.setMaxLines(2);
				nameview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) 
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.img_wccdefault);
			
			ZdmItemInfo itemInfo = (ZdmItemInfo)Info;
			
			if(null != itemInfo)
			{
				if (Validator.isEffective(itemInfo.getTitle())) 
				{
					nameview.setText(itemInfo.getTitle());
				}
				else 
				{
					nameview.setText("暂无");
				}
				// A missing favourite date still shows the "saved on" prefix, followed by "none
				// yet".
				if (Validator.isEffective(itemInfo.getFavDate())) 
				{
					tv_time.setText("收藏于: "+itemInfo.getFavDate());
				}
				else 
				{
					tv_time.setText("收藏于: 暂无");
				}
			}
		}
	}
}
