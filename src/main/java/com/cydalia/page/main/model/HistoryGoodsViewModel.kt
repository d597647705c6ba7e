package com.cydalia.page.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.entity.PriceHistory
import app.cache.facade.ProductCache
import app.common.util.PreferenceHelper
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.PriceHistoryListModel
import kotlinx.coroutines.launch

/**
 * The goods price-check history, grouped by day (newest first), and its deletion.
 */
class HistoryGoodsViewModel : BaseViewModel() {

    private val historyLive = MutableLiveData<List<PriceHistoryListModel>>()
    val historyList: LiveData<List<PriceHistoryListModel>> get() = historyLive

    override fun getLogTag(): String = "HistoryGoodsViewModel"

    fun loadGoodsHistory() {
        viewModelScope.launch(launchContext()) {
            postHistory()
        }
    }

    fun deleteHistory(list: List<PriceHistory>) {
        viewModelScope.launch(launchContext()) {
            // saveProducts removes the given rows from the history table.
            ProductCache.getInstance().saveProducts(list)
            postHistory()
        }
    }

    /**
     * The cache lists newest first, so days and the goods within a day keep that order.
     */
    private fun postHistory() {
        val groups = LinkedHashMap<String, PriceHistoryListModel>()
        for (item in ProductCache.getInstance().products) {
            val day = PreferenceHelper.formatDate(item.updateTime)
            groups.getOrPut(day) { PriceHistoryListModel().apply { time = day } }.goodsList.add(item)
        }
        // A list the adapter can grow: expanding a day inserts its goods after it.
        historyLive.postValue(ArrayList(groups.values))
    }
}
