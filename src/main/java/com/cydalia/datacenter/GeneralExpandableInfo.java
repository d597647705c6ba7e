/*
 * Plain ExpandableInfo holding a title, a subtitle and a list of child objects set by the caller.
 */
package com.cydalia.datacenter;

import java.util.List;

public class GeneralExpandableInfo  implements ExpandableInfo{
	
	
	List<Object> childs;
	String Title;
	String SubTitle;
	

	
	public void setChilds(List<Object> childs) {
		this.childs = childs;
	}




	@Override
	public List<Object> getChildInfos() {
		
		return childs;
	}


	@Override
	public int getSize() {
	
		// A null child list counts as zero children.
		return childs == null?0:childs.size();
	}

	public void setTitle(String title) {
		Title = title;
	}




	@Override
	public String getTitle() {
		
		return Title;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}



	@Override
	public String getSubTitle() {
		
		return SubTitle;
	}





}
