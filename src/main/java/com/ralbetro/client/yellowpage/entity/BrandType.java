/*
 * Getter-only and not Serializable, unlike the brand and mall entities, so it can't travel in an
 * Intent as one.
 */
package com.ralbetro.client.yellowpage.entity;

/**
 * A merchant type: name is the code that merchants and brands carry, displayName its label.
 */
public class BrandType {
	private long id;
	private String name;
	private String displayName;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
