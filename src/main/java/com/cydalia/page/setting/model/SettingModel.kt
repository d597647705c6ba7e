/*
 * Backs a settings screen. Each method except checkProfileChanged starts a coroutine on the IO
 * dispatcher, calls the repository or the cache utilities, and reports the outcome through a
 * private MutableLiveData that is exposed as read-only LiveData. Values are sent with postValue
 * because the work runs off the main thread. An avatar change takes two calls to the repository:
 * one to get an upload URL with its form fields, and then a multipart upload. When that succeeds,
 * the stored path is posted to headImgPathLiveData.
 */
package com.cydalia.page.setting.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.setting.SettingPersonInfo
import app.api.config.Result
import app.common.util.StringUtil
import app.image.ImageLoader
import app.prefs.AppPrefs
import app.setting.repository.SettingRepository
import app.util.storage.CacheCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SettingModel(private val repository: SettingRepository): BaseViewModel() {

    /**
     * uploadImage, updatePersonInfo and userLoginOut all post failures here, so the value alone
     * does not tell an observer which call failed.
     */
    private val errorMessage = MutableLiveData<String>()
    val errorMessageLiveData: LiveData<String> = errorMessage

    private val needLogin = MutableLiveData<Boolean>()
    val needLoginLiveData: LiveData<Boolean> = needLogin
    private val saveStatus = MutableLiveData<Int>()
    val saveStatusLiveData: LiveData<Int> = saveStatus
    private val personInfo = MutableLiveData<SettingPersonInfo>()
    val personInfoLiveData: LiveData<SettingPersonInfo> = personInfo
    private val updateSuccess = MutableLiveData<Boolean>()
    val updateSuccessLiveData: LiveData<Boolean> = updateSuccess
    private val headImgPath = MutableLiveData<String>()
    val headImgPathLiveData: LiveData<String> = headImgPath
    private val logoutSuccess = MutableLiveData<Boolean>()
    val logoutSuccessLiveData: LiveData<Boolean> = logoutSuccess
    private val cacheCleared = MutableLiveData<Boolean>()
    val cacheClearedLiveData: LiveData<Boolean> = cacheCleared
    private val cacheSize = MutableLiveData<String>()
    val cacheSizeLiveData: LiveData<String> = cacheSize


    //checkProfileChanged: posts 9 when nothing changed, 16 otherwise
    fun checkProfileChanged(currentSex: String, currentBirthday: String, currentNickName: String, currentHeadImgUrl: String, originDataMap: Map<String, String>) {
        // All four values must match. A key missing from originDataMap gives null, which never
        // equals a non-null String, so the profile counts as changed. For example, a map with no
        // "nickNme" entry posts 16 even when every shown value is the same.
        if(currentHeadImgUrl == originDataMap["head"] && currentBirthday == originDataMap["birthday"] && currentSex == originDataMap["sex"] && currentNickName == originDataMap["nickNme"]) {
            // postValue is used even though this runs on the calling thread, so the status arrives
            // later on the main thread. If several values are posted before delivery, only the
            // last one reaches observers.
            saveStatus.postValue(9)
        } else {
            saveStatus.postValue(16)
        }

    }


    //clear app cache
    fun clearCache(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // The app cache is cleared first and the image disk cache second. cacheCleared is
            // posted only after both calls return, and an exception from either one skips the
            // post.
            CacheCleaner.instance.clearCache(context)
            //clear ImageLoader disk cache
            ImageLoader.INSTANCE.clearDiskCache()
            cacheCleared.postValue(true)
        }
    }

    //update cache size
    fun loadCacheSize(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val cacheSizeText = CacheCleaner.instance.getCacheSize(context)
            cacheSize.postValue(cacheSizeText)
        }
    }

    //load user info
    fun loadPerson() {
        viewModelScope.launch(Dispatchers.IO){
            val result = repository.requestPersonInfo()
            when(result){
                is Result.Success -> {
                    personInfo.postValue(result.data)
                }

                is Result.Error ->{
                    //code 401 or 1002: the user has to log in
                    if(result.code == 401 || result.code == 1002) {
                        needLogin.postValue(true)
                    } else {
                        needLogin.postValue(false)
                    }

                }

            }
        }
    }

    //upload avatar
    fun uploadImage(imgPath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val file = File(imgPath)
            // A missing file ends the upload without posting anything, so observers get neither an
            // error nor a path.
            if(!file.exists()) {
                return@launch
            }

            //get file name
            val fileName = file.name
            //request the upload URL
            val result = repository.getUploadFileUrl(fileName = fileName)
            when(result) {
                is Result.Success -> {
                    //success
                    val url = result.data.url
                    val jsonFields = result.data.fields
                    val keys = jsonFields.keySet()
                    val requestBodyMap = hashMapOf<String, RequestBody>()
                    // Keeps its initial value when the returned fields have no "key" entry.
                    var keyValueTmp: String = ""
                    for(key in keys) {
                        // Each field from the server is sent back as its own text/plain part under
                        // the same name, in the same request as the file.
                        val body = RequestBody.create(MediaType.parse("text/plain"), jsonFields[key].asString)
                        requestBodyMap[key] = body
                        //remember the value of the "key" field
                        if("key" == key) {
                            keyValueTmp = jsonFields[key].asString
                        }
                    }
                    //build the file part
                    val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    // The file part is named "file" and keeps the local file name, which is also
                    // the name sent when asking for the upload URL.
                    val part = MultipartBody.Part.createFormData("file", fileName, body)
                    //upload file
                    val statusCode = repository.uploadFile(url, requestBodyMap, part)
                    //save URL
                    if(statusCode == 204) {
                        val savePath = StringUtil.removePrefix(keyValueTmp)
                        // The sign time is saved before the new path is posted, so observers that
                        // react to the path already see the updated time.
                        AppPrefs.INSTANCE.setImgSignTime(System.currentTimeMillis())
                        headImgPath.postValue(savePath)
                    }

                }

                is Result.Error ->{
                    errorMessage.postValue(result.message)
                }
            }

        }
    }

    //save user profile
    fun updatePersonInfo(currentSex: String, year: Int, month: Int, day: Int, currentNickName: String, currentHeadImgUrl: String) {
        viewModelScope.launch(Dispatchers.IO){
            // The date parts and the sex text from the UI are converted before the request, so
            // requestModifyPersonInfo gets them in the form StringUtil produces.
            val birthday = StringUtil.formatDate(year, month, day)
            val sex = StringUtil.sexToCode(currentSex)
            //request
            val result = repository.requestModifyPersonInfo(sex, birthday, currentNickName, currentHeadImgUrl)
            when(result) {
                is Result.Success ->{
                    updateSuccess.postValue(true)
                }

                is Result.Error ->{
                    errorMessage.postValue(result.message)
                }
            }
        }
    }

    /**
     * user logout
     */
    fun userLoginOut() {
        viewModelScope.launch(Dispatchers.IO){
            val result = repository.requestLoginOut()
            when(result) {
                is Result.Success ->{
                    // Only the outcome is posted here. Clearing any stored login state is left to
                    // the repository or to observers.
                    logoutSuccess.postValue(true)
                }

                is Result.Error ->{
                    errorMessage.postValue(result.message)
                }
            }
        }
    }




}
