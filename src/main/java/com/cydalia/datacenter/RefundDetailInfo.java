/*
 * Parses a refund-detail JSON response into a RefundDetailInfo. It reads the top-level error code,
 * message and order id, a list of detail rows, an optional express record and a list of buttons.
 * The static parse fills the caller's instance in place and does not create one. Each row becomes
 * a RefundDetailItemInfo, and its image strings are wrapped as ImageAble objects. A key missing
 * from the JSON leaves the matching field untouched, so on a fresh instance that field stays null.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailInfo extends ImageAble {

	private static String TAG = "RefundDetailInfo";

	private String errorCode;
	private String message;
	private String orderId;// 订单编号
	private List<RefundDetailItemInfo> items;// 明细
	private ExpressInfo express;
	private List<ButtonInfo> buttons;

	public final String getErrorCode() {
		return errorCode;
	}

	public final String getMessage() {
		return message;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final List<RefundDetailItemInfo> getItems() {
		return items;
	}

	public final ExpressInfo getExpress() {
		return express;
	}

	public final List<ButtonInfo> getButtons() {
		return buttons;
	}

	/**
	 * Returns false for null input or when anything inside the try throws. Fields are assigned as
	 * they are read, so a failure partway, such as a malformed row, can leave resultInfo partly
	 * filled even though false is returned. A null resultInfo throws as soon as a present key is
	 * assigned, which also gives false.
	 */
	public static boolean parse(String jsonStr, RefundDetailInfo resultInfo) {
		if (jsonStr == null) {
			return false;
		}

		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonStr);
			if (jsonObject.has("errno")) {
				resultInfo.errorCode = jsonObject.optString("errno", "");
			}
			if (jsonObject.has("msg")) {
				resultInfo.message = jsonObject.optString("msg", "");
			}
			if (jsonObject.has("orid")) {
				resultInfo.orderId = jsonObject.optString("orid", "");
			}
			if (jsonObject.has("rows")) {
				JSONArray rowsCollection = jsonObject.getJSONArray("rows");
				if (rowsCollection != null) {
					int size = rowsCollection.size();
					// A new list replaces any earlier items. Null entries in the array are
					// skipped, so items can be shorter than rows.
					List<RefundDetailItemInfo> items = new ArrayList<RefundDetailItemInfo>();
					for (int i = 0; i < size; i++) {
						JSONObject rowObject = rowsCollection.getJSONObject(i);
						if (rowObject != null) {
							RefundDetailItemInfo item = new RefundDetailItemInfo();
							if (rowObject.has("type")) {
								item.setType(rowObject.optString("type", ""));
							}
							if (rowObject.has("time")) {
								item.setTime(rowObject.optString("time", ""));
							}
							if (rowObject.has("title")) {
								item.setTitle(rowObject.optString("title", ""));
							}
							if (rowObject.has("strings")) {
								JSONArray stringsCollection = rowObject.getJSONArray("strings");
								if (stringsCollection != null) {
									List<String> stringList = new ArrayList<String>();
									int stringSize = stringsCollection.size();
									for (int j = 0; j < stringSize; j++) {
										String string = stringsCollection.getString(j);
										stringList.add(string);
									}
									item.setStrings(stringList);
								}
							}
							if (rowObject.has("images")) {
								JSONArray imagesCollection = rowObject.getJSONArray("images");
								if (imagesCollection != null) {
									List<ImageAble> imageList = new ArrayList<ImageAble>();
									int imageSize = imagesCollection.size();
									for (int j = 0; j < imageSize; j++) {
										String string = imagesCollection.getString(j);
										// Each image entry is a plain string, and each one is
										// wrapped in its own ImageAble through setImage.
										ImageAble image = new ImageAble();
										image.setImage(string, true);
										imageList.add(image);
									}
									item.setImages(imageList);
								}
							}
							items.add(item);
						}
					}
					resultInfo.items = items;
				}
			}
			// The express record is created only when expressno is present; a company name without
			// an express number is ignored.
			if (jsonObject.has("expressno")) {
				resultInfo.express = new ExpressInfo();
				resultInfo.express.setExpressId(jsonObject.optString("expressno", ""));
				if (jsonObject.has("express")) {
					resultInfo.express.setCompanyName(jsonObject.optString("express", ""));
				}
			}
			if (jsonObject.has("buttons")) {
				JSONArray buttonsCollection = jsonObject.getJSONArray("buttons");
				if (buttonsCollection != null) {
					int buttonsSize = buttonsCollection.size();
					List<ButtonInfo> buttonList = new ArrayList<ButtonInfo>();
					for (int j = 0; j < buttonsSize; j++) {
						JSONObject rowObject = buttonsCollection.getJSONObject(j);
						if (rowObject != null) {
							ButtonInfo buttonInfo = new ButtonInfo();
							if (rowObject.has("id")) {
								// The button id arrives as a string and is converted to an int by
								// DataConverter.parseInt.
								buttonInfo.id = DataConverter.parseInt(rowObject.optString("id", ""));
							}
							if (rowObject.has("title")) {
								buttonInfo.title = rowObject.optString("title", "");
							}
							buttonList.add(buttonInfo);
						}
					}
					resultInfo.buttons = buttonList;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
