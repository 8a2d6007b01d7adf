/*
 * Holds four strings behind plain getters and setters. The fields have no initializer, so each
 * getter returns null until its setter runs, and setters store values without any checks.
 */
package com.evrorex.edzter.common.models;

public class GeoFenceMagazines {

	private String cat_name, cat_desc, cat_header, mid;

	public String getCat_desc() {
		return cat_desc;
	}

	public String getCat_header() {
		return cat_header;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getMid() {
		return mid;
	}

	public void setCat_desc(String cat_desc) {
		this.cat_desc = cat_desc;
	}

	public void setCat_header(String cat_header) {
		this.cat_header = cat_header;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
