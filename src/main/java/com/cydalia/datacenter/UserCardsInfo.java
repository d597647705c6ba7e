/*
 * Holds a user's cards as a list of CardItemInfo. getItem returns null for a null list or an index
 * outside 0..size-1. Release releases each card before clearing the list.
 */
package com.cydalia.datacenter;

import java.util.List;

public class UserCardsInfo {

	List<CardItemInfo> Cards;

	public UserCardsInfo() {}

	public void Release() {
		if (Cards != null) {
			for (int i = 0, size = getSizeOfCards(); i < size; ++i) {
				Cards.get(i).Release();
			}
			Cards.clear();
		}
	}

	public List<CardItemInfo> getCards() {
		return Cards;
	}

	public void setCards(List<CardItemInfo> cards) {
		Cards = cards;
	}

	public int getSizeOfCards() {
		return Cards == null ? 0 : Cards.size();
	}

	public CardItemInfo getItem(int pos) {
		return (Cards == null || pos < 0 || pos >= Cards.size()) ? null : Cards.get(pos);
	}

	public void Print(String tag) {
		for (int i = 0, size = getSizeOfCards(); i < size; ++i) {
			CardItemInfo temp = Cards.get(i);
			temp.Print(tag);
		}
	}

	/**
	 * A non-static inner class, so each card must be created through an enclosing UserCardsInfo
	 * instance.
	 */
	public class CardItemInfo extends ImageAble {

		String CardID;

		public String getCardID() {
			return CardID;
		}

		public void setCardID(String CardID) {
			this.CardID = CardID;
		}

		public void Print(String tag) {

		}

	}

}
