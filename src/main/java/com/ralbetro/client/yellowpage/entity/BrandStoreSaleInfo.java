/*
 * A sale record that extends SaleInfo and adds only a reference to the BrandStore it belongs to,
 * with its accessors.
 */
package com.ralbetro.client.yellowpage.entity;

public class BrandStoreSaleInfo extends SaleInfo {
	private static final long serialVersionUID = -3037962784388145196L;
	private BrandStore brand;

	public BrandStore getBrand() {
		return brand;
	}

	public void setBrand(BrandStore brand) {
		this.brand = brand;
	}
	
	
}
