/*
 * Exposes device and app identity values, most computed once through lazy delegates from the
 * package manager, system settings and Build constants. uniqueId chains them in order: the id
 * stored in AppPrefs, then an older stored id, then the IMEI, then ANDROID_ID, then a random
 * 16-character hex string. Whatever it picks is written back to AppPrefs so later launches reuse
 * it. imei is a plain getter rather than lazy, so it queries the telephony service on each access.
 */
package app.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.text.RandomStringKt.getRandomString as randomString
import app.prefs.AppPrefs
import com.cydalia.common.base.BaseApplication

/**
 * 设备信息
 */
@SuppressLint("HardwareIds")
object DeviceInfo2 {

    /** Android版本号 */
    val osVersion: String by lazy { Build.VERSION.RELEASE }

    /** App渠道名称 */
    val channel: String by lazy {
        var result = try {
            // If the app has no meta-data bundle, the call on it throws and the catch yields an
            // empty string. A missing WCC_CHANNEL key gives null, which the check below turns into
            // an empty string.
            BaseApplication.getInstance().packageManager.getApplicationInfo(BaseApplication.getInstance().packageName, PackageManager.GET_META_DATA).metaData.getString("WCC_CHANNEL")
        } catch (e: Exception) {
            ""
        }

        if (result.isNullOrEmpty()) {
            result = ""
        }

        result
    }

    /** 获取App包名 */
    val packageName: String by lazy {
        BaseApplication.getInstance().packageName // 包名
    }

    /** 获取App版本号 */
    private val versionCode: Long by lazy {
        val context: Context = BaseApplication.getInstance()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // API 28 and later use the long version code; older releases only offer the int
        // versionCode, widened to Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
    }

    /** 获取App版本名 */
    val appVersionName: String by lazy {
        val context: Context = BaseApplication.getInstance()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        packageInfo.versionName!!
    }

    /** 获取ANDROID_ID */
    val androidId: String by lazy {
        try {
            Settings.Secure.getString(BaseApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            ""
        }
    }

    /** 获取IMEI */
    private val imei: String
        get() {
            try {
                // 检查权限
                val isOldBuild = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                val isOldSdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                val context: Context = BaseApplication.getInstance()
                // The IMEI is read with no check below API 23, and on API 23 to 28 only when
                // READ_PHONE_STATE is granted; API 29 and later always get "".
                if (isOldBuild || (isOldSdk && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))) {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    return telephonyManager.deviceId
                }
            } catch (e: Exception) {
            }
            return ""
        }

    /** 手机型号 */
    val model: String by lazy { Build.MODEL }

    /** 厂商 */
    val manufacturer: String by lazy { Build.MANUFACTURER }

    /** 获取设备ID */
    @delegate:SuppressLint("HardwareIds")
    val uniqueId: String by lazy {
        var uniqueId = AppPrefs.INSTANCE.getAppDeviceId()
        if (uniqueId.isEmpty()) {
            // When the current id is empty and an older id exists, the older id is copied into the
            // current key and returned, without reading the IMEI or ANDROID_ID.
            val oldDeviceId = AppPrefs.INSTANCE.getOldAppDeviceId()
            if (oldDeviceId.isNotBlank()) {
                AppPrefs.INSTANCE.setAppDeviceId(oldDeviceId)

                return@lazy oldDeviceId
            }

            val deviceImei = imei
            uniqueId = if (deviceImei.isEmpty()) {
                val androId = androidId
                // Used only when there is no IMEI and ANDROID_ID is empty; the result is 16
                // characters drawn from digits and a to f.
                if (androId.isNotEmpty()) androId else randomString("abcdef1234567890", 16) // 如果连AndroidId也是空，就随机一个吧
            } else deviceImei

            // 缓存下来
            AppPrefs.INSTANCE.setAppDeviceId(uniqueId)
        }

        return@lazy uniqueId
    }

}
