package com.cydalia.util;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.award.SupplyInfo;
import com.cydalia.brand.BrandInfo;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.CommonShoppingOrderConfirmActivity;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.user.GetPointsActivity;

import java.io.InputStream;
import java.util.List;

public class ViewHolderFactory 
{
	
	public static class BehaviorHolder extends WccViewHolder 
	{
		public AudioInfo audio;
		Context context;

		private TextView tvCommentTitle;	//主题内容
		private LinearLayout lLContent;
		TextView tvCommentContent;			//评论内容
		private TextView tvCommentTime;		//最后评论时间
		private TextView tvPlaySeconds;		//语音播放时间
		private TextView tvBuyCount;		//购买数量
		private TextView tvBuyType;			//商品类型
		public View layout_voice;			//语音布局
		private RatingBar ratingBar;		//评分控件
		private TextView tvPlayCount;		//语音播放次数
		public ProgressBar probar;			//语音下载进度条
		WccImageView imgMore;

		private LinearLayout lLChildrenContent;
		private TextView tvFailView;		//计算主题下一级评论字数失败提示
		private View viewLine;

		public BehaviorHolder(View convertView, boolean isShowImage) 
		{
			if (convertView != null) {
				context = convertView.getContext();
				layout 				= (LinearLayout) convertView.findViewById(R.id.behavior_item_view);
				imageview 			= (WccImageView) convertView.findViewById(R.id.img_userhead);
				nameview 			= (TextView) convertView.findViewById(R.id.tv_username);
				tvCommentTitle 		= (TextView) convertView.findViewById(R.id.tv_title);
				lLContent 			= (LinearLayout) convertView.findViewById(R.id.lL_comment_content);
				tvCommentContent 	= (TextView) convertView.findViewById(R.id.tv_comment_content);
				tvCommentTime 		= (TextView) convertView.findViewById(R.id.tv_time);
				tvPlaySeconds 		= (TextView) convertView.findViewById(R.id.tv_time_seconds);
				tvBuyCount			= (TextView) convertView.findViewById(R.id.tv_buycount);
				tvBuyType			= (TextView) convertView.findViewById(R.id.tv_type);
				layout_voice 		= (RelativeLayout) convertView.findViewById(R.id.rL_voice);
				ratingBar			= (RatingBar) convertView.findViewById(R.id.ratingBar);
				tvPlayCount 		= (TextView) convertView.findViewById(R.id.tv_playcount);
				probar 				= (ProgressBar) convertView.findViewById(R.id.progressBar);
				imgMore 			= (WccImageView) convertView.findViewById(R.id.img_more);
				lLChildrenContent 	= (LinearLayout) convertView.findViewById(R.id.lL_childrencontent);
				tvFailView 			= (TextView) convertView.findViewById(R.id.tv_failView);
				viewLine			= (View)convertView.findViewById(R.id.view_line);
				// Index 0 of the scale is the width and index 1 the height. When convertView is
				// null, every view field stays null.
				int[] scale = HardWare.getScale(0.09375, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
			super.setInfo(Info, position, Invoker, Notifyer, showImg,R.drawable.bg_default_headicon);
			
			// The background is reset on every bind because the holder's views are reused.
			layout.setBackgroundColor(context.getResources().getColor(R.color.bg_activity));
			BehaviorInfo info = (BehaviorInfo)Info;

			if(info != null) 
			{
				try 
				{
					Drawable drawablePause = context.getResources().getDrawable(R.drawable.icon_voice_pause);
					Drawable drawablePlay = context.getResources().getDrawable(R.drawable.icon_voice_play);
					drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
					drawablePlay.setBounds(0 , 0, drawablePlay.getMinimumWidth(), drawablePlay.getMinimumHeight());
					if (7 == info.getActionType()) {
						//主题评论
						if (Validator.isEffective(info.getTitle())) 
						{
							tvCommentTitle.setText(info.getTitle());
							tvCommentTitle.setVisibility(View.VISIBLE);
							viewLine.setVisibility(View.VISIBLE);
						}
						else
						{
							tvCommentTitle.setVisibility(View.GONE);
							viewLine.setVisibility(View.GONE);
						}
						if (!Validator.isEffective(info.getCommentId()))
						{
							lLContent.setVisibility(View.GONE);
							tvFailView.setVisibility(View.VISIBLE);
							// A topic comment without a comment id returns here. The name, time,
							// rating, audio and child views are not bound for this row.
							return;
						}
						else 
						{
							tvFailView.setVisibility(View.GONE);
							lLContent.setVisibility(View.VISIBLE);
						}
					}
					else{
						tvCommentTitle.setVisibility(View.GONE);
						tvFailView.setVisibility(View.GONE);
						viewLine.setVisibility(View.GONE);
						lLContent.setVisibility(View.VISIBLE);
					}
					String name = info.getNickName();
					if (!Validator.isEffective(name)) {
						name = "未知";
					}
					nameview.setText(name);
					// The text is cleared first so a reused row never shows the previous comment
					// before new content is set.
					tvCommentContent.setText(null);
					tvCommentTime.setText(info.getElapseTimeCN());
					if (info.getActionCount() > 0)
					{
						// When there is a purchase count, the day of the action replaces the
						// elapsed time set just above.
						tvCommentTime.setText(info.getActionDay());
						tvBuyCount.setText("购买数量: " + info.getActionCount());
						tvBuyCount.setVisibility(View.VISIBLE);
					}else {
						tvBuyCount.setVisibility(View.GONE);
					}
					
					// A category of "无" is treated the same as no category.
					if (Validator.isEffective(info.getCate()) 
							&& !"无".equals(info.getCate())) {
						tvBuyType.setText("商品类型: " + info.getCate());
						tvBuyType.setVisibility(View.VISIBLE);
					}else {
						tvBuyType.setVisibility(View.GONE);
					}
					if (5 == info.getLineCount())
					{
						imgMore.setVisibility(View.VISIBLE);
					}else {
						imgMore.setVisibility(View.GONE);
					}	
					imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (Validator.isEffective(info.getContent())) 
					{
						tvCommentContent.setVisibility(View.VISIBLE);
						// LineCount drives folding. A negative value means not yet measured, 0
						// means no content, 5 means folded to 4 lines with the more icon shown,
						// and 6 means unfolded. Any value other than 5 shows every line.
						if (-1 == info.getLineCount() || 5 != info.getLineCount()) 
						{
							tvCommentContent.setMaxLines(Integer.MAX_VALUE);
						}
						else 
						{
							tvCommentContent.setMaxLines(4);
						}		
						tvCommentContent.setText(Html.fromHtml(info.getContent()));	
						View.OnClickListener clickListener = new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{									
								// Clicking only flips between 5 and 6. The list is then refreshed,
								// so the next bind applies the new max lines.
								if(5 == info.getLineCount()){
									info.setLineCount(6);
								}else if (6 == info.getLineCount()){
									info.setLineCount(5);
								}
								notifyDataSetChanged();
							}
						};
						tvCommentContent.setOnClickListener(clickListener);
						imgMore.setOnClickListener(clickListener);	
						
						// The line count is read in a task posted to Invoker, so the TextView can
						// lay out the new text first. It is measured only once, while the stored
						// count is still negative. Without an Invoker it is never measured, and
						// the more icon stays as the stored count decides.
						if (null != Invoker)
						{
							if (info.getLineCount() < 0) 
							{
								Invoker.post(new Runnable()
								{
									@Override
									public void run()
									{							
										// The raw measured count is stored. Only a count of
										// exactly 5 later folds the text and shows the more icon.
										// Any other count, such as 7, keeps the text unfolded.
										info.setLineCount(tvCommentContent.getLineCount());
										if (5 == info.getLineCount())
										{
											imgMore.setVisibility(View.VISIBLE);
										}else {
											imgMore.setVisibility(View.GONE);
										}	
									}
								});
							}
						}									
					} else { 
						// Empty content stores 0, so this row is never queued for measuring.
						info.setLineCount(0);
						tvCommentContent.setText(Html.fromHtml(info.getContent()));
						tvCommentContent.setVisibility(View.GONE);						
					}
					// A grade of 0 or below hides the rating bar.
					int grade = DataConverter.parseInt(info.getGrade());
					if (grade > 0)
					{
						ratingBar.setVisibility(View.VISIBLE);
						ratingBar.setRating(grade);
					}else
					{
						ratingBar.setVisibility(View.GONE);
					}
					audio = info.getAudio();
					if(audio != null) 
					{
						layout_voice.setVisibility(View.VISIBLE);
						int int_second;
						String str_second;
						audio.setInvoker(context, Invoker);
						tvPlayCount.setText(""+audio.getCount_play());
						int_second = audio.getDuration();
						str_second = DataConverter.ConvertTime2(int_second);
						// If the converted duration is not effective, the duration view keeps its
						// previous text.
						if (Validator.isEffective(str_second)) {
							tvPlaySeconds.setText(str_second);
						}
						if (audio.isDownloadRunning())
						{
							// INVISIBLE keeps the duration's space so the progress bar takes its
							// place without shifting the layout.
							tvPlaySeconds.setVisibility(View.INVISIBLE);
							probar.setVisibility(View.VISIBLE);
						}else {
							if(!audio.isPlaying())
							{
								tvPlaySeconds.setCompoundDrawables(null, null, drawablePlay, null);
							}else
							{
								tvPlaySeconds.setCompoundDrawables(null, null, drawablePause, null);
							}
							probar.setVisibility(View.INVISIBLE);
							tvPlaySeconds.setVisibility(View.VISIBLE);
						}
						// A click only starts loading. The play or pause icon is chosen again on
						// the next bind from the audio's state.
						tvPlaySeconds.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View arg0) 
							{								
								audio.startLoad();
							}
						});
					}
					else 
					{
						layout_voice.setVisibility(View.GONE);
					}

					List<BehaviorInfo> listChild = info.getChildren();
					if(listChild!=null) 
					{
						lLChildrenContent.setVisibility(View.VISIBLE);
						int size = listChild.size();
						// Child rows are rebuilt on every bind because the holder is reused.
						// Without the clear, replies would pile up across binds.
						lLChildrenContent.removeAllViews();
						for (int i = 0; i < size; i++) 
						{
							BehaviorInfo child = listChild.get(i);
							if (child != null) 
							{
								// Only type 2 (reply) and type 3 (extra comment) children get a
								// row. Null children and other types are skipped.
								if(2 == child.getActionType())
								{
									//二级回复
									View view = LayoutInflater.from(context).inflate(R.layout.replycomment_item, null);
									TextView tvReplyName = (TextView) view.findViewById(R.id.tv_replyname);
									TextView tvReplyTime = (TextView) view.findViewById(R.id.tv_replytime);
									TextView tvReplyComment = (TextView)view.findViewById(R.id.tv_replycomment);
									WccImageView imgReplyMore = (WccImageView) view.findViewById(R.id.img_replycomment_more);
									tvReplyName.setText(child.getNickName() + ": ");
									tvReplyTime.setText(child.getActionDay());
									tvReplyComment.setText(null);
									if (Validator.isEffective(child.getContent())) 
									{
										if (-1 == child.getLineCount() || 5 != child.getLineCount())
										{
											tvReplyComment.setMaxLines(Integer.MAX_VALUE);
										}
										else 
										{
											tvReplyComment.setMaxLines(4);
										}	
										tvReplyComment.setText(child.getContent());	
										View.OnClickListener clickListener = new View.OnClickListener()
										{
											@Override
											public void onClick(View v) 
											{																		
												if(5 == child.getLineCount())
												{
													// For replies, the count goes to 6 only while the
													// view reports exactly 5 lines. In every other
													// folded case it stays at 5.
													if (5 == tvReplyComment.getLineCount()) {
														child.setLineCount(tvReplyComment.getLineCount()+1);
													}else {
														child.setLineCount(5);
													}
													
												}else if (6 == child.getLineCount())
												{
													child.setLineCount(5);
												}
												notifyDataSetChanged();
											}
										};
										tvReplyComment.setOnClickListener(clickListener);
										imgReplyMore.setOnClickListener(clickListener);
										
										if (null != Invoker)
										{
											if (child.getLineCount() < 0) 
											{
												Invoker.post(new Runnable()
												{
													@Override
													public void run()
													{							
														child.setLineCount(tvReplyComment.getLineCount());
														if (5 == child.getLineCount())
														{
															imgReplyMore.setVisibility(View.VISIBLE);
														}else {
															imgReplyMore.setVisibility(View.GONE);
														}	
													}
												});
											}
										}
									}else { 
										child.setLineCount(0);
										tvReplyComment.setText(child.getContent());
									}		
									lLChildrenContent.addView(view);
								}
								else if (3 == child.getActionType())
								{
									//附加评论
									View view = LayoutInflater.from(context).inflate(R.layout.extracomment_item, null);			
									TextView tvExtraTime = (TextView) view.findViewById(R.id.tv_extratime);
									TextView tvExtraComment = (TextView)view.findViewById(R.id.tv_extracomment);
									WccImageView imgExtraMore = (WccImageView) view.findViewById(R.id.img_extracomment_more);
									tvExtraTime.setText(child.getActionDay());
									tvExtraComment.setText(null);
									if (Validator.isEffective(child.getContent())) 
									{
										if (-1 == child.getLineCount() || 5 != child.getLineCount()) 
										{
											tvExtraComment.setMaxLines(Integer.MAX_VALUE);
										}
										else 
										{
											tvExtraComment.setMaxLines(4);
										}
										tvExtraComment.setText(child.getContent());	
										View.OnClickListener clickListener = new View.OnClickListener()
										{
											@Override
											public void onClick(View v) 
											{																		
												if(5 == child.getLineCount())
												{
													child.setLineCount(6);
												}else if (6 == child.getLineCount())
												{
													child.setLineCount(5);
												}
												notifyDataSetChanged();
											}
										};
										tvExtraComment.setOnClickListener(clickListener);
										imgExtraMore.setOnClickListener(clickListener);
										
										if (null != Invoker)
										{
											if (child.getLineCount() < 0) 
											{
												Invoker.post(new Runnable()
												{
													@Override
													public void run()
													{							
														child.setLineCount(tvExtraComment.getLineCount());
														if (5 == child.getLineCount())
														{
															imgExtraMore.setVisibility(View.VISIBLE);
														}else {
															imgExtraMore.setVisibility(View.GONE);
														}	
													}
												});
											}
										}
									}else { 
										child.setLineCount(0);
										tvExtraComment.setText(child.getContent());
									}
									lLChildrenContent.addView(view);
								}
							}
						}					
					} else {
						lLChildrenContent.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

// ***************************************************************************
	static class BigImageShowHolder extends WccViewHolder 
	{
		private WccGalleryImageView image;
		private ProgressBar progressBar;
		private Button btn_zoomin;
		private Button btn_zoomout;
		private boolean notshowzoom = false;
		private Context context;
		float cx;
		float cy;
		/**
		 * Zoom buttons are shown unless the four-argument constructor is given true.
		 */
		BigImageShowHolder(View convertView, boolean isShowImage,Context con) {
			if (convertView != null) {
				image 		 		= (WccGalleryImageView) convertView.findViewById(R.id.img_zoom);
				progressBar  	= (ProgressBar) convertView.findViewById(R.id.pbar_zoom);
				btn_zoomin 	= (Button) convertView.findViewById(R.id.btn_zoomin);
				btn_zoomout 	= (Button) convertView.findViewById(R.id.btn_zoomout);
				layout	 		= (LinearLayout) convertView.findViewById(R.id.lL_zoom);
				context = con;
			}
		}
		BigImageShowHolder(View convertView, boolean isShowImage,Context con,boolean notShowZoom) {
			if (convertView != null) {
				image 		 	= (WccGalleryImageView) convertView.findViewById(R.id.img_zoom);
				progressBar  	= (ProgressBar) convertView.findViewById(R.id.pbar_zoom);
				btn_zoomin 		= (Button) convertView.findViewById(R.id.btn_zoomin);
				btn_zoomout 	= (Button) convertView.findViewById(R.id.btn_zoomout);
				layout	 		= (LinearLayout) convertView.findViewById(R.id.lL_zoom);
				notshowzoom  = notShowZoom;
				context = con;
			}

		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) 
		{
			if (Info != null) 
			{
				try 
				{
					// The zoom pivot is the screen centre, taken on each bind.
					cx = HardWare.getScreenWidth(context)/2f;
					cy =  HardWare.getScreenHeight(context)/2f;
					ImageAble item = (ImageAble)Info;
					Bitmap bmp = item.getBitmap();
					// The image is loaded asynchronously only when both Notifyer and Invoker are
					// given and no bitmap is cached. The notifier tag and the listener share the
					// key from item.toString().
					if (Notifyer !=null && Invoker != null && bmp == null) 
					{
						String key = item.toString();
						Notifyer.putTag(key,item, image);
						bmp = item.LoadBitmap(new ImageListener(Invoker, key));
					}
					// A photo that exists but is not loaded yet, or whose bitmap was recycled,
					// shows the spinner and hides the layout.
					if (item.isPhotoExist() && (bmp==null || bmp.isRecycled())) 
					{
						progressBar.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
					}
					else if(bmp!=null)
					{
						progressBar.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						image.initWidthAndHeight(bmp.getWidth(), bmp.getHeight());
						image.setImageBitmap(bmp);
						image.setLayoutParams(new RelativeLayout.LayoutParams(HardWare.getScreenWidth(context),HardWare.getScreenHeight(context)));
					}
					else
					{
						progressBar.setVisibility(View.GONE);		
						layout.setVisibility(View.GONE);	
						InputStream is = context.getResources()
								.openRawResource(R.drawable.img_wccdefault);
						BitmapDrawable bmpDraw = new BitmapDrawable(is);
						bmp = bmpDraw.getBitmap();
						image.initWidthAndHeight(bmp.getWidth(), bmp.getHeight());
						image.setImageBitmap(bmp);
					}

					// This ARGB value has alpha 0, so the background is fully transparent.
					layout.setBackgroundColor(0xffffff);	

					// This only ever hides the zoom buttons. A reused holder does not show them
					// again here.
					if(notshowzoom)
					{
						btn_zoomin.setVisibility(View.GONE);
						btn_zoomout.setVisibility(View.GONE);
					}

					btn_zoomin.setTag(image);
					btn_zoomin.setOnClickListener(new View.OnClickListener() {//放大

						@Override
						public void onClick(View v) 
						{
							// Each tap doubles the scale. Zoom out at 529 halves it about the same
							// point.
							image.Zoom(2.0f, cx, cy);
						}
					});

					btn_zoomout.setTag(image);
					btn_zoomout.setOnClickListener(new View.OnClickListener() {//缩小

						@Override
						public void onClick(View v) 
						{
							image.Zoom(0.5f,cx,cy);
						}
					});
				} catch (Exception e) {}
			}
		}
	}
	
// ***************************************************************************
	/**
	 * 品牌跟踪：
	 */
	class BrandFollowsHolder extends WccViewHolder 
	{
		/**
		 * This class is an inner class, so it needs an enclosing ViewHolderFactory instance.
		 * setInfo casts Info without a null check, so it must be a BrandInfo.
		 */
		TextView timeview;
		BrandFollowsHolder(View convertView, boolean isShowImage) 
		{
			if (convertView != null) 
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.nameview);
				timeview = (TextView) convertView.findViewById(R.id.secondLevel);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrowright);
				checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				nameview.setSingleLine();
				// This equals TruncateAt.END and ends long names with an ellipsis.
				nameview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
			}
		}
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			BrandInfo info = (BrandInfo) Info;
			nameview.setText(info.getName());
			timeview.setText("收藏日期: " + info.getFollowedTime());
		}
	}
	
