/*
 * Loads the courier list and publishes it through LiveData for a list screen. The list comes from
 * a JSON copy in the key-value cache when one parses to a non-empty list, and otherwise from the
 * repository. A list from the repository is sorted by sortKey, numbered and cached before use.
 * Either way, queryCommonUseData reads the common-use records, shifts each item's pos past them,
 * puts them at the front and posts the result. Every publish uses postValue, because the work runs
 * on Dispatchers.IO coroutines.
 */
package com.cydalia.page.express.model

import app.common.util.PreferenceHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.CommonUseExpress
import app.cache.entity.KeyValueRecord
import app.cache.facade.ExpressCache
import app.cache.facade.KeyValueCache
import app.common.util.GsonHolder
import app.express.repository.AllExpressRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.express.ExpressNameItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections

class AllExpressModel(private val repository: AllExpressRepository) : BaseViewModel() {

    /**
     * expressListData and allExpressData receive the same merged list object from
     * queryCommonUseData.
     */
    private val expressListData = MutableLiveData<List<ExpressNameItem>>()
    val expressListLiveData: LiveData<List<ExpressNameItem>> = expressListData

    private val allExpressData = MutableLiveData<List<ExpressNameItem>>()
    val allExpressLiveData: LiveData<List<ExpressNameItem>> = allExpressData

    private val commonUseExpressData = MutableLiveData<List<ExpressNameItem>>()
    val commonUseExpressLiveData: LiveData<List<ExpressNameItem>> = commonUseExpressData

    private val searchedExpressData = MutableLiveData<List<ExpressNameItem>>()
    val searchedExpressLiveData: LiveData<List<ExpressNameItem>> = searchedExpressData

    private val sortKeysData = MutableLiveData<List<String>>()
    val sortKeysLiveData: LiveData<List<String>> = sortKeysData

    private val errorMessageData = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = errorMessageData

    /**
     * Sorts the caller's list in place and later casts it to MutableList, so the runtime list must
     * be mutable despite its List type. Example: sort keys B, A become A at pos 0 and B at pos 1.
     * An empty list only posts the error text.
     */
    fun handleExpressData(list: List<ExpressNameItem>) {
        if (list.isNotEmpty()) {
            Collections.sort(list, Comparator<ExpressNameItem> { v1, v2 ->
                val k1 = v1.sortKey
                val k2 = v2.sortKey
                k1.compareTo(k2)
            })
            var pos = 0
            list.forEach {
                it.pos = pos
                pos++
            }
            // cache the sorted list so later requests can skip the service
            val convertListStr = Gson().toJson(list)
            val time = PreferenceHelper.formatTime()
            // The record is stored under the same "expressData" key that doRequestAllExpressData
            // reads, with today's date alongside.
            val record = KeyValueRecord("expressData", convertListStr, "1.0", time, PreferenceHelper.getToday())
            KeyValueCache.instance.saveKeyValue(record)
            queryCommonUseData(list as MutableList<ExpressNameItem>)
        } else {
            errorMessageData.postValue("请求数据失败,请尝试重试")
        }
    }

    /**
     * Uses the HashMap keys to drop duplicates, then sorts them. Example: items A, B, A post [A,
     * B]. An empty input posts an empty list.
     */
    fun initSortKeys(dataList: List<ExpressNameItem>) {
        /*索引*/
        val sortKeys = mutableListOf<String>()
        if (dataList.isNotEmpty()) {
            val map = HashMap<String, String>()
            for (item in dataList) {
                map[item.sortKey] = item.sortKey
            }
            for (key in map.keys) {
                sortKeys.add(key)
            }
        }
        sortKeys.sort()
        sortKeysData.postValue(sortKeys)
    }

    /**
     * Runs on IO and saves nothing when expressId is null. The item's sortKey is copied into the
     * stored record.
     */
    fun addCommonUseRecord(item: ExpressNameItem) {
        viewModelScope.launch(Dispatchers.IO) {
            if (item.expressId != null) {
                val updateDt = PreferenceHelper.formatTime()
                val record = CommonUseExpress(
                    item.expressId,
                    item.expressName,
                    item.com,
                    item.img,
                    item.phone,
                    item.sortKey,
                    updateDt,
                    item.url,
                    "release")
                ExpressCache.instance.saveCommonUseExpress(record)
            }
        }
    }

