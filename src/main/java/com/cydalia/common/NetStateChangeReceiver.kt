/*
 * Broadcast receiver that shows a short toast when a connectivity-change broadcast arrives and the
 * network check reports no available network; other broadcasts and connected states do nothing.
 */
package com.cydalia.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.common.util.NetworkUtil
import app.common.util.ToastUtil
import com.cydalia.R

/**
 * Tells the user when the device loses its network connection.
 */
class NetStateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION && !NetworkUtil.isNetworkAvailable()) {
            ToastUtil.instance.showShortRes(R.string.misc_no_network)
        }
    }
}
