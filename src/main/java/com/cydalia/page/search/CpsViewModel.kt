/*
 * Fetches CPS search results page by page from the repository and publishes each page through
 * searchResults. The keyword is chosen on the first call from the first entry of the stored
 * search-history JSON, or is empty when there is none. It is cached so later pages reuse it. The
 * page number starts at 1 and advances only after a non-empty page. Errors post null and show a
 * toast.
 */
package com.cydalia.page.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.common.util.GsonHolder
import app.prefs.AppPrefs
import app.common.util.ToastUtil
import app.search.repository2.CpsRepository
import com.google.gson.reflect.TypeToken
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.search.SearchCpsModel
import kotlinx.coroutines.launch

class CpsViewModel(private val cpsRepository: CpsRepository) : BaseViewModel() {
    private val _searchResults = MutableLiveData<List<SearchCpsModel>>()
    val searchResults: LiveData<List<SearchCpsModel>> get() = _searchResults
    private var page = 1
    val pageSize = 20
    /**
     * Stays null until the first searchWithDefaultKeyword call and is then reused, unless the
     * empty-result fallback resets it to an empty string.
     */
    private var searchKeyword: String? = null

    fun searchWithDefaultKeyword() {
        if (searchKeyword == null) {
            // The first entry of the stored search history is used as the default keyword
            val searchHistoryListStr =
                AppPrefs.INSTANCE.searchHistoryJsonStr
            val historyList = try {
                GsonHolder.instance.gson.fromJson<ArrayList<String>>(searchHistoryListStr,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } catch (e: Exception) {
                // Malformed history JSON is treated like an empty history, which gives an empty
                // keyword.
                null
            }
            searchKeyword = if (historyList == null || historyList.isEmpty()) {
                ""
            } else {
                historyList[0]
            }
        }
        // Not null here, because the branch above assigns it whenever it was null.
        searchCps(searchKeyword!!)
    }

    fun searchCps(keyword: String) {
        viewModelScope.launch(launchContext()) {
            // The repository takes (keyword, cpsId, page); cpsId 0 asks every CPS platform.
            val result = cpsRepository.searchCps(keyword, 0, page)

            if (result is Result.Success) {
                if (result.data.isNullOrEmpty()) {
                    // Nothing found for the keyword on the first page: retry without a keyword
                    if (keyword.isNotBlank() && page == 1) {
                        searchKeyword = ""
                        searchCps("")
                    } else {
                        _searchResults.postValue(result.data)
                    }
                } else {
                    // Empty or failed requests leave page unchanged, so the next call asks for the
                    // same page again.
                    page++
                    _searchResults.postValue(result.data)
                }
            } else if (result is Result.Error) {
                _searchResults.postValue(null)
                ToastUtil.instance.showShort(result.message)
            }
        }

    }

    override fun getLogTag() = "CpsViewModel"
}
