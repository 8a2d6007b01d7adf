/*
 * Holds six string fields behind plain getters and setters with no checks or conversion. Each
 * field starts as an empty string, so a getter returns "" rather than null until its setter stores
 * another value.
 */
package com.evrorex.edzter.common.models;

public class GeoBasedGold {

	private String sd = "", lud = "", type = "", ed = "", mids = "", lid = "";

	public String getEd() {
		return ed;
	}

	public String getLid() {
		return lid;
	}

	public String getLud() {
		return lud;
	}

	public String getMids() {
		return mids;
	}

	public String getSd() {
		return sd;
	}

	public String getType() {
		return type;
	}

	public void setEd(String ed) {
		this.ed = ed;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public void setLud(String lud) {
		this.lud = lud;
	}

	public void setMids(String mids) {
		this.mids = mids;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public void setType(String type) {
		this.type = type;
	}

}
