/*
 * Handles the confirm button of the bulk-delete dialog. It closes the dialog first, then passes
 * the list of checked goods captured when the dialog was built to the fragment's view model, which
 * deletes those history entries.
 */
package com.cydalia.page.main.fragment;

import android.content.DialogInterface;

import java.util.List;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final List delList;
    public final HistoryGoodsFragment fragment;

    public DeleteConfirmListener(List list, HistoryGoodsFragment historyGoodsFragment) {
        this.delList = list;
        this.fragment = historyGoodsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HistoryGoodsFragment.viewModelOf(this.fragment).deleteHistory(this.delList);
    }
}
