/*
 * Shows a full-width, bottom-anchored name editor on a transparent background, checks the typed
 * name and passes it to a callback the caller supplies. onCreate inflates the layout and sizes the
 * window, then wires the listeners. setNameText reads views from that layout, so it needs the
 * dialog to have been created first. However the dialog is dismissed, the soft keyboard is hidden.
 */
package app.person.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import app.common.util.ToastUtil
import com.cydalia.R

class PersonNameDialog(val mContext: Context, themeResId: Int) : Dialog(mContext, themeResId) {

    private var onConfirm: ((name: String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_person_modify_name)
        // Only the width changes here, and the attributes are written back explicitly so the new
        // width takes effect.
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            horizontalMargin = 0f
        }?.let { window!!.setAttributes(it) }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<EditText>(R.id.dialogPerson_et_name).requestFocus()
        // Any editor action toggles the keyboard, and returning false lets the default action
        // handling still run.
        findViewById<EditText>(R.id.dialogPerson_et_name).setOnEditorActionListener { textView, i, keyEvent ->
            toggleKeyboard(mContext)
            false
        }
        bindListeners()
    }

    /**
     * This limit is checked against the trimmed text, so "  abcdefghij  " (10 chars after
     * trimming) passes while "abcdefghijk" (11) is rejected.
     */
    private val maxNameLength = 10

    private fun bindListeners() {
        setOnDismissListener {
            hideKeyboard()
        }
        findViewById<Button>(R.id.dialogPerson_btn_modify_name).setOnClickListener {
            // With no listener set, the text is neither checked nor delivered, and the dialog just
            // closes.
            onConfirm?.let {
                val name = findViewById<EditText>(R.id.dialogPerson_et_name).text.toString().trim()
                if (name.isBlank()) {
                    ToastUtil.instance.showResInternal(R.string.please_input_name)
                    // Returning early skips dismiss, so the dialog stays open for the user to
                    // correct the name.
                    return@setOnClickListener
                } else if (name.length > maxNameLength) {
                    ToastUtil.instance.showResInternal(R.string.name_is_over_max_length)
                    return@setOnClickListener
                } else {
                    it(findViewById<EditText>(R.id.dialogPerson_et_name).text.toString().trim())
                }
            }
            // This is reached only after a valid name was passed on, or when no callback is set.
            dismiss()
        }
    }

    fun setOnConfirmListener(block: (name: String) -> Unit) {
        onConfirm = block
    }

    fun setNameText(name: String) {
        findViewById<EditText>(R.id.dialogPerson_et_name).setText(name)
        findViewById<EditText>(R.id.dialogPerson_et_name).setSelection(name.length)
    }

    private fun toggleKeyboard(host: Context) {
        val im: InputMethodManager =
            host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun hideKeyboard() {
        val im: InputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(
            findViewById<ViewGroup>(R.id.dialogPerson_name_layout).windowToken,
            0
        )
    }
}
