package com.cydalia.datacenter;

/**
 * A commodity's price vote: its question and how many found the price cheap, fair or dear (a count
 * of ten thousands and more reads as "万").
 */
public class PriceVoteInfo {

	private final String title;
	private String cheapVotes;
	private String fairVotes;
	private String dearVotes;

	public PriceVoteInfo(String title, String cheapVotes, String fairVotes, String dearVotes) {
		this.title = title;
		this.cheapVotes = cheapVotes;
		this.fairVotes = fairVotes;
		this.dearVotes = dearVotes;
	}

	public String getTitle() {
		return title;
	}

	public String getCheapVotes() {
		return cheapVotes;
	}

	public void setCheapVotes(String cheapVotes) {
		this.cheapVotes = cheapVotes;
	}

	public String getFairVotes() {
		return fairVotes;
	}

	public void setFairVotes(String fairVotes) {
		this.fairVotes = fairVotes;
	}

	public String getDearVotes() {
		return dearVotes;
	}

	public void setDearVotes(String dearVotes) {
		this.dearVotes = dearVotes;
	}
}
