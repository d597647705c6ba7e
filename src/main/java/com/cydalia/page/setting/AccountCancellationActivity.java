/*
 * Shows the account cancellation notice page, whose confirm button opens
 * CancellationApplyActivity. Views come from getCachedView, which caches findViewById results by
 * id in viewCache. Companion.start opens this activity: it builds an Intent and copies each
 * key/value pair from a list into extras, choosing the putExtra overload by the value's runtime
 * type. The list is empty here, so the Intent carries no extras.
 */
package com.cydalia.page.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.page.setting.model.AccountCancellationModel;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AccountCancellationActivity extends BaseVMActivity<AccountCancellationModel> {
    /**
     * Single shared Companion instance through which callers reach start.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The click listener is attached during data setup rather than in initListener.
     */
    @Override
    public void initData() {
        ((Button) getCachedView(R.id.accountCancellation_btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CancellationApplyActivity.Companion.start(AccountCancellationActivity.this);
            }
        });
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.page_account_cancellation;
    }

    /**
     * Creates the map on first use. A null findViewById result is stored but looked up again on
     * the next call, since get returns null for it.
     */
    public View getCachedView(int viewId) {
        HashMap cachedViews = viewCache;
        if (cachedViews == null) {
            cachedViews = new HashMap();
            viewCache = cachedViews;
        }

        View cachedView = (View) cachedViews.get(viewId);
        if (cachedView == null) {
            cachedView = findViewById(viewId);
            cachedViews.put(viewId, cachedView);
        }

        return cachedView;
    }
    /**
     * Keys are boxed view ids; the map stays null until the first getCachedView call.
     */
    public HashMap viewCache;

    /**
     * Static holder for starting this activity without an instance.
     */
    public static final class Companion {
        public Companion() {}

        /**
         * Any Context can be passed; the Intent targets AccountCancellationActivity explicitly.
         */
        public final void start(Context context) {
            // 无额外参数
            List<Pair> list = new ArrayList<>();
            Intent intent = new Intent(context, AccountCancellationActivity.class);

            // Null pairs are skipped. Each key is cast to String, so a non-String key throws
            // ClassCastException. For example, ("id", 5) takes the Integer branch and ("flag",
            // true) takes the Boolean branch.
            for (Pair pair : list) {
                if (pair != null) {
                    String key = (String) pair.getFirst();
                    Object value = pair.getSecond();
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

            context.startActivity(intent);
        }

        /**
         * Marker-taking constructor used by the static Companion field; it simply delegates to the
         * no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
