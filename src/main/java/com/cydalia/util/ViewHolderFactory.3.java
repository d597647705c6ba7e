package com.cydalia.util;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.chat.ChatMessageInfo;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ChatCommentMessageInfo;
import com.cydalia.datacenter.ChatCommentSelecteInfo;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view holders that bind list rows to data items.
 */
public class ViewHolderFactory
{

	/**
	 * Binds one chat row and shows one of five panels chosen by content type: text, audio,
	 * picture, media or comment. As an inner class, it needs an enclosing ViewHolderFactory
	 * instance.
	 */
	public class ChatItemHolder extends WccViewHolder
	{		
		private LinearLayout lL_chat_item;
		private TextView tv_content;
		private RelativeLayout rL_audio;
		private LinearLayout lL_play;
		private TextView tv_time_seconds;
		private ProgressBar progressBar;
		private FrameLayout fL_picture;
		private WccImageView img_picture_fruit;
		private LinearLayout lL_media;
		private WccImageView img_fruit;
		private TextView tv_fruit_name;
		private TextView tv_description;
		private TextView tv_sub_description;
		private TextView tv_comment_title;
		private LinearLayout lL_comment;
		private Button btn_comment;
		private LinearLayout lL_my_comment;
		private FrameLayout fL_comment_picture;
		private WccImageView img_comment_select;
		private TextView tv_comment_select;
		private TextView tv_comment_content;		
		private Context context;
		/**
		 * Views are only looked up when convertView is non-null; context is always kept.
		 */
		public ChatItemHolder(Context con,View convertView)
		{
			if(convertView != null)
			{
				lL_chat_item = (LinearLayout)convertView.findViewById(R.id.lL_chat_item);	
				tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				rL_audio = (RelativeLayout)convertView.findViewById(R.id.rL_audio);	
				lL_play = (LinearLayout)convertView.findViewById(R.id.lL_play);	
				tv_time_seconds = (TextView)convertView.findViewById(R.id.tv_time_seconds);
				progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
				fL_picture = (FrameLayout)convertView.findViewById(R.id.fL_picture);		
				img_picture_fruit = (WccImageView)convertView.findViewById(R.id.img_picture_fruit);
				lL_media = (LinearLayout)convertView.findViewById(R.id.lL_media);	
				img_fruit = (WccImageView)convertView.findViewById(R.id.img_fruit);
				tv_fruit_name = (TextView)convertView.findViewById(R.id.tv_fruit_name);
				tv_description = (TextView)convertView.findViewById(R.id.tv_description);
				tv_sub_description = (TextView)convertView.findViewById(R.id.tv_sub_description);
				tv_comment_title = (TextView)convertView.findViewById(R.id.tv_comment_title);
				lL_comment = (LinearLayout)convertView.findViewById(R.id.lL_comment);
				btn_comment = (Button)convertView.findViewById(R.id.btn_comment);
				lL_my_comment = (LinearLayout)convertView.findViewById(R.id.lL_my_comment);
				fL_comment_picture = (FrameLayout)convertView.findViewById(R.id.fL_comment_picture);
				img_comment_select = (WccImageView)convertView.findViewById(R.id.img_comment_select);
				tv_comment_select = (TextView)convertView.findViewById(R.id.tv_comment_select);
				tv_comment_content =(TextView)convertView.findViewById(R.id.tv_comment_content);								
			}	
			context = con;
		}
		
