/*
 * Runs a suspend API call and turns its BaseResponse into a Result. It first checks the network,
 * then maps error codes to side effects and Result.Error. Any thrown exception leads to a retry,
 * up to three attempts in total.
 */
package app.api.config

import app.common.util.Logger
import app.common.util.NetworkUtil
import app.prefs.AppPrefs
import app.config.ReadyFlagManager
import com.cydalia.network.model.BaseResponse
import java.util.concurrent.CancellationException

open class BaseRepository {

    suspend fun <T : Any> apiCall(
            call: suspend () -> BaseResponse<T>
    ): Result<T> {
        return apiCall(call, null, null)
    }

    /**
     * failCount counts attempts starting at 1. succ runs only after code 200, and fail only after
     * any other code, in both cases before the method returns.
     */
    suspend fun <T : Any> apiCall(
            call: suspend () -> BaseResponse<T>,
            succ: (suspend () -> Unit)? = null,
            fail: (suspend () -> Unit)? = null,
            failCount: Int = 1
    ): Result<T> {

        try {

            /**
             * 检查网络
             */
            if (!NetworkUtil.isNetworkAvailable()) {
                throw Exception("网络连接异常，请检查网络连接后再重试吧！")
            }

            /**
             * 回调
             */
            val response = call()
            // Any code other than 200 is a failure even if data is present. A 401 also clears
            // login state and sets the user id to -1.
            if (response.errorCode != 200) {
                when (response.errorCode) {
                    1043
                        -> {
                        ReadyFlagManager.getInstance().markReady()
                    }
                    401
                        -> {
                        // 清除登录状态
                        AppPrefs.INSTANCE.setLogin(false)
                        AppPrefs.INSTANCE.setUserId(-1)

                    }
                    else -> {
                    }
                }
                if (fail != null) {
                    fail.invoke()
                }
                // Uses errorMsg when present and falls back to msg otherwise. Error codes return
                // here without a retry, because only exceptions are retried.
                return Result.Error(response.errorCode, response.errorMsg ?: response.msg)
            }

            if (succ != null) {
                succ.invoke()
            }
            // Null data still counts as success and carries an empty string under an unchecked
            // cast to T.
            return response.data?.let { Result.Success(it) } ?: Result.Success("" as T)
        } catch (e: Exception) {
            // Rethrows cancellation so that a cancelled coroutine is neither retried nor turned
            // into an error.
            if (e is CancellationException) throw e

            // 最多尝试 3 次
            if (failCount < 3) {
                return apiCall(call, succ, fail, failCount + 1);
            } else {
                Logger.DEFAULT.error("", e.message ?: "", false)
                // A blank message, or "Job was cancelled", is replaced with an empty message.
                return Result.Error(-1, e.message.takeIf { !it.isNullOrBlank() && it != "Job was cancelled" }
                        ?: "")
            }
        }
    }
}
