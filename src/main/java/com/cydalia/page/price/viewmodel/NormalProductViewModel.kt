/*
 * Backs a product price screen. Each public method launches a coroutine in viewModelScope with the
 * base class's launchContext(), calls ComparePriceRepository or FollowStoreListRepository, and
 * handles the Result: it shows a toast and, for some calls, updates LiveData. Price data reaches
 * pricesInfo sorted by current price. A store follow or unfollow also changes the passed Store's
 * isFavorite and posts to favorite. No call depends on another, so overlapping requests can finish
 * in any order.
 */
package com.cydalia.page.price.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.common.util.ToastUtil
import app.follow.repository.FollowStoreListRepository
import app.price.repository.ComparePriceRepository
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.body.price.FollowGoodsBody
import com.cydalia.net.body.price.UnFollowGoodsBody
import com.cydalia.net.model.follow.FollowStoreItemModel
import com.cydalia.net.model.price.PricesInfoModel
import com.cydalia.net.model.price.Store
import kotlinx.coroutines.launch

class NormalProductViewModel(
    private val comparePriceRepository: ComparePriceRepository,
    private val followStoreListRepository: FollowStoreListRepository
) : BaseViewModel() {
    /**
     * Holds the latest price info; null means the last fetch returned an Error.
     */
    private val _pricesInfo = MutableLiveData<PricesInfoModel?>()
    val pricesInfo: LiveData<PricesInfoModel?> get() = _pricesInfo

    /**
     * Posted only after a store follow or unfollow succeeds; the new state itself is written to
     * the Store argument's isFavorite.
     */
    private val _favorite = MutableLiveData<Boolean>()
    val favorite: LiveData<Boolean> get() = _favorite

    override fun getLogTag(): String {
        return "NormalProductViewModel"
    }

    /**
     * Only Success and Error are handled, so any other Result subtype gives no feedback.
     */
    fun followGoods(goodsId: Long) {
        viewModelScope.launch(launchContext()) {
            val result =
                comparePriceRepository.followGoods(FollowGoodsBody(goodsId))
            if (result is Result.Success) {
                ToastUtil.instance.showShort("关注成功")
            } else if (result is Result.Error) {
                ToastUtil.instance.showShort(result.message)
            }
        }
    }

    fun unFollowGoods(goodsIds: MutableList<Long>) {
        viewModelScope.launch(launchContext()) {
            val result =
                comparePriceRepository.unFollowGoods(UnFollowGoodsBody(goodsIds))
            if (result is Result.Success) {
                ToastUtil.instance.showShort("取消关注成功")
            } else if (result is Result.Error) {
                ToastUtil.instance.showShort(result.message)
            }
        }
    }

    /**
     * storeId and channel go to the repository; store is changed only locally and only on success.
     */
    fun followStore(store: Store, storeId: Int, channel: Int) {
        viewModelScope.launch(launchContext()) {
            val result = followStoreListRepository.followStore(storeId, channel)
            if (result is Result.Success) {
                store.isFavorite = true
                ToastUtil.instance.showShort("关注门店成功")
                _favorite.postValue(true)
            } else if (result is Result.Error) {
                ToastUtil.instance.showShort(result.message)
            }
        }
    }

    fun unFollowStore(store: Store, storeId: Int, channel: Int) {
        // The unfollow call takes a list of FollowStoreItemModel, so a single model is built with
        // only storeId and channel set and the other fields null or empty.
        val model =
            FollowStoreItemModel(
                null,
                null,
                "",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                storeId,
                channel,
                null,
                null
            )
        viewModelScope.launch(launchContext()) {
            val result =
                followStoreListRepository.unFollowStore(listOf(model))
            if (result is Result.Success) {
                store.isFavorite = false
                ToastUtil.instance.showShort("取消关注门店成功")
                _favorite.postValue(true)
            } else if (result is Result.Error) {
                ToastUtil.instance.showShort(result.message)
            }
        }
    }

    /**
     * priceType is 1 when the caller omits it.
     */
    fun getPriceInfo(goodsId: Long, priceType: Int = 1) {
        viewModelScope.launch(launchContext()) {
            val result =
                comparePriceRepository.getGoodsPriceInfo(goodsId, priceType)
            if (result is Result.Success) {
                // Sorts the returned prices list in place, ascending by priceNow, before
                // publishing; priceNow values 12, 8, 10 become 8, 10, 12.
                result.data.prices.sortWith(compareBy { it.priceNow })
                _pricesInfo.setValue(result.data)
            } else if (result is Result.Error) {
                // Clears earlier data so observers see the failure; errors whose message contains
                // the matched text are not toasted, and every other error message is.
                _pricesInfo.setValue(null)
                if (!result.message.contains("无价格")) {
                    ToastUtil.instance.showShort(result.message)
                }
            }
        }
    }
}
