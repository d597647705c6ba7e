/*
 * Observer for the model's error messages that shows each one as a toast. A null message fails the
 * not-null check and throws before any toast is shown.
 */
package com.cydalia.page.setting;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ToastObserver<T> implements Observer<String> {
    public static final ToastObserver INSTANCE = new ToastObserver();

    public ToastObserver() {
    }

    @Override
    public final void onChanged(String message) {
        ToastUtil toast = ToastUtil.instance;
        Intrinsics.checkNotNullExpressionValue(message, "it");
        toast.showInternal(message);
    }
}
