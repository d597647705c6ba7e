// Stand-in for the old AMap map SDK: draws a searched route on an AMap as its start and end markers
// (titled as the route screen reads them) and frames both. The stand-in's paths hold no steps.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
    private final AMap map;
    private final LatLng start;
    private final LatLng end;
    private final List<Marker> markers = new ArrayList<>();

    RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
    }

    public void removeFromMap() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
    }

    public void zoomToSpan() {
        LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }
}
