/*
 * Fetches one notice's detail by record id on an IO coroutine and reports the outcome through
 * LiveData. On success the BoxMessage is posted to noticeDetail. On failure the message goes to
 * errorMessage, and for error code 1002 the requested id is also posted to invalidNoticeId. No
 * state is kept between calls, so each call stands alone.
 */
package com.cydalia.page.notice.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.notice.repository.NoticeDetailRepository
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.notice.BoxMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoticeDetailModel(
    private val repository: NoticeDetailRepository
) : BaseViewModel() {

    private val _noticeDetail = MutableLiveData<BoxMessage>()
    val noticeDetail: LiveData<BoxMessage> = _noticeDetail

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _invalidNoticeId = MutableLiveData<Int>()
    val invalidNoticeId: LiveData<Int> = _invalidNoticeId

    fun doGetNoticeDetail(recordId: Int) {
        viewModelScope.launch(Dispatchers.IO) {

            when (val result = repository.requestMsgDetail(recordId)) {
                is Result.Success -> {
                    _noticeDetail.postValue(result.data)
                }
                is Result.Error -> {
                    _errorMessage.postValue(result.message)
                    // The id is posted after the error message, so an observer of invalidNoticeId
                    // knows which request failed this way.
                    if (result.code == 1002) {
                        _invalidNoticeId.postValue(recordId)
                    }
                }
            }

        }
    }

}
