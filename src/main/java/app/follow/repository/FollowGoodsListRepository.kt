package app.follow.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.PriceApi
import com.cydalia.net.model.follow.FollowGoodsItemModel

/**
 * 商品关注列表仓库类
 * 负责获取关注商品列表数据
 */
class FollowGoodsListRepository : BaseRepository() {

    /**
     * 获取关注商品列表数据
     * @param page 页码
     * @param size 每页数量
     * @return List<FollowGoodsItemModel> 关注商品列表数据
     */
    suspend fun getFollowGoodsList(
        page: Int,
        size: Int
    ): Result<List<FollowGoodsItemModel>> {
        // Page and size go to the API as given; no range or zero check is done here.
        return apiCall {
            PriceApi.getInstance().getFollowGoodsList(page, size)
        }
    }
}
