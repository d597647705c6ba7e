/*
 * Runs a two-step phone change screen: the user first proves ownership of the current phone with
 * an SMS code, then enters a new phone and its code, and the view model performs the change.
 * Clicks validate input locally and call view-model requests, and LiveData observers registered in
 * initListener drive the UI back. Those observers show a shared 60-second resend countdown, switch
 * to the new-phone block once the old code is accepted, and save the new number before finishing.
 * The step field is the shared state that decides which code field's resend control each callback
 * updates, so it must match the block the user is working in. The timer is created in onViewReady
 * and cancelled in onDestroy.
 */
package com.cydalia.page.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccInputEditText;
import com.cydalia.page.account.repository.NewPhoneNBindModel;

import app.common.util.InputUtil;
import app.common.util.StringUtil;
import app.common.util.ToastUtil;
import app.prefs.AppPrefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the flow state (step, phone, oldCode), the shared countdown timer and a view cache; every
 * view access goes through getViewById.
 */
public final class NewPhoneBindActivity extends BaseVMActivity<NewPhoneNBindModel> {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by both steps and null until onViewReady creates it, which is why every use checks
     * for null first.
     */
    public CodeCountDownTimer countDownTimer;
    /**
     * Resolved through Koin on the first getViewModel call, with no qualifier and no parameters,
     * then reused for the rest of the activity's life.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new Function0<NewPhoneNBindModel>() {
        @Override
        public final NewPhoneNBindModel invoke() {
            return (NewPhoneNBindModel) LifecycleOwnerExtKt.getViewModel(NewPhoneBindActivity.this, Reflection.getOrCreateKotlinClass(NewPhoneNBindModel.class), (Qualifier) null, (Function0) null);
        }
    });
    /**
     * Created on the first getViewById call; maps view ids to the views found for them.
     */
    public HashMap viewCache;

    public NewPhoneBindActivity() {
    }

    public final NewPhoneNBindModel getViewModel() {
        return (NewPhoneNBindModel) this.viewModelLazy.getValue();
    }

