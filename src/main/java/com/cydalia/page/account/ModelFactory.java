/*
 * Supplies the password-reset view model on demand: as a zero-argument function it is handed to a
 * lazy holder, and each call asks Koin for a PwdResetModel tied to the stored lifecycle owner,
 * qualifier and parameters.
 */
package com.cydalia.page.account;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.account.model.PwdResetModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ModelFactory extends Lambda implements Function0 {
    public final LifecycleOwner owner;
    public final org.koin.core.qualifier.Qualifier qualifier;
    public final Function0 parameters;

    @Override
    public final ViewModel invoke() {
        return org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(PwdResetModel.class), this.qualifier, this.parameters);
    }

    public ModelFactory(LifecycleOwner owner, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        // Arity 0 matches the no-argument invoke below.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
