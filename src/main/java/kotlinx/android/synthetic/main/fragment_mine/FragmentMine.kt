// Stand-in for the kotlin-android-extensions accessors of layout fragment_mine: the views the code uses.
package kotlinx.android.synthetic.main.fragment_mine

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cydalia.R

/**
 * Each getter first calls requireView(), which throws IllegalStateException while the fragment has
 * no view, before onCreateView returns or after onDestroyView. So these may be read only between
 * those two points, and not from callbacks that can outlive the view. View.requireViewById then
 * throws IllegalArgumentException when the id is absent from the inflated layout.
 */
val Fragment.personCenter_autoMk_recycler: RecyclerView get() = requireView().requireViewById(R.id.personCenter_autoMk_recycler)
val Fragment.personCenter_btn_sign: ImageView get() = requireView().requireViewById(R.id.personCenter_btn_sign)
val Fragment.personCenter_iv_business: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_business)
/**
 * A method that reads the same property several times gets the same view each time but pays for a
 * tree search on each read; holding it in a local avoids the repeated search.
 */
val Fragment.personCenter_iv_goods: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_goods)
val Fragment.personCenter_iv_personHeadImg: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_personHeadImg)
val Fragment.personCenter_iv_point: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_point)
/**
 * The declared type is checked when the getter returns, so if the layout binds this id to
 * something other than an ImageView, the read fails with ClassCastException.
 */
val Fragment.personCenter_iv_sex: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_sex)
val Fragment.personCenter_iv_shop: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_shop)
val Fragment.personCenter_iv_submitOpinions: ImageView get() = requireView().requireViewById(R.id.personCenter_iv_submitOpinions)
/**
 * The ids for business, goods, point, shop and submitOpinions each come as an ImageView, a
 * LinearLayout and a TextView accessor. Each is looked up on its own, so code that updates a whole
 * group does three separate searches.
 */
val Fragment.personCenter_layout_business: LinearLayout get() = requireView().requireViewById(R.id.personCenter_layout_business)
val Fragment.personCenter_layout_goods: LinearLayout get() = requireView().requireViewById(R.id.personCenter_layout_goods)
val Fragment.personCenter_layout_point: LinearLayout get() = requireView().requireViewById(R.id.personCenter_layout_point)
val Fragment.personCenter_layout_point_info: LinearLayout get() = requireView().requireViewById(R.id.personCenter_layout_point_info)
val Fragment.personCenter_layout_shop: LinearLayout get() = requireView().requireViewById(R.id.personCenter_layout_shop)
val Fragment.personCenter_layout_submitOpinions: LinearLayout get() = requireView().requireViewById(R.id.personCenter_layout_submitOpinions)
/**
 * View.requireViewById checks the view it is called on before its children, so this lookup also
 * succeeds if the fragment's own root view carries the id.
 */
val Fragment.personCenter_parentView: FrameLayout get() = requireView().requireViewById(R.id.personCenter_parentView)
val Fragment.personCenter_tv_business: TextView get() = requireView().requireViewById(R.id.personCenter_tv_business)
val Fragment.personCenter_tv_goods: TextView get() = requireView().requireViewById(R.id.personCenter_tv_goods)
val Fragment.personCenter_tv_loginAccountName: TextView get() = requireView().requireViewById(R.id.personCenter_tv_loginAccountName)
val Fragment.personCenter_tv_loginName: TextView get() = requireView().requireViewById(R.id.personCenter_tv_loginName)
val Fragment.personCenter_tv_medal: TextView get() = requireView().requireViewById(R.id.personCenter_tv_medal)
val Fragment.personCenter_tv_point: TextView get() = requireView().requireViewById(R.id.personCenter_tv_point)
val Fragment.personCenter_tv_privacyAgreement: TextView get() = requireView().requireViewById(R.id.personCenter_tv_privacyAgreement)
val Fragment.personCenter_tv_setting: TextView get() = requireView().requireViewById(R.id.personCenter_tv_setting)
val Fragment.personCenter_tv_shop: TextView get() = requireView().requireViewById(R.id.personCenter_tv_shop)
val Fragment.personCenter_tv_submitOpinions: TextView get() = requireView().requireViewById(R.id.personCenter_tv_submitOpinions)
val Fragment.personCenter_tv_userAgreement: TextView get() = requireView().requireViewById(R.id.personCenter_tv_userAgreement)
val Fragment.personCenter_tv_versionInfo: TextView get() = requireView().requireViewById(R.id.personCenter_tv_versionInfo)
