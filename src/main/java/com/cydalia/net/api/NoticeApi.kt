package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.model.notice.BoxMessage
import com.cydalia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * NoticeApi:站内消息接口
 **/
interface NoticeApi {
    companion object {
        private val instance: NoticeApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(NoticeApi::class.java)

        fun getInstance(): NoticeApi = instance
    }

    /**
     * The map holds page_size and, when paging on, current_id.
     */
    @GET("v1/userbehavior/inbox-message")               //消息列表
    suspend fun getInBoxMsgNoAction(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<BoxMessage>>

    @GET("v1/userbehavior/inbox-message")               //按 action 过滤的消息列表
    suspend fun getInBoxMsgWithAction(@QueryMap map: Map<String, @JvmSuppressWildcards Any>,
                                      @Query("action") action: String): BaseResponse<List<BoxMessage>>

    /**
     * The caller passes the full address, ending in v1/userbehavior/inbox-message/{id}.
     */
    @GET
    suspend fun getInBoxDetail(@Url url: String): BaseResponse<BoxMessage>
}
