package com.cydalia.datacenter;

import java.util.List;

/**
 * The certification shown with a scanned product: the trade's type, name, remark and link
 * ("auth" of the barcode answer) and the licence's title and pictures ("license").
 */
public class AuthenInfo {

	private String type;
	private String name;
	private String description;
	private String clickUrl;
	private String certificateTitle;
	private List<MediaInfo> certificates;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getCertificateTitle() {
		return certificateTitle;
	}

	public void setCertificateTitle(String certificateTitle) {
		this.certificateTitle = certificateTitle;
	}

	public List<MediaInfo> getCertificates() {
		return certificates;
	}

	public void setCertificates(List<MediaInfo> certificates) {
		this.certificates = certificates;
	}

	/** Lets the certificate pictures go. */
	public void release() {
		if (certificates != null) {
			for (MediaInfo info : certificates) info.Release();
			certificates.clear();
			certificates = null;
		}
	}

}
