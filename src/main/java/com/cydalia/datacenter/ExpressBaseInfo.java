package com.cydalia.datacenter;

/**
 * An express company as the inquiry screen lists it: the company of ExpressCompanyInfo, its
 * pinyin read under the older name.
 */
public class ExpressBaseInfo extends ExpressCompanyInfo {

	public String getPinyin() {
		return getCompanyPinyin();
	}
}
