/*
 * Exposes goods lookup, price queries and follow or unfollow requests as suspend functions, each
 * passing one PriceApi singleton call to the inherited apiCall and returning its Result. The
 * repository keeps no state of its own.
 */
package app.price.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.PriceApi
import com.cydalia.net.body.price.FollowGoodsBody
import com.cydalia.net.body.price.UnFollowGoodsBody
import com.cydalia.net.model.price.GoodsInfoModel
import com.cydalia.net.model.price.PricesInfoModel

class ComparePriceRepository : BaseRepository() {

    suspend fun getGoodsInfo(goodsId: Long): Result<GoodsInfoModel> {
        return apiCall {
            PriceApi.getInstance().getGoodsInfo(goodsId)
        }
    }

    /**
     * This overload is chosen at compile time by argument type: a String looks goods up by code,
     * while a Long goes to the id variant above.
     */
    suspend fun getGoodsInfo(goodsCode: String): Result<GoodsInfoModel> {
        return apiCall {
            PriceApi.getInstance().getGoodsInfo(goodsCode)
        }
    }

    suspend fun getGoodsPriceInfo(goodsId: Long, priceType: Int): Result<PricesInfoModel> {
        return apiCall {
            PriceApi.getInstance().getGoodsPriceInfo(goodsId, priceType)
        }
    }

    /**
     * Follow and unfollow return Result<Any>, so callers get no typed payload back.
     */
    suspend fun followGoods(body: FollowGoodsBody): Result<Any> {
        return apiCall {
            PriceApi.getInstance().followGoods(body)
        }
    }

    suspend fun unFollowGoods(body: UnFollowGoodsBody): Result<Any> {
        return apiCall {
            PriceApi.getInstance().unFollowGoods(body)
        }
    }

}
