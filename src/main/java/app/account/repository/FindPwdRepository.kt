/*
 * Network calls for the find-password flow: checking whether an account is registered, sending a
 * verification code and checking it. Each method builds one UserApi request and returns the Result
 * that apiCall gives back.
 */
package app.account.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.common.utils.EncryptUtils
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.PhoneCodeValidateBody
import com.cydalia.net.body.SendCodeBody

class FindPwdRepository : BaseRepository() {

    /**
     * 判断账号是否已经注册
     */
    suspend fun requestIsAccountHasRegister(account: String): Result<Boolean> {
        // The account is encrypted with EncryptUtils.encryptByPublicKey before it goes into the
        // request.
        return apiCall { UserApi.getInstance().getAccountIsRegister(EncryptUtils.encryptByPublicKey(account)) }
    }

    /**
     * 校验验证码是否正确
     */
    suspend fun requestValidateCodeCheck(phone: String, code: String, areaCode: String): Result<Any> {
        val body = PhoneCodeValidateBody(phone, code, areaCode)
        return apiCall { UserApi.getInstance().validatePhoneCode(body) }
    }

    /**
     * 发送验证码
     */
    suspend fun requestValidateCodeForFindPwd(type: String, account: String): Result<Any> {
        // The area code is always the fixed "086" string here, whatever account is given.
        val body = SendCodeBody(type, "086", account)
        return apiCall { UserApi.getInstance().sendPhoneValidateCode(body) }
    }
}
