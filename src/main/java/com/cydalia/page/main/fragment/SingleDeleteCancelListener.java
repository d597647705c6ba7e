/*
 * Shared, stateless cancel handler for the single-row delete dialog that only dismisses the
 * dialog.
 */
package com.cydalia.page.main.fragment;

import android.content.DialogInterface;

public final class SingleDeleteCancelListener implements DialogInterface.OnClickListener {
    public static final SingleDeleteCancelListener INSTANCE = new SingleDeleteCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
