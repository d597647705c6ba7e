/*
 * Holds the content of a left message and the reply to it, each a plain string with a getter and
 * setter, on top of what ImageAble provides.
 */
package com.cydalia.datacenter;

public class LeaveMessageInfo extends ImageAble{
	private String content;
	private String reply;
	
	
	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getReply() {
		return reply;
	}
	public final void setReply(String reply) {
		this.reply = reply;
	}

}
