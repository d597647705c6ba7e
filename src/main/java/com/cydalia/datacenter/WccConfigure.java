/*
 * Stores and reads the app's settings and cached values in the default SharedPreferences of the
 * given Context, through static getter and setter pairs that all share one key-value file. Each
 * setter opens an editor, writes one or a few keys and commits synchronously on the calling
 * thread, and each getter returns the stored value or a fixed default when the key is absent. Some
 * keys are composed at call time: per-user keys append the current user id, per-city keys append a
 * city id, and server-scoped keys start with WccConstant.WCC_URL. Setting the user id or the
 * selected city therefore changes which entries later calls touch. A few readers combine several
 * keys or rebuild objects from multi-field strings.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;

/**
 * 配置文件
 * 
 */
public class WccConfigure {

	/**
	 * Deletes any key in the shared file, whichever method wrote it, so the matching getter falls
	 * back to its default. For example, removing a timer id makes getCountDownOverTime return 0
	 * for that timer again.
	 */
	public static void removeKey(Context context, String key) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 获取启动时广告页面是否显示
	 */
	public static boolean isStartupUIShow(Context context) {

		// An absent key yields true, so this reads true until setStartupUIShow(false) is stored
		// under exactly the same key string.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("startup_show7.0.2", true);
	}
	/**
	 * 设置启动时广告页面是否显示
	 */
	public static void setStartupUIShow(Context context, boolean show) {
		// Writes the key isStartupUIShow reads. commit blocks until the change is on disk, and its
		// boolean result is ignored here, as in every other setter in this class.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("startup_show7.0.2", show);
		editor.commit();
	}
	
	/**
	 * 获取拍照时自动对焦方式
	 */
	public static String getCamAutoFocus(Context context) {
		// Returns a string code rather than a number, and "1" when nothing is stored.
		// setCameraFocusType does no check, so callers that parse the code must cope with whatever
		// was written there.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getString("PrefAutoFocus", "1");
	}
	/**
	 * 设置拍照时自动对焦方式
	 * @param type
	 */
	public static void setCameraFocusType(Context context,String type){
		// Stores type unchecked under the key getCamAutoFocus reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("PrefAutoFocus", type);
		edit.commit();
	}
	
	/**
	 * 获取拍照时闪光灯方式
	 */
	public static String getCamFlashMode(Context context) {
		// The default depends on the device: one manufacturer name, matched in a lower-case and a
		// capitalised spelling, gets "5"; one model gets "2"; every other device gets "1". A
		// stored value always wins, since each branch only changes getString's fallback.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		//摩托罗拉
		if(android.os.Build.MANUFACTURER.equals("motorola") || android.os.Build.MANUFACTURER.equals("Motorola")){
			 // equals is case-sensitive, which is why two spellings are tested; any other casing
			 // falls through to the model test below.
			 return sharepre.getString("PrefFlash", "5");
		}
		
		//MT620 机型特殊处理
		if(android.os.Build.MODEL.equals("MT620")){
			// Reached only when the manufacturer test failed, so a device that matches both checks
			// still gets "5".
			return sharepre.getString("PrefFlash", "2");
	    }
		// For example, any other device with nothing stored reads "1".
		return sharepre.getString("PrefFlash", "1");
	}
	/**
	 *  设置拍照时闪光灯方式
	 * @param type
	 */
	public static void setCameraFlashType(Context context,String type){
		// Overwrites PrefFlash for every device. Once it is set, the device-specific defaults in
		// getCamFlashMode no longer take effect.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("PrefFlash", type);
		edit.commit();
	}
	
	
	/*
	 * 设置是否自动对焦
	 * */
	public static void setIsAutoFocus(Context context,boolean isAutofocus){
		// Writes the key getIsAutoFocus reads; that getter returns false while the key is unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("IsAutofocus", isAutofocus);
		editor.commit();
	}

	
	/*
	 * 设置短信分享提示
	 * */
	public static void setShareMessage(Context context,String sms){
		// A null sms removes the key, because the platform treats putString with null as a remove.
		// getShareMessage then returns "".
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("sharemessage", sms);
		editor.commit();
	}
	
	/*
	 * 获取短信分享提示
	 * */
	
	public static String getShareMessage(Context context){
		// "" when no message is stored.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getString("sharemessage", "");
	}
	
	/**
	 * 获取相机旋转设置
	 * @return
	 */
	public static String getCameraRotate(Context context){
		// The rotation is kept as a string code and reads "0" when unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getString("PrefCameraRotate", "0");
	}
	public static void setCameraRotateType(Context context,String type){
		// Stores type as given under the key getCameraRotate reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("PrefCameraRotate", type);
		edit.commit();
	}
	
	/**
	 * 获取相机选择设置
	 * @param context
	 */
	public static String getCameraSelect(Context context){
		// The selection is a string code and reads "0" when unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getString("PrefCameraSelect", "0");
	}
	public static void setCameraSelectType(Context context,String type){
		// Writes the key getCameraSelect reads, with no check on the value.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("PrefCameraSelect", type);
		edit.commit();
	}
	
	/**
	 * 获取是否自动对焦
	 */
	public static boolean getIsAutoFocus(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset, so this reads false until setIsAutoFocus(true) has been called.
		return sharepre.getBoolean("IsAutofocus", false);
	}
	
	/**
	 * 获取扫描成功提示音量
	 */
	public static boolean getIsPlayBeep(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an on/off flag rather than a level. It is true when unset, and setSoundEnable
		// writes the same key.
		return sharepre.getBoolean("PrefInfoSound", true);
	}
	/**
	 * 设置扫描成功提示音量
	 * 
	 * @param isSound
	 */
	public static void setSoundEnable(Context context, boolean isSound) {
		// Writes the PrefInfoSound key that getIsPlayBeep reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefInfoSound", isSound);
		editor.commit();
	}
	
	/**
	 * 获取是否扫描震动
	 */
	public static boolean getIsVibrate(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("PrefVibrate", false);
	}
	/**
	 * 设置是否扫描震动
	 * 
	 * @param isVibrate
	 */
	public static void setVibrateEnable(Context context, boolean isVibrate) {
		// Writes the key getIsVibrate reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefVibrate", isVibrate);
		editor.commit();
	}
	
	/**
	 * 获取是否允许接受通知信息
	 */
	
	public static boolean getIsNotificationReceivable(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("PrefNotification", true);
	}
	/**
	 * 设置是否允许接受通知信息
	 * 
	 * @param isAccept
	 */
	public static void setNotificationEnable(Context context, boolean isAccept) {
		// Writes the key getIsNotificationReceivable reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefNotification", isAccept);
		editor.commit();
	}
	
