/*
 * Callback interface for adding and removing fields by ID, and text changes.
 */
package com.cydalia.listener;

public interface OnFieldChangeListener {
    void addEmptyField(int inputID);
    void removeField(int inputID, String text);
    void TextChange(String text);
}
