package com.cydalia.util;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LuxuryItemInfo;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.OnSaleInfo;
import com.cydalia.datacenter.SearchKeyItemInfo;
import com.cydalia.datacenter.SeckillInfo;
import com.cydalia.datacenter.Welfare;
import com.cydalia.lyg.LYGBaseTimer;
import java.util.Vector;

/**
 * Factory of list-item view holders.
 * Each holder binds its views in the constructor and fills them from an item in setInfo.
 */
public class ViewHolderFactory {

	/**
	 * 搜索历史
	 */
	class HistSearchHolder extends WccViewHolder {

        /**
         * Shows the search day next to the search key.
         */
        TextView timeView;

        HistSearchHolder(View convertView, boolean isShowImage, Context context) {
            super();
            if (convertView != null) {
                layout = (LinearLayout) convertView.findViewById(R.id.usersearchhistory_layout);
                nameview = (TextView) convertView.findViewById(R.id.tv_usersearchhistory_goodsname);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_usersearchhistory);
                timeView = (TextView) convertView.findViewById(R.id.tv_usersearchhistory_time);
                img_arrow = (WccImageView) convertView.findViewById(R.id.img_usersearchhistory_arrows);
            }
        }

        /**
         * A null item leaves every view as it was, including the base holder's views.
         */
        public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
            if (Info != null) {
                super.setInfo(Info, position, Invoker, Notifyer, showImg);
                SearchKeyItemInfo info = (SearchKeyItemInfo) Info;
                nameview.setText(info.getSearchKey());
                timeView.setText(info.getSearchDay());
            }
        }
    }

	/**
	 * 我的抽奖活动
	 */
	public class LYGMyActListItemHolder extends WccViewHolder
	{
		private TextView tvTitle;
		private TextView tvPrizeCode;
		private TextView tvRemark;
		private TextView tvState;
		
		LYGMyActListItemHolder(View convertView,boolean isShowImage,int type)
		{
			super();
			if(convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				tvPrizeCode = (TextView) convertView.findViewById(R.id.tv_prizecode);
				tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				tvState = (TextView) convertView.findViewById(R.id.tv_state);

				HardWare.setViewLayoutParams(imageview, 0.21875, 1);
				// Screens 480px wide or narrower get a 5dp padding on the text block next to the
				// image.
				if(HardWare.getScreenWidth(tvState.getContext()) <= 480){
					View view = (convertView.findViewById(R.id.layout_rightofimg));
					int padding = HardWare.dip2px(tvState.getContext(), 5);
					view.setPadding(padding, padding, padding, padding);
				}
			}
		}
		
		public void setInfo(ImageAble Info,int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg,int defaultImageId)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, defaultImageId);
			if(Info != null && Info instanceof LygItem)
			{
				LygItem info = (LygItem)Info;
				if(Validator.isEffective(info.getPrizeName()))
				{
					tvTitle.setText(info.getPrizeName());
				}
				tvPrizeCode.setVisibility(View.VISIBLE);
				tvPrizeCode.setText("抽奖码:" + info.getPrizeCode());
				tvRemark.setText(info.getRemark());
				tvRemark.setVisibility(View.VISIBLE);
				String state = info.getMark();
				// Only these four marks show the state label. Any other mark, including null,
				// hides it.
				if("未得奖".equals(state))
				{
					setState(state, "未得奖", R.color.wcc_color_10);
				}
				else if("福利奖".equals(state))
				{
					setState(state, "福利奖", R.color.wcc_color_12);
				}
				else if("大奖".equals(state))
				{
					setState(state, "大奖", R.color.wcc_color_12);
				}
				else if("进行中".equals(state))
				{
					setState(state, "进行中", R.color.wcc_color_4);
				}
				else
				{
					tvState.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Shows mark, or def when mark is not effective, on the given background color.
		 */
		private void setState(String mark,String def,int bgColorId)
		{
			if(Validator.isEffective(mark))
				tvState.setText(mark);
			else
				tvState.setText(def);				
			tvState.setBackgroundColor(tvState.getContext().getResources().getColor(bgColorId));
			tvState.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 0元抽奖活动
	 */
	public class LYGActListItemHolder extends WccViewHolder
	{
		private Object object;
		private int type;
		private Context context;
		private WccImageView icon_joint_left;
		private WccImageView icon_joint_right;
		private TextView tv_state_left;
		private TextView tv_state_middle;
		private TextView tv_state_right;		
		private TextView tv_lucky_time;
		private TextView tv_zero;
		private TextView tv_yuan;
		private TextView tv_oldprice;
		private TextView tv_right;

		private LinearLayout ll_seckill_info;
		private WccImageView img_seckill ;
		private TextView tv_second_kill;
		private TextView tv_seckill_name;
		private TextView tv_seckill_time;
		private TextView tv_seckill_price;

		private LinearLayout ll_award_info;
		private WccImageView img_award ;
		private TextView tv_award_description;
		private TextView tv_award_time;		
		
		LYGActListItemHolder(View convertView,boolean isShowImage,int type,Context con)
		{
			super();
			this.type = type;
			context = con;
			if(convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.img_main);
				icon_joint_left = (WccImageView) convertView.findViewById(R.id.icon_joint_left);
				icon_joint_right = (WccImageView) convertView.findViewById(R.id.icon_joint_right);
				tv_state_left = (TextView) convertView.findViewById(R.id.tv_state_left);
				tv_state_middle = (TextView) convertView.findViewById(R.id.tv_state_middle);
				tv_state_right = (TextView) convertView.findViewById(R.id.tv_state_right);
				tv_lucky_time = (TextView) convertView.findViewById(R.id.tv_lucky_time);
				tv_zero = (TextView) convertView.findViewById(R.id.tv_zero);
				tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
				tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				tv_right = (TextView) convertView.findViewById(R.id.tv_right);

				ll_seckill_info = (LinearLayout) convertView.findViewById(R.id.ll_seckill_info);
				img_seckill =  (WccImageView) convertView.findViewById(R.id.img_seckill);
				tv_second_kill = (TextView) convertView.findViewById(R.id.tv_second_kill);
				tv_seckill_name  = (TextView) convertView.findViewById(R.id.tv_seckill_name);
				tv_seckill_time = (TextView) convertView.findViewById(R.id.tv_seckill_time);
				tv_seckill_price  = (TextView) convertView.findViewById(R.id.tv_seckill_price);
				
				ll_award_info = (LinearLayout) convertView.findViewById(R.id.ll_award_info);
				img_award =  (WccImageView) convertView.findViewById(R.id.img_award);
				tv_award_description = (TextView) convertView.findViewById(R.id.tv_award_description);
				tv_award_time = (TextView) convertView.findViewById(R.id.tv_award_time);				
				
				double paddingleftright = HardWare.dip2px(context, 12);
				// The main image spans the screen width minus 12dp. For example, a 720px screen at
				// density 2 gives 12dp = 24px and a ratio of (720 - 24) / 720 ≈ 0.967.
				HardWare.setViewLayoutParams(imageview,(HardWare.getScreenWidth(context)-paddingleftright)/HardWare.getScreenWidth(context),3/8f);
				HardWare.setViewLayoutParams(img_seckill, 0.21875, 1);
				HardWare.setViewLayoutParams(img_award, 0.21875, 1);

				// The state labels take the pixel height of the joint icon bitmap, so labels and
				// joint icons line up in one row. The cast requires this drawable to be a bitmap
				// drawable, or it throws ClassCastException.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) (context.getResources().getDrawable(R.drawable.icon_lyg_gray));
				Bitmap bitmap = bitmapDrawable.getBitmap();
				int icon_state_height = bitmap.getHeight();
				tv_state_left.getLayoutParams().height = icon_state_height;
				tv_state_middle.getLayoutParams().height = icon_state_height;
				tv_state_right.getLayoutParams().height = icon_state_height;
			}
		}
		
		public void setInfo(ImageAble Info,int position,final Handler Invoker, ImagesNotifyer Notifyer,boolean showImg,int defaultImageId)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg, defaultImageId);
			if(Info != null && Info instanceof LygItem)
			{
				final LygItem info = (LygItem)Info;
				// Status is captured at bind time, so the posted refresh uses the status from this
				// bind even if the item's status changes later.
				final int Status = info.getStatus();				
				// Remembers which item this holder shows. The timer callback compares against it,
				// because a recycled holder may already show another item when the timer fires.
				object = info;
								
				if(Validator.isEffective(info.getoPrice()))
				{ 								
					// setFlags replaces the paint's whole flag set, so only anti-aliasing and
					// strike-through remain on the old price.
					tv_oldprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
					String currency = DataConverter.getCurrencySymbolById(null);
					tv_oldprice.setText(currency + info.getoPrice());
					tv_oldprice.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_oldprice.setVisibility(View.GONE);
				}
								
				if(Validator.isEffective(info.getRemark()))
				{
					tv_right.setText(info.getRemark());
					tv_right.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_right.setVisibility(View.GONE);
				}
								
				// Without a discount price the big price reads "0".
				if(Validator.isEffective(info.getdPrice()))
					tv_zero.setText(info.getdPrice());
				else
					tv_zero.setText("0");
				
				// Type 221 draws the price in wcc_color_10, every other type in wcc_color_7. The
				// currency symbol is the same in both.
				if(221 == type)
				{
					tv_yuan.setText(DataConverter.getCurrencySymbolById(null));
					tv_zero.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
					tv_yuan.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
				}
				else
				{
					tv_yuan.setText(DataConverter.getCurrencySymbolById(null));
					
					tv_zero.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
					tv_yuan.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
				}
				
								
				MediaInfo mediaInfo = info.getMediaInfo();
				if(mediaInfo != null)
				{
					ll_award_info.setVisibility(View.VISIBLE);					
					tv_award_description.setText(mediaInfo.getDescription());
					tv_award_time.setText(mediaInfo.getReleaseTime());
					
					Bitmap bmp = null;
					// The image is only requested when both Notifyer and Invoker exist. putTag
					// runs first so the notifyer can map the key to img_award when the bitmap
					// arrives later.
					if(Notifyer != null && Invoker != null)
					{
						String key = mediaInfo.toString();
						Notifyer.putTag(key, mediaInfo, img_award);
						bmp = mediaInfo.LoadBitmap(new ImageListener(Invoker,key));
					}
					// A recycled bitmap cannot be drawn, so it falls back to the default image
					// like a missing one.
					if(bmp != null && !bmp.isRecycled())
						img_award.setImageBitmap(bmp);
					else
						img_award.setImageResource(R.drawable.img_wccdefault);
				}
				else
				{					
					ll_award_info.setVisibility(View.GONE);
				}
				
				SeckillInfo seckillInfo = info.getSeckillInfo();
				if(seckillInfo != null)
				{
					ll_seckill_info.setVisibility(View.VISIBLE);
					tv_second_kill.setVisibility(View.VISIBLE);					
					tv_seckill_name.setText(seckillInfo.getName());
					tv_seckill_price.setText(DataConverter.getCurrencySymbolById(null) + seckillInfo.getdPrice());
					
					Bitmap bmp = null;
					if(Notifyer != null && Invoker != null)
					{
						String key = seckillInfo.toString();
						Notifyer.putTag(key, seckillInfo, img_seckill);
						bmp = seckillInfo.LoadBitmap(new ImageListener(Invoker,key));
					}
					if(bmp != null && !bmp.isRecycled())
						img_seckill.setImageBitmap(bmp);
					else
						img_seckill.setImageResource(R.drawable.img_wccdefault);
				}
				else
				{
					ll_seckill_info.setVisibility(View.GONE);
				}
				
				LYGBaseTimer timer = info.getBasetimer();
				if(timer != null)
				{
					// Each bind attaches a new listener to the item's own timer. A holder that has
					// since been rebound is filtered out by the object check in onWaitFirstEnd.
					timer.setListener(new LYGBaseTimer.TimeChangeListener() {
						
						@Override
						public void onWaitThirdEnd(Vector<Long> leftTime) {
							
						}
						
						@Override
						public void onWaitSecondEnd(Vector<Long> leftTime) {
						
						}
						
						@Override
						public void onWaitFirstEnd(Vector<Long> leftTime) {							
							// only refresh if this holder still shows the same item
							if(Invoker != null && object == info)
							{
								// The refresh is posted to Invoker so the views are touched on the
								// thread that runs that handler, not on the timer's thread.
								Invoker.post(new Runnable() {
									
									@Override
									public void run() {
										updateLeftTime(info,Status);										
									}
								});								
							}
						}
						
						@Override
						public void onCancel() {
							// Forwards the cancel to Invoker with this list's type as the
							// argument, so the handler can tell which list it came from.
							HardWare.sendMessage(Invoker, 16711703, type);
						}
					});
				}								
				// Runs after the remark and price are set, so for type 229 a non-empty time
				// overwrites the remark in tv_right. It runs before the switch, so the GONE on
				// tv_lucky_time in cases 3 and 4 wins.
				updateLeftTime(info,Status);
								
				// Status picks the label chain: 0 to 2 and 6 show one label, 3 and 4 show two
				// joined labels, 5 shows three. Any other value hides all of them.
				switch (Status) {
					
					case 0:
					case 1:
					case 2:							
						tv_state_left.setVisibility(View.GONE);
						icon_joint_left.setVisibility(View.GONE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.VISIBLE);
						tv_state_right.setText("0元抽奖");						
						break;
						
					case 3:
					case 4:						
						tv_lucky_time.setVisibility(View.GONE);
						tv_state_left.setVisibility(View.VISIBLE);
						icon_joint_left.setVisibility(View.VISIBLE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.VISIBLE);
						
						icon_joint_left.setImageResource(R.drawable.icon_lyg_gray_blue);
						tv_state_left.setText("0元抽奖");
						tv_state_right.setText("秒杀");
						break;
						
					case 5:
						tv_state_left.setVisibility(View.VISIBLE);
						icon_joint_left.setVisibility(View.VISIBLE);
						tv_state_middle.setVisibility(View.VISIBLE);
						icon_joint_right.setVisibility(View.VISIBLE);
						tv_state_right.setVisibility(View.VISIBLE);
						
						icon_joint_left.setImageResource(R.drawable.icon_lyg_gray);
						icon_joint_right.setImageResource(R.drawable.icon_lyg_gray_blue);
						tv_state_left.setText("0元抽奖");
						tv_state_middle.setText("秒杀");
						tv_state_right.setText("抢购");						
						break;
						
					case 6:
						tv_state_left.setVisibility(View.GONE);
						icon_joint_left.setVisibility(View.GONE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.VISIBLE);
						// 0x66 is the alpha byte, so this is black at about 40% opacity over the
						// label.
						tv_state_right.setBackgroundColor(0x66000000);						
						tv_state_right.setText("0元抽奖");						
						break;

					default:
						tv_state_left.setVisibility(View.GONE);
						icon_joint_left.setVisibility(View.GONE);
						tv_state_middle.setVisibility(View.GONE);
						icon_joint_right.setVisibility(View.GONE);
						tv_state_right.setVisibility(View.GONE);
						break;
				}
			}
		}
		
		/**
		 * Shows the timer's left time in a slot chosen by list type and status. Type 228 uses the
		 * seckill time for status 3 and 4 and the lucky time otherwise. Type 229 uses tv_right.
		 * Other types show nothing. An item without a timer leaves every slot unchanged.
		 */
		private void updateLeftTime(LygItem item,int status)
		{
			LYGBaseTimer timer = item.getBasetimer();
			if(timer == null)
				return;
							
			String leftTime = timer.getStrLeftTime();
			if(Validator.isEffective(leftTime))
			{
				if(228 == type)
				{
					if(4 == status)
					{
						tv_seckill_time.setVisibility(View.VISIBLE);
						tv_seckill_time.setText(leftTime);
					}
					else if(3 == status)
					{
						// For status 3 the text is turned into a start time, e.g. "还有05:10"
						// becomes "05:10后开始".
						String time = leftTime.replace("还有", "");
						tv_seckill_time.setVisibility(View.VISIBLE);
						tv_seckill_time.setText(time + "后开始");
					}
					else
					{
						tv_lucky_time.setText(leftTime);
						tv_lucky_time.setVisibility(View.VISIBLE);
					}
				}
				else if(229 == type)
				{
					tv_right.setText(leftTime);
					tv_right.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// An empty time hides only the slots the non-empty branch would show for the other
				// statuses; tv_seckill_time is not touched here.
				if(228 == type)
				{
					tv_lucky_time.setVisibility(View.GONE);
				}
				if(229 == type)
				{
					tv_right.setVisibility(View.GONE);
				}
			}
		}
	}
	
	 /**
	  * List item showing a media description next to its image, with the row arrow and content
	  * background removed.
	  */
	 public class LYGShowListItemHolder extends WccViewHolder
	 {
	 	private TextView tvContent;
	 	
	 	LYGShowListItemHolder(View convertView,boolean isShowImage,int type)
	 	{
	 		super();
	 		if(convertView != null)
	 		{
	 			imageview = (WccImageView) convertView.findViewById(R.id.imageview);
	 			tvContent = (TextView) convertView.findViewById(R.id.tv_maintitle);
	 			// Multi-line 14dip text, so long descriptions wrap instead of being cut to one
	 			// line.
	 			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
	 			convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
	 			View view = (convertView.findViewById(R.id.lL_content));
	 			// Resource id 0 removes the content background.
	 			view.setBackgroundResource(0);
	 			tvContent.setSingleLine(false);
	 			HardWare.setViewLayoutParams(imageview, 0.28125, 1);
	 		}
	 	}
	
	 	public void setInfo(ImageAble Info,int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg)
	 	{
	 		super.setInfo(Info, position, Invoker, Notifyer, showImg);
	 		if(Info != null && Info instanceof MediaInfo)
	 		{
	 			MediaInfo info = (MediaInfo)Info;
	 			tvContent.setText(info.getDescription());
	 		}
	 	}
	 }
	
	/**
	 * 名品领取列表
	 */
	public class LuxuryListItemHolder extends WccViewHolder
	{
		private TextView tvTpName;
		LuxuryListItemHolder(View convertView,boolean isShowImage,Context con)
		{
			super();
			if(convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tvTpName = (TextView) convertView.findViewById(R.id.tv_tpname);
			}
			HardWare.setViewLayoutParams(imageview, 0.1875, 1.5);
			setScaleType(ImageView.ScaleType.FIT_XY);
		}
						
		public void setInfo(ImageAble Info,int position,Handler Invoker, ImagesNotifyer Notifyer,boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			// Casting null succeeds, so a null item still reaches the null check below.
			LuxuryItemInfo info = (LuxuryItemInfo)Info;
			if(info != null)
			{
				String tpName = info.getTpName();	
				if(Validator.isEffective(tpName))
				{
					tvTpName.setText(tpName);
					tvTpName.setVisibility(View.VISIBLE);
				}
				else
				{
					tvTpName.setVisibility(View.GONE);
				}	
				imageview.setScaleType(ImageView.ScaleType.FIT_XY); 
			}
		}
	}

	/**
	 * 领取返点红包
	 */
	class LYGSRedpackListItemHolder extends WccViewHolder {
		private TextView tv_title;
		private TextView tv_code;
		private TextView tv_pwd;
		public LYGSRedpackListItemHolder(View convertView,
				boolean isShowImage, Context con) {
			super();
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				tv_code = (TextView) convertView.findViewById(R.id.tv_code);
				tv_pwd = (TextView) convertView.findViewById(R.id.tv_psw);
				HardWare.setViewLayoutParams(imageview, 0.21875, 1);
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			// Casting null succeeds, so a null item only skips the text updates.
			Welfare itemInfo = (Welfare) Info;
			if(itemInfo != null){
				if(Validator.isEffective(itemInfo.getName())){
					tv_title.setText(itemInfo.getName());
				}else{
					tv_title.setText("暂无");
				}
				// Type "1" shows the code and password. Other types keep the code's space with
				// INVISIBLE and show "免费" in the password field.
				if("1".equals(itemInfo.getType())){
					tv_code.setText(itemInfo.getCode());
					tv_pwd.setText(itemInfo.getCodePwd());
					tv_code.setVisibility(View.VISIBLE);
				}else{
					tv_code.setVisibility(View.INVISIBLE);
					tv_pwd.setText("免费");
				}
			}
		}
	}

	/**
	 * 疯狂抢购
	 *
	 */
	class LYGPanicBuyingViewHolder extends WccViewHolder {
		private TextView productName;
		private TextView productPrice;
		private TextView oprice;
		private TextView buy;
		private Context mContext;

		public LYGPanicBuyingViewHolder(View convertView, boolean isShowImage,Context con) {
			super();
			mContext = con;
			if (convertView != null) {
				imageview = (WccImageView) convertView.findViewById(R.id.lyg_im_product_image);
				productName = (TextView) convertView.findViewById(R.id.lyg_tv_name);
				productPrice = (TextView) convertView.findViewById(R.id.lyg_tv_price);
				oprice = (TextView) convertView.findViewById(R.id.lyg_tv_oprice);
				buy = (TextView) convertView.findViewById(R.id.lyg_tv_buy);
				HardWare.setViewLayoutParams(imageview, 0.21875, 1);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position,
				Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			// Info must be a non-null OnSale. Unlike the other holders, there is no null check
			// before its getters are called.
			final OnSaleInfo.OnSale saleInfo = (OnSaleInfo.OnSale) Info;
			if (Validator.isEffective(saleInfo.getName())) {
				productName.setText(saleInfo.getName());
			}
			if (Validator.isEffective(saleInfo.getPrice())) {
				productPrice.setText(DataConverter.getCurrencySymbolById(null)+ saleInfo.getPrice());
			}
			if (Validator.isEffective(saleInfo.getoPrice())) {
				oprice.setVisibility(View.VISIBLE);
				oprice.setText(DataConverter.getCurrencySymbolById(null)+ saleInfo.getoPrice());
				oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// A new listener replaces the previous one on each bind. id, type and url are copied
			// when it is created, so a click acts on the item bound at that time. getType() must
			// not be null, or trim() throws here.
			buy.setOnClickListener(new View.OnClickListener() {
				String id = saleInfo.getId();
				String type = saleInfo.getType().trim();
				String url = saleInfo.getWebUrl();
				Context context = mContext;
				@Override
				public void onClick(View v) {
					// Type "2" opens the web page only when a URL exists. Type "1" opens the
					// purchasable detail page. Any other type does nothing on click.
					if("2".equals(type) && url != null){
						HardWare.startWccWebView(url, "详细规则", context);
					}
					if("1".equals(type)){
						Intent intent = new Intent(context,PurchasableDetailActivity.class);
						PearlBaseInfo baseinfo = new PearlBaseInfo();
						baseinfo.setBrandType(7);
						baseinfo.setPearlId3(id);
						baseinfo.setBuyType("1");
						intent.putExtra("pearlbase_info", baseinfo);
						intent.putExtra("from", "2");
						context.startActivity(intent);
					}
				}
			});
			
			// Activity status 0 or 6 disables the buy button. Every other status re-enables it,
			// which matters for recycled holders.
			if (saleInfo.getActStatus() == 0 || saleInfo.getActStatus() == 6) {
				buy.setEnabled(false);
			} else {
				buy.setEnabled(true);
			}
		}
	}
}
