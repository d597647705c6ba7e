/*
 * Runs a paged goods search through the SearchApi singleton inside apiCall and returns a Result
 * holding a list of matches.
 */
package app.search.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.SearchApi
import com.cydalia.net.model.search.SearchResultModel

class SearchGoodsRepository : BaseRepository() {

    suspend fun search(goodsKey: String, page: Int, pageSize: Int): Result<List<SearchResultModel>> {
        return apiCall {
            // Page values are forwarded as given, with no paging math here.
            SearchApi.getInstance().search(goodsKey, page, pageSize)
        }
    }

}
