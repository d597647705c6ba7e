/*
 * Collects up to two image URLs from a JSON object, reading the pt_image key and then the br_image
 * key, and appends each value Validator.isEffective accepts to the caller's list.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.List;

public class ImageUrlParser {
	static final String TAG = "ImageUrlParser";
	static final String KeyImageUrl1 = "pt_image";
	static final String KeyImageUrl2 = "br_image";
	
	public static boolean parser(JSONObject infos, List<String> Urls){
		boolean has = false;
		if ((infos != null) && (Urls != null)) {
			String imgUrl = "";
			try {
				imgUrl = infos.getString(KeyImageUrl1);
				if(Validator.isEffective(imgUrl)){
					Urls.add(imgUrl);
					has = true;
				}
			} catch (Exception e) {
			}

			// Each key is read in its own try block, so a failure on the first does not skip the
			// second.
			try {
				imgUrl = infos.getString(KeyImageUrl2);
				if(Validator.isEffective(imgUrl)){
					Urls.add(imgUrl);
					has = true;
				}
				// The result is true only when at least one URL is added.
			} catch (Exception e) {
			}
		}
		return has;
	}
}
