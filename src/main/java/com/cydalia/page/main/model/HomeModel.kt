package com.cydalia.page.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.NoticeHistory
import app.cache.facade.NoticeCache
import app.image.config.HomeRepository
import app.prefs.AppPrefs
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Home tab: resolves the district (location id) from coordinates or a stored id, keeping it in
 * AppPrefs, and counts unread inbox messages.
 */
class HomeModel(private val repository: HomeRepository) : BaseViewModel() {

    private val mutableCityName = MutableLiveData<String>()
    val cityName: LiveData<String> = mutableCityName

    // A city the user picked; the home page stores it as the selection.
    private val mutableSelectedCityName = MutableLiveData<String>()
    val selectedCityName: LiveData<String> = mutableSelectedCityName

    private val mutableMessageCount = MutableLiveData<Int>()
    val messageCount: LiveData<Int> = mutableMessageCount

    override fun getLogTag(): String = "HomeModel"

    /**
     * Locates the district at the coordinates. Its city name goes to selectedCityName when the
     * user asked for it ([selected]), otherwise to cityName. Failures change nothing.
     */
    fun updateLocationId(latitude: Double, longitude: Double, selected: Boolean = false) {
        viewModelScope.launch(launchContext()) {
            val result = repository.requestLocationByGpsInfo(latitude, longitude)
            if (result is Result.Success) {
                AppPrefs.INSTANCE.locationId = result.data.locationId
                (if (selected) mutableSelectedCityName else mutableCityName).postValue(result.data.city.name)
            }
        }
    }

    /**
     * Loads the district [locationId] (ids of 0 or less are ignored). A user pick posts
     * [cityName] (or the server's name) as the selection; otherwise the server's city name.
     */
    fun loadLocationInfo(locationId: Int, cityName: String? = null, selected: Boolean = false) {
        if (locationId <= 0) return
        viewModelScope.launch(launchContext()) {
            val result = repository.requestLocationInfoByLid(locationId.toString())
            if (result is Result.Success) {
                AppPrefs.INSTANCE.locationId = locationId
                if (selected) {
                    mutableSelectedCityName.postValue(cityName ?: result.data.city.name)
                } else {
                    mutableCityName.postValue(result.data.city.name)
                }
            }
        }
    }

    /**
     * Without a fresh fix: the stored district, else the stored coordinates, else district 1.
     */
    fun loadLocationFromLastRecord() {
        val locationId = AppPrefs.INSTANCE.locationId
        val lat = AppPrefs.INSTANCE.lat.toDoubleOrNull()
        val lon = AppPrefs.INSTANCE.lon.toDoubleOrNull()
        when {
            locationId > 0 -> loadLocationInfo(locationId)
            lat != null && lon != null -> updateLocationId(lat, lon)
            else -> loadLocationInfo(1)
        }
    }

    /**
     * With message notices on and a user logged in, stores inbox messages newer than the cached
     * ones (unread) and posts the user's unread count; otherwise posts 0.
     */
    fun loadMessages(voiceMsg: Boolean) {
        if (!voiceMsg || !AppPrefs.INSTANCE.isLogin) {
            mutableMessageCount.value = 0
            return
        }
        viewModelScope.launch(launchContext()) {
            val userId = AppPrefs.INSTANCE.userId
            val locationId = AppPrefs.INSTANCE.locationId
            val cache = NoticeCache.instance
            val result = repository.requestMessage(PAGE_SIZE, if (locationId > 0) locationId.toString() else null, 0)
            if (result is Result.Success) {
                val newestId = cache.countRead(userId)
                val fresh = result.data.filter { it.id > newestId }.map {
                    NoticeHistory(it.id, it.image ?: "", it.title, it.pageId, it.jumpType, it.link, it.createdAt,
                        false, 0, userId, it.description ?: "", "release")
                }
                if (fresh.isNotEmpty()) cache.saveNotices(fresh)
            }
            mutableMessageCount.postValue(cache.countUnreadPage(userId))
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
