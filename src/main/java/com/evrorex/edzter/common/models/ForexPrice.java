/*
 * Carries one price entry as four strings and implements Parcelable so it can pass between Android
 * components; writeToParcel flattens the fields, and CREATOR rebuilds them through the private
 * Parcel constructor.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ForexPrice implements Parcelable {

	/**
	 * The empty-string defaults apply only to the no-argument constructor; the Parcel constructor
	 * overwrites all four fields.
	 */
	private String currencyCodes = "", forexPrice = "", forexDcr = "", currencySymbol = "";
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ForexPrice createFromParcel(Parcel in) {
			return new ForexPrice(in);
		}

		public ForexPrice[] newArray(int size) {
			return new ForexPrice[size];
		}
	};

	public ForexPrice(){
		
	}
	/**
	 * Reads in the exact order that writeToParcel writes: codes, price, dcr, symbol. Reordering
	 * either side shifts values into the wrong fields.
	 */
	private ForexPrice(Parcel in) {
		currencyCodes = in.readString();
		forexPrice = in.readString();
		forexDcr = in.readString();
		currencySymbol = in.readString();
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(currencyCodes);
		dest.writeString(forexPrice);
		dest.writeString(forexDcr);
		dest.writeString(currencySymbol);
	}

	public String getCurrencyCodes() {
		return currencyCodes;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getForexDcr() {
		return forexDcr;
	}

	public String getForexPrice() {
		return forexPrice;
	}

	public void setCurrencyCodes(String currencyCodes) {
		this.currencyCodes = currencyCodes;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setForexDcr(String forexDcr) {
		this.forexDcr = forexDcr;
	}

	public void setForexPrice(String forexPrice) {
		this.forexPrice = forexPrice;
	}

}
