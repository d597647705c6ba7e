/*
 * Callback interface with a touch-move notice and a boolean-returning sensor-change hook.
 */
package com.cydalia.listener;

public interface OnSensorChangeListener {
    void  OnTouchMove();
    boolean OnSensorChanged();
}
