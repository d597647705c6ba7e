// Stand-in for the kotlin-android-extensions accessors of layout fragment_account_password_login: the views the code uses.
package kotlinx.android.synthetic.main.fragment_account_password_login

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cydalia.R
import com.cydalia.common.view.WccInputEditText

/**
 * Each getter goes through requireView(), which throws IllegalStateException when the fragment has
 * no view (before onCreateView returns or after onDestroyView). It then calls
 * View.requireViewById, which throws when the inflated layout lacks the id. Nothing is cached, so
 * each read searches the view tree again.
 */
val Fragment.pwdLogin_btn_login: Button get() = requireView().requireViewById(R.id.pwdLogin_btn_login)
val Fragment.pwdLogin_et_account: WccInputEditText get() = requireView().requireViewById(R.id.pwdLogin_et_account)
val Fragment.pwdLogin_et_password: WccInputEditText get() = requireView().requireViewById(R.id.pwdLogin_et_password)
val Fragment.pwdLogin_layout: LinearLayout get() = requireView().requireViewById(R.id.pwdLogin_layout)
val Fragment.pwdLogin_tv_changeCode: TextView get() = requireView().requireViewById(R.id.pwdLogin_tv_changeCode)
val Fragment.pwdLogin_tv_changeModifyType: TextView get() = requireView().requireViewById(R.id.pwdLogin_tv_changeModifyType)
val Fragment.pwdLogin_tv_forgetPwd: TextView get() = requireView().requireViewById(R.id.pwdLogin_tv_forgetPwd)
