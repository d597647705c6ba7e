/*
 * Base ViewModel that gives each instance one coroutine exception handler bound to itself, so
 * coroutines launched with launchContext() run on the IO dispatcher and have uncaught failures
 * logged under the subclass's getLogTag().
 */
package com.cydalia.common.base;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Dispatchers;

public class BaseViewModel extends ViewModel implements LifecycleObserver {

    public final CoroutineExceptionHandler exceptionHandler;

    public String getLogTag() {
        return "BaseViewModel";
    }

    public final CoroutineExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * Context for work launched by subclasses: the IO dispatcher with this model's exception
     * handler.
     */
    public final CoroutineContext launchContext() {
        return Dispatchers.getIO().plus(exceptionHandler);
    }

    public BaseViewModel() {
        new MutableLiveData<>();
        // Passing this lets the handler call getLogTag() at failure time, so a subclass override
        // is picked up.
        this.exceptionHandler = new ExceptionHandler(CoroutineExceptionHandler.Key,this);
    }

}