		/**
		 * Info must be a BehaviorInfo. When ExpandableData is null, it must also be a
		 * ChatMessageInfo. Any exception during binding is caught and dropped, so the row stays
		 * partly bound.
		 */
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer,List<Object> ExpandableData,List<? extends ImageAble> ImageData)
		{
			if(Info != null)
			{
				BehaviorInfo info = (BehaviorInfo)Info;
				boolean isOtherConsultation = false;
				ChatMessageInfo chatmessageinfo =null;
				// The mode depends only on whether ExpandableData is non-null. An empty list still
				// selects the consultation mode.
				if(ExpandableData !=null){
					isOtherConsultation = true;
				}else{
					 chatmessageinfo = (ChatMessageInfo)Info;
				}
				
				try
				{
					int contentType = info.getContentType();
					//内容文本Object
					Object contentObj = info.getActionContentObj();
					// This is the gallery handed to ShowBigImageActivity. It is built once per
					// bind and captured by the tap listeners, so a tap shows the images as they
					// were at bind time.
					final List<ImageAble> listImage = new ArrayList<ImageAble>();
					// The order is the first picture of each type-2 node, followed by the first
					// picture of each of its type-2 children. A parent with a picture and two
					// picture children gives 3 entries.
					if(isOtherConsultation){
						int size = ExpandableData.size();
						for (int i = 0; i < size; i++) {
							BehaviorInfo behaviorInfo = (BehaviorInfo)ExpandableData.get(i);
							//添加寻找父节点图片；
							if(behaviorInfo != null && 2 == behaviorInfo.getContentType() && behaviorInfo.getPicSize()>0){
								listImage.add(behaviorInfo.getPics().get(0));
							}
							//添加寻找父节点图片的子节点图片
							int sonSize = behaviorInfo.getSize();
							for (int j = 0; j < sonSize; j++) {
								BehaviorInfo childInfo = (BehaviorInfo)behaviorInfo.getChildInfos().get(j);
								if(childInfo != null && 2 == childInfo.getContentType() && childInfo.getPicSize()>0){
									listImage.add(childInfo.getPics().get(0));
								}
							}

						}
					}else{
						// A null ImageData leaves the gallery empty, and the picture tap then does
						// nothing.
						if(ImageData != null){
							for (ImageAble imageAble : ImageData) {
								listImage.add(imageAble);
							}
						}
					}
					// Each case sets the visibility of all five panels because row views are
					// recycled; a panel left visible by an earlier item would otherwise still
					// show. The default case changes no visibility.
					switch(contentType)
					{
					case 0:
					{
						tv_content.setVisibility(View.VISIBLE);
						rL_audio.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						fL_picture.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						// Type 0 requires contentObj to be a Spanned.
						tv_content.setText((Spanned)contentObj);
						if(isOtherConsultation){
							// Action types other than 4 and 5 keep whatever text colour the
							// recycled view had.
							if(info.getActionType()==4){
								tv_content.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
							}else if(info.getActionType()==5){
								tv_content.setTextColor(context.getResources().getColor(R.color.wcc_color_18));
							}
						}else{
							tv_content.setTextColor(context.getResources().getColor(R.color.wcc_color_9));
						}
					}							
						break;
					case 1:
					{
						tv_content.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						fL_picture.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						final AudioInfo audio = (AudioInfo)contentObj;
						if(audio != null)
						{
							rL_audio.setVisibility(View.VISIBLE);
							audio.setInvoker(context, Invoker);
							final int int_second = audio.getDuration();
							String str_second = DataConverter.ConvertTime2(int_second);
							if(Validator.isEffective(str_second))
							{
								tv_time_seconds.setText(str_second);
							}
							// While downloading, the play area is made INVISIBLE rather than GONE,
							// so it keeps its space while the progress bar shows.
							if(audio.isDownloadRunning())
							{
								lL_play.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.VISIBLE);
							}
							else
							{
								// The background colour tells playing apart from idle.
								if(!audio.isPlaying())
								{	
									lL_play.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_4));
								}
								else
								{
									lL_play.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_7));
								}
								progressBar.setVisibility(View.INVISIBLE);
								lL_play.setVisibility(View.VISIBLE);
							}
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									lL_play.setOnClickListener(null);
								}else{
									lL_play.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											// Long presses on child panels are forwarded to the
											// row, so the same menu opens wherever the row is
											// pressed. The row's result is returned as the
											// consumed flag.
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									lL_play.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v)
										{
											// A tap toggles playback; stopping cancels the
											// download as well as the playback.
											boolean isPlaying = audio.isPlaying();
											if(!isPlaying)
											{
												audio.play();															
											}
											else
											{
												audio.stopDownload();
												audio.stopPlay();
											}																								
										}										
									});	
								}
							}else{
								lL_play.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								lL_play.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v)
									{
										boolean isPlaying = audio.isPlaying();
										if(!isPlaying)
										{
											audio.play();															
										}
										else
										{
											audio.stopDownload();
											audio.stopPlay();
										}																								
									}										
								});
							}
						}
						else
						{
							rL_audio.setVisibility(View.GONE);
						}
					}
						break;
					case 2:
					{
						fL_picture.setVisibility(View.VISIBLE);
						tv_content.setVisibility(View.GONE);
						rL_audio.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						final ImageAble image = (ImageAble)contentObj;
						if(image != null)
						{
							Bitmap bmp = null;
							// The bitmap is only requested when both Notifyer and Invoker are
							// given. The same toString() key ties the tagged view to the
							// ImageListener.
							if(Notifyer != null && Invoker != null)
							{
								String key = image.toString();
								Notifyer.putTag(key, image, img_picture_fruit);
								bmp = image.LoadBitmap(new ImageListener(Invoker,key));
							}
							// A recycled bitmap cannot be drawn, so it is treated like a missing
							// one and the default drawable is shown.
							if(bmp != null && bmp.isRecycled() == false)
							{
								img_picture_fruit.setImageBitmap(bmp);
							}
							else
							{
								img_picture_fruit.setImageResource(R.drawable.img_wccdefault);
							}
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									fL_picture.setOnClickListener(null);
								}else{
									fL_picture.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									fL_picture.setOnClickListener(new OnClickListener()
									{
										@Override
										public void onClick(View v) {
											// The start index is found with equals(). If the image
											// is not in the gallery, the viewer opens at 0. The
											// cast to ArrayList holds because listImage was
											// created as one, but its elements must be Parcelable
											// at runtime.
											if(listImage.size()>0){
												int curPos = 0;
												if(image != null && listImage!=null){
													int size = listImage.size();
													for(int i=0;i<size;i++){
														if(image.equals(listImage.get(i))){
															curPos = i;
															break;
														}	
													}
												}
												Intent intent = new Intent(context,ShowBigImageActivity.class);
												intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) listImage);
												intent.putExtra("cur_pos", curPos);
												context.startActivity(intent);
											}
				
										}
									});
								}
							}else{
								fL_picture.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								fL_picture.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v) {
										if(listImage.size()>0){
											int curPos = 0;
											if(image != null && listImage!=null){
												int size = listImage.size();
												for(int i=0;i<size;i++){
													if(image.equals(listImage.get(i))){
														curPos = i;
														break;
													}	
												}
											}
											Intent intent = new Intent(context,ShowBigImageActivity.class);
											intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) listImage);
											intent.putExtra("cur_pos", curPos);
											context.startActivity(intent);
										}
			
									}
								});
							}
						}
						else
						{
							fL_picture.setVisibility(View.GONE);
						}
					}
						break;
					case 3:
					{
						lL_media.setVisibility(View.VISIBLE);
						tv_content.setVisibility(View.GONE);
						rL_audio.setVisibility(View.GONE);
						fL_picture.setVisibility(View.GONE);
						lL_comment.setVisibility(View.GONE);
						final MediaInfo meida = (MediaInfo)contentObj;
						if(meida != null)
						{
							if(Validator.isEffective(meida.getTitle())){
								tv_fruit_name.setText(meida.getTitle());
							}else{
								tv_fruit_name.setText("");
							}
							if(Validator.isEffective(meida.getDescription())){
								tv_description.setText(WccSpanUtil.fromHtml(meida.getDescription()));
							}else{
								tv_description.setText("");
							}
							if(Validator.isEffective(meida.getSubDescription())){
								tv_sub_description.setText(WccSpanUtil.fromHtml(meida.getSubDescription()));
							}else{
								tv_sub_description.setText("");
							}
							Bitmap bmp = null;
							if(Notifyer != null && Invoker != null)
							{
								String key = meida.toString();
								Notifyer.putTag(key, meida, img_fruit);
								bmp = meida.LoadBitmap(new ImageListener(Invoker,key));
							}
							if(bmp != null && bmp.isRecycled() == false)
							{
								img_fruit.setImageBitmap(bmp);
							}
							else
							{
								img_fruit.setImageResource(R.drawable.img_wccdefault);
							}
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									lL_media.setOnClickListener(null);
								}else{
									lL_media.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									lL_media.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v)
										{
											// The action id string is parsed to an int. A null
											// intent means no activity is started.
											Intent intent = BaseActivity.MakeAdvActionIntent(context, DataConverter.parseInt(meida.getActionId()), meida.getSubActionId(), "chat_media_click");
											if(intent != null)
											{
												context.startActivity(intent);
											}						
										}										
									});	
								}
							}else{
								lL_media.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								lL_media.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v)
									{
										Intent intent = BaseActivity.MakeAdvActionIntent(context, DataConverter.parseInt(meida.getActionId()), meida.getSubActionId(), "chat_media_click");
										if(intent != null)
										{
											context.startActivity(intent);
										}						
									}										
								});
							}
						}
						else
						{
							lL_media.setVisibility(View.GONE);
						}
					}
						break;
					case 4:
					{
						fL_picture.setVisibility(View.GONE);
						tv_content.setVisibility(View.GONE);
						rL_audio.setVisibility(View.GONE);
						lL_media.setVisibility(View.GONE);
						lL_comment.setVisibility(View.VISIBLE);
						final ChatCommentMessageInfo commentinfo=(ChatCommentMessageInfo)contentObj;
						if(commentinfo!=null){
							tv_comment_title.setText(commentinfo.getTitle());
							if(!isOtherConsultation){
								if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
									btn_comment.setOnClickListener(null);
								}else{
									btn_comment.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											boolean result = false;
											result = lL_chat_item.performLongClick();
											return result;
										}
									});
									btn_comment.setOnClickListener(new OnClickListener(){
			
										@Override
										public void onClick(View v) {
			
											HardWare.sendMessage(Invoker, 16715490,info);
										}
										
									});
								}
							}else{
								btn_comment.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										boolean result = false;
										result = lL_chat_item.performLongClick();
										return result;
									}
								});
								btn_comment.setOnClickListener(new OnClickListener(){
		
									@Override
									public void onClick(View v) {
		
										HardWare.sendMessage(Invoker, 16715490,info);
									}
									
								});
							}
							// In edit state only the button shows; otherwise the saved answer is
							// shown in place of the button.
							if(commentinfo.isEditstate()){
								btn_comment.setText(commentinfo.getButtontext());
								btn_comment.setVisibility(View.VISIBLE);
								lL_my_comment.setVisibility(View.GONE);
							}else{
								btn_comment.setVisibility(View.GONE);
								lL_my_comment.setVisibility(View.VISIBLE);
								tv_comment_content.setText(commentinfo.getEdittext());
								final List<ChatCommentSelecteInfo> listSelectInfo= commentinfo.getSelectinfos();
								if(listSelectInfo!=null&&listSelectInfo.size()>0){
									// getCurrentselect() must be a valid index into
									// listSelectInfo. An index out of range throws into the catch
									// below and leaves the rest unbound.
									ChatCommentSelecteInfo selecteInfo =listSelectInfo.get(commentinfo.getCurrentselect());
									tv_comment_select.setText(selecteInfo.getName());
									Bitmap bmp = null;
									ImageAble imageselect =selecteInfo.getSelectimage();
									if(Notifyer != null && Invoker != null)
									{
										String key = imageselect.toString();
										Notifyer.putTag(key, imageselect, img_comment_select);
										bmp = imageselect.LoadBitmap(new ImageListener(Invoker,key));
									}
									if(bmp != null && bmp.isRecycled() == false)
									{
										img_comment_select.setImageBitmap(bmp);
									}
									else
									{
										img_comment_select.setImageResource(R.drawable.img_wccdefault);
									}
								}else{
									// With no selections, the whole answer block is hidden, even
									// though its text was set above.
									lL_my_comment.setVisibility(View.GONE);
								}
							}						
						}
					}
						break;
					default:
						break;
					}
					//设置长按监听;
					if(!isOtherConsultation){
						if(chatmessageinfo!=null && chatmessageinfo.isDeleteState()){
							lL_chat_item.setOnLongClickListener(null);
						}else{
							// isOtherConsultation is assigned twice, so it is not effectively
							// final and cannot be captured by the listener; this final copy is
							// captured instead.
							final boolean finalIsOtherConsultation = isOtherConsultation;
							lL_chat_item.setOnLongClickListener(new OnLongClickListener() {					
								@Override
								public boolean onLongClick(View v) {
									AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
									CharSequence items[] = new CharSequence[] { "复制消息","删除消息"};
									CharSequence itemcopy[] = new CharSequence[] { "复制消息"};
									CharSequence itemdelete[] = new CharSequence[] { "删除消息"};
									Spanned content = null;
									if(finalIsOtherConsultation){
										if(contentType != 0){
											return true;
										}else{
											items = itemcopy;
											content = (Spanned)contentObj;
										}
									}else{
										if(contentType != 0){
											items = itemdelete;
										}else{
											content = (Spanned)contentObj;
										}
									}
									final AlertDialog dialog = alertdlg.create();
									List<String> list = new ArrayList<String>();
									for(int i=0;i<items.length;i++){
										list.add((String) items[i]);
									}
									final Spanned spanned = content;
									OnItemClickListener listener = new OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											// For a non-text row the menu holds a single entry, so
											// position 0 is that entry and sends the same message
											// to Invoker as position 1 does for a text row.
											if(position==0){
												if(contentType == 0){
													ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
													if(spanned!=null){
														cmb.setText(spanned);
													}
													HardWare.ToastShort(context, "复制信息成功!");
												}else{
													HardWare.sendMessage(Invoker, 16715492,info);
												}
											}else if(position==1){
												HardWare.sendMessage(Invoker, 16715492,info);
											}
											dialog.dismiss();
										}
										
									};
									// Returning true consumes the long press so no click follows
									// it.
									HardWare.showListDialog(dialog,"请选择",list,listener);
									return true;
								}
							});
						}
					}else{
						// In consultation mode, a long press on a non-text row is consumed without
						// showing anything. Text rows get a menu with only the copy entry.
						final boolean finalIsOtherConsultation = isOtherConsultation;
						lL_chat_item.setOnLongClickListener(new OnLongClickListener() {					
							@Override
							public boolean onLongClick(View v) {
								AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
								CharSequence items[] = new CharSequence[] { "复制消息","删除消息"};
								CharSequence itemcopy[] = new CharSequence[] { "复制消息"};
								CharSequence itemdelete[] = new CharSequence[] { "删除消息"};
								Spanned content = null;
								if(finalIsOtherConsultation){
									if(contentType != 0){
										return true;
									}else{
										items = itemcopy;
										content = (Spanned)contentObj;
									}
								}else{
									if(contentType != 0){
										items = itemdelete;
									}else{
										content = (Spanned)contentObj;
									}
								}
								final AlertDialog dialog = alertdlg.create();
								List<String> list = new ArrayList<String>();
								for(int i=0;i<items.length;i++){
									list.add((String) items[i]);
								}
								final Spanned spanned = content;
								OnItemClickListener listener = new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if(position==0){
											if(contentType == 0){
												ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
												if(spanned!=null){
													cmb.setText(spanned);
												}
												HardWare.ToastShort(context, "复制信息成功!");
											}else{
												HardWare.sendMessage(Invoker, 16715492,info);
											}
										}else if(position==1){
											HardWare.sendMessage(Invoker, 16715492,info);
										}
										dialog.dismiss();
									}
									
								};
								HardWare.showListDialog(dialog,"请选择",list,listener);
								return true;
							}
						});
					}
				}
				catch(Exception e){
					
				}
				
			}
		}		
	}

	/**
	 * A static nested holder, so it needs no enclosing instance. It shows a commodity name and one
	 * secondary line.
	 */
	static class CommodityHolder extends WccViewHolder
	{
		private TextView tvSub2Content;
		private Context context;
		
		CommodityHolder(View convertView, boolean isShowImage, Context con)
		{

			if(convertView != null)
			{				
				imageview = (WccImageView)convertView.findViewById(R.id.imageview);
				nameview = (TextView)convertView.findViewById(R.id.tv_maintitle);
				tvSub2Content = (TextView)convertView.findViewById(R.id.tv_sub2content);
				
				// The image size comes from the width and length ratio given to getScale.
				int []scale = HardWare.getScale(0.203125, 1);		//宽和长比例
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}	
			context = con;
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) 
		{
			// The base binding runs first, and this method then overwrites the name.
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			CommodityInfo info = (CommodityInfo)Info;
			if(info != null)
			{
				try
				{				
					/******name*******/
					String str_name = info.getName();
					// The name falls back to the barcode, then to an empty string, so text from a
					// recycled row is always replaced.
					if(Validator.isEffective(str_name) == false)
					{
						str_name = info.getBarcode();
					}
					if(Validator.isEffective(str_name) == false)
					{
						str_name = "";
					}
					nameview.setText(str_name);					
					
					// The second line shows the OTC type first, then the timestamp, then the
					// price.
					if(Validator.isEffective(info.getOTCtype())){
						tvSub2Content.setText(info.getOTCtype());
						tvSub2Content.setVisibility(View.VISIBLE);					
					}
					else if(Validator.isEffective(info.getTimeStamp())){
						tvSub2Content.setText(info.getTimeStamp());
						tvSub2Content.setVisibility(View.VISIBLE);					
					}else{
						/******Price*******/
						String low = info.getLowerPrice();
						String high = info.getHigherPrice();
						if(Validator.isEffective(low) || Validator.isEffective(high))
						{			
							// With symbol S, low 12 and high 15, the text is "S12~15". If only one
							// price is valid, that price alone is shown.
							if(Validator.isPriceEffective(low) && Validator.isPriceEffective(high))
							{
								tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(low).append("~").append(high).toString());
							}
							else if(Validator.isPriceEffective(low))
							{
								tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(low).toString());
							}
							else if(Validator.isPriceEffective(high))
							{
								tvSub2Content.setText(new StringBuilder(String.valueOf(info.getCurrencySymbol())).append(high).toString());
							}
							
							tvSub2Content.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
							tvSub2Content.setVisibility(View.VISIBLE);
						}
						else
						{
							tvSub2Content.setVisibility(View.GONE);
						}
					}
				}
				catch(Exception e){
					
				}
			}	
		}		
	}
	
		
	
	/**
	 * An inner holder whose holderType decides which data class Info is cast to.
	 */
	public class CardCategoryViewHolder extends WccViewHolder
	{
		private LinearLayout lLContent;
		private int holderType;
		
		CardCategoryViewHolder(View convertView, boolean isShowImage, Context con, int holderType)
		{
			if(convertView != null)
			{				
				nameview = (TextView)convertView.findViewById(R.id.nameview);
				imageview = (WccImageView)convertView.findViewById(R.id.imageview);
				
				lLContent = (LinearLayout)convertView.findViewById(R.id.lL_content);
				// The row is one third of the screen width tall, and the image is a quarter of the
				// screen width wide at a 4:3 ratio.
				lLContent.getLayoutParams().height = HardWare.getScreenWidth(con)/3;
				
				int widthLength = HardWare.getScreenWidth(con)/4;
				
				imageview.getLayoutParams().width = widthLength;
				// Multiplying before dividing keeps precision: with a 1080 px screen, widthLength
				// is 270 and height is 270*3/4 = 202, while 3/4 evaluated first would be 0.
				imageview.getLayoutParams().height = widthLength * 3/4;
				imageview.setPadding(4,4,4,4);
			}	
			this.holderType = holderType;
		}
		
		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) 
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);

			// holderType 21 expects a CategoryNode and 52 a MediaInfo. Any other value leaves the
			// row to the base binding.
			if(holderType == 21)
			{
				CategoryNode info = (CategoryNode)Info;
				if(info != null)
				{					
					String name = info.getName();
					if(Validator.isEffective(name) == false)
					{
						// An invalid name is replaced by a fixed placeholder, so text from a
						// recycled row does not stay.
						nameview.setText("未知");
					}					
					else
					{
						nameview.setText(name);
					}
				}					
			}
			else if(holderType == 52)
			{
				MediaInfo info = (MediaInfo)Info;
				if(info != null)
				{
					if(info != null)
					{
						nameview.setText(info.getTitle());
					}
				}
			}
		}		
	}	
}
