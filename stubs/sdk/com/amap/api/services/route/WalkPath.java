// Stand-in for the old AMap route search SDK: one walk path of a route result.
package com.amap.api.services.route;

public class WalkPath {
}
