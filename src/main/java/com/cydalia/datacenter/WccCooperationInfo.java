/*
 * Parses a cooperating app's detail JSON into a text intro list and a list of MediaInfo items.
 * parser fills the product object. Release frees every MediaInfo and drops both lists.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作app可以细分出各个细节展示出
 */
public class WccCooperationInfo {
	List<String> details;
	List<MediaInfo> otherDetails;

	public List<String> getDetails() {
		return details;
	}

	public void setDetails(List<String> details) {
		this.details = details;
	}

	public List<MediaInfo> getOtherDetails() {
		return otherDetails;
	}

	public void setOtherDetails(List<MediaInfo> otherDetails) {
		this.otherDetails = otherDetails;
	}

	public void Release() {
		if (details != null) {
			details.clear();
			details = null;
		}
		if (otherDetails != null) {
			for (MediaInfo info : otherDetails) {
				info.Release();
			}
			otherDetails.clear();
			otherDetails = null;
		}
	}

	/**
	 * intro : string介绍说明 items : array [{title:标题,type:类型,content:内容（文字为纯文字，
	 * 图片视频为url）}]
	 */
	public static boolean parser(String ResultJson, WccCooperationInfo product) {
		boolean result = false;

		try {
			if (ResultJson == null || product == null) {
				return result;
			}

			JSONObject DataNode = JSONObject.parseObject(ResultJson);
			if (DataNode.has("intro")) {
				List<String> details = new ArrayList<String>();
				details.add(DataNode.optString("intro"));
				product.setDetails(details);
			}
			// Attached before the loop, so items added before an exception stay on the product
			// even though false is returned.
			List<MediaInfo> details = new ArrayList<MediaInfo>();
			product.setOtherDetails(details);

			if (DataNode.has("items")) {
				JSONArray jsonarray = DataNode.getJSONArray("items");
				int size = jsonarray.length();
				int i;
				JSONObject itemNode;
				MediaInfo data;
				for (i = 0; i < size; i++) {
					itemNode = jsonarray.getJSONObject(i);
					data = new MediaInfo();
					data.setTitle(itemNode.getString("title"));
					data.setDescription(itemNode.getString("content"));
					// Server type codes are remapped to MediaInfo types: 1 to "4", 2 to "5", 3 to
					// "1"; other codes leave the type unset.
					String type = itemNode.getString("type");
					if ("1".equals(type)) { // 视频
						data.setType("4");
					}
					if ("2".equals(type)) { // GIF
						data.setType("5");
					}
					if ("3".equals(type)) {// image
						data.setType("1");
						String Url = data.getDescription();
						if (!Url.startsWith("http://") && !Url.startsWith("https://")) {
							data.setDescription("http://" + Url);
						}
					}

					// Items whose content fails Validator.isEffective are dropped after
					// conversion.
					if (Validator.isEffective(data.getDescription())) {
						details.add(data);
					}
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
