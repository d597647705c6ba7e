/*
 * Parses scanned QR text into contact fields by keyword matching. IsPersonFormat decides whether
 * the text looks like a contact card at all. GetPersonInfo then cuts the text into segments and
 * tests each one against keyword groups in a fixed order: name, phone, address, email, homepage,
 * office and profession. The first group that matches takes the value after the colon. Segments
 * that match no group are appended to other, and getAll renders every field as labelled lines.
 */
package com.cydalia.common;

import com.cydalia.util.Validator;

public class QR_PersonInfo {// 扫描后的个人信息格式
	private String name; // 姓名
	private String cellphone; // 手机
	private String telephone; // 电话
	private String Email; // Email
	private String Homepage; // 首页
	private String address; // 地址
	private String profession; // 职业
	private String office; // 公司
	private String other; // 其它
	/**
	 * Holds the text built by getAll. It is overwritten on every call and has no setter.
	 */
	private String All;
	
	/**
	 * Name keys. The English key is matched against upper-cased text, so any letter case of name
	 * matches.
	 */
	static String ch_PersonNameKey1 = "姓名";
	static String ch_PersonNameKey2 = "昵称";
	static String ch_PersonNameKey3 = "称呼";
	static String ch_PersonNameKey4 = "名字";
	static String PersonNameKey = "NAME";
	
	/**
	 * All seven keys send a segment to the phone branch. Only 移动电话, 手机 and MOBILE also count
	 * toward IsPersonFormat.
	 */
	static String ch_PersonTelKey1 = "电话";
	static String ch_PersonTelKey2 = "移动电话";
	static String ch_PersonTelKey3 = "手机";
	static String PersonTelKey1 = "TEL";
	static String PersonTelKey2 = "PHONE";
	static String PersonTelKey3 = "CELL";
	static String PersonTelKey4 = "MOBILE";
	
	/**
	 * All ten keys feed IsPersonFormat. The profession branch tests only ch_PersonKey5 to
	 * ch_PersonKey10 and PersonKey, and ch_PersonKey4 sends a segment to the address branch
	 * instead.
	 */
	static String ch_PersonKey1 = "个人";
	static String ch_PersonKey2 = "住宅";
	static String ch_PersonKey3 = "家庭";
	static String ch_PersonKey4 = "住址";
	static String ch_PersonKey5 = "职称";
	static String ch_PersonKey6 = "职位";
	static String ch_PersonKey7 = "职务";
	static String ch_PersonKey8 = "岗位";
	static String ch_PersonKey9 = "职业";
	static String ch_PersonKey10 = "工作";
	static String PersonKey = "PROFESSION";
	
	static String ch_PersonAddressKey = "地址";
	static String PersonAddressKey1 = "ADDRESS";
	
	static String ch_PersonHomePageKey = "个人主页";
	static String PersonHomePageKey = "HOMEPAGE";
	
	static String ch_PersonEmailKey = "邮箱";
	static String PersonEmailKey = "MAIL";
	
	static String ch_PersonOfficeKey1 = "公司";
	static String ch_PersonOfficeKey2 = "单位";
	static String ch_PersonOfficeKey3 = "集团";
	static String ch_PersonOfficeKey4 = "协会";
	static String ch_PersonOfficeKey5 = "社团";	
	static String ch_PersonOfficeKey6 = "研究所";
	static String ch_PersonOfficeKey7 = "工作室";
	static String ch_PersonOfficeKey8 = "实验室";
	static String ch_PersonOfficeKey9 = "事务所";
	static String ch_PersonOfficeKey10 = "中心";
	static String ch_PersonOfficeKey11 = "学校";
	static String ch_PersonOfficeKey12 = "学院";
	static String ch_PersonOfficeKey13 = "大学";
	static String ch_PersonOfficeKey14 = "中学";
	static String PersonOfficeKey = "OFFICE";
	
	

	/**
	 * Every field starts as an empty string, so getAll prints empty values rather than null until
	 * a setter runs.
	 */
	public QR_PersonInfo() {		
		name = ""; // 姓名
		cellphone = ""; // 手机
		telephone = ""; // 电话
		Email = ""; // Email
		Homepage = ""; // 首页
		address = ""; // 地址
		profession = ""; // 职业
		office = ""; // 公司
		other = "";
		All = "";
	}

