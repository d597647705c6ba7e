package com.cydalia.express;

/** The title bar's save, as the save button's. */
public class CourierRightClickListener extends CourierSaveClickListener {

	public CourierRightClickListener(CourierActivity activity) {
		super(activity);
	}
}
