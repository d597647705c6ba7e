/*
 * Captures the default display's pixel size, density and dpi once, when the object is first used,
 * and converts dp to pixels with that fixed density.
 */
package app.common.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.cydalia.common.base.BaseApplication

object ScreenUtil {

    val screenWidth: Int // 屏幕逻辑宽度
    val screenHeight: Int // 屏幕逻辑高度
    val density: Float // 逻辑分辨率的放大倍数
    val densityDpi: Int

    init {
        val context: Context = BaseApplication.getInstance()

        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        density = displayMetrics.density
        densityDpi = displayMetrics.densityDpi
    }

    fun dpToPx(dp: Float): Float {
        // Adds 0.5 but does not truncate: 10dp at density 2.75 gives 28.0.
        return (dp * density + 0.5).toFloat()
    }

}
