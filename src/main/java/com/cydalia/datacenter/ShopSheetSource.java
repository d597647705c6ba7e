package com.cydalia.datacenter;

import java.util.List;

/**
 * One group of a shopping sheet as the sheet's lists show it: its title, a subtitle and its rows.
 */
public interface ShopSheetSource {
	List<Object> getItems();

	String getTitle();

	String getSubtitle();
}
