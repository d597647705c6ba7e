package com.cydalia.page.account;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

/**
 * Shows each emitted message as a toast, using one shared instance.
 */
public final class ToastObserver<T> implements Observer<String> {
    public static final ToastObserver INSTANCE = new ToastObserver();

    @Override
    public final void onChanged(String it) {
        ToastUtil toastUtil = ToastUtil.instance;
        toastUtil.showInternal(it);
    }
}
