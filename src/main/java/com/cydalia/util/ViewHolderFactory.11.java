package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.mart.MartStoreDetailActivity;
import com.cydalia.user.UserMessageInfo;

/**
 * Every holder here is a non-static inner class, so creating one needs an enclosing
 * ViewHolderFactory instance. Holders are bound again for each row they are reused for, which is
 * why most branches in setInfo write a value or visibility on both paths.
 */
public class ViewHolderFactory {

	public class MainSearchViewHolder extends WccViewHolder {

		private TextView tvSub1title;
		private TextView tvSub1content;
		private TextView tvSub2title;
		private TextView tvSub2content;		
		private LinearLayout lLSub3content;
		private TextView tvSub3icon;
		private TextView tvSub3second;
		public MainSearchViewHolder(View convertView, boolean isShowImage, Context con) {
			// All view lookups happen once here, so setInfo only writes to the cached views.
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub1title = (TextView) convertView.findViewById(R.id.tv_sub1title);
				tvSub1content = (TextView) convertView.findViewById(R.id.tv_sub1content);
				tvSub2title = (TextView) convertView.findViewById(R.id.tv_sub2title);
				tvSub2content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				lLSub3content = (LinearLayout) convertView.findViewById(R.id.lL_sub3_content);
				tvSub3icon = (TextView) convertView.findViewById(R.id.tv_sub3icon);
				tvSub3second = (TextView) convertView.findViewById(R.id.tv_sub3second);
				int [] scale = HardWare.getScale(0.203125,1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}		
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			
			PearlBaseInfo info = (PearlBaseInfo) Info;
			if (info != null) {
				nameview.setText(info.getPearlName());
				
				if (Validator.isPriceEffective(info.getLowerPrice())) {
					tvSub1title.setText(info.getCurrencySymbol()+info.getLowerPrice());
					tvSub1title.setVisibility(View.VISIBLE);
				} else {
					tvSub1title.setVisibility(View.GONE);
				}
				// The lower price goes in tvSub1title and the higher in tvSub1content. Each is
				// hidden when its value is not a valid price.
				if (Validator.isPriceEffective(info.getHigherPrice())) {
					tvSub1content.setText(info.getCurrencySymbol()+info.getHigherPrice());
					tvSub1content.setVisibility(View.VISIBLE);
				} else {
					tvSub1content.setVisibility(View.GONE);
				}
				// the higher price is shown struck through
				tvSub1content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG ); 
				
				tvSub2title.setText(info.getBrandName2());
				// Only a positive count gets the review suffix. Otherwise the text is cleared so a
				// reused row does not keep an old count.
				if(DataConverter.parseInt(info.getCommentsNum())>0){				
					tvSub2content.setText(info.getCommentsNum()+"人评价");
				}else{
					tvSub2content.setText("");
				}
				
				// The whole third-line container is hidden when there is no buy type, taking the
				// description text with it.
				if (Validator.isEffective(info.getBuyType())) {
					
					tvSub3icon.setText(info.getBuyType());
					lLSub3content.setVisibility(View.VISIBLE);
					
				} else {
					lLSub3content.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(info.getDescrip())) {
					tvSub3second.setText(info.getDescrip());
				} else {
					tvSub3second.setText("");
				}	
			}		
		}		
	}
	
	class NewsReportsViewHolder extends WccViewHolder {
		
		private TextView tv_content;
		
		
		NewsReportsViewHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {

				tv_content = (TextView) convertView.findViewById(R.id.tv_newsreport_item_content);
				
				
			}		
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			
			MediaInfo info = (MediaInfo) Info;
			
			if (info != null) {
				
				// Release time and title are joined with three spaces. A title alone is shown
				// without the time.
				try {
					if (Validator.isEffective(info.getReleaseTime())
							&& Validator.isEffective(info.getTitle())) {
						tv_content.setText(info.getReleaseTime()+"   "+info.getTitle());
					} else if (Validator.isEffective(info.getTitle())) {
						tv_content.setText(info.getTitle());
					}
				} catch (Exception e) {
				}
			}
			
			
		}
	}	
	
	public class MallsGroupHolder extends WccExpandableGroupViewHolder{
		
		private TextView tv_store;
		private TextView tv_price;

		public MallsGroupHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				// imageview and imgIndicator are fields inherited from
				// WccExpandableGroupViewHolder.
				imageview = (WccImageView) convertView.findViewById(R.id.image);
				tv_store = (TextView) convertView.findViewById(R.id.tv_store);
				tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
				// The image size is set through HardWare from the factors 0.1625 and 10/13 once,
				// when the holder is built.
				HardWare.setViewLayoutParams(imageview, 0.1625, 10.0/13.0);
			}
		}
		
		@Override
		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
			
			// A failing cast or setter is ignored here as well, and the row keeps its previous
			// title and price.
			try {
				MallGroupInfo info = (MallGroupInfo) Info;
				if (info != null) {
					tv_store.setText(info.getTitle());
					tv_price.setText(info.getCurrencySymbol()+info.getPrice());
				}
			} catch (Exception e) {
			}
		
		}
		
	}

	public class MallsChildHolder extends WccExpandableChildViewHolder
	{	
		private TextView tv_store;
		private TextView tv_price;
		public MallsChildHolder(View convertView, boolean isShowImage, Context con) 
		{
			if(convertView !=null)
			{
				tv_store = (TextView) convertView.findViewById(R.id.tv_compareprice_title);
				tv_price = (TextView) convertView.findViewById(R.id.tv_compareprice_price);			
			}
		}		
		@Override
		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);
			// Any exception from the cast or the setters is swallowed, so a failed bind leaves the
			// views showing what they held before.
			try
			{
				StoreInfo info = (StoreInfo)Info;
				tv_store.setText(info.getName());
				tv_price.setText(info.getDecimalPrice());
			}
			catch(Exception e)
			{}
		}			
	}
	
	public class MartCommonUsedHolder extends WccViewHolder{

		private WccImageView img_update_mark;
		private TextView tv_market_name;
		private TextView tv_market_store_name;
		private Context context;
		
		MartCommonUsedHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.img_market);
				img_update_mark = (WccImageView) convertView.findViewById(R.id.img_update_mark);
				tv_market_name = (TextView) convertView.findViewById(R.id.tv_market_name);
				tv_market_store_name = (TextView) convertView.findViewById(R.id.tv_market_store_name);
				context = con;
				HardWare.setViewLayoutParams(imageview, 0.1875, 1.0);
			}
		}
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, position, Invoker, Notifyer, showImage);
			
			StoreInfo info = (StoreInfo) Info;
			if (info != null) {
				//image
				if (info.isShowRedDot()) {
					img_update_mark.setVisibility(View.VISIBLE);
				} 
				else 
				{
					img_update_mark.setVisibility(View.GONE);
				}
				//Name
				if (Validator.isEffective(info.getBrandName())) {
					tv_market_name.setText(info.getBrandName());
				} else {
					tv_market_name.setText("");
				} 
				if(Validator.isEffective(info.getName())){
					// The store name is wrapped in parentheses after the brand name, or cleared
					// when empty.
					tv_market_store_name.setText("("+info.getName()+")");
				}else{				
					tv_market_store_name.setText("");
				}				
			}
		}
	}

	
	public class MartStorePromotionHolder extends WccViewHolder {

		MartStorePromotionHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				lL_promotion_product_left = (LinearLayout) convertView.findViewById(R.id.lL_promotion_product_left);
				img_pearl_left = (WccImageView) convertView.findViewById(R.id.img_pearl_left);
				tv_price_left = (TextView) convertView.findViewById(R.id.tv_price_left);
				tv_title_left = (TextView) convertView.findViewById(R.id.tv_title_left);

				lL_promotion_product_mid = (LinearLayout) convertView.findViewById(R.id.lL_promotion_product_mid);
				img_pearl_mid = (WccImageView) convertView.findViewById(R.id.img_pearl_mid);
				tv_price_mid = (TextView) convertView.findViewById(R.id.tv_price_mid);
				tv_title_mid = (TextView) convertView.findViewById(R.id.tv_title_mid);

				lL_promotion_product_right = (LinearLayout) convertView.findViewById(R.id.lL_promotion_product_right);
				img_pearl_right = (WccImageView) convertView.findViewById(R.id.img_pearl_right);
				tv_price_right = (TextView) convertView.findViewById(R.id.tv_price_right);
				tv_title_right = (TextView) convertView.findViewById(R.id.tv_title_right);

				int [] scale = HardWare.getScale(0.265625,1.0);
				// The column containers are 4 pixels wider than the scaled width given to the
				// images inside them.
				lL_promotion_product_left.getLayoutParams().width = scale[0]+4;
				lL_promotion_product_mid.getLayoutParams().width = scale[0]+4;
				lL_promotion_product_right.getLayoutParams().width = scale[0]+4;
				
				HardWare.setViewLayoutParams(img_pearl_left, 0.265625, 1.0);
				HardWare.setViewLayoutParams(img_pearl_mid, 0.265625, 1.0);
				HardWare.setViewLayoutParams(img_pearl_right, 0.265625, 1.0);
			}
		}
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			MartStoreDetailActivity.promotionItemInfo info = (MartStoreDetailActivity.promotionItemInfo) Info;
			if (info != null) {
				if (info.productleft != null) {

					lL_promotion_product_left.setVisibility(View.VISIBLE);
					loadBitmap(Notifyer, Invoker, info.productleft, img_pearl_left);
					if (Validator.isEffective(info.productleft.getTitle())) {
						tv_title_left.setText(DataConverter.TrimLongerString(info.productleft.getTitle(),12));
						tv_title_left.setVisibility(View.VISIBLE);
					} else {
						tv_title_left.setVisibility(View.GONE);
					}
					
					if (Validator.isEffective(info.productleft.getDescription())) {
						tv_price_left.setText(DataConverter.getCurrencySymbolById(null) + info.productleft.getDescription());
						tv_price_left.setVisibility(View.VISIBLE);
					} else {
						tv_price_left.setVisibility(View.GONE);
					}
				} else {
					lL_promotion_product_left.setVisibility(View.GONE);
				}

				if (info.productmiddle != null) {

					lL_promotion_product_mid.setVisibility(View.VISIBLE);
					loadBitmap(Notifyer, Invoker, info.productmiddle, img_pearl_mid);
					
					if (Validator.isEffective(info.productmiddle.getTitle())) {
						tv_title_mid.setText(DataConverter.TrimLongerString(info.productmiddle.getTitle(),12));
						tv_title_mid.setVisibility(View.VISIBLE);
					} else {
						tv_title_mid.setVisibility(View.GONE);
					}
					
					if (Validator.isEffective(info.productmiddle.getDescription())) {
						tv_price_mid.setText(DataConverter.getCurrencySymbolById(null)+ info.productmiddle.getDescription());
						tv_price_mid.setVisibility(View.VISIBLE);
					} else {
						tv_price_mid.setVisibility(View.GONE);
					}
				} else {
					lL_promotion_product_mid.setVisibility(View.GONE);
				}

				if (info.productright!= null) {
					lL_promotion_product_right.setVisibility(View.VISIBLE);
					loadBitmap(Notifyer, Invoker, info.productright, img_pearl_right);
					if (Validator.isEffective(info.productright.getTitle())) {
						tv_title_right.setText(DataConverter.TrimLongerString(info.productright.getTitle(),12));
						tv_title_right.setVisibility(View.VISIBLE);
					} else {
						tv_title_right.setVisibility(View.GONE);
					}
					
					if (Validator.isEffective(info.productright.getDescription())) {
						tv_price_right.setText(DataConverter.getCurrencySymbolById(null)+ info.productright.getDescription());
						tv_price_right.setVisibility(View.VISIBLE);
					} else {
						tv_price_right.setVisibility(View.GONE);
					}
				} else {
					lL_promotion_product_right.setVisibility(View.GONE);
				}
				
			}
		}
		
		private LinearLayout lL_promotion_product_left;
		private WccImageView img_pearl_left;
		private TextView tv_price_left;
		private TextView tv_title_left;
		
		private LinearLayout lL_promotion_product_mid;
		private WccImageView img_pearl_mid;
		private TextView tv_price_mid;
		private TextView tv_title_mid;
		
		private LinearLayout lL_promotion_product_right;
		private WccImageView img_pearl_right;
		private TextView tv_price_right;
		private TextView tv_title_right;
		
		/**
		 * Uses the same key, info.toString(), for the notifier tag and for the ImageListener, so a
		 * later image callback can be matched back to this image view. Without both a notifier and
		 * a handler nothing is requested, bmp stays null, and the default drawable is shown.
		 */
		private void loadBitmap(ImagesNotifyer Notifyer, Handler Invoker, MediaInfo info, WccImageView imageview)
		{
			Bitmap bmp = null;
			String key;
			
			if(Notifyer !=null && Invoker!=null)
			{
				key = info.toString();			
				Notifyer.putTag(key, info, imageview);
				bmp = info.LoadBitmap(new ImageListener(Invoker, key));
			}			
			if(frame!=null){
				frame.setVisibility(View.VISIBLE);
			}
			// A recycled bitmap cannot be drawn, so it falls back to the default drawable just
			// like a missing one.
			if(bmp!=null && !bmp.isRecycled())
				imageview.setImageBitmap(bmp);
			else
				imageview.setImageResource(R.drawable.img_wccdefault );
		}

	}
	
	public class MartPromotionActsHolder extends WccViewHolder {

		MartPromotionActsHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);
				tvSub3Content = (TextView) convertView.findViewById(R.id.tv_sub3content);
				int [] scale = HardWare.getScale(0.203125,1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			if (Info != null) {
				
				MediaInfo info = (MediaInfo) Info;
				
				String title = info.getTitle();
				String time = info.getHoldTime();
				String note = info.getDescription();
				
				// Set on every bind so the title may wrap to at most two lines whatever the view
				// was set to before.
				nameview.setSingleLine(false);
				nameview.setMaxLines(2);
				
				if (Validator.isEffective(title)) {
					nameview.setText(title);
					nameview.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps each line's space, so the row height stays
					// the same whether or not a field is present.
					nameview.setVisibility(View.INVISIBLE);
				}
				
				if (Validator.isEffective(time)) {
					tvSub2Content.setText(time);
					tvSub2Content.setVisibility(View.VISIBLE);
				} else {
					tvSub2Content.setVisibility(View.INVISIBLE);
				}
				
				if (Validator.isEffective(note)) {
					tvSub3Content.setText(note);
					tvSub3Content.setVisibility(View.VISIBLE);
				} else {
					tvSub3Content.setVisibility(View.INVISIBLE);
				}	
				
			}
		}
		
		private TextView tvSub2Content;
		private TextView tvSub3Content;
	}
	
