/*
 * Network calls for binding a phone to an old account: requesting a code, then submitting the
 * phone, code and upgrade value through UserApi, each call wrapped in apiCall.
 */
package app.account.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.PhoneCodeValidateBody
import com.cydalia.net.body.SendCodeBody

class OldAccountBindRepository : BaseRepository() {

    /**
     * 旧版账号绑定新手机号
     */
    suspend fun requestBindNewPhone(phone: String,code:String, upgrade: String):Result<Any> {
        // The upgrade value fills the third position of PhoneCodeValidateBody.
        val body =  PhoneCodeValidateBody(phone,code,upgrade)
        return apiCall { UserApi.getInstance().oldAccountBindPhone(body) }
    }

    /**
     * 发送验证码 获取验证码
     */
    suspend fun requestValidateCode(type: String, phone: String): Result<Any> {
        // The area code is fixed to "086" here as well.
        val body = SendCodeBody(type, "086", phone)
        return apiCall { UserApi.getInstance().sendPhoneValidateCode(body) }
    }

}
