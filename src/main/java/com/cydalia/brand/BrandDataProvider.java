package com.cydalia.brand;

import android.content.Context;

import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

public class BrandDataProvider {
	
	private static volatile BrandDataProvider instance;
	
	String TAG = "BrandDataProvider";
	private Context app;
	
	private BrandDataProvider(Context context) {
		if (context != null) {
			app = context;
		}				
	}
	
	/**
	 * Only the first call's context is kept; contexts passed to later calls are ignored.
	 */
	public static BrandDataProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (BrandDataProvider.class) {
				if(instance == null) {
					instance = new BrandDataProvider(context);
				}
			}
		}
		return instance;
	}
	

	/**
	 * True only when the located city passes both Validator checks and contains the selected city
	 * name.
	 */
	public boolean isCitySyned2() {
		String cityName = HardWare.getInstance(app).getLocationCity();
		if (!Validator.isEffective(cityName) || !cityName.contains(BrandConfigure.getSelectedCityName(app)) || !Validator.IsChinese(cityName)) {
			return false;
		} else {
			return true;
		}
	}

}
