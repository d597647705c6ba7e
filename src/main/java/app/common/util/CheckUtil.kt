/*
 * Reports connectivity in two ways: a cached connected/not-connected flag, and a live label of
 * wifi or a mobile generation. refreshNetworkType reads the active network from
 * ConnectivityManager and stores 200 or 0 in networkTypeChecking. isNetworkAvailable fills that
 * cache on first use. Whenever the cached answer is "not connected", it also schedules another
 * refresh on the IO dispatcher, so a later call can see a restored link. getNetworkType queries
 * the system on every call and never touches the cache; getNetworkTypeOrDefault turns its empty
 * result into "4g".
 */
package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.cydalia.common.base.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网络管理
 */
object CheckUtil {

    /**
     * Makes refreshNetworkType return at once if a refresh is already running; the same call sets
     * and clears it.
     */
    private var refreshing = false
    /**
     * -1 means no refresh has run yet, which makes isNetworkAvailable run the first refresh
     * itself.
     */
    private var networkTypeChecking = -1 // 200 已连接（连接wifi或者其他）, 0没有连接

    /**
     * 刷新网络状态标志
     */
    fun refreshNetworkType() {
        if (refreshing) return
        refreshing = true

        val context = BaseApplication.getInstance()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo = cm.activeNetworkInfo

        // A missing active network and one that exists but is not connected both store 0.
        networkTypeChecking = if (networkInfo == null || !networkInfo!!.isConnected) 0 else 200

        refreshing = false
    }

    /**
     * 返回“wifi”、“2g”、“3g”、“4g”或“”
     */
    fun getNetworkType(): String {

        val context = BaseApplication.getInstance()
        var netType = ""
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        val networkInfo = cm.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable) {
            // Wi-Fi state is read separately from the active network, so a Wi-Fi link that is
            // still connecting yields "wifi" even when the active network is mobile.
            val activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            if (activeNetwork?.state == NetworkInfo.State.CONNECTED ||
                activeNetwork?.state == NetworkInfo.State.CONNECTING) {
                netType = "wifi"
            } else {
                val application = BaseApplication.getInstance()
                val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                val type = telephonyManager.networkType

                // Any type not listed here, including unknown ones, falls into else and reports
                // "4g".
                netType = when (type) {
                    TelephonyManager.NETWORK_TYPE_CDMA -> "2g"
                    TelephonyManager.NETWORK_TYPE_GPRS -> "2g"
                    TelephonyManager.NETWORK_TYPE_EDGE -> "2g"
                    TelephonyManager.NETWORK_TYPE_1xRTT -> "2g"
                    TelephonyManager.NETWORK_TYPE_EHRPD -> "3g"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> "3g"
                    TelephonyManager.NETWORK_TYPE_HSPA -> "3g"
                    TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
                    TelephonyManager.NETWORK_TYPE_LTE -> "4g"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> "3g"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> "3g"
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> "3g"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> "3g"
                    TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"
                    TelephonyManager.NETWORK_TYPE_UMTS -> "3g"
                    else -> "4g"
                }
            }
        }

        return netType
    }

    /**
     * 返回“wifi”、“2g”、“3g”、“4g”，其中“”默认返回“4g”
     */
    fun getNetworkTypeOrDefault(): String {

        val net: String = getNetworkType()
        if (net.isEmpty()) {
            return "4g"
        }
        return net
    }

    @Synchronized
    fun isNetworkAvailable(): Boolean {

        // The first call refreshes on the calling thread and waits for it, so it never compares
        // against the initial -1.
        if (networkTypeChecking == -1) refreshNetworkType()

        val res = networkTypeChecking == 200
        // Only a negative answer schedules a refresh, and this call still returns false. A true
        // answer stays cached until some other refresh runs.
        if(!res) GlobalScope.launch(Dispatchers.Main){
            withContext(Dispatchers.IO){
                refreshNetworkType()
            }
        }
        return res
    }

}
