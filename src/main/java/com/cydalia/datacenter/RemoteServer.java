/*
 * Builds and sends the requests of the server API. Each public method names a remote method and
 * lists its parameters as alternating name and value arguments. query joins these after the common
 * device and user parameters, send picks the host and GET or POST and retries once on "1024", and
 * res turns an answer into a String[] of named fields. json and file turn objects and files into
 * parameter text. A few methods also act on the answer: commitUserLogin and updateToken store
 * values in WccConfigure, and commitUserCard updates the card's status through DataBaseHelper.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.WccReport;
import com.cydalia.card.CardInfo;
import com.cydalia.mart.ArticleInfo;
import com.cydalia.mart.BillInfo;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/**
 * The old generation's requests to its server.
 * <p>
 * Paths: every method sends to WccConstant.WCC_URL + "/" + its own name (getVersionInfo goes to
 * &lt;WCC_URL&gt;/getVersionInfo); the upload* methods go the same way to WccConstant.WCC_UGC_URL.
 * Parameters: the common ones of getUrlParams (udid, v, city_id, uid, token, hres) and then the
 * method's own as name=value pairs, url-encoded; a null value is left out. Objects travel as the
 * JSON of their fields (or of their own toJsonObject / makeJson), files Base64-encoded. Reads
 * (get*, check*, update*) are GETs with the parameters in the query; the rest are POSTs with the
 * parameters as the form body. A barcode travels as the WccBarcode stand-in encodes it: code (hex)
 * and rand (its key).
 * <p>
 * Answers are JSON objects with "errno" ("0" is success) and "msg". The methods returning String
 * hand on the answer's text (or a numeric error code of WccHttpClient); those returning String[]
 * read {errno, msg} or the fields named at the method, with errno "254" when the request or its
 * JSON failed.
 */
public class RemoteServer {

	/**
	 * Sent as the v parameter of every request through getUrlParams, so the server sees the same
	 * value from each method of this class.
	 */
	private static final String VERSION = "7.0.2";

	/** The common parameters, each preceded by "&", to append to a page address. */
	public static String getUrlParams(Context con) {
		// Reads the device id, selected city, user id and token afresh on each call, so a login
		// saved by commitUserLogin or a token saved by updateToken reaches the next request. Every
		// value except hres goes through urlEncode; hres is the screen width as a plain number.
		return "&udid=" + DataConverter.urlEncode(HardWare.getDeviceId(con)) + "&v=" + DataConverter.urlEncode(VERSION)
				+ "&city_id=" + DataConverter.urlEncode(WccConfigure.getSelectedCityId(con)) + "&uid=" + DataConverter.urlEncode(WccConfigure.getUserId(con))
				+ "&token=" + DataConverter.urlEncode(WccConfigure.getTmpToken(con)) + "&hres=" + HardWare.getScreenWidth(con);
	}

	/**
	 * The query text shared by url and send: the common parameters first, then the method's own
	 * pairs in the order given.
	 */
	private static String query(Context con, Object... args) {
		// substring(1) drops the leading "&" of the common parameters, so the text starts with
		// "udid=" and can follow "?" or stand alone as a form body.
		StringBuilder q = new StringBuilder(getUrlParams(con).substring(1));
		// args is read in pairs, name then value. A pair whose value is null is skipped and an odd
		// last name is ignored; names go in as they are and only values are encoded. Example:
		// ("page", null, "type", 2) appends just "&type=2".
		for (int i = 0; i + 1 < args.length; i += 2)
			if (args[i + 1] != null) q.append('&').append(args[i]).append('=').append(DataConverter.urlEncode(String.valueOf(args[i + 1])));
		return q.toString();
	}

	/** The address of a page of the server: method's path with the query of its arguments. */
	private static String url(Context con, String method, Object... args) {
		// Only builds the address and sends nothing. It always uses WCC_URL, whatever the method
		// name, and puts every parameter in the query as a GET would.
		return WccConstant.WCC_URL + "/" + method + "?" + query(con, args);
	}

	/** Sends method's request (a POST when post) and returns the answer; args are name, value pairs. */
	private static String send(Context con, boolean post, String method, Object... args) {
		// The same query text serves as the URL query of a GET and as the form body of a POST, so
		// both kinds carry the same parameters.
		String q = query(con, args);
		// The host follows the name's prefix: "uploadImage", "uploadAudio" and "uploadBills" go to
		// WCC_UGC_URL, every other name to WCC_URL. A POST's address has no query; a GET's address
		// carries all of it.
		String u = (method.startsWith("upload") ? WccConstant.WCC_UGC_URL : WccConstant.WCC_URL) + "/" + method + (post ? "" : "?" + q);
		// The body argument is q for a POST and null for a GET; the same two security constants go
		// with every request.
		String res = WccHttpClient.doRequest(con, u, null, post ? q : null, WccConstant.REQ_SECURITY, WccConstant.RES_SECURITY);
		// 1024: the answer was not gzip although asked so; once more without
		if ("1024".equals(res)) res = WccHttpClient.doOuterRequest(con, u, null, post ? q : null, WccConstant.REQ_SECURITY, WccConstant.RES_SECURITY);
		// Whatever the second call answers, JSON or another error code, is handed back without a
		// further retry; any code other than "1024" comes straight from the first call.
		return res;
	}

	/**
	 * Returns the answer's raw text; callers that need fields pass it to res themselves.
	 */
	private static String get(Context con, String method, Object... args) {
		return send(con, false, method, args);
	}

	/**
	 * A POST read as {errno, msg}: index 0 is errno ("254" on failure) and index 1 is msg.
	 */
	private static String[] post(Context con, String method, Object... args) {
		return res(send(con, true, method, args));
	}

	/** The answer's fields named by keys (errno and msg when none); errno "254" when it is no JSON. */
	private static String[] res(String json, String... keys) {
		// With no keys the array is {errno, msg}, the layout post returns. Given keys, the first
		// one fills r[0], and every caller in this class puts errno first.
		if (keys.length == 0) keys = new String[] { "errno", "msg" };
		String[] r = new String[keys.length];
		try {
			JSONObject js = JSONObject.parseObject(json);
			// A key missing from the answer leaves its slot null; any other value becomes text by
			// String.valueOf, so a numeric errno 0 reads "0" and matches "0".
			for (int i = 0; i < keys.length; i++) r[i] = js.opt(keys[i]) == null ? null : String.valueOf(js.opt(keys[i]));
		} catch (Exception e) {
			// A failure clears only errno; a slot filled before the exception keeps its value, and
			// the rest stay null.
			r[0] = null;
		}
		// errno becomes "254" both when the text was not JSON and when a valid answer had no errno
		// field, so callers see the two cases alike.
		if (r[0] == null) r[0] = "254";
		return r;
	}

	/** The JSON of o's fields holding strings, numbers or booleans, its own class's first. */
	private static String json(Object o) {
		// A null o starts at Object.class, so the loop never runs and the JSON is "{}".
		JSONObject js = new JSONObject();
		// Walks from o's own class up to, but not including, Object, so inherited fields are sent
		// too.
		for (Class<?> c = o == null ? Object.class : o.getClass(); c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				// Static fields, such as constants, are never sent.
				if (Modifier.isStatic(f.getModifiers())) continue;
				try {
					// setAccessible lets private fields be read; a field that still cannot be read
					// is skipped by the empty catch without stopping the others.
					f.setAccessible(true);
					Object v = f.get(o);
					// putIfAbsent keeps the first value found for a name, so a subclass field
					// hides a superclass field of the same name. Null fields, lists, arrays and
					// other objects are left out; a field holding a List of urls, for example,
					// does not travel.
					if (v instanceof String || v instanceof Number || v instanceof Boolean) js.putIfAbsent(f.getName(), v);
					else if (v instanceof Date) js.putIfAbsent(f.getName(), VeDate.getDay((Date) v));
				} catch (Exception e) {
				}
			}
		return js.toString();
	}

