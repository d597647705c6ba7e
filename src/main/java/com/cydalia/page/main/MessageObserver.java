/*
 * Shared LiveData observer that shows each emitted error string as a toast.
 */
package com.cydalia.page.main;

import androidx.lifecycle.Observer;

import app.common.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class MessageObserver<T> implements Observer<String> {

    /**
     * Single shared instance, registered for the activity's error messages.
     */
    public static final MessageObserver instance = new MessageObserver();

    @Override
    public final void onChanged(String it) {
        ToastUtil toastUtil = ToastUtil.instance;
        // A null message throws a NullPointerException here and is not shown.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        toastUtil.showInternal(it);
    }
}
