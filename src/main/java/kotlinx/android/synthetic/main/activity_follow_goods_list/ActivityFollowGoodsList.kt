// Stand-in for the kotlin-android-extensions accessors of layout activity_follow_goods_list: the views the code uses.
package kotlinx.android.synthetic.main.activity_follow_goods_list

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydalia.R
import com.cydalia.common.view.WccTitle

/**
 * Each accessor looks its view up again on every read and caches nothing. Activity.requireViewById
 * throws IllegalArgumentException when the current content view has no view with that id, so these
 * work only after setContentView has set this layout.
 */
val Activity.cbAll: CheckBox get() = requireViewById(R.id.cbAll)
val Activity.clBottom: ConstraintLayout get() = requireViewById(R.id.clBottom)
val Activity.rvFollowGoods: RecyclerView get() = requireViewById(R.id.rvFollowGoods)
val Activity.tvDelete: TextView get() = requireViewById(R.id.tvDelete)
val Activity.wccTitle: WccTitle get() = requireViewById(R.id.wccTitle)
