package com.cydalia.page.main;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.main.model.CitySelectModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Resolves CitySelectModel through Koin for the given lifecycle owner. The activity passes null
 * for both the qualifier and the parameters.
 */
public final class CitySelectViewModelInitializer extends Lambda implements Function0 {
    public final Function0 $parameters;
    public final Qualifier $qualifier;
    public final LifecycleOwner $this_viewModel;

    public CitySelectViewModelInitializer(LifecycleOwner lifecycleOwner, Qualifier qualifier, Function0 function0) {
        super(0);
        this.$this_viewModel = lifecycleOwner;
        this.$qualifier = qualifier;
        this.$parameters = function0;
    }

    @Override
    public final ViewModel invoke() {
        // Runs once per activity, because its Lazy caches the result.
        return LifecycleOwnerExtKt.getViewModel(this.$this_viewModel, Reflection.getOrCreateKotlinClass(CitySelectModel.class), this.$qualifier, this.$parameters);
    }
}
