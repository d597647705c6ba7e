/*
 * Groups a list of experts under a group id and name, and exposes them through the ExpandableInfo
 * view as a title plus child rows.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class ExpertExpandInfo implements ExpandableInfo {

	String groupid;
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	String groupname;
	List<ExpertInfo> experts;
	
	public String getExpertgroupName() {
		return groupname;
	}

	public void setExpertgroupName(String expertgroup) {
		this.groupname = expertgroup;
	}
	
	public List<ExpertInfo> getExperts() {
		return experts;
	}

	public void setExperts(List<ExpertInfo> experts) {
		this.experts = experts;
	}
	
	
	/**
	 * Returns null when there are no experts or the list is null, so callers see no children.
	 * Otherwise it returns a new list holding the same expert objects.
	 */
	@Override
	public List<Object> getChildInfos() {
		List<Object> datas = null;
		if(getSize()>0) {
			datas = new ArrayList<Object>();
			for(Object obj : experts) {
				datas.add(obj);
			}
		}
		return datas;
	}
	
	@Override
	public int getSize() {
		return (experts != null) ? experts.size() : 0;
	}

	@Override
	public String getTitle() {
		return getExpertgroupName();
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	/**
	 * Releases each non-null expert, then empties the list. The list object itself stays attached
	 * to the group.
	 */
	public void Release(){
		if(experts!=null) {
			int len = experts.size();
			for(int i = 0; i < len; i++) {
				ExpertInfo obj = experts.get(i);
				if(obj != null) obj.Release();
			}
			experts.clear();
		}
	}
}
