/*
 * Hosts a screen for changing a password or phone number that swaps two fragments inside one
 * container. Each fragment is built lazily on first access and then kept, so switching only hides
 * and shows existing instances. initView opens the verification-code fragment, and the
 * LoginHandler callback changeLoginType switches between the two. A static Launcher builds the
 * start intent and starts the activity.
 */
package com.cydalia.page.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccLargeTitle;
import com.cydalia.page.account.fragment.CodeForModifyFragment;
import com.cydalia.page.account.fragment.PasswordLoginFragment;
import com.cydalia.page.account.model.ModIfyPwdModel;

import app.login.LoginHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通过验证码或者密码修改密码 or 通过验证码修改手机号
 */

public final class ModifyPwdOrPhoneActivity extends BaseVMActivity<ModIfyPwdModel> implements LoginHandler {
  /**
   * Each lazy delegate builds its fragment through the provider on the first getValue and returns
   * that same instance afterwards, so the isAdded checks in showFragment always refer to one
   * object per activity.
   */
  public final Lazy codeFragment$delegate = LazyKt.lazy(CodeFragmentProvider.INSTANCE);
  public final Lazy passwordFragment$delegate = LazyKt.lazy(PasswordFragmentProvider.INSTANCE);

  @Override
  public int getLayoutResId() {
    return R.layout.activity_modify_pwd_or_phone;
  }

  @Override
  public void onViewReady() {

  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    showFragment(1);
  }

  @Override
  public void initListener() {

  }

  /**
   * Hides whichever fragments are already attached, so only the one shown afterwards stays
   * visible. A fragment that was never added is skipped, since it has nothing on screen to hide.
   */
  public final void hideFragments(androidx.fragment.app.FragmentTransaction ft) {
    if (getCodeFragment().isAdded()) {
      ft.hide(getCodeFragment());
    }
    if (getPasswordFragment().isAdded()) {
      ft.hide(getPasswordFragment());
    }
  }

