/*
 * Holds the server's reply to an after-sale request. The static parse reads a JSON string and
 * writes each recognised key straight into the fields of the instance it is given, and the getters
 * then expose those fields. Keys that are absent leave the matching field untouched, so defaults
 * and values from an earlier parse survive. The reason object becomes a RefundReasonItem, the
 * single price becomes a one-entry MallGoodsInSheet list, and the image URL array becomes
 * ImageAble objects.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.cydalia.mall.MallGoodsInSheet;
import com.cydalia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyAfterSaleInfo extends ImageAble {
	
	private static String TAG = "ApplyAfterSaleInfo";
	
	private String errno;
	
	private String msg; // message
	
	private String orid;// 申请售后返回的记录ID
	
	/**
	 * Changed by parse only for the strings "0" and "1"; any other isgot value keeps the current
	 * flag.
	 */
	private boolean isGot = false;
	
	private int status = -1;
	
	private RefundReasonItem refundReason;// reason
	private List<MallGoodsInSheet> prices;//price
	private String content;
	private List<ImageAble> images;// image list
	
	public final String getErrno() {
		return errno;
	}

	public final String getMsg() {
		return msg;
	}

	public final String getOrid() {
		return orid;
	}

	public final boolean isGot() {
		return isGot;
	}
	
	public final int getStatus() {
		return status;
	}

	public final RefundReasonItem getRefundReason() {
		return refundReason;
	}

	public final List<MallGoodsInSheet> getPrices() {
		return prices;
	}

	public final String getContent() {
		return content;
	}

	public final List<ImageAble> getImages() {
		return images;
	}

	/**
	 * Returns true when _json is non-null and no exception was thrown, even when parseObject
	 * yields null. Any exception is swallowed and gives false, but fields written before it stay
	 * set.
	 */
	public static boolean parse(String _json, ApplyAfterSaleInfo _item ){
		boolean _ret = false;
		if(_json != null){

			try{
				JSONObject _jsonObj = JSONObject.parseObject(_json);
				if(_jsonObj != null){
					if(_jsonObj.has("errno")){
						_item.errno = _jsonObj.optString("errno", "");
					}
					if(_jsonObj.has("msg")){
						_item.msg = _jsonObj.optString("msg", "");
					}
					if(_jsonObj.has("orid")){
						_item.orid = _jsonObj.optString("orid", "");
					}
					
					if(_jsonObj.has("isgot")){
						String _isgot = _jsonObj.optString("isgot", "");
						if("0".equals(_isgot)){
							_item.isGot = false;
						}else if("1".equals(_isgot)){
							_item.isGot = true;
						}
					}
					if(_jsonObj.has("reason")){
						JSONObject _reasonJsonObj = _jsonObj.getJSONObject("reason");
						if(_reasonJsonObj != null){
							RefundReasonItem reason = new RefundReasonItem();
							
							if(_reasonJsonObj.has("id")){
								reason.setId(_reasonJsonObj.optString("id", ""));
							}
							if(_reasonJsonObj.has("text")){
								reason.setText(_reasonJsonObj.optString("text", ""));
							}
							_item.refundReason = reason;
						}
					}
					
					if(_jsonObj.has("price")){
						// One price string becomes a single entry with count 1, e.g.
						// {"price":"12.50"} gives a list holding costPrice "12.50" with count 1.
						List<MallGoodsInSheet> pricesList = new ArrayList<MallGoodsInSheet>();
						MallGoodsInSheet price = new MallGoodsInSheet();
						price.setCostPrice(_jsonObj.optString("price", ""));
						price.setCount(1);
						pricesList.add(price);
						_item.prices = pricesList;
					}
					
					if(_jsonObj.has("content")){
						_item.content = _jsonObj.optString("content", "");
					}
					if(_jsonObj.has("imgs")){
						JSONArray _imgsObj = _jsonObj.getJSONArray("imgs");
						if(_imgsObj != null){
							int _size = _imgsObj.size();
							List<ImageAble> images = new ArrayList<ImageAble>();
							for(int i = 0; i < _size; ++i)
							{
								String imgUrl = _imgsObj.getString(i);
								// Null or empty URLs are skipped, so ["a.jpg","","b.jpg"] yields
								// two images.
								if(StringUtils.isNotEmpty(imgUrl)){
									ImageAble img =new  ImageAble() ;
									img.setImageUrl(imgUrl, true) ;
									images.add(img);
								}
							}
							_item.images = images;
						}
					}
				
				}
				 
				_ret = true;
			}catch(Exception e){
			}
		}
		return _ret;
	}
	 
}
