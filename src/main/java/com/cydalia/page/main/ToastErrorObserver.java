package com.cydalia.page.main;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared LiveData observer that shows each error message it receives as a toast; a null message
 * fails the not-null check before anything is shown.
 */
public final class ToastErrorObserver<T> implements Observer<String> {
    public static final ToastErrorObserver INSTANCE = new ToastErrorObserver();

    @Override
    public final void onChanged(String message) {
        ToastUtil toastUtil = ToastUtil.instance;
        Intrinsics.checkNotNullExpressionValue(message, "it");
        toastUtil.showInternal(message);
    }
}
