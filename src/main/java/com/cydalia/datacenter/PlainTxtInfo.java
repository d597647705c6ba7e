/*
 * Represents content stored as plain text, recognised by a leading "txt:" marker. Parser wraps the
 * trimmed text, minus that marker, in a single TXT field that getFields lists ahead of the base
 * class fields.
 */
package com.cydalia.datacenter;

import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PlainTxtInfo extends ContentBaseInfo {
	//标志开头字，如果第一行记录以“TXT字：”开头，说明是纯文本内容
	private static final String[] PlainBeginnerKey = 
	{
		"txt:"
	};
	
	private CommonFieldInfo txt;
	
	public void setTxt(CommonFieldInfo note) {
		txt = note;
	}
	
	public CommonFieldInfo getTxt(){
		return txt;
	}

	public List<CommonFieldInfo> getFields(){
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();		
		if(txt != null){
			fields.add(txt);
		}
		fields.addAll(super.getFields());
		return fields;
	}
		
	public ContentFormat getFormat() {
		return ContentFormat.PlainTxt;
	}

	/**
	 * Trims and lower-cases the input before matching, so "  TXT:note" counts; null returns false.
	 */
	public static boolean isPlainTxtFormat(String Xml)
	{
		boolean bRet = false;
		if(Xml == null)
			return bRet;
		
		Xml = Xml.toLowerCase().trim();
		
		int count = PlainBeginnerKey.length;
		for(int i=0; i<count; i++)
		{
			if(Xml.startsWith(PlainBeginnerKey[i]))
			{
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Base parsing runs before the null check. Blank content sets no field but still returns true,
	 * and "TXT:hello" stores "hello".
	 */
	public boolean Parser()
	{
		super.Parser(OriContent, this);
		
		if (OriContent == null)
			return false;
		
		if (OriContent.trim().length() > 0) {
			CommonFieldInfo txt = new CommonFieldInfo();			
			txt.setType(CommonFieldInfo.FieldType.TXT);			
			// The leading "txt:" marker is stripped in any letter case; the body is kept as is.
			String data = OriContent.trim();
			String key = PlainBeginnerKey[0];
			txt.setData(data.regionMatches(true, 0, key, 0, key.length()) ? data.substring(key.length()) : data);			
			setTxt(txt);			
		}
		
		return true;
	}
	
	public int getFormatRes() {
		return 0;
	}

	public int getFormatNameRes() {
		return 0;
	}

	public String getDiscription() {
		// Falls back to the fixed "无内容" text when Validator.isEffective rejects the content.
		return Validator.isEffective(OriContent) ? OriContent.trim() : "无内容";
	}
}
