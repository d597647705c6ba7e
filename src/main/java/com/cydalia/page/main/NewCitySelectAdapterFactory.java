package com.cydalia.page.main;

import com.cydalia.page.main.adapter.NewCitySelectAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared factory that the activity's lazy delegate invokes once to build the province and city
 * adapter, starting with null data until provinces arrive.
 */
public final class NewCitySelectAdapterFactory extends Lambda<NewCitySelectAdapter> implements Function0<NewCitySelectAdapter> {
    public static final NewCitySelectAdapterFactory INSTANCE = new NewCitySelectAdapterFactory();

    public NewCitySelectAdapterFactory() {
        super(0);
    }

    @Override
    public final NewCitySelectAdapter invoke() {
        return new NewCitySelectAdapter(null);
    }
}
