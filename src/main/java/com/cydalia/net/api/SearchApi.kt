/*
 * Declares the goods search and CPS search GET calls, served by one shared Retrofit
 * implementation.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.model.search.SearchCpsModel
import com.cydalia.net.model.search.SearchResultModel
import com.cydalia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * SearchApi:搜索接口
 **/
interface SearchApi {
    companion object {
        /**
         * Built once from the default Retrofit; getInstance always returns this object.
         */
        private val instance: SearchApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(SearchApi::class.java)

        fun getInstance(): SearchApi = instance
    }

    /**
     * ("milk", 1, 20) sends keyword=milk&page=1&page_size=20.
     */
    @GET("v1/search/goods")                             //商品搜索
    suspend fun search(@Query("keyword") keyword: String,
                       @Query("page") page: Int,
                       @Query("page_size") pageSize: Int): BaseResponse<List<SearchResultModel>>

    /**
     * Unlike search, this call sends no page size, and it takes an integer cps_id.
     */
    @GET("v1/search/cps")                               //CPS 商品搜索
    suspend fun searchCps(@Query("keyword") keyword: String,
                          @Query("cps_id") cpsId: Int,
                          @Query("page") page: Int): BaseResponse<List<SearchCpsModel>>
}
