/*
 * Parses a JSON bill-list response into a BillSheet and releases its items again. parser copies
 * the paging and status fields onto the sheet and attaches a fresh item list. It then builds one
 * BillInfo per entry in "bills", including its image list and its goods list, and appends each to
 * that list. It returns true when parsing finishes, even if "bills" is missing. Any exception
 * makes it return false, and the header fields already set stay on the sheet.
 */
package com.cydalia.mart;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class BillSheet extends ListPageAble<BillInfo> {
	
	private static final String TAG = "BillSheet";

	/**
	 * Calls Release on every non-null item first, then clear, so each BillInfo frees its own
	 * resources before the sheet drops its references.
	 */
	public void release() {
		int len = getSize();
		for (int i = 0; i < len; ++i) {
			BillInfo obj = getItem(i);
			if (obj != null)
				obj.Release();
		}
		clear();
	}

	/**
	 * Fills billSheet in place and reports only success or failure. Null or empty input, or a null
	 * sheet, returns false before the sheet is touched.
	 */
	public static boolean parser(String strJsonData, BillSheet billSheet) {
		if ((strJsonData == null) || ("".equals(strJsonData)) || (billSheet == null))
			return false;
		try {
			JSONObject obj = JSONObject.parseObject(strJsonData);

			BillSheet sheet = billSheet;
			if (obj.has("errno")) {
				sheet.setErrorType(obj.optString("errno"));
			}
			if (obj.has("msg")) {
				sheet.setMessage(obj.optString("msg"));
			}

			if (obj.has("timeStamp")) {
				sheet.setTimeStamp(obj.optString("timeStamp"));
			}
			// Any items from an earlier parse are replaced by this new, empty list, which the loop
			// below fills.
			List<BillInfo> datas = new ArrayList<BillInfo>();
			sheet.setObjects(datas);
			
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			}

			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}

			// Marks the last page. For example, "page":3 with "pages":3 gives 3 >= 3, so no more
			// pages are requested.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
				sheet.setNoMoreDatas(true);

			if (obj.has("bills")) {
				JSONArray billsArray = obj.optJSONArray("bills");
				// A "bills" key whose value is not an array ends parsing successfully with the
				// empty list attached above.
				if (billsArray == null) {
					return true;
				}
			
				int size = billsArray.length();
				for(int i=0;i<size;i++){
					BillInfo billinfo = new BillInfo();				
					// If this lookup yields null, the has call below throws, and the catch makes
					// the whole parse return false.
					JSONObject billObject = billsArray.optJSONObject(i);
					
					if (billObject.has("biid")) {
						billinfo.setUploadId(billObject.optString("biid"));
					}
					
					if (billObject.has("name")) {
						billinfo.setName(billObject.optString("name"));
					}
					
					// Only the exact strings "1" and "0" change the flag. Any other value leaves
					// BillInfo's default.
					if(billObject.has("isSample")){
						if("1".equals(billObject.optString("isSample"))) {
							billinfo.setIsSample(true);
						}
						if("0".equals(billObject.optString("isSample"))) {
							billinfo.setIsSample(false);
						}
					}
					
					if (billObject.has("amount")) {
						billinfo.setGoodsCount(billObject.optString("amount"));
					}
					if(billObject.has("hasBuyCount")){
						billinfo.setBuyedCount(billObject.optString("hasBuyCount"));
					}
					
					if(billObject.has("amountPrice")){
						billinfo.setBuyedPrice(billObject.optString("amountPrice"));
					}
					
					if(billObject.has("receiptsAmountPrice")){
						billinfo.setAmountPrice(billObject.optString("receiptsAmountPrice"));
					}
					
					if(billObject.has("updateTime")){
						billinfo.setUpdateTime(billObject.optString("updateTime"));
					}
					
					if(billObject.has("creatTime")){
						billinfo.setSheetId(billObject.optString("creatTime"));
					}
					
					if(billObject.has("address")){
						billinfo.setAddress(billObject.optString("address"));
					}
					
					if(billObject.has("status")){
						billinfo.setStatus(billObject.optString("status"));
					}
					
					// The invoice list is set only when "images" has at least one entry. An entry
					// without "img" still adds an ImageAble with no URL, so the list size always
					// matches the array size.
					if(billObject.has("images")){
						JSONArray invoicesArry = billObject.optJSONArray("images");
						if (invoicesArry != null) {
							int imgSize = invoicesArry.size();
							if (imgSize > 0) {
								List<ImageAble> invoiceList = new ArrayList<ImageAble>();
								for (int j = 0; j < imgSize; j++) {
									JSONObject imgObject = invoicesArry.optJSONObject(j);
									ImageAble imgaAble = new ImageAble();
									if (imgObject.has("img")) {
										imgaAble.setImageUrl(
												imgObject.optString("img"), 0, true);
									}
									invoiceList.add(imgaAble);
								}
								billinfo.setInvoiceList(invoiceList); }}
					}
					
					// Same pattern for goods: one ArticleInfo per "items" entry, and the list is
					// set only when the array is non-empty. Fields missing from an entry keep
					// ArticleInfo's defaults.
					if(billObject.has("items")){
						JSONArray articleArray = billObject.optJSONArray("items");
						if (articleArray != null) {
							int articleSize = articleArray.size();
							if (articleSize > 0) {
								List<ArticleInfo> goodsList = new ArrayList<ArticleInfo>();
								for (int k = 0; k < articleSize; k++) {
									JSONObject articleObject = articleArray.optJSONObject(k);
									ArticleInfo articleInfo = new ArticleInfo();
									
									if(articleObject.has("name")){
										articleInfo.setName(articleObject.optString("name"));
									}
									
									if (articleObject.has("pkid")) {
										articleInfo.setPkid(articleObject
												.optString("pkid"));
									}
									if (articleObject.has("barcode")) {
										articleInfo.setBarcode(articleObject
												.optString("barcode"));
									}
									if (articleObject.has("price")) {
										articleInfo.setGoodsPrice(articleObject.optString("price"));
									}
									if(articleObject.has("count")){
										articleInfo.setGoodsCount(articleObject.optString("count"));
									}
									if(articleObject.has("timeStamp")){
										articleInfo.setTimeStamp(articleObject.optString("timeStamp"));
									}
									// As with isSample, only "1" or "0" set the purchased flag.
									if(articleObject.has("isPurchased")){
										if("1".equals(articleObject.optString("isPurchased"))){
											articleInfo.setBuyed(true);
										}
										if("0".equals(articleObject
												.optString("isPurchased"))){
											articleInfo.setBuyed(false);
										}
									}
									goodsList.add(articleInfo);
								}
								billinfo.setGoodsList(goodsList);
							}}
					}
					datas.add(billinfo);
				}
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
