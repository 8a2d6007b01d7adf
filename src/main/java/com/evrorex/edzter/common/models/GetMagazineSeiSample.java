/*
 * Plain mutable holder for three strings, edition_id, fp and pw; each starts as null and has a
 * matching getter and setter with no checks.
 */
package com.evrorex.edzter.common.models;

public class GetMagazineSeiSample {
	private String edition_id;
	private String fp;
	private String pw;

	public String getEdition_id() {
		return edition_id;
	}

	public void setEdition_id(String edition_id) {
		this.edition_id = edition_id;
	}

	public String getFp() {
		return fp;
	}

	public void setFp(String fp) {
		this.fp = fp;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}
}
