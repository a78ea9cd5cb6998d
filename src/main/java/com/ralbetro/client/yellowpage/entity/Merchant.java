/*
 * Adds only shopType to Mall, and inherits the getters and serialization, though it declares its
 * own serialVersionUID.
 */
package com.ralbetro.client.yellowpage.entity;

/**
 * A merchant in a brand list, with its shop type.
 */
public class Merchant extends Mall {
	private static final long serialVersionUID = 4418902345671230987L;
	private long shopType;

	public long getShopType() {
		return shopType;
	}
}
