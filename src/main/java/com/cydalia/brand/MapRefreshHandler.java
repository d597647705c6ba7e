/*
 * Handles a choice in the refresh dialog: item 0 starts the activity's loadmap runnable on a new
 * thread, which rebuilds the map markers, and any other index does nothing.
 */
package com.cydalia.brand;

import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccAlertDialogBuilder.ItemHandler;

final class MapRefreshHandler implements ItemHandler {
	
	final StoreMapActivity storeMapActivity;
	
	MapRefreshHandler(final StoreMapActivity storeMapActivity) {
		this.storeMapActivity = storeMapActivity;
	}

	@Override
	public void itemOnClick(final WccAlertDialogBuilder dialog, final int which) {
		if (which == 0)
			new Thread(storeMapActivity.loadmap).start();
	}
}
