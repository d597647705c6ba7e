/*
 * Wraps UserApi calls for settings: uploading a file, fetching an upload URL, logging out, and
 * editing or reading personal info. Every call except uploadFile goes through the inherited
 * apiCall and returns a Result.
 */
package app.setting.repository

import app.api.config.BaseRepository
import app.api.config.Result
import com.cydalia.net.api.UserApi
import com.cydalia.net.body.SettingModifyInfo
import com.cydalia.net.model.account.UploadImgUrlInfo
import com.cydalia.net.model.setting.SettingPersonInfo
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Repository: 设置
 */
class SettingRepository : BaseRepository() {

    /**
     * 上传文件，返回HTTP状态码
     */
    suspend fun uploadFile(bizType: String, requestBodyMap: Map<String, RequestBody>, file: MultipartBody.Part): Int {
        // Bypasses apiCall and returns only the HTTP status code of the raw response, leaving the
        // caller to judge success from that code.
        return UserApi.getInstance().doUploadFile(bizType, requestBodyMap, file).code()
    }

    /**
     * 获取上传文件的URL
     */
    suspend fun getUploadFileUrl(bizType: String = "avatar", fileName: String): Result<UploadImgUrlInfo> {
        // bizType defaults to "avatar", so callers that pass only fileName ask for an avatar
        // upload URL.
        return apiCall { UserApi.getInstance().getUploadUrl(bizType, fileName) }
    }

    suspend fun requestLoginOut(): Result<*> {
        return apiCall { UserApi.getInstance().userLoginOut() }
    }

    suspend fun requestModifyPersonInfo(sex: Int, birthday: String?, nickName: String?, headImgUrl: String?): Result<*> {
        // sex is always sent, blank birthday and headImgUrl are left unset, and any non-null
        // nickName, even an empty one, is set.
        val settingModifyInfo = SettingModifyInfo()
        settingModifyInfo.sex = sex
        if (birthday != null && birthday.isNotBlank()) {
            settingModifyInfo.birthday = birthday
        }
        if (nickName != null) {
            settingModifyInfo.nickName = nickName
        }
        if (headImgUrl != null && headImgUrl.isNotBlank()) {
            settingModifyInfo.headImgUrl = headImgUrl
        }
        return apiCall { UserApi.getInstance().modifyPersonInfo(settingModifyInfo) }
    }

    suspend fun requestPersonInfo(): Result<SettingPersonInfo> {
        return apiCall { UserApi.getInstance().getPersonInfo() }
    }
}
