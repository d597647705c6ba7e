/*
 * Fetches one inbox message by joining the configured API base URL, the inbox-message path and the
 * message id into a full URL, then wrapping the call in apiCall.
 */
package app.notice.repository

import app.api.config.ApiConfig
import app.api.config.BaseRepository
import app.api.config.Result
import app.common.util.StringUtil
import com.cydalia.net.api.NoticeApi
import com.cydalia.net.model.notice.BoxMessage

class NoticeDetailRepository : BaseRepository() {
    suspend fun requestMsgDetail(messageId: Int): Result<BoxMessage> {
        val url = StringUtil.concat(ApiConfig.INSTANCE.getApiBaseUrl(), "v1/userbehavior/inbox-message/", messageId.toString())
        return apiCall { NoticeApi.getInstance().getInBoxDetail(url) }
    }
}
