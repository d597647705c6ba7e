/*
 * Supplies the verification-code fragment on demand. Its shared INSTANCE is handed to a lazy
 * delegate, which calls invoke once to build the fragment with the fixed argument 17.
 */
package com.cydalia.page.account;

import com.cydalia.page.account.fragment.CodeForModifyFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 延迟创建验证码修改的 Fragment
 */

public final class CodeFragmentProvider extends Lambda<CodeForModifyFragment> implements Function0<CodeForModifyFragment> {
  public static final CodeFragmentProvider INSTANCE = new CodeFragmentProvider();

  @Override
  public final CodeForModifyFragment invoke() {
    CodeForModifyFragment codeFragment = CodeForModifyFragment.FragmentFactory.newInstance(17);
    return codeFragment;
  }

  public CodeFragmentProvider() {
    // Arity 0 matches the no-argument invoke of Function0.
    super(0);
  }
}
