/*
 * A sale record that extends SaleInfo with two links: the BrandInfo it concerns, and a Mall kept
 * in the merchant field.
 */
package com.ralbetro.client.yellowpage.entity;

public class OnSaleAct extends SaleInfo {
	private static final long serialVersionUID = -790799480030059767L;
	private BrandInfo brand;
	private Mall merchant;

	public BrandInfo getBrand() {
		return brand;
	}

	public void setBrand(BrandInfo brand) {
		this.brand = brand;
	}

	public Mall getMerchant() {
		return merchant;
	}

	public void setMerchant(Mall merchant) {
		this.merchant = merchant;
	}
	
}
