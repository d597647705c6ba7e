/*
 * Creates the code login fragment for LoginActivity: the shared INSTANCE is given to LazyKt.lazy,
 * so invoke runs once there and calls CodeFastLoginFragment.Companion.create.
 */
package com.cydalia.page.account;

import com.cydalia.page.account.fragment.CodeFastLoginFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CodeFastLoginFragmentFactory extends Lambda<CodeFastLoginFragment> implements Function0<CodeFastLoginFragment> {
    public static final CodeFastLoginFragmentFactory INSTANCE = new CodeFastLoginFragmentFactory();

    public CodeFastLoginFragmentFactory() {
        super(0);
    }

    @Override
    public final CodeFastLoginFragment invoke() {
        return CodeFastLoginFragment.Companion.create();
    }
}
