/*
 * Looks up location by GPS coordinates or by lid and pages inbox messages, all returning
 * apiCall-wrapped Result values; message paging switches NoticeApi endpoints on lid.
 */
package app.image.config

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.NoticeApi
import com.cydalia.net.api.UserApi
import com.cydalia.net.model.main.LocationByGpsInfo
import com.cydalia.net.model.main.LocationInfoByLid
import com.cydalia.net.model.notice.BoxMessage

class HomeRepository : BaseRepository() {

    suspend fun requestLocationByGpsInfo(latitude:Double,longitude:Double):Result<LocationByGpsInfo>
        =apiCall { UserApi.getInstance().getLocationInfoByGps(latitude,longitude)}

    suspend fun requestLocationInfoByLid(lid:String):Result<LocationInfoByLid>
        =apiCall { UserApi.getInstance().getLocationByLid(lid)}

    suspend fun requestMessage(pageSize : Int,lid : String?, currentId:Int):Result<List<BoxMessage>>{
        val data = HashMap<String, Int>().apply {
            put("page_size",pageSize)
            // A currentId of zero or below omits current_id, so currentId 0 sends only page_size.
            if (currentId > 0)
                put("current_id",currentId)
        }
        // A null, empty or whitespace-only lid selects the endpoint without lid; otherwise lid is
        // sent with the same map.
        return if (lid == null || lid.isBlank())
            apiCall { NoticeApi.getInstance().getInBoxMsgNoAction(data)}
        else
            apiCall { NoticeApi.getInstance().getInBoxMsgWithAction(data,lid)}
    }
}
