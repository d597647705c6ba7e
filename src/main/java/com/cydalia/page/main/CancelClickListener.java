/*
 * Shared dialog button listener that cancels whichever dialog it is attached to; the manual-entry
 * dialog uses it for its negative button.
 */
package com.cydalia.page.main;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
