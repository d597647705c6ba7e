/*
 * Supplies the password fragment on demand. Its shared INSTANCE is passed to a lazy delegate,
 * whose first access calls invoke to build the fragment with the fixed argument 17.
 */
package com.cydalia.page.account;

import com.cydalia.page.account.fragment.PasswordLoginFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 延迟创建密码修改的 Fragment
 */

public final class PasswordFragmentProvider extends Lambda<PasswordLoginFragment> implements Function0<PasswordLoginFragment> {
  public static final PasswordFragmentProvider INSTANCE = new PasswordFragmentProvider();

  @Override
  public final PasswordLoginFragment invoke() {
    PasswordLoginFragment passwordFragment = PasswordLoginFragment.Companion.newInstance(17);
    return passwordFragment;
  }

  public PasswordFragmentProvider() {
    // Arity 0 matches the no-argument invoke of Function0.
    super(0);
  }
}
