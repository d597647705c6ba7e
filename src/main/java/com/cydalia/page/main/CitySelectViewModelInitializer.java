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
 * Lazy initializer for CitySelectActivity's model: invoking it asks Koin for a CitySelectModel
 * scoped to the stored lifecycle owner. It passes the optional qualifier and parameter function
 * through unchanged.
 */
public final class CitySelectViewModelInitializer extends Lambda implements Function0 {
    public final Function0 parameters;
    public final Qualifier qualifier;
    public final LifecycleOwner owner;

    public CitySelectViewModelInitializer(LifecycleOwner owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // Delegates to Koin's getViewModel, passing CitySelectModel's Kotlin class, qualifier and
        // parameters.
        return LifecycleOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(CitySelectModel.class), this.qualifier, this.parameters);
    }
}
