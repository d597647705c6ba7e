package com.cydalia.datacenter;

/** The user's feedbacks, each with the answers to it as its children. */
public class FeedbackList extends ListPageAble<FeedbackItemInfo> {

	public int getItemCount() {
		return getSize();
	}
}
