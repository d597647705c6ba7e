/*
 * Holds one factory anti-counterfeit detail result and builds it from JSON. parser sets only the
 * fields whose keys are present, so a reused instance keeps old values for absent keys. release
 * empties and drops both lists and calls Release on each ImageAble, after which their getters
 * return null.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FakeDetailInfo {

	private static final String TAG = "FakeDetailInfo";
	
	private String errorType; 		/* 错误类型 */
	private String createTime;		/* 操作时间 */	
	private String name;
	private String content;
	/**
	 * factoryStates and imgs stay null unless the JSON holds a non-empty array, so callers must
	 * allow for null.
	 */
	private List<String> factoryStates;	/* 厂家声明 */
	private List<ImageAble> imgs; /**图片链接*/
	
	
	private String Statement;	/* 防伪情况 */

	
	/**错误类型*/
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	
	
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public List<String> getFactoryStates() {
		return factoryStates;
	}
	public void setFactoryStates(List<String> factoryStates) {
		this.factoryStates = factoryStates;
	}
	
	public List<ImageAble> getImgs() {
		return imgs;
	}
	
	public void setImgs(List<ImageAble> imgs) {
		this.imgs = imgs;
	}
	
	public String getStatement() {
		return Statement;
	}
	
	public void setStatement(String statement) {
		Statement = statement;
	}
	
	/**
	 * A second call does nothing, because both lists are already null by then.
	 */
	public void release(){
		if(null != factoryStates){
			factoryStates.clear();
			factoryStates = null;
		}
		
		if(null != imgs){
			for(ImageAble imgAble : imgs){
				imgAble.Release();
			}
			imgs.clear();
			imgs = null;
		}
	}
	
	/** 
	 * 工厂防伪信息数据解析
	 * 
	 * @param app 上下文
	 * @param json 数据类/包
	 * @param info 返回数据实体类
	 * 
	 * @return false 解析失败 true 解析成功 
	 * */
	public static boolean parser(Context app, String json, FakeDetailInfo info) {
		// Only a null json or info is turned away up front. An empty string still goes to
		// parseObject.
		boolean result = false;

		if (null == json || null == info ) {
			return result;
		}

		try {
			JSONObject infos = JSONObject.parseObject(json);
			
			if (infos.has("errno")) {
				info.setErrorType(infos.optString("errno"));//返回错误类型
			}
			
			if (infos.has("createtime")) {
				info.setCreateTime(infos.optString("createtime"));//操作时间
			}
			
			if(infos.has("name")){
				info.setName(infos.optString("name"));
			}
			
			if(infos.has("content")){
				info.setContent(infos.optString("content"));
			}
			
			if(infos.has("statement")){
				info.setStatement(infos.optString("statement"));//防伪情况
			}
			
			if(infos.has("imgs")){
				JSONArray array = infos.optJSONArray("imgs");
				if(null != array){
					// Each array entry becomes its own ImageAble, in array order.
					int size = array.size();
					if(size > 0){
						List<ImageAble> imgList = new ArrayList<ImageAble>();
						for(int i= 0; i< size; i++){
							ImageAble imgAble = new ImageAble();
							imgAble.setImageUrl(array.optString(i),0,true);
							imgList.add(imgAble);
						}
						info.setImgs(imgList);
					}
				}
			}
			
			if(infos.has("factorystate")){
				JSONArray array = infos.optJSONArray("factorystate");
				if(null != array){
					int size = array.size();
					if(size > 0){
						List<String> strList = new ArrayList<String>();
						for(int i= 0; i< size; i++){
							String factoryState =array.optString(i);
							strList.add(factoryState);
						}
						info.setFactoryStates(strList);
					}
				}
			}
			// Reached only after every key has been read. An exception returns false but leaves
			// the fields set so far on info.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
