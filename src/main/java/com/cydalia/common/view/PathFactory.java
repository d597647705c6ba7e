/*
 * Kotlin lambda object whose invoke builds a new Path; its single INSTANCE is passed to lazy for
 * CustomLoadingView's path delegate.
 */
package com.cydalia.common.view;

import android.graphics.Path;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PathFactory extends Lambda<Path> implements Function0<Path> {
    public static final PathFactory INSTANCE = new PathFactory();

    @Override
    public final Path invoke() {
        return new Path();
    }

    public PathFactory() {
        super(0);
    }
}
