/*
 * A serializable bean for a hot item: an image reference, a province, a title, a numeric id and a
 * linked SaleInfo. Each is exposed through a plain getter and setter with no checks.
 */
package com.ralbetro.client.yellowpage.entity;

import java.io.Serializable;

public class Hot implements Serializable{
	private static final long serialVersionUID = -7269735427574571385L;
	private String hotImg;
	private String province;
	/**
	 * This nested record is serialized along with the Hot. When it is non-null, SaleInfo must
	 * itself be serializable, or writing the Hot fails.
	 */
	private SaleInfo saleInfo;
	/**
	 * This is a primitive long, so an id that was never set reads as 0 rather than null.
	 */
	private long id;
	private String title;
	
	public String getHotImg() {
		return hotImg;
	}
	public void setHotImg(String hotImg) {
		this.hotImg = hotImg;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public SaleInfo getSaleInfo() {
		return saleInfo;
	}
	public void setSaleInfo(SaleInfo saleInfo) {
		this.saleInfo = saleInfo;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
