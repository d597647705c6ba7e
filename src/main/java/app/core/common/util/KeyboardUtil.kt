/*
 * Shows the soft keyboard for whichever view currently holds focus in the activity.
 */
package app.core.common.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
object KeyboardUtil {

    /** 为当前获得焦点的输入框弹出软键盘 */
    fun showKeyboard(activity: Activity) {
        // If no view has focus, the method returns without doing anything.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard as a request the user did not explicitly make.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
