/*
 * Turns WeChat profile fields into a WechatBindBody and sends it through UserApi.bindWechat, with
 * the inherited apiCall wrapping the reply in a Result. requestBindWechat hands its arguments
 * unchanged to buildBindBody, which is public so the body can also be built on its own.
 */
package app.setting.repository

import app.api.config.BaseRepository
import app.api.config.Result
import app.common.util.StringUtil
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.WechatBindBody

class AccountSecurityRepository : BaseRepository() {

    suspend fun requestBindWechat(
        wxType: Int,
        openId: String?,
        nickName: String?,
        unionId: String?,
        city: String?,
        sex: String?,
        avatar: String?,
        userName: String?,
        phone: String?,
        privilege: String?
    ): Result<*> {
        val wechatBindBody = buildBindBody(
            wxType,
            openId,
            nickName,
            unionId,
            city,
            sex,
            avatar,
            userName,
            phone,
            privilege
        )
        return apiCall { UserApi.getInstance().bindWechat(wechatBindBody) }
    }

    fun buildBindBody(
        wxType: Int,
        openId: String?,
        nickName: String?,
        unionId: String?,
        city: String?,
        sex: String?,
        avatar: String?,
        userName: String?,
        phone: String?,
        privilege: String?
    ): WechatBindBody {
        // Uses userName when it is non-blank or when city is null, so both null give null;
        // otherwise city, e.g. userName " " and city "X" give "X".
        val tvPhone = if (userName?.isNotBlank() == true || city == null) {
            userName
        } else {
            city
        }

        // Empty when a privilege is set or no avatar is available
        val accessToken = if (privilege?.isNotBlank() == true || avatar.isNullOrBlank()) {
            ""
        } else {
            avatar
        }

        // First match wins: wxType 3 prefers a non-null unionId; otherwise openId, then unionId,
        // else an empty string.
        val bindCode = when {
            wxType == 3 && unionId != null -> unionId
            openId != null -> openId
            unionId != null -> unionId
            else -> ""
        }

        // When sex is null, the sex slot falls back to sexToCode of phone, or of an empty string
        // if phone is null too.
        return WechatBindBody(
            bindCode,
            nickName,
            unionId,
            tvPhone,
            if (sex != null) StringUtil.sexToCode(sex) else StringUtil.sexToCode(phone.orEmpty()),
            accessToken,
            wxType
        )
    }
}
