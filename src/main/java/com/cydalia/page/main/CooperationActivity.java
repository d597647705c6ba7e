/*
 * Lets a user pick one or more cooperation types, enter contact details, request a phone
 * verification code and submit the form. The type buttons only flip their selected state, and
 * validateAndSubmit later reads those states into selectedTypes and checks the text fields in a
 * fixed order before handing everything to the CooperationModel that Koin supplies. Sending a code
 * first checks the phone and then asks the model to send it. The model's LiveData then drives a
 * 60-second countdown shown in the code field's right-side text, and the send control is
 * re-enabled when the countdown ends. A true submit result shows a toast and closes the screen,
 * and onDestroy asks the model to cancel its job.
 */
package com.cydalia.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccInputEditText;
import com.cydalia.page.main.model.CooperationModel;

import app.common.util.InputUtil;
import app.common.util.ToastUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class CooperationActivity extends BaseVMActivity<CooperationModel> {

    /**
     * Shared holder for the start helper, so the screen can be opened without an activity
     * instance.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Views keyed by resource id; the map stays null until the first findCachedView call creates
     * it.
     */
    public HashMap viewCache;
    /**
     * Resolved only on the first getViewModel call, through Koin with this activity as owner and
     * with no qualifier or parameters.
     */
    public final Lazy viewModel = LazyKt.lazy(new ViewModelInitializer(this, null, null));
    /**
     * Type codes of the selected buttons. The list is rebuilt on every submit attempt and this
     * same list object is passed to the model.
     */
    public final List<Integer> selectedTypes = new ArrayList();
    /**
     * Minimum number of characters for the verification code: "12345" (5 characters) is rejected
     * and "123456" passes.
     */
    public final int minCodeLength = 6;

    /**
     * These static bridges let listeners and observers call the instance actions, with the
     * activity passed in explicitly.
     */
    public static final void handleSendCode(CooperationActivity activity) {
        activity.sendVerificationCode();
    }

    public static final void handleSubmit(CooperationActivity activity) {
        activity.validateAndSubmit();
    }

    public static final void handleCountdownStart(CooperationActivity activity) {
        activity.startCountdown();
    }

    /**
     * Forwards the remaining seconds from the countdown observer to the label update.
     */
    public static final void handleCountdownTick(CooperationActivity activity, int secondsRemaining) {
        activity.showCountdown(secondsRemaining);
    }

    public static final void handleCountdownEnd(CooperationActivity activity) {
        activity.resetCodeButton();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cooperation;
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void initView() {
    }

    /**
     * 注册类型按钮、提交按钮和验证码发送的点击事件
     */
    @Override
    public void initData() {
        ((Button) this.findCachedView(R.id.cooperation_btn_type_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Both lookups return the same cached button. The selection is not recorded here;
                // validateAndSubmit reads it at submit time.
                Button button = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_1);
                Intrinsics.checkNotNullExpressionValue(button, "cooperation_btn_type_1");
                Button buttonState = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_1);
                Intrinsics.checkNotNullExpressionValue(buttonState, "cooperation_btn_type_1");
                // Setting the negation of the current state makes each tap a toggle: unselected
                // becomes selected, and the next tap unselects it.
                button.setSelected(!buttonState.isSelected());
            }
        });
        ((Button) this.findCachedView(R.id.cooperation_btn_type_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button button = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_2);
                Intrinsics.checkNotNullExpressionValue(button, "cooperation_btn_type_2");
                Button buttonState = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_2);
                Intrinsics.checkNotNullExpressionValue(buttonState, "cooperation_btn_type_2");
                button.setSelected(!buttonState.isSelected());
            }
        });
        ((Button) this.findCachedView(R.id.cooperation_btn_type_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button button = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_3);
                Intrinsics.checkNotNullExpressionValue(button, "cooperation_btn_type_3");
                Button buttonState = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_3);
                Intrinsics.checkNotNullExpressionValue(buttonState, "cooperation_btn_type_3");
                button.setSelected(!buttonState.isSelected());
            }
        });
        ((Button) this.findCachedView(R.id.cooperation_btn_type_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button button = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_4);
                Intrinsics.checkNotNullExpressionValue(button, "cooperation_btn_type_4");
                Button buttonState = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_4);
                Intrinsics.checkNotNullExpressionValue(buttonState, "cooperation_btn_type_4");
                button.setSelected(!buttonState.isSelected());
            }
        });
        ((Button) this.findCachedView(R.id.cooperation_btn_type_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button button = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_5);
                Intrinsics.checkNotNullExpressionValue(button, "cooperation_btn_type_5");
                Button buttonState = (Button) CooperationActivity.this.findCachedView(R.id.cooperation_btn_type_5);
                Intrinsics.checkNotNullExpressionValue(buttonState, "cooperation_btn_type_5");
                button.setSelected(!buttonState.isSelected());
            }
        });
        ((Button) this.findCachedView(R.id.cooperation_btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Every button and field state is read at click time inside validateAndSubmit.
                CooperationActivity.handleSubmit(CooperationActivity.this);
            }
        });
        // Kotlin one-argument function that the code field calls when its right-side text is
        // tapped; the tap triggers the send-code flow.
        final class RightTextClickListener extends Lambda implements Function1 {
            public final void onRightTextClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                CooperationActivity.handleSendCode(CooperationActivity.this);
            }

            @Override
            public Object invoke(Object p1) {
                onRightTextClick((View) p1);
                // Returns Unit because Kotlin callers expect that value from a function with no
                // result.
                return Unit.INSTANCE;
            }

            public RightTextClickListener() {
                // Arity 1 tells the Kotlin Lambda base that this function takes one argument.
                super(1);
            }
        }
        ((WccInputEditText) this.findCachedView(R.id.cooperation_et_code)).setRightTextClickListener(new RightTextClickListener());
    }

    /**
     * 订阅 ViewModel 中的验证码、倒计时、错误信息和提交结果
     */
    @Override
    public void initListener() {
        // Each observer is tied to this activity's lifecycle, so callbacks arrive only while it is
        // active and are removed when it is destroyed.
        final CooperationModel model = this.getViewModel();
        // Any emitted value starts the countdown. The Boolean itself is not read, so false
        // triggers it as well.
        model.getCodeSent().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean sent) {
                CooperationActivity.handleCountdownStart(CooperationActivity.this);
            }
        });
        // The remaining seconds on each tick replace the right-side text. A null value fails the
        // not-null check and throws.
        model.getCountDown().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                CooperationActivity activity = CooperationActivity.this;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                CooperationActivity.handleCountdownTick(activity, it);
            }
        });
        // When the model signals the end, the send-code control is enabled and relabelled.
        model.getCountDownFinished().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean finished) {
                CooperationActivity.handleCountdownEnd(CooperationActivity.this);
            }
        });
        // Error strings go to the shared observer, which shows each one as a toast.
        model.getErrorMessage().observe(this, MessageObserver.instance);
        model.getSubmitResult().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean success) {
                Intrinsics.checkNotNullExpressionValue(success, "it");
                // Only true shows the success toast and finishes the activity; false leaves the
                // form open for another try.
                if (success) {
                    ToastUtil.instance.showResInternal(R.string.toast_cooperation_success);
                    CooperationActivity.this.finish();
                }

            }
        });
    }

    /**
     * Checks the phone field in two steps before any request. Null or whitespace-only input such
     * as "   " gets the empty toast, and otherwise the text goes through InputUtil's format check.
     * Only a phone that passes both reaches the model; the model's later codeSent update is what
     * starts the countdown.
     */
    public final void sendVerificationCode() {
        String phone = ((WccInputEditText) findCachedView(R.id.cooperation_et_phone)).getInputTextInfo();
        boolean isPhoneEmpty = phone == null || StringsKt.isBlank(phone);
        if (isPhoneEmpty) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNull);
            return;
        }

        if (!InputUtil.instance.isPhoneNumber(phone)) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNotRight);
            return;
        }
        getViewModel().sendPhoneCode(phone);
    }

    public final void validateAndSubmit() {
        // Cleared first so that buttons deselected since an earlier attempt are not kept. Codes
        // are then added in button order, so selecting buttons 2 and 5 gives [2, 99].
        this.selectedTypes.clear();
        if (((Button) this.findCachedView(R.id.cooperation_btn_type_1)).isSelected()) {
            this.selectedTypes.add(1);
        }

        if (((Button) this.findCachedView(R.id.cooperation_btn_type_2)).isSelected()) {
            this.selectedTypes.add(2);
        }

        if (((Button) this.findCachedView(R.id.cooperation_btn_type_3)).isSelected()) {
            this.selectedTypes.add(3);
        }

        if (((Button) this.findCachedView(R.id.cooperation_btn_type_4)).isSelected()) {
            this.selectedTypes.add(4);
        }

        // 第五个类型按钮对应的类型值为 99
        if (((Button) this.findCachedView(R.id.cooperation_btn_type_5)).isSelected()) {
            this.selectedTypes.add(99);
        }

        // The checks run in this order: types, person, phone, code presence, code length. The
        // first failure shows its toast and stops.
        boolean isTypeEmpty = this.selectedTypes.isEmpty();
        if (isTypeEmpty) {
            ToastUtil.instance.showResInternal(R.string.toast_cooperation_isEmpty);
        } else {
            // Person, phone and code are read only when at least one type is selected.
            String person = ((WccInputEditText) this.findCachedView(R.id.cooperation_et_person)).getInputTextInfo();
            boolean isPersonEmpty = person == null || StringsKt.isBlank(person);
            if (isPersonEmpty) {
                ToastUtil.instance.showResInternal(R.string.toast_cooperation_person_isEmpty);
                return;
            }

            String phone = ((WccInputEditText) this.findCachedView(R.id.cooperation_et_phone)).getInputTextInfo();
            boolean isPhoneEmpty = phone == null || StringsKt.isBlank(phone);
            if (isPhoneEmpty) {
                ToastUtil.instance.showResInternal(R.string.toast_cooperation_phone_isEmpty);
                return;
            }

            String code = ((WccInputEditText) this.findCachedView(R.id.cooperation_et_code)).getInputTextInfo();
            boolean isCodeEmpty = code == null || StringsKt.isBlank(code);
            if (isCodeEmpty) {
                ToastUtil.instance.showResInternal(R.string.toast_cooperation_code_isEmpty);
                return;
            }

            // Reached only with a non-blank code, so code is not null here. The length counts
            // every character of the raw text, including inner spaces.
            if (code.length() < this.minCodeLength) {
                ToastUtil.instance.showResInternal(R.string.toast_codeLengthIsNotRight);
                return;
            }
            // The company field is passed on as read, with no check, so it may be empty or null.
            String company = ((WccInputEditText) this.findCachedView(R.id.cooperation_et_company)).getInputTextInfo();
            this.getViewModel().doSubmitCooperationInfo(this.selectedTypes, company, person, phone, code);
        }
    }

    /**
     * Disables the right-side text so further send taps do nothing, then asks the model to count
     * down from 60 seconds. The countDown and countDownFinished observers then call showCountdown
     * and resetCodeButton.
     */
    public final void startCountdown() {
        ((WccInputEditText) this.findCachedView(R.id.cooperation_et_code)).setRightTextIsEnable(false);
        this.getViewModel().doCountDownSendCode(60);
    }

    /**
     * Formats the localized template with the seconds passed as a string argument (45 becomes
     * "45") and shows the result in place of the send label.
     */
    public final void showCountdown(int secondsRemaining) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String template = this.getResources().getString(R.string.accountLogin_codeSend);
        Intrinsics.checkNotNullExpressionValue(template, "resources.getString(R.st…ng.accountLogin_codeSend)");
        String text = String.format(template, Arrays.copyOf(new Object[]{String.valueOf(secondsRemaining)}, 1));
        Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
        ((WccInputEditText) this.findCachedView(R.id.cooperation_et_code)).setRightText(text);
    }

    /**
     * Undoes startCountdown: it re-enables the right-side text and restores its send label.
     */
    public final void resetCodeButton() {
        ((WccInputEditText) this.findCachedView(R.id.cooperation_et_code)).setRightTextIsEnable(true);
        ((WccInputEditText) this.findCachedView(R.id.cooperation_et_code)).setRightText(R.string.accountLogin_sendValidateCode);
    }

    /**
     * The first call triggers the lazy Koin lookup, and later calls return the same instance.
     */
    public final CooperationModel getViewModel() {
        return (CooperationModel) this.viewModel.getValue();
    }

    @Override
    public void onDestroy() {
        // The superclass runs first, then the model is asked to cancel its job.
        super.onDestroy();
        this.getViewModel().cancelJob();
    }

    /**
     * 按 ID 缓存 findViewById 的结果
     */
    public View findCachedView(int id) {
        // The map is created on first use. A null findViewById result is stored too, but get then
        // returns null again, so findViewById is retried on every later call for that id.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null) {
            View view = findViewById(id);
            viewCache.put(id, view);
            cachedView = view;
        }

        return cachedView;
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * 启动合作页面, 参数列表中的每一项按值的类型写入 Intent
         */
        public final void start(Context context) {
            // Builds an explicit intent for this activity from the params list and starts it from
            // the given context. A null context throws before anything else happens.
            Intrinsics.checkNotNullParameter(context, "context");
            List<Pair> params = new ArrayList<>();
            Intent intent = new Intent(context, CooperationActivity.class);
            // Null pairs are skipped. Each value goes to the first matching putExtra overload in
            // the order below, so a String uses the String overload rather than the CharSequence
            // one. A null value matches no branch and adds nothing.
            for (Pair param : params) {
                if (param != null) {
                    String key = (String) param.getFirst();
                    Object value = param.getSecond();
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
            // The activity is started whether or not any extras were added.
            context.startActivity(intent);
        }

        /**
         * Constructor taking a marker argument, used with null by the companion field; it only
         * delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
