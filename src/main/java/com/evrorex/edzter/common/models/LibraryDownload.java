/*
 * Records one library download by item, magazine and edition id, format type and a time value, all
 * as strings.
 */
package com.evrorex.edzter.common.models;

public class LibraryDownload {


	/**
	 * Package-private and initialised to empty strings, so code in the same package can read or
	 * change them without the setters; currentMilliTime is a string too, so arithmetic needs
	 * parsing first.
	 */
	String itemId="",magazineId="",editionId="",formatType="";
	String currentMilliTime = "";

	public String getCurrentMilliTime() {
		return currentMilliTime;
	}

	public String getEditionId() {
		return editionId;
	}

	public String getFormatType() {
		return formatType;
	}

	public String getItemId() {
		return itemId;
	}
	public String getMagazineId() {
		return magazineId;
	}

	public void setCurrentMilliTime(String currentMilliTime) {
		this.currentMilliTime = currentMilliTime;
	}
	public void setEditionId(String editionId) {
		this.editionId = editionId;
	}
	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}


}
