/*
 * Holds a library's title, mid and library_id as strings; the constructor defaults title to the
 * literal "title" and the two ids to empty strings, so none start as null.
 */
package com.evrorex.edzter.common.models;

public class Library {

	private String title;
	private String mid ;
	private String library_id;

	public Library(){
		title = "title";
		mid = "";
		library_id = "";
	}

	public String getLibrary_id() {
		return library_id;
	}

	public String getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}

	public void setLibrary_id(String library_id) {
		this.library_id = library_id;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
