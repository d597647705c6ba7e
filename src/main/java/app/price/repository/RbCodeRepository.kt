/*
 * Fetches a String Result for a code and type through PriceApi inside apiCall.
 */
package app.price.repository

import app.api.config.BaseRepository
import app.api.config.Result
import app.prefs.AppPrefs
import com.cydalia.net.api.PriceApi

class RbCodeRepository : BaseRepository() {

    suspend fun getRbCodeInfo(code: String, type: String): Result<String> {
        return apiCall {
            // The serviceConfigCode held in AppPrefs is read when the block runs.
            PriceApi.getInstance().getRbCodeInfo(
                code, type, AppPrefs.INSTANCE.serviceConfigCode
            )
        }
    }

}
