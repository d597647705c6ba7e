/*
 * Records user and ad events as rows in a local statistics cache and uploads them in batches to an
 * endpoint read from preferences. addReport stores each event and then tries an immediate upload.
 * That upload goes ahead only when a full batch is waiting. A background loop started at
 * construction tries again every interval and uploads any non-empty backlog. A reporting flag set
 * under the instance lock keeps uploads from overlapping, and the work runs on the IO dispatcher
 * in GlobalScope, with exceptions logged by a shared handler.
 */
package com.cydalia.statistics.core

import app.api.config.BaseRepository
import app.api.config.Result
import app.cache.facade.StatisticsCache
import app.prefs.AppPrefs
import app.common.util.DeviceInfo2
import app.common.util.Logger
import com.cydalia.common.utils.EncryptUtils
import com.cydalia.database.table.StatisticsTable
import com.cydalia.net.api.StatisticsApi
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 记录用户行为
 * 每次新数据的 sequence 依次递增
 */
class WccReportManager : BaseRepository() {
    companion object {

        /**
         * Values are the behavior strings sent upstream; ACTION_AD_SHOW and ACTION_SHOW both send
         * "show", and ACTION_AD_CLICK and ACTION_CLICK both send "click".
         */
        enum class ActionEnum(var value: String) {
            ACTION_VIEW("view"),
            ACTION_SHOW("show"),
            ACTION_CLICK("click"),
            ACTION_PING("ping"),

            // 广告事件埋点
            ACTION_AD_REQUEST("request"), // 请求
            ACTION_AD_REQUEST_SUCCESS("request.success"), // 请求成功
            ACTION_AD_REQUEST_FALSE("request.false"), // 请求失败
            ACTION_AD_SHOW("show"), // 展示
            ACTION_AD_SHOW_FALSE("show.false"), // 展示失败
            ACTION_AD_CLICK("click")        // 点击
        }

        /**
         * Shared instance; creating it starts the upload loop.
         */
        val instance = WccReportManager()

        /**
         * Both are read from preferences once, when the companion initializes; later preference
         * changes are not seen unless these vars are reassigned.
         */
        var batchSize = AppPrefs.INSTANCE.reportConfigBatch
        var intervalSeconds = AppPrefs.INSTANCE.reportConfigIntervalTime
    }

    // 是否正在上报
    private var reporting = false

    // 统计过程中的异常处理
    private class ExceptionHandler(key: CoroutineContext.Key<*>): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.DEFAULT.debug("", "WccReportManager Exception $exception", false)
        }
    }
    /**
     * Registered under the CoroutineExceptionHandler key so launch picks it up; failures are
     * logged and otherwise dropped.
     */
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    init {
        startReportLoop()
    }

    // sequence
    private var reportSequence = 1
    /**
     * First 16 hex characters of an MD5 of the device id plus creation time, fixed for the life of
     * this instance.
     */
    private val sessionId =
        EncryptUtils.md5Hex(DeviceInfo2.uniqueId + System.currentTimeMillis().toString()).substring(0, 16)

    /**
     * targetId : 目标id
     * targetType : 目标类型
     * behavior : 事件行为 click / view
     * extra : 参数
     */
    fun addReport(reachId:Int,targetId:Int? = null, targetType: Int? = null, behavior: ActionEnum, spm:String, ref:String? = null, extra: String? = null) {
        GlobalScope.launch(exceptionHandler)  {
            // The sequence is taken under the instance lock, so concurrent calls get distinct
            // values 1, 2, 3 and so on. The timestamp is local time minus serviceTimeDiff, so a
            // local time of 1000 with a diff of 200 gives 800.
            val statisticsBean = StatisticsTable(
                AppPrefs.INSTANCE.versionId,
                AppPrefs.INSTANCE.serviceConfigId,
                AppPrefs.INSTANCE.serviceDeviceId,
                AppPrefs.INSTANCE.userId,
                AppPrefs.INSTANCE.locationId,
                reachId,
                targetId,
                targetType,
                behavior.value,
                extra,
                null,
                synchronized(this@WccReportManager) { reportSequence++ },
                spm,
                sessionId,
                ref,
                System.currentTimeMillis() - AppPrefs.INSTANCE.serviceTimeDiff
            )
            withContext(Dispatchers.IO) {
                StatisticsCache.instance.saveStatistic(statisticsBean)
                checkAndReport(isTimer = false)
            }
        }
    }

    /**
     * Uploads at most batchSize cached records in one request. The flag is cleared on each early
     * return and after the call, so a caller arriving during an upload returns at once.
     */
    suspend fun checkAndReport(isTimer: Boolean) {
        // 确保没有在上传中
        synchronized(this) {
            if (reporting) return
            else reporting = true
        }
        val api = AppPrefs.INSTANCE.reportConfigApi
        if (api.isNullOrBlank()) {
            reporting = false
            return
        }

        // With batchSize 20 and 5 records cached, a timer call uploads them, while a call from
        // addReport waits for more.
        val statCount = StatisticsCache.instance.count
        // 定时上传时没有数据, 或非定时上传时数量不够
        if ((isTimer && statCount <= 0) || (!isTimer && statCount < batchSize)) {
            reporting = false
            return
        }
        // 组装数据
        val statList = StatisticsCache.instance.getStatistics(batchSize)
        // apiCall yields Result.Success or Result.Error; on error only the flag is cleared.
        val result = apiCall { StatisticsApi.instance.report(api, statList) }
        when(result) {
            is Result.Success -> {
                // The same list that was sent is handed back to the cache after a successful
                // upload.
                StatisticsCache.instance.saveStatistics(statList)
            }
            is Result.Error -> {

            }
        }
        reporting =false
    }

    fun startReportLoop() {
        // Checks once right away, then again after each interval, and never exits on its own.
        GlobalScope.launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                this@WccReportManager.checkAndReport(true)
                while (true) {
                    // intervalSeconds is reread on each pass, so a value of 30 gives a 30000 ms
                    // delay.
                    delay(intervalSeconds * 1000L)
                    checkAndReport(true)
                }
            }
        }
    }
}
