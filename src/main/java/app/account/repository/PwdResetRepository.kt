/*
 * Sends the device-info report and three password requests (login, change and code-based reset),
 * each as a suspend function through BaseRepository's apiCall.
 */
package app.account.repository

import app.api.config.BaseRepository
import com.cydalia.net.api.ConfigApi
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.ModifyPasswordBody
import com.cydalia.net.body.PasswordLoginBody
import com.cydalia.net.body.ResetPasswordBody

/**
 * 描述　: 密码重置请求类
 */
class PwdResetRepository : BaseRepository() {

    suspend fun reportDeviceInfo() = apiCall {
        ConfigApi.getInstance().reportDeviceInfo()
    }

    /**
     * Needs the current password alongside the new one, unlike the reset path.
     */
    suspend fun requestModifyPwd(account: String, password: String, newPassword: String) = apiCall {
        UserApi.getInstance().modifyPassword(ModifyPasswordBody(account, password, newPassword))
    }

    suspend fun requestPwdLogin(account: String, password: String) = apiCall {
        UserApi.getInstance().loginByPassword(PasswordLoginBody(account, password))
    }

    /**
     * Replaces the password using a code instead of the old password.
     */
    suspend fun requestResetPwd(account: String, code: String, newPwd: String) = apiCall {
        UserApi.getInstance().resetPassword(ResetPasswordBody(account, code, newPwd))
    }

}
