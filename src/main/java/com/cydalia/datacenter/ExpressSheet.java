package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The express companies grouped for the company list: the user's top companies first, then all
 * companies under the first letter of their pinyin, in letter order ("#" for those without).
 */
public class ExpressSheet {

	/** One group of companies: its title (a letter, or the top group's) and its companies. */
	public static class ExpressExandable extends GeneralExpandableInfo {
	}

	private List<ExpressCompanyInfo> topExpressList;
	private List<ExpressCompanyInfo> allExpressList;

	public void setTopExpressList(List<ExpressCompanyInfo> list) {
		topExpressList = list;
	}

	public void setAllExpressList(List<ExpressCompanyInfo> list) {
		allExpressList = list;
	}

	public void clear() {
		topExpressList = null;
		allExpressList = null;
	}

	/** The groups: at most maxTopSize top companies, then one group per letter. */
	public List<ExpandableInfo> getCates(int maxTopSize) {
		List<ExpandableInfo> cates = new ArrayList<ExpandableInfo>();
		if (topExpressList != null && topExpressList.size() > 0) {
			cates.add(group("常用", new ArrayList<Object>(topExpressList.subList(0, Math.min(maxTopSize, topExpressList.size())))));
		}
		Map<String, List<Object>> letters = new TreeMap<String, List<Object>>();
		if (allExpressList != null) {
			for (ExpressCompanyInfo info : allExpressList) {
				List<Object> list = letters.get(info.getFirstChar());
				if (list == null) letters.put(info.getFirstChar(), list = new ArrayList<Object>());
				list.add(info);
			}
		}
		for (Map.Entry<String, List<Object>> e : letters.entrySet()) cates.add(group(e.getKey(), e.getValue()));
		return cates;
	}

	private static ExpressExandable group(String title, List<Object> childs) {
		ExpressExandable cate = new ExpressExandable();
		cate.setTitle(title);
		cate.setChilds(childs);
		return cate;
	}
}
