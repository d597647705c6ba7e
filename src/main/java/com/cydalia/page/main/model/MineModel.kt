/*
 * Backs the user-profile state: each action launches a coroutine that calls one of the three
 * repositories and publishes the outcome through a private MutableLiveData exposed as read-only
 * LiveData, using postValue because the work runs off the main thread. Daily sign-in is guarded by
 * a local KeyValueCache record: validateSign checks it and calls personPointSign when no record
 * for today exists, and personPointSign writes that record after any successful reply. Avatar
 * upload fetches an upload target, posts a multipart form, then passes the resulting id to
 * updatePersonInfo. Point totals are mirrored into AppPrefs so that pointDouble can compare
 * against them.
 */
package com.cydalia.page.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cydalia.common.base.BaseViewModel
import app.api.config.Result
import app.cache.entity.KeyValueRecord
import app.cache.facade.KeyValueCache
import app.common.util.PreferenceHelper
import app.common.util.StringUtil
import app.image.config.MineRepository
import app.page.point.PointRepository
import app.prefs.AppPrefs
import app.setting.repository.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.net.HttpURLConnection

class MineModel(
    private val repository: MineRepository,
    private val settingRepository: SettingRepository,
    private val pointRepository: PointRepository
) : BaseViewModel() {

    /**
     * Four entries per sign that updates points, in order: today's points, tomorrow's, the day
     * after's and the consecutive-day count.
     */
    private val mutableSignPoints: MutableLiveData<List<Int>> = MutableLiveData()
    val signPoints: LiveData<List<Int>> = mutableSignPoints

    /**
     * Set to true as soon as a sign request starts, whatever its result; nothing in this class
     * resets it.
     */
    private val mutableSigned: MutableLiveData<Boolean> = MutableLiveData()
    val signed: LiveData<Boolean> = mutableSigned

    private val mutableMessage: MutableLiveData<String> = MutableLiveData()
    val message: LiveData<String> = mutableMessage

    /**
     * True once today's sign is confirmed, either locally or by the server; false when no id was
     * given or a server sign is about to be attempted.
     */
    private val mutableSignValid: MutableLiveData<Boolean> = MutableLiveData()
    val signValid: LiveData<Boolean> = mutableSignValid

    private val mutablePointSum: MutableLiveData<Int> = MutableLiveData()
    val pointSum: LiveData<Int> = mutablePointSum

    // 双倍积分
    private val mutablePointDouble: MutableLiveData<Int?> = MutableLiveData()
    val pointDouble: LiveData<Int?> = mutablePointDouble

    //昵称
    private val mutableNickName: MutableLiveData<String> = MutableLiveData()
    val nickName: LiveData<String> = mutableNickName

    private val mutableSex: MutableLiveData<Int> = MutableLiveData()
    val sex: LiveData<Int> = mutableSex

    /**
     * Stored as the record value when signing and compared against that value in validateSign, so
     * both paths must use this same constant.
     */
    private val signType = "1"

    private val alreadySignedTip = "今日已经签到哦!"

    private val mutableSignLoading: MutableLiveData<Boolean> = MutableLiveData()

    private val mutableUploadResult: MutableLiveData<String> = MutableLiveData()
    val uploadResult: LiveData<String> = mutableUploadResult

    /**
     * Posted false on a successful profile update, and true when the update or the upload-URL
     * request fails.
     */
    private val mutableUpdateFailed: MutableLiveData<Boolean> = MutableLiveData()
    val updateFailed: LiveData<Boolean> = mutableUpdateFailed

    /**
     * 更新个人信息
     */
    fun updatePersonInfo(newNickName: String) {
        // Sex, birthday and user name are read from AppPrefs on the calling thread, so the server
        // gets these stored values back unchanged and only the given value is new.
        val sex = AppPrefs.INSTANCE.sexValue
        val birthday = AppPrefs.INSTANCE.birthday
        val userName = AppPrefs.INSTANCE.userName
        // The given value is written to the headImg preference before the request, so it stays
        // even if the request fails.
        AppPrefs.INSTANCE.headImg = newNickName
        viewModelScope.launch(Dispatchers.Default) {
            val sexCode = StringUtil.sexToCode(sex)
            // The given value is sent as the last argument, after the stored fields.
            val result = settingRepository.requestModifyPersonInfo(sexCode, birthday, userName, newNickName)
            when (result) {
                is Result.Success -> {
                    mutableUpdateFailed.postValue(false)
                }

                is Result.Error -> {
                    mutableUpdateFailed.postValue(true)
                }
            }
        }
    }

    /**
     * 获取个人信息
     */
    fun getPerson() {
        viewModelScope.launch(Dispatchers.Default) {
            when (val result = settingRepository.requestPersonInfo()) {
                is Result.Success -> {
                    var resultData = result.data
                    val nickName = resultData.nickName
                    // A missing nickname is posted as an empty string and a missing sex as 1, so
                    // observers never receive null.
                    mutableNickName.postValue(nickName ?: "")
                    val sex = resultData.sex ?: 1
                    mutableSex.postValue(sex)
                }

                is Result.Error -> {
                }
            }
        }
    }

    /**
     * 获取积分
     */
    fun loadPointSum(index: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            when (val result = pointRepository.getTotalPoint()) {
                is Result.Success -> {
                    val sum = result.data.pointSum
                    // The total is cached in AppPrefs, where pointDouble compares against it;
                    // errors leave both the cache and the LiveData unchanged.
                    AppPrefs.INSTANCE.point = sum
                    mutablePointSum.postValue(sum)
                }

                is Result.Error -> {
                }
            }
        }
    }

    /**
     * 上传用户图像
     * 1. 获取上传文件链接
     * 2. 上传
     */
    fun uploadImage(imgPath: String) {
        viewModelScope.launch(launchContext()) {
            val file = File(imgPath)
            // A missing file ends the upload silently, with nothing posted.
            if (!file.exists()) {
                return@launch
            }
            val fileName = file.name

            //1. 获取url
            when (val result = settingRepository.getUploadFileUrl(fileName = fileName)) {
                is Result.Success -> {
                    val resultData = result.data
                    val url = resultData.url
                    val jsonObject = resultData.fields
                    //2. 生成request
                    val iterator = jsonObject.keySet()
                    val params = HashMap<String, RequestBody>()
                    var key = ""
                    // Every returned form field becomes a text/plain part under its own name; the
                    // value of the field named key is also kept, because it becomes the uploaded
                    // image's id.
                    for (k in iterator) {
                        params[k] = RequestBody.create(MediaType.parse("text/plain"), jsonObject[k].asString)
                        if ("key" == k) {
                            key = jsonObject[k].asString
                        }
                    }
                    // The file goes in a separate part named file, carrying its original file
                    // name.
                    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val body = MultipartBody.Part.createFormData(
                        "file",
                        fileName,
                        requestFile
                    )
                    //3. 上传文件
                    val code = settingRepository.uploadFile(url, params, body)
                    // Only HTTP 204 counts as success; any other code posts nothing, so neither
                    // uploadResult nor updateFailed changes.
                    when (code) {
                        HttpURLConnection.HTTP_NO_CONTENT -> {
                            //  上传成功
                            val id = StringUtil.removePrefix(key)
                            AppPrefs.INSTANCE.imgSignTime = System.currentTimeMillis()
                            // This launches a separate profile update, so uploadResult is posted
                            // before that update finishes.
                            updatePersonInfo(id)
                            mutableUploadResult.postValue(id)
                        }
                        else -> {

                        }
                    }
                }

                is Result.Error -> {
                    // A failure to get the upload target is reported the same way as a failed
                    // profile update.
                    mutableUpdateFailed.postValue(true)
                }
            }

        }
    }

    /**
     *  用户签到
     *      - 成功, 本地保存签到标记 1
     *      - 失败, 发出提示
     */
    fun personPointSign(id: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            // Posted before the request is made, so it fires even when the sign later fails.
            mutableSigned.postValue(true)
            val result = repository.requestPointSign(id)
            when (result) {
                is Result.Success -> {
                    val sign = result.data
                    // A missing pointUpdate counts as false, which takes the already-signed
                    // branch.
                    val update = sign.pointUpdate ?: false
                    if (update) {
                        // Missing values default to 0, and the day count to 1; for example point
                        // 5, tomorrowPoint 10, nextTomorrowPoint 15 and no continueDay give [5,
                        // 10, 15, 1].
                        val value = ArrayList<Int>()
                        value.add(0, sign.point ?: 0)
                        value.add(1, sign.tomorrowPoint ?: 0)
                        value.add(2, sign.nextTomorrowPoint ?: 0)
                        value.add(3, sign.continueDay ?: 1)
                        sign.pointBalance?.also { balance ->
                            // 更新积分余额
                            if (balance > 0) {
                                AppPrefs.INSTANCE.point = balance
                            }
                        }
                        mutableSignPoints.postValue(value)
                        mutableSignValid.postValue(true)

                        // 保存本地, 成功才保存, 表示已经签到
                        val record = KeyValueRecord(id.toString(), signType, "1.0", PreferenceHelper.formatTime(), PreferenceHelper.getToday())
                        KeyValueCache.getInstance().saveKeyValue(record)
                    } else {
                        // Without a point update, the server's tip is shown, or a fixed text when
                        // none comes back, and the day is still recorded as signed.
                        mutableMessage.postValue(sign.pointTips ?: "今日已经签到")
                        // 保存本地, 成功才保存, 表示已经签到
                        val record = KeyValueRecord(id.toString(), signType, "1.0", PreferenceHelper.formatTime(), PreferenceHelper.getToday())
                        KeyValueCache.getInstance().saveKeyValue(record)
                        mutableSignValid.postValue(true)
                    }

                }

                is Result.Error -> mutableMessage.postValue(result.message)
            }
        }
    }

    /**
     * 验证用户签到
     * 1. 本地签到标记
     *      - 未签到, 网络签到
     *      - 已签到, 按需提示
     */
    fun validateSign(id: Int = -1, showTip: Boolean = false) {
        // The default of -1 means no user, so sign state is posted as false without any request.
        if (id != -1) {
            viewModelScope.launch(Dispatchers.Default) {

                val record = KeyValueCache.getInstance().getKeyValue(id.toString())
                if (record != null) {
                    val date = PreferenceHelper.getToday()
                    // Both the type and today's date must match; a record from an earlier day
                    // triggers a fresh sign.
                    if (signType == record.value && date == record.createTime) {
                        mutableSignValid.postValue(true)
                        if (showTip) {
                            mutableMessage.postValue(alreadySignedTip)
                        }
                    } else {
                        mutableSignValid.postValue(false)
                        // personPointSign launches its own coroutine, which posts signed true
                        // right away.
                        personPointSign(id)
                    }
                } else {
                    mutableSignValid.postValue(false)
                    personPointSign(id)
                }
            }
        } else {
            mutableSignValid.postValue(false)
        }
    }

    /**
     * 双倍积分
     */
    fun pointDouble(id: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            // Sends the same sign request with the extra flag set to true.
            when (val result = repository.requestPointSign(id, true)) {
                is Result.Success -> {
                    val sign = result.data
                    // A reply without a balance ends the coroutine with no update.
                    val balance = sign.pointBalance ?: return@launch
                    // 防止重复更新积分数据
                    if (balance > AppPrefs.INSTANCE.point) {
                        AppPrefs.INSTANCE.point = balance
                        mutablePointDouble.postValue(sign.point)
                    }
                }

                is Result.Error -> {
                }
            }
        }
    }

}
