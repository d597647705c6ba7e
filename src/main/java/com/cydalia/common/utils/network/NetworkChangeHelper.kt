/*
 * Reports network connectivity to a single Boolean listener: true when connected, false when no
 * network is left. Received broadcasts drive it. Below Lollipop, each broadcast checks Wi-Fi and
 * mobile state directly. From Lollipop on, the first broadcast only registers a
 * NetworkStateCallback, and from then on that callback makes the reports. Both paths end in
 * notifyNetworkState, which reads the listener at call time, and a broadcast that arrives while no
 * listener is set is ignored.
 */
package com.cydalia.common.utils.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi

class NetworkChangeHelper : BroadcastReceiver() {

    /**
     * State codes passed to notifyNetworkState; connectedType reports true, and noNetworkType or
     * any other value reports false.
     */
    val noNetworkType = -1
    var connectedType = 0

    var listener: ((Boolean) -> Unit)? = null

    private var networkCallback: NetworkStateCallback? = null

    /**
     * Does nothing while no listener is set.
     */
    fun notifyNetworkState(state: Int) {
        val action = listener ?: return
        when(state) {
            noNetworkType -> {
                action.invoke(false)
            }
            connectedType -> {
                action.invoke(true)
            }
            else -> {
                action.invoke(false)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener ?: return
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any connected Wi-Fi or mobile network reports true. False is reported only when neither
        // is connected, and a null info for a type counts as not connected.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            manager?.run {
                val wifiNetworkInfo = getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobileNetWorkInfo = getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if(wifiNetworkInfo?.isConnected == true && mobileNetWorkInfo?.isConnected == true) {
                    notifyNetworkState(connectedType)
                    return
                }
                if(wifiNetworkInfo?.isConnected == true && mobileNetWorkInfo?.isConnected != true) {
                    notifyNetworkState(connectedType)
                    return
                }
                if(wifiNetworkInfo?.isConnected != true && mobileNetWorkInfo?.isConnected == true) {
                    notifyNetworkState(connectedType)
                    return
                }
                notifyNetworkState(noNetworkType)
            }
        } else {
            manager?.run {
                // No transport is added to this builder, so Wi-Fi, mobile or any other transport
                // can match the request.
                val builder = NetworkRequest.Builder()
                // The first broadcast registers the one NetworkStateCallback, which then reports
                // each change to the listener; later broadcasts register none.
                if (networkCallback == null) {
                    networkCallback = NetworkStateCallback().also { registerNetworkCallback(builder.build(), it) }
                }
            }
        }
    }


    /**
     * Inner, so its callbacks reach the outer notifyNetworkState and listener. These callbacks
     * arrive on the thread ConnectivityManager uses for them, which need not be the main thread.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

        /**
         * Networks currently available. Keeping them lets a lost network report false only after
         * the last one goes.
         */
        private val networks = HashSet<Network>()

        /**
         * Reports true for each network that comes up, so two networks appearing one after the
         * other give two true reports.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            networks.add(network)
            notifyNetworkState(connectedType)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities?
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            networkCapabilities?.run {
                if (hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // WIFI
                    }
                }
            }
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties?) {
            super.onLinkPropertiesChanged(network, linkProperties)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            networks.remove(network)
            // Reports false only when no other network is still available.
            if (networks.isEmpty()) {
                notifyNetworkState(noNetworkType)
            }
        }

        override fun onUnavailable() {
            super.onUnavailable()
        }
    }

}
