// Stand-in for the Mapbar map SDK: turns a pixel of its MapView into a map point, on a square
// projection of 256 px tiles (360 degrees wide at zoom 0) around the view's centre.
package com.mapbar.android.maps;

public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public GeoPoint fromPixels(int x, int y) {
        double degreesPerPixel = 360.0 / (256 << view.zoom);
        double lat = view.center.getLatitudeE6() / 1E6 - (y - view.getHeight() / 2) * degreesPerPixel;
        double lng = view.center.getLongitudeE6() / 1E6 + (x - view.getWidth() / 2) * degreesPerPixel;
        return new GeoPoint((int) (Math.max(-90, Math.min(90, lat)) * 1E6), (int) (Math.max(-180, Math.min(180, lng)) * 1E6));
    }
}
