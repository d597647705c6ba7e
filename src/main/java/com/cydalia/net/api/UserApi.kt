/*
 * Declares the user-centre endpoints of the shared default Retrofit. They cover logins by phone
 * code, password or WeChat, logout and account cancellation, password and phone changes, profile
 * reads and edits, points and sign-in, feedback and cooperation posts, file upload, privacy text,
 * city and location lookups, and server time. The companion builds one proxy and hands it out
 * through getInstance. Every call suspends, and all but doUploadFile return a BaseResponse.
 */
package com.cydalia.net.api

import app.api.config.RetrofitFactory
import com.cydalia.net.body.CancelUser
import com.cydalia.net.body.ChangePointBody
import com.cydalia.net.body.ChangeUserPhoneBody
import com.cydalia.net.body.CodeLoginBody
import com.cydalia.net.body.Cooperation
import com.cydalia.net.body.CooperationBody
import com.cydalia.net.body.FeedbackInfo
import com.cydalia.net.body.ModifyPasswordBody
import com.cydalia.net.body.PasswordLoginBody
import com.cydalia.net.body.PhoneCodeValidateBody
import com.cydalia.net.body.PointSign
import com.cydalia.net.body.ResetPasswordBody
import com.cydalia.net.body.SendCodeBody
import com.cydalia.net.body.SettingModifyInfo
import com.cydalia.net.body.WechatBindBody
import com.cydalia.net.body.WechatGrantBody
import com.cydalia.net.model.account.AccountInfo
import com.cydalia.net.model.account.PersonPoint
import com.cydalia.net.model.account.PersonPointSign
import com.cydalia.net.model.account.ThirdLoginInfo
import com.cydalia.net.model.account.UploadImgUrlInfo
import com.cydalia.net.model.city.HotCity
import com.cydalia.net.model.city.Province
import com.cydalia.net.model.main.LocationByGpsInfo
import com.cydalia.net.model.main.LocationInfoByLid
import com.cydalia.net.model.point.PointChangeInfo
import com.cydalia.net.model.point.PointDetailInfo
import com.cydalia.net.model.point.PointSummaryInfo
import com.cydalia.net.model.point.PointTotalInfo
import com.cydalia.net.model.setting.SettingPersonInfo
import com.cydalia.net.model.splash.PrivacyInfo
import com.cydalia.net.model.splash.ServiceTimeInfo
import com.cydalia.network.model.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * UserApi:用户中心接口
 * Desc : 用户中心相关接口
 **/
interface UserApi {

	/**
	 * Paths mix v1 and v2 prefixes. Each is relative to the default Retrofit base URL, so the
	 * prefix picks the server API version per endpoint.
	 */
	@POST("v2/userbehavior/login-by-phone-code")    //验证码登录
	suspend fun loginByCode(@Body body: CodeLoginBody): BaseResponse<AccountInfo>

	companion object {
		// Private so that callers go through getInstance; it is created on first access to the
		// companion.
		private val instance: UserApi = RetrofitFactory.INSTANCE.getDefaultRetrofit().create(UserApi::class.java)

        fun getInstance(): UserApi = instance
	}

	@POST("v1/userbehavior/logout")                 //登出
	suspend fun userLoginOut():BaseResponse<Any>

	@GET("v1/userbehavior/member-days")             //获取个人累计积分
	suspend fun getTotalPoint(): BaseResponse<PointTotalInfo>

	@GET("v1/userbehavior/point-summary")           //获取账户积分汇总
	suspend fun getPointSummary(): BaseResponse<List<PointSummaryInfo>>

	/**
	 * Page defaults to 1 and page_size to 999, so a call that leaves them out asks for up to 999
	 * entries of that month at once.
	 */
	@GET("v1/userbehavior/point-detail")            //获取账户明细
	suspend fun getPointDetail(@Query("month")month:String,
							   @Query("page") page: Int = 1,
							   @Query("page_size")page_size: Int = 999): BaseResponse<List<PointDetailInfo>>

	/**
	 * Unlike the other point calls, this one names the user explicitly through the user_id query.
	 */
	@GET("v1/userbehavior/point-balance")            //获取账户积分
	suspend fun doGetPersonPoint(@Query("user_id")userID:Int):BaseResponse<PersonPoint>

	@POST("v1/userbehavior/point-sign")	             //用户签到
	suspend fun doPersonSign(@Body body: PointSign):BaseResponse<PersonPointSign>

	@POST("v1/userbehavior/point-change")	        //用户积分变化
	suspend fun changePoint(@Body body: ChangePointBody): BaseResponse<PointChangeInfo>

	/**
	 * This and doCooperationPost post to the same path; only the body class, and so the JSON sent,
	 * differs.
	 */
	@POST("v1/userbehavior/cooperation-post")	    //合作提交
	suspend fun doCooperation(@Body body: Cooperation):BaseResponse<Any>

