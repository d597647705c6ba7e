/*
 * Parses one page of the followed-brand list into BasicItem entries, along with the answer's errno
 * and msg and the paging state.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A page of the brands the user follows (request 610): each brand's id, name and picture. */
public class BrandListResult extends ListPageAble<BasicItem> {
	/**
	 * The parser writes 254 back here when parsing fails.
	 */
	private String errno = "254";
	private String msg;

	public String getResultCode() {
		return errno;
	}

	public String getErrorMessage() {
		return msg;
	}

	public int getItemCount() {
		return getSize();
	}

	public static BrandListResult parse(String json) {
		BrandListResult result = new BrandListResult();
		try {
			JSONObject infos = JSONObject.parseObject(json);
			result.errno = infos.optString("errno");
			result.msg = infos.optString("msg");
			result.setCurRemotePage(infos.optInt("page", 1));
			result.setRemoteTotalPageNum(infos.optInt("pages", 1));
			// The last page is reached once page is at least pages. Page 3 of 3 marks no more
			// data, and so do both keys missing, since each then defaults to 1.
			result.setNoMoreDatas(result.getCurRemotePage() >= result.getRemoteTotalPageNum());
			JSONArray lists = infos.optJSONArray("lists");
			for (int i = 0; lists != null && i < lists.size(); i++) {
				JSONObject brand = lists.optJSONObject(i);
				BasicItem item = new BasicItem();
				// Copies the brand's brid under the key id and its imgurl under the key img before
				// BasicItem.parse reads the object.
				BasicItem.parse(brand.put("id", brand.optString("brid")).put("img", brand.optString("imgurl")), item);
				result.addTail(item);
			}
		} catch (Exception e) {
			result.errno = "254";
		}
		return result;
	}
}
