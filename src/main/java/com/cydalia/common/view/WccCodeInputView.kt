/*
 * EditText for numeric codes. The init block sets a number keyboard, caps the text at CODE_LENGTH
 * characters with a length filter, and attaches one TextWatcher that forwards each onTextChanged
 * call to the listener given to setInputListener.
 */
package com.cydalia.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input for a numeric verification code (up to six digits) that reports every change of its
 * text to an InputListener.
 */
class WccCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface InputListener {
        fun onTextChanged(currentText: CharSequence?, start: Int, before: Int, count: Int)
    }

    private var inputListener: InputListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Assigning filters replaces any filters set from XML attributes, so only this length cap
        // applies.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Passing null stops forwarding; changes made before a listener is set are not replayed.
     */
    fun setInputListener(listener: InputListener?) {
        inputListener = listener
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