    /**
     * Reads the cache synchronously, so callers run it off the main thread, as queryCommonUseData
     * does. Each rebuilt item gets an empty sortKey and a pos counted from 0 in cache order.
     */
    fun initCommonUseData(): MutableList<ExpressNameItem> {
        val commonExpressList = ExpressCache.instance.getCommonUseExpresses()
        var pos = 0
        val items = mutableListOf<ExpressNameItem>()
        if (commonExpressList.isNotEmpty()) {
            commonExpressList.forEach {
                items.add(ExpressNameItem(it.expressId,
                    it.expressName,
                    it.expressCom,
                    it.expressImg,
                    it.expressPhone,
                    "",
                    it.url, pos++))
            }
        }
        return items
    }

    /**
     * Only a successful result reaches handleExpressData. An error posts the repository's message
     * instead.
     */
    suspend fun doGetServiceData() {
        val result = repository.requestAllExpressInfo()
        when (result) {
            is Result.Success -> {
                handleExpressData(result.data.items)
            }
            is Result.Error -> {
                errorMessageData.postValue(result.message)
            }
        }
    }

    fun doRequestAllExpressData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Tries the cache first, and calls the service only when the record is missing, blank,
            // unparsable or an empty list.
            val record = KeyValueCache.instance.getKeyValue("expressData")
            if (record != null && !record.value.isBlank()) {
                val listStr = record.value
                var list: MutableList<ExpressNameItem>? = null
                try {
                    // TypeToken keeps the generic element type, which Gson needs to build
                    // ExpressNameItem objects and not maps.
                    val type = object : TypeToken<ArrayList<ExpressNameItem>>() {}.type
                    list = GsonHolder.instance.gson.fromJson(listStr, type)
                } catch (e: Exception) {
                    // unreadable cache: fall back to the service below
                }
                if (list != null && list.isNotEmpty()) {
                    queryCommonUseData(list)
                } else {
                    doGetServiceData()
                }
            } else {
                doGetServiceData()
            }
        }
    }

    /**
     * The match is case-sensitive, and an empty searchText matches every item. pos is rewritten on
     * the same item objects held by dataList, so their earlier numbering is overwritten.
     */
    fun filterByName(searchText: String, dataList: List<ExpressNameItem>) {
        val filteredList = mutableListOf<ExpressNameItem>()
        for (key in dataList) {
            if (key.expressName.contains(searchText)) {
                filteredList.add(key)
            }
        }
        var position = 0
        filteredList.forEach {
            it.pos = position
            position += 1
        }
        searchedExpressData.postValue(filteredList)
    }

    /**
     * The comparison ignores case, and the result is the first matching index in dataList, or -1.
     * In the merged list the leading common-use items, whose sortKey is empty, are counted in that
     * index.
     */
    fun getSortKeyIndex(key: String, dataList: List<ExpressNameItem>): Int {
        var index = 0
        for (item in dataList) {
            val expressSortKey = item.sortKey
            if (key.equals(expressSortKey, true)) {
                return index
            }
            index++
        }
        return -1
    }

    fun queryCommonUseData(expressList: MutableList<ExpressNameItem>) {
        viewModelScope.launch(Dispatchers.IO) {
            val commonExpressList = initCommonUseData()
            commonUseExpressData.postValue(commonExpressList)

            /*常用记录*/
            val commonExpressSize = commonExpressList.size
            expressList.forEach {
                // With 3 common entries the shift is 3, so the sorted item at pos 0 becomes 3;
                // with no entries the shift is 0. Items without a pos
                // throw here.
                it.pos = it.pos!! + commonExpressSize
            }

            // The shift above runs before this insert, so the common entries keep their own
            // 0-based pos while the sorted items follow them.
            expressList.addAll(0, commonExpressList)
            allExpressData.postValue(expressList)
            expressListData.postValue(expressList)
        }
    }
}
