// Stand-in for the kotlin-android-extensions accessors of layout activity_follow_goods_list: the views the code uses.
package kotlinx.android.synthetic.main.activity_follow_goods_list

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydalia.R
import com.cydalia.common.view.WccTitle

val Activity.cbAll: CheckBox get() = findViewById(R.id.cbAll)
val Activity.clBottom: ConstraintLayout get() = findViewById(R.id.clBottom)
val Activity.rvFollowGoods: RecyclerView get() = findViewById(R.id.rvFollowGoods)
val Activity.tvDelete: TextView get() = findViewById(R.id.tvDelete)
val Activity.wccTitle: WccTitle get() = findViewById(R.id.wccTitle)
