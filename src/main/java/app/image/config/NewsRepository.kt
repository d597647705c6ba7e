/*
 * Fetches news lists and closes news for a page. Each call builds its own request body and sends
 * it through NewsApi inside the inherited apiCall, which wraps the reply in a Result. A single
 * shared instance is exposed through getInstance.
 */
package app.image.config

import app.api.config.BaseRepository
import app.api.config.Result
import app.prefs.AppPrefs
import com.cydalia.net.api.NewsApi
import com.cydalia.net.body.NewsBody
import com.cydalia.net.body.NewsCloseBody
import com.cydalia.net.model.news.NewsModel

class NewsRepository : BaseRepository() {

    companion object {
        private val instance = NewsRepository()

        fun getInstance(): NewsRepository {
            return instance
        }
    }

    suspend fun getNews(appId: String, page: String, newsId: String, timestamp: Long, isRead: Boolean) : Result<List<NewsModel>>
    {
        val requestBody = NewsBody(
            appId = appId,
            page = page,
            newsId = newsId,
            timestamp = timestamp, isReadNews = isRead
        )
        return this.apiCall { NewsApi.getInstance().getNews(requestBody) }
    }

    suspend fun doCloseNews(appId:String, page: String, day: Int) : Result<Any>
    {
        // The user id is read from AppPrefs when this runs instead of being passed in, so the body
        // carries whichever user is stored at that moment.
        val requestBody = NewsCloseBody(
            appId,page,day,AppPrefs.INSTANCE.getUserId()
        )
        return this.apiCall { NewsApi.getInstance().closeNews(requestBody) }

    }

}
