/*
 * Requests configuration data from ConfigApi: the raw config for an app, a device-info report, the
 * main config at a given path, and the service version config for an app and device type. Three of
 * the calls run inside the inherited apiCall and return a Result. getAppConfigInfo instead returns
 * the response body directly as a nullable ConfigInfo, without the Result wrapper.
 */
package app.image.config

import app.api.config.BaseRepository
import app.api.config.Result
import app.common.util.Logger
import com.cydalia.net.api.ConfigApi
import com.cydalia.net.model.config.ConfigInfo
import com.cydalia.net.model.config.DeviceInfo
import com.cydalia.net.model.config.MainConfigInfoData
import com.cydalia.net.model.config.VersionData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 请求服务相关数据的Repository
 */
class MainRepository : BaseRepository() {


    /**
     * Coroutine exception handler that only writes the throwable to the default logger at debug
     * level; it neither rethrows nor records the failure.
     */
    private class LogExceptionHandler(key: CoroutineContext.Key<*>) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.DEFAULT.debug("ddd", "Exception $exception", false)

        }
    }
    private val exceptionHandler:CoroutineExceptionHandler = LogExceptionHandler(CoroutineExceptionHandler.Key)

    suspend fun  getAppConfigInfo(app: String) : ConfigInfo?
    {
        return ConfigApi.getInstance().getAppConfig(app).body()
    }
    suspend fun reportDeviceInfo() : Result<DeviceInfo> {
        return this.apiCall { ConfigApi.getInstance().reportDeviceInfo() }
    }
    suspend fun requestMainConfigPath(path:String) : Result<MainConfigInfoData> {
       return this.apiCall { ConfigApi.getInstance().getMainConfigInfo(path) }
    }
    /**
     * appId and deviceType have defaults, so callers usually pass only version. The API call
     * receives deviceType before version, which differs from the order in this signature.
     */
    suspend fun requestServiceVersionConfigInfo(appId: String = "your-app-id", version: String, deviceType: String = "Android"): Result<VersionData>
    {
        return this.apiCall { ConfigApi.getInstance().getServiceConfigVersionId(appId,deviceType,version) }
    }
}
