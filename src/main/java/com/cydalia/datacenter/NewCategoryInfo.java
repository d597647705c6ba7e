/*
 * Acts as the root of a three-level category tree and looks nodes up by id code. Main categories
 * are the root's children, sub categories are their children, and third-level categories are
 * children of those. Every lookup scans linearly and takes the first node whose id equals the
 * code. A null or unmatched code yields null, or -1 for position lookups.
 */
package com.cydalia.datacenter;

import java.util.List;

public class NewCategoryInfo extends CategoryNode{

	NewCategoryInfo(String name) {
		super(name);
	}
	
	public List<CategoryNode> getMainCates() {
		
		return super.getChildren();
	}
	
	/**
	 * Returns the matched node's child list exactly as getChildren gives it.
	 */
	public List<CategoryNode> getSubCates(String mainCode) {
		
		if(mainCode == null)
			return null;
		
		List<CategoryNode> mainCategorys = getMainCates();
		if(mainCategorys != null)
		{
			for(CategoryNode mainCategory : mainCategorys)
			{
				if(mainCode.equals(mainCategory.getId()))
				{
					return mainCategory.getChildren();
				}
			}
		}
		return null;
	}
	
	
	/**
	 * A missing first-level match and a null secode both give null, so the caller cannot tell them
	 * apart.
	 */
	public List<CategoryNode> getThirdSubCates(String code,String secode) {
		List<CategoryNode> sCates = getSubCates(code);
		if(sCates == null)
			return null;
		
		if(secode != null)
		{
			for(CategoryNode sCategory : sCates)
			{
				if(secode.equals(sCategory.getId()))
				{
					return sCategory.getChildren();
				}
			}
		}
		return null;
	}
	
	/**
	 * Gives the index within the sub list. For example, main A with children [a, b] and subCode b
	 * yields 1.
	 */
	public int getSubCatePosition(String mainCode, String subCode) {
		
		List<CategoryNode> subList = getSubCates(mainCode);
		if(subList == null)
			return -1;
		
		if(subCode != null)
		{
			int n = subList.size();
			for(int i = 0; i < n; i++)
			{
				CategoryNode node = subList.get(i);
				if(subCode.equals(node.getId()))
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Uses the same index scheme one level down. -1 covers a null or unknown code at any of the
	 * three levels.
	 */
	public int getThirdSubCatePosition(String mainCode, String subCode,String tsCode) {
		
		List<CategoryNode> thirdSubList = getThirdSubCates(mainCode, subCode);
		if(thirdSubList == null)
			return -1;
		
		if(tsCode != null)
		{
			int n = thirdSubList.size();
			for(int i = 0; i < n; i++)
			{
				CategoryNode node = thirdSubList.get(i);
				if(tsCode.equals(node.getId()))
					return i;
			}
		}
		return -1;
	}
	
	public CategoryNode getMainCate(String mainCode) {
		
		List<CategoryNode> mainCates = getMainCates();
		if(mainCates == null)
			return null;
		
		if(mainCode != null)
		{
			for(CategoryNode mainCate : mainCates)
			{
				if(mainCode.equals(mainCate.getId()))
				{
					return mainCate;
				}
			}
		}
		return null;
	}
	
	public CategoryNode getSubCate(String mainCode, String subCode) {
		
		List<CategoryNode> subCates = getSubCates(mainCode);
		if(subCates == null)
			return null;
		
		if(subCode != null)
		{
			for(CategoryNode subCate : subCates)
			{
				if(subCode.equals(subCate.getId()))
				{
					return subCate;
				}
			}
		}
		return null;
	}
	
	/**
	 * A null mainCode, subCode or tsCode each lead to null.
	 */
	public CategoryNode getThirdSubCate(String mainCode, String subCode,String tsCode) {
		
		List<CategoryNode> thirdSubCates = getThirdSubCates(mainCode,subCode);
		if(thirdSubCates == null)
			return null;
		
		if(tsCode != null)
		{
			for(CategoryNode thirdSubCate : thirdSubCates)
			{
				if(tsCode.equals(thirdSubCate.getId()))
				{
					return thirdSubCate;
				}
			}
		}
		return null;
	}

}
