/*
 * Models a contact card whose name, organizations, job titles, addresses, IM accounts and note are
 * CommonFieldInfo entries kept alongside the phones, emails and websites held by ContentBaseInfo.
 * IsContactFormat guesses from raw text whether it looks like a card. Parser fills the fields from
 * OriContent by searching the text for the label keys listed below. toString and getFields then
 * walk the same fields in one fixed order, the first to build a MECARD string and the second to
 * give a flat list. The add methods create their lists on first use, and removeItem deletes
 * entries by their Key.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo extends ContentBaseInfo {

	final static String specCardKey1 = "BEGIN:VCARD";
	final static String specCardKey2 = "MECARD:";
	/**
	 * Label prefixes searched in the text, both localized and Latin; mixed-case entries such as
	 * "Author:" only match through the check on the original-case text in IsContactFormat.
	 */
	final static String[] PersonNameKey = new String[] { "姓名:", "昵称:", "称呼:",
			"名字:", "名称:", "NAME:", "Name:", "Author:", "N:" };
	final static String[] PersonAddressKey = new String[] { "住宅:", "家庭:", "住址:",
			"地址:", "ADDRESS:", "ADDR:", "ADR:" };
	final static String[] PersonProfessionKey = new String[] { "职称:", "头衔:",
			"职位:", "职务:", "岗位:", "职业:", "工作:", "PROFESSION:", "TIL:",
			"TITLE:" };
	final static String[] PersonOfficeKey = new String[] { "公司:", "单位:",
			"工作室:", "实验室:", "事务所:", "学校:", "学院:", "大学:", "中学:", "OFFICE:", "GROUP:",
			"COR:", "CORPORATION:", "COMPANY:", "ORG:" };

	final static String[] PersonFAXKey = new String[] { "传真:", "FAX:" };
	final static String[] PersonPostKey = new String[] { "邮编:", "ZIP:" };
	final static String[] PersonIMKey = new String[] { "QQ:", "MSN:", "YAHOO:",
			"SKYPE:", "GTALK:", "ICQ:", "JABBER:" };
	final static String[] OtherKey = new String[] { "NOTE:" };

	/**
	 * Created on demand by getName and setName(String), so it can be null until one of them runs.
	 */
	private CommonFieldInfo name;
	List<CommonFieldInfo> IMs;
	List<CommonFieldInfo> Orgs;
	List<CommonFieldInfo> Professions;
	List<CommonFieldInfo> Addresses;
	List<CommonFieldInfo> Faxs;
	private CommonFieldInfo other;

	/**
	 * Appends name, base fields, organizations, professions, addresses, IMs and the note in that
	 * order; an entry with empty data adds nothing because its own toString returns "".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("MECARD:");

		if (name != null && Validator.isEffective(name.getData())) {
			result.append(name.toString());
		}

		result.append(super.toString());
		int i;
		if (Orgs != null) {
			int size = Orgs.size();
			for (i = 0; i < size; i++) {
				result.append(Orgs.get(i).toString());
			}
		}

		if (Professions != null) {
			int size = Professions.size();
			for (i = 0; i < size; i++) {
				result.append(Professions.get(i).toString());
			}
		}

		if (Addresses != null) {
			int size = Addresses.size();
			for (i = 0; i < size; i++) {
				result.append(Addresses.get(i).toString());
			}
		}

		if (IMs != null) {
			int size = IMs.size();
			for (i = 0; i < size; i++) {
				result.append(IMs.get(i).toString());
			}
		}

		if (other != null) {
			result.append(other.toString());
		}
		return result.toString();
	}

	/**
	 * Keeps the same order as toString. The returned list is new, but it holds the same field
	 * objects, so edits to an element show up in this contact.
	 */
	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();

		if (name != null) {
			fields.add(name);
		}
		fields.addAll(super.getFields());
		if (Orgs != null) {
			fields.addAll(Orgs);
		}
		if (Professions != null) {
			fields.addAll(Professions);
		}

		if (Addresses != null) {
			fields.addAll(Addresses);
		}

		if (IMs != null) {
			fields.addAll(IMs);
		}

		if (other != null) {
			fields.add(other);
		}
		return fields;
	}

	public CommonFieldInfo getName() {
		// Lazy creation means this never returns null, and callers can call setData on the result
		// straight away.
		if (name == null) {
			name = new CommonFieldInfo();
			name.setType(CommonFieldInfo.FieldType.NAME);
		}
		return name;
	}

	public void setName(CommonFieldInfo Name) {
		this.name = Name;
	}

	public void setName(String Name) {
		// An existing name field is reused, so its Key and any custom type are kept and only the
		// data changes.
		if (name == null) {
			name = new CommonFieldInfo();
			name.setType(CommonFieldInfo.FieldType.NAME);
		}
		name.setData(Name);
	}

	public CommonFieldInfo getNote() {
		return other;
	}

	public void setNote(CommonFieldInfo Note) {
		this.other = Note;
	}

	public void setNote(String Note) {
		if (other == null) {
			other = new CommonFieldInfo();
			other.setType(CommonFieldInfo.FieldType.NOTE);
		}
		other.setData(Note);
	}

	public List<CommonFieldInfo> getIMs() {
		return IMs;
	}

	public void setIMs(List<CommonFieldInfo> iMs) {
		IMs = iMs;
	}

	public List<CommonFieldInfo> getOrgs() {
		return Orgs;
	}

	public void setOrgs(List<CommonFieldInfo> orgs) {
		Orgs = orgs;
	}

	public List<CommonFieldInfo> getProfessions() {
		return Professions;
	}

	public void setProfessions(List<CommonFieldInfo> professions) {
		Professions = professions;
	}

	public List<CommonFieldInfo> getAddresses() {
		return Addresses;
	}

	public void setAddresses(List<CommonFieldInfo> addresses) {
		Addresses = addresses;
	}

	/**
	 * After adding, at most one phone entry with identical data is dropped, and the return right
	 * after the remove keeps the cached size from running past the shortened list.
	 */
	public void addIM(CommonFieldInfo im) {
		if (IMs == null) {
			IMs = new ArrayList<CommonFieldInfo>();
		}
		IMs.add(im);

		// 有时候Phones集合会有与ims重复的项，去除
		String data = im.getData();
		if (Phones != null) {
			int size = Phones.size();
			for (int i = 0; i < size; i++) {
				if (Phones.get(i).getData() != null
						&& Phones.get(i).getData().equals(data)) {
					Phones.remove(i);
					return;
				}
			}
		}
	}

	public void addAddress(CommonFieldInfo addr) {
		if (Addresses == null) {
			Addresses = new ArrayList<CommonFieldInfo>();
		}
		Addresses.add(addr);
	}

	public void addAddress(String addr) {
		CommonFieldInfo info = new CommonFieldInfo();
		info.setType(CommonFieldInfo.FieldType.ADDR);
		info.setData(addr);
		addAddress(info);
	}

	public void addOrg(CommonFieldInfo org) {
		if (Orgs == null) {
			Orgs = new ArrayList<CommonFieldInfo>();
		}
		Orgs.add(org);
	}

	public void addOrg(String org) {
		CommonFieldInfo info = new CommonFieldInfo();
		info.setType(CommonFieldInfo.FieldType.ORG);
		info.setData(org);
		addOrg(info);
	}

	public void addProfession(CommonFieldInfo pro) {
		if (Professions == null) {
			Professions = new ArrayList<CommonFieldInfo>();
		}
		Professions.add(pro);
	}

	public void addProfession(String pro) {
		CommonFieldInfo info = new CommonFieldInfo();
		info.setType(CommonFieldInfo.FieldType.PRO);
		info.setData(pro);
		addProfession(info);
	}

	/**
	 * Only the first entry whose Key equals the tag is removed; the break keeps the loop from
	 * reading past the list once it has shrunk. NAME is ignored, and NOTE clears the note whatever
	 * the tag.
	 */
	public void removeItem(int Type, String tag) {
		if (tag == null) {
			return;
		}
		if (Type == CommonFieldInfo.FieldType.PHONE
				|| Type == CommonFieldInfo.FieldType.TEL) {
			if (Phones != null) {
				int size = Phones.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(Phones.get(i).getKey())) {
						Phones.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.EMAIL) {
			if (Emails != null) {
				int size = Emails.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(Emails.get(i).getKey())) {
						Emails.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.URL) {
			if (Websites != null) {
				int size = Websites.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(Websites.get(i).getKey())) {
						Websites.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.IM) {
			if (IMs != null) {
				int size = IMs.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(IMs.get(i).getKey())) {
						IMs.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.ADDR) {
			if (Addresses != null) {
				int size = Addresses.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(Addresses.get(i).getKey())) {
						Addresses.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.ORG) {
			if (Orgs != null) {
				int size = Orgs.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(Orgs.get(i).getKey())) {
						Orgs.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.NAME) {

		} else if (Type == CommonFieldInfo.FieldType.PRO) {
			if (Professions != null) {
				int size = Professions.size();
				for (int i = 0; i < size; i++) {
					if (tag.equals(Professions.get(i).getKey())) {
						Professions.remove(i);
						break;
					}
				}
			}
		} else if (Type == CommonFieldInfo.FieldType.NOTE) {
			if (other != null) {
				other = null;
			}
		}
	}

	public static boolean IsContactFormat(String text) {
		if (text == null) {
			return false;
		}
		// Full-width colons become ASCII colons so that keys written with either colon match the
		// same lists.
		String mstr = text.toUpperCase().replace("：", ":");
		if (mstr.startsWith(specCardKey1) || mstr.startsWith(specCardKey2)) {
			return true;
		}
		// Each "CARD:" is rewritten as "CARD;" before the key search, so that colon no longer
		// takes part in key matching.
		mstr = mstr.replace("CARD:", "CARD;");
		if (DataConverter.hasKeys(mstr, PersonNameKey) != -1
				|| DataConverter.hasKeys(text.replace("：", ":"), PersonNameKey) != -1
				|| DataConverter.hasKeys(mstr, PersonAddressKey) != -1
				|| DataConverter.hasKeys(mstr, PersonProfessionKey) != -1
				|| DataConverter.hasKeys(mstr, PersonOfficeKey) != -1
				|| DataConverter.hasKeys(mstr, PersonIMKey) != -1) {
			return true;
		}
		return false;
	}

	public boolean Parser() {
		// The two-argument Parser runs first on the same OriContent; the key search below then
		// adds the contact-specific fields.
		Parser(OriContent, this);

		if (OriContent != null) {
			String mstr = OriContent.toUpperCase();
			String FieldSpliter = guessSpliter();
			String newstr;
			String Replacer = ";";
			if (mstr.startsWith(specCardKey1)) {
				// vCard text is split on line breaks and tabs. Escaped "\;" becomes "." so it
				// cannot split a value, and ";WORK" and ";HOME" are removed so "ADR;WORK:x" reads
				// as "ADR:x".
				FieldSpliter = "[\n\r\t]";
				Replacer = "\n";
				newstr = OriContent.replace("\\;", ".").replace("：", ":")
						.replace(";WORK", "").replace(";HOME", "")
						.replace("card:", Replacer)
						.replace(specCardKey1, Replacer);
			} else {
				// Other text is split by whatever guessSpliter returns, with only the escapes,
				// full-width colons and "card:" labels rewritten.
				newstr = OriContent.replace("\\;", ".").replace("：", ":")
						.replace("card:", Replacer).replace("CARD:", Replacer);
			}

			String word;
			word = DataConverter.getValueofKey(newstr, PersonNameKey,
					FieldSpliter);
			if (Validator.isEffective(word)) {
				CommonFieldInfo data = new CommonFieldInfo();
				data.setType(CommonFieldInfo.FieldType.NAME);
				data.setData(word);
				setName(data);
			}

			// Address, office and profession keys may each yield several values, each of which is
			// appended through the add methods.
			String[] fields = newstr.split(FieldSpliter);
			List<String> words;
			words = DataConverter.getValueofKeys(fields, PersonAddressKey);
			int size = words.size();
			for (int i = 0; i < size; i++) {
				String word1 = words.get(i);
				if (Validator.isEffective(word1)) {
					CommonFieldInfo data = new CommonFieldInfo();
					data.setType(CommonFieldInfo.FieldType.ADDR);
					data.setData(word1);
					addAddress(data);
				}
			}

			words = DataConverter.getValueofKeys(fields, PersonOfficeKey);
			size = words.size();
			for (int i = 0; i < size; i++) {
				String word1 = words.get(i);
				if (Validator.isEffective(word1)) {
					CommonFieldInfo data = new CommonFieldInfo();
					data.setType(CommonFieldInfo.FieldType.ORG);
					data.setData(word1);
					addOrg(data);
				}
			}

			words = DataConverter.getValueofKeys(fields, PersonProfessionKey);
			size = words.size();
			for (int i = 0; i < size; i++) {
				String word1 = words.get(i);
				if (Validator.isEffective(word1)) {
					CommonFieldInfo data = new CommonFieldInfo();
					data.setType(CommonFieldInfo.FieldType.PRO);
					data.setData(word1);
					addProfession(data);
				}
			}

			// IM keys are searched one at a time so each hit records its protocol: "QQ:12345"
			// becomes an IM field with data "12345" and custom type "QQ".
			size = PersonIMKey.length;
			for (int i = 0; i < size; i++) {
				words = DataConverter.getValueofKey(fields, PersonIMKey[i]);
				int len = words.size();
				for (int j = 0; j < len; j++) {
					String word1 = words.get(j);
					if (Validator.isEffective(word1)) {
						CommonFieldInfo data = new CommonFieldInfo();
						data.setType(CommonFieldInfo.FieldType.IM);
						data.setData(word1);
						data.setCustomType(PersonIMKey[i].replace(":", ""));
						addIM(data);
					}
				}
			}

			word = DataConverter.getValueofKey(newstr, OtherKey, FieldSpliter);
			if (Validator.isEffective(word)) {
				CommonFieldInfo data = new CommonFieldInfo();
				data.setType(CommonFieldInfo.FieldType.NOTE);
				data.setData(word);
				setNote(data);
			}

			return true;
		}
		// False only when there is no original content; a text in which no key matched still
		// returns true.
		return false;
	}

	@Override
	public ContentBaseInfo.ContentFormat getFormat() {
		// Besides returning it, this also sets the inherited format field to Contact.
		format = ContentFormat.Contact;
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

	@Override
	public String getDiscription() {
		if (name != null && Validator.isEffective(name.getData())) {
			return name.getData();
		} else if (Validator.isEffective(OriContent)) {
			return OriContent.trim();
		} else {
			return "无内容";
		}
	}

}
