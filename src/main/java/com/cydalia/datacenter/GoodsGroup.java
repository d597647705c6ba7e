/*
 * Pairs a title with a goods list, both fixed at construction; the list reference is stored and
 * returned as given.
 */
package com.cydalia.datacenter;

import java.util.List;

/** A titled group of goods. */
public class GoodsGroup {
	private final String title;
	private final List<BasicItem> items;

	public GoodsGroup(String title, List<BasicItem> items) {
		this.title = title;
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public List<BasicItem> getItems() {
		return items;
	}
}
