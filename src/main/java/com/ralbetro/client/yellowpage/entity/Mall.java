/*
 * Serializable, getter-only holder of a merchant's fields: its place, opening hours, texts, image
 * addresses and two counts. Merchant extends it, and OnSaleItem repeats most of these fields with
 * setters.
 */
package com.ralbetro.client.yellowpage.entity;

import java.io.Serializable;

/**
 * A merchant (mall); lnt is the latitude and lng the longitude, as text.
 */
public class Mall implements Serializable {
	/**
	 * A fixed value, so a serialized mall reads back while the fields stay compatible; Merchant
	 * declares its own.
	 */
	private static final long serialVersionUID = 1595949417513136986L;
	private long id;
	private String name;
	private String type;
	private String address;
	private String lnt;
	private String lng;
	/**
	 * Opening and closing times are kept as text, not parsed into times.
	 */
	private String businessStartTime;
	private String businessEndTime;
	private String descption;
	private String floorInfo;
	private String traffic;
	private String reminder;
	/**
	 * Two separate image addresses; neither is derived from the other.
	 */
	private String imgUrl;
	private String imgSmallUrl;
	private long markCount;
	private long viewCount;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getLnt() {
		return lnt;
	}

	public String getLng() {
		return lng;
	}

	public String getBusinessStartTime() {
		return businessStartTime;
	}

	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public String getDescption() {
		return descption;
	}

	public String getFloorInfo() {
		return floorInfo;
	}

	public String getTraffic() {
		return traffic;
	}

	public String getReminder() {
		return reminder;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImgSmallUrl() {
		return imgSmallUrl;
	}

	public long getMarkCount() {
		return markCount;
	}

	public long getViewCount() {
		return viewCount;
	}
}
