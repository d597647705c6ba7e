/*
 * Wraps the point endpoints of UserApi, each inside apiCall, returning Result values for one
 * month's entries, the monthly summaries, the total and a point change. pointChange sends a
 * ChangePointBody built from the action's numeric value, a remark and a user id that defaults to
 * the preference-backed userId.
 */
package app.page.point

import app.api.config.BaseRepository
import app.api.config.Result
import app.prefs.PreferenceDelegate
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.ChangePointBody
import com.cydalia.net.model.point.PointChangeInfo
import com.cydalia.net.model.point.PointDetailInfo
import com.cydalia.net.model.point.PointSummaryInfo
import com.cydalia.net.model.point.PointTotalInfo
import app.page.point.PointRepository.Companion.ActionEnum

class PointRepository : BaseRepository() {
    val userId: Int by PreferenceDelegate("userId", 0)

    /**
     * The entries of one month ("yyyy-MM", a PointSummaryInfo.groupBy).
     */
    suspend fun getPointDetail(month: String): Result<List<PointDetailInfo>> {
        return apiCall { UserApi.getInstance().getPointDetail(month) }
    }

    suspend fun getPointSummary(): Result<List<PointSummaryInfo>> {
        return apiCall { UserApi.getInstance().getPointSummary() }
    }

    suspend fun getTotalPoint(): Result<PointTotalInfo> {
        return apiCall { UserApi.getInstance().getTotalPoint() }
    }

    /**
     * For example, pointChange(ACTION_SCAN_EXPRESS) sends action value 2, an empty remark and
     * this.userId.
     */
    suspend fun pointChange(action: ActionEnum, remark: String = "", userId: Int = this.userId): Result<PointChangeInfo> {
        return apiCall { UserApi.getInstance().changePoint(ChangePointBody(action.value, remark, userId)) }
    }

    companion object {
        // 积分变动的行为类型
        enum class ActionEnum(val value: Int) {
            ACTION_SCAN_PRODUCT(1),
            ACTION_SCAN_EXPRESS(2),
            ACTION_SCAN_REGISTER(3)
        }
    }
}
