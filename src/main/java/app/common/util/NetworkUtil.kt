/*
 * Checks connectivity through the ConnectivityManager of the application instance.
 */
package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import com.cydalia.common.base.BaseApplication

object NetworkUtil {

    /** 当前是否有可用的网络连接 */
    fun isNetworkAvailable(): Boolean {
        val manager = BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // If there is no active network, or it is not connected, the result is false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
