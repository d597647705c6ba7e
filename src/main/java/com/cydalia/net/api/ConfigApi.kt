/*
 * Declares the Retrofit endpoints for the main configuration. They check the config version for an
 * app, platform and version, fetch the full config for a version id or only the differences, fetch
 * a config file from any URL, and report device details. One shared proxy is built from the
 * default Retrofit and returned by getInstance. All calls are suspend functions, and only
 * getAppConfig returns the raw Response rather than a BaseResponse.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import app.common.util.DeviceInfo2
import app.common.util.ScreenUtil
import app.prefs.AppPrefs
import com.cydalia.net.body.DeviceInfoBody
import com.cydalia.net.model.config.ConfigInfo
import com.cydalia.net.model.config.DeviceInfo
import com.cydalia.net.model.config.MainConfigInfoData
import com.cydalia.net.model.config.MainConfigUpdateData
import com.cydalia.net.model.config.VersionData
import com.cydalia.network.model.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * ConfigApi:主配置接口
 * Desc : 主配置信息接口定义文档
 * Note : 获取主配置版本、全量配置、差异配置，以及上报设备参数
 **/
interface ConfigApi {
    //接口实例
    companion object {
        /**
         * Built once, when the companion is first touched, and then reused by every caller.
         */
        private val instance: ConfigApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(ConfigApi::class.java)

        fun getInstance(): ConfigApi = instance
    }

    @GET("v1/home/check-app-version")                           //获取主配置版本 ID
    suspend fun getServiceConfigVersionId(@Query("app")app:String,
                                          @Query("platform")platform:String,
                                          @Query("version")version:String): BaseResponse<VersionData>

    //基础配置
    @GET("v1/home/app-config")                                  //获取最新全新主配置信息
    suspend fun getMainConfigInfo(@Query("version_id")version_id: String): BaseResponse<MainConfigInfoData>

    @GET("v1/home/app-config-diff")                             //获取主配置差异信息
    suspend fun getMainConfigUpdateInfo(): BaseResponse<MainConfigUpdateData>

    @GET
    suspend fun getAppConfig(
        @Url url: String,
        @Header("needSign") needSign: Boolean = false
    ):Response<ConfigInfo>

    /**
     * Kotlin evaluates the default body on each call that omits it, so the device, version id and
     * screen values are read at request time.
     */
    @POST("v1/home/report-device-info")                         //上报设备参数
    suspend fun reportDeviceInfo(@Body body:DeviceInfoBody = DeviceInfoBody(DeviceInfo2.uniqueId,
                AppPrefs.INSTANCE.versionId,DeviceInfo2.osVersion, DeviceInfo2.manufacturer, DeviceInfo2.model, DeviceInfo2.channel, ScreenUtil.densityDpi,ScreenUtil.screenHeight,ScreenUtil.screenWidth)
    ): BaseResponse<DeviceInfo>
}