	@POST("v1/userbehavior/cooperation-post")	        //合作提交
	suspend fun doCooperationPost(@Body cooperationBody: CooperationBody):BaseResponse<Any>

	@POST("v1/userbehavior/feedback-post")		        //意见反馈
	suspend fun doFeedback(@Body body: FeedbackInfo):BaseResponse<Any>

	/**
	 * The phone is sent as a query parameter, and the answer is a bare Boolean in the response
	 * data.
	 */
	@GET("v1/userbehavior/is-new-user")			        //是否注册检测
	suspend fun getAccountIsRegister(@Query("phone")account:String):BaseResponse<Boolean>

	@POST("v2/userbehavior/login")				        //密码登录
	suspend fun loginByPassword(@Body passwordInfo: PasswordLoginBody):BaseResponse<AccountInfo>

	@POST("v1/userbehavior/cancellate_user")			//注销用户
	suspend fun doCancelUser(@Body body: CancelUser):BaseResponse<Any>

	@PUT("v1/userbehavior/reset-password")		        //重置密码
	suspend fun resetPassword(@Body body: ResetPasswordBody):BaseResponse<Any>

	@PUT("v1/userbehavior/change-password")	            //密码修改
	suspend fun modifyPassword(@Body body: ModifyPasswordBody):BaseResponse<Any>

	@PUT("v1/userbehavior/change-phone")                //修改用户手机号
	suspend fun modifyPhone(@Body body:ChangeUserPhoneBody):BaseResponse<Any>

	/**
	 * Reading uses the v2 profile path and editing uses the v1 path. Both keep the trailing slash,
	 * which Retrofit sends as written.
	 */
	@GET("v2/userbehavior/profile/")                    //获取个人信息
	suspend fun getPersonInfo():BaseResponse<SettingPersonInfo>

	@PUT("v1/userbehavior/profile/")                    //修改个人信息
	suspend fun modifyPersonInfo(@Body body: SettingModifyInfo):BaseResponse<Any>

	@POST("v1/userbehavior/send-phone-code")            //发送验证码
	suspend fun sendPhoneValidateCode(@Body body: SendCodeBody):BaseResponse<Any>

	/**
	 * Verifying a code and binding an old account to a phone share PhoneCodeValidateBody but
	 * differ in method and path.
	 */
	@POST("v1/userbehavior/verify-phone-code")          //手机号验证
	suspend fun validatePhoneCode(@Body body: PhoneCodeValidateBody):BaseResponse<Any>

	@PUT("v1/userbehavior/bind-phone")					//更新老用户手机号
	suspend fun oldAccountBindPhone(@Body body: PhoneCodeValidateBody):BaseResponse<Any>

	@POST("v1/userbehavior/bind-3th-account")           //微信账号绑定
	suspend fun bindWechat(@Body body: WechatBindBody):BaseResponse<Any>

	/**
	 * Category defaults to avatar, so a call without arguments asks for an avatar upload address.
	 */
	@GET("v1/userbehavior/get-oss-upload-url")          //获取头像的上传 Url
	suspend fun getUploadUrl(@Query("category") category: String = "avatar",
						 @Query("filename") fileName:String = ""):BaseResponse<UploadImgUrlInfo>

	@Multipart
	@POST
	suspend fun doUploadFile(
		@Url url: String,
		@PartMap data: Map<String, @JvmSuppressWildcards RequestBody>,
		@Part file: MultipartBody.Part,
		@Header("needSign") needSign: Boolean = false
	): Response<Unit>

	@POST("v2/userbehavior/login-by-3th-account")		//微信账号登录
	suspend fun grantWechat(@Body body: WechatGrantBody):BaseResponse<ThirdLoginInfo>

	@GET("v1/h5/privacy_tips")                          //获取隐私协议和用户服务协议
	suspend fun getPrivacyInfo():BaseResponse<PrivacyInfo>

	@GET("v1/home/region-list")					   		//获取服务城市省份列表
	suspend fun getRegionList():BaseResponse<List<Province>>

	@GET("v1/home/hot-cities")							//获取热门城市列表
	suspend fun getHotCityList():BaseResponse<List<HotCity>>

	/**
	 * Coordinates are sent as the lat and lon query doubles.
	 */
	@GET("v1/home/locate-by-gps")
	suspend fun getLocationInfoByGps(
		@Query("lat") lat: Double,
		@Query("lon") lon: Double
	): BaseResponse<LocationByGpsInfo>

	@GET("v1/home/locate-by-lid")
	suspend fun getLocationByLid(
		@Query("location_id") locationId: String
	):BaseResponse<LocationInfoByLid>

	/**
	 * Fetches the time as the server reports it, wrapped in ServiceTimeInfo.
	 */
	@GET("v1/home/timestamp")
	suspend fun getServiceTime(): BaseResponse<ServiceTimeInfo>

}
