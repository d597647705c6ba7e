/*
 * Holds one member action (a comment, reply or chat message) with its time, raw content string,
 * typed attachments and a tree of child actions. For chat action types, setContent with a Context
 * reads the content prefix to pick contentType and turns the string, via parserContent, into an
 * audio, picture, media or comment object or a face-span Spanned. getActionContentObj then hands
 * back whichever of those matches contentType. Time is kept as one Date from which every elapse
 * and formatted string is computed. Release frees attachments and recurses into Children,
 * sortChildren orders children by time, and only ActionId and Content cross a Parcel.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.cydalia.chat.FaceSpanUtil;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 
 * 微信MPS动态
 *
 */
public class BehaviorInfo extends MemberBaseInfo implements Parcelable,
		ExpandableInfo {
	/**
	 * Codes 4 to 6 are the only action types for which setContent looks at the content prefix and
	 * builds attachments; every other code keeps the content as a raw string.
	 */
	public interface ActionType {
		/**
		 * 顾客评论（类似好评）
		 */
		public final static int Comment = 1;

		/**
		 * 顾客回复
		 */
		public final static int ReplyComment = 2;

		/**
		 * 顾客追加评论
		 */
		public final static int AdditionalComment = 3;

		/**
		 * 顾客聊天
		 */
		public final static int ChatUser = 4;
		/**
		 * 店员回复
		 */
		public final static int ChatEmployee = 5;
		/**
		 * 系统提示
		 */
		public final static int ChatSystem = 6;
		/**
		 * 带评论标题，---》【内容】
		 */
		public final static int CommentHasTitle = 7;
	}
	
	/**
	 * Chosen by checkContentType from the content prefix, and read by getActionContentObj and
	 * setContent to decide which attachment field is filled or returned.
	 */
	public interface ContentType {
		/**
		 * 普通文本
		 */
		public static final int PlainText = 0;
		/**
		 * 微信语音
		 */
		public static final int Audio = 1;
		/**
		 * 微信图片
		 */
		public static final int Picture = 2;
		/**
		 * 多媒体类型
		 */
		public static final int Media = 3;
		/**
		 * 带评论的消息
		 */
		public static final int Comment = 4;
	}


	/**
	 * Defaults to Comment, so a fresh instance, including one rebuilt from a Parcel, skips content
	 * parsing until a chat action type is set.
	 */
	int actionType = ActionType.Comment;
	
	int contentType = ContentType.PlainText;

	String Pkid;

	String ActionId;

	int ElapseTime;

	String ElapseTimeCN;

	/**
	 * Single time source: elapse values, day and date strings and sort order are all derived from
	 * this Date.
	 */
	Date ActionTime;

	String Title;
	protected String Content;

	int Count;

	String Cate;

	String Grade;
	AudioInfo Audio;

	List<ImageAble> Pics;
	MediaInfo Media;
	ChatCommentMessageInfo Comment;
	
	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getPkid() {
		return Pkid;
	}

	public void setPkid(String pkid) {
		Pkid = pkid;
	}

	public ChatCommentMessageInfo getComment() {
		return Comment;
	}

	public void setComment(ChatCommentMessageInfo comment) {
		this.Comment = comment;
	}

	/**
	 * Stays -1 until setLineCount is called; nothing in this class reads it.
	 */
	int lineCount = -1;

	public void setLineCount(int count) {
		this.lineCount = count;
	}

	public int getLineCount() {
		return lineCount;
	}

	/**
	 * Recomputed from ActionTime by VeDate on every call, independent of any preset ElapseTimeCN.
	 */
	public String getElapseTime() {
		return VeDate.getElapseTimeCN(this.ActionTime);
	}

	public int getElapseTimeBySeconds() {
		return (int) VeDate.getElapseTimeBySeconds(this.ActionTime);
	}

	public int getElapseTimeBySeconds(Date now) {
		return (int) VeDate.getElapseTimeBySeconds(now, this.ActionTime);
	}

	/**
	 * The seconds are not stored; VeDate turns them into a Date kept in ActionTime, and the elapse
	 * getters recompute from that Date.
	 */
	public void setElapseTime(int seconds) {
		this.ActionTime = VeDate.getExpectDateBySeconds(seconds);
	}

	public void setElapseTime(Date now, int seconds) {
		this.ActionTime = VeDate.getExpectDateBySeconds(now, seconds);
	}

	public void setElapseTimeCN(String ElapseTime) {
		this.ElapseTimeCN = ElapseTime;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	/**
	 * For PlainText this returns spanned, which is null unless setContent ran with a non-null
	 * Context. For Picture only the first image is returned, and null when the list is null or
	 * empty. Unknown codes yield null.
	 */
	public Object getActionContentObj(){
		Object obj = null;
		switch(contentType){
		case ContentType.Audio:
			obj = Audio;
			break;
		case ContentType.Picture:
			if(Pics != null && Pics.size()>0){
				obj = Pics.get(0);
			}
			break;
		case ContentType.Media:
			obj = Media;
			break;
		case ContentType.Comment:
			obj = Comment;
			break;
		case ContentType.PlainText:
			obj = spanned;
			break;
		default:
			break;
		}
		
		return obj;
	}
	
	public String getContent() {
		return Content;
	}

	/**
	 * Content is overwritten first. The method returns false only for Audio or Picture content
	 * whose local file is missing, and then the previous attachment is kept. A non-chat action
	 * type or a null Context just stores the string and returns true.
	 */
	public boolean setContent(Context context, String data) {
		this.Content = data;
		
		actionType = getActionType();

		if (ActionType.ChatUser == actionType
				|| ActionType.ChatSystem == actionType || ActionType.ChatEmployee == actionType) {
			// A known prefix picks contentType. Content without a prefix is treated as plain
			// text.
			checkContentType();
			if(context != null){
				Object obj = parserContent(context, data);
				switch(contentType){
				case ContentType.PlainText:
					spanned = (Spanned)obj;
					break;
				case ContentType.Audio:
					if(obj != null){
						// The old attachment is released before its reference is dropped, so its
						// resources are freed rather than left behind.
						if(Audio != null){
							Audio.Release();
						}
						Audio = (AudioInfo)obj;
					}else{
						return false;
					}
					break;
				case ContentType.Picture:
					if(obj != null){
						if(Pics != null){
							for (ImageAble pic : Pics)
								pic.Release();
							Pics.clear();
						}
						// Picture content always leaves exactly one image, in a new list.
						Pics = new ArrayList<ImageAble>();
						Pics.add((ImageAble)obj);
					}else{
						return false;
					}
					break;
				case ContentType.Media:
					if(Media != null){
						Media.Release();
					}
					Media = (MediaInfo)obj;
					break;
				case ContentType.Comment:
					if(Comment != null){
						Comment.Release();
					}
					Comment = (ChatCommentMessageInfo)obj;
					break;						
				}
			}
		}
		
		return true;
	}

	/**
	 * Without a Context no parsing runs, so spanned and the attachments keep whatever they held
	 * before.
	 */
	public void setContent(String data) {
		setContent(null, data);
	}

	public String getCommentId() {
		return ActionId;
	}

	public void setCommentId(String id) {
		ActionId = id;
	}

	public String getElapseTimeCN() {
		// A preset text counts only if Validator.isEffective accepts it; otherwise the text is
		// computed from ActionTime.
		return Validator.isEffective(this.ElapseTimeCN) ? this.ElapseTimeCN
				: getElapseTime();
	}

	public String getActionDay() {
		return VeDate.getDay(this.ActionTime);
	}

	public String getActionTime() {
		return VeDate.getCommonDateTime(this.ActionTime);
	}

	public Date getActionTime2() {
		// A null time is treated as the current moment; sortChildren relies on this to compare
		// children that have no time.
		return this.ActionTime == null ? VeDate.getNow() : this.ActionTime;
	}

	public String getActionTime3() {
		return VeDate.getYYMMDDHHMM(this.ActionTime);
	}

	public void setActionDate(String Date) {
		ActionTime = VeDate.StrToDateTime(Date);
	}

	public void setActionDate(Date Date) {
		// A null argument stamps the current time instead of clearing ActionTime.
		if (Date != null)
			this.ActionTime = Date;
		else
			ActionTime = VeDate.getNow();
	}

	public int getActionCount() {
		return Count;
	}

	public void setActionCount(int Count) {
		this.Count = Count;
	}

	public String getCate() {
		return Cate;
	}

	public void setCate(String Cate) {
		this.Cate = Cate;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String Grade) {
		this.Grade = Grade;
	}

	public AudioInfo getAudio() {
		return this.Audio;
	}

	public void setAudio(AudioInfo Audio) {
		this.Audio = Audio;
	}

	public List<ImageAble> getPics() {
		return Pics;
	}

	public void setPics(List<ImageAble> Pics) {
		this.Pics = Pics;
	}

	public int getPicSize() {
		return (this.Pics == null ? 0 : this.Pics.size());
	}

	/**
	 * 销毁其所占用的资源
	 */
	public void Release() {
		// Each attachment is released and then nulled, so a second call skips them. Children are
		// released recursively before the list is cleared.
		super.Release();
		if (this.Audio != null) {
			this.Audio.Release();
			this.Audio = null;
		}
		if (this.Pics != null) {
			for (ImageAble pic : this.Pics)
				pic.Release();
			this.Pics.clear();
			this.Pics = null;
		}
		if (this.Media != null) {
			this.Media.Release();
			this.Media = null;
		}
		if (this.Comment != null) {
			this.Comment.Release();
			this.Comment = null;
		}

		if (this.Children != null) {
			for (BehaviorInfo son : this.Children)
				son.Release();
			this.Children.clear();
			this.Children = null;
		}
		ActionTime = null;
	}

	private List<BehaviorInfo> Children;

	public List<BehaviorInfo> getChildren() {
		return this.Children;
	}

	public int getSonsSize() {
		return (this.Children == null ? 0 : this.Children.size());
	}

	public void addChild(BehaviorInfo info) {
		if (info != null) {
			if (this.Children == null)
				this.Children = new ArrayList<BehaviorInfo>();
			this.Children.add(info);
		}
	}

	public void addChild(int location, BehaviorInfo info) {
		if (info != null) {
			if (this.Children == null)
				this.Children = new ArrayList<BehaviorInfo>();
			this.Children.add(location, info);
		}
	}

	public void setChildren(List<BehaviorInfo> sons) {
		this.Children = sons;
	}

	/**
	 * A leaf has depth 1. A node whose children have depths 1 and 3 keeps Max = 3 and returns 4.
	 */
	public int getDepth() {
		if (this.Children != null && this.Children.size() > 0) {
			int Max = 1;
			for (BehaviorInfo son : this.Children) {
				int depth = son.getDepth();
				if (depth > Max)
					Max = depth;
			}
			return Max + 1;
		}
		return 1;
	}
	
	Spanned spanned;
	/**
	 *msgaudio://
	 * msgimg://
	 *msgsl://
	 *procomment://
	 */
	private void checkContentType(){
		String content = getContent();
		if(content != null){
			// Trimmed so leading spaces do not hide the prefix; null content leaves contentType
			// unchanged.
			content = content.trim();
			if(content.startsWith("localaudio://")){
				setContentType(ContentType.Audio);
			}else if(content.startsWith("localimg://")){
				setContentType(ContentType.Picture);
			}else if(content.startsWith("msgaudio://")){
				setContentType(ContentType.Audio);
			}else if(content.startsWith("msgimg://")){
				setContentType(ContentType.Picture);
			}else if(content.startsWith("msgsl://")){
				setContentType(ContentType.Media);
			}else if(content.startsWith("procomment://")){
				setContentType(ContentType.Comment);
			}else{
				setContentType(ContentType.PlainText);
			}
		}
	}
	
	
	public static Object parserContent(Context context, String data){
		Object obj = null;
		
		if(data != null){
			String content = data.trim();
			if(content.startsWith("localaudio://")){
				content = content.substring(13);
				String[] audioinfo = DataConverter.ExtractDirPathAndFileName(content);
				if(audioinfo != null && audioinfo.length >= 2){
					if(FileManager.isFileExist(content)){
						obj = new AudioInfo(audioinfo[1],audioinfo[0], null);	
					}
				}
			}else if(content.startsWith("localimg://")){
				content = content.substring(11);
				if(FileManager.isFileExist(content)){
					ImageAble pic = new ImageAble();
					pic.setLocalImagePath(content,0,true);
					obj = pic;
				}
			}else if(content.startsWith("msgaudio://")){
				String mediaUrl = content.substring(11);
				// The file name is the MD5 of the URL bytes plus ".msgaudio", so the same URL
				// always maps to the same file name under the chat audio path.
				AudioInfo audio = new AudioInfo(DataConverter.getMD5(mediaUrl.getBytes()) + ".msgaudio", FileManager.getExChatAudioPath(), mediaUrl);
				obj = audio;
				
			}else if(content.startsWith("msgimg://")){
				String mediaUrl = content.substring(9);
				ImageAble pic = new ImageAble();
				pic.setDirPath(FileManager.getExChatImagesPath(), FileManager.getInnerImagesPath());
				pic.setImageUrl(mediaUrl, 0,true);
				obj = pic;
			}else if(content.startsWith("msgsl://")){
				String mediaUrl = content.substring(8);
				MediaInfo media = new MediaInfo();
				MediaInfo.parserChatMeida(mediaUrl, media);
				obj = media;
			}else if(content.startsWith("procomment://")){
				String comment = content.substring(13);
				ChatCommentMessageInfo info = new ChatCommentMessageInfo();
				ChatCommentMessageInfo.parser(comment, info);
				obj = info;
			}else{
				obj = FaceSpanUtil.parser(context, content);							
			}
		}
		
		return obj;
	}
	
	/**
	 * Returns null when there are no children; otherwise a new list, so callers can change it
	 * without touching Children.
	 */
	public List<Object> getChildInfos() {
		ArrayList<Object> datas = null;
		if (this.getSize() <= 0) {
			return null;
		}

		datas = new ArrayList<Object>();
		for (Object data : this.getChildren()) {
			datas.add(data);
		}

		return datas;
	}

	public int getSize() {
		return this.getSonsSize();
	}

	@Override
	public String getTitle() {
		return this.Title;
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	public BehaviorInfo() {
	}

	public static final Parcelable.Creator<BehaviorInfo> CREATOR = new Parcelable.Creator<BehaviorInfo>() {
		public BehaviorInfo createFromParcel(Parcel source) {
			BehaviorInfo dest = new BehaviorInfo();
			// Two slots in the same order writeToParcel uses: id first, then content.
			String[] Strdata = new String[2];
			source.readStringArray(Strdata);
			try {
				dest.setCommentId(Strdata[0]);
				// setContent(String) passes no Context and actionType is still the default
				// Comment, so only the raw string is restored. Attachments, times and children are
				// not carried across.
				dest.setContent(Strdata[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dest;
		}

		public BehaviorInfo[] newArray(int size) {
			return new BehaviorInfo[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[2];
		Strdata[0] = this.ActionId;
		Strdata[1] = this.Content;
		dest.writeStringArray(Strdata);
	}

	public void sortChildren() {
		if (this.getSonsSize() > 1) {
			Collections.sort(this.getChildren(),
					new Comparator<BehaviorInfo>() {

						// Sorts ascending by time. The sign of the long difference is returned
						// rather than casting it to int, which could overflow for times far apart.
						public int compare(BehaviorInfo Info1,
								BehaviorInfo Info2) {
							long Time = Info1.getActionTime2().getTime()
									- Info2.getActionTime2().getTime();
							if (Time == 0)
								return 0;
							return Time > 0 ? 1 : -1;
						}

					});
		}
	}
}