	/**
	 * Reads the whole file into memory and encodes it with NO_WRAP, so the text has no line breaks
	 * and fits in one form value.
	 */
	private static String file(String path) {
		try {
			// Any failure, a missing file or a null path alike, gives null, which query then
			// leaves out of the request.
			return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- start, configuration, versions

	public static String checkNetAndServer(Context con) { return get(con, "checkNetAndServer"); }
	/**
	 * No parameters beyond the common ones; the raw answer goes back to the caller.
	 */
	public static String getVersionInfo(Context con) { return get(con, "getVersionInfo"); }
	public static String getExtFuncConfigure(Context con) { return get(con, "getExtFuncConfigure"); }
	public static String getTabControlInfo(Context con) { return get(con, "getTabControlInfo"); }
	public static String getHomeHelps(Context con) { return get(con, "getHomeHelps"); }
	public static String getHomePageInfo(Context con) { return get(con, "getHomePageInfo"); }
	public static String getHomeAdvertisements(Context con) { return get(con, "getHomeAdvertisements"); }
	public static String getMallCouponAdvertisements(Context con) { return get(con, "getMallCouponAdvertisements"); }
	/**
	 * extraKey and extraValue add one parameter chosen by the caller. A null extraValue drops it,
	 * while a null extraKey with a value is sent under the name "null".
	 */
	public static String getPageSections(Context con, int type, String extraKey, String extraValue) { return get(con, "getPageSections", "type", type, extraKey, extraValue); }
	public static String getSoftWareInfo(Context con, String ver) { return get(con, "getSoftWareInfo", "ver", ver); }
	public static String getWccCooperationInfo(Context con) { return get(con, "getWccCooperationInfo"); }
	public static String getWccDictionaryInfo(Context con, String pkid) { return get(con, "getWccDictionaryInfo", "pkid", pkid); }
	/**
	 * ver is the version the device holds; like every update* name this is a GET.
	 */
	public static String updateCategorys(Context con, String ver) { return get(con, "updateCategorys", "ver", ver); }
	public static String getCategorySheet(Context con) { return get(con, "getCategorySheet"); }
	/**
	 * The two versions travel separately, as ver_hot and ver_total.
	 */
	public static String updateCitys(Context con, String verHot, String verTotal) { return get(con, "updateCitys", "ver_hot", verHot, "ver_total", verTotal); }
	public static String getCitysByType(Context con, int type) { return get(con, "getCitysByType", "type", type); }
	public static String getExpressCompany(Context con, String ver) { return get(con, "getExpressCompany", "ver", ver); }
	/**
	 * reports must not be null, since the loop iterates it directly.
	 */
	public static String sendReport(Context con, List<WccReport> reports) {
		StringBuilder a = new StringBuilder();
		// The first element is preceded by "[" and each later one by ",", e.g. two reports give
		// "[{...},{...}"; the closing bracket is added below.
		for (WccReport r : reports) a.append(a.length() == 0 ? "[" : ",").append(json(r));
		// An empty list leaves the builder empty, so "[" is appended before "]" and "[]" is sent.
		// The raw answer is returned, not parsed.
		return send(con, true, "sendReport", "reports", (a.length() == 0 ? a.append('[') : a).append(']').toString());
	}

	/** A new token for the barcode requests, kept by WccConfigure; false when none came. */
	public static boolean updateToken(Context con) {
		// This GET carries the current token from getUrlParams along with the other common
		// parameters.
		String[] r = res(get(con, "updateToken"), "errno", "token");
		// The stored token changes only when errno is "0" and the answer has a token; otherwise
		// the old one stays and false is returned.
		if (!"0".equals(r[0]) || r[1] == null) return false;
		WccConfigure.setTmpToken(con, r[1]);
		return true;
	}

	// ---- account

	/** {errno, msg, uid, nickname, phone, head}; on success with save the user is kept as logged in. */
	public static String[] commitUserLogin(Context con, String account, String password, String loginType, boolean save) {
		// The array positions follow the key list: r[2] uid, r[3] nickname, r[4] phone, r[5] head.
		// The password goes in the POST body, not in the address.
		String[] r = res(send(con, true, "commitUserLogin", "account", account, "password", password, "type", loginType), "errno", "msg", "uid", "nickname", "phone", "head");
		// Saving needs save, errno "0" and a uid; nickname, phone and head are then stored as
		// read, null for any the answer lacks.
		if (save && "0".equals(r[0]) && r[2] != null) {
			WccConfigure.setUserId(con, r[2]);
			WccConfigure.setUserNickName(con, r[3]);
			WccConfigure.setUserPhoneNumber(con, r[4]);
			WccConfigure.setUserHeadImageUrl(con, r[5]);
		}
		return r;
	}
	/**
	 * The shorter overload passes a null oldPhone, which drops oldphone from the request.
	 */
	public static String[] commitUserRegister(Context con, Integer type, Integer action, String user, String password, String authCode) { return commitUserRegister(con, type, action, user, password, authCode, null); }
	/**
	 * Integer type and action are sent by String.valueOf; a null one is dropped.
	 */
	public static String[] commitUserRegister(Context con, Integer type, Integer action, String user, String password, String authCode, String oldPhone) { return post(con, "commitUserRegister", "type", type, "action", action, "user", user, "password", password, "authcode", authCode, "oldphone", oldPhone); }
	public static String[] getUserAuthCode(Context con, Integer type, String user) { return post(con, "getUserAuthCode", "type", type, "user", user); }
	public static String getUserBaseInfo(Context con) { return getUserBaseInfo(con, null); }
	/** The signed-in user's information, or another user's (userid) as others see it. */
	public static String getUserBaseInfo(Context con, String userId) { return get(con, "getUserBaseInfo", "userid", userId); }
	/** {errno, msg} of a profile change; a changed avatar travels as head, the picture of its file. */
	public static String[] commitUserInfoChanges(Context con, UserDetailInfo detail, String newPwd) {
		// The remote name is commitUserInfoChange, the same that the single-result method below
		// reaches. The detail goes as json(detail), so only its plain fields travel; head is read
		// only when isImageChanged, and an unreadable file drops it.
		return post(con, "commitUserInfoChange", "detail", json(detail), "newpwd", newPwd, "head", detail.isImageChanged() ? file(detail.getImageFilePath()) : null);
	}
	/**
	 * Returns only errno of the same request; msg is lost.
	 */
	public static String commitUserInfoChange(Context con, UserDetailInfo detail, String newPwd) { return commitUserInfoChanges(con, detail, newPwd)[0]; }
	/**
	 * followed is sent as "true" or "false", and a null one drops the parameter. Only errno is
	 * returned.
	 */
	public static String commitUserFollow(Context con, String userId, Boolean followed) { return post(con, "commitUserFollow", "userid", userId, "followed", followed)[0]; }
	public static String getVerifyPhoneMsg(Context con, String mobile) { return get(con, "getVerifyPhoneMsg", "mobile", mobile); }
	public static String getInvitationCodeMsg(Context con, String actId) { return get(con, "getInvitationCodeMsg", "actid", actId); }
	/**
	 * A POST that returns the raw text, unlike post, which would keep only errno and msg.
	 */
	public static String commitTencentWeiboGetToken(Context con, String code) { return send(con, true, "commitTencentWeiboGetToken", "code", code); }
	/**
	 * pic is read from picPath only when hasPicture is set; platform, an int, is always sent. Only
	 * errno is returned.
	 */
	public static String commitWeiboShare(Context con, String content, String token, String openId, String openKey, boolean hasPicture, String picPath, int platform) {
		return post(con, "commitWeiboShare", "content", content, "token", token, "openid", openId, "openkey", openKey, "platform", platform, "pic", hasPicture ? file(picPath) : null)[0];
	}
	public static String getUserMessageCenter(Context con, String page) { return get(con, "getUserMessageCenter", "page", page); }
	public static String getUserBehaviorSheet(Context con, Integer type, String page) { return get(con, "getUserBehaviorSheet", "type", type, "page", page); }
	/**
	 * older is a primitive boolean, so it is always in the query, unlike the nullable strings.
	 */
	public static String getUserActiveInfo(Context con, String userId, String timeStamp, boolean older) { return get(con, "getUserActiveInfo", "userid", userId, "time", timeStamp, "older", older); }
	public static String getContactAddrs(Context con, String ver) { return get(con, "getContactAddrs", "ver", ver); }
	/** adid: the address changed or deleted (none for a new one). */
	public static String[] commitContactAddr(Context con, SimpleContactInfo contact, Integer option, Boolean defaultable) { return post(con, "commitContactAddr", "adid", contact.getId(), "ctid", contact.getCityId(), "contact", contact.toJsonObject(), "option", option, "default", defaultable); }

	// ---- points, awards, lottery, attendance

	/** {errno, username, points}. */
	public static String[] getUserPoint(Context con) { return res(get(con, "getUserPoint"), "errno", "username", "points"); }
	/**
	 * Read with the same three keys as getUserPoint, so callers use one layout for both.
	 */
	public static String[] getDevicePoint(Context con) { return res(get(con, "getDevicePoint"), "errno", "username", "points"); }
	public static String getUserScoreHist(Context con, Integer type, String page) { return get(con, "getUserScoreHist", "type", type, "page", page); }
	public static String getUserLevel(Context con) { return get(con, "getUserLevel"); }
	public static String getUserGrowValue(Context con, Integer type, String page) { return get(con, "getUserGrowValue", "type", type, "page", page); }
	public static String getBorrowPoints(Context con, String type) { return get(con, "getBorrowPoints", "type", type); }
	public static String getAttendanceBook(Context con) { return get(con, "getAttendanceBook"); }
	/**
	 * Passes null page and from, so only the common parameters are sent.
	 */
	public static String getExchangeCenter(Context con) { return getExchangeCenter(con, null, null); }
	public static String getExchangeCenter(Context con, String page, String from) { return get(con, "getExchangeCenter", "page", page, "from", from); }
	/**
	 * Both overloads reach commitExchangeAction: this one sends the owner as JSON text that the
	 * caller builds.
	 */
	public static String[] commitExchangeAction(Context con, Integer awardType, String exchangeId, String ownerJson) { return post(con, "commitExchangeAction", "type", awardType, "id", exchangeId, "owner", ownerJson); }
	/**
	 * This one sends name, addr and phone as separate fields, and its int type is always present.
	 */
	public static String[] commitExchangeAction(Context con, int awardType, String exchangeId, String name, String addr, String phone) { return post(con, "commitExchangeAction", "type", awardType, "id", exchangeId, "name", name, "addr", addr, "phone", phone); }
	public static String getSupplyDetail(Context con, String id) { return get(con, "getSupplyDetail", "id", id); }
	public static String getUserAwardInfo(Context con, String userId, Integer type, String page) { return get(con, "getUserAwardInfo", "userid", userId, "type", type, "page", page); }
	/**
	 * Sends id, event and key with the delivery fields consignee, addr and phone; ignoreLuckyEvent
	 * sends the first three alone.
	 */
	public static String[] commitLuckyAction(Context con, String luckyId, String eventName, String key, String consignee, String addr, String phone) { return post(con, "commitLuckyAction", "id", luckyId, "event", eventName, "key", key, "consignee", consignee, "addr", addr, "phone", phone); }
	public static String[] ignoreLuckyEvent(Context con, String luckyId, String eventName, String key) { return post(con, "ignoreLuckyEvent", "id", luckyId, "event", eventName, "key", key); }
	/** {errno, host, cost, score, msg}. */
	public static String[] commitSeigniorCost(Context con, String pkid, String hostId, boolean capped) { return res(send(con, true, "commitSeigniorCost", "pkid", pkid, "hostid", hostId, "capped", capped), "errno", "host", "cost", "score", "msg"); }
	public static String getHowtogetMsg(Context con) { return get(con, "getHowtogetMsg"); }
	public static String getLygDetailInfo(Context con, String actId, String zdmCode) { return get(con, "getLygDetailInfo", "actid", actId, "code", zdmCode); }
	public static String getLygListNow(Context con) { return get(con, "getLygListNow"); }
	public static String getLygListSoon(Context con) { return get(con, "getLygListSoon"); }
	public static String getLygLuckyInfo(Context con) { return get(con, "getLygLuckyInfo"); }
	public static String getLygMyDetailInfo(Context con, String actId, String mid) { return get(con, "getLygMyDetailInfo", "actid", actId, "mid", mid); }
	/**
	 * page is the caller's text, and a null page drops it from the query.
	 */
	public static String getLygOldListInfo(Context con, String page) { return get(con, "getLygOldListInfo", "page", page); }
	public static String getLygOrderResult(Context con, String actId, String mobile) { return get(con, "getLygOrderResult", "actid", actId, "mobile", mobile); }
	public static String getLygRulesInfo(Context con, String actId) { return get(con, "getLygRulesInfo", "actid", actId); }
	public static String getLygUserInfo(Context con, String page) { return get(con, "getLygUserInfo", "page", page); }
	public static String getLygWelfareInfo(Context con) { return get(con, "getLygWelfareInfo"); }

	// ---- scan, barcode, prices, products

	public static String getBarcodeInfo(Context con, String code, String format, String pkid, int rand, int n, String colorCode) { return get(con, "getBarcodeInfo", "code", code, "rand", rand, "format", format, "pkid", pkid, "n", n, "color", colorCode); }
	public static String getCommodityDetail(Context con, String pkid, String franchiserId) { return get(con, "getCommodityDetail", "pkid", pkid, "franchiser", franchiserId); }
	public static String getCommodityQualis(Context con, String pkid, String franchiserId) { return get(con, "getCommodityQualis", "pkid", pkid, "franchiser", franchiserId); }
	public static String getCommodityMediaReports(Context con, String pkid, String franchiserId, String page) { return get(con, "getCommodityMediaReports", "pkid", pkid, "franchiser", franchiserId, "page", page); }
	public static String getCommodityRecommendation(Context con, String hallId) { return get(con, "getCommodityRecommendation", "hallid", hallId); }
	/**
	 * The two getCommoditylist overloads share the remote name but send different fields: this one
	 * sends market, the other maincate and id.
	 */
	public static String getCommoditylist(Context con, String keyWords, String type, String market, String subCate, String page, boolean agri) { return get(con, "getCommoditylist", "key", keyWords, "type", type, "market", market, "subcate", subCate, "page", page, "agri", agri); }
	public static String getCommoditylist(Context con, String keyWords, String type, String mainCate, String subCate, String page, String searchId, boolean agri) { return get(con, "getCommoditylist", "key", keyWords, "type", type, "maincate", mainCate, "subcate", subCate, "page", page, "id", searchId, "agri", agri); }
	public static String getPriceHist(Context con, String pkid, String storeId) { return get(con, "getPriceHist", "pkid", pkid, "stid", storeId); }
	public static String getNearbyPrices(Context con, String pkid, String lat, String lng) { return get(con, "getNearbyPrices", "pkid", pkid, "lat", lat, "lng", lng); }
	public static String getMallPrice(Context con, String pkid, String mallGroupId, String cityId, String caller) { return get(con, "getMallPrice", "pkid", pkid, "mallid", mallGroupId, "cityid", cityId, "caller", caller); }
	public static String getMallsOld(Context con, String cityId, String pkid) { return get(con, "getMallsOld", "cityid", cityId, "pkid", pkid); }
	public static String getMallsNew(Context con, String cityId, String pkid) { return get(con, "getMallsNew", "cityid", cityId, "pkid", pkid); }
	public static String getAgencyMalls(Context con, String cityId) { return get(con, "getAgencyMalls", "cityid", cityId); }
	public static String getSubStores(Context con, String cityId, String mallId) { return get(con, "getSubStores", "cityid", cityId, "mallid", mallId); }
	public static String getWhereBuyInfo(Context con, String pkid) { return get(con, "getWhereBuyInfo", "pkid", pkid); }
	/** The address to buy at for oldUrl, or oldUrl when the server gave none. */
	public static String getBuyLink(Context con, String oldUrl) {
		// Index 1 is the url field. When it is null, whether from a failed request or from an
		// answer without url, oldUrl is returned instead.
		String u = res(get(con, "getBuyLink", "url", oldUrl), "errno", "url")[1];
		return u != null ? u : oldUrl;
	}
	public static String getArticleInfo(Context con, String barcode) { return get(con, "getArticleInfo", "barcode", barcode); }
	public static String getPriceRanks(Context con, String pkid, String brid, String stid, Boolean cheapest) { return get(con, "getPriceRanks", "pkid", pkid, "brid", brid, "stid", stid, "cheapest", cheapest); }
	/**
	 * type is an int and always sent; json is caller-built text that travels in the query of this
	 * GET.
	 */
	public static String getReportOfPrice(Context con, int type, String json) { return get(con, "getReportOfPrice", "type", type, "json", json); }
	public static String getDrugAdminCodeInfo(Context con, String barcode, String checkCode, int manual) { return get(con, "getDrugAdminCodeInfo", "barcode", barcode, "checkcode", checkCode, "manual", manual); }
	public static String getInspectSheet(Context con, String pkid, String page) { return get(con, "getInspectSheet", "pkid", pkid, "page", page); }
	public static String getScanRanks(Context con, String sectionId, String page) { return get(con, "getScanRanks", "section", sectionId, "page", page); }
	public static String getNewScansInfo(Context con, String sectionId, String from, String lastTime) { return get(con, "getNewScansInfo", "section", sectionId, "from", from, "lasttime", lastTime); }
	public static String getScanSearchResult(Context con, String boxId) { return get(con, "getScanSearchResult", "boxid", boxId); }
	public static String getSearchResult(Context con, String searchJson, String page, String action, String from) { return get(con, "getSearchResult", "json", searchJson, "page", page, "action", action, "from", from); }
	public static String getGuessKeyWords(Context con, String keyword) { return get(con, "getGuessKeyWords", "key", keyword); }
	public static String getHotKeys(Context con) { return get(con, "getHotKeys"); }
	public static String getAgriMarketlist(Context con) { return get(con, "getAgriMarketlist"); }
	public static String getTrendsInfo(Context con) { return get(con, "getTrendsInfo"); }
	public static String getRecommendGoods(Context con) { return get(con, "getRecommendGoods"); }
	public static String getWantBuyInfo(Context con) { return get(con, "getWantBuyInfo"); }
	public static String getProProductInfo(Context con, String ppid) { return get(con, "getProProductInfo", "ppid", ppid); }
	public static String getRMBRank(Context con) { return get(con, "getRMBRank"); }
	/**
	 * Boolean isFake drops out when null; flag is an int and is always sent.
	 */
	public static String[] commitRMBScan(Context con, String id, String faceValue, Boolean isFake, int flag) { return post(con, "commitRMBScan", "id", id, "face", faceValue, "fake", isFake, "flag", flag); }
	/**
	 * Only errno of the POST is returned.
	 */
	public static String commitCommodityCollect(Context con, String pkid, Boolean kept) { return post(con, "commitCommodityCollect", "pkid", pkid, "kept", kept)[0]; }
	/** {errno, point, msg}. */
	public static String[] commitCommodityPrice(Context con, String cityId, String storeCityId, CommodityInfo info) { return res(send(con, true, "commitCommodityPrice", "cityid", cityId, "storecity", storeCityId, "commodity", json(info), "stid", info.getMyStoreId(), "mall", info.getMyMallName(), "store", info.getMyStoreName()), "errno", "point", "msg"); }
	/** {errno, points, msg}. */
	public static String[] commitNewCommodity(Context con, ProductInfo product, Boolean isNew) { return res(send(con, true, "commitNewCommodity", "product", json(product), "new", isNew), "errno", "points", "msg"); }
	/** {errno, msg, votes ("good@bad")}. */
	public static String[] commitVote(Context con, Integer voteType, Integer campsType, String id) { return res(send(con, true, "commitVote", "type", voteType, "camps", campsType, "id", id), "errno", "msg", "votes"); }

	// ---- anti-fake, exposures, tip-offs

	public static String getAntifakeDetail(Context con, String pkid) { return get(con, "getAntifakeDetail", "pkid", pkid); }
	public static String getAntifakeRank(Context con, String mainCate, String page) { return get(con, "getAntifakeRank", "maincate", mainCate, "page", page); }
	public static String getExtAntifakeCode(Context con, String code, Boolean jump) { return get(con, "getExtAntifakeCode", "code", code, "jump", jump); }
	/**
	 * page is an Object sent by its String.valueOf, so an Integer and a String of the same number
	 * give the same text.
	 */
	public static String getFakeSheet(Context con, Object page) { return get(con, "getFakeSheet", "page", page); }
	public static String getFakeDetailInfo(Context con, String id) { return get(con, "getFakeDetailInfo", "id", id); }
	public static String getFakeTabInfo(Context con, String pkid) { return get(con, "getFakeTabInfo", "pkid", pkid); }
	/**
	 * The tip-off goes as json(tipOff): only its string, number, boolean and date fields travel.
	 */
	public static String[] commitFake(Context con, TipOffInfo tipOff) { return post(con, "commitFake", "tipoff", json(tipOff)); }
	public static String getExposuresList(Context con, String page, String type, String classId) { return get(con, "getExposuresList", "page", page, "type", type, "classid", classId); }
	public static String getExposuresList(Context con, String page, Integer type, String classId, String from) { return get(con, "getExposuresList", "page", page, "type", type, "classid", classId, "from", from); }
	public static String getExposureInfo(Context con, String id, String from) { return get(con, "getExposureInfo", "id", id, "from", from); }
	public static String getTipOffs(Context con, String page, String userTip) { return get(con, "getTipOffs", "page", page, "user", userTip); }
	public static String getTipOffDetail(Context con, String id) { return get(con, "getTipOffDetail", "id", id); }
	/**
	 * Sent the same way as commitFake, to its own remote method.
	 */
	public static String[] commitTipOff(Context con, TipOffInfo tipOff) { return post(con, "commitTipOff", "tipoff", json(tipOff)); }
	/** {errno, msg, checkcode}. */
	public static String[] desireTipOffCheckCode(Context con, String phone) { return res(send(con, true, "desireTipOffCheckCode", "phone", phone), "errno", "msg", "checkcode"); }
	/**
	 * A POST with only the common parameters, read as {errno, msg}.
	 */
	public static String[] checkTipOffBan(Context con) { return post(con, "checkTipOffBan"); }

	// ---- express

	public static String getExpressInfo(Context con, ExpressInfo express, String format) { return get(con, "getExpressInfo", "express", json(express), "format", format); }
	public static String getTracerInfo(Context con, String expressId, String companyId) { return get(con, "getTracerInfo", "id", expressId, "com", companyId); }
	public static String getExpressFreight(Context con, String fromCityId, String toCityId, String weight) { return get(con, "getExpressFreight", "from", fromCityId, "to", toCityId, "weight", weight); }
	/**
	 * An update* read, so a GET, even though it carries the express JSON.
	 */
	public static String updateExpressInfo(Context con, ExpressInfo express) { return get(con, "updateExpressInfo", "express", json(express)); }
	/**
	 * A null Boolean subscribe drops that field, while the express JSON is still sent.
	 */
	public static String[] subscribeExpress(Context con, Boolean subscribe, ExpressInfo express) { return post(con, "subscribeExpress", "subscribe", subscribe, "express", json(express)); }
	public static String[] saveCourier(Context con, String companyId, String companyCode, String companyName, String courierName, String courierPhone) { return post(con, "saveCourier", "companyid", companyId, "com", companyCode, "company", companyName, "name", courierName, "phone", courierPhone); }
	public static String[] commitExpressPush(Context con, String phone, String reminder, ExpressInfo express) { return post(con, "commitExpressPush", "phone", phone, "reminder", reminder, "express", json(express)); }

	// ---- content, topics, comments, feedback

	public static String getTopics(Context con, String page, String sectionId, String specialTopicId, String classId) { return get(con, "getTopics", "page", page, "section", sectionId, "special", specialTopicId, "classid", classId); }
	public static String getTopicInfo(Context con, int type, String topicId, String from) { return get(con, "getTopicInfo", "type", type, "id", topicId, "from", from); }
	public static String getFranchiserNews(Context con, String page, String franchiserId) { return get(con, "getFranchiserNews", "page", page, "franchiser", franchiserId); }
	public static String getCollectedTopics(Context con, String page) { return get(con, "getCollectedTopics", "page", page); }
	public static String[] commitTopicCollect(Context con, String suid, String action) { return post(con, "commitTopicCollect", "suid", suid, "action", action); }
	public static String getLifeMedias(Context con) { return get(con, "getLifeMedias"); }
	public static String getLuxuryTopicsInfo(Context con) { return get(con, "getLuxuryTopicsInfo"); }
	/**
	 * type is an int and always sent.
	 */
	public static String getComments(Context con, String id, String page, int type) { return get(con, "getComments", "id", id, "page", page, "type", type); }
	/** {errno, page, pages, comments: [the comment, its replies in reply]}. */
	public static String getCommentReplies(Context con, String commentId, String page) { return get(con, "getCommentReplies", "cmtid", commentId, "page", page); }
	/** {errno, points, msg, audio}. */
	public static String[] commitComments(Context con, Integer type, String id, String comments, String points, String qualityPoint, String ontimePoint, String servicePoint, Boolean hasAudio, String filePath, String duration, String md5,
			String commentId, String replyUserId) {
		// The audio file is read only when hasAudio is Boolean.TRUE, so a null hasAudio counts as
		// no audio. The answer's audio field lands at index 3.
		return res(send(con, true, "commitComments", "type", type, "id", id, "comments", comments, "points", points, "quality", qualityPoint, "ontime", ontimePoint, "service", servicePoint,
				"audio", Boolean.TRUE.equals(hasAudio) ? file(filePath) : null, "duration", duration, "md5", md5, "cmtid", commentId, "replyto", replyUserId), "errno", "points", "msg", "audio");
	}
	/** {errno, points, msg, audio}. */
	public static String[] commitComments(Context con, Integer type, String id, String comments, String points, Boolean hasAudio, String filePath, String duration, String md5) {
		// This overload sends no quality, ontime or service points and no cmtid or replyto; the
		// answer is read with the same four keys.
		return res(send(con, true, "commitComments", "type", type, "id", id, "comments", comments, "points", points, "audio", Boolean.TRUE.equals(hasAudio) ? file(filePath) : null,
				"duration", duration, "md5", md5), "errno", "points", "msg", "audio");
	}
	public static String getOrderAdditionalComment(Context con, int orderType, String orderId) { return get(con, "getOrderAdditionalComment", "type", orderType, "orderid", orderId); }
	/**
	 * The appraisal goes as its own makeJson text rather than through json(o).
	 */
	public static String[] commitOrderComments(Context con, ShoppingOrderAppraisalInfo appraisal) { return post(con, "commitOrderComments", "appraisal", appraisal.makeJson()); }
	public static String[] notifyOrderCommentImageChanged(Context con, Integer orderType, String pearlId, String commentId, String imgUrl) { return post(con, "notifyOrderCommentImageChanged", "type", orderType, "pearlid", pearlId, "commentid", commentId, "img", imgUrl); }
	public static String getFeedBackInfo(Context con) { return get(con, "getFeedBackInfo"); }
	/** The feedbacks sent from this device or by the user, with the answers to them. */
	public static String getUserFeedbacks(Context con, String page) { return get(con, "getUserFeedbacks", "page", page); }
	/**
	 * Only errno of the POST is returned.
	 */
	public static String commitFeedbacks(Context con, String email, String text, String extra) { return post(con, "commitFeedbacks", "email", email, "text", text, "extra", extra)[0]; }

	// ---- mall, shopping, orders, coupons, stores, brands, bills

	public static String commitShoppingOrder(Context con, ShoppingOrder order, String couponCode) { return send(con, true, "commitShoppingOrder", "order", order.toJsonObject(), "coupon", couponCode); }
	/**
	 * orderType is an int and always sent as type.
	 */
	public static String getShoppingOrder(Context con, String orderId, int orderType) { return get(con, "getShoppingOrder", "orderid", orderId, "type", orderType); }
	public static String getShoppingOrders(Context con, int type, String ver) { return get(con, "getShoppingOrders", "type", type, "ver", ver); }
	/**
	 * The order commands from here to remindDelivery send orderid and type and read {errno, msg};
	 * commitShoppingDelete adds code.
	 */
	public static String[] commitShoppingCancel(Context con, String orderId, String orderType) { return post(con, "commitShoppingCancel", "orderid", orderId, "type", orderType); }
	public static String[] commitShoppingDelete(Context con, String orderId, String orderType, String orderCode) { return post(con, "commitShoppingDelete", "orderid", orderId, "type", orderType, "code", orderCode); }
	public static String[] commitShoppingFinish(Context con, String orderId, String orderType) { return post(con, "commitShoppingFinish", "orderid", orderId, "type", orderType); }
	public static String[] commitUserRefuse(Context con, String orderId, String orderType) { return post(con, "commitUserRefuse", "orderid", orderId, "type", orderType); }
	public static String[] requireOrderRemind(Context con, String orderId, String orderType) { return post(con, "requireOrderRemind", "orderid", orderId, "type", orderType); }
	public static String[] remindDelivery(Context con, String orderId, String orderType) { return post(con, "remindDelivery", "orderid", orderId, "type", orderType); }
	/**
	 * The cart JSON travels in the query of this GET.
	 */
	public static String updateShoppingCart(Context con, String cartJson) { return get(con, "updateShoppingCart", "cart", cartJson); }
	/**
	 * The inventory goes as json(inventory), so only its plain fields travel; type is an int and
	 * always sent.
	 */
	public static String checkInventory(Context con, int type, Inventory inventory, String sign) { return get(con, "checkInventory", "type", type, "inventory", json(inventory), "sign", sign); }
	/**
	 * The purchase goes as json(purchase); a null Boolean update drops out.
	 */
	public static String getInventory(Context con, PurchasAble purchase, String cityId, Boolean update, String from) { return get(con, "getInventory", "purchase", json(purchase), "cityid", cityId, "update", update, "from", from); }
	public static String getInventoryCitys(Context con, int orderType, String brandId, String purchasableId) { return get(con, "getInventoryCitys", "type", orderType, "brandid", brandId, "id", purchasableId); }
	public static String getInventoryStores(Context con, int orderType, String cityId, String id) { return get(con, "getInventoryStores", "type", orderType, "cityid", cityId, "id", id); }
	public static String getPurchasableSheet(Context con, int type, String sectionId, String page) { return get(con, "getPurchasableSheet", "type", type, "section", sectionId, "page", page); }
	/**
	 * tblId is an int and always sent, as tbl.
	 */
	public static String getPurcahsableDetail(Context con, int tblId, String id) { return get(con, "getPurcahsableDetail", "tbl", tblId, "id", id); }
	public static String getTradeRecords(Context con, String purchasableId, String brandType, String page) { return get(con, "getTradeRecords", "id", purchasableId, "brandtype", brandType, "page", page); }
	public static String getCoupons(Context con, String cityId, String code) { return get(con, "getCoupons", "cityid", cityId, "code", code); }
	public static String getCouponInfo(Context con, String brandId) { return get(con, "getCouponInfo", "brandid", brandId); }
	public static String getCouponDetail(Context con, String couponType, String activityId, String getCode, String from) { return get(con, "getCouponDetail", "type", couponType, "id", activityId, "code", getCode, "from", from); }
	public static String getCouponsCategory(Context con) { return get(con, "getCouponsCategory"); }
	public static String getMallCoupons(Context con, String mainId, String page) { return get(con, "getMallCoupons", "mainid", mainId, "page", page); }
	public static String getGuideCoupons(Context con, String page, String mainId, String subId, String sortType) { return get(con, "getGuideCoupons", "page", page, "mainid", mainId, "subid", subId, "sort", sortType); }
	public static String getGuideBrandCoupons(Context con, String page, String mainId) { return get(con, "getGuideBrandCoupons", "page", page, "mainid", mainId); }
	public static String getVendorInfo(Context con, String wepc, String vsid) { return get(con, "getVendorInfo", "wepc", wepc, "vsid", vsid); }
	public static String getUserCoupons(Context con, String userId) { return get(con, "getUserCoupons", "userid", userId); }
	/** {errno, msg} of activating the coupon of an activation code. */
	public static String[] commitCouponActivate(Context con, String code) { return post(con, "commitCouponActivate", "code", code); }
	public static String[] desireCoupon(Context con, String couponType, String couponId, String phone) { return post(con, "desireCoupon", "type", couponType, "id", couponId, "phone", phone); }
	public static String[] dropCoupon(Context con, String couponType, String dropId) { return post(con, "dropCoupon", "type", couponType, "id", dropId); }
	/**
	 * Unlike commitCommodityCollect, kept is a primitive boolean here and is always sent.
	 */
	public static String commitCouponCollect(Context con, String id, boolean kept) { return post(con, "commitCouponCollect", "id", id, "kept", kept)[0]; }
	public static String getStoreDetail(Context con, String stid, String proTime, String disTime, String from) { return get(con, "getStoreDetail", "stid", stid, "protime", proTime, "distime", disTime, "from", from); }
	public static String getStoreDetailInfo(Context con, String stid) { return get(con, "getStoreDetailInfo", "stid", stid); }
	public static String getResidentLandMarks(Context con, String cityId, int type) { return get(con, "getResidentLandMarks", "cityid", cityId, "type", type); }
	/**
	 * lat and lng go as the caller's text, not as numbers.
	 */
	public static String getNearbyStores(Context con, String lat, String lng, String searchKey, String distance) { return get(con, "getNearbyStores", "lat", lat, "lng", lng, "key", searchKey, "distance", distance); }
	public static String getFavoriteShopInfo(Context con, String stid, String op) { return get(con, "getFavoriteShopInfo", "stid", stid, "op", op); }
	public static String getFavoriteShopsInfo(Context con, String stids) { return get(con, "getFavoriteShopsInfo", "stids", stids); }
	/**
	 * page is an Object sent by its String.valueOf.
	 */
	public static String getFavStoreSheet(Context con, Object page) { return get(con, "getFavStoreSheet", "page", page); }
	/**
	 * All three are Objects sent by String.valueOf; null ones are dropped.
	 */
	public static String getFranchisers(Context con, Object page, Object searchKey, Object cateArgs) { return get(con, "getFranchisers", "page", page, "key", searchKey, "cate", cateArgs); }
	public static String getFranchisersPops(Context con, Object page) { return get(con, "getFranchisersPops", "page", page); }
	public static String getFranchisersPromos(Context con, String page) { return get(con, "getFranchisersPromos", "page", page); }
	public static String getFranchisersSecKill(Context con, String page) { return get(con, "getFranchisersSecKill", "page", page); }
	public static String getFranchisersCategorys(Context con) { return get(con, "getFranchisersCategorys"); }
	public static String getFranchiserSells(Context con, String brandId, String page) { return get(con, "getFranchiserSells", "brandid", brandId, "page", page); }
	public static String getFranchiserStores(Context con, String id) { return get(con, "getFranchiserStores", "id", id); }
	public static String getFranchiserQualis(Context con, String id) { return get(con, "getFranchiserQualis", "id", id); }
	public static String getFranchiserOrigin(Context con, String id) { return get(con, "getFranchiserOrigin", "id", id); }
	public static String getFranchiserOriginCraft(Context con, String id) { return get(con, "getFranchiserOriginCraft", "id", id); }
	public static String getFranchiserOriginStores(Context con, String id) { return get(con, "getFranchiserOriginStores", "id", id); }
	public static String getShoppingGuideBrands(Context con, Integer type, String searchKey) { return get(con, "getShoppingGuideBrands", "type", type, "key", searchKey); }
	public static String getShoppingGuideCategory(Context con) { return get(con, "getShoppingGuideCategory"); }
	public static String getShoppingGuideFollows(Context con, int type, String page) { return get(con, "getShoppingGuideFollows", "type", type, "page", page); }
	public static String getShoppingGuidePearlsByBrand(Context con, String brandStoreId, String mainCateId, String subCateId, String sortType, String page) { return get(con, "getShoppingGuidePearlsByBrand", "brandid", brandStoreId, "maincate", mainCateId, "subcate", subCateId, "sort", sortType, "page", page); }
	public static String getCollectedCoupons(Context con, String page) { return get(con, "getCollectedCoupons", "page", page); }
	public static String[] dropCollectedCoupon(Context con, String couponType, String couponId, String couponCode) { return post(con, "dropCollectedCoupon", "type", couponType, "id", couponId, "code", couponCode); }
	/** {errno, count, msg}: count is the name's votes after this one. */
	public static String[] commitNoNameVote(Context con, String ucid) { return res(send(con, true, "commitNoNameVote", "ucid", ucid), "errno", "count", "msg"); }
	public static String getRainbowInfo(Context con, String barcode, String colorCode, String noScan) { return get(con, "getRainbowInfo", "barcode", barcode, "color", colorCode, "noscan", noScan); }
	public static String getFavoriteSaleGoods(Context con, String page) { return get(con, "getFavoriteSaleGoods", "page", page); }
	public static String getSaleGoods(Context con, String stid, String cateId, String promotionId, String page) { return get(con, "getSaleGoods", "stid", stid, "cateid", cateId, "promotionid", promotionId, "page", page); }
	/** {errno, pid, msg, status}: status is the operation done ("0" kept, "1" dropped). */
	public static String[] commitSaleGoodsFavorite(Context con, String op, String pid, String from) { return res(send(con, true, "commitSaleGoodsFavorite", "op", op, "pid", pid, "from", from), "errno", "pid", "msg", "status"); }
	public static String[] desireShoppingGuideFollow(Context con, String id, Integer brandType) { return post(con, "desireShoppingGuideFollow", "id", id, "brandtype", brandType); }
	/** {errno, msg, ids}. */
	public static String[] dropShoppingGuideFollow(Context con, String jsonArray, Integer brandType) { return res(send(con, true, "dropShoppingGuideFollow", "ids", jsonArray, "brandtype", brandType), "errno", "msg", "ids"); }
	public static String getGuidePearlSearch(Context con, String searchKey, String mainCateId, String secondCateId, String sortType, String page) { return get(con, "getGuidePearlSearch", "key", searchKey, "maincate", mainCateId, "subcate", secondCateId, "sort", sortType, "page", page); }
	public static String getSimilarPearls(Context con, String brandType, String brandStoreId, String mainCateId, String page, String cityId) { return get(con, "getSimilarPearls", "brandtype", brandType, "brandid", brandStoreId, "maincate", mainCateId, "page", page, "cityid", cityId); }
	/** The address of the introduction page of a pearl. */
	public static String getPearlIntroducionUrl(Context con, int brandType, String id, String brandId) { return url(con, "getPearlIntroducionUrl", "brandtype", brandType, "id", id, "brandid", brandId); }
	/** The address of the shopping tips page of a pearl. */
	public static String getShoppingTipsUrl(Context con, int brandType, String id, String brandId) { return url(con, "getShoppingTipsUrl", "brandtype", brandType, "id", id, "brandid", brandId); }
	/**
	 * A null Integer type drops out.
	 */
	public static String getPosterSheet(Context con, Integer type, String mallName, String cityId, String page) { return get(con, "getPosterSheet", "type", type, "mall", mallName, "cityid", cityId, "page", page); }
	public static String getPosterDetail(Context con, String posterId, String provId) { return get(con, "getPosterDetail", "id", posterId, "provid", provId); }
	public static String getPromotionInfo(Context con, String ppid) { return get(con, "getPromotionInfo", "ppid", ppid); }
	public static String getCategoryForPromos(Context con, String storeId) { return get(con, "getCategoryForPromos", "stid", storeId); }
	public static String getExhibitionInfo(Context con, String hallType, String page, String brandSearchKey, String hallId) { return get(con, "getExhibitionInfo", "halltype", hallType, "page", page, "key", brandSearchKey, "hallid", hallId); }
	public static String getMallWareSheet(Context con, Integer type, String sectionId, String mallId, String searchKey, String page) { return get(con, "getMallWareSheet", "type", type, "section", sectionId, "mallid", mallId, "key", searchKey, "page", page); }
	public static String getMallWareSearch(Context con, String mallId, String page, String searchKey, String firstCateId, String secondCateId) { return get(con, "getMallWareSearch", "mallid", mallId, "page", page, "key", searchKey, "maincate", firstCateId, "subcate", secondCateId); }
	public static String getSuperMarketBrandInfo(Context con, String stids) { return get(con, "getSuperMarketBrandInfo", "stids", stids); }
	public static String getBusLineInfo(Context con, String stid) { return get(con, "getBusLineInfo", "stid", stid); }
	/**
	 * A POST whose raw answer is returned.
	 */
	public static String commitCorrectBusline(Context con, String buslineId) { return send(con, true, "commitCorrectBusline", "id", buslineId); }
	public static String getUserCardSheet(Context con, String cardType, String ver) { return get(con, "getUserCardSheet", "type", cardType, "ver", ver); }
	/** {errno, msg, id}. */
	public static String[] commitUserCard(Context con, CardInfo card, String operation) {
		// The card's picture urls are read once, before the request.
		List<String> pics = card.getCardPicsUrls();
		// pics goes as the text of a JSON array of the urls, and a null list drops it. The card
		// itself goes as json(card), so its list fields do not travel.
		String[] r = res(send(con, true, "commitUserCard", "card", json(card), "op", operation, "pics", pics == null ? null : new org.json.JSONArray(pics).toString()), "errno", "msg", "id");
		// a card the server took is kept under the server's id and leaves the upload queue
		if ("0".equals(r[0]) && !"3".equals(operation) && r[2] != null)
			DataBaseHelper.getInstance(con).updateUserCardStatus(card.getUserId(), card.getId(), r[2], CardInfo.CardStatusType.Updated);
		// The array is returned whether or not the database was updated.
		return r;
	}
	public static String getBills(Context con, String page) { return get(con, "getBills", "page", page); }
	public static String synchronousBills(Context con, String page, String claimed) { return get(con, "synchronousBills", "page", page, "claimed", claimed); }
	/** {errno, msg, id}. */
	public static String[] uploadBills(Context con, BillInfo bill) {
		// The "upload" prefix sends this to WCC_UGC_URL. json(bill) leaves lists out, so the goods
		// and invoice lists go as separate fields built by ArticleInfo.
		return res(send(con, true, "uploadBills", "bill", json(bill), "items", ArticleInfo.makeJsonforUpload(bill.getGoodsList()),
				"images", ArticleInfo.makeImg2JsonforUpload(bill.getInvoiceList())), "errno", "msg", "id");
	}
	public static String getDeleteBillInfo(Context con, String id) { return get(con, "getDeleteBillInfo", "id", id); }
	public static String getFavOperateMsg(Context con, String op, String zcid) { return get(con, "getFavOperateMsg", "op", op, "zcid", zcid); }

	// ---- the mall: home, categories, stores, goods, favourites, cart, orders, payment, refunds

	public static String getMallHome(Context con) { return get(con, "getMallHome"); }
	/**
	 * advType is an Object sent by its String.valueOf.
	 */
	public static String getMallAdvertisements(Context con, Object advType) { return get(con, "getMallAdvertisements", "advtype", advType); }
	/** {errno, ver}. */
	public static String[] updateMallCities(Context con, String version) { return res(get(con, "updateMallCities", "ver", version), "errno", "ver"); }
	public static String getMallCategories(Context con, String type, String storeId) { return get(con, "getMallCategories", "type", type, "stid", storeId); }
	public static String getMallCategoryGoods(Context con, String cateId, String page, String cateArgs) { return get(con, "getMallCategoryGoods", "cateid", cateId, "page", page, "args", cateArgs); }
	public static String getMallStore(Context con, String storeId, String page) { return get(con, "getMallStore", "stid", storeId, "page", page); }
	public static String getMallStoreGoods(Context con, String from, String cateId, String storeId, String page, String sort) { return get(con, "getMallStoreGoods", "from", from, "cid", cateId, "stid", storeId, "page", page, "sort", sort); }
	public static String getMallGoodsDetail(Context con, String goodsId, String productId, String cityId, String from) { return get(con, "getMallGoodsDetail", "gid", goodsId, "pid", productId, "cityid", cityId, "from", from); }
	public static String getMallGoodsSpec(Context con, String goodsId) { return get(con, "getMallGoodsSpec", "gid", goodsId); }
	public static String getMallFavorites(Context con, String type, String page) { return get(con, "getMallFavorites", "type", type, "page", page); }
	public static String[] commitMallFavorite(Context con, String type, String id, String operate) { return post(con, "commitMallFavorite", "type", type, "id", id, "op", operate); }
	/** {errno, count}. */
	public static String[] getMallCartCount(Context con) { return res(get(con, "getMallCartCount"), "errno", "count"); }
	public static String getMallCart(Context con) { return get(con, "getMallCart"); }
	/** {errno, msg, count}: count is the cart's new count. */
	public static String[] commitMallCartAdd(Context con, String productId, String count) { return res(send(con, true, "commitMallCartAdd", "pid", productId, "count", count), "errno", "msg", "count"); }
	public static String[] commitMallCartDelete(Context con, String id) { return post(con, "commitMallCartDelete", "id", id); }
	/**
	 * An update* name, so a GET, yet its answer is read as {errno, msg} like a POST's.
	 */
	public static String[] updateMallCart(Context con, String cartJson) { return res(get(con, "updateMallCart", "cart", cartJson)); }
	/**
	 * MallRequests cases 447 and 456 both reach this; they differ only in where data and adid come
	 * from.
	 */
	public static String getMallOrderSheet(Context con, String data, String addressId, String buyType) { return get(con, "getMallOrderSheet", "data", data, "adid", addressId, "buytype", buyType); }
	/**
	 * A POST whose raw answer is returned; MallRequests parses it with OrderSubmitResult.
	 */
	public static String commitMallOrder(Context con, String data, String addressId, String buyType) { return send(con, true, "commitMallOrder", "data", data, "adid", addressId, "buytype", buyType); }
	public static String getMallOrder(Context con, String orderId) { return get(con, "getMallOrder", "orid", orderId); }
	/** The order's payment data, as an order's submit answers it. */
	public static String getMallOrderPayment(Context con, String orderId) { return get(con, "getMallOrderPayment", "orid", orderId); }
	/** An online payment: the trade number that the payment service is started with. */
	public static String commitMallPay(Context con, String orderId, String payType) { return send(con, true, "commitMallPay", "orid", orderId, "paytype", payType); }
	/**
	 * Same parameters as commitMallPay under its own remote name; MallRequests reads both answers
	 * as an order.
	 */
	public static String commitMallOfflinePay(Context con, String orderId, String payType) { return send(con, true, "commitMallOfflinePay", "orid", orderId, "paytype", payType); }
	public static String getMallRefunds(Context con) { return get(con, "getMallRefunds"); }
	public static String getMallRefundDetail(Context con, String refundId) { return get(con, "getMallRefundDetail", "refundid", refundId); }
	public static String getMallAfterSale(Context con, String refundId) { return get(con, "getMallAfterSale", "refundid", refundId); }
	/**
	 * Returns {errno, msg} of the POST.
	 */
	public static String[] commitMallRefundCancel(Context con, String refundId, String cancelType) { return post(con, "commitMallRefundCancel", "refundid", refundId, "type", cancelType); }

	// ---- the mall's after-sale: returns, refunds, complaints, messages

	/** The urls of the images as a JSON array: those on the device are uploaded first (type 7), the others kept. */
	public static String uploadImages(Context con, List<ImageAble> images) {
		// Each image adds at most one url. A path naming an existing file is uploaded, one image
		// at a time in list order; otherwise the image's own url is used. A null url, from a
		// failed upload or an image without one, is skipped, so the array can be shorter than the
		// list.
		com.alibaba.fastjson.JSONArray urls = new com.alibaba.fastjson.JSONArray();
		for (int i = 0; images != null && i < images.size(); i++) {
			ImageAble img = images.get(i);
			String path = img.getImageFilePath();
			// Index 1 of uploadImage is its url field. isFile is false for a missing file or a
			// directory, and either falls back to getImageUrl.
			String url = path != null && new File(path).isFile() ? uploadImage(con, path, 7, null)[1] : img.getImageUrl();
			if (url != null) urls.put(url);
		}
		// A null or empty list gives the text of an empty array.
		return urls.toString();
	}
	public static String getRefundReasons(Context con) { return get(con, "getRefundReasons"); }
	public static String getReturnGoodsInfo(Context con, String orderId) { return get(con, "getReturnGoodsInfo", "orderid", orderId); }
	/**
	 * imgs is sent as the text the caller built, such as the array text that uploadImages returns.
	 */
	public static String[] commitMallComplain(Context con, String orderId, String refundId, String content, String name, String contact, String imgs) { return post(con, "commitMallComplain", "orderid", orderId, "refundid", refundId, "content", content, "name", name, "contact", contact, "imgs", imgs); }
	public static String[] commitMallMessage(Context con, String orderId, String refundId, String content, String imgs) { return post(con, "commitMallMessage", "orderid", orderId, "refundid", refundId, "content", content, "imgs", imgs); }
	public static String[] commitReturnGoods(Context con, String orderId, String refundId, String expressId, String expressNo, String description, String extra, String imgs) { return post(con, "commitReturnGoods", "orderid", orderId, "refundid", refundId, "exid", expressId, "expressno", expressNo, "desc", description, "extra", extra, "imgs", imgs); }
	/**
	 * returnGoods and gotGoods go as 1 or 0, not as "true" or "false" like the other booleans of
	 * this class.
	 */
	public static String[] commitReturnMoney(Context con, String orderId, String refundId, String reasonId, String amount, boolean returnGoods, boolean gotGoods, String remark, String imgs) { return post(con, "commitReturnMoney", "orderid", orderId, "refundid", refundId, "reason", reasonId, "amount", amount, "returngoods", returnGoods ? 1 : 0, "gotgoods", gotGoods ? 1 : 0, "remark", remark, "imgs", imgs); }

	// ---- deals ("zdm")

	public static String getZmdListSheet(Context con, String page, String cid, String type) { return get(con, "getZmdListSheet", "page", page, "cid", cid, "type", type); }
	public static String getZmdFavSheet(Context con, String page) { return get(con, "getZmdFavSheet", "page", page); }
	public static String getZdmDetailInfo(Context con, String zcid) { return get(con, "getZdmDetailInfo", "zcid", zcid); }
	public static String getZdmWishOperateMsg(Context con, String op, String content, String zwid) { return get(con, "getZdmWishOperateMsg", "op", op, "content", content, "zwid", zwid); }
	public static String getZdmReadShowMsg(Context con) { return get(con, "getZdmReadShowMsg"); }
	public static String getZdmRedReadMsg(Context con, String time) { return get(con, "getZdmRedReadMsg", "time", time); }
	public static String getRecommendInfo(Context con, String zwid) { return get(con, "getRecommendInfo", "zwid", zwid); }

	// ---- horoscope, payment, car plate

	public static String getHoroscope(Context con, int type, String company) { return get(con, "getHoroscope", "type", type, "company", company); }
	public static String getRechargePhoneInfo(Context con, String phone) { return get(con, "getRechargePhoneInfo", "phone", phone); }
	public static String getPaymentOrder(Context con, String phone, String fee) { return get(con, "getPaymentOrder", "phone", phone, "fee", fee); }
	public static String getPaymentRecharge(Context con, String rechargeId) { return get(con, "getPaymentRecharge", "id", rechargeId); }
	public static String getPaymentRechargeRecord(Context con, String page, String phone) { return get(con, "getPaymentRechargeRecord", "page", page, "phone", phone); }
	public static String getPlateCheckCode(Context con, String phone) { return get(con, "getPlateCheckCode", "phone", phone); }
	/**
	 * A POST despite its submit name; the raw answer is returned.
	 */
	public static String submitPlateInfo(Context con, String plate, String area, String phone, String datePurchased, String owner, String checkCode) { return send(con, true, "submitPlateInfo", "plate", plate, "area", area, "phone", phone, "date", datePurchased, "owner", owner, "checkcode", checkCode); }

	// ---- chat, online support, experts

	public static String registerChatUser(Context con, String serviceAccount) { return send(con, true, "registerChatUser", "account", serviceAccount); }
	/** {state, msg, account, password}. */
	public static String[] getChatEmployeeAccount(Context con, String actTag) { return res(get(con, "getChatEmployeeAccount", "tag", actTag), "errno", "msg", "account", "password"); }
	/**
	 * serviceType is an int and always sent.
	 */
	public static String getChatSystemDefaultMessage(Context con, int serviceType, String expertId, String accountId) { return get(con, "getChatSystemDefaultMessage", "type", serviceType, "expertid", expertId, "account", accountId); }
	public static String checkOnlineSupportMessage(Context con) { return get(con, "checkOnlineSupportMessage"); }
	public static String getExpertSheet(Context con, String jsonArray) { return get(con, "getExpertSheet", "ids", jsonArray); }
	public static String[] notifyRefreshVisitorNum(Context con, String expertId) { return post(con, "notifyRefreshVisitorNum", "expertid", expertId); }
	public static String[] commitChatComments(Context con, String selectId, String expertAccount, String expertId, String content) { return post(con, "commitChatComments", "select", selectId, "account", expertAccount, "expertid", expertId, "content", content); }

	// ---- uploads

	/** {errno, url}. */
	public static String[] uploadImage(Context con, String filePath, int type, String extras) { return res(send(con, true, "uploadImage", "type", type, "extras", extras, "file", file(filePath)), "errno", "url"); }
	/** {errno, url}. */
	public static String[] uploadAudio(Context con, int type, String filePath, String extras) { return res(send(con, true, "uploadAudio", "type", type, "extras", extras, "file", file(filePath)), "errno", "url"); }
	/**
	 * commitAudio does not start with "upload", so the Base64 file goes to WCC_URL; a file that
	 * cannot be read drops file but the rest is still sent.
	 */
	public static String[] commitAudio(Context con, Integer type, String filePath, String audioName, String duration, String md5) { return post(con, "commitAudio", "type", type, "name", audioName, "duration", duration, "md5", md5, "file", file(filePath)); }
	/**
	 * messageType is an Object sent by its String.valueOf, and a null one is dropped.
	 */
	public static String[] commitUpload(Context con, Integer type, String json, Object messageType) { return post(con, "commitUpload", "type", type, "json", json, "msgtype", messageType); }
}
