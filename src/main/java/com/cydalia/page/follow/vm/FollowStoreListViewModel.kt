/*
 * Loads followed stores page by page from the repository, sorts each page newest first, groups it
 * into day sections and publishes them through followStoreList. Failures publish null and show a
 * toast. pageIndex and loadJob are shared between calls: a refresh restarts at page 1 and cancels
 * the running load, while a plain call fetches the next page. unFollowStore removes stores and, on
 * success, triggers a refresh.
 */
package com.cydalia.page.follow.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.follow.FollowStoreItemModel
import com.cydalia.net.model.follow.FollowStoreListModel
import app.api.config.Result
import app.common.util.PreferenceHelper
import app.common.util.ToastUtil
import app.follow.repository.FollowStoreListRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.Collections

class FollowStoreListViewModel(
    val repository: FollowStoreListRepository
) : BaseViewModel() {
    private val storeListLiveData = MutableLiveData<List<FollowStoreListModel>?>()

    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Next page to request; it starts at 1 and only advances after a non-empty page, so an empty
     * page is requested again on the next call.
     */
    private var pageIndex = 1
    private var loadJob: Job? = null
    val pageSize = 10

    val followStoreList: LiveData<List<FollowStoreListModel>?>
        get() = storeListLiveData

    val loadingState: LiveData<Boolean>
        get() = loadingLiveData

    override fun getLogTag(): String = "FollowStoreListViewModel"

    fun loadFollowStoreList(refresh: Boolean = false) {

        if (refresh) {
            pageIndex = 1
            loadJob?.cancel()
        }

        loadJob = viewModelScope.launch(launchContext()) {
            val result = repository.getFollowStoreList(pageIndex, pageSize)
            // Throws if a refresh cancelled this job while the fetch ran, so a stale page is not
            // posted over the newer result.
            ensureActive()
            when (result) {
                is Result.Success -> {
                    if (result.data.size > 1) {
                        Collections.sort(result.data, FavoriteTimeComparator())
                    }

                    if (result.data.isNotEmpty()) {
                        pageIndex++
                    }

                    // Group stores by the day they were followed, keeping the sorted order
                    val storeMap = LinkedHashMap<String, ArrayList<FollowStoreItemModel>>()
                    // Example: items with favoriteTime today 10:00, yesterday 20:00 and today
                    // 09:00 are sorted to today 10:00, today 09:00, yesterday, giving two sections
                    // of two and one stores.
                    result.data.forEach {
                        val time = PreferenceHelper.formatDate(it.favoriteTime)
                        val stores: ArrayList<FollowStoreItemModel>
                        if (storeMap.containsKey(time)) {
                            stores = storeMap[time]!!
                            stores.add(it)
                        } else {
                            stores = ArrayList()
                            stores.add(it)
                        }
                        storeMap[time] = stores
                    }
                    val storeList = arrayListOf<FollowStoreListModel>()
                    val today = PreferenceHelper.formatDate(System.currentTimeMillis())
                    for (entry in storeMap.entries) {
                        val model = FollowStoreListModel()
                        // A section whose date string equals today's formatted date gets the fixed
                        // today label instead of the date.
                        model.time = if (entry.key == today) "今天" else entry.key
                        model.storeList = entry.value
                        storeList.add(model)
                    }
                    // Posts only this page's sections, replacing the previous value rather than
                    // appending to it.
                    storeListLiveData.postValue(storeList)
                }
                is Result.Error -> {
                    // Null tells observers the load failed; the toast text comes from the error
                    // result.
                    storeListLiveData.postValue(null)
                    ToastUtil.instance.showShort(result.message)
                }
            }
        }
    }

    fun unFollowStore(stores: List<FollowStoreItemModel>) {
        viewModelScope.launch(launchContext()) {
            when (val result = repository.unFollowStore(stores)) {
                is Result.Success -> {
                    // loading true is posted before the reload from page 1 starts, and that reload
                    // drops the removed stores.
                    loadingLiveData.postValue(true)
                    loadFollowStoreList(true)
                }
                is Result.Error -> {
                    loadingLiveData.postValue(false)
                    ToastUtil.instance.showShort(result.message)
                }
            }
        }
    }
}
