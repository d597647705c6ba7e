/*
 * Wraps an AMap location client built on the application context. The client's own listener
 * forwards each result to the replaceable locationListener, so callers can swap or clear it
 * without touching the client.
 */
package app.base.location.client

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient

/**
 * Wraps the AMap location client: results go to [locationListener] until [stopLocation] or
 * [destroy].
 */
class LocationHelper(context: Context) {

    private val client = AMapLocationClient(context.applicationContext)

    var locationListener: ((AMapLocation?) -> Unit)? = null

    init {
        client.setLocationListener { location -> locationListener?.invoke(location) }
    }

    fun startLocation() = client.startLocation()

    fun stopLocation() = client.stopLocation()

    fun destroy() {
        // With the listener cleared first, no later result reaches the caller.
        locationListener = null
        client.onDestroy()
    }
}
