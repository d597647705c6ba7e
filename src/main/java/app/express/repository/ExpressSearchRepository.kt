/*
 * Looks up an express company name by its code, wrapped in BaseRepository's apiCall.
 */
package app.express.repository

import app.api.config.BaseRepository
import com.cydalia.net.api.ExpressApi

class ExpressSearchRepository : BaseRepository() {

    suspend fun requestExpressByCode(code: String) = apiCall {
        ExpressApi.getInstance().getExpressNameByCode(code)
    }

}
