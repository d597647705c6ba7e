/*
 * Lets a user set a new password, either after a verification code or by changing it with the old
 * one. Companion.start packs the phone number, code, old password and modify type into the
 * launching intent, and onViewReady copies them into fields. Tapping the reset button runs submit,
 * which validates both inputs and calls one of two model requests. Observers registered in
 * initListener react to the model's LiveData by showing a result dialog, saving a returned account
 * and opening the home screen, or passing errors to a toast observer. The model is created lazily
 * through ModelFactory on the first getModel call.
 */
package com.cydalia.page.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccInputEditText;
import com.cydalia.net.model.account.AccountInfo;
import com.cydalia.page.account.model.PwdResetModel;
import com.cydalia.page.main.MainActivity;
import com.cydalia.page.setting.AccountSecurityActivity;

import app.common.util.InputUtil;
import app.common.util.ToastUtil;
import app.prefs.AppPrefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PwdResetActivity extends BaseVMActivity<PwdResetModel> {

    public static final Companion companion = new Companion(null);
    /**
     * Shortest accepted new password; a five-character entry fails in submit right after the blank
     * check.
     */
    public final int minPasswordLength = 6;
    /**
     * Maps view ids to found views; created on the first getCachedView call.
     */
    public HashMap viewCache;
    /**
     * Intent values default to empty strings, so submit and the model calls still get non-null
     * text when the screen opens without extras.
     */
    public String phoneNum = "";
    public String validateCode = "";
    public String newPwd = "";
    /**
     * The Koin lookup is deferred until the first getModel call, and that one instance is reused
     * for the activity's lifetime.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new ModelFactory(this, null, null));
    public String oldPwd = "";
    /**
     * -1 marks the verification-code reset flow; the value decides which model call submit makes
     * and how showResetDialog finishes.
     */
    public int modifyType = -1;

    @Override
    public void onViewReady() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras the field defaults stay; the keys read here must match those written by
        // Companion.start.
        if (null != extras) {
            String value = extras.getString("phoneNum", "");
            this.phoneNum = value;
            value = extras.getString("validateCode", "");
            this.validateCode = value;
            value = extras.getString("oldPwd", "");
            this.oldPwd = value;
            // A missing type falls back to -1, the reset flow.
            this.modifyType = extras.getInt("typeModifyPwd", -1);
        }

    }

    @Override
    public void initData() {
        ((Button) this.getCachedView(R.id.pwdReset_btn_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PwdResetActivity.this.submit();
            }
        });
    }

    @Override
    public void initView() {
        WccInputEditText newPwdInput = (WccInputEditText) this.getCachedView(R.id.pwdReset_et_newPwd);
        newPwdInput.setHintFromResource(R.string.accountLogin_et_hint_newPwd, 13, false);
        WccInputEditText confirmPwdInput = (WccInputEditText) this.getCachedView(R.id.pwdRest_et_confirmPwd);
        confirmPwdInput.setHintFromResource(R.string.accountLogin_et_hint_confirmPwd, 13, false);
    }

    @Override
    public void initListener() {
        PwdResetModel model = this.getModel();
        // Both success and done lead to the same dialog, which picks its form from modifyType.
        model.getSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean success) {
                PwdResetActivity.this.showResetDialog();
            }
        });
        // A returned account is stored in preferences and the home screen is opened.
        model.getAccount().observe(this, new Observer<AccountInfo>() {
            @Override
            public final void onChanged(AccountInfo info) {
                PwdResetActivity.this.saveAccountAndGoHome(info);
            }
        });
        model.getDone().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean done) {
                PwdResetActivity.this.showResetDialog();
            }
        });
        // Errors are handed to the shared ToastObserver instance.
        model.getError().observe(this, ToastObserver.INSTANCE);
    }

    /**
     * Checks run in a fixed order and the first failure toasts and returns, so one tap shows at
     * most one message: blank new password, length below 6, blank confirmation, mismatch, the
     * InputUtil password rule, then equality with the old password. For example "abc12" stops at
     * the length check, while "abc123" with confirmation "abc124" stops at the mismatch.
     */
    public final void submit() {
        String newPwd = ((WccInputEditText) this.getCachedView(R.id.pwdReset_et_newPwd)).getInputTextInfo();
        if (newPwd == null || StringsKt.isBlank(newPwd)) {
            ToastUtil.instance.showResInternal(R.string.toast_newPwdIsNull);
            return;
        }

        if (newPwd.length() < this.minPasswordLength) {
            ToastUtil.instance.showResInternal(R.string.toast_pwdLengthIsNotRight);
            return;
        }

        String confirmPwd = ((WccInputEditText) this.getCachedView(R.id.pwdRest_et_confirmPwd)).getInputTextInfo();
        if (confirmPwd == null || StringsKt.isBlank(confirmPwd)) {
            ToastUtil.instance.showResInternal(R.string.toast_confirmPwdIsNull);
            return;
        }

        if (!Intrinsics.areEqual(newPwd, confirmPwd)) {
            ToastUtil.instance.showResInternal(R.string.toast_twicePwdIsNotSame);
            return;
        }

        if (!InputUtil.instance.isPassword(newPwd)) {
            ToastUtil.instance.showResInternal(R.string.toast_pwdIsNotRight);
            return;
        }

        // With the default empty oldPwd, a non-blank new password can never match here.
        if (Intrinsics.areEqual(this.oldPwd, newPwd)) {
            ToastUtil.instance.showResInternal(R.string.toast_oldPwdIsSameNewPwd);
            return;
        }

        // Stored so the dialog's login button can send it later.
        this.newPwd = newPwd;
        // Types -1 and 20 reset with the verification code, the others change it with the old password.
        if (this.modifyType != -1 && this.modifyType != 20) {
            // For example type 3 takes this branch and sends phone, old and new password; the
            // verification code is not used.
            this.getModel().doModifyPwd(this.phoneNum, this.oldPwd, newPwd);
        } else {
            // Sends the verification code and the type itself along with the new password.
            this.getModel().doResetNewPwd(this.phoneNum, this.validateCode, newPwd, this.modifyType);
        }
    }

    /**
     * Writes the account into AppPrefs, marks the user logged in and opens MainActivity; this
     * method does not finish the current activity.
     */
    public final void saveAccountAndGoHome(AccountInfo info) {
        AppPrefs.INSTANCE.setUserId(info.getId());
        AppPrefs prefs = AppPrefs.INSTANCE;
        String headImg = info.getHeadImgUrl();
        // Null head image, nickname and creation date are saved as empty strings, while id and
        // phone are saved exactly as returned.
        if (headImg == null) {
            headImg = "";
        }

        prefs.setHeadImg(headImg);
        AppPrefs.INSTANCE.setLogin(true);
        prefs = AppPrefs.INSTANCE;
        String nickName = info.getNickName();
        if (nickName == null) {
            nickName = "";
        }

        prefs.setUserName(nickName);
        AppPrefs.INSTANCE.setUserPhone(info.getPhone());
        prefs = AppPrefs.INSTANCE;
        String createdDt = info.getCreatedDt();
        if (createdDt == null) {
            createdDt = "";
        }

        prefs.setCreateTime(createdDt);
        // No extra key/value pairs are forwarded to the home screen.
        Pair[] extras = new Pair[]{};
        Intent target = new Intent((Context) this, MainActivity.class);

        // Each pair's value picks the first matching putExtra overload, so branch order matters:
        // String is tried before CharSequence, and object arrays and ArrayList before the general
        // Serializable branch; a value matching none of the types is skipped.
        for (int index = 0; index < extras.length; ++index) {
            Pair pair = extras[index];
            if (pair != null) {
                Object second;
                String key = (String) pair.getFirst();
                second = pair.getSecond();
                if (second instanceof Integer) {
                    target.putExtra(key, ((Number) second).intValue());
                } else if (second instanceof Byte) {
                    target.putExtra(key, ((Number) second).byteValue());
                } else if (second instanceof Character) {
                    target.putExtra(key, ((Character) second).charValue());
                } else if (second instanceof Short) {
                    target.putExtra(key, ((Number) second).shortValue());
                } else if (second instanceof Boolean) {
                    target.putExtra(key, ((Boolean) second).booleanValue());
                } else if (second instanceof Long) {
                    target.putExtra(key, ((Number) second).longValue());
                } else if (second instanceof Float) {
                    target.putExtra(key, ((Number) second).floatValue());
                } else if (second instanceof Double) {
                    target.putExtra(key, ((Number) second).doubleValue());
                } else if (second instanceof String) {
                    target.putExtra(key, (String) second);
                } else if (second instanceof CharSequence) {
                    target.putExtra(key, (CharSequence) second);
                } else if (second instanceof Parcelable) {
                    target.putExtra(key, (Parcelable) second);
                } else if (second instanceof Object[]) {
                    target.putExtra(key, (Serializable) second);
                } else if (second instanceof ArrayList) {
                    target.putExtra(key, (Serializable) second);
                } else if (second instanceof Serializable) {
                    target.putExtra(key, (Serializable) second);
                } else if (second instanceof boolean[]) {
                    target.putExtra(key, (boolean[]) second);
                } else if (second instanceof byte[]) {
                    target.putExtra(key, (byte[]) second);
                } else if (second instanceof short[]) {
                    target.putExtra(key, (short[]) second);
                } else if (second instanceof char[]) {
                    target.putExtra(key, (char[]) second);
                } else if (second instanceof int[]) {
                    target.putExtra(key, (int[]) second);
                } else if (second instanceof long[]) {
                    target.putExtra(key, (long[]) second);
                } else if (second instanceof float[]) {
                    target.putExtra(key, (float[]) second);
                } else if (second instanceof double[]) {
                    target.putExtra(key, (double[]) second);
                } else if (second instanceof Bundle) {
                    target.putExtra(key, (Bundle) second);
                } else if (second instanceof Intent) {
                    target.putExtra(key, (Parcelable) second);
                }
            }
        }
        // The target starts with no flags added and this screen stays open.
        startActivity(target);
    }

    /**
     * Called for both success and done. In the reset flow (-1) it offers to log in with the new
     * password; any other type toasts success, opens AccountSecurityActivity and closes this
     * screen.
     */
    public final void showResetDialog() {
        if (this.modifyType == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
            builder.setMessage(R.string.dialog_pwdReset_msg);
            // Not cancelable, so the user has to pick login or exit.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_pwdReset_login, (new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Uses the phone number from the extras and the password saved in submit; any
                    // account the model then emits reaches saveAccountAndGoHome through the
                    // observer.
                    PwdResetActivity.this.getModel().doLoginByPwd(PwdResetActivity.this.phoneNum, PwdResetActivity.this.newPwd);
                    dialog.dismiss();
                }
            }));
            builder.setNegativeButton(R.string.dialog_login_exit_cancel, (new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Exit closes the reset screen without logging in.
                    PwdResetActivity.this.finish();
                }
            }));
            builder.create().show();
        } else {
            ToastUtil.instance.showResInternal(R.string.toast_code_pwdModifySuccess);
            AccountSecurityActivity.Companion.start((Context) this);
            this.finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pwd_reset;
    }

    /**
     * Looks a view up once and returns the cached one afterwards, so a second
     * getCachedView(R.id.pwdReset_btn_reset) skips findViewById. A null lookup is stored too, but
     * since get then returns null it is retried on the next call.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(viewId);
        if (result == null) {
            result = this.findViewById(viewId);
            this.viewCache.put(viewId, result);
        }

        return result;
    }

    /**
     * The first call triggers the Koin lookup in ModelFactory; later calls return the same
     * instance.
     */
    public final PwdResetModel getModel() {
        return (PwdResetModel) this.viewModelLazy.getValue();
    }

    /**
     * Launch helper whose arguments become the extras onViewReady reads back.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The keys written here are the ones onViewReady reads; renaming one side alone leaves
         * that field at its default.
         */
        public final void start(Context context, String phoneNum, String code, String oldPwd, int modifyType) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", phoneNum);
            bundle.putString("validateCode", code);
            bundle.putString("oldPwd", oldPwd);
            bundle.putInt("typeModifyPwd", modifyType);
            // No extra key/value pairs are added beyond the bundle.
            List extras = new ArrayList<>();
            Intent intent = new Intent((Context) context, PwdResetActivity.class);
            intent.putExtras(bundle);
            // Any pair would be matched to a putExtra overload in the same order as in
            // saveAccountAndGoHome, after the bundle is already attached, so a pair reusing one of
            // the bundle's keys would overwrite that value.
            Iterator iterator = extras.iterator();

            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                if (pair != null) {
                    Object value;
                    String key = (String) pair.getFirst();
                    value = pair.getSecond();
                    if (value instanceof Integer) {
                        intent.putExtra(key, ((Number) value).intValue());
                    } else if (value instanceof Byte) {
                        intent.putExtra(key, ((Number) value).byteValue());
                    } else if (value instanceof Character) {
                        intent.putExtra(key, ((Character) value).charValue());
                    } else if (value instanceof Short) {
                        intent.putExtra(key, ((Number) value).shortValue());
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(key, ((Number) value).longValue());
                    } else if (value instanceof Float) {
                        intent.putExtra(key, ((Number) value).floatValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(key, ((Number) value).doubleValue());
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof CharSequence) {
                        intent.putExtra(key, (CharSequence) value);
                    } else if (value instanceof Parcelable) {
                        intent.putExtra(key, (Parcelable) value);
                    } else if (value instanceof Object[]) {
                        intent.putExtra(key, (Serializable) value);
                    } else if (value instanceof ArrayList) {
                        intent.putExtra(key, (Serializable) value);
                    } else if (value instanceof Serializable) {
                        intent.putExtra(key, (Serializable) value);
                    } else if (value instanceof boolean[]) {
                        intent.putExtra(key, (boolean[]) value);
                    } else if (value instanceof byte[]) {
                        intent.putExtra(key, (byte[]) value);
                    } else if (value instanceof short[]) {
                        intent.putExtra(key, (short[]) value);
                    } else if (value instanceof char[]) {
                        intent.putExtra(key, (char[]) value);
                    } else if (value instanceof int[]) {
                        intent.putExtra(key, (int[]) value);
                    } else if (value instanceof long[]) {
                        intent.putExtra(key, (long[]) value);
                    } else if (value instanceof float[]) {
                        intent.putExtra(key, (float[]) value);
                    } else if (value instanceof double[]) {
                        intent.putExtra(key, (double[]) value);
                    } else if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                    } else if (value instanceof Intent) {
                        intent.putExtra(key, (Parcelable) value);
                    }
                }
            }
            // Starts the screen from the caller's context with no flags added.
            context.startActivity(intent);
        }
    }
}
