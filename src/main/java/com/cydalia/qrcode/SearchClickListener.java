/*
 * Runs a place search for the typed keyword, limited to the city the device reports, or to no city
 * when it reports none.
 */
package com.cydalia.qrcode;

import com.cydalia.util.HardWare;
import com.cydalia.util.WccSearchBar;

/** Searches the places of the keyword in the device's city. */
public class SearchClickListener extends WccSearchBar.SearchClickListener {

	private final QrLocationActivity activity;

	public SearchClickListener(QrLocationActivity activity, WccSearchBar searchBar) {
		// The base class is an inner class of WccSearchBar, so its constructor needs the search
		// bar as its enclosing instance.
		searchBar.super();
		this.activity = activity;
	}

	public void startSearch(String keyword, int searchType) {
		String city = HardWare.getInstance(activity).getLocationCity();
		activity.searchPoi(keyword, "", city == null ? "" : city);
	}
}
