/*
 * Holds the fields of one reply: a logo, a floating image with its link and title, a brand name,
 * e-card details and several page links. The static parseRainbowInfo fills them by copying each
 * JSON key into the matching private field of an existing instance. The class has getters but no
 * setters, so parseRainbowInfo is the only place in this class where these fields are written.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.StringUtils;

public class RainbowInfo extends ImageAble{
	private String logo;
	private String imgFloat;//浮出图片
	private String urlFloat;//浮出图片链接
	private String titleFloat;//浮出图片描述信息
	private String name;//品牌名
	private String pkid;
	private String ecard; // 电子防伪卡id
	private String com; // 电子防伪卡归属公司
	private String urlTrace;//流向
	private String urlShow;//亮码页
	private String urlEcard; // 电子防伪卡url
	private String imgHistory;
	private String errorCode;
	private String type; // "1" a name card (ecard), "0" the code's images, texts and page
	private String extra;
	
	/**
	 * @return errorcode
	 */
	public final String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * @return logo
	 */
	public final String getLogo() {
		return logo;
	}
	/**
	 * @return imgFloat
	 */
	public final String getImgFloat() {
		return imgFloat;
	}
	/**
	 * @return urlFloat
	 */
	public final String getUrlFloat() {
		return urlFloat;
	}
	/**
	 * @return titleFloat
	 */
	public final String getTitleFloat() {
		return titleFloat;
	}

	/**
	 * @return name
	 */
	public final String getName() {
		return name;
	}
	/**
	 * @return pkid
	 */
	public final String getPkid() {
		return pkid;
	}
	/**
	 * @return ecard
	 */
	public final String getEcard() {
		return ecard;
	}
	
	/**
	 * @return url_ecard
	 */
	public final String getUrlEcard() {
		return urlEcard;
	}
	
	/**
	 * @return com
	 */
	public final String getCom() {
		return com;
	}
	
	/**
	 * @return url_trace
	 */
	public final String getUrlTrace() {
		return urlTrace;
	}
	
	public final String getType() {
		return type;
	}

	public final String getExtra() {
		return extra;
	}

	/** The code's own page (url_show), shown under its texts. */
	public final String getPromotionUrl() {
		return urlShow;
	}

	/**
	 * Returns false for null input or when parsing throws, and fields set before the exception
	 * stay on info. Keys missing from the reply leave their fields untouched, so a reused instance
	 * keeps its earlier values.
	 */
	public static boolean parseRainbowInfo(String result, RainbowInfo info) {
		if (result == null) {
			return false;
		}
		boolean haveParseSuccess = false;
		// An empty string is not parsed; errorCode is set to "254" and the call reports success.
		if(StringUtils.isEmpty(result)){
			info.errorCode = "254";
			haveParseSuccess = true;
			return haveParseSuccess;
		}
		try {
			final JSONObject jsonObject = JSONObject.parseObject(result);
			if (jsonObject.has("errno")) {
				info.errorCode = jsonObject.optString("errno", "");
			}
			if (jsonObject.has("img")) {
				// The image goes through ImageAble's setImage rather than into a field of this
				// class.
				info.setImage(jsonObject.optString("img", ""), 0, true);
			}
			if (jsonObject.has("logo")) {
				info.logo = jsonObject.optString("logo", "");
			}
			if (jsonObject.has("img_float")) {
				info.imgFloat = jsonObject.optString("img_float", "");
			}
			if (jsonObject.has("url_float")) {
				info.urlFloat = jsonObject.optString("url_float", "");
			}
			if (jsonObject.has("title_float")) {
				info.titleFloat = jsonObject.optString("title_float", "");
			}
			if (jsonObject.has("name")) {
				info.name = jsonObject.optString("name", "");
			}
			if (jsonObject.has("pkid")) {
				info.pkid = jsonObject.optString("pkid", "");
			}
			if (jsonObject.has("ecard")) {
				info.ecard = jsonObject.optString("ecard", "");
			}
			if (jsonObject.has("com")) {
				info.com = jsonObject.optString("com", "");
			}
			if (jsonObject.has("url_ecard")) {
				info.urlEcard = jsonObject.optString("url_ecard", "");
			}
			if (jsonObject.has("url_show")) {
				info.urlShow = jsonObject.optString("url_show", "");
			}
			if (jsonObject.has("url_trace")) {
				info.urlTrace = jsonObject.optString("url_trace", "");
			}
			if (jsonObject.has("type")) {
				info.type = jsonObject.optString("type", "");
			}
			if (jsonObject.has("extra")) {
				info.extra = jsonObject.optString("extra", "");
			}
			if (jsonObject.has("imghistory")) {
				info.imgHistory = jsonObject.optString("imghistory", "");
			}
			// Success means only that no exception occurred, so a reply without any known key
			// still returns true.
			haveParseSuccess = true;
		} catch (Exception ex) {
			haveParseSuccess = false;
		}
		return haveParseSuccess;
	}
}
