/*
 * Declares the store-follow endpoints: the paged list of followed stores, following one store and
 * unfollowing stores, all through one shared Retrofit implementation.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.model.follow.FollowStoreItemModel
import com.cydalia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * StoreApi:商家接口
 * Note : 关注与取消关注只序列化 store_id、store_type
 **/
interface StoreApi {
    companion object {
        /**
         * Built once from the default Retrofit; getInstance always returns this object.
         */
        private val instance: StoreApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(StoreApi::class.java)

        fun getInstance(): StoreApi = instance
    }

    /**
     * Paging values are sent as given, e.g. (1, 20) sends page=1&page_size=20.
     */
    @GET("v1/store/follow-store-list")                  //关注商家列表
    suspend fun getFollowStoreList(@Query("page") page: Int,
                                   @Query("page_size") size: Int): BaseResponse<List<FollowStoreItemModel>>

    /**
     * Follow takes one FollowStoreItemModel, while unfollow below takes a list, so several stores
     * can be unfollowed in one request.
     */
    @POST("v1/store/follow-store")                      //关注商家
    suspend fun followStore(@Body body: FollowStoreItemModel): BaseResponse<Any>

    @POST("v1/store/unfollow-store")                    //取消关注商家，请求体为列表
    suspend fun unFollowStore(@Body body: List<FollowStoreItemModel>): BaseResponse<Any>
}
