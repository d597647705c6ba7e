/*
 * Turns the level page's JSON into one store through the static parse: first the user, then the
 * notice and item texts, then privileges and goods, each list filled in answer order. The getters
 * read the result, and both lists are the live ones the store keeps.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's level page (request 430): the user with level, growth value and end date, the notice,
 * the level's privileges and its goods with their title and subtitle.
 */
public class UserDetailStore {
	/**
	 * Kept as 254 when parsing fails, and set again by the catch, since errno may already hold the
	 * answer's value when a later step throws.
	 */
	private String errno = "254";
	private UserDetailInfo userDetail;
	private String notice, itemTitle, itemSubtitle;
	private final List<PrivilegeInfo> privileges = new ArrayList<PrivilegeInfo>();
	private final List<BasicItem> items = new ArrayList<BasicItem>();

	public String getErrorType() {
		return errno;
	}

	public UserDetailInfo getUserDetail() {
		return userDetail;
	}

	public String getNotice() {
		return notice;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemSubtitle() {
		return itemSubtitle;
	}

	public List<PrivilegeInfo> getPrivileges() {
		return privileges;
	}

	public List<BasicItem> getItems() {
		return items;
	}

	public static UserDetailStore parse(String json) {
		UserDetailStore store = new UserDetailStore();
		try {
			JSONObject infos = JSONObject.parseObject(json);
			store.errno = infos.optString("errno");
			JSONObject user = infos.optJSONObject("user");
			// Without a user object userDetail stays null, so callers must check it.
			if (user != null) {
				store.userDetail = new UserDetailInfo();
				store.userDetail.setUserId(user.optString("urid"));
				store.userDetail.setNickName(user.optString("nickname"));
				store.userDetail.setImageUrl(user.optString("img"), true);
				store.userDetail.setLevel(user.optString("level"), user.optString("growth"), user.optString("expire"));
			}
			store.notice = infos.optString("notice");
			store.itemTitle = infos.optString("itemtitle");
			store.itemSubtitle = infos.optString("itemsubtitle");
			JSONArray array = infos.optJSONArray("privileges");
			for (int i = 0; array != null && i < array.size(); i++) {
				// A non-object entry makes item null and the next line throws, ending parsing with
				// errno 254 while the privileges before it stay in the list.
				JSONObject item = array.optJSONObject(i);
				PrivilegeInfo privilege = new PrivilegeInfo();
				privilege.setMediaId(item.optString("id"));
				privilege.setTitle(item.optString("name"));
				privilege.setWebSite(item.optString("url"));
				privilege.setImageUrl(item.optString("img"), true);
				store.privileges.add(privilege);
			}
			array = infos.optJSONArray("items");
			for (int i = 0; array != null && i < array.size(); i++) {
				BasicItem item = new BasicItem();
				// Each goods entry is filled by BasicItem.parse, and the item is added once that
				// call returns.
				BasicItem.parse(array.optJSONObject(i), item);
				store.items.add(item);
			}
		} catch (Exception e) {
			store.errno = "254";
		}
		return store;
	}
}
