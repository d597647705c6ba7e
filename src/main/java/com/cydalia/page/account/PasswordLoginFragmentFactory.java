/*
 * Creates the password login fragment for LoginActivity. Its shared INSTANCE is given to
 * LazyKt.lazy, and invoke builds the fragment through PasswordLoginFragment.Companion.newInstance
 * with -1.
 */
package com.cydalia.page.account;

import com.cydalia.page.account.fragment.PasswordLoginFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordLoginFragmentFactory extends Lambda<PasswordLoginFragment> implements Function0<PasswordLoginFragment> {
    public static final PasswordLoginFragmentFactory INSTANCE = new PasswordLoginFragmentFactory();

    public PasswordLoginFragmentFactory() {
        super(0);
    }

    @Override
    public final PasswordLoginFragment invoke() {
        return PasswordLoginFragment.Companion.newInstance(-1);
    }
}
