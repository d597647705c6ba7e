/*
 * Runs the main screen's startup sequence and hides fragments on request. doGetMainConfigInfo asks
 * for the service version config, stores the current version id, then fetches the config path,
 * reports device info and checks for an upgrade. The remote app config is downloaded only when its
 * code differs from the stored one, and is then saved to prefs, written as JSON to the key-value
 * cache and applied through ConfigManager. Upgrade prompts reach observers through
 * versionLiveData.
 */
package com.cydalia.page.main.model

import app.common.util.PreferenceHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.KeyValueRecord
import app.cache.facade.KeyValueCache
import app.common.util.DeviceInfo2
import app.common.util.Logger
import app.prefs.AppPrefs
import app.config.ConfigManager
import app.image.config.MainRepository
import com.google.gson.Gson
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.config.ConfigInfo
import com.cydalia.net.model.config.VersionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(private val repository: MainRepository) : BaseViewModel() {

    private val versionLiveData: MutableLiveData<VersionData> = MutableLiveData()

    override fun getLogTag(): String {
        return "MainViewModel"
    }

    fun getVersionLiveData(): LiveData<VersionData> {
        return versionLiveData
    }

    fun hideFragments(transaction: FragmentTransaction, fragmentList: List<Fragment>) {
        for (fragment in fragmentList) {
            // Capping at STARTED moves a hidden fragment out of RESUMED, so it stops acting as the
            // resumed page while it stays attached.
            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            transaction.hide(fragment)
        }
    }

    /**
     * 校验当前APP是否需要升级
     * */
    private fun checkVersion(result: VersionData) {
        // A missing newVersionId ends the check without posting anything.
        val version = result.newVersionId ?: return
        // With new 12, current 10 and skipped 11, the data is posted if the url is non-blank; with
        // skipped 12, nothing is posted.
        if (version > result.currentVersionId
            && version != AppPrefs.INSTANCE.getSkipVersionId()) {
            if (!result.url.isNullOrBlank()) {
                versionLiveData.postValue(result)
            }
        }
    }

    fun doGetMainConfigInfo() {
        viewModelScope.launch(getExceptionHandler()) {

            val vtype = "V${DeviceInfo2.appVersionName}"
            // only the version type is passed, the other arguments keep their defaults
            val ipres = repository.requestServiceVersionConfigInfo(version = vtype)

            if( ipres is Result.Success ){
                val currentVersionId = ipres.data.currentVersionId
                AppPrefs.INSTANCE.setVersionId(currentVersionId)
                // This suspends until the config path work finishes, so an exception thrown there
                // reaches the handler and skips device reporting and the version check.
                doGetServiceConfigPath(currentVersionId.toString())
                // Launches its own coroutine, so the version check does not wait for the report.
                reportDeviceInfo()
                checkVersion(ipres.data)

            }

        }
    }

    suspend fun doGetServiceConfigPath(s:String) {
        val result  = repository.requestMainConfigPath(s)
        if (result is Result.Success) {
            val serviceConfig = result.data
            // The stored code is updated only after a successful download, so a failed or null
            // fetch is retried on the next call.
            if (serviceConfig.code != AppPrefs.INSTANCE.getServiceConfigCode()) {
                getAppConfigInfo(serviceConfig.path, serviceConfig.code, serviceConfig.id)
            }
        }
    }

    private suspend fun getAppConfigInfo(configPath: String, configCode: String, configId: Int) {
        val configInfo: ConfigInfo? = repository.getAppConfigInfo(configPath)
        if (configInfo != null) {
            AppPrefs.INSTANCE.setServiceConfigCode(configCode)
            AppPrefs.INSTANCE.setServiceConfigId(configId)
            // Gson serialization and the cache write run on the IO dispatcher instead of the
            // scope's default dispatcher.
            withContext(Dispatchers.IO) {
                val json = Gson().toJson(configInfo)
                // The config JSON is kept under the key "appConfig" together with the current
                // formatted time and today's date.
                KeyValueCache.getInstance().saveKeyValue(KeyValueRecord("appConfig", json, "1.0", PreferenceHelper.formatTime(), PreferenceHelper.getToday()))
            }
            ConfigManager.getInstance().applyConfigInfo(configInfo)
        }
    }

    private fun reportDeviceInfo() {
        viewModelScope.launch(getExceptionHandler()) {
            val result = repository.reportDeviceInfo()
            if( result is Result.Success){
                // The device id is stored only when the response carries a non-null value.
                result.data.deviceId?.also {
                    AppPrefs.INSTANCE.setServiceDeviceId(it.toLong())
                }
            }else if ( result is Result.Error){
                // On error only the code and message are logged, and the stored device id stays
                // unchanged.
                Logger.DEFAULT.error("", "${result.code} ${result.message}", false)
            }
        }
    }
}
