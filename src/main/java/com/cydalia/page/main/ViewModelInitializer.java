package com.cydalia.page.main;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.main.model.CooperationModel;

import g.v.c.Function0;
import g.v.d.Lambda;
import g.v.d.Reflection;

/**
 * Resolves a CooperationModel for the given owner. Qualifier and parameters are passed on
 * unchanged, and CooperationActivity passes null for both.
 */
public final class ViewModelInitializer extends Lambda implements Function0 {

    public final LifecycleOwner owner;

    public final j.b.c.k.a qualifier;

    public final Function0 parameters;

    @Override
    public final ViewModel invoke() {
        LifecycleOwner lifecycleOwner = this.owner;
        j.b.c.k.a qualifierValue = qualifier;
        Function0 parametersValue = parameters;
        return j.b.b.a.c.a.a.b(lifecycleOwner, Reflection.b(CooperationModel.class), qualifierValue, parametersValue);
    }

    /**
     * @param owner      ViewModel 存储对象
     * @param qualifier  注入依赖项限定值
     * @param parameters 注入依赖对象参数化
     */
    public ViewModelInitializer(LifecycleOwner owner, j.b.c.k.a qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
