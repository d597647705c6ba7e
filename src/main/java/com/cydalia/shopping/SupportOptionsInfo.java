/*
 * Holds an order's checkout options: delivery time spans, fares, delivery types with their own pay
 * types, the active pay types, an exchange rate and an invoice flag. Time spans arrive either flat
 * or already grouped by day. When groups are set they take priority: the flat getter flattens
 * them, and the grouped getter otherwise builds sorted groups from the flat list. Choosing a
 * delivery type can replace the pay-type list with that type's options, and Release empties all
 * lists and drops them.
 */
package com.cydalia.shopping;

import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SupportOptionsInfo {
	List<TimeSpanInfo> SupportTimeSpans;
	List<TimeSpanInfoExpandable> Cates;
	List<FareInfo> SupportFares;
	List<DeliverTypeOptionInfo> SupportDeliverTypes;
	List<OptionInfo> SupportPayTypes;

	String ExchangeRate;
	boolean SupportInvoice;

	/**
	 * 返回按日期分类的可选时间段
	 */
	public List<ExpandableInfo> getSupportTimeSpanCates() {
		// Groups that were set directly are copied into a new list unsorted. Otherwise the flat
		// spans are bucketed by day in a HashMap, each bucket is wrapped as a group, and the
		// groups are sorted because HashMap order is arbitrary. With neither list set, the result
		// is null.
		List<ExpandableInfo> reList = null;
		if (this.Cates != null) {
			reList = new ArrayList<ExpandableInfo>(this.Cates);
		} else
			if (this.SupportTimeSpans != null) {
				HashMap<String, List<TimeSpanInfo>> dict = new HashMap<String, List<TimeSpanInfo>>();
				for (TimeSpanInfo info : this.SupportTimeSpans) {
					String day = info.getDay();
					List<TimeSpanInfo> timelist = null;
					if (dict.containsKey(day)) {
						timelist = dict.get(day);
					} else {
						timelist = new ArrayList<TimeSpanInfo>();
						dict.put(day, timelist);
					}
					timelist.add(info);
				}

				reList = new ArrayList<ExpandableInfo>();
				// A bucket is only created when a span is added to it, so each holds at least one
				// span and get(0) always supplies the group's day.
				for (List<TimeSpanInfo> infolist : dict.values()) {
					TimeSpanInfoExpandable addInfo = new TimeSpanInfoExpandable(infolist);
					addInfo.setDay(infolist.get(0).getDay());
					reList.add(addInfo);
				}

				Collections.sort(reList, new Comparator<ExpandableInfo>() {

					@Override
					public int compare(ExpandableInfo lhs, ExpandableInfo rhs) {
						// getSubTitle returns the day string, so groups are ordered by
						// case-insensitive text comparison of their days.
						return lhs.getSubTitle().compareToIgnoreCase(
								rhs.getSubTitle());
					}

				});
			}
		return reList;

	}

	public void setSupportTimeSpansCates(
			List<TimeSpanInfoExpandable> supportTimeSpansCates) {
		Cates = supportTimeSpansCates;
	}

	/**
	 * 返回可选配送时间段列表
	 */
	public List<TimeSpanInfo> getSupportTimeSpans() {
		List<TimeSpanInfo> reList = null;
		// With groups present, this returns a fresh list of every group's spans in group order.
		// Otherwise it returns the stored flat list itself, not a copy.
		if (this.Cates != null) {
			reList = new ArrayList<TimeSpanInfo>();
			for (TimeSpanInfoExpandable cate : this.Cates) {
				reList.addAll(cate.getTimeSpans());
			}
		} else {
			reList = this.SupportTimeSpans;
		}
		return reList;
	}

	public void setSupportTimeSpans(List<TimeSpanInfo> supportTimeSpans) {
		SupportTimeSpans = supportTimeSpans;
	}

	public List<FareInfo> getSupportFares() {
		return SupportFares;
	}

	public void setSupportFares(List<FareInfo> supportFares) {
		SupportFares = supportFares;
	}

	public List<DeliverTypeOptionInfo> getSupportDeliverTypes() {
		return SupportDeliverTypes;
	}

	public void setSupportDeliverTypes(
			List<DeliverTypeOptionInfo> supportDeliverTypes) {
		SupportDeliverTypes = supportDeliverTypes;
	}

	public List<OptionInfo> getSupportPayTypes() {
		return SupportPayTypes;
	}

	public void setSupportPayTypes(List<OptionInfo> supportPayTypes) {
		SupportPayTypes = supportPayTypes;
	}

	/**
	 * Returns the description of the first span whose type equals the given one. It returns an
	 * empty string when nothing matches or when either the spans or the type is null.
	 */
	String getTimeSpanContentByType(String timeSpanType) {
		String reStr = "";
		List<TimeSpanInfo> spans = getSupportTimeSpans();
		if (spans != null && timeSpanType != null) {
			for (TimeSpanInfo span : spans) {
				if (timeSpanType.equals(span.getType())) {
					reStr = span.getDescription();
					break;
				}
			}
		}
		return reStr;
	}

	/**
	 * 根据配送方式返回支持的支付方式
	 * 
	 * @param deliverType
	 */
	public void updateSupportPayTypesByDeliverType(int deliverType) {
		// Only the first delivery type that both matches deliverType after parsing and has pay
		// options is applied. If none matches, the current pay-type list stays as it was.
		List<DeliverTypeOptionInfo> deliverlist = getSupportDeliverTypes();
		if (deliverlist != null) {
			for (DeliverTypeOptionInfo info : deliverlist) {
				if (deliverType == DataConverter.parseInt(info.getType())
						&& info.getPayTypeOptions() != null) {
					setSupportPayTypes(info.getPayTypeOptions());
					break;
				}
			}
		}
	}
	
	/**
	 * 支付方式是否支持
	 * @param payType
	 * @param selectedDeliverType
	 */
	public boolean isPayTypeSupported(int payType, int selectedDeliverType) {
		// Checks the pay options of the chosen delivery type, not the SupportPayTypes list. The
		// result is false when no delivery types are set or none match. The flag breaks the outer
		// loop on the first hit.
		boolean isSupported = false;
		List<DeliverTypeOptionInfo> deliverlist = getSupportDeliverTypes();
		if (deliverlist != null) {
			for (DeliverTypeOptionInfo dtInfo : deliverlist) {
				if (selectedDeliverType == DataConverter.parseInt(dtInfo
						.getType()) && dtInfo.getPayTypeOptions() != null) {
					for (OptionInfo paytype : dtInfo.getPayTypeOptions()) {
						if (payType == DataConverter.parseInt(paytype
								.getType())) {
							isSupported = true;
							break;
						}
					}
					if (isSupported) {
						break;
					}
				}
			}
		}
		return isSupported;
	}

	public String getExchangeRate() {
		return ExchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		ExchangeRate = exchangeRate;
	}

	public int getPointsByExchangeRate(double RMBAmount) {
		// The rate string is parsed with 1 as the default argument. Adding 0.99 before truncating
		// rounds up any fraction of 0.01 or more: with rate 1, an amount of 10.5 gives 11.49 and
		// returns 11, while 10.0 gives 10.99 and returns 10.
		double rate = DataConverter.parseDouble(getExchangeRate(), 1);
		double reD = rate * RMBAmount + 0.99;
		return (int) reD;
	}

	public void setSupportInvoice(int invoice) {
		// Only 1 and 0 change the flag; any other value keeps the previous setting, which starts
		// as false.
		if (invoice == 1) {
			this.SupportInvoice = true;
		}else if (invoice == 0) {
			this.SupportInvoice = false;
		}
	}
	
	public boolean getSupportInvoice() {		
		return this.SupportInvoice;
	}
	
	/**
	 * Each list is cleared before its reference is dropped, so other holders of the same list
	 * objects also see them empty.
	 */
	public void Release() {
		if (this.SupportTimeSpans != null)
			this.SupportTimeSpans.clear();
		if (this.Cates != null)
			this.Cates.clear();
		if (this.SupportFares != null)
			this.SupportFares.clear();
		if (this.SupportDeliverTypes != null)
			this.SupportDeliverTypes.clear();
		if (this.SupportPayTypes != null)
			this.SupportPayTypes.clear();

		this.SupportTimeSpans = null;
		this.Cates = null;
		this.SupportFares = null;
		this.SupportDeliverTypes = null;
		this.SupportPayTypes = null;
	}

	/**
	 * 按日期分类的可选时间段
	 */
	public class TimeSpanInfoExpandable implements ExpandableInfo {
		/**
		 * Keeps the caller's list as given. getChildInfos copies it into a new Object list, or
		 * returns null when it is null.
		 */
		List<TimeSpanInfo> timeSpans;

		public TimeSpanInfoExpandable(List<TimeSpanInfo> values) {
			timeSpans = values;
		}

		String Day;
		String DayCN;

		public void setDayCN(String dayCN) {
			DayCN = dayCN;
		}

		public void setDay(String day) {
			Day = day;
		}

		@Override
		public String getTitle() {
			// Joins the day label and the day in parentheses; a DayCN that was never set prints as
			// "null".
			return this.DayCN + "(" + this.Day + ")";
		}

		@Override
		public String getSubTitle() {
			return this.Day;
		}

		@Override
		public int getSize() {
			return this.timeSpans != null ? this.timeSpans.size() : 0;
		}

		@Override
		public List<Object> getChildInfos() {
			List<Object> reList = null;
			if (this.timeSpans == null) {
				reList = null;
			} else {
				reList = new ArrayList<Object>();
				for (Object obj : this.timeSpans) {
					reList.add(obj);
				}
			}

			return reList;
		}

		public List<TimeSpanInfo> getTimeSpans() {
			return timeSpans;
		}

	}

}
