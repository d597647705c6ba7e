/*
 * Applies one server feature-config JSON in a single pass. Some values go into the given
 * ExtFuncConfigInfo, and most are stored through WccConfigure using the Context. When a switch key
 * is absent it is usually reset to off or empty rather than kept. The list-style keys and several
 * string values are written only when present. Any exception ends the pass with false, and
 * settings already written stay written.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

public class ExtFuncConfigParser {


	public static boolean parser(Context app, String strJson, ExtFuncConfigInfo extfuncs) {
		boolean result = false;

		if (strJson == null || "".equals(strJson)) {
			return result;
		}

		if (null == extfuncs) {
			return result;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			
			// errno "255" returns false before any setting is touched.
			if(infos.optString("errno").equals("255")){
				return result;
			}
			
			
			if(infos.has("wacai")){
				extfuncs.setWacaiRes(infos.optString("wacai"));
			}else{
				extfuncs.setWacaiRes("");
			}
			
			if(infos.has("lottery")){
				extfuncs.setLotteryRes(infos.optString("lottery"));
			}else{
				extfuncs.setLotteryRes("");
			}
			
			// This goes through setPayPhone, so a handler message is posted even when resetting to
			// 0.
			if(infos.has("payphone")){
				extfuncs.setPayPhone(infos.optInt("payphone"));
			} else {
				extfuncs.setPayPhone(0);
			}
			
			// When the key is present, the value is kept on both the object and the stored config.
			// When absent, only the stored config is cleared, and extfuncs keeps its previous
			// isShoufa value.
			if(infos.has("isShoufa")){
			    extfuncs.setShoufa(infos.optInt("isShoufa", 1) == 1);
			    WccConfigure.setShouFa(app, extfuncs.isShoufa());
			} else {
			    WccConfigure.setShouFa(app, false);
			}
			
			// The fallback passed here is 1, so auto upload ends up on unless "isupload" reads as
			// something other than 1.
			WccConfigure.setBarcodeImageAutoUpload(app, infos.optInt("isupload", 1) == 1);
			
			// The changed flag is raised first and then the new "ispoint" value is stored. A
			// repeat of the same value therefore does not raise the flag again.
			if (!WccConfigure.getVersion(app, "ExchangeCenter").equals(infos.optString("ispoint"))) {
				WccConfigure.setDataChanged(app, "ExchangeCenter", true);
				WccConfigure.setVersion(app, "ExchangeCenter", infos.optString("ispoint"));
			}
			
			// The server token fills in only when none is stored, so it never overwrites an
			// existing token.
			if (infos.has("devicetoken") && !Validator.isEffective(WccConfigure.getDeviceToken(app))) {
				WccConfigure.setDeviceToken(app, infos.optString("devicetoken"));
			}
			
			if(infos.has("pushopen")){
				extfuncs.setOpenPush(infos.optInt("pushopen", 0) == 1);
			}else{
				extfuncs.setOpenPush(false);
			}
			
			if(infos.has("hcode")){
				extfuncs.setHcode(infos.optInt("hcode", 0) == 1);
			}else{
				extfuncs.setHcode(false);
			}
			
			JSONArray arrays;
			int i,size;
			
			// Each of the three lists is replaced only by a non-empty array. A missing or empty
			// array leaves the previous list in place.
			if(infos.has("antilist")){
				arrays = infos.getJSONArray("antilist");
				size = arrays.length();
				if(size>0){
					String[] keys = new String[size];
					for(i=0; i<size; i++){
						keys[i] = arrays.getString(i);
					}
					extfuncs.setAntifakeCodePreKeys(keys);
				}
			}
			
			if(infos.has("autojump")){
				arrays = infos.getJSONArray("autojump");
				size = arrays.length();
				if(size>0){
					String[] urls = new String[size];
					for(i=0; i<size; i++){
						urls[i] = arrays.getString(i);
					}
					extfuncs.setAutoJumpUrls(urls);
				}
			}
			
			if(infos.has("antijump")){
				arrays = infos.getJSONArray("antijump");
				size = arrays.length();
				if(size>0){
					String[] keys = new String[size];
					for(i=0; i<size; i++){
						keys[i] = arrays.getString(i);
					}
					extfuncs.setAntiJumpKeys(keys);
				}
			}
			
			if(infos.has("service_ol")){
				WccConfigure.setOnlineSupportEnable(app, "1".equals(infos.optString("service_ol")));
			}else{
                WccConfigure.setOnlineSupportEnable(app, false);
			}
			
			if (infos.has("antifakeaudio_ol")) {
				// The single antifakeaudio_ol flag is written to three voice-comment slots alike.
				WccConfigure.setVoiceCommentEnable(app, 2, "1".equals(infos.optString("antifakeaudio_ol")));
				WccConfigure.setVoiceCommentEnable(app, 5, "1".equals(infos.optString("antifakeaudio_ol")));
				WccConfigure.setVoiceCommentEnable(app, 4, "1".equals(infos.optString("antifakeaudio_ol")));
			} else {
				WccConfigure.setVoiceCommentEnable(app, 2, false);
				WccConfigure.setVoiceCommentEnable(app, 5, false);
				WccConfigure.setVoiceCommentEnable(app, 4, false);
			}
			
			if (infos.has("hotaudio_ol")) {
				WccConfigure.setVoiceCommentEnable(app, 1, "1".equals(infos.optString("hotaudio_ol")));
			} else {
				WccConfigure.setVoiceCommentEnable(app, 1, false);
			}
			
			if (infos.has("explodeaudio_ol")) {
				WccConfigure.setVoiceCommentEnable(app, 12, "1".equals(infos.optString("explodeaudio_ol")));
			} else {
				WccConfigure.setVoiceCommentEnable(app, 12, false);
			}
			
			if (infos.has("livealone")) {
				WccConfigure.setLifeMediaEnable(app, "1".equals(infos.optString("livealone")));
			} else {
				WccConfigure.setLifeMediaEnable(app, false);
			}
			
			if(infos.has("instantmessage")){
				JSONArray jsArr = infos.optJSONArray("instantmessage");
				// Stored as the array's JSON text with double quotes swapped for single quotes, so
				// ["a"] becomes ['a'].
				WccConfigure.setOnlineSupportFuctionList(app, jsArr.toString().replace("\"", "'"));
			}
			
			if(infos.has("rainbow")){
			    JSONArray jsArr = infos.optJSONArray("rainbow");
			    int index = 0;
			    size = jsArr.length();
			    
			    // An empty "rainbow" array leaves the stored code list unchanged.
			    if (size > 0) {
			        String[] codes = new String[size];
			        for (; index < size; index ++) {
			            codes[index] = jsArr.optString(index);
			        }
			        
			        WccConfigure.setRainbowCodeList(app, codes);
			    }
			    
			}
			if(infos.has("souinscan")){
			    WccConfigure.setSouInScanValue(app, infos.optString("souinscan", "0"));
			}
			if(infos.has("wherebuy")){
			    WccConfigure.setWhereBuyValue(app, infos.optString("wherebuy", "0"));
			}
			if(infos.has("zxboutiques")){
			    WccConfigure.setZXBoutiqueValue(app, infos.optString("zxboutiques", "0"));
			}
			if(infos.has("zdmfav")){
			    // A present but ineffective value is stored as "0", and the same applies to
			    // "zdmwish" below.
			    if(!Validator.isEffective(infos.optString("zdmfav"))){
			        WccConfigure.setZdmMyFavValue(app, "0");
			    } else {
			        WccConfigure.setZdmMyFavValue(app, infos.optString("zdmfav", "0"));
			    }
			}
			if(infos.has("zdmwish")){
			    if(!Validator.isEffective(infos.optString("zdmwish"))){
                    WccConfigure.setZdmWantBuyValue(app, "0");
                } else {
                    WccConfigure.setZdmWantBuyValue(app, infos.optString("zdmwish", "0"));
                }
			}
			
			if(infos.has("bannershake")){
			    // Only the exact string "1" opens the banner shake; any other present value closes
			    // it.
			    WccConfigure.setBannerShakeOpen(app, "1".equals(infos.optString("bannershake")));
			}
			
			if (infos.has("soutips")) {
			    WccConfigure.setSouTip(app, infos.optString("soutips"));
            }
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
