/*
 * Holds one page of BehaviorInfo comment entries, inherited from ListPageAble, together with data
 * about the topic they belong to: its id, title, vote counts, description, share link, an optional
 * audio clip and a separate list of pinned entries. getAudioCount and Release walk the paged
 * entries as well as the topic's own audio. Release also walks the pinned list, so any new owned
 * list needs the same handling there.
 */
package com.cydalia.datacenter;

import com.cydalia.util.FileManager;

import java.util.List;

public class CommentsInfo extends ListPageAble<BehaviorInfo> {
	
	/**
	 * Codes stored in commentsType. They are plain ints, not contiguous, and not listed in numeric
	 * order (15 follows 16).
	 */
	public interface CommentsType {
		int Topic = 1;						//话题 
		int Commodity = 2;					//折扣贴评论
		int SearchAnti = 4;					//模糊查询
		int RankAnti = 5;					//排序错误 
		int Pearl = 8;						//小珍珠评论
		int Pearl_IN_Mall = 10;				//商城竞拍评论		普通竞拍
		int Pearl_IN_Franchiser = 11;		//加盟商竞拍	/	有拍话题
		int TipOff = 12;					//返珍珠举报		茶言观色
		int LuxuryTopics = 16;				//极品推荐 
		int OnlineSupport = 15;				//售前咨询		
		int Store = 17;						//商铺评论		
		int CommodityNew = 18;				//新的折扣贴评论 
		int Lyg = 19;						//来用过评论
	}
	
	/**
	 * Stays Commodity (2) until setCommentsType is called.
	 */
	int commentsType = CommentsType.Commodity;
	
	public int getCommentsType() {
		return commentsType;
	}

	public void setCommentsType(int commentsType) {
		this.commentsType = commentsType;
	}	

	// 语音
	AudioInfo Audio;
	
	String TopicId;
	String TopicTitle;
	/**
	 * Starts at -1, while the two vote counts below start at 0.
	 */
	int TotalNum =-1;
	int SayGoodNums =0;
	int SayBadNums = 0;
	
	String ReportId;
	String Description;//话题详细介绍 公告:[OfficialNotice]
	String ShareUrl;//话题分享
	
	
	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}

	public String getTopicTitle() {
		return TopicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		TopicTitle = topicTitle;
	}

	public int getTotalNum() {
		return TotalNum;
	}

	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}

	public int getSayGoodNums() {
		return SayGoodNums;
	}

	public void setSayGoodNums(int sayGoodNums) {
		SayGoodNums = sayGoodNums;
	}

	public int getSayBadNums() {
		return SayBadNums;
	}

	public void setSayBadNums(int sayBadNums) {
		SayBadNums = sayBadNums;
	}


	public String getReportId() {
		return ReportId;
	}

	public void setReportId(String reportId) {
		ReportId = reportId;
	}

	public String getDescription() {
		return Description;
	}
	public String getDescriptionUri(){
		String htmlmate="<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />";
		FileManager.wOverride(FileManager.getTempHtmlPath(true), htmlmate+getDescription());

		return "file://"+FileManager.getTempHtmlPath(true);
	}
	public void setDescription(String description) {
		Description = description;
	}

	public CommentsInfo(){}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public AudioInfo getAudio() {
		return Audio;
	}

	public void setAudio(AudioInfo audio) {
		Audio = audio;
	}

	/**
	 * Adds one for the topic's own audio and one for each paged entry that has audio. Pops is not
	 * counted. Example: topic audio plus 2 of 5 entries with audio gives 3.
	 */
	public int getAudioCount() {
		int count = 0;
		if (getAudio() != null) {
			count++;
		}
		
		List<BehaviorInfo> infos = getDatas();
		if (infos != null) {
			for (BehaviorInfo behaviorInfo : infos) {
				if (behaviorInfo.getAudio() != null) {
					count++;
				}
			}
			return count;
		}else {
			return count;
		}
	}

	List<BehaviorInfo> Pops;//评论新增 置顶数据

	public List<BehaviorInfo> getPops() {
		return Pops;
	}

	public void setPops(List<BehaviorInfo> pops) {
		Pops = pops;
	}

	/**
	 * Releases each paged entry by index before clear() empties the page. It then releases and
	 * drops the audio, and releases, clears and nulls the pinned list.
	 */
	@Override
	public void Release() {
		if (getDatas() != null) {
			int len = getSize();
			for (int idx=0; idx <len; idx++) {
				getItem(idx).Release();
			}
			clear();
		}
		if (Audio != null) {
			Audio.Release();
			Audio = null; 
		}
		if (Pops != null) {
			for (BehaviorInfo behaviorInfo: Pops) {
				behaviorInfo.Release();
			}
			Pops.clear();
			Pops=null;
		}
	}

	/**
	 * Replaces the paged entries through the parent's setObjects.
	 */
	public void setComments(List<BehaviorInfo> infos){
		super.setObjects(infos);
	}
	
}
