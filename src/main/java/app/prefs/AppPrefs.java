/*
 * Holds a fixed set of 37 app settings behind one singleton, each backed by a static
 * PreferenceDelegate given a storage key and a default value. Most accessors call getValue or
 * setValue on their delegate, passing this object and the KProperty at the matching index of
 * properties. Getters cast the returned Object to Number, Boolean or String and unbox it, and
 * setters box primitives before handing them on. Java runs the static block first, so properties
 * is filled and INSTANCE is built before any delegate field below is assigned. getServiceTime is
 * the only method that derives a value, from the local clock and the stored time difference.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Callers reach the settings through INSTANCE; each delegate-backed accessor passes that object as
 * the owner argument together with its property reference.
 */
public final class AppPrefs {
  /** Property references handed to the delegates, indexed like the delegate fields below. */
  public static final KProperty[] properties;

  /**
   * Assigned at the end of the static block, which runs before the delegate field initializers
   * because Java runs static initializers in textual order, so every delegate field is still null
   * while INSTANCE is constructed.
   */
  public static final AppPrefs INSTANCE;

  static {
    // The length 37 equals the number of delegate fields, and each slot index is the one its
    // accessors use; for example, userId is the second field and getUserId reads properties[1].
    KProperty[] refs = new KProperty[37];
    MutablePropertyReference1Impl ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "isLogin", "isLogin()Z", 0);
    // The value returned by Reflection.mutableProperty1 is discarded, so the array keeps the
    // reference object built on the line above.
    Reflection.mutableProperty1(ref);
    refs[0] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "userId", "getUserId()I", 0);
    Reflection.mutableProperty1(ref);
    refs[1] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "locationId", "getLocationId()I", 0);
    Reflection.mutableProperty1(ref);
    refs[2] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "headImg", "getHeadImg()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[3] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "userPhone", "getUserPhone()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[4] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "userName", "getUserName()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[5] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "point", "getPoint()I", 0);
    Reflection.mutableProperty1(ref);
    refs[6] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "imgSignTime", "getImgSignTime()J", 0);
    Reflection.mutableProperty1(ref);
    refs[7] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "locationCity", "getLocationCity()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[8] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "lat", "getLat()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[9] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "lon", "getLon()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[10] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "selectCity", "getSelectCity()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[11] = ref;
    // This reference is named sexValue to match getSexValue, while the delegate field is named
    // sex; the two are paired only by index 12.
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "sexValue", "getSexValue()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[12] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "birthday", "getBirthday()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[13] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "createTime", "getCreateTime()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[14] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "locationRequestTime", "getLocationRequestTime()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[15] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "wakeUpTime", "getWakeUpTime()I", 0);
    Reflection.mutableProperty1(ref);
    refs[16] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "appBackgroundTime", "getAppBackgroundTime()J", 0);
    Reflection.mutableProperty1(ref);
    refs[17] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "oldAppDeviceId", "getOldAppDeviceId()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[18] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "appDeviceId", "getAppDeviceId()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[19] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "lastBootVersion", "getLastBootVersion()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[20] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "reportConfigApi", "getReportConfigApi()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[21] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "reportConfigMethod", "getReportConfigMethod()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[22] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "reportConfigBatch", "getReportConfigBatch()I", 0);
    Reflection.mutableProperty1(ref);
    refs[23] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "reportConfigIntervalTime", "getReportConfigIntervalTime()I", 0);
    Reflection.mutableProperty1(ref);
    refs[24] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "searchHistoryJsonStr", "getSearchHistoryJsonStr()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[25] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "versionId", "getVersionId()I", 0);
    Reflection.mutableProperty1(ref);
    refs[26] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "skipVersionId", "getSkipVersionId()I", 0);
    Reflection.mutableProperty1(ref);
    refs[27] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "serviceConfigId", "getServiceConfigId()I", 0);
    Reflection.mutableProperty1(ref);
    refs[28] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "serviceConfigCode", "getServiceConfigCode()Ljava/lang/String;", 0);
    Reflection.mutableProperty1(ref);
    refs[29] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "serviceDeviceId", "getServiceDeviceId()J", 0);
    Reflection.mutableProperty1(ref);
    refs[30] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "serviceTimeDiff", "getServiceTimeDiff()J", 0);
    Reflection.mutableProperty1(ref);
    refs[31] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "bannerRefreshTime", "getBannerRefreshTime()J", 0);
    Reflection.mutableProperty1(ref);
    refs[32] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "triggerRefreshTime", "getTriggerRefreshTime()J", 0);
    Reflection.mutableProperty1(ref);
    refs[33] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "voiceScanOpen", "getVoiceScanOpen()Z", 0);
    Reflection.mutableProperty1(ref);
    refs[34] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "voiceNoticeOpen", "getVoiceNoticeOpen()Z", 0);
    Reflection.mutableProperty1(ref);
    refs[35] = ref;
    ref = new MutablePropertyReference1Impl(AppPrefs.class, "recommendOpen", "getRecommendOpen()Z", 0);
    Reflection.mutableProperty1(ref);
    refs[36] = ref;
    // The static field is set only after all 37 slots are filled.
    properties = refs;
    INSTANCE = new AppPrefs();
  }

  /** 是否登录 */
  public static final PreferenceDelegate isLogin = new PreferenceDelegate("isUserLogin", Boolean.FALSE);
  
  /**
   * The second argument is the default given to the delegate; it boxes to Integer, which
   * getUserId's Number cast and intValue accept.
   */
  public static final PreferenceDelegate userId = new PreferenceDelegate("userId", -1);
  
  /** 区县ID */
  public static final PreferenceDelegate locationId = new PreferenceDelegate("locationId", -1);
  
  /**
   * The first argument is the storage key and need not match the field name: this one is
   * userHeadImg, and isLogin uses isUserLogin. Renaming a field therefore leaves its key
   * unchanged.
   */
  public static final PreferenceDelegate headImg = new PreferenceDelegate("userHeadImg", "");
  
  public static final PreferenceDelegate userPhone = new PreferenceDelegate("userPhone", "");
  
  public static final PreferenceDelegate userName = new PreferenceDelegate("userName", "");
  
  /**
   * Stored under personPoint with an Integer default of 0.
   */
  public static final PreferenceDelegate point = new PreferenceDelegate("personPoint", 0);
  
  /**
   * System.currentTimeMillis() runs once, during class initialization, so the default is the time
   * this class was loaded, not the time of a read; a load at 1,000 ms gives a default of 1,000.
   */
  public static final PreferenceDelegate imgSignTime = new PreferenceDelegate("imgSignTime", System.currentTimeMillis());
  
  /**
   * This class defines a getter for this value but no setter.
   */
  public static final PreferenceDelegate locationCity = new PreferenceDelegate("userLocationCity", "");
  
  /**
   * Latitude and longitude are kept as Strings with empty defaults, so callers must parse them
   * themselves.
   */
  public static final PreferenceDelegate lat = new PreferenceDelegate("locationLat", "");
  
  public static final PreferenceDelegate lon = new PreferenceDelegate("locationLon", "");
  
  /**
   * As with locationCity, only a getter is defined here.
   */
  public static final PreferenceDelegate selectCity = new PreferenceDelegate("userSelectCity", "");
  
  /**
   * Stored under the key sex and reached through getSexValue and setSexValue.
   */
  public static final PreferenceDelegate sex = new PreferenceDelegate("sex", "");
  
  public static final PreferenceDelegate birthday = new PreferenceDelegate("birthday", "");
  
  public static final PreferenceDelegate createTime = new PreferenceDelegate("userCreateTime", "");
  
  /**
   * Although the name refers to a time, it is stored as a String with an empty default, unlike
   * appBackgroundTime, which is a long.
   */
  public static final PreferenceDelegate locationRequestTime = new PreferenceDelegate("locationRequest", "");
  
  /**
   * The default 5 boxes to Integer and is unboxed by getWakeUpTime through Number.
   */
  public static final PreferenceDelegate wakeUpTime = new PreferenceDelegate("wakeUpTime", 5);
  
  /**
   * 0L makes the default a Long for getAppBackgroundTime's longValue; a plain 0 would box to
   * Integer, which the Number cast also accepts.
   */
  public static final PreferenceDelegate appBackgroundTime = new PreferenceDelegate("appGoBackground", 0L);
  
  /**
   * Stored under the key NewUserDeviceId although the field is oldAppDeviceId; this class defines
   * only a getter for it.
   */
  public static final PreferenceDelegate oldAppDeviceId = new PreferenceDelegate("NewUserDeviceId", "");
  
  /**
   * Kept under the key deviceId, separate from oldAppDeviceId's key, so the two values are stored
   * independently.
   */
  public static final PreferenceDelegate appDeviceId = new PreferenceDelegate("deviceId", "");
  
  /** 上一次开机的versionCode */
  public static final PreferenceDelegate lastBootVersion = new PreferenceDelegate("last_boot_version", "");
  
  /** api */
  public static final PreferenceDelegate reportConfigApi = new PreferenceDelegate("reportConfigApi", "");
  
  /** method */
  public static final PreferenceDelegate reportConfigMethod = new PreferenceDelegate("reportConfigMethod", "");
  
  /** 批量上传 */
  public static final PreferenceDelegate reportConfigBatch = new PreferenceDelegate("reportConfigBatch", 10);
  
  /** 上传间隔*/
  public static final PreferenceDelegate reportConfigIntervalTime = new PreferenceDelegate("reportConfigIntervalTime", 60);
  
  /** 搜索历史记录 */
  public static final PreferenceDelegate searchHistoryJsonStr = new PreferenceDelegate("search_history_record", "[]");
  
  /** 升级 */
  public static final PreferenceDelegate versionId = new PreferenceDelegate("versionId", 0);
  
  /** 跳过版本*/
  public static final PreferenceDelegate skipVersionId = new PreferenceDelegate("skipUpdateVersionId", 0);
  
  /** 在线服务 */
  public static final PreferenceDelegate serviceConfigId = new PreferenceDelegate("serviceConfigId", 0);
  
  /**
   * Default empty String; setServiceConfigCode rejects null before the value reaches this
   * delegate.
   */
  public static final PreferenceDelegate serviceConfigCode = new PreferenceDelegate("serviceConfigCode", "");
  
  /**
   * The default -1L is a Long, unboxed by getServiceDeviceId through longValue.
   */
  public static final PreferenceDelegate serviceDeviceId = new PreferenceDelegate("serviceDeviceId", -1L);
  
  /**
   * Measured in the same milliseconds as System.currentTimeMillis(), because getServiceTime
   * subtracts it from that clock.
   */
  public static final PreferenceDelegate serviceTimeDiff = new PreferenceDelegate("serviceTimeDiff", 0L);
  
  /** 自动刷新 */
  public static final PreferenceDelegate bannerRefreshTime = new PreferenceDelegate("autoBannerRefreshTime", 0L);
  
  /**
   * Like bannerRefreshTime, a long with default 0L that is read back through longValue.
   */
  public static final PreferenceDelegate triggerRefreshTime = new PreferenceDelegate("autoTriggerRefreshTime", 0L);
  
  /** 语音 */
  public static final PreferenceDelegate voiceScanOpen = new PreferenceDelegate("voiceScan", Boolean.FALSE);
  
  /**
   * Defaults to Boolean.FALSE, the type getVoiceNoticeOpen's Boolean cast expects.
   */
  public static final PreferenceDelegate voiceNoticeOpen = new PreferenceDelegate("voiceMsg", Boolean.FALSE);
  
  /**
   * Defaults to Boolean.FALSE, matching the other two switches above.
   */
  public static final PreferenceDelegate recommendOpen = new PreferenceDelegate("recommend", Boolean.FALSE);
  
  /** 是否登录 */
  public final boolean isLogin() {
    // The delegate returns Object. The Boolean cast throws ClassCastException if another type
    // comes back, and a null result would throw NullPointerException at booleanValue.
    return ((Boolean) isLogin.getValue(this, properties[0])).booleanValue();
  }

  /**
   * Integer.valueOf boxes the int because the delegate takes an Object, and index 1 keeps the
   * write on the same reference that getUserId reads.
   */
  public final void setUserId(int value) {
    userId.setValue(this, properties[1], Integer.valueOf(value));
  }
  
  /** 是否登录 */
  public final void setLogin(boolean value) {
    // Uses the same properties[0] entry as isLogin(), so reads and writes share one property
    // reference.
    isLogin.setValue(this, properties[0], Boolean.valueOf(value));
  }

  public final int getUserId() {
    // Casting to Number rather than Integer accepts any boxed numeric value and narrows it with
    // intValue; a returned Long 7 would give 7.
    return ((Number) userId.getValue(this, properties[1])).intValue();
  }
  
  /** 区县ID */
  public final int getLocationId() {
    // Returns the int stored under the locationId key; its default is -1.
    return ((Number) locationId.getValue(this, properties[2])).intValue();
  }

  public final void setLocationId(int value) {
    locationId.setValue(this, properties[2], Integer.valueOf(value));
  }

  public final String getHeadImg() {
    return (String) headImg.getValue(this, properties[3]);
  }

  public final void setHeadImg(String value) {
    // checkNotNullParameter throws before setValue runs when value is null, so the delegate never
    // receives null; the text <set-?> is the parameter name the exception reports.
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    headImg.setValue(this, properties[3], value);
  }

  public final String getUserPhone() {
    return (String) userPhone.getValue(this, properties[4]);
  }

  public final void setUserPhone(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    userPhone.setValue(this, properties[4], value);
  }

  public final String getUserName() {
    return (String) userName.getValue(this, properties[5]);
  }

  public final void setUserName(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    userName.setValue(this, properties[5], value);
  }

  public final int getPoint() {
    return ((Number) point.getValue(this, properties[6])).intValue();
  }

  public final void setPoint(int value) {
    point.setValue(this, properties[6], Integer.valueOf(value));
  }

  public final long getImgSignTime() {
    // longValue returns the stored number as a long; the field's default is the class-load
    // timestamp.
    return ((Number) imgSignTime.getValue(this, properties[7])).longValue();
  }

  public final void setImgSignTime(long value) {
    imgSignTime.setValue(this, properties[7], Long.valueOf(value));
  }

  public final String getLocationCity() {
    // No setter for locationCity exists here, so this class only reads it.
    return (String) locationCity.getValue(this, properties[8]);
  }

  public final String getLat() {
    return (String) lat.getValue(this, properties[9]);
  }

  public final void setLat(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    lat.setValue(this, properties[9], value);
  }

  public final String getLon() {
    return (String) lon.getValue(this, properties[10]);
  }

  public final void setLon(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    lon.setValue(this, properties[10], value);
  }

  public final String getSelectCity() {
    return (String) selectCity.getValue(this, properties[11]);
  }

  public final String getSexValue() {
    // Reads the delegate field sex through the reference at index 12, whose name is sexValue.
    return (String) sex.getValue(this, properties[12]);
  }

  public final void setSexValue(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    sex.setValue(this, properties[12], value);
  }

  public final String getBirthday() {
    return (String) birthday.getValue(this, properties[13]);
  }

  public final void setBirthday(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    birthday.setValue(this, properties[13], value);
  }

  public final String getCreateTime() {
    return (String) createTime.getValue(this, properties[14]);
  }

  public final void setCreateTime(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    createTime.setValue(this, properties[14], value);
  }

  public final String getLocationRequestTime() {
    return (String) locationRequestTime.getValue(this, properties[15]);
  }

  public final void setLocationRequestTime(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    locationRequestTime.setValue(this, properties[15], value);
  }

  public final int getWakeUpTime() {
    return ((Number) wakeUpTime.getValue(this, properties[16])).intValue();
  }

  public final void setWakeUpTime(int value) {
    wakeUpTime.setValue(this, properties[16], Integer.valueOf(value));
  }

  /** 后台时间 */
  public final long getAppBackgroundTime() {
    // Unboxed through Number, so an Integer or a Long returned by the delegate both yield a long.
    return ((Number) appBackgroundTime.getValue(this, properties[17])).longValue();
  }

  public final void setAppBackgroundTime(long value) {
    appBackgroundTime.setValue(this, properties[17], Long.valueOf(value));
  }
  
  /** 旧版DeviceID */
  public final String getOldAppDeviceId() {
    // Reads the entry under the key NewUserDeviceId, which is separate from the one getAppDeviceId
    // reads.
    return (String) oldAppDeviceId.getValue(this, properties[18]);
  }

  /** 新版DeviceID */
  public final String getAppDeviceId() {
    return (String) appDeviceId.getValue(this, properties[19]);
  }

  public final void setAppDeviceId(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    appDeviceId.setValue(this, properties[19], value);
  }

  public final String getLastBootVersion() {
    return (String) lastBootVersion.getValue(this, properties[20]);
  }

  public final void setLastBootVersion(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    lastBootVersion.setValue(this, properties[20], value);
  }

  public final String getReportConfigApi() {
    return (String) reportConfigApi.getValue(this, properties[21]);
  }

  public final void setReportConfigApi(String value) {
    // No null check runs here, so value, including null, is passed to the delegate unchanged.
    reportConfigApi.setValue(this, properties[21], value);
  }

  public final String getReportConfigMethod() {
    return (String) reportConfigMethod.getValue(this, properties[22]);
  }

  public final void setReportConfigMethod(String value) {
    // As in setReportConfigApi, no null check runs before the value reaches the delegate.
    reportConfigMethod.setValue(this, properties[22], value);
  }

  public final int getReportConfigBatch() {
    // Returns the field's default of 10 as an int when the delegate yields that default.
    return ((Number) reportConfigBatch.getValue(this, properties[23])).intValue();
  }

  public final void setReportConfigBatch(int value) {
    reportConfigBatch.setValue(this, properties[23], Integer.valueOf(value));
  }

  public final int getReportConfigIntervalTime() {
    // Returns the field's default of 60 as an int when the delegate yields that default.
    return ((Number) reportConfigIntervalTime.getValue(this, properties[24])).intValue();
  }

  public final void setReportConfigIntervalTime(int value) {
    reportConfigIntervalTime.setValue(this, properties[24], Integer.valueOf(value));
  }

  public final String getSearchHistoryJsonStr() {
    // The default is the text [] rather than an empty string, so parsing it as JSON yields an
    // empty array.
    return (String) searchHistoryJsonStr.getValue(this, properties[25]);
  }

  public final void setSearchHistoryJsonStr(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    searchHistoryJsonStr.setValue(this, properties[25], value);
  }

  public final int getVersionId() {
    return ((Number) versionId.getValue(this, properties[26])).intValue();
  }

  public final void setVersionId(int value) {
    versionId.setValue(this, properties[26], Integer.valueOf(value));
  }

  public final int getSkipVersionId() {
    // Stored under skipUpdateVersionId; like versionId, its default is 0.
    return ((Number) skipVersionId.getValue(this, properties[27])).intValue();
  }

  public final void setSkipVersionId(int value) {
    skipVersionId.setValue(this, properties[27], Integer.valueOf(value));
  }

  public final int getServiceConfigId() {
    return ((Number) serviceConfigId.getValue(this, properties[28])).intValue();
  }

  public final void setServiceConfigId(int value) {
    serviceConfigId.setValue(this, properties[28], Integer.valueOf(value));
  }

  public final String getServiceConfigCode() {
    return (String) serviceConfigCode.getValue(this, properties[29]);
  }

  public final void setServiceConfigCode(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    serviceConfigCode.setValue(this, properties[29], value);
  }

  public final long getServiceDeviceId() {
    // Returns the field's default of -1 when the delegate yields that default.
    return ((Number) serviceDeviceId.getValue(this, properties[30])).longValue();
  }

  public final void setServiceDeviceId(long value) {
    serviceDeviceId.setValue(this, properties[30], Long.valueOf(value));
  }

  public final long getServiceTimeDiff() {
    return ((Number) serviceTimeDiff.getValue(this, properties[31])).longValue();
  }

  /** 服务器时间：本地时间减去与服务器的时间差 */
  public final long getServiceTime() {
    // Subtracts the stored difference from the local clock. With a local time of 1,000,500 ms and
    // a stored difference of 500, the result is 1,000,000; with the default 0, it equals the local
    // time.
    return System.currentTimeMillis() - getServiceTimeDiff();
  }

  public final void setServiceTimeDiff(long value) {
    // Stores the difference that getServiceTime subtracts on every call, so a change applies to
    // the next call.
    serviceTimeDiff.setValue(this, properties[31], Long.valueOf(value));
  }

  public final long getBannerRefreshTime() {
    // Unboxed with longValue from the Long default 0L stored in bannerRefreshTime.
    return ((Number) bannerRefreshTime.getValue(this, properties[32])).longValue();
  }

  public final void setBannerRefreshTime(long value) {
    bannerRefreshTime.setValue(this, properties[32], Long.valueOf(value));
  }

  public final long getTriggerRefreshTime() {
    // Reads index 33, the reference built for triggerRefreshTime.
    return ((Number) triggerRefreshTime.getValue(this, properties[33])).longValue();
  }

  public final void setTriggerRefreshTime(long value) {
    triggerRefreshTime.setValue(this, properties[33], Long.valueOf(value));
  }

  public final boolean getVoiceScanOpen() {
    // The Boolean cast relies on the delegate returning the boxed type of the field's
    // Boolean.FALSE default.
    return ((Boolean) voiceScanOpen.getValue(this, properties[34])).booleanValue();
  }

  public final void setVoiceScanOpen(boolean value) {
    voiceScanOpen.setValue(this, properties[34], Boolean.valueOf(value));
  }

  public final boolean getVoiceNoticeOpen() {
    // Same read pattern as getVoiceScanOpen, using index 35.
    return ((Boolean) voiceNoticeOpen.getValue(this, properties[35])).booleanValue();
  }

  public final void setVoiceNoticeOpen(boolean value) {
    voiceNoticeOpen.setValue(this, properties[35], Boolean.valueOf(value));
  }

  public final boolean getRecommendOpen() {
    // Same read pattern as getVoiceScanOpen, using index 36.
    return ((Boolean) recommendOpen.getValue(this, properties[36])).booleanValue();
  }

  public final void setRecommendOpen(boolean value) {
    recommendOpen.setValue(this, properties[36], Boolean.valueOf(value));
  }
  
  /**
   * Private, so the INSTANCE created in the static block is the only object. The constructor must
   * not read the delegate fields, which are still null when it runs.
   */
  private AppPrefs() {}
}
