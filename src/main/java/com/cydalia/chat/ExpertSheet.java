/*
 * Holds one named group of experts plus a note and user count, and lets it act as an
 * ExpandableInfo. The group name is the title and each expert is one child. Release frees the
 * experts and empties the list.
 */
package com.cydalia.chat;

import android.content.Context;

import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ExpertInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 专家分组
 *
 */
public class ExpertSheet implements ExpandableInfo {
	
	private String note;
	private String usercount;
	private String expertgroup;				// 专家小组名称
	
	/**
	 * May be null; getSize treats null as an empty group.
	 */
	List<ExpertInfo> experts ;
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public String getExpertgroup() {
		return expertgroup;
	}

	public void setExpertgroup(String expertgroup) {
		this.expertgroup = expertgroup;
	}

	public List<ExpertInfo> getExperts() {
		return experts;
	}

	public void setExperts(List<ExpertInfo> experts) {
		this.experts = experts;
	}

	@Override
	public List<Object> getChildInfos() {
		// Returns null, not an empty list, when there are no experts; otherwise a new list holding
		// the same expert objects.
		List<Object> datas = null;
		if(getSize() <= 0) return datas;
		datas = new ArrayList<Object>();
		for(Object obj : experts){
			datas.add(obj);
		}
		return datas;
	}

	@Override
	public int getSize() {
		return (experts != null ? experts.size() : 0);
	}

	@Override
	public String getTitle() {
		return getExpertgroup();
	}

	@Override
	public String getSubTitle() {
		// There is no subtitle for a group.
		return null;
	}

	/**
	 * Returns true exactly when both Json and sheet are non-null; the sheet is left unchanged.
	 */
	public static boolean parser(Context context, String Json, ExpertSheet sheet){
		return (Json != null && sheet != null);
	}
	
	public void Release(){
		if(experts != null){
			int len = experts.size();
			for(int i = 0; i < len; i++){
				Object obj = experts.get(i);
				if(obj != null){
					((ExpertInfo)obj).Release();
				}
			}
			// The list is emptied but kept, so getSize returns 0 afterwards rather than failing.
			experts.clear();
		}
	}
	
}
