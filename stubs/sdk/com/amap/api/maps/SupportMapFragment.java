// Stand-in for the old AMap map SDK: a support-library fragment showing an empty map surface (no tiles
// in this build). Its AMap exists from the first onCreateView on, as with the SDK, and keeps its
// markers while the fragment lives.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private static final int SURFACE_COLOR = 0xFFF2EFE9;
    private AMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) map = new AMap();
        View surface = new View(inflater.getContext());
        surface.setBackgroundColor(SURFACE_COLOR);
        return surface;
    }

    public AMap getMap() {
        return map;
    }
}
