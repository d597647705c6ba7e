/*
 * Creates a plain goods fragment with no arguments for the history screen's first tab;
 * HistoryFragment wraps INSTANCE in a lazy.
 */
package com.cydalia.page.main.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GoodsFragmentFactory extends Lambda<HistoryGoodsFragment> implements Function0<HistoryGoodsFragment> {
    public static final GoodsFragmentFactory INSTANCE = new GoodsFragmentFactory();

    public GoodsFragmentFactory() {
        super(0);
    }

    @Override
    public final HistoryGoodsFragment invoke() {
        return new HistoryGoodsFragment();
    }
}