	public String getAll() {
		All = "name:" + getName() + "\n" + "cellphone:" + getCellphone() + "\n" + "telephone:" + getTelephone()
				+ "\n" + "email:" + getEmail() + "\n" + "homepage:" + getHomepage() + "\n" + "address:" + getAddress() + "\n"
				+ "profession:" + getProfession() + "\n" + "office:" + getOffice() + "\n" + "other:" + getOther();
		return All;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getHomepage() {
		return Homepage;
	}

	public void setHomepage(String homepage) {
		Homepage = homepage;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public void setOther(String other) {
		// Appends rather than replaces, so GetPersonInfo can collect every unmatched segment into
		// one string.
		this.other = this.other + other;
	}

	public String getOther() {
		return other;
	}
	
	/**
	 * 判断二维码是否是名片信息
	 * @param s
	 * @return
	 */
	public static boolean IsPersonFormat(String s) {
		// Checks run in three tiers on upper-cased text: name keys, then mobile keys, then person
		// and job keys. Address, email, office or plain TEL/电话 keys alone do not qualify, so
		// "TEL:123" returns false, and a null input also stays false.
		boolean bflag = false;
		
		if(s != null) {
			String ts = s.toUpperCase();
			if(ts.contains(ch_PersonNameKey1) || ts.contains(ch_PersonNameKey2) || ts.contains(ch_PersonNameKey3)
					|| ts.contains(ch_PersonNameKey4) || ts.contains(PersonNameKey)){
				bflag = true;
			}
			else {
				if(ts.contains(ch_PersonTelKey2) || ts.contains(ch_PersonTelKey3) || ts.contains(PersonTelKey4)) {
					bflag = true;
				}
			}
			
			if(!bflag) {
				if(ts.contains(ch_PersonKey1) || ts.contains(ch_PersonKey2) || ts.contains(ch_PersonKey3)
						|| ts.contains(ch_PersonKey4) || ts.contains(ch_PersonKey5) || ts.contains(ch_PersonKey6)
						|| ts.contains(ch_PersonKey7) || ts.contains(ch_PersonKey8) || ts.contains(ch_PersonKey9)
						|| ts.contains(ch_PersonKey10) || ts.contains(PersonKey)) {
					bflag = true;
				}
			}
		}
		
		return bflag;
	}
	
	/**
	 * 用\n;拆分二维码，进而找到对应的字段
	 */
	public static QR_PersonInfo GetPersonInfo(String qrt) {
		// Stays null when IsPersonFormat rejects the text, including null input.
		QR_PersonInfo pInfo = null;
		if( IsPersonFormat(qrt)) {
			pInfo = new QR_PersonInfo();
			// Each newline, carriage return and semicolon ends a segment. A CRLF pair therefore
			// yields an empty segment between them, which matches no key and adds just a newline
			// to other.
			String[] qrs = qrt.split("[\n\r;]");
			
			// Branches are tried in a fixed order and continue after the first match, so a segment
			// with both 电话 and 地址 is read as a phone. A later segment of the same kind overwrites
			// the earlier value.
			for (String qrtmp : qrs) {
				String qrtmpU = qrtmp.toUpperCase();
				
				// 姓名
				if (qrtmpU.contains(ch_PersonNameKey1) || qrtmpU.contains(ch_PersonNameKey2)
						|| qrtmpU.contains(ch_PersonNameKey3) || qrtmpU.contains(ch_PersonNameKey4)
						|| qrtmpU.contains(PersonNameKey)) {
					// Only the text between the first and second colon is kept, so "NAME:Li:Wei"
					// gives "Li". Without a colon, the upper-cased segment itself is stored.
					String[] qrsubline = qrtmp.split(":");
					if(qrsubline.length>=2) {
						pInfo.setName(qrsubline[1]);
					}else {
						pInfo.setName(qrtmpU);
					}
					continue;
				}
				// 电话
				if (qrtmpU.contains(ch_PersonTelKey1) || qrtmpU.contains(ch_PersonTelKey2)
						|| qrtmpU.contains(ch_PersonTelKey3) || qrtmpU.contains(PersonTelKey1)
						|| qrtmpU.contains(PersonTelKey2) || qrtmpU.contains(PersonTelKey3)
						|| qrtmpU.contains(PersonTelKey4)) {
					String phonenum = qrtmp;
					
					// Takes the value after the first colon, so "TEL:13800000000" gives
					// "13800000000". With no colon, the whole segment is validated.
					String[] ret = phonenum.split(":");
					if(ret.length>=2) {
						phonenum = ret[1];
					}
					
					// Validator decides the slot: handset first, then landline. A value neither
					// accepts is dropped and is not added to other either.
					if(Validator.IsHandset(phonenum)) {
						pInfo.setCellphone(phonenum);
					}else if(Validator.IsTelephone(phonenum)) {
						pInfo.setTelephone(phonenum);
					}					
					continue;
				}
				// 地址
				if (qrtmpU.contains(ch_PersonAddressKey) || qrtmpU.contains(PersonAddressKey1)
						|| qrtmpU.contains(ch_PersonKey4)) {
					String[] qrsubline2 = qrtmp.split(":");
					
					if(qrsubline2.length>=2) {
						pInfo.setAddress(qrsubline2[1]);
					}else {
						pInfo.setAddress(qrtmp);
					}
					continue;
				}
				// Email
				if (qrtmpU.contains(ch_PersonEmailKey) || qrtmpU.contains(PersonEmailKey)) {
					String mail;
					
					String[] ret = qrtmp.split(":");
					if(ret.length>=2) {
						mail = ret[1];
					}else {
						mail = qrtmp;
					}
					
					// The value is kept only if Validator.isEmail accepts it. The MAIL key also
					// matches EMAIL.
					if(Validator.isEmail(mail)) {
						pInfo.setEmail(mail);
					}
					
					continue;
				}
				// 个人主页
				if (qrtmpU.contains(ch_PersonHomePageKey) || qrtmpU.contains(PersonHomePageKey)) {
					String url = "";
					
					String[] ret = qrtmp.split("ttp:");
					if(ret.length>=2) {
						url = ret[1];
					}else {
						url = qrtmp;
					}
					
					if(Validator.IsUrl("http:"+url)) {
						url = "http:"+url;
						pInfo.setHomepage(url);
					}
					
					continue;
				}
				// 公司
				if (qrtmpU.contains(ch_PersonOfficeKey1) || qrtmpU.contains(ch_PersonOfficeKey2)
						|| qrtmpU.contains(ch_PersonOfficeKey3) || qrtmpU.contains(ch_PersonOfficeKey4)
						|| qrtmpU.contains(ch_PersonOfficeKey5) || qrtmpU.contains(ch_PersonOfficeKey6)
						|| qrtmpU.contains(ch_PersonOfficeKey7) || qrtmpU.contains(ch_PersonOfficeKey8)
						|| qrtmpU.contains(ch_PersonOfficeKey9) || qrtmpU.contains(ch_PersonOfficeKey10)
						|| qrtmpU.contains(ch_PersonOfficeKey11) || qrtmpU.contains(ch_PersonOfficeKey12)
						|| qrtmpU.contains(ch_PersonOfficeKey13) || qrtmpU.contains(ch_PersonOfficeKey14)
						|| qrtmpU.contains(PersonOfficeKey)) {
					String[] qrsubline2 = qrtmp.split(":");
					
					// Follows the same colon rule as name, but without a colon the segment keeps
					// its original case.
					if(qrsubline2.length>=2) {
						pInfo.setOffice(qrsubline2[1]);
					}else {
						pInfo.setOffice(qrtmp);
					}
					continue;
				}
				// 职位
				if (qrtmpU.contains(ch_PersonKey5) || qrtmpU.contains(ch_PersonKey6)
						|| qrtmpU.contains(ch_PersonKey7) || qrtmpU.contains(ch_PersonKey8)
						|| qrtmpU.contains(ch_PersonKey9) || qrtmpU.contains(ch_PersonKey10)
						|| qrtmpU.contains(PersonKey)) {
					
					// Reached only when no earlier key matched, so a segment like "学校职务:x" is
					// stored as the office, not the profession.
					String[] qrsubline = qrtmp.split(":");
					if(qrsubline.length>=2) {
						pInfo.setProfession(qrsubline[1]);
					}else {
						pInfo.setProfession(qrtmp);
					}
					
					continue;
				}
				// 其它信息
				pInfo.setOther(qrtmp + "\n");
			}
		}
		
		return pInfo;
	}
}
