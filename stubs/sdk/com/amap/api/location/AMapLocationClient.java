// Stand-in for the missing AMap location SDK: each startLocation() reports, on the main looper unless
// stopped first, the device's newest last known location from Android's LocationManager as a fix
// (error code 0) with its city from Android's Geocoder (reverse geocoding, as the SDK does; empty when
// the geocoder names none), or a failed result when the device has none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener == null) return;
        AMapLocation location = new AMapLocation("amap");
        Location fix = lastKnown();
        if (fix != null) {
            location.set(fix);
            location.setCity(city(fix));
        } else {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no last known location on this device");
        }
        listener.onLocationChanged(location);
    }

    private String city(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() || found.get(0).getLocality() == null ? "" : found.get(0).getLocality();
        } catch (IOException e) {
            return "";
        }
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
            } catch (SecurityException e) {
                // no location permission: no fix
            }
        }
        return newest;
    }
}
