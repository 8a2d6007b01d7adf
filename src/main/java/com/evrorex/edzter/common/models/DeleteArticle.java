/*
 * Holds six String values with plain getters and setters and no checks; all start as null.
 */
package com.evrorex.edzter.common.models;

public class DeleteArticle {
	private String uid;
	private String artid;
	private String ad;
	private String os;
	private String udid;
	private String vr;


	public String getAd() {
		return ad;
	}

	public String getArtid() {
		return artid;
	}

	public String getOs() {
		return os;
	}

	public String getUdid() {
		return udid;
	}

	public String getUid() {
		return uid;
	}

	public String getVr() {
		return vr;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public void setArtid(String artid) {
		this.artid = artid;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVr(String vr) {
		this.vr = vr;
	}

	/**
	 * Only uid, artid, ad and os appear in the text; udid and vr are not printed, and a null field
	 * shows as the word null.
	 */
	@Override
	public String toString() {
		return "DeleteArticle{" +
				"uid='" + uid + '\'' +
				", artid='" + artid + '\'' +
				", ad='" + ad + '\'' +
				", os='" + os + '\'' +
				'}';
	}
}