	/**
	 * 获取是否检测城市切换
	 */
	
	public static boolean getIsCityAlertable(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("PrefCityAlert", true);
	}
	/**
	 * 设置是否检测城市切换
	 * 
	 * @param isCheck
	 */
	public static void setCityAlertable(Context context, boolean isCheck) {
		// Writes PrefCityAlert, the key getIsCityAlertable reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefCityAlert", isCheck);
		editor.commit();
	}
	/**
	 * 是否加载图片设置
	 */
	public static boolean getIsImageShow(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("PrefImageShow", true);
	}
	public static void setIsImageShow(Context context,boolean isShow){
		// Writes the key getIsImageShow reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("PrefImageShow", isShow);
		edit.commit();
	}
	
	/**
	 * 记住支付手机号
	 */
	public static void setPayRemPhoneNum(Context context,boolean isCheck,String phonenum){
		// Writes the flag and the number in one commit, so the two keys change together. When
		// isCheck is false, "" is stored whatever phonenum was passed.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("payremphone", isCheck);
		if(!isCheck){
			// For example, setPayRemPhoneNum(ctx, false, x) leaves the status false and the number
			// "". Any number kept before is overwritten.
			edit.putString("payphone", "");
		}else{
			// phonenum is stored as given. A null removes the key, so the getter then reads "".
			edit.putString("payphone", phonenum);
		}
		edit.commit();
	}

	/**
	 * 获取是否有支付手机号记录
	 * @param context
	 * @return
	 */
	public static boolean getPayRemPhoneNumStatus(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset, which is also the state after a call with isCheck false.
		return sharepre.getBoolean("payremphone", false);
	}
	public static String getPayRemPhoneNum(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" both when nothing was ever stored and after remembering was turned off.
		return sharepre.getString("payphone", "");
	}
	
	/**
	 * 设置用户ID
	 */
	
