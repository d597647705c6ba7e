/*
 * Builds request bodies for phone-code login and WeChat binding, sends them through the inherited
 * apiCall, and hands back its Result unchanged. Nullable phone, code and scene inputs are turned
 * into empty strings before the body is built, so no request body carries nulls for those fields.
 * requestBindWechat first runs createWechatBindBody, which fills gaps in the WeChat profile and
 * then picks the account id, and only then makes the network call. reportDeviceInfo needs no input
 * and can be called on its own.
 */
package app.account.repository

import app.api.config.BaseRepository
import app.api.config.Result
import app.common.util.DeviceInfo2
import app.common.util.StringUtil
import com.cydalia.net.api.ConfigApi
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.CodeLoginBody
import com.cydalia.net.body.SendCodeBody
import com.cydalia.net.body.WechatBindBody
import com.cydalia.net.model.account.AccountInfo
import com.cydalia.net.model.config.DeviceInfo

/**
 *      [ 快速登录和注册，可通用的Repository ]
 */

class CodeFastLoginRepository: BaseRepository() {

    suspend fun requestValidateCode(
        phoneNumber: String?, sceneType: String?
    ): Result<Any> {
        // A null phone or scene type is sent as an empty string, and the second argument is always
        // the fixed "086".
        val sendCodeBody = SendCodeBody(phoneNumber.orEmpty(), "086", sceneType.orEmpty())
        return apiCall {
            UserApi.getInstance().sendPhoneValidateCode(sendCodeBody)
        }
    }

    suspend fun requestLoginOrRegister(
        phoneNumber: String?, validateCode: String?, inviteCode: String?
    ): Result<AccountInfo> {
        // The device id comes from DeviceInfo2 and is sent with every code login.
        val deviceid = DeviceInfo2.uniqueId
        // Null validate and invite codes are sent as empty strings rather than being left out.
        val codeLoginBody = CodeLoginBody(phoneNumber.orEmpty(), validateCode.orEmpty(), deviceid, inviteCode.orEmpty())
        return apiCall {
            UserApi.getInstance().loginByCode(codeLoginBody)
        }
    }

    /**
     * Builds the body only and makes no network call, so it can be used apart from
     * requestBindWechat.
     */
    fun createWechatBindBody(
        codeType: Int,
        openId: String?,
        nickName: String?,
        unionId: String?,
        avatar: String?,
        sex: String?,
        city: String?,
        headImg: String?,
        country: String?,
        province: String?
    ): WechatBindBody {
        // headImg 为空时退回到 avatar
        var headImage: String? = headImg
        // A blank but non-null headImg is replaced by avatar; if avatar is null, the blank headImg
        // is kept.
        if (headImg.isNullOrBlank() && avatar != null) {
            headImage = avatar
        }

        // Defaults to 1 when sex is null; otherwise StringUtil.sexToCode decides the code.
        var sexId = 1
        if (sex != null) {
            sexId = StringUtil.sexToCode(sex)
        }

        var location: String? = null
        // Province takes priority over city: province "" with city "X" gives "X", and if both are
        // blank or null, location stays null.
        if (!province.isNullOrBlank()) {
            location = province
        } else {
            if (!city.isNullOrBlank()) {
                location = city
            }
        }

        var accountId = unionId
        // Only with codeType 3, a blank openId and a non-null unionId does unionId become the
        // account id; in all other cases openId is used, with null becoming "".
        if (codeType == 3 && openId.isNullOrBlank() && unionId != null) {
            accountId = unionId
        } else {
            accountId = openId?:""
        }

        return WechatBindBody(
            accountId,
            nickName,
            unionId,
            headImage,
            sexId,
            location,
            codeType
        )
    }

    suspend fun requestBindWechat(
        codeType: Int,
        openId: String?,
        nickName: String?,
        unionId: String?,
        avatar: String?,
        sex: String?,
        city: String?,
        headImg: String?,
        country: String?,
        province: String?
    ): Result<Any> {
        val wechatBindBody = createWechatBindBody(
            codeType,
            openId,
            nickName,
            unionId,
            avatar,
            sex,
            city,
            headImg,
            country,
            province
        )

        return apiCall {
            UserApi.getInstance().bindWechat(wechatBindBody)
        }
    }

    suspend fun reportDeviceInfo(): Result<DeviceInfo> {
        return apiCall {
            ConfigApi.getInstance().reportDeviceInfo()
        }
    }

}
