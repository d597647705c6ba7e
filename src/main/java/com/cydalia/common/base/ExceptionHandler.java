/*
 * Coroutine context element, registered by BaseViewModel under CoroutineExceptionHandler.Key, that
 * receives uncaught coroutine exceptions and only logs each one, prefixed with the owning view
 * model's log tag.
 */
package com.cydalia.common.base;

import app.common.util.Logger;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final BaseViewModel viewModel;
    public ExceptionHandler(CoroutineContext.Key<?> key,BaseViewModel bs) {
        super(key);
        this.viewModel= bs;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable t) {
        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, viewModel.getLogTag() + " Exception " + t, false, 5, null);

    }
}
