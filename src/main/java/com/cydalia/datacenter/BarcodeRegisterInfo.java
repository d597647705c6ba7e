package com.cydalia.datacenter;

/**
 * A product's registration in its qualification page: the manufacturer's code and register text
 * and the contact phone and message.
 */
public class BarcodeRegisterInfo {

	private String registerCode;
	private String registerDescription;
	private String phone;
	private String message;

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getRegisterDescription() {
		return registerDescription;
	}

	public void setRegisterDescription(String registerDescription) {
		this.registerDescription = registerDescription;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
