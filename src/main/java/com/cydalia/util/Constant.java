package com.cydalia.util;

/**
 * Texts of a recharge payment's state: not paid yet, paid, failed, cancelled.
 */
public class Constant {

	public static final String[] paymentResult = { "未支付", "支付成功", "支付失败", "支付已取消" };
}
