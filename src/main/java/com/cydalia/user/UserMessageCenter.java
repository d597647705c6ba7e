/*
 * Holds a paged list of UserMessageInfo items filled from a JSON page by the static parser. The
 * parser reads paging fields to set the no-more-data flag and appends each parsed item to the
 * tail. For system messages it takes the read state from the local database by media id and
 * selected city id. hasNewMessage reports whether an unread item exists near the start of the
 * list.
 */
package com.cydalia.user;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccConfigure;

public class UserMessageCenter extends ListPageAble<UserMessageInfo> {


	String ErrorType;
	String Message;

	

	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}


	/**
	 * Only the first 20 items are checked. With 30 items where only item 25 is unread, it returns
	 * false; an empty list also gives false.
	 */
	public boolean hasNewMessage() {
		boolean    result = false;
		int   size     = getSize();
		if ( size > 0 ) {
			for( int i = 0; i < size && i < 20; i++) {
				UserMessageInfo message = getItem(i);
				if ( !message.isRead() ) {
					result = true;
					break;
				}
			}
		}
		return result;
	}


	
	/**
	 * Returns false for a null Json or center, or if any exception occurs. Items appended before
	 * an exception stay in the list, and items that UserMessageInfo.parser rejects are skipped
	 * without failing the page.
	 */
	public static boolean parser(Context context, String Json, UserMessageCenter center) {
		boolean result = true;
		if ( (Json != null) && (center != null) ) {
			try {

				JSONObject Infos = JSONObject.parseObject(Json);
				center.setErrorType(Infos.optString("errno"));
				// Both default to 1 when missing. When page is at least pages (e.g. page 3 of 3)
				// the center is marked as having no more data; this code never sets the flag back
				// to false.
				center.setRemoteTotalPageNum(Infos.optInt("pages", 1));
				center.setCurRemotePage(Infos.optInt("page", 1));
				if (center.getCurRemotePage() >= center.getRemoteTotalPageNum()) {
					center.setNoMoreDatas(true);
				}

				JSONArray array = Infos.optJSONArray("list");

				if (array != null) {
					int size = array.size();
					for (int i = 0; i < size; i++) {
						JSONObject Item = array.optJSONObject(i);
						if (Item != null) {
							UserMessageInfo message = new UserMessageInfo();
							if (UserMessageInfo.parser(Item, message)) {
								
								// Personal messages already carry their read state from the JSON,
								// so only system messages are looked up locally.
								if ( message.getMessageType() == UserMessageInfo.UserMessageType.System ) {
									message.setHasRead(DataBaseHelper.getInstance(context).isUserMessageRead(message.getMediaId(), WccConfigure.getSelectedCityId(context)));
								}
								center.addTail(message);
							}
						}
					}
				}
			} catch (Exception ex) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

}
