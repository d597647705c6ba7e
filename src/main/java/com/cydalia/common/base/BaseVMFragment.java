/*
 * Inflates getLayoutResId in onCreateView, then runs initView, initData, initObservers and
 * initListener in that order from onViewCreated. It keeps two main-thread coroutine scopes. When
 * the view is destroyed only viewScope's children are cancelled, so view work can start again on a
 * rebuilt view, and both scopes are cancelled in onDestroy. onAttach saves the context for
 * getAttachedContext.
 */
package com.cydalia.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.common.dialog.CommonLoadingDialog;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

import java.util.HashMap;

public abstract class BaseVMFragment<VM extends BaseViewModel> extends Fragment implements CoroutineScope {

    public final CoroutineScope scope;
    public final CoroutineScope viewScope;
    public HashMap viewCache;
    public CommonLoadingDialog loadingDialog;
    public Context context;

    public final CoroutineScope getViewScope() {
        return viewScope;
    }

    public final Context getAttachedContext() {
        // Before onAttach the field is null, and this throws UninitializedPropertyAccessException
        // naming mContext.
        Context context = this.context;
        if (context != null) {
            return context;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }

    public final void dismissLoading() {
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void clearViewCache() {
        // viewCache may be null; clear keeps the map so it can be used again.
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancelling only the children leaves viewScope's own job active, so it can launch again
        // when a new view is created.
        JobKt.cancelChildren(viewScope.getCoroutineContext(), null);
        super.onDestroyView();
        // Runs after super.onDestroyView, so the loading dialog is also dismissed whenever the
        // view is torn down while the fragment lives on.
        dismissLoading();
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        CoroutineScopeKt.cancel(viewScope, null);
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    public abstract int getLayoutResId();

    public abstract void initData();

    public abstract void initListener();

    public abstract void initObservers();

    public abstract void initView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initObservers();
        initListener();
    }

    public BaseVMFragment(boolean mShouldUseSharedViewModel) {
        this.scope = CoroutineScopeKt.MainScope();
        this.viewScope = CoroutineScopeKt.MainScope();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }

    public BaseVMFragment() {
        // Mask 1 selects the default false for mShouldUseSharedViewModel, so the false passed here
        // is not what is used.
        this(false, 1, null);
    }

    public BaseVMFragment(boolean mShouldUseSharedViewModel, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces the argument with false; when the bit is clear the given
        // value is kept.
        this((mask & 1) != 0 ? false : mShouldUseSharedViewModel);
    }
}
