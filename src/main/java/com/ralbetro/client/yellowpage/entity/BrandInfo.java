/*
 * Serializable holder of a brand's fields with getters only, so its values can arrive only through
 * deserialization or reflection on the fields.
 */
package com.ralbetro.client.yellowpage.entity;

import java.io.Serializable;

/**
 * A brand; its id travels as text.
 */
public class BrandInfo implements Serializable {
	/**
	 * A fixed value, so a brand serialized inside an OnSaleItem reads back while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4432851925840789689L;
	private String id;
	private String name;
	private String type;
	private String descption;
	private String imgUrl;
	private String imgSmallUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDescption() {
		return descption;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImgSmallUrl() {
		return imgSmallUrl;
	}
}
