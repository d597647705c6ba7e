/*
 * Option dialog item handler: choosing item 0 starts a new thread running the activity's loadmap,
 * which rebuilds the map markers and center; other indexes do nothing.
 */
package com.cydalia.brand;

import com.cydalia.util.WccAlertDialogBuilder;

class BrandStoreMapItemHandler implements WccAlertDialogBuilder.ItemHandler {
    final BrandStoreMapActivity activity;

    BrandStoreMapItemHandler(BrandStoreMapActivity actv) {
        activity = actv;
    }

    public void itemOnClick(WccAlertDialogBuilder builder, int which) {
        switch (which) {
            case 0:
                (new Thread(activity.loadmap)).start();
                break;
        }
    }
}
