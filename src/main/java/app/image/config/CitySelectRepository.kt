/*
 * Exposes two suspend calls that fetch the hot-city list and the province region list from the
 * shared UserApi instance, each wrapped by the inherited apiCall into a Result.
 */
package app.image.config

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.UserApi
import com.cydalia.net.model.city.HotCity
import com.cydalia.net.model.city.Province

class CitySelectRepository : BaseRepository() {
    suspend fun requestHotCityListData():Result<List<HotCity>> = apiCall { UserApi.getInstance().getHotCityList() }

    suspend fun requestRegionListData():Result<List<Province>> = apiCall { UserApi.getInstance().getRegionList() }
}
