/*
 * Supplies the fragment's view model lazily: when invoked, it asks Koin for a
 * HistoryGoodsViewModel scoped to the given lifecycle owner, passing the qualifier and parameter
 * supplier through unchanged.
 */
package com.cydalia.page.main.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.main.model.HistoryGoodsViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class HistoryGoodsViewModelInitializer extends Lambda implements Function0 {
    public final LifecycleOwner owner;
    public final Qualifier qualifier;

    public final Function0 parameters;

    public HistoryGoodsViewModelInitializer(LifecycleOwner owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // The fragment passes itself as owner and null for both qualifier and parameters, so the
        // unqualified definition is resolved. The lazy wrapper calls this at most once.
        return org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(HistoryGoodsViewModel.class), this.qualifier, this.parameters);
    }
}
