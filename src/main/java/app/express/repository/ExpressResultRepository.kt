/*
 * Queries express info for a code and number pair through BaseRepository's apiCall.
 */
package app.express.repository

import app.api.config.BaseRepository
import com.cydalia.net.api.ExpressApi

class ExpressResultRepository : BaseRepository() {

    suspend fun queryExpressInfo(code: String, number: String)= apiCall {
        ExpressApi.getInstance().queryExpressInfo(code, number)
    }

}
