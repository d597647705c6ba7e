/*
 * Builds a paged inbox request from a page size, an optional cursor id and an optional action
 * type, and runs it through apiCall to get a Result list of BoxMessage.
 */
package app.notice.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.NoticeApi
import com.cydalia.net.model.notice.BoxMessage

class NoticeCenterRepository : BaseRepository() {

    suspend fun requestMessage(pageSize: Int, type: String?, currentId: Int): Result<List<BoxMessage>> {
        val param = HashMap<String, Any>()
        param["page_size"] = pageSize
        // A currentId of 0 or less leaves current_id out of the request.
        if (currentId > 0) param["current_id"] = currentId
        // Without an action type the inbox is requested unfiltered
        return if (type.isNullOrBlank()) {
            apiCall { NoticeApi.getInstance().getInBoxMsgNoAction(param) }
        } else {
            apiCall { NoticeApi.getInstance().getInBoxMsgWithAction(param, type) }
        }
    }
}
