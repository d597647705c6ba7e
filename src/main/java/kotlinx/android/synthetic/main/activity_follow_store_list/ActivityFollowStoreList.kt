// Stand-in for the kotlin-android-extensions accessors of layout activity_follow_store_list: the views the code uses.
package kotlinx.android.synthetic.main.activity_follow_store_list

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydalia.R
import com.cydalia.common.view.WccTitle

val Activity.rvFollowStore: RecyclerView get() = requireViewById(R.id.rvFollowStore)
val Activity.tvDelete: TextView get() = requireViewById(R.id.tvDelete)
val Activity.wccTitle: WccTitle get() = requireViewById(R.id.wccTitle)
