/*
 * Callback interface for wait start, wait end, end and cancel events.
 */
package com.cydalia.listener;

public interface OnRushTimerChangeListener {

    void onWaitEnd(int time);

    void onEnd();
    
    void onWaitStart(int time);
    void onCancel();
}
