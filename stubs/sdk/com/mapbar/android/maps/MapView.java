// Stand-in for the Mapbar map SDK: a view showing an empty map surface (no tiles in this build) with a
// centre, a zoom level and the overlays the app adds.
package com.mapbar.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final int SURFACE_COLOR = 0xFFF2EFE9;
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 10;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(SURFACE_COLOR);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    /** The empty surface has no zoom buttons to show. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** The empty surface has no traffic layer to show. */
    public void setTraffic(boolean on) {
    }
}
