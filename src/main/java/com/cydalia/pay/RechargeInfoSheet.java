/*
 * Paged list of RechargeInfo records with an error type and a message, storing its items through
 * ListPageAble.setObjects.
 */
package com.cydalia.pay;

import com.cydalia.datacenter.ListPageAble;

import java.util.List;

public class RechargeInfoSheet extends ListPageAble<RechargeInfo> {

	/**
	 * 错误代码
	 */
	String ErrorType;

	
	/**
	 * 错误描述或返回数据
	 */
	String Message;

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}

	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	
	
	/**
	 * RechargeInfoParser.parserRechargeRecord calls this before adding items, so the sheet sees
	 * items as they are appended.
	 */
	public void setRechargeInfos(List<RechargeInfo> recharges){
		super.setObjects(recharges);
	}

}
