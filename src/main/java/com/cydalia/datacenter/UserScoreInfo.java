/*
 * Holds a list of ScoreItemInfo entries, each a month with its consume and gain values as strings.
 * The list is set through setStores, and getItem returns null for a null list or an out-of-range
 * index. Release only clears the list.
 */
package com.cydalia.datacenter;

import java.util.List;

public class UserScoreInfo {

	List<ScoreItemInfo> Scores;

	public UserScoreInfo() {}

	public void Release() {
		if (Scores != null) {
			Scores.clear();
		}
	}

	public List<ScoreItemInfo> getScores() {
		return Scores;
	}

	public void setStores(List<ScoreItemInfo> scores) {
		Scores = scores;
	}

	public int getSizeOfScores() {
		return Scores == null ? 0 : Scores.size();
	}

	public ScoreItemInfo getItem(int pos) {
		return (Scores == null || pos < 0 || pos >= Scores.size()) ? null : Scores.get(pos);
	}

	public void Print(String tag) {
		for (int i = 0, size = getSizeOfScores(); i < size; ++i) {
			ScoreItemInfo temp = Scores.get(i);
			temp.Print(tag);
		}
	}

	/**
	 * A non-static inner class, so instances need an enclosing UserScoreInfo.
	 */
	public class ScoreItemInfo {

		String Consume;
		String Gain;
		String Month;

		public String getMonth() {
			return Month;
		}

		public void setMonth(String month) {
			Month = month;
		}

		public String getGain() {
			return Gain;
		}

		public void setGain(String gain) {
			Gain = gain;
		}

		public String getConsume() {
			return Consume;
		}

		public void setConsume(String consume) {
			Consume = consume;
		}

		public void Print(String tag) {

		}
	}
}
