/*
 * Shared, stateless cancel handler for the bulk-delete confirmation dialog: pressing it only
 * dismisses the dialog and leaves the history unchanged.
 */
package com.cydalia.page.main.fragment;

import android.content.DialogInterface;

public final class ConfirmDeleteCancelListener implements DialogInterface.OnClickListener {
    public static final ConfirmDeleteCancelListener INSTANCE = new ConfirmDeleteCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
