package com.cydalia.qrcode;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.cydalia.util.ListPickerDialog;

import java.util.ArrayList;

/** The place picked fills the fields: its point, its name as the address, its address as the street. */
public class PoiSelectListener implements ListPickerDialog.OnItemPickedListener {

	private final QrLocationActivity activity;
	private final ArrayList<PoiItem> pois;

	public PoiSelectListener(QrLocationActivity activity, ArrayList<PoiItem> pois) {
		this.activity = activity;
		this.pois = pois;
	}

	public void onItemPicked(int index) {
		PoiItem poi = pois.get(index);
		activity.showPoint(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()),
				poi.getTitle(), poi.getSnippet());
	}
}
