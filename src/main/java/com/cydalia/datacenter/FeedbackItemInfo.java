/*
 * Represents one feedback entry, parsed from a JSON string by the static parse, which fills id,
 * parent id, type, content, creation time and images into the given instance. The children list is
 * never filled by parse; callers attach it with setChildren.
 */
package com.cydalia.datacenter;

import com.cydalia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackItemInfo extends ImageAble {
	
	private static String TAG="FeedbackItemInfo";

	private String questionId;
	private String parentId;
	private int type;
	private String content;
	private String createTime;
	private List<ImageAble> images; // image list
	private List<FeedbackItemInfo> children;
	public final String getQuestionId() {
		return questionId;
	}

	public final String getContent() {
		return content;
	}
	
	public final List<ImageAble> getImages() {
		return images;
	}

	public final String getCreateTime() {
		return createTime;
	}
	
	public final String getParentId() {
		return parentId;
	}
	
	public final int getType()
	{
		return type;
	}
	
	public final List<FeedbackItemInfo> getChildren() {
		return children;
	}
	
	public final void setChildren(List<FeedbackItemInfo> children)
	{
		this.children = children;
	}
	
	
	/**
	 * Has no try/catch, so invalid JSON or a non-numeric type reaches the caller as an exception.
	 * A non-empty string that parses returns true.
	 */
	public static boolean parse(String _json, FeedbackItemInfo _item){
		boolean _ret = false;
		if(StringUtils.isNotEmpty(_json)){

			com.alibaba.fastjson.JSONObject _jsonObj = com.alibaba.fastjson.JSONObject.parseObject(_json);
			if(_jsonObj.has("q_id")){
				_item.questionId = _jsonObj.optString("q_id", "");
			}
			
			if(_jsonObj.has("parent_id")){
				_item.parentId = _jsonObj.optString("parent_id", "");
			}
			
			if(_jsonObj.has("img")){
				// The value's string form is parsed again as a JSON array, and every element is
				// kept, empty ones included.
				com.alibaba.fastjson.JSONArray _imgs = com.alibaba.fastjson.JSONArray.parseArray(_jsonObj.optString("img", ""));
				if(_imgs != null){					
					int _size = _imgs.size();
					List<ImageAble> images = new ArrayList<ImageAble>();
					for(int i = 0; i < _size; ++i)
					{	
						ImageAble img =new  ImageAble() ;
						img.setImageUrl(_imgs.get(i).toString(), 0, true) ;							
						images.add(img);
					}
					_item.images = images;
				}
			}
			if(_jsonObj.has("type")){
				// For example, "3" becomes 3, while "" or "abc" throws NumberFormatException.
				_item.type = Integer.parseInt(_jsonObj.optString("type", ""));
			}
			if(_jsonObj.has("content")){
				_item.content = _jsonObj.optString("content", "");
			}
			
			if(_jsonObj.has("ctime")){
				_item.createTime = _jsonObj.optString("ctime", "");
			}
			
			_ret = true;
		}
		return _ret;
	}
	
}
