package app.core.misc

import app.common.util.DeviceInfo2
import app.prefs.AppPrefs
import org.json.JSONObject

/**
 * Parameters sent with every automation-SDK request (banners, pop-ups): who and where the user is.
 */
object CommonParams {

    fun getParams(): JSONObject = JSONObject().apply {
        put("user_id", AppPrefs.INSTANCE.userId)
        put("device_id", DeviceInfo2.uniqueId)
        put("channel", DeviceInfo2.channel)
        put("app_version", DeviceInfo2.appVersionName)
        put("location_id", AppPrefs.INSTANCE.locationId)
    }
}
