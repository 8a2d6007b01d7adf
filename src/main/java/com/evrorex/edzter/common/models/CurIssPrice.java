package com.evrorex.edzter.common.models;

import java.util.ArrayList;

/**
 * Holds an issue's standard price plus a list of per-issue differential prices; both start
 * non-null so a fresh instance can be read without null checks.
 */
public class CurIssPrice {
	

	/**
	 * Starts as an empty list, but the setter replaces it with any reference, including null.
	 */
	private ArrayList<IssDiffPrice> issDiffPrice = new ArrayList<IssDiffPrice>();
	private String standardPrice = "";
	
	/**
	 * @return the issDiffPrice
	 */
	public ArrayList<IssDiffPrice> getIssDiffPrice() {
		return issDiffPrice;
	}
	/**
	 * @return the standardPrice
	 */
	public String getStandardPrice() {
		return standardPrice;
	}
	/**
	 * @param issDiffPrice the issDiffPrice to set
	 */
	public void setIssDiffPrice(ArrayList<IssDiffPrice> issDiffPrice) {
		this.issDiffPrice = issDiffPrice;
	}
	/**
	 * @param standardPrice the standardPrice to set
	 */
	public void setStandardPrice(String standardPrice) {
		this.standardPrice = standardPrice;
	}
	/**
	 * Lists standardPrice before issDiffPrice, the reverse of field order.
	 */
	@Override
	public String toString() {
		return "CurIssPrice{" +
				"standardPrice='" + standardPrice + '\'' +
				", issDiffPrice=" + issDiffPrice +
				'}';
	}
}
