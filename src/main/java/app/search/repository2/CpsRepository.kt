/*
 * Fetches one page of CPS search results for a keyword and CPS id from SearchApi, wrapped into a
 * Result by the inherited apiCall.
 */
package app.search.repository2

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.SearchApi
import com.cydalia.net.model.search.SearchCpsModel

/**
 * Repository: CPS搜索
 */
class CpsRepository : BaseRepository() {

    /**
     * 搜索CPS商品
     */
    suspend fun searchCps(keyword: String, cpsId: Int, page: Int): Result<List<SearchCpsModel>> {
        return apiCall {
            SearchApi.getInstance().searchCps(keyword, cpsId, page)
        }
    }
}
