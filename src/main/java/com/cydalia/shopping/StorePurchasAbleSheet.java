/*
 * Groups one store's purchasable items for an expandable list, with the store name as the group
 * title and the items as its children, and derives counts and money totals from them. Selection is
 * read fresh from each item's isBuyable flag on every call. The priced count, stocked count,
 * unit-price sum and line total are computed on first use and kept in fields that start at -1.
 * Amount strings are parsed, summed as doubles and then passed through the price formatter.
 */
package com.cydalia.shopping;

import com.cydalia.card.CardInfo;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class StorePurchasAbleSheet extends StoreInfo implements
		ExpandablePurchaseSheet {

	List<PurchasAble> PurchasAbles;
	AppraisalInfo Appraisal;
	CardInfo CardInfo;

	/**
	 * -1 means "not yet computed": the getters below fill these on first use and return the stored
	 * value afterwards. They are filled only while PurchasAbles is non-null.
	 */
	int CanBuyCount = -1;
	int HasPriceCount = -1;
	double UnitPrices = -1;
	double totalPrices = -1;

	public void setPurchasAbles(List<PurchasAble> purchasAbles) {
		this.PurchasAbles = purchasAbles;
	}

	public List<PurchasAble> getPurchasAbles() {
		return PurchasAbles;
	}

	public AppraisalInfo getAppraisal() {
		return Appraisal;
	}

	public void setAppraisal(AppraisalInfo appraisal) {
		Appraisal = appraisal;
	}

	public CardInfo getCardInfo() {
		return CardInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		CardInfo = cardInfo;
	}

	/**
	 * Builds a new list of the items whose isBuyable is true. It returns null, not an empty list,
	 * when no items are set, and the amount methods treat that null as a zero total.
	 */
	public List<PurchasAble> getSelectedList() {
		List<PurchasAble> reList = null;
		if (this.PurchasAbles == null) {
			reList = null;
		} else {
			reList = new ArrayList<PurchasAble>();
			for (PurchasAble info : this.PurchasAbles) {
				if (info.isBuyable()) {
					reList.add(info);
				}
			}
		}
		return reList;
	}

	public int getCount() {
		int reCount = 0;
		if (this.PurchasAbles == null) {
			reCount = 0;
		} else {
			// Counts the items whose current inventory lower price parses to more than zero, so
			// prices "12.5", "0" and "3" give 2.
			if (HasPriceCount == -1) {
				HasPriceCount = 0;
				for (PurchasAble info : PurchasAbles) {
					if (DataConverter.parseDouble(info.getCurInventory()
							.getLowerPrice()) > 0)
						HasPriceCount++;
				}
			}
			reCount = HasPriceCount;
		}
		return reCount;
	}

	public int getCanBuyCount() {
		int reCount = 0;
		if (this.PurchasAbles == null) {
			reCount = 0;
		} else {
			if (CanBuyCount == -1) {
				CanBuyCount = 0;
				for (PurchasAble info : PurchasAbles) {
					// Counts the items with a stock reserve above zero, whether or not they are
					// selected.
					if (info.getCurInventory().getReserve() > 0)
						CanBuyCount++;
				}
			}
			reCount = CanBuyCount;
		}
		return reCount;
	}

	public String getAmount() {
		List<PurchasAble> lists = getSelectedList();
		double amount = 0;
		if (lists == null) {
			amount = 0;
		} else {
			for (PurchasAble info : lists) {
				// Each selected item's amount string is parsed and added. The double is then
				// turned back into text for the formatter, so 12.5 and 7.25 reach it as "19.75".
				amount += DataConverter.parseDouble(info.getPurchaseAmount());
			}
		}

		return DataConverter.PriceDecimalFormat(amount + "");
	}

	/**
	 * Adds only the selected items whose inventory has a coupon, and returns the raw double
	 * without formatting.
	 */
	public double getCouponPearlsAmount() {
		double amount = 0;
		List<PurchasAble> pearls = getSelectedList();
		if (pearls != null) {
			for (PurchasAble c : pearls) {
				Inventory inven = c.getCurInventory();
				if (inven != null && inven.getCoupon() != null) {
					amount += DataConverter.parseDouble(c.getPurchaseAmount());
				}
			}
		}
		return amount;
	}

	public String getOriginAmount() {
		List<PurchasAble> lists = getSelectedList();
		double amount = 0;
		if (lists == null) {
			amount = 0;
		} else {
			for (PurchasAble info : lists) {
				amount += DataConverter.parseDouble(info
						.getPurchaseOriginAmount());
			}
		}
		return DataConverter.PriceDecimalFormat(amount + "");
	}

	public String getSpareAmount() {
		List<PurchasAble> lists = getSelectedList();
		double spareamount = 0;
		if (lists == null) {
			spareamount = 0;
		} else {
			for (PurchasAble info : lists) {
				spareamount += DataConverter.parseDouble(info
						.getPurchaseSpareAmount());
			}
		}
		return DataConverter.PriceDecimalFormat(spareamount + "");
	}

	public double getTotalPricesInOneStore() {
		double reprice = 0;
		if (this.PurchasAbles == null) {
			reprice = 0;
		} else {
			// Multiplies count by lower price for every item, selected or not. For example, 2 ×
			// 3.5 plus 1 × 10 gives 17.0.
			if (totalPrices == -1) {
				totalPrices = 0;
				for (PurchasAble info : PurchasAbles) {
					double tmpunitprice = DataConverter.parseDouble(info
							.getCurInventory().getLowerPrice());
					int tmpnum = DataConverter.parseInt(info.getPurchaseCount());
					totalPrices += tmpnum * tmpunitprice;
				}
			}
			reprice = totalPrices;
		}
		return reprice;
	}

	/**
	 * Unlike the stored counts, this is recomputed on every call. It adds the purchase counts of
	 * items that are selected and in stock, and skips items with no inventory.
	 */
	public int getPearlsCount() {
		int reCount = 0;
		if (PurchasAbles == null) {
			reCount = 0;
		} else {

			for (PurchasAble pa : PurchasAbles) {
				Inventory inv = pa.getCurInventory();
				if (inv != null && inv.getReserve() > 0 && pa.isBuyable()) {
					int number = DataConverter.parseInt(pa
							.getPurchaseCount());
					reCount += number;
				}
			}

		}

		return reCount;
	}

	public double getUnitPricesOfPearls() {
		double reprice = 0;
		if (this.PurchasAbles == null) {
			reprice = 0;
		} else {
			// Adds each item's lower price once and ignores purchase counts, so items priced 3.5
			// (count 4) and 10 give 13.5.
			if (UnitPrices == -1) {
				UnitPrices = 0;
				for (PurchasAble info : PurchasAbles) {
					UnitPrices += DataConverter.parseDouble(info
							.getCurInventory().getLowerPrice());
				}
			}
			reprice = UnitPrices;
		}
		return reprice;
	}

	public String getUnitPriceInStore() {
		String reStr = null;
		// If computing or formatting throws, the formatted "0" is returned instead.
		try {
			reStr = DataConverter.PriceDecimalFormat(getUnitPricesOfPearls()
					+ "");
		} catch (Exception e) {
			reStr = DataConverter.PriceDecimalFormat("0");
		}
		return reStr;
	}

	
	@Override
	public String getTitle() {
		return this.getName();
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	/**
	 * True only when at least one item is in stock and the number selected equals the number in
	 * stock. The check compares counts, not the items themselves.
	 */
	@Override
	public boolean isSelectedAll() {
		return this.getSelectedList() != null
				&& this.getSelectedList().size() == this.getCanBuyCount()
				&& this.getCanBuyCount() != 0;
	}

	@Override
	public List<Object> getChildInfos() {
		List<Object> childs = new ArrayList<Object>();
		for (Object obj : PurchasAbles) {
			childs.add(obj);
		}
		return childs;
	}

	@Override
	public int getSize() {
		return this.PurchasAbles != null ? PurchasAbles.size() : 0;
	}
}
