/*
 * Declares the news list and news-close POST calls, whose bodies take their field names from
 * SerializedName, served by one shared Retrofit implementation.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.body.NewsBody
import com.cydalia.net.body.NewsCloseBody
import com.cydalia.net.model.news.NewsModel
import com.cydalia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * NewsApi:资讯接口
 **/
interface NewsApi {
    companion object {
        /**
         * Built once from the default Retrofit; getInstance always returns that same object.
         */
        private val instance: NewsApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(NewsApi::class.java)

        fun getInstance(): NewsApi = instance
    }

    @POST("v1/news/list")                               //资讯列表
    suspend fun getNews(@Body body: NewsBody): BaseResponse<List<NewsModel>>

    /**
     * The reply data is typed Any, so no model is bound to it.
     */
    @POST("v1/news/close")                              //关闭资讯
    suspend fun closeNews(@Body body: NewsCloseBody): BaseResponse<Any>
}
