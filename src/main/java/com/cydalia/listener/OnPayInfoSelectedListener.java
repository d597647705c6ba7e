/*
 * Single-method callback delivering an integer pay type and a string code.
 */
package com.cydalia.listener;

public interface OnPayInfoSelectedListener {
    void onPayInfoSelected(int paytype, String code);
}
