/*
 * Wraps the store-follow requests to the shared StoreApi instance. Each request runs inside the
 * inherited apiCall, so callers get a Result instead of a raw response. The functions are suspend
 * and keep no state between calls, so they can run in any order.
 */
package app.follow.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.StoreApi
import com.cydalia.net.model.follow.FollowStoreItemModel

/**
 * 商家关注列表仓库类
 * 负责关注商家列表的获取、关注与取消关注
 */
class FollowStoreListRepository : BaseRepository() {

    /**
     * 关注商家
     */
    suspend fun followStore(
        page: Int,
        size: Int
    ): Result<Any> {
        return apiCall {
            // Only the store id and type are set: page goes to storeId, size to storeType.
            val requestModel = FollowStoreItemModel(
                storeId = page,
                storeType = size
            )
            StoreApi.getInstance().followStore(requestModel)
        }
    }


    suspend fun getFollowStoreList(
        page: Int,
        size: Int
    ): Result<List<FollowStoreItemModel>> {
        return apiCall {
            StoreApi.getInstance().getFollowStoreList(
                page,
                size
            )
        }
    }

    /**
     * The whole list goes out unchanged as one request, and the caller gets back a single Result
     * for it.
     */
    suspend fun unFollowStore(list: List<FollowStoreItemModel>): Result<Any> {
        return apiCall {
            StoreApi.getInstance().unFollowStore(list)
        }
    }
}
