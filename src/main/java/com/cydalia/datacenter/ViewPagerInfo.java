/*
 * Contract for pager pages: HTML URI chosen by flag, titles, detail items.
 */
package com.cydalia.datacenter;

import java.util.List;

public interface ViewPagerInfo {
	public String getHtmlUri(boolean isDet);
	public String getTitle();
	public String getSubTitle();
	public List<Object> getDetailList();
}
