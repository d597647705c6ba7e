/*
 * Groups four paged lists of a user's history: searches, scanned commodities, expresses and
 * behavior comments. Each list has a string timestamp that starts as "0". The search and express
 * timestamps are derived on read from the last list item, while scans grow through addScans, which
 * appends a page only when its timestamp is new. Release frees each scan and express item before
 * clearing those lists, and clears searches without a per-item release.
 */
package com.cydalia.datacenter;

import java.util.List;

public class UserHistoryInfo {

	public ListPageAble<HotKeyItemInfo>	Searchs;
	public ListPageAble<CommodityInfo>	Scans;
	public ListPageAble<ExpressInfo>	Expresses;
	public ListPageAble<BehaviorInfo>	Comments;
	/**
	 * The initial "0" is what each timestamp getter returns until it is set or derived from a
	 * non-empty list.
	 */
	String									ScanTimeStamp		= "0";
	String									SearchTimeStamp	= "0";
	String									ExpressTimeStamp	= "0";
	String									CommentTimeStamp	= "0";

	public UserHistoryInfo() {}

	public void Release() {
		if (Scans != null) {
			for (int i = 0, size = Scans.getSize(); i < size; ++i) {
				CommodityInfo temp = Scans.getItem(i);
				if (temp != null) {
					temp.Release();
				}
			}
			Scans.clear();
		}
		if (Searchs != null) {
			Searchs.clear();
		}

		if (Expresses != null) {
			for (int i = 0, size = Expresses.getSize(); i < size; ++i) {
				ExpressInfo temp = Expresses.getItem(i);
				if (temp != null) {
					temp.Release();
				}
			}
			Expresses.clear();
		}

	}

	public String getScanTimeStamp() {
		return ScanTimeStamp;
	}

	public void setScanTimeStamp(String scanTimeStamp) {
		ScanTimeStamp = scanTimeStamp;
	}

	/**
	 * Reads the timestamp of the last search and stores it in the field. With 3 searches it
	 * returns item 2's stamp, and it keeps that value if the list later becomes empty.
	 */
	public String getSearchTimeStamp() {
		int i = getSizeOfSearchs();
		if (i > 0) {
			HotKeyItemInfo item = getSearchsItem(i - 1);
			SearchTimeStamp = item.getTimeStamp();
		}
		return SearchTimeStamp;
	}

	/**
	 * Same rule for expresses: the last item's stamp wins and is cached in ExpressTimeStamp.
	 */
	public String getExpressTimeStamp() {
		int i = getSizeOfExpresses();
		if (i > 0) {
			ExpressInfo item = getExpressItem(i - 1);
			ExpressTimeStamp = item.getTimeStamp();
		}
		return ExpressTimeStamp;
	}

	public String getCommentTimeStamp() {
		return CommentTimeStamp;
	}

	public List<CommodityInfo> getScans() {
		return Scans == null ? null : Scans.getDatas();
	}

	public ListPageAble<CommodityInfo> getPageAbleScans() {
		return Scans;
	}

	public int getSizeOfScans() {
		return Scans == null ? 0 : Scans.size();
	}

	/**
	 * The setters are package-private, so the lists are replaced only from within this package.
	 */
	void setScans(ListPageAble<CommodityInfo> scans) {
		Scans = scans;
	}

	public void addScans(ListPageAble<CommodityInfo> scans) {
		// Null or empty pages are ignored. Otherwise the list is created on first use, and the
		// page is appended at the tail only when its timestamp differs from the stored one, which
		// also stops the same page being added twice.
		if (scans != null && scans.size() > 0) {
			if (Scans == null) {
				Scans = new ListPageAble<CommodityInfo>();
			}
			if (!Scans.getTimeStamp().equals(scans.getTimeStamp())) {
				Scans.setTimeStamp(scans.getTimeStamp());
				Scans.addTail(scans.getDatas(), 0);
			}
		}
	}

	public List<HotKeyItemInfo> getSearchs() {
		return Searchs == null ? null : Searchs.getDatas();
	}

	public ListPageAble<HotKeyItemInfo> getPageAbleSearchs() {
		return Searchs;
	}

	public int getSizeOfSearchs() {
		return Searchs == null ? 0 : Searchs.size();
	}

	void setSearchs(ListPageAble<HotKeyItemInfo> searchs) {
		Searchs = searchs;
	}

	public HotKeyItemInfo getSearchsItem(int pos) {
		return Searchs == null ? null : Searchs.getItem(pos);
	}

	public List<ExpressInfo> getExpresses() {
		return Expresses == null ? null : Expresses.getDatas();
	}

	public ListPageAble<ExpressInfo> getPageAbleExpresses() {
		return Expresses;
	}

	void setExpresses(ListPageAble<ExpressInfo> expresses) {
		Expresses = expresses;
	}

	public int getSizeOfExpresses() {
		return Expresses == null ? 0 : Expresses.size();
	}

	public ExpressInfo getExpressItem(int pos) {
		return Expresses == null ? null : Expresses.getItem(pos);
	}

	public List<BehaviorInfo> getComments() {
		return Comments == null ? null : Comments.getDatas();
	}

	void setComments(ListPageAble<BehaviorInfo> comments) {
		Comments = comments;
	}

	public int getSizeOfComments() {
		return Comments == null ? 0 : Comments.size();
	}

	public BehaviorInfo getCommentItem(int pos) {
		return Comments == null ? null : Comments.getItem(pos);
	}

	public void Print() {
		if (Scans != null) {
			for (int i = 0, size = Scans.getSize(); i < size; ++i) {
				CommodityInfo temp = Scans.getItem(i);
				temp.Print("UserHistoryInfo");
			}
		}
		if (Searchs != null) {
			for (int i = 0, size = Searchs.getSize(); i < size; ++i) {
				HotKeyItemInfo temp = Searchs.getItem(i);
				temp.Print("UserHistoryInfo");
			}
		}
		if (Expresses != null) {
			for (int i = 0, size = Expresses.getSize(); i < size; ++i) {
				ExpressInfo temp = Expresses.getItem(i);
				temp.Print("UserHistoryInfo");
			}
		}
	}

}
