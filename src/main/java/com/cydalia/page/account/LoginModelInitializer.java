/*
 * Supplies the LoginModel for LoginActivity's lazy property. When the lazy value is first read,
 * invoke asks Koin's getViewModel for a LoginModel bound to the stored lifecycle owner, with the
 * stored qualifier and parameter function, which LoginActivity passes as null.
 */
package com.cydalia.page.account;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.account.model.LoginModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class LoginModelInitializer extends Lambda<ViewModel> implements Function0<ViewModel> {
    public final LifecycleOwner owner;
    public final org.koin.core.qualifier.Qualifier qualifier;
    public final Function0 parameters;

    public LoginModelInitializer(LifecycleOwner owner, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(LoginModel.class), this.qualifier, this.parameters);
    }
}
