package com.cydalia.page.account;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

/**
 * Shows each posted message as a toast. It keeps no state, so one instance is shared.
 */
public final class ToastObserver<T> implements Observer<String> {
    public static final ToastObserver INSTANCE = new ToastObserver();

    @Override
    public final void onChanged(String message) {
        ToastUtil toastUtil = ToastUtil.INSTANCE;
        toastUtil.showInternal(message);
    }
}
