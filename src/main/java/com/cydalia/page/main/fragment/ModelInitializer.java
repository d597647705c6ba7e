/*
 * Supplies the fragment's HomeModel lazily: when the Lazy value is first read, invoke asks Koin
 * for a HomeModel tied to the stored lifecycle owner, passing the optional qualifier and parameter
 * supplier through unchanged.
 */
package com.cydalia.page.main.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.cydalia.page.main.model.HomeModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

/** Resolves the HomeModel for the given owner when the lazy value is first read. */
public final class ModelInitializer
extends Lambda<ViewModel>
implements Function0<ViewModel> {
   public final Qualifier qualifier;
   public final Function0 parameters;
   public final LifecycleOwner owner;

   @Override
   public final ViewModel invoke() {
      LifecycleOwner owner = this.owner;
      Qualifier qualifier = this.qualifier;
      Function0 parameters = this.parameters;
      return LifecycleOwnerExtKt.getViewModel(owner, Reflection.getOrCreateKotlinClass(HomeModel.class), qualifier, parameters);
   }

   public ModelInitializer(LifecycleOwner owner, Qualifier qualifier, Function0 parameters) {
      // Zero is the Lambda arity, matching Function0's invoke with no arguments.
      super(0);
      this.qualifier = qualifier;
      this.parameters = parameters;
      this.owner = owner;
   }
}
