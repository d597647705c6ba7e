/*
 * Builds the express fragment for the history screen's second tab, and gives it an is_history_page
 * argument of true.
 */
package com.cydalia.page.main.fragment;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExpressFragmentFactory extends Lambda<HistoryExpressFragment> implements Function0<HistoryExpressFragment> {
    /**
     * HistoryFragment hands this shared instance to LazyKt.lazy, which calls invoke at most once
     * for each lazy holder.
     */
    public static final ExpressFragmentFactory INSTANCE = new ExpressFragmentFactory();

    public ExpressFragmentFactory() {
        super(0);
    }

    @Override
    public final HistoryExpressFragment invoke() {
        HistoryExpressFragment historyExpressFragment = new HistoryExpressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_history_page", true);
        historyExpressFragment.setArguments(bundle);
        return historyExpressFragment;
    }
}
