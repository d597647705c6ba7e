/*
 * Kotlin lambda object whose invoke builds a new Paint; its single INSTANCE is passed to lazy, so
 * CustomLoadingView makes one Paint on first use.
 */
package com.cydalia.common.view;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final PaintFactory INSTANCE = new PaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint();
    }

    public PaintFactory() {
        super(0);
    }
}
