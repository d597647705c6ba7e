/*
 * Looks up candidate express companies for a tracking code and publishes them as the results list,
 * always ending with a manual-choice fallback entry. The repository's data is re-serialized with
 * Gson and parsed into ExpressSearchInfo items. A parse failure, an empty list or an Error result
 * all yield a list holding only the fallback. doAddCommonUseRecord stores a chosen company as a
 * CommonUseExpress through ExpressCache on the IO dispatcher.
 */
package com.cydalia.page.express.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.CommonUseExpress
import app.cache.facade.ExpressCache
import app.common.util.GsonHolder
import app.common.util.PreferenceHelper
import app.express.repository.ExpressSearchRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.express.ExpressSearchInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExpressSearchModel(
    private val repository: ExpressSearchRepository,
) : BaseViewModel() {

    private val resultMutable = MutableLiveData<List<ExpressSearchInfo>>()
    val results: LiveData<List<ExpressSearchInfo>> = resultMutable

    fun doGetExpressByCode(code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val data = repository.requestExpressByCode(code)) {
                is Result.Success -> {
                    // The data is round-tripped through JSON so whatever type the repository
                    // returns is mapped onto ExpressSearchInfo by the shared GsonHolder parser.
                    val json = Gson().toJson(data.data)
                    // Any exception while parsing yields null, which the empty check below treats
                    // the same as no match.
                    val list: MutableList<ExpressSearchInfo>? = try {
                        GsonHolder.instance.gson.fromJson(
                            json,
                            object : TypeToken<ArrayList<ExpressSearchInfo?>?>() {}.type
                        )
                    } catch (e: Exception) {
                        null
                    }
                    if (list.isNullOrEmpty()) {
                        postNoMatch(code)
                    } else {
                        // Each candidate is tagged with the queried code so a selected item
                        // carries it along.
                        list.forEach { info ->
                            info.expressCode = code
                        }
                        // The fallback is appended last, so n matches post n+1 items, for example
                        // 2 matches give 3.
                        list.add(createOtherItem(code))
                        resultMutable.postValue(list)
                    }
                }

                is Result.Error -> {
                    postNoMatch(code)
                }
            }
        }
    }

    // Fallback entry that lets the user pick the company manually
    private fun createOtherItem(expressCode: String): ExpressSearchInfo {
        // Only the last argument varies, carrying the queried code; every other slot is fixed.
        return ExpressSearchInfo(
            "其他",
            "-1",
            null,
            "没有符合的,手动选择",
            null,
            null,
            null,
            "",
            expressCode
        )
    }

    /**
     * Posts a single-item list holding just the fallback, so the picker never receives an empty
     * list.
     */
    private fun postNoMatch(expressCode: String) {
        val list = mutableListOf<ExpressSearchInfo>()
        list.add(createOtherItem(expressCode))
        resultMutable.postValue(list)
    }

    /**
     * Nothing is posted back once the save finishes, so callers get no confirmation or error.
     */
    fun doAddCommonUseRecord(item: ExpressSearchInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            // The record is stamped with the current time and the "release" environment.
            val commonUseExpress = CommonUseExpress(
                item.exId,
                item.name,
                item.com,
                item.logo,
                item.phone,
                item.sortKey,
                PreferenceHelper.formatTime(),
                item.url,
                "release"
            )
            ExpressCache.getInstance().saveCommonUseExpress(commonUseExpress)
        }
    }
}
