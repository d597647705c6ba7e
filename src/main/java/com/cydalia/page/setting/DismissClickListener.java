/*
 * Shared dialog button listener that only dismisses its dialog. SettingActivity uses it for the
 * cancel button of the logout dialog.
 */
package com.cydalia.page.setting;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
