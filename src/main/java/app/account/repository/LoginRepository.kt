/*
 * Network calls for third-party login and device reporting. grantWechat first turns its fields
 * into a body through buildWechatGrantBody, then sends it through UserApi inside apiCall.
 * reportDeviceInfo sends a ConfigApi request that takes no arguments.
 */
package app.account.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.ConfigApi
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.WechatGrantBody
import com.cydalia.net.model.account.ThirdLoginInfo
import com.cydalia.net.model.config.DeviceInfo

class LoginRepository : BaseRepository() {

    /**
     * Null or blank inputs become empty strings, so the body never holds null. Example: nickname
     * null, icon "i", openId "o" and type 3 give ("o", "i", "", "3"); the same inputs with type 1
     * give ("", "i", "o", "1").
     */
    fun buildWechatGrantBody(
        nickname: String?,
        icon: String?,
        openId: String?,
        thirdLoginType: Int
    ): WechatGrantBody {
        // This is a var because type 3 replaces it with the open id.
        var newNickname = if (nickname.isNullOrBlank()) "" else nickname
        val newIcon = if (icon.isNullOrBlank()) "" else icon
        val newOpenId = if (openId.isNullOrBlank()) "" else openId
        var newUnionId = ""
        // login type 3 sends the open id in the first field and leaves the third empty
        if (thirdLoginType == 3) {
            newNickname = newOpenId
        }else{
            newUnionId = newOpenId
        }
        return WechatGrantBody(newNickname, newIcon, newUnionId, thirdLoginType.toString())
    }

    /**
     * 第三方授权操作
     */
    suspend fun grantWechat(
        nickname: String?,
        icon: String?,
        openId: String?,
        thirdLoginType: Int
    ): Result<ThirdLoginInfo> {
        val body = buildWechatGrantBody(nickname, icon, openId, thirdLoginType)
        return apiCall { UserApi.getInstance().grantWechat(body) }
    }

    suspend fun reportDeviceInfo():Result<DeviceInfo> {
     return apiCall { ConfigApi.getInstance().reportDeviceInfo() }
    }

}
