package com.cydalia.brand;

import com.cydalia.util.Validator;

/**
 * What a brand of the shopping screens has.
 */
public class MallIdCard {

	/** A brand with an id has a brand screen. */
	public static boolean canLaunchBrandDetail(String brandId) {
		return Validator.isEffective(brandId);
	}
}
