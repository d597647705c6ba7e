// Stand-in for the kotlin-android-extensions accessors of layout wcc_fagment_account_login_code_fast: the views the code uses.
package kotlinx.android.synthetic.main.wcc_fagment_account_login_code_fast

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cydalia.R
import com.cydalia.common.view.WccInputEditText

/**
 * Reads are valid only while the fragment has a view: requireView() throws IllegalStateException
 * before onCreateView returns and after onDestroyView. A layout without the id makes
 * requireViewById throw IllegalArgumentException, and every read repeats the search.
 */
val Fragment.codeFastLogin_btn_login: Button get() = requireView().requireViewById(R.id.codeFastLogin_btn_login)
val Fragment.codeFastLogin_cb_agreement: CheckBox get() = requireView().requireViewById(R.id.codeFastLogin_cb_agreement)
val Fragment.codeFastLogin_et_account: WccInputEditText get() = requireView().requireViewById(R.id.codeFastLogin_et_account)
val Fragment.codeFastLogin_et_code: WccInputEditText get() = requireView().requireViewById(R.id.codeFastLogin_et_code)
/**
 * The four numbered TextViews are looked up one id each, so code that updates all four does four
 * separate tree searches.
 */
val Fragment.codeFastLogin_tv_1: TextView get() = requireView().requireViewById(R.id.codeFastLogin_tv_1)
val Fragment.codeFastLogin_tv_2: TextView get() = requireView().requireViewById(R.id.codeFastLogin_tv_2)
val Fragment.codeFastLogin_tv_3: TextView get() = requireView().requireViewById(R.id.codeFastLogin_tv_3)
val Fragment.codeFastLogin_tv_4: TextView get() = requireView().requireViewById(R.id.codeFastLogin_tv_4)
val Fragment.codeFastLogin_tv_changePwd: TextView get() = requireView().requireViewById(R.id.codeFastLogin_tv_changePwd)
