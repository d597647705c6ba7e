/*
 * Sends a verification code for a scene and then checks a code the user entered against the
 * server, using a session id. Both calls wrap UserApi requests in apiCall and send null arguments
 * as empty strings.
 */
package app.account.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.PhoneCodeValidateBody
import com.cydalia.net.body.SendCodeBody

/**
 *      [ 验证码通用Repository ]
 */

class CodeForModifyRepository: BaseRepository() {

    suspend fun requestValidateCode(
        phoneNumber: String?, sceneType: String?
    ): Result<Any> {
        // Builds the same body as the fast-login send, with the fixed "086" value.
        val sendCodeBody = SendCodeBody(phoneNumber.orEmpty(), "086", sceneType.orEmpty())
        return apiCall {
            UserApi.getInstance().sendPhoneValidateCode(sendCodeBody)
        }
    }

    suspend fun requestValidateCodeCheck(
        phoneNumber: String?, validateCode: String?, sessionId: String?
    ): Result<Any> {
        // A null sessionId is sent as an empty string.
        val phoneCodeValidateBody = PhoneCodeValidateBody(phoneNumber.orEmpty(), validateCode.orEmpty(), sessionId.orEmpty())
        return apiCall {
            UserApi.getInstance().validatePhoneCode(phoneCodeValidateBody)
        }
    }
}
