package app.setting.repository

import app.api.config.BaseRepository
import app.api.config.Result
import app.prefs.AppPrefs
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.CancelUser
import org.json.JSONObject

/**
 * Repository: 账号注销
 * AppPrefs 不传，动态获取
 */
class CancellationApplyRepository : BaseRepository() {

    /**
     * 注销账号
     * @param reasons 注销原因列表
     * @param complain 投诉信息
     * @param suggest 建议信息
     */
    suspend fun requestCancelAccount(
        reasons: List<String>,
        complain: String,
        suggest: String
    ): Result<*> {
        val sbReason = StringBuffer()
        for (item in reasons) {
            sbReason.append(item)
            sbReason.append(",")
        }
        // Drops the trailing comma, e.g. reasons [a, b] give "a,b". An empty list gives an
        // empty string.
        val strReason: String = if (sbReason.isEmpty()) "" else sbReason.substring(0, sbReason.length - 1)

        val objInfo = JSONObject()
        objInfo.put("complain", complain)
        objInfo.put("advice", suggest)

        // The user id is read from AppPrefs at call time, not passed in.
        val cancelUser = CancelUser(AppPrefs.INSTANCE.getUserId(), strReason, objInfo.toString())

        return apiCall { UserApi.getInstance().doCancelUser(cancelUser) }
    }
}
