/*
 * Loads followed goods one page at a time, groups each page by favorite date into
 * FollowGoodsListModel headers and publishes them through goodsList. unFollowGoods removes goods
 * through the price repository, reports through unFollowResult and then reloads from the first
 * page. Both paths share the page counter and loadJob: a refresh resets page to 1 and cancels the
 * running load before starting a new one. Errors post a null list or false, and the message is
 * shown as a toast.
 */
package com.cydalia.page.follow.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.util.PreferenceHelper
import app.common.util.ToastUtil
import app.follow.repository.FollowGoodsListRepository
import app.price.repository.ComparePriceRepository
import app.api.config.Result
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.body.price.UnFollowGoodsBody
import com.cydalia.net.model.follow.FollowGoodsItemModel
import com.cydalia.net.model.follow.FollowGoodsListModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class FollowGoodsListViewModel(val repository: FollowGoodsListRepository,
                                val priceRepository: ComparePriceRepository) : BaseViewModel() {

    override fun getLogTag() = "FollowGoodsListViewModel"

    /**
     * Next page to request; it starts at 1 and advances only after a non-empty page.
     */
    private var page = 1
    private var loadJob: Job? = null
    val pageSize = 10
    private val goodsListLiveData = MutableLiveData<List<FollowGoodsListModel>>()
    private val unFollowLiveData = MutableLiveData<Boolean>()

    val goodsList: LiveData<List<FollowGoodsListModel>>
        get() = goodsListLiveData

    val unFollowResult: LiveData<Boolean>
        get() = unFollowLiveData

    fun loadGoodsList(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
            // Cancelling the old load, together with ensureActive after the request, keeps a stale
            // page from being posted after a refresh; a call that is not a refresh leaves any
            // running load alone.
            loadJob?.cancel()
        }
        loadJob = viewModelScope.launch(launchContext()) {
            val result = repository.getFollowGoodsList(page, pageSize)
            ensureActive()
            if (result is Result.Success) {
                val rows = result.data.toMutableList()
                // Sorts newest first within this page only.
                if (rows.size > 1) {
                    rows.sortByDescending { it.favoriteTime }
                }
                if (rows.isNotEmpty()) {
                    // An empty page leaves page unchanged, so the next call asks for the same page
                    // again.
                    page++
                }
                // mutableMapOf keeps insertion order, so the groups follow the sorted rows: rows
                // dated D2, D2, D1 give a D2 group of two followed by a D1 group.
                val groupMap = mutableMapOf<String, MutableList<FollowGoodsItemModel>>()
                rows.forEach { item ->
                    val dateText = PreferenceHelper.formatDate(item.favoriteTime)
                    val list = groupMap[dateText] ?: mutableListOf()
                    list.add(item)
                    groupMap[dateText] = list
                }
                val finalList = mutableListOf<FollowGoodsListModel>()
                val todayDate = PreferenceHelper.formatDate(System.currentTimeMillis())
                groupMap.forEach { entry ->
                    val model = FollowGoodsListModel().apply {
                        // A group whose formatted date equals today's date gets the label for
                        // today instead of the date text.
                        time = if (entry.key == todayDate) "今天" else entry.key
                        goodsList = entry.value
                    }
                    finalList.add(model)
                }
                // Posts only this page's groups, so adding them to earlier pages is left to the
                // observer.
                goodsListLiveData.postValue(finalList)
            } else if (result is Result.Error) {
                // A null list tells observers that the load failed.
                goodsListLiveData.postValue(null)
                ToastUtil.instance.showShort(result.message)
            }
        }
    }

    fun unFollowGoods(ids: List<Long>) {
        viewModelScope.launch(launchContext()) {
            val result = priceRepository.unFollowGoods(UnFollowGoodsBody(ids))
            if (result is Result.Success) {
                unFollowLiveData.postValue(true)
                // Reloads from page 1, cancelling any pending load, so the list no longer shows
                // the unfollowed goods.
                loadGoodsList(true)
            } else if (result is Result.Error) {
                unFollowLiveData.postValue(false)
                ToastUtil.instance.showShort(result.message)
            }
        }
    }
}
