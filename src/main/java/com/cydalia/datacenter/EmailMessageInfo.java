/*
 * Represents an email message taken from raw text, with recipient, subject and body held as typed
 * CommonFieldInfo fields. isEmailMessageFormat tests whether the first token ends with a mail
 * prefix. Parser splits OriContent either in the colon form that starts with "smtp:" or as
 * labelled key/value pairs found by DataConverter.getValueofKey. toString rebuilds a "MATMSG:"
 * string from the fields present. Validate checks the recipient as an email address.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class EmailMessageInfo extends ContentBaseInfo{	
	
	public static final String EmailBeginner = "MATMSG:";
	
	/**
	 * Matched with endsWith against the lowercased first token, so only lowercase entries can
	 * match.
	 */
	private static final String[] EmailBeginnerKey = new String[]{"mail","matmsg","smtp","mailto"};

	private static final String[] MailtoKey = new String[]{"to:","mailto:","TO:","MAILTO:","收件人:"};

	private static final String[] SubjectKey = new String[]{"sub:","subject:","SUB:","SUBJECT:","主题:","标题:"};

	private static final String[] MessageContentKey = new String[]{"body:","txt:","BODY:","TXT:","内容:","正文:"};
	
	CommonFieldInfo to;
	CommonFieldInfo subject;
	CommonFieldInfo content;
	/**
	 * Starts at 1 and becomes 2 when the trimmed content starts with "smtp:" or "SMTP:"; nothing
	 * here sets it back to 1, so it stays 2 for later Parser calls on the same object.
	 */
	int protocol = 1;
	
	@Override
	public String Validate(){
		if(to == null)
			to = new CommonFieldInfo();
		to.setType(CommonFieldInfo.FieldType.EMAIL);
		String alert = to.Validate();
		to.setType(CommonFieldInfo.FieldType.TO);
		return alert;
	}
		
	public void setSendTo(CommonFieldInfo sendto){
		if(sendto != null){
			to = sendto;
			to.setType(CommonFieldInfo.FieldType.TO);
		}
	}
	
	public String getSendto(){
		return to != null ? to.getData() : "";
	}
	
	public void setContent(CommonFieldInfo body){
		if(body != null){
			content = body;
			content.setType(CommonFieldInfo.FieldType.BODY);
		}
	}
	
	public String getContent(){
		return content != null ? content.getData() : "";
	}
	
	public void setSubject(CommonFieldInfo sub){
		if(sub != null){
			subject = sub;
			subject.setType(CommonFieldInfo.FieldType.SUB);
		}
	}
	
	public String getSubject(){
		return subject != null ? subject.getData() : "";
	}
	
	@Override
	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();
		if(to != null)
			fields.add(to);
		if(subject != null)
			fields.add(subject);
		if(content != null)
			fields.add(content);
		if(getPhones() != null)
			fields.addAll(getPhones());
		if(getWebsites() != null)
			fields.addAll(getWebsites());
		return fields;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(EmailBeginner);
		if(to != null)
			result.append(to.toString());	
		if(subject != null)
			result.append(subject.toString());	
		if(content != null)
			result.append(content.toString());	
		return result.toString();
	}

	@Override
	public ContentFormat getFormat() {
		// Also stores the format in the format field as a side effect.
		format = ContentFormat.EmailMessage;
		return format;
	}

	@Override
	public int getFormatRes() {
		return 0;
	}

	@Override
	public int getFormatNameRes() {
		return 0;
	}

	/**
	 * The lowercased text is split on newline, CR, semicolon, tab and colon, and only the first
	 * piece is tested. For example, "MATMSG:TO:x;" yields "matmsg" and matches, and "hotmail: x"
	 * yields "hotmail", which also matches because it ends with "mail".
	 */
	public static boolean isEmailMessageFormat(String src){
		boolean found = false;

		String[] result = null;
		if(src != null)
			result = src.toLowerCase().split("[\n\r;\t:]");
		else
			return found;
		// Split drops trailing empty strings, so input made only of separators, such as ";;",
		// gives an empty array.
		if(result.length == 0)
			return found;
		
		int size = EmailBeginnerKey.length;
		for(int i=0;i<size;i++){
			if(result[0].endsWith(EmailBeginnerKey[i])){
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	@Override
	public boolean Parser() {
		boolean ok = true;
		if(OriContent == null){
			ok = false;
		}else{
			Parser(OriContent,this);
			String spcReplacer = "@#$*&";
			// Escaped semicolons "\;" become a placeholder so they are not split on, and each
			// extracted value turns the placeholder back into ";".
			String mstr = OriContent.replace("\\;", spcReplacer).trim(); //处理邮箱中的转移字符
			String spliter = null;
			// Fields are separated by ";" when any unescaped semicolon remains, otherwise by
			// newline.
			if(mstr.contains(";"))
				spliter = "[;]";
			else
				spliter = "[\n]";
			if(mstr.startsWith("smtp:") ||  mstr.startsWith("SMTP:"))
				protocol = 2;
			
			if(protocol == 2){
				String[] result = OriContent.split("[:]",4);
				int len = result.length;
				if(len == 2){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(result[1].replace(spcReplacer, ";"));
				}else if(len == 3){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(result[1].replace(spcReplacer, ";"));
					subject = new CommonFieldInfo();
					subject.setType(CommonFieldInfo.FieldType.SUB);
					subject.setData(result[2].replace(spcReplacer, ";"));
				}else if(len >=4){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(result[1].replace(spcReplacer, ";"));
					subject = new CommonFieldInfo();
					subject.setType(CommonFieldInfo.FieldType.SUB);
					subject.setData(result[2].replace(spcReplacer, ";"));
					content = new CommonFieldInfo();
					content.setType(CommonFieldInfo.FieldType.BODY);
					content.setData(result[3].replace(spcReplacer, ";"));
				}
			}else{
				// Known prefixes in all-lowercase or all-uppercase become separators, so the first
				// labelled pair starts cleanly; mixed-case prefixes are left in place.
				String newstr = mstr.replace("mail:",";").replace("matmsg:",";").replace("smtp:",";")
						.replace("MAIL:",";").replace("MATMSG:",";").replace("SMTP:",";");
				String data = null;
				data = DataConverter.getValueofKey(newstr, MailtoKey, spliter);
				// A field is created only when Validator.isEffective accepts the found value;
				// otherwise any earlier field stays.
				if(Validator.isEffective(data)){
					to = new CommonFieldInfo();
					to.setType(CommonFieldInfo.FieldType.TO);
					to.setData(data.replace(spcReplacer, ";"));
				}
				data = DataConverter.getValueofKey(newstr, SubjectKey, spliter);
				if(Validator.isEffective(data)){
					subject = new CommonFieldInfo();
					subject.setType(CommonFieldInfo.FieldType.SUB);
					subject.setData(data.replace(spcReplacer, ";"));
				}
				data = DataConverter.getValueofKey(newstr, MessageContentKey, spliter);
				if(Validator.isEffective(data)){
					content = new CommonFieldInfo();
					content.setType(CommonFieldInfo.FieldType.BODY);
					content.setData(data.replace(spcReplacer, ";"));
				}
			}
		}
		return ok;
	}

	@Override
	public String getDiscription() {
		return getSendto();
	}
	
}
