// Stand-in for the old AMap geocoding SDK: the result of a reverse lookup (none is ever made here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
