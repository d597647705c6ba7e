/*
 * Renders chat messages as list rows in one of two layouts: right-side rows for outgoing messages
 * (action type 4) and left-side rows for all others. It keeps the caller's message list and
 * rescans it after every add. The rescan decides which rows show a date header and collects the
 * content objects of image messages into listimages, which each row's item holder receives. Taps,
 * resend requests, checkbox toggles and finished image loads are posted as message codes to the
 * supplied Handler. The one exception is a tap on an expert's head image, which starts an activity
 * directly. In delete mode, which is a per-message flag, a row shows a checkbox, and tapping the
 * bubble toggles it.
 */
package com.cydalia.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpertInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.ViewHolderFactory;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatMessageInfo> ListChatMessage;
	private LayoutInflater mInflater;
	private ImagesNotifyer notifyer;
	private Handler mHandler;
	/**
	 * Holds the logged-in user's head image. It is created only when the user is logged in at
	 * construction and has an effective head image URL; otherwise it stays null and outgoing rows
	 * show the default head icon.
	 */
	private ImageAble headimageable;
	
	private boolean isLogin;
	private String expertAccountId;
	
	/**
	 * Holds the content objects of image messages in list order. It is rebuilt from scratch on
	 * every rescan.
	 */
	private List<ImageAble> listimages;

	public ChatMsgViewAdapter() {
	}

	/**
	 * listimages must exist before updateListImagesAndDateDisplay runs, because that method clears
	 * it first. The login state and head image URL are read only once, here, so later changes are
	 * not seen by this adapter.
	 */
	public ChatMsgViewAdapter(Context context, Handler handler, ImagesNotifyer imagesnotifyer,
			List<ChatMessageInfo> list, String expertaccountid) {
		mContext = context;
		ListChatMessage = list;
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
		notifyer = imagesnotifyer;
		listimages=new ArrayList<ImageAble>();
		expertAccountId=expertaccountid;
		updateListImagesAndDateDisplay();
		isLogin=WccConfigure.getIsUserLogin(context);
		if (isLogin) {
			String url=WccConfigure.getUserHeadImageUrl(context);
			if(Validator.isEffective(url)){
				headimageable=new ImageAble();
				headimageable.setImageUrl(url, true);
			}
		}
	}

	/**
	 * Every add rescans the whole list, so date headers and the image list stay consistent with
	 * any insertion point.
	 */
	public void addData(ChatMessageInfo data) {
		ListChatMessage.add(data);
		updateListImagesAndDateDisplay();
	}
	
	/**
	 * location must be between 0 and the current size; otherwise List.addAll throws and nothing is
	 * rescanned.
	 */
	public void addData(int location,List<ChatMessageInfo> list) {
		ListChatMessage.addAll(location, list);
		updateListImagesAndDateDisplay();
	}
	
	public void addData(List<ChatMessageInfo> list) {
		ListChatMessage.addAll(list);
		updateListImagesAndDateDisplay();
	}
	
	/**
	 * A date header is shown only on the first message of each run of equal day strings. For
	 * example, days A, A, B, B give true, false, true, false. A message without an effective day
	 * hides its header but still becomes lastdate, so a following message with day B shows its
	 * header again.
	 */
	public void updateListImagesAndDateDisplay(){
		listimages.clear();
		if (ListChatMessage != null) {
			String lastdate = "";
			for (ChatMessageInfo messageinfo : ListChatMessage) {

				String currentdate = messageinfo.getActionDay();
				if (Validator.isEffective(currentdate)) {
					if (currentdate.equals(lastdate)) {
						messageinfo.setDisplayDate(false);
					} else {
						messageinfo.setDisplayDate(true);
					}
				} else {
					messageinfo.setDisplayDate(false);
				}
				lastdate = currentdate;
				Object contentObj = messageinfo.getActionContentObj();
				int contentType = messageinfo.getContentType();
				// 图片消息
				if (2 == contentType) {
					// This cast requires every type-2 message's content object to be an ImageAble;
					// any other object throws ClassCastException.
					listimages.add((ImageAble) contentObj);

				}
			}
		}
	}
	
	/**
	 * Searches from the end, so the most recent message with that id gets the status. The search
	 * stops at the first match and does nothing when there is none. It does not call
	 * notifyDataSetChanged.
	 */
	public void updateChatMessageStatusById(String id, int status){
		if (ListChatMessage != null && Validator.isEffective(id)) {
			for (int i = ListChatMessage.size() - 1; i >= 0 ; i--) {
				if (id.equals(ListChatMessage.get(i).getCommentId())) {
					ListChatMessage.get(i).setStatus(status);
					break;
				}
			}
		}
	}
	
	public int getCount() {
		return ListChatMessage.size();
	}

	public Object getItem(int position) {
		return ListChatMessage.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's views on the row's tag so that recycled rows skip repeated findViewById
	 * calls.
	 */
	public static class ViewHolder {
		public LinearLayout lL_message;
		public TextView tv_date;
		public TextView tv_time;
		public WccImageView headImgView;
		public FrameLayout fL_img_userhead;
		public ProgressBar pb_waitting;
		public WccImageView img_failed;
		public CheckBox checkbox;
		public boolean isComMsg = true;
		private ViewHolderFactory.ChatItemHolder chatItemHolder;
	}

	public interface IMsgViewType {
		
		int IMVT_COME_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Must agree with the layout choice in getView, because the list only hands back recycled rows
	 * of the same type. The two constants match getViewTypeCount's 2.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMessageInfo chatmessageinfo = (ChatMessageInfo) getItem(position);
		return chatmessageinfo.getActionType() == 4 ? IMsgViewType.IMVT_TO_MSG
				: IMsgViewType.IMVT_COME_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessageInfo chatmessageinfo = ListChatMessage.get(position);
		ViewHolder viewHolder;
		// A new row is inflated only when none is recycled. The layout depends solely on whether
		// the action type is 4, matching getItemViewType.
		if (convertView == null) {
			if (chatmessageinfo.getActionType() != 4) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right,
						null);
			}
			viewHolder = new ViewHolder();
			viewHolder.lL_message = (LinearLayout) convertView
					.findViewById(R.id.lL_message);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.headImgView = (WccImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.fL_img_userhead = (FrameLayout) convertView
					.findViewById(R.id.fL_img_userhead);
			viewHolder.pb_waitting = (ProgressBar) convertView
					.findViewById(R.id.pb_waitting);
			viewHolder.img_failed = (WccImageView) convertView
					.findViewById(R.id.img_failed);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
			ViewHolderFactory factory = new ViewHolderFactory();
			viewHolder.chatItemHolder = factory.new ChatItemHolder(mContext,
					convertView);
			// The head frame's width and height are set from the pair that getScale returns.
			int[] Scale = HardWare.getScale(0.125, 1);
			viewHolder.fL_img_userhead.getLayoutParams().width=Scale[0];
			viewHolder.fL_img_userhead.getLayoutParams().height=Scale[1];
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (chatmessageinfo.isDisplayDate()) {
			viewHolder.tv_date.setVisibility(View.VISIBLE);
			viewHolder.tv_date.setText(chatmessageinfo.getActionDay());
		} else {
			viewHolder.tv_date.setVisibility(View.GONE);
		}
		//设置头像
		if(chatmessageinfo.getActionType() == 4){
			 Bitmap defaultbmp=ImagesManager.decodeResource(mContext, R.drawable.bg_default_headicon);
			 if (isLogin) {
				if (notifyer!=null&&mHandler!=null&&headimageable!=null) {
					String key=headimageable.toString();
					notifyer.putTag(key, headimageable, viewHolder.headImgView);
					Bitmap bmp=headimageable.LoadBitmap(new ImageListener(mHandler, key));
					if(bmp!=null&&!bmp.isRecycled()){
						viewHolder.headImgView.setImageBitmap(bmp);
					}else{
						viewHolder.headImgView.setImageBitmap(defaultbmp);
					}
				}else {
					viewHolder.headImgView.setImageBitmap(defaultbmp);;
				}
			}else {
				viewHolder.headImgView.setImageBitmap(defaultbmp);
			}			
		}else if(ChatMessageInfo.ServiceType.Expert==chatmessageinfo.getServiceType()){
			Bitmap defaultbmp=ImagesManager.decodeResource(mContext, R.drawable.chat_service_headicon);
			if (notifyer != null&&mHandler!=null&&Validator.isEffective(expertAccountId)) {
				ExpertInfo expertinfo = DataBaseHelper.getInstance(mContext).getExpertById(expertAccountId);
				if(expertinfo!=null){
					String key = expertinfo.toString();
					notifyer.putTag(key, expertinfo, viewHolder.headImgView);
					Bitmap bmp=expertinfo.LoadBitmap(new ImageListener(mHandler, key));
					if(bmp!=null&&!bmp.isRecycled()){
						viewHolder.headImgView.setImageBitmap(bmp);
					}else{
						viewHolder.headImgView.setImageBitmap(defaultbmp);
					}
				}else{
					viewHolder.headImgView.setImageBitmap(defaultbmp);
				}
			}else{
				viewHolder.headImgView.setImageBitmap(defaultbmp);
			}
			viewHolder.headImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ExpertIntroductionActivity.class);
					intent.putExtra("accountId", expertAccountId);
					intent.putExtra("fromtype", 1);
					mContext.startActivity(intent);
					
				}
			});
		}
		// The holder fills in the message body. It receives listimages so that an image row can
		// see every image in the conversation.
		viewHolder.chatItemHolder.setInfo(chatmessageinfo, position, mHandler, notifyer, null, listimages);
		viewHolder.tv_time.setText(VeDate.getHHmm(chatmessageinfo.getActionTime()));
		// In delete mode a tap on the bubble goes through the checkbox's own click path, so
		// selection and the CLICK_CHECKBOX message happen in one place.
		if (chatmessageinfo.isDeleteState()) {
			final ViewHolder holder = viewHolder;
			viewHolder.lL_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.checkbox.performClick();
				}
			});
		}else {
			viewHolder.lL_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(mHandler, MessageConstant.WccChat.CLOSE_KEYBORAD_EXPRESSION);
				}
			});
		}
		
		
		// Send indicators apply only to outgoing rows. Waitting shows the spinner, Success shows
		// nothing, and any other status shows the failed icon.
		if (chatmessageinfo.getActionType() == 4){
			switch (chatmessageinfo.getStatus()) {
				case ChatMessageInfo.MessageStatusType.Waitting: {
					viewHolder.pb_waitting.setVisibility(View.VISIBLE);
					viewHolder.img_failed.setVisibility(View.GONE);
				}
				break;
				case ChatMessageInfo.MessageStatusType.Success:{
					viewHolder.pb_waitting.setVisibility(View.GONE);
					viewHolder.img_failed.setVisibility(View.GONE);
				}
				break;
				default: {
					viewHolder.pb_waitting.setVisibility(View.GONE);
					viewHolder.img_failed.setVisibility(View.VISIBLE);
					if (chatmessageinfo.isDeleteState()) {
						// In delete mode the listener is removed so that tapping the failed icon
						// cannot trigger a resend.
						viewHolder.img_failed.setOnClickListener(null);
					} else {
						// 点击重新发送：文字、图片、语音
						viewHolder.img_failed.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Content type 0 resends as text, 2 as an image and 1 as audio;
								// any other type posts nothing.
								if (chatmessageinfo.getContentType() == 0) {
									HardWare.sendMessage(mHandler, MessageConstant.WccChat.RESEND_TEXT, chatmessageinfo);
								} else if (2 == chatmessageinfo.getContentType()) {
									HardWare.sendMessage(mHandler, MessageConstant.WccChat.RESEND_IMG, chatmessageinfo);
								} else if (1 == chatmessageinfo.getContentType()) {
									HardWare.sendMessage(mHandler, MessageConstant.WccChat.RESEND_AUDIO, chatmessageinfo);
								}
							}
						});
					}
				}
				break;
			}
		}else {
			viewHolder.pb_waitting.setVisibility(View.GONE);
			viewHolder.img_failed.setVisibility(View.GONE);
		}
		
		// The checkbox shows the stored selection. Each click flips that flag and then posts
		// CLICK_CHECKBOX.
		if (chatmessageinfo.isDeleteState()) {
			viewHolder.checkbox.setVisibility(View.VISIBLE);
			viewHolder.checkbox.setChecked(chatmessageinfo.isSelected());
			viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chatmessageinfo.setSelected(!chatmessageinfo.isSelected());
					HardWare.sendMessage(mHandler, MessageConstant.WccChat.CLICK_CHECKBOX);
				}
			});
		} else {
			viewHolder.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	//Image加载更新监听
		class ImageListener implements OnImageUpdateListener{

			String key;
			Handler invoker;

			/**
			 * 构造函数
			 *
			 * @param Invoker   接收更新消息的Handler
			 * @param mapKey    图片对应的键
			 */
			ImageListener(Handler Invoker, String mapKey)
			{
				key = mapKey;
				invoker = Invoker;
			}

			@Override
			public void OnImageUpdate()
			{
				if (key != null)
				{
					HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
				}
			}
		}
}
