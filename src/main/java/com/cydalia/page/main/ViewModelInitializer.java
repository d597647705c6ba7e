/*
 * Zero-argument Kotlin function that a lazy delegate calls to fetch CooperationModel from Koin for
 * a lifecycle owner, with an optional qualifier and parameter supplier. The activity uses it so
 * the model is resolved on first access.
 */
package com.cydalia.page.main;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.main.model.CooperationModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ViewModelInitializer extends Lambda implements Function0 {

    public final LifecycleOwner owner;

    public final org.koin.core.qualifier.Qualifier qualifier;

    public final Function0 parameters;

    @Override
    public final ViewModel invoke() {
        // Looks up the model by its Kotlin class through Koin's owner-scoped getViewModel. The
        // activity passes null for both qualifier and parameters, so the default definition is
        // used with no injected parameters.
        LifecycleOwner lifecycleOwner = this.owner;
        org.koin.core.qualifier.Qualifier qualifierValue = qualifier;
        Function0 parametersValue = parameters;
        return org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt.getViewModel(lifecycleOwner, Reflection.getOrCreateKotlinClass(CooperationModel.class), qualifierValue, parametersValue);
    }

    /**
     * @param owner      ViewModel 存储对象
     * @param qualifier  注入依赖项限定值
     * @param parameters 注入依赖对象参数化
     */
    public ViewModelInitializer(LifecycleOwner owner, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        // Arity 0 tells the Kotlin Lambda base that this function takes no arguments.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
