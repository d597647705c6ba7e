/*
 * Fetches the full list of express company names through BaseRepository's apiCall.
 */
package app.express.repository

import app.api.config.BaseRepository
import com.cydalia.net.api.ExpressApi

class AllExpressRepository : BaseRepository() {

    suspend fun requestAllExpressInfo() = apiCall {
        ExpressApi.getInstance().getAllExpressNameList()
    }

}
