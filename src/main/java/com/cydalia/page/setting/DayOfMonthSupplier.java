/*
 * Supplies today's day of the month from a fresh Calendar on each invoke. SettingActivity wraps it
 * in a lazy holder, so the value is read only once there.
 */
package com.cydalia.page.setting;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Calendar;

public final class DayOfMonthSupplier extends Lambda implements Function0 {
    public static final DayOfMonthSupplier INSTANCE = new DayOfMonthSupplier();

    public DayOfMonthSupplier() {
        super(0);
    }

    public final int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(getDayOfMonth());
    }
}