    /**
     * Read from prefs when the activity is built. It is the number used for the step-one code
     * request, for old-code validation and for the "same phone" checks, and savePhone replaces it
     * after success.
     */
    public String phone = AppPrefs.INSTANCE.getUserPhone();
    /**
     * Codes shorter than this are rejected before any request and longer ones pass, so "12345" is
     * refused while "1234567" is sent.
     */
    public final int minCodeLength = 6;
    /**
     * Set by sendOldCode to the code sent for validation and passed again in submitNewPhone, since
     * the change request needs both codes.
     */
    public String oldCode = "";
    // 1 while the current phone is being verified, 2 once the new phone is being bound
    public int step = 1;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds an explicit intent for this activity from a pair list and starts it from the
         * given context. Null pairs are skipped, and each value goes to the first matching
         * putExtra overload, so the order of checks matters: for example, String is tested before
         * CharSequence, and arrays and ArrayList are sent as Serializable.
         */
        public final void start(Context context) {
            // No extras are passed; each entry would be copied into the intent by its type.
            List list = new ArrayList<>();
            Intent intent = new Intent(context, NewPhoneBindActivity.class);
            for (Pair pair : (List<Pair>) list) {
                if (pair != null) {
                    String key = (String) pair.getFirst();
                    Object value = pair.getSecond();
                    if (value instanceof Integer) {
                        intent.putExtra(key, ((Number) value).intValue());
                        continue;
                    }
                    if (value instanceof Byte) {
                        intent.putExtra(key, ((Number) value).byteValue());
                        continue;
                    }
                    if (value instanceof Character) {
                        intent.putExtra(key, ((Character) value).charValue());
                        continue;
                    }
                    if (value instanceof Short) {
                        intent.putExtra(key, ((Number) value).shortValue());
                        continue;
                    }
                    if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                        continue;
                    }
                    if (value instanceof Long) {
                        intent.putExtra(key, ((Number) value).longValue());
                        continue;
                    }
                    if (value instanceof Float) {
                        intent.putExtra(key, ((Number) value).floatValue());
                        continue;
                    }
                    if (value instanceof Double) {
                        intent.putExtra(key, ((Number) value).doubleValue());
                        continue;
                    }
                    if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                        continue;
                    }
                    if (value instanceof CharSequence) {
                        intent.putExtra(key, (CharSequence) value);
                        continue;
                    }
                    if (value instanceof Parcelable) {
                        intent.putExtra(key, (Parcelable) value);
                        continue;
                    }
                    if (value instanceof Object[]) {
                        intent.putExtra(key, (Serializable) value);
                        continue;
                    }
                    if (value instanceof ArrayList) {
                        intent.putExtra(key, (Serializable) value);
                        continue;
                    }
                    if (value instanceof Serializable) {
                        intent.putExtra(key, (Serializable) value);
                        continue;
                    }
                    if (value instanceof boolean[]) {
                        intent.putExtra(key, (boolean[]) value);
                        continue;
                    }
                    if (value instanceof byte[]) {
                        intent.putExtra(key, (byte[]) value);
                        continue;
                    }
                    if (value instanceof short[]) {
                        intent.putExtra(key, (short[]) value);
                        continue;
                    }
                    if (value instanceof char[]) {
                        intent.putExtra(key, (char[]) value);
                        continue;
                    }
                    if (value instanceof int[]) {
                        intent.putExtra(key, (int[]) value);
                        continue;
                    }
                    if (value instanceof long[]) {
                        intent.putExtra(key, (long[]) value);
                        continue;
                    }
                    if (value instanceof float[]) {
                        intent.putExtra(key, (float[]) value);
                        continue;
                    }
                    if (value instanceof double[]) {
                        intent.putExtra(key, (double[]) value);
                        continue;
                    }
                    if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                        continue;
                    }
                    if (value instanceof Intent) {
                        intent.putExtra(key, (Parcelable) value);
                    }
                }
            }
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_phone_bind;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewReady() {
        StringUtil stringUtil = StringUtil.INSTANCE;
        String phone = this.phone;
        EditText bindNewPhone_et_oldPhone = (EditText) getViewById(R.id.bindNewPhone_et_oldPhone);
        // Only a masked form of the current number is displayed; the full value stays in the phone
        // field for requests.
        bindNewPhone_et_oldPhone.setText(stringUtil.maskPhone(phone));
        // 60 000 ms in total with 1 000 ms ticks gives a countdown of about 60 seconds, updated
        // once per second.
        this.countDownTimer = new CodeCountDownTimer(60000L, 1000L);
    }

    @Override
    public void initData() {
        // Wires four user actions: the send button validates the current phone's code, the right
        // text of each code field requests an SMS, and the change button submits the new phone.
        Button bindNewPhone_btn_send = (Button) getViewById(R.id.bindNewPhone_btn_send);
        bindNewPhone_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NewPhoneBindActivity.this.sendOldCode();
            }
        });
        WccInputEditText bindNewPhone_input_oldPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode);
        // The right text of the current-phone code field requests a code for the current number.
        bindNewPhone_input_oldPhoneCode.setRightTextClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onRightTextClick(view);
                return Unit.INSTANCE;
            }

            public final void onRightTextClick(View it) {
                NewPhoneBindActivity.this.sendChangePhoneCode();
            }
        });
        WccInputEditText bindNewPhone_input_newPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
        // The right text of the new-phone code field requests a code for the number typed in the
        // new-phone input.
        bindNewPhone_input_newPhoneCode.setRightTextClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onRightTextClick(view);
                return Unit.INSTANCE;
            }

            public final void onRightTextClick(View it) {
                NewPhoneBindActivity.this.sendNewCode();
            }
        });
        Button bindNewPhone_btn_change = (Button) getViewById(R.id.bindNewPhone_btn_change);
        bindNewPhone_btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NewPhoneBindActivity.this.submitNewPhone();
            }
        });
    }

    @Override
    public void initListener() {
        // Each observer is bound to this activity's lifecycle, so callbacks arrive only while it
        // is active and stop after destroy.
        final NewPhoneNBindModel viewModel = getViewModel();
        viewModel.getPhoneNumberData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                NewPhoneBindActivity newPhoneBindActivity = NewPhoneBindActivity.this;
                // Treated as the final success signal: the number is stored and the screen closes.
                newPhoneBindActivity.savePhone(it);
            }
        });
        viewModel.getCodeSentData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // The Boolean is not inspected; any emission starts the countdown.
                NewPhoneBindActivity.this.startCountDownTimer();
            }
        });
        viewModel.getChangeSuccessData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // The old code was accepted, so the UI moves to the new-phone block.
                NewPhoneBindActivity.this.showNewPhoneLayout();
            }
        });
        viewModel.getLoadingData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // Any loading emission, true or false, re-enables resend and restores its label on
                // the current step's field.
                NewPhoneBindActivity.this.enableResendCode();
            }
        });
        viewModel.getCountdownData().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                NewPhoneBindActivity newPhoneBindActivity = NewPhoneBindActivity.this;
                // Lets the view model drive the same label text that the local timer writes.
                newPhoneBindActivity.showCountDownSeconds(it.intValue());
            }
        });
        // Error messages are shown as toasts by the shared observer.
        viewModel.getErrorMessageData().observe(this, ToastObserver.INSTANCE);
        viewModel.getCodeData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                int currentStep;
                currentStep = NewPhoneBindActivity.this.step;
                // Re-enables resend on whichever field belongs to the current step; the emitted
                // value is ignored.
                if (currentStep == 1) {
                    WccInputEditText bindNewPhone_input_oldPhoneCode = (WccInputEditText) NewPhoneBindActivity.this.getViewById(R.id.bindNewPhone_input_oldPhoneCode);
                    bindNewPhone_input_oldPhoneCode.setRightTextIsEnable(true);
                    return;
                }
                WccInputEditText bindNewPhone_input_newPhoneCode = (WccInputEditText) NewPhoneBindActivity.this.getViewById(R.id.bindNewPhone_input_newPhoneCode);
                bindNewPhone_input_newPhoneCode.setRightTextIsEnable(true);
            }
        });
    }

    /**
     * Checks in this order: the new phone is non-blank, well formed and different from the current
     * one, then its code is non-blank and at least minCodeLength long. The first failure shows its
     * toast and stops.
     */
    public final void submitNewPhone() {
        WccInputEditText bindNewPhone_input_newPhone = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhone);
        String newPhone = bindNewPhone_input_newPhone.getInputTextInfo();
        if (newPhone == null || StringsKt.isBlank(newPhone)) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNull);
            return;
        }
        InputUtil inputUtil = InputUtil.instance;
        if (!inputUtil.isPhoneNumber(newPhone)) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNotRight);
            return;
        }
        if (Intrinsics.areEqual(newPhone, this.phone)) {
            ToastUtil.instance.showResInternal(R.string.toast_newPhone_oldPhone_isSame);
            return;
        }
        WccInputEditText bindNewPhone_input_newPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
        String newPhoneCode = bindNewPhone_input_newPhoneCode.getInputTextInfo();
        if (newPhoneCode == null || StringsKt.isBlank(newPhoneCode)) {
            ToastUtil.instance.showResInternal(R.string.toast_codeIsNull);
            return;
        }
        if (newPhoneCode.length() < this.minCodeLength) {
            ToastUtil.instance.showResInternal(R.string.toast_codeLengthIsNotRight);
            return;
        }
        // Set before the request so that any callback it triggers updates the new-phone field.
        this.step = 2;
        // Sends both phones and both codes; oldCode is whatever sendOldCode last stored.
        getViewModel().doChangePhone(newPhone, newPhoneCode, this.phone, this.oldCode);
    }

    /**
     * Checks the typed code for the current phone, keeps it in oldCode and asks the view model to
     * validate it. Success arrives through changeSuccessData.
     */
    public final void sendOldCode() {
        WccInputEditText bindNewPhone_input_oldPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode);
        String inputTextInfo = bindNewPhone_input_oldPhoneCode.getInputTextInfo();
        if (inputTextInfo == null || StringsKt.isBlank(inputTextInfo)) {
            ToastUtil.instance.showResInternal(R.string.toast_codeIsNull);
            return;
        }
        if (inputTextInfo.length() < this.minCodeLength) {
            ToastUtil.instance.showResInternal(R.string.toast_codeLengthIsNotRight);
            return;
        }
        // Stored before the request so that submitNewPhone can send it again later.
        this.oldCode = inputTextInfo;
        getViewModel().doOldPhoneCodeValidate(this.phone, inputTextInfo);
    }

    /**
     * Disables the resend control first so that repeated taps cannot fire duplicate requests. Each
     * failed check below turns it back on, while a sent request leaves it off until an observer
     * re-enables it.
     */
    public final void sendNewCode() {
        WccInputEditText bindNewPhone_input_newPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
        bindNewPhone_input_newPhoneCode.setRightTextIsEnable(false);
        WccInputEditText bindNewPhone_input_newPhone = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhone);
        String inputTextInfo = bindNewPhone_input_newPhone.getInputTextInfo();
        if (inputTextInfo == null || StringsKt.isBlank(inputTextInfo)) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNull);
            WccInputEditText bindNewPhone_input_newPhoneCode2 = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
            bindNewPhone_input_newPhoneCode2.setRightTextIsEnable(true);
            return;
        }
        InputUtil inputUtil = InputUtil.instance;
        if (!inputUtil.isPhoneNumber(inputTextInfo)) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNotRight);
            WccInputEditText bindNewPhone_input_newPhoneCode3 = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
            bindNewPhone_input_newPhoneCode3.setRightTextIsEnable(true);
            return;
        }
        if (Intrinsics.areEqual(inputTextInfo, this.phone)) {
            ToastUtil.instance.showResInternal(R.string.toast_newPhone_oldPhone_isSame);
            WccInputEditText bindNewPhone_input_newPhoneCode4 = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
            bindNewPhone_input_newPhoneCode4.setRightTextIsEnable(true);
            return;
        }
        // Requests the code for the new number with purpose "login". Step is not changed here;
        // showNewPhoneLayout has already set it to 2.
        getViewModel().doGetCode(inputTextInfo, "login");
    }

    /**
     * Resets step to 1 so that countdown and resend callbacks target the current-phone field,
     * disables its resend control, then requests a code with purpose "changePhone".
     */
    public final void sendChangePhoneCode() {
        this.step = 1;
        WccInputEditText bindNewPhone_input_oldPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode);
        bindNewPhone_input_oldPhoneCode.setRightTextIsEnable(false);
        getViewModel().doGetCode(this.phone, "changePhone");
    }

    /**
     * Disables the resend control of the current step's field and starts the shared timer, whose
     * ticks then write the remaining seconds into that same field.
     */
    public final void startCountDownTimer() {
        if (this.step == 1) {
            WccInputEditText bindNewPhone_input_oldPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode);
            bindNewPhone_input_oldPhoneCode.setRightTextIsEnable(false);
        } else {
            WccInputEditText bindNewPhone_input_newPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
            bindNewPhone_input_newPhoneCode.setRightTextIsEnable(false);
        }
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Called when the timer finishes and on every loading emission. It turns resend back on and
     * replaces the countdown text with the send-code label.
     */
    public final void enableResendCode() {
        if (this.step == 1) {
            WccInputEditText bindNewPhone_input_oldPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode);
            bindNewPhone_input_oldPhoneCode.setRightTextIsEnable(true);
            ((WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode)).setRightText(R.string.accountLogin_sendValidateCode);
            return;
        }
        WccInputEditText bindNewPhone_input_newPhoneCode = (WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode);
        bindNewPhone_input_newPhoneCode.setRightTextIsEnable(true);
        ((WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode)).setRightText(R.string.accountLogin_sendValidateCode);
    }

    /**
     * Fills the resource template's single placeholder with the seconds as text and writes it into
     * the resend label of the current step's field; for example, 42 gives the template with "42"
     * substituted.
     */
    public final void showCountDownSeconds(int second) {
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String template = getResources().getString(R.string.accountLogin_codeSend);
        String format = String.format(template, Arrays.copyOf(new Object[]{String.valueOf(second)}, 1));
        if (this.step == 1) {
            ((WccInputEditText) getViewById(R.id.bindNewPhone_input_oldPhoneCode)).setRightText(format);
        } else {
            ((WccInputEditText) getViewById(R.id.bindNewPhone_input_newPhoneCode)).setRightText(format);
        }
    }

    /**
     * Runs once the current phone is verified: reveals the new-phone form, moves to step 2 and
     * stops the timer. Any leftover step-one ticks would otherwise now be routed to the new-phone
     * field, and cancel does not call onFinish.
     */
    public final void showNewPhoneLayout() {
        ConstraintLayout bindNewPhone_layout_oldPhone = (ConstraintLayout) getViewById(R.id.bindNewPhone_layout_oldPhone);
        // The current-phone block is removed from the layout, and the new-phone block is shown.
        bindNewPhone_layout_oldPhone.setVisibility(View.GONE);
        ConstraintLayout bindNewPhone_layout_newPhone = (ConstraintLayout) getViewById(R.id.bindNewPhone_layout_newPhone);
        bindNewPhone_layout_newPhone.setVisibility(View.VISIBLE);
        this.step = 2;
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Final step: keeps the new number in memory and in AppPrefs so that later reads see it, shows
     * the success toast and closes the activity.
     */
    public final void savePhone(String newPhone) {
        this.phone = newPhone;
        AppPrefs.INSTANCE.setUserPhone(newPhone);
        ToastUtil.instance.showResInternal(R.string.toast_newPhone_changeSuccess);
        finish();
    }

    /**
     * Relays timer events to the activity: each tick shows the remaining whole seconds, and
     * finishing re-enables resend.
     */
    public final class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 980 ms left shows 59.
            int second = (int) (millisUntilFinished / 1000);
            NewPhoneBindActivity.this.showCountDownSeconds(second);
        }

        @Override
        public void onFinish() {
            NewPhoneBindActivity.this.enableResendCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick or finish callback touches views after the activity is gone.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Looks up a view once and caches it by id. A null result is stored too but is treated as a
     * miss, so the lookup is repeated on the next call.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }
}
