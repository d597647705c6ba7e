/*
 * Fetches JSON from server URLs through BaseAuthenicationHttpClient.doRequest and copies selected
 * fields into the default SharedPreferences of the activity given to setActivity, keeping some
 * values in memory fields as well. getInstance hands every caller the same lazily created object,
 * so all of its state is shared: the preferences, the success flags and the store fields.
 * setActivity must run before any fetch or preference call, because it supplies the context that
 * the requests use and the preferences that regParam and getValue read and write. Most fetch
 * methods catch their own exceptions and report the outcome through a flag, a boolean or a
 * fallback string instead of throwing.
 */
package com.cydalia.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

public class MenuService {

	public static String TAG = "MenuService";
	/**
	 * 单例模式的变量实例
	 */
	private static MenuService instance = null;

	private String appName;
	/**
	 * Only a getter exists, so getButton0Text always returns this initial string.
	 */
	private String button0Text = "FFFFFFFFFFFFFFFF";
	private String button1Text;
	private String button1Url;
	/**
	 * Backs getButton2Text and setButton2Text. retrieveInfo fills it from the text of the button2
	 * block.
	 */
	private String buton2Text;
	private String button3Text;
	private String cfgCityUrl; // 配置城市Url
	private String cfgCityTime; // 配置城市最后更新时间
	private String ui4launch_time; // UI4LAUNCH的时间戳
	private String ui4home_banner_top; // UI4HOME banner_top
	private String ui4home_news; // UI4HOME news
	private String ui4home_menu; // ///UI4HOME 列表
	private String ui4home_banner_bottom; // UI4HOME banner_bottom
	private String ui4home_about; // ///UI4HOME about
	private String cfgLastModified;
	/**
	 * Starts at "1" and is replaced by the "v" value of the version block when retrieveInfo
	 * reaches that step.
	 */
	private String versionVer = "1";
	/**
	 * Unlike values stored through regParam, this is assigned straight from the config "cache"
	 * entry with no empty check, and it is kept only in memory.
	 */
	private String cfgCache = "0"; // 是否清除缓存标志
	/**
	 * retrieveInfo sets this true only after every step succeeds, and false on any exception.
	 */
	private boolean successed = false;
	private SharedPreferences sharepre;
	private Context context;
	/**
	 * retrieveUserInfo sets this true when the uid, weibo and menu fields are parsed and stored,
	 * and false when any of those steps throws.
	 */
	private boolean loginsuccessed = false;
	private boolean weibosuccessed = false;

	/**
	 * Replaces both the context and the preferences. A later call with another activity moves all
	 * later reads and writes to that activity's default preferences.
	 */
	public void setActivity(Activity act) {
		context = act;
		sharepre = PreferenceManager.getDefaultSharedPreferences(act);
	}

	/**
	 * The instance is created on the first call. Later calls return that same object, so flags set
	 * by one caller are seen by all callers.
	 */
	public static MenuService getInstance() {
		if (instance == null) {
			instance = new MenuService();
		}
		return instance;
	}

	/*
	 * 私有化类构造函数
	 */
	private MenuService() {
	}

