// Stand-in for the old AMap route search SDK: the walk paths found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths = new ArrayList<>();

    WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        super(startPos, targetPos);
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
