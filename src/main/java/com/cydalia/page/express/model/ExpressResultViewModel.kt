/*
 * Looks up tracking details for an express code and publishes either the result or the error
 * message as LiveData. After either outcome it may also report a points change and publish a tip.
 * Observers read getResult(), errorMessage and pointTip2, which are fed by postValue from
 * coroutines. Separately, doDbInsertOrUpdate turns a fetched result into a search-history record
 * and saves it through ExpressCache on the IO dispatcher.
 */
package com.cydalia.page.express.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.ExpressSearchHistory
import app.cache.facade.ExpressCache
import app.common.util.PreferenceHelper
import app.prefs.AppPrefs
import app.express.repository.ExpressResultRepository
import app.page.point.PointRepository
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.express.ExpressResultModel
import com.cydalia.net.model.point.PointChangeInfo
import app.page.point.PointRepository.Companion.ActionEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpressResultViewModel(
    val repository: ExpressResultRepository,
    private val pointRepository: PointRepository,
) : BaseViewModel() {

    override fun getLogTag(): String = "ExpressResultViewModel"

    private val resultLiveData = MutableLiveData<ExpressResultModel>()
    private val errorMutable = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMutable
    private val pointTip = MutableLiveData<String>()
    val pointTip2: LiveData<String> = pointTip

    /**
     * Both branches call doPointChange after posting, so a failed lookup can still change points
     * just like a successful one; postValue is used because the work may run off the main thread.
     */
    fun queryExpressInfo(code: String, comCode: String, phone: Int, isScan: Boolean) {
        viewModelScope.launch(launchContext()) {
            withContext(launchContext()) {
                when (val result = repository.queryExpressInfo(code, comCode)) {
                    is Result.Success -> {
                        resultLiveData.postValue(result.data)
                        doPointChange(code, isScan)
                    }

                    is Result.Error -> {
                        errorMutable.postValue(result.message)
                        doPointChange(code, isScan)
                    }
                }
            }
        }
    }

    /**
     * Pulls the current user id from AppPrefs and sends a scan-express action for this code; an
     * Error result is ignored, so nothing is posted and the stored balance stays as it was.
     */
    suspend fun doPointChange(expressNo: String, isScan: Boolean) {
        // Points are only changed for logged-in users and when the flag is not set
        if (!AppPrefs.INSTANCE.isLogin || isScan) {
            return
        }
        when (val result = pointRepository.pointChange(
            ActionEnum.ACTION_SCAN_EXPRESS,
            expressNo,
            AppPrefs.INSTANCE.getUserId()
        )

        ) {
            is Result.Success -> {
                val info = result.data as PointChangeInfo
                // The returned balance overwrites the stored one, and a null balance is stored as
                // 0.
                AppPrefs.INSTANCE.setPoint(info.pointBalance ?: 0)
                // The tip is posted only when pointUpdate is exactly true, so null counts as no
                // update.
                if (info.pointUpdate == true) {
                    // A null tip from the server falls back to the fixed default text.
                    pointTip.postValue(info.pointTip ?: "查询快递了")
                }
            }

            is Result.Error -> {

            }
        }
    }

    fun getResult(): LiveData<ExpressResultModel> {
        return resultLiveData
    }

    fun doDbInsertOrUpdate(data: ExpressResultModel, expressId: String) {
        viewModelScope.launch(
            launchContext()
        ) {
            withContext(Dispatchers.IO) {
                val env = PreferenceHelper.formatTime()
                // Only the first tracking entry's context is kept as the summary: a null or empty
                // list, or a null context, gives "".
                val ctx = data.expressList.let {
                    if (it.isNullOrEmpty()) {
                        ""
                    } else {
                        it[0].context ?: ""
                    }
                }
                // Arguments are positional, so their order must match the ExpressSearchHistory
                // constructor; the timestamp and "release" fill the last two slots.
                val info = ExpressSearchHistory(
                    data.code,
                    expressId,
                    data.name,
                    data.com,
                    data.img,
                    data.state.toString(),
                    ctx,
                    env,
                    "release"
                )
                ExpressCache.getInstance().saveSearchHistory(info)

            }
        }
    }
}
