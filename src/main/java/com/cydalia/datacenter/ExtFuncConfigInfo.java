/*
 * Holds feature switches and match lists from the server config, which ExtFuncConfigParser fills
 * through the package-private setters. The three match lists start out null, so shouldAutoJump,
 * shouldLoadAntiJump and isAntifakeCode return false until they are set. Setting payPhone also
 * posts PayPhoneChanged to MainActivity's handler.
 */
package com.cydalia.datacenter;

import com.cydalia.MainActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

public class ExtFuncConfigInfo {	
	/**
	 * An empty string means off: isWacaiOn and isLotteryOn test these with Validator.isEffective.
	 */
	String wacaiRes;     //if available return the res info, other return ""
	String lotteryRes;   //if available return the res info, other return ""
	int payPhone;
	boolean isShoufa;
	boolean openPush;
	boolean hcode;
	
	public boolean hasHcode() {
		return hcode;
	}

	public void setHcode(boolean v) {
		this.hcode = v;
	}

	String[] autoJumpUrls;
	String[] antiJumpKeys;
	String[] antifakeCodePreKeys;
	
	

	public boolean isOpenPush() {
		return openPush;
	}

	public void setOpenPush(boolean openPush) {
		this.openPush = openPush;
	}

	public boolean isShoufa() {
		return isShoufa;
	}


	public void setShoufa(boolean isShoufa) {
		this.isShoufa = isShoufa;
	}

	/**
	 * Only codetype "DM_CODE" with cooper 1 can match. The first 28 characters must be digits by
	 * Validator.IsIntNumber, and the characters at index 14 and 18 must each be "0" or "1". For
	 * example, 28 digits with '1' at index 14 and '0' at index 18 give true. Content longer than
	 * 28 is judged on its first 28 characters only.
	 */
	public static boolean isAntifakeCodeSpec(String codetype, int cooper, String content) {
		boolean result = false;
		if (null != content && "DM_CODE".equals(codetype)) {
			switch (cooper) {
			case 1:
				if (content.length() >= 28) {
					String code = content.substring(0, 28);
					if (Validator.IsIntNumber(code)) {
						String tmp = code.substring(14, 15);
						if (tmp.equals("0") || tmp.equals("1")) {
							tmp = code.substring(18, 19);
							if (tmp.equals("0") || tmp.equals("1")) {
								result = true;
							}
						}

					}
				}
				break;
			default:
				break;
			}
		}
		return result;
	}
	
	public boolean isWacaiOn(){
		return Validator.isEffective(wacaiRes);
	}
	
	public boolean isLotteryOn(){
		return Validator.isEffective(lotteryRes);
	}

	public String getWacaiRes() {
		return wacaiRes;
	}

	public void setWacaiRes(String wacaiRes) {
		this.wacaiRes = wacaiRes;
	}
	
	public String getLotteryRes() {
		return lotteryRes;
	}
	
	public void setLotteryRes(String lotteryRes) {
		this.lotteryRes = lotteryRes;
	}

	public int getPayPhone() {
		return payPhone;
	}
	
	public void setPayPhone(int val) {
		this.payPhone = val;
		// The message is sent on every call, even when the value is unchanged.
		HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.PayPhoneChanged);
	}
	
	void setAutoJumpUrls(String[] urls){
		autoJumpUrls = urls;
	}
	/**
	 * Matches anywhere in data and stops at the first hit. For example, "shop/item?id=3" matches
	 * an entry "item?".
	 */
	public boolean shouldAutoJump(String data){
		boolean result = false;
		if(null!= data && !data.equals("")){
			if(null != autoJumpUrls){
				int len = autoJumpUrls.length;
				for(int i=0; i< len ;i++){
					if(data.contains(autoJumpUrls[i])){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	void setAntiJumpKeys(String[] urls){
		antiJumpKeys = urls;
	}
	
	/**
	 * Prefix match, unlike the substring match in shouldAutoJump.
	 */
	public boolean shouldLoadAntiJump(String data){
		boolean result = false;
		if(null!= data && !data.equals("")){
			if(null != antiJumpKeys){
				int len = antiJumpKeys.length;
				for(int i=0; i< len ;i++){
					if(data.startsWith(antiJumpKeys[i])){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	void setAntifakeCodePreKeys(String[] keys){
		antifakeCodePreKeys = keys;
	}
	
	/**
	 * Prefix match: "AB123" matches key "AB". An empty key matches every non-empty code, because
	 * startsWith("") is true.
	 */
	public boolean isAntifakeCode(String code){
		boolean result = false;
		if(null!= code && !code.equals("")){
			if(null != antifakeCodePreKeys){
				int len = antifakeCodePreKeys.length;
				for(int i=0; i< len ;i++){
					if(code.startsWith(antifakeCodePreKeys[i])){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
}