	public static void setUserId(Context context, String userId) {
		// The id is the suffix of every per-user key below: head image, points, nickname, phone
		// and member cards. Changing it switches which of those entries later calls read and
		// write, and "" means logged out for getIsUserLogin.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("UserId", userId);
		editor.commit();
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	
	public static String getUserId(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset, which getIsUserLogin treats as not logged in.
		return sharepre.getString("UserId", "");
	}
	
	/**
	 * 设置用户头像地址
	 * 
	 * @param urlimage
	 */
	public static void setUserHeadImageUrl(Context context, String urlimage) {
		// A null url is ignored, so any earlier value for this user stays in place.
		if(urlimage != null){
			SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = userSp.edit();
			// The id is read before writing so the value lands under the current user. For
			// example, user id "42" gives the key "userheadimage@42".
			String userAccount = getUserId(context);
			editor.putString("userheadimage@"+userAccount,urlimage);
			editor.commit();
		}
		
	}
	/**
	 * 获取用户头像地址
	 * @return
	 */
	public static String getUserHeadImageUrl(Context context){
		// Reads under the current user id only. After a switch of user, the other user's value is
		// not seen, and "" comes back when this user has none.
		SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
		String userAccount = getUserId(context);
		return userSp.getString("userheadimage@"+userAccount, "");
	}
	
	/**
	 * 设置用户积分
	 * 
	 * @param points
	 */
	
	public static void setUserPoints(Context context, String points) {
		// Null points are skipped, keeping the previous value for this user.
		if(points != null){
			SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = userSp.edit();
			// The key becomes, for example, "userpoints@42" for user "42". Points are kept as a
			// string and are not parsed.
			String userAccount = getUserId(context);
			editor.putString("userpoints@"+userAccount,points);
			editor.commit();
		}

	}
	
	/**
	 * 获取用户积分
	 * 
	 * @return
	 */
	public static String getUserPoints(Context context) {
		// "" when the current user has no points stored.
		SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
		String userAccount = getUserId(context);
		return userSp.getString("userpoints@"+userAccount, "");
	}
	
	
	
	/**
	 * 设置用户昵称
	 * 
	 * @param nickName
	 */
	
	public static void setUserNickName(Context context, String nickName) {
		// Unlike the head image and points setters, this one has no null check. A null nickname
		// removes this user's key, so the getter returns "".
		SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = userSp.edit();
		String userAccount = getUserId(context);
		editor.putString("usernickname@"+userAccount,nickName);
		editor.commit();
	}
	
	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public static String getUserNickName(Context context) {
		SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
		String userAccount = getUserId(context);
		// Uses the same per-user key scheme: "usernickname@" followed by the current id.
		return userSp.getString("usernickname@"+userAccount, "");
	}
	
	/**
	 * 设置用户手机号码
	 * 
	 * @param numberPhone
	 */
	public static void setUserPhoneNumber(Context context, String numberPhone) {
		// No null check here either. A null number removes the current user's phone entry.
		SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = userSp.edit();
		String userAccount = getUserId(context);
		editor.putString("userphonenumber@"+userAccount,numberPhone);
		editor.commit();
	}
	/**
	 * 获取用户手机号码
	 */
	public static String getUserPhoneNumber(Context context) {
		SharedPreferences userSp = PreferenceManager.getDefaultSharedPreferences(context);
		String userAccount = getUserId(context);
		// "" when the current user has no number stored.
		return userSp.getString("userphonenumber@"+userAccount, "");
	}
	
	
	/**
	 * 设置用户注销
	 */
	public static void setUserLoginOut(Context context) {
		// Clears only the id. The per-user entries keyed by the old id stay stored and are read
		// again if the same id is set later.
		setUserId(context, "");
	}
	/**
	 * 获取用户是否已登陆
	 * 
	 * @return
	 */
	public static boolean getIsUserLogin(Context context) {
		// Logged in means the stored id is anything but "". After setUserLoginOut, and on a fresh
		// install, this reads as logged out.
		String userId = getUserId(context);
		return !"".equals(userId);
	}
	
	/**
	 * 获取已配置城市
	 * 
	 * @return
	 */
	public static String getSelectedCityName(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// The default name is returned only while the key is unset, alongside the default id "1"
		// of getSelectedCityId. The name and the id are written by separate setters, so nothing
		// here keeps them in step.
		return sharepre.getString("SelectedCityName", "上海市");
	}
	
	/**
	 * 设置选择的城市
	 * 
	 * @param selectedCityName
	 */
	
	public static void setSelectedCityName(Context context, String selectedCityName) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("SelectedCityName", selectedCityName);
		editor.commit();
	}
	/**
	 * 获取城市ID
	 * @param context
	 * @return
	 */
	public static String getSelectedCityId(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "1" when unset. This id also selects the "MessageCenter@" flag that getDataChanged
		// checks for the user center.
		return sharepre.getString("SelectedCityId", "1");
	}
	public static void setSelectedCityId(Context context, String selectedCityId) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Writes only the id. The name must be set separately with setSelectedCityName.
		editor.putString("SelectedCityId", selectedCityId);
		editor.commit();
	}
		
	/**
	 * 获取选择的快递公司
	 * */
	public static String getExpressCompany(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when no company has been chosen.
		return sharepre.getString("ExpressCompany", "");
	}
	
	/*
	 * 设置选择的快递公司
	 * 
	 * */
	public static void setExpressCompany(Context context,String str){
		// Stores str as given under ExpressCompany.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("ExpressCompany",str);
		editor.commit();
	}
	
	/**
	 * timerId itself is the key, with no prefix, so it shares one namespace with every other key
	 * in this file. overTime is stored as the long it was given.
	 */
	public static void setCountDownOverTime(Context context, String timerId, long overTime) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putLong(timerId, overTime);
		editor.commit();
	}

	public static long getCountDownOverTime(Context context, String timerId) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when nothing is stored for this timer, which includes after removeKey(context,
		// timerId).
		return sharepre.getLong(timerId, 0);
	}
	
	/**
	 * 是否显示 最新企业信息
	 * */
	public static boolean getIsShowNotice(Context context) {
		// Checked before the stored flag. When WccConstant.checkSpecialDistNoAdvertise() is true
		// the result is false whatever setShowNotice stored.
		if(WccConstant.checkSpecialDistNoAdvertise()) {
			return false; //特殊渠道版本不显示此功能
		}
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefNoticeItemNew", true);
	}
	/**
	 * 设置最新企业信息是否显示
	 * */
	public static void setShowNotice(Context context, boolean isShow) {
		// The flag is stored even when the distribution check overrides it on read.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefNoticeItemNew", isShow);
		editor.commit();
	}
	/**
	 * 是否显示广告信息
	 * */
	public static boolean getIsShowAdvert(Context context) {
		// Uses the same short-circuit as getIsShowNotice: the distribution check wins over the
		// stored PrefAdvertItemNew flag.
		if(WccConstant.checkSpecialDistNoAdvertise()) {
			return false; //特殊渠道版本不显示此功能
		}
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefAdvertItemNew", true);
	}
	/**
	 * 设置广告信息是否显示
	 * */
	public static void setShowAdvert(Context context, boolean isShow) {
		// Stored as given; getIsShowAdvert may still return false because of the distribution
		// check.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefAdvertItemNew", isShow);
		editor.commit();
	}

	/**
	 * 获取微语在商品详情是否自动播放（默认开启）
	 * */
	public static boolean isAutoVoice(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("PrefAutoVoice", true);
	}
	/**
	 * 设置微语在商品详情是否自动播放（默认开启）
	 * */
	public static void setAutoVoiceEnable(Context context, boolean isAutovoice) {
		// Writes the key isAutoVoice reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefAutoVoice", isAutovoice);
		editor.commit();
	}
	
	/**
	 * 设置是否自动升级<b/>
	 * 
	 * @param isAutoUpdateEnable
	 */
	public static void setAutoUpdate(Context context, boolean isAutoUpdateEnable) {
		// Writes the key getAutoUpdate reads; the two must use exactly the same key string.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("PrefAutoUpdate7.0.2", isAutoUpdateEnable);
		editor.commit();
	}
	/**
	 * 获取是否自动升级<b/>
	 * 
	 * @return
	 */
	public static boolean getAutoUpdate(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("PrefAutoUpdate7.0.2", true);
	}
	
	/**
	 * 获取新浪分享内容
	 * @return
	 */
	public static String getShareLuckyContentSina(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("ShareLuckyContentsina", "");
	}
	/**
	 * 设置新浪分享内容
	 * @param content
	 */
	public static void setShareLuckyContentSina(Context context,String content){
		// Stores content as given under the key getShareLuckyContentSina reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("ShareLuckyContentsina",content);
		edit.commit();
	}
	/**
	 * 获取qq微博分享内容
	 * @return
	 */
	public static String getShareLuckyContentQQ(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("ShareLuckyContentqq", "");
	}
	/**
	 * 设置qq微博分享内容
	 * @param content
	 */
	public static void setShareLuckyContentQQ(Context context,String content){
		// Stores content as given under the key getShareLuckyContentQQ reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("ShareLuckyContentqq",content);
		edit.commit();
	}
	
	/**
	 * 设置addrkey
	 * @param key
	 */
	public static void setAddrkey(Context context,String key){
		// Stored as given under Addrkey. "" reads back when unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("Addrkey",key);
		edit.commit();
	}
	public static String getAddrkey(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getString("Addrkey", "");
	}
	
	/**记录 发货时间
	 * @param content
	 */
	public static void setSentType(Context context,int content){
		// An int code stored as given; getSentType returns 0 while it is unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putInt("SentTimeRange",content);
		edit.commit();
	}
	/** The tab the compare screen opens on (CompareActivity's data types; 0, the newest scans, unless set). */
	public static int getCompareWhich(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("CompareWhich", 0);
	}

	public static int getSentType(Context context){
		// 0 when unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getInt("SentTimeRange", 0);
	}
	
	
	/**记录 支付方式 
	 * @param content
	 */
	public static void setPaytype(Context context,int content){
		// An int code stored as given; getPaytype returns 0 while it is unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putInt("Paytype",content);
		edit.commit();
	}
	public static int getPaytype(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when unset.
		return sharepre.getInt("Paytype", 0);
	}
	
		/**
		 * 保存发票抬头
		 * @param content
		 */
	public static void setReciptTitle(Context context,String content){
		// Stored as given. Storing "" makes getReciptTitle return "" rather than its default.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("ReciptTitle",content);
		edit.commit();
	}
	public static String getReciptTitle(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// The fixed default title is returned only while nothing is stored.
		return sharepre.getString("ReciptTitle", "个人");
	}
	
	
	/**记住是否手 “发”
	 */
	public static void setShouFa(Context context,boolean val){
		// Writes the key getShouFa reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("ShouFa",val);
		edit.commit();
	}
	public static boolean getShouFa(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("ShouFa", true);
	}
	/**
	 * 设置是否显示启动弹出图片
	 */
	public static void setFestivalFlashShow(Context context,boolean val){
		// A false default on read. This flag is independent of the dates and url written by
		// setFestivalFlashInfo.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("flash_show",val);
		edit.commit();
	}
	/**
	 * 是否显示启动弹出图片
	 */
	public static boolean getFestivalFlashShow(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("flash_show", false);
	}
	/**
	 * 设置启动弹窗的有效时间和图片地址
	 * @param startday
	 * @param endday
	 * @param url
	 */
	public static void setFestivalFlashInfo(Context context,String startday,String endday,String url){
		// Writes the start, end and image url in one commit so the three keys change together. The
		// dates are kept as strings and are not parsed or checked.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("flash_start",startday);
		edit.putString("flash_end", endday);
		edit.putString("flash_url", url);
		edit.commit();
	}
	/**
	 * 获得启动弹窗的版本
	 * @param context
	 * @return
	 */
	public static int getFestivalFlashVersion(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 when unset, which tells a version never stored apart from any stored value other than
		// -1.
		return sharepre.getInt("flash_version", -1);
	}
	/**
	 * 设置启动弹窗的版本
	 * @param context
	 * @param version
	 */
	public static void setFestivalFlashVersion(Context context,int version){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		// Stores version as given under flash_version.
		edit.putInt("flash_version", version);
		edit.commit();
	}
	/**
	 * 获得启动弹窗的次数
	 */
	public static int getFestivalFlashShowNums(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 100 when unset.
		return sharepre.getInt("flash_shownums", 100);
	}
	/**
	 * 设置启动弹窗的次数
	 */
	public static void setFestivalFlashShowNums(Context context,int val){
		// Stored as given, with no bounds check.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putInt("flash_shownums", val);
		edit.commit();
	}
	/**
	 * 获得开始日期
	 * @param context
	 * @return
	 */
	public static String getFestivalFlashStartday(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("flash_start", "");
	}
	/**
	 * 获得结束日期
	 * @param context
	 * @return
	 */
	public static String getFestivalFlashEndDay(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("flash_end", "");
	}
	/**
	 * 获得启动弹窗的Url
	 * @param context
	 */
	public static String getFestivalFlashImgUrl(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("flash_url", "");
	}
	/**
	 * 设置是否点击获取快递公司列表
	 */
	public static void setChoosedExcompany(Context context,boolean choosed){
		// Writes the key getChoosedExcompany reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("choosedExcompany", choosed);
		edit.commit();
	}
	/**
	 * 获取是否点击过获取快递公司列表
	 */
	public static boolean getChoosedExcompany(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("choosedExcompany", false);
	}
	/**
	 * 设置百度推送的用户id
	 * @param context
	 * @param userid
	 */
	public static void setBaiduPushUserId(Context context,String userid){
		// Stores userid as given; getBaiduPushUserId returns "" while it is unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("BaiduPushUserId",userid);
		edit.commit();
	}
	/***
	 * 得到百度推送的用户id
	 * @param context
	 * @return
	 */
	public static String getBaiduPushUserId(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("BaiduPushUserId","");
	}
	
	/**
	 * 设置语音播放是否开启免提
	 */
	public static void setIsAudioListenHandFree(Context context,boolean isHandFree){
		// Writes the key getIsAudioListenHandFree reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("IsAudioListenHandFree", isHandFree);
		edit.commit();
	}
	/**
	 * 获取语音播放是否开启免提
	 */
	public static boolean getIsAudioListenHandFree(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("IsAudioListenHandFree", true);
	}
	/**
	 * 设置临时标识符
	 * @param context
	 * @param token
	 */
	public static void setTmpToken(Context context,String token){
		// Kept under a fixed key shared only with getTmpToken. This key differs from the one
		// setDeviceToken uses, so the two tokens never overwrite each other.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("tmp.....",token);
		edit.commit();
	}
	/**
	 * 获取临时标识符
	 * @param context
	 * @return
	 */
	public static String getTmpToken(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("tmp.....", "");
	}
	/**
	 * 设置是否自动上传条码拍照图片
	 */
	public static void setBarcodeImageAutoUpload(Context context,boolean auto){
		// Writes the key isBarcodeImageAutoUpload reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean("BarcodeImageAutoUpload", auto);
		edit.commit();
	}
	/**
	 * 获取是否自动上传条码拍照图片
	 * @param context
	 * @return
	 */
	public static boolean isBarcodeImageAutoUpload(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset.
		return sharepre.getBoolean("BarcodeImageAutoUpload", true);
	}

	/***
	 * 记录版本信息
	 * @param context
	 * @param key
	 * @param version
	 */
	public static void setVersion(Context context,String key,String version){
		// The key is WccConstant.WCC_URL, then "@", then key, so versions are kept apart per value
		// of that constant. For example, key "Ads" is stored under WCC_URL + "@Ads".
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString(WccConstant.WCC_URL+"@"+key, version);
		editor.commit();
	}
	public static void setVersion(Context context,String key,String version,String cityId){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString(WccConstant.WCC_URL+"@"+key+"@"+cityId, version);
		editor.commit();
	}
	/***
	 * 获取版本号信息
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getVersion(Context context,String key){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when no version is recorded for this key.
		return sharepre.getString(WccConstant.WCC_URL+"@"+key, "");
	}
	/***
	 * 获取版本号信息
	 * @param context
	 * @param key
	 * @param cityId
	 * @return
	 */
	public static String getVersion(Context context,String key,String cityId){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// Finds the value only when called with the same key and city id the setter used;
		// otherwise it returns "".
		return sharepre.getString(WccConstant.WCC_URL+"@"+key+"@"+cityId, "");
	}
	
	/**
	 * 记录device token
	 */
	public static void setDeviceToken(Context context,String deviceToken){
		// Uses a fixed key that differs from the temporary token's key.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putString("tmp..tmp..",deviceToken);
		edit.commit();
	}
	/**
	 * 获取device token
	 */
	public static String getDeviceToken(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("tmp..tmp..", "");
	}
	
	/**
	 * 设置免费抽奖的次数
	 * @param context
	 * @param nums
	 */
	public static void setFreeLuckys(Context context,int nums){
		// Stored as given; getFreeLuckys returns 0 while it is unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putInt("FreeLucky",nums);
		edit.commit();
	}
	/**
	 * 获取免费抽奖的次数
	 * @param context
	 * @return
	 */
	public static int getFreeLuckys(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when unset.
		return sharepre.getInt("FreeLucky", 0);
	}
	
	/**
	 * 判断是否有新的数据，tag=UserCenter（用户中心数据更新）；
	 * tag=OnlineSupportCenter（在线咨询）；其他tag直接读取对应标记
	 */
	public static boolean getDataChanged(Context context,String tag){
		// The result depends on tag. "UserCenter" ORs four flags. "OnlineSupportCenter" needs
		// support enabled and at least one new message. Any other tag reads the flag stored under
		// the tag itself, which is false when unset.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		boolean changed=false;
		if("UserCenter".equals(tag)){
			// Any one of the four flags is enough. The message key depends on the selected city,
			// so city id "1" checks "MessageCenter@1"; a flag set for another city is not seen
			// until that city is selected again.
			if(sharepre.getBoolean("Fruit@Order", false)||
					sharepre.getBoolean("LocalSpecialty@Order", false)||
					sharepre.getBoolean("ExchangeCenter", false)||
					sharepre.getBoolean("MessageCenter@"+getSelectedCityId(context), false)){
				changed =  true;
			}
		}else if(("OnlineSupportCenter").equals(tag)){
			// Both parts must hold: isOnlineSupportEnable(context) needs the server-scoped flag
			// and a chat account, and getNewSupportMessageNum must return at least 1.
			if(isOnlineSupportEnable(context) && getNewSupportMessageNum(context) > 0)
				changed =  true;
		}else{
			 // For example, tag "Fruit@Order" reads just that single flag, the same one the
			 // UserCenter branch includes.
			 changed = sharepre.getBoolean(tag, false);
		}
		return changed;
	} 
	/**
	 * Writes only the flag named by tag. Calling it with "UserCenter" or "OnlineSupportCenter"
	 * stores a key that getDataChanged never reads for those tags, since it computes them from
	 * other keys. Clearing the user-center mark therefore means clearing the four flags it ORs.
	 */
	public static void setDataChanged(Context context,String tag,boolean changed){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=sharepre.edit();
		edit.putBoolean(tag, changed);
		edit.commit();
	}
	/**
	 * 是否显示 滑动将显示更多
	 */
	public static boolean isShowSlideTip(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("SlideTip",false );
	}
	/**
	 * 设置 滑动将显示更多 是否已经显示
	 */
	public static void setShowSlideTip(Context context, boolean show) {
		// Writes the key isShowSlideTip reads.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putBoolean("SlideTip", show);
		editor.commit();
	}
	
	/***
	 *设置当前访问的服务器地址
	 * @param context
	 * @param url
	 */
	public static void setCurServer(Context context,String url){
		// Stored as given, with no check on the URL.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("CurServer", url);
		editor.commit();
	}
	/***
	 * 获取当前访问的服务器地址
	 * @param context
	 * @return 
	 */
	public static String getCurServer(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("CurServer", "");
	}
	/**
	 * 设置聊天用户账号
	 * @param context
	 * @param userAccount
	 */
	public static void setChatUserAccount(Context context, String userAccount) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Prefixed with WccConstant.WCC_URL, so the account is kept per value of that constant.
		editor.putString(WccConstant.WCC_URL+"@IMAccount", userAccount);
		editor.commit();	
	}
	/**
	 * 获取聊天用户账号
	 * @param context
	 * @return
	 */
	public static String getChatUserAccount(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset. isOnlineSupportEnable passes this value to Validator.isEffective.
		return sharepre.getString(WccConstant.WCC_URL+"@IMAccount", "");
	}
	/**
	 * 设置智能客服是否开启
	 * @param context
	 * @param enable
	 */
	public static void setOnlineSupportEnable(Context context, boolean enable){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Uses the same WCC_URL prefix as the chat account and the function list.
		editor.putBoolean(WccConstant.WCC_URL+"@OnlineSupport", enable);
		editor.commit();
	}
	/**
	 * 查看智能客户是否开启
	 * @param context
	 * @return
	 */
	public static boolean isOnlineSupportEnable(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// Requires the stored flag, which is false when unset, and an account that
		// Validator.isEffective accepts. Because && short-circuits, the account is not read when
		// the flag is false.
		return sharepre.getBoolean(WccConstant.WCC_URL+"@OnlineSupport", false) && Validator.isEffective(getChatUserAccount(context));
	}
	/**
	 * 功能关闭
	 * @param context
	 * @param actTag
	 */
	public static void setOnlineSupportDisable(Context context, int actTag){
		// Removes the quoted tag from the stored list by plain text replacement, with no parsing.
		// With list "'3','12'" and actTag 3, "'3'" is cut out and ",'12'" remains; the quotes stop
		// 3 from matching inside '12'. The overall support flag is left untouched.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString(WccConstant.WCC_URL+"@OnlineSupportFuctionList", sharepre.getString(WccConstant.WCC_URL+"@OnlineSupportFuctionList", "").replace("'"+actTag+"'", ""));
		editor.commit();
	}
	/**
	 * 某个功能是否开启
	 * @param context
	 * @param actTag
	 * @return
	 */
	public static boolean isOnlineSupportEnable(Context context, int actTag) {
		// Adds a substring test for the quoted tag to the overall check. With list "'3','12'",
		// actTag 12 gives true and actTag 1 gives false, since "'1'" does not appear. An unset
		// list reads "" and so gives false.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getBoolean(WccConstant.WCC_URL+"@OnlineSupport", false) && Validator.isEffective(getChatUserAccount(context)) && sharepre.getString(WccConstant.WCC_URL+"@OnlineSupportFuctionList", "").contains("'"+actTag+"'");
	}
	
	/**
	 * 设置智能客户功能列表
	 * @param context
	 * @param json
	 */
	public static void setOnlineSupportFuctionList(Context context, String json){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored verbatim. Only its text is searched later, by the "'tag'" substring test, so each
		// tag must appear wrapped in single quotes to be found.
		editor.putString(WccConstant.WCC_URL+"@OnlineSupportFuctionList", json);
		editor.commit();
	}
	
	/**
	 * 设置客户服务新消息数
	 * @param context
	 * @param num
	 */
	public static void setNewSupportMessageNum(Context context, int num){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Server-scoped count, read by getDataChanged("OnlineSupportCenter") through
		// getNewSupportMessageNum.
		editor.putInt(WccConstant.WCC_URL+"@NewSupportMessageNum", num);
		editor.commit();
	}
	/**
	 * 获取客户服务新消息数
	 * @param context
	 * @return
	 */
	public static int getNewSupportMessageNum(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when unset, which keeps the online support branch of getDataChanged false.
		return sharepre.getInt(WccConstant.WCC_URL+"@NewSupportMessageNum", 0);
	}
	/**
	 * 设置获奖或发放的情况
	 * @param context
	 * @param strJson
	 */
	public static void setMultiSelectedValue(Context context,String strJson){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// The JSON text is stored as given and is not parsed here.
		editor.putString("multiselectedstrJson", strJson);
		editor.commit();
	}
	/**
	 * 获取获奖或发放情况的选择值
	 * @param context
	 * @return
	 */
	public static String getMultiSelectedValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("multiselectedstrJson", "");
	}
	/**
	 * 设置达人我的咨询新消息数
	 * @param context
	 * @param num
	 */
	public static void setNewExpertConsultMessageNum(Context context, int num){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Server-scoped count under the WCC_URL prefix, stored as given.
		editor.putInt(WccConstant.WCC_URL+"@NewExpertConsultMessageNum", num);
		editor.commit();
	}
	/**
	 * 获取达人我的咨询新消息数
	 * @param context
	 * @return
	 */
	public static int getNewExpertConsultMessageNum(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when unset.
		return sharepre.getInt(WccConstant.WCC_URL+"@NewExpertConsultMessageNum", 0);
	}
	/**
	 * 设置达人我的咨询总消息数
	 * @param context
	 * @param num
	 */
	public static void setTotalExpertConsultMessageNum(Context context, int num){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Server-scoped total, kept under a key separate from the new-message count.
		editor.putInt(WccConstant.WCC_URL+"@TotalExpertConsultMessageNum", num);
		editor.commit();
	}
	/**
	 * 获取达人我的咨询总消息数
	 * @param context
	 * @return
	 */
	public static int getTotalExpertConsultMessageNum(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 when unset.
		return sharepre.getInt(WccConstant.WCC_URL+"@TotalExpertConsultMessageNum", 0);
	}
	
	/**
	 * One flag per product: product 7 uses the key "VoiceComment@7". It reads true until set false
	 * for that product.
	 */
	public static boolean isVoiceCommentEnable(Context context, int productId) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("VoiceComment@"+productId, true);
	}
	public static void setVoiceCommentEnable(Context context, int productId, boolean enable) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Affects only the given product's key.
		editor.putBoolean("VoiceComment@"+productId, enable);
		editor.commit();
	}
	
	/**
	 * 设置崩溃日志信息MD5值
	 * @param context
	 * @param md5
	 */
	public static void setCrashLogMD5(Context context, String md5){
		// The checksum is stored as given; nothing here computes or compares it.
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("CrashMsgMD5", md5);
		editor.commit();
	}
	/**
	 * 生活号开关信息
	 * @param context
	 * @return
	 */
	public static boolean isLifeMediaEnable(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("LifeMedia",false);
	}
	/**
	 * 设置生活号开关
	 * @param context
	 * @param enable
	 */
	public static void setLifeMediaEnable(Context context, boolean enable){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Writes the key isLifeMediaEnable reads.
		editor.putBoolean("LifeMedia", enable);
		editor.commit();
	}
	
	/**
	 * 设置价格区间值
	 * @param context
	 * @param value
	 */
	public static void setPriceRangeValue(Context context, String value) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given and not parsed.
		editor.putString("pricerangevalue", value);
		editor.commit();
	}
	/**
	 * 获取价格区间值
	 * @param context
	 * @return
	 */
	public static String getPriceRangeValue(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("pricerangevalue", "");
	}
	/**
	 * 设置分类详情全选
	 * @param context
	 * @param allselected
	 */
	public static void setAllSelected(Context context, boolean allselected) {
	SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
	Editor editor = sharepre.edit();
	// Writes the key isAllSelected reads.
	editor.putBoolean("allselected", allselected);
	editor.commit();
	}
	/**
	 * 是否是分类详情全选
	 * @param context
	 * @return
	 */
	public static boolean isAllSelected(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("allselected", false);
	}
	
	/**
	 * 设置是否显示关注参联馆提示框
	 */
	public static void setShowStoreAttentionDialog(Context context, boolean isShow){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Writes the key isShowStoreAttentionDialog reads.
		editor.putBoolean("showdialog", isShow);
		editor.commit();
	}
	/**
	 * 是否显示关注参联馆提示框
	 * @param context
	 * @return
	 */
	public static boolean isShowStoreAttentionDialog(Context context) {
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// true when unset, so the dialog flag reads true until set false.
		return sharepre.getBoolean("showdialog", true);
	}
	
	/***
	 * 缓存彩虹码值
	 * @param ctx
	 * @param codes
	 */
	public static void setRainbowCodeList(Context ctx, String[] codes){
		// Joins the codes into one string with a space after each, so {"a","b"} becomes "a b ". A
		// null or empty array stores "", which the getter turns back into null. Codes must contain
		// no whitespace, or they come back split into more entries.
		String codeList="";
		if(codes!=null){
			for(String code:codes){
				codeList+=code+" ";
			}
		}
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharepre.edit();
		editor.putString("RainbowCodes",codeList);
		editor.commit();
	}
	public static String[] getRainbowCodeList(Context cxt){
		// trim drops the trailing space the setter adds, so "a b " becomes "a b".
		String codeList = PreferenceManager.getDefaultSharedPreferences(cxt).getString("RainbowCodes","").trim();
		// Returns null, not an empty array, when nothing is stored or the stored list was empty,
		// so callers must check for null.
		if(codeList.equals("")) return null;
		
		// Splitting on runs of whitespace drops empty codes: a stored "a  b " yields {"a","b"}.
		return codeList.split("\\s+");
	}
	/**
	 * 获取广告屏首页温馨提示功能模块的tip，如果没有则默认为“暂无须知”
	 * @param context
	 * @return
	 */
	public static String getExposureTip(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// The fixed default text is returned only while nothing is stored.
		return sharepre.getString("ExposureTips", "暂无须知");
	}
	/**
	 * 缓存广告屏首页温馨提示功能模块的tip
	 * @param context
	 * @param tip
	 */
	public static void setExposureTip(Context context,String tip){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		editor.putString("ExposureTips",tip);
		editor.commit();
	}
	/**
	 * 获取搜一扫扫描后的按钮功能，默认为"搜一搜"
	 * @param context
	 * @return
	 */
	public static String getSouInScanValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "0" when unset.
		return sharepre.getString("SouInScan", "0");
	}
	/**
	 * 设置搜一扫扫描后的按钮功能
	 * @param context
	 * @param selectType,0表示"搜一搜",1表示“购物专家”
	 */
	public static void setSouInScanValue(Context context, String selectType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given, with no check that it is one of the documented codes.
		editor.putString("SouInScan",selectType);
		editor.commit();
	}
	/**
	 * 获取我要买设置后的选择
	 * @param context
	 * @return
	 */
	public static String getWhereBuyValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "0" when unset.
		return sharepre.getString("WhereBuy", "0");
	}
	/**
	 * 设置我要买的选项
	 * @param context
	 * @param selectType,0表示"查看所有",1表示“参联馆”
	 */
	public static void setWhereBuyValue(Context context, String selectType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given, with no check on the code.
		editor.putString("WhereBuy",selectType);
		editor.commit();
	}
	
	
	/**
	 * 获取账单地址
	 * @param context
	 * @return
	 */
	public static String getBillAddress (Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "" when unset.
		return sharepre.getString("BillAddress","");
	}
	/***
	 * setBillAddress设置账单地址
	 * */
	public static void setBillAddress(Context context, String address){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stores address as given under BillAddress.
		editor.putString("BillAddress",address);
		editor.commit();
	}
	
	
	/**
	 * 获取账单下载状态
	 * @param context
	 * @return
	 */
	public static boolean getBillDownlaodState (Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("BillDownlaodState",false);
	}
	/***
	 * 设置账单下载状态
	 * */
	public static void setBillDownlaodState(Context context, boolean isDownload){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Writes the key getBillDownlaodState reads, spelled the same way.
		editor.putBoolean("BillDownlaodState",isDownload);
		editor.commit();
	}
	
	/**
	 * 获取核对所有历史记录的选项 默认为跳转到代扫列表
	 * @param context
	 * @return
	 */
	public static String getAllHistoryValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "0" when unset.
		return sharepre.getString("AllHistory", "0");
	}
	/**
	 * 设置核对所有历史记录的选项
	 * @param context
	 * @param selectType, 0表示"查看代扫列表"，1表示"查看代购表单"
	 */
	public static void setAllHistoryValue(Context context, String selectType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given, with no check on the code.
		editor.putString("AllHistory",selectType);
		editor.commit();
	}
	
	/**
	 * 获取资讯三秒精品的参数
	 * @param context
	 * @return
	 */
	public static String getZXBoutiqueValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "0" when unset.
		return sharepre.getString("ZXBoutique", "0");
	}
	/**
	 * 设置资讯三秒精品的参数
	 * @param context
	 * @param selectType, 0表示"每次点击都需要跳转到登录地址",1表示“记住跳转”
	 */
	public static void setZXBoutiqueValue(Context context, String selectType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given, with no check on the code.
		editor.putString("ZXBoutique",selectType);
		editor.commit();
	}
	
	/**
	 * 获取是否安装桌面快捷方式
	 * @param context
	 * @return
	 */
	public static boolean getIsShortcutInstalled (Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset.
		return sharepre.getBoolean("ShortcutInstalled",false);
	}
	/**
	 * 设置是否安装桌面快捷方式
	 */
	public static void setIsShortcutInstalled(Context context, boolean isInstalled){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Writes the key getIsShortcutInstalled reads.
		editor.putBoolean("ShortcutInstalled",isInstalled);
		editor.commit();
	}
	
	/**
	 * 获取
	 * @param context
	 * @return
	 */
	public static String getZdmMyFavValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "0" when unset.
		return sharepre.getString("ZdmMyFav", "0");
	}
	/**
	 * @param context
	 * @param selectType, 0表示"折扣DM"
	 */
	public static void setZdmMyFavValue(Context context, String selectType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given under ZdmMyFav.
		editor.putString("ZdmMyFav",selectType);
		editor.commit();
	}
	/**
	 * 获取
	 * @param context
	 * @return
	 */
	public static String getZdmWantBuyValue(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// "0" when unset.
		return sharepre.getString("ZdmWantBuy", "0");
	}
	/**
	 * 设置
	 * @param context
	 * @param selectType, 0表示"折扣DM"
	 */
	public static void setZdmWantBuyValue(Context context, String selectType){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stored as given under ZdmWantBuy.
		editor.putString("ZdmWantBuy",selectType);
		editor.commit();
	}
	
	/**
	 * 判断是否显示DM折扣红点
	 * @param context
	 * @return
	 */
	public static boolean isZdmHasRedDot(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// The key string is spelled "ZmdHasRedDot", unlike the method names. The setter uses the
		// same spelling, and any other reader of the key must match it.
		return sharepre.getBoolean("ZmdHasRedDot",false);
	}
	
	
	/**
	 * 设置是否有折扣DM红点
	 * @param context
	 * @param hasRedDot
	 */
	public static void setZdmHasRedDot(Context context, boolean hasRedDot){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Same key spelling as isZdmHasRedDot.
		editor.putBoolean("ZmdHasRedDot",hasRedDot);
		editor.commit();
	}
	/**
	 * 是否开启广告摇动
	 */
	public static boolean isBannerShakeOpen(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// false when unset. isShakableShowable returns this same value.
		return sharepre.getBoolean("BannerShake",false);
	}
	
	
	/**
	 * 设置是否有广告摇动 
	 * @param context
	 * @param isBannerShake
	 */
	public static void setBannerShakeOpen(Context context, boolean isBannerShake){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Also changes what isShakableShowable returns, since that method reads this key.
		editor.putBoolean("BannerShake",isBannerShake);
		editor.commit();
	}
	
	/** Whether shaking the phone on the old home looks for goods (the user's switch there). */
	public static boolean getShakable4Goods(Context context){
		// false when unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Shakable4Goods", false);
	}

	public static void setShakable4Goods(Context context, boolean shakable){
		// Chains edit, put and commit, which is the same synchronous write the other setters use.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Shakable4Goods", shakable).commit();
	}

	/** The old home shows its shake switch when the server's configuration opens the shake. */
	public static boolean isShakableShowable(Context context){
		// Has no key of its own and returns the BannerShake flag, so setBannerShakeOpen controls
		// both results.
		return isBannerShakeOpen(context);
	}

	 /**
	 * 获取搜一搜提示字样,默认为"搜一搜, 哪儿便宜"
	 * @param context
	 * @return
	 */
	public static String getSouTip(Context context){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		// The fixed default text is returned only while nothing is stored.
		return sharepre.getString("SouTip", "搜一搜, 哪儿便宜");
	}
	/**
	 * 设置搜一搜提示字样
	 * @param context
	 * @param tip
	 */
	public static void setSouTip(Context context,String tip){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharepre.edit();
		// Stores tip as given under SouTip.
		editor.putString("SouTip",tip);
		editor.commit();
	}

	/** How many membership cards the user keeps, as last counted (per user). */
	public static void setMembercardNumber(Context context, String number) {
		// Per-user like the other user keys: user "42" gives "membercards@42". The count is kept
		// as a string.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("membercards@" + getUserId(context), number).commit();
	}

	public static String getMembercardNumber(Context context) {
		// "0", not "", when the current user has nothing stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("membercards@" + getUserId(context), "0");
	}

	/** Whether the supermarket's main screen (not its poster screen) is open. */
	public static void setSupermarketMainActivity(Context context, boolean open) {
		// Writes the key isSupermarketMainActivity reads.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SupermarketMainActivity", open).commit();
	}

	public static boolean isSupermarketMainActivity(Context context) {
		// false when unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SupermarketMainActivity", false);
	}

	/** The landmark the user chose in a city for delivery, for buying and for seckills. */
	public static void setShoppingLardMark(Context context, LandMarkItemInfo landMark, String cityId) {
		// Keyed per city, so city "1" gives "ShoppingLandMark@1". The three landmark kinds use
		// distinct prefixes, so each city holds one landmark of each kind.
		putLandMark(context, "ShoppingLandMark@" + cityId, landMark);
	}

	public static void setShoppingLardMark4Buy(Context context, LandMarkItemInfo landMark, String cityId) {
		// Stored under "ShoppingLandMark4Buy@" plus cityId, separate from the plain landmark.
		putLandMark(context, "ShoppingLandMark4Buy@" + cityId, landMark);
	}

	public static void setShoppingLardMark4Seckill(Context context, LandMarkItemInfo landMark, String cityId) {
		// Stored under "ShoppingLandMark4Seckill@" plus cityId.
		putLandMark(context, "ShoppingLandMark4Seckill@" + cityId, landMark);
	}

	public static LandMarkItemInfo getShoppingLandMark(Context context, String cityId) {
		// null when nothing is stored for this city, including after the setter was called with a
		// null landmark.
		return getLandMark(context, "ShoppingLandMark@" + cityId);
	}

	public static LandMarkItemInfo getShoppingLandMark4Buy(Context context, String cityId) {
		// Reads the buying landmark's key for this city, or null.
		return getLandMark(context, "ShoppingLandMark4Buy@" + cityId);
	}

	public static LandMarkItemInfo getShoppingLandMark4Seckill(Context context, String cityId) {
		// Reads the seckill landmark's key for this city, or null.
		return getLandMark(context, "ShoppingLandMark4Seckill@" + cityId);
	}

	/** The landmark's id, name, district and place, kept as one line ("\n" between them). */
	private static void putLandMark(Context context, String key, LandMarkItemInfo landMark) {
		// A null landmark gives a null value, which putString treats as removing the key.
		// Otherwise the five fields are joined in a fixed order that getLandMark reads back by
		// position. For example, id "9", name "East", district "3", lat "31.2" and lng "121.5"
		// give "9\nEast\n3\n31.2\n121.5".
		String value = landMark == null ? null : landMark.getId() + "\n" + landMark.getName() + "\n" + landMark.getDistrictId()
				+ "\n" + landMark.getLat() + "\n" + landMark.getLng();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	private static LandMarkItemInfo getLandMark(Context context, String key) {
		// The null default lets an absent key be told apart from a stored value.
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
		if (value == null) return null;
		// The -1 limit keeps trailing empty fields, so "9\nEast\n3\n31.2\n" still splits into five
		// parts, the last one "".
		String[] parts = value.split("\n", -1);
		LandMarkItemInfo landMark = new LandMarkItemInfo();
		// Fields are read back in the order putLandMark wrote them: id, name, district, lat, lng.
		landMark.setId(parts[0]);
		landMark.setName(parts[1]);
		landMark.setDistrictId(parts[2]);
		landMark.setLat(parts[3]);
		landMark.setLng(parts[4]);
		return landMark;
	}

	/** The store the user chose in a city for buying: its id, name and brand name. */
	public static void setShoppingStoreInfo(Context context, String cityId, StoreInfo store) {
		// Uses the same scheme as the landmark with three fields: id, name and brand name. A null
		// store removes the key.
		String value = store == null ? null : store.getId() + "\n" + store.getName() + "\n" + store.getBrandName();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ShoppingStore@" + cityId, value).commit();
	}

	public static StoreInfo getShoppingStoreInfo(Context context, String cityId) {
		// setShoppingStoreInfoExtra's getter passes "Extra@" plus cityId here, so this one method
		// serves both keys.
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("ShoppingStore@" + cityId, null);
		if (value == null) return null;
		// The -1 limit keeps an empty brand name as the third part.
		String[] parts = value.split("\n", -1);
		StoreInfo store = new StoreInfo();
		store.setId(parts[0]);
		store.setName(parts[1]);
		store.setBrandName(parts[2]);
		return store;
	}

	/** The last error of a city's landmark list of one kind (flag), as "errno@message". */
	public static void setResidentLandmarkErrorMessage(Context context, String cityId, int type, String message) {
		// The key includes the city and the type, so city "1" with type 2 gives
		// "ResidentLandmarkError@1@2". The message is stored as given, and a null removes it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ResidentLandmarkError@" + cityId + "@" + type, message).commit();
	}

	public static String getResidentLandmarkErrorMessage(Context context, String cityId, int type) {
		// Returns null, not "", when nothing is stored, unlike most getters here.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ResidentLandmarkError@" + cityId + "@" + type, null);
	}

	public static void setResidentLandmarkVersion(Context context, String cityId, int type, String version) {
		// Uses the same city-and-type key shape under the "ResidentLandmarkVersion@" prefix.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ResidentLandmarkVersion@" + cityId + "@" + type, version).commit();
	}

	/** The store the server last named for buying in a city, kept beside the one the user chose. */
	public static void setShoppingStoreInfoExtra(Context context, String cityId, StoreInfo store) {
		// Reuses setShoppingStoreInfo with a prefixed city id, so the value lands under
		// "ShoppingStore@Extra@" plus cityId. It never overwrites the plain "ShoppingStore@" entry
		// for the same city.
		setShoppingStoreInfo(context, "Extra@" + cityId, store);
	}

	public static StoreInfo getShoppingStoreInfoExtra(Context context, String cityId) {
		// Reads the same prefixed key and returns null when it is absent.
		return getShoppingStoreInfo(context, "Extra@" + cityId);
	}
}
