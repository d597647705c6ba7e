/*
 * Declares the express-delivery endpoints as Retrofit suspend functions, served by one shared
 * implementation built from the default Retrofit.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.model.express.ExpressNameInfo
import com.cydalia.net.model.express.ExpressResultModel
import com.cydalia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * ExpressApi:快递接口
 **/
interface ExpressApi {
    companion object {
        /**
         * Created once, when the companion object is first used; every getInstance call returns
         * that same object.
         */
        private val instance: ExpressApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(ExpressApi::class.java)

        fun getInstance(): ExpressApi = instance
    }

    /**
     * Takes no arguments; the reply data is parsed as an ExpressNameInfo.
     */
    @GET("v1/express/companies")                        //全部快递公司
    suspend fun getAllExpressNameList(): BaseResponse<ExpressNameInfo>

    /**
     * The caller re-reads data as a list of ExpressSearchInfo through Gson.
     */
    @GET("v1/express/match-company")                    //按单号匹配快递公司
    suspend fun getExpressNameByCode(@Query("code") code: String): BaseResponse<Any>

    /**
     * Sends the tracking number as code and the company code as com, e.g. ("123", "abc") gives
     * code=123&com=abc; both are non-null strings.
     */
    @GET("v1/express/query")                            //查询快递信息
    suspend fun queryExpressInfo(@Query("code") code: String,
                                 @Query("com") comCode: String): BaseResponse<ExpressResultModel>
}
