/*
 * Mutable record of one saved article, holding seven strings that are null until set, each with a
 * plain getter and setter. A toString prints every field, for logging or debugging.
 */
package com.evrorex.edzter.common.models;

public class GetUserSavedArticles {
	private String issid;
	private String arturl;
	private String ad;
	private String mid;
	private String usrid;
	private String artid;
	private String uid;

	public String getIssid() {
		return issid;
	}

	public void setIssid(String issid) {
		this.issid = issid;
	}

	public String getArturl() {
		return arturl;
	}

	public void setArturl(String arturl) {
		this.arturl = arturl;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUsrid() {
		return usrid;
	}

	public void setUsrid(String usrid) {
		this.usrid = usrid;
	}

	public String getArtid() {
		return artid;
	}

	public void setArtid(String artid) {
		this.artid = artid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Prints each field in single quotes in declaration order, so a null field shows as 'null' and
	 * cannot be told apart from the text null. For example, issid "12" with everything else unset
	 * gives GetUserSavedArticles{issid='12', arturl='null', ...}.
	 */
	@Override
	public String toString() {
		return "GetUserSavedArticles{" + "issid='" + issid + '\''
				+ ", arturl='" + arturl + '\'' + ", ad='" + ad + '\''
				+ ", mid='" + mid + '\'' + ", usrid='" + usrid + '\''
				+ ", artid='" + artid + '\'' + ", uid='" + uid + '\'' + '}';
	}
}
