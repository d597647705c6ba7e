/*
 * Loads a user's point records from PointRepository and exposes three LiveData streams: per-month
 * details, a list of summaries, and a total. Each loader launches its own coroutine in
 * viewModelScope on launchContext(). On success it posts the repository data into its stream, and
 * on error it only shows a short toast. Callers observe a getter first and then call the matching
 * loader, because results arrive later through postValue.
 */
package com.cydalia.page.account.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.common.util.ToastUtil
import app.page.point.PointRepository
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.point.PointDetailInfo
import com.cydalia.net.model.point.PointSummaryInfo
import com.cydalia.net.model.point.PointTotalInfo
import kotlinx.coroutines.launch

class PointRecordViewModel(private val pointRepository: PointRepository) : BaseViewModel() {

    override fun getLogTag(): String {
        return "PointRecordViewModel"
    }

    private val summaryData = MutableLiveData<List<PointSummaryInfo>>()
    private val totalData = MutableLiveData<PointTotalInfo>()
    /**
     * Holds one month per emission: each successful getPointDetail(m) replaces the whole value
     * with a map whose only key is m, so details for earlier months are not kept.
     */
    private val detailData = MutableLiveData<Map<String, List<PointDetailInfo>>>()

    fun getPointDetails(): LiveData<Map<String, List<PointDetailInfo>>> = detailData

    fun getPointDetail(month: String) {
        viewModelScope.launch(launchContext()) {
            when (val result = pointRepository.getPointDetail(month)) {
                is Result.Success -> {
                    // postValue rather than setValue because the coroutine may not run on the main
                    // thread; rapid successive posts can coalesce so observers see only the last.
                    detailData.postValue(
                        mapOf(month to result.data)
                    )
                }
                is Result.Error -> {
                    // Errors are never written to any LiveData, so observers keep the previous
                    // value and learn of the failure only through the toast.
                    ToastUtil.instance.showShort(result.message)
                }
            }
        }
    }

    /**
     * Fills summaryData, which is read through getPointSummaries().
     */
    fun getPointOverview() {
        viewModelScope.launch(launchContext()) {
            when (val result = pointRepository.getPointSummary()) {
                is Result.Success -> {
                    summaryData.postValue(result.data)
                }
                is Result.Error -> {
                    ToastUtil.instance.showShort(result.message)
                }
            }
        }
    }

    fun getPointSummaries(): LiveData<List<PointSummaryInfo>> = summaryData

    fun getPointTotalInfo(): LiveData<PointTotalInfo> = totalData

    /**
     * Fills totalData, which is read through getPointTotalInfo().
     */
    fun getPointTotal() {
        viewModelScope.launch(launchContext()) {
            when (val result = pointRepository.getTotalPoint()) {
                is Result.Success -> {
                    totalData.postValue(result.data)
                }
                is Result.Error -> {
                    ToastUtil.instance.showShort(result.message)
                }
            }
        }
    }
}
