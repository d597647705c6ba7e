package com.cydalia.datacenter;

/**
 * An operation the after-sale detail offers on its record: the button's id and its title.
 */
public class ButtonInfo {

	int id;
	String title;

	public final int getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}
}
