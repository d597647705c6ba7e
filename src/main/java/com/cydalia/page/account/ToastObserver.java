/*
 * Shows each string emitted by an observed LiveData as a toast. LoginActivity attaches INSTANCE to
 * the model's error messages.
 */
package com.cydalia.page.account;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

public final class ToastObserver<T> implements Observer<String> {
    public static final ToastObserver INSTANCE = new ToastObserver<>();

    @Override
    public final void onChanged(String it) {
        ToastUtil toastUtil = ToastUtil.instance;
        toastUtil.showInternal(it);
    }
}
