/*
 * Flat, mutable, serializable holder for one listing, filled from either a merchant or a brand
 * store and passed between screens. Its text fields mirror Mall's, and the brand field carries the
 * store's BrandInfo. compareTo lets a list of items be sorted by id.
 */
package com.cytevel.brand.entity;

import com.ralbetro.client.yellowpage.entity.BrandInfo;

import java.io.Serializable;

/**
 * One row of the brand list: a merchant (catagory "mall", brand null) or a brand store
 * (catagory "brandStore"), handed on to the detail screens.
 */
public class OnSaleItem implements Serializable, Comparable<OnSaleItem> {
	/**
	 * A fixed value, so a serialized item reads back in the receiving screen as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 6120457383129961248L;
	private String catagory;
	private long id;
	private String name;
	private String type;
	private BrandInfo brand;
	private String address;
	/**
	 * Latitude in lnt and longitude in lng, both kept as text as Mall keeps them.
	 */
	private String lnt;
	private String lng;
	private String businessStartTime;
	private String businessEndTime;
	private String descption;
	private String floorInfo;
	private String traffic;
	private String reminder;
	private String imgUrl;
	private String imgSmallUrl;
	private long markCount;
	private long shopType;

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BrandInfo getBrand() {
		return brand;
	}

	public void setBrand(BrandInfo brand) {
		this.brand = brand;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLnt() {
		return lnt;
	}

	public void setLnt(String lnt) {
		this.lnt = lnt;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getBusinessStartTime() {
		return businessStartTime;
	}

	public void setBusinessStartTime(String businessStartTime) {
		this.businessStartTime = businessStartTime;
	}

	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public void setBusinessEndTime(String businessEndTime) {
		this.businessEndTime = businessEndTime;
	}

	public String getDescption() {
		return descption;
	}

	public void setDescption(String descption) {
		this.descption = descption;
	}

	public String getFloorInfo() {
		return floorInfo;
	}

	public void setFloorInfo(String floorInfo) {
		this.floorInfo = floorInfo;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}

	public long getMarkCount() {
		return markCount;
	}

	public void setMarkCount(long markCount) {
		this.markCount = markCount;
	}

	public void setShopType(long shopType) {
		this.shopType = shopType;
	}

	/**
	 * Sorts by id, lowest first. A null argument gives -1.
	 */
	@Override
	public int compareTo(OnSaleItem another) {

		if (another != null) {
			// Compares the ids instead of subtracting them, so ids far apart can't overflow the
			// int result. Example: ids 5 and 9 give -1, 9 and 5 give 1.
			if (this.getId() > another.getId()) {
				return 1;
			} else if (this.getId() == another.getId()) {
				// Two items with the same id compare equal even when their other fields differ,
				// and a stable sort such as Collections.sort keeps them in their input order.
				return 0;
			}
		}
		// Shared by the smaller-id case and the null case.
		return -1;
	}
}
