/*
 * Holds an offer's start and end dates and its two platform identifiers as read by Gson.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Offer {

	/**
	 * endDate and startDate are typed Object, so Gson keeps whatever the JSON holds: a string
	 * becomes String, a number becomes Double, an object becomes a map, and callers must check the
	 * type before use.
	 */
	@SerializedName("endDate")
	@Expose
	private Object endDate;
	@SerializedName("offerAndroidIdent")
	@Expose
	private String offerAndroidIdent;
	@SerializedName("offerIosIdent")
	@Expose
	private String offerIosIdent;
	@SerializedName("startDate")
	@Expose
	private Object startDate;

	public Object getEndDate() {
		return endDate;
	}

	public void setEndDate(Object endDate) {
		this.endDate = endDate;
	}

	public String getOfferAndroidIdent() {
		return offerAndroidIdent;
	}

	public void setOfferAndroidIdent(String offerAndroidIdent) {
		this.offerAndroidIdent = offerAndroidIdent;
	}

	public String getOfferIosIdent() {
		return offerIosIdent;
	}

	public void setOfferIosIdent(String offerIosIdent) {
		this.offerIosIdent = offerIosIdent;
	}

	public Object getStartDate() {
		return startDate;
	}

	public void setStartDate(Object startDate) {
		this.startDate = startDate;
	}
}
