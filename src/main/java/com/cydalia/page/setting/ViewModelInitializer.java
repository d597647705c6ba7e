/*
 * A function that resolves SettingModel through Koin's getViewModel, scoped to the given lifecycle
 * owner with the given qualifier and parameters. SettingActivity hands it to a Kotlin lazy holder
 * with a null qualifier and null parameters. The lookup therefore runs once, on the first
 * getViewModel call, and later calls reuse that model.
 */
package com.cydalia.page.setting;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.setting.model.SettingModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ViewModelInitializer extends Lambda implements Function0 {
    public final LifecycleOwner owner;
    public final org.koin.core.qualifier.Qualifier qualifier;
    public final Function0 parameters;

    public ViewModelInitializer(LifecycleOwner owner, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt.getViewModel(owner, Reflection.getOrCreateKotlinClass(SettingModel.class), qualifier, parameters);
    }
}
