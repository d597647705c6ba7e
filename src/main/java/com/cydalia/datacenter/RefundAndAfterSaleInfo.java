package com.cydalia.datacenter;

/**
 * Refund request record: the shop, the item it concerns, and the reason, status and note as plain
 * text.
 */
public class RefundAndAfterSaleInfo extends ImageAble{

	/*退款申请   */
	private String TAG = "RefundAndAfterSaleInfo";
 	private String refundId;
 	private ZXBrandShopInfo shop;
 	private BasicItem item;
 	private String reason;					// 退款原因
    private String status;					// 处理状态
    private String note;					// 备注
    
	/**
	 * @return refundId
	 */
	public final String getRefundId() {
		return refundId;
	}
	
	public final void setRefundId(String refundId) {
		this.refundId = refundId;
	}
	
	/**
	 * @return 店铺
	 */
	public final ZXBrandShopInfo getShop(){
		return shop;	
	}
	
	public final void setShop(ZXBrandShopInfo shop){
		this.shop = shop;
	}
	
	/**
	 * @return 申请退款商品
	 */
	public final BasicItem getItem(){
		return item;
	}
	
	/**
	 * Keeps the given reference as is; a null clears the item.
	 */
	public final void setItem(BasicItem i){
		this.item = i;
	}

	
	/**
	 * @return reason
	 */
	public final String getReason() {
		return reason;
	}
	
	/**
	 * @param re refund reason
	 */
	public final void setReason(String re) {
		this.reason = re;
	}
	/**
	 * @return status
	 */
	public final String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public final void setStatus(String status) {
		this.status = status;
	}
	
	
	/**
	 * @return note
	 */
	public final String getNote() {
		return note;
	}
	/**
	 * @param no the note to set
	 */
	public final void setNote(String no) {
		this.note = no;
	}
	
}
