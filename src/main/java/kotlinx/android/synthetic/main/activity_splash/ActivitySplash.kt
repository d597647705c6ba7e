// Stand-in for the kotlin-android-extensions accessors of layout activity_splash: the views the code uses.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydalia.R

/**
 * Every read runs a fresh requireViewById on the activity's current content, so repeated use in a
 * timer or loop costs a lookup each time. A missing id throws IllegalArgumentException, and an id
 * bound to a view of another class fails with ClassCastException when the getter returns.
 */
val Activity.bootFrameLayout: FrameLayout get() = requireViewById(R.id.bootFrameLayout)
val Activity.clAd: ConstraintLayout get() = requireViewById(R.id.clAd)
val Activity.flAdContainer: FrameLayout get() = requireViewById(R.id.flAdContainer)
val Activity.ivSplash: ImageView get() = requireViewById(R.id.ivSplash)
val Activity.ivStarting: ImageView get() = requireViewById(R.id.ivStarting)
val Activity.skipView: LinearLayout get() = requireViewById(R.id.skipView)
val Activity.splash_tv_recommend: TextView get() = requireViewById(R.id.splash_tv_recommend)
val Activity.tvTime: TextView get() = requireViewById(R.id.tvTime)
val Activity.vSkip: TextView get() = requireViewById(R.id.vSkip)
