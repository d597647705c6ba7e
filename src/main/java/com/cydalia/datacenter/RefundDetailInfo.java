package com.cydalia.datacenter;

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
	 * Returns false for null input or any exception while parsing; fields already assigned before
	 * the failure stay in resultInfo.
	 */
	public static boolean parse(String jsonStr, RefundDetailInfo resultInfo) {
		if (jsonStr == null) {
			return false;
		}

		try {
			com.a.a.e jsonObject = com.a.a.e.a(jsonStr);
			// Each field is written only when its k(...) check passes, so a reused resultInfo
			// keeps earlier values for keys that are absent.
			if (jsonObject.k("errno")) {
				resultInfo.errorCode = jsonObject.a("errno", "");
			}
			if (jsonObject.k("msg")) {
				resultInfo.message = jsonObject.a("msg", "");
			}
			if (jsonObject.k("orid")) {
				resultInfo.orderId = jsonObject.a("orid", "");
			}
			if (jsonObject.k("rows")) {
				com.a.a.b_2 rowsCollection = jsonObject.e("rows");
				// A null row collection leaves items unchanged; an empty one gives an empty list.
				if (rowsCollection != null) {
					int size = rowsCollection.size();
					List<RefundDetailItemInfo> items = new ArrayList<RefundDetailItemInfo>();
					for (int i = 0; i < size; i++) {
						com.a.a.e rowObject = rowsCollection.b(i);
						// Null rows are skipped, so items can be shorter than the row count.
						if (rowObject != null) {
							RefundDetailItemInfo item = new RefundDetailItemInfo();
							if (rowObject.k("type")) {
								item.setType(rowObject.a("type", ""));
							}
							if (rowObject.k("time")) {
								item.setTime(rowObject.a("time", ""));
							}
							if (rowObject.k("title")) {
								item.setTitle(rowObject.a("title", ""));
							}
							if (rowObject.k("strings")) {
								com.a.a.b_2 stringsCollection = rowObject.e("strings");
								if (stringsCollection != null) {
									List<String> stringList = new ArrayList<String>();
									int stringSize = stringsCollection.size();
									for (int j = 0; j < stringSize; j++) {
										String string = stringsCollection.d(j);
										stringList.add(string);
									}
									item.setStrings(stringList);
								}
							}
							if (rowObject.k("images")) {
								com.a.a.b_2 imagesCollection = rowObject.e("images");
								if (imagesCollection != null) {
									List<ImageAble> imageList = new ArrayList<ImageAble>();
									int imageSize = imagesCollection.size();
									for (int j = 0; j < imageSize; j++) {
										String string = imagesCollection.d(j);
										ImageAble image = new ImageAble();
										// Each image string is wrapped in its own ImageAble,
										// keeping the order of the array.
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
			// The express object exists only when "expressno" is present; its name is optional.
			if (jsonObject.k("expressno")) {
				resultInfo.express = new ExpressInfo();
				resultInfo.express.expressNo = jsonObject.a("expressno", "");
				if (jsonObject.k("express")) {
					resultInfo.express.setExpressName(jsonObject.a("express", ""));
				}
			}
			if (jsonObject.k("buttons")) {
				com.a.a.b_2 buttonsCollection = jsonObject.e("buttons");
				if (buttonsCollection != null) {
					int buttonsSize = buttonsCollection.size();
					List<ButtonInfo> buttonList = new ArrayList<ButtonInfo>();
					for (int j = 0; j < buttonsSize; j++) {
						com.a.a.e rowObject = buttonsCollection.b(j);
						if (rowObject != null) {
							ButtonInfo buttonInfo = new ButtonInfo();
							if (rowObject.k("id")) {
								// The id arrives as a string and is converted through
								// DataConverter.parseInt.
								buttonInfo.id = DataConverter.parseInt(rowObject.a("id", ""));
							}
							if (rowObject.k("title")) {
								buttonInfo.title = rowObject.a("title", "");
							}
							buttonList.add(buttonInfo);
						}
					}
					resultInfo.buttons = buttonList;
				}
			}
			// Reaching here means no exception, even if none of the keys were present.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
