/*
 * Serializable, getter-only holder of one sale: a title and a source, three times, its texts and
 * address, up to three commodities each with its own image address, a strategy and a discount
 * strength.
 */
package com.ralbetro.client.yellowpage.entity;

import java.io.Serializable;

/**
 * One sale as the server sends it; times are epoch milliseconds.
 */
public class SaleInfo implements Serializable {
	/**
	 * A fixed value, so a serialized sale reads back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 866206525930214877L;
	private long id;
	private String title;
	private String source;
	/**
	 * The three times are epoch milliseconds, so Tools.getDateForPattern can format them directly.
	 */
	private long intime;
	private long startime;
	private long endtime;
	private String contentImg;
	private String summary;
	private String content;
	private String address;
	private String type;
	/**
	 * The commodities are separate numbered fields rather than a list, so a fourth would need new
	 * fields and getters.
	 */
	private String commodity;
	private String commodity1;
	private String commodity2;
	private String commodityImg;
	private String commodityImg1;
	private String commodityImg2;
	private String strategy;
	private String discountStrength;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public long getIntime() {
		return intime;
	}

	public long getStartime() {
		return startime;
	}

	public long getEndtime() {
		return endtime;
	}

	public String getContentImg() {
		return contentImg;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getCommodity() {
		return commodity;
	}

	public String getCommodity1() {
		return commodity1;
	}

	public String getCommodity2() {
		return commodity2;
	}

	public String getCommodityImg() {
		return commodityImg;
	}

	public String getCommodityImg1() {
		return commodityImg1;
	}

	public String getCommodityImg2() {
		return commodityImg2;
	}

	public String getStrategy() {
		return strategy;
	}

	public String getDiscountStrength() {
		return discountStrength;
	}
}