public class MartPromotionProductHolder extends WccViewHolder{

		
		MartPromotionProductHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage);
			MediaInfo info = (MediaInfo) Info;
			if (info != null) {
				
				if (Validator.isEffective(info.getTitle())) {
					tv_title.setText(info.getTitle());
					tv_title.setVisibility(View.VISIBLE);
				} else {
					tv_title.setVisibility(View.GONE);
				}
				
				
				// The description is shown as a price with the currency symbol in front, and the
				// line is hidden when it is empty.
				if (Validator.isEffective(info.getDescription())) {
					tv_price.setText(DataConverter.getCurrencySymbolById(null) + info.getDescription());
					tv_price.setVisibility(View.VISIBLE);
				} else {
					tv_price.setVisibility(View.GONE);
				}
			}
		}
		
		private TextView tv_price;
		private TextView tv_title;
	}
	
	public class MessageCenterHolder extends WccViewHolder{
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
		private WccImageView img_mark;
		private LinearLayout lL_messagecenter_item;
		private Context context;
		MessageCenterHolder(View convertView, boolean isShowImage, Context con) {
			if (convertView != null) {
				tv_title = (TextView) convertView.findViewById(R.id.messagecenter_item_title);
				tv_content = (TextView) convertView.findViewById(R.id.tv_context);
				tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				imageview = (WccImageView) convertView.findViewById(R.id.img_messagecenter_item);
				img_mark = (WccImageView) convertView.findViewById(R.id.img_mark);
				lL_messagecenter_item = (LinearLayout) convertView.findViewById(R.id.lL_messagecenter_item);
				context = con;
			}
		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker,
				ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			
			UserMessageInfo info = (UserMessageInfo) Info;
			
			if (info != null) {
				
				int ModelType = info.getModelType();
				
				if (Validator.isEffective(info.getReleaseTime())) {
					tv_time.setText(info.getUpdateTime());
					tv_time.setVisibility(View.VISIBLE);
				} else {
					tv_time.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(info.getTitle())) {
					tv_title.setText(info.getTitle());
					tv_title.setVisibility(View.VISIBLE);
				} else {
					tv_title.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(info.getDescription())) {
					
					tv_content.setText(info.getDescription());
					tv_content.setVisibility(View.VISIBLE);
					
				} else {
					tv_content.setVisibility(View.GONE);
				}
				
				// Type 1 is a side thumbnail with up to 4 content lines, and type 2 is a
				// full-width image above the text with up to 2 lines. Any other type hides the
				// image, and 1000 lines leaves the content effectively unclipped.
				if (ModelType == 1) {
					lL_messagecenter_item.setOrientation(LinearLayout.HORIZONTAL);
					
					HardWare.setViewLayoutParams(imageview, 0.28125, 1.0);
					imageview.setVisibility(View.VISIBLE);
					tv_content.setMaxLines(4);
					// valueOf must match the enum constant name exactly, so this is the same as
					// TruncateAt.END. Any other string throws IllegalArgumentException.
					tv_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					
				} else if (ModelType == 2) {
					
					lL_messagecenter_item.setOrientation(LinearLayout.VERTICAL);
					
					// The image width is the screen width less 30. With a 720 pixel screen the
					// ratio is 690 / 720, about 0.958.
					int screenWidth = HardWare.getScreenWidth(context);
					
					double screenWidthRatio =  (screenWidth-30.0)/screenWidth;
					
					double HeightWidthRatio = 1.0;
					
					// The height follows the bitmap's own aspect ratio. For example, an 800 x 400
					// (width x height) bitmap gives 0.5. Until a bitmap is available the image is
					// laid out square (1.0).
					Bitmap  bmp = Info.getBitmap();
					
					if (bmp != null) {
						HeightWidthRatio = (double)bmp.getHeight() / (double)bmp.getWidth();
					}
					
					HardWare.setViewLayoutParams(imageview, screenWidthRatio, HeightWidthRatio);
					
					imageview.setVisibility(View.VISIBLE);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					
					tv_content.setMaxLines(2);
					tv_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					
				} else {
					
					imageview.setVisibility(View.GONE);
					tv_content.setMaxLines(1000);
				}
				
				// The unread mark is shown only for messages not yet read.
				if (info.isRead()) {
					img_mark.setVisibility(View.GONE);
				} else {
					img_mark.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	public class OriginStoreChildHolder extends WccExpandableChildViewHolder{
		private TextView tv_name;
		private WccImageView img_arrow;
		private WccImageView img_icon;
		private TextView tv_distance;
		private int type;
		/**
		 * type is fixed for the life of the holder. Only type 4 makes the icon and distance views
		 * visible, and that is done here, not in setInfo.
		 */
		public OriginStoreChildHolder(View convertView, boolean isShowImage,int type, Context con) {
			if (convertView != null) {
				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);
				img_icon = (WccImageView) convertView.findViewById(R.id.img_icon);
				tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				this.type = type;
			}
			// type 4 shows the location icon and the distance
			if (4 == type) {
				img_icon.setVisibility(View.VISIBLE);
				tv_distance.setVisibility(View.VISIBLE);
			}
			
			img_arrow.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void setInfo(ImageAble Info, int GroupPosition,
				int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer,
				boolean showImage, boolean showcheckbox) {
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker,
					Notifyer, showImage, showcheckbox);
			
			StoreInfo info = (StoreInfo)Info;
			if (info != null) {
				tv_name.setText(info.getName());
				// For type 4 rows, a missing distance is replaced by a fixed placeholder text so
				// the visible distance view is never left empty.
				if (4 == type) {
					
					String distance = info.getDistanceCN();
					
					if (Validator.isEffective(distance)) {
						
						tv_distance.setText(distance);
						
					} else {
						
						tv_distance.setText("未知");
						
					}
					
				}
			}
		}
	}
	
}
