/*
 * Holds a subscription's start and end as Long values, which the setters take in as strings and
 * parse.
 */
package com.evrorex.edzter.common.models;

public class GetSubscribedIssues {
	Long endDate = 0L;
	Long startDate = 0L;

	public Long getEndDate() {
		return endDate;
	}

	/**
	 * Long.parseLong throws NumberFormatException for null, empty or non-numeric text and leaves
	 * the old value in place; for example, "1500" stores 1500L.
	 */
	public void setEndDate(String endDate) {
		this.endDate = Long.parseLong(endDate);
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = Long.parseLong(startDate);
	}

}