//**************************************************************************************
	/**
	 * 购买积分专用holder**/
	public class BuyPointsViewHolder extends WccViewHolder
	{		
		/**
		 * This class is an inner class, so it needs an enclosing ViewHolderFactory instance.
		 */
		private TextView tvName;		
		private TextView tvPrice;
		private Button btnBuy;
		private Context context;
		public BuyPointsViewHolder(View convertView,boolean isShowImage,Context context)
		{
			if (convertView != null) 
			{
				imageview		= (WccImageView)convertView.findViewById(R.id.imageview);			
				tvName			= (TextView)convertView.findViewById(R.id.tv_buypoint);
				tvPrice			= (TextView)convertView.findViewById(R.id.tv_buyprice);
				btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
				int[] scale = HardWare.getScale(0.203125, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
				this.context = context;
			}
		}
		
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage,int defaultImageId) {
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
			if(Info!=null){
			final SupplyInfo info = (SupplyInfo)Info;

			String name = info.getName();
			String price = info.getCost();
			
			if (Validator.isEffective(price))
			{
				price = DataConverter.PriceDecimalFormat(price);
			}

			// Name and price are set only when effective. Otherwise a reused row keeps the
			// previous text.
			if(Validator.isEffective(name))tvName.setText(name);
			if(Validator.isEffective(price))tvPrice.setText(info.getCurrencySymbol() + price);
			
			btnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Both branches build the same one-unit purchase with ordertype 4. When
					// needWarning is set, a confirm dialog comes first, and the order screen opens
					// only from its confirm button.
					if(!GetPointsActivity.needWarning){
						PurchasAble purchaseinfo = new PurchasAble();
						purchaseinfo.setImageUrl("file:///assets/icon_points.png", true);
						purchaseinfo.setPurchaseCount("1");
						purchaseinfo.setPearlName(info.getName());	
						purchaseinfo.setPearlId3(info.getID());
						// A fresh PurchasAble may have no inventory, so one is created to carry
						// the price.
						Inventory curInventory = purchaseinfo.getCurInventory();
						if (curInventory==null) {
							curInventory = new Inventory();
						}
						// The raw cost is passed on, not the formatted price shown in tvPrice.
						curInventory.setLowerPrice(info.getCost());
						purchaseinfo.setCurInventory(curInventory);
						Intent intent = new Intent(context,CommonShoppingOrderConfirmActivity.class); 
						intent.putExtra("Purchase", purchaseinfo);
						intent.putExtra("ordertype", 4);
						context.startActivity(intent);
					}else{
						final AlertDialog dialog = new AlertDialog.Builder(context).create();
						
						View.OnClickListener listener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PurchasAble purchaseinfo = new PurchasAble();
								purchaseinfo.setImageUrl("file:///assets/icon_points.png", true);
								purchaseinfo.setPurchaseCount("1");
								purchaseinfo.setPearlName(info.getName());
								purchaseinfo.setPearlId3(info.getID());
								Inventory curInventory = purchaseinfo.getCurInventory();
								if (curInventory==null) {
									curInventory = new Inventory();
								}
								curInventory.setLowerPrice(info.getCost());
								purchaseinfo.setCurInventory(curInventory);
								Intent intent = new Intent(context,CommonShoppingOrderConfirmActivity.class); 
								intent.putExtra("Purchase", purchaseinfo);
								intent.putExtra("ordertype", 4);
								context.startActivity(intent);
								dialog.dismiss();
							}
						};
						HardWare.showDialog(dialog, null, "购买积分后,您可以在订单管理中继续完成购物!", 
								"购买积分", "取消",
								listener, null); 
					}
					// The click is reported on both paths, including when the dialog is later
					// cancelled.
					WccReportManager.getInstance(context).addReport(context, "Click.Purchase","Point", null);	
				}
			});

			}
		}
	}
}
