/*
 * Holds one page of coupons together with the reply's status and paging details: the coupon list,
 * error code and message, a title, a city ID and a sheet type. The sheet type tells the guide list
 * parser which banner adverts belong with the page.
 */
package com.cydalia.datacenter;

import java.util.List;

/**
 * handle coupon operation's results
 *
 */
public class CouponSheet extends ListPageAble<CouponInfo>{

    /**
     * Sheet kinds set by callers; the guide list parser maps GuideCoupons and GuideBulks to
     * advertisement types and ignores the rest.
     */
    public static interface CouponSheetType{
	int UserCoupons = 1;
	int FranchisersPromos = 2;// 商家促销
	int MallCoupons = 101;// 卖场促销
	int GuideCoupons = 3;// 导购大促
	int GuideBulks = 4;// 网购团购
	int GuideBrandCoupons = 5;// 品牌优惠劵
    }
    
    String ErrorType;
    String Message;
    String Title;
    String CityId;
    int sheetType;

    
    public void setSheetType(int type){
	sheetType = type;
    }
    
    public int getSheetType(){
	return sheetType;
    }
    
    @Override
    public void setErrorType(String errorType){
	ErrorType = errorType;
    }
    @Override
    public String getErrorType(){
	return ErrorType;
    }
    @Override
    public String getMessage() {
	return Message;
    }
    @Override
    public void setMessage(String message) {
	Message = message;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public void setCityId(String cityId){
    	CityId=cityId;
        }
    public String getCityId(){
    	return CityId;
        }
    /**
     * Replaces the page's items with the given list through setObjects.
     */
    public void setCoupons(List<CouponInfo> datas){
	setObjects(datas);
    }

    /**
     * Calls Release on each non-null coupon before the item list is cleared.
     */
    @Override
    public void Release() {
	int len = getSize();
	for(int i = 0; i < len; ++i){
	    CouponInfo obj = getItem(i);
	    if(obj != null){
    		obj.Release();
	    }
	}
	clear();
    }
}
