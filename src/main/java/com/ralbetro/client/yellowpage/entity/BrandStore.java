/*
 * Serializable, getter-only holder of one store's fields, with its brand nested as a BrandInfo;
 * the store's id and markCount are numbers, while the brand's id is text.
 */
package com.ralbetro.client.yellowpage.entity;

import java.io.Serializable;

/**
 * One store of a brand.
 */
public class BrandStore implements Serializable {
	private static final long serialVersionUID = 3497310513168430590L;
	private long id;
	private String name;
	private String address;
	private String descption;
	/**
	 * Position held as text, like Mall's lnt and lng.
	 */
	private String lnt;
	private String lng;
	private long markCount;
	private BrandInfo brand;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDescption() {
		return descption;
	}

	public String getLnt() {
		return lnt;
	}

	public String getLng() {
		return lng;
	}

	public long getMarkCount() {
		return markCount;
	}

	public BrandInfo getBrand() {
		return brand;
	}
}
