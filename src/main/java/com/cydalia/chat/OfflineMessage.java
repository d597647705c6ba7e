package com.cydalia.chat;

/**
 * A chat message kept by the server while the user was away: who sent it to whom, when, and its
 * text.
 */
public class OfflineMessage {

	private String fromJID;
	private String toJID;
	private String msgStamp;
	private String msgBody;

	public String getFromJID() {
		return fromJID;
	}

	public void setFromJID(String fromJID) {
		this.fromJID = fromJID;
	}

	public String getToJID() {
		return toJID;
	}

	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	public String getMsgStamp() {
		return msgStamp;
	}

	public void setMsgStamp(String msgStamp) {
		this.msgStamp = msgStamp;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
}
