/*
 * Supplies the province list and the hot cities for city selection through LiveData.
 * doGetRegionList is the entry point: it reads the cached cityData record and either posts its
 * provinces or requests them from the repository, and that request writes the fresh list back to
 * the cache. Hot cities come from the repository on every call, and a failure of either request
 * posts a fixed message to error.
 */
package com.cydalia.page.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.KeyValueRecord
import app.cache.facade.KeyValueCache
import app.common.util.GsonHolder
import app.common.util.PreferenceHelper
import app.image.config.CitySelectRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.city.HotCity
import com.cydalia.net.model.city.Province
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CitySelectModel(
    private val repository: CitySelectRepository
) : BaseViewModel() {

    /**
     * Set from background coroutines with postValue, so observers receive the values on the main
     * thread.
     */
    private val mutableProvinces = MutableLiveData<List<Province>>()
    val provinces: LiveData<List<Province>> = mutableProvinces

    private val mutableError = MutableLiveData<String>()
    val error: LiveData<String> = mutableError

    private val mutableHotCities = MutableLiveData<List<HotCity>>()
    val hotCities: LiveData<List<HotCity>> = mutableHotCities

    private fun postHotCities(cities: List<HotCity>) {
        mutableHotCities.postValue(cities)
    }

    /**
     * A null list is dropped, so the last posted provinces stay in place.
     */
    private fun postProvinces(provinces: List<Province>?) {
        provinces?.let {
            mutableProvinces.postValue(it)
        }
    }

    /**
     * Runs on the IO dispatcher, and because the async result is awaited at once, the request runs
     * sequentially.
     */
    private fun doGetHotCity() {
        viewModelScope.launch(Dispatchers.IO) {
            val hotCityData = async {
                repository.requestHotCityListData() // suspend fun 返回 Result<List<HotCity>>
            }
            when (val result = hotCityData.await()) {
                is Result.Success -> {
                    // The data is cast unchecked, and a null or empty list posts nothing.
                    val hotCities = result.data as List<HotCity>?

                    if (!hotCities.isNullOrEmpty()) {
                        postHotCities(hotCities)
                    }
                }
                is Result.Error -> mutableError.postValue("请求热门城市信息出错")
            }
        }
    }

    /**
     * 加载地区列表
     */
    private fun doGetRegion() {
        viewModelScope.launch(Dispatchers.IO) {
            val regionData = async {
                repository.requestRegionListData()
            }

            when (val result = regionData.await()) {
                is Result.Success -> {
                    // Provinces are posted before caching, so observers do not wait for
                    // serialization and storage.
                    postProvinces(result.data)
                    // Stored as JSON under the cityData key, with version 1.0, the formatted
                    // update time and today's date, so that the next doGetRegionList can read it.
                    val data = Gson().toJson(result.data)

                    val updateTime = PreferenceHelper.formatTime()
                    val entity = KeyValueRecord("cityData",
                        data,
                        "1.0", updateTime, PreferenceHelper.getToday())
                    KeyValueCache.getInstance().saveKeyValue(entity)
                }
                is Result.Error -> mutableError.postValue("请求城市信息出错")
            }
        }
    }

    /**
     * 从缓存加载地区列表
     */
    fun doGetRegionList() {
        // The cache read runs on the default dispatcher, and each network request launches its own
        // IO coroutine.
        viewModelScope.launch(Dispatchers.Default) {
            val cityDataFromCache = KeyValueCache.getInstance().getKeyValue("cityData")

            // A cached record with provinces skips the region request; an empty or unparsable one
            // falls back to it. Hot cities are always refreshed.
            cityDataFromCache?.let { record ->
                val json = record.value
                val gsonHolder = GsonHolder.instance
                // Unparsable cached JSON is treated as having no provinces
                val provinceList = try {
                    val provinceListType = object : TypeToken<ArrayList<Province>>() {}.type
                    gsonHolder.gson.fromJson<List<Province>>(json, provinceListType)
                } catch (e: Exception) {
                    null
                }
                provinceList?.takeIf { it.isNotEmpty() }?.let {
                    postProvinces(it)
                } ?: doGetRegion()
                doGetHotCity()
            } ?: run {
                doGetHotCity()
                doGetRegion()
            }
        }
    }
}
