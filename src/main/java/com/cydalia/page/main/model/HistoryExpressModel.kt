/*
 * Manages the locally cached express search history: it loads the list and removes records either
 * in bulk from a selection or one at a time after a long press. Each operation runs on the IO
 * dispatcher against the ExpressCache singleton and reports through LiveData.
 */
package com.cydalia.page.main.model

import android.util.SparseBooleanArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.entity.ExpressSearchHistory
import app.cache.facade.ExpressCache
import app.image.config.ImageLoaderConfig
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryExpressModel(repository: ImageLoaderConfig) : BaseViewModel() {

    private val mutableHistoryList = MutableLiveData<List<ExpressSearchHistory>?>()
    val historyList: LiveData<List<ExpressSearchHistory>?> = mutableHistoryList

    private val deleteResultState = MutableLiveData<Boolean>()
    val deleteResult: LiveData<Boolean> = deleteResultState

    private val deletedPositionState = MutableLiveData<Int>()
    val deletedPosition: LiveData<Int> = deletedPositionState

    /**
     * 删除选中的查单记录
     */
    fun doDeleteExpressRecord(dataList: List<ExpressSearchHistory>, selectIndexList: SparseBooleanArray) {
        viewModelScope.launch(Dispatchers.IO) {
            val deletedList = arrayListOf<ExpressSearchHistory>()
            // Keys are positions in dataList, and only entries set to true count; for {0:true,
            // 2:false, 3:true}, items 0 and 3 are collected.
            for(i in 0 until selectIndexList.size()){
                val select = selectIndexList.valueAt(i)
                if (select){
                    deletedList += dataList[selectIndexList.keyAt(i)]
                }
            }
            // With nothing selected the cache is left alone, but deleteResult is still posted as
            // true.
            if (deletedList.isNotEmpty()) {
                ExpressCache.getInstance().saveIds(deletedList)
            }
            deleteResultState.postValue(true)
        }
    }

    /**
     * 删除一个指定位置的查单记录
     */
    fun doLongClickToDelete(deleteItem: ExpressSearchHistory, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val deletedList = arrayListOf<ExpressSearchHistory>()
            deletedList += deleteItem
            ExpressCache.getInstance().saveIds(deletedList)
            // Publishing the position lets the list remove just that row.
            deletedPositionState.postValue(position)
        }
    }

    /**
     * 查询本地历史记录
     */
    fun doQueryLocalHistoryData() {
        viewModelScope.launch(Dispatchers.IO) {
            val commonUseExpresses = ExpressCache.getInstance().getSearchHistory("release")
            // Null and empty results both post null, so observers handle a single "no history"
            // case.
            if (commonUseExpresses.isNullOrEmpty()) {
                mutableHistoryList.postValue(null)
            } else {
                mutableHistoryList.postValue(commonUseExpresses)
            }
        }
    }
}
