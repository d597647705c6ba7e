/*
 * Turns comment-page JSON into a CommentsInfo holding BehaviorInfo entries. The Context entry
 * fills page counters, topic fields, share URL, vote counts and topic audio, then takes the
 * comment array from "comments", "items" or "userexp". It dispatches on the comments type, which
 * must already be set on CommentsInfo: type 15 goes through parserForOnlineSupport and the others
 * go through the array parser, which nests replies and follow-ups as children. On page 1, some
 * types get titled section headers (action type 7), and the "top" and "privates" groups are placed
 * in front. Every audio URL gets device, version, city, source and user parameters appended.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoParser {
	/**
	 * JSON key names shared by the item, reply and store-comment parsers.
	 */
	final static String KeyCommentsArray = "comments";
	final static String KeyCommentId = "cmtid";
	final static String KeyCommentator = "user_name";
	final static String KeyCommentImageUrl = "img";
	final static String KeyCommentContent = "comment";
	final static String KeyCommentDate = "time";
	final static String KeyCommentPrivate = "privates";
	
	/**
	 * Extract comments from JSON string
	 */
	public static boolean parser(Context app, String strJson, CommentsInfo commentsinfo){
		// Rejected input returns false without touching commentsinfo.
		if (strJson == null || "".equals(strJson) || commentsinfo == null){
			return false;
		}
		// Set only after every step finishes. An exception leaves commentsinfo partly updated and
		// returns false.
		boolean bOk = false;
		try{
			JSONObject infos = JSONObject.parseObject(strJson);
			JSONArray CommentsArray = null;
			
			if(infos.has("pages")){//总页数
				commentsinfo.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			
			if (infos.has("page")){//当前解析到的页面值
				commentsinfo.setCurRemotePage(infos.optInt("page"));
			}
			
			// Compares the values just read, or the previous ones when a key is absent, so page 3
			// of 3 marks the end. This only sets the flag to true; CommentsAgent.Build recomputes
			// it in both directions.
			if (commentsinfo.getCurRemotePage() >= commentsinfo.getRemoteTotalPageNum()){
				commentsinfo.setNoMoreDatas(true);
			}
			
			if (infos.has("report_caid")){
				commentsinfo.setReportId(infos.getString("report_caid"));
			}
			if (infos.has("caid")){
				commentsinfo.setTopicId(infos.getString("caid"));
			}
			
			if (infos.has("content")){
				commentsinfo.setDescription(infos.getString("content"));
			}
			if (infos.has("name")){
				commentsinfo.setTopicTitle(infos.getString("name"));
			}
			
			String url = null;
			
			//分享链接
			url = infos.optString("shareurl");
			commentsinfo.setShareUrl(url);
			
			//更新显示总数
			int totalCount = infos.optInt("num", -1);
			// When "num" is absent the total is -1, which keeps a missing count distinct from a
			// real zero.
			commentsinfo.setTotalNum(totalCount);
			//更新有用和没用的数目
			JSONObject votesObj = infos.optJSONObject("votes");
			if (votesObj != null){
				// "helpless" feeds the bad count and "help" feeds the good count.
				commentsinfo.setSayBadNums(votesObj.optInt("helpless"));
				commentsinfo.setSayGoodNums(votesObj.optInt("help"));
			}

			// "audio" is preferred over "audioname". The empty default fails isEffective, so no
			// audio is attached when both keys are absent.
			String audioname = "";
			if(infos.has("audio")){//帖子总的音频
				audioname = infos.getString("audio");
			}else if(infos.has("audioname")){
				audioname = infos.getString("audioname");
			}
			if (Validator.isEffective(audioname)){
				// The audio name is used as a URL that already has a query string, so parameters
				// are added with "&". For example, "A?id=1" becomes
				// "A?id=1&udid=<device>&v=...&city_id=<city>&source=android&urid=<user>".
				url = new StringBuilder(audioname).append("&udid=").append(HardWare.getDeviceId(app))
				.append("&v=").append(DataConverter.urlEncode("7.0.2"))
				.append("&city_id=").append(WccConfigure.getSelectedCityId(app))
				.append("&source=android")
				.append("&urid=").append(WccConfigure.getUserId(app))
				.toString();
				// The local file name is the filtered audio name plus ".aac". Topic audio also
				// gets the external audio directory, while per-comment audio uses the constructor
				// without a path.
				AudioInfo sound = new AudioInfo(new StringBuilder(
						String.valueOf(DataConverter.FilterFileChar(audioname))).append(".aac").toString(),
						FileManager.getExWccAudioPath(), url);
				commentsinfo.setAudio(sound);
			}
			//评论列表
			List<BehaviorInfo> comments = new ArrayList<BehaviorInfo>();
			//商场有自己的评论列表项（userexp）
			commentsinfo.setComments(comments);
			// The first key present wins. If none is present, CommentsArray stays null, both item
			// parsers return false, and the list stays empty.
			if(infos.has("comments")){//评论列表
				CommentsArray = infos.optJSONArray("comments");
			}else if(infos.has("items")){
				CommentsArray = infos.optJSONArray("items");
			}else if(infos.has("userexp")){
				CommentsArray = infos.optJSONArray("userexp");
			}
			int commentsType = commentsinfo.getCommentsType();
			// The online-support path gets no headers and no "top" or "privates" groups.
			if (15 == commentsType){
				parserForOnlineSupport(app, CommentsArray, comments);
			}else{
				parser(app, CommentsArray, comments);
				// On page 1 for types 2, 4, 5 and 18, the first entry becomes the "all comments"
				// header. When nothing was parsed, an empty BehaviorInfo is added so the header
				// still appears.
				if (1 == commentsinfo.getCurRemotePage() && (2 == commentsType || 5 == commentsType || 4 == commentsType || 18 == commentsType)){
					if (comments.size() <= 0){
						BehaviorInfo behavior = new BehaviorInfo();
						comments.add(behavior);
					}
					BehaviorInfo first = comments.get(0);
					first.setActionType(7);//类型7  所有评论
					first.setTitle("全部评论");
				}
				if(infos.has("top") && 1 == commentsinfo.getCurRemotePage()){
					//获得推荐评论
					List<BehaviorInfo> pops = new ArrayList<BehaviorInfo>();
					parser(app, infos.optJSONArray("top"), pops);
					// Only types 2 and 18 show the recommended group. For the other types the
					// parsed list is dropped. It is inserted at index 0, above the all-comments
					// header.
					if ((2 == commentsType || 18 == commentsType) && pops.size() > 0){
						BehaviorInfo first = pops.get(0);
						first.setActionType(7);// 类型7 推荐评论
						first.setTitle("推荐评论");
						comments.addAll(0, pops);
					}
				}
				if(infos.has("privates") && 1 == commentsinfo.getCurRemotePage()){
					//获得自己的评论
					List<BehaviorInfo> mine = new ArrayList<BehaviorInfo>();
					parser(app, infos.optJSONArray("privates"), mine);
					if ((2 == commentsType || 18 == commentsType) && mine.size() > 0){
						BehaviorInfo first = mine.get(0);
						first.setActionType(7);// 类型7   我的评论
						first.setTitle("我的评论");
						// The user's own group is also inserted at index 0 after the top group, so
						// page 1 reads: mine, top, all. For example, 1 own, 2 top and 5 regular
						// comments give 8 entries with the own comment first.
						comments.addAll(0, mine);
					}
				}
			}
			bOk = true;
		}catch(Exception e){
			// The exception is only printed, and bOk stays false.
			e.printStackTrace();
		}
		return bOk;
	}
	
	/**
	 * Extract comments from JsonArray
	 */
	public static boolean parser(Context app, JSONArray CommentsArray, List<BehaviorInfo> comments){
		if (CommentsArray == null || comments == null){
			return false;
		}
		int Size = CommentsArray.length();
		for (int i = 0; i < Size; i++){
			try {
				JSONObject CommentItem = CommentsArray.getJSONObject(i);
				BehaviorInfo comment = new BehaviorInfo();
				
				//评论人的UserID
				comment.setUserId(CommentItem.optString("urid"));
				//头像
				comment.setImageUrl(CommentItem.optString(KeyCommentImageUrl), true);
				//昵称
				//昵称冗余字段
				if (CommentItem.has("user_name")){
					comment.setNickName(CommentItem.getString("user_name"));
				}else if (CommentItem.has("name")){
					comment.setNickName(CommentItem.getString("name"));
				}
				//时间
				if(CommentItem.has("time")){
					// A non-zero integer "time" is stored as elapsed time, for example 3600
					// becomes setElapseTime(3600). Otherwise, a string that VeDate accepts as a
					// date-time becomes the action date, and any other text goes to
					// setElapseTimeCN.
					if(CommentItem.optInt("time") != 0){
						comment.setElapseTime(CommentItem.optInt("time"));
					}else{
						if(VeDate.isDateTime(CommentItem.optString("time"))){
							comment.setActionDate(CommentItem.getString("time"));
						}else{
							comment.setElapseTimeCN(CommentItem.getString("time"));//进行客户端的处理
						}
					}
				}
				//晒货的评分
				if (CommentItem.has("point")){
					comment.setGrade(CommentItem.getString("point"));
				}
				//计数
				if (CommentItem.has("buynum")){
					comment.setActionCount(CommentItem.optInt("buynum"));
				}
				//晒货的属性
				if (CommentItem.has("property")){
					comment.setCate(CommentItem.optString("property"));
				}
				//内容
				//内容字段冗余"cmt"
				if (CommentItem.has("comment")){
					comment.setContent(CommentItem.getString("comment"));
				}else if (CommentItem.has("cmt")){
					comment.setContent(CommentItem.getString("cmt"));
				}
				//ID
				//ID字段冗余"cmid","acid","zcmid"
				if (CommentItem.has("cmtid")){
					comment.setCommentId(CommentItem.getString("cmtid"));
				}else if (CommentItem.has("acid")){
					comment.setCommentId(CommentItem.getString("acid"));
				}else if (CommentItem.has("cmid")){
					comment.setCommentId(CommentItem.getString("cmid"));
				}else if (CommentItem.has("zcmid")){
					comment.setCommentId(CommentItem.getString("zcmid"));
				}
				//音频
				//字段冗余:"audioname" 和"audiourl"
				String audioname = "";
				// "audioname" is preferred over "audiourl". The play count and duration are set
				// only when their keys exist.
				if (CommentItem.has("audioname")){
					audioname = CommentItem.getString("audioname");
				}else if (CommentItem.has("audiourl")){
					audioname = CommentItem.getString("audiourl");
				}
				if (Validator.isEffective(audioname)){
					String url = new StringBuilder(audioname).append("&udid=").append(HardWare.getDeviceId(app))
					.append("&v=").append(DataConverter.urlEncode("7.0.2"))
					.append("&city_id=").append(WccConfigure.getSelectedCityId(app))
					.append("&source=android")
					.append("&urid=").append(WccConfigure.getUserId(app))
					.toString();
					AudioInfo sound = new AudioInfo(new StringBuilder(String.valueOf(DataConverter.FilterFileChar(audioname))).append(".aac").toString()
							, url);
					if (CommentItem.has("playcount")){
						sound.setCount_play(CommentItem.optInt("playcount"));
					}
					if (CommentItem.has("mediatime")){
						sound.setDuration(CommentItem.optInt("mediatime"));
					}
					comment.setAudio(sound);
				}
				
				List<ImageAble> Pics = null;
				//图片
				if (CommentItem.has("imgs")){
					JSONArray picsArray = CommentItem.optJSONArray("imgs");
					if (picsArray != null){
						int size = picsArray.size();
						Pics = new ArrayList<ImageAble>();
						for (int k = 0 ; k < size; k++){
							ImageAble pic = new ImageAble();
							pic.setImageUrl(picsArray.optString(k), true);
							Pics.add(pic);
						}
						comment.setPics(Pics);
					}
				}
				
				//带回复的评论（一级，二级）
				if (CommentItem.has("reply")){
					parserForReplyComments(CommentItem.optJSONArray("reply"), comment);
				}
				//追问
				if (CommentItem.has("add")){
					parserForAdditionalComments(CommentItem.optJSONArray("add"), comment);
				}
				// Sorting runs after all replies and follow-ups are attached, so children added
				// later would stay unsorted.
				comment.sortChildren();
				comments.add(comment);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Each reply becomes a type-2 child with comment ID "-1", read through the shared key
	 * constants. An exception stops at that reply and keeps the earlier ones attached. The false
	 * result is not checked by any caller in this file.
	 */
	private static boolean parserForReplyComments(JSONArray CommentsArray,
			BehaviorInfo comment) {
		if (CommentsArray == null || comment == null) {
			return false;
		}
		try {
			int Size = CommentsArray.length();
			//将二级评论放入一级中
			for (int i = 0; i < Size; i++) {
				JSONObject CommentItem = CommentsArray.getJSONObject(i);
				BehaviorInfo child = new BehaviorInfo();
				child.setActionType(2);
				child.setCommentId("-1");
				child.setImageUrl(CommentItem.optString(KeyCommentImageUrl), true);
				child.setActionDate(CommentItem.optString(KeyCommentDate));
				child.setContent(CommentItem.optString(KeyCommentContent));
				child.setNickName(CommentItem.optString(KeyCommentator));
				comment.addChild(child);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Follow-ups copy the parent's nickname and avatar. Their "addreply" entries are nested under
	 * the follow-up, not under the parent, and a missing "addreply" only makes the nested call
	 * return false.
	 */
	private static boolean parserForAdditionalComments(JSONArray CommentsArray, BehaviorInfo comment){
		if (CommentsArray == null || comment == null) {
			return false;
		}
		try {
			int Size = CommentsArray.length();
			//将追问放入一级中
			for (int i = 0; i < Size; i++) {
				JSONObject CommentItem = CommentsArray.getJSONObject(i);
				BehaviorInfo child = new BehaviorInfo();
				//追问的类型定为3
				child.setActionType(3);
				child.setNickName(comment.getNickName());
				child.setImageUrl(comment.getImageUrl(), true);
				child.setActionDate(CommentItem.optString(KeyCommentDate));
				child.setContent(CommentItem.optString(KeyCommentContent));
				parserForReplyComments(CommentItem.optJSONArray("addreply"), child);
				comment.addChild(child);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean parserForOnlineSupport(Context app, JSONArray CommentsArray, List<BehaviorInfo> comments){
		if (CommentsArray == null || comments == null){
			return false;
		}
		int Size = CommentsArray.length();
		//将二级评论放入一级中
		for (int i = 0; i < Size; i++){
			try {
				JSONObject CommentItem = CommentsArray.getJSONObject(i);
				BehaviorInfo comment = new BehaviorInfo();
				
				//昵称
				comment.setNickName(CommentItem.optString("name"));
				//时间
				comment.setActionDate(CommentItem.optString("datetime"));
				//整个会话的评论数目
				comment.setActionCount(CommentItem.optInt("msgcount"));
				//默认类型为4，即客户来的;客服回复为5
				comment.setActionType(4);
				//内容
				comment.setContent(app, CommentItem.optString("firstcontent"));
				
				//只加入有消息的会话
				if (CommentItem.optInt("msgcount") > 0) {
					comments.add(comment);
				}
					
				//子消息
				JSONArray otherArray = CommentItem.optJSONArray("othercontent");
				
				List<BehaviorInfo> listComment = new ArrayList<BehaviorInfo>();
				// The session may already be in the list, so an exception among its messages
				// leaves it there with only some children.
				comment.setChildren(listComment);
				
				if (otherArray != null) {
					int otherSize = otherArray.length();
					for (int k = 0; k < otherSize; k++){
						JSONObject Item = otherArray.getJSONObject(k);
						BehaviorInfo childComment = new BehaviorInfo();
						
						//其中约定1为客服回复
						if (1 == Item.optInt("type")) {
							childComment.setActionType(5);
						} else {
							childComment.setActionType(4);
						}
						childComment.setActionDate(Item.optString("time"));
						childComment.setContent(app, Item.optString("content"));
						childComment.setNickName(Item.optString("name"));
						listComment.add(childComment);
					}
				}
				comment.sortChildren();// 排序
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public static boolean parserForStoreComments(Context app, JSONArray commentsArray, List<BehaviorInfo> commentList){
		if (commentsArray == null || commentList == null) {
			return false;
		}
		try {
			int size = commentsArray.size();
			for (int i = 0; i < size; i++) {
				JSONObject commentItem = commentsArray.optJSONObject(i);
				BehaviorInfo comment = new BehaviorInfo();
				if (commentItem.has(KeyCommentId)) {
					comment.setCommentId(commentItem.optString(KeyCommentId));
				}
				if (commentItem.has(KeyCommentator)) {
					comment.setNickName(commentItem.optString(KeyCommentator));
				}
				if (commentItem.has(KeyCommentImageUrl)) {
					comment.setImageUrl(commentItem.optString(KeyCommentImageUrl), true);
				}
				if (commentItem.has("urid")) {
					comment.setUserId(commentItem.optString("urid"));
				}
				if (commentItem.has(KeyCommentDate)) {
					// Uses the same three-way time rule as the item parser: non-zero integer, then
					// recognised date-time, then text.
					if (commentItem.optInt(KeyCommentDate) != 0) {
						comment.setElapseTime(commentItem
								.optInt(KeyCommentDate));
					} else {
						if (VeDate.isDateTime(commentItem
								.optString(KeyCommentDate))) {
							comment.setActionDate(commentItem
									.optString(KeyCommentDate));
						} else {
							comment.setElapseTimeCN(commentItem
									.optString(KeyCommentDate));// 进行客户端的处理
						}
					}
				}
				if (commentItem.has(KeyCommentContent)) {
					comment.setContent(commentItem.optString(KeyCommentContent));
				}
				//音频
				//字段冗余:"audioname" 和"audiourl"
				String audioname = "";
				if (commentItem.has("audioname")){
					audioname = commentItem.optString("audioname");
				}else if (commentItem.has("audiourl")){
					audioname = commentItem.optString("audiourl");
				}
				// The audio URL and file name are built the same way as in the item parser,
				// without a directory.
				if (Validator.isEffective(audioname)){
					String url = new StringBuilder(audioname).append("&udid=").append(HardWare.getDeviceId(app))
					.append("&v=").append(DataConverter.urlEncode("7.0.2"))
					.append("&city_id=").append(WccConfigure.getSelectedCityId(app))
					.append("&source=android")
					.append("&urid=").append(WccConfigure.getUserId(app))
					.toString();
					AudioInfo sound = new AudioInfo(new StringBuilder(String.valueOf(DataConverter.FilterFileChar(audioname))).append(".aac").toString()
							, url);
					if (commentItem.has("playcount")){
						sound.setCount_play(commentItem.optInt("playcount"));
					}
					if (commentItem.has("mediatime")){
						sound.setDuration(commentItem.optInt("mediatime"));
					}
					comment.setAudio(sound);
				}
				comment.sortChildren();// 排序
				commentList.add(comment);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
