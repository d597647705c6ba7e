/*
 * Runs a fixed startup sequence and owns two main-thread coroutine scopes. onCreate sets the
 * layout from getLayoutResId, runs initView, initData and initListener, reads the spm value from
 * the intent, and then calls onViewReady. The activity's own coroutine context is scope's, while
 * viewScope is a second scope, and onDestroy cancels both. The loading dialog is dismissed on
 * pause and destroy, and the status bar is reset on each resume.
 */
package com.cydalia.common.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cydalia.common.R;

import app.core.common.dialog.CommonLoadingDialog;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class BaseVMActivity<VM extends BaseViewModel> extends AppCompatActivity implements CoroutineScope {

    public final CoroutineScope viewScope;
    public final CoroutineScope scope;
    /**
     * Read from the key_spm intent extra. It starts empty and keeps its last value when a later
     * intent lacks the extra.
     */
    public String spm;
    public CommonLoadingDialog loadingDialog;

    public BaseVMActivity() {
        this.viewScope = CoroutineScopeKt.MainScope();
        this.scope = CoroutineScopeKt.MainScope();
        this.spm = "";
    }

    public final CoroutineScope getViewScope() {
        return viewScope;
    }

    public final String getSpm() {
        return spm;
    }

    public final void readSpm(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("key_spm");
            if (stringExtra != null) {
                spm = stringExtra;
            }
        }
    }

    public final void changeStatusBarColor(@ColorRes int color, boolean useBlackForeground) {
        // Below API 23 nothing changes, since the light status-bar flag needs that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "window");
            window.setStatusBarColor(ContextCompat.getColor(this, color));
            if (useBlackForeground) {
                View decorView = window.getDecorView();
                Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
                // 浅色状态栏，图标显示为深色
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return;
            }
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
            // setSystemUiVisibility replaces all flags, so both branches also clear any other
            // system UI flags on the decor view.
            decorView.setSystemUiVisibility(0);
        }
    }

    // 掩码第2位为1时 useBlackForeground 取默认值 true
    public static void changeStatusBarColorDefault(BaseVMActivity baseVMActivity, int color, boolean useBlackForeground, int mask, Object superCall) {
        // A non-null superCall throws instead of applying defaults.
        if (superCall == null) {
            if ((mask & 2) != 0) {
                useBlackForeground = true;
            }
            baseVMActivity.changeStatusBarColor(color, useBlackForeground);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changeStatusBarColor");
    }

    public final void dismissLoading() {
        Dialog dialog = loadingDialog;
        // A null or hidden dialog is left alone, so both onPause and onDestroy can call this.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        initData();
        initListener();
        // spm is read after the three init hooks, so they still see the previous value (empty on
        // first creation), and onViewReady is the first hook that sees the new one.
        readSpm(getIntent());
        onViewReady();
    }

    public abstract int getLayoutResId();

    public abstract void initData();

    public abstract void initListener();

    public abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        CoroutineScopeKt.cancel(viewScope, null);
        CoroutineScopeKt.cancel(scope, null);
    }

    public abstract void onViewReady();

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readSpm(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mask 2 replaces the false with the default true, so each resume sets a white bar with
        // dark icons over any colour a subclass set before.
        changeStatusBarColorDefault(this, R.color.white, false, 2, null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines launched on the activity itself run in scope, not viewScope.
        return scope.getCoroutineContext();
    }

}
