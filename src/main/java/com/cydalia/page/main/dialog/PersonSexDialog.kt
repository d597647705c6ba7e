/*
 * Shows a bottom sheet with male, female and cancel buttons, stretched to the full screen width,
 * that hands the tapped button's label to a registered callback and then closes itself.
 */
package com.cydalia.page.main.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.util.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cydalia.R

class PersonSexDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Set through setOnSexSelectedListener; while null, the male and female buttons still close
     * the sheet but report nothing.
     */
    private var onSexSelected: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_person_sex)

        adjustLayout()
        setupButtons()
    }

    fun adjustLayout() {
        val sexLayout = findViewById<ConstraintLayout>(R.id.dialogPerson_sex_layout)!!

        // The cast assumes the layout root sits in a FrameLayout container, whose width it then
        // forces to the screen width.
        val sexLayoutParams = sexLayout.layoutParams as FrameLayout.LayoutParams

        sexLayoutParams.width = ScreenUtil.screenWidth

        val parent = sexLayout.parent as ViewGroup
        // Makes the sheet's container transparent so only the layout's own background shows.
        parent.setBackgroundResource(R.color.transparent)
    }

    fun setupButtons() {
        findViewById<Button>(R.id.dialogPerson_btn_male)!!.setOnClickListener {
            // Passes the button's displayed text, not a code, so the callback receives whatever
            // label the layout shows.
            onSexSelected?.invoke(findViewById<Button>(R.id.dialogPerson_btn_male)!!.text.toString())
            dismiss()
        }

        findViewById<Button>(R.id.dialogPerson_btn_female)!!.setOnClickListener {
            onSexSelected?.invoke(findViewById<Button>(R.id.dialogPerson_btn_female)!!.text.toString())
            dismiss()
        }

        findViewById<Button>(R.id.dialogPerson_btn_cancel)!!.setOnClickListener {
            dismiss()
        }
    }

    fun setOnSexSelectedListener(block: (String) -> Unit) {
        onSexSelected = block
    }
}
