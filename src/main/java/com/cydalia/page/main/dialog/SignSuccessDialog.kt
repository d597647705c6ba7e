package com.cydalia.page.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cydalia.R

/**
 * Shown after a successful sign-in: the points of today, tomorrow and the day after, and the days
 * signed in a row. The reward button runs onConfirm (double points through a reward video).
 */
class SignSuccessDialog : DialogFragment() {

    var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_sign_success, container, false)
        val args = requireArguments()
        view.requireViewById<TextView>(R.id.dialogSign_tv_sign_today).text = args.getString("todayPoint")
        view.requireViewById<TextView>(R.id.dialogSign_tv_tomorrow).text = args.getString("tomorrowPoint")
        view.requireViewById<TextView>(R.id.dialogSign_tv_dayAfter).text = args.getString("dayAfterPoint")
        view.requireViewById<TextView>(R.id.dialogSign_tv_tip).text = getString(R.string.dialog_sign_days, args.getString("days"))
        view.requireViewById<View>(R.id.dialogSign_btn_reward).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        view.requireViewById<View>(R.id.dialogSign_btn_ok).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        /** The points come formatted ("+5"); days is the count of days signed in a row. */
        fun newInstance(todayPoint: String, tomorrowPoint: String, dayAfterPoint: String, days: String) =
            SignSuccessDialog().apply {
                arguments = Bundle().apply {
                    putString("todayPoint", todayPoint)
                    putString("tomorrowPoint", tomorrowPoint)
                    putString("dayAfterPoint", dayAfterPoint)
                    putString("days", days)
                }
            }
    }
}
