/*
 * Holds one freight query reply: an error code, a message, and the company list kept by
 * ListPageAble. The static parser fills a sheet the caller supplies from the reply JSON, appending
 * one ExpressCompanyInfo per item.
 */
package com.cydalia.express;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.ListPageAble;

public class ExpressFreightSheet extends ListPageAble<ExpressCompanyInfo> {

	String ErrorType ;
	String Message ;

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


	public ExpressFreightSheet() {
	}
		
	/**
	 * Returns false for null or empty input, a null sheet, or any exception during parsing; items
	 * are appended with addTail, so a reused sheet keeps its earlier entries.
	 */
	public static boolean parser(String jsonStr, ExpressFreightSheet sheet){

		if(jsonStr == null || "".equals(jsonStr) || sheet == null){
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(jsonStr);
			sheet.setErrorType(infos.optString("errno"));
			sheet.setMessage(infos.optString("msg"));
			
			JSONArray array = infos.optJSONArray("items");
			if(array != null){
				int size = array.size();
				for(int i= 0; i<size; i++){
					
					JSONObject item = array.optJSONObject(i);
					ExpressCompanyInfo company = new ExpressCompanyInfo();
					company.setCompanyName(item.optString("exname"));
					company.setDeliverySpeed(item.optString("extime"));
					company.setFreight(item.optString("excharge"));
					company.setCompanyPhone(item.optString("exphone"));
					sheet.addTail(company);
				}
			}
			
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
