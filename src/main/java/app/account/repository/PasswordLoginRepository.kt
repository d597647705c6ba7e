/*
 * Suspend functions that send the device-info report and the password login through
 * BaseRepository's apiCall.
 */
package app.account.repository

import app.api.config.BaseRepository
import com.cydalia.net.api.ConfigApi
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.PasswordLoginBody

class PasswordLoginRepository : BaseRepository() {

    suspend fun reportDeviceInfo() = apiCall {
        ConfigApi.getInstance().reportDeviceInfo()
    }

    /**
     * Passes the account and password unchanged into the login body.
     */
    suspend fun requestPwdLogin(account: String, password: String) = apiCall {
        UserApi.getInstance().loginByPassword(PasswordLoginBody(account, password))
    }

}