	public boolean isSuccessed() {
		return successed;
	}

	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}

	public boolean isLoginsuccessed() {
		return loginsuccessed;
	}

	public void setLoginsuccessed(boolean loginsuccessed) {
		this.loginsuccessed = loginsuccessed;
	}

	public boolean isWeibosuccessed() {
		return weibosuccessed;
	}

	public void setWeibosuccessed(boolean weibosuccessed) {
		this.weibosuccessed = weibosuccessed;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getButton0Text() {
		return button0Text;
	}

	public String getCfgCache() {
		return cfgCache;
	}

	public void setCfgCache(String cfgCache) {
		this.cfgCache = cfgCache;
	}

	public String getVersionVer() {
		return versionVer;
	}

	public void setVersionVer(String versionVer) {
		this.versionVer = versionVer;
	}

	public String getButton1Text() {
		return button1Text;
	}

	public void setButton1Text(String button1Text) {
		this.button1Text = button1Text;
	}

	public String getButton1Url() {
		return button1Url;
	}

	public void setButton1Url(String button1Url) {
		this.button1Url = button1Url;
	}

	public String getButton2Text() {
		return buton2Text;
	}

	public void setButton2Text(String buton2Text) {
		this.buton2Text = buton2Text;
	}

	public String getButton3Text() {
		return button3Text;
	}

	public void setButton3Text(String button3Text) {
		this.button3Text = button3Text;
	}

	public String getCfgCityUrl() {
		return cfgCityUrl;
	}

	public void setCfgCityUrl(String cfgCityUrl) {
		this.cfgCityUrl = cfgCityUrl;
	}

	public String getCfgCityTime() {
		return cfgCityTime;
	}

	public void setCfgCityTime(String cfgCityTime) {
		this.cfgCityTime = cfgCityTime;
	}

	public String getUi4launch_time() {
		return ui4launch_time;
	}

	public void setUi4launch_time(String ui4launchTime) {
		ui4launch_time = ui4launchTime;
	}

	public String getUi4home_banner_top() {
		return ui4home_banner_top;
	}

	public void setUi4home_banner_top(String ui4homeBannerTop) {
		ui4home_banner_top = ui4homeBannerTop;
	}

	public String getUi4home_news() {
		return ui4home_news;
	}

	public void setUi4home_news(String ui4homeNews) {
		ui4home_news = ui4homeNews;
	}

	public String getUi4home_menu() {
		return ui4home_menu;
	}

	public void setUi4home_menu(String ui4homeMenu) {
		ui4home_menu = ui4homeMenu;
	}

	public String getUi4home_banner_bottom() {
		return ui4home_banner_bottom;
	}

	public void setUi4home_banner_bottom(String ui4homeBannerBottom) {
		ui4home_banner_bottom = ui4homeBannerBottom;
	}

	public String getUi4home_about() {
		return ui4home_about;
	}

	public void setUi4home_about(String ui4homeAbout) {
		ui4home_about = ui4homeAbout;
	}

	public String getCfgLastModified() {
		return cfgLastModified;
	}

	public void setCfgLastModified(String cfgLastModified) {
		this.cfgLastModified = cfgLastModified;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////
	// / 定义cfg配置文件配置项参数
	// ///////////////////////////////////////////////////////////////////////////////////////
	public final static String ACCOUNT_NICKNAME = "account_nickname"; // ///用戶昵称
	/**
	 * These constants are SharedPreferences keys used with regParam, regParamNull and getValue.
	 * They are not JSON field names unless a method passes them to getString.
	 */
	public final static String ACCOUNT_PHONE = "account_phone"; // /账户手机号
	public final static String ACCOUNT_GENDER = "account_gender"; // /账户性别
	public final static String ACCOUNT_CITYID = "account_cityid"; // /账户所在城市ID
	public final static String ACCOUNT_CITY = "account_city"; // /账户所在城市名称
	public final static String ACCOUNT_BIRTYDAY = "account_birthday";
	public final static String ACCOUNT_ISLOGIN = "account_islogin"; // /是否为登录用户
	public final static String ACCOUNT_ISBINDWEIBO = "account_isbindweibo"; // /是否绑定了微博
	public final static String ACCOUNT_USERID = "account_userid";// 虚拟无线城账户
	public final static String ACCOUNT_OTHER = "account_other"; // /第三方微博账户
	public final static String ACCOUNT_WEIBO = "account_weibo_username"; // /第三方微博名称
	public final static String ACCOUNT_POINT = "account_point";
	public final static String ACCOUNT_MENU = "account_menu";
	public final static String ACCOUNT_NEWS = "account_news";
	public final static String ACCOUNT_TITLE = "account_title";
	public final static String ACCOUNT_URL = "account_url";
	public final static String ACCOUNT_FAVORITE_COUNT = "account_favority_count";
	public final static String ACCOUNT_MY_PRODUCT_COUNT = "account_product_count";
	public final static String ACCOUNT_FOLLOW_COUNT = "account_follow_count";
	public final static String ACCOUNT_WEIBOLOGIN_USERNAME = "account_user_weibo"; // ///微博登陆用户名
	public final static String ACCOUNT_WEIBOLOGIN_PWD = "account_user_weibo_pwd"; // ///微博登陆用户名密码
	public final static String APPNAME = "appname";
	public final static String FOCUS = "autofocus";

	public final static String MESSAGE_TEXT = "message";

	public final static String WEIBO_SMS = "weibo_sms";

	public final static String CLEAR_CACHE = "cache";
	/*
	 * 按钮信息
	 */
	public final static String BUTTON1 = "button1";
	/**
	 * BUTTON1, BUTTON2 and BUTTON3 name JSON blocks. The _TEXT and _URL constants are the
	 * preference keys that the text and url of those blocks are saved under.
	 */
	public final static String BUTTON1_TEXT = "btn1_text";
	public final static String BUTTON1_URL = "btn1_url";
	public final static String BUTTON2 = "button2";
	public final static String BUTTON2_TEXT = "btn2_text";
	public final static String BUTTON2_URL = "bnt2_url";
	public final static String BUTTON3 = "button3";
	/*
	 * 基本配置信息
	 */
	public final static String CONFIG = "config";
	public final static String CFG_HOST = "host";
	public final static String CFG_BASE_URL = "base_url";
	public final static String CFG_IMG_URL = "image_url";
	/*
	 * 城市版本信息
	 */
	public final static String CFG_CITY = "city_data";
	/**
	 * This is the same string as UI4LAUNCH_TIME, so both constants name one preference entry.
	 */
	public final static String CFG_CITY_TIME = "last_modified";
	public final static String CFG_CITY_URL = "cfg_city_url";

	/*
	 * 首选项信息
	 */
	public final static String PROFILE = "profile";
	public final static String PRO_URID = "urid";
	public final static String PRO_CITY = "city";
	public final static String PRO_CITYID = "ctid";

	/*
	 * UI4LAUNCH定义
	 */
	public final static String UI4LAUNCH = "ui4launch";

	/**
	 * This constant and the UI4LAUNCH and UI4HOME keys below are instance fields, not static ones.
	 * They can only be reached through an instance such as getInstance().
	 */
	public final String LASTMODIFIED = "ui4home_last_modified";
	public final String UI4LAUNCH_BKG_IMG = "background_image";
	public final String UI4LAUNCH_MSG = "ui4launch_message";
	public final String UI4LAUNCH_TIME = "last_modified";

	/*
	 * UI4HOME定义
	 */
	public final static String UI4HOME = "ui4home";
	/**
	 * retrieveInfo stores each of these UI4HOME arrays as its JSON text under these bare keys, so
	 * readers must parse the text again.
	 */
	public final String UI4HOME_WARN = "warning";
	public final String UI4HOME_BANNER_TOP = "banner_top";
	public final String UI4HOME_NEWS = "news";
	public final String UI4HOME_MENU = "menu";
	public final String UI4HOME_BANNER_BOTTOM = "banner_bottom";
	public final String UI4HOME_ABOUT = "about";

	/*
	 * 版本信息
	 */
	public final static String VERSION = "version";
	public final static String VERSION_TEXT = "v_text";
	public final static String VERSION_URL = "v_url";
	public final static String VERSION_DOWNLOAD_URL = "down_url";
	public final static String VERSION_V = "v";

	/*
	 * 商店配置信息
	 */
	// 内容项
	public final static String STORE_TYPE = "wccb";
	public final static String STORE_CLIENT = "client";
	public final static String STORE_OPENMODE = "open_mode";
	public final static String STORE_DOWNLOAD = "download";
	public final static String STORE_PRODUCT = "commodity";
	public final static String STORE_WAP = "browser";
	public final static String STORE_DOWNREPORT = "down_report";
	// store type
	public final static String STORE_TYPE_DEFAULT = "default";
	// client
	public final static String STORE_CLIENT_PATH = "path";
	/**
	 * This is the same key as STORE_PRODUCT_NAME. STORE_CLIENT_PAR is the same key as
	 * STORE_WAPURL. In retrieveStore, the later write to a shared key replaces the earlier one in
	 * preferences.
	 */
	public final static String STORE_CLIENT_APPNAME = "name";
	public final static String STORE_CLIENT_PAR = "cp_url";
	public final static String STORE_CLIENT_MAIN = "main";
	public final static String STORE_CLIENT_WCCPAR = "args";
	// product
	public final static String STORE_PRODUCT_NAME = "name";
	// wap url
	public final static String STORE_WAPURL = "cp_url";
	// download
	public final static String STORE_DOWNLOAD_DOWNURL = "url";
	public final static String STORE_DOWNLOAD_RECOMMEND = "recommend";

	// 最新消息 new_trends
	public static final JSONObject ACCOUNT_JSONOBJECT_NEW_TRENDS = null;
	/**
	 * Set by retrieveUserDetailInfo from the "news" array and reset to null by
	 * cleanUserInfoWhenLogout. It lives only in memory and is not saved to preferences.
	 */
	public static JSONArray ACCOUNT_JSONARRAY_NEW_TRENDS = null;

	/**
	 * These store fields keep their defaults until retrieveStore overwrites them. It only
	 * overwrites a field with a non-empty server value, so an empty value leaves the previous one
	 * in place.
	 */
	private boolean bStoresuccessed = false;
	private String strStoremode = "0";
	private String strStorewapurl = "0";
	private String strOpenMode = "0";
	/**
	 * Nothing here reassigns this field. get_StoreError returns this initial value.
	 */
	private String strStoreError = "error";
	private String strClientPath = "0";
	private String strClientName = "0";
	private String strClientPar = "0";
	private String strClientdownurl = "0";
	private String strClientStoreName = "0";
	private String strStoreDownReport = "0";
	/**
	 * retrieveStore replaces this "N" default with the download block's "recommend" value. It is
	 * returned by get_StoreClientDownload.
	 */
	private String strClientRecommend = "N";

	// isstore successed or not
	public boolean isStoreSuccessed() {
		return bStoresuccessed;
	}

	public void setStoreSuccessed(boolean s) {
		this.bStoresuccessed = s;
	}

	// get store mode
	public int get_StoreMode() {
		int iMode = 0;
		String smode1 = "browser";
		String smode2 = "client";
		if (smode1.equals(strStoremode))
			iMode = 1;
		else if (smode2.equals(strStoremode))
			iMode = 2;
		else
			iMode = 0;
		return iMode;
	}

	// sStoreWapUrl
	public void set_StoreWapUrl(String str) {
		strStorewapurl = str;
	}

	public String get_StoreWapUrl() {
		return strStorewapurl;
	}

	// get open mode
	public String get_StoreOpenMode() {

		return strOpenMode;
	}

	// get client path
	public String get_StoreClientPath() {

		return strClientPath;
	}

	// get client name
	public String get_StoreClientName() {

		return strClientName;
	}

	// get client 参数
	public String get_StoreClientParameters() {

		return strClientPar;
	}

	// get client download url
	public String get_StoreClientDownloadUrl() {

		return strClientdownurl;
	}

	// get store name
	public String get_StoreName() {

		return strClientStoreName;
	}

	public String get_StoreError() {
		return strStoreError;

	}

	public String get_StoreClientDownload() {
		return strClientRecommend;
	}

	public String get_DownReportUrl() {
		return strStoreDownReport;
	}
	/**
	 * Each regParam call commits at once. If an exception occurs partway through, the keys written
	 * before it stay saved while successed becomes false.
	 */
	public void retrieveInfo(String url) {
		try {

			String info = BaseAuthenicationHttpClient.doRequest(context, url);
			JSONObject json = new JSONObject(info);
			// This top-level timestamp is saved before the config block is read.
			regParam(LASTMODIFIED, json.getString("ui4home_last_modified"));

			JSONObject jobj = json.getJSONObject(CONFIG); // //配置参数
			regParam(APPNAME, jobj.getString(APPNAME));
			regParam(FOCUS, jobj.getString(FOCUS));
			regParam(MESSAGE_TEXT, jobj.getString(MESSAGE_TEXT));
			regParam(WEIBO_SMS, jobj.getString(WEIBO_SMS));
			// The config "cache" value goes only into the cfgCache field, not into preferences.
			setCfgCache(jobj.getString(CLEAR_CACHE));
			regParam(CFG_HOST, jobj.getString(CFG_HOST)); // //真实服务器地址
			regParam(CFG_BASE_URL, jobj.getString(CFG_BASE_URL));
			regParam(CFG_IMG_URL, jobj.getString(CFG_IMG_URL));

			// button1组信息
			JSONObject jobc = jobj.getJSONObject(BUTTON1);
			// Each button block is read for its "text" and "url" entries. These are saved under
			// the button-specific keys.
			regParam(BUTTON1_TEXT, jobc.getString("text"));
			regParam(BUTTON1_URL, jobc.getString("url"));
			// button2组信息
			jobc = jobj.getJSONObject(BUTTON2);
			regParam(BUTTON2_TEXT, jobc.getString("text"));
			regParam(BUTTON2_URL, jobc.getString("url"));
			// Button2's text is kept in memory as well as in preferences. The button1 fields are
			// not set here.
			setButton2Text(jobc.getString("text"));
			// city_data
			jobc = jobj.getJSONObject(CFG_CITY);
			regParam(CFG_CITY_URL, jobc.getString("url"));
			// This writes the shared "last_modified" key. The UI4LAUNCH_TIME write at the
			// ui4launch step uses the same key and comes later.
			regParam(CFG_CITY_TIME, jobc.getString("last_modified"));

			jobc = jobj.getJSONObject(VERSION);
			regParam(VERSION_V, jobc.getString(VERSION_V));
			// The version number is stored both in preferences and in versionVer.
			setVersionVer(jobc.getString(VERSION_V));
			regParam(VERSION_TEXT, jobc.getString("text"));
			regParam(VERSION_URL, jobc.getString("url"));
			regParam(VERSION_DOWNLOAD_URL, jobc.getString("down_url"));

			// profile
			jobj = json.getJSONObject(PROFILE);
			// The profile block's urid, city and ctid are saved under keys of the same names.
			regParam(PRO_URID, jobj.getString(PRO_URID));
			regParam(PRO_CITY, jobj.getString(PRO_CITY));
			regParam(PRO_CITYID, jobj.getString(PRO_CITYID));

			// ui4launch
			jobj = json.getJSONObject(UI4LAUNCH);
			regParam(UI4LAUNCH_BKG_IMG, jobj.getString(UI4LAUNCH_BKG_IMG));
			// The launch message is read from the JSON "message" entry. It is saved under the
			// ui4launch_message key.
			regParam(UI4LAUNCH_MSG, jobj.getString("message"));
			regParam(UI4LAUNCH_TIME, jobj.getString(UI4LAUNCH_TIME));

			// ui4home
			jobj = json.getJSONObject(UI4HOME);
			// getJSONArray requires each entry to be an array. The array is then saved as its JSON
			// string through toString.
			regParam(UI4HOME_WARN, jobj.getJSONArray(UI4HOME_WARN).toString());
			regParam(UI4HOME_BANNER_TOP, jobj.getJSONArray(UI4HOME_BANNER_TOP)
					.toString());
			regParam(UI4HOME_NEWS, jobj.getJSONArray(UI4HOME_NEWS).toString());
			regParam(UI4HOME_MENU, jobj.getJSONArray(UI4HOME_MENU).toString());
			regParam(UI4HOME_BANNER_BOTTOM,
					jobj.getJSONArray(UI4HOME_BANNER_BOTTOM).toString());
			regParam(UI4HOME_ABOUT, jobj.getJSONArray(UI4HOME_ABOUT)
					.toString());

			// This is reached only when every getJSONObject, getString and getJSONArray call above
			// succeeded.
			setSuccessed(true);
		} catch (Exception e) {
			setSuccessed(false);
		}
	}

	/*
	 * 检索商店详细数据
	 */
	public void retrieveStore(String url) {

		// Failure here leaves bStoresuccessed unchanged, so a true value from an earlier
		// successful call stays true.
		try {
			String info = BaseAuthenicationHttpClient.doRequest(context, url);
			JSONObject json = new JSONObject(info);

			JSONObject jobj = json.getJSONObject("client"); // /客户端参数
			regParam(STORE_CLIENT_WCCPAR, jobj.getString(STORE_CLIENT_WCCPAR));
			// /客户端路径
			regParam(STORE_CLIENT_PATH, jobj.getString(STORE_CLIENT_PATH));
			// Each client value is saved to preferences and copied into its field. The field is
			// only updated when the value is non-null and non-empty, the same test that regParam
			// applies.
			if (jobj.getString(STORE_CLIENT_PATH) != null
					&& !"".equals(jobj.getString(STORE_CLIENT_PATH)))
				strClientPath = jobj.getString(STORE_CLIENT_PATH);
			// /客户端主程序名
			regParam(STORE_CLIENT_MAIN, jobj.getString(STORE_CLIENT_MAIN));
			if (jobj.getString(STORE_CLIENT_MAIN) != null
					&& !"".equals(jobj.getString(STORE_CLIENT_MAIN)))
				strClientName = jobj.getString(STORE_CLIENT_MAIN);

			regParam(STORE_CLIENT_PAR, jobj.getString(STORE_CLIENT_PAR));
			if (jobj.getString(STORE_CLIENT_PAR) != null
					&& !"".equals(jobj.getString(STORE_CLIENT_PAR)))
				strClientPar = jobj.getString(STORE_CLIENT_PAR);// ///客户端参数
			// The client "name" goes into strClientStoreName. In preferences the commodity name
			// written later under the same key replaces it when that name is non-empty.
			regParam(STORE_CLIENT_APPNAME,
					jobj.getString(STORE_CLIENT_APPNAME));
			if (jobj.getString(STORE_CLIENT_APPNAME) != null
					&& !"".equals(jobj.getString(STORE_CLIENT_APPNAME)))
				strClientStoreName = jobj.getString(STORE_CLIENT_APPNAME);

			jobj = json.getJSONObject(STORE_WAP); // ///browser页面信息参数

			// The browser "cp_url" is saved under the same key as the client "cp_url" and replaces
			// it when non-empty. strClientPar keeps the client value.
			regParam(STORE_WAPURL, jobj.getString(STORE_WAPURL)); // WAP页地址
			if (jobj.getString(STORE_WAPURL) != null
					&& !"".equals(jobj.getString(STORE_WAPURL)))
				strStorewapurl = jobj.getString(STORE_WAPURL);
			regParam(STORE_OPENMODE, jobj.getString(STORE_OPENMODE)); // WAP页面打开方式
			if (jobj.getString(STORE_OPENMODE) != null
					&& !"".equals(jobj.getString(STORE_OPENMODE)))
				strOpenMode = jobj.getString(STORE_OPENMODE);

			// download
			jobj = json.getJSONObject(STORE_DOWNLOAD);

			regParam(STORE_DOWNLOAD_RECOMMEND,
					jobj.getString(STORE_DOWNLOAD_RECOMMEND));
			if (jobj.getString(STORE_DOWNLOAD_RECOMMEND) != null
					&& !"".equals(jobj.getString(STORE_DOWNLOAD_RECOMMEND)))
				strClientRecommend = jobj
						.getString(STORE_DOWNLOAD_RECOMMEND);

			regParam(STORE_DOWNLOAD_DOWNURL,
					jobj.getString(STORE_DOWNLOAD_DOWNURL));
			if (jobj.getString(STORE_DOWNLOAD_DOWNURL) != null
					&& !"".equals(jobj.getString(STORE_DOWNLOAD_DOWNURL)))
				strClientdownurl = jobj.getString(STORE_DOWNLOAD_DOWNURL);

			// commdity product info
			jobj = json.getJSONObject(STORE_PRODUCT);

			regParam(STORE_PRODUCT_NAME, jobj.getString(STORE_PRODUCT_NAME));

			// The "default" entry of the wccb block becomes strStoremode, which get_StoreMode then
			// maps to 0, 1 or 2.
			jobj = json.getJSONObject(STORE_TYPE);
			regParam(STORE_TYPE_DEFAULT, jobj.getString(STORE_TYPE_DEFAULT));
			if (jobj.getString(STORE_TYPE_DEFAULT) != null
					&& !"".equals(jobj.getString(STORE_TYPE_DEFAULT))){
				strStoremode = jobj.getString(STORE_TYPE_DEFAULT);
			}
			// down_report is read from the same wccb block as the store type, not from the
			// download block.
			regParam(STORE_DOWNREPORT, jobj.getString(STORE_DOWNREPORT));
			if (jobj.getString(STORE_DOWNREPORT) != null
					&& !"".equals(jobj.getString(STORE_DOWNREPORT)))
				strStoreDownReport = jobj
						.getString(STORE_DOWNREPORT);

			setStoreSuccessed(true);


		} catch (Exception e) {
		}
	}

	/**
	 * Returns the raw response body. Any exception, including a null body, gives "-1" instead.
	 */
	public String retrieveLogout(String info) {
		String strInfo = "";
		try {
			String str = BaseAuthenicationHttpClient.doRequest(context, info);
			strInfo = str.toString();
		} catch (Exception e) {
			e.printStackTrace();

			strInfo = "-1";
		}
		return strInfo;

	}

	/**
	 * Sends the request only. The response and any exception are discarded.
	 */
	public void retrieveOther(String info) {

		try {
			BaseAuthenicationHttpClient.doRequest(context, info);
		} catch (Exception e) {
		}
	}

	// //检测 客户端 回传值
	public void retrieveClientStatus(String strInfo) {

		// Like retrieveOther, this sends the request and ignores both the result and any errors.
		try {
			BaseAuthenicationHttpClient
					.doRequest(context, strInfo);
		} catch (Exception e) {
		}
	}

	// /检测 得到是本地城市
	public boolean retrieveCityInfo(String strInfo) {
		// Removes every space from the URL before sending it. The method returns true only when
		// the body is exactly "1", so " 1", "true" or any failure gives false.
		boolean iBln = false;

		try {
			String str1 = strInfo.replaceAll(" ", "");
			String str = BaseAuthenicationHttpClient.doRequest(context, str1);

			if (str.equals("1"))
				iBln = true;
			else
				iBln = false;
		} catch (Exception e) {
		}
		return iBln;
	}

	/**
	 * This uses the doRequest overload that also takes the params map. The "menu" string is parsed
	 * as a JSONArray, so a menu that is not an array marks login as failed even though uid and
	 * weibo were already saved.
	 */
	public void retrieveUserInfo(String info, Map<String, String> params) {

		try {
			String str = BaseAuthenicationHttpClient.doRequest(context, info, params);
			JSONObject json = new JSONObject(str);
			regParam(ACCOUNT_USERID, json.getString("uid")); // 虚拟无线城ID
			regParam(ACCOUNT_OTHER, json.getString("weibo")); // //微博ID
			regParam(ACCOUNT_MENU, new JSONArray(json.getString("menu")).toString()); // /用户中心列表
			setLoginsuccessed(true);
		} catch (Exception e) {
			setLoginsuccessed(false);
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when every field below is read and stored. The request URL is logged
	 * before it is sent.
	 */
	public boolean retrieveUserDetailInfo(String info) {
		boolean bln = false;
		try {
			Log.d("WccLoginActivity", "retrieveUserDetailInfo:" + info);
			String str = BaseAuthenicationHttpClient.doRequest(context, info);
			JSONObject json = new JSONObject(str);
			regParam(ACCOUNT_NICKNAME, json.getString("uname"));
			regParam(ACCOUNT_PHONE, json.getString("phone"));
			regParam(ACCOUNT_GENDER, json.getString("sex"));
			regParam(ACCOUNT_CITYID, json.getString("ctid"));
			regParam(ACCOUNT_CITY, json.getString("city"));
			regParam(ACCOUNT_BIRTYDAY, json.getString("birthday"));
			regParam(ACCOUNT_ISLOGIN, json.getString("is_login"));
			regParam(ACCOUNT_WEIBO, json.getString("weibo"));
			regParam(ACCOUNT_POINT, json.getString("point"));
			regParam(ACCOUNT_FAVORITE_COUNT, json.getString("favorite_count"));
			regParam(ACCOUNT_MY_PRODUCT_COUNT,
					json.getString("my_product_count"));
			regParam(ACCOUNT_FOLLOW_COUNT, json.getString("follow_count"));
			// The news array is kept only in the static field, so it does not survive a process
			// restart the way the preference values do.
			ACCOUNT_JSONARRAY_NEW_TRENDS = json.getJSONArray("news");
			// This reads the weibo name back from preferences. Since regParam skips empty values,
			// an empty "weibo" in this response leaves any earlier stored name, and the binding
			// flag follows that name. The method never sets the flag to "0".
			if( ( (!"".equals(getValue(ACCOUNT_WEIBO))) && getValue(ACCOUNT_WEIBO)!=null) )
				regParam(ACCOUNT_ISBINDWEIBO, "1");

			bln = true;
		} catch (Exception e) {
			Log.d("WccLoginActivity", "retrieveUserInfo->throw");
			e.printStackTrace();
			bln = false;
		}
		return bln;
	}
	
	/**
	 * Writes empty strings instead of removing keys, so getValue returns "" just as it does for an
	 * absent key. The user id, third-party id and menu keys written by retrieveUserInfo are not
	 * touched here.
	 */
	public void cleanUserInfoWhenLogout() {
		try {
			regParamNull(ACCOUNT_NICKNAME);
			regParamNull(ACCOUNT_PHONE);
			regParamNull(ACCOUNT_GENDER);
			regParamNull(ACCOUNT_CITYID);
			regParamNull(ACCOUNT_CITY);
			regParamNull(ACCOUNT_BIRTYDAY);
			regParamNull(ACCOUNT_ISLOGIN);
			regParamNull(ACCOUNT_WEIBO);
			regParamNull(ACCOUNT_POINT);
			regParamNull(ACCOUNT_FAVORITE_COUNT);
			regParamNull(ACCOUNT_MY_PRODUCT_COUNT);
			regParamNull(ACCOUNT_FOLLOW_COUNT);
			ACCOUNT_JSONARRAY_NEW_TRENDS = null;
			// regParam is used here because the value "0" is non-empty. This is the only shown
			// place that sets the binding flag back.
			regParam(ACCOUNT_ISBINDWEIBO, "0");
			
			regParamNull(ACCOUNT_WEIBOLOGIN_USERNAME);
			regParamNull(ACCOUNT_WEIBOLOGIN_PWD);
		} catch (Exception e) {
			Log.d("WccLoginActivity", "retrieveUserInfo->throw");
			e.printStackTrace();
		}
	}

	/**
	 * Removes spaces from the URL and sends the params with the request. It returns the body, or
	 * "0" when anything throws.
	 */
	public String retrieveWeiboInfo(String info, Map<String, String> params) {
		String frinfo = "";
		try {
			String info1 = info.replaceAll(" ", "");

			String str = BaseAuthenicationHttpClient.doRequest(context, info1, params);
			frinfo = str.toString();
		} catch (Exception e) {
			e.printStackTrace();

			frinfo = "0";

		}

		return frinfo;

	}
	
	/**
	 * Returns the response body as the city id. If the request or space removal throws, it returns
	 * the "0" default.
	 */
	public String GetLocalCity(String url){
		String strcityid = "0";
		try {
			String retrieveUrl = url.replaceAll(" ", "");
			strcityid = BaseAuthenicationHttpClient
					.doRequest(context, retrieveUrl);
			
		} catch (Exception e) {
		}
		return strcityid;
	}
	

	/**
	 * Null or empty values are silently skipped, so this cannot clear a key; use regParamNull for
	 * that. commit writes synchronously before returning.
	 */
	public void regParam(String key, String value) {

		if (value != null && !"".equals(value)) {
			sharepre.edit().putString(key, value).commit(); // save in sharepre
														// key-value
		}
	}

	/**
	 * Stores an empty string rather than removing the key.
	 */
	public void regParamNull(String key) {
		sharepre.edit().putString(key, "").commit();
	}

	/**
	 * Returns "" for a missing key, so callers cannot tell a missing key from one cleared by
	 * regParamNull.
	 */
	public String getValue(String key) {
		return sharepre.getString(key, "");
	}

	/**
	 * Stores the decimal text of String.hashCode, not the value itself. For example, "abc" hashes
	 * to 96354 and is stored as "96354". Results can be negative, and null or empty values store
	 * nothing.
	 */
	public void setHashCode(String key, String value) {
		if (value != null && !"".equals(value)) {
			int it = value.hashCode();
			String str = String.valueOf(it);
			sharepre.edit().putString(key, str).commit();
		}
	}

	/**
	 * Reads with the same "" default as getValue. The text returned is whatever setHashCode or any
	 * other writer last stored under the key.
	 */
	public String getHashCode(String key) { // get key value
		return sharepre.getString(key, "");
	}

}
