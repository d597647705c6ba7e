/*
 * Holds the members a user follows and reads them by position, treating a missing list as empty.
 */
package com.cydalia.datacenter;

import java.util.List;

/**
 * The members a user follows.
 */
public class UserFollowInfo {

	private List<MemberBaseInfo> follows;

	public List<MemberBaseInfo> getFollows() {
		return follows;
	}

	public void setFollows(List<MemberBaseInfo> follows) {
		this.follows = follows;
	}

	public MemberBaseInfo getItem(int pos) {
		// A null list or a negative or out-of-range position gives null instead of throwing.
		return follows == null || pos < 0 || pos >= follows.size() ? null : follows.get(pos);
	}

	public int getSize() {
		return follows == null ? 0 : follows.size();
	}
}
