/*
 * Mutable record of one saved news item, holding nine strings, including source id and name, user
 * id, device, short description, URL, thumbnail and two date strings, each with a plain getter and
 * setter. Dates stay as raw strings, so no format is checked or parsed here, and every field is
 * null until set.
 */
package com.evrorex.edzter.common.models;

public class GetSavedNewsArticlesDynamoDb {
	private String date;
	private String srcid;
	private String uid;
	private String device;
	private String short_desc;
	private String src_name;
	private String url;
	private String thumb;
	/**
	 * Kept apart from date; nothing in this class derives one from the other or keeps them in
	 * step.
	 */
	private String addeddate;
	public String getAddeddate() {
		return addeddate;
	}
	public void setAddeddate(String addeddate) {
		this.addeddate = addeddate;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getSrcid() {
		return srcid;
	}
	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getShort_desc() {
		return short_desc;
	}
	public void setShort_desc(String short_desc) {
		this.short_desc = short_desc;
	}
	public String getSrc_name() {
		return src_name;
	}
	public void setSrc_name(String src_name) {
		this.src_name = src_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
