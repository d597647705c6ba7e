/*
 * Backs a notice list screen: each public call runs on an IO coroutine in viewModelScope, reads or
 * writes the shared NoticeCache singleton, and reports back only by posting to LiveData. doGetMsg
 * chooses between cached rows and a server fetch through doRequest, which turns server items into
 * NoticeHistory rows, stores them, then posts to either pageNotices or appendNotices. Deletions
 * never remove rows; they set deleteStatus to 1 on the row and write it back with replaceNotices.
 */
package com.cydalia.page.notice.model

import android.util.SparseBooleanArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.NoticeHistory
import app.cache.facade.NoticeCache
import app.prefs.AppPrefs
import app.notice.repository.NoticeCenterRepository
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoticeCenterModel(
    private val repository: NoticeCenterRepository
) : BaseViewModel() {

    /**
     * Carries a full list: cached rows on their own, or fetched rows placed ahead of cached rows
     * after a page-up.
     */
    private val _pageNotices = MutableLiveData<List<NoticeHistory>>()
    val pageNotices: LiveData<List<NoticeHistory>> = _pageNotices

    /**
     * Carries only the rows just fetched from the server, when doRequest runs with saveData false.
     */
    private val _appendNotices = MutableLiveData<List<NoticeHistory>>()
    val appendNotices: LiveData<List<NoticeHistory>> = _appendNotices

    private val _noticeUpdated = MutableLiveData<NoticeHistory>()
    val noticeUpdated: LiveData<NoticeHistory> = _noticeUpdated

    private val _batchDeleted = MutableLiveData<Boolean>()
    val batchDeleted: LiveData<Boolean> = _batchDeleted

    // 使用 position 表示被删除的条目
    private val _unreadCount = MutableLiveData<Int>()
    val unreadCount: LiveData<Int> = _unreadCount

    /**
     * Set to true only when a successful request returns an empty list.
     */
    private val _loadFinished = MutableLiveData<Boolean>()
    val loadFinished: LiveData<Boolean> = _loadFinished

    // 剩余的记录。
    private val _remainingNotices = MutableLiveData<List<NoticeHistory>>()
    val remainingNotices: LiveData<List<NoticeHistory>> = _remainingNotices

    // 拉取失败时的提示文案
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    /**
     * 请求消息列表并保存到本地
     * @param size: 分页的大小，默认为 10（请求时使用 doRequest 的默认值）
     * @param userId: 用户的id
     * @param action: 请求时提交的 action
     * @param fromLocal: 是否需要从本地获取，默认为 false
     * @param doPageUp: 是否执行上拉 默认为 false，按缓存策略拉取数据，为 true 时，则只拉新的消息
     */
    fun doGetMsg(
        size: Int = 10,
        userId: Int = -1,
        action: String = "",
        fromLocal: Boolean = false,
        doPageUp: Boolean = false
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val pageList = ArrayList<NoticeHistory>()
            // Counted before branching but used only on the local path. A fetch happens there only
            // when the cached list is empty and this count is zero; an empty list with 2 unread
            // falls through to the other branches.
            val unReadSize = NoticeCache.instance.countUnread(userId)
            if (fromLocal) {
                // 加载当前用户在本地所有的聊天记录
                pageList.addAll(NoticeCache.instance.getNotices(userId))
                // Example: 4 read rows cached and doPageUp true gives dataOffset 4 and saveData
                // true, so the fetched rows are merged ahead of the 4 cached ones.
                if (pageList.isEmpty() && unReadSize <= 0) {
                    // 该用户还没缓存消息数据，则加载 10 条消息通知到本地
                    doRequest(pageList, userId = userId, pageId = "")
                } else if (doPageUp) {
                    // 拉取已读消息个数做为 offset 的值，从该数值作为偏移，拉取服务器的消息记录
                    val offset = NoticeCache.instance.countRead(userId)
                    // 内存中已有 n 条消息，拉取其后的消息通知
                    doRequest(pageList, userId = userId, dataOffset = offset, pageId = action, saveData = true)
                } else {
                    // No network call when cached rows exist and no page-up is asked for.
                    _pageNotices.postValue(pageList)
                }
            } else {
                // 不从本地查找，以已删除消息的个数作为偏移，从服务器拉取
                val offset = NoticeCache.instance.countDeleted(userId)
                // saveData stays false here, so the results reach appendNotices on their own and
                // are not merged with any list.
                doRequest(pageList, userId = userId, dataOffset = offset, pageId = action)
            }
        }
    }

    /**
     * 执行删除所选择的订阅记录，改变删除状态。不从内存中移除，只置本地缓存的状态。
     */
    fun doDeleteNoticeData(
        dataList: List<NoticeHistory>,
        selectIndexList: SparseBooleanArray
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val selectedList = ArrayList<NoticeHistory>()
            // With an empty selection, 0..-1 is an empty range, so the loop does nothing and only
            // the batchDeleted post below runs.
            val max = selectIndexList.size() - 1
            val datasetSize = dataList.size
            for (i in 0..max) {
                // keyAt gives the list position and valueAt its selected flag. For {0:true,
                // 3:false, 7:true} with 5 items, only item 0 is marked: 3 is unselected and 7 is
                // out of range.
                val position = selectIndexList.keyAt(i)

                // #1 下标越界检查
                if (position >= datasetSize) {
                    continue
                }

                // #2 移除 notice 的逻辑
                val selected = selectIndexList.valueAt(i)
                if (selected) {
                    val item = dataList[position]
                    // This changes the caller's own object, because the list holds references, so
                    // the shown list reflects the flag before the cache write.
                    item.deleteStatus = 1
                    selectedList.add(item)
                }
            }

            // 选中列表为空时，依然向外部发出移除成功的通知
            if (selectedList.isNotEmpty()) {
                NoticeCache.instance.replaceNotices(selectedList)
            }

            _batchDeleted.postValue(true)
        }
    }

    /**
     * 移除无用的消息。标记为已删除消息
     */
    fun doDeleteUnUseMsg(
        recordId: Int,
        dataList: List<NoticeHistory>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first row with this recordId is marked; any later duplicates stay
            // untouched.
            var msg = dataList.firstOrNull {
                it.recordId == recordId
            }

            val saveNotices = ArrayList<NoticeHistory>()
            if (null != msg) {
                msg.deleteStatus = 1
                saveNotices.add(msg)
                NoticeCache.instance.replaceNotices(saveNotices)
            }

            val remainingNotices = ArrayList<NoticeHistory>().apply {
                // This reloads notices for AppPrefs.INSTANCE.userId, not a userId taken from dataList.
                addAll(NoticeCache.instance.getNotices(AppPrefs.INSTANCE.userId))
            }
            // Posted even when no row matched, so the observer always gets a freshly reloaded
            // list.
            _remainingNotices.postValue(remainingNotices)
        }
    }

    /**
     * 长按执行删除消息
     */
    fun doLongClickToDelete(
        item: NoticeHistory,
        position: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val saveNotices = ArrayList<NoticeHistory>()
            item.deleteStatus = 1
            saveNotices.add(item)
            NoticeCache.instance.replaceNotices(saveNotices)
            // Posts the list position of the deleted item, not a count.
            _unreadCount.postValue(position)
        }
    }

    /**
     * 将该条消息置为已读
     */
    fun doUpdateNoticeStatus(noticeTable: NoticeHistory) {
        viewModelScope.launch(Dispatchers.IO) {
            // 置为已读
            noticeTable.isRead = true
            // Saves the single row with saveNotice instead of the replaceNotices call used by the
            // delete paths.
            NoticeCache.instance.saveNotice(noticeTable)
            _noticeUpdated.postValue(noticeTable)
        }
    }

    /**
     * 执行请求网络数据的方法。将服务器上的消息列表数据存缓存到本地
     */
    private suspend fun doRequest(
        localList: List<NoticeHistory>,
        offset: Int = 10,
        userId: Int = -1,
        dataOffset: Int = -1,
        pageId: String = "",
        saveData: Boolean = false
    ) {
        val fromServer = ArrayList<NoticeHistory>()
        // The parameter named offset (default 10) goes in the first slot and dataOffset in the
        // third; callers that leave out dataOffset send -1.
        when (val result = repository.requestMessage(offset, pageId, dataOffset)) {
            is Result.Success -> {
                if (result.data.isNotEmpty()) {
                    // 缓存消息列表到本地
                    val saveList = ArrayList<NoticeHistory>()
                    result.data.forEach {
                        // 存缓存
                        val noticeHistory = NoticeHistory(
                            it.id,
                            it.image ?: "",
                            it.title,
                            it.pageId,
                            it.jumpType,
                            it.link,
                            it.createdAt,
                            false,
                            0,
                            userId,
                            it.description ?: "",
                            "release"
                        )
                        saveList.add(noticeHistory)
                    }

                    // Rows are written to the cache before anything is posted, so observers that
                    // reload from the cache already see them.
                    NoticeCache.instance.saveNotices(saveList)
                    fromServer.addAll(saveList)
                    // 需要将服务器的最新数据保存到内存中。
                    if (saveData) {
                        // 分页加载数据的逻辑
                        fromServer.addAll(localList)
                        _pageNotices.postValue(fromServer)
                    } else {
                        // 只发出从服务器拉取到的数据
                        _appendNotices.postValue(fromServer)
                    }
                } else {
                    // 能请求到数据，但没有新的数据
                    if (saveData) {
                        // On an empty result with saveData, the unchanged local list is posted
                        // again; loadFinished is posted in either case.
                        _pageNotices.postValue(localList)
                    }
                    // 本地数据显示完毕
                    _loadFinished.postValue(true)
                }
            }
            is Result.Error -> {
                // 拉取失败，发出错误提示
                _errorMessage.postValue(result.message)
            }
        }
    }

}
