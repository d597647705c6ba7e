/*
 * An exception for chat errors that either carries a code, type, condition and message given
 * directly, or wraps a Smack XMPPException. Each getter reads from the wrapped exception when
 * there is one, stores what it finds in its own field, and otherwise returns the stored value.
 */
package com.cydalia.chat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

public class WccXMPPException extends Exception{

	private static final long serialVersionUID = 1L;
	
	private XMPPException exception = null;
	private String code = "";
	private XMPPError.Type type;
	private String condition = "";
	private String message = "";

	public WccXMPPException(String code, XMPPError.Type type, String condition, String message) {
		super();
		this.code = code;
		this.type = type;
		this.condition = condition;
		this.message = message;
	}
	
	/**
	 * Only the wrapped exception is set here; the other fields keep their initial values until a
	 * getter fills them, so type stays null unless the wrapped exception has an XMPPError.
	 */
	public WccXMPPException(XMPPException e){
		super();
		this.exception = e;
	}

	public XMPPException getXMPPException() {
		return exception;
	}

	public String getCode() {
		// When wrapped, the code is the XMPP error's numeric code as text, else the stream error's
		// code; with neither, the value stored earlier is returned.
		if(null != exception){
			if(null != exception.getXMPPError()) {
				code= exception.getXMPPError().getCode()+"";
			} else if(null != exception.getStreamError()) {
				code = exception.getStreamError().getCode();
			}
		}
		return code;
	}

	public XMPPError.Type getType() {
		if(null != exception){
			XMPPError xmppError = exception.getXMPPError();
			if(null != xmppError) {
				type = xmppError.getType();
			}
		}
		return type;
	}

	public String getCondition() {
		if(null != exception){
			XMPPError xmppError = exception.getXMPPError();
			if(null != xmppError) {
				condition = xmppError.getCondition();
			}
		}
		return condition;
	}

	@Override
	public String getMessage() {
		if(null != this.exception){
			this.message = this.exception.getMessage() ;
		}
		return message;
	}
	
}
