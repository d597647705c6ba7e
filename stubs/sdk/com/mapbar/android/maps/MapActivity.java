// Stand-in for the Mapbar map SDK: the activity a MapView lives in.
package com.mapbar.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected boolean isRouteDisplayed() {
        return false;
    }
}
