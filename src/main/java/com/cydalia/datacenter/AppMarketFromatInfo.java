package com.cydalia.datacenter;

import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用市场格式信息
 * 
 *
 */
public class AppMarketFromatInfo extends ContentBaseInfo{

	/**
	 * 应用下载连接的标记
	 */
	static final String MarketKey="market://";
	CommonFieldInfo AppName;
	CommonFieldInfo Url;

	@Override
	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> fields=new ArrayList<CommonFieldInfo>();
		if(Url!=null){
			fields.add(Url);
		}
		
		return fields;
	}

	public void setAppName(String name){
		if(AppName==null){
			AppName=new CommonFieldInfo();
		}
		AppName.setType(CommonFieldInfo.FieldType.AppName);// 应用名称
		AppName.setData(name);
	}
	public void setMarketLink(String AppPack) {
		if(Validator.isEffective(AppPack)){
			if(Url==null){
				Url=new CommonFieldInfo();
			}
			Url.setType(CommonFieldInfo.FieldType.APPMARKET);// 市场链接
			Url.setData("details?id="+AppPack);
		}
	}
	
	public String toString() {
		StringBuffer result=new StringBuffer();
		// A parsed link already holds the scheme; one set by setMarketLink does not.
		if(Url==null||!isAppMarketFromat(Url.getData()))
			result.append(MarketKey);
		if(Url!=null){
			if(Validator.isEffective(Url.getData()))
			result.append(Url.getData());
		}
		
		
		return result.toString();
	}
	/**
	 * 可读性内容
	 * 
	 */
	public String makeReadable(){
		StringBuffer result=new StringBuffer();
		if(AppName!=null){
			result.append(AppName.toString());
		}
		if(Url!=null){
			result.append(Url.toString());
		}
		return result.toString();
	}
	
	public ContentFormat getFormat() {
		// Reading the format also writes it into the inherited format field.
		return format=ContentFormat.AppMarket;
	}
	
	public static boolean isAppMarketFromat(String value){
		if(value!=null&&value.toLowerCase(Locale.ENGLISH).trim().startsWith(MarketKey)){
			return true;
		}
		return false;
	}

	@Override
	public boolean Parser() {
		String data=OriContent.trim();
		Url=new CommonFieldInfo();
		Url.setType(CommonFieldInfo.FieldType.APPMARKET);// 市场链接
		Url.setData(data);

		
		return true;
	}

	@Override
	public String getDiscription() {
		return Validator.isEffective(OriContent)?OriContent.trim():"无内容";
	}

	@Override
	public int getFormatRes() {
		return 0;
	}

	@Override
	public int getFormatNameRes() {	
		return 0;
	}
	

}
