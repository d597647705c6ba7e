/*
 * Network calls for binding a new phone: sending a code, checking it and submitting the phone
 * change, plus a device report. Each method passes its arguments to a body unchanged and returns
 * the Result of apiCall around one UserApi or ConfigApi call.
 */
package app.account.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.ConfigApi
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.ChangeUserPhoneBody
import com.cydalia.net.body.PhoneCodeValidateBody
import com.cydalia.net.body.SendCodeBody
import com.cydalia.net.model.config.DeviceInfo

class NewPhoneBindRepository : BaseRepository() {

    suspend fun reportDeviceInfo():Result<DeviceInfo> {
        return apiCall { ConfigApi.getInstance().reportDeviceInfo() }
    }

    /**
     * 发送请求到服务器 更换绑定手机号
     *
     * @param type 类型
     * @param areaCode 区号
     * @param isOld 是否为旧版账号
     * @param phoneNumber 手机号
     */
    suspend fun requestChangePhone(
        type: String,
        areaCode: String,
        isOld: String,
        phoneNumber: String
    ): Result<Any> {
        // The four arguments fill ChangeUserPhoneBody by position, in the order they are received.
        val body = ChangeUserPhoneBody(type, areaCode, isOld, phoneNumber)
        return apiCall { UserApi.getInstance().modifyPhone(body) }
    }

    /**
     * 发送验证码 获取验证码
     */
    suspend fun requestValidateCode(type: String, phone: String): Result<Any> {
        // As in the other repositories, the area code is the fixed "086" string.
        val body = SendCodeBody(type, "086", phone)
        return apiCall { UserApi.getInstance().sendPhoneValidateCode(body) }
    }

    /**
     * 校验验证码与账户关联
     */
    suspend fun requestValidateCodeCheck(phone: String, type: String, code: String): Result<Any> {
        // The arguments reach PhoneCodeValidateBody by position, as phone, type and code.
        val body = PhoneCodeValidateBody(phone, type, code)
        return apiCall { UserApi.getInstance().validatePhoneCode(body) }
    }
}
