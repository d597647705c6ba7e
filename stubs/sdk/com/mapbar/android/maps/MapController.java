// Stand-in for the Mapbar map SDK: moves its MapView's centre and sets its zoom level (no animation).
package com.mapbar.android.maps;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setZoom(int zoom) {
        view.zoom = zoom;
        view.invalidate();
    }
}
