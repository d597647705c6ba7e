/*
 * Fetches the server time and the privacy info from UserApi, each suspending call wrapped by
 * apiCall into a Result, and turns PrivacyInfo into JSON and back with the shared Gson instance.
 */
package app.di.data.privacy

import app.api.config.BaseRepository
import app.api.config.Result
import app.common.util.GsonHolder
import com.cydalia.net.api.UserApi
import com.cydalia.net.model.splash.PrivacyInfo
import com.cydalia.net.model.splash.ServiceTimeInfo

/**
 * 隐私协议与服务器时间
 */
class PrivacyRepository : BaseRepository() {

    suspend fun fetchServiceTime(): Result<ServiceTimeInfo> = apiCall { UserApi.getInstance().getServiceTime() }

    suspend fun fetchPrivacyInfo(): Result<PrivacyInfo> = apiCall { UserApi.getInstance().getPrivacyInfo() }

    /**
     * A null info comes out as the JSON text null rather than an empty string.
     */
    fun toJson(info: PrivacyInfo?): String = GsonHolder.instance.gson.toJson(info)

    /** 解析失败时返回 null */
    fun parsePrivacyInfo(json: String?): PrivacyInfo? = try {
        GsonHolder.instance.gson.fromJson(json, PrivacyInfo::class.java)
    } catch (e: Exception) {
        null
    }
}
