package com.cydalia.page.account;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.account.model.PwdResetModel;

import g.v.c.Function0;
import g.v.d.Lambda;
import g.v.d.Reflection;

/**
 * Supplies the PwdResetModel behind viewModelLazy. It runs once, on first access, and the activity
 * passes null for both qualifier and parameters.
 */
public final class ModelFactory extends Lambda implements Function0 {
    public final LifecycleOwner $this_viewModel;
    public final j.b.c.k.a $qualifier;
    public final Function0 $parameters;

    @Override
    public final ViewModel invoke() {
        return j.b.b.a.c.a.a.b(this.$this_viewModel, Reflection.b(PwdResetModel.class), this.$qualifier, this.$parameters);
    }

    public ModelFactory(LifecycleOwner owner, j.b.c.k.a qualifier, Function0 parameters) {
        super(0);
        this.$this_viewModel = owner;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }
}
