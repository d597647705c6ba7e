/*
 * Loads news and sends close-news requests through the repository, each in its own coroutine on
 * the view model's scope, and hands the outcomes to observers through read-only LiveData getters.
 * getNews posts the loaded list on success or null on error, while doCloseNews posts a
 * caller-supplied string resource on success or a fixed error resource on failure. Calls are not
 * cancelled or queued, so overlapping requests each post their own result.
 */
package com.cydalia.page.main.model

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.common.util.Logger
import app.image.config.NewsRepository
import com.cydalia.R
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.news.NewsModel
import kotlinx.coroutines.launch

class HomeNewsViewModel(private val newsRepository: NewsRepository) : BaseViewModel() {

    private val newsLiveData: MutableLiveData<List<NewsModel>?> = MutableLiveData()
    private val closeMessage: MutableLiveData<Int> = MutableLiveData()
    private val closeMessageLiveData: LiveData<Int>  = closeMessage

    private val closeErrorMessage:MutableLiveData<Int> = MutableLiveData()
    private val closeErrorMessageLiveData:LiveData<Int> = closeErrorMessage

    fun getCloseMessageLiveData(): LiveData<Int> {
        return closeMessageLiveData
    }
    fun getCloseErrorMessageLiveData(): LiveData<Int>{
        return closeErrorMessageLiveData
    }

    fun getNewsLiveData(): LiveData<List<NewsModel>?> {
        return newsLiveData
    }

    override fun getLogTag(): String {
        return "HomeNewsViewModel"
    }

    fun getNews(
        tel: String?,
        sid: String?,
        extra: String?,
        newsId: Long,
        useCache: Boolean,
    ) {
        Logger.DEFAULT.debug("", "getNews", false)
        viewModelScope.launch {
            Logger.DEFAULT.debug("", "getNews viewModelScope", false)
            // Null tel, sid and extra are passed on as empty strings, so the repository never
            // receives null for them.
            val newsResult = newsRepository.getNews(tel.orEmpty(), sid.orEmpty(), extra.orEmpty(), newsId, useCache)

            if (newsResult is Result.Success) {
                //获取成功，回调外部
                newsLiveData.postValue(newsResult.data)
            }  else if (newsResult is Result.Error) {
                // Posting null replaces any earlier list, so observers see the failure instead of
                // keeping stale news.
                newsLiveData.postValue(null)
            }
        }
    }

    fun doCloseNews(source:String, newsId:String, type:Int, @StringRes copyStringResId: Int){
        viewModelScope.launch {
            val nr = newsRepository.doCloseNews(source, newsId, type)
            if (nr is Result.Success) {
                // The success text comes from the caller's resource id, so each kind of close can
                // show its own message.
                closeMessage.postValue(copyStringResId)
            }else if (nr is Result.Error){
                closeErrorMessage.postValue(R.string.app_toast_message_closenews_webserise_error)
            }
        }
    }

}