  /**
   * Switches the fragment and the title in one transaction, hiding both fragments first so they
   * never overlap in the container. A loginType of 1 selects the code fragment, and any other
   * value selects the password fragment. For example, showFragment(2) adds the password fragment
   * on its first use, shows it on later calls, and sets the by-password title.
   */
  public final void showFragment(int loginType) {
    androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    hideFragments(ft);
    if (loginType == 1) {
      if (getCodeFragment().isAdded()) {
        ft.show(getCodeFragment());
      } else {
        // The first call adds the fragment and later calls only show it, because adding an
        // instance that is already added makes the FragmentManager throw.
        ft.add(R.id.fl_mod_container, getCodeFragment());
      }
      // The title is fetched through the view cache, so repeated switches do not search the layout
      // again.
      WccLargeTitle pwdModify_title = (WccLargeTitle)findCachedView(R.id.pwdModify_title);
      pwdModify_title.setLeftTitleText(R.string.account_modify_byPhone);
    } else {
      if (getPasswordFragment().isAdded()) {
        ft.show(getPasswordFragment());
      } else {
        ft.add(R.id.fl_mod_container, getPasswordFragment());
      }
      WccLargeTitle pwdModify_title = (WccLargeTitle)findCachedView(R.id.pwdModify_title);
      pwdModify_title.setLeftTitleText(R.string.account_modify_byPwd);
    }
    ft.commit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // The back key closes the page directly and the event is consumed.
    if(keyCode ==KeyEvent.KEYCODE_BACK){
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  public void changeLoginType(int loginType, String phone) {
    // Lets a LoginHandler caller switch screens, using the same loginType rule as showFragment.
    showFragment(loginType);
  }

  @Override
  public void loginResult(int loginType, String loginName, String phone, String imgUrl, int accountState) {
   //do nothing
  }

  @Override
  public String getToken() {
    return "";
  }

  @Override
  public void setToken(String phoneValue) {

  }

  @Override
  public String getAccount() {
    return "";
  }

  @Override
  public void sendVerifyCode(String phoneValue) {

  }

  /**
   * Looks up a view by id once and keeps it in viewCache, creating the map on first use. A null
   * lookup result is stored too but is looked up again on the next call, because only a non-null
   * entry counts as a hit.
   */
  public View findCachedView(int id) {
    if (viewCache == null) viewCache = new HashMap<>();
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  /**
   * Maps view ids to views. It stays null until findCachedView first runs.
   */
  public HashMap viewCache;
  public final CodeForModifyFragment getCodeFragment() {
    return (CodeForModifyFragment) this.codeFragment$delegate.getValue();
  }

  public final PasswordLoginFragment getPasswordFragment() {
    return (PasswordLoginFragment) this.passwordFragment$delegate.getValue();
  }

  /**
   * Builds the start intent for this activity and launches it from the given context.
   */
  public static final class Launcher {
    public final void start(Context context) {
      List extras = new ArrayList();
      Intent intent = new Intent(context, ModifyPwdOrPhoneActivity.class);
      // Each non-null key-value pair becomes an intent extra, using the putExtra overload for its
      // runtime type. The first matching branch wins.
      for (Pair p : (List<Pair>) extras) {
        if (p != null) {
          String keyWord = (String) p.getFirst();
          Object value = p.getSecond();
          if (value instanceof Integer) {
            intent.putExtra(keyWord, ((Number)value).intValue());
          } else if (value instanceof Byte) {
            intent.putExtra(keyWord, ((Number)value).byteValue());
          } else if (value instanceof Character) {
            intent.putExtra(keyWord, ((Character)value).charValue());
          } else if (value instanceof Short) {
            intent.putExtra(keyWord, ((Number)value).shortValue());
          } else if (value instanceof Boolean) {
            intent.putExtra(keyWord, ((Boolean)value).booleanValue());
          } else if (value instanceof Long) {
            intent.putExtra(keyWord, ((Number)value).longValue());
          } else if (value instanceof Float) {
            intent.putExtra(keyWord, ((Number)value).floatValue());
          } else if (value instanceof Double) {
            intent.putExtra(keyWord, ((Number)value).doubleValue());
          } else if (value instanceof String) {
            intent.putExtra(keyWord, (String)value);
          } else if (value instanceof CharSequence) {
            intent.putExtra(keyWord, (CharSequence)value);
          } else if (value instanceof Parcelable) {
            intent.putExtra(keyWord, (Parcelable)value);
          } else if (value instanceof Object[]) {
            intent.putExtra(keyWord, (Serializable)value);
          } else if (value instanceof ArrayList) {
            intent.putExtra(keyWord, (Serializable)value);
          } else if (value instanceof Serializable) {
            intent.putExtra(keyWord, (Serializable)value);
          } else if (value instanceof boolean[]) {
            intent.putExtra(keyWord, (boolean[])value);
          } else if (value instanceof byte[]) {
            intent.putExtra(keyWord, (byte[])value);
          } else if (value instanceof short[]) {
            intent.putExtra(keyWord, (short[])value);
          } else if (value instanceof char[]) {
            intent.putExtra(keyWord, (char[])value);
          } else if (value instanceof int[]) {
            intent.putExtra(keyWord, (int[])value);
          } else if (value instanceof long[]) {
            intent.putExtra(keyWord, (long[])value);
          } else if (value instanceof float[]) {
            intent.putExtra(keyWord, (float[])value);
          } else if (value instanceof double[]) {
            intent.putExtra(keyWord, (double[])value);
          } else if (value instanceof Bundle) {
            intent.putExtra(keyWord, (Bundle)value);
          } else if (value instanceof Intent) {
            intent.putExtra(keyWord, (Parcelable)value);
          }
        }
      }

      context.startActivity(intent);
    }

    public Launcher() {
    }

    public Launcher(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Shared launcher, so callers start the activity with
   * ModifyPwdOrPhoneActivity.launcher.start(context) without creating one.
   */
  public static final ModifyPwdOrPhoneActivity.Launcher launcher = new ModifyPwdOrPhoneActivity.Launcher((DefaultConstructorMarker)null);
}
