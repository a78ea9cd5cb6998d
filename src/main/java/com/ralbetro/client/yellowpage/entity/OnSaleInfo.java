/*
 * A serializable holder that pairs a list of Merchant objects with a list of BrandStore objects.
 * The setters store the given lists and the getters return those same references, so a caller who
 * edits a returned list changes this object too.
 */
package com.ralbetro.client.yellowpage.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OnSaleInfo implements Serializable {
	private static final long serialVersionUID = -5414036329265540680L;
	/**
	 * This stays null until set, because nothing here creates an empty list.
	 */
	private ArrayList<Merchant> merchantes;
	private ArrayList<BrandStore> brandStores;

	public ArrayList<Merchant> getMerchantes() {
		return merchantes;
	}

	public void setMerchantes(ArrayList<Merchant> merchantes) {
		this.merchantes = merchantes;
	}

	public ArrayList<BrandStore> getBrandStores() {
		return brandStores;
	}

	public void setBrandStores(ArrayList<BrandStore> brandStores) {
		this.brandStores = brandStores;
	}
}
