// Stand-in for the old AMap route search SDK: the drive paths found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        super(startPos, targetPos);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
