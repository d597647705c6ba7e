/*
 * Fetches search results one page at a time from SearchGoodsRepository and publishes each page
 * through results. pageIndex holds the next page to request. A resetting search cancels the
 * running job and goes back to page 1. A success posts the page list as it is, and an empty or
 * null list tells the screen there are no more pages. An error posts null and shows its message in
 * a toast.
 */
package com.cydalia.page.search.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.search.SearchResultModel
import app.api.config.Result
import app.common.util.ToastUtil
import app.search.repository.SearchGoodsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SearchGoodsResultViewModel(val repository: SearchGoodsRepository) : BaseViewModel() {

    private val resultLiveData: MutableLiveData<List<SearchResultModel>> =
        MutableLiveData<List<SearchResultModel>>()
    val results: LiveData<List<SearchResultModel>>
        get() = resultLiveData

    override fun getLogTag(): String {
        return "SearchGoodsResultViewModel"
    }

    /**
     * Starts at 1 and grows only after a non-empty page.
     */
    var pageIndex = 1

    val pageSize = 20

    private var searchJob: Job? = null

    fun search(keyword: String, resetPage: Boolean = false) {
        if (resetPage) {
            searchJob?.cancel()
            pageIndex = 1
        }
        searchJob = viewModelScope.launch(launchContext()) {
            val result = repository.search(keyword, pageIndex, pageSize)
            // Drops the result when a newer resetting search cancelled this job, so a stale page
            // is never posted.
            if (!isActive) return@launch
            when (val it = result) {
                is Result.Success -> {
                    // An empty or null page leaves pageIndex unchanged. After full pages 1 and 2
                    // and an empty page 3, it stays at 3.
                    if (it.data.isNullOrEmpty()) {
                        resultLiveData.postValue(it.data)
                    } else {
                        resultLiveData.postValue(it.data)
                        pageIndex++
                    }
                }
                is Result.Error -> {
                    // Null tells the screen the request failed, which is different from an empty
                    // page.
                    resultLiveData.postValue(null)
                    ToastUtil.instance.showShort(it.message)
                }
            }
        }
    }

}
