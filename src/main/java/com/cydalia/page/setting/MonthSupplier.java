/*
 * Supplies the current month in Calendar's zero-based form (January is 0) from a fresh Calendar on
 * each invoke. SettingActivity reads it once through a lazy holder.
 */
package com.cydalia.page.setting;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Calendar;

public final class MonthSupplier extends Lambda implements Function0 {
    public static final MonthSupplier INSTANCE = new MonthSupplier();

    public MonthSupplier() {
        super(0);
    }

    public final int getMonthValue() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(getMonthValue());
    }
}
