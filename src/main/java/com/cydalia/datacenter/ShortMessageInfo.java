/*
 * Models a short message made of a recipient and a text. Parser reads them from raw content in one
 * of two layouts, and toString writes them back out in the SMSTO:number:text layout with
 * semicolons escaped. getFields hands both, plus the inherited emails and websites, to callers.
 * isShortMessageFormat is a static check that decides from a string's first token whether it looks
 * like a message at all.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ShortMessageInfo extends ContentBaseInfo{
	CommonFieldInfo to;		// 收信人
	CommonFieldInfo content; // 短信内容
	// 1：键值格式，2：SMSTO:号码:内容 格式
	int protocol = 1;
	public static final String SMSBeginner = "SMSTO:";
	
	@Override
	public String Validate(){
		if (to == null) {
			to = new CommonFieldInfo();
		}
		to.setType(CommonFieldInfo.FieldType.PHONE);
		String alert = to.Validate();
		to.setType(CommonFieldInfo.FieldType.TO);
		return alert;
	}
	public void setSendTo(CommonFieldInfo sendto){
		if(sendto != null){
			this.to = sendto;
			this.to.setType(CommonFieldInfo.FieldType.TO);
		}
	}
	public String getSendto(){
		return (to!=null) ? to.getData() : "";
	}
	public void setContent(CommonFieldInfo txt){
		if(txt != null){
			this.content = txt;
			this.content.setType(CommonFieldInfo.FieldType.TXT);
		}
	}
	public String getContent(){
		return (content != null) ? content.getData() : "";
	}
	@Override
	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();
		if(this.to != null){
			fields.add(this.to);
		}
		if(this.content != null){
			fields.add(this.content);
		}
		if(this.getEmails() != null){
			fields.addAll(this.getEmails());
		}
		if(this.getWebsites() != null){
			fields.addAll(this.getWebsites());
		}
		return fields;
	}
	
	@Override
	public String toString(){
		// For recipient 123 and text a;b this yields SMSTO:123:a\;b. Without a recipient the text
		// still follows a colon, giving SMSTO::a\;b.
		StringBuffer result =new StringBuffer();
		result.append(SMSBeginner);
		if(to != null && Validator.isEffective(to.getData()))
			result.append(to.getData().replace(";", "\\;"));
		if(content != null && Validator.isEffective(content.getData()))
			result.append(":"+content.getData().replace(";", "\\;"));
		return result.toString();
	}
	/**
	 * Also stores ShortMessage in the inherited format field as a side effect.
	 */
	@Override
	public ContentFormat getFormat() {
		return format = ContentFormat.ShortMessage;
	}
	private static final String[] MessageBeginnerKey = new String[]{"sms","smsto","mmsto"};
	private static final String[] MessageToKey = new String[]{"sm:","to:","SM:","TO:"};
	private static final String[] MessageContentKey = new String[]{"body:","txt:","BODY:","TXT:","内容:","正文:"};
	public static boolean isShortMessageFormat(String str){
		boolean z = false;
		if (str != null){
			// Lowercasing first lets the lowercase keys match any case. For example, SMSTO:123:hi
			// splits into smsto, 123 and hi, and the first token ends with smsto. endsWith also
			// accepts longer tokens such as xsms.
			String[] result = str.toLowerCase().split("[\n\r;\t:]");
			if ( result.length != 0){
				int size = MessageBeginnerKey.length;
				for(int i = 0 ; i < size ; i++)
				{
					if(result[0].endsWith(MessageBeginnerKey[i]))
						return true;
				}
			}
		}
		return z;
	}
	@Override
	public boolean Parser() {
		boolean z = true;
		if(OriContent == null)
			z = false;
		else{
			Parser(OriContent,this);
			// Escaped semicolons are swapped for a placeholder so they survive splitting, and
			// every stored value swaps it back to a plain semicolon.
			String spcReplacer = "@#$*&";
			String mstr = OriContent.replace("\\;", spcReplacer);
			String spliter;
			// Any unescaped semicolon makes the key-value layout use semicolon-separated pairs;
			// otherwise the pairs are taken one per line.
			if(mstr.contains(";"))
				spliter = "[;]";
			else
				spliter = "[\n]";
			if(mstr.startsWith("smsto:") || mstr.startsWith("mmsto:") || mstr.startsWith("SMSTO:") || mstr.startsWith("MMSTO:"))
				protocol = 2;
			if(protocol == 2){
				// A limit of 3 keeps colons inside the text: SMSTO:123:a:b gives 123 as the
				// recipient and a:b as the content, while SMSTO:123 gives a recipient only.
				String[] result = mstr.split("[:]", 3);
				int len = result.length;
				if(len == 2){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(result[1].replace(spcReplacer, ";"));
				}else if(len >= 3){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(result[1].replace(spcReplacer, ";"));
					content = new CommonFieldInfo();
					content.setType(CommonFieldInfo.FieldType.TXT);
					content.setData(result[2].replace(spcReplacer, ";"));
				}
			}else{
				// Drops the sms and msto markers wherever they occur before looking up recipient
				// and text by key. The key arrays carry both lower and upper case forms because
				// this string is not lowercased.
				String newstr = mstr.replace("sms:", "").replace("msto:", "").replace("SMS:", "").replace("MSTO:", "");
				String data = DataConverter.getValueofKey(newstr,MessageToKey , spliter);
				if(Validator.isEffective(data)){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(data.replace(spcReplacer, ";"));
				}
				data = DataConverter.getValueofKey(newstr,MessageContentKey , spliter);
				if(Validator.isEffective(data)){
					content = new CommonFieldInfo();
					content.setType(CommonFieldInfo.FieldType.TXT);
					content.setData(data.replace(spcReplacer, ";"));
				}
			}
		}
		// Returns false only for missing content; a message with no recognised fields still
		// returns true.
		return z;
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
	public String getDiscription() {
		return getSendto();
	}
	
	
}
