/*
 * Posts a batch of StatisticsTable rows as one list body to a caller-given URL, through a proxy
 * built once from the default Retrofit.
 */
package com.cydalia.net.api

import com.cydalia.database.table.StatisticsTable
import com.cydalia.network.model.BaseResponse
import app.api.config.RetrofitFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * StatisticsApi:数据统计接口
 * Desc : 客户端数据统计上报接口定义文档
 * Note : 数据批量上报，请求体为列表
 **/
interface StatisticsApi {
    companion object {
        val instance : StatisticsApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(StatisticsApi::class.java)
    }

    /**
     * The reply's data is typed Any, so callers can only rely on the BaseResponse wrapper itself.
     */
    @POST
    suspend fun report(
        @Url url: String,
        @Body body:List<StatisticsTable>,
        @Header("needSign") needSign: Boolean = false
    ):BaseResponse<Any>
}
