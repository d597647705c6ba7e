/*
 * Represents one chat message built on a behavior record, adding a send status, a service kind, a
 * date-header flag and delete-mode selection flags. The helpers that take a local file path or a
 * resource URL prefix the content with a scheme picked by content type (1 for audio, 2 for image).
 * They then hand it to the parent's two-argument setContent. The one-argument setContent override
 * marks outgoing messages (action type 4) as Failure while their content still names a local file.
 * parserSystemMsg turns a server reply into action-type-6 messages and stores the reply's "check"
 * value.
 */
package com.cydalia.chat;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.upload.UploadInfo;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.List;

public class ChatMessageInfo extends BehaviorInfo
{
	public interface MessageStatusType extends UploadInfo.UploadStatus
	{

	}
	public interface ServiceType{
		int Normal=0;
		int Expert=1;
	}
	/**
	 * With these defaults, a new message counts as outgoing (4) and already sent (Success) until
	 * it is set otherwise.
	 */
	int serviceType = ServiceType.Normal;
	int actionType = 4;
	int Status = MessageStatusType.Success;
	boolean displayDate = true;
	String serviceId = "";
	boolean isDeleteState = false;
	boolean isSelected = false;
	public boolean isDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(boolean displayDate) {
		this.displayDate = displayDate;
	}
	
	public void setStatus(int status){
		Status = status;
	}
	
	public int getStatus(){
		return Status;
	}
	public boolean isDeleteState() {
		return isDeleteState;
	}
	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * Stamps the current time as the action date, so a message made locally has a date before any
	 * server time arrives.
	 */
	public ChatMessageInfo () {
		setActionDate(VeDate.getNow());
	}
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * The service type only ever changes to Expert. For example, "pro_12" sets Expert, but a later
	 * id without "pro_" leaves it Expert rather than resetting it to Normal.
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
		if (Validator.isEffective(serviceId)) {
			if (serviceId.startsWith("pro_")) {
				this.serviceType = ServiceType.Expert;
			}
		}
	}

	public int getServiceType() {
		return serviceType;
	}
	
	public void setContentWithLocalFilePath(Context context, int contentType, String filePath){
		 
		 setContentType(contentType);
		 switch (contentType) {
		 	case 1:
		 		Content = "localaudio://"+filePath;
		 		break;

		 	case 2:
		 		Content = "localimg://"+filePath;
				break;
		 }

		 super.setContent(context, Content);
	 }
	 
	public void setContentWithResourceUrl(Context context, int contentType, String url){
		 
		setContentType(contentType);
		 switch (contentType) {
		 	case 1:
		 		Content = "msgaudio://"+url;
		 		break;

		 	case 2:
		 		Content = "msgimg://"+url;
				break;
		 }

		 super.setContent(context, Content);
	 }
	
	/**
	 * Applies only while this object's actionType field is 4. Content starting with either local
	 * prefix sets Failure; any other content leaves the status as it was.
	 */
	@Override
	public void setContent(String content) {
		super.setContent(content);
		if (4 == actionType && content != null) {
			if (content.startsWith("localaudio://")) {
				Status = MessageStatusType.Failure;
			} else if (content.startsWith("localimg://")) {
				Status = MessageStatusType.Failure;
			}
		}
	}

	/**
	 * Returns false for a null or empty string, a null list, or any exception. Messages are
	 * appended to msgs in array order. A missing "message" array still stores the check value. For
	 * the Normal service type the value goes to the "ChatSysDefMsg" configuration key; for any
	 * other type it is saved per account in the database.
	 */
	public static boolean parserSystemMsg(Context app, String strJson, List<ChatMessageInfo> msgs, int servicetype, String accountid){
		if (strJson == null || "".equals(strJson) || msgs == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			JSONArray Array = infos.optJSONArray("message");
			if (Array != null) {
				int Size = Array.length();
				for (int i = 0; i < Size; i++) {
					JSONObject Item = Array.getJSONObject(i);
					ChatMessageInfo msg = new ChatMessageInfo();
					msg.setActionType(6);
					msg.setActionDate(Item.optString("time"));
					msg.setContent(app, Item.optString("content"));
					// The service id is set after the content. An accountid starting with "pro_"
					// therefore makes every parsed message an Expert message.
					msg.setServiceId(accountid);
					msgs.add(msg);
				}
			}
			if (servicetype == ChatMessageInfo.ServiceType.Normal) {
				WccConfigure.setVersion(app, "ChatSysDefMsg", infos.optString("check")); 
			} else {
				DataBaseHelper.getInstance(app).updateCheckTime(accountid, infos.optString("check"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
