// Stand-in for the old AMap location SDK: a point in micro-degrees (degrees x 1E6).
package com.amap.api.location.core;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
