/*
 * Keeps a business card as one name field plus a list for each repeatable kind, and turns it to
 * and from MECARD text. Writing and checking both walk the fields through all(), in this order:
 * name, phones, emails, addresses, companies, titles, the list behind addWeb, then notes. The
 * getters return the lists as they are held, so callers can change the card through them.
 */
package com.cydalia.qrcode.datacenter;

import com.cydalia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A business card: a name, up to three phones, mails, addresses, companies, titles and faxes, and
 * a note, written as "MECARD:N:name;TEL:...;;".
 */
public class QRContactInfo extends QRContentInfo {

	static final String PREFIX = "MECARD:";

	private CommonFieldInfo name = field(0, "");
	/**
	 * Each list keeps the order its fields were added in, which is the order they are written.
	 */
	private final List<CommonFieldInfo> phones = new ArrayList<CommonFieldInfo>();
	private final List<CommonFieldInfo> emails = new ArrayList<CommonFieldInfo>();
	private final List<CommonFieldInfo> postals = new ArrayList<CommonFieldInfo>();
	private final List<CommonFieldInfo> orgs = new ArrayList<CommonFieldInfo>();
	private final List<CommonFieldInfo> titles = new ArrayList<CommonFieldInfo>();
	private final List<CommonFieldInfo> webs = new ArrayList<CommonFieldInfo>();
	private final List<CommonFieldInfo> notes = new ArrayList<CommonFieldInfo>();

	public CommonFieldInfo getName() {
		return name;
	}

	public void setName(CommonFieldInfo info) {
		name = info;
	}

	public void addPhone(CommonFieldInfo info) {
		phones.add(info);
	}

	public void addEmail(CommonFieldInfo info) {
		emails.add(info);
	}

	public void addPostal(CommonFieldInfo info) {
		postals.add(info);
	}

	public void addOrg(CommonFieldInfo info) {
		orgs.add(info);
	}

	public void addTitle(CommonFieldInfo info) {
		titles.add(info);
	}

	/** A fax number (type 4). */
	public void addWeb(CommonFieldInfo info) {
		webs.add(info);
	}

	public void addNote(CommonFieldInfo info) {
		notes.add(info);
	}

	public List<CommonFieldInfo> getPhones() {
		return phones;
	}

	public List<CommonFieldInfo> getEmails() {
		return emails;
	}

	public List<CommonFieldInfo> getPostals() {
		return postals;
	}

	public List<CommonFieldInfo> getOrgs() {
		return orgs;
	}

	public List<CommonFieldInfo> getTitles() {
		return titles;
	}

	public List<CommonFieldInfo> getWebs() {
		return webs;
	}

	/** The first note, null when there is none. */
	public CommonFieldInfo getNote() {
		return notes.isEmpty() ? null : notes.get(0);
	}

	public int getContentType() {
		return 1;
	}

	/**
	 * The label of the first field that is wrong: "姓名" without a name, else the first filled
	 * field its type rejects; "" when the card can be made.
	 */
	public String getContent() {
		if (!StringUtils.isNotEmpty(value(name)))
			return "姓名";
		for (CommonFieldInfo info : all()) {
			// Empty fields are not checked, so an empty phone or mail does not block the card.
			if (StringUtils.isNotEmpty(info.getValue()) && !info.isValid()) {
				String label = info.getLabelPrefix();
				// A trailing colon is cut from the label, so a prefix of "TEL:" would come back as
				// "TEL".
				return label.endsWith(":") ? label.substring(0, label.length() - 1) : label;
			}
		}
		return "";
	}

	/**
	 * Builds a new list on each call, so adding to it does not change the card, though the fields
	 * inside are the card's own.
	 */
	private List<CommonFieldInfo> all() {
		List<CommonFieldInfo> all = new ArrayList<CommonFieldInfo>();
		all.add(name);
		all.addAll(phones);
		all.addAll(emails);
		all.addAll(postals);
		all.addAll(orgs);
		all.addAll(titles);
		all.addAll(webs);
		all.addAll(notes);
		return all;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(PREFIX);
		for (CommonFieldInfo info : all())
			text.append(info.toString());
		// One more ';' closes the card after the last field's own text.
		return text.append(r).toString();
	}

	/** A card of the fields after "MECARD:". */
	static QRContactInfo parseCard(String body) {
		QRContactInfo card = new QRContactInfo();
		// Each tag maps to a field type. M and TEL both become phones, of types 1 and 2, and FAX
		// goes to the list behind addWeb as type 4. Unknown tags are skipped. A repeated N keeps
		// the last name, while repeated list tags add more entries.
		for (String[] f : fields(body)) {
			String tag = f[0];
			if ("N".equals(tag))
				card.setName(field(0, f[1]));
			else if ("M".equals(tag))
				card.addPhone(field(1, f[1]));
			else if ("TEL".equals(tag))
				card.addPhone(field(2, f[1]));
			else if ("EM".equals(tag))
				card.addEmail(field(3, f[1]));
			else if ("FAX".equals(tag))
				card.addWeb(field(4, f[1]));
			else if ("ADR".equals(tag))
				card.addPostal(field(9, f[1]));
			else if ("ORG".equals(tag))
				card.addOrg(field(13, f[1]));
			else if ("TIL".equals(tag))
				card.addTitle(field(14, f[1]));
			else if ("NOTE".equals(tag))
				card.addNote(field(16, f[1]));
		}
		return card;
	}
}
