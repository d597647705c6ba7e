package com.cydalia.datacenter;

import java.util.List;

/**
 * Groups that expose their children along with a title and an optional subtitle.
 */
public interface ExpandableInfo {

	/*
	 * Return null means no more child data
	 * otherwise return the child data
	 */
	public abstract List<Object> getChildInfos();

	public abstract int getSize();

	public abstract String getTitle();

	public abstract String getSubTitle();

}
