/*
 * Supplies the current year from a fresh Calendar on each invoke. SettingActivity wraps it in a
 * lazy holder, so the year is read only once there.
 */
package com.cydalia.page.setting;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Calendar;

public final class YearSupplier extends Lambda implements Function0 {
    public static final YearSupplier INSTANCE = new YearSupplier();

    public YearSupplier() {
        super(0);
    }

    public final int getYearValue() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(getYearValue());
    }
}
