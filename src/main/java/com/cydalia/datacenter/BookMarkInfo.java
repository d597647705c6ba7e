/*
 * Models a bookmark (title plus URL) parsed from text that starts with a bookmark prefix such as
 * MEBKM:. It also serializes the bookmark back with the MEBKM: prefix. Both parts are
 * CommonFieldInfo objects: the title is typed BOOKMARK and the URL is typed URL. Parser fills them
 * from OriContent, and getFields, toString and getDiscription read them back.
 */
package com.cydalia.datacenter;

import android.graphics.Bitmap;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookMarkInfo extends ContentBaseInfo {
	public final static String BookMarkBeginner = "MEBKM:";
	
	/**
	 * Lower-case prefixes; isBookMarkFormat lowercases its input before matching, so "BM:x" is
	 * accepted.
	 */
	private final static String[] BookMarkBeginnerKey = new String[]{"mebkm:" , "ad:" , "bm:" , "bookmark:" };
	
	private final static String[] SubjectKey = new String[]{"title:" , "sub:" , "subject:", "TITLE:" , "SUB:" , "SUBJECT:", "主题:" , "标题:"};
	
	private final static String[] UrlKey = new String[]{ "url:", "URL:", };
	
	CommonFieldInfo Title;
	
	CommonFieldInfo URL;
	
	int IconRes;
	
	Bitmap bitmap;
	
	public String Validate(){
		// Returns "" when no URL field exists; otherwise returns the URL field's own validation
		// result.
		return this.getUrlField() != null ? this.getUrlField().Validate() : "";
	}
	
	public String getTitle(){
		return (Title == null ? null : Title.getData());
	}
	
	public CommonFieldInfo getTitleField(){
		return (Title == null ? null : Title);
	}
	
	public void setTitle(String uRL) {
		if(this.Title == null)
			this.Title = new CommonFieldInfo();
		// The type is set on every call, so a reused field always ends up typed BOOKMARK.
		this.Title.setType(CommonFieldInfo.FieldType.BOOKMARK);
		this.Title.setData(uRL);
		
	}

	public void setTitle(CommonFieldInfo uRL) {
		if(uRL != null) {
			this.Title = uRL;
			this.Title.setType(CommonFieldInfo.FieldType.BOOKMARK);
		}
	}
	
	
	public String getURL(){
		return (this.URL == null? null : URL.getData());
	}
	
	public CommonFieldInfo getUrlField(){
		return (this.URL == null ? null : this.URL);
	}
	
	public void setURL(String uRL) {
		if(this.URL == null)
			this.URL = new CommonFieldInfo();
		this.URL.setType(CommonFieldInfo.FieldType.URL);
		this.URL.setData(uRL);
		
	}
	
	@Override
	public List<CommonFieldInfo> getFields(){
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();
		
		if(this.Title != null)
			fields.add(this.Title);
		if(this.URL != null)
			fields.add(this.URL);
		
		return fields;
	}
	
	public void Relealse(){
		// Recycles the bitmap and drops the reference; a later call finds null and skips
		// recycling.
		if(bitmap != null) bitmap.recycle();
		bitmap = null;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append(BookMarkBeginner);
		if(Title != null)
			result.append(Title.toString());
		
		if(this.URL != null)
			result.append(URL.toString());
		
		return result.toString();
	}

	@Override
	public ContentFormat getFormat() {
		// Also stores BookMark in the inherited format field as a side effect.
		this.format = ContentFormat.BookMark;
		return format;
	}
	
	public static boolean isBookMarkFormat(String str){
		if(str != null) {
			String mstr = str.toLowerCase(Locale.ENGLISH);
			for(int i = 0 , size = BookMarkBeginnerKey.length; i < size; i++){
				if(mstr.startsWith(BookMarkBeginnerKey[i]))
					return true;
			}
		}
		
		return false;
	}

	@Override
	public int getFormatRes() {
		return 0;
	}

	@Override
	public int getFormatNameRes() {
		return 0;
	}

	@Override
	public boolean Parser() {
		if(this.OriContent == null) return false;
		Parser(this.OriContent, this);
		// Escaped semicolons become dots, the listed prefix spellings are removed, full-width
		// colons become ASCII colons, and escaped "http\://" and "https\://" are unescaped before
		// key lookup.
		String mstr = this.OriContent.replace("\\;","." ).replace("mebkm:", "").replace("MEBKM:", "").replace("ad:", "").replace("AD:", "")
				.replace("bm:", "").replace("BM:", "").replace("bookmark:", "").replace("BOOKMARK:", "")
				.replace("：", ":").replace("http\\://", "http://").replace("https\\://", "https://");
		
		String data = DataConverter.getValueofKey(mstr, SubjectKey);
		
		if(Validator.isEffective(data))
			this.setTitle(data);
		
		data = DataConverter.getValueofKey(mstr, UrlKey);

		if(Validator.isEffective(data))
		{
			if(Validator.IsUrl2(data)) this.setURL(data);
			else if(Validator.IsUrl("http://" + data)) this.setURL("http://" + data);
		}
		
		// Returns true for any non-null OriContent, even when neither title nor URL was found.
		return true;
	}

	@Override
	public String getDiscription() {
		
		// Falls back from title to URL, and then to the fixed text 无内容.
		return Validator.isEffective(this.getTitle()) ? this.getTitle() : Validator.isEffective(this.getURL()) ? this.getURL() : "无内容";
	}

}
