/*
 * Submits a cooperation request and requests a phone validation code by packing arguments into
 * request bodies sent through UserApi, with each response wrapped by apiCall.
 */
package app.image.config

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.CooperationBody
import com.cydalia.net.body.SendCodeBody

class CooperationRepository : BaseRepository() {

    /**
     * Arguments go into CooperationBody positionally, so reordering these parameters changes which
     * payload fields receive which values.
     */
    suspend fun requestCooperation(service:List<Int>,spareAddr:String,lxman:String,phone:String,verifyCode:String):Result<Any> {
        val cooperation = CooperationBody(service,spareAddr,lxman,phone,verifyCode)
        return apiCall { UserApi.getInstance().doCooperationPost(cooperation) }
}

    /**
     * The second SendCodeBody argument is the fixed string "086" on every call; only mobile and
     * provinceCode vary.
     */
    suspend fun requestValidateCode(mobile:String,provinceCode:String):Result<Any>
        = apiCall { UserApi.getInstance().sendPhoneValidateCode(SendCodeBody(mobile,"086",provinceCode)) }

}
