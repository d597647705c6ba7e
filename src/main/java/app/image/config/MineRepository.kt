/*
 * Submits a points sign-in: sign and status are packed into a PointSign body and sent through
 * UserApi inside apiCall, returning a Result.
 */
package app.image.config

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.PointSign
import com.cydalia.net.model.account.PersonPointSign

class MineRepository : BaseRepository() {

    suspend fun requestPointSign(sign:Int, status: Boolean = false):Result<PersonPointSign>
    {
        val signBody = PointSign(sign,status)
        return this.apiCall { UserApi.getInstance().doPersonSign(signBody) }
    }

}
