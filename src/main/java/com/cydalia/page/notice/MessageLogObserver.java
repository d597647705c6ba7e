/*
 * Shows each string it receives as a toast through ToastUtil.showInternal; its one shared INSTANCE
 * is attached to error-message LiveData, as in NoticeDetailActivity.
 */
package com.cydalia.page.notice;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

public final class MessageLogObserver<T> implements Observer<String> {
    public static final MessageLogObserver INSTANCE = new MessageLogObserver<>();

    @Override // androidx.lifecycle.Observer
    public final void onChanged(String it) {
        ToastUtil toastUtil = ToastUtil.instance;
        toastUtil.showInternal(it);
    }
}
