/*
 * Declares the price-comparison endpoints as Retrofit suspend functions: goods info by id or
 * barcode, prices, follow and unfollow, the followed list and RB code lookup. All of them are
 * served by one shared implementation built from the default Retrofit.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.body.price.FollowGoodsBody
import com.cydalia.net.body.price.UnFollowGoodsBody
import com.cydalia.net.model.follow.FollowGoodsItemModel
import com.cydalia.net.model.price.GoodsInfoModel
import com.cydalia.net.model.price.PricesInfoModel
import com.cydalia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * PriceApi:比价接口
 * Desc : 商品信息、价格、商品关注
 **/
interface PriceApi {
    companion object {
        /**
         * Created once, when the companion object is first used, and returned unchanged by every
         * getInstance call.
         */
        private val instance: PriceApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(PriceApi::class.java)

        fun getInstance(): PriceApi = instance
    }

    /**
     * Both overloads share one path: a numeric product id or a barcode selects the goods.
     */
    @GET("v1/price/goods-info")                         //按商品 id 获取商品信息
    suspend fun getGoodsInfo(@Query("product_id") id: Long): BaseResponse<GoodsInfoModel>

    /**
     * Kotlin picks the overload by argument type: 42L calls the other one and sends product_id=42,
     * while a String calls this one and sends it as barcode.
     */
    @GET("v1/price/goods-info")                         //按条码获取商品信息
    suspend fun getGoodsInfo(@Query("barcode") code: String): BaseResponse<GoodsInfoModel>

    /**
     * Both values go out as query parameters, e.g. (42L, 1) sends product_id=42&price_type=1.
     */
    @GET("v1/price/goods-prices")                       //获取商品价格
    suspend fun getGoodsPriceInfo(@Query("product_id") id: Long,
                                  @Query("price_type") priceType: Int): BaseResponse<PricesInfoModel>

    /**
     * Follow and unfollow take separate body classes, and both leave the reply data untyped.
     */
    @POST("v1/price/follow-goods")                      //关注商品
    suspend fun followGoods(@Body body: FollowGoodsBody): BaseResponse<Any>

    @POST("v1/price/unfollow-goods")                    //取消关注商品
    suspend fun unFollowGoods(@Body body: UnFollowGoodsBody): BaseResponse<Any>

    /**
     * Paging values are sent as given, e.g. (2, 20) sends page=2&page_size=20.
     */
    @GET("v1/price/follow-goods-list")                  //关注商品列表
    suspend fun getFollowGoodsList(@Query("page") page: Int,
                                   @Query("page_size") size: Int): BaseResponse<List<FollowGoodsItemModel>>

    /**
     * Sends three string query parameters; the reply data is a bare String, not a model.
     */
    @GET("v1/price/rb-code")                            //获取 RB 码信息
    suspend fun getRbCodeInfo(@Query("barcode") code: String,
                              @Query("type") type: String,
                              @Query("config_code") serviceConfigCode: String): BaseResponse<String>
}
