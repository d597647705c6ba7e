// Stand-in for the old AMap route search SDK: the bus paths found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    private final List<BusPath> paths = new ArrayList<>();

    BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        super(startPos, targetPos);
    }

    public List<BusPath> getPaths() {
        return paths;
    }
}
