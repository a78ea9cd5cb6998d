/*
 * Holds eight string fields of one scanned entry in a mutable bean, with a getter and a setter per
 * field and no logic of its own.
 */
package com.welnelio.qrcode.util;

/**
 * The fields of a marked QR code, as StringUtil.parseContent reads them.
 */
public class YellowPage {
	/**
	 * Every field starts null and the setters store whatever they get without checks, so a getter
	 * returns null for any field that was never set.
	 */
	private String id;
	private String name;
	private String address;
	private String tel;
	private String url;
	private String poix;
	private String poiy;
	private String feedback;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPoix() {
		return poix;
	}

	public void setPoix(String poix) {
		this.poix = poix;
	}

	public String getPoiy() {
		return poiy;
	}

	public void setPoiy(String poiy) {
		this.poiy = poiy;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
