/*
 * Turns the user-center JSON answer into a UserInfo, filling error type, counts, followed members,
 * trends, the profile, order and sign-in counts and an exchange tip, and saves points, nick name,
 * head image and phone into WccConfigure. parserUserDetail fills one UserDetailInfo for both
 * followed members and the user's own profile.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

public class UserInfoParser {

	final static String TAG = "UserInfoParser";
	
	/**
	 * Returns false for null or empty input or when parsing throws; a non-zero errno still returns
	 * true with only the error type set, so callers must check getErrorType.
	 */
	public static boolean parser(Context app,String strJson, UserInfo userInfo){
		if( (strJson == null) || ("".equals(strJson)) || (userInfo == null) ){
			return false;
		}
		
		boolean ret = true;
		try{
			JSONObject infos = JSONObject.parseObject(strJson);
			String errno = infos.optString("errno");
			String login = infos.optString("login");
			// errno 255 together with login 0 is reported as error type "1"; any other errno is
			// passed through unchanged.
			if("255".equals(errno) && "0".equals(login)){
				userInfo.setErrorType("1");
			}else {
				userInfo.setErrorType(errno);
			}
			if("0".equals(errno)){
				userInfo.setCommoditysSize(infos.optInt("commoditys"));
				userInfo.setCouponsSize(infos.optInt("coupons"));
				userInfo.setTipOffsSize(infos.optInt("broke"));
				userInfo.setAddresesSize(infos.optInt("addresses"));
				userInfo.setUserCardsSize(infos.optInt("cards"));
				userInfo.setAwardinfoSize(infos.optInt("awards"));
				userInfo.setWeibosSize(infos.optInt("weibos"));		
				// the members the user follows and the user's trends (as getUserActiveInfo answers them)
				UserFollowInfo follows = new UserFollowInfo();
				follows.setFollows(new java.util.ArrayList<MemberBaseInfo>());
				JSONArray members = infos.optJSONArray("follows");
				for (int i = 0; members != null && i < members.length(); i++) {
					UserDetailInfo member = new UserDetailInfo();
					parserUserDetail(app, members.getJSONObject(i), member);
					member.setUserId(members.getJSONObject(i).optString("urid"));
					follows.getFollows().add(member);
				}
				userInfo.setFollowinfo(follows);
				UserBehaviorSheet trends = new UserBehaviorSheet();
				// Activities are replaced only when the actives key exists and its parse succeeds;
				// otherwise the earlier value stays.
				if (infos.has("actives") && UserBehaviorSheet.parserUserBehavior(app, infos.optString("actives"), trends)) {
					UserActiveInfo actives = new UserActiveInfo();
					actives.setActives(trends.getDatas());
					userInfo.setActiveinfo(actives);
				}
				
				UserDetailInfo userDetailInfo = new UserDetailInfo(); 
				userDetailInfo.setNickName(infos.optString("name"));
				userDetailInfo.setImageUrl(infos.optString("img"), true, false);
				userDetailInfo.setCurScore(infos.optString("points"));
				userInfo.setDetailinfo(userDetailInfo);
				userInfo.setOrderCounts("" + infos.optInt("topay"), "" + infos.optInt("paid"), "" + infos.optInt("shipped"), "" + infos.optInt("received"), "" + infos.optInt("commented"));
				userDetailInfo.setSignIn("" + infos.optInt("signin"), "" + infos.optInt("signdays"), infos.optString("notice"));
				try{
					// Runs after the top-level name and image, so the user object's name, img and
					// phone override them when present; a missing user object leaves them.
					parserUserDetail(app,infos.optJSONObject("user"), userDetailInfo);
				} catch( Exception e){
				}
				
				WccConfigure.setUserPoints(app, infos.optString("points"));
				// The nick name saved is the overridden one, but the head image saved is the
				// top-level img.
				WccConfigure.setUserNickName(app,userDetailInfo.getNickName());
				WccConfigure.setUserHeadImageUrl(app,infos.optString("img"));
				if(Validator.isEffective(userDetailInfo.getPhone())){
					WccConfigure.setUserPhoneNumber(app,userDetailInfo.getPhone());
				}					
				MediaInfo tip = new MediaInfo();
				// The tip is set in every case; it gets type 6, a title and an action id only when
				// the exchange text is effective, else it stays a blank MediaInfo.
				if(Validator.isEffective(infos.optString("exchange"))){
					tip.setType("6");
					tip.setTitle(infos.optString("exchange"));
					tip.setActionId(infos.optString("key"));
				}				
				userInfo.setTip(tip);
				
			}
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}	
	
	
	public static boolean parserUserDetail(Context app,JSONObject infos, UserDetailInfo userDetailInfo){
		if( (infos == null) || (userDetailInfo == null) ){
			return false;
		}
		
		boolean ret = true;
		try{
			if(infos.has("name")){
				userDetailInfo.setNickName(infos.optString("name"));
			}
			// Birthday, gender and city are set even when their keys are absent, while name, image
			// and phone keep earlier values unless present.
			userDetailInfo.setBirthday(infos.optString("birthday"));
			userDetailInfo.setGender(infos.optString("gender"));
			userDetailInfo.setCityName(infos.optString("city"));
			if(infos.has("img")){
				userDetailInfo.setImageUrl(infos.optString("img"),false,false);
			}
			if(infos.has("phone")){
				userDetailInfo.setPhone(infos.optString("phone"));
			}
			
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}	
	
}
