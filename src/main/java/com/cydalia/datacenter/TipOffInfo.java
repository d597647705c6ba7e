/*
 * Models one tip-off report as an ImageAble with text fields, a picture list, top comments and an
 * integer status. parser fills an instance that the caller creates from a detail JSON.
 * getTipoffKey hashes four identifying fields. Release frees the inherited image, every picture
 * and every comment, then drops both lists.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class TipOffInfo extends ImageAble{



	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Integer codes for StatusType; TipOffSheet.parser sets StatusType from each item's state
	 * value.
	 */
	public interface TipOffStatusType {
		public static final int New = -1;
		public static final int CheckCodeError = 101;
		public static final int Baned = 102;
		public static final int Uploading = 103;
		public static final int Checking = 2;
		public static final int Passed = 1;
		public static final int Unpassed = 3;
	}

	String Title;
	String ErrorType;
	String Message;
    String ReleaseTime;
    String Status;
    String TipOffId;
    String CheckCode;
    String CityName;
    String Informer;
    String Phone;
    String Description;
    String Statement;
    String Annotation;
    String CommentsNum;
    String Urid;
    String type;
    int StatusType;
    /**
     * Starts empty, so getPics is non-null until Release or setPics(null).
     */
    List<ImageAble> Pics = new ArrayList<ImageAble>();
    List<BehaviorInfo> TopComments;


    public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getTipOffId() {
		return TipOffId;
	}

	public void setTipOffId(String tipOffId) {
		TipOffId = tipOffId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getReleaseTime() {
		return ReleaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}

	public int getStatusType() {
		return StatusType;
	}

	public void setStatusType(int statusType) {
		StatusType = statusType;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getAnnotation() {
		return Annotation;
	}

	public void setAnnotation(String annotation) {
		Annotation = annotation;
	}

	public String getStatement() {
		return Statement;
	}

	public void setStatement(String statement) {
		Statement = statement;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	
	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getInformer() {
		return Informer;
	}

	public void setInformer(String informer) {
		Informer = informer;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getCheckCode() {
		return CheckCode;
	}

	public void setCheckCode(String checkCode) {
		CheckCode = checkCode;
	}

	public List<ImageAble> getPics() {
		return Pics;
	}

	public void setPics(List<ImageAble> pics) {
		Pics = pics;
	}

	public List<BehaviorInfo> getTopComments() {
		return TopComments;
	}

	public void setTopComments(List<BehaviorInfo> topComments) {
		TopComments = topComments;
	}

	public String getCommentsNum() {
		return CommentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		CommentsNum = commentsNum;
	}
	
	
	public String getUrid() {
		return Urid;
	}

	public void setUrid(String urid) {
		Urid = urid;
	}

	/**
	 * The four fields are joined with no separator, so Urid "ab" with Informer "c" hashes the same
	 * as "a" with "bc". A null field adds the text "null", and getBytes uses the platform default
	 * charset.
	 */
	public String getTipoffKey(){
		StringBuilder builder = new StringBuilder();
		builder.append(Urid);
		builder.append(Informer);
		builder.append(Description);
		builder.append(CityName);
		String tipoffkey = DataConverter.getMD5(builder.toString().getBytes());
		return tipoffkey;
	}
	
	@Override
	public void Release() {
		
		// The inherited image is released first; after Release, getPics and getTopComments return
		// null.
		super.Release();
		
		if (Pics != null) {
			for (ImageAble info : Pics) {
				info.Release();
			}
			Pics.clear();
			Pics = null;
		}
		
		if (TopComments != null) {
			for (BehaviorInfo info : TopComments) {
				info.Release();
			}
			TopComments.clear();
			TopComments = null;
		}
		
	}
	
	public static boolean parser(Context context, String Json, TipOffInfo info)
	{
		// Starts true, so any parse that reaches the end succeeds. Only an exception outside the
		// imgs block makes it false, and fields set before that exception stay on info.
		boolean result = true;
		if (Json == null || info == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(Json);
			// Message, CheckCode, Urid and type are not read here, so they keep their previous
			// values.
			info.setErrorType(infos.optString("errno"));
			// A missing city falls back to a fixed default name rather than an empty string.
			info.setCityName(infos.optString("city", "全国"));
			info.setTitle(infos.optString("title"));
			info.setReleaseTime(infos.optString("createtime"));
			info.setDescription(infos.optString("content"));
			info.setInformer(infos.optString("name"));
			info.setPhone(infos.optString("tel"));
			info.setStatement(infos.optString("statement"));
			
			if (infos.has("imgs")) {
				// A bad imgs entry is caught here, so the remaining fields are still parsed.
				try {
					JSONArray array = infos.getJSONArray("imgs");
					int len = array.length();
					// The pictures are built into a new list before it replaces Pics, so a failure
					// part way leaves the old list untouched.
					List<ImageAble> pics = new ArrayList<ImageAble>();
					for (int i = 0; i < len; i++) {
						ImageAble img = new ImageAble();
						img.setImageUrl(array.getString(i), 0, true);
						pics.add(img);
					}
					info.setPics(pics);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			info.setCommentsNum(infos.optString("num"));
			// The comment list is set even when the parser adds nothing to it.
			if (infos.has("comments")) {
				List<BehaviorInfo> comments = new ArrayList<BehaviorInfo>();
				CommentInfoParser.parser(context, infos.optJSONArray("comments"), comments);
				info.setTopComments(comments);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
}
