/*
 * Getter-only pair of an id and a name, delivered in a DistrictRespose list.
 */
package com.ralbetro.client.yellowpage.entity;

/**
 * A business district of a city.
 */
public class BusDistrict {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
