/*
 * Carries the category names returned by a BrandCates request.
 */
package com.cydalia.brand;

public class BrandCates {
    private String[] Categorys;

	public String[] getCategorys() {
		return Categorys;
	}

	public void setCategorys(String[] categorys) {
		Categorys = categorys;
	}
}
