// Stand-in for the kotlin-android-extensions accessors of layout activity_main: the views the code uses.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import com.cydalia.R
import com.google.android.material.bottomnavigation.BottomNavigationView

val Activity.ivScan: ImageView get() = requireViewById(R.id.ivScan)
val Activity.mainPage_bottomMenu: BottomNavigationView get() = requireViewById(R.id.mainPage_bottomMenu)
val Activity.mainPage_frameLayout: FrameLayout get() = requireViewById(R.id.mainPage_frameLayout)
