package com.cydalia.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.DataConverter;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores of a map, each a point named after it with its address, shown with one marker; the
 * map is centred on the given point.
 */
public class WccNewItemizedOverlay extends Overlay {

	private final Context context;
	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private List<StoreInfo> stores;

	public WccNewItemizedOverlay(Context context, Drawable marker, MapView mapView, List<StoreInfo> stores, GeoPoint center) {
		this.context = context;
		this.marker = marker;
		setData(mapView, stores, center);
	}

	/** The stores without a usable position are left out. */
	public void setData(MapView mapView, List<StoreInfo> stores, GeoPoint center) {
		this.stores = stores;
		items.clear();
		if (stores != null) {
			for (StoreInfo store : stores) {
				double lat = DataConverter.parseDouble(store.getLat()), lng = DataConverter.parseDouble(store.getLng());
				if (lat != 0 || lng != 0)
					items.add(new OverlayItem(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), store.getName(), store.getAddress()));
			}
		}
		if (center != null)
			mapView.getController().setCenter(center);
	}

	public void freeAll() {
		items.clear();
		stores = null;
	}
}
