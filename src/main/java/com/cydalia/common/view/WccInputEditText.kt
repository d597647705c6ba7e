/*
 * Builds a single-line input field from an inflated layout holding a left icon, the EditText, a
 * clear button, a right-hand text and a bottom line. Construction first binds the child views,
 * then applies XML attributes for visibility, hint, input type, length limit and background, then
 * installs listeners. The internal listeners keep the clear button in step with focus and text,
 * and forward events to the lambdas that callers store with the set...Listener methods. Setters
 * called later overwrite whatever state the XML attributes left.
 */
package com.cydalia.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.util.DensityUtil
import com.cydalia.common.R
import java.util.Locale

/**
 * JvmOverloads generates the one-, two- and three-argument constructors used by XML inflation and
 * by code.
 */
class WccInputEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val leftImgView: ImageView
    val inputEt: EditText
    private val clearView: ImageView
    private val rightTextView: TextView
    private val parentLayout: ConstraintLayout
    private val bottomLine: View

    /**
     * Caller lambdas, each null until set; the internal listeners call them only when present.
     */
    private var textChangeListener: ((CharSequence?) -> Unit)? = null
    private var rightTextClickListener: ((View) -> Unit)? = null
    private var editorActionListener: ((View, Int) -> Unit)? = null

    private var leftImgIsShow = false // 左侧图标是否显示
    private var rightTextIsShow = false // 右侧文字是否显示
    /**
     * 11 when attrs exist but omit maxLength, 0 when no attrs are given; 0 means no length filter.
     */
    private var maxLength = 0 // 最大输入长度
    private var mBottomLineIsShow = true
    private var inputHint: String? = ""
    private var rightText: String? = ""
    /**
     * In these three fields, -1 means the attribute was absent, and initAttributes then leaves
     * that property of the view untouched.
     */
    private var leftImgResourceId = -1
    private var inputType = -1
    private var background = -1

    init {
        // attachToRoot is true, so the layout's views become children of this view, and view is
        // this view itself; the lookups below search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_wcc_input_et, this, true)
        leftImgView = view.findViewById(R.id.inputEt_iv_left)
        inputEt = view.findViewById(R.id.inputEt_et)
        clearView = view.findViewById(R.id.inputEt_iv_delete)
        rightTextView = view.findViewById(R.id.inputEt_tv_rightText)
        parentLayout = view.findViewById(R.id.inputEt_parentLayout)
        bottomLine = view.findViewById(R.id.inputEt_bottom_line)
        // Attributes are applied only after every view field is bound, because initAttributes
        // writes to those views.
        initAttributes(attrs)
        initListeners()
    }

    fun hideKeyboard() {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the EditText's window token, so the keyboard is hidden for the window that holds
        // this field.
        imm.hideSoftInputFromWindow(inputEt.windowToken, 0)
    }

    /**
     * When attrs is null, every field keeps its initializer. maxLength then stays 0, and no
     * length filter is set until setEtMaxLength is called.
     */
    fun initAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WccInputEditText)
            leftImgIsShow =
                typedArray.getBoolean(R.styleable.WccInputEditText_leftImgIsShow, false)
            rightTextIsShow =
                typedArray.getBoolean(R.styleable.WccInputEditText_rightTextIsShow, false)
            mBottomLineIsShow = typedArray.getBoolean(R.styleable.WccInputEditText_bottomLineIsShow, true)
            inputHint =
                typedArray.getString(R.styleable.WccInputEditText_inputHint)
            rightText =
                typedArray.getString(R.styleable.WccInputEditText_rightText)
            leftImgResourceId =
                typedArray.getResourceId(R.styleable.WccInputEditText_leftImgSrc, -1)
            inputType = typedArray.getInt(R.styleable.WccInputEditText_inputType, -1)
            // A tag that has attributes but no maxLength still gets a default limit of 11
            // characters.
            maxLength = typedArray.getInteger(R.styleable.WccInputEditText_maxLength, 11)
            background = typedArray.getResourceId(R.styleable.WccInputEditText_viewBackground, -1)
            typedArray.recycle()
        }
        if (leftImgIsShow) {
            leftImgView.visibility = VISIBLE
        } else {
            leftImgView.visibility = GONE
        }
        if (rightTextIsShow) {
            rightTextView.visibility = VISIBLE
        } else {
            rightTextView.visibility = GONE
        }
        if(mBottomLineIsShow) {
            bottomLine.visibility = VISIBLE
        } else {
            bottomLine.visibility = GONE
        }

        if (inputType != -1) {
            inputEt.inputType = inputType
        }

        if(inputHint != null) {
            inputEt.hint = inputHint
        }
        // Negative values are clamped to 0, and 0 sets no length filter.
        if (maxLength <= 0) {
            maxLength = 0
        }
        if (maxLength > 0) {
            // setFilters replaces any filters the EditText already had.
            inputEt.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        }
        if(rightText != null) {
            rightTextView.text = rightText
        }
        if(leftImgResourceId != -1) {
            leftImgView.setImageResource(leftImgResourceId)
        }
        if(background != -1) {
            parentLayout.setBackgroundResource(background)
        }
    }

    fun requestInputFocus(focus: Boolean) {
        if(focus) {
            inputEt.requestFocus()
        } else {
            inputEt.clearFocus()
        }
    }


    /**
     * The two values are ORed, so TYPE_CLASS_NUMBER (2) with TYPE_NUMBER_FLAG_DECIMAL (8192) gives
     * 8194.
     */
    fun setInputTypeFlags(flags: Int, Const: Int) {
        inputEt.inputType = flags or Const
    }

    fun setHintFromResource(@StringRes id: Int, size: Int, isFontSize: Boolean = false) {
        val hintText = context.resources.getString(id)
        setHintWithSize(hintText, size, isFontSize)
    }

    /**
     * isFontSize chooses spToPx over dpToPx, and AbsoluteSizeSpan with dip false takes that result
     * as pixels. The span covers the whole hint, so only the hint's size changes, not the size of
     * typed text.
     */
    fun setHintWithSize(hintText: String, size: Int, isFontSize: Boolean) {
        val ssb = SpannableString(hintText)
        val sp = if (isFontSize) {
            DensityUtil.instance.spToPx(context, size.toFloat())
        } else {
            DensityUtil.instance.dpToPx(context, size.toFloat())
        }
        val spanEnd = ssb.length
        ssb.setSpan(
            AbsoluteSizeSpan(sp, false), 0, spanEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        inputEt.hint = SpannableString(ssb)
    }


    fun initListeners() {
        clearView.setOnClickListener {
            // Clearing fires onTextChanged with empty text, which hides this button and passes the
            // empty text to textChangeListener.
            inputEt.setText("")
        }
        inputEt.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // On gaining focus, the button shows only when trimmed text remains, so a field
                // holding only spaces keeps it hidden. Losing focus always hides it.
                val textString = inputEt.text.toString().trim()
                if (textString.isNotEmpty()) {
                    clearView.visibility = VISIBLE
                } else {
                    clearView.visibility = INVISIBLE
                }
            } else {
                clearView.visibility = INVISIBLE
            }
        }
        rightTextView.setOnClickListener {
            rightTextClickListener?.invoke(it)
        }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Here visibility depends only on whether the untrimmed s is empty, so typing a single
            // space shows the button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textChangeListener?.invoke(s)
                if (s != null) {
                    if (s.isNotEmpty()) {
                        clearView.visibility = VISIBLE
                    } else {
                        clearView.visibility = INVISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Only IME_ACTION_SEARCH is consumed and forwarded, even when no listener is set.
        // Returning false for other actions leaves them to the default handling.
        inputEt.setOnEditorActionListener { v, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    editorActionListener?.invoke(v, actionId)
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    fun setEtEditorListener(block: (View, Int) -> Unit) {
        editorActionListener = block
    }

    fun setEtImeOptions(type: Int) {
        inputEt.imeOptions = type
    }

    fun setEtInputType(inputType: Int) {
        inputEt.inputType = inputType
    }

    /**
     * Unlike initAttributes, the value is used as given, so 0 installs LengthFilter(0), which
     * accepts no new characters. All existing filters are replaced.
     */
    fun setEtMaxLength(length: Int) {
        maxLength = length
        inputEt.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
    }

    fun setEtTextChangeListener(block: (CharSequence?) -> Unit) {
        textChangeListener = block
    }


    /**
     * Restricts typing to the characters of digitsStr, so "0123456789X" admits only those 11
     * characters. From API 26 the locale-aware listener is used, and below it the plain one. Any
     * exception leaves the previous key listener in place.
     */
    fun setInputDigits(digitsStr: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0+
                inputEt.keyListener = LocaleDigitsKeyListener(digitsStr, Locale.CHINA)
            } else {
                inputEt.keyListener = SimpleDigitsKeyListener(digitsStr)
            }
        } catch (e: Exception) {
        }
    }

    fun setInputHintText(hintText: String) {
        inputEt.hint = hintText
    }

    /**
     * Reports TYPE_CLASS_TEXT, which the EditText adopts when this listener is set, so the soft
     * keyboard shows a text layout while only the characters of digitsStr are accepted.
     */
    class SimpleDigitsKeyListener(private val digitsStr: String) : DigitsKeyListener() {

        override fun getAcceptedChars(): CharArray {
            return digitsStr.toCharArray()
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_TEXT
        }
    }

    /**
     * Filters the same way as SimpleDigitsKeyListener, but is built on the Locale constructor that
     * DigitsKeyListener offers from API 26.
     */
    class LocaleDigitsKeyListener constructor(digitsStr: String, locale: Locale) :
        DigitsKeyListener(locale) {
        private val digitsStr: String = digitsStr
        /**
         * Returns the list of acceptable characters for this DigitsKeyListener
         */
        protected override fun getAcceptedChars(): CharArray {
            return digitsStr.toCharArray()
        }

        /***
         * Returns TYPE_CLASS_TEXT.
         */
        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_TEXT
        }

    }

    fun setInputIsEnable(enable: Boolean) {
        inputEt.isEnabled = enable
        // Only disabling touches the clear button; re-enabling leaves it hidden until the text or
        // focus changes.
        if(!enable) {
            clearView.visibility = INVISIBLE
        }
    }
    fun setInputTextInfo(text: String) {
        inputEt.setText(text)
    }


    fun getInputTextInfo(): String {
        // Trimmed, so "  ab " comes back as "ab" while the field itself still holds the spaces.
        return inputEt.text.toString().trim()
    }


    fun setLeftImgByDrawable(drawable: Drawable) {
        // Shows the icon even if the XML set leftImgIsShow to false.
        leftImgView.visibility = VISIBLE
        leftImgView.setImageDrawable(drawable)
    }

    fun setLeftImgByResId(@DrawableRes resId: Int) {
        leftImgView.visibility = VISIBLE
        leftImgView.setImageResource(resId)
    }

    fun setRightText(@StringRes stringId: Int) {
        // Shows the right text whatever rightTextIsShow was in the XML.
        rightTextView.visibility = VISIBLE
        rightTextView.setText(stringId)
    }
    fun setRightText(text: String) {
        rightTextView.visibility = VISIBLE
        rightTextView.text = text
    }

    fun setRightTextClickListener(block: (View) -> Unit) {
        rightTextClickListener = block
    }

    fun setRightTextIsEnable(isEnable: Boolean) {
        rightTextView.isEnabled = isEnable
    }

    /**
     * Sets a plain hint from a resource, without the size span that setHintFromResource applies.
     */
    fun setInputHintText(@StringRes hintStr: Int) {
        inputEt.setHint(hintStr)
    }
}
